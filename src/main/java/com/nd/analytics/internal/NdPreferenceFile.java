/*
 * Holds the analytics upload settings as static fields and mirrors them into the SharedPreferences
 * file 91Analytics_Config. It also keeps a one-slot pending session in 91Analytics_Relay_Session.
 * verifyConfig must run at startup, after Constant.appContext is set, to load the fields, or to
 * reset them when the app version differs from the stored config_ver. Setters change the field,
 * then commit the preference and return the commit result, while readers such as isUploadInterval
 * or switchEvent look only at the fields. The startup send delay and the timer start time together
 * decide when a startup report may go out.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.analytics.internal.entity.Session;

public class NdPreferenceFile {

    public static final String NEW_APP = "new_app";
    public static final String STARTUP_MILLIS = "StartupMillis";
    public static final String SEND_DELAY_MILLIS = "SendDelay";
    public static final String Session_Start = "begin";
    public static final String Session_Stop = "end";
    public static final String Session_Uid = "uid";
    public static final String UPLOAD_POLICY = "SendPolicy";
    public static final String UPLOAD_INTERVAL = "Interval";
    public static final String Revision = "Revision";
    public static final String UPLOAD_LAST_TICK = "LastTick";
    public static final String Report_Switch = "Switch";
    public static final String Report_Wifi = "Wifi";
    public static final String Phone_Root = "Root";

    /**
     * Kept in memory only: setPlatformType never persists it, and verifyConfig sets it to
     * PLATFORM_UNDEFINED in both branches.
     */
    public static int Platform_Type = -1;

    public static int Revision_Val = 0;
    public static boolean Report_Wifi_Val = false;
    /**
     * Bit mask of report kinds; 0xFFFF has every low bit on, so every report kind is enabled until
     * setReportSwitch changes it.
     */
    public static int Report_Switch_Val = 0xFFFF;
    public static int Upload_Policy_Val = 0;
    /**
     * Has no initializer, so it stays 0 until verifyConfig or setUploadInterval assigns it.
     */
    public static long Upload_Interval_Val;
    /**
     * Moment the startup delay timer began, or -1 (INVALID_STARTUP_MILLIS) while no timer runs.
     */
    public static long Startup_Delay_Start_Millis = -1;
    public static long Startup_SendDelay_Millis = 0;
    public static long Upload_Last_Tick_Val = 0;

    /**
     * Cache for isRoot: -1 means not yet known, 0 not rooted, 1 rooted.
     */
    public static int Phone_Root_Val = -1;

    public static final String FILE_SESSION = "91Analytics_Relay_Session";
    public static final String FILE_CONFIG = "91Analytics_Config";

    /***
     * untered(not set)
     */
    public static final int PLATFORM_UNDEFINED = -1;

    public static final int MODE = Context.MODE_PRIVATE;

    public static final long STARTUP_SENDDELAY_MILLIS_DEFAULT = 0; // ms
    public static final long INVALID_STARTUP_MILLIS = -1; // ms

    public static final long SECOND_MILLIS = 1000;
    public static final long MINIUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long DAY_MILLIS = 24 * 60 * MINIUTE_MILLIS;

    public static int platformType() {
        return Platform_Type;
    }

    public static int getRevision() {
        return Revision_Val;
    }

    /***
     * log upload policy. default : Startup
     * 
     * @return true: Interval<br>
     *         false:Startup
     */
    public static boolean isUploadInterval() {
        return Upload_Policy_Val == 1;
    }

    /***
     * log upload policy. default : Startup
     * 
     * @return true: Startup<br>
     *         false:Interval
     */
    public static boolean isUploadStartup() {
        return Upload_Policy_Val != 1;
    }

    /**
     * record temporary session
     * 
     * @param start
     *            session start
     * @param end
     *            session end
     * @param uid
     *            session uid
     * @return true : succees<br>
     *         false: fail
     */
    public static boolean recordTmpSession(long start, long end, String uid) {
        // commit writes synchronously and its success flag is returned. A blank uid leaves any uid
        // already stored in place.
        SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(Session_Start, start);
        edit.putLong(Session_Stop, end);
        if(!TextUtils.isEmpty(uid)) edit.putString(Session_Uid, uid);
        return edit.commit();
    }

    /**
     * delete temporary session
     * 
     * @param start
     *            session start
     * @param end
     *            session end
     * @return true : succees<br>
     *         false: fail
     */
    public static boolean deleteTmpSession(long start, long end) {
        SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);
        SharedPreferences.Editor edit = sp.edit();
        // Removes all three keys whatever the arguments are.
        edit.remove(Session_Start);
        edit.remove(Session_Stop);
        edit.remove(Session_Uid);
        return edit.commit();
    }

    /***
     * get record temporary session<br>
     * 
     * @return session
     */
    public static Session getTmpSession() {
        SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_SESSION, MODE);

        long start = sp.getLong(Session_Start, 0);
        // A start or stop of 0, which includes a missing key, means no complete session is stored,
        // so null is returned.
        if(start == 0) return null;
        long stop = sp.getLong(Session_Stop, 0);
        if(stop == 0) return null;

        Session session = new Session();
        session.start = start;
        session.stop = stop;
        session.uid = sp.getString(Session_Uid, null);

        return session;
    }

    /***
     * if new install app
     * 
     * @return true:Install<br>
     *         false:exists
     */
    public static boolean isNewInstallApp() {
        SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);
        // The first call finds no key, stores 0 and returns true. Every later call sees 0 and
        // returns false, so the answer is true once per stored config file.
        int value = sp.getInt(NEW_APP, -1);
        if(value == -1) {
            sp.edit().putInt(NEW_APP, 0).commit();
            return true;
        }
        return false;
    }

    /***
     * if phone rooted
     * 
     * @return true: rooted<br>
     *         false: not rooted
     */
    public static boolean isRoot() {
        // Lookup goes from memory to the preference to a file probe whose result is saved, so the
        // probe runs once per stored config. Any non-zero stored value counts as rooted.
        if(Phone_Root_Val != -1) return Phone_Root_Val == 0 ? false : true;
        Phone_Root_Val = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).getInt(Phone_Root, -1);

        if(Phone_Root_Val != -1) return Phone_Root_Val == 0 ? false : true;

        Phone_Root_Val = PhoneProperty.hasRootPermission() ? 1 : 0;
        Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putInt(Phone_Root, Phone_Root_Val)
                .commit();
        return Phone_Root_Val == 1;
    }

    /***
     * if first install App
     * 
     * @param key
     *            key
     * @return -1: first install<br>
     *         others: install time
     */
    public static long getInstallAT(String key) {
        // Works for any key, returning -1 when the key is absent.
        return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).getLong(key, -1);
    }

    /***
     * report data once only when wifi is connected
     * 
     * @return true : only wifi
     */
    public static boolean reportOnlyWifi() {
        return Report_Wifi_Val;
    }

    /***
     * startup report upload delay<br>
     * 
     * @return true: ok
     */
    public static boolean ensureStartupUploadDelay() {
        return Startup_SendDelay_Millis > 0;
    }

    /***
     * it is time to upload startup report
     * 
     * @return true: yes it is
     */
    public static boolean startupUploadDelayTimerTimeout() {
        // Example: delay 30000 ms and timer started at 1000. At now 20000 the gap of 19000 is
        // under the delay, so false; at now 32000 the gap of 31000 reaches it, so true. A clock
        // that moved back to or before the start also yields true.
        if(!startupUploadDelayTimerValid()) return false;
        long now = System.currentTimeMillis();
        if(now <= Startup_Delay_Start_Millis) { return true; }
        return !(now - Startup_Delay_Start_Millis < Startup_SendDelay_Millis);
    }

    public static boolean setStartupUploadDelay(long sec) {
        boolean result = true;
        // Seconds become milliseconds, so 5 gives 5000. A negative input falls back to the default
        // 0, which turns the delay off, because ensureStartupUploadDelay and
        // startupUploadDelayTimerValid both need a positive value.
        Startup_SendDelay_Millis = sec * 1000;

        if(Startup_SendDelay_Millis < 0) Startup_SendDelay_Millis = STARTUP_SENDDELAY_MILLIS_DEFAULT;

        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putLong(SEND_DELAY_MILLIS, Startup_SendDelay_Millis).commit();

        return result;
    }

    public static boolean activeStartupUploadDelayTimer(){
        // Starting stamps the current time, while cancelling stores -1 so
        // startupUploadDelayTimerValid turns false.
        return setStartupUploadDelayMilis(System.currentTimeMillis());
    }
    
    public static boolean cancelStartupUploadDelayTimer(){
        return setStartupUploadDelayMilis(INVALID_STARTUP_MILLIS);
    }

    public static boolean setStartupUploadDelayMilis(long millis) {
        boolean result = true;
        Startup_Delay_Start_Millis = millis;

        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putLong(STARTUP_MILLIS, Startup_Delay_Start_Millis).commit();

        return result;
    }
    /***
     * reset upload policy
     * 
     * @param policy
     *            0 : startup upload report<br>
     *            1 : interval upload report
     */
    public static boolean setUploadPolicy(int policy) {
        boolean result = true;
        // Any value other than 0 or 1, such as 7, also clears the startup delay and timer and is
        // stored as 0, the startup policy.
        if(policy != 0 && policy != 1) {
            setStartupUploadDelay(0);
            cancelStartupUploadDelayTimer();
            policy = 0;
        }

        Upload_Policy_Val = policy;
        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putInt(UPLOAD_POLICY, Upload_Policy_Val).commit();

        return result;
    }

    public static boolean startupUploadDelayTimerValid() {
        return (Startup_SendDelay_Millis > 0 && Startup_Delay_Start_Millis != INVALID_STARTUP_MILLIS);
    }

    /***
     * reset upload interval
     * 
     * @param minute
     *            unit minute
     * @return true: ok
     */
    public static boolean setUploadInterval(int minute) {
        boolean result = true;

        // MINIUTE_MILLIS is a long, so the product is computed in long arithmetic; 30 minutes
        // gives 1,800,000 ms.
        Upload_Interval_Val = minute * MINIUTE_MILLIS;
        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putLong(UPLOAD_INTERVAL, Upload_Interval_Val).commit();

        return result;
    }

    public static boolean setLastUploadTick() {
        Upload_Last_Tick_Val = System.currentTimeMillis();
        return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putLong(UPLOAD_LAST_TICK, Upload_Last_Tick_Val).commit();
    }

    public static boolean offLastUploadTimeout() {
        long now = System.currentTimeMillis();

        // Uses the in-memory tick. Example: an interval of 86,400,000 ms and a tick from 25 hours
        // ago gives a gap of 90,000,000, so true. After a reset the tick is 0, so the first check
        // is true.
        if(now - Upload_Last_Tick_Val > Upload_Interval_Val) return true;

        return false;
    }

    public static boolean setLong(String key, long value) {
        return Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit().putLong(key, value).commit();
    }

    public static boolean setRevision(int revision) {
        boolean result = true;
        Revision_Val = revision;
        LogUtil.loge("9Analytics", "????????\u6c7e??" + Revision_Val);

        SharedPreferences.Editor edit = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit();

        // Saving the current app version with the revision marks the stored config as matching
        // this build, so the next verifyConfig loads it instead of resetting.
        edit.putString("config_ver", PhoneProperty.getAppVersion());
        edit.putInt(Revision, Revision_Val);

        result = edit.commit();

        return result;
    }

    public static boolean setReportOnlyWifi(boolean only) {
        boolean result = true;

        Report_Wifi_Val = only;
        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putBoolean(Report_Wifi, Report_Wifi_Val).commit();

        return result;
    }

    /***
     * whether report data
     * 
     * @return true : send
     */
    public static boolean switchSession() {
        // Bit 2 gates sessions. A switch of 5 (bits 1 and 4) turns events and exceptions on and
        // sessions off.
        return (Report_Switch_Val & 2) != 0;
    }

    /**
     * whether report data
     * 
     * @return true: in
     */
    public static boolean switchEvent() {
        boolean isOpen = (Report_Switch_Val & 1) != 0;
        LogUtil.loge("9Analytics", "Report_Switch_Val is " + Report_Switch_Val + " is Open " + isOpen);
        return (Report_Switch_Val & 1) != 0;
    }

    /**
     * whether report data
     * 
     * @return true : send
     */
    public static boolean swtichException() {
        LogUtil.loge("9Analytics", "Report_Switch_Val is " + Report_Switch_Val);
        // Bit 4 gates exception reports.
        return (Report_Switch_Val & 4) != 0;
    }

    /***
     * whether report data
     * 
     * @param strategy
     *            bit 1: event <br>
     *            bit 2: session <br>
     *            bit 4: exception
     * @return true : send
     */
    public static boolean setReportSwitch(int strategy) {
        boolean result = true;

        // The whole mask is replaced, not merged with earlier bits.
        Report_Switch_Val = strategy;

        result = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE).edit()
                .putInt(Report_Switch, Report_Switch_Val).commit();

        return result;
    }

    /***
     * set report platform
     * 
     * @param type
     *            platform type
     * @return true
     */
    public static boolean setPlatformType(int type) {
        Platform_Type = type;
        return true;
    }

    /***
     * verify config.preference<br>
     * callback when startup.
     */
    public static void verifyConfig() {
        SharedPreferences sp = Constant.appContext.getSharedPreferences(FILE_CONFIG, MODE);
        String pkgVer = PhoneProperty.getAppVersion();
        String confVer = sp.getString("config_ver", null);
        // Versions must match exactly. A missing config_ver (null) counts as a change, so a config
        // without a stored version takes the reset branch.
        if(!pkgVer.equals(confVer)) {
            LogUtil.loge("9Analytics", "?????\u6c7e?????????\u6c7e????? ????\u6c7e??" + pkgVer + "????\u6c7e" + confVer);
            // app version changed: reset config to defaults
            Revision_Val = 0;
            Upload_Policy_Val = 0;
            Upload_Interval_Val = DAY_MILLIS;
            Upload_Last_Tick_Val = 0;
            // A reset sets the switch to 0xFFFF, turning every report on, like the value used when
            // the key is missing in the other branch. Only the startup delay and the timer are
            // persisted here; the other fields change in memory only.
            Report_Switch_Val = 0xFFFF;
            Report_Wifi_Val = false;
            Platform_Type = PLATFORM_UNDEFINED;
            setStartupUploadDelay(STARTUP_SENDDELAY_MILLIS_DEFAULT);
            cancelStartupUploadDelayTimer();
        } else {
            LogUtil.loge("9Analytics", "?????\u6c7e?????????\u6c7e??? ????\u6c7e??" + pkgVer + "????\u6c7e" + confVer);
            // Each key falls back to the same value the reset branch would assign.
            Revision_Val = sp.getInt(Revision, 0);
            Upload_Policy_Val = sp.getInt(UPLOAD_POLICY, 0);
            Upload_Interval_Val = sp.getLong(UPLOAD_INTERVAL, DAY_MILLIS);
            Upload_Last_Tick_Val = sp.getLong(UPLOAD_LAST_TICK, 0);
            Report_Switch_Val = sp.getInt(Report_Switch, 0xFFFF);
            Report_Wifi_Val = sp.getBoolean(Report_Wifi, false);
            Platform_Type = PLATFORM_UNDEFINED;

            // The timer start and delay are restored too, so a timer that was running keeps
            // counting from its stored start across restarts.
            Startup_Delay_Start_Millis = sp.getLong(STARTUP_MILLIS, INVALID_STARTUP_MILLIS);
            Startup_SendDelay_Millis = sp.getLong(SEND_DELAY_MILLIS, STARTUP_SENDDELAY_MILLIS_DEFAULT);
        }
    }
}
