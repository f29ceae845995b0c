/*
 * Wraps the native encrypt and decrypt calls behind the Security singleton's init flag. encrypt
 * and decrypt log the input and pass it to encryptOrDecrypt only once init has succeeded. Before
 * that they return the input unchanged, and any Throwable yields null.
 */
package com.belnofen.security.encrypt;

import com.belnofen.security.Security;
import com.belnofen.security.util.Logger;
import com.xieqing.yfoo.nativesecurity.SecurityJNI;

public class Encrypt {
    public String decrypt(String text) {
        try {
            Logger.e("decrypt text " + text);
            if (Security.getInstance().isInit()) {
                return encryptOrDecrypt(text, false);
            }
            Logger.e("nativeInit not init");
            // Before init the input comes back as is, so callers can't tell the result from real
            // output.
            return text;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encrypt(String text) {
        try {
            Logger.e("encrypt text " + text);
            if (Security.getInstance().isInit()) {
                return encryptOrDecrypt(text, true);
            }
            Logger.e("nativeInit not init");
            return text;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // null when the native call fails, never the unchanged text
    private synchronized String encryptOrDecrypt(final String text, final boolean encrypt) {
        try {
            return encrypt ? SecurityJNI.nativeEncrypt(text) : SecurityJNI.nativeDecrypt(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike encrypt and decrypt, this skips the isInit check and goes to the native call even
     * before init.
     */
    public synchronized String doFinal(final String text, final boolean encrypt) {
        return encryptOrDecrypt(text, encrypt);
    }
}
