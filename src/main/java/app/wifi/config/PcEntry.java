/*
 * Keeps a local greenDAO table of Wi-Fi points keyed in practice by SSID, and answers which stored
 * points are worth trying. One instance is built lazily over the "wifiPassword-db" database, and
 * its session and DAO are shared by every method. Scan data flows in through saveAccessPoints,
 * upsertPoint and markOutOfRange, which refresh rssi and strength or set rssi to Integer.MAX_VALUE
 * when a point leaves range. Passwords flow in through applyPasswords. The query methods then
 * filter on strength, forget flag, security and stored credentials, and order by pwdLevel and
 * rssi. Most reads and writes lock on PcEntry.class.
 */
package app.wifi.config;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.DaoMaster;
import com.evtatra.wifi.dao.DaoSession;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.dao.WifiPointDao;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PcEntry {

    /**
     * Tag string for this component; the shown code never reads it.
     */
    public static final String logTag = "WifiDBService";
    /**
     * Marker stored in both password columns when no password is known; the queries treat a column
     * equal to it as "no password".
     */
    public static String defalutPassword = "";
    public static int retryCount = 3;
    /**
     * Lower and upper rssi bounds of the linear strength scale used by rssiToStrength; anything at
     * or below MIN_RSSI maps to 0 and anything at or above STRONG_RSSI maps to 1.
     */
    public static final int MIN_RSSI = -100;
    public static final int STRONG_RSSI = -55;
    /**
     * Used by getStalePoints to turn an age in milliseconds into whole hours.
     */
    public static final int ONE_HOUR_IN_MILLS = 1000 * 60 * 60;
    /**
     * Minimum strength for a point to be recommended; with the two-decimal rounding in
     * rssiToStrength, -86 dBm gives 0.31 and passes, while -87 dBm gives 0.29 and fails.
     */
    public static final double STRENGTH_THRESH = 0.3;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PcEntry pcEntry;
    /**
     * Static, so every instance and caller shares the same master and session; each construction
     * replaces them.
     */
    public static DaoMaster sDevMaster;
    public static DaoSession sDaoSession;
    public WifiPointDao mWifiPointDao;
    /**
     * Keeps only rows whose rssi is not Integer.MAX_VALUE, the value markOutOfRange writes for
     * points missing from the latest scan, so every query using it sees in-range points only.
     */
    public WhereCondition rssiEqInvalid = WifiPointDao.Properties.Rssi.notEq(Integer.MAX_VALUE);

    /**
     * Opens or creates the database through DevOpenHelper and derives the session and WifiPoint
     * DAO from it; the static fields are written here.
     */
    public PcEntry(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                "wifiPassword-db", null);
        sDevMaster = new DaoMaster(helper.getWritableDatabase());
        sDaoSession = sDevMaster.newSession();
        mWifiPointDao = sDaoSession.getWifiPointDao();
    }

    /**
     * Lazily creates the single instance with double-checked locking, passing the application
     * context so no Activity context is held for the life of the process.
     */
    public static PcEntry getInstance(Context context) {
        if (pcEntry == null) {
            synchronized (PcEntry.class) {
                if (pcEntry == null) {
                    pcEntry = new PcEntry(context.getApplicationContext());
                }
            }
        }
        return pcEntry;
    }

    /**
     * Static bridges to private instance helpers, used by the anonymous transaction Runnables
     * below through PcEntry.this.
     */
    public static double toStrength(PcEntry pcEntry, int rssi) {
        return pcEntry.rssiToStrength(rssi);
    }

    public static WifiPoint toWifiPoint(PcEntry pcEntry, AccessPoint al) {
        return pcEntry.newWifiPoint(al);
    }

    public static WifiPointDao getWifiPointDao(PcEntry pcEntry) {
        return pcEntry.mWifiPointDao;
    }

    public DaoSession getDaoSession() {
        return sDaoSession;
    }

    public DaoMaster getDaoMaster() {
        return sDevMaster;
    }

    /**
     * Reports whether at least one point would be returned by queryPoints with the same arguments.
     * It applies the same filter but runs a COUNT instead of loading rows.
     */
    public boolean hasUsablePoint(Set<String> excludeSsb, boolean hasQAlternative) {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            // With hasQAlternative, the SSIDs "CMCC-WEB" and "ChinaNet" qualify whatever their
            // security or credentials. Any other SSID must be secured and have a major password, a
            // minor password or a network id other than -1. The remaining conditions are ANDed in
            // both branches.
            if (hasQAlternative) {
                builder.where(rssiEqInvalid, WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(excludeSsb),
                        builder.or(
                                WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                builder.and(WifiPointDao.Properties.Security.notEq(0),
                                        builder.or(
                                                WifiPointDao.Properties.PasswordMajor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.PasswordMinor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));

            } else {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(excludeSsb),
                        builder.or(
                                WifiPointDao.Properties.PasswordMajor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.PasswordMinor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }
            return builder.count() > 0;
        }
    }

    /**
     * Same filter as queryPoints without SSID exclusion. Rows come back ordered by pwdLevel
     * descending, then rssi descending, so index 0 is the best candidate.
     */
    public List<WifiPoint> queryRecommendedPoints(boolean q_alternative) {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            if (q_alternative) {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        builder.or(
                                WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                builder.and(WifiPointDao.Properties.Security.notEq(0),
                                        builder.or(
                                                WifiPointDao.Properties.PasswordMajor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.PasswordMinor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.Networkid
                                                        .notEq(-1)))));
            } else {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        builder.or(
                                WifiPointDao.Properties.PasswordMajor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.PasswordMinor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }
            builder.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * firstPoint, firstPointOf and firstPointBySsid each return element 0 of the matching ordered
     * query, or null when it is empty.
     */
    public WifiPoint firstPoint(Set<String> excludes, boolean hasQAlternative) {
        List<WifiPoint> infos = queryPoints(excludes, hasQAlternative);
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    public WifiPoint firstPointOf(boolean q_alternative) {
        List<WifiPoint> infos = queryRecommendedPoints(q_alternative);
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    public WifiPoint firstPointBySsid(String ssid, boolean q_alternative) {
        List<WifiPoint> infos = queryPointsExcludingSsid(ssid, q_alternative);
        if (infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * Like queryPoints but excludes a single SSID through notEq instead of a set.
     */
    public List<WifiPoint> queryPointsExcludingSsid(String ssid, boolean q_alternative) {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            if (q_alternative) {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notEq(ssid),
                        builder.or(
                                WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                builder.and(WifiPointDao.Properties.Security.notEq(0),
                                        builder.or(
                                                WifiPointDao.Properties.PasswordMajor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.PasswordMinor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notEq(ssid),
                        builder.or(
                                WifiPointDao.Properties.PasswordMajor.notEq(defalutPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(defalutPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }
            builder.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return builder.list();

        }
    }

    /**
     * greenDAO's unique() returns null when nothing matches and throws when more than one row
     * matches, so these lookups rely on the column being unique in the table.
     */
    public WifiPoint getPointByBssid(String bssid) {
        synchronized (PcEntry.class) {
            return mWifiPointDao.queryBuilder().where(WifiPointDao.Properties.Bssid.eq(bssid))
                    .unique();
        }
    }

    public WifiPoint getPointBySsid(String ssid) {
        synchronized (PcEntry.class) {
            return mWifiPointDao.queryBuilder().where(WifiPointDao.Properties.Ssid.eq(ssid))
                    .unique();
        }
    }

    /**
     * Returns candidate points, excluding any SSID in excludes, filtered as in hasUsablePoint. The
     * ordering puts higher pwdLevel first and breaks ties with stronger rssi. For example,
     * pwdLevel 2 at -80 dBm precedes pwdLevel 1 at -50 dBm.
     */
    public List<WifiPoint> queryPoints(Set<String> excludes, boolean hasQAlternative) {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            if (hasQAlternative) {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(excludes),
                        builder.or(
                                WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                builder.and(WifiPointDao.Properties.Security.notEq(0),
                                        builder.or(
                                                WifiPointDao.Properties.PasswordMajor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.PasswordMinor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(excludes),
                        builder.or(
                                WifiPointDao.Properties.PasswordMajor.notEq(defalutPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(defalutPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }
            builder.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * A varargs array is non-null even when the call passes no values, so strengthCriterion is
     * STRENGTH_THRESH unless null is passed explicitly, in which case it is 0.
     */
    public long countPoints(boolean hasQAlternative, double... minStrength) {
        double strengthCriterion = minStrength != null ? STRENGTH_THRESH : 0;
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            if (hasQAlternative) {
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Strength.ge(strengthCriterion),
                        WifiPointDao.Properties.Forget.notEq(true),
                        builder.or(
                                WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                builder.and(WifiPointDao.Properties.Security.notEq(0),
                                        builder.or(
                                                WifiPointDao.Properties.PasswordMajor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.PasswordMinor
                                                        .notEq(defalutPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                // This branch filters on STRENGTH_THRESH directly, so strengthCriterion affects
                // only the hasQAlternative branch.
                builder.where(rssiEqInvalid,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(STRENGTH_THRESH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        builder.or(
                                WifiPointDao.Properties.PasswordMajor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.PasswordMinor
                                        .notEq(defalutPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }
            return builder.count();
        }
    }

    /**
     * Writes the caller's entity back as is, without taking the class lock.
     */
    public void updatePoint(WifiPoint info) {
        mWifiPointDao.update(info);
    }

    /**
     * Sets the same pwdLevel on the "ChinaNet" and "CMCC-WEB" rows, if present, which moves them
     * in every pwdLevel-ordered query.
     */
    public void updatePwdLevel(int pwdLevel) {
        synchronized (PcEntry.class) {
            WifiPoint info = mWifiPointDao.queryBuilder().where(WifiPointDao.Properties.Ssid.eq("ChinaNet")).unique();
            if (info != null) {
                info.setPwdLevel(pwdLevel);
                mWifiPointDao.update(info);
            }
            info = mWifiPointDao.queryBuilder().where(WifiPointDao.Properties.Ssid.eq("CMCC-WEB")).unique();
            if (info != null) {
                info.setPwdLevel(pwdLevel);
                mWifiPointDao.update(info);
            }
        }
    }

    /**
     * In-range secured points whose two password columns both still hold the default; unlike the
     * recommendation queries it does not check forget or network id.
     */
    public List<WifiPoint> getNoPasswordPoints() {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            builder.where(WifiPointDao.Properties.PasswordMajor.eq(defalutPassword),
                    WifiPointDao.Properties.PasswordMinor.eq(defalutPassword),
                    rssiEqInvalid, WifiPointDao.Properties.Security.notEq(0));
            return builder.list();
        }
    }

    /**
     * A point is stale once at least one whole hour has passed since its datetime. Integer
     * division means 59 minutes gives 0 hours, so the point is kept out. New rows carry datetime
     * 0, so they are stale until applyPasswords stamps them.
     */
    public List<WifiPoint> getStalePoints() {
        List<WifiPoint> infoList = getNoPasswordPoints();
        List<WifiPoint> res = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (WifiPoint wifiPoint : infoList) {
            long long_datetime = wifiPoint.getDatetime();
            long period = now - long_datetime;
            long in_hours = period / ONE_HOUR_IN_MILLS;
            if (in_hours > 0) {
                res.add(wifiPoint);
            }
        }
        return res;
    }

    /**
     * Usable in-range points that are not forgotten: open networks plus secured ones with any
     * stored password or a network id, ordered like the recommendation queries.
     */
    public List<WifiPoint> getPasswordedPoints() {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            builder.where(rssiEqInvalid, WifiPointDao.Properties.Forget.notEq(true),
                    builder.or(WifiPointDao.Properties.Security.eq(0),
                            WifiPointDao.Properties.PasswordMajor.notEq(defalutPassword),
                            WifiPointDao.Properties.PasswordMinor.notEq(defalutPassword),
                            WifiPointDao.Properties.Networkid.notEq(-1)));
            builder.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * In-range open networks, strongest first.
     */
    public List<WifiPoint> getOpenPoints() {
        synchronized (WifiService.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            builder.where(rssiEqInvalid, WifiPointDao.Properties.Security.eq(0));
            builder.orderDesc(WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * In-range secured points with no stored password and a network id of -1, strongest first.
     * Forget is not checked here.
     */
    public List<WifiPoint> getNoPasswordSecuredPoints() {
        synchronized (WifiService.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            builder.where(rssiEqInvalid,
                    WifiPointDao.Properties.Security.notEq(0),
                    WifiPointDao.Properties.PasswordMajor.eq(defalutPassword),
                    WifiPointDao.Properties.PasswordMinor.eq(defalutPassword),
                    WifiPointDao.Properties.Networkid.eq(-1));
            builder.orderDesc(WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * Same as getPasswordedPoints but restricted to secured networks.
     */
    public List<WifiPoint> getSecuredPasswordedPoints() {
        synchronized (PcEntry.class) {
            QueryBuilder<WifiPoint> builder = mWifiPointDao.queryBuilder();
            builder.where(rssiEqInvalid,
                    WifiPointDao.Properties.Security.notEq(0),
                    WifiPointDao.Properties.Forget.notEq(true),
                    builder.or(WifiPointDao.Properties.PasswordMajor.notEq(defalutPassword),
                            WifiPointDao.Properties.PasswordMinor.notEq(defalutPassword),
                            WifiPointDao.Properties.Networkid.notEq(-1)));
            builder.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return builder.list();
        }
    }

    /**
     * Merges a scan into the table inside one transaction, matching rows by SSID. A match with a
     * different non-empty BSSID is deleted and re-inserted through newWifiPoint, which drops its
     * stored passwords and pwdLevel. Otherwise only rssi, strength and network id are refreshed
     * and the passwords are kept. A new SSID is inserted fresh.
     */
    public void saveAccessPoints(final List<AccessPoint> list) {
        synchronized (PcEntry.class) {
            sDaoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (AccessPoint apinfo : list) {
                        WifiPoint info = getWifiPointDao(PcEntry.this).queryBuilder()
                                .where(WifiPointDao.Properties.Ssid.eq(apinfo.ssid)).unique();
                        if (info != null) {
                            // Setting forget to false brings a forgotten point back into the
                            // recommendation queries once it is seen again.
                            info.setForget(false);
                            // a changed BSSID replaces the stored point
                            if (!TextUtils.isEmpty(apinfo.bssid) && !apinfo.bssid.equals(info.getBssid())) {
                                getWifiPointDao(PcEntry.this).delete(info);
                                WifiPoint newPoint = toWifiPoint(PcEntry.this, apinfo);
                                getWifiPointDao(PcEntry.this).insert(newPoint);
                            } else {
                                info.setRssi(apinfo.rssi);
                                info.setStrength(PcEntry.this.rssiToStrength(apinfo.rssi));
                                info.setNetworkid(apinfo.networkId);
                                getWifiPointDao(PcEntry.this).update(info);
                            }
                        } else {
                            WifiPoint newPoint = PcEntry.toWifiPoint(PcEntry.this, apinfo);
                            getWifiPointDao(PcEntry.this).insert(newPoint);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a row for a point with no known password: both password columns hold the default,
     * datetime is 0 so getStalePoints reports it, pwdLevel is 0 and forget is false.
     */
    private WifiPoint newWifiPoint(AccessPoint apinfo) {
        WifiPoint info = new WifiPoint();
        info.setSsid(apinfo.ssid);
        info.setBssid(apinfo.bssid);
        info.setNetworkid(apinfo.networkId);
        info.setRssi(apinfo.rssi);
        info.setSecurity(apinfo.getSecurity());
        info.setPasswordMajor(defalutPassword);
        info.setPasswordMinor(defalutPassword);
        info.setDatetime(0L);
        info.setStrength(rssiToStrength(apinfo.rssi));
        info.setPwdLevel(0);
        info.setForget(false);
        return info;
    }

    /**
     * Maps rssi to a strength in [0, 1] rounded to two decimals. Integer.MAX_VALUE and values at
     * or below -100 give 0, and values of -55 or more give 1. For -70: 30 / 45 = 0.6667, formatted
     * as "0.67", parsed to 0.67.
     */
    private double rssiToStrength(int rssi) {
        double strength = 0;
        if (rssi != Integer.MAX_VALUE && rssi > MIN_RSSI) {
            if (rssi >= STRONG_RSSI) {
                strength = 1.0;
            } else {
                // 从-100到-55线性映射为0到1.
                // 所有信号质量的权重在0-1之间
                double p = (rssi - MIN_RSSI) / (double) (STRONG_RSSI - MIN_RSSI);
                // Locale.US keeps a dot as the decimal separator, so the formatted text can be
                // read back by Double.parseDouble.
                String s = String.format(Locale.US, "%.2f", p);
                if (TextUtils.isEmpty(s)) {
                    strength = 0.0;
                } else {
                    try {
                        strength = Double.parseDouble(s);
                    } catch (NumberFormatException e) {
                        strength = 0.0;
                    }
                }
            }
        }
        return strength;
    }

    /**
     * Marks every stored point whose SSID is absent from the scan as out of range. It sets rssi to
     * Integer.MAX_VALUE, and strength to 0 because rssiToStrength maps that value to 0. The scan
     * list is copied first so the transaction does not depend on the caller's list.
     */
    public void markOutOfRange(List<ScanResult> scanResults) {
        if (scanResults == null)
            return;
        final List<ScanResult> resultList = new ArrayList<>();
        resultList.addAll(scanResults);
        synchronized (PcEntry.class) {
            sDaoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    List<WifiPoint> list = getWifiPointDao(PcEntry.this).loadAll();
                    for (WifiPoint wifiPoint : list) {
                        boolean flag = false;
                        for (ScanResult result : resultList) {
                            if (wifiPoint.getSsid().equals(result.SSID)) {
                                flag = true;
                                break;
                            }
                        }
                        // Rows already marked are skipped, so repeated scans do not rewrite them.
                        if (!flag && wifiPoint.getRssi() != Integer.MAX_VALUE) {
                            wifiPoint.setRssi(Integer.MAX_VALUE);
                            wifiPoint.setStrength(rssiToStrength(Integer.MAX_VALUE));
                            getWifiPointDao(PcEntry.this).update(wifiPoint);
                        }
                    }
                }
            });
        }

    }

    /**
     * Stamps the same time on every given point in memory, then writes them all in one updateInTx
     * transaction.
     */
    public void updateDatetime(List<WifiPoint> wifiPointList, long time) {
        for (WifiPoint wifiPoint : wifiPointList) {
            wifiPoint.setDatetime(time);
        }
        synchronized (this) {
            mWifiPointDao.updateInTx(wifiPointList);
        }
    }

    /**
     * Refreshes only rssi and strength on an existing SSID. Unlike saveAccessPoints, it leaves
     * BSSID, network id and forget unchanged.
     */
    public void upsertPoint(AccessPoint apinfo) {
        synchronized (PcEntry.class) {
            WifiPoint wifiPoint = mWifiPointDao.queryBuilder()
                    .where(WifiPointDao.Properties.Ssid.eq(apinfo.ssid)).unique();
            if (wifiPoint != null) {
                wifiPoint.setRssi(apinfo.rssi);
                wifiPoint.setStrength(rssiToStrength(apinfo.rssi));
                mWifiPointDao.update(wifiPoint);
            } else {
                // Unlike newWifiPoint, pwdLevel and forget are not set on this new row.
                wifiPoint = new WifiPoint();
                wifiPoint.setPasswordMajor(defalutPassword);
                wifiPoint.setPasswordMinor(defalutPassword);
                wifiPoint.setDatetime(0L);
                wifiPoint.setSsid(apinfo.ssid);
                wifiPoint.setBssid(apinfo.bssid);
                wifiPoint.setNetworkid(apinfo.networkId);
                wifiPoint.setRssi(apinfo.rssi);
                wifiPoint.setSecurity(apinfo.getSecurity());
                wifiPoint.setStrength(rssiToStrength(apinfo.rssi));
                mWifiPointDao.insert(wifiPoint);
            }
        }
    }

    /**
     * Applies server results to local points in one transaction. A point matches an entry only
     * when both SSID and BSSID are equal. It then gets the encoded main password, the first
     * alternative as the minor password if any, and the entry's pwdLevel. If several entries
     * match, the last one wins.
     */
    public void applyPasswords(List<WifiPoint> wifiInfoList, List<WifiApBean.SuccEntity> succEntities) {
        synchronized (PcEntry.class) {
            sDaoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (WifiPoint wifiPoint : wifiInfoList) {
                        boolean mark = false;
                        for (WifiApBean.SuccEntity that : succEntities) {
                            if (wifiPoint.getSsid().equals(that.getSsid())) {
                                if (wifiPoint.getBssid().equals(that.getBssid())) {
                                    wifiPoint.setPasswordMajor(WifiUtil.encodePassword(that.getPwd()));
                                    List<String> alternatives = that.getAdditpwds();
                                    if (alternatives != null && alternatives.size() > 0) {
                                        String minor = alternatives.get(0);
                                        wifiPoint.setPasswordMinor(WifiUtil.encodePassword(minor));
                                    }
                                    wifiPoint.setPwdLevel(that.getPwdLevel());
                                    getWifiPointDao(PcEntry.this).update(wifiPoint);
                                    mark = true;
                                }
                            }
                        }
                        // A point with no match gets its datetime set to now, which keeps it out
                        // of getStalePoints for the next hour.
                        if (!mark) {
                            wifiPoint.setDatetime(System.currentTimeMillis());
                            getWifiPointDao(PcEntry.this).update(wifiPoint);
                        }
                    }
                }
            });
        }
    }


}
