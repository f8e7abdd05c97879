/*
 * Closes SQLite statements and cursors without letting any exception escape, logging it only when
 * AppEnv.bAppdebug is set. Both overloads accept null and do nothing for it.
 */
package com.qihoo360.feichuan.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;

public class DBUtil {
    private static final String TAG = DBUtil.class.getSimpleName();

    public static void close(SQLiteStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e) {
                if (AppEnv.bAppdebug) {
                    Log.w(TAG, e.toString());
                }
            }
        }
    }

    public static void close(Cursor cursor) {
        try {
            // Skipping an already closed cursor lets callers close in a finally block after an
            // earlier close without extra checks.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            if (AppEnv.bAppdebug) {
                Log.d(TAG, e.toString());
            }
        }
    }
}
