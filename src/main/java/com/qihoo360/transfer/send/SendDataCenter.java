/*
 * Collects what the user picked to send, per category, and drives the send. Setters such as
 * setImageData or setApkData record a category's data list and byte size, and each addition to the
 * selection goes through filterCategories so selectedCategories stays in one fixed order.
 * saveAndSend stores the selection in the resend database, writes a JSON manifest and sends it,
 * while startSending reports prepare time and total size and starts a worker thread. beginSend
 * counts items per category and hands every list to a new DataSender. Progress and state come back
 * through callback objects built from this instance and reach the main thread via handler.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.calllog.entry.CallLogEntry;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.session.TransferController;
import com.qihoo360.transfer.session.TransferSpeedMonitor;
import com.qihoo360.transfer.listener.CancelCallback;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.ui.activity.StorageInfo;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.ProgressTicker;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TickListener;
import com.qihoo360.transfer.util.TransferFileUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SendDataCenter {
    /**
     * 保存所有添加进来的数据对象
     */
    ArrayMap dataByCategory = new ArrayMap();
    /**
     * 根据顺序,保存已选择的类别
     */
    ArrayList selectedCategories = new ArrayList();

    /**
     * Byte size recorded per category by setSize; read by getSize and summed by getTotalSize, with
     * a missing category counting as 0.
     */
    private ArrayMap sizeByCategory = new ArrayMap();

    /**
     * 总的数据条数
     */
    private int dataCount = 0;
    private long lastTime = 0;
    int maxTasks = 6;
    private boolean paused;

    long totalSize = 0;

    /**
     * Per-category item counts filled by beginSend; for SMS it is the size value of the single
     * stored entry rather than the list length.
     */
    ArrayMap sentCountByCategory = new ArrayMap();
    /**
     * Counts stored by setCount and read by getPendingCount; only resetAll and clearAll empty it.
     */
    private ArrayMap pendingCountByCategory = new ArrayMap();

    /**
     * Zeroed by clearAll and not otherwise written in this class.
     */
    private long totalBytes = 0;
    /**
     * Selected APK bytes from setApkData, kept even when the size recorded for the APK category is
     * replaced by 1024.
     */
    private long apkSize = 0;

    /**
     * 保存当前选择的 需要备份还原的联系人账目列表
     */
    ArrayList groups = new ArrayList();

    /**
     * Client空间不够监听
     */
    private ResultCallback clientSpaceListener = new ClientSpaceReceiver(this);

    SendListener callback;

    /**
     * 记录是否已经执行过发送逻辑
     */
    boolean sendFinished = false;

    /**
     * Receives the result of the request sent at the end of saveAndSend.
     */
    private ResultCallback sendResultListener = new SendRequestReceiver(this);

    Runnable timeoutTask = new SendCountdownTask(this);

    /**
     * Created by beginSend; reset() clears it when present.
     */
    DataSender sendEngine = null;

    /**
     * 发送进度回调
     */
    SendCallback progressCallback = new SendProgressForwarder(this);

    /**
     * 发送数据列表
     */
    ArrayList prepareList = null;

    /**
     * Set by startTransfer; nothing in this class sets it back.
     */
    boolean transferring = false;

    /**
     * Supplies the SizeProvider list whose sizes startSending adds into prepareTime.
     */
    private ProviderRegistry dataState = new ProviderRegistry();

    ProgressTicker stopwatch = new ProgressTicker();

    /**
     * Bound to the main looper, so messages posted through postProgress, postWaitMessage and
     * ClientSpaceReceiver are handled on the main thread whichever thread posts them.
     */
    Handler handler = new SendHandler(this, Looper.getMainLooper());

    TickListener sendListener = new AutoRunProgressReporter(this);
    /**
     * Receives the result of the code 100 message sent in startSending.
     */
    private CancelCallback transferStateListener = new TaskCallback(this);

    /**
     * startSending only adds to this value; reset, resetAll, resetTimes and clearAll zero it
     * before a new run.
     */
    long prepareTime = 0;

    /**
     * Set true at the start of reset, resetAll and resetTimes and false at their end; clearAll
     * does not touch it.
     */
    public boolean busy = false;
    private int itemCount = 0;

    private int retryCount = 0;

    public int status = 0;

    private static SendDataCenter instance;

    private SendDataCenter() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SendDataCenter getInstance() {
        if (instance == null) {
            instance = new SendDataCenter();
        }
        return instance;

    }

    /**
     * Posts what 0 carrying the boxed long value to the main-thread handler.
     */
    void postProgress(long value) {
        Message message = new Message();
        message.obj = value;
        message.what = 0;
        handler.sendMessage(message);
    }

    void markSendFinished() {
        sendFinished = true;
    }

    /**
     * Posts what 1 with a fixed 2000L payload to the handler.
     */
    void postWaitMessage() {
        Message message = new Message();
        message.obj = 2000L;
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Counts the items of each selected category and hands the data to a new sender.
     */
    void beginSend() {
        // First pass fills sentCountByCategory: SMS stores the size value of its one entry as a
        // count (an entry of size 37 gives 37, no list gives 0), DOCUMENT is skipped when
        // hasPermission is false, and every other category stores its list length or 0.
        for (FileCategory category : (ArrayList<FileCategory>) selectedCategories) {
            List list = (List) dataByCategory.get(category);
            if (FileCategory.SMS == category) {
                if (list != null && list.size() > 0) {
                    sentCountByCategory.put(category, (int) ((MediaEntry) list.get(0)).getSize());
                    continue;
                }
                sentCountByCategory.put(category, 0);
                continue;
            }
            if (!TransferApplication.getInstance().hasPermission
                    && FileCategory.DOCUMENT == category) {
                continue;
            }
            sentCountByCategory.put(category, list == null ? 0 : list.size());
        }
        // Computed from the recorded sizes of the whole selection before the DOCUMENT removal
        // below, then kept in totalSize and handed to the speed monitor.
        long total = totalSize = getTotalSize();
        TransferSpeedMonitor.getInstance().start(total);
        TransferApplication application = TransferApplication.getInstance();
        sendEngine = new DataSender(application);
        // Iterates a copy because removeCategory below removes from selectedCategories, which
        // would break iteration over the live list.
        ArrayList categories = (ArrayList) selectedCategories.clone();
        if (categories != null && categories.size() > 0) {
            for (FileCategory category : (ArrayList<FileCategory>) categories) {
                List list = (List) dataByCategory.get(category);
                if (!TransferApplication.getInstance().hasPermission
                        && FileCategory.DOCUMENT == category) {
                    removeCategory(category);
                    continue;
                }
                // Each remaining list goes to the sender in the fixed category order.
                sendEngine.addFiles(category, list);
            }
            // After the hand-over the lists are dropped here, so getData returns null until new
            // data is set.
            dataByCategory.clear();
        }
        AppSettings.getInstance().clear();
        System.gc();
        TransferFileUtils.clearDuplicateFlags();
        // The progress callback is attached before sendNext starts the first transfer.
        sendEngine.setCallback(progressCallback);
        sendEngine.sendNext();
    }

    /**
     * Rebuilds selectedCategories in one fixed order: DOCUMENT, IMAGE, AUDIO, APK, UNKNOWN, VIDEO,
     * OTHER, CONTACT, SMS, CALLLOG; a category outside this list would be dropped, and duplicates
     * collapse to one. For example [SMS, IMAGE] becomes [IMAGE, SMS].
     */
    private void filterCategories() {
        ArrayList list = new ArrayList();
        if (selectedCategories.contains(FileCategory.DOCUMENT)) {
            list.add(FileCategory.DOCUMENT);
        }
        if (selectedCategories.contains(FileCategory.IMAGE)) {
            list.add(FileCategory.IMAGE);
        }
        if (selectedCategories.contains(FileCategory.AUDIO)) {
            list.add(FileCategory.AUDIO);
        }
        if (selectedCategories.contains(FileCategory.APK)) {
            list.add(FileCategory.APK);
        }
        if (selectedCategories.contains(FileCategory.UNKNOWN)) {
            list.add(FileCategory.UNKNOWN);
        }
        if (selectedCategories.contains(FileCategory.VIDEO)) {
            list.add(FileCategory.VIDEO);
        }
        if (selectedCategories.contains(FileCategory.OTHER)) {
            list.add(FileCategory.OTHER);
        }
        if (selectedCategories.contains(FileCategory.CONTACT)) {
            list.add(FileCategory.CONTACT);
        }
        if (selectedCategories.contains(FileCategory.SMS)) {
            list.add(FileCategory.SMS);
        }
        if (selectedCategories.contains(FileCategory.CALLLOG)) {
            list.add(FileCategory.CALLLOG);
        }
        // Replaces the list object rather than reordering in place, so copies taken earlier keep
        // their old order.
        selectedCategories = list;
    }

    /**
     * Builds one JSON object per non-empty selected category, writes the array to 360Transfer.json
     * in the temp dir and sends that file; itemCount is rebuilt along the way.
     */
    private void writeManifest() {
        Context context = TransferApplication.getInstance();
        itemCount = 0;
        JSONArray rootJson = new JSONArray();
        for (FileCategory category : (ArrayList<FileCategory>) selectedCategories) {
            if (!TransferApplication.getInstance().hasPermission
                    && FileCategory.DOCUMENT == category) {
                continue;
            }
            List list = (List) dataByCategory.get(category);
            // When wifiOnly is false the wallpaper entry is removed from the stored OTHER list
            // itself; the loop breaks right after the removal so the for-each iterator never
            // advances over the changed list.
            if (!TransferApplication.getInstance().wifiOnly
                    && FileCategory.OTHER == category) {
                String sourcePath = TransferFileUtils.getWallpaperFile()
                        .toString();
                for (MediaEntry entity : (List<MediaEntry>) list) {
                    if (entity.getPath().equals(sourcePath)) {
                        list.remove(entity);
                        break;
                    }
                }
            }
            if (list == null || list.size() == 0) {
                continue;
            }
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("category", category.toString());

            // SMS reports the size value of its one entry as its count.
            if (category == FileCategory.SMS) {
                jsonItem.put("count", (int) (((MediaEntry) list.get(0))
                        .getSize()));
                itemCount += 1;
            } else {
                // itemCount adds 1 for SMS, CONTACT and CALLLOG, nothing for UNKNOWN and the list
                // length for the rest; 5 images plus contacts plus SMS give 7.
                if (category == FileCategory.CONTACT
                        || category == FileCategory.CALLLOG) {
                    itemCount += 1;
                } else if (category != FileCategory.UNKNOWN) {
                    itemCount += list.size();
                }

                jsonItem.put("count", list.size());

                // The APK entry gets a flash flag only when search is enabled.
                if (TransferApplication.getInstance().isSearchEnabled()) {
                    if (FileCategory.APK == category) {
                        jsonItem.put("flash", true);
                    }
                }
            }
            if (category == FileCategory.CONTACT) {
                StringBuffer stringBuffer = new StringBuffer();
                if (groups != null && groups.size() > 0) {

                    // Builds "[A,B,C]": after the decrement index runs from size-1 down to 0, so
                    // the first name gets "[", every name but the last gets "," and the last gets
                    // "]"; a single group A gives "[A]". An empty name is appended without marks.
                    int index = groups.size();
                    for (GroupInfo group : (ArrayList<GroupInfo>) groups) {
                        String name = group.getName();
                        index -= 1;
                        if (!TextUtils.isEmpty(name)) {
                            if (index == groups.size() - 1) {
                                name = "[" + name;
                            }
                            if (index > 0) {
                                name += ",";
                            }
                            if (index == 0) {
                                name += "]";
                            }
                        }
                        stringBuffer.append(name);
                    }
                }

                jsonItem.put("groups", stringBuffer.toString());
            }
            jsonItem.put("size", getSize(category));

            jsonItem.put("root", StorageUtils.getExternalDirWithSlash());

            // Only OTHER and APK entries carry per-item info; other categories get an empty array.
            jsonItem.put("info", buildCategoryInfo(category, list));
            rootJson.add(jsonItem);

        }

        String jsonStr = rootJson.toJSONString();
        File ff = new File(TransferFileUtils.getTempDir(), "360Transfer.json");

        FileUtils2.writeJsonToFile(jsonStr, ff);

        DataSender sender = new DataSender(context);
        sender.sendFile(ff);
    }

    /**
     * Converts OTHER entries as FileItem and APK entries as AppInfo to maps; for any other
     * category each element yields null and is skipped.
     */
    private static JSONArray buildCategoryInfo(FileCategory category, List list) {
        JSONArray infoArray = new JSONArray();
        for (Object mediaEntry : list) {
            JSONObject info = null;
            switch (category) {
                case OTHER:
                    info = ((FileItem) mediaEntry).toMap();
                    break;
                case APK:
                    info = ((AppInfo) mediaEntry).toMap();
                    break;
            }
            if (info != null) {
                infoArray.add(info);
            }
        }
        return infoArray;
    }

    public final long getApkSize() {
        return apkSize;
    }

    public final void setApkSize(long apkSize1) {
        apkSize = apkSize1;
    }

    /**
     * Adds SMS only once; only the first message set from the data source is stored, and dataCount
     * grows by 1 whatever the number of messages.
     */
    public final void addSms(Context context) {
        if (selectedCategories.contains(FileCategory.SMS)) {
            return;
        }
        ArrayList messageSets = AppInit.getInstance().getDataSource().getSmsList(context);
        if (messageSets == null || messageSets.size() == 0) {
            return;
        }
        ArrayList list = new ArrayList();
        if (messageSets != null && messageSets.size() > 0) {
            list.add((MediaEntry) messageSets.get(0));
        }
        putData(FileCategory.SMS, list);
        dataCount += 1;
    }

    public final void setListener(SendListener callback1) {
        callback = callback1;
    }

    /**
     * Sets paused on the shared instance, detaches the observer from the controller and marks the
     * transfer as running.
     */
    public final void startTransfer(SimpleCallback callback,
                                    TransferController controller) {
        getInstance().paused = true;
        controller.removeObserver(callback);
        transferring = true;
    }

    /**
     * Drops the category and its list; dataCount falls by 1 regardless of the list length.
     */
    public final void removeCategory(FileCategory cat) {
        if (selectedCategories.contains(cat)) {
            dataByCategory.remove(cat);
            selectedCategories.remove(cat);
            dataCount -= 1;
        }
    }

    public final void setCount(FileCategory category, int count) {
        if (pendingCountByCategory.containsKey(category)) {
            pendingCountByCategory.remove(category);
        }

        // For CALLLOG, CONTACT and SMS the count argument is ignored and the value counted by
        // beginSend is stored; setCount(CONTACT, 50) stores getCount(CONTACT), which is 0 if
        // beginSend has not run.
        int count1 = (category == FileCategory.CALLLOG
                || category == FileCategory.CONTACT || category == FileCategory.SMS) ? getCount(category)
                : count;
        pendingCountByCategory.put(category, count1);
    }

    public final void setSize(FileCategory category, long fileSize) {
        if (DebugConfig.enabled) {
            Log.i("Send", "Save file size =>" + fileSize
                    + "(" + category.toString() + ")");
        }
        if (sizeByCategory.containsKey(category)) {
            sizeByCategory.remove(category);
        }
        sizeByCategory.put(category, fileSize);
    }

    /**
     * Replaces the list for a category: the old length is subtracted from dataCount (floored at
     * 0), the category is re-added and the selection reordered, then the new length is added. With
     * dataCount 10, replacing 4 images with 6 gives 12. data must not be null, since its size is
     * read.
     */
    public final void setData(FileCategory category,
                              List data) {
        if (dataByCategory.containsKey(category)) {
            dataCount -= ((List) dataByCategory.remove(category)).size();
            selectedCategories.remove(category);
            if (dataCount < 0) {
                dataCount = 0;
            }
        }
        selectedCategories.add(category);
        filterCategories();
        dataByCategory.put(category, data);
        dataCount += data.size();

        Log.i("Send", ">>>>addData:" + category.toString() + "|data"
                + data.size() + "|Total now is " + dataCount);
    }

    /**
     * Like setData but leaves dataCount alone; each add method adjusts it itself.
     */
    private void putData(FileCategory category,
                         List data) {
        if (dataByCategory.containsKey(category)) {
            selectedCategories.remove(category);
        }
        selectedCategories.add(category);
        filterCategories();
        dataByCategory.put(category, data);
    }

    public final void setGroups(ArrayList groups1) {
        groups = groups1;
    }

    /**
     * Keeps items from selected MediaFolders with a positive index: if index equals the item count
     * the whole folder is taken, otherwise only selected items. A folder with index 3 and items of
     * 10, 20 and 30 bytes adds all three and 60 bytes. Elements that are not MediaFolder are
     * skipped through the ClassCastException.
     */
    public final void setImageData(List data) {
        final FileCategory category = FileCategory.IMAGE;
        if (selectedCategories.contains(category)) {
            dataByCategory.remove(category);
            selectedCategories.remove(category);
        }
        long fileSize = 0;
        ArrayList<MediaEntry> candidates = new ArrayList<MediaEntry>();
        if (data != null) {
            for (MediaEntry mediaEntry : (List<MediaEntry>) data) {
                try {
                    MediaFolder mediaFolder = (MediaFolder) mediaEntry;
                    if (mediaFolder.index > 0 && mediaFolder.isSelected()) {
                        List<MediaEntry> list = mediaFolder.getItems();
                        if (mediaFolder.index == list.size()) {
                            candidates.addAll(list);
                            for (MediaEntry entity : list) {
                                fileSize += entity.getSize();
                            }
                        } else {
                            for (MediaEntry entity : list) {
                                if (entity.isSelected()) {
                                    candidates.add(entity);
                                    fileSize += entity.getSize();
                                }
                            }
                        }
                    }
                } catch (ClassCastException e) {
                }
            }
        }

        // The size is recorded before setData, and is stored even when no folder qualifies, as 0
        // bytes with an empty list.
        setSize(category, fileSize);
        setData(category, candidates);

    }

    /** 发送选择需要清空（发送页回到前台时检查） */
    private boolean needsReset = false;

    public final boolean needsReset() {
        return needsReset;
    }

    public final void setNeedsReset(boolean reset) {
        needsReset = reset;
    }

    public final void setPaused(boolean paused1) {
        paused = paused1;
    }

    /**
     * The size sums only selected entries, but the whole list, unselected entries included, is
     * stored; with null data a size of 0 is recorded and the previous selection stays removed.
     */
    public final void setVideoData(List data) {
        FileCategory category = FileCategory.VIDEO;
        if (selectedCategories.contains(category)) {
            dataByCategory.remove(category);
            selectedCategories.remove(category);
        }
        long fileSize = 0;
        if (data != null) {
            for (MediaEntry entity : (List<MediaEntry>) data) {
                try {
                    if (entity.isSelected()) {
                        fileSize += entity.getSize();
                    }
                } catch (ClassCastException e) {
                }
            }
        }

        setSize(category, fileSize);
        if (data != null) {
            setData(category, data);
        }

    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Adds contacts only once; dataCount counts the whole contact category as 1.
     */
    public final void addContacts(Context context) {
        if (selectedCategories.contains(FileCategory.CONTACT)) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.i("Send", "addContact -> " + this);
        }
        ArrayList<ContactInfo> contactsets = AppInit.getInstance().getDataSource().getContactList(context);
        if (contactsets == null || contactsets.size() == 0) {
            return;
        }
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
        if (contactsets != null) {
            for (ContactInfo entity : contactsets) {
                list.add(entity);
            }
        }
        putData(FileCategory.CONTACT, list);
        dataCount += 1;
    }

    public final List getData(FileCategory category) {
        return (List) dataByCategory.get(category);
    }

    /**
     * Follows the addContacts pattern for call logs, adding 1 to dataCount.
     */
    public final void addCallLogs(Context context) {
        if (selectedCategories.contains(FileCategory.CALLLOG)) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.i("Send", "addCallLog -> " + this);
        }
        ArrayList<CallLogEntry> callsets = AppInit.getInstance().getDataSource().getCallLogList(context);
        if (callsets == null || callsets.size() == 0) {
            return;
        }
        ArrayList<CallLogEntry> list = new ArrayList<CallLogEntry>();
        if (callsets != null) {
            for (CallLogEntry entity : callsets) {
                list.add(entity);
            }
        }
        putData(FileCategory.CALLLOG, list);
        dataCount += 1;
    }

    /**
     * Follows the setVideoData pattern for the AUDIO category.
     */
    public final void setAudioData(List data) {
        FileCategory category = FileCategory.AUDIO;
        if (selectedCategories.contains(category)) {
            dataByCategory.remove(category);
            selectedCategories.remove(category);
        }
        long fileSize = 0;
        if (data != null) {
            for (MediaEntry entity : (List<MediaEntry>) data) {
                try {
                    if (entity.isSelected()) {
                        fileSize += entity.getSize();
                    }
                } catch (ClassCastException e) {
                }
            }
        }

        setSize(category, fileSize);
        if (data != null) {
            setData(category, data);
        }

    }

    /**
     * Reads counts filled by beginSend; 0 for a category that was not counted.
     */
    public final int getCount(FileCategory category) {
        Integer count = (Integer) sentCountByCategory.get(category);
        return count == null ? 0 : count;
    }

    /**
     * Unlike the setters, dataCount is left unchanged here.
     */
    public final void clearApkData() {
        FileCategory category = FileCategory.APK;
        if (selectedCategories.contains(category)) {
            dataByCategory.remove(category);
            selectedCategories.remove(category);
        }
        if (sizeByCategory.containsKey(category)) {
            sizeByCategory.remove(category);
        }
    }

    /**
     * Registers clientSpaceListener on the session controller, sums provider sizes into
     * prepareTime, sends a code 100 message carrying prepareTime and totalSize as JSON, then runs
     * LooperNotifyTask on a new thread.
     */
    public final void startSending(Context context) {
        TransferApplication application = TransferApplication.getInstance();
        com.qihoo360.transfer.session.TransferManager.getInstance().getController(application)
                .setFileListener(clientSpaceListener);
        TaskRef ref = new TaskRef(this);
        prepareList = dataState.getProviders();
        // A null provider list becomes empty so the loop adds nothing.
        if (prepareList == null) {
            prepareList = new ArrayList();
        }
        for (SizeProvider provider : (ArrayList<SizeProvider>) prepareList) {
            prepareTime += provider.getSize();
        }

        JSONObject jsonValue = new JSONObject();
        jsonValue.put("prepareTime", prepareTime);
        jsonValue.put("totalSize", getTotalSize());
        String finishStatus = jsonValue.toJSONString();
        if (!TextUtils.isEmpty(finishStatus)) {
            TaggedValue fMessage = new TaggedValue(100,
                    finishStatus);
            DataSender sender = new DataSender(context);
            sender.send(fMessage, transferStateListener);
        }
        new Thread(new LooperNotifyTask(this, context, ref))
                .start();
    }

    /**
     * The real selected bytes go to apkSize; the recorded category size is the same value unless
     * searchEnabled is set, in which case a fixed 1024 is recorded.
     */
    public final void setApkData(List data) {
        FileCategory category = FileCategory.APK;
        if (selectedCategories.contains(category)) {
            dataByCategory.remove(category);
            selectedCategories.remove(category);
        }

        long fileSize = 0;
        if (data != null) {
            for (MediaEntry entity : (List<MediaEntry>) data) {
                try {
                    if (entity.isSelected()) {
                        fileSize += entity.getSize();
                    }
                } catch (ClassCastException e) {
                }
            }
        }

        getInstance().apkSize = fileSize;

        if (!TransferApplication.getInstance().searchEnabled) {
            setSize(category, fileSize);
        } else {
            setSize(category, 1024);
        }

        if (data != null) {
            setData(category, data);
        }

    }

    /**
     * Value stored by setCount, or 0.
     */
    public final int getPendingCount(FileCategory category) {
        Integer count = (Integer) pendingCountByCategory.get(category);
        return count == null ? 0 : count;
    }

    /**
     * Clears the resend database, records the selection and file counts, then writes and sends the
     * manifest and finally sends the request answered through sendResultListener. The database is
     * filled before writeManifest takes the wallpaper entry out of OTHER; insert failures are only
     * logged.
     */
    public final void saveAndSend() {
        ResendDatabase db = ResendDatabase.getInstance();
        db.openDatabase();
        db.clearAll();

        Log.e("insertBySql", " start**********");
        Log.e("insertBySql ", "create failedList DB result is : "
                + db.insertWithRetry(dataByCategory, selectedCategories));
        Log.e("insertBySql", " end**********");
        if (!db.insertFileCounts(dataByCategory, selectedCategories)) {
            Log.e("insertBySql", "insertAllFileCount failed end**********");
        }

        writeManifest();

        Context context = TransferApplication.getInstance();

        DataSender sender = new DataSender(context);
        sender.sendMessage(sendResultListener);
    }

    public final long getSize(FileCategory category) {

        Long fileSize = (Long) sizeByCategory.get(category);
        if (DebugConfig.enabled) {
            Log.i("Send", "get Send size ->" + category + " [" + fileSize + "]");
        }
        return fileSize == null ? 0 : fileSize;
    }

    /**
     * Clears the selection, sizes, timing and the sender's state but keeps sentCountByCategory and
     * pendingCountByCategory.
     */
    public final void reset() {
        busy = true;
        lastTime = 0;
        dataCount = 0;
        dataByCategory.clear();
        selectedCategories.clear();
        AppSettings.getInstance().clear();

        prepareTime = 0;
        sizeByCategory.clear();
        sendFinished = false;
        if (sendEngine != null) {
            sendEngine.clear();
        }

        totalSize = 0;

        busy = false;
    }

    /**
     * Also clears the per-category counts, resets the speed monitor's start time and clears
     * TransferManager, but leaves sendEngine and totalSize as they are.
     */
    public final void resetAll() {
        busy = true;
        lastTime = 0;
        dataCount = 0;
        dataByCategory.clear();
        selectedCategories.clear();

        sentCountByCategory.clear();
        pendingCountByCategory.clear();

        TransferSpeedMonitor.getInstance().resetStartTime();

        AppSettings.getInstance().clear();
        prepareTime = 0;
        sizeByCategory.clear();
        TransferManager.getInstance().clear();

        sendFinished = false;
        busy = false;
    }

    /**
     * Resets only timing fields and sendFinished; the selection stays.
     */
    public final void resetTimes() {
        busy = true;
        lastTime = 0;

        prepareTime = 0;

        sendFinished = false;
        busy = false;
    }

    /**
     * Clears what resetAll clears plus totalBytes, but without toggling busy, clearing AppSettings
     * or touching the speed monitor.
     */
    public final void clearAll() {
        lastTime = 0;
        dataCount = 0;
        dataByCategory.clear();
        selectedCategories.clear();
        totalBytes = 0;
        sentCountByCategory.clear();
        pendingCountByCategory.clear();

        prepareTime = 0;
        sizeByCategory.clear();
        TransferManager.getInstance().clear();

        sendFinished = false;
    }

    public final void resetRetry() {
        retryCount = 0;
    }

    /**
     * Sums getSize over the selected categories; images of 300 bytes and video of 700 give 1000.
     */
    public final long getTotalSize() {
        long total = 0;
        for (FileCategory category : (ArrayList<FileCategory>) selectedCategories) {
            total += getSize(category);
        }
        if (DebugConfig.enabled) {
            Log.i("Send", "getTotalSize ->>>" + total);
        }
        return total;
    }

    /**
     * One StorageInfo per selected category with data, skipping null and UNKNOWN; type is the
     * position among added entries and size is the item count, or the SMS entry's size value.
     * [IMAGE with no items, VIDEO with 2] gives one entry with type 0 and size 2.
     */
    public final ArrayList getCategoryItems() {
        ArrayList list = new ArrayList();
        StorageInfo entity = null;
        int index = 0;
        for (FileCategory category : (ArrayList<FileCategory>) selectedCategories) {
            if (category == null) {
                continue;
            }
            if (category == FileCategory.UNKNOWN) {
                continue;
            }
            entity = new StorageInfo();
            entity.type = index;
            entity.stats = category;

            List list1 = (List) dataByCategory.get(category);
            if (list1 != null && list1.size() > 0) {
                if (category == FileCategory.SMS) {
                    entity.size = ((MediaEntry) ((List) dataByCategory
                            .get(category)).get(0)).getSize();
                } else {
                    entity.size = ((List) dataByCategory.get(category))
                            .size();
                }
                // index advances only when an entry is added, so type values stay consecutive.
                if (!list.contains(entity)) {
                    list.add(entity);
                    index += 1;
                }
            }
        }
        return list;
    }

}
