package com.qihoo360.transfer.newphone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a device content provider (contacts, SMS, call log) in tests: every uri's first
 * path segment (or the authority when there is none) is a SQLite table whose columns are added as
 * the rows and queries name them; media keeps a table a kind (external/images, external/video ...).
 */
public class TableProvider extends ContentProvider {
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: ([\\w.]+)");
    private SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    public static String table(Uri uri) {
        String name = uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
        if ("media".equals(uri.getAuthority()) && uri.getPathSegments().size() > 1) {
            name = uri.getPathSegments().get(1);
        }
        return name.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private void ensureTable(String table) {
        if (tables.add(table)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
    }

    private void ensureColumn(String table, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean found = false;
        while (c.moveToNext()) {
            if (c.getString(1).equalsIgnoreCase(column)) {
                found = true;
            }
        }
        c.close();
        if (!found) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"");
        }
    }

    public synchronized int count(String table) {
        ensureTable(table);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("threadID".equals(uri.getLastPathSegment())) {
            // content://mms-sms/threadID?recipient=...: the thread of these recipients, made on demand
            String recipients = String.valueOf(uri.getQueryParameters("recipient"));
            ensureTable("threads");
            ensureColumn("threads", "recipient_ids");
            Cursor found = db.query("threads", new String[]{"_id"}, "recipient_ids=?", new String[]{recipients}, null, null, null);
            if (found.getCount() > 0) {
                return found;
            }
            found.close();
            ContentValues values = new ContentValues();
            values.put("recipient_ids", recipients);
            long id = db.insert("threads", null, values);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{id});
            return cursor;
        }
        String table = table(uri);
        ensureTable(table);
        if (projection != null) {
            for (String column : projection) {
                if (column.matches("\\w+")) {
                    ensureColumn(table, column);
                }
            }
        }
        for (int attempt = 0; attempt < 10; attempt++) {
            try {
                // Like the platform's providers, the selection is wrapped in parentheses (some callers close them to append a GROUP BY).
                Cursor cursor = db.query(table, projection, selection == null ? null : "(" + selection + ")", selectionArgs, null, null, sortOrder);
                cursor.getCount();
                return cursor;
            } catch (SQLiteException e) {
                Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
                if (!m.find()) {
                    return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
                }
                String column = m.group(1);
                ensureColumn(table, column.contains(".") ? column.substring(column.indexOf('.') + 1) : column);
            }
        }
        return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ensureTable(table);
        ContentValues copy = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            ensureColumn(table, entry.getKey());
            String key = "\"" + entry.getKey() + "\"";
            Object value = entry.getValue();
            if (value == null) {
                copy.putNull(key);
            } else if (value instanceof byte[]) {
                copy.put(key, (byte[]) value);
            } else if (value instanceof Boolean) {
                copy.put(key, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Number) {
                copy.put(key, ((Number) value).longValue());
            } else {
                copy.put(key, value.toString());
            }
        }
        long id = db.insert(table, "_id", copy);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        ensureTable(table);
        try {
            return db.delete(table, selection, selectionArgs);
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ensureTable(table);
        for (String key : values.keySet()) {
            ensureColumn(table, key);
        }
        try {
            return db.update(table, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
