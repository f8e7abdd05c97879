package com.ixnenor.s3.cfs.hostutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnenor.s3.cfs.common.CfsLogger;

/**
 * Keeps the upload hosts of each api/business pair for the current area in the hostname table,
 * with the host that worked last and when it was checked.
 * The hosts of an entry come from the setting "persist.cloud.host.<api>" (a comma list of
 * host[:port]), a JVM system property (-D) or else an Android system property; without it no entry
 * is made and getHostName finds none.
 */
public class SqlLiteUtil {
    static final String TABLE = "hostname";
    private static final String HOSTS_PROPERTY = "persist.cloud.host.";
    private static final String CHECK_URI = "check";

    private String area = "0";
    private String localDir;
    private String logFileName;
    private CfsLogger logger;

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (api TEXT, buss TEXT, area TEXT, owner TEXT,"
                + " uphost TEXT, uphosterr TEXT, upidx INTEGER, checktime INTEGER, checkuri TEXT, apn TEXT)");
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public void initLogInstance() {
        logger = CfsLogger.getInstance(SqlLiteUtil.class, localDir, logFileName);
    }

    public void initLogInstance(int level) {
        logger = CfsLogger.getInstance(SqlLiteUtil.class, localDir, logFileName, level);
    }

    public void initLogDefaultInstance() {
        logger = CfsLogger.getLOGInstance(SqlLiteUtil.class);
    }

    public void cleanDataBase(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
        debug("cleanDataBase");
    }

    public boolean initDataBase(SQLiteDatabase db, String owner) {
        try {
            createTable(db);
            return true;
        } catch (Exception e) {
            if (logger != null) {
                logger.error("initDataBase error, owner:" + owner, e);
            }
            return false;
        }
    }

    public HostNameBean getHostName(SQLiteDatabase db, String api, String buss) {
        Cursor c = db.query(TABLE, new String[]{"uphost", "uphosterr", "upidx", "checktime", "checkuri", "apn"},
                "api=? AND buss=? AND area=?", new String[]{emptyIfNull(api), emptyIfNull(buss), emptyIfNull(area)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] hosts = c.getString(0).split(",");
            String[] errs = c.getString(1).split(",");
            int[] uphosterr = new int[hosts.length];
            for (int i = 0; i < hosts.length && i < errs.length; i++) {
                try {
                    uphosterr[i] = Integer.parseInt(errs[i]);
                } catch (NumberFormatException e) {
                    uphosterr[i] = 0;
                }
            }
            int upidx = c.getInt(2);
            if (upidx < 0 || upidx >= hosts.length) {
                upidx = 0;
            }
            return new HostNameBean(hosts, uphosterr, upidx, c.getLong(3), c.getString(4), c.getString(5));
        } finally {
            c.close();
        }
    }

    public void insHostName(SQLiteDatabase db, String api, String buss, String owner) {
        String hosts = System.getProperty(HOSTS_PROPERTY + api, SettingsUtils.getSystemProperty(HOSTS_PROPERTY + api));
        if (hosts == null || hosts.trim().length() == 0) {
            debug("insHostName: no hosts for " + api + " (" + HOSTS_PROPERTY + api + ")");
            return;
        }
        String[] list = hosts.trim().split("\\s*,\\s*");
        ContentValues v = new ContentValues();
        v.put("api", emptyIfNull(api));
        v.put("buss", emptyIfNull(buss));
        v.put("area", emptyIfNull(area));
        v.put("owner", emptyIfNull(owner));
        v.put("uphost", join(list));
        v.put("uphosterr", join(new int[list.length]));
        v.put("upidx", 0);
        v.put("checktime", 0L);
        v.put("checkuri", CHECK_URI);
        v.put("apn", "");
        db.insert(TABLE, null, v);
    }

    /** Every host failed: the entry is made again from the host list, with no errors and unchecked. */
    public void uptHostName(SQLiteDatabase db, String api, String buss, String owner) {
        db.delete(TABLE, "api=? AND buss=? AND area=?", new String[]{emptyIfNull(api), emptyIfNull(buss), emptyIfNull(area)});
        insHostName(db, api, buss, owner);
    }

    /** Saves the working host, its check time and the error counts. */
    public void uptHostName(SQLiteDatabase db, String api, String buss, HostNameBean bean) {
        ContentValues v = new ContentValues();
        v.put("uphosterr", join(bean.getUphosterr()));
        v.put("upidx", bean.getUpidx());
        v.put("checktime", bean.getChecktime());
        v.put("apn", bean.getApn() == null ? "" : bean.getApn());
        db.update(TABLE, v, "api=? AND buss=? AND area=?", new String[]{emptyIfNull(api), emptyIfNull(buss), emptyIfNull(area)});
    }

    private void debug(String msg) {
        if (logger != null) {
            logger.debug(msg);
        }
    }

    private static String emptyIfNull(String v) {
        return v == null ? "" : v;
    }

    private static String join(String[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(a[i]);
        }
        return sb.toString();
    }

    private static String join(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(a[i]);
        }
        return sb.toString();
    }
}
