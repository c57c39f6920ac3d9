/*
 * Computes the MD5 digest of a byte buffer given at construction and renders it as 32 lowercase
 * hex characters, with encodeHex doing the byte-to-text step.
 */
package com.nd.analytics.internal.protocol;

import java.security.MessageDigest;

/**
 * Md5编码验证器。
 */
public class NdMd5 {
    public static final char[] DIGITS_LOWER =
        new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public byte[] mData = null;

    /**
     * 构造函数。
     * @param data 被编码的数据的缓冲区。
     */
    public NdMd5(byte[] data) {
        mData = data;
    }

    public static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l<<1];
        for (int i = 0, j = 0; i < l; i++) {
            // Each byte yields two characters, high nibble first: 0x3A gives '3' then 'a', so the
            // output is twice the input length.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 以16进制字符串的形式返回MD5摘要，失败时返回null。
     */
    public String toHex() {
        // Any exception, including one caused by a null buffer, is swallowed and null is returned.
        try {
            MessageDigest hash = MessageDigest.getInstance("MD5");
            hash.update(mData, 0, mData.length);
            byte[] dig = hash.digest();
            return new String(encodeHex(dig, DIGITS_LOWER));
        } catch (Exception e) {
        }

        return null;
    }
}
