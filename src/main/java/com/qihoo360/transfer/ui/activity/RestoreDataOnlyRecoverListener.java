/*
 * Turns data restore callbacks into messages for RestoreDataOnlyActivity's handler: what 3 at
 * start, 1 per progress step and 2 at the end. Progress is reported through the activity's pending
 * StorageInfo rows, where the row for the current category is updated in place and sent as the
 * message object.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;

final class RestoreDataOnlyRecoverListener implements RecordProgressListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyRecoverListener(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onStart() {
		if(DebugConfig.debugEnabled){
            Log.e("RestoreDataOnlyActivity", "onTryRoot");
        }
		activity.handler.sendEmptyMessage(3);
		
	}
	
	@Override
	public final void onProgress(int oveTotal, int oveCurrent, FileCategory category, int curCategoryTotal, int curCategoryDealed, String path) {
		if(DebugConfig.debugEnabled){
		    Log.e("RestoreDataOnlyActivity", "onRecoverProgress curGategory = " + category);
            Log.e("RestoreDataOnlyActivity", "onRecoverProgress curCategoryTotal = " + curCategoryTotal);
            Log.e("RestoreDataOnlyActivity", "onRecoverProgress curCategoryDealed = " + curCategoryDealed);
        }
	    Message msg=new Message(); 
		msg.what = 1;
		// Double division keeps the fraction: 7 of 20 is 0.35, so arg1 is 35. A zero total gives
		// Infinity or NaN, cast to Integer.MAX_VALUE or 0, and the cap turns the former into 100.
		double overPer=(double)oveCurrent/oveTotal;
		msg.arg1 = (int) (overPer * 100.0);
		if(msg.arg1 >=100){
		    msg.arg1 = 100;
		}
		// Update the pending item of the current category and report it
		StorageInfo tempItem = null;
		// Rows are matched by reference (==) between category and stats; only the first match is
		// changed, its time taking the dealt count.
		for(int i =0, n = activity.pendingItems.size(); i<n; i++){
			StorageInfo item = activity.pendingItems.get(i);
			if(category == item.stats){
				item.time = curCategoryDealed;
				item.path = path;
				tempItem = item;
				break;
			}
		}
		// When no pending row matches the category, no message is sent, so that step's overall
		// percent is not shown either.
		if(tempItem != null){
			msg.obj = tempItem;
			activity.handler.sendMessage(msg);
		}
	}
	
	@Override
	public final void onFinish() {
		if(DebugConfig.debugEnabled){
            Log.e("RestoreDataOnlyActivity", "onRecoverEnd");
        }
		// what 2 makes the handler finish the screen.
		activity.handler.sendEmptyMessage(2);
	}

}
