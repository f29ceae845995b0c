/*
 * Stand-in for the advertising SDK (com.xieqing.yfoo.advertising), an ad service that is not
 * rebuilt here: it keeps what the app gives it and shows no advert.
 */
package com.xieqing.yfoo.advertising;

import android.content.Context;
import android.util.Log;

public class Pusher {
    private static final Pusher sInstance = new Pusher();

    private String host;
    private long appId;
    private Context context;

    public static Pusher getInstance() {
        return sInstance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void init(long appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public void takeAdverts() {
        Log.d("Pusher", "stand-in: no advert shown (host " + host + ", app " + appId + ")");
    }
}
