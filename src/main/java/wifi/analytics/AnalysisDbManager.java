package wifi.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.dao.DaoMaster;
import com.evtatra.wifi.dao.DaoSession;
import com.evtatra.wifi.dao.WifiAnalysis;
import com.evtatra.wifi.dao.WifiAnalysisDao;

import java.util.List;

/**
 * Holds the DAO for analytics rows. Callers share one instance through getInstance.
 */
public class AnalysisDbManager {
    public static AnalysisDbManager instance;
    /**
     * These are static, so each constructor call replaces the master and session for every user of
     * the class.
     */
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;
    public WifiAnalysisDao analysisDao;

    public AnalysisDbManager(Context context) {
        // Changing the database name opens a new, empty database file.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wifiPassword-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        analysisDao = daoSession.getWifiAnalysisDao();
    }

    public static AnalysisDbManager getInstance() {
        if (instance == null) {
            instance = new AnalysisDbManager(WifiPassword.getContext());
        }
        return instance;
    }

    public void updateAnalysis(WifiAnalysis analysis) {
        analysisDao.update(analysis);
    }

    /**
     * Inserts and clearAll lock the same class object, so a delete-all cannot overlap an insert
     * from another executor thread.
     */
    public void insertAnalysis(final WifiAnalysis analysis) {
        synchronized (AnalysisDbManager.class) {
            analysisDao.insert(analysis);
        }
    }

    public void clearAll() {
        synchronized (AnalysisDbManager.class) {
            analysisDao.deleteAll();
        }
    }

    public List<WifiAnalysis> loadAnalyses() {
        return analysisDao.queryBuilder().list();
    }

    public void deleteAnalyses(List<WifiAnalysis> list) {
        analysisDao.deleteInTx(list);
    }
}
