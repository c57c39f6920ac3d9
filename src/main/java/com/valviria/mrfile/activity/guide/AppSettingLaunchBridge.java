/*
 * Forwards a settings intent passed in by the caller, or for an overlay request opens a
 * device-specific permission editor chosen through DensityUtil, falling back to the system
 * app-details page when that fails. Afterwards, if DensityUtil.shouldShowGuide allows, it shows a
 * guide screen half a second later. The flags permissionRequested and firstResume make onResume
 * close the bridge when the user comes back from the opened page. A close-system-dialogs receiver,
 * registered in onCreate and released in onDestroy, closes it on a home-key press when autoType is
 * 1.
 */
package com.valviria.mrfile.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.valviria.mrfile.R;

import wifi.util.Logger;
import app.base.config.device.DensityUtil;

/**
 * 页面简介：打开各厂商权限设置页的辅助界面
 */

public class AppSettingLaunchBridge extends Activity  {
    public String className = AppSettingLaunchBridge.class.getName();

    /**
     * Set only by the overlay branch and the STARTACTIVITY2 branch, so only those requests close
     * the bridge when the user returns; a plain STARTACTIVITY request leaves it open.
     */
    public boolean permissionRequested = false;
    /**
     * True until the first onResume, which is the resume right after launch and must not count as
     * a return from settings.
     */
    public boolean firstResume = true;

    /**
     * Copied from the "auto.type" extra on every intent (default 0); the receiver finishes the
     * bridge on the home key only when it is 1.
     */
    public int autoType = 0;
    /**
     * Becomes 1 when the first editor route throws and app-details settings is opened instead, so
     * the guide for window type 3 shows the alternate message.
     */
    public int fallbackToSettings = 0;

    public CloseDialogReceiver closeReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //绘制系统栏背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Routes the launch intent through the same handling as later intents, so the first launch
        // and any redelivered intent behave alike.
        onNewIntent(getIntent());

        //注册关闭对话框的广播
        registerCloseReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }

    /**
     * Stores the intent, then dispatches on its action and the "android.intent.action.phone"
     * extra; any exception, including the SecurityException from startSettingIntent, is only
     * logged.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        String action = intent.getAction();
        autoType = intent.getIntExtra("auto.type", 0);
        // Defaults to 1, which showOverlayGuide treats like any type other than 3 or 4: the guide
        // gets empty message and warning texts.
        int windowType = intent.getIntExtra("window.type", 1);
        String phone = intent.getStringExtra("android.intent.action.phone");
        Log.e("AppSettingLaunchBridge", "onNewIntent " + action);
        // A "reset" action just closes the bridge without opening anything or scheduling the
        // guide.
        if ("reset".equals(action)) {
            finish();
            return;
        }
        try {
            //启动传入的Intent
            if ("android.intent.action.STARTACTIVITY".equals(action)) {
                Intent settingIntent = (Intent) intent.getParcelableExtra("android.intent.action.STARTACTIVITY_EXTRA");
                startSettingIntent(settingIntent);
                //打开悬浮窗权限
            }else if ("OVER".equals(phone)) {
                permissionRequested = true;
                if (DensityUtil.isMiui()) {
                    // 打开小米【悬浮窗】权限
                    openMiuiPermissionEditor(this);
                } else if (DensityUtil.isMeizu()) {
                    // 打开魅族【悬浮窗】权限
                    openMeizuPermissionPage(windowType);
                } else if (DensityUtil.isOppo()) {
                    // 打开OPPO【悬浮窗，其他权限】权限
                    openOppoPermissionPage();
                }
                // 启动传入的Intent，返回时结束本页面
            } else if ("android.intent.action.STARTACTIVITY2".equals(action)) {
                permissionRequested = true;
                Intent settingIntent = (Intent) intent.getParcelableExtra("android.intent.action.STARTACTIVITY_EXTRA");
                startSettingIntent(settingIntent);
            }
            // 显示操作引导页
            if (DensityUtil.shouldShowGuide()) {
                // 延迟显示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOverlayGuide(windowType);
                    }
                }, 500);
            }
        } catch (Exception ex) {
            Log.e("TAG", ex.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The first restart clears the stored intent and keeps the activity, and a second restart,
     * with the intent now null, finishes it; onNewIntent sets a fresh intent each time, which
     * resets this count.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (getIntent() == null) {
            finish();
        } else {
            setIntent(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AppSettingLaunchBridge", "onResume");
        //首次resume不退出，从设置页返回时退出
      if(!firstResume && permissionRequested) {
            finish();
            Log.e("AppSettingLaunchBridge", "onResume finish");
        } else if(firstResume) {
            firstResume = false;
        }
    }


    /**
     * Picks the editor by the version from DensityUtil.getMiuiVersion: 8.0 takes the first branch
     * (package name extra), 8.1 the second (uid extra), 9 the third; any exception falls back to
     * app-details settings.
     */
    public void openMiuiPermissionEditor(Context context) {
        try {
            float version = DensityUtil.getMiuiVersion(context);
            // The float comparisons mean any version above 8 and up to 8.1F takes the uid branch.
            if (version <= 8) {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                startActivity(localIntent);
            } else if (version <= 8.1F) {
                PackageInfo pfi = null;
                try {
                    pfi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("canking", "error");
                }
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.RealAppPermissionsEditorActivity");
                localIntent.putExtra("extra_package_uid", pfi.applicationInfo.uid);
                startActivity(localIntent);
            } else {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.addCategory("Android.intent.category.DEFAULT");
                localIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                startActivity(localIntent);
            }
        } catch (Exception e) {
            try {
                fallbackToSettings = 1;
                openAppSettings();
            } catch (Exception e1) {
                Log.e(className, "打开小米权限失败了");
            }
        }
    }

    /**
     * Strips all four URI-grant flags and refuses an intent that resolves to an activity in this
     * app's own package, so the forwarded intent can only reach other apps' activities.
     */
    private void startSettingIntent(Intent settingIntent) {
        if (settingIntent != null) {
            settingIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            ComponentName component = settingIntent.resolveActivity(getPackageManager());
            if (component != null && getPackageName().equals(component.getPackageName())) {
                // Thrown here and caught in onNewIntent, so nothing is started for such an intent.
                throw new SecurityException("Activity not allowed: " + component.flattenToShortString());
            }
        }
        startActivity(settingIntent);
    }

    private void openAppSettings() {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme URI selects this app's own details page in system settings.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    public void openMeizuPermissionPage(int windowType) {
        try {
            Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra("packageName", getPackageName());
            startActivity(localIntent);
        } catch (Exception e) {
            try {
                openAppSettings();
                Logger.error(className, "打开魅族的权限失败" + e.toString());
            } catch (Exception e2) {
                Logger.error(className, "打开魅族权限失败了" + e2.toString());
            }
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS for the whole life of the activity;
     * unregisterCloseReceiver undoes this in onDestroy.
     */
    private void registerCloseReceiver() {
        closeReceiver = new CloseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, intentFilter);
    }

    private void unregisterCloseReceiver() {
        if(closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Tries the first permission list activity and switches to the second component only when no
     * activity resolves for the first; if startActivity still throws, app-details settings opens
     * instead.
     */
    public void openOppoPermissionPage() {
        try {
            Intent localIntent = new Intent();
            localIntent.setClassName("com.oppo.safe",
                    "com.oppo.safe.permission.PermissionAppListActivity");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            if (!canResolveIntent(localIntent, this)) {
                localIntent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
            }
            startActivity(localIntent);
        } catch (Exception e) {
            try {
                openAppSettings();
                Logger.error(className, "打开OPPO的权限失败" + e.toString());
            } catch (Exception e2) {
                // 无能为力
            }
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY; a null intent gives false
     * without touching the package manager.
     */
    public static boolean canResolveIntent(Intent intent, Context context) {
        return intent != null
                && context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Builds the guide texts from windowType: 3 uses the overlay message, or its settings variant
     * after a fallback, and 4 uses the settings message; both add the warning text.
     */
    public void showOverlayGuide(int windowType) {
        String message = "";
        String worn = "";

        if (windowType == 3) {
            message = getString(R.string.guide_overlay_message);
            if(fallbackToSettings == 1) {
                message = getString(R.string.guide_overlay_message_set);
            }
            worn = getString(R.string.guide_overlay_worn);
        } else if (windowType == 4) {
            message = getString(R.string.guide_setting);
            worn = getString(R.string.guide_overlay_worn);
        }
        Intent intent = null;
        // Only the non-MIUI guide gets FLAG_ACTIVITY_NEW_TASK; the MIUI guide opens in the current
        // task.
        if (DensityUtil.isMiui()) {
            intent = new Intent(this, FloatMiOverActivity.class);
        }else {
            intent = new Intent(this, FloatWindowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("message", message);
        intent.putExtra("worn", worn);
        intent.putExtra("window_type", windowType);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so it can finish the enclosing bridge; it ignores every close reason except
     * "homekey".
     */
    public class CloseDialogReceiver extends BroadcastReceiver {
        //系统对话框的相关广播
        public final String reasonKey = "reason";
        public final String recentAppsReason = "recentapps";
        public final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                // A missing reason or any other reason, such as recent apps, leaves the bridge
                // open.
                if (reason == null || !reason.equals(homeKeyReason)) {
                    return;
                }
                if(AppSettingLaunchBridge.getAutoType(AppSettingLaunchBridge.this) == 1) {
                    AppSettingLaunchBridge.getClassName(AppSettingLaunchBridge.this);
                    AppSettingLaunchBridge.this.finish();
                }
            }
        }
    }

    public static String getClassName(AppSettingLaunchBridge bridge) {
        return bridge.className;
    }

    public static int getAutoType(AppSettingLaunchBridge bridge) {
        return bridge.autoType;
    }
}
