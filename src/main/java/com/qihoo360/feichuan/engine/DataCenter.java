/*
 * Keeps one shared instance of the app's transfer state: the media catalogues (music, albums with
 * their images, videos, apps, other files), a send summary record (s*) and a receive summary
 * record (r*) per category, two receive queues and the transfer history. Screens change selection
 * flags on catalogue items through the select, remove and reSelected methods. changeSelectedFile
 * then rebuilds selectedList in a fixed order, numbering entries with sequential fileIds,
 * recomputes the send totals and reports the count. On the receiving side, changeRecvDataObj adds
 * each announced file into the r* records and saveRecvCountWithType advances progress. The calc*
 * methods turn these records into progress and failure totals, and the reload methods start
 * loaders that set per-category loaded flags and notify listeners.
 */
package com.qihoo360.feichuan.engine;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.business.task.AppInfoLoadTask;
import com.qihoo360.feichuan.business.task.AudioInfoLoadTask;
import com.qihoo360.feichuan.business.task.CallLogInfoLoadTask;
import com.qihoo360.feichuan.business.task.ContactInfoLoadTask;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.business.task.SMSInfoLoadTask;
import com.qihoo360.feichuan.business.task.VideoInfoLoadTask;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and are read and written directly by other classes. Only the two receive
 * queues lock (each on itself); every other list, flag and counter here is shared without
 * synchronization.
 */
public class DataCenter {

    private static final String TAG = "DataCenter";

    /**
     * Created on the first getInstance call and then reused. Several methods reach their own
     * fields through getInstance(), which is this same object when they run on it.
     */
    private static DataCenter instance;

    /**
     * Music catalogue. changeSelectedFile sends the items whose selected flag is set and whose
     * file exists; reSelectedAudio and removeDataFromCenter find items by filePath.
     */
    public List<AudioInfo> sMusicList = new ArrayList<AudioInfo>();
    public List<AudioInfo> selectedMuisicList = new ArrayList<AudioInfo>();
    /**
     * Album catalogue. An album's images are looked up in allImageListMap by the album's
     * disPlayName, not by its filePath.
     */
    public List<AlbumInfo> sAlbumList = new ArrayList<>();
    /**
     * Images grouped per album and keyed by AlbumInfo.disPlayName (or ImageInfo.albumName for a
     * single image). A key with no entry makes get return null, so callers that iterate the result
     * depend on every album name being present.
     */
    public Map<String, List<ImageInfo>> allImageListMap = new HashMap<>();
    public List<AppInfo> sAppInfoList = new ArrayList<AppInfo>();
    public List<VideoInfo> sVideoInfoList = new ArrayList<VideoInfo>();
    /**
     * Other-file list, where being in the list counts as being selected. changeSelectedFile sends
     * every entry whose file exists without checking a flag, and removeDataFromCenter removes the
     * entry instead of clearing a flag.
     */
    public List<OtherFileInfo> sFileInfoList = new ArrayList<OtherFileInfo>();
    public boolean hasNewVersion;
    public long downSelfId;
    /**
     * Rebuilt from scratch by changeSelectedFile, so its order matches fileId order: contacts,
     * SMS, call log, albums and single images, videos, music, APKs, the flash-app record, then
     * other files. Code outside changeSelectedFile only clears it or reads it.
     */
    public List<FileBaseInfo> selectedList = new ArrayList<FileBaseInfo>();
    public List<FileBaseInfo> selectedForWebList = new ArrayList<FileBaseInfo>();

    public List<FileBaseInfo> sSendFileList = new ArrayList<FileBaseInfo>();
    /**
     * Send-side summary per category. fileSize and dataCount describe what is selected,
     * detailCount is the number of items counted toward progress, transferCount is how many have
     * been sent and failedCount how many failed. Contacts, SMS and call log are sent as one
     * exported package each.
     */
    public BaseDataInfo sContactInfo = new BaseDataInfo();
    public BaseDataInfo sSMSInfo = new BaseDataInfo();
    public BaseDataInfo sCallLogInfo = new BaseDataInfo();
    public BaseDataInfo sImgInfo = new BaseDataInfo();
    public BaseDataInfo sAppInfo = new BaseDataInfo();
    public BaseDataInfo sAppFlashInfo = new BaseDataInfo();
    public BaseDataInfo sVideoInfo = new BaseDataInfo();
    public BaseDataInfo sAudioInfo = new BaseDataInfo();
    public BaseDataInfo sOtherInfo = new BaseDataInfo();
    public BaseDataInfo sSettingsInfo = new BaseDataInfo();

    /**
     * Receive-side mirror of the s* records. changeRecvDataObj fills sizes and counts, and
     * saveRecvCountWithType advances transferCount and failedCount. Call initRecvDataObj first in
     * a new session, because most of these fields are added to with +=.
     */
    public BaseDataInfo rContactInfo = new BaseDataInfo();
    public BaseDataInfo rSMSInfo = new BaseDataInfo();
    public BaseDataInfo rCallLogInfo = new BaseDataInfo();
    public BaseDataInfo rImgInfo = new BaseDataInfo();
    public BaseDataInfo rAppInfo = new BaseDataInfo();
    public BaseDataInfo rAppFlashInfo = new BaseDataInfo();
    public BaseDataInfo rVideoInfo = new BaseDataInfo();
    public BaseDataInfo rAudioInfo = new BaseDataInfo();
    public BaseDataInfo rOtherInfo = new BaseDataInfo();
    public BaseDataInfo rSettingsInfo = new BaseDataInfo();

    public List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
    /**
     * FIFO download queue, used only inside synchronized(recvLinkedList). It holds at most one
     * entry per md5, and addFileToRecvList also rejects the md5 currently being downloaded.
     */
    public LinkedList<History_FileInfo> recvLinkedList = new LinkedList<History_FileInfo>();
    /**
     * FIFO queue of files whose thumbnails are to be fetched. It is locked on itself and
     * deduplicated by md5 like recvLinkedList, but it is not checked against
     * currentDownloadFileInfo.
     */
    public LinkedList<History_FileInfo> recvFileThumbLinkedList = new LinkedList<History_FileInfo>();

    public int currentSelectedFileCount = 0;
    /**
     * Sum of fileSize over selectedList. changeSelectedFile recomputes it from zero on every
     * rebuild, and clearSelectAll sets it to 0.
     */
    public long currentSelectedFileTotalSize = 0;
    private List<History_Item> historyItems = new ArrayList<History_Item>();
    private DBOperator dbOperator = null;
    public boolean showRedPoint = false;
    public ApShareCircleInfo apShareCircleInfo;
    public boolean isGroupOwner = false;
    public boolean showGuide = false;
    /**
     * True while a web share that was interrupted is being continued (the record page is then not
     * opened again).
     */
    public boolean isContinueWebShare = false;
    public boolean curIsConnected = false;
    public boolean support5g = false;
    public boolean stoppingWifiAp = false;
    public long totalTime = 0;
    public long curDownSize = 0;
    public long curTaskTime = 0;
    public boolean hasAppLanuched = false;
    public boolean hasAppLoaded = false;

    //所有数据Loaded
    boolean mContactLoaded = false;
    boolean mCallLogLoaded = false;
    boolean mSMSLoaded = false;
    boolean mAppLoaded = false;
    boolean mImageLoaded = false;
    boolean mVideoLoaded = false;
    boolean mMusicLoaded = false;
    private boolean mSettingsLoaded = false;
    private boolean mOtherLoaded = false;

    /**
     * Paths of other files picked in a file browser, paired with the path-to-checked map below.
     * removeDataFromCenter removes an OTHER entry's path from both, and clearSelectAll empties
     * both.
     */
    public ArrayList<String> fileSelectedList = new ArrayList<>();
    public ArrayMap<String, Boolean> fileCheckedItems = new ArrayMap<>();

    //从其他页面分享过来的文件
    private List<String> fromShareFiles = new ArrayList<>();
    /**
     * A single listener told the number of entries in selectedList whenever changeSelectedFile
     * runs, and 0 from clearSelectAll. Setting null turns the notification off.
     */
    private DataCenterFileCountCallBack dataCenterFileCountCallBack = null;
    /**
     * Listeners called after removeDataFromCenter and clearSelectAll change the selection. add and
     * remove compare with equals, so each listener is registered at most once.
     */
    private List<DataCenterChangedCallBack> dataCenterChangedCallBacks = new ArrayList<>();

    /**
     * Called with no arguments, so listeners read the new selection straight from this object's
     * public fields.
     */
    public interface DataCenterChangedCallBack {
        void onSelectedDataChanged();
    }

    public interface DataCenterFileCountCallBack {
        void onSendFileCountChanged(int count);
    }

    /**
     * One end notification per loader category. Each method runs from the matching reload method's
     * loader callback, right after that category's loaded flag becomes true.
     */
    public interface DataLoadTaskEndCallBack {
        void onDataLoadContactEnd();

        void onDataLoadSMSEnd();

        void onDataLoadCallLogEnd();

        void onDataLoadAppEnd();

        void onDataLoadVideoEnd();

        void onDataLoadMusicEnd();

        void onDataLoadImageEnd();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller are visible here.
     */
    public List<String> getFromShareFiles() {
        return fromShareFiles;
    }

    /**
     * Replaces the reference. clearFromShareFiles then empties whatever list was passed in,
     * including the caller's own instance.
     */
    public void setFromShareFiles(List<String> fromShareFiles) {
        this.fromShareFiles = fromShareFiles;
    }

    public void clearFromShareFiles() {
        this.fromShareFiles.clear();
    }

    /**
     * Queues a file for download unless a file with the same md5 is being downloaded or is already
     * waiting. The scan is linear in the queue length, and a duplicate is logged and dropped
     * rather than replacing the queued entry.
     */
    public void addFileToRecvList(History_FileInfo fileInfo) {
        synchronized (recvLinkedList) {
            // Done under the queue lock because getFileFromRecvList sets currentDownloadFileInfo
            // under the same lock, so a file just taken from the queue cannot be queued again
            // meanwhile.
            if (null != currentDownloadFileInfo && currentDownloadFileInfo.md5.equals(fileInfo.md5)) {
                Log.i(TAG, "任务正在下载，不再添加" + fileInfo.md5);
                return;
            }

            boolean bContain = false;
            for (History_FileInfo his : recvLinkedList) {
                if (his.md5.equals(fileInfo.md5)) {
                    Log.i(TAG, "任务已存在，不再添加" + fileInfo.md5);
                    bContain = true;
                    break;
                }
            }
            if (!bContain) {
                recvLinkedList.addLast(fileInfo);
            }
        }
    }

    /**
     * The file most recently taken from the queue. An empty dequeue does not reset it, so after
     * the last file is taken, another add with the same md5 is still rejected.
     */
    public History_FileInfo currentDownloadFileInfo;

    /**
     * Takes the oldest queued file and records it as the current download. Returns null when the
     * queue is empty, leaving currentDownloadFileInfo as it was.
     */
    public History_FileInfo getFileFromRecvList() {
        synchronized (recvLinkedList) {
            if (recvLinkedList.size() > 0) {
                currentDownloadFileInfo = recvLinkedList.removeFirst();
                return currentDownloadFileInfo;
            }
            return null;
        }
    }

    /*
    File缩略图List
     */
    public void addFileThumbToRecvList(History_FileInfo fileInfo) {
        // Same md5 deduplication as addFileToRecvList but only against queued entries; a thumbnail
        // already taken out can be queued again.
        synchronized (recvFileThumbLinkedList) {
            boolean bContain = false;
            for (History_FileInfo his : recvFileThumbLinkedList) {
                if (his.md5.equals(fileInfo.md5)) {
                    Log.i(TAG, "任务已存在，不再添加" + fileInfo.md5);
                    bContain = true;
                    break;
                }
            }
            if (!bContain) {
                recvFileThumbLinkedList.addLast(fileInfo);
            }
        }
    }

    /**
     * Takes the oldest queued thumbnail request, or returns null when none is queued. Unlike
     * getFileFromRecvList, it keeps no record of the entry it returns.
     */
    public History_FileInfo getFileThumbFromRecvList() {
        synchronized (recvFileThumbLinkedList) {
            if (recvFileThumbLinkedList.size() > 0) {
                return recvFileThumbLinkedList.removeFirst();
            }
            return null;
        }
    }

    public DataCenterFileCountCallBack getDataCenterFileCountCallBack() {
        return dataCenterFileCountCallBack;
    }

    public void setDataCenterFileCountCallBack(DataCenterFileCountCallBack dataCenterFileCountCallBack) {
        this.dataCenterFileCountCallBack = dataCenterFileCountCallBack;
    }

    public void addDataCenterChangedCallBack(DataCenterChangedCallBack dataCenterChangedCallBack) {
        if (!dataCenterChangedCallBacks.contains(dataCenterChangedCallBack)) {
            dataCenterChangedCallBacks.add(dataCenterChangedCallBack);
        }
    }

    public void removeDataCenterChangedCallBack(DataCenterChangedCallBack dataCenterChangedCallBack) {
        if (dataCenterChangedCallBacks.contains(dataCenterChangedCallBack)) {
            dataCenterChangedCallBacks.remove(dataCenterChangedCallBack);
        }
    }

    /**
     * Gets the database helper from the application object, so the application must already be
     * created when the first DataCenter is built.
     */
    public DataCenter() {
        dbOperator = DBOperator.getInstance(FastTransferApplication.getInstance());
    }

    /**
     * Lazy singleton. The synchronized keyword makes concurrent first calls build one instance
     * between them.
     */
    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Fetches the helper again if the field is null. refreshAllHistoryItemFromDB,
     * updateGroupStateById and the gallery lookups use the field directly instead.
     */
    public DBOperator getDbOperator() {
        if (dbOperator == null) {
            dbOperator = DBOperator.getInstance(FastTransferApplication.getInstance());
        }
        return dbOperator;
    }

    /**
     * Deselects one item, picking the catalogue by its fileType string. It matches by key (pkgName
     * for apps, disPlayName for albums, filePath for images, videos, music and other files), so
     * the argument does not have to be the same object as the catalogue entry. It then notifies
     * change listeners and rebuilds selectedList. A type that matches no branch still triggers the
     * notification and the rebuild.
     */
    public void removeDataFromCenter(FileBaseInfo fileBaseInfo) {
        if (fileBaseInfo.fileType.equals("APP")) {
            AppInfo currentInfo = (AppInfo) fileBaseInfo;
            for (AppInfo appInfo : sAppInfoList) {
                if (TextUtils.equals(currentInfo.pkgName, appInfo.pkgName)) {
                    appInfo.selected = false;
                    break;
                }
            }
        } else if (fileBaseInfo.fileType.equals("ALBUM")) {
            AlbumInfo currentInfo = (AlbumInfo) fileBaseInfo;
            for (AlbumInfo albumInfo : sAlbumList) {
                if (TextUtils.equals(currentInfo.disPlayName, albumInfo.disPlayName)) {
                    albumInfo.selected = false;
                    // An album's images are deselected too. Otherwise changeSelectedFile, finding
                    // the album unselected, would send those still-flagged images one by one.
                    if (DataCenter.getInstance().allImageListMap.size() > 0) {
                        List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                        for (ImageInfo info : list) {
                            info.selected = false;
                        }
                    }
                    break;
                }
            }
        } else if (fileBaseInfo.fileType.equals("IMAGE")) {
            // A single image is found in its album's image list through albumName. Only the first
            // image with the same path is cleared.
            ImageInfo currentInfo = (ImageInfo) fileBaseInfo;
            if (DataCenter.getInstance().allImageListMap.size() > 0) {
                List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(currentInfo.albumName);
                for (ImageInfo info : list) {
                    if (TextUtils.equals(info.filePath, currentInfo.filePath)) {
                        info.selected = false;
                        break;
                    }
                }
            }
        } else if (fileBaseInfo.fileType.equals("VIDEO")) {
            VideoInfo currentInfo = (VideoInfo) fileBaseInfo;
            for (VideoInfo videoInfo : sVideoInfoList) {
                if (TextUtils.equals(currentInfo.filePath, videoInfo.filePath)) {
                    videoInfo.selected = false;
                    break;
                }
            }
        } else if (fileBaseInfo.fileType.equals("MUSIC")) {
            AudioInfo currentInfo = (AudioInfo) fileBaseInfo;
            for (AudioInfo audioInfo : sMusicList) {
                if (TextUtils.equals(currentInfo.filePath, audioInfo.filePath)) {
                    audioInfo.setSelected(false);
                    break;
                }
            }
        } else if (fileBaseInfo.fileType.equals("OTHER")) {
            // The loop breaks right after the remove, so the iterator is not advanced again once
            // the list has changed.
            for (OtherFileInfo otherFileInfo : sFileInfoList) {
                if (TextUtils.equals(fileBaseInfo.filePath, otherFileInfo.filePath)) {
                    sFileInfoList.remove(otherFileInfo);
                    break;
                }
            }

            if (DataCenter.getInstance().fileCheckedItems.containsKey(fileBaseInfo.filePath)) {
                DataCenter.getInstance().fileCheckedItems.remove(fileBaseInfo.filePath);
            }
            for (String filePath : DataCenter.getInstance().fileSelectedList) {
                if (TextUtils.equals(filePath, fileBaseInfo.filePath)) {
                    DataCenter.getInstance().fileSelectedList.remove(filePath);
                    break;
                }
            }

        }

        // Listeners run before changeSelectedFile, so during their callback selectedList, the s*
        // totals and currentSelectedFileTotalSize still describe the previous selection.
        if (dataCenterChangedCallBacks != null) {
            for (DataCenterChangedCallBack callBack : dataCenterChangedCallBacks) {
                callBack.onSelectedDataChanged();
            }
        }
        // Rebuilds selectedList and the totals from the updated flags and pushes the new count to
        // the file-count listener.
        changeSelectedFile();
    }

    /**
     * Drops the whole send selection. It clears every s* flag and progress counter, deselects
     * every catalogue item, empties the other-file list and both path collections plus
     * selectedList, notifies both kinds of listener with a count of 0 and zeroes the total size.
     * Contacts, SMS and call log keep their fileSize and dataCount, so those sizes survive the
     * clear. changeSelectedFile is not called.
     */
    public void clearSelectAll() {
        if (null != sContactInfo) {
            sContactInfo.selected = false;
            sContactInfo.transferCount = 0;
        }
        if (null != sCallLogInfo) {
            sCallLogInfo.selected = false;
            sCallLogInfo.transferCount = 0;
        }
        if (null != sSMSInfo) {
            sSMSInfo.selected = false;
            sSMSInfo.transferCount = 0;
        }
        if (null != sVideoInfo) {
            sVideoInfo.selected = false;
            sVideoInfo.fileSize = 0;
            sVideoInfo.dataCount = 0;
            sVideoInfo.transferCount = 0;
            sVideoInfo.detailCount = 0;
        }
        if (null != sAudioInfo) {
            sAudioInfo.selected = false;
            sAudioInfo.fileSize = 0;
            sAudioInfo.dataCount = 0;
            sAudioInfo.transferCount = 0;
            sAudioInfo.detailCount = 0;
        }
        if (null != sImgInfo) {
            sImgInfo.selected = false;
            sImgInfo.fileSize = 0;
            sImgInfo.dataCount = 0;
            sImgInfo.transferCount = 0;
            sImgInfo.detailCount = 0;
        }
        if (null != sSettingsInfo) {
            sSettingsInfo.selected = false;
            sSettingsInfo.fileSize = 0;
            sSettingsInfo.dataCount = 0;
            sSettingsInfo.transferCount = 0;
            sSettingsInfo.detailCount = 0;
        }
        if (null != sOtherInfo) {
            sOtherInfo.selected = false;
            sOtherInfo.fileSize = 0;
            sOtherInfo.dataCount = 0;
            sOtherInfo.transferCount = 0;
            sOtherInfo.detailCount = 0;
        }
        if (null != sAppInfo) {
            sAppInfo.selected = false;
            sAppInfo.fileSize = 0;
            sAppInfo.dataCount = 0;
            sAppInfo.transferCount = 0;
            sAppInfo.detailCount = 0;
        }
        if (null != sAppFlashInfo) {
            sAppFlashInfo.selected = false;
            sAppFlashInfo.fileSize = 0;
            sAppFlashInfo.dataCount = 0;
            sAppFlashInfo.transferCount = 0;
            sAppFlashInfo.detailCount = 0;
        }
        for (AudioInfo info : sMusicList) {
            info.setSelected(false);
        }
        for (AlbumInfo info : sAlbumList) {
            info.selected = false;
        }
        // Goes through sAlbumList and looks each album up in the image map, so an image is
        // deselected only if its album appears in sAlbumList.
        if (DataCenter.getInstance().allImageListMap.size() > 0) {
            List<AlbumInfo> list = DataCenter.getInstance().sAlbumList;
            for (AlbumInfo info : list) {
                List<ImageInfo> imageInfos = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
                for (ImageInfo imageInfo : imageInfos) {
                    imageInfo.selected = false;
                }
            }
        }

        for (AppInfo appInfo : sAppInfoList) {
            appInfo.selected = false;
        }
        for (VideoInfo videoInfo : sVideoInfoList) {
            videoInfo.selected = false;
        }
        // The other-file list is emptied rather than unflagged, because membership is what marks
        // an other file as selected.
        if (null != sFileInfoList)
            sFileInfoList.clear();
        fileCheckedItems.clear();
        fileSelectedList.clear();
        selectedList.clear();

        if (dataCenterChangedCallBacks != null) {
            for (DataCenterChangedCallBack callBack : dataCenterChangedCallBacks) {
                callBack.onSelectedDataChanged();
            }
        }

        // Reports 0 directly instead of rebuilding, because selectedList has just been emptied.
        if (dataCenterFileCountCallBack != null) {
            dataCenterFileCountCallBack.onSendFileCountChanged(0);
        }
        currentSelectedFileTotalSize = 0;
    }

    /**
     * Reports whether a path is in the other-file list (being in that list means selected).
     * Returns false when the list is empty.
     */
    public boolean getFileChecked(String path) {
        if (null != sFileInfoList && sFileInfoList.size() > 0) {
            boolean isExist = false;
            for (OtherFileInfo info : sFileInfoList) {
                if (TextUtils.equals(info.filePath, path)) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }
        return false;
    }

    /**
     * Starts a fresh send summary. The seven file-based records are replaced with new objects,
     * while the contact, SMS and call-log records are kept so their export sizes and counts
     * remain. All ten records are then tagged with their type keys and marked selected. Code that
     * kept a reference to a replaced record will not see any later updates.
     */
    public void initSendDataObj() {
        sImgInfo = new BaseDataInfo();
        sAppInfo = new BaseDataInfo();
        sAppFlashInfo = new BaseDataInfo();
        sVideoInfo = new BaseDataInfo();
        sAudioInfo = new BaseDataInfo();
        sOtherInfo = new BaseDataInfo();
        sSettingsInfo = new BaseDataInfo();

        sContactInfo.fileType = "CONTACT";
        sSMSInfo.fileType = "SMS";
        sCallLogInfo.fileType = "CALLLOG";
        sImgInfo.fileType = "IMAGE";
        sAppInfo.fileType = "APP";
        sAppFlashInfo.fileType = "AppFlash";
        sVideoInfo.fileType = "VIDEO";
        sAudioInfo.fileType = "MUSIC";
        sOtherInfo.fileType = "OTHER";
        sSettingsInfo.fileType = "SETTINGS";

        sContactInfo.selected = true;
        sCallLogInfo.selected = true;
        sSMSInfo.selected = true;
        sVideoInfo.selected = true;
        sAudioInfo.selected = true;
        sImgInfo.selected = true;
        sSettingsInfo.selected = true;
        sOtherInfo.selected = true;
        sAppInfo.selected = true;
        sAppFlashInfo.selected = true;
    }

    /**
     * Sets or clears the selection for a whole category. IMAGE, ALBUM and DIR_ALBUM all act on
     * albums and their images, and APP and AppFlash both act on the app list. OTHER, SETTINGS and
     * unknown keys do nothing. The method does not rebuild selectedList, so callers run
     * changeSelectedFile afterward.
     */
    public void selectAllDataByType(String fileType, boolean select) {
        switch (fileType) {
            case "CONTACT":
                sContactInfo.selected = select;
                break;
            case "SMS":
                sSMSInfo.selected = select;
                break;
            case "CALLLOG":
                sCallLogInfo.selected = select;
                break;
            case "IMAGE":
            case "ALBUM":
            case "DIR_ALBUM":
                for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                    info.selected = select;
                }
                // Images are flagged through each album's map entry. An album with no entry or an
                // empty list is skipped instead of failing.
                if (DataCenter.getInstance().allImageListMap.size() > 0) {
                    List<AlbumInfo> list = DataCenter.getInstance().sAlbumList;
                    for (AlbumInfo info : list) {
                        List<ImageInfo> imageInfos = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
                        if (null != imageInfos && imageInfos.size() > 0) {
                            for (ImageInfo imageInfo : imageInfos) {
                                imageInfo.selected = select;
                            }
                        }

                    }
                }
                break;
            case "VIDEO":
                for (VideoInfo info : DataCenter.getInstance().sVideoInfoList) {
                    info.setSelected(select);
                }
                break;
            case "APP":
            case "AppFlash":
                for (AppInfo info : DataCenter.getInstance().sAppInfoList) {
                    info.selected = select;
                }
                break;
            case "MUSIC":
                for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                    info.setSelected(select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether a category has any loaded items. Contacts, SMS and call log use their record's
     * dataCount, cast to int. Image types add up list sizes per album: albums holding 3 and 0
     * images give 3, so the result is true. OTHER, SETTINGS and unknown keys give false.
     */
    public boolean itemHasDataByType(String fileType) {
        int cout = 0;
        switch (fileType) {
            case "CALLLOG":
                cout = (int) DataCenter.getInstance().sCallLogInfo.dataCount;
                break;
            case "CONTACT":
                cout = (int) DataCenter.getInstance().sContactInfo.dataCount;
                break;
            case "SMS":
                cout = (int) DataCenter.getInstance().sSMSInfo.dataCount;
                break;
            case "ALBUM":
            case "IMAGE":
                cout = 0;
                for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                    List<ImageInfo> imageInfos = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
                    if (null != imageInfos && imageInfos.size() > 0) {
                        cout += imageInfos.size();
                    }
                }
                break;
            case "VIDEO":
                cout = DataCenter.getInstance().sVideoInfoList.size();
                break;
            case "AppFlash":
            case "APP":
                cout = DataCenter.getInstance().sAppInfoList.size();
                break;
            case "MUSIC":
                cout = DataCenter.getInstance().sMusicList.size();
                break;
            default:
                break;
        }
        if (cout > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks everything selectable. initSendDataObj selects the contact, SMS and call-log records,
     * then apps, music, albums with their images, and videos are flagged. selectedList is not
     * rebuilt here.
     */
    public void selectAllData() {
        initSendDataObj();
        selectAllDataByType("APP", true);
        selectAllDataByType("MUSIC", true);
        selectAllDataByType("ALBUM", true);
        selectAllDataByType("VIDEO", true);
    }

    /**
     * Replaces all ten receive records with fresh ones tagged by type. Since changeRecvDataObj
     * adds to most of these fields, skipping this call between sessions carries the old totals
     * over.
     */
    public void initRecvDataObj() {
        rContactInfo = new BaseDataInfo();
        rSMSInfo = new BaseDataInfo();
        rCallLogInfo = new BaseDataInfo();
        rImgInfo = new BaseDataInfo();
        rAppInfo = new BaseDataInfo();
        rAppFlashInfo = new BaseDataInfo();
        rVideoInfo = new BaseDataInfo();
        rAudioInfo = new BaseDataInfo();
        rOtherInfo = new BaseDataInfo();
        rSettingsInfo = new BaseDataInfo();

        rContactInfo.fileType = "CONTACT";
        rSMSInfo.fileType = "SMS";
        rCallLogInfo.fileType = "CALLLOG";
        rImgInfo.fileType = "IMAGE";
        rAppInfo.fileType = "APP";
        rAppFlashInfo.fileType = "AppFlash";
        rVideoInfo.fileType = "VIDEO";
        rAudioInfo.fileType = "MUSIC";
        rOtherInfo.fileType = "OTHER";
        rSettingsInfo.fileType = "SETTINGS";
    }

    /**
     * 获得当前所有要发送的文件大小
     */
    public long getTotalSelectedSize() {
        long totalSelectedSize = 0;

        if (sContactInfo.selected) {
            totalSelectedSize += DataCenter.getInstance().sContactInfo.fileSize;
        }
        if (sSMSInfo.selected) {
            totalSelectedSize += DataCenter.getInstance().sSMSInfo.fileSize;
        }
        if (sCallLogInfo.selected) {
            totalSelectedSize += DataCenter.getInstance().sCallLogInfo.fileSize;
        }
        totalSelectedSize += DataCenter.getInstance().sSettingsInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sImgInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sVideoInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sAudioInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sAppInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sAppFlashInfo.fileSize;
        totalSelectedSize += DataCenter.getInstance().sOtherInfo.fileSize;

        return totalSelectedSize;
    }

    /**
     * Adds up the announced sizes of all ten receive records without checking any flag, because
     * changeRecvDataObj only fills records for types that were announced.
     */
    public long getTotalRecvSize() {
        long totalRecvSize = 0;

        totalRecvSize += DataCenter.getInstance().rContactInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rSMSInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rCallLogInfo.fileSize;

        totalRecvSize += DataCenter.getInstance().rSettingsInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rImgInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rVideoInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rAudioInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rAppInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rAppFlashInfo.fileSize;
        totalRecvSize += DataCenter.getInstance().rOtherInfo.fileSize;

        return totalRecvSize;
    }

    public void saveSendCountWithType(String fileType) {
        saveSendCountWithType(fileType, true);
    }

    /*
        选中的类型发送
         */
    public void saveSendCountWithType(String fileType, boolean isSend) {
        BaseDataInfo sBaseDataInfo = null;

        sBaseDataInfo = getSendInfoWithType(fileType);

        switch (fileType) {
            case "CONTACT":
            case "SMS":
            case "CALLLOG":
            case "AppFlash":
                sBaseDataInfo.transferCount = sBaseDataInfo.dataCount;
                if (!isSend) {
                    sBaseDataInfo.failedCount = sBaseDataInfo.dataCount;
                }
                break;
            case "ALBUM":
            case "IMAGE":
            case "DIR_ALBUM":
            case "APP":
            case "VIDEO":
            case "MUSIC":
            case "OTHER":
            case "SETTINGS":
                sBaseDataInfo.transferCount += 1;
                if (!isSend) {
                    sBaseDataInfo.failedCount += 1;
                }
                break;
            default:
                break;
        }
        if (null != sBaseDataInfo) {
            Log.e(TAG, "[saveSendCountWithType][type]" + sBaseDataInfo.fileType + "[transferCount]" + sBaseDataInfo.transferCount);
        }
    }

    /*
      已经发的数据
      */
    public int calcHadSendCountTotal() {
        int sendCount = 0;
        if (sContactInfo.selected && sContactInfo.transferCount > 0) {
            sendCount++;
            Log.e(TAG, "[calcHadSendCountTotal][contact][transferCount]" + sContactInfo.transferCount);
        }
        if (sSMSInfo.selected && sSMSInfo.transferCount > 0) {
            sendCount++;
            Log.e(TAG, "[calcHadSendCountTotal][sms][transferCount]" + sSMSInfo.transferCount);
        }
        if (sCallLogInfo.selected && sCallLogInfo.transferCount > 0) {
            sendCount++;
            Log.e(TAG, "[calcHadSendCountTotal][calllog][transferCount]" + sCallLogInfo.transferCount);
        }
        if (sAppFlashInfo.selected && sAppFlashInfo.transferCount > 0) {
            sendCount++;
            Log.e(TAG, "[calcHadSendCountTotal][FlashApp][transferCount]" + sAppFlashInfo.transferCount);
        }
        sendCount += sImgInfo.transferCount;
        sendCount += sAppInfo.transferCount;
        sendCount += sVideoInfo.transferCount;
        sendCount += sAudioInfo.transferCount;
        sendCount += sOtherInfo.transferCount;
        sendCount += sSettingsInfo.transferCount;
        Log.e(TAG, "[calcHadSendCountTotal][sImgInfo][transferCount]" + sImgInfo.transferCount
                + "\n[sAppInfo][transferCount]" + sAppInfo.transferCount
                + "\n[sVideoInfo][transferCount]" + sVideoInfo.transferCount
                + "\n[sAudioInfo][transferCount]" + sAudioInfo.transferCount
                + "\n[sOtherInfo][transferCount]" + sOtherInfo.transferCount
                + "\n[sSettingsInfo][transferCount]" + sSettingsInfo.transferCount);
        return sendCount;
    }

    /*
    已接收数据总数
    */
    public int calcHadRecvCountTotal() {
        int recvCount = 0;
        if (rContactInfo.transferCount > 0) {
            recvCount++;
        }
        if (rSMSInfo.transferCount > 0) {
            recvCount++;
        }
        if (rCallLogInfo.transferCount > 0) {
            recvCount++;
        }
        if (rAppFlashInfo.transferCount > 0) {
            recvCount++;
        }
        recvCount += rImgInfo.transferCount;
        recvCount += rAppInfo.transferCount;
        recvCount += rVideoInfo.transferCount;
        recvCount += rAudioInfo.transferCount;
        recvCount += rOtherInfo.transferCount;
        recvCount += rSettingsInfo.transferCount;

        return recvCount;
    }

    /*
    接收总数
    */
    public int calcRecvCountTotal() {
        int recvCount = 0;
        if (rContactInfo.detailCount > 0) {
            recvCount++;
        }
        if (rSMSInfo.detailCount > 0) {
            recvCount++;
        }
        if (rCallLogInfo.detailCount > 0) {
            recvCount++;
        }
        if (rAppFlashInfo.detailCount > 0) {
            recvCount++;
        }
        recvCount += rImgInfo.detailCount;
        recvCount += rAppInfo.detailCount;
        recvCount += rVideoInfo.detailCount;
        recvCount += rAudioInfo.detailCount;
        recvCount += rOtherInfo.detailCount;
        recvCount += rSettingsInfo.detailCount;

        return recvCount;
    }

    /*
    接收失败total
   */
    public int calcRecvFailedTotal() {
        int recvFailed = 0;
        if (rContactInfo.detailCount > 0) {
            recvFailed += rContactInfo.failedCount;
        }
        if (rSMSInfo.detailCount > 0) {
            recvFailed += rSMSInfo.failedCount;
        }
        if (rCallLogInfo.detailCount > 0) {
            recvFailed += rCallLogInfo.failedCount;
        }
        if (rAppFlashInfo.detailCount > 0) {
            recvFailed += rAppFlashInfo.failedCount;
        }
        recvFailed += rImgInfo.failedCount;
        recvFailed += rAppInfo.failedCount;
        recvFailed += rVideoInfo.failedCount;
        recvFailed += rAudioInfo.failedCount;
        recvFailed += rOtherInfo.failedCount;
        recvFailed += rSettingsInfo.failedCount;

        return recvFailed;
    }
    /*
    发送失败total
   */
    public int calcSendFailedTotal() {
        int sendFailed = 0;
        if (sContactInfo.detailCount > 0) {
            sendFailed += sContactInfo.failedCount;
        }
        if (sSMSInfo.detailCount > 0) {
            sendFailed += sSMSInfo.failedCount;
        }
        if (sCallLogInfo.detailCount > 0) {
            sendFailed += sCallLogInfo.failedCount;
        }
        if (sAppFlashInfo.detailCount > 0) {
            sendFailed += sAppFlashInfo.failedCount;
        }
        sendFailed += sImgInfo.failedCount;
        sendFailed += sAppInfo.failedCount;
        sendFailed += sVideoInfo.failedCount;
        sendFailed += sAudioInfo.failedCount;
        sendFailed += sOtherInfo.failedCount;
        sendFailed += sSettingsInfo.failedCount;

        return sendFailed;
    }
    /*
    清除未选中类型的数据
     */
    public void clearAllUnSelectData() {
        if (!sContactInfo.selected) {
            sContactInfo.transferCount = 0;
        }
        if (!sSMSInfo.selected) {
            sSMSInfo.transferCount = 0;
        }
        if (!sCallLogInfo.selected) {
            sCallLogInfo.transferCount = 0;
        }

        if (!sAppFlashInfo.selected) {
            sAppFlashInfo.transferCount = 0;
            sAppFlashInfo.detailCount = 0;
        }
        if (!sImgInfo.selected) {
            sImgInfo.transferCount = 0;
            sImgInfo.detailCount = 0;
        }

        if (!sAppInfo.selected) {
            sAppInfo.transferCount = 0;
            sAppInfo.detailCount = 0;
        }
        if (!sVideoInfo.selected) {
            sVideoInfo.transferCount = 0;
            sVideoInfo.detailCount = 0;
        }
        if (!sAudioInfo.selected) {
            sAudioInfo.transferCount = 0;
            sAudioInfo.detailCount = 0;
        }

        if (!sOtherInfo.selected) {
            sOtherInfo.transferCount = 0;
            sOtherInfo.detailCount = 0;
        }
        if (!sSettingsInfo.selected) {
            sSettingsInfo.transferCount = 0;
            sSettingsInfo.detailCount = 0;
        }
    }

    /*
    所有需要发送的数据
     */
    public int calcSendCountTotal() {
        int sendCount = 0;
        if (sContactInfo.selected && sContactInfo.detailCount > 0) {
            sendCount++;
        }
        if (sSMSInfo.selected && sSMSInfo.detailCount > 0) {
            sendCount++;
        }
        if (sCallLogInfo.selected && sCallLogInfo.detailCount > 0) {
            sendCount++;
        }
        if (sAppFlashInfo.selected && sAppFlashInfo.detailCount > 0) {
            sendCount++;
        }
        sendCount += sImgInfo.detailCount;
        sendCount += sAppInfo.detailCount;
        sendCount += sVideoInfo.detailCount;
        sendCount += sAudioInfo.detailCount;
        sendCount += sOtherInfo.detailCount;
        sendCount += sSettingsInfo.detailCount;

        return sendCount;
    }

    /**
     * Maps a type key to its send record. The three image keys share sImgInfo, and an unknown key
     * returns null. The method reads the field at call time, so after initSendDataObj it returns
     * the new object.
     */
    public BaseDataInfo getSendInfoWithType(String fileType) {
        BaseDataInfo sBaseDataInfo = null;

        switch (fileType) {
            case "CONTACT":
                sBaseDataInfo = sContactInfo;
                break;
            case "SMS":
                sBaseDataInfo = sSMSInfo;
                break;
            case "CALLLOG":
                sBaseDataInfo = sCallLogInfo;
                break;
            case "IMAGE":
            case "DIR_ALBUM":
            case "ALBUM":
                sBaseDataInfo = sImgInfo;
                break;
            case "AppFlash":
                sBaseDataInfo = sAppFlashInfo;
                break;
            case "APP":
                sBaseDataInfo = sAppInfo;
                break;
            case "VIDEO":
                sBaseDataInfo = sVideoInfo;
                break;
            case "MUSIC":
                sBaseDataInfo = sAudioInfo;
                break;
            case "OTHER":
                sBaseDataInfo = sOtherInfo;
                break;
            case "SETTINGS":
                sBaseDataInfo = sSettingsInfo;
                break;
            default:
                break;
        }

        return sBaseDataInfo;
    }

    /**
     * Receive counterpart of getSendInfoWithType, with the same key mapping. An unknown key
     * returns null.
     */
    public BaseDataInfo getRecvInfoWithType(String fileType) {
        BaseDataInfo rBaseDataInfo = null;
        switch (fileType) {
            case "CONTACT":

                rBaseDataInfo = rContactInfo;
                break;
            case "SMS":

                rBaseDataInfo = rSMSInfo;
                break;
            case "CALLLOG":

                rBaseDataInfo = rCallLogInfo;
                break;
            case "ALBUM":
            case "IMAGE":
            case "DIR_ALBUM":

                rBaseDataInfo = rImgInfo;
                break;
            case "AppFlash":

                rBaseDataInfo = rAppFlashInfo;
                break;
            case "APP":

                rBaseDataInfo = rAppInfo;
                break;
            case "VIDEO":

                rBaseDataInfo = rVideoInfo;
                break;
            case "MUSIC":

                rBaseDataInfo = rAudioInfo;
                break;
            case "OTHER":

                rBaseDataInfo = rOtherInfo;
                break;
            case "SETTINGS":

                rBaseDataInfo = rSettingsInfo;
                break;
            default:
                break;
        }
        return rBaseDataInfo;
    }

    /**
     * Counts one successfully received item of the given type.
     */
    public void saveRecvCountWithType(String fileType) {
        saveRecvCountWithType(fileType, true, 1);
    }

    /**
     * Package categories jump transferCount to dataCount, and on failure failedCount is set to 1
     * rather than increased. File categories add num to transferCount, and also to failedCount on
     * failure: num 3 with isSuccess false adds 3 to both. Unknown types are ignored and nothing is
     * logged.
     */
    public void saveRecvCountWithType(String fileType, boolean isSuccess, int num) {
        BaseDataInfo rBaseDataInfo = null;
        rBaseDataInfo = getRecvInfoWithType(fileType);
        if (null != rBaseDataInfo) {
            switch (fileType) {
                case "CONTACT":
                case "SMS":
                case "CALLLOG":
                case "AppFlash":
                    rBaseDataInfo.transferCount = rBaseDataInfo.dataCount;
                    if (!isSuccess) {
                        rBaseDataInfo.failedCount = 1;
                    }
                    break;
                case "ALBUM":
                case "IMAGE":
                case "DIR_ALBUM":
                case "APP":
                case "VIDEO":
                case "MUSIC":
                case "OTHER":
                case "SETTINGS":
                    rBaseDataInfo.transferCount += num;
                    if (!isSuccess) {
                        rBaseDataInfo.failedCount += num;
                    }
                    break;
                default:
                    break;
            }
            Log.e("DataCenter", "[saveRecvCountWithType][type]" + rBaseDataInfo.fileType + "[transferCount]" + rBaseDataInfo.transferCount + "[failedCount]" + rBaseDataInfo.failedCount);
        }
    }

    //是否需要下载的文件信息
    public boolean isNeedDown = false;

    /*
    切换接收数据的类型
     */
    public void changeRecvDataObj(History_FileInfo fileInfo) {
        int changeType = -1;
        long pCount = 0;
        isNeedDown = false;

        try {
            pCount = Long.parseLong(fileInfo.subTotalCount);
        } catch (Throwable e) {
            pCount = 0;
        }

        // An announcement always stands for at least one item, so a count of 0 (including an
        // unparsable one) becomes 1.
        if (pCount <= 0) {
            pCount += 1;
        }

        // Turns the type key into a case number. An unknown key leaves -1, which no case below
        // handles, so the announcement changes nothing.
        switch (fileInfo.fileType) {
            case "CONTACT":
                changeType = 0;
                break;
            case "SMS":
                changeType = 1;
                break;
            case "CALLLOG":
                changeType = 2;
                break;
            case "ALBUM":
                changeType = 3;
                break;
            case "IMAGE":
                changeType = 4;
                break;
            case "DIR_ALBUM":
                changeType = 5;
                break;
            case "AppFlash":
                changeType = 6;
                break;
            case "APP":
                changeType = 7;
                break;
            case "VIDEO":
                changeType = 8;
                break;
            case "MUSIC":
                changeType = 9;
                break;
            case "OTHER":
                changeType = 10;
                break;
            case "SETTINGS":
                changeType = 11;
                break;
            default:
                break;
        }

        switch (changeType) {
            // Package types overwrite their record, so a repeated announcement replaces the
            // earlier size and count. File-based types add to theirs: two VIDEO announcements of
            // 10 MB and 5 MB, each with subTotalCount "1", leave rVideoInfo at 15 MB with
            // dataCount and detailCount 2. An ALBUM announcing "12" adds 12 to both counts.
            case 0:
                rContactInfo.fileSize = fileInfo.fileSize;
                rContactInfo.dataCount = pCount;
                rContactInfo.detailCount = pCount;
                break;
            case 1:
                rSMSInfo.fileSize = fileInfo.fileSize;
                rSMSInfo.dataCount = pCount;
                rSMSInfo.detailCount = pCount;
                break;
            case 2:
                rCallLogInfo.fileSize = fileInfo.fileSize;
                rCallLogInfo.dataCount = pCount;
                rCallLogInfo.detailCount = pCount;
                break;
            case 3:
            case 4:
            case 5:
                rImgInfo.fileSize += fileInfo.fileSize;
                rImgInfo.dataCount += pCount;
                rImgInfo.detailCount += pCount;
                break;
            case 6:
                rAppFlashInfo.fileSize = fileInfo.fileSize;
                rAppFlashInfo.dataCount = pCount;
                rAppFlashInfo.detailCount = pCount;
                break;
            case 7:
                rAppInfo.fileSize += fileInfo.fileSize;
                rAppInfo.dataCount += pCount;
                rAppInfo.detailCount += pCount;
                break;
            case 8:
                rVideoInfo.fileSize += fileInfo.fileSize;
                rVideoInfo.dataCount += pCount;
                rVideoInfo.detailCount += pCount;
                break;
            case 9:
                rAudioInfo.fileSize += fileInfo.fileSize;
                rAudioInfo.dataCount += pCount;
                rAudioInfo.detailCount += pCount;
                break;
            case 10:
                rOtherInfo.fileSize += fileInfo.fileSize;
                rOtherInfo.dataCount += pCount;
                rOtherInfo.detailCount += pCount;
                break;
            case 11:
                rSettingsInfo.fileSize += fileInfo.fileSize;
                rSettingsInfo.dataCount += pCount;
                rSettingsInfo.detailCount += pCount;
                break;

        }
    }

    /**
     * Rebuilds the send list from the current flags and returns the number of entries. Each entry
     * gets the next fileId as a string starting at "0", and each record's size and counts are
     * reset and summed again. Selected items whose file no longer exists are dropped and mostly
     * deselected. The return value equals selectedList.size(), because every add advances fileId
     * by one. The file-count listener is notified; change listeners are not.
     */
    public int changeSelectedFile() {
        selectedList.clear();
        int fileId = 0;
        currentSelectedFileTotalSize = 0;
        // A package goes into the list only when selected and non-empty, as its own summary record
        // under a fixed fileName.
        if (sContactInfo.fileSize > 0 && sContactInfo.selected) {
            sContactInfo.fileId = "" + fileId;
            sContactInfo.fileName = "contactexport";
            selectedList.add(sContactInfo);
            currentSelectedFileTotalSize += sContactInfo.fileSize;
            fileId++;
        }
        if (sSMSInfo.fileSize > 0 && sSMSInfo.selected) {
            sSMSInfo.fileId = "" + fileId;
            sSMSInfo.fileName = "mmssmsexport.zip";
            selectedList.add(sSMSInfo);
            currentSelectedFileTotalSize += sSMSInfo.fileSize;
            fileId++;
        }
        if (sCallLogInfo.fileSize > 0 && sCallLogInfo.selected) {
            sCallLogInfo.fileId = "" + fileId;
            sCallLogInfo.fileName = "calllogexport";
            selectedList.add(sCallLogInfo);
            currentSelectedFileTotalSize += sCallLogInfo.fileSize;
            fileId++;
        }
        // The image totals are zeroed first because the loops below only add to them.
        sImgInfo.fileSize = 0;
        sImgInfo.dataCount = 0;
        sImgInfo.detailCount = 0;
        for (AlbumInfo albumInfo : sAlbumList) {
            // A selected album is sent as one entry. Its size adds up every image's fileSize,
            // including images whose file is missing, while detailCount counts only existing
            // images and dataCount rises by one per album. Example: 3 images of 1 MB with one
            // missing gives an album size of 3 MB, detailCount +2 and dataCount +1, and the
            // missing image is deselected.
            if (albumInfo.selected) {
                long albumSize = 0;
                List<ImageInfo> imageInfos = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                int imageInfoSize = 0;
                if (null != imageInfos && imageInfos.size() > 0) {
                    for (ImageInfo imageInfo : imageInfos) {
                        albumSize += imageInfo.fileSize;
                        File fileAlbum = new File(imageInfo.filePath);
                        if (fileAlbum != null && fileAlbum.exists()) {
                            imageInfoSize++;
                            sImgInfo.detailCount += 1;
                        } else {
                            imageInfo.selected = false;
                        }

                    }
                }
                // An album with no existing images is deselected and left out, and it uses no
                // fileId.
                if (imageInfoSize == 0) {
                    albumInfo.selected = false;
                    continue;
                }
                albumInfo.fileId = "" + fileId;
                albumInfo.fileSize = albumSize;
                // An album has no real path, so its display name stands in for filePath and
                // fileName. reSelectedImage depends on this when matching albums against
                // selectedList.
                albumInfo.filePath = albumInfo.disPlayName;
                albumInfo.fileName = albumInfo.disPlayName;
                albumInfo.fileType = "ALBUM";
                albumInfo.fileDisplayName = albumInfo.disPlayName;
                albumInfo.fileData = "" + albumInfo.picNum;

                selectedList.add(albumInfo);
                currentSelectedFileTotalSize += albumInfo.fileSize;
                fileId++;
                sImgInfo.selected = true;
                sImgInfo.fileSize += albumInfo.fileSize;
                sImgInfo.dataCount += 1;
            } else {
                List<ImageInfo> imageInfos = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                if (null != imageInfos && imageInfos.size() > 0) {
                    for (ImageInfo imageInfo : imageInfos) {
                        if (imageInfo.selected) {
                            imageInfo.fileId = "" + fileId;
                            imageInfo.fileType = "IMAGE";
                            File fileAlbum = new File(imageInfo.filePath);
                            if (fileAlbum != null && fileAlbum.exists()) {
                                selectedList.add(imageInfo);
                                currentSelectedFileTotalSize += imageInfo.fileSize;
                                fileId++;
                                sImgInfo.selected = true;
                                sImgInfo.fileSize += imageInfo.fileSize;
                                sImgInfo.detailCount += 1;
                                sImgInfo.dataCount += 1;
                            } else {
                                imageInfo.selected = false;
                            }

                        }
                    }
                }
            }

        }
        sVideoInfo.fileSize = 0;
        sVideoInfo.dataCount = 0;
        sVideoInfo.detailCount = 0;

        // Videos with a missing file are deselected. detailCount follows dataCount, so both end up
        // as the number of videos sent.
        for (VideoInfo info : sVideoInfoList) {
            if (info.isSelected()) {
                File file = new File(info.filePath);
                if (file != null && file.exists()) {
                    info.fileId = "" + fileId;
                    info.fileType = "VIDEO";
                    selectedList.add(info);
                    currentSelectedFileTotalSize += info.fileSize;
                    fileId++;
                    sVideoInfo.selected = true;
                    sVideoInfo.fileSize += info.fileSize;
                    sVideoInfo.dataCount += 1;
                    sVideoInfo.detailCount = sVideoInfo.dataCount;
                } else {
                    info.selected = false;
                }
            }
        }
        sAudioInfo.fileSize = 0;
        sAudioInfo.dataCount = 0;
        sAudioInfo.detailCount = 0;
        // Music is handled like video, except that a selected track whose file is missing is
        // skipped and keeps its selected flag.
        for (AudioInfo info : sMusicList) {
            if (info.isSelected()) {
                File file = new File(info.filePath);
                if (file != null && file.exists()) {
                    info.fileId = "" + fileId;
                    info.fileType = "MUSIC";
                    selectedList.add(info);
                    currentSelectedFileTotalSize += info.fileSize;
                    fileId++;
                    sAudioInfo.selected = true;
                    sAudioInfo.fileSize += info.fileSize;
                    sAudioInfo.dataCount += 1;
                    sAudioInfo.detailCount = sAudioInfo.dataCount;
                }
            }
        }
        // Both app records are zeroed because either branch below may fill them, depending on the
        // flash switch.
        sAppInfo.fileSize = 0;
        sAppInfo.dataCount = 0;
        sAppInfo.detailCount = 0;
        sAppFlashInfo.fileSize = 0;
        sAppFlashInfo.dataCount = 0;
        sAppFlashInfo.detailCount = 0;

        JSONArray appObj = new JSONArray();
        for (AppInfo info : sAppInfoList) {
            if (info.selected) {
                // With the flash switch on, a selected app is not sent as an APK. Its package and
                // display names go into a JSON array, and sAppFlashInfo adds 100 per app until the
                // real size is read from the written file below.
                if (TransferSettingCenter.getInstance().getFlashSwitch()) {
                    try {
                        JSONObject pkgObj = new JSONObject();
                        pkgObj.put("pkgName", info.pkgName);
                        pkgObj.put("showName", info.fileDisplayName);
                        appObj.put(pkgObj);
                        sAppFlashInfo.selected = true;
                        sAppFlashInfo.fileSize += 100;
                        sAppFlashInfo.dataCount += 1;
                        sAppFlashInfo.detailCount = sAppFlashInfo.dataCount;
                    } catch (Throwable throwable) {
                        Log.e(TAG, "[appObj.put][Throwable]" + throwable);
                    }
                } else {
                    // With the switch off, the APK at filePath is sent as its own APP entry if it
                    // exists; otherwise the app is deselected.
                    File file = new File(info.filePath);
                    if (file != null && file.exists()) {
                        info.fileType = "APP";
                        info.fileId = "" + fileId;
                        selectedList.add(info);
                        currentSelectedFileTotalSize += info.fileSize;
                        sAppInfo.selected = true;
                        sAppInfo.fileSize += info.fileSize;
                        sAppInfo.dataCount += 1;
                        sAppInfo.detailCount = sAppInfo.dataCount;
                        fileId++;
                    } else {
                        info.selected = false;
                    }
                }
            }
        }
        // All flash-mode apps travel as one file written under the app's files directory, with one
        // fileId. Its size is replaced by the file length, and its counts are set to the number of
        // apps: 3 apps give 300 in the loop, then the file length, and dataCount 3. If writing
        // throws, the entry is left out but the selected flag and loop totals stay.
        if (null != appObj && appObj.length() > 0 && TransferSettingCenter.getInstance().getFlashSwitch()) {
            try {
                File flashApp = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//flashApp.dat");
                String appPath = appObj.toString();
                FileUtils.writeJsonToFile(appPath, flashApp);
                sAppFlashInfo.fileSize = flashApp.length();
                sAppFlashInfo.fileType = "AppFlash";
                sAppFlashInfo.fileId = "" + fileId;
                sAppFlashInfo.fileDisplayName = "flashApp";
                sAppFlashInfo.filePath = flashApp.getPath();
                sAppFlashInfo.fileName = "flashApp";
                sAppFlashInfo.detailCount = appObj.length();
                sAppFlashInfo.dataCount = appObj.length();
                selectedList.add(sAppFlashInfo);
                currentSelectedFileTotalSize += sAppFlashInfo.fileSize;
                fileId++;
            } catch (Throwable throwable) {
                Log.e(TAG, "[createFlashJson][writeJsonToFile]" + throwable);
            }
        }

        sOtherInfo.fileSize = 0;
        sOtherInfo.dataCount = 0;
        sOtherInfo.detailCount = 0;
        // Every other file in the list is sent if it still exists, with no selected check. Missing
        // files are skipped and stay in the list.
        for (OtherFileInfo info : sFileInfoList) {
            File file = new File(info.filePath);
            if (file != null && file.exists()) {
                info.fileId = "" + fileId;
                info.fileType = "OTHER";
                selectedList.add(info);
                currentSelectedFileTotalSize += info.fileSize;
                fileId++;
                sOtherInfo.selected = true;
                sOtherInfo.fileSize += info.fileSize;
                sOtherInfo.dataCount += 1;
                sOtherInfo.detailCount = sOtherInfo.dataCount;
            }
        }

        // fileId now equals the number of entries added, so the listener gets the size of
        // selectedList.
        if (dataCenterFileCountCallBack != null) {
            dataCenterFileCountCallBack.onSendFileCountChanged(fileId);
        }
        return fileId;
    }

    /**
     * Rebuilds the history as one flat list: each group's header item (dataType 0) followed by its
     * file items (dataType 1), with groups in reverse database order. Files in state "4" are
     * excluded. A group with no remaining files is removed from the list, and deleteFileByMd5s is
     * called with its md5. Matching is groups × files comparisons. The returned list is the same
     * object getHistoryItems returns and is cleared on the next refresh.
     */
    public List<History_Item> refreshAllHistoryItemFromDB() {
        historyItems.clear();
        List<History_GroupInfo> groupInfos = dbOperator.getAllGroupInfo();
        Collections.reverse(groupInfos); // 倒序
        // This local list hides the public fileInfos field, which the refresh does not change.
        List<History_FileInfo> fileInfos = dbOperator.getAllFileInfoExceptState("4");

        List<History_Item> needRemoveItems = new ArrayList<History_Item>();
        List<String> groupMd5s = new ArrayList<String>(); //需要删除的组Md5
        for (History_GroupInfo groupInfo : groupInfos) {
            History_Item groupItem = new History_Item();
            groupItem.dataType = 0;
            groupItem.groupInfo = groupInfo;
            groupItem.fileInfo = null;
            historyItems.add(groupItem);
            boolean isNeedRemoveGroup = true;
            for (History_FileInfo fileInfo : fileInfos) {
                if (groupInfo.md5.equals(fileInfo.groupMd5)) { // 显示文件
                    History_Item fileItem = new History_Item();
                    fileItem.dataType = 1;
                    fileItem.groupInfo = groupInfo;
                    fileItem.fileInfo = fileInfo;
                    historyItems.add(fileItem);
                    isNeedRemoveGroup = false;
                }

            }
            if (isNeedRemoveGroup) { // 该组没有一个子项存在，需要删除
                needRemoveItems.add(groupItem);
                groupMd5s.add(groupItem.groupInfo.md5);
            }
        }
        // Headers are removed after the scan, not during it, so the loop over historyItems is
        // never changed while running.
        if (needRemoveItems.size() > 0) { // 删除没有子项的群组
            historyItems.removeAll(needRemoveItems);
            DataCenter.getInstance().getDbOperator().deleteFileByMd5s(groupMd5s);
        }
        return historyItems;
    }

    public void updateGroupStateById(String id, String mode) {
        dbOperator.updateGroupStateByUserId(id, mode);
    }

    public List<History_Item> getHistoryItems() {
        return historyItems;
    }


    /**
     * Two database steps: image file md5s for the group, then the file records for those md5s.
     * Returns null, not an empty list, when the group has no images.
     */
    public List<History_FileInfo> getAllImageByGpMd5(String groupMd5) {
        List<History_FileInfo> imageFileInfos = null;
        List<String> fileMd5s = dbOperator.getAllImageByGpMd5(groupMd5);
        if (fileMd5s != null && fileMd5s.size() > 0) {
            imageFileInfos = dbOperator.getAllFilePathByMd5(fileMd5s);
            Log.e(TAG, "" + imageFileInfos);
        }
        return imageFileInfos;
    }

    /**
     * Same two-step lookup for videos. Returns null when the group has no videos.
     */
    public List<History_FileInfo> getAllVideByGpMd5(String groupMd5) {
        List<History_FileInfo> videoFileInfos = null;
        List<String> fileMd5s = dbOperator.getAllVideoByGpMd5(groupMd5);
        if (fileMd5s != null && fileMd5s.size() > 0) {
            videoFileInfos = dbOperator.getAllFilePathByMd5(fileMd5s);
            Log.e(TAG, "" + videoFileInfos);
        }
        return videoFileInfos;
    }

    /**
     * 加载结束回调
     */
    public void addDataLoadTaskEndCallBack(DataLoadTaskEndCallBack dataLoadTaskEndCallBack) {
        if (!dataLoadTaskEndCallBacks.contains(dataLoadTaskEndCallBack)) {
            dataLoadTaskEndCallBacks.add(dataLoadTaskEndCallBack);
        }
    }

    public void removeDataLoadTaskEndCallBack(DataLoadTaskEndCallBack dataLoadTaskEndCallBack) {
        if (dataLoadTaskEndCallBacks.contains(dataLoadTaskEndCallBack)) {
            dataLoadTaskEndCallBacks.remove(dataLoadTaskEndCallBack);
        }
    }

    /**
     * Declared after the methods that use it, but set when the object is built, so it is ready
     * before any add call.
     */
    List<DataLoadTaskEndCallBack> dataLoadTaskEndCallBacks = new ArrayList<>();

    /**
     * Restarts loaders by numeric code: 1 apps, 2 images, 3 videos, 4 music, 5 contacts with SMS
     * and call log, 9 images with videos and music, 10 contacts, 11 SMS, 12 call log. Any other
     * code does nothing. Each loader clears its own flag before it starts.
     */
    public void reloadAllData(int fileType) {
        switch (fileType) {
            case 1:
                reloadApp();
                break;
            case 2:
                reloadImage();
                break;
            case 3:
                reloadVideo();
                break;
            case 4:
                reloadAudio();
                break;
            case 5:
                reloadContact();
                reloadSMS();
                reloadCallLog();
                break;
            case 10:
                reloadContact();
                break;
            case 9:
                reloadImage();
                reloadVideo();
                reloadAudio();
                break;
            case 11:
                reloadSMS();
                break;
            case 12:
                reloadCallLog();
                break;
            default:
                break;
        }
    }

    /**
     * 加载完成
     */
    public boolean checkAllDataLoaded() {
        return mContactLoaded && mCallLogLoaded && mSMSLoaded && mImageLoaded && mAppLoaded && mVideoLoaded && mMusicLoaded;
    }

    /**
     * The flag is cleared before the task starts, so checkAllDataLoaded reports false while
     * contacts load. The callback sets the flag and then notifies every load listener.
     */
    private void reloadContact() {
        mContactLoaded = false;
        ContactInfoLoadTask contactLoadTask = new ContactInfoLoadTask(FastTransferApplication.getInstance());
        contactLoadTask.addLoadedCallback(new ContactInfoLoadTask.LoadedCallback() {
            @Override
            public void onContactLoaded() {
                mContactLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadContactEnd();
                }
            }
        });
        contactLoadTask.execute();
    }

    /**
     * Same pattern for SMS. The callback method is named onContactLoaded, but it sets the SMS flag
     * and reports through onDataLoadSMSEnd.
     */
    private void reloadSMS() {
        mSMSLoaded = false;
        SMSInfoLoadTask smsInfoLoadTask = new SMSInfoLoadTask(FastTransferApplication.getInstance());
        smsInfoLoadTask.addLoadedCallback(new SMSInfoLoadTask.LoadedCallback() {
            @Override
            public void onContactLoaded() {
                mSMSLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadSMSEnd();
                }
            }
        });
        smsInfoLoadTask.execute();
    }

    /**
     * Same pattern for the call log, reported through onDataLoadCallLogEnd.
     */
    private void reloadCallLog() {
        mCallLogLoaded = false;
        CallLogInfoLoadTask callLogInfoLoadTask = new CallLogInfoLoadTask(FastTransferApplication.getInstance());
        callLogInfoLoadTask.addLoadedCallback(new CallLogInfoLoadTask.LoadedCallback() {
            @Override
            public void onContactLoaded() {
                mCallLogLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadCallLogEnd();
                }
            }
        });
        callLogInfoLoadTask.execute();
    }

    /**
     * Same pattern for apps, reported through onDataLoadAppEnd.
     */
    private void reloadApp() {
        mAppLoaded = false;
        AppInfoLoadTask appInfoLoadTask = new AppInfoLoadTask(FastTransferApplication.getInstance());
        appInfoLoadTask.addLoadedCallback(new AppInfoLoadTask.LoadedCallback() {
            @Override
            public void onAppLoaded() {
                mAppLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadAppEnd();
                }
            }
        });
        appInfoLoadTask.execute();
    }

    /**
     * Same pattern for videos. Unlike most of the other reload methods, it is public and can be
     * called directly.
     */
    public void reloadVideo() {
        mVideoLoaded = false;
        VideoInfoLoadTask videoInfoLoadTask = new VideoInfoLoadTask(FastTransferApplication.getInstance());
        videoInfoLoadTask.addLoadedCallback(new VideoInfoLoadTask.LoadedCallback() {
            @Override
            public void onVideoLoaded() {
                mVideoLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadVideoEnd();
                }
            }
        });
        videoInfoLoadTask.execute();
    }

    public void reloadAudio() {
        mMusicLoaded = false;
        AudioInfoLoadTask audioInfoLoadTask = new AudioInfoLoadTask(FastTransferApplication.getInstance());
        audioInfoLoadTask.addLoadedCallback(new AudioInfoLoadTask.LoadedCallback() {
            @Override
            public void onAudioLoaded() {
                mMusicLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadMusicEnd();
                }
            }
        });
        audioInfoLoadTask.execute();
    }

    /**
     * Images load through a listener passed to getAllImages rather than a task. The album list
     * handed to the listener is not stored here; only the flag and the notification change.
     */
    private void reloadImage() {
        mImageLoaded = false;
        ImageInfoLoadThread imageLoadThread = new ImageInfoLoadThread(FastTransferApplication.getInstance());
        imageLoadThread.getAllImages(new ImageInfoLoadThread.OnAllImageLoadedListener() {
            @Override
            public void onAllImageLoaded(List<AlbumInfo> mAlbums) {
                mImageLoaded = true;
                for (DataLoadTaskEndCallBack callBack : dataLoadTaskEndCallBacks) {
                    callBack.onDataLoadImageEnd();
                }
            }
        });
    }


    /**
     * Re-flags tracks whose path matches an entry in the current selectedList, then rebuilds. The
     * matching has to come first, because changeSelectedFile begins by clearing selectedList.
     */
    public void reSelectedAudio() {
        for (FileBaseInfo baseInfo : DataCenter.getInstance().selectedList) {
            for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                if (TextUtils.equals(info.filePath, baseInfo.filePath)) {
                    info.setSelected(true);
                }

            }
        }
        changeSelectedFile();
    }

    public void reSelectedVideo() {
        for (FileBaseInfo baseInfo : DataCenter.getInstance().selectedList) {
            for (VideoInfo info : DataCenter.getInstance().sVideoInfoList) {
                if (TextUtils.equals(info.filePath, baseInfo.filePath)) {
                    info.setSelected(true);
                }
            }
        }
        changeSelectedFile();
    }

    /**
     * Albums match because changeSelectedFile set a selected album's filePath to its display name.
     * Single images are matched by path across every album's list, and the list is rebuilt
     * afterward.
     */
    public void reSelectedImage() {
        for (FileBaseInfo baseInfo : DataCenter.getInstance().selectedList) {
            for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                if (TextUtils.equals(info.filePath, baseInfo.filePath)) {
                    info.selected = true;
                }
            }
            for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
                if (null != list && list.size() > 0) {
                    for (ImageInfo infoImage : list) {
                        if (TextUtils.equals(infoImage.filePath, baseInfo.filePath)) {
                            infoImage.selected = true;
                        }
                    }
                }
            }
        }
        changeSelectedFile();
    }

    /**
     * Matches apps by APK path. In flash mode apps are in selectedList only through the combined
     * flash-app record, so none of them are re-flagged here.
     */
    public void reSelectedApp() {
        for (FileBaseInfo baseInfo : DataCenter.getInstance().selectedList) {
            for (AppInfo info : DataCenter.getInstance().sAppInfoList) {
                if (TextUtils.equals(info.filePath, baseInfo.filePath)) {
                    info.selected = true;
                }
            }
        }
        changeSelectedFile();
    }

    /**
     * 判断是否需要恢复
     */
    public boolean getNeedRecovery() {
        if (rContactInfo.detailCount > 0 ||
                rSMSInfo.detailCount > 0 ||
                rCallLogInfo.detailCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否可以恢复
     */
    public boolean getCanRecovery() {
        if (rContactInfo.detailCount > 0 ||
                rSMSInfo.detailCount > 0 ||
                rCallLogInfo.detailCount > 0) {
            if (rContactInfo.detailCount > 0 && rContactInfo.transferCount > 0) {
                return true;
            } else if (rSMSInfo.detailCount > 0 && rSMSInfo.transferCount > 0) {
                return true;
            } else if (rCallLogInfo.detailCount > 0 && rCallLogInfo.transferCount > 0) {
                return true;
            }
        } else {
            Log.e("dev", "[getCanRecovery][all < 0]" +
                    rContactInfo.transferCount + "  " +
                    rSMSInfo.transferCount + "  " +
                    rCallLogInfo.transferCount);
        }
        return false;
    }
}
