/*
 * Stand-in for XPopup's XPopupUtils: saveBmpToAlbum copies the picture into the Pictures album.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the loader's picture file, on the calling thread, into the public Pictures folder under
 * its own name, has the media scanner index it and toasts the outcome.
 */
public class XPopupUtils {

    public static void saveBmpToAlbum(Context context, SmartGlideImageLoader imageLoader, Object uri) {
        File source = imageLoader.getImageFile(context, uri);
        if (source == null) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try (InputStream in = new FileInputStream(source)) {
            File target = new File(album, source.getName());
            album.mkdirs();
            copy(in, target);
            MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
