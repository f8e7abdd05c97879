package com.qihoo360.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.qihoo360.mobilesafe.businesscard.CardScanner;
import com.qihoo360.mobilesafe.businesscard.contact.AudioAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.DocumentAccessor;
import com.qihoo360.mobilesafe.businesscard.contact.ImageScanner;
import com.qihoo360.mobilesafe.businesscard.contact.VideoAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版界面的数据入口：本机各类数据的扫描与计数、媒体列表、可传输的设置项
 */
public final class AppInit {

    private static AppInit instance;

    private final DeviceScanner scanner = new DeviceScanner();
    private final DataCounts dataCounts = new DataCounts();
    private final MediaProvider mediaProvider = new MediaProvider();
    private final TransferData transferData = new TransferData();
    private final DataSource dataSource = new DataSource();

    public static synchronized AppInit getInstance() {
        if (instance == null) {
            instance = new AppInit();
        }
        return instance;
    }

    /** 确保已创建并完成一次扫描 */
    public static void init() {
        getInstance().scanner.ensureScanned();
    }

    public CardScanner getScanner() {
        scanner.ensureScanned();
        return scanner;
    }

    public CardScanner getCardScanner() {
        return getScanner();
    }

    public DataCounts getDataCounts() {
        return dataCounts;
    }

    public MediaProvider getMediaProvider() {
        return mediaProvider;
    }

    public TransferData getTransferData() {
        return transferData;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    private static Context context() {
        return TransferApplication.getInstance().getApplicationContext();
    }

    static int count(Uri uri, String selection) {
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(uri, null, selection, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 各类数据条数（按数据库实际内容） */
    public static final class DataCounts {
        public int getContactCount() {
            return count(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.DELETED + "=0");
        }

        public int getSmsCount() {
            return count(Uri.parse("content://sms"), null);
        }

        public int getCalllogCount() {
            return count(CallLog.Calls.CONTENT_URI, null);
        }

        public int getImageCount() {
            return count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }

        public int getVideoCount() {
            return count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        }

        public int getAudioCount() {
            return count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + "=1");
        }

        public int getDocumentCount() {
            return DocumentAccessor.getDocuments(context().getContentResolver()).size();
        }

        public int getAppCount() {
            return context().getPackageManager().getInstalledPackages(0).size();
        }
    }

    /** 图片目录、视频、音乐列表 */
    public static final class MediaProvider {
        public List getImageFolders(Context ctx) {
            return ImageScanner.getBuckets(ctx);
        }

        public ArrayList getVideoList(Context ctx) {
            return VideoAccessor.queryVideos(ctx.getContentResolver());
        }

        public ArrayList getAudioList(Context ctx) {
            return AudioAccessor.getAudioList(ctx.getContentResolver());
        }
    }

    /** 可传输的设置项，按组（wifi、wallpaper、ringtone…） */
    public static final class TransferData {
        private final Map settingLists = new LinkedHashMap();

        public Map getSettingLists() {
            return settingLists;
        }
    }

    /**
     * 发送页使用的扫描结果。各计数方法对应发送页上的行：
     * getAppCount 联系人、getFileCount 短信、getVideoCount 通话记录、getPhotoCount 图片、
     * getContactCount 视频、getWifiCount 音乐、getCallLogCount 文档、getBackupCount 应用、
     * getCacheSize 设置项；scanSms 图片目录、scanDirs 视频、scanRecords 音乐。
     */
    static final class DeviceScanner implements CardScanner {
        private boolean scanned;
        private final DataCounts counts = new DataCounts();
        private final Map summary = new HashMap();
        private int contacts, sms, calllogs, photos, videos, music, docs, apps;

        synchronized void ensureScanned() {
            if (scanned) {
                return;
            }
            scanned = true;
            contacts = counts.getContactCount();
            sms = counts.getSmsCount();
            calllogs = counts.getCalllogCount();
            photos = counts.getImageCount();
            videos = counts.getVideoCount();
            music = counts.getAudioCount();
            docs = counts.getDocumentCount();
            apps = counts.getAppCount();
        }

        @Override public int getAppCount() { return contacts; }
        @Override public ArrayList scanApps(Context ctx) { return new ArrayList(ctx.getPackageManager().getInstalledPackages(0)); }
        @Override public int getFileCount() { return sms; }
        @Override public ArrayList scanFiles(Context ctx) { return DocumentAccessor.getDocuments(ctx.getContentResolver()); }
        @Override public int getVideoCount() { return calllogs; }
        @Override public int countVideos(Context ctx) { return counts.getVideoCount(); }
        @Override public int getDocCount() { return docs; }
        @Override public ArrayList scanDocs(Context ctx) { return DocumentAccessor.getDocuments(ctx.getContentResolver()); }
        @Override public int getPhotoCount() { return photos; }
        @Override public int countPhotos(Context ctx) { return counts.getImageCount(); }
        @Override public int getMusicCount() { return photos; }
        @Override public ArrayList scanMusic(Context ctx) { return AudioAccessor.getAudioList(ctx.getContentResolver()); }
        @Override public int getContactCount() { return videos; }
        @Override public int countContacts(Context ctx) { return counts.getContactCount(); }
        @Override public int getSmsCount() { return sms; }
        @Override public ArrayList scanSms(Context ctx) { return ImageScanner.getBuckets(ctx); }
        @Override public int getCallLogCount() { return docs; }
        @Override public void clearCallLogs(Context ctx) { com.qihoo360.mobilesafe.businesscard.calllog.CallLogHelper.deleteAllCallLogs(ctx.getContentResolver()); calllogs = 0; }
        @Override public ArrayList getDefaultDirs() { return new ArrayList(ImageScanner.pinnedFolders); }
        @Override public ArrayList scanDirs(Context ctx) { return VideoAccessor.queryVideos(ctx.getContentResolver()); }
        @Override public int getBackupCount() { return apps; }
        @Override public void backupAll(Context ctx) { }
        @Override public int getWifiCount() { return music; }
        @Override public ArrayList scanWifi(Context ctx) {
            List list = (List) summary.get("wifi");
            return list == null ? new ArrayList() : new ArrayList(list);
        }
        @Override public int getRecordCount() { return music; }
        @Override public List scanRecords(Context ctx) { return AudioAccessor.getAudioList(ctx.getContentResolver()); }
        @Override public ArrayList scanRoots(Context ctx) { return ImageScanner.getBuckets(ctx); }
        @Override public Map getSummary() { return summary; }
        @Override public int getCacheSize() { return summary.size(); }
        @Override public void clearCache(Context ctx) { summary.clear(); }
        @Override public synchronized void reset() { scanned = false; }
    }

    /**
     * 旧版发送页要发送的联系人、短信、通话记录：联系人与通话记录逐条列出，短信先导出为 mmssmsexport.zip，
     * 列表里只有一项，其大小为短信条数
     */
    public static final class DataSource {
        public ArrayList<com.qihoo360.transfer.data.vcard.model.ContactInfo> getContactList(Context ctx) {
            ArrayList<com.qihoo360.transfer.data.vcard.model.ContactInfo> list =
                    com.qihoo360.transfer.data.vcard.ContactAccessor.getInstance().loadAllContact(ctx.getContentResolver());
            return list == null ? new ArrayList<com.qihoo360.transfer.data.vcard.model.ContactInfo>() : list;
        }

        public ArrayList<com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry> getCallLogList(Context ctx) {
            final ArrayList<com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry> list =
                    new ArrayList<com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry>();
            com.qihoo360.mobilesafe.businesscard.calllog.CallLogHelper.readCallLog(ctx.getContentResolver(),
                    new com.qihoo360.mobilesafe.businesscard.calllog.CallLogListener() {
                        @Override
                        public void onCallLog(com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry entry) {
                            list.add(entry);
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
            return list;
        }

        public ArrayList getSmsList(Context ctx) {
            ArrayList list = new ArrayList();
            final int count = new com.qihoo360.feichuan.business.BusinessImpl().getAllSms(ctx);
            if (count <= 0) {
                return list;
            }
            list.add(new com.qihoo360.mobilesafe.businesscard.model2.MediaEntry() {
                private boolean selected = true;

                @Override
                public void setSelected(boolean s) {
                    selected = s;
                }

                @Override
                public boolean isSelected() {
                    return selected;
                }

                @Override
                public long getSize() {
                    return count;
                }

                @Override
                public String getPath() {
                    return "mmssmsexport.zip";
                }
            });
            return list;
        }
    }
}
