/*
 * MD5 helpers for files, strings and raw resources that return lowercase hex, raw bytes or a long.
 * digestFile, fileMd5 and rawResourceMd5 all feed the one static DIGEST, and its digest() call
 * resets it for the next use, so their calls must not overlap. md5String, md5OfPath and md5Long
 * create their own MessageDigest each time. Failures are printed and become null, "" or -1,
 * depending on the method.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Stays null if MD5 is unavailable; the methods that use it then throw inside their try blocks
     * and return their failure value.
     */
    public static MessageDigest DIGEST = null;

    static {
        try {
            DIGEST = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the 16 raw digest bytes of the file's content, or null if the file cannot be read.
     */
    public static byte[] digestFile(File path) {
        InputStream streamReader;
        try {
            streamReader = new FileInputStream(path);
            byte[] byteBuffer = new byte[1024];
            int readCount;
            while ((readCount = streamReader.read(byteBuffer)) > 0) {
                DIGEST.update(byteBuffer, 0, readCount);
            }
            streamReader.close();
            return DIGEST.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computes the same digest as digestFile and converts it with toHex; a missing file or a read
     * failure gives "" rather than null.
     */
    public static String fileMd5(File file) {
        try {
            if (file.exists()) {
                byte[] digest;
                InputStream streamReader = new FileInputStream(file);
                byte[] byteBuffer = new byte[1024];
                int readCount;
                while ((readCount = streamReader.read(byteBuffer)) > 0) {
                    DIGEST.update(byteBuffer, 0, readCount);
                }
                streamReader.close();

                digest = DIGEST.digest();
                return toHex(digest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5String(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops a leading zero, so a byte below 0x10 gets a '0' first:
            // 0x0a gives "0a", not "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");

            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Hashes the file at a path with its own digest and 2048-byte reads, and returns null rather
     * than "" on failure.
     */
    public static String md5OfPath(String path) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {

            MessageDigest mdInst = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(path);

            byte[] buffer = new byte[2048];

            int length = -1;

            while ((length = fis.read(buffer)) != -1) {

                mdInst.update(buffer, 0, length);

            }

            byte[] md = mdInst.digest();

            char[] str = new char[md.length * 2];

            int k = 0;

            for (int i = 0; i < md.length; i++) {

                byte byte0 = md[i];

                // The byte is sign-extended before the shift, and the 0xf mask removes those bits:
                // 0xAB (-85) gives the high nibble a and the low nibble b.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];

                str[k++] = hexDigits[byte0 & 0xf];

            }

            fis.close();

            return new String(str);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return null;
    }

    public static long md5Long(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(s.getBytes(StandardCharsets.UTF_8));
            return digestToLong(digest);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 将 digest 转为 long 型
     *
     * @param digest 接受的字节数组长度须保存 16 个字节长度
     */
    public static long digestToLong(byte[] digest) {
        if (digest == null || digest.length != 16)
            return -1;

        // Packs the first 8 bytes big-endian and ignores the last 8: bytes 01 02 … 08 give
        // 0x0102030405060708.
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result <<= 8;
            result |= digest[i] & 0xff;
        }
        return result;

    }

    /**
     * An unknown resource id throws inside the try block and gives "".
     */
    public static String rawResourceMd5(Context context, int rawID) {
        try {
            InputStream streamReader = context.getResources().openRawResource(
                    rawID);
            byte[] byteBuffer = new byte[1024];
            int readCount;
            while ((readCount = streamReader.read(byteBuffer)) > 0) {
                DIGEST.update(byteBuffer, 0, readCount);
            }
            streamReader.close();
            return toHex(DIGEST.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHex(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * pos + length must not exceed the array size.
     */
    public static String toHexRange(byte[] bytes, int pos, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = pos, e = pos + length; i < e; i++) {
            appendHex(bytes[i], sb);
        }
        return sb.toString();
    }

    public static void appendHex(byte b, StringBuffer sb) {
        // Masking with 0xf0 and shifting down by 4 gives the high-nibble index, so 0xAB is
        // appended as 'a' then 'b'.
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        sb.append(c0);
        sb.append(c1);
    }

}
