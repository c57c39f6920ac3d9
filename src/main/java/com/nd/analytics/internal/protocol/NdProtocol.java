/*
 * Base for one request/response exchange with the analytics server. A subclass sets mUrl,
 * mActionId and mEncryptType and supplies the body through buildUploadPayload. encode hands that
 * body, the action id and the encryption type to an NdRequestEncoder built from Constant.appId and
 * Constant.appKey. decode parses reply bytes with a new NdResponseDecoder and, on action code 0,
 * passes the reply body to consumeDownloadPayload. getUrl builds the request address from mUrl and
 * the parameters added through addQueryString.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 通信协议的基类。
 */
public abstract class NdProtocol {

    /**
     * Query parameters for getUrl; a repeated key replaces the earlier value.
     */
    public Map<String, String> mParams = new HashMap<String, String>(5);
    public String mUrl = null;
    public NdRequestEncoder mEncoder = null;
    public NdResponseDecoder mDecoder = null;

    public int mEncryptType = 0;
    public int mActionId = 0;

    /**
     * 构造函数。
     * @param context 当前应用程序的<see>Context</see>。
     */
    public NdProtocol(Context context) {
        mEncoder = new NdRequestEncoder(context, Constant.appId, Constant.appKey);
    }

    /**
     * 需要被发送的数据封装函数。
     * @return 如果封装成功，才会返回数据封装缓冲区。
     */
    public abstract String buildUploadPayload();

    /**
     * 收到服务器回导的数据。
     * @param payload 回导数据。
     */
    public void consumeDownloadPayload(String payload) {}

    /**
     * 增加请求参数。
     * @param key 参数K。
     * @param value 参数K对应的值。
     */
    public void addQueryString(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * A new decoder replaces the previous one on each call, so getActionCode and getResponse refer
     * to the latest reply.
     */
    private boolean _decode(byte[] data) {
        mDecoder = new NdResponseDecoder(data);
        return mDecoder.decode();
    }

    private String getResponse() {
        return mDecoder.getBody();
    }

    /**
     * 对回复数据解码。
     * @param data 每个请求对应的回复数据。
     * @return 数据有效，才会返回true。
     */
    public boolean decode(byte[] data) {
        if (data == null) {
            return false;
        }

        // A reply must both parse and report code 0 to be accepted; a parse failure or any other
        // code returns false without calling consumeDownloadPayload.
        if (_decode(data)) {
            int code = getActionCode();
            if (code == 0) {
                LogUtil.log("9Analytics", String.format("Action %d, Protocol action error %d", mActionId, code));
                String payload = this.getResponse();
                if (TextUtils.isEmpty(payload)) {
                    LogUtil.log("9Analytics",
                                String.format("Action %d, Receive empty payload url %s.", mActionId, mUrl));

                } else {
                    LogUtil.log("9Analytics",
                                String.format("Action %d, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd payload  %s, URL %s", mActionId, payload, mUrl));
                }
                LogUtil.log("9Analytics", "\ufffd\ufffd\ufffd\ufffd\ufffd\u01e3\ufffdpayload data is " + payload);
                // Called even when the body is empty, so overrides must accept an empty or null
                // payload.
                this.consumeDownloadPayload(payload);
                return true;
            } else {
                String errorMessage = String.format("Action %d, Protocol action error %d", mActionId, code);
                return false;
            }
        } else {
            String errorMessage = String.format("Action %d, Protocol decode error", mActionId);
            return false;
        }
    }

    /**
     * 对发送数据编码。
     * @return 数据有效，才会返回编码后的数据。
     */
    public byte[] encode() {
        String body = buildUploadPayload();
        return _encode(body);
    }

    /**
     * 对发送数据编码。
     * @param body 需要发送的数据。
     * @return 数据有效，才会返回编码数据缓冲区。
     */
    public byte[] _encode(String body) {
        // A null payload from buildUploadPayload stops encoding before the encoder is configured,
        // so encode returns null.
        if( null == body ) return null;
        mEncoder.setActId(mActionId);
        mEncoder.setEncrypt(mEncryptType);
        mEncoder.setBody(body);

        return mEncoder.encode();
    }

    /**
     * 获得当前协议执行号。
     * @return 当前协议执行号。
     */
    public int getActionId() {
        return mActionId;
    }

    /**
     * Reads the decoder made by the last decode call; calling this before decode has run throws
     * because mDecoder is still null.
     */
    public int getActionCode() {
        return mDecoder.getCode();
    }

    /**
     * 获得操作地址。
     * @return 操作地址。
     */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(this.mUrl);
        // Parameters follow HashMap iteration order, not insertion order, and only values are
        // URL-encoded as UTF-8; for example {a: "x y"} gives mUrl + "?a=x+y".
        if( mParams != null && mParams.size() > 0 ) {
            sb.append("?");
            Set<Map.Entry<String, String>> httpParams = mParams.entrySet();
            int i = 0;
            for (Map.Entry<String, String> param : httpParams) {
                try {
                    if (i++ >= 1 ) {
                        sb.append("&");
                    }
                    sb.append(param.getKey());
                    sb.append("=");
                    sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
