/*
 * Stand-in for XPopup's SmartGlideImageLoader, without Glide: loads a picture given as a File, a
 * path, a Uri or a resource id.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SmartGlideImageLoader {

    public void loadImage(int position, Object uri, ImageView imageView) {
        if (uri instanceof Integer) {
            imageView.setImageResource((Integer) uri);
            return;
        }
        File file = getImageFile(imageView.getContext(), uri);
        if (file != null) imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * The picture as a file: files and paths as they are, a content Uri or a resource copied into
     * the cache folder; null when it cannot be read.
     */
    public File getImageFile(Context context, Object uri) {
        if (uri instanceof File) return (File) uri;
        if (uri instanceof String) return new File((String) uri);
        if (uri instanceof Uri && "file".equals(((Uri) uri).getScheme())) return new File(((Uri) uri).getPath());
        File file = new File(context.getCacheDir(), "xpopup_" + Integer.toHexString(uri.hashCode()));
        try (InputStream in = uri instanceof Integer
                ? context.getResources().openRawResource((Integer) uri)
                : context.getContentResolver().openInputStream((Uri) uri)) {
            XPopupUtils.copy(in, file);
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
