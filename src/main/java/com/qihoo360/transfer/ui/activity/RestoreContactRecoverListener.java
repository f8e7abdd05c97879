/*
 * Bridges the restore manager's progress callbacks to the contact restore screen by posting
 * messages on the activity's handler: what 3 at start, what 1 for each progress step and what 2 at
 * the end. Each progress message packs the current category's counts and path into a ProgressInfo
 * and the overall percent into arg1.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;

final class RestoreContactRecoverListener implements RecordProgressListener {
    final RestoreContactProcessActivity activity;

    RestoreContactRecoverListener(RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onStart() {
		if(DebugConfig.debugEnabled){
            Log.e("RestoreContactProcessActivity", "onTryRoot");
        }
		activity.handler.sendEmptyMessage(3);
		
	}
	
	@Override
	public final void onProgress(int oveTotal, int oveCurrent, FileCategory category, int curCategoryTotal, int curCategoryDealed, String path) {
		if(DebugConfig.debugEnabled){
		    Log.e("RestoreContactProcessActivity", "onRecoverProgress curGategory = " + category);
            Log.e("RestoreContactProcessActivity", "onRecoverProgress curCategoryTotal = " + curCategoryTotal);
            Log.e("RestoreContactProcessActivity", "onRecoverProgress curCategoryDealed = " + curCategoryDealed);
        }
	    Message msg=new Message(); 
		msg.what = 1;
		msg.obj = new ProgressInfo(category, curCategoryTotal, curCategoryDealed, path);
		
		// The cast to double keeps the fraction: 3 of 8 gives 0.375, so arg1 is 37. A zero total
		// gives Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
		double overPer=(double)oveCurrent/oveTotal;
		msg.arg1 = (int) (overPer * 100.0);
		
		// These static fields are overwritten on every step, so after each call they hold the
		// latest category's total and dealt count.
		RestoreContactProcessActivity.totalCount = curCategoryTotal;
		RestoreContactProcessActivity.dealtCount = curCategoryDealed;
		// Overall percentage is capped at 100
		if(msg.arg1 >=100){
		    msg.arg1 = 100;
		}
		activity.handler.sendMessage(msg);
	}
	
	@Override
	public final void onFinish() {
		if(DebugConfig.debugEnabled){
            Log.e("RestoreContactProcessActivity", "onRecoverEnd");
        }
		// what 2 makes the handler finish the screen.
		activity.handler.sendEmptyMessage(2);
	}
}
