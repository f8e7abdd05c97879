/*
 * Keeps the application-wide searchEnabled flag in step with the fragment's select-all box
 * whenever a check box toggles, then redraws the app list.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.widget.CompoundButton;

import com.qihoo360.transfer.TransferApplication;

final class AppCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final AppFragment fragment;
	
	AppCheckedListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With select-all off, the flag is cleared and the data selection wiped only on the first
		// such change; later ones find the flag already false and skip the wipe.
		if(!fragment.selectAllCheckBox.isChecked()) {
			if(TransferApplication.getInstance().searchEnabled) {
				TransferApplication.getInstance().searchEnabled = false;
				AppFragment.clearDataSelection(fragment);
				
			}
		} else {
			TransferApplication.getInstance().searchEnabled = true;
		}
		fragment.appAdapter.notifyDataSetChanged();
	}
	
}
