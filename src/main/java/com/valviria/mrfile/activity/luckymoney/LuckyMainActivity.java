/*
 * Guides the user through turning on a lucky-money grabbing feature and shows one of four states.
 * Each onResume starts NotificationService. refreshState then derives the state from the stored
 * switch, whether accessibility is enabled and a stored message flag. refreshView rewrites the
 * title, message, image, button and guide video to match. Taps on the button and the two help
 * links dispatch by state. Static listeners on LuckyMoneyAccessibilityService and
 * NotificationService reopen this screen or the settings screen when those services connect, and
 * onDestroy clears them. A WeakHandler drives a one-time countdown on the start button.
 */
package com.valviria.mrfile.activity.luckymoney;

import app.net.AppUtils;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.lornerex.view.MyJZVideoPlayerStandard;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.service.LuckyMoneyAccessibilityService;
import com.valviria.mrfile.service.NotificationService;
import com.valviria.mrfile.util.NetStatusManager;
import com.valviria.mrfile.wxapi.WXEntryActivity;

import com.bumptech.glide.Glide;
import app.core.base.handler.WeakHandler;
import app.ui.dialog.GuideOpenFloatDialog;
import app.ui.dialog.WechatCloseAuthDialog;
import app.core.base.util.StatusBarUtil;
import app.notify.NotificationHelper;
import app.core.common.util.NotifyUtils;
import app.core.base.util.EventLogger;
import app.core.share.ShareHelper;
import app.core.base.util.AppInfo2;
import app.data.AppDataStore;
import app.settings.SettingsStore;

public class LuckyMainActivity extends BaseActivity {

    /**
     * States chosen by refreshState: 0 means the feature is off and 1 means the switch is on but
     * accessibility is disabled. 2 means it is working and shareable, and 3 means it is working
     * while the lucky_is_open_wechat_message setting is above zero. refreshView,
     * handleActionButton and showNotifyDialog each branch on these values.
     */
    public static final int STATE_NOT_OPEN = 0;
    public static final int STATE_REPAIR = 1;
    public static final int STATE_SHARE = 2;
    public static final int STATE_WECHAT_MESSAGE = 3;

    public int state = STATE_NOT_OPEN;

    // The instance whose notification listener is currently registered
    private static LuckyMainActivity sNotificationOwner;

    @Bind(R.id.layoutImage)
    public RelativeLayout mLayoutImage;
    @Bind(R.id.rootView)
    public RelativeLayout mRootView;
    @Bind(R.id.imageCenter)
    public ImageView mImageCenter;
    @Bind(R.id.txtLuckyHelp)
    public TextView mTxtLuckyHelp;
    @Bind(R.id.txtLuckyMessage)
    public TextView mTxtLuckyMessage;
    @Bind(R.id.btnAction)
    public Button mBtnAction;
    @Bind(R.id.txtLuckTitle)
    public TextView mTxtLuckTitle;
    @Bind(R.id.txtLuckTitleHelp)
    public TextView mTxtLuckTitleHelp;
    @Bind(R.id.video_container)
    public FrameLayout mVideoContainer;
    @Bind(R.id.ry_video)
    public RelativeLayout mRlVideo;

    /**
     * Time of the last accepted share tap in milliseconds since the epoch; the initial 0 lets the
     * first tap through.
     */
    public long lastShareTime = 0;


    public final int tickWhat = 1;
    /**
     * Seconds left on the start button. refreshState sets it to countdownStart only the first time
     * the feature is seen off, and otherwise to 0 so the handler enables the button at once.
     */
    public int countdown = 0;
    public final int countdownStart = 10;
    // Counts the start button down once per second while the feature is not open yet
    public WeakHandler<LuckyMainActivity> handler = new WeakHandler<LuckyMainActivity>(this) {
        @Override
        public void handleMessage(LuckyMainActivity thisPtr, Message message) {
            // Trace with countdown 10: ticks a second apart show 10 down to 1, decrementing after
            // each. The tick after 1 finds 0 and enables the button about ten seconds in. Ticks
            // stop re-posting as soon as state leaves STATE_NOT_OPEN.
            if (message.what == tickWhat) {
                if (state == STATE_NOT_OPEN) {
                    if (countdown > 0) {
                        mBtnAction.setText(String.format(getString(R.string.main_lucky_start_count), countdown));
                        handler.sendEmptyMessageDelayed(tickWhat, 1000);
                        countdown--;
                    } else {
                        mBtnAction.setEnabled(true);

                        mBtnAction.setText(getString(R.string.main_lucky_start));
                    }
                }
            }
        }
    };

    @OnClick({R.id.txtLuckyHelp, R.id.btnAction, R.id.txtLuckTitleHelp})
    public void onClick(View view) {
        // Dispatches by view id; the three ids are those given click listeners by the binder.
        switch (view.getId()) {
            case R.id.btnAction:
                handleActionButton();
                break;
            case R.id.txtLuckyHelp:
                showNotifyDialog();
                break;
            case R.id.txtLuckTitleHelp:
                openQaSection3();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_main);
        setupViews();
        // Ownership is recorded before the listener is registered, so an older instance's
        // onDestroy can tell the listener is no longer its own.
        sNotificationOwner = this;
        setNotificationRedirect(false);
    }

    private void setupViews() {
        mTxtLuckyHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtLuckyHelp.getPaint().setAntiAlias(true);
        mTxtLuckTitleHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtLuckTitleHelp.getPaint().setAntiAlias(true);
        getContentLayout().setBackgroundResource(R.mipmap.lucky_main_bg);
        // Posted so the sizes are read after layout; before that getHeight returns 0 and every
        // scaled size would be 0.
        getContentLayout().post(new Runnable() {
            @Override
            public void run() {
                // Sizes are scaled from a background design 1920px high
                float r = getContentLayout().getHeight() / 1920.0f;

                int statusH = StatusBarUtil.getStatusBarHeight(mContext);
                int titleH = getToolbar().getHeight() + statusH;
                int oldTop = 740;
                int imageH = (int) (281 * r);
                // Puts the image centre at design y = 740, measured below the status bar and
                // toolbar (titleH). Example: height 960 gives r = 0.5 and imageH 140; with titleH
                // 200, topMargin = 370 - 200 - 70 = 100.
                int topMargin = (int) (oldTop * r) - titleH - imageH / 2;
                RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) mImageCenter.getLayoutParams();
                rp1.width = (int) (280 * r);
                rp1.height = imageH;
                rp1.setMargins(rp1.leftMargin, topMargin, rp1.rightMargin, rp1.bottomMargin);
                mImageCenter.setLayoutParams(rp1);

                int videoY2 = 1420;
                // The video frame ends at design y = 1420 and keeps a 239:389 shape. With r = 0.5
                // and titleH 200, h = 710 - 200 = 510 and w = 510 * 239 / 389 = 313.
                int h = ((int) (videoY2 * r) - titleH);
                int w = h * 239 / 389;
                RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
                rp2.height = h;
                rp2.width = w;
                mRlVideo.setLayoutParams(rp2);

                rp2 = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
                // The inner container is 6dp smaller than its frame in both width and height.
                rp2.height = h - AppUtils.dpToPx(mContext, 6);
                rp2.width = w - AppUtils.dpToPx(mContext, 6);
                mVideoContainer.setLayoutParams(rp2);

                rp2 = (RelativeLayout.LayoutParams) mTxtLuckyMessage.getLayoutParams();
                rp2.setMargins(rp2.leftMargin, (int) (30 * r), rp2.rightMargin, rp2.bottomMargin);
                mTxtLuckyMessage.setLayoutParams(rp2);

                rp2 = (RelativeLayout.LayoutParams) mBtnAction.getLayoutParams();
                rp2.setMargins(rp2.leftMargin, (int) (80 * r), rp2.rightMargin, rp2.bottomMargin);
                mBtnAction.setLayoutParams(rp2);

                rp2 = (RelativeLayout.LayoutParams) mTxtLuckyHelp.getLayoutParams();
                rp2.setMargins(rp2.leftMargin, (int) (36 * r), rp2.rightMargin, rp2.bottomMargin);
                mTxtLuckyHelp.setLayoutParams(rp2);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_lucky, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static listeners so neither service keeps starting activities for this
        // screen. The notification listener is cleared only while it still belongs to this
        // instance. The accessibility listener is only set in requestAccessibility.
        setAccessibilityRedirect(true);
        if (sNotificationOwner == this) {
            sNotificationOwner = null;
            setNotificationRedirect(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // While JZVideoPlayer.backPress() returns true, back is consumed and the screen stays open.
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            // Plays activity_no for the screen underneath and activity_out for this one instead of
            // the default transition.
            finish();
            overridePendingTransition(R.anim.activity_no, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Settings open, but the item is still passed to super and its result returned.
        if (id == R.id.lucky_setting) {

            openSettings();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the guide video so it does not keep playing while the screen is
        // hidden.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshState must run before refreshView because the view is built from the state it
        // sets.
        startNotificationService();
        refreshState();
        refreshView();
    }

    private void refreshState() {
        boolean isOpen = AppDataStore.isLuckyGrabSwitchOpen(this);
        if (!isOpen) {
            state = STATE_NOT_OPEN;

            // The persisted flag makes the countdown happen once: the first visit with the feature
            // off sets it and counts from 10, and later visits start at 0.
            if (!AppDataStore.isLuckyCountDown(mContext)) {
                AppDataStore.setLuckyCountDown(mContext, true);
                countdown = countdownStart;
            } else {
                countdown = 0;
            }
            // Pending ticks are cleared so repeated resumes never run two countdowns. The
            // zero-delay tick still runs after refreshView, which has disabled the button by then.
            handler.removeMessages(tickWhat);
            handler.sendEmptyMessageDelayed(tickWhat, 0);
        } else {
            if (NotifyUtils.isAccessibilityEnabled(this)) {
                state = STATE_SHARE;
            } else {
                state = STATE_REPAIR;
            }
        }

        // Only a working state can become STATE_WECHAT_MESSAGE.
        if (state == STATE_SHARE && SettingsStore.getInt(this, "lucky_is_open_wechat_message") > 0) {
            state = STATE_WECHAT_MESSAGE;
        }
    }

    private void refreshView() {
        // Video and button are reset before branching, so moving away from STATE_NOT_OPEN removes
        // the guide player and re-enables the button.
        mRlVideo.setVisibility(View.INVISIBLE);
        mVideoContainer.removeAllViews();
        mBtnAction.setEnabled(true);
        if (state == STATE_NOT_OPEN) {
            mTxtLuckyHelp.setText("");
            mTxtLuckyMessage.setText(getString(R.string.main_lucky_guide_video_tip));
            mBtnAction.setText(getString(R.string.main_lucky_start));
            mTxtLuckTitle.setText(getString(R.string.main_lucky_un_open_title));
            mTxtLuckTitleHelp.setText("");
            mImageCenter.setImageResource(R.mipmap.lucky_money);
            String url;
            // The guide video url is chosen by the app_name_en string.
            if (getString(R.string.app_name_en).equals("assistant")) {
                url = getString(R.string.main_lucky_guide_video_assistant_url);
            } else {
                url = getString(R.string.main_lucky_guide_video_clean_url);
            }
            MyJZVideoPlayerStandard jcVideoPlayerStandard = new MyJZVideoPlayerStandard(mContext);
            jcVideoPlayerStandard.setUp(url, 0, new Object[]{getString(R.string.main_lucky_guide_video_title)});
            jcVideoPlayerStandard.setId(R.id.recommend_video);
            jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext)
                    .load(getString(R.string.main_lucky_guide_video_bg))
                    .into(jcVideoPlayerStandard.thumbImageView);
            mVideoContainer.removeAllViews();
            mVideoContainer.addView(jcVideoPlayerStandard);
            mRlVideo.setVisibility(View.VISIBLE);
            // The button stays disabled until the countdown handler enables it.
            mBtnAction.setEnabled(false);
            // Autoplay runs only on Wi-Fi; otherwise the player shows the thumbnail loaded above.
            if(NetStatusManager.isWifiNetwork(mContext)){
                jcVideoPlayerStandard.startVideo();
            }
        } else if (state == STATE_REPAIR) {

            mTxtLuckyHelp.setText("");
            mTxtLuckTitle.setText(getString(R.string.main_lucky_repair_title));
            mTxtLuckyMessage.setText(getString(R.string.main_lucky_repair_message));
            mBtnAction.setText(getString(R.string.main_lucky_repair));
            mTxtLuckTitleHelp.setText("");
            mImageCenter.setImageResource(R.mipmap.lucky_error);
        } else if (state == STATE_SHARE) {


            mTxtLuckTitle.setText("");

            int luckyCount = AppDataStore.getLuckyMoneyCount(mContext);
            String message;
            message = String.format(getString(R.string.main_lucky_share_message), luckyCount);
            mTxtLuckyMessage.setText(message);
            mImageCenter.setImageResource(R.mipmap.lucky_ok);
            mBtnAction.setText(getString(R.string.main_lucky_share));

            if (NotifyUtils.isNotificationAccessEnabled(this)) {
                mTxtLuckyHelp.setText("");
            } else {
                mTxtLuckyHelp.setText(getString(R.string.main_lucky_to_strong));
            }

            mTxtLuckTitleHelp.setText(getString(R.string.main_lucky_to_un_lucky));


            // Entering the working state resets lucky_un_acc_notify_time to 0 and reports a click
            // with code 10 through NotificationHelper.
            SettingsStore.putLong(this, "lucky_un_acc_notify_time", 0);
            NotificationHelper.reportClicked(this, 10);
        } else if (state == STATE_WECHAT_MESSAGE) {
            mImageCenter.setImageResource(R.mipmap.lucky_error);
            mTxtLuckTitle.setText(getString(R.string.main_lucky_un_message_title));
            mTxtLuckyMessage.setText(getString(R.string.main_lucky_un_message_more));
            mTxtLuckyHelp.setText(getString(R.string.main_lucky_un_message_line));
            mBtnAction.setText(getString(R.string.main_lucky_un_message_button));
            mTxtLuckTitleHelp.setText("");
        }
    }

    private void openSettings() {
        startActivity(new Intent(mContext, LuckySettingActivity.class));
    }

    private void startNotificationService() {
        startService(new Intent(this, NotificationService.class));
    }

    /**
     * With clear true the accessibility service loses its listener. Otherwise onConnected reopens
     * this screen, clearing any activities above an existing instance, and onDisconnected does
     * nothing.
     */
    private void setAccessibilityRedirect(boolean clear) {
        if (clear) {
            LuckyMoneyAccessibilityService.setStateListener(null);
        } else {
            LuckyMoneyAccessibilityService.setStateListener(new LuckyMoneyAccessibilityService.ServiceListener() {
                @Override
                public void onConnected() {
                    Intent intent = new Intent(getApplicationContext(), LuckyMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onDisconnected() {

                }
            });
        }
    }

    /**
     * Same pattern for NotificationService, except that a connected notification listener opens
     * LuckySettingActivity.
     */
    private void setNotificationRedirect(boolean clear) {
        if (clear) {
            NotificationService.setNotificationListener(null);
        } else {
            NotificationService.setNotificationListener(new NotificationService.NotificationListener() {
                @Override
                public void onConnected() {
                    Intent intent = new Intent(getApplicationContext(), LuckySettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onDisconnected() {

                }
            });
        }
    }

    private void handleActionButton() {

        // STATE_NOT_OPEN and STATE_REPAIR both go through requestAccessibility and differ only in
        // the event they log.
        switch (state) {
            case STATE_NOT_OPEN:
                requestAccessibility();
                EventLogger.logEvent(mContext, "lucky_money_open");
                break;
            case STATE_REPAIR:
                requestAccessibility();
                EventLogger.logEvent(mContext, "lucky_money_repair");
                break;
            case STATE_SHARE:
                shareLuckyMoney();
                break;
            case STATE_WECHAT_MESSAGE:
                openQaUrl(mContext.getString(R.string.luckymoney_setting_qa_url) + "/#q2");
                break;
        }
    }

    private void requestAccessibility() {

        // When the service is off, the redirect is registered first so the screen reopens once it
        // connects, and then the guide is shown. Closing the guide stores the switch as open
        // before anything has been enabled, so returning without enabling the service yields
        // STATE_REPAIR on the next resume.
        if (!NotifyUtils.isAccessibilityEnabled(this)) {
            setAccessibilityRedirect(false);

            final GuideOpenFloatDialog dialog = new GuideOpenFloatDialog(this, R.style.style_common_dialog, R.drawable.guide_mi_acc);
            dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDataStore.setLuckyGrabSwitchOpen(mContext, true);
                    NotifyUtils.openAccessibilitySettings(mContext);
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            // When the service is already on, the screen switches straight to STATE_SHARE without
            // waiting for onResume and releases the guide video whose view refreshView has just
            // removed.
            AppDataStore.setLuckyGrabSwitchOpen(mContext, true);
            state = STATE_SHARE;
            refreshView();
            JZVideoPlayer.releaseAllVideos();
        }
    }

    private void showNotifyDialog() {
        // Only STATE_SHARE and STATE_WECHAT_MESSAGE react; in the other states the help link's
        // text is empty.
        if (STATE_SHARE == state) {
            String message = getString(R.string.main_lucky_setting_notify_dialog);
            final WechatCloseAuthDialog dialog = new WechatCloseAuthDialog(mContext, message);
            dialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the notification-access settings also stores the lock-screen option
                    // as on, before access has been granted.
                    NotifyUtils.openNotificationAccessSettings(mContext);
                    dialog.dismiss();
                    AppDataStore.setLuckyLockScreenRec(mContext, true);
                }
            });
            dialog.show();
            dialog.setTitleText(getString(R.string.main_lucky_setting_notify_title));
            dialog.setCenterImage(R.mipmap.lucky_setting_open_notify);
            dialog.setCloseText(getString(R.string.main_lucky_setting_notify_btn));
        } else if (STATE_WECHAT_MESSAGE == state) {
            // Dismissing the message warning resets its setting to 0, which keeps refreshState
            // from choosing STATE_WECHAT_MESSAGE again.
            state = STATE_SHARE;
            SettingsStore.putInt(this, "lucky_is_open_wechat_message", 0);
            SettingsStore.putLong(this, "lucky_wechat_message_time", 0);
            refreshView();
        }
    }

    private void openQaSection3() {
        openQaUrl(mContext.getString(R.string.luckymoney_setting_qa_url) + "/#q3");
    }

    /**
     * Opens the QA page with its title and the lucky background colour; the #q2 and #q3 anchors
     * select the section.
     */
    private void openQaUrl(String url) {
        AppInfo2.openUrl(mContext, url, mContext.getString(R.string.luckymoney_setting_qa),
                mContext.getResources().getColor(R.color.lucky_background));
    }

    private void shareLuckyMoney() {
        // Ignore repeated taps within two seconds
        if (System.currentTimeMillis() - lastShareTime < 2000) {
            return;
        }
        lastShareTime = System.currentTimeMillis();

        // The share link carries the stored lucky-money count as its count parameter.
        String url = "share.example/others/hongbao/1.html?count=" + AppDataStore.getLuckyMoneyCount(mContext);

        // The share is attempted only when the checked package is installed; otherwise a toast is
        // shown. After the request, setPendingShare records the LUCKY_MAIN scene for
        // WXEntryActivity.
        if (AppInfo2.isAppInstalled(mContext, "com.tencent.mm")) {
            ShareHelper.getInstance().shareWebPage(mContext, url,
                    getString(R.string.luckymoney_share_mian_title),
                    getString(R.string.luckymoney_share_mian_message),
                    R.mipmap.luckymoney_share_icon,
                    false
            );
            WXEntryActivity.setPendingShare(WXEntryActivity.ShareScene.LUCKY_MAIN);
        } else {
            Toast.makeText(mContext, getString(R.string.wetchatsdk_not_found_mm), Toast.LENGTH_SHORT).show();
        }
    }
}
