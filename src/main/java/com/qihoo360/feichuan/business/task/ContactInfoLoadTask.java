/*
 * Reads all contacts in the background and writes them to a file with genContactFile. It then
 * gives DataController the CONTACT count and fills DataCenter.sContactInfo with the file's path,
 * size and counts. onPostExecute does nothing but call the registered callback.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.BusinessImpl;
import com.qihoo360.feichuan.business.media.model.CommonInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.data.DataController;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactInfoLoadTask extends AsyncTask<Void, Void, List<ContactInfo>> {

	private Context mContext;

	public interface LoadedCallback {
		void onContactLoaded();
		
	}

	private LoadedCallback mLoadedCallback;

	public void addLoadedCallback(LoadedCallback callback) {
		mLoadedCallback = callback;
	}

	public ContactInfoLoadTask(Context context) {
		mContext = context;
	}

	@Override
	protected List<ContactInfo> doInBackground(Void... params) {
		BusinessImpl businessAccesor = BusinessController.getInstance()
				.getBusinessAccesor();
		ArrayList<ContactInfo> contacts = businessAccesor
				.getAllContact(mContext);
		File file = businessAccesor.genContactFile(mContext, contacts);
		// The reported count is contacts.size() whether or not the file exists, so it can be
		// nonzero while sContactInfo.dataCount is 0.
		DataController.getInstance().setCatogeryCount(CommonInfo.Category.CONTACT,
				contacts.size());
		// A null or missing file resets every sContactInfo field except fileType to empty or zero,
		// which clears an earlier run's values.
		if(file != null && file.exists()) {
			DataCenter.getInstance().sContactInfo.filePath = file.getPath();
			DataCenter.getInstance().sContactInfo.fileType = "CONTACT";
			DataCenter.getInstance().sContactInfo.fileSize = file.length();
			DataCenter.getInstance().sContactInfo.dataCount = contacts.size();
			DataCenter.getInstance().sContactInfo.detailCount = DataCenter
					.getInstance().sContactInfo.dataCount;
		}else{
			DataCenter.getInstance().sContactInfo.filePath = "";
			DataCenter.getInstance().sContactInfo.fileType = "CONTACT";
			DataCenter.getInstance().sContactInfo.fileSize = 0;
			DataCenter.getInstance().sContactInfo.dataCount = 0;
			DataCenter.getInstance().sContactInfo.detailCount = 0;
		}
		// The returned list reaches only onPostExecute, which ignores it.
		return contacts;
	}

	@Override
	protected void onPostExecute(List<ContactInfo> result) {
		super.onPostExecute(result);
		if (mLoadedCallback != null) {
			mLoadedCallback.onContactLoaded();
		}
	}

}
