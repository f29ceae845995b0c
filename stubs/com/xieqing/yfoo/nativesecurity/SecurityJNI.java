/*
 * Stand-in for the native security library (com.xieqing.yfoo.nativesecurity), which cannot be had.
 * nativeInit checks that the app can read its own package and signature info; the cipher is AES
 * (CBC, a random IV in front of the cipher text, Base64 text) under this stand-in's own key.
 */
package com.xieqing.yfoo.nativesecurity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityJNI {
    private static final SecretKeySpec KEY =
            new SecretKeySpec("stand-in-key-16b".getBytes(StandardCharsets.UTF_8), "AES");
    private static final int IV_SIZE = 16;

    public static boolean nativeInit(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String nativeEncrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String nativeDecrypt(String text) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, IV_SIZE));
        return new String(cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE), StandardCharsets.UTF_8);
    }
}
