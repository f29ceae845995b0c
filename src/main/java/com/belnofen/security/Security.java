/*
 * Runs the native security setup once per process and then hands out shared Http and Encrypt
 * helpers from one singleton. init stores the context in a static field and calls
 * SecurityJNI.nativeInit. On success it sets the init flag, calls Http.init and notifies the
 * callback. On failure it shows a dialog that can't be dismissed, whose button calls init again
 * with the same arguments. Encrypt reads isInit, so it only reaches native code after a successful
 * init.
 */
package com.belnofen.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnofen.security.call.InitCall;
import com.belnofen.security.encrypt.Encrypt;
import com.belnofen.security.http.Http;
import com.belnofen.security.util.Logger;
import com.xieqing.yfoo.nativesecurity.SecurityJNI;

public class Security {
    public static Context context;
    private boolean mIsInit;
    private Http mHttp;
    private Encrypt mEncrypt;

    private static final Security sSecurity = new Security();

    public static Security getInstance() {
        return sSecurity;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, final InitCall call) {
        // Once initialized, later calls skip native setup and report success straight away; the
        // callback is optional.
        if (mIsInit) {
            if (call != null) {
                call.succeed();
            }
            return;
        }

        // The static context is set before nativeInit runs, so it stays set even when init fails.
        Security.context = context;
        boolean result = SecurityJNI.nativeInit(context);
        Logger.d("init result " + result);

        if (result) {
            mIsInit = true;
            Http.init();
            if (call != null) {
                call.succeed();
            }
        } else {
            // The callback is not told of failure; back can't close this dialog, so init is
            // retried until nativeInit returns true.
            new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("初始化失败，可能因为网络波动或开启了VPN，请重试")
                    .setCancelable(false)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            init(context, call);
                        }
                    })
                    .show();
        }
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Created on first request and reused on every later call; the same holds for getEncrypt.
     */
    public Http getHttp() {
        if (mHttp == null) {
            mHttp = new Http();
        }

        return mHttp;
    }

    public Encrypt getEncrypt() {
        if (mEncrypt == null) {
            mEncrypt = new Encrypt();
        }

        return mEncrypt;
    }
}
