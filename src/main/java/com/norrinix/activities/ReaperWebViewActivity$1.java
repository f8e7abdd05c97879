package com.norrinix.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrinix.common.keyguard.Logger;

class ReaperWebViewActivity$1 extends Handler {
	final ReaperWebViewActivity activity;

	ReaperWebViewActivity$1(ReaperWebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		if (null != intent) {
			try {
				ReaperWebViewActivity.dispatchIntent(activity, intent);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i("ReaperWebViewActivity", "handleIntent exception : " + e
							.getClass().getName());
			}
		}
	}
}
