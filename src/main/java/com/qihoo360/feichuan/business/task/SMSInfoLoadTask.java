/*
 * Counts SMS messages in the background through getAllSms and records that count for the SMS
 * category. It then looks for an export zip in the app cache directory and copies its path, size
 * and the count into DataCenter.sSMSInfo. The task returns an empty list, and the main-thread step
 * only notifies the registered callback.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.BusinessImpl;
import com.qihoo360.feichuan.business.media.model.CommonInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.data.DataController;
import com.qihoo360.transfer.data.sms.model.SmsSizeInfo;
import com.qihoo360.transfer.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SMSInfoLoadTask extends AsyncTask<Void, Void, List<SmsSizeInfo>> {

	private Context mContext;

	public interface LoadedCallback {
		void onContactLoaded();

	}

	private LoadedCallback mLoadedCallback;

	public void addLoadedCallback(LoadedCallback callback) {
		mLoadedCallback = callback;
	}

	public SMSInfoLoadTask(Context context) {
		mContext = context;
	}

	@Override
	protected List<SmsSizeInfo> doInBackground(Void... params) {
		BusinessImpl businessAccesor = BusinessController.getInstance()
				.getBusinessAccesor();
        // Only a total comes back. This task never writes mmssmsexport.zip itself; it only checks
        // for the file below.
        int totalSMS = businessAccesor
                .getAllSms(mContext);
		
		DataController.getInstance().setCatogeryCount(CommonInfo.Category.SMS,
		        totalSMS);
		File smsFile = new File(Utils.getCacheDir(mContext), "mmssmsexport.zip");

		if (smsFile != null && smsFile.exists()) {
			Log.e("genSmsFile", "get length " + smsFile.length());
			DataCenter.getInstance().sSMSInfo.filePath = smsFile.getPath();
			DataCenter.getInstance().sSMSInfo.fileType = "SMS";
			DataCenter.getInstance().sSMSInfo.fileSize = smsFile.length();
			DataCenter.getInstance().sSMSInfo.dataCount = totalSMS;
			DataCenter.getInstance().sSMSInfo.detailCount = DataCenter
					.getInstance().sSMSInfo.dataCount;
		} else {
			// Without the zip, sSMSInfo is zeroed with an empty path even when totalSMS is above
			// zero. The SMS category count set above still holds totalSMS.
			Log.e("genSmsFile", "get length 0");
			DataCenter.getInstance().sSMSInfo.filePath = "";
			DataCenter.getInstance().sSMSInfo.fileType = "SMS";
			DataCenter.getInstance().sSMSInfo.fileSize = 0;
			DataCenter.getInstance().sSMSInfo.dataCount = 0;
			DataCenter.getInstance().sSMSInfo.detailCount = 0;
		}

		// A new empty list is returned, so onPostExecute always receives a non-null value.
		return new ArrayList<SmsSizeInfo>();
	}

	@Override
	protected void onPostExecute(List<SmsSizeInfo> result) {
		super.onPostExecute(result);
		if (mLoadedCallback != null) {
			mLoadedCallback.onContactLoaded();
		}
	}

}
