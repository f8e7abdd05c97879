/*
 * Lists files on external storage that MediaStore knows, newest modified first, keeping those
 * whose MIME type contains a category prefix picked by an int code. getFilesByType is static and
 * needs no instance. It builds a LIKE selection, reads only the DATA column and wraps each
 * non-null path in a File.
 */
package com.zalrelor.android.netdisk.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalrelor.android.common.log.AppLogger;

import java.io.File;
import java.util.ArrayList;

public final class MediaFileQuery {
    private static MediaFileQuery instance = new MediaFileQuery();
    static {
        String[] flags = {"0", "1"};
        FLAGS = flags;
    }

    private MediaFileQuery() {
    }

    public static MediaFileQuery getInstance() {
        return instance;
    }

    public static final String[] FLAGS;

    public static ArrayList<File> getFilesByType(Context context, int type) {
        Cursor cursor = null;
        ArrayList list = new ArrayList();
        StringBuilder mimeType = new StringBuilder();
        // Code 1 gives image/, 2 audio/, 3 video/, 4 text/ and 5 application/. Any other code
        // leaves the prefix empty, so the pattern becomes '%%' and every row with a non-null MIME
        // type and positive size matches.
        if(type == 1){
            mimeType.append("image/");
        }else if(type == 4){
            mimeType.append("text/");
        }else if(type == 2){
            mimeType.append("audio/");
        }else if(type == 3){
            mimeType.append("video/");
        }else if(type == 5){
            mimeType.append("application/");
        }
        String[] mCursorCols = new String[] {MediaStore.Files.FileColumns.DATA};
        try{
            try{
                // For type 3 the selection matches MIME types containing video/ with size above 0,
                // so zero-size entries are excluded.
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), mCursorCols,
                        MediaStore.MediaColumns.MIME_TYPE+" like '%"+mimeType.toString()+"%' and "+MediaStore.MediaColumns.SIZE+" > 0 ", null,
                        MediaStore.MediaColumns.DATE_MODIFIED + " desc ");
                // A query or read failure is logged and the files gathered so far are returned, so
                // the result is never null, only possibly empty.
                if (cursor != null && cursor.moveToFirst()) {
                    int filePathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    do {
                        String filePath = cursor.getString(filePathIndex);
                        if (filePath != null) {
                            File file = new File(filePath);
                            list.add(file);
                        }
                    } while (cursor.moveToNext());
                }
            }catch(Exception e){
                AppLogger.error("NetDiskDataManager", "getAllFileByType error is ", e);
            }
        }finally{
            if (cursor!=null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLogger.error("NetDiskDataManager", "getAllFileByType error is ", e);
                }
            }
        }
        return list;
    }
}
