package com.nd.analytics.internal.protocol;

import java.io.UnsupportedEncodingException;

/**
 * 回复数据解码：the action code as 4 bytes (FormatTransfer.toLH), then the UTF-8 body.
 */
public class NdResponseDecoder {

    public byte[] mData;
    public int mCode = -1;
    public String mBody = "";

    public NdResponseDecoder(byte[] data) {
        mData = data;
    }

    public boolean decode() {
        if (mData == null || mData.length < 4) {
            return false;
        }
        mCode = FormatTransfer.fromLH(mData, 0);
        try {
            mBody = new String(mData, 4, mData.length - 4, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        return true;
    }

    public String getBody() {
        return mBody;
    }

    public int getCode() {
        return mCode;
    }
}
