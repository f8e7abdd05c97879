/*
 * Routes taps on list items according to BaseListView's state. Outside edit mode, every tap goes
 * straight to the view's itemClickListener. In edit mode the result depends on listMode: mode 0
 * toggles the tapped row's checkbox, and mode 2 forwards the tap only when the position maps to a
 * FileInfo.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalrelor.android.netdisk.model.FileInfo;

final class BaseListItemClickListener implements AdapterView.OnItemClickListener {

	BaseListItemClickListener(BaseListView baseListView) {
		this.listView = baseListView;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		FileInfo fileInfo = null;
		if (this.listView.editMode) {
			if (this.listView.listMode == 1) {
				if (this.listView.gridSelectListener != null) {
					GridSelectListener listener = this.listView.gridSelectListener;
				}
			} else if (this.listView.listMode == 0) {
				// The bounds check covers positions past the end of fileList or a null list;
				// fileInfo then stays null and the tap is ignored.
				if (this.listView.fileList != null
						&& position < this.listView.fileList.size()) {
					fileInfo = (FileInfo) this.listView.fileList
							.get(position);
				}
				if (fileInfo != null) {
					((ListViewItem) view).getCheckBox().toggle();
					String fileName = fileInfo.getFileName();
					if (this.listView.fileSelectListener != null) {
						FileSelectListener listener = this.listView.fileSelectListener;
						((Boolean) this.listView.fileAdapter.getCheckedStates().get(fileName)).booleanValue();
					}

					if (this.listView.fileAdapter != null) {
						// Switching to MODE_SELECTED and calling notifyDataSetChanged makes the
						// adapter rebind its rows, so the toggled check state is redrawn.
						this.listView.fileAdapter.setMode(FileListAdapter.MODE_SELECTED);
						this.listView.fileAdapter.notifyDataSetChanged();
					}
				}
			} else if (this.listView.listMode == 2) {
				if (this.listView.fileList != null
						&& position < this.listView.fileList.size()) {
					fileInfo = (FileInfo) this.listView.fileList
							.get(position);
				}

				if (fileInfo != null && this.listView.itemClickListener != null) {
					this.listView.itemClickListener.onItemClick(position);
				}
			}
		} else if (this.listView.itemClickListener != null) {
			this.listView.itemClickListener.onItemClick(position);
		}
	}

	final BaseListView listView;
}
