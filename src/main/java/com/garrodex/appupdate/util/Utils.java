/*
 * Small intent and clipboard helpers. They copy text as a plain-text clip, view a URL in whatever
 * app handles it, and launch another installed app by package name.
 */
package com.garrodex.appupdate.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void setClipboardText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with one labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void putTextIntoClip(Context context, String text) {
        setClipboardText(context, text);
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(Context context, String url) {
        // A null url returns without logging anything.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the failure is logged instead of thrown.
            LogUtil.E("Utils", "openUrl: " + e);
        }
    }

    /**
     * 打开指定包名的应用，未安装时抛出ActivityNotFoundException
     */
    public static void openAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. Both cases surface as this exception, with the package name as
            // the message.
            throw new ActivityNotFoundException(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
