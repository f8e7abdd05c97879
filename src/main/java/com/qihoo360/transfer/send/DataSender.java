/*
 * Collects the files chosen for sending and pushes them to a transfer controller in batches.
 * addFiles turns each category's selected items into NioFileInfo entries in pendingFiles. Call
 * logs and contacts are first written to vCard files in the cache directory, and SMS uses a
 * prepared zip. sendNext takes up to 100 queued entries per batch, serializes the file-list
 * message and hands the batch to the controller with SendFileListener. When the queue is empty it
 * sends the end message and closes the database the constructor opened. The static per-category
 * map built by loadAll holds the paths ResendDatabase reports, and release drops it.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.util.NioMessageUtil;
import com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.listener.CancelCallback;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.util.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DataSender {
    /**
     * Set false when loadAll starts and true only after every category has been stored.
     */
    private static boolean ready = false;
    /**
     * Keyed by FileCategory, with the lists returned by ResendDatabase.getPaths as values; null
     * before loadAll and after release.
     */
    private static ArrayMap fileListsByType;
    SendCallback callback;
    long totalBytes = 0;
    /**
     * 100 × 1024 = 102,400 bytes, added to the serialized message length before setPort in
     * sendNext.
     */
    private final int chunkSize = 1024 * 100;
    private com.qihoo360.transfer.session.TransferController sender;
    private Context context;
    /**
     * Passed to sendFiles for every batch; it is built with this instance.
     */
    private com.qihoo360.transfer.listener.FileTransferObserver fileCallback = new SendFileListener(this);
    private static final String pictureDir = "360Transfer" + File.separator + "Picture";
    long lastTimestamp = 0;

    /**
     * Queue of NioFileInfo entries; addFiles appends to it and sendNext removes from the front or
     * clears it.
     */
    private ArrayList pendingFiles = new ArrayList();
    /**
     * Opened by the constructor, used in sendNext to mark skipped APKs as sent, and closed once
     * the queue runs dry.
     */
    com.qihoo360.transfer.util.ResendDatabase fileManager;

    public DataSender(Context context) {
        this.context = context;
        sender = com.qihoo360.transfer.session.TransferManager.getInstance().getController(context);
        fileManager = com.qihoo360.transfer.util.ResendDatabase.getInstance();
        fileManager.openDatabase();
    }

    /**
     * Returns null both when the map was never loaded and when the category has no entry, so
     * callers must check for null.
     */
    public static List getListByType(com.qihoo360.transfer.util.FileCategory category) {
        if (fileListsByType == null) {
            return null;
        }
        List itemList = (List) fileListsByType.get(category);
        return itemList;
    }

    /**
     * False for an unloaded map, a missing category or an empty list.
     */
    public static boolean hasItems(com.qihoo360.transfer.util.FileCategory category) {
        if (fileListsByType == null || fileListsByType.get(category) == null) {
            return false;
        }
        return ((List) fileListsByType.get(category)).size() > 0;
    }

    /**
     * Replaces the whole map, so lists from an earlier load are dropped. It opens a database
     * instance, reads each of the ten categories and closes it before ready turns true.
     */
    public static void loadAll() {
        ready = false;
        fileListsByType = new ArrayMap();
        TransferApplication.getInstance();
        com.qihoo360.transfer.util.ResendDatabase fileRecord = com.qihoo360.transfer.util.ResendDatabase.getInstance();
        fileRecord.openDatabase();

        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.CONTACT, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.CONTACT));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.DOCUMENT, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.DOCUMENT));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.SMS, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.SMS));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.APK, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.APK));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.AUDIO, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.AUDIO));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.CALLLOG, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.CALLLOG));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.IMAGE, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.IMAGE));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.OTHER, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.OTHER));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.UNKNOWN, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.UNKNOWN));
        fileListsByType.put(com.qihoo360.transfer.util.FileCategory.VIDEO, fileRecord.getPaths(com.qihoo360.transfer.util.FileCategory.VIDEO));

        fileRecord.close();
        ready = true;
        Log.e("FailedList", "  done ");
    }

    /**
     * Returns early on a null or empty map, so an empty map stays in place instead of becoming
     * null.
     */
    public static void release() {
        if (fileListsByType == null || fileListsByType.size() == 0) {
            return;
        }
        fileListsByType.clear();
        fileListsByType = null;
    }

    /**
     * Reads the category's count from SendDataCenter and writes it back plus one, e.g. 4 becomes
     * 5.
     */
    static void recordSent(com.qihoo360.transfer.util.FileCategory category) {
        int count = SendDataCenter.getInstance().getPendingCount(category);
        if (DebugConfig.debug) {
            Log.d("Send", "saveSendFileSucceed>>ctg:" + category + "|total:" + (count + 1));
        }
        SendDataCenter.getInstance().setCount(category, count + 1);
    }

    /**
     * Each loop pass either builds a batch and breaks out once serialization yields bytes, or,
     * with nothing queued, ends the session and returns. Skipped entries: Books files when
     * hasPermission is false, the wallpaper file when wifiOnly is false, and APKs while search is
     * enabled, which are counted and marked sent without being transmitted.
     */
    public final void sendNext() {
        List sendList;
        byte[] message;

        do {
            // Refreshed on every pass from SendDataCenter.
            totalBytes = SendDataCenter.getInstance().getTotalSize();

            sendList = new ArrayList();
            if (pendingFiles != null && pendingFiles.size() > 0) {
                if (DebugConfig.debug) {
                    Log.i("Send", "剩余文件：" + pendingFiles.size());
                }
                // Under 100 queued: the whole queue is filtered into one batch and then cleared.
                // Otherwise up to 100 are taken from the front.
                if (pendingFiles.size() < 100) {
                    for (Object o : pendingFiles) {
                        NioFileInfo it = (NioFileInfo) o;
                        if (!TransferApplication.getInstance().hasPermission && it.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                            continue;
                        }
                        if (!TransferApplication.getInstance().wifiOnly && it.receiveFileFullPath.equals("360Transfer" + File.separator + "Settings" + File.separator + "wallpaper")) {
                            continue;
                        }
                        com.qihoo360.transfer.util.FileCategory category = com.qihoo360.transfer.util.TransferFileUtils.getCategoryByPath(it.sendFileFullPath);
                        // Anything under the Books receive folder is treated as DOCUMENT whatever
                        // its extension.
                        if (it.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                            category = com.qihoo360.transfer.util.FileCategory.DOCUMENT;
                        }
                        if (TransferApplication.getInstance().isSearchEnabled() && category == com.qihoo360.transfer.util.FileCategory.APK) {
                            recordSent(com.qihoo360.transfer.util.FileCategory.APK);
                            fileManager.markSent(it.sendFileFullPath, category);
                        } else {
                            sendList.add(it);
                        }
                    }
                    pendingFiles.clear();
                } else {
                    // The i-- on a skip keeps skipped files from counting toward 100, though APKs
                    // recorded as sent still count. Example: 150 queued and 10 of the first 110
                    // are Books files without permission. 110 are removed, 100 go in the batch and
                    // 40 stay queued.
                    for (int i = 0; i < 100 && !pendingFiles.isEmpty(); i++) {
                        NioFileInfo it = (NioFileInfo) pendingFiles.remove(0);

                        if (!TransferApplication.getInstance().hasPermission && it.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                            i--;
                            continue;
                        }
                        if (!TransferApplication.getInstance().wifiOnly && it.receiveFileFullPath.equals(com.qihoo360.transfer.util.TransferFileUtils.getSettingsDir() + File.separator + "wallpaper")) {
                            i--;
                            continue;
                        }
                        com.qihoo360.transfer.util.FileCategory category = com.qihoo360.transfer.util.TransferFileUtils.getCategoryByPath(it.sendFileFullPath);
                        if (it.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                            category = com.qihoo360.transfer.util.FileCategory.DOCUMENT;
                        }
                        if (TransferApplication.getInstance().isSearchEnabled() && category == com.qihoo360.transfer.util.FileCategory.APK) {
                            recordSent(com.qihoo360.transfer.util.FileCategory.APK);
                            fileManager.markSent(it.sendFileFullPath, category);
                        } else {
                            sendList.add(it);
                        }
                    }
                }

                // The batch's file list goes into a file-list message with both leading arguments
                // null, and that message is serialized.
                message = SerializeUtil.serialize(NioMessageUtil.createFileListMessage(null, null, sendList));
                if (DebugConfig.debug) {
                    Log.e("Send", "===>发送数据Serialize大小：" + (message == null ? 0 : message.length));
                }
                // On null or empty bytes the loop moves to the next batch; the entries just
                // removed are not put back in the queue.
                if (message == null || message.length == 0) {
                    Log.e("Send", "Serialize error !!");
                } else {
                    break;
                }
                continue;
            }
            // Queue empty: end of session.
            if (DebugConfig.debug)
                Log.i("Send", "******doSendEndJob********【" + System.currentTimeMillis());
            TaggedValue endMessage = new TaggedValue(104, "sendEnd");
            // The end message is sent with no cancel callback, then the database is closed. This
            // instance cannot mark files sent afterwards without reopening it.
            sender.sendMessage(endMessage, null);
            fileManager.close();
            if (callback != null) {
                // onFailed is the only callback method this path calls.
                callback.onFailed();
            }
            return;
        } while (true);

        // Example: a 2,000-byte message gives 2,000 + 102,400 = 104,400.
        sender.setPort(message.length + chunkSize);
        sender.sendFiles(sendList, fileCallback);
    }

    public final void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no controller was obtained.
     */
    public final void send(TaggedValue msg, CancelCallback cb) {
        if (sender != null) {
            sender.sendMessage(msg, cb);
        }
    }

    /**
     * Only registers the listener on the controller; no message is sent here.
     */
    public final void sendMessage(ResultCallback cb) {
        if (sender != null) {
            sender.setFileListener(cb);
        }
    }

    /**
     * Null or empty entries are ignored. CALLLOG and CONTACT each become one exported file, SMS
     * becomes one zip, and every other category adds one entry per item, plus an optional backup
     * file for APKs.
     */
    public final void addFiles(com.qihoo360.transfer.util.FileCategory category, List entries) {
        if (entries == null || entries.size() == 0)
            return;
        if (pendingFiles == null)
            pendingFiles = new ArrayList();

        if (category == com.qihoo360.transfer.util.FileCategory.CALLLOG) {
            // The export returns its file even on failure, but a failed export deletes it, so the
            // exists check leaves it out of the queue.
            File srcFile = exportCallLog(entries);
            if (srcFile.exists()) {
                com.qihoo360.transfer.util.PathPair pair = com.qihoo360.transfer.util.TransferFileUtils.buildPathPair(srcFile);
                pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfo(pair));
                Log.e("CONTACT", "START CALLLOG IS TRUE");
            }
        } else if (category == com.qihoo360.transfer.util.FileCategory.CONTACT) {
            File srcFile = exportContacts(entries);

            if (srcFile.exists()) {
                com.qihoo360.transfer.util.PathPair pair = com.qihoo360.transfer.util.TransferFileUtils.buildPathPair(srcFile);
                pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfo(pair));
                Log.e("CONTACT", "START CONTACT IS TRUE");
            }
        } else if (category == com.qihoo360.transfer.util.FileCategory.SMS) {
            // The zip must already be in the cache directory. It is queued even when missing; that
            // case is only logged.
            File file = new File(AppUtils.getCacheDir(context), "mmssmsexport.zip");
            if (!file.exists()) {
                Log.e("Send", "[error][genSMSFile]---SMS文件不存在");
            }
            com.qihoo360.transfer.util.PathPair pair = com.qihoo360.transfer.util.TransferFileUtils.buildPathPair(file);
            pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfo(pair));
            Log.e("CONTACT", "START SMS IS TRUE");
        } else
            for (Object e : entries) {
                if (pendingFiles == null)
                    pendingFiles = new ArrayList();

                String targetPath = null;
                // Each category has its own item type, so the cast must match the category or a
                // ClassCastException follows. For APK the label is what gets resolved.
                if (category == com.qihoo360.transfer.util.FileCategory.APK) {
                    targetPath = ((com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo) e).label;
                } else if (category == com.qihoo360.transfer.util.FileCategory.IMAGE) {
                    targetPath = ((com.qihoo360.mobilesafe.businesscard.contact.model.ImageItem) e).path;
                } else if (category == com.qihoo360.transfer.util.FileCategory.VIDEO) {
                    targetPath = ((com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard) e).path;
                } else if (category == com.qihoo360.transfer.util.FileCategory.AUDIO) {
                    targetPath = ((com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem) e).getPath();
                } else if (category == com.qihoo360.transfer.util.FileCategory.DOCUMENT) {
                    targetPath = ((com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem) e).getPath();
                } else if (category == com.qihoo360.transfer.util.FileCategory.OTHER) {
                    FileItem fileItem = (FileItem) e;
                    targetPath = fileItem.getPath();
                    String tag = fileItem.getTag();
                    TransferItem item = TransferManager.getInstance().getItem(tag);
                    if (item != null) {
                        fileItem.getExtra();
                        item.getTitle();
                    }
                } else if (category == com.qihoo360.transfer.util.FileCategory.UNKNOWN) {
                    targetPath = ((FileItem) e).getPath();
                }


                // A null result skips the file, but an APK item can still add its backup entry
                // below.
                com.qihoo360.transfer.util.PathPair pair = com.qihoo360.transfer.util.TransferFileUtils.resolveTargetPath(targetPath, category, context);
                if (pair != null) {
                    if (category == com.qihoo360.transfer.util.FileCategory.APK) {
                        com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo info = (com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo) e;
                        if (DebugConfig.debug) Log.i("Send", "应用发送地址：" + (pair.targetPath));
                        // If the resolved target does not contain the package name, the file name
                        // is replaced by packageName.apk in the same folder. Example:
                        // /x/Settings.apk for package com.a.b becomes /x/com.a.b.apk. With no
                        // parent the path starts with the separator.
                        if (!pair.targetPath.contains(info.packageName)) {
                            File meta = new File(pair.targetPath);
                            String base = meta.getParent() == null ? "" : meta.getParent();
                            pair.targetPath = base + File.separator + info.packageName + ".apk";
                            if (DebugConfig.debug) Log.d("Send", "内置应用不以包名命名APK：修改后接收地址-》" + pair.targetPath);
                        }
                    }
                }

                if (pair != null) {
                    File file = new File(pair.sourcePath);
                    // Only existing, non-empty, non-directory sources are queued. IMAGE entries
                    // are built with toSendInfoWithTime.
                    boolean valid = file.exists() && !file.isDirectory() && file.length() != 0;
                    if (valid) {
                        if (com.qihoo360.transfer.util.FileCategory.IMAGE == category) {
                            pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfoWithTime(pair));
                        } else {
                            pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfo(pair));
                        }
                    } else {
                        Log.e("Send", "********有一个无效文件：" + file.getPath());
                    }
                }

                if (category == com.qihoo360.transfer.util.FileCategory.APK) {
                    com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo info = (com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo) e;
                    // Needs showBusinessCard, a supported device and a non-null info.category. The
                    // path held in info.category is queued as a backup pair.
                    if (AppFragment.showBusinessCard && com.qihoo360.mobilesafe.businesscard.util.DeviceCheck.isSupported()) {
                        if (DebugConfig.debug)
                            Log.i("Send", "：：：：加入zpk路径》" + info.category);
                        if (info.category != null) {
                            File file = new File(info.category);
                            com.qihoo360.transfer.util.PathPair p = com.qihoo360.transfer.util.TransferFileUtils.buildBackupPathPair(file);
                            pendingFiles.add(com.qihoo360.transfer.util.TransferFileUtils.toSendInfo(p));
                        }
                    }
                }
            }
    }

    public final void sendFile(File file) {
        if (sender != null)
            sender.sendFile(file);
    }

    /**
     * Drops the callback and empties the queue; the database stays as it is and totalBytes keeps
     * its value.
     */
    public final void clear() {
        Log.i("DataSendHandle", "clearData");
        callback = null;
        if (pendingFiles != null) {
            pendingFiles.clear();
            System.gc();
        }
    }

    /**
     * An existing calllogexport file is returned unchanged without reading entries, so only the
     * first call after it is removed writes it. Empty vCards are skipped. Any Throwable deletes
     * the partial file, and errors on close are ignored.
     */
    private File exportCallLog(List entries) {
        OutputStream os = null;
        File resultFile = new File(AppUtils.getCacheDir(context), "calllogexport");
        if (!resultFile.exists()) {
            Log.e("Send", "通话记录文件不存在");
            try {
                os = new BufferedOutputStream(new FileOutputStream(resultFile, false));
                for (Object o : entries) {
                    CallLogEntry callLogEntity = (CallLogEntry) o;
                    String vCard = callLogEntity.toVCard();
                    if (!TextUtils.isEmpty(vCard)) {
                        // Each vCard is encoded with DebugConfig.charset and flushed as it is
                        // written.
                        os.write(vCard.toString().getBytes(DebugConfig.charset));
                        os.flush();
                    }
                }
            } catch (Throwable e) {
                Log.e("Send", "call log export error: " + e);
                if (resultFile.exists())
                    resultFile.delete();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ex) {
                }
            }
        }
        return resultFile;
    }

    /**
     * Same rules as the call log export. Each contact's vCard text includes its photo.
     */
    private File exportContacts(List entries) {
        OutputStream os = null;
        // Fixed name in the cache directory, so a contactexport file left by an earlier export is
        // reused.
        File resultFile = new File(AppUtils.getCacheDir(context), "contactexport");
        if (!resultFile.exists()) {
            Log.e("Send", "联系人文件不存在");
            try {
                os = new BufferedOutputStream(new FileOutputStream(resultFile, false));
                for (Object o : entries) {
                    com.qihoo360.transfer.data.vcard.model.ContactInfo contact = (com.qihoo360.transfer.data.vcard.model.ContactInfo) o;
                    // Set on every contact just before it is converted.
                    contact.setExportPhoto(true);
                    String vCard = contact.toVCardString();
                    if (!TextUtils.isEmpty(vCard)) {
                        os.write(vCard.toString().getBytes(DebugConfig.charset));
                        os.flush();
                    }
                }
            } catch (Throwable e) {
                Log.e("Send", "contact export error: " + e);
                if (resultFile.exists())
                    resultFile.delete();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ex) {
                }
            }
        }
        return resultFile;
    }
}
