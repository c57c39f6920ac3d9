/*
 * Builds the binary request for the analytics server: a 16-byte header, followed by the UTF-8 body
 * when it is non-empty, optionally gzip-compressed and/or 3DES-encrypted. The header carries the
 * version, encryption type and action id, along with the application id, a platform type and the
 * network mode from PhoneProperty. It also holds four characters taken from the MD5 hex of the app
 * key, app id and a fixed string, plus the random position they came from. Callers set the action
 * id, encryption type and body through the setters before calling encode; NdProtocol does this for
 * each request.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.analytics.CustomParamBuilder;
import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 封装编码请求类。
 */
public class NdRequestEncoder {

    /**
     * 请求头信息。
     */
    public static class Header {
        /** 协议版本 */
        public byte mVersion = 3;

        /** 加密 */
        public byte mEncrypt;

        /** actid */
        public byte mActId;

        /** 应用程序Id */
        public int mAppId = 0;

        /** 校验位 */
        public byte mVerifyPos;

        /** 网络方式，数值来自<see>PhoneProperty.getNetMode</see> */
        public byte mWebWay;

        /**
         * Four ASCII characters copied from the MD5 hex string starting at mVerifyPos.
         */
        public byte[] mVerifyCode = new byte[4];

        /**
         * 不被使用。
         * @return 始终为null。
         */
        public byte[] encode() {
            return null;
        }
    }

    /**
     * 0 表示raw
     * 1 表示gzip
     * 2 表示3des
     * 3 表示gzip后再3des
     */
    public static final int ENCRYPT_RAW = 0;
    public static final int ENCRYPT_GZIP = 1;
    public static final int ENCRYPT_3DES = 2;
    public static final int ENCRYPT_GZIP_3DES = 3;
    public static final String sObfuscationCode = "FunstatiC";

    /**
     * Used only to read display metrics when the platform type has to be measured.
     */
    public Context mContext = null;
    public Header mHeader = new Header();
    public String mBody = "";
    public String mAppKey = null;
    public int mAppId = 0;

    /**
     * 构造函数。
     * @param context 当前运行上下文。
     * @param appId 应用程序Id。
     * @param appKey 应用程序密钥。
     */
    public NdRequestEncoder(Context context, int appId, String appKey) {
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
        // A null key is kept as empty so that the verification string can still be built.
        if( null == mAppKey ) {
            mAppKey = "";
        }
    }

    /* gzip 压缩，失败时返回原数据 */
    public static byte[] encryptGzip(byte [] body) {
        // On any exception the input bytes are returned unchanged, while the header still reports
        // the requested encryption type.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(body);
            gzip.flush();
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /* 加密工具 */
    public static byte[] encrypt3Des(byte[] data, byte aid) {
        // 3DES 密钥
        byte[] keybuff = {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        // The action id picks a key position modulo the 24-byte key length, for example action id
        // 30 gives index 6; that key byte is combined with the id by bitwise AND.
        int index = (aid & 0xFF) % keybuff.length;
        keybuff[index] = (byte) (aid & keybuff[index]);
        DESede codec = new DESede(keybuff);
        try {
            // 初始向量
            byte[] iv = {0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00};

            // Encryption uses a fixed eight-byte initialization vector; on any exception the data
            // is returned unencrypted.
            return codec.encrypt(iv, data);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private int ensurePlatformByScreenSize() {
        WindowManager mWm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        // Diagonal inches are the pixel diagonal divided by 160 times density. For 1280x800 at
        // density 1: sqrt(1280^2+800^2) is about 1509.4, divided by 160 gives 9.4, rounded to 9,
        // so platform 9. For 1080x1920 at density 3 the result is about 4.6, rounded to 5, so
        // platform 4.
        double screenInches = Math.sqrt(x + y) / (160 * dm.density);
        int size = (int) Math.round(screenInches);
        // Rounded sizes up to 6 give 4, sizes 7 to 15 give 9, and 16 or more give 10.
        if( size > 6 ) {
            if( size >= 16 ) {
                return 10;
            }
            return 9;
        }
        return 4;
    }

    /**
     * 获得设备类型。
     */
    private int platform() {
        // An application-supplied type takes priority unless it is -1.
        if( null != Constant.customParamBuilder ) {
            int type = Constant.customParamBuilder.getPlatformType();
            if (type != -1 ) return type;
        }

        // 使用存储的平台信息
        int type = NdPreferenceFile.platformType();
        // A stored type is reused only when it is 4, 9 or 10; any other value falls through to
        // measuring the screen, and that result is stored for later calls.
        if( type != -1 ) {
            if (type == 4) return type;
            if (type == 9) return type;
            if (type == 10) return type;
        }

        // 根据当前设备屏幕信息，确定平台.
        type = ensurePlatformByScreenSize();
        NdPreferenceFile.setPlatformType(type);

        return type;
    }

    /**
     * 编码函数。
     * 如果数据内容非空，则参照<see>setEncrypt</see>描述的方式，内容数据使用gzip或者其它加密
     * 方式进行编码。返回的是完整的编码数据。
     */
    public byte[] encode() {
        byte[] content = null;
        ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
        // Layout: byte 0 is the version, 1 the encryption type and 2 the action id. Bytes 3 to 6
        // hold the app id from FormatTransfer.toLH, 7 the platform, 8 the network mode, 9 the
        // verification position and 10 to 13 the verification characters. Bytes 14 and 15 stay
        // zero.
        byte[] header = new byte[16];
        header[0] = mHeader.mVersion;
        header[1] = mHeader.mEncrypt;
        header[2] = mHeader.mActId;

        mHeader.mAppId = mAppId;
        System.arraycopy(FormatTransfer.toLH(mHeader.mAppId), 0, header, 3, 4);

        header[3 + 4] = (byte) platform();
        mHeader.mWebWay = (byte) PhoneProperty.getNetMode();
        header[3 + 5] = mHeader.mWebWay;
        // 验证
        StringBuilder verifyBuf = new StringBuilder();
        verifyBuf.append(mAppKey);
        verifyBuf.append(mAppId);
        verifyBuf.append(sObfuscationCode);
        try {
            NdMd5 md5 = new NdMd5(verifyBuf.toString().getBytes("UTF-8"));
            String md5Code = md5.toHex();

            Random random = new Random();
            // The MD5 hex string has 32 characters, so the position falls in 0 to 28 and the
            // four-character slice always fits; position 28 takes characters 28 to 31.
            mHeader.mVerifyPos = (byte) random.nextInt(md5Code.length() - 3);
            md5Code = md5Code.substring(mHeader.mVerifyPos, mHeader.mVerifyPos + 4);
            byte[] tmp = md5Code.getBytes("US-ASCII");
            System.arraycopy(tmp, 0, mHeader.mVerifyCode, 0, mHeader.mVerifyCode.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Any failure while building the verification code aborts the whole request with null.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        header[3 + 6] = mHeader.mVerifyPos;
        System.arraycopy(mHeader.mVerifyCode, 0, header, 3 + 7, 4);

        // 发送内容
        if( !TextUtils.isEmpty(mBody) ) {
            try {
                content = mBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // In the combined mode the body is compressed first and the compressed bytes are then
            // encrypted with a key derived from the action id.
            switch(mHeader.mEncrypt) {
                case ENCRYPT_3DES:
                    content = encrypt3Des(content, mHeader.mActId);
                    break;
                case ENCRYPT_GZIP:
                    content = encryptGzip(content);
                    break;
                case ENCRYPT_GZIP_3DES:
                    content = encryptGzip(content);
                    content = encrypt3Des(content, mHeader.mActId);
                    break;
                case ENCRYPT_RAW:
                default:
                    // Reached for RAW, or when mEncrypt was assigned without setEncrypt; the
                    // header byte is rewritten to RAW so that it matches the unmodified body.
                    header[1] = ENCRYPT_RAW;
                    break;
            }

            buffer.append(header, 0, header.length);
            buffer.append(content, 0, content.length);
        } else {
            buffer.append(header, 0, header.length);
        }

        return buffer.toByteArray();
    }

    /**
     * 设置当前发送数据类型，该类型数据将在发送到服务器。
     * @param actId 当前发送发送数据类型。
     */
    public void setActId(int actId) {
        mHeader.mActId = (byte) actId;
    }

    /**
     * 设置内容数据，该内容数据将在编码后，发送到服务器。
     * 特殊说明，该函数必须在调用<see>encode</see>之前执行。
     * @param body 内容数据。
     */
    public void setBody(String body) {
        // A null body is stored as empty, which makes encode send only the header.
        mBody = (null == body) ? "" : body;
    }

    /**
     * 设置内容数据的加密方式。
     * @param encryptType 内容数据加密方式。
     */
    public void setEncrypt(int encryptType) {
        int encrypt = encryptType;
        switch (encrypt) {
            case ENCRYPT_3DES :
            case ENCRYPT_GZIP :
            case ENCRYPT_GZIP_3DES :
            case ENCRYPT_RAW :
                break;
            default :
                // Unrecognised types fall back to 3, gzip followed by 3DES; for example
                // setEncrypt(7) stores 3.
                encrypt = 3;
                break;
        }
        mHeader.mEncrypt = (byte) encrypt;
    }
}
