/*
 * Serializes SMS records into a compact binary stream, zips it for transfer, and decodes such a
 * stream back into SmsInfo objects. On the write side, start writes a 12-byte header into an
 * in-memory buffer, AddSmsInfo appends one record per message and spills the buffer to a cache
 * temp file past a size threshold, and getSerializedData zips that file and calls finish. On the
 * read side, parseSmsFromZippedBytes unzips into a temp file, checks the header, uses
 * checkoutCount to recount the records, and hands each decoded record to a SmsParseResultReceiver.
 * start must run before AddSmsInfo, and the buffer, temp file, stream and counter stay shared
 * until finish clears them.
 */
package com.qihoo360.transfer.data.sms;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 短信数据组件（序列化与反序列化）
 */
public class SmsDataHelper {

    /**
     * Name of the cache file used both for spilled write data and for the unzipped copy that
     * parseSmsFromZippedBytes reads.
     */
    private static final String TEMP_FILE_NAME     = "sms_temp_file";
    /**
     * checkoutCount unzips into this separate file because parseSmsFromZippedBytes calls it while
     * its own copy under TEMP_FILE_NAME is still open.
     */
    private static final String TEMP_FILE_NAME_COUNT     = "sms_temp_file_count";
    public static final int    SMS_TYPE_ALL       = 0; // message type: all (all messages)
    public static final int    SMS_TYPE_INBOX     = 1; // message type: inbox
    public static final int    SMS_TYPE_SENT      = 2; // message type: sent messages
    public static final int    SMS_TYPE_DRAFT     = 3; // message type: drafts
    public static final int    SMS_TYPE_OUTBOX    = 4; // message type: outbox
    /**
     * Wire value that stands for SMS_TYPE_OUTBOX (4): fixOutgoingSmsType turns 4 into 9 and
     * fixIncomingSmsType turns 9 back into 4.
     */
    public static final int    SMS_TYPE_OUTBOX_CONVERTED = 9; // message type: outbox
    public static final int    SMS_TYPE_FAILED    = 5; // message type: failed outgoing message
    public static final int    SMS_TYPE_QUEUED    = 6; // message type: sms messages that are to be sent later
    public static final int    SMS_TYPE_PRIVATE_INBOX  = 7; // message type: inbox private
    public static final int    SMS_TYPE_PRIVATE_SENT   = 8; // message type: sent private messages

    /**
     * Once the buffer passes this many bytes after a record is added, it is appended to the temp
     * file and emptied, so memory holds roughly one threshold's worth plus one record.
     */
    private static final int   WRITE_TO_FILE_THRESHOLD = 50000;

    /**
     * Platform codes for the second header int; the parsers accept either value and reject
     * anything else.
     */
    public static final int   PLATFORM_SYMBIAN  = 0;
    public static final int   PLATFORM_ANDROID  = 1;

    /**
     * First header int; both parsers return -1 unless the stream starts with exactly this value.
     */
    public static final int   VERSION = 196;
    /**
     * Read only by the record loops in parseSmsFromZippedBytes and checkoutCount; nothing in this
     * class clears it, so a cancelled instance stays cancelled.
     */
    private boolean            mIsCancelled = false; // 取消操作标记
    /**
     * Holds the header plus records not yet spilled; null before start and after finish, and
     * AddSmsInfo refuses to run while it is null.
     */
    private ByteArrayOutputStream mBuffer = null;    // 操作端处理工具
    /**
     * Records appended since the last finish; getSerializedData yields null while it is zero.
     */
    private int                mSmsCount = 0;        // 短信条目计数
    
    /**
     * Created on the first spill by writeBufferToFile and deleted by finish.
     */
    private File               mTempFile = null;
    private OutputStream       mTempFileOutputStream = null;
    
    private Context mContext = null;

    // 初始化操作
    public SmsDataHelper(Context context) {
        // The context is used only to locate the cache directory for temp files.
        mContext = context;
    }

    // 打开缓冲区，准备开始导入
    // 将版本、平台类别和短信数写入缓冲区
    public void start(int count) {
        // Header layout is three big-endian ints; start(3) writes 00 00 00 C4 (VERSION 196), 00 00
        // 00 01 (Android) and 00 00 00 03. The count is whatever the caller passes, not the number
        // of records later added, which is why the parser recounts with checkoutCount.
        mBuffer = new ByteArrayOutputStream();
        try {
            mBuffer.write(IntToBytes(VERSION));
            mBuffer.write(IntToBytes(PLATFORM_ANDROID));
            mBuffer.write(IntToBytes(count));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 中断序列化（导入）操作
     */
    public void cancel() {
        mIsCancelled = true;
    }

    /**
     * 结束序列化操作，清除缓冲区
     */
    public void finish() {
        // Releases everything a write session opened: the buffer, the temp file and its stream;
        // afterwards start must be called again before AddSmsInfo.
        mSmsCount = 0;
        try {
            if (mBuffer != null) {
                mBuffer.close();
                mBuffer = null;
            }
            if (mTempFile != null) {
                mTempFile.delete();
            }
            if (mTempFileOutputStream != null) {
                mTempFileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when a close above threw, so the next spill opens a fresh file instead of
        // reusing a stale stream.
        mTempFile = null;
        mTempFileOutputStream = null;
    }

    // 填充短信实体数据
    public boolean AddSmsInfo(SmsInfo smsInfo) {
        // mBuffer is null until start runs, so records added before start are rejected.
        if (mContext == null || mBuffer == null) {
            return false;
        }
        if (smsInfo == null) {
            return false;
        }
        try {
            // The record is built separately because its field count must be written before its
            // fields and is only known once every optional field is decided.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int entryCount = 0;

            // 号码 type = 4
            if(!TextUtils.isEmpty(smsInfo.mAddress)) {
                // Each field is one tag byte, a four-byte big-endian length, then the value bytes;
                // address "123" becomes 04, 00 00 00 03, then three bytes in the platform default
                // charset.
                baos.write(4);
                byte[] str = smsInfo.mAddress.getBytes();
                baos.write(IntToBytes(str.length));
                baos.write(str);
                ++entryCount;
            }

            // 时间 type = 5
            baos.write(5);
            baos.write(IntToBytes(BYTES_OF_LONG));
            baos.write(LongToBytes(smsInfo.mDate));
            ++entryCount;

            // Read state goes out only when it is 0, so any other value is carried by the field's
            // absence.
            if(smsInfo.mRead == 0) {
                baos.write(6);
                baos.write(IntToBytes(BYTES_OF_INTEGER));
                baos.write(IntToBytes(smsInfo.mRead));
                ++entryCount;
            }

            // Status -1 is not written; any other value goes out as tag 14.
            if(smsInfo.mStatus != -1) {
                baos.write(14);
                baos.write(IntToBytes(BYTES_OF_INTEGER));
                baos.write(IntToBytes(smsInfo.mStatus));
                ++entryCount;
            }

            // fixOutgoingSmsType(SMS_TYPE_SENT) evaluates to 2, which is the type tag the parsers
            // expect; the value is the converted type, so an outbox message (4) is sent as 9.
            baos.write(fixOutgoingSmsType(SMS_TYPE_SENT));
            baos.write(IntToBytes(BYTES_OF_INTEGER));
            baos.write(IntToBytes(fixOutgoingSmsType(smsInfo.mType)));
            ++entryCount;

         // 主题
            if(!TextUtils.isEmpty(smsInfo.mSubject)) {
                baos.write(16);
                byte[] str = smsInfo.mSubject.getBytes();
                baos.write(IntToBytes(str.length));
                baos.write(str);
                ++entryCount;
            }

            // 内容
            if(!TextUtils.isEmpty(smsInfo.mBody)) {
                baos.write(7);
                byte[] str = smsInfo.mBody.getBytes();
                baos.write(IntToBytes(str.length));
                baos.write(str);
                ++entryCount;
            }

            // 服务中心
            if(!TextUtils.isEmpty(smsInfo.mServiceCenter)) {
                baos.write(17);
                byte[] str = smsInfo.mServiceCenter.getBytes();
                baos.write(IntToBytes(str.length));
                baos.write(str);
                ++entryCount;
            }

            // Locked and error code fields are written only when positive; zero or negative values
            // are left out.
            if(smsInfo.mLocked > 0) {
                baos.write(18);
                baos.write(IntToBytes(BYTES_OF_INTEGER));
                baos.write(IntToBytes(smsInfo.mLocked));
                ++entryCount;
            }

            if(smsInfo.mErrorCode > 0) {
                baos.write(19);
                baos.write(IntToBytes(BYTES_OF_INTEGER));
                baos.write(IntToBytes(smsInfo.mErrorCode));
                ++entryCount;
            }

            // Seen state goes out only when it is 0, mirroring the read field.
            if(smsInfo.mSeen == 0) {
                baos.write(20);
                baos.write(IntToBytes(BYTES_OF_INTEGER));
                baos.write(IntToBytes(smsInfo.mSeen));
                ++entryCount;
            }
            baos.flush();

            // 把读到缓冲区的一条短信写到序列化缓冲区
            mBuffer.write(IntToBytes(entryCount));
            baos.writeTo(mBuffer);
            baos.close();
            mSmsCount++;
            
            // writeBufferToFile empties the buffer even when the write fails, and mSmsCount was
            // already incremented, so a false return here means the spilled bytes are not kept.
            if (mBuffer.size() > WRITE_TO_FILE_THRESHOLD && !writeBufferToFile()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSmsCount() {
        return mSmsCount;
    }

    // 把序列化数据压缩
    public byte[] getSerializedData(boolean zipped) {
        byte[] byteArray = null;

        // Only the zipped path produces bytes; getSerializedData(false), or a call with no
        // records, always returns null.
        if(mSmsCount != 0 && zipped) {
            if (mBuffer != null && mBuffer.size() > 0 && !writeBufferToFile()) {
                // buffer非空，需要把其中的数据写入到临时文件；写入失败则不给出残缺的数据
                finish();
                return null;
            }
            // Closing pushes the 8192-byte buffered stream's remaining data to disk before the
            // file is zipped.
            if (mTempFileOutputStream != null) {
                try {
                    mTempFileOutputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "[getSerializedData][Exception]" + e);
                }
            }
            byteArray = DataUtils.ZipFile(mTempFile);

            Log.e(TAG, "Message count: " + mSmsCount);
            Log.e(TAG, "Original file size: " + mTempFile.length());
            Log.e(TAG, "Zipped byte array size: " + byteArray.length);

            // The temp file is deleted here, so a second call without a new start and new records
            // returns null.
            finish();
        }
        return byteArray;
    }
    
    /**
     * Appends the current buffer to the temp file and empties the buffer. A null buffer counts as
     * success. The file is opened in truncate mode on the first spill of a session and then
     * appended through the same stream. The buffer is reset even when the write fails, and the
     * return value reports whether the bytes reached the file.
     */
    private boolean writeBufferToFile() {
        if (mBuffer == null) {
            return true;
        }
        boolean written = false;
        try {
            if (mTempFile == null || mTempFileOutputStream == null) {
                mTempFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME);
                mTempFileOutputStream = new BufferedOutputStream(
                        new FileOutputStream(mTempFile, false)
                        , 8192
                        );
            }
            mBuffer.flush();
            mTempFileOutputStream.write(mBuffer.toByteArray());
            mTempFileOutputStream.flush();
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBuffer.reset();
        return written;
    }

    // 把压缩过的字节流解析生成短信数据
    public int parseSmsFromZippedBytes(byte[] zippedBytes, int skipSmsCount, SmsParseResultReceiver listener) {

        // Result is -1 for null input, a failed unzip or a rejected header; otherwise it is the
        // number of records handled, counting skipped ones.
        int ret = 0;
        if(zippedBytes == null || listener == null) {
            ret = -1;// 数据为空
        } else {
            int entryCount = 0;
            SmsInfo smsInfo = null; // 短信数据
            // Same file name the write side spills to, in the same cache directory.
            File rawFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME);
            int platform = PLATFORM_ANDROID;
            int version = 0;
            int totalCount = 0;
            int index = 0;
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        zippedBytes);
                boolean success = DataUtils.UpZip(bais, rawFile);
                bais.close();
                if(success) {
                    BufferedInputStream in = new BufferedInputStream(
                            new FileInputStream(rawFile)
                            , 8192
                            );
                    version = readInt(in);
                    if(version != VERSION) { // check version
                        in.close();
                        ret = -1;
                        return ret;
                    }
                    platform = readInt(in);
                    if(platform != PLATFORM_SYMBIAN && platform != PLATFORM_ANDROID) { // check platform
                        in.close();
                        ret = -1;
                        return ret;
                    }
                    totalCount = readInt(in); // total sms count
                    // checkoutCount decodes a second copy and counts non-empty records. If the
                    // header says 100 but the stream ends after 98, the missing reads come back as
                    // zero entry counts, the count is 98, and the loop below runs 98 times.
                    int tempCount = checkoutCount(zippedBytes);
                    if (totalCount != tempCount && tempCount > 0) {
                        totalCount = tempCount;
                    }
                   
                    if(totalCount <= 0) {
                        in.close();
                        ret = -1;
                        return ret;
                    }
                    // Stops early when cancel has been called; records already delivered stay
                    // delivered.
                    for(index = 0; index < totalCount && !mIsCancelled; index++){
                        entryCount = readInt(in);
                        // A record with zero entries produces no SmsInfo, no callback and no
                        // increase in the count.
                        if(entryCount > 0) {
                            smsInfo = new SmsInfo();  // 新建一条短信
                            for(int j = 0; j < entryCount; j++) {
                                int type = in.read(); // 获取字段类型
                                int length = readInt(in);
                                // While records are being skipped, each field's tag and length are
                                // still read so the position stays aligned. The value bytes are
                                // skipped in a loop because skip may advance fewer bytes than
                                // asked; it stops if skip makes no progress.
                                if (skipSmsCount > 0) {
                                    long skip = 0;
                                    while (skip < length) {
                                        long n = in.skip(length - skip);
                                        if (n <= 0) {
                                            break;
                                        }
                                        skip += n;
                                    }
                                    if (TransferAppEnv.bAppdebug) Log.e("[parseSmsFromZippedBytes]", "[skip]" + skip);
                                } else {
                                    // Integer fields always read four bytes whatever the length
                                    // says, and a mismatch is only logged in debug builds; the
                                    // date always reads eight.
                                    switch (type) {
                                    case 2:
                                        smsInfo.mType = fixIncomingSmsType(readInt(in));
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 3:
                                        smsInfo.mId = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 4:
                                        smsInfo.mAddress = readString(in, length);
                                        break;
                                    case 5:
                                        smsInfo.mDate = readLong(in);
                                        break;
                                    case 6:
                                        smsInfo.mRead = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 7:
                                        smsInfo.mBody = readString(in, length);
                                        break;
                                    case 11:
                                        smsInfo.mThreadId = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 12:
                                        smsInfo.mPerson = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 13:
                                        smsInfo.mProtocol = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 14:
                                        smsInfo.mStatus = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 15:
                                        smsInfo.reply_path_present = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 16:
                                        smsInfo.mSubject = readString(in, length);
                                        break;
                                    case 17:
                                        smsInfo.mServiceCenter = readString(in, length);
                                        break;
                                    case 18:
                                        smsInfo.mLocked = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 19:
                                        smsInfo.mErrorCode = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    case 20:
                                        smsInfo.mSeen = readInt(in);
                                        if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                        break;
                                    // Unknown tags are skipped by their stated length, so fields
                                    // this code does not know do not break decoding of the rest of
                                    // the record.
                                    default:
                                        long skip = in.skip(length);
                                        if (TransferAppEnv.bAppdebug) Log.e("[default]", "[skip]" + skip);
                                        break;
                                    }
                                }
                            }
                            // The skip quota is used up one whole record at a time, and the index
                            // passed to the listener is the loop index, which counts skipped
                            // records too.
                            ++ret;
                            if (skipSmsCount > 0) {
                                --skipSmsCount;
                            } else {
                                listener.onSmsInfoParsed(smsInfo, index, totalCount);
                            }
                        }
                    } // for
                    in.close();
                } else {
                    ret = -1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after the header checks return -1 inside the try, so the listener
                // always gets the end call, with the last decoded record or null; the unzipped
                // copy is then deleted.
                listener.onSmsInfoParsedEnd(smsInfo, index, totalCount);
                rawFile.delete();
            }
        }
        return ret;
    }
    
    /**
     * Counts the non-empty records in a zipped stream by decoding and discarding every field,
     * using the same header checks as the parser. Returns -1 for null input, a failed unzip or a
     * bad header. The count never exceeds the header's count. It also stops on cancel.
     */
    public int checkoutCount(byte[] zippedBytes) {
        int ret = -1;
        if (zippedBytes == null) {
            return ret;
        }
        File checkFile = new File(Utils.getCacheDir(mContext), TEMP_FILE_NAME_COUNT);
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(zippedBytes);
            boolean success = DataUtils.UpZip(bais, checkFile);
            bais.close();
            if(!success) {
                return ret;
            }
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(checkFile)
                    , 8192
                    );
            
            int version = readInt(in);
            if(version != VERSION) { // check version
                in.close();
                return ret;
            }
            int  platform = readInt(in);
            if(platform != PLATFORM_SYMBIAN && platform != PLATFORM_ANDROID) { // check platform
                in.close();
                return ret;
            }
            int totalCount = readInt(in); // total sms count
            if(totalCount <= 0) {
                in.close();
                return ret;
            }
            ret = 0;
            for(int i = 0; i < totalCount && !mIsCancelled; i++){
                int entryCount = readInt(in);
                if(entryCount > 0) {
                    // Each case reads exactly as much as the parser's matching case, only to move
                    // the stream to the next field; the values are discarded.
                    for(int j = 0; j < entryCount; j++) {
                        int type = in.read(); // 获取字段类型
                        int length = readInt(in);
                        switch (type) {
                            case 2:
                                fixIncomingSmsType(readInt(in));
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 3:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 4:
                                readString(in, length);
                                break;
                            case 5:
                                readLong(in);
                                break;
                            case 6:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 7:
                                readString(in, length);
                                break;
                            case 11:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 12:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 13:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 14:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 15:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 16:
                                readString(in, length);
                                break;
                            case 17:
                                readString(in, length);
                                break;
                            case 18:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 19:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            case 20:
                                readInt(in);
                                if(TransferAppEnv.bAppdebug) checkIntegerItemLength(length);
                                break;
                            default:
                                long skip = in.skip(length);
                                if (TransferAppEnv.bAppdebug) Log.e("[default]", "[skip]" + skip);
                                break;
                        }
                    }
                    ++ret;
                }
            }
            in.close();
        } catch (IOException e) {
            // 读取头部时出错按0条处理
            if (ret < 0) {
                ret = 0;
            }
            e.printStackTrace();
        } finally {
            checkFile.delete();
        }
        return ret;
    }

    /**
     * Big-endian: byte i takes bits 56-8i down, so 1 becomes seven zero bytes followed by 01.
     */
    public static byte[] LongToBytes(long value) {
        // long 为8字节
        byte[] b = new byte[8];
        int mask = 0xff;
        for(int i = 0; i < 8; i++) {
            b[i] = (byte)(value >> (8 * (8 - 1 - i)) & mask);
        }
        return b;
    }

    /**
     * Past the end of the stream the unfilled bytes stay zero, so a truncated value decodes as if
     * padded with zeros; an IOException yields 0.
     */
    public static long readLong(BufferedInputStream in) {
        byte[] b = new byte[8];
        try {
            in.read(b, 0, 8);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Each byte is masked with 0xff before widening so a negative Java byte does not
        // sign-extend into the higher bits.
        return (((long) (b[0] & 0xff)) << 56)
                | (((long) (b[1] & 0xff)) << 48)
                | (((long) (b[2] & 0xff)) << 40)
                | (((long) (b[3] & 0xff)) << 32)
                | (((long) (b[4] & 0xff)) << 24)
                | (((long) (b[5] & 0xff)) << 16)
                | (((long) (b[6] & 0xff)) << 8)
                | ((long) (b[7] & 0xff));
    }

    /**
     * Big-endian four-byte form: 196 becomes 00 00 00 C4 and -1 becomes FF FF FF FF; readInt
     * reverses it.
     */
    public static byte[] IntToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) ((value >> 24) & 0xff);
        b[1] = (byte) ((value >> 16) & 0xff);
        b[2] = (byte) ((value >> 8) & 0xff);
        b[3] = (byte) (value & 0xff);
        return b;
    }

    /**
     * Masking matters here: the byte C4 is -60 as a Java byte, and without & 0xff it would fill
     * the upper bits with ones. At end of stream the bytes stay zero, so the result is 0; an
     * IOException also yields 0.
     */
    public static int readInt(BufferedInputStream in) {
        byte[] b = new byte[4];
        try {
            in.read(b, 0, 4);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8
                | (b[3] & 0xff);
    }

    /**
     * The length is clamped to 0 to available() so a corrupt length cannot request a huge array or
     * read past the data. The bytes are decoded with the platform default charset, matching
     * getBytes on the write side.
     */
    private static String readString(BufferedInputStream in, int length) {
        byte[] b;
        try {
            int remaining = in.available();
            if (length < 0) {
                length = 0;
            } else if (length > remaining) {
                length = remaining;
            }
            b = new byte[length];
            in.read(b, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return new String(b);
    }

    /**
     * Debug-only check that an integer field declared the four bytes readInt consumes.
     */
    private static void checkIntegerItemLength (int length) {
        if (length != 4) {
            Log.e(TAG, "Integer item length is incorrect!!!");
        }
    }

    /**
     * 转换发送端的短信类型标识
     */
    private int fixOutgoingSmsType(int type) {
        // Known codes pass unchanged, outbox 4 becomes 9, and anything else, including 9 itself,
        // becomes 0 (SMS_TYPE_ALL).
        switch(type) {
        case SMS_TYPE_FAILED:
        case SMS_TYPE_QUEUED:
        case SMS_TYPE_SENT:
        case SMS_TYPE_INBOX:
        case SMS_TYPE_DRAFT:
        case SMS_TYPE_ALL:
        case SMS_TYPE_PRIVATE_INBOX:
        case SMS_TYPE_PRIVATE_SENT:
            break;
        case SMS_TYPE_OUTBOX:
            type = SMS_TYPE_OUTBOX_CONVERTED;
            break;
        default:
            type = SMS_TYPE_ALL;
            break;
        }
        return type;
    }

    /**
     * 转换接收端的短信类型标识
     */
    private int fixIncomingSmsType(int type) {
        // Inverse of fixOutgoingSmsType: 9 becomes 4. A raw 4 is not in the accepted list, so it
        // becomes 0, as does any other unknown code.
        switch(type) {
        case SMS_TYPE_FAILED:
        case SMS_TYPE_QUEUED:
        case SMS_TYPE_SENT:
        case SMS_TYPE_INBOX:
        case SMS_TYPE_DRAFT:
        case SMS_TYPE_ALL:
        case SMS_TYPE_PRIVATE_INBOX:
        case SMS_TYPE_PRIVATE_SENT:
            break;
        case SMS_TYPE_OUTBOX_CONVERTED:
            type = SMS_TYPE_OUTBOX;
            break;
        default:
            type = SMS_TYPE_ALL;
            break;
        }
        return type;
    }

    public static final short BYTES_OF_SHORT = 2;
    /**
     * Values written as the length of integer and long fields, matching the four and eight bytes
     * readInt and readLong consume.
     */
    public static final short BYTES_OF_INTEGER = 4;
    public static final short BYTES_OF_LONG = 8;
    public static final String TAG = "SmsDataHelper";
    
    /**
     * Receives parsed records: onSmsInfoParsed once per delivered record and onSmsInfoParsedEnd
     * once when parsing stops. parseSmsFromZippedBytes ignores both return values.
     */
    public interface SmsParseResultReceiver {
        public boolean onSmsInfoParsedEnd(SmsInfo smsInfo, int index, int totalCount);
        public boolean onSmsInfoParsed(SmsInfo smsInfo, int index, int totalCount);
    }

}
