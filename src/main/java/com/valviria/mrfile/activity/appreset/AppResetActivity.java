/*
 * Lists the user's installed non-system apps by storage size and lets the user work through them,
 * re-measuring an entry when they come back from acting on it. A background scan measures each
 * app. On SDK 26+ it uses StorageStatsManager; on older versions it calls a PackageManager size
 * query found by reflection. Results reach resetList only through ResetHandler's queue, which
 * keeps list changes on one thread while callbacks arrive from others. On a first scan, apps above
 * 1 MiB are added in descending size order. On a re-measure, the selected entry is updated or
 * removed, and the current list is returned as the activity result.
 */
package com.valviria.mrfile.activity.appreset;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.AppResetAdapter;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import app.core.base.handler.WeakHandler;
import ad.model.ExtraInfo;
import app.ui.dialog.PermissionGuideDialog;
import app.core.base.util.AppInfo2;
import app.util.AndroidVersion;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class AppResetActivity extends BaseActivity {
    /**
     * Message codes handled by ResetHandler; MSG_NONE falls through to its default branch.
     */
    public static final int MSG_NONE = 1;
    public static final int MSG_DATA_SET_CHANGED = 2;
    public static final int MSG_ITEM_CHANGED = 3;
    public static final int MSG_ITEM_REMOVED = 4;
    /**
     * saveResult puts the whole current resetList under this key, not only the changed entry.
     */
    public static final String EXTRA_CHANGED_LIST = "changed_list";
    /**
     * Read and changed on the main thread only: the scan thread and binder callbacks post their
     * additions to the handler.
     */
    public List<ExtraInfo> resetList = new ArrayList<>();
    /**
     * Position last reported by the adapter's onDelete callback; -1 means none, and ResetHandler
     * then ignores item-change and removal messages.
     */
    public int selectedIndex = -1;
    public TextView statusView;
    public RecyclerView recyclerView;
    /**
     * Byte total of the latest measurement. applyStats or applyStorageStats writes it, and
     * addAndSortApp reads it within the same synchronized call.
     */
    public long totalSize;
    public ResetHandler handler = new ResetHandler(this);
    public AppResetAdapter adapter;
    //getPackageSizeInfo反射函数
    public Method packageSizeMethod;
    /**
     * loadInstalledApps skips these packages by exact name match, whatever their size; the first
     * entry is this app's own package.
     */
    public final String[] excludedPackages = {"com.valviria.mrfile", "com.tencent.mm", "com.tencent.mobileqq", "com.eg.android.AlipayGphone"};

    /**
     * Runs after every item update or removal, so the caller gets the list as it stood at the last
     * change.
     */
    private void saveResult(){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHANGED_LIST, (Serializable)resetList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Runs on the worker thread that startScan starts. Each package that is neither excluded nor
     * flagged FLAG_SYSTEM gets an ExtraInfo: key is the label, tag is the package name, value is
     * the install date. It then goes to measurePackage with isFirst true, so it is listed only
     * after measurement.
     */
    private void loadInstalledApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        boolean isExclude = false;
        //获得所有已安装应用的PackageInfo
        List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            //跳过排除列表中的应用
            isExclude = false;
            for (String s : excludedPackages){
                if (applicationInfo.packageName.equals(s))
                {
                    isExclude = true;
                    break;
                }
            }
            //只处理非系统应用
            if (isExclude || (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM)) > 0) {
                continue;
            }

            ExtraInfo info = new ExtraInfo();
            info.setKey(applicationInfo.loadLabel(getPackageManager()).toString());
            info.setTag(applicationInfo.packageName);
            // firstInstallTime is in milliseconds since the epoch; SimpleDateFormat renders it in
            // the device's default time zone.
            info.setValue( new SimpleDateFormat("yyyy-MM-dd").format(packageInfo.firstInstallTime));

            measurePackage(applicationInfo.packageName, info, true);
        }
    }

    /**
     * Picks the size query by SDK level. Above 23 it uses the per-user variant; 21 to 23 use the
     * three-argument getPackageSizeInfo with a user id; 20 and below use the two-argument form.
     * getDeclaredMethod only sees methods declared on the runtime class of getPackageManager(),
     * not inherited ones.
     */
    private void resolvePackageSizeMethod(){
        //反射获取getPackageSizeInfo
        Class pm = getPackageManager().getClass();
        try {
            if(AndroidVersion.getSdkInt() > 23) {
                packageSizeMethod = pm.getDeclaredMethod("getPackageSizeInfoAsUser", new Class[]{String.class, int.class, IPackageStatsObserver.class});
            } else if(AndroidVersion.getSdkInt() > 20){
                packageSizeMethod = pm.getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, int.class, IPackageStatsObserver.class});
            } else {
                packageSizeMethod = pm.getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            }
        } catch (NoSuchMethodException e) {
            // If the lookup failed on SDK 23, the per-user variant is tried instead. If every
            // lookup fails, packageSizeMethod stays null and measurePackage lists each app as
            // unmeasured.
            try{
                if(AndroidVersion.getSdkInt() == 23) {
                    packageSizeMethod = pm.getDeclaredMethod("getPackageSizeInfoAsUser", new Class[]{String.class, int.class, IPackageStatsObserver.class});
                }
            }catch (Exception ee){
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Must run before the first onResume, because startScan, showList and ResetHandler all use
     * adapter, recyclerView and statusView. resolvePackageSizeMethod also runs here, so the scan
     * thread sees its result.
     */
    private void initViews(){
        recyclerView = findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(context));
        statusView = findViewById(R.id.status);
        adapter = new AppResetAdapter(context, resetList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AppResetAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int index) {
                // onActivityResult and ResetHandler later act on this position.
                selectedIndex = index;
            }
        });

        resolvePackageSizeMethod();
    }

    /**
     * Called on every onResume, either directly or after the permission check. A non-empty list,
     * whether preloaded from the intent or left from an earlier scan, is only shown; an empty one
     * starts a new scan on a background thread.
     */
    private void startScan() {
        if(!resetList.isEmpty()){
            showList();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadInstalledApps();
                }
            }).start();
        }
    }

    /**
     * Only reached on SDK 26+. With usage access granted, the scan starts at once. Otherwise a
     * guide dialog offers the settings screen, and the back key scans without the permission.
     */
    private void checkUsagePermission(){
        if(AppInfo2.hasUsageStatsPermission(this)){
            startScan();
        } else {
            final PermissionGuideDialog dialog = new PermissionGuideDialog(context);
            dialog.show();
            dialog.setGuideText(getString(R.string.appreset_permission_guide_step), "#666666");
            dialog.setGuideImage(R.mipmap.appreset_permission_guide);
            dialog.setButtonText(getString(R.string.appreset_permission_guide_open));
            //监听返回按钮
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so the dialog's own back handling,
                    // which would cancel it and open settings through the listener below, does not
                    // run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                        startScan();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            //监听好的按钮
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUsageSettings();
                    dialog.dismiss();
                }
            });

            // Cancels other than the back key handled above also lead to the usage access
            // settings.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    openUsageSettings();
                    dialog.cancel();
                }
            });
        }
    }

    private void showList(){
        statusView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * NO_HISTORY removes the settings screen from the back stack once the user leaves it.
     * Returning lands in onResume, which checks the permission again.
     */
    private void openUsageSettings(){
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 re-measures the selected entry with isFirst false, so the apply methods
        // decide whether to update it, remove it or leave it. An out-of-range selectedIndex throws
        // inside the try and is only logged.
        if(requestCode == 0){
            try {
                //未测量大小的应用(-9999)不重新测量
                if(selectedIndex != -1
                        && resetList.get(selectedIndex).getTimestamp() != -9999) {
                    measurePackage(resetList.get(selectedIndex).getTag(),
                            resetList.get(selectedIndex),
                            false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_reset);
        // A list passed under appResetList replaces the scan: startScan finds the list non-empty
        // and only shows it.
        if(getIntent().getSerializableExtra("appResetList") != null){
            resetList.clear();
            resetList.addAll((List<ExtraInfo>) getIntent().getSerializableExtra("appResetList"));
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only SDK 26+, where StorageStatsManager needs usage access to query other packages, goes
        // through the permission check.
        if(AndroidVersion.getSdkInt() >= 26) {
            checkUsagePermission();
        }else {
            startScan();
        }
    }

    private void showStatus(int resId){
        statusView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        statusView.setText(resId);
    }

    /**
     * Appends without sorting. The post and the message go to the same queue in that order, so the
     * list has grown before MSG_DATA_SET_CHANGED refreshes the adapter.
     */
    private void addUnmeasuredApp(final ExtraInfo info){
        info.setTimestamp(-9999);
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetList.add(info);
            }
        });
        handler.sendEmptyMessage(MSG_DATA_SET_CHANGED);
    }

    /**
     * isFirst true lets the result add the app to the list; false re-checks an entry already
     * listed. On SDK 26+ the query blocks and applyStorageStats runs on the calling thread. Below
     * that, the reflected call returns and applyStats runs later in the observer. A null
     * packageSizeMethod sends the app to the unmeasured path at every SDK level.
     */
    private void measurePackage(final String packageName, final ExtraInfo info, final boolean isFirst){
        if(packageSizeMethod == null){
            addUnmeasuredApp(info);
        } else {
            try {
                if(AndroidVersion.getSdkInt() >= 26){
                    StorageStatsManager stat = (StorageStatsManager) context.getSystemService(android.content.Context.STORAGE_STATS_SERVICE);
                    StorageStats storageStats = stat.queryStatsForPackage(
                            StorageManager.UUID_DEFAULT,
                            packageName,
                            android.os.Process.myUserHandle());
                    applyStorageStats(storageStats, isFirst, info);
                } else {
                    if(AndroidVersion.getSdkInt() > 20) {
                        // The second argument is the Android user id: uid / 100000, so uid 1010123
                        // gives user 10.
                        packageSizeMethod.invoke(this.getPackageManager(),
                                packageName,
                                android.os.Process.myUid() / 100000,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                        // Runs on a binder thread, not the main thread, and
                                        // may overlap another app's callback: applyStats holds
                                        // the lock for totalSize, and the list changes go
                                        // through the handler.
                                        applyStats(pStats,  isFirst, info);
                                    }
                                });
                    }else {
                        packageSizeMethod.invoke(this.getPackageManager(),
                                packageName,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                        applyStats(pStats,  isFirst, info);
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // Any exception from the stats query or the reflected call sends info to
                // addUnmeasuredApp.
                addUnmeasuredApp(info);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums internal data and cache plus external data, cache and code. For example, 3 MiB of data
     * and 1 MiB of cache with no external bytes gives 4,194,304, above the 1,048,576 threshold. A
     * first scan lists only totals above 1 MiB but always sends the refresh message. A re-measure
     * updates the entry when the total is still above 1 MiB and the cache is zero, leaves it alone
     * when the cache is non-zero, and removes it at 1 MiB or less.
     */
    private synchronized void applyStats(PackageStats stats, boolean isFirst, ExtraInfo info){
        long dataSize = stats.dataSize;
        long cacheSize = stats.cacheSize;
        totalSize = dataSize + cacheSize +
                stats.externalDataSize + stats.externalCacheSize + stats.externalCodeSize;
        if(isFirst){
            if(totalSize > 1024 * 1024){
                addAndSortApp(info);
            }
            handler.sendEmptyMessage(MSG_DATA_SET_CHANGED);
        } else {
            if(totalSize > 1024 * 1024){
                if(cacheSize == 0){
                    info.setTimestamp(totalSize);
                    handler.sendEmptyMessage(MSG_ITEM_CHANGED);
                }
            } else {
                Properties p = new Properties();
                p.setProperty("app_name", info.getKey());
                // Reports the size stored before this measurement, in KiB: 5,242,880 bytes gives
                // 5120.
                p.setProperty("size", "" + (info.getTimestamp() / 1024));
                StatService.trackCustomKVEvent(this, "deep_clean_reset_completed" ,p);
                // The removal acts on selectedIndex, not on info, when the handler runs.
                handler.sendEmptyMessage(MSG_ITEM_REMOVED);
            }
        }
    }

    /**
     * Counts only data bytes, which already include the cache. The same 1 MiB threshold decides
     * listing, updating and removal.
     */
    private synchronized void applyStorageStats(StorageStats stats, boolean isFirst, ExtraInfo info){
        totalSize = stats.getDataBytes();
        if(isFirst){
            if(totalSize > 1024 * 1024){
                addAndSortApp(info);
            }
            handler.sendEmptyMessage(MSG_DATA_SET_CHANGED);
        } else {
            if(totalSize > 1024 * 1024){
                if(stats.getCacheBytes() == 0){
                    info.setTimestamp(totalSize);
                    handler.sendEmptyMessage(MSG_ITEM_CHANGED);
                }
            } else {
                Properties p = new Properties();
                p.setProperty("app_name", info.getKey());
                p.setProperty("size", "" + (info.getTimestamp() / 1024));
                handler.sendEmptyMessage(MSG_ITEM_REMOVED);
            }
        }
    }

    /**
     * Must follow the totalSize assignment for this app. The sort is descending and stable, so
     * equal sizes keep their insertion order and -9999 entries end up last. The list is changed on
     * the handler's thread, ahead of the message that the caller sends next.
     */
    private void addAndSortApp(final ExtraInfo info){
        // The size is stored on info before the post, while the caller still holds the lock; the
        // runnable then reads only info's stored value.
        info.setTimestamp(totalSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetList.add(info);
                // Sorting the whole list on each insertion keeps it ordered even though results
                // arrive in any order from separate callbacks.
                Collections.sort(resetList,new Comparator<ExtraInfo>() {
                    public int compare(ExtraInfo o1, ExtraInfo o2) {
                        //按大小降序排列
                        if(o1.getTimestamp() > o2.getTimestamp())
                            return -1;
                        else if(o1.getTimestamp() == o2.getTimestamp())
                            return 0;
                        else
                            return 1;
                    }
                });
            }
        });
    }

    public static class ResetHandler extends WeakHandler<AppResetActivity> {

        public ResetHandler(AppResetActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(AppResetActivity context, Message message) {
            switch (message.what){
                // Sent after every first-scan measurement, so the no-apps status can show until
                // the first app above the threshold is added.
                case MSG_DATA_SET_CHANGED:{
                    if(context.resetList.size() > 0) {
                        context.showList();
                        context.adapter.notifyDataSetChanged();
                    } else {
                        context.showStatus(R.string.appreset_status_no_reset);
                    }
                }
                break;
                case MSG_ITEM_CHANGED:{
                    if(context.selectedIndex != -1) {
                        context.adapter.notifyItemChanged(context.selectedIndex);
                        context.saveResult();
                    }
                }
                break;
                case MSG_ITEM_REMOVED: {
                    if(context.selectedIndex != -1) {
                        // Removes by position before notifying, so the adapter's item count
                        // matches; the position is the one last reported through onDelete.
                        context.resetList.remove(context.selectedIndex);
                        context.adapter.notifyItemRemoved(context.selectedIndex);
                        context.saveResult();
                        if(context.resetList.isEmpty()){
                            context.showStatus(R.string.appreset_status_no_reset);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
