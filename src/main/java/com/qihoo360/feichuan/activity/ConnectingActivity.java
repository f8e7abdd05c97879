/*
 * Shows a connecting screen while a transfer link is set up; the "type" intent extra chooses
 * between creating the link (HTTP server, then socket server), joining by wifi (HTTP server, plus
 * the peer's icon and name), or joining the access point described in
 * DataCenter.apShareCircleInfo. The activity registers itself as a DataTransferCallBack and closes
 * when a client or server connects, the server disconnects or the connection is refused. A failed
 * start shows a toast and posts message 101, which closes the screen 1.5 s later. The callback is
 * removed in onDestroy.
 */
package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.ViewUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl.WifiConnectCallback;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

public class ConnectingActivity extends BaseActivity implements DataTransferCallBack{
	static String TAG="ConnectingActivity";
	IWifiAP mWifiAP=null;
	private  TextView connectText=null;
	int progress=0;
	private  ImageView connect_user;
	
	AnimationDrawable leftAnimationDrawable,rightAnimationDrawable;
	
	/**
	 * The handler is bound to the looper of the thread creating the activity, and only message 101
	 * is acted on, by finishing.
	 */
	Handler mhandler=new Handler(Looper.myLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101://close the activity
				finish();
				break;

			default:
				break;
			}
			
		};
	};
	 /**
	  * Each tick adds between 1 and 3, because the cast truncates (e.g. 10 + 1 + 0.7*3 = 13.1
	  * gives 13), sends message 2201 with the new value, and reschedules itself every 100 ms until
	  * progress reaches 95.
	  */
	 Runnable progressPlusRunnable=new Runnable(){

		@Override
		public void run() {
			progress=(int) (progress+1+Math.random()*3);
			
				Message msg=new Message();
				msg.what=2201;
				msg.obj=progress;
				mhandler.sendMessage(msg);
				if(progress<95){
					mhandler.postDelayed(progressPlusRunnable, 100);
				}
		}
	};
	 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_connecting);
        
        mWifiAP=WifiAPHelper.getInstance().getIWifiAPInstance(this);
        connectText=(TextView)findViewById(R.id.connectTxt);
        connect_user = (ImageView) findViewById(R.id.connect_user);
        
        ImageView imagePerson = (ImageView)findViewById(R.id.img_left);
        imagePerson.setImageResource(R.drawable.search_bg_left);
		// The cast requires search_bg_left and search_bg_right to be animation-list drawables.
		leftAnimationDrawable = (AnimationDrawable) imagePerson.getDrawable();
		
		ImageView imagePerson1 = (ImageView)findViewById(R.id.img_right);
		imagePerson1.setImageResource(R.drawable.search_bg_right);
		rightAnimationDrawable = (AnimationDrawable) imagePerson1.getDrawable();
		
        
        Intent intent=getIntent();
        String type=intent.getStringExtra("type");
        Log.i(TAG, "Start Conect "+type);
        
        // The "type" extra must be present, since equals is called on it directly.
        if(type.equals("wifi_create")){
        	SettingCenter.getInstance().setWifiDirect(false);
        	// The socket server is prepared only after the HTTP server has started.
        	if(DataTransferCenter.getInstance().startHttpServer()){
        		DataTransferCenter.getInstance().prepareBuildSocketServer();
        	}else{
        		Toast.makeText(getApplicationContext(), getString(R.string.server_start_failed),Toast.LENGTH_SHORT).show();
        		mhandler.sendEmptyMessageDelayed(101, 1500);
        	}
        }else if(type.equals("wifi_connect")){
        	SettingCenter.getInstance().setWifiDirect(false);
        	intent.getStringExtra("fromIp");
        	String userIcon=intent.getStringExtra("userIcon");
        	String userName=intent.getStringExtra("userName");
        	
        	if (!TextUtils.isEmpty(userIcon)) {
				int res = ViewUtil.getUserImageResId(userIcon);
				connect_user.setImageResource(res);
			}
        	connectText.setText(getString(R.string.connect_text)+userName);
        	if(DataTransferCenter.getInstance().startHttpServer()){
        	}else{
        		Toast.makeText(getApplicationContext(), getString(R.string.network_error),Toast.LENGTH_SHORT).show();
        		mhandler.sendEmptyMessageDelayed(101, 1500);
        	}
        	
        }else if(type.equals("ap_connect")){
        	doConnectWho();
        	// apShareCircleInfo provides both the access point to join and the name and icon shown
        	// to the user.
        	if (!TextUtils.isEmpty(DataCenter.getInstance().apShareCircleInfo.userIcon)) {
				int res = ViewUtil.getUserImageResId(DataCenter.getInstance().apShareCircleInfo.userIcon);
				connect_user.setImageResource(res);
			}
        	connectText.setText(getString(R.string.connect_text)+DataCenter.getInstance().apShareCircleInfo.shareCircleName);
        }
        
        // Registration comes after setup; onDestroy removes it, catching any exception from the
        // removal.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        // The group-owner flag is cleared for every connection type.
        DataCenter.getInstance().isGroupOwner=false;
        
        leftAnimationDrawable.start();
        rightAnimationDrawable.start();
    }
    
    @Override
    protected void onDestroy() {
    	try {
    		DataTransferCenter.getInstance().removeDataTransferCallBack(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed: it only shows a toast and returns true, so the activity is not closed
    	// by the back key.
    	boolean isKeyCancel;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Toast.makeText(getApplicationContext(), getString(R.string.click_again_exit),Toast.LENGTH_SHORT).show();
    		isKeyCancel=true;
    	}else{
    		isKeyCancel=super.onKeyDown(keyCode, event);
    	}
    	return isKeyCancel;
    }

	private  void doConnectWho() {
		ApShareCircleInfo info=DataCenter.getInstance().apShareCircleInfo;
		// On success the AP helper is torn down, progress is set to 100, the animations stop and
		// the HTTP server is started; on failure a toast is shown and the screen closes at once.
		mWifiAP.connect(info, new WifiConnectCallback() {
			@Override
			public void onConnectApSuccessed() {
				Log.i(TAG, "Connect Ap Success");
				mWifiAP.destory();
				progress=100;
				
				leftAnimationDrawable.stop();
				rightAnimationDrawable.stop();
				
				OSUtils.getWifiHostIPAll();
				if(DataTransferCenter.getInstance().startHttpServer()){
					Log.i(TAG,"startHttpServer Success");
				}else{
					Log.i(TAG,"startHttpServer error");
					Toast.makeText(getApplicationContext(), getString(R.string.network_error),Toast.LENGTH_SHORT).show();
					mhandler.sendEmptyMessageDelayed(101, 1500);
				}
			}
			
			@Override
			public void onConnectApFailed() {
				Log.e(TAG,"onConnectApFailed");
				leftAnimationDrawable.stop();
				rightAnimationDrawable.stop();
				
				Toast.makeText(getApplicationContext(), getString(R.string.network_error),Toast.LENGTH_SHORT).show();
				mWifiAP.destory();
				finish();
				
			}
			@Override
			public void onDisConnectAp() {
				
				leftAnimationDrawable.stop();
				rightAnimationDrawable.stop();
			}
		});
	}

	@Override
	public void onOneClientConnected(User u) {
		Log.e(TAG,"onOneClientConnected"+u.displayName);
		finish();
		
	}

	@Override
	public void onOneClientDisConnected(User u) {
	}
	@Override
	public void onConnectedServer(User u) {
		Log.e(TAG,"onConnectedServer"+u.displayName);
		// The connected flag is set in the shared DataCenter before the screen closes.
		DataCenter.getInstance().curIsConnected=true;
		finish();
	}
	@Override
	public void onDisConnectedServer() {
		Log.e(TAG, "onDisConnectedServer连接失败");
		Toast.makeText(getApplicationContext(),getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	public void onGroupAddUser(User u) {
	}
	@Override
	public void onRefuseConnect(User u) {
		Log.e(TAG, "onRefuseConnect连接被拒绝");
		Toast.makeText(getApplicationContext(),getString(R.string.refuse_connect), Toast.LENGTH_SHORT).show();
		finish();
		// The AP helper is torn down after the refusal closes the screen.
		mWifiAP.destory();
	}
	
	@Override
	public void onStartSend() {
		
	}
	@Override
	public void onStartDownLoad() {
		
	}
}
