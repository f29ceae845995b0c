package com.garrodex.appupdate.util;

import com.garrodex.androidBaseCofig.util.okhttpUtils.OkHttpUtil;

/**
 * GET whose reply (the body, "" on failure) arrives on the main thread.
 */
public class HttpUtil {

    public interface OnResponse {
        void onResponse(String response);
    }

    public void get(String url, OnResponse onResponse) {
        new OkHttpUtil().get(url, (body, code) -> onResponse.onResponse(body));
    }
}
