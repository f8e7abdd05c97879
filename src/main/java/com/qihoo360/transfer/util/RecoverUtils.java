/*
 * Restores received contacts, SMS and call logs into the device's content providers on a
 * background thread and reports progress to a listener. startRecover queues each category whose
 * DataCenter detailCount is above zero and reads its export file from the DataTransferCenter save
 * path. setCurTypeAndPath, startRestoreAll and startRestore turn saved progress off and read from
 * a given folder instead. doRecover sends each category to a worker that parses the export file,
 * writes provider batches, and records counts in the default SharedPreferences and in
 * ReceiveDataCenter. The shared progress bar is split into one slice of width percent per
 * category: curProgress moves forward by one slice after each category, and completion is posted
 * to a main-looper Handler.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.VCardEntryCommitter;
import com.qihoo360.transfer.data.vcard.VCardParser_V21;
import com.qihoo360.transfer.data.vcard.VNodeBuilder;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * One instance drives one restore session; the counters and progress fields below are written by
 * the worker thread and read by main-thread Handler callbacks.
 */
public class RecoverUtils {
    private static final String TAG = "RecoverUtils";
    Context mContext;
    RecoverListener mListener;
    /**
     * Set only by stopRecover; workers poll it between records to cancel parsing and skip further
     * flushes, and nothing in this class sets it back to false.
     */
    boolean isStopRecover = false;
    /**
     * Start of the current category's slice of the bar, in units of maxProgress; each worker adds
     * percent to it in its finally block, truncating to int.
     */
    int curProgress = 0;
    int maxProgress = 100;
    /**
     * Width of one category's slice, e.g. 100 / 3 = 33.33 when three categories are queued, so
     * curProgress goes 0, 33, 66, 99 after the int casts.
     */
    float percent = 0;
    /**
     * Category name of the record being restored; it is sent as the progress title and, through
     * setListener, converted back to a FileCategory.
     */
    String mCurFileType;

    /**
     * True: export files come from the DataTransferCenter save path and counts are saved to
     * SharedPreferences. False: recvFolderPath is used and nothing is saved.
     */
    boolean needSaveProgress = true;
    /**
     * Read by smsWritePermissionDeni; while true, any exception during SMS restore is treated as a
     * write-permission denial.
     */
    public static boolean smsNotAllow = false;

    public void setNeedSaveProgress(boolean bNeed) {
        needSaveProgress = bNeed;
    }

    /**
     * Category and folder used for a single-category restore when needSaveProgress is false.
     */
    String curRecvType = "";
    private String recvFolderPath = "";

    public void setCurTypeAndPath(String curRecvType, String recvFolderPath) {
        this.curRecvType = curRecvType;
        this.recvFolderPath = recvFolderPath;
    }


    /**
     * Background worker; startRecover only creates a new one when this is null or no longer alive.
     */
    private Thread mRecoverThread = null;

    /**
     * Only one listener is kept; a later call, including the one made inside setListener, replaces
     * the previous one.
     */
    public void addListener(RecoverListener listener) {
        mListener = listener;
    }

    /**
     * Message codes for mHandler; FINISH ends the session, and the AUTOPROGRESS pair starts and
     * ends the PercentAutoRunHelper animation.
     */
    private final int MSG_RECOVER_FINISH = 101;
    private final int MSG_RECOVER_NEXT = 102;
    private final int MSG_RECOVER_AUTOPROGRESS = 103;
    private final int MSG_RECOVER_END_AUTOPROGRESS = 104;

    public RecoverUtils(Context context) {
        mContext = context;
    }

    PercentAutoRunHelper mAutoRunHelper = new PercentAutoRunHelper();
    /**
     * Bound to the main looper, so onRecoverEnd and the auto-run helper run on the UI thread; the
     * workers call onRecoverProgress directly from the background thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECOVER_FINISH:
                    if (mListener != null) {
                        mListener.onRecoverEnd();
                    }
                    break;
                case MSG_RECOVER_AUTOPROGRESS: {
                    // obj carries the boxed Long posted by startAutoRun and arg1 carries its
                    // percent; the unboxing cast needs exactly a Long there.
                    long maxCount = (long) msg.obj;
                    int percent = msg.arg1;
                    mAutoRunHelper.setAutoRunListener(autoRunListener);
                    mAutoRunHelper.Start(maxCount, percent);
                }
                break;
                case MSG_RECOVER_END_AUTOPROGRESS: {
                    long current = (long) msg.obj;
                    mAutoRunHelper.End(current);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Auto-run callbacks report the bar at curProgress; OnAutoRunPercent adds the helper's
     * position curPos on top of it.
     */
    PercentAutoRunHelper.IPAutoRunListener autoRunListener = new PercentAutoRunHelper.IPAutoRunListener() {
        @Override
        public void OnPercentStart() {
            if (mListener != null) {
                int ctgTotal = getCtgTotal(mCurFileType);
                int ctgDealed = getCtgDealed(mCurFileType);
                mListener.onRecoverProgress(maxProgress, curProgress, mCurFileType, ctgTotal, ctgDealed, null);
            }
        }

        @Override
        public void OnPercentEnd(long totalCount) {
            if (mListener != null) {
                int ctgTotal = getCtgTotal(mCurFileType);
                int ctgDealed = getCtgDealed(mCurFileType);
                mListener.onRecoverProgress(maxProgress, curProgress, mCurFileType, ctgTotal, ctgDealed, null);
            }
        }

        @Override
        public void OnAutoRunPercent(long curPos) {
            if (mListener != null) {
                int ctgTotal = getCtgTotal(mCurFileType);
                int ctgDealed = getCtgDealed(mCurFileType);
                mListener.onRecoverProgress(maxProgress, curProgress + (int) curPos, mCurFileType, ctgTotal, ctgDealed, null);
            }
        }

        private int getCtgTotal(String type) {
            int ctgTotal = 0;
            if (TextUtils.equals("CALLLOG", type)) {
            }
            return ctgTotal;
        }

        // Gives the dealt call-log count for CALLLOG and 0 for every other type.
        private int getCtgDealed(String type) {
            int ctgDealed = 0;
            if (TextUtils.equals("CALLLOG", type)) {
                ctgDealed = mDealedCallLogCount;
            }
            return ctgDealed;
        }
    };

    //开始恢复（用于记录，会断开，再接着传输的情况）
    public Boolean recoverEnd = false;
    /**
     * Category names in the order CONTACT, SMS, CALLLOG, filled by startRecover when progress is
     * saved.
     */
    ArrayList<String> mRecoverQueue = new ArrayList<String>();

    /**
     * The worker restores either the queued categories or only curRecvType, depending on
     * needSaveProgress, then posts MSG_RECOVER_FINISH.
     */
    public void startRecover() {
        if (needSaveProgress) {
            // Each category with a positive detailCount is queued and its total is saved under the
            // key "<type>total", e.g. "CONTACTtotal".
            if (DataCenter.getInstance().rContactInfo.detailCount > 0) {
                mRecoverQueue.add("CONTACT");
                recordRecoveryTotal("CONTACT", (int) DataCenter.getInstance().rContactInfo.detailCount);
            }
            if (DataCenter.getInstance().rSMSInfo.detailCount > 0) {
                mRecoverQueue.add("SMS");
                recordRecoveryTotal("SMS", (int) DataCenter.getInstance().rSMSInfo.detailCount);
            }
            if (DataCenter.getInstance().rCallLogInfo.detailCount > 0) {
                mRecoverQueue.add("CALLLOG");
                recordRecoveryTotal("CALLLOG", (int) DataCenter.getInstance().rCallLogInfo.detailCount);
            }
        }
        Log.e(TAG, "开始恢复--->");
        recoverEnd = false;
        // Only one worker runs at a time: while a previous thread is alive, or after a stop
        // request, no thread is started.
        if (!isStopRecover && (mRecoverThread == null || !mRecoverThread.isAlive())) {
            curProgress = 0;
            // With needSaveProgress off or an empty queue, one category gets the whole bar
            // (percent = 100); with two queued it gets 50 each.
            percent = needSaveProgress && !mRecoverQueue.isEmpty() ? (float) maxProgress / mRecoverQueue.size() : maxProgress;
            mRecoverThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (needSaveProgress) { //断点传输的恢复
                        // The loop walks a copy, so an add to mRecoverQueue from another
                        // startRecover call during the run cannot throw
                        // ConcurrentModificationException.
                        ArrayList<String> tmpRecoverQueue = (ArrayList<String>) mRecoverQueue.clone();

                        for (String type : tmpRecoverQueue) {
                            doRecover(type);
                        }
                    } else {//非断点传输，只需要恢复当前一种数据
                        // An empty curRecvType restores nothing, but the finish message is still
                        // sent below.
                        if (!TextUtils.isEmpty(curRecvType)) {
                            doRecover(curRecvType);
                        }
                    }

                    // recoverEnd is set before the finish is posted, so anything reading it from
                    // onRecoverEnd already sees true.
                    recoverEnd = true;
                    if (mHandler != null) {
                        // The finish goes through the main-looper Handler; the direct call below
                        // would run onRecoverEnd on the worker thread.
                        mHandler.sendEmptyMessage(MSG_RECOVER_FINISH);
                    } else if (mListener != null) {
                        mListener.onRecoverEnd();
                    }
                }
            });

            mRecoverThread.start();
        }
    }

    /**
     * Dispatches by category name; empty or unknown names are ignored and do not move the bar
     * forward.
     */
    final void doRecover(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "CONTACT":
                doRecoverContactWork();
                break;
            case "SMS":
                boolean isDefault = true;
                // From KitKat on, SMS are restored only when
                // SmsRestoreHelper.doCheckDefaultSmsReceiveSync returns true; it is called once
                // more if the first result is false. If both fail, recoverSms never runs, so
                // curProgress does not move forward for this slice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    isDefault = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mContext, true);
                    if (!isDefault) {
                        isDefault = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mContext, true);
                    }
                }
                if (isDefault) {
                    doRecoverSMSWork();
                }
                break;
            case "CALLLOG":
                doRecoverCallLogWork();
                break;
            default:
                break;
        }
    }

    /**
     * Reads mmssmsexport.zip. With saved progress it sits in the directory given by
     * getSavePath("CONTACT"), the same directory as the other two export files. A missing file
     * leaves the count at 0.
     */
    private void doRecoverSMSWork() {
        int successedCount = 0;
        Log.i(TAG, "开始恢复--->短信");
        try {
            String smsFilePath = "";
            if (needSaveProgress) {
                smsFilePath = DataTransferCenter.getInstance().getSavePath("CONTACT") + File.separator + "mmssmsexport.zip";
            } else {
                smsFilePath = recvFolderPath + File.separator + "mmssmsexport.zip";
            }

            File smsFile = new File(smsFilePath);

            if (smsFile.exists()) {
                successedCount = recoverSms(smsFile, 0);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[rec sms][Throwable]" + e);
        }

        Log.i(TAG, "恢复结束--->短信 >> 成功数：" + successedCount);
    }

    /**
     * Same layout as doRecoverSMSWork for the contactexport vCard file; the count is only logged.
     */
    public void doRecoverContactWork() {
        int successedCount = 0;

        Log.i(TAG, "开始恢复--->联系人");
        try {
            String contactFilePath = "";
            if (needSaveProgress) {
                contactFilePath = DataTransferCenter.getInstance().getSavePath("CONTACT") + File.separator + "contactexport";
            } else {
                contactFilePath = recvFolderPath + File.separator + "contactexport";
            }
            File contactFile = new File(contactFilePath);

            if (contactFile.exists()) {
                successedCount = recoverContacts(contactFile, 0);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[rec contact][Throwable]" + e);
        }

        Log.i(TAG, "恢复结束--->联系人 >> 成功数：" + successedCount);
    }

    /**
     * Same layout for calllogexport; the result of recoverCallLog is only logged.
     */
    private void doRecoverCallLogWork() {
        Log.e(TAG, "开始恢复--->通话记录");

        int count = 0;
        try {
            String calllogFilePath = "";
            if (needSaveProgress) {
                calllogFilePath = DataTransferCenter.getInstance().getSavePath("CONTACT") + File.separator + "calllogexport";
            } else {
                calllogFilePath = recvFolderPath + File.separator + "calllogexport";
            }
            File calllogFile = new File(calllogFilePath);
            if (calllogFile.exists()) {
                count = recoverCallLog(calllogFile);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[rec contact][Throwable]" + e);
        }

        Log.i(TAG, "恢复结束--->通话记录 >> 成功数：" + count);
    }


    /**
     * Total is the number of BEGIN:VCARD lines; dealt counts parsed entries plus the skipped
     * curComplete; successful counts the rows returned by buffer flushes.
     */
    int mTotalContactCount = 0;
    int mDealedContactCount = 0;
    int mContactSuccessedCount = 0;

    /**
     * Makes two passes over the file: the first counts vCards to get the total, the second parses
     * and commits them in batches. Returns the number of rows flushed successfully, or -1 after an
     * exception; the finally block always reports final progress and moves the bar forward.
     */
    private int recoverContacts(final File vcfFile, final int curComplete) {
        Log.i(TAG, "[recoverContacts]" + vcfFile.getPath() + "[skip]" + curComplete);
        ArrayList groupList = null;//得到需要恢复的联系人分组数据
        final ContactAccessor contactAccessor = ContactAccessor.getInstance();
        //需要恢复联系人分组
        if (groupList != null && groupList.size() > 0) {
            Log.i(TAG, "有联系人分组，先恢复联系人分组");
            contactAccessor.createGroups(groupList);//先创建联系人分组，再存储联系人
        }

        mTotalContactCount = 0;
        mDealedContactCount = 0;
        mContactSuccessedCount = 0;

        try {
            BufferedReader tmpReader = null;
            mTotalContactCount = 0;
            try {
                tmpReader = new BufferedReader(
                        new FileReader(vcfFile), 8 * 1024);

                String lineTxt = null;
                // Counts every line equal to BEGIN:VCARD, ignoring case, to get the total that the
                // progress division and the final flush depend on.
                while ((lineTxt = tmpReader.readLine()) != null) {
                    if (lineTxt.equalsIgnoreCase("BEGIN:VCARD"))
                        mTotalContactCount++;
                }

            } finally {
                if (tmpReader != null)
                    try {
                        tmpReader.close();
                    } catch (IOException e) {
                    }
            }

            final VCardParser_V21 v21Parser = new VCardParser_V21();
            final VNodeBuilder builder = new VNodeBuilder(-1073741816);
            final ContentResolver resolver = mContext.getContentResolver();
            ArrayList constructorList = new ArrayList();
            Log.i("REC", "mTotalContactCount =" + mTotalContactCount);

            // Entries already done are counted as dealt and are also passed to the parser as its
            // skip count, so resuming at 50 of 200 starts dealt at 50.
            mDealedContactCount += curComplete;
            mContactSuccessedCount = 0;
            mSameContactCount = 0;
            // Saves the starting position under "CONTACTdone" before parsing begins.
            recordRecoveryProgress("CONTACT", mDealedContactCount);

            VCardEntryCommitter vCardEntryCommitter = new VCardEntryCommitter(contactAccessor, resolver, constructorList) {
                @Override
                public int onContactCreated(ContactInfo contactData) {
                    // The superclass call queues the provider operations for this entry; a result
                    // of 0 or less is counted in mSameContactCount.
                    int count = super.onContactCreated(contactData);
                    mCurFileType = "CONTACT";
                    mDealedContactCount++;
                    mSucceedCount++;

                    if (count <= 0) {
                        mSameContactCount++;
                    }

                    // The buffer is flushed when it holds 400 operations, not 400 contacts, or
                    // when the dealt count reaches the vCard total, so the last partial batch is
                    // also written.
                    if (contactAccessor.getOperationsBuffer().size() >= 400) {
                        List resultList = contactAccessor.flushContactBuffer(resolver);
                        if (resultList != null && resultList.size() > 0) {
                            mContactSuccessedCount += resultList.size();
                        }
                        // Saves the running success count under "CONTACTdone" and pushes the dealt
                        // count to ReceiveDataCenter after each flush.
                        recordRecoveryProgress(mCurFileType, mContactSuccessedCount);
                        ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, mDealedContactCount);
                        Log.i("REC", "mDealedContactCount =" + mDealedContactCount);
                    } else if (mDealedContactCount == mTotalContactCount) {
                        List resultList = contactAccessor.flushContactBuffer(resolver);
                        if (resultList != null && resultList.size() > 0) {
                            mContactSuccessedCount += resultList.size();
                        }
                        recordRecoveryProgress(mCurFileType, mContactSuccessedCount);
                        ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CONTACT, mDealedContactCount);
                        Log.i("REC", "mDealedContactCount =" + mDealedContactCount);
                    }

                    if (mListener != null) {
                        // Slice progress grows with successful rows; e.g. percent 33.33 with 200
                        // of 600 flushed gives 11, and the bar shows curProgress + 11.
                        int deltaPercent = (int) (percent * mContactSuccessedCount / mTotalContactCount);
                        mListener.onRecoverProgress(maxProgress, deltaPercent + curProgress, mCurFileType, mTotalContactCount, mContactSuccessedCount, null);
                    }

                    // On stop, the parser is cancelled and the builder ended from inside the
                    // callback, so no further entries arrive.
                    if (RecoverUtils.this.isStopRecover) {
                        v21Parser.cancel();
                        builder.end();
                    }
                    return count;
                }
            };

            // Called before parsing, so the committer has its contact ID set before any entry is
            // committed.
            vCardEntryCommitter.setCurrentContactID();

            builder.addEntryHandler(vCardEntryCommitter);
            InputStream tmpIn = new FileInputStream(vcfFile);
            try {
                v21Parser.parse(tmpIn, null, builder, curComplete);
            } finally {
                try {
                    tmpIn.close();
                } catch (Exception e) {
                }
            }
            // Returning here still runs the finally block below, so the last progress report and
            // the move to the next slice always happen.
            return mContactSuccessedCount;
        } catch (Exception e) {
            Log.e("REC", "recoverContacts >>>", e);
        } finally {
            // Final report for this category; then curProgress moves forward by one slice, e.g. 0
            // + 33.33 gives 33, even after an exception.
            int deltaPercent = (int) (percent * mContactSuccessedCount / mTotalContactCount);
            if (mListener != null) {
                mListener.onRecoverProgress(maxProgress, deltaPercent + curProgress, mCurFileType, mTotalContactCount, mContactSuccessedCount, null);
            }
            curProgress = (int) (curProgress + percent);
        }
        return -1;
    }

    /**
     * Static count of entries whose commit returned 0 or less; it is reset at the start of each
     * contact parse.
     */
    public static int mSameContactCount = 0;
    /**
     * Runs in two phases: paseInput streams records into an in-memory list through onInfoCreated,
     * then endParse writes them in provider batches. Returns 0 without touching the bar when a
     * stop was requested before it started.
     */
    private int recoverCallLog(final File callLogFile) {
        if (!isStopRecover) {
            mCallLogSuccessedCount = 0;
            mDealedCallLogCount = 0;
            final ArrayList<CallLogInfo> cachedCallLogInfos = new ArrayList<CallLogInfo>();
            FileInputStream inputStream = null;
            try {
                // The DataCenter total is only logged; progress below uses the number of records
                // actually parsed.
                int count = (int) DataCenter.getInstance().rCallLogInfo.detailCount;
                inputStream = new FileInputStream(callLogFile);
                Log.e("CallLog", "CALLLOG Total" + count);
                final CalllogAccessor accessor = CalllogAccessor.getInstance();
                final ContentResolver resolver = mContext.getContentResolver();
                CalllogAccessor.getInstance().paseInput(inputStream, new CalllogAccessor.CalllogLoadHandle() {
                    @Override
                    public void onInfoCreated(CallLogInfo info, int dealedCount, int totalCount) {
                        // Once a stop is requested, later records are dropped and not counted.
                        if (isStopRecover == false) {
                            cachedCallLogInfos.add(info);
                            mDealedCallLogCount++;
                            mCurFileType = "CALLLOG";
                        }
                    }

                    @Override
                    public void endParse() {
                        mCurFileType = "CALLLOG";
                        // Progress and the final flush use the list size; an empty list skips the
                        // loop, so no division by zero happens here.
                        int totalCount = cachedCallLogInfos.size();
                        int index = 0;
                        for (CallLogInfo callLogInfo : cachedCallLogInfos) {
                            if (isStopRecover) {
                                break;
                            }

                            index++;
                            // Both the return value of prepareCallLogBuilder and the flush results
                            // are added to mCallLogSuccessedCount.
                            mCallLogSuccessedCount += CalllogAccessor.getInstance().prepareCallLogBuilder(mContext.getContentResolver(), callLogInfo);

                            // The buffer is flushed at 400 operations or at the last record, so
                            // the remainder is always written unless a stop breaks the loop first.
                            if (accessor.getOperationsBuffer().size() >= 400) {
                                if (isStopRecover) {
                                    break;
                                }
                                int result = accessor.flushCallLogBuffer(resolver);
                                mCallLogSuccessedCount += result;
                                Log.e("CallLog", "Insert CallLog 0  mCallLogSuccessedCount = " + mCallLogSuccessedCount);
                            } else if (index == totalCount) {
                                if (isStopRecover) {
                                    break;
                                }
                                int result = accessor.flushCallLogBuffer(resolver);
                                mCallLogSuccessedCount += result;
                                Log.e(TAG, "Insert CallLog 0  mCallLogSuccessedCount = " + mCallLogSuccessedCount);
                            }

                            if (mListener != null) {
                                // E.g. percent 50 with 300 of 1200 counted gives 12 within the
                                // slice.
                                int deltaPercent = (int) (percent * mCallLogSuccessedCount / totalCount);
                                mListener.onRecoverProgress(maxProgress, deltaPercent + curProgress, mCurFileType, totalCount, mCallLogSuccessedCount, null);
                            }
                        }
                        // The final count is published to ReceiveDataCenter once the loop ends,
                        // also after a stop.
                        ReceiveDataCenter.getInstance().setDoneCount(FileCategory.CALLLOG, mCallLogSuccessedCount);
                    }
                });
            } catch (Exception e) {
                Log.e("REC", "Exception", e);
            } finally {
                Log.e(TAG, "[recoverCallLog][final]");
                // Moves the bar forward one slice and posts END_AUTOPROGRESS with 0 to the
                // auto-run helper, whether or not parsing succeeded.
                curProgress = (int) (curProgress + percent);
                stopAutoRun(0);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
            // Also reached after a caught exception, returning whatever was counted before it.
            return mCallLogSuccessedCount;
        }
        return 0;
    }

    /**
     * Static count of restored SMS: records for which checkSmsRecord returns false, plus the rows
     * returned by each batch insert.
     */
    static int mRecoverSMSCount = 0;

    /**
     * Loads the whole zip into memory and hands it to SmsDataHelper, which calls back once for
     * each parsed record. Records are sorted by checkSmsRecord, queued in smsInfos and inserted in
     * batches. Returns the helper's result, or -1 after an exception.
     */
    private int recoverSms(final File smsFile, final int curComplete) {
        if (AppEnv.bAppdebug) {
            Log.i("REC", "recoverSms >>>curPro=" + curProgress);
        }
        int successedCount = -1;
        mRecoverSMSCount = 0;

        final SmsDataAccessor accessor = SmsDataAccessor.getInstance();
        final SmsDataHelper recoverHelper = new SmsDataHelper(mContext);
        // Built once from the provider before parsing and passed to every checkSmsRecord call.
        final LinkedHashSet<String> smsSet = accessor.createSmsDateSet(mContext.getContentResolver());
        BufferedInputStream bufferedInputStream = null;
        try {
            // The entire file is copied into a byte array, so memory use grows with the size of
            // the archive.
            ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(
                    smsFile));
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = bufferedInputStream.read(buffer)) > 0) {
                bufferOutputStream.write(buffer, 0, size);
            }

            // Resets "SMSdone" to 0 before parsing starts.
            recordRecoveryProgress("SMS", 0);
            successedCount = recoverHelper.parseSmsFromZippedBytes(bufferOutputStream
                    .toByteArray(), curComplete, new SmsDataHelper.SmsParseResultReceiver() {
                @Override
                public boolean onSmsInfoParsed(SmsInfo info, int currentCount, int totalCount) {
                    // This counter is shared with contact restore and is not reset here.
                    mSucceedCount++;//处理的条数，包括相同的
                    mCurFileType = "SMS";
                    //跳过地址为空的草稿
                    if (info != null && (info.mType != 3 || !TextUtils.isEmpty(info.mAddress))) {
                        Boolean smsInsert = false;
                        if (info != null && mContext.getContentResolver() != null) {
                            // When checkSmsRecord returns false the record only increases
                            // mRecoverSMSCount; when it returns true the record is queued for the
                            // next batch insert.
                            smsInsert = accessor.checkSmsRecord(mContext, info, smsSet);
                            if (!smsInsert) {
                                mRecoverSMSCount++;//成功恢复的短信数
                            }
                        }

                        if (smsInsert) {
                            smsInfos.add(info);
                        }
                    }
                        //当currentCount=totalCount-1， currentCount+1=totalCount为最后一条记录，不够每批条数，也需要直接插入。
                        int ZTEBatchInsertSmsCount = 100;
                        //ZTE、Lenovo、GN机型每批插入50条
                        if (RecoverUtils.isZTEPhone() || isLenovoPhone() || isGNPhone())
                            ZTEBatchInsertSmsCount = 50;

                        //满足其中一个条件就开始批量插入
                        if ((currentCount + 1) % ZTEBatchInsertSmsCount == 0
                                || currentCount + 1 == totalCount) {
                            // Reached when currentCount + 1 is a multiple of the batch size or the
                            // record is the last; e.g. 250 records with batch size 100 insert
                            // after currentCount 99, 199 and 249. The batch size is 50 when any of
                            // the three model checks matches.
                            if (smsInfos.size() > 0) {
                                List result = accessor.insertSmsInfosV3(mContext, smsInfos);
                                int resultSize = result.size();
                                // Only sets the flag, and only while it is unset. E.g. a non-last
                                // batch that inserts 1 row sets it; a final batch that inserts 1
                                // row does not; a batch that inserts 0 rows always does.
                                if (!TransferApplication.getInstance().isSmsMayPermission
                                        && (resultSize == 0 ||
                                        (resultSize == 1 &&
                                                currentCount + 1 != totalCount))//未插入或非最后一批只插入一条，视为可能没有短信权限
                                        ) {

                                    TransferApplication.getInstance().isSmsMayPermission = true;

                                    Log.e("sms permission", "[1 param]  " + TransferApplication.getInstance().isSmsMayPermission + " size = " + resultSize + "currentCount=" + currentCount + "totalCount = " + totalCount);
                                }
                                // Adds the inserted rows; the batch is cleared and the total
                                // published even when the batch was empty.
                                mRecoverSMSCount += resultSize;
                            }
                            smsInfos.clear();
                            ReceiveDataCenter.getInstance().setDoneCount(FileCategory.SMS, mRecoverSMSCount);
                        }

                    // Progress is saved only for records that pass the draft filter above; it
                    // stores currentCount + 1 under "SMSdone".
                    if (info != null && (info.mType != 3 || !TextUtils.isEmpty(info.mAddress))) {
                        recordRecoveryProgress(mCurFileType, currentCount + 1);
                    }

                    if (mListener != null) {
                        // Records already done are added to the index; e.g. percent 50,
                        // currentCount 30, curComplete 0, totalCount 120 gives 12.
                        int totalIndex = currentCount + curComplete;
                        int deltaPercent = (int) (percent * totalIndex / totalCount);
                        mListener.onRecoverProgress(maxProgress, deltaPercent + curProgress, mCurFileType, totalCount, totalIndex, null);
                    }
                    // Cancelling the helper from the callback stops it from delivering more
                    // records.
                    if (isStopRecover) {
                        recoverHelper.cancel();
                    }
                    return false;
                }

                @Override
                public boolean onSmsInfoParsedEnd(SmsInfo info, int currentCount, int totalCount) {
                    if (mListener != null) {
                        int deltaPercent = (int) (percent * currentCount / totalCount);
                        mListener.onRecoverProgress(maxProgress, deltaPercent + curProgress, mCurFileType, totalCount, currentCount, null);
                    }
                    return true;
                }
            });
            // The finally block still runs after this return, so the bar always moves forward one
            // slice.
            return successedCount;
        } catch (Exception e) {
            // The flag is assigned, not only set: an exception that is not a permission error
            // resets it to false unless smsNotAllow is true.
            TransferApplication.getInstance().isSmsMayPermission = smsWritePermissionDeni(e.getMessage());
            Log.e("sms permission", "   " + e.getMessage());
        } finally {
            curProgress = (int) (curProgress + percent);
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Throwable e) {
                    Log.e(TAG, "[SMS Restore][Throwable]" + e);
                }
            }
        }
        return -1;
    }

    /**
     * Saves the dealt count under "<key>done", e.g. "SMSdone", with a synchronous commit on the
     * calling worker thread; does nothing when needSaveProgress is false.
     */
    final void recordRecoveryProgress(String key, int curDealed) {
        if (needSaveProgress) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(mContext);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key + "done", curDealed);
            editor.commit();
        }
    }

    /**
     * Same pattern as recordRecoveryProgress, saving under "<key>total".
     */
    private void recordRecoveryTotal(String key, int totalCount) {
        if (needSaveProgress) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt(key + "total", totalCount);

            editor.commit();
        }
    }

    /**
     * Packs the maximum as a boxed Long in obj and the percent in arg1, matching the casts in
     * handleMessage.
     */
    private void startAutoRun(long maxCount, int percent) {
        Message message = new Message();
        message.obj = maxCount;
        message.arg1 = percent;
        message.what = MSG_RECOVER_AUTOPROGRESS;
        mHandler.sendMessage(message);
    }

    /**
     * Posts the end of the auto-run animation; obj must be a Long for the handler's cast.
     */
    private void stopAutoRun(long current) {
        Message message = new Message();
        message.obj = current;
        message.what = MSG_RECOVER_END_AUTOPROGRESS;
        mHandler.sendMessage(message);
    }

    /**
     * Increased for every contact entry and every parsed SMS; nothing in this class resets it.
     */
    int mSucceedCount = 0;
    /**
     * Pending SMS batch; it lives on the instance and is cleared after each insert point.
     */
    ArrayList<SmsInfo> smsInfos = new ArrayList<SmsInfo>();

    /**
     * Case-sensitive substring match on model or manufacturer; used only to choose the SMS batch
     * size of 50.
     */
    public static boolean isZTEPhone() {
        if (Build.MODEL.contains("ZTE") || Build.MANUFACTURER.contains("ZTE")) {
            return true;
        }
        return false;
    }

    public static boolean isLenovoPhone() {
        if (Build.MODEL.contains("Lenovo") || Build.MANUFACTURER.contains("Lenovo")) {
            return true;
        }
        return false;
    }

    /**
     * Matches any model or manufacturer string that contains the two capitals "GN".
     */
    public static boolean isGNPhone() {
        if (Build.MODEL.contains("GN") || Build.MANUFACTURER.contains("GN")) {
            return true;
        }
        return false;
    }

    /**
     * True when smsNotAllow is set, or when the message contains both "Permission Denial" and
     * "WRITE_SMS"; a null or empty message otherwise gives false.
     */
    private boolean smsWritePermissionDeni(String message) {
        if (smsNotAllow ||//外层权限判断不通过
                (message != null && message.length() > 0 &&
                        (message.contains("Permission Denial") && message.contains("WRITE_SMS")))) {
            return true;
        }
        return false;
    }

    int mDealedCallLogCount = 0;
    int mCallLogSuccessedCount = 0;

    /**
     * One-way stop; workers see it at their next check, and later starts skip work because it
     * stays true.
     */
    public void stopRecover() {
        isStopRecover = true;
    }

    /**
     * Progress gives the whole bar's maximum and current position, the category name as title, and
     * that category's total and dealt counts.
     */
    public interface RecoverListener {
        void onRecoverProgress(int maxProgress, int curProgress, String title, int total, int dealed, String text);

        public void onRecoverEnd();
    }

    // ---- 旧版传输界面（RecoringDataActivity、RestoreDataOnlyActivity、RestoreContactProcessActivity、
    // ReceiveEndChecker）调用的成员：同一套恢复，读取旧版接收留在临时目录（外部存储下 360TransferTemp）里的导出文件 ----

    private RecordProgressListener mRecordListener;
    /**
     * Returned as-is by buildRecoverItems, so callers holding the list see totals raised by
     * progress callbacks.
     */
    private final ArrayList<com.qihoo360.transfer.ui.activity.StorageInfo> mRecordItems = new ArrayList<com.qihoo360.transfer.ui.activity.StorageInfo>();
    /**
     * Latest dealt count reported for each category, read by getCount.
     */
    private final java.util.HashMap<FileCategory, Integer> mRestoredCounts = new java.util.HashMap<FileCategory, Integer>();

    /**
     * Progress and end go to the old screens' listener; the category name of the restore
     * ("CONTACT", "SMS", "CALLLOG") is the FileCategory of the same name.
     */
    public void setListener(RecordProgressListener listener) {
        mRecordListener = listener;
        addListener(new RecoverListener() {
            @Override
            public void onRecoverProgress(int maxProgress, int curProgress, String title, int total, int dealed, String text) {
                // FileCategory.valueOf throws IllegalArgumentException for a name that is not in
                // the enum; a null or empty title is dropped.
                FileCategory category = TextUtils.isEmpty(title) ? null : FileCategory.valueOf(title);
                if (category == null) {
                    return;
                }
                // Stores the latest reported value, replacing any earlier one, so getCount gives
                // the most recent dealt count.
                mRestoredCounts.put(category, dealed);
                for (com.qihoo360.transfer.ui.activity.StorageInfo item : mRecordItems) {
                    // Totals are only raised, never lowered, so a smaller report later cannot
                    // shrink an item.
                    if (item.stats == category && total > item.totalCount) {
                        item.totalCount = total;
                        item.size = total;
                    }
                }
                // Copied into a local so that a clearListener call between the check and the call
                // cannot cause a call on null.
                RecordProgressListener l = mRecordListener;
                if (l != null) {
                    l.onProgress(maxProgress, curProgress, category, total, dealed, text);
                }
            }

            @Override
            public void onRecoverEnd() {
                RecordProgressListener l = mRecordListener;
                if (l != null) {
                    l.onFinish();
                }
            }
        });
    }

    /**
     * The RecoverListener adapter stays installed, so counts and item totals keep updating, but
     * nothing is forwarded to a caller.
     */
    public void clearListener() {
        mRecordListener = null;
    }

    // send/TransferManager 应用收到的设置项时，在同一进度条上接着报告
    public RecordProgressListener getListener() {
        return mRecordListener;
    }

    /**
     * Bar maximum, slice width and slice start let another component continue reporting on the
     * same bar.
     */
    public int getTotalProgress() {
        return maxProgress;
    }

    public float getStepRange() {
        return percent;
    }

    public int getStartProgress() {
        return curProgress;
    }

    /**
     * Sets the start of the next slice directly, without changing percent.
     */
    public void setProgress(int progress) {
        curProgress = progress;
    }

    public void cancel() {
        stopRecover();
    }

    /** 已恢复的条数 */
    public int getCount(FileCategory category) {
        // Categories with no progress report yet give 0.
        Integer count = mRestoredCounts.get(category);
        return count == null ? 0 : count;
    }

    /** 刚接收完、待恢复的联系人、短信、通话记录 */
    public ArrayList<com.qihoo360.transfer.ui.activity.StorageInfo> buildReceiveItems() {
        return buildRecoverItems();
    }

    /** 临时目录里有导出文件的类别，一类一项；联系人的总数按文件里的名片数 */
    public ArrayList<com.qihoo360.transfer.ui.activity.StorageInfo> buildRecoverItems() {
        // Cleared and refilled on every call; the same list object is kept, because the listener
        // adapter and startRestoreAll read it.
        mRecordItems.clear();
        FileCategory[] categories = {FileCategory.CONTACT, FileCategory.SMS, FileCategory.CALLLOG};
        for (FileCategory category : categories) {
            File file = getExportFile(category);
            // Categories whose export file is missing or empty get no item, so they are also left
            // out of startRestoreAll.
            if (file == null || !file.exists() || file.length() == 0) {
                continue;
            }
            com.qihoo360.transfer.ui.activity.StorageInfo item = new com.qihoo360.transfer.ui.activity.StorageInfo();
            item.stats = category;
            item.type = category.ordinal();
            item.path = file.getPath();
            // Only contacts get a total up front, by counting vCards; SMS and call-log totals are
            // filled in later by progress through setListener.
            if (category == FileCategory.CONTACT) {
                item.totalCount = countVCards(file);
                item.size = item.totalCount;
            }
            mRecordItems.add(item);
        }
        return mRecordItems;
    }

    /** 旧版接收的临时目录，与 TransferFileUtils.getTempDir() 同一目录 */
    private static File getTempDir() {
        // Creates the directory when it is missing; the result of mkdirs is not checked.
        File tempDir = new File(StorageUtils.getExternalDir(), "360TransferTemp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /** 联系人、通话记录、短信的导出文件，与 TransferFileUtils.getCategoryDir() 同名；其他类别为 null */
    private static File getExportFile(FileCategory category) {
        if (category == FileCategory.CONTACT) {
            return new File(getTempDir(), "contactexport");
        }
        if (category == FileCategory.CALLLOG) {
            return new File(getTempDir(), "calllogexport");
        }
        if (category == FileCategory.SMS) {
            return new File(getTempDir(), "mmssmsexport.zip");
        }
        return null;
    }

    /**
     * Counts lines equal to BEGIN:VCARD, ignoring case; after an IOException it returns the count
     * reached so far.
     */
    private static int countVCards(File vcfFile) {
        int count = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(vcfFile), 8 * 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.equalsIgnoreCase("BEGIN:VCARD")) {
                    count++;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "[countVCards]" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return count;
    }

    /** 依次恢复 buildRecoverItems 列出的类别 */
    public void startRestoreAll() {
        // Types come from mRecordItems, so buildRecoverItems must run first; with no items the
        // worker restores nothing and only posts the finish.
        final ArrayList<String> types = new ArrayList<String>();
        for (com.qihoo360.transfer.ui.activity.StorageInfo item : mRecordItems) {
            types.add(item.stats.name());
        }
        // Folder mode: doRecover reads the export files from the temp directory and saves no
        // progress.
        setNeedSaveProgress(false);
        recvFolderPath = getTempDir().getPath();
        runRecordRestore(types);
    }

    /** 从联系人历史记录文件（临时目录 histroyListTemp 下）恢复联系人 */
    public void startRestore(String fileName) {
        // Restores contacts only, from the named file; a missing file or a stop request skips the
        // restore, but the finish is still posted.
        setNeedSaveProgress(false);
        recvFolderPath = new File(getTempDir(), "histroyListTemp").getPath();
        final File file = new File(recvFolderPath, fileName);
        if (mRecordListener != null) {
            mRecordListener.onStart();
        }
        curProgress = 0;
        // One file uses the whole bar, from 0 to 100.
        percent = maxProgress;
        // Unlike startRecover, this does not check for a worker that is still alive before
        // replacing mRecoverThread.
        mRecoverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isStopRecover && file.exists()) {
                    recoverContacts(file, 0);
                }
                recoverEnd = true;
                mHandler.sendEmptyMessage(MSG_RECOVER_FINISH);
            }
        });
        mRecoverThread.start();
    }

    /**
     * Notifies onStart, splits the bar evenly, e.g. 2 types give 50 each, then restores the types
     * in order on a new worker.
     */
    private void runRecordRestore(final ArrayList<String> types) {
        if (mRecordListener != null) {
            mRecordListener.onStart();
        }
        curProgress = 0;
        percent = types.isEmpty() ? maxProgress : (float) maxProgress / types.size();
        mRecoverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String type : types) {
                    // Stop is checked between categories; a category already running is stopped by
                    // its own polling.
                    if (isStopRecover) {
                        break;
                    }
                    doRecover(type);
                }
                recoverEnd = true;
                mHandler.sendEmptyMessage(MSG_RECOVER_FINISH);
            }
        });
        mRecoverThread.start();
    }
}
