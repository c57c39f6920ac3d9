/*
 * Shows and edits a set of switches, each stored through AppDataStore and mirrored in a CheckBox.
 * onCreate looks up a vendor auto-start settings screen once. setupViews then loads the saved
 * switches, attaches a click listener to each row and finally registers a NotificationService
 * listener. The lock-screen and auto-grab options depend on system permissions; when a permission
 * is missing, a dialog sends the user to the matching system settings page. onResume re-reads the
 * lock-screen option on every return. The static sNotificationOwner records which instance
 * registered the listener, so only that instance removes it in onDestroy.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.service.NotificationService;

import app.ui.dialog.GuideOpenFloatDialog;
import app.ui.dialog.WechatCloseAuthDialog;
import app.core.base.util.AppInfo2;
import app.core.common.util.pms.PmsUtil;
import app.core.common.util.pms.PmsKey;
import app.core.common.util.NotifyUtils;
import app.core.base.util.EventLogger;

import app.data.AppDataStore;

import java.util.List;

public class LuckySettingActivity extends BaseActivity {

    @Bind(R.id.layout_questions)
    public LinearLayout layout_questions;

    @Bind(R.id.layout_lock_screen_rec)
    public LinearLayout layout_lock_screen_rec;

    @Bind(R.id.lock_screen_rec)
    public CheckBox lock_screen_rec;

    @Bind(R.id.layout_is_open)
    public LinearLayout layout_is_open;

    @Bind(R.id.is_open)
    public CheckBox is_open;

    @Bind(R.id.layout_auto_reply)
    public LinearLayout layout_auto_reply;

    @Bind(R.id.is_auto_reply)
    public CheckBox is_auto_reply;

    @Bind(R.id.layout_protect)
    public LinearLayout layout_protect;

    @Bind(R.id.remind_voice)
    public CheckBox remind_voice;

    @Bind(R.id.layout_remind_voice)
    public LinearLayout layout_remind_voice;

    @Bind(R.id.remind_vibrate)
    public CheckBox remind_vibrate;

    @Bind(R.id.layout_remind_vibrate)
    public LinearLayout layout_remind_vibrate;

    @Bind(R.id.layout_blockade)
    public LinearLayout layout_blockade;

    /**
     * Intent for a vendor auto-start or protection settings page, found once in onCreate. It is
     * null when no known page resolves, and in that case layout_protect is hidden.
     */
    public Intent protectIntent = null;

    /**
     * Set only when the user taps through the notification-access dialog in setLockScreenRec. The
     * next onNotify consumes it and relaunches this screen.
     */
    public boolean awaitingNotifyAccess = false;

    // The instance whose notification listener is currently registered
    private static LuckySettingActivity sNotificationOwner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_luckymoney_setting);
        // Resolved before setupViews, because setupViews decides layout_protect's visibility from
        // this value.
        protectIntent = resolveProtectIntent();
        setupViews();
    }

    /**
     * Replaces whatever listener NotificationService held and makes this instance the owner that
     * onDestroy compares against.
     */
    private void setupNotificationListener() {
        sNotificationOwner = this;
        NotificationService.setNotificationListener(new NotificationService.NotificationListener() {
            @Override
            public void onNotify() {
                // The flag is cleared before relaunching, so only the first notification after the
                // dialog brings this screen back; later notifications just return here.
                if (!awaitingNotifyAccess) return;
                awaitingNotifyAccess = false;

                Intent intent = new Intent(getApplicationContext(), LuckySettingActivity.class);
                // NEW_TASK with CLEAR_TOP brings this screen back on top and clears activities
                // stacked above an existing copy of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The CLEAR_TOP relaunch creates the new instance before this one is destroyed, so the
        // listener is cleared only while it still belongs to this instance.
        if (sNotificationOwner == this) {
            sNotificationOwner = null;
            NotificationService.setNotificationListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume because the user may come back from the notification-access
        // settings with access granted or revoked.
        refreshLockScreenState();
    }

    /**
     * The checkbox ends up checked only when the stored option and notification access are both
     * on. For example, stored true with access off shows unchecked but leaves the stored value
     * true, so granting access later brings the check back on the next resume.
     */
    private void refreshLockScreenState() {
        //判断抢红包的时候是否可以锁屏
        if (AppDataStore.isLuckyLockScreenRec(mContext)) {
            //上次用户选择的时候可以锁屏
            if (NotifyUtils.isNotificationAccessEnabled(mContext)) {
                //通知栏读取权限可用，那么把标识还原
                lock_screen_rec.setChecked(AppDataStore.isLuckyLockScreenRec(mContext));
            } else {
                //通知栏不可使用，则把选项设为false
                lock_screen_rec.setChecked(false);
            }
        } else {
            //上次用户选择的时候不可以锁屏，直接还原
            lock_screen_rec.setChecked(false);
        }
    }

    /**
     * Probes a fixed sequence of vendor settings components and returns the first one the package
     * manager can resolve. It returns null when none resolves or when any lookup throws. The first
     * four probes reuse the same Intent, with setClassName replacing the component each time.
     */
    private Intent resolveProtectIntent() {
        Intent in = new Intent();
        try {
            //检测各种手机，进入该应用的“自启动管理”页面
            in.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getPackageManager().resolveActivity(in, 0) != null) {
                return in;
            }
            in.setClassName("com.yulong.android.coolsafe",
                    "com.yulong.android.coolsafe.ui.activity.memclean.MemoryCleanSettingActivity");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getPackageManager().resolveActivity(in, 0) != null) {
                return in;
            }
            in.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getPackageManager().resolveActivity(in, 0) != null) {
                return in;
            }
            in.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getPackageManager().resolveActivity(in, 0) != null) {
                return in;
            }
            // This candidate also requires that its package has a launch intent and that the SDK
            // level is at least 21. It is checked with queryIntentActivities instead of
            // resolveActivity.
            PackageManager pm = getPackageManager();
            if (pm.getLaunchIntentForPackage("com.meizu.safe") != null && Build.VERSION.SDK_INT >= 21) {
                in = new Intent();
                in.setClassName("com.meizu.safe", "com.meizu.safe.powerui.AppPowerManagerActivity");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                List<ResolveInfo> list = pm.queryIntentActivities(in, 0);
                if (list != null && list.size() > 0) {
                    return in;
                }
            }
            in = getPackageManager().getLaunchIntentForPackage("com.samsung.memorymanager");
            if (in != null) {
                return in;
            }
            in = getPackageManager().getLaunchIntentForPackage("com.gionee.softmanager");
            if (in != null) {
                return in;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void setupViews(){

        //RootView背景设置
        getContentLayout().setBackgroundColor(getResources().getColor(R.color.lucky_background));

        //已经加载“自动回复”的状态
        is_auto_reply.setChecked(AppDataStore.isLuckyAutoReply(mContext));

        // The lock-screen checkbox is not loaded here; refreshLockScreenState sets it in onResume,
        // which always follows onCreate.
        is_open.setChecked(AppDataStore.isLuckyGrabSwitchOpen(mContext));

        remind_voice.setChecked(AppDataStore.isLuckyRemindVoice(mContext));
        remind_vibrate.setChecked(AppDataStore.isLuckyRemindVibrate(mContext));

        layout_lock_screen_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state the user is asking for, the inverse of the current check, and
                // leaves it to setLockScreenRec to decide whether that state can be applied.
                boolean is = !lock_screen_rec.isChecked();
                setLockScreenRec(is);
            }
        });

        //自动抢
        layout_is_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is = !is_open.isChecked();
                if(is){
                    // Enabling is applied at once only when accessibility access is already on;
                    // otherwise a guide dialog is shown first.
                    if(NotifyUtils.isAccessibilityEnabled(mContext)){
                        setIsOpen(is);
                        Toast.makeText(mContext,getString(R.string.auto_aleady_open), Toast.LENGTH_SHORT).show();
                    }else{
                        final GuideOpenFloatDialog dialog = new GuideOpenFloatDialog(mContext, R.style.style_common_dialog, R.drawable.guide_mi_acc);
                        dialog.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The switch is stored as on before the user reaches the
                                // accessibility settings, so it stays on even if access is not
                                // granted there.
                                setIsOpen(true); //默认为open
                                NotifyUtils.openAccessibilitySettings(mContext);
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    // Turning the switch off needs no permission check.
                    setIsOpen(is);
                }

            }
        });

        layout_auto_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击布局的时候会自动反转值，需要设置为上次值的反值。
                boolean is = !is_auto_reply.isChecked();
                is_auto_reply.setChecked(is);
                AppDataStore.setLuckyAutoReply(mContext,is);
            }
        });

        layout_protect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the resolved screen is caught and printed, so a
                // failed launch leaves this screen as it is. A null protectIntent makes the tap do
                // nothing.
                try {
                    if (protectIntent != null) {
                        mContext.startActivity(protectIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layout_remind_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice and vibrate follow the same pattern as auto-reply: flip the checkbox and
                // store the new value immediately, keeping the two in step.
                boolean is = !remind_voice.isChecked();
                remind_voice.setChecked(is);
                AppDataStore.setLuckyRemindVoice(mContext,is);
            }
        });

        layout_remind_vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is = !remind_vibrate.isChecked();
                remind_vibrate.setChecked(is);
                AppDataStore.setLuckyRemindVibrate(mContext,is);
            }
        });

        layout_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //常见问题
                EventLogger.logEvent(mContext, "lucky_money_unable_snatch_tutorial");
                // Opens the question page URL from resources, passing its title and the lucky
                // background color.
                AppInfo2.openUrl(mContext, mContext.getString(R.string.luckymoney_setting_qa_url),
                        mContext.getString(R.string.luckymoney_setting_qa),
                        mContext.getResources().getColor(R.color.lucky_background));
            }
        });

        layout_blockade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信挂起
                String default_str = PmsUtil.getTip(mContext, PmsKey.PMS_APPLIST);
                // The dialog text is the tip that PmsUtil returns for the PMS_APPLIST key.
                final WechatCloseAuthDialog dialog = new WechatCloseAuthDialog(mContext, default_str);
                dialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the event, opens the PMS_APPLIST permission page for package
                        // com.tencent.mm, then dismisses the dialog.
                        EventLogger.logEvent(mContext, "lucky_money_prevent_suspend_tutorial");

                        //点击去开启
                        PmsUtil.open(mContext, PmsKey.PMS_APPLIST, "com.tencent.mm");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //根据 protectIntent 显示保护设置选项
        if (protectIntent != null){
            layout_protect.setVisibility(View.VISIBLE);
        }else{
            layout_protect.setVisibility(View.GONE);
        }
        // Registered on each onCreate, so a relaunched instance takes over the listener from the
        // instance being replaced.
        setupNotificationListener();
    }
    /**
     * Turning the option off, or turning it on while notification access is enabled, updates the
     * checkbox and the store together. Turning it on without access only shows a dialog. The
     * dialog's button opens the access settings, stores true and sets awaitingNotifyAccess, but
     * leaves the checkbox unchecked until refreshLockScreenState sees access on a later resume.
     */
    private void setLockScreenRec(boolean is){

        if(!is){
            lock_screen_rec.setChecked(is);
            AppDataStore.setLuckyLockScreenRec(mContext, is);
        }else{
            //检查通知栏读权限
            if(!NotifyUtils.isNotificationAccessEnabled(mContext)){
                String default_setting_str = getString(R.string.main_lucky_setting_notify_dialog);
                final WechatCloseAuthDialog dialog = new WechatCloseAuthDialog(mContext, default_setting_str);
                dialog.setCloseListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        //点击去开启
                        NotifyUtils.openNotificationAccessSettings(mContext);
                        dialog.dismiss();
                        awaitingNotifyAccess = true;
                        AppDataStore.setLuckyLockScreenRec(mContext, true);
                    }
                });
                dialog.show();
                dialog.setTitleText(getString(R.string.main_lucky_setting_notify_title));
                dialog.setCenterImage(R.mipmap.lucky_setting_open_notify);
                dialog.setCloseText(getString(R.string.main_lucky_setting_notify_btn));
            }else{
                lock_screen_rec.setChecked(is);
                AppDataStore.setLuckyLockScreenRec(mContext, is);
            }
        }
    }
    /**
     * Keeps the auto-grab checkbox and its stored value in step. Every branch of the auto-grab
     * row's listener that changes the switch goes through this method.
     */
    private void setIsOpen(boolean is){
        is_open.setChecked(is);
        AppDataStore.setLuckyGrabSwitchOpen(mContext,is);
    }
}
