/*
 * Answers whether the network is usable by asking a newly created OkHttpUtil on every call.
 */
package com.belnofen.yfoo.host.utils;

import android.content.Context;

import com.garrodex.androidBaseCofig.util.okhttpUtils.OkHttpUtil;

public class UpdateManager {
    public static boolean isNetworkAvailable(Context context) {
        return new OkHttpUtil().getNetworkStatus(context);
    }
}
