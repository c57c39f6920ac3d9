/*
 * Shows a CPU temperature reading, scans running app processes and, on request, kills the checked
 * ones. onCreate wires a JunkSimpleHelper to scanCallback; initListeners then reads the
 * temperature, attaches the adapter to processList and starts the memory scan, whose results come
 * back through onScanAppMemCompleted. On first focus, either the scan animation plays and
 * onScanFinished reveals the temperature panel, or the result panel shows directly if the last
 * cooling was under five minutes ago. The cooling button stores the time, shows the result panel
 * and kills checked processes on a background thread.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.cpucooling.CpuCoolingLayout;
import com.valviria.mrfile.activity.cpucooling.CpuScanLayout;
import com.valviria.mrfile.aidl.IKillProgressCallback;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.helper.junkhelper.JunkSimpleHelper;
import com.valviria.mrfile.model.AppProcessInfo;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;

import app.util.Analytics;
import app.adapter.CoolingAppAdapter;
import app.adconfig.AdConfig;
import app.core.base.util.EventLogger;
import app.notify.NotificationHelper;
import app.data.AppDataStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CpuCoolingActivity extends BaseActivity implements SensorEventListener,CpuScanLayout.CpuScanListener {

    @Bind(R.id.tv_cpu_temperature)
    public TextView tv_CpuTemperature;
    @Bind(R.id.tv_cpu_status)
    public TextView tv_CpuStatus;
    @Bind(R.id.tv_no_cooling_process)
    public TextView tv_no_cooling_process;
    @Bind(R.id.cooling_button)
    public Button cooling_btn;

    @Bind(R.id.rl_cpu_temperature)
    public RelativeLayout rl_cpu_temperature;
    @Bind(R.id.rl_cpu_scan)
    public RelativeLayout rl_cpu_scan;
    @Bind(R.id.rl_cpu_cooling_result)
    public RelativeLayout rl_cpu_cooling_result;
    @Bind(R.id.ll_cooling_list)
    public LinearLayout ll_cooling_list;
    @Bind(R.id.expandablelist)
    public PinnedHeaderExpandableListView expandableListView;
    @Bind(R.id.cpu_scan_layout)
    public CpuScanLayout cpuScanLayout;
    @Bind(R.id.cpu_cooling_layout)
    public CpuCoolingLayout cpuCoolingLayout;


    public String temperature;
    public CoolingAppAdapter adapter;

    /**
     * This is the same list object the adapter reads as appList, so it is cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<AppProcessInfo> processList = new ArrayList<>();
    /**
     * Sum of memorySize over listed processes that are not whitelisted; whitelisted ones are
     * listed but not counted.
     */
    public long totalMemorySize;
    public String selfPackageName = new String();

    public JunkSimpleHelper junkHelper;

    public boolean scanStarted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpucooling);
        selfPackageName = getPackageName();
        // The callback must be set before initListeners, because initAdapter starts the memory
        // scan whose results arrive through it.
        junkHelper = new JunkSimpleHelper(this);
        junkHelper.setCallback(scanCallback);

        initListeners();

        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        junkHelper.release();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void handleIntent(Intent intent) {
        // Each launch and each new intent is passed to the notification helper, so a notification
        // tap is handled both on first start and when the activity is reused.
        NotificationHelper.onNotifyClick(this, intent,4);
    }

    public JunkSimpleHelper.JunkCleanCallback scanCallback = new JunkSimpleHelper.JunkCleanCallback() {
        @Override
        public void onScanCacheProgress(String path, long size) {

        }

        @Override
        public void onScanCacheCompleted(long totalCacheSize, long totalCacheJunkSize) {
            
        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanButtonPressed(long size) {

        }

        @Override
        public void onScanSimpleCompleted(long totalJunk, long residueJunk, long adJunk, long followJunk,
                                          long virusJunk, long cacheJunk) {

        }

        @Override
        public void onScanFileProgress(JunkFileInfo info, int progress, int listSize) {

        }

        @Override
        public void onScanAppJunkProgress(JunkListInfo info, int progress, int listSize) {

        }

        @Override
        public void onScanAppMemProgress(AppProcessInfo info, int progress, int listSize) {

        }

        // Rebuilds processList from the scan result. A process is skipped when its package name is
        // contained in this app's own name; a whitelisted one is kept but unchecked and left out
        // of the total. Example: A at 100, not whitelisted, and B at 50, whitelisted, list both,
        // with B unchecked and a total of 100.
        @Override
        public void onScanAppMemCompleted(List<AppProcessInfo> virusList, long totalSize) {
            processList.clear();
            totalMemorySize = 0;
            for (AppProcessInfo appProcessInfo : virusList) {
                if (!selfPackageName.contains(appProcessInfo.packageName)) {
                    if (!AdConfig.isInAdbKillWhiteList(context, appProcessInfo.packageName)) { // 白名单
                        totalMemorySize += appProcessInfo.memorySize;
                    } else {
                        appProcessInfo.checked = false;
                    }
                    processList.add(appProcessInfo);
                }
            }
            // With nothing listed, the list is swapped for the empty-state text; the adapter is
            // still notified so it drops any old rows.
            if (processList.isEmpty()) {
                ll_cooling_list.setVisibility(View.GONE);
                tv_no_cooling_process.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onScanSimpleUserCanceled(long totalJunk, long residueJunk, long adJunk, long followJunk,
                                             long virusJunk, long cacheJunk) {

        }

        @Override
        public void onClearCacheCompleted(long totalCleanSize, long junkCleanSize) {
            
        }
    };


    private void initListeners() {
        updateTemperatureStatus();
        initAdapter();

        cpuScanLayout.setCpuScanListener(this);

        cooling_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent(context, 200018);
                EventLogger.logEvent(CpuCoolingActivity.this,"cpu_cooling_do_cooling");
                showCoolingResult();
                // The time is stored before killing; isScanExpired compares against it later to
                // skip the scan within five minutes.
                AppDataStore.setCpuCoolingTime(context, System.currentTimeMillis());
                killApps();
            }
        });
    }

    private void initAdapter() {
        adapter = new CoolingAppAdapter(context);
        adapter.appList = processList;
        expandableListView.setAdapter(adapter);
        // Assumes the adapter has at least one group; group 0 is opened so the process list is
        // visible without a tap.
        expandableListView.expandGroup(0); // 展开列表

        junkHelper.scanAppMemory();
    }

    /**
     * True once at least 300000 ms have passed since the stored cooling time. Example: cooling at
     * t and now t+299999 gives diff -1 and false; at t+300000 diff is 0 and true.
     */
    private boolean isScanExpired(){
        long lastCoolingTime = AppDataStore.getCpuCoolingTime(context);
        long time = 1000 * 60 * 5;
        long diffTime = System.currentTimeMillis() - lastCoolingTime - time;
        return diffTime >= 0;
    }

    private void updateTemperatureStatus() {
        temperature = readCpuTemperature();
        tv_CpuTemperature.setText(temperature);

        // readCpuTemperature only returns whole numbers from 30 to 90, so parsing succeeds. Below
        // 46 reads normal, 46 to 55 inclusive reads heat, and above 55 reads overheat; 45, 55 and
        // 56 give the three states.
        if (Double.valueOf(temperature) < 46) {
            tv_CpuStatus.setText(getString(R.string.cpu_status_normal));
        } else if (Double.valueOf(temperature) <= 55) {
            tv_CpuStatus.setText(getString(R.string.cpu_status_heat));
        } else {
            tv_CpuStatus.setText(getString(R.string.cpu_status_overheat));
        }
    }

    /**
     * 生成范围内的随机数字符串
     */
    private String randomNumberString(int from, int to) {
        Random random = new Random();
        // nextInt's bound is exclusive, so adding one makes both ends inclusive. For 38 and 45,
        // nextInt(8) gives 0..7, and adding 38 gives 38..45. An empty range makes nextInt throw.
        int num = random.nextInt(to - from + 1) + from;
        return String.valueOf(num);
    }

    /**
     * 读取CPU温度，读取失败或数值不在30到90之间时返回38到45之间的随机值
     */
    private String readCpuTemperature() {
        String strTemperature = randomNumberString(38, 45);

        BufferedReader bufferedReader = null;
        try {
            // Only the first line of the thermal zone file is read; the kernel reports it in
            // thousandths of a degree Celsius, for example 42000.
            bufferedReader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"), 8);
            String line = bufferedReader.readLine();
            if (line != null) {
                strTemperature = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            strTemperature = randomNumberString(38, 45);
        }  catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Keeping the first two characters turns a millidegree value into degrees, so 42000
        // becomes 42. A one-character value is kept whole and parsed as is.
        if (strTemperature != null && strTemperature.length() >= 2) {
            strTemperature = strTemperature.substring(0, 2);
        }

        try {
            int temperature = Integer.parseInt(strTemperature);
            // Values outside 30 to 90, or text that does not parse, fall through to a new random
            // value; for example 25000 becomes 25 and is replaced.
            if (temperature >= 30 && temperature <= 90) {
                return strTemperature;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return randomNumberString(38, 45);
    }

    /**
     * Checked package names are collected on a new thread, walking processList from its end, and
     * handed to the helper with no progress callback. The notify time is stored right after the
     * thread starts, without waiting for the kills.
     */
    private void killApps() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> plist = new ArrayList<String>();
                for (int i = processList.size() - 1; i >= 0; i--) {
                    if (processList.get(i).checked) {
                        plist.add(processList.get(i).packageName);
                    }
                }
                junkHelper.killProcesses(plist, (IKillProgressCallback) null);
            }
        });
        t.start();
        AppDataStore.setNotifyCpuCooling(context, System.currentTimeMillis());
    }

    private void showCoolingResult() {
        rl_cpu_cooling_result.setVisibility(View.VISIBLE);
        rl_cpu_temperature.setVisibility(View.GONE);

        cpuCoolingLayout.startCooling();
    }


    @Override
    public void onScanFinished() {
        rl_cpu_scan.setVisibility(View.GONE);
        rl_cpu_temperature.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on a focus gain only while scanStarted is false. The branch that skips the scan
        // leaves it false, so that branch repeats on later focus gains.
        if (hasFocus && !scanStarted) {
            if (isScanExpired()) {
                cpuScanLayout.startScan();
                scanStarted = true;
            } else {
                rl_cpu_scan.setVisibility(View.GONE);
                rl_cpu_cooling_result.setVisibility(View.VISIBLE);
                // Within five minutes of the last cooling, the result panel is shown in its reset
                // state instead of scanning again.
                cpuCoolingLayout.reset();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }
}
