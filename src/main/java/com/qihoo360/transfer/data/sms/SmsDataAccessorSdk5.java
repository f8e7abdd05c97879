/*
 * Reads, writes, splits and deletes SMS records through the Telephony SMS provider and SmsManager,
 * extending a base accessor with the locked, error code and seen columns. Cursor rows become
 * SmsInfo objects through the base mapping plus these extra columns. In the other direction,
 * SmsInfo objects become ContentValues that also carry the locked flag. Incoming broadcast PDUs
 * are parsed into inbox SmsInfo entries. Deleting by id splits large id arrays into blocks of at
 * most 100 and runs one batched delete per block, summing the reported row counts.
 */
package com.qihoo360.transfer.data.sms;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.LoadBusinesscardTask.BusinessException;
import com.qihoo360.transfer.data.sms.model.SmsInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SmsDataAccessorSdk5 extends SmsDataAccessor {

    /**
     * 从Cursor得到SmsInfo对象
     */
    @Override
    public SmsInfo smsInfoFromCursor(ContentResolver resolver, SmsInfo info, Cursor cursor, boolean hasNewSdkFields) {
        // The base mapping runs first, so the extra columns below are layered on top of whatever
        // it filled in.
        super.smsInfoFromCursor(resolver, info, cursor, hasNewSdkFields);
        if (hasNewSdkFields) {
            // getColumnIndex returns -1 when a column is absent from the cursor, so each read is
            // guarded and a missing column leaves that field as it was.
            int index = cursor.getColumnIndex(Telephony.Sms.LOCKED);
            if (index >= 0)
                info.mLocked = cursor.getInt(index);
            index = cursor.getColumnIndex(Telephony.Sms.ERROR_CODE);
            if (index >= 0)
                info.mErrorCode = cursor.getInt(index);
            index = cursor.getColumnIndex(Telephony.Sms.SEEN);
            if (index >= 0)
                info.mSeen = cursor.getInt(index);
        }
        return info;
    }

    /**
     * 根据短信信息构建ContentValue对象
     */
    @Override
    protected ContentValues constructContentValue(Context context, SmsInfo smsInfo, long threadID, long date) {
        ContentValues values = super.constructContentValue(context, smsInfo, threadID, date);
        // Only the locked flag is added here; error code and seen are read from the cursor but not
        // written back.
        values.put(Telephony.Sms.LOCKED, smsInfo.mLocked);
        return values;
    }

    void sendMessageGTI9100ICS(String address, ArrayList<String> parts, ArrayList<PendingIntent> sendIntents)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SmsManager smsManager = SmsManager.getDefault();
        // The nine-parameter overload is resolved by reflection at run time; if the device's
        // SmsManager lacks it, NoSuchMethodException propagates to the caller.
        Method m = smsManager.getClass().getMethod("sendMultipartTextMessage", new Class[] { String.class, String.class, ArrayList.class,
                ArrayList.class, ArrayList.class, boolean.class, int.class, int.class, int.class });
        // Passes null for the second argument and for the final intent list, false for the
        // boolean, and zero for the three int arguments.
        m.invoke(smsManager, address, null, parts, sendIntents, null, false, 0, 0, 0);
    }

    @Override
    protected ArrayList<String> divideMessage(String msg) {
        SmsManager sm = SmsManager.getDefault();
        ArrayList<String> parts = sm.divideMessage(msg);
        return parts;
    }

    @Override
    protected SmsInfo[] getSmsInfoFromIntentOld(Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] nPdus = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++)
            nPdus[i] = (byte[]) pdus[i];
        byte[][] nPdus2 = new byte[nPdus.length][];
        final int N = nPdus2.length;
        List<SmsInfo> smsInfoList = new ArrayList<SmsInfo>();
        for (int i = 0; i < N; i++) {
            nPdus2[i] = nPdus[i];
            // A single null PDU aborts the whole parse and returns null rather than a partial
            // array.
            if (nPdus2[i] == null) {
                return null;
            }

            // A PDU that fails to parse is logged and skipped, so the result can hold fewer
            // entries than there are PDUs.
            try {
                SmsInfo smsInfo = new SmsInfo();
                SmsMessage sm = SmsMessage.createFromPdu(nPdus2[i]);
                smsInfo.mAddress = sm.getDisplayOriginatingAddress();
                smsInfo.mBody = sm.getDisplayMessageBody();
                smsInfo.mDate = sm.getTimestampMillis();
                // Received messages are stored as unread, unseen inbox entries.
                smsInfo.mRead = 0;
                smsInfo.mProtocol = sm.getProtocolIdentifier();
                smsInfo.mSeen = 0;
                smsInfo.mServiceCenter = sm.getServiceCenterAddress();
                smsInfo.mType = Telephony.Sms.MESSAGE_TYPE_INBOX;
                smsInfoList.add(smsInfo);
            } catch (Throwable e) {
                Log.e("SmsDataAccessor", "在某些机器，双模机器上会抛出异常，这里先不处理双模机器的情况:" + e.getClass().getSimpleName() + ":" + e.getMessage());
            }
        }
        return smsInfoList.toArray(new SmsInfo[smsInfoList.size()]);
    }
    
    @Override
    public int deleteByIds(ContentResolver resolver,Long[] ids) {
        
        // Arrays of more than 100 ids are split so each delete's selection has at most 100
        // placeholders; exactly 100 ids take the else branch in one batch.
        if(ids.length > 100){
            // Ceiling division: 250 ids give 250/100 + 1 = 3 blocks of 100, 100 and 50, while 300
            // ids give exactly 3 blocks.
            int size = (ids.length%100 == 0)?ids.length/100:ids.length/100 + 1;
            List<List<Long>> blockList = new ArrayList<List<Long>>();
            for(int i=0;i<size;i++){
                List<Long> l = new ArrayList<Long>();
                for(int j=0,k = i*100;j<100 && k<ids.length;j++,k++){
                    l.add(ids[k]);
                }
                blockList.add(l);
            }
            int count=0;
            for(int i=0;i<blockList.size();i++){
                List<Long> l = blockList.get(i);
                
                Long[] blockIds = new Long[l.size()];
                for(int j=0;j<l.size();j++){
                    blockIds[j]=l.get(j);
                }
                // Each block is deleted in its own batch, so a failure in a later block leaves
                // earlier deletions in place.
                count+=innerDeleteByIds(resolver,blockIds);
                
            }
            return count;
        }else{
            return 0+innerDeleteByIds(resolver,ids);
        }
        
    }
    
    private int innerDeleteByIds(ContentResolver resolver,Long[] ids) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(Telephony.Sms.CONTENT_URI);
        StringBuilder sb = new StringBuilder();

        String[] selectionArgs = new String[ids.length];
        // Builds "_id in (?,?,...)" with one placeholder per id, passing the ids as bound
        // selection arguments instead of inline text.
        sb.append(Telephony.Sms._ID).append(" in (");
        boolean firstSelection = true;
        int index = 0;
        for (long id : ids) {
            if (firstSelection) {
                sb.append("?");
                firstSelection = false;
            } else {
                sb.append(",?");
            }
            selectionArgs[index++] = String.valueOf(id);
        }
        sb.append(")");
        builder.withSelection(sb.toString(), selectionArgs);
        operations.add(builder.build());
        try {
            // The batch holds a single delete, so results has one entry whose count is the number
            // of rows removed.
            ContentProviderResult[] results = resolver.applyBatch(Telephony.Sms.CONTENT_URI.getAuthority(), operations);
            int count = 0;
            for (ContentProviderResult result : results) {
                count += result.count;
            }
            return count;
        } catch (Exception e) {
            // Any exception from the batch is wrapped in BusinessException; since neither this
            // method nor deleteByIds declares or catches it, it reaches deleteByIds' caller.
            throw new BusinessException(e);
        }

    }
    
}
