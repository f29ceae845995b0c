/*
 * Sends GET requests through one OkHttpUtil that every instance shares, and hands the caller text
 * decrypted by the Security singleton's Encrypt. init creates that shared client. get refuses to
 * send until the client exists, then turns each reply into one onSuccess or one onError.
 */
package com.belnofen.security.http;

import com.belnofen.security.Security;
import com.belnofen.security.util.Logger;
import com.garrodex.androidBaseCofig.util.okhttpUtils.OkHttpUtil;

/**
 * Security的HTTP客户端：请求结果经Encrypt解密后在主线程回调
 */
public class Http {
    private static OkHttpUtil sOkHttpUtil;

    /**
     * Security初始化成功后调用，之后才能发起请求
     */
    public static void init() {
        // Calling this again keeps the existing client.
        if (sOkHttpUtil == null) {
            sOkHttpUtil = new OkHttpUtil();
        }
    }

    public void get(String url, Callback callback) {
        if (sOkHttpUtil == null) {
            callback.onError("Security not initialised");
            return;
        }
        sOkHttpUtil.get(url, (body, code) -> {
            Logger.d("get " + url + " code " + code);
            // Only status 200 counts as success. Any other status, 204 included, goes to onError
            // as "code 204" without being decrypted.
            if (code == 200) {
                String text = Security.getInstance().getEncrypt().decrypt(body);
                // A null from decrypt means the body could not be decrypted, so the caller never
                // receives undecrypted text.
                if (text != null) {
                    callback.onSuccess(text);
                } else {
                    callback.onError("decrypt failed");
                }
            } else {
                callback.onError("code " + code);
            }
        });
    }

    public interface Callback {
        void onSuccess(String body);

        void onError(String msg);
    }
}
