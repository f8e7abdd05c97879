/*
 * Drives Android Wi-Fi P2P either to create a group under a chosen name or to discover peers.
 * Creation sets up the manager and channel, registers a broadcast receiver, clears old persistent
 * groups, renames the device through reflection and asks the framework for a group. groupListener
 * then checks the group's network name. A mismatch or a missing group schedules retryCreateGroup
 * on mHandler 500 ms later, until the retry count passes MaxReNameTimes. netWorkID,
 * retryReNameTimes and shoudReqGpInfo are shared across these callbacks, and initCenter must run
 * before anything that uses manager, channel or intentFilter.
 */
package com.qihoo360.xysdk.wifi.direct;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Wifi P2P分享服务，核心类 
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WifiDirectCenter {
	
	private static final String TAG = "WifiDirectCenter";

	//搜索返回类型
	public static final int SEARCH_STATUS_SUCCEED = 1001;
	public static final int SEARCH_STATUS_FAILED = 1002;
	public static final int SEARCH_STATUS_TIMEOUT = 1003;
	
	//通信通道状态
	public static final int CHANNEL_STATUS_LOST_TEMP = 2001;
	public static final int CHANNEL_STATUS_LOST_FINAL = 2002;
	
	/**
	 * Created on the first getInstance call; that instance has no context until setContext is
	 * called.
	 */
	private static WifiDirectCenter instance;
	
	/**
	 * 创建热点成功创建连接信息
	 */
	private WifiP2pGroup groupInfo;
	
	/**
	 * 搜索热点监听器
	 */
	public interface IOnSearchListener{
		//搜索结果返回
		public void searchResult(List<WifiP2pDevice> devices,int status);
		//连接断开
		public void disConnect();
		//通道状态变化
		public void channelStatus(int status,String msg);
	}

	/**
	 * 创建热点监听器
	 */
	public interface IOnCreateListener{
		//分享成功返回网络信息
		public void createResult(boolean bSucceed, WifiP2pGroup netInfo, int failCode);
		//连接断开
		public void disConnect();
		//通道状态变化
		public void channelStatus(int status,String msg);
	}
	
	/**
	 * Null when unset; groupListener treats a non-null iCreatorListener or handlerCreate as create
	 * mode.
	 */
	IOnSearchListener iSearchListener;
	IOnCreateListener iCreatorListener;

	public WifiDirectCenter(){}

	/**
	 * The returned instance's mContext stays null until setContext, and createGroup passes
	 * mContext to initCenter.
	 */
	public static WifiDirectCenter getInstance(){
		if(instance == null){
			instance = new WifiDirectCenter();
		}
		return instance;
	}

	private Context mContext;
	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public WifiDirectCenter(Context context) {
		mContext = context;
		
	}

	public WifiDirectCenter(Context context, IOnCreateListener onCreateListener) {
		mContext = context;
		iCreatorListener = onCreateListener;
	}

	/**
	 * 搜索热点
	 * @param  searchListener 
	 */
	public WifiDirectCenter(Context context,IOnSearchListener searchListener) {
		
		// Search mode: the receiver is registered with isCreate false, and results go to
		// iSearchListener.
		shoudReqGpInfo = true;
		iSearchListener = searchListener;
		initCenter(context);
		registorBroadCast(false);
	}

	/**
	 * Only prepares create mode and registers the receiver; it never calls manager.createGroup, so
	 * the result depends on later group-info callbacks.
	 */
	public void createGroup(IOnCreateListener creatorListener) {
		shoudReqGpInfo = true;
		iCreatorListener = creatorListener;
		initCenter(mContext);
		registorBroadCast(true);
	}

	/**
	 * Order matters: initCenter sets manager and channel, which every later step uses. The retry
	 * count is reset so groupListener requires the name to match again. Results go to
	 * handlerCreate as messages.
	 */
	public void createGroup(ApShareCircleInfo info, Handler handlerCreate) {
		this.handlerCreate = handlerCreate;
		shoudReqGpInfo = true;
		wlanDirectName = info.SSID;
		initCenter(mContext);
		registorBroadCast(true);
		retryReNameTimes = 0;
		Log.e(TAG,"1retryReNameTimes" + retryReNameTimes);
		// this model keeps its default P2P channel
		if(!TextUtils.equal("dazen 6Plus", Build.MODEL)){
			setChannel(6);
		}
		// Any listener-side result is discarded; only the framework-side effect of the call is
		// relied on.
		requestPersistentGroupInfo();
		// netWorkID keeps the id read in an earlier group callback, so that persistent group is
		// deleted before a new one is made.
		if(netWorkID != -1){
			removeGroup(netWorkID,false);
		}
		renameMyPhone(wlanDirectName);
		manager.createGroup(channel, actionListener);
	}
	
	WifiP2pManager.Channel channel;
	WifiP2pManager manager;
	private final IntentFilter intentFilter = new IntentFilter();
	private BroadcastReceiver receiver = null;
	
	/**
	 * Reports SEARCH_STATUS_SUCCEED even for an empty peer list, and only when a search listener
	 * is set.
	 */
	public WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
		@Override
		public void onPeersAvailable(WifiP2pDeviceList peers) {
			List<WifiP2pDevice> searchlist = new ArrayList<WifiP2pDevice>();
			if (iSearchListener != null) {
				searchlist.addAll(peers.getDeviceList());
				iSearchListener.searchResult(searchlist, SEARCH_STATUS_SUCCEED);
				if (!searchlist.isEmpty()) {
					String name = searchlist.get(0).deviceAddress;
				}
			}
		}
	};
	
	/**
	 * Shared by every createGroup call. On failure, while retryReNameTimes is at most
	 * MaxReNameTimes a retry is scheduled after 500 ms; for example, at 6 message 3 goes to
	 * handlerCreate instead.
	 */
	public WifiP2pManager.ActionListener actionListener = new WifiP2pManager.ActionListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(int reason) {
			Log.e(TAG,"createGroup onFailure");
			if(retryReNameTimes > MaxReNameTimes){
				handlerCreate.sendEmptyMessageDelayed(3, 500);
			} else {
				mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
			}
        }
    };
    

    /**
     * Group owner address as text, set by conInfoListener; it keeps its old value when the lookup
     * throws.
     */
    public String directIP;
	public WifiP2pManager.ConnectionInfoListener conInfoListener = new WifiP2pManager.ConnectionInfoListener() {
		@Override
		public void onConnectionInfoAvailable(WifiP2pInfo wifiInfo) {
			try {
                InetAddress address = wifiInfo.groupOwnerAddress;
                directIP = address.getHostAddress();
			} catch (Exception e) {
			}
		}
	};
	
    /**
     * Builds a new receiver on each call and uses the actions that initCenter added to
     * intentFilter.
     */
    public void registorBroadCast(boolean isCreate){
		receiver = new WiFiDirectBroadcastReceiver(manager, channel, this,isCreate);
        mContext.registerReceiver(receiver, intentFilter);
    }
    
    /**
     * Exceptions are swallowed, for example when the receiver is not currently registered.
     */
    public void unregistorBroadCast(){
    	try {
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
    }
    
    /**
     * isCreate is not read; enabled P2P reapplies the requested name, otherwise connection info is
     * requested and discovery starts.
     */
    public void setIsWifiP2pEnabled(boolean isCreate,boolean isEnabled) {
        if(isEnabled){
        	renameMyPhone(wlanDirectName);
        }else{
        	manager.requestConnectionInfo(channel, conInfoListener);
        	searchStart();
        }
	}
    
    Handler handlerCreate;
	/**
	 * Gate for groupListener: closed once a group is accepted or a retry is pending, reopened by
	 * retryCreateGroup.
	 */
	boolean shoudReqGpInfo = true;
	String wlanDirectName = "";
	public boolean createGpResult = false;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void initCenter(Context context){
		mContext = context;
		createGpResult = false;
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        
        manager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        // Channel callbacks are delivered on the main looper.
        channel = manager.initialize(mContext, mContext.getMainLooper(), null);
        
	}
	
	/**
	 * setDeviceName is looked up by reflection; the outcome is ignored and a missing method is
	 * only logged.
	 */
	public void renameMyPhone(String name){
		
		try {
			Method setDeviceName = manager.getClass().getMethod("setDeviceName",WifiP2pManager.Channel.class,
							String.class,WifiP2pManager.ActionListener.class);
			setDeviceName.invoke(manager, channel, name, new ActionListener() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onFailure(int reason) {
						
					}
				});
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
	}
	
	/**
	 * Found peers are not returned here; the outcome listener does nothing.
	 */
	public void searchStart(){
		manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reasonCode) {

            }
        });
	}
	
	/**
	 * Only a CONNECTED status triggers a group-info request; other statuses are ignored.
	 */
	public void setDeviceInfo(WifiP2pDevice device) {
		
		try {
			switch (device.status){
		        case WifiP2pDevice.CONNECTED:
		        	startReqGroupInfo();
		        	break;
			}
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
	}

	private String getDeviceStatus(int deviceStatus) {
	// Any status outside the five listed values maps to "Unknown".
	return (deviceStatus == WifiP2pDevice.AVAILABLE) ? "Available"
			: (deviceStatus == WifiP2pDevice.CONNECTED) ? "Connected"
			: (deviceStatus == WifiP2pDevice.INVITED) ? "Invited"
			: (deviceStatus == WifiP2pDevice.FAILED) ? "Failed"
			: (deviceStatus == WifiP2pDevice.UNAVAILABLE) ? "Unavailable"
			: "Unknown";
	}
	
	public void resetData() {
	}

    private void startReqGroupInfo() {
    	manager.requestGroupInfo(channel, groupListener);
	}
    
	int retryReNameTimes = 0;
	int MaxReNameTimes = 5;
	/**
	 * Create-mode decision point, run only while the gate is open.
	 */
	public WifiP2pManager.GroupInfoListener groupListener = new WifiP2pManager.GroupInfoListener() {
		@Override
		public void onGroupInfoAvailable(WifiP2pGroup group) {
			if(group != null){
		        
				if((iCreatorListener != null || handlerCreate != null) && shoudReqGpInfo){
					netWorkID = -1;
					
					try {
						Method method = group.getClass().getMethod("getNetworkId");
						// Hidden getter; netWorkID stays -1 if the call fails.
						netWorkID = (Integer) method.invoke(group);
					} catch (Exception e) {
						Log.e(TAG,"[onGroupInfoAvailable][Exception]" + e);
					}
					// Drops the last character of the requested name: "ShareA1" gives "ShareA", so
					// a group named with "ShareA" is accepted. An empty name gives "", which every
					// name contains, and Math.max keeps the substring end at 0 or more.
					String name = wlanDirectName.substring(0, Math.max(0, wlanDirectName.length() - 1));
					// Once retryReNameTimes reaches 5, any group is accepted whatever its name.
					if(group.getNetworkName().contains(name) ||  retryReNameTimes >= MaxReNameTimes){
						Log.e(TAG,"2retryReNameTimes" + retryReNameTimes);
						setGroupInfo(group);
						manager.requestConnectionInfo(channel, conInfoListener);
						if(handlerCreate != null){
							Log.e(TAG,"(WifiUtil.DIRECT_CREATE_OK)" + retryReNameTimes + " name " + group.getNetworkName());
							// Cancels pending retries, closes the gate and unregisters the
							// receiver, so later broadcasts cannot start another attempt.
							handlerCreate.sendEmptyMessageDelayed(1537, 500);
							mHandler.removeCallbacksAndMessages(null);
							shoudReqGpInfo = false;
							createGpResult = true;
							unregistorBroadCast();
						} else if(iCreatorListener != null){
							mHandler.removeCallbacksAndMessages(null);
							shoudReqGpInfo = false;
							createGpResult = true;
							unregistorBroadCast();
							iCreatorListener.createResult(true, group, 0);
						}
					}else{
						// Name mismatch: the gate closes and exactly one retry is queued;
						// removeMessages keeps retries from stacking.
						shoudReqGpInfo = false;
						mHandler.removeMessages(SEARCH_STATUS_SUCCEED);
						mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
					}
				}
			} else if(iCreatorListener != null || handlerCreate != null){
				// No group yet: the gate reopens and a retry is scheduled, so creation keeps
				// retrying until a group appears.
				shoudReqGpInfo = true;
				mHandler.removeMessages(SEARCH_STATUS_SUCCEED);
				mHandler.sendEmptyMessageDelayed(SEARCH_STATUS_SUCCEED, 500);
			}
		}
	};
	
	public WifiP2pGroup getGroupInfo(){
        return groupInfo;
	}
	
	public void setGroupInfo(WifiP2pGroup group){
		groupInfo = group;
	}

	/**
	 * -1 means unknown. It is written by both group listeners and read by the removeGroup
	 * overloads and createGroup.
	 */
	int netWorkID = -1;
	/**
	 * Hidden setter invoked by reflection; failures are only logged.
	 */
	public void setNetworkName(WifiP2pGroup group,String SSID){
		
		try {
			Method method = group.getClass().getMethod(
					"setNetworkName",String.class);
			method.invoke(group,SSID);
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
	}
	
	/**
	 * Deletes the group that currently exists; if getNetworkId throws, removeGroup is skipped.
	 */
	public WifiP2pManager.GroupInfoListener groupCheckListener = new WifiP2pManager.GroupInfoListener() {
		@Override
		public void onGroupInfoAvailable(WifiP2pGroup group) {
			if(group != null){
				netWorkID = -1;
				try {
					Method method = group.getClass().getMethod("getNetworkId");
					netWorkID = (Integer) method.invoke(group);
					removeGroup(netWorkID,false);
				} catch (Exception e) {
					Log.e(TAG,"[onGroupInfoAvailable][Exception]" + e);
				}
			}
		}
	};

	/**
	 * Builds its own manager and channel, so it needs only mContext, but it replaces the fields
	 * that initCenter set.
	 */
	public void startCheckGroupInfo(){
		manager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(mContext, mContext.getMainLooper(), null);
        manager.requestGroupInfo(channel, groupCheckListener);
	}
	
	/**
	 * Each retry tears down the old group, renames and creates again, then reopens the gate. After
	 * the fifth retry the count is 5 and groupListener accepts any name.
	 */
	final void retryCreateGroup() {
    	retryReNameTimes ++;
		Log.e(TAG,"3retryReNameTimes" + retryReNameTimes);
		removeGroup(netWorkID,false);
		renameMyPhone(wlanDirectName);
		manager.createGroup(channel, actionListener);
		shoudReqGpInfo = true;
	}
    
	/**
	 * Bound to the looper of the constructing thread, which therefore must have one.
	 * SEARCH_STATUS_SUCCEED is reused here as the retry message code.
	 */
	Handler mHandler = new Handler(Looper.myLooper()){
		@Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case SEARCH_STATUS_SUCCEED:{
        		retryCreateGroup();
        		break;
        	}default:
        		break;
        	}
        	super.handleMessage(msg);
        }
	};
	
	/**
	 * Tries the stored id and also ids 1 and -1.
	 */
	public void removeGroup(){
		removeGroup(netWorkID,false);
		removeGroup(1,false);
		removeGroup(-1,false);
	}
	
	/**
	 * Acts only when status is true.
	 */
	public void removeGroup(boolean status){
		if(status)
		removeGroup(netWorkID,false);
	}
	
	/**
	 * Three independent steps, each with its own try block so one failure does not skip the rest:
	 * cancel a pending connect, remove the current group, then delete the persistent record
	 * through the hidden deletePersistentGroup.
	 */
	public void removeGroup(int networkId,boolean again){
		try {
			manager.cancelConnect(channel, new ActionListener() {
				
				@Override
				public void onSuccess() {
					Log.e(TAG,"[cancelConnect][onSuccess]");
				}
				
				@Override
				public void onFailure(int reason) {
					Log.e(TAG,"[cancelConnect][onFailure][reasonCode]" + reason);
				}
			});
		} catch (Throwable e) {
		}
		Log.e(TAG,"[deletePersistentGroup][onSuccess]");
		try {
			manager.removeGroup(channel, new ActionListener() {
				
				@Override
				public void onFailure(int reason) {
					Log.e(TAG,"[removeGroup][onFailure][reasonCode]" + reason);
				}
				
				@Override
				public void onSuccess() {
					Log.e(TAG,"[removeGroup][onSuccess]" );
				}
			});
		} catch (Exception e1) {
		}

        try {
        	Method method = manager.getClass().getMethod("deletePersistentGroup",
					 Channel.class, int.class,ActionListener.class);
        	method.invoke(manager,channel,networkId,new ActionListener() {
				
				@Override
				public void onSuccess() {

				}
				
				@Override
				public void onFailure(int reason) {
					Log.e(TAG,"[deletePersistentGroup][onFailure][reason]" + reason);
				}
			});
		} catch (Exception e1) {
			Log.e(TAG,"[removeGroup][Exception]" + e1);
		}
    }
	
	private void requestPersistentGroupInfo() {
		try {
            // hidden API: the result is ignored, hence a null listener
            Class<?>[] classes = WifiP2pManager.class.getDeclaredClasses();
            // The listener type is not public, so it is found by name among the nested classes; if
            // none matches, the method lookup throws and is logged.
            Class<?> listenerClass = null;
            for (Class<?> cls : classes) {
                if (cls.getName().contains("PersistentGroupInfoListener")) {
                    listenerClass = cls;
                    break;
                }
            }
            Method m = WifiP2pManager.class.getDeclaredMethod("requestPersistentGroupInfo",
                    WifiP2pManager.Channel.class, listenerClass);
            m.invoke(manager, channel, null);
        } catch (Exception e) {
			Log.e(TAG,"[removeGroup][Exception]" + e);
        }
    }
	
	private void setChannel(final int channel) {
		try {
			Method m;
			// The parameter shadows the field, so this.channel is the P2P channel and 0 and the
			// given number are the two int arguments.
			m = manager.getClass().getMethod(
					"setWifiP2pChannels",
							Channel.class, int.class, int.class, ActionListener.class);
			m.invoke(manager, this.channel, 0, channel, new ActionListener() {
				@Override
				public void onSuccess() {
					Log.e(TAG,"Changed channel (" + channel + ") succeeded");
				}

				@Override
				public void onFailure(int reason) {
					Log.e(TAG,"Changed channel (" + channel + ")  failed");
				}
			});
		} catch (Exception e) {
			Log.e(TAG,"setChannel Err:" + e.getLocalizedMessage());
		}
	}
	
	private void setBand(int band) {
		try {
			// Hidden WifiManager method reached by reflection; any failure is only logged.
			WifiManager newWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			Method m;
			m = newWifiManager.getClass().getMethod(
					"setFrequencyBand", int.class, Boolean.class);
			m.invoke(newWifiManager, band, true);
		} catch (Exception e) {
			Log.e(TAG,"setBand Err:" + e.getLocalizedMessage());
		}
	}
}
