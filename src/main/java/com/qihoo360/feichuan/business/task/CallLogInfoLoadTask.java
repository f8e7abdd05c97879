/*
 * Reads every call-log record in the background and writes them to a file through genCallLogFile.
 * It then records the category count in DataController, and the file's path, size and counts in
 * DataCenter.sCallLogInfo. The main-thread step only calls the registered callback; the record
 * list is returned but not stored anywhere here.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.BusinessImpl;
import com.qihoo360.feichuan.business.media.model.CommonInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.data.DataController;
import com.qihoo360.transfer.data.calllog.CallLogInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallLogInfoLoadTask extends AsyncTask<Void, Void, List<CallLogInfo>> {

	private Context mContext;

	public interface LoadedCallback {
		void onContactLoaded();
		
	}

	private LoadedCallback mLoadedCallback;

	public void addLoadedCallback(LoadedCallback callback) {
		mLoadedCallback = callback;
	}

	public CallLogInfoLoadTask(Context context) {
		mContext = context;
	}

	@Override
	protected List<CallLogInfo> doInBackground(Void... params) {
		BusinessImpl businessAccesor = BusinessController.getInstance()
				.getBusinessAccesor();
		ArrayList<CallLogInfo> callLogSizeInfos = businessAccesor
				.getAllCalllog(mContext);
		File file = businessAccesor.genCallLogFile(mContext, callLogSizeInfos);
		// The category count is the number of records read, and it is set even when no file was
		// produced.
		DataController.getInstance().setCatogeryCount(CommonInfo.Category.CALLLOG,
				callLogSizeInfos.size());
		// When the file is null or missing, sCallLogInfo is reset to an empty path with zero size
		// and counts, so values from an earlier run are not kept. fileType is "CALLLOG" either
		// way.
		if(file != null && file.exists()) {
			DataCenter.getInstance().sCallLogInfo.filePath = file.getPath();
			DataCenter.getInstance().sCallLogInfo.fileType = "CALLLOG";
			DataCenter.getInstance().sCallLogInfo.fileSize = file.length();
			DataCenter.getInstance().sCallLogInfo.dataCount = callLogSizeInfos
					.size();
			// detailCount is copied from dataCount, so both equal the record count.
			DataCenter.getInstance().sCallLogInfo.detailCount = DataCenter
					.getInstance().sCallLogInfo.dataCount;
		}else{
			DataCenter.getInstance().sCallLogInfo.filePath = "";
			DataCenter.getInstance().sCallLogInfo.fileType = "CALLLOG";
			DataCenter.getInstance().sCallLogInfo.fileSize = 0;
			DataCenter.getInstance().sCallLogInfo.dataCount = 0;
			DataCenter.getInstance().sCallLogInfo.detailCount = 0;
		}
		
		
		return callLogSizeInfos;
	}

	@Override
	protected void onPostExecute(List<CallLogInfo> result) {
		super.onPostExecute(result);
		if (mLoadedCallback != null) {
			mLoadedCallback.onContactLoaded();
		}
	}

}
