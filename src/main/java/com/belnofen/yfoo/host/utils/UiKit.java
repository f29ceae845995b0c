package com.belnofen.yfoo.host.utils;

import android.os.Handler;
import android.os.Looper;

public class UiKit {
    /**
     * Runs the task on the main thread.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
