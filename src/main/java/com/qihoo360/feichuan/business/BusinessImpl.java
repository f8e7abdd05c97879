/*
 * Loads phone data for transfer. Audio, app, video and contact lists come from accessor classes
 * and are kept in fields, while call logs are gathered through a callback into a fresh list. SMS
 * loading streams each message into an SmsDataHelper and writes its serialized bytes to a cache
 * file. The call-log and contact exporters write response text or vCard text to their own cache
 * files. Each export deletes its previous file first, so only the latest file of each kind
 * remains.
 */
package com.qihoo360.feichuan.business;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.AudioAccessor;
import com.qihoo360.feichuan.business.media.VideoAccessor;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务层接口
 * 
 */
public class BusinessImpl {
	private static final String TAG ="BusinessImpl";
	
	private ArrayList<AudioInfo> mAudioInfoList;

	private ArrayList<ContactInfo> mContactInfoList;
	
	private ArrayList<AppInfo> mAppInfoList;
	
	private ArrayList<VideoInfo> mVideoInfoList;

	private CalllogAccessor mCalllogAccessor;
	
	private ContactAccessor mContactAccessor;
	
	/**
	 * Set true at the start of each getAllSms run and cleared once any AddSmsInfo call fails; then
	 * passed to getSerializedData.
	 */
	boolean smsCreate = false;
	
	/**
	 * 获取音乐列表
	 * 
	 */
	public ArrayList<AudioInfo> getAudioes(Context context) {

		mAudioInfoList = AudioAccessor.getAudioes(context.getContentResolver());

		return mAudioInfoList;
	}
	
	/**
	 * 获取应用列表
	 * 
	 */
	public ArrayList<AppInfo> getApps(Context context) {

		mAppInfoList = AppAccessor.getAppList(context);

		return mAppInfoList;
	}
	
	/**
	 * 获取视频列表
	 * 
	 */
	public ArrayList<VideoInfo> getVideos(Context context) {

		mVideoInfoList = VideoAccessor.getVideoes(context);

		return mVideoInfoList;
	}

	/**
	 * 获取联系人列表
	 * 
	 */
	public ArrayList<ContactInfo> getAllContact(Context context) {
		if (mContactAccessor == null) {
			mContactAccessor = ContactAccessor.getInstance();
		}
		mContactInfoList = mContactAccessor.loadAllContact(context
				.getContentResolver());
		// A null result from the accessor becomes an empty list, so callers always get a non-null
		// list.
		if (mContactInfoList == null) {
			mContactInfoList = new ArrayList<ContactInfo>();
		}
		return mContactInfoList;
	}
	
	/**
	 * 获取短信列表
	 * 
	 */
	synchronized public int getAllSms(Context context)
	{
		int ret=0;
		// Reset for each run; because the method is synchronized, concurrent calls on one instance
		// cannot interleave on this flag.
		smsCreate = true;
		
		SmsDataAccessor sda = SmsDataAccessor.getInstance();
		final SmsDataHelper helper = new SmsDataHelper(context);
		SmsDataAccessor.SmsLoadResultReceiver rr = new SmsDataAccessor.SmsLoadResultReceiver() {

			@Override
			public void onStart(int nSmsNum) {
				helper.start(nSmsNum);
			}

			@Override
			public void onSmsInfoCreated(SmsInfo info, int index, int total) {
				// AddSmsInfo is evaluated first, so every message is still added after a failure,
				// while the flag stays false.
				smsCreate = helper.AddSmsInfo(info) && smsCreate;
			}

			@Override
			public void onEnd() {
			}
		};
		// The helper is read right after this call, so the count and data cover only callbacks
		// delivered before loadAllSms returns.
		sda.loadAllSms(rr, context.getContentResolver());
		ret = helper.getSmsCount();
		Log.e(TAG, "[loadAllSms][getSmsCount]"+ret);
		// The count is returned even if the write fails, since genSmsFile logs errors instead of
		// throwing.
		genSmsFile(context,helper.getSerializedData(smsCreate));
		return ret;
	}
	
	/**
	 * 获取通话记录列表
	 * 
	 */
	public ArrayList<CallLogInfo> getAllCalllog(Context context) {
		// Filled by the callback below and returned after loadAll, so it holds only records
		// delivered before that call returns.
		final ArrayList<CallLogInfo> mCallLogs=new ArrayList<CallLogInfo>();
		if (mCalllogAccessor == null) {
			mCalllogAccessor = CalllogAccessor.getInstance();
		}

		mCalllogAccessor.loadAll(context.getContentResolver(),
				new CalllogAccessor.CalllogLoadHandle() {

					@Override
					public void onInfoCreated(CallLogInfo dataInfo,
							int nCurNum, int nSumNum) {
						mCallLogs.add(dataInfo);
					}

					@Override
					public void endParse() {
					}
				});
		
		return mCallLogs;
	}

	public File genCallLogFile(Context context, List<CallLogInfo> callLogInfoList) {
		File tempFile = null;
		// Null or empty input returns null and leaves any existing export file untouched.
		if (callLogInfoList == null || callLogInfoList.size() == 0) {
			return tempFile;
		}
		tempFile = new File(Utils.getCacheDir(context), "calllogexport");
		// The old file is removed before writing, so a failed export leaves no file at all.
		if (tempFile.exists()) {
			tempFile.delete();
		}

		BufferedOutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(tempFile, false));
			for (CallLogInfo info : callLogInfoList) {
				String result = info.toResponseString();
				// Records with an empty response string are skipped; the others are written back
				// to back, with no separator added here.
				if (!TextUtils.isEmpty(result)) {
					outputStream.write(result.toString().getBytes(TransferAppEnv.CHARSET));
					outputStream.flush();
				}
			}

			return tempFile;
		} catch (Throwable throwable) {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile = null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return tempFile;
	}

	private void genSmsFile(Context context,byte[] data) {
		File tempFile = null;
		tempFile=new File(Utils.getCacheDir(context), "mmssmsexport.zip");
		if (tempFile.exists()) {
			tempFile.delete();
		}	   
		// The old archive is deleted before this check, so null data leaves no SMS file.
		if(data==null)
			return;
		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(tempFile,false),8192);
			outputStream.write(data);
			outputStream.flush();
			// The stream was flushed just above, so the logged length counts every byte written.
			Log.e("[genSmsFile]", "[tempFile length]"+tempFile.length());
		}catch(Exception e){
			// Errors are only logged; the caller gets no signal, and a partly written file is not
			// removed.
			e.printStackTrace();
			Log.e("[genSmsFile]", "[Exception]"+e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public File genContactFile(Context context, List<ContactInfo> contactInfoList) {
		File tempFile = null;
		// Same contract as the call-log export: null or empty input returns null and leaves any
		// old file.
		if (contactInfoList == null || contactInfoList.size() == 0) {
			return tempFile;
		}
		tempFile = new File(Utils.getCacheDir(context), "contactexport");
		if (tempFile.exists()) {
			tempFile.delete();
		}

		BufferedOutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(tempFile, false));
			for (ContactInfo info : contactInfoList) {
				// Each passed-in contact is flagged to include its photo before its vCard text is
				// built.
				info.setExportPhoto(true);
				String result = info.toVCardString();
				if (!TextUtils.isEmpty(result)) {
					outputStream.write(result.toString().getBytes(TransferAppEnv.CHARSET));
					outputStream.flush();
				}
			}

			return tempFile;
		} catch (Throwable throwable) {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile = null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return tempFile;
	}
}
