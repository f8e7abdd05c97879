/*
 * Handles a tap on an app's data entry by either deselecting the app or locking selection, marking
 * it selected and starting a DataCheckThread for the package. The thread reports back through the
 * fragment's handler. Refusals also go there: message 1006 when data selection isn't possible, and
 * 1005 when the package has no data.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.util.AppDataController2;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.activity.adapter.AppItemClickListener;

final class AppDataSelectListener implements AppItemClickListener {
	
	final AppFragment fragment;
	
	AppDataSelectListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	

	
	@Override
	public final void onItemClick(String pkgName, int position) {
		
		// Taps are dropped while the static lock is set; lockSelection below sets it before a
		// check thread starts.
		if(AppFragment.selectionLocked)
			return;
		
		if(!AppFragment.canSelectData(fragment)) {
			fragment.handler.sendEmptyMessage(1006);
			return;
		}
		
		AppFragment.emptyText = pkgName;
		Log.e("imgDataSelected", "[pkgName]" + pkgName);
		AppInfo item = (AppInfo) fragment.appAdapter.getCard(position);
		if(AppDataController2.getPackageDataSize(pkgName) <= 0) {
			fragment.handler.sendEmptyMessage(1005);
		} else {
			if(item.selected) {
				// updateTime is cleared because DataCheckThread fills it with the backup file's
				// length.
				item.updateTime = 0;
				item.selected = !item.selected;
				fragment.appAdapter.notifyDataSetChanged();
			} else {
				
				AppFragment.lockSelection();
				
				// The item is only marked and counted when the tapped package matches the item at
				// that position, so a mismatch leaves the adapter's count alone.
				if(!item.isSelected() && !TextUtils.isEmpty(pkgName) && pkgName.equals(item.packageName)) {
					item.setSelected(true);
					fragment.appAdapter.incrementSelected();
				}
				// Picking one app by hand turns off global select-all and unticks its box.
				if(TransferApplication.getInstance().searchEnabled) {
					TransferApplication.getInstance().searchEnabled = false;
					fragment.selectAllCheckBox.setChecked(false);
				}
				
				AppFragment.startLoadingAnimation(fragment);
				DataCheckThread thread = new DataCheckThread(this, pkgName, item);
				thread.start();
			}
		}
	}
	
}
