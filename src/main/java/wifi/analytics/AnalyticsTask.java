package wifi.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.evtatra.wifi.dao.WifiAnalysis;
import com.evtatra.wifi.utils.WifiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runnable that either stores one analytics event or clears the stored ones, depending on action.
 * action starts at 0, which is ACTION_TRACK, so a task whose action is never set records an event.
 */
public class AnalyticsTask implements Runnable {
    public String eventId;
    public int action;
    /**
     * getInstance is called when the task is constructed, so creating a task opens the database.
     */
    public AnalysisDbManager db = AnalysisDbManager.getInstance();

    public static final int ACTION_TRACK = 0;
    public static final int ACTION_UPLOAD = 1;

    private void recordEvent(String eventId) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = format.format(date);
        WifiAnalysis analysis = new WifiAnalysis();
        analysis.setEventid(eventId);
        analysis.setImei(WifiUtil.getInstance().getIMEI());
        analysis.setSystemVersion(Build.VERSION.SDK_INT);
        analysis.setVer(WifiUtil.getVersion());
        analysis.setDatetime(dateString);
        // timeMillis is what analysisToJson later subtracts from the current time. datetime is
        // only a formatted string.
        analysis.setTimeMillis(System.currentTimeMillis());
        analysis.setAppkey(WifiUtil.getWifiAppKey());
        db.insertAnalysis(analysis);
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run() {
        // Any action other than the two constants does nothing.
        switch (action) {
            case ACTION_TRACK:
                // Tracking needs a non-empty id. Without one this task ends and nothing is stored.
                if (TextUtils.isEmpty(eventId))
                    return;
                recordEvent(eventId);
                break;
            case ACTION_UPLOAD:
                flush();
                break;
        }
    }

    public void setAction(final int action) {
        this.action = action;
    }

    /**
     * Deletes every stored record. Nothing is sent from here.
     */
    private void flush() {
        db.clearAll();
    }
}
