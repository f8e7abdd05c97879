/*
 * Gathers static helpers used around transfers: null-safe emptiness checks, lenient integer
 * parsing, gzip compression of files, progress text from DataCenter's per-type BaseDataInfo, and
 * mapping a type string to a title resource or a save folder. It also persists data in two private
 * SharedPreferences files. The history file maps a time-string key to a Gson-serialized
 * HisRestoreInfo; addHistoryItem merges into the record under a key, and readHistoryList parses
 * and sorts every record. refreshAllPicDateTaken loads md5/date-taken pairs through loadPicJson
 * and applies each date to the stored images and videos whose md5 matches.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.activity.RestoreHistoryActivity;
import com.qihoo360.transfer.ui.activity.RestoreHistoryActivity.HisRestoreInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {
    /**
     * Preference file for restore history, holding one JSON string per time key.
     */
    private final static String REFS_HISTORY_LIST = "historylist.refs";
    /**
     * Preference file for the boolean flags updateTips and selfInstall.
     */
    private final static String REFS_TRANSFER_STATE_LIST = "transferState.refs";

    /**
     * Checks if a string is empty
     *
     * @param str the data that you want to checks
     * @return if the data is empty, return true, or return false.
     */
    public static boolean isEmpty(CharSequence str) {
        // The literal text "null" in any letter case also counts as empty, so "NULL" returns true,
        // while a single space returns false.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str.toString());
    }

    public static boolean isEmpty(List<?> datas) {
        return datas == null || datas.size() <= 0;
    }

    public static boolean isEmpty(Set<?> datas) {
        return datas == null || datas.size() <= 0;
    }

    /**
     * Returns 0 for null, empty or unparsable input, so a failure can't be told apart from a real
     * zero. Input is trimmed first, so " 42 " gives 42. "4x", or a value beyond Integer.MAX_VALUE,
     * throws inside and yields 0.
     */
    public static int str2Int(String numberStr) {
        int num = 0;
        try {
            if (!TextUtils.isEmpty(numberStr)) {
                num = Integer.parseInt(numberStr.trim());
            }
        } catch (Exception ne) {
        }

        return num;
    }

    /**
     * gzip 压缩文件，出错时返回 null
     */
    public static byte[] ZipFile(File srcFile) {
        // The whole compressed file is held in memory, so output size is bounded only by the heap.
        // If srcFile is not a regular file, nothing is written and the result is a gzip stream
        // with no content, not null.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        InputStream is = null;
        byte[] buffer = null;
        try {
            gzip = new GZIPOutputStream(outStream);
            if (srcFile.isFile()) {
                is = new BufferedInputStream(new FileInputStream(srcFile), 8 * 1024);
                buffer = new byte[4 * 1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    gzip.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                // Closing gzip writes the gzip trailer into outStream, so toByteArray below must
                // run after this close or the output would be incomplete.
                if (gzip != null) {
                    gzip.close();
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it.
                outStream.close();
            } catch (Exception e) {
            }
        }
        return outStream.toByteArray();
    }

    /**
     * 解压文件
     *
     * @param inputStream   输入流
     * @param zipFileString 解压保存的文件
     * @return 是否解压成功
     */
    public static boolean UpZip(InputStream inputStream, File zipFileString) {
        GZIPInputStream gzip = null;
        BufferedOutputStream outFIle = null;
        boolean result = false;
        int len = -1;
        try {
            // The GZIPInputStream constructor reads the gzip header. Input that is not gzip
            // therefore throws before the output file is opened, and the method returns false
            // without touching the target.
            gzip = new GZIPInputStream(new BufferedInputStream(inputStream, 8 * 1024));
            // Opens the target with append set to false, which truncates any existing file. If
            // reading fails partway, the bytes already written stay in the file and the method
            // returns false.
            outFIle = new BufferedOutputStream(new FileOutputStream(zipFileString, false), 8 * 1024);

            byte[] buffer = new byte[1024];
            while ((len = gzip.read(buffer)) != -1) {
                outFIle.write(buffer, 0, len);
            }
            // Set only after the stream has been read through to its end.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing gzip also closes the BufferedInputStream it wraps and, through it, the
                // caller's inputStream.
                if (gzip != null) {
                    gzip.close();
                }
                if (outFIle != null) {
                    outFIle.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static String getTvContent(BaseDataInfo info) {
        // Produces detailCount, then " 项,", then Utils.calcSize of fileSize. info must not be
        // null.
        return info.detailCount + " 项," + Utils.calcSize(info.fileSize);
    }

    public static String getTvHadSend(String type) {
        // The info looked up here is dereferenced in getTvHadSendOrDown without a null check.
        BaseDataInfo info = DataCenter.getInstance().getSendInfoWithType(type);
        return getTvHadSendOrDown(info);
    }

    public static String getTvHadRecv(String type) {
        BaseDataInfo info = DataCenter.getInstance().getRecvInfoWithType(type);
        return getTvHadSendOrDown(info);
    }

    public static String getTvHadSendOrDown(BaseDataInfo info) {
        // Successes are transfers minus failures, cast to int and capped at detailCount. For
        // example, transferCount 12, failedCount 2 and detailCount 8 give 10, capped to 8, so
        // "8/8". transferCount 5 and failedCount 1 against 8 give "4/8".
        int successCount = (int) (info.transferCount - info.failedCount);

        if (successCount > info.detailCount) {
            successCount = (int) info.detailCount;
        }

        return (successCount + "/" + info.detailCount);
    }

    public static long getSendCount(String type) {
        // Returns the raw transferCount, which includes failed items, unlike the success count in
        // getTvHadSendOrDown.
        return DataCenter.getInstance().getSendInfoWithType(type).transferCount;
    }

    public static long getRecvCount(String type) {
        return DataCenter.getInstance().getRecvInfoWithType(type).transferCount;
    }

    /**
     * Returns -1 for any unlisted type, so check the result before using it as a resource id. APP
     * and AppFlash share one title, as do IMAGE and ALBUM. Matching is exact and case-sensitive,
     * and a null type throws NullPointerException from the string switch.
     */
    public static int getTitleIdWithType(String type) {
        int titleId = -1;
        switch (type) {
            case "APP":
            case "AppFlash":
                titleId = R.string.Restore_home_title_btn_App;
                break;
            case "CALLLOG":
                titleId = R.string.Restore_home_title_btn_Call;
                break;
            case "CONTACT":
                titleId = R.string.Restore_home_title_btn_Contact;
                break;
            case "SMS":
                titleId = R.string.Restore_home_title_btn_SMS;
                break;
            case "IMAGE":
            case "ALBUM":
                titleId = R.string.Restore_home_title_btn_Photo;
                break;
            case "VIDEO":
                titleId = R.string.Restore_home_title_btn_Video;
                break;
            case "MUSIC":
                titleId = R.string.Restore_home_title_btn_Music;
                break;
            case "OTHER":
                titleId = R.string.Restore_home_title_btn_Other;
                break;
            case "SETTINGS":
                titleId = R.string.Restore_home_title_btn_Settings;
                break;
            default:
                break;
        }

        return titleId;
    }

    /**
     * Upserts the record stored under strTime. An existing record is parsed so counts saved
     * earlier for other types survive, then phoneName is overwritten. Only a CONTACT, CALLLOG or
     * SMS type sets a count; any other type changes just the phone name. For example, CONTACT 50
     * followed by SMS 20 for the same strTime leaves one record holding both counts.
     */
    public static void addHistoryItem(String phone, String strTime, String type, long count) {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_HISTORY_LIST,
                Context.MODE_PRIVATE);
        String tmp = preferences.getString(strTime, "");
        // HisRestoreInfo is an inner class, so a RestoreHistoryActivity instance is created only
        // to act as its enclosing instance.
        HisRestoreInfo hri = new RestoreHistoryActivity().new HisRestoreInfo();
        Gson gson = new Gson();
        if (TextUtils.isEmpty(tmp)) {
            hri.hisTime = strTime;
        } else {
            try {
                hri = gson.fromJson(tmp, HisRestoreInfo.class);
            } catch (Throwable e) {
                // When the stored JSON fails to parse, hri is still the fresh instance, so the
                // record is rebuilt from scratch and the unreadable value is overwritten below.
                hri.hisTime = strTime;
            }
        }
        hri.phoneName = phone;
        switch (type) {
            case "CONTACT":
                hri.contactCount = count;
                break;
            case "CALLLOG":
                hri.callLogCount = count;
                break;
            case "SMS":
                hri.smsCount = count;
                break;
            default:
                break;
        }
        final Editor editor = preferences.edit();
        editor.putString(strTime, gson.toJson(hri));
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static List<HisRestoreInfo> readHistoryList() {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_HISTORY_LIST,
                Context.MODE_PRIVATE);
        // Every entry in the history file is read, and each value is a JSON string written by
        // addHistoryItem.
        HashMap<String, String> map = (HashMap<String, String>) preferences.getAll();
        Set<String> recodes = map.keySet();

        String tmp;
        Gson gson = new Gson();
        List<HisRestoreInfo> list = new ArrayList<HisRestoreInfo>();

        for (String key : recodes) {
            tmp = map.get(key);
            // Empty values are skipped. An entry whose JSON fails to parse is left out of the
            // list, so one bad record does not block the others.
            if (!TextUtils.isEmpty(tmp)) {
                HisRestoreInfo hri = new RestoreHistoryActivity().new HisRestoreInfo();
                hri.hisTime = key;
                try {
                    hri = gson.fromJson(tmp, HisRestoreInfo.class);
                    list.add(hri);
                } catch (Throwable e) {
                    hri.hisTime = key;
                }
                // sortIndex comes from the key, not from the stored JSON, and is set before the
                // sort below.
                hri.sortIndex = RestoreHistoryActivity.getIndexSort(key);
            }
        }

        if (list != null && list.size() > 1) {
            // This requires HisRestoreInfo to be Comparable; the resulting order is whatever its
            // compareTo defines.
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Any Throwable is swallowed, so the caller gets no sign of a failed removal.
     */
    public static void removeHistoryItem(String strTime) {
        try {
            final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_HISTORY_LIST,
                    Context.MODE_PRIVATE);
            final Editor editor = preferences.edit();
            editor.remove(strTime);
            editor.apply();
        } catch (Throwable e) {
        }
    }

    public static void writeUpdateTipsState(boolean show) {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_TRANSFER_STATE_LIST,
                Context.MODE_PRIVATE);
        final Editor editor = preferences.edit();
        // Both flags live in REFS_TRANSFER_STATE_LIST, and each getter returns false when its key
        // was never written.
        editor.putBoolean("updateTips", show);
        editor.apply();
    }

    public static boolean getUpdateTipsState() {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_TRANSFER_STATE_LIST,
                Context.MODE_PRIVATE);
        return preferences.getBoolean("updateTips", false);
    }

    public static void writeSelfInstallState(boolean show) {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_TRANSFER_STATE_LIST,
                Context.MODE_PRIVATE);
        final Editor editor = preferences.edit();
        editor.putBoolean("selfInstall", show);
        editor.apply();
    }

    public static boolean getSelfInstallState() {
        final SharedPreferences preferences = TransferApplication.getInstance().getSharedPreferences(REFS_TRANSFER_STATE_LIST,
                Context.MODE_PRIVATE);
        return preferences.getBoolean("selfInstall", false);
    }

    static final String TAG = "DataUtils";

    /**
     * Synchronized on the DataUtils class, so concurrent refreshes run one at a time. Each JSON
     * pair is compared by md5 against every image of group gpMd5, then against every video, giving
     * a nested scan of pairs times files. Any Throwable is logged and ends the refresh, but
     * updates already made stay in place.
     */
    public synchronized static void refreshAllPicDateTaken(String gpMd5) {
        try {
            // loadPicJson is an instance method, so a DataUtils instance is created just to call
            // it.
            List<PicDateTaken> picDateTakenList = new DataUtils().loadPicJson();
            if (picDateTakenList != null && picDateTakenList.size() > 0) {
                List<History_FileInfo> imageList = DataCenter.getInstance().getAllImageByGpMd5(gpMd5);
                if (imageList != null && imageList.size() > 0) {
                    for (PicDateTaken item : picDateTakenList) {
                        for (History_FileInfo imageItem : imageList) {
                            if (TextUtils.equals(imageItem.md5, item.picMd5)) {
                                // The last argument is false here for images and true below for
                                // videos.
                                FileUtils.updatePicData(imageItem.filePath, item.dateTaken, false);
                            }
                        }
                    }
                }

                List<History_FileInfo> videoList = DataCenter.getInstance().getAllVideByGpMd5(gpMd5);
                if (videoList != null && videoList.size() > 0) {
                    for (PicDateTaken item : picDateTakenList) {
                        for (History_FileInfo videoItem : videoList) {
                            if (TextUtils.equals(videoItem.md5, item.picMd5)) {
                                FileUtils.updatePicData(videoItem.filePath, item.dateTaken, true);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "[refreshAllPicDateTaken][Throwable]" + t.fillInStackTrace());
        }
    }

    /**
     * Reads TransferData/temp/imageJson under external storage. "SelfData" is not a type
     * getSavePath knows, so it falls through to the temp folder. The file must hold a JSON array
     * of objects with string fields md5 and dateTaken, and a missing file yields an empty list.
     */
    private List<PicDateTaken> loadPicJson() {

        String picJsonPath = DataUtils.getSavePath("SelfData") + File.separator + "imageJson";
        List<PicDateTaken> list = new ArrayList<PicDateTaken>();
        BufferedReader bReader = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(picJsonPath);
            BufferedInputStream bis = new BufferedInputStream(fileInputStream);
            bReader = new BufferedReader(new InputStreamReader(bis));
            StringBuffer content = new StringBuffer();
            int codeChar;
            // Copies the file into content one char at a time, stopping once ready() reports that
            // no more data can be read without blocking.
            while (bReader.ready()) {
                codeChar = bReader.read();
                content.append((char) codeChar);
            }
            String jsonMessage = content.toString();
            if (jsonMessage != null) {
                jsonMessage.trim();
            }
            // Text that is not a JSON array throws here, which leaves the list empty.
            JSONArray jsonArray = new JSONArray(jsonMessage);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PicDateTaken picDateTaken = new PicDateTaken();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws when md5 or dateTaken is absent, which stops the loop at
                    // that element.
                    picDateTaken.picMd5 = jsonObject.getString("md5");
                    picDateTaken.dateTaken = jsonObject.getString("dateTaken");
                    list.add(picDateTaken);
                }
            }
        } catch (Throwable t) {
            // 读取或解析失败时返回已读出的部分
        } finally {
            if (bReader != null) {
                try {
                    // Closing the reader also closes the streams it wraps, so closing
                    // fileInputStream again afterwards has no further effect.
                    bReader.close();
                } catch (IOException ignored) {
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return list;
    }

    /**
     * Returns an absolute folder under external storage's TransferData, with no trailing
     * separator. IMAGE, ALBUM and DIR_ALBUM all map to Pictures, and any other type, such as
     * "SelfData", gives .../TransferData/temp. A null type throws NullPointerException.
     */
    public static String getSavePath(String type) {
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TransferData" + File.separator;
        if (type.equals("APP")) {
            return saveDir + "APP";
        } else if (type.equals("IMAGE")) {
            return saveDir + "Pictures";
        } else if (type.equals("ALBUM") || type.equals("DIR_ALBUM")) {
            return saveDir + "Pictures";
        } else if (type.equals("VIDEO")) {
            return saveDir + "VIDEO";
        } else if (type.equals("MUSIC")) {
            return saveDir + "MUSIC";
        } else if (type.equals("OTHER")) {
            return saveDir + "OTHER";
        }
        return saveDir + "temp";
    }

    /**
     * Uses the same mapping as getSavePath, but relative to the storage root. For example, "VIDEO"
     * gives "/TransferData/VIDEO", and prefixing the external storage path reproduces
     * getSavePath's result.
     */
    public static String getSavePathByType(String type) {
        String saveDir = File.separator + "TransferData" + File.separator;
        if (type.equals("APP")) {
            return saveDir + "APP";
        } else if (type.equals("IMAGE")) {
            return saveDir + "Pictures";
        } else if (type.equals("ALBUM") || type.equals("DIR_ALBUM")) {
            return saveDir + "Pictures";
        } else if (type.equals("VIDEO")) {
            return saveDir + "VIDEO";
        } else if (type.equals("MUSIC")) {
            return saveDir + "MUSIC";
        } else if (type.equals("OTHER")) {
            return saveDir + "OTHER";
        }
        return saveDir + "temp";
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing DataUtils instance. loadPicJson
     * sets picMd5 and dateTaken from each JSON element.
     */
    public class PicDateTaken {
        public String picMd5;
        public String dateTaken;
        public String savePath;
    }

}
