package com.nd.analytics.internal.protocol;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.PhoneProperty;

import org.json.JSONException;
import org.json.JSONObject;

/** 启动上报：the app and device this startup came from. */
public class NdStartupAction extends NdProtocol {

    public static final int ACTION_ID = 1;

    public boolean mRecallApp;

    public NdStartupAction(Context context) {
        super(context);
        mUrl = Constant.Startup_Url;
        mActionId = ACTION_ID;
        mEncryptType = NdRequestEncoder.ENCRYPT_GZIP;
    }

    public void setRecallApp(boolean recall) {
        mRecallApp = recall;
    }

    @Override
    public String buildUploadPayload() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", Constant.uid == null ? "" : Constant.uid);
            obj.put("channel", Constant.channel);
            obj.put("version", PhoneProperty.getAppVersion());
            obj.put("imei", PhoneProperty.getIMEI());
            obj.put("mac", PhoneProperty.getAlternativeIMEI());
            obj.put("cuid", PhoneProperty.getCUID());
            obj.put("model", PhoneProperty.getModel());
            obj.put("os", PhoneProperty.getOsVersion());
            obj.put("rom", PhoneProperty.getRomVersion());
            obj.put("language", PhoneProperty.getLanguage());
            obj.put("timezone", PhoneProperty.getTimeZone());
            obj.put("netmode", PhoneProperty.getNetMode());
            obj.put("recall", mRecallApp ? 1 : 0);
            obj.put("millis", System.currentTimeMillis());
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
