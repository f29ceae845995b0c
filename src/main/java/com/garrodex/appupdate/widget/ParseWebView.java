/*
 * WebView that loads a page through paresLink. Through OnCallBack it reports either the URL of a
 * download the page starts or the description of a load error.
 */
package com.garrodex.appupdate.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载分享页面，页面开始下载时回调文件的下载地址
 */
public class ParseWebView extends WebView {

    private OnCallBack onCallBack;

    public ParseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // With no callback set, load errors are dropped.
                if (onCallBack != null) {
                    onCallBack.onError(description);
                }
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Loading stops once a download starts. The WebView never fetches the file; it only
            // hands the file's URL to onSuccess.
            stopLoading();
            if (onCallBack != null) {
                onCallBack.onSuccess(url);
            }
        });
    }

    public void paresLink(String url) {
        loadUrl(url);
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public interface OnCallBack {
        void onSuccess(String url);

        void onError(String error);
    }
}
