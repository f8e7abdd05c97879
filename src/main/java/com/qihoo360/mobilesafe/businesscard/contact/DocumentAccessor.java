/*
 * Finds user documents in the external MediaStore files table by file suffix and returns them as
 * DocumentItem objects. buildSelection turns documentSuffixes into a SQL filter that also excludes
 * hidden paths, app-private Android/data folders and empty files. getDocuments runs that filter,
 * drops duplicate, invalid and log-named paths, and reports progress through LoadStateTracker.
 */
package com.qihoo360.mobilesafe.businesscard.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.transfer.send.SdCardUtil;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.FileValidator;
import com.qihoo360.transfer.util.LoadStateTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class DocumentAccessor {
    /**
     * SD card root; when it is not null, its Android/data folder is excluded as well as the
     * primary storage one.
     */
    private static final String externalPath = SdCardUtil.getSdCardPath();
    private static final String externalStorageDir = Environment.getExternalStorageDirectory()
            .toString();

    public static HashSet documentTypes = new DocumentTypes();

    /**
     * Public and mutable, and read each time buildSelection runs, so changes affect later queries;
     * it must hold at least one suffix.
     */
    public static HashSet documentSuffixes = new DocumentSuffixes();

    /**
     * Builds one OR clause per suffix, then trims the trailing " OR ". With pdf and txt this gives
     * "( (_data like '%.pdf') OR (_data like '%.txt') ) and (_data NOT LIKE '%/.%' ) and ...".
     * Clause order follows HashSet iteration, not insertion.
     */
    private static String buildSelection() {
        StringBuilder selection = new StringBuilder();
        Iterator iterator = documentSuffixes.iterator();
        selection.append("( ");
        while (iterator.hasNext()) {
            String suffix = (String) iterator.next();
            selection.append("(_data like '%." + suffix + "')");
            selection.append(" OR ");
        }
        int last = selection.length();
        // Removes the four characters of the last " OR "; with an empty set the length is 2, so
        // the start index is negative and delete throws.
        selection.delete(last - 4, last);
        // '%/.%' drops any path with a segment that starts with a dot, which covers hidden files
        // and everything inside hidden folders.
        selection.append(" ) and (_data NOT LIKE '%/.%' )");
        selection.append(" and (_data NOT LIKE '" + externalStorageDir + "/Android/data/%' )");
        if (externalPath != null) {
            selection.append(" and (_data NOT LIKE '" + externalPath + "/Android/data/%' )");
        }
        selection.append(" and (_size > 0 )");
        return selection.toString();
    }

    /**
     * Returns an empty list unless external storage is mounted read-write. Once that check passes,
     * errors are logged, the items gathered so far are returned, and finishLoading runs in every
     * case.
     */
    public static ArrayList getDocuments(ContentResolver contentResolver) {
        ArrayList docList = new ArrayList();
        Uri uri = Uri.parse("content://media/external/file");

        Cursor cursor = null;
        String cardpathStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(cardpathStatus)) {
            try {
                cursor = contentResolver.query(uri, null, buildSelection(), null, null);
                if (cursor != null) {
                    LoadStateTracker.startLoading(TransferCategory.Document);
                    cursor.getCount();
                    while (cursor.moveToNext()) {
                        DocumentItem doc = DocumentItem.fromCursor(cursor);
                        if (!containsSamePath(docList, doc)) {
                            if (FileValidator.isValidFile(new File(doc.getPath()))) {
                                // Substring match on the lower-cased full path, so a folder such
                                // as /Logs/ or a name such as catalog.pdf is also excluded; it
                                // runs after the duplicate and validity checks.
                                if (doc.getPath().toLowerCase().contains("log")) {
                                    continue;
                                }
                                docList.add(doc);
                                LoadStateTracker.incrementCount(TransferCategory.Document);
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                com.qihoo360.transfer.android.common.log.Log.e("Document", " " + Log.getStackTraceString(ex));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                LoadStateTracker.finishLoading(TransferCategory.Document);
            }
        }
        return docList;
    }

    /**
     * Case-insensitive path match against every document so far; a null path on either side never
     * counts as a match.
     */
    private static boolean containsSamePath(ArrayList docList, DocumentItem doc) {
        for (DocumentItem item : (ArrayList<DocumentItem>) docList) {
            if (doc.getPath() != null && item.getPath() != null) {
                if (doc.getPath().equalsIgnoreCase(item.getPath()))
                    return true;
            }
        }
        return false;
    }


    /**
     * 文档的 MIME 类型
     */
    static final class DocumentTypes extends HashSet<String> {
        DocumentTypes() {
            add("application/msword");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            add("application/pdf");
            add("application/vnd.ms-powerpoint");
            add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
            add("text/plain");
            add("application/vnd.ms-excel");
            add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            add("application/epub+zip");
        }
    }

    /**
     * 按后缀查找文档
     */
    static final class DocumentSuffixes extends HashSet<String> {
        /**
         * buildSelection matches each entry as a trailing ".suffix" in the path, and SQLite's LIKE
         * ignores ASCII case by default, so .PDF matches pdf.
         */
        DocumentSuffixes() {
            add("doc");
            add("docx");
            add("pdf");
            add("ppt");
            add("pptx");
            add("txt");
            add("umd");
            add("xls");
            add("xlsx");
            add("epub");
        }
    }
}
