/*
 * Copies text to the system clipboard as a plain-text clip by delegating to
 * Utils.setClipboardText.
 */
package com.belnofen.yfoo.host.utils;

import android.content.Context;

import com.garrodex.appupdate.util.Utils;

public class ClipboardUtils {
    public static void copyText(Context context, String text) {
        Utils.setClipboardText(context, text);
    }
}
