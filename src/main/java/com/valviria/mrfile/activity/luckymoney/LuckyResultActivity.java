/*
 * Shows a result screen with a share button and closes on any other tap. onCreate records the
 * activity in a static field, inflates the layout and binds the views before setupListeners runs,
 * because the listeners are attached to the bound fields. Tapping share first checks that the
 * package com.tencent.mm is installed and ignores repeat taps inside 2000 ms. It then shares a
 * page whose URL carries the stored lucky-money count, marks a pending share scene on
 * WXEntryActivity and closes. Tapping the root view closes the screen through the static
 * finishAndClear.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.wxapi.WXEntryActivity;

import app.core.base.util.AppInfo2;
import app.core.base.util.StatusBarUtil;
import app.core.share.ShareHelper;
import app.data.AppDataStore;

public class LuckyResultActivity extends BaseActivityNoToolBar {
    public Context context;
    public long lastClickTime = 0;
    /**
     * Holds the live instance so static code can close the screen. It is set in onCreate and
     * cleared both in onDestroy and in finishAndClear.
     */
    public static Activity instance;

    @Bind(R.id.share)
    public Button mBtnShare;
    @Bind(R.id.rootView)
    public RelativeLayout mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        instance = this;
        setContentView(R.layout.activity_luckymoney_result);
        ButterKnife.bind(this);
        setupListeners();
    }


    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    private void setupListeners(){
        StatusBarUtil.setTranslucent(this); //沉浸状态栏

        //分享给更多人按钮
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否以安装微信
                if (AppInfo2.isAppInstalled(context, "com.tencent.mm")) {
                    // Debounce example: a tap at 10000 ms sets lastClickTime. A tap at 11500 ms is
                    // 1500 apart and is dropped, while one at 12100 ms is 2100 apart and goes
                    // through.
                    if (System.currentTimeMillis() - lastClickTime < 2000) {
                        return;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }

                    String url = "share.example/others/hongbao/2.html?" + "count=" + AppDataStore.getLuckyMoneyCount(context);
                    ShareHelper.getInstance().shareWebPage(context, url, getString(R.string.luckymoney_share_title),
                            getString(R.string.luckymoney_share_description), R.mipmap.luckymoney_share_icon, false);

                    WXEntryActivity.setPendingShare(WXEntryActivity.ShareScene.LUCKY_SNATCH_SUCCESS);
                    finish();
                } else {
                    Toast.makeText(context, getString(R.string.wetchatsdk_not_found_mm), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndClear();
            }
        });
    }
    /**
     * Finishes the recorded instance if there is one and always leaves the static field null, so
     * calling it twice or with no screen open does nothing.
     */
    public static void finishAndClear(){
        if(null != instance){
            instance.finish();
        }
        instance = null;
    }
}
