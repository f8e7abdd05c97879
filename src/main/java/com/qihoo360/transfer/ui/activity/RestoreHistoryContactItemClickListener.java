/*
 * Handles a tap on a history entry, whose key is its title text followed by its summary text. If
 * the history file for that key exists, a dialog for it is shown; otherwise its record and list
 * row are removed and an error toast appears.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.view.ContactItemCallbackListener;
import com.qihoo360.transfer.ui.view.XUIMoreRestoryContactItem;

final class RestoreHistoryContactItemClickListener implements ContactItemCallbackListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactItemClickListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onItemChecked(XUIMoreRestoryContactItem item) {
		// The key is a plain concatenation: title "A" and summary "B" give "AB".
		String key = item.titleView.getText().toString() + item.summaryView.getText().toString();
		
		boolean ok = RestoreHistoryContactActivity.hasHistoryTempFile(key);
		if(!ok){
			// The history file is missing: drop it from the records and the list
			ReceiveDataCenter.removeHistory(key, activity);
			Toast.makeText(activity.getApplicationContext(), "文件异常！", Toast.LENGTH_LONG).show();
			// getItemCount is reread on each pass, and the loop stops after removing the first row
			// with the same key.
			for(int i = 0; i < activity.contactListView.getItemCount(); i++){
				XUIMoreRestoryContactItem tempItem = activity.contactListView.getItem(i);
				String tempKey = tempItem.titleView.getText().toString() + tempItem.summaryView.getText().toString();
				if(key.equals(tempKey)){
					activity.contactListView.removeItem(i);
					break;
				}
			}
			return;
		}
		// The dialog receives both the key and the title text on its own.
		RestoreHistoryContactActivity.showItemDialog(activity, key, item.titleView.getText().toString());
	}
}
