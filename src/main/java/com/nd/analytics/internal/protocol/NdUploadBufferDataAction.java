package com.nd.analytics.internal.protocol;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据上报：up to BATCH rows of each buffer table, under the table's name. Rows the server
 * accepted are deleted; completed() tells whether the buffer was emptied.
 */
public class NdUploadBufferDataAction extends NdProtocol {

    public static final int ACTION_ID = 2;
    public static final int BATCH = 100;

    public long[] mMaxIds = new long[NdBufferData.TABLES.length];
    public boolean mCompleted = true;

    public NdUploadBufferDataAction(Context context) {
        super(context);
        mUrl = Constant.ReportBufferData_Url;
        mActionId = ACTION_ID;
        mEncryptType = NdRequestEncoder.ENCRYPT_GZIP;
    }

    @Override
    public String buildUploadPayload() {
        try {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < NdBufferData.TABLES.length; i++) {
                JSONArray rows = NdBufferData.read(NdBufferData.TABLES[i], BATCH);
                mMaxIds[i] = rows.length() == 0 ? 0 : rows.getJSONObject(rows.length() - 1).getLong("_id");
                if (rows.length() >= BATCH) {
                    mCompleted = false;
                }
                obj.put(NdBufferData.TABLES[i], rows);
            }
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void consumeDownloadPayload(String payload) {
        for (int i = 0; i < NdBufferData.TABLES.length; i++) {
            if (mMaxIds[i] > 0) {
                NdBufferData.delete(NdBufferData.TABLES[i], mMaxIds[i]);
            }
        }
    }

    public boolean completed() {
        return mCompleted;
    }
}
