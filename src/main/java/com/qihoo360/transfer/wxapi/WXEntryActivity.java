/*
 * Activity that receives results from the WeChat SDK. onCreate builds an IWXAPI and hands it the
 * launching intent, and the SDK then calls onReq or onResp on this handler. onResp logs the result
 * code, reports some outcomes through SendFinishActivity.reportEvent, and always closes the
 * activity.
 */
package com.qihoo360.transfer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.activity.SendFinishActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private final String logTag = "WXEntryActivity";
	
    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(logTag, "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr + "   1");
		// Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are reported, as success, cancel and
		// exception. ERR_COMM, ERR_SENT_FAILED and any other code are not reported.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.e(logTag, "[onComplete]");
			new SendFinishActivity();
			SendFinishActivity.reportEvent("weixin", "success");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e(logTag, "[onCancel]");
			new SendFinishActivity();
			SendFinishActivity.reportEvent("weixin", "cancel");
			break;
		case BaseResp.ErrCode.ERR_COMM:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e(logTag, "[onDenied]");
			new SendFinishActivity();
			SendFinishActivity.reportEvent("weixin", "exception");
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			break;
		default:
			break;
		}
		// This runs after every response, whatever its code, so the activity never stays open once
		// a result arrives.
		finish();
	}

}
