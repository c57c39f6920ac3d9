package com.evtatra.wifisdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Wi-Fi server's payload encoding: AES over the UTF-8 text, keyed by the MD5 of the key the
 * server issued (the jeid), sent as Base64. Mode 1 is the only mode the protocol uses.
 */
public class JniUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String EncodeParams(int mode, String key, String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when text was not encoded with key. */
    public static String DecodeResults(int mode, String key, String text) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int opmode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(opmode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
