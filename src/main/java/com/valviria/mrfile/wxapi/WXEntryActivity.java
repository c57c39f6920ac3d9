/*
 * Receives the result of a share sent through the WeChat SDK, logs it under the scene recorded
 * beforehand, shows it as a toast and closes. The screen starting a share sets the static pending
 * scene first. onCreate then reads the app id from the manifest meta-data, registers it and passes
 * the launching intent to the SDK, which calls onResp. reportShareResult uses the pending scene
 * and resets it to UNKNOWN, so one setPendingShare leads to at most one logged event.
 */
package com.valviria.mrfile.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valviria.mrfile.ApplicationEx;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;

import app.core.base.util.EventLogger;

public class WXEntryActivity extends BaseActivityNoToolBar implements IWXAPIEventHandler {

    /**
     * Identifies the screen that started the share; UNKNOWN has no event in reportShareResult, so
     * nothing is logged for it.
     */
    public enum ShareScene {
        UNKNOWN,
        JUNK_CLEAN_COMPLETED,
        LUCKY_MAIN,
        LUCKY_SNATCH_SUCCESS,
    }
    /**
     * Static so the value set by another screen is still there when the SDK starts this activity.
     */
    public static ShareScene pendingShare = ShareScene.UNKNOWN;

    public IWXAPI wxApi;

    public static void setPendingShare(ShareScene scene) {
        pendingShare = scene;
    }

    /**
     * Logs result under the event name of the pending scene, then resets the scene, so a later
     * response with no new setPendingShare is not logged again.
     */
    public void reportShareResult(String result) {
        switch (pendingShare) {
            case JUNK_CLEAN_COMPLETED:
                EventLogger.logEvent(this, "junk_clean_do_share", "result", result);
                break;
            case LUCKY_MAIN:
                EventLogger.logEvent(this, "lucky_money_share_main", "result", result);
                break;
            case LUCKY_SNATCH_SUCCESS:
                EventLogger.logEvent(this, "lucky_money_share_snatch", "result", result);
                break;
        }
        pendingShare = ShareScene.UNKNOWN;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.entry);
        // Used only if the package lookup throws; otherwise it is replaced by the WECHAT_APPID
        // meta-data value.
        String wechatId = "YOUR_WECHAT_APP_ID";
        Application context = ApplicationEx.getInstance();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            wechatId = appInfo.metaData.getString("WECHAT_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The API must be created and registered with the id before handleIntent parses the intent
        // and calls back onReq or onResp on this handler.
        wxApi = WXAPIFactory.createWXAPI(this, wechatId, false);
        wxApi.registerApp(wechatId);

        try {
            wxApi.handleIntent(getIntent(), this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A reused instance gets the next response here; setIntent keeps getIntent in step, and wxApi
     * is already set because onCreate ran first.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Maps the SDK error code to a message, logs that localized text, shows it and finishes.
     * Example: ERR_USER_CANCEL gives the cancel string. Any unlisted code falls through default
     * into the ERR_COMM branch.
     */
    @Override
    public void onResp(BaseResp resp) {
        int stringId;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                stringId = R.string.wetchatsdk_share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = R.string.wetchatsdk_share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = R.string.wetchatsdk_share_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                stringId = R.string.wetchatsdk_share_not_support;
                break;
            default:
            case BaseResp.ErrCode.ERR_COMM:
                stringId = R.string.wetchatsdk_share_back;
                break;
        }
        reportShareResult(getString(stringId));
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
        finish();
    }
}
