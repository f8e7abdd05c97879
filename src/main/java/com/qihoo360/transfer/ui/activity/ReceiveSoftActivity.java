/*
 * Shows apps tied to a transfer in one sticky-header list of three groups, and lets the user
 * download, install, open or remove them. initData fills the shared appGroupList: group 1 from
 * download tasks plus a saved JSON list of packages (with ad entries spliced in), group 2 from
 * received APP records in the database, and a by-package query then fills in URLs and sizes.
 * headerList holds one header per group, indexed by groupIndex. SoftAdapter shows a shallow copy
 * of appGroupList, so row objects are shared and field changes show on the next bind. Download,
 * install and network listeners, registered from onCreate and removed in onDestroy, find rows by
 * package name and redraw visible rows through updateBtnState and updatePb.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.QueryBuilder;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.model.InnerModel;
import com.os360.dotstub.querry.BullQueryHelper;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.activity.UserLicenseAndPolicy;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ImageLoaderHelper;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Iterator;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.WrapperView;

public class ReceiveSoftActivity extends BaseActivity {
	private TextView title_right;
	private RelativeLayout menu_back;

	
	private static final String TAG = "ReceiveSoftActivity";
	
	StickyListHeadersListView app_list_view;
	
	private SoftAdapter softAdapter;
	
	/**
	 * Per-group header state. headerList keeps these in tag order 0, 1, 2, so a row's groupIndex
	 * is also its header's index. count appears in the title as "name(count)", an empty rightText
	 * marks a group that has the edit toggle, and isEditMode swaps each row's button for a
	 * checkbox.
	 */
	class HeaderInfo{
		int count;
		String titleText;
		String rightText;
		int tag;
		boolean isEditMode = false;
		boolean editSelectAll = false;
	}
	
	/**
	 * One list row. Rows built here for group 1 fill only downAppInfo, and rows for group 2 fill
	 * only appInfo; the other one stays an empty object, so its fields can be read without a null
	 * check.
	 */
	class GroupAppInfo{
		/**
		 * 0, 1 or 2. It picks the header (the headerList index), the sticky header id, and how
		 * getView and onBtnClick treat the row.
		 */
		int groupIndex;
		DotStub.DataBuilder.DataInfo downAppInfo = new DotStub.DataBuilder.DataInfo();
		History_FileInfo appInfo = new History_FileInfo();
		/**
		 * Checkbox state in edit mode; deleteAllSelectedItem removes the rows of a group that have
		 * it set.
		 */
		boolean isSelected = false;
	}
	
	/*包含 每组信息如数量，标记等*/
	List<HeaderInfo> headerList=new ArrayList<HeaderInfo>();
	/*数据源集合*/
	ArrayList<GroupAppInfo> appGroupList=new ArrayList<GroupAppInfo>();
	
	/**
	 * Rebuilt for each flash query; it carries the package names to query and the listener for the
	 * answer.
	 */
	DotStub.QueryBuilder builder;
	/**
	 * Download-task builder from DotStub; initListener registers multiTaskListener on it, and the
	 * adapter uses it to delete tasks.
	 */
	DotStub.DownloadMultiTaskBuiler multiTaskBuiler;
	private RelativeLayout rl_no_data;
	private TextView loading_text;
	private RelativeLayout menu_right;
	private TextView menu_title;
	
	/**
	 * Packages that addAdApp spliced into the flash list; getView shows the ad label for group-1
	 * rows whose package is here.
	 */
	public  ArrayList<String>mAdAppPkgName=new ArrayList<String>();

	/**
	 * What codes for mHandler: 1001 rebuilds the view, 1002 reloads all rows and then rebuilds,
	 * and 1003 runs checkNeedReq.
	 */
	private final int MSG_REFRESH_LIST = 1001;
	private final int MSG_REFRESH_LIST_DATA = 1002;
	private final int MSG_REFRESH_FLASH_DATA = 1003;
	/**
	 * Built with the looper of the thread that constructs the activity, which for an Activity is
	 * the main thread, so each case runs on the UI thread and may touch views. Throwables are
	 * swallowed so that one failed refresh doesn't end the activity.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_LIST:
				try {
					// Rebuilds the view (as ReceiveSoftActivityHandler does for 1001): the query
					// callbacks send it when rows arrive after the first initView, and the no-data
					// note and the ignore button follow the list again.
					initView();
				} catch (Throwable throwable) {
				}
				break;
			case MSG_REFRESH_LIST_DATA:
				try {
					// initData appends to headerList and appGroupList and also queues 1001, so the
					// view is built here and built again when that message arrives.
					initData();
					initView();
				} catch (Throwable throwable) {
				}
				break;
				case MSG_REFRESH_FLASH_DATA:
					try {
						checkNeedReq();
					} catch (Throwable e) {
					}
					break;
			}
		};
	};
	
	/**
	 * Receives the answers of the by-package query started in initTopIntroduceApp.
	 */
	private QueryCallbackListenerAdapter queryCallbackListener=
			new QueryAppInfoAdapter(this) {
			
			@Override
			public void buildCallBack(InnerModel o) {
				if(null!=appGroupList && null != o) {
					for (int i = 0; i < appGroupList.size(); i++) {

						// Every row whose package matches the answer gets its download URL and
						// size.
						if (appGroupList.get(i).downAppInfo.packageName

								.equals(o.BasicInfo.PackageName)) {
							appGroupList.get(i).downAppInfo.downUrl = o.SoftInfo.DwURL;
							// Long.parseLong needs SoftInfo.Size as a decimal string; any other
							// text throws out of this callback.
							appGroupList.get(i).downAppInfo.fileSize = Long.parseLong(o.SoftInfo.Size);
						} else if (!TextUtils.isEmpty(o.SingleDescription)
								&& o.SingleDescription.startsWith("app_porm_word")
								&& !UserLicenseAndPolicy.isChineseLocale()) {
							// For a row that doesn't match, when the description carries the
							// app_porm_word prefix and the locale isn't Chinese, the text after
							// the prefix becomes the first line of the model's description.
							// Example: "app_porm_wordHot" with description "Fast" gives
							// "Hot\nFast".
							String lable = o.SingleDescription.substring("app_porm_word".length(), o.SingleDescription.length());
							if (!TextUtils.isEmpty(lable)
									&& !TextUtils.isEmpty(o.SoftInfo.Description)) {
								o.SoftInfo.Description = lable + "\n" + o.SoftInfo.Description;
							}

						}
					}
				
					// Type 1 answers are matched again against group 0 rows only, with the same
					// URL, size and description rules.
					if(o.BasicInfo.Type==1) {
						String pkgName=o.BasicInfo.PackageName;
						for (int i = 0; i < appGroupList.size(); i++) {
							if (appGroupList.get(i).groupIndex == 0) {

								if (appGroupList.get(i).downAppInfo.packageName.equals(pkgName)) {
									appGroupList.get(i).downAppInfo.downUrl = o.SoftInfo.DwURL;
									appGroupList.get(i).downAppInfo.fileSize = Long.parseLong(o.SoftInfo.Size);
								} else if (!TextUtils.isEmpty(o.SingleDescription)
										&& o.SingleDescription.startsWith("app_porm_word")
										&& !UserLicenseAndPolicy.isChineseLocale()) {
									String lable = o.SingleDescription.substring("app_porm_word".length(), o.SingleDescription.length());
									if (!TextUtils.isEmpty(lable)
											&& !TextUtils.isEmpty(o.SoftInfo.Description)) {
										o.SoftInfo.Description = lable + "\n" + o.SoftInfo.Description;
									}
								}
							}
						}
					}
				} 
			};
			
			// New-version answers are ignored here.
			public void buildNewVersionCallBack(InnerModel o){
			}
		};
	
	private boolean isOnCreate=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarTransparent();
		setDarkStatusIcon(true);
		setContentView(R.layout.activity_receive_soft);
		// rl_no_data and loading_text, and menu_right in initNavBarView, must be found before
		// initAllData, because initView reads them when the queued refresh runs.
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		loading_text = (TextView) findViewById(R.id.loading_text);
		initNavBarView();
		initAllData();

		boolean isStartBySplashActivity = false;
		try {
			// If getIntent or the extra lookup fails, the flag stays false.
			isStartBySplashActivity = getIntent().getBooleanExtra("fromFinish", false);
		} catch (Throwable ignored) {
		}
		if (isStartBySplashActivity) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 1*1000);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Tells the user there is no network (the message given by its string id); OK closes it.
	 */
	final void showNetWorkDisconnectDialog(int msgId) {
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.main_dialog_cancell), Gravity.CENTER);
		builder.setMessage(getString(msgId));
		builder.setPositiveButton(getString(R.string.yes),
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		QKAlertDialog dialog = builder.create();
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	 /**
	  * Asks about the network with the tip_content2 text. Both buttons only dismiss it, and
	  * touching outside doesn't close it.
	  */
	 final void showAskNetDialog() {
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.main_dialog_cancell),
					Gravity.CENTER);
			builder.setMessage(getString(R.string.tip_content2));
			builder.setPositiveButton(getString(R.string.yes),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(android.R.string.cancel),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
						}
					});
			QKAlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			if (!isFinishing() && !dialog.isShowing()) {
				dialog.show();
			}
		}

	/*页面布局*/
	 final void initView(){
		// With rows, it hides the no-data view and shows the ignore button. With none, it hides
		// the button and sets the loading text to the no-app message, leaving rl_no_data as it is.
		if(null!=appGroupList && appGroupList.size()>0) {
			rl_no_data.setVisibility(View.GONE);
			menu_right.setVisibility(View.VISIBLE);
		}else {
			menu_right.setVisibility(View.GONE);
			loading_text.setText(R.string.no_app);
		}
		// A new adapter each time, given a shallow copy of appGroupList; rows added to
		// appGroupList later show only after setDataAndRefresh or another initView.
		softAdapter=new SoftAdapter(this,this);
		softAdapter.setDataAndRefresh(appGroupList);
		// softAdapter and app_list_view are set together on the UI thread, so a caller that finds
		// softAdapter non-null also finds the list view that updateBtnState and updatePb read.
		app_list_view=(StickyListHeadersListView) findViewById(R.id.app_list_view);
		app_list_view.setAdapter(softAdapter);

	}

	/*保存闪传应用列表*/
	final void saveFlashJson(List<DataInfo> mFlashList) {
		/*先删除SD卡上对应的flash记录，再存到内部存储*/
		if (Utils.hadSdCard()) {
			// The SD card copy is deleted so that the next loadAppList(false) doesn't merge old
			// entries back into flashAppList.
			try {
				String flashJsonPath = Utils.getOutStoragePath() + DataUtils.getSavePathByType("AppFlash")
						+File.separator+ "flashApp";
				File file=new File(flashJsonPath);
				if (file!=null&&file.exists()){
					file.delete();
				}
			} catch (Throwable e) {
			}
		}

		String flashJsonPath = DataUtils.getSavePath("AppFlash")+ File.separator + "flashApp";
		File flashJsonFile =new File(flashJsonPath);
		// Writes a JSON array of pkgName/showName pairs, the format loadAppList parses; one entry
		// gives [{"pkgName":"a.b","showName":"AB"}]. A null or empty list deletes the internal
		// file instead.
		JSONArray jarray = new JSONArray();
		JSONObject jObject;
			try {
			if( mFlashList != null && mFlashList.size()>0) {

					for (DotStub.DataBuilder.DataInfo appInfo : mFlashList) {
						jObject = new JSONObject();
						jObject.put("pkgName", appInfo.packageName);
						jObject.put("showName", appInfo.showName);
							jarray.put(jObject);
					}
					FileUtils.writeJsonToFile(jarray.toString(), flashJsonFile);
				}else{
					if (flashJsonFile!=null&&flashJsonFile.exists()){
						flashJsonFile.delete();
					}
				}


			} catch (Throwable e) {
			// On any failure it only logs, and the internal file may be left as it was.
			Log.e(TAG, "[saveFlashJson][Throwable]" + e);
			}
		}

	/*刷新内容列表*/
	 final void refreshListView(){
		// Copies appGroupList into the adapter again and redraws; it needs the adapter built by
		// initView.
		softAdapter.setDataAndRefresh(appGroupList);
	}

	/*页面初始化和数据初始化都在这里*/
	private void initAllData(){
		
		// Listeners are registered before the load, so download and install events arriving once
		// rows exist can find them.
		initListener();
		
		NetUtils netUtils=new NetUtils(this);
		// The thread only posts MSG_REFRESH_LIST_DATA; initData itself then runs on mHandler's
		// looper, not on this thread.
		Thread requestDataThread=new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					mHandler.sendEmptyMessage(MSG_REFRESH_LIST_DATA);
				}catch(Throwable thr){}
			}
		});
		requestDataThread.start();
		
	}
	
	@Override
	protected void onDestroy() {
		// Undoes initListener before the activity is torn down; any failure there is ignored.
		unregisterListener();
		super.onDestroy();
	}

	
	 /**
	  * Order matters: initFlashApp runs first so initLocalApp can drop database records already in
	  * the flash group, and initTopIntroduceApp runs last so its package list covers both groups.
	  * Headers are added in tag order so that headerList.get(groupIndex) returns a row's header.
	  */
	 final void initData(){
		HeaderInfo topHeaderInfo=new HeaderInfo();
		topHeaderInfo.count=0;
		topHeaderInfo.titleText= "热门推荐";
		topHeaderInfo.rightText="更多";
		topHeaderInfo.tag=HEADER_TAG_TUIJIAN;
	
		HeaderInfo flashHeader=new HeaderInfo();
		flashHeader.count=0;
		flashHeader.titleText=getString(R.string.flashApp);
		flashHeader.rightText="";
		flashHeader.tag=HEADER_TAG_FLASH;

		HeaderInfo localHeader=new HeaderInfo();
		localHeader.count=0;
		localHeader.titleText=getString(R.string.localApp);
		localHeader.rightText="";
		localHeader.tag=HEADER_TAG_LOCAL;
		
		// Cleared so a fresh load may query again; querryAdList sets it when there is nothing to
		// query.
		isFlashRequesting=false;
		initFlashApp(flashHeader);
		initLocalApp(localHeader);
		initTopIntroduceApp();
		headerList.add(topHeaderInfo);
		headerList.add(flashHeader);
		headerList.add(localHeader);
		mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
		
	}
	
	/**
	 * Header tags equal the group indices and the headerList positions; deleteAllSelectedItem
	 * finds the header to decrement by tag.
	 */
	private final int HEADER_TAG_TUIJIAN=0;
	private final int HEADER_TAG_FLASH=1;
	private final int HEADER_TAG_LOCAL=2;
	
	/*查询数据库中接收的APP记录，已在闪传分组中的删除记录，其余更新安装状态后加入本地分组*/
	private List<History_FileInfo> appFiles = new ArrayList<History_FileInfo>();
	private void initLocalApp(HeaderInfo localHeader) {
		try {
			// Records with type "APP" and direction "recv". Here fileName holds the package name,
			// which is matched against group-1 packages and used to test installation.
			appFiles = DataCenter.getInstance().getDbOperator()
					.getFileInfosByFileType("APP", "recv");
			if (appFiles != null && appFiles.size() > 0) {
				for (History_FileInfo appInfo : appFiles) {

					boolean isExist = false;

					for (GroupAppInfo groupAppInfo : appGroupList) {
						if (groupAppInfo.groupIndex == 1
								&& TextUtils.equals(appInfo.fileName,
								groupAppInfo.downAppInfo.packageName)) {
							isExist = true;
							break;
						}
					}
					
					// A record whose package is already a flash row is deleted from the database
					// and not shown twice. Example: a flash row com.x and a received record com.x
					// leave one row, in group 1.
					if (isExist) {
						DataCenter.getInstance().getDbOperator()
								.deleteFileByMd5(appInfo.md5);
						continue;
					}

					/*如果被安装*/
					if(isInstalled(appInfo.fileName)){
						// 1002 marks an installed local app; getView shows Open and localAppOpt
						// launches it instead of installing.
						appInfo.state=1002;
					}
					
					GroupAppInfo bean = new GroupAppInfo();
					bean.groupIndex = 2;
					bean.appInfo=appInfo;
					localHeader.count += 1;
					appGroupList.add(bean);
				}
			}
		} catch (Throwable t) {
			Log.e(TAG, "[initData][Throwable]" + t);
		}

	}
	

/*初始化flash应用*/
	private DataBuilder dataBuilder;
	List<DataInfo> flashAppList=new ArrayList<DataInfo>();
	boolean isFlashRequesting;
	/**
	 * Builds group 1 from three sources in order: existing download tasks, then the saved flash
	 * list read by loadAppList (which may add ads), then the entries of that list that have no
	 * task.
	 */
	private void initFlashApp(HeaderInfo flashHeader) {
		dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
		flashAppList = new ArrayList<DotStub.DataBuilder.DataInfo>();

		// The containsKey(pkgName) test below treats this map's keys as package names.
		Map<String, DataInfo> downInfo = dataBuilder.executeAllDownTask();
		if(null!=downInfo){
			for(String key : downInfo.keySet()){
				GroupAppInfo bean = new GroupAppInfo();
				bean.groupIndex = 1;
				bean.downAppInfo = downInfo.get(key);
				// A finished download counts as installed when the package is present. For this
				// app's own package, the installed versionCode must also be at least the task's.
				// Example: a task with versionCode 300 and 299 installed stays DOWN_COMPLETE.
				if(Status.DOWN_COMPLETE == bean.downAppInfo.status){
					if(TextUtils.equals(bean.downAppInfo.packageName, TransferApplication.getInstance().getPackageName())){
						if(isInstalledByVersion(bean.downAppInfo.packageName, bean.downAppInfo.versionCode)){
							bean.downAppInfo.status = Status.INSTALL_COMPLETE;
						}
					}else{
						if(isInstalled(bean.downAppInfo.packageName)){
							bean.downAppInfo.status = Status.INSTALL_COMPLETE;
						}
					}
				}
				flashHeader.count=flashHeader.count+1;
				appGroupList.add(bean);
			}
		}
		
		try {
			loadAppList();
		} catch (Throwable e) {
			Log.e(TAG, "[initFlashApp][Throwable]" + e);
		}

		if (flashAppList != null && flashAppList.size() > 0) {
			int length = flashAppList.size();
			flashReqPkgList = new ArrayList<String>();
			for (int i = 0; i < length; i++) {
				try {
					String pkgName=flashAppList.get(i).packageName;
					// Packages that already have a task were added above; only the others are
					// queued for a query and added as rows.
					if (downInfo != null && downInfo.containsKey(pkgName)){
						continue;
					}else{
						flashReqPkgList.add(pkgName);
						GroupAppInfo bean = new GroupAppInfo();
						bean.groupIndex = 1;
						bean.downAppInfo = flashAppList.get(i);
						flashHeader.count += 1;
						appGroupList.add(bean);
					}
					
				} catch (Throwable e) {
					Log.e(TAG, "[initFlashApp][Throwable]" + e);
					// Any failure stops the loop and keeps the rows added so far.
					break;
				}
			}
			/*如果一个都不用请求，就不需要再查一遍了*/
			if(flashReqPkgList!=null&&flashReqPkgList.size()>0) {
				querryAdList();
			}else{
				Log.e(TAG, "[initFlashApp][pkgName is 0][clearAppList]" );
				clearAppList();
			}
		} else {
			// With no saved list, flashReqPkgList keeps its earlier value (null on the first
			// load), and querryAdList only sets isFlashRequesting when it is null or empty.
			querryAdList();
		}

	} 
	
	/*闪传应用列表的查询回调*/
	private QueryCallbackListenerAdapter queryCallbackListenerAdapter = new QueryAdListCallback(this);
	
	/*需要请求的列表*/
	List<String> flashReqPkgList;
	/**
	 * isFlashRequesting is true while the query runs (LogQueryThread) and is cleared by its answer
	 * (QueryAdListCallback.response). An answer with apps empties flashReqPkgList (clearAppList),
	 * so checkNeedReq only queries again after a query that brought nothing.
	 */
	private void querryAdList() {
			builder = new QueryBuilder(TransferApplication.getInstance());
			builder.buildInstalledApp(TransferApplication.getInstance().getPackageName());
			builder.buildCallbackListener(queryCallbackListenerAdapter);
		// With package names, it starts LogQueryThread on the built query; with none, it sets
		// isFlashRequesting so that checkNeedReq does nothing.
		if(flashReqPkgList!=null&&flashReqPkgList.size()>0) {
			builder.buildByPakgeName(flashReqPkgList.toArray(new String[flashReqPkgList.size()]));

		Thread thread = new LogQueryThread(this);
		thread.start();
	} else{
			isFlashRequesting=true;
	}
	}
	
	 /**
	  * Starts a new flash query on QueryThread for flashReqPkgList unless isFlashRequesting is
	  * set. It is triggered by MSG_REFRESH_FLASH_DATA and by installs for which
	  * isInstalledForProduct is true.
	  */
	 final void checkNeedReq() {
		/*是否已经请求过*/
		if(isFlashRequesting){
			return ;
		}
		if(flashReqPkgList!=null&&flashReqPkgList.size()>0) {

			builder = new QueryBuilder(TransferApplication.getInstance());
			builder.buildInstalledApp(TransferApplication.getInstance().getPackageName());
			builder.buildCallbackListener(queryCallbackListenerAdapter);

			builder.buildByPakgeName(flashReqPkgList.toArray(new String[flashReqPkgList.size()]));

			Thread thread = new QueryThread(this);
			thread.start();
			}
		}

	/*两个分组内对应应用是否安装*/
	public boolean isInstalled(String packageName){
		// A null or empty name counts as not installed. The empty vcode means presence alone
		// decides.
		return TextUtils.isEmpty(packageName)?false : isAppInstalled(packageName, "");
	}

	public boolean isInstalledByVersion(String packageName,String vcode){
		return TextUtils.isEmpty(packageName)?false : isAppInstalled(packageName, vcode);
	}

	/**
	 * getPackageInfo throws for an absent package, which leaves pinfo null. With a vcode, the app
	 * counts as installed unless the vcode, read as a long, exceeds the installed versionCode.
	 * Example: vcode "120" against installed 118 gives false; against 120 it gives true.
	 */
	public boolean isAppInstalled(String packageName, String vcodeString) {
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (Throwable e) {
		}
		boolean ret;
		if (TextUtils.isEmpty(vcodeString)) {
			ret = (pinfo != null);
		} else {
			try {
				if (Long.parseLong(vcodeString) > pinfo.versionCode) {
					return false;
				}
			} catch (Throwable e) {
			}
			ret = true;
		}
		return ret;
	}


	 /**
	  * Empties flashAppList and flashReqPkgList by putting in new lists, then deletes both saved
	  * copies, internal and SD, so the next load starts with no flash list. The SD path is built
	  * without an SD check; delete runs only if the file exists.
	  */
	 final void clearAppList() {
		flashAppList.clear();
		flashAppList = new ArrayList<DataInfo>();
		flashReqPkgList.clear();
		flashReqPkgList=new ArrayList<String>();
		String suffixFlashAppPath = DataUtils.getSavePath("AppFlash") + File.separator + "flashApp";
		File flashAppFile = new File(suffixFlashAppPath);
		if (flashAppFile != null && flashAppFile.exists()) {
			flashAppFile.delete();
		}

		String flashJsonPath = Utils.getOutStoragePath() + DataUtils.getSavePathByType("AppFlash")
				+File.separator+ "flashApp";
		File sdFlashJsonFile =new File(flashJsonPath);
		if (sdFlashJsonFile!=null&&sdFlashJsonFile.exists()){
			sdFlashJsonFile.delete();
		}
	}
	

	/*在flash里添加广告位*/
	public boolean	addAdApp(String packageName,String shownName,int adViewIndex){
		boolean ret=true;
		/*对广告位下载的数据去重，并
		 与获取时去重*/
		DataInfo dataInfo=new DataInfo();
		dataInfo.packageName=packageName;
		dataInfo.showName=shownName;
		boolean isContain=false;
		for(DataInfo data : flashAppList){
			if (TextUtils.equals(data.packageName,dataInfo.packageName)) {
				isContain=true;
				break;
			}
		}
		
		for(GroupAppInfo data : appGroupList){
			if (TextUtils.equals(data.downAppInfo.packageName,dataInfo.packageName)) {
				isContain=true;
				break;
			}
		}
		if(!isContain) {
			if (adViewIndex == 0 && flashAppList.size() >= 7) {
				flashAppList.add(7,dataInfo);
				// Recorded so that getView marks this row as an ad.
				mAdAppPkgName.add(packageName);
			}
		  if(adViewIndex==1&&flashAppList.size()>=15){
				flashAppList.add(15,dataInfo);
				mAdAppPkgName.add(packageName);
			}
			if (adViewIndex == 2 && flashAppList.size() >= 23) {
				flashAppList.add(23,dataInfo);
				mAdAppPkgName.add(packageName);
			}
		}else{
			ret=false;
		}
		return ret;
	}
	/*解析FlashApp列表，内部存储和SD卡上都可能有*/
	private void loadAppList(boolean isInternalStorage) {
		String savePath = DataUtils.getSavePath("AppFlash");
		String flashJsonPath;
		// The internal path is the save directory plus flashApp; the SD path puts the outer
		// storage root before the type directory.
		if (isInternalStorage){
			flashJsonPath = savePath+File.separator+ "flashApp";
		}else{
			flashJsonPath = Utils.getOutStoragePath()
					+ DataUtils.getSavePathByType("AppFlash")+File.separator+ "flashApp";
		}
		FileInputStream fis = null;
		BufferedReader fischeck = null;
		try {
			fis = new FileInputStream(flashJsonPath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			fischeck = new BufferedReader(new InputStreamReader(bis));
			StringBuffer sb = new StringBuffer();
			// Reads one character at a time while the reader reports data ready.
			while (fischeck.ready()) {
				sb.append((char) fischeck.read());
			}
			String jsonTemp = sb.toString();
			if (jsonTemp != null) {
				jsonTemp.trim();
			}
			// A missing file throws at the FileInputStream, and empty or malformed JSON throws
			// here. Either one jumps to the empty catch, so the ad step below runs only for a file
			// that parsed.
			JSONArray array = new JSONArray(jsonTemp);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					DataInfo bean = new DataInfo();
					JSONObject json = array.getJSONObject(i);
					bean.packageName = json.getString("pkgName");
					bean.showName=json.getString("showName");
					// Entries already loaded, from the other storage or from this file, are
					// skipped by package name.
					boolean isExist=false;
					for (DataInfo flashAppInfo : flashAppList){
						if (TextUtils.equals(flashAppInfo.packageName, bean.packageName)){
							isExist=true;
							break;
						}
					}
					
					if (!isExist) {
					flashAppList.add(bean);
				}
			}
			}


		int size=TransferApplication.mDownInfoList.size();

		// Ads are placed only when mIsNeedAdApp is set, there are ad entries, and there is at
		// least one row or flash entry.
		if (TransferApplication.mIsNeedAdApp&&size>0&&(appGroupList.size()+flashAppList.size()>0)){
			    /*广告位三个，去重*/
			if(size>3) {
				int one=(int)(1+Math.random()*size);
				int two=(int)(1+Math.random()*size);
				while(two==one){
					two=(int)(1+Math.random()*size);
				}
				int three=(int)(1+Math.random()*size);
				while(three==one||three==two){
					three=(int)(1+Math.random()*size);
				}

			    // Walks mDownInfoList in order and counts only the entries addAdApp accepts, until
			    // three are taken. The count is the slot index 0, 1 or 2, so rejected duplicates
			    // don't use up a slot.
			    int count=0;
				for(int i=0;i<size;i++){
					TransferApplication.DownInfo downInfo=TransferApplication.mDownInfoList.get(i);
					String pkgName=downInfo.pkgName;
					String shownName=downInfo.showName;
					if(count>=3){
						break;
					}else {
						if (addAdApp(pkgName, shownName, count)) {
							count += 1;
						}
					}
				}
			}else{

					// With one to three entries, entry i is offered for slot i, and a rejected
					// entry is not replaced.
					TransferApplication.DownInfo downInfo=TransferApplication.mDownInfoList.get(0);
					addAdApp(downInfo.pkgName, downInfo.showName,0);

				if (size>1) {
					TransferApplication.DownInfo downInfo2 = TransferApplication.mDownInfoList.get(1);
					addAdApp(downInfo2.pkgName, downInfo2.showName, 1);
				}
				if (size>2) {
					TransferApplication.DownInfo downInfo3 = TransferApplication.mDownInfoList.get(2);
					addAdApp(downInfo3.pkgName, downInfo3.showName, 2);
				}
					
				}


		}

		} catch (Throwable e) {

		} finally {
			// Closing the reader closes the stream chain; fis is closed separately too, for the
			// case where the reader was never built.
			if (fischeck != null)
				try {
					fischeck.close();
				} catch (IOException e) {
				}
			if (fis != null)
				try {
					fis.close();
				} catch (Exception e) {
				}
		}
	}
	
	
	/**
	 * Internal copy first, then the SD copy. The second call merges only entries not yet present,
	 * and its addAdApp calls reject the ads the first call already placed.
	 */
	private void loadAppList() {
		loadAppList(true);
		if(Utils.hadSdCard()){
			loadAppList(false);
		}
	}


	/*列表其他部分数据源接口*/
	private void initTopIntroduceApp(){
		// Sends the package name of every row's downAppInfo as the filter list of a by-package
		// query, and routes the answers to queryCallbackListener, whose buildCallBack fills in
		// URLs and sizes.
		BullQueryHelper bullQueryHelper=new BullQueryHelper(FastTransferApplication.getInstance());
		List<String> pkgNameList=new ArrayList<String>();
		for(int i=0;i<appGroupList.size();i++){
			if (appGroupList.get(i).downAppInfo != null) {
				pkgNameList.add(appGroupList.get(i).downAppInfo.packageName);
			}
		}
		bullQueryHelper.setQueryListener(queryCallbackListener);
		bullQueryHelper.setFilterPackageNameList(pkgNameList);
		bullQueryHelper.executeQerryByPkgNames();
	}

	private void initListener(){
		// multiTaskListener gets download updates, iAppInstallManagerListener gets install
		// results, iAppListener gets package add, remove and replace, and iNetListener gets
		// network changes.
		multiTaskBuiler=DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
		multiTaskBuiler.buildCallbackListener(multiTaskListener);
		
		InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
		
		DownLoadManager.getInstance().addAppStatusListener(iAppListener);
		DownLoadManager.getInstance().addNetStatusListener(iNetListener);

	}
	
	private void unregisterListener(){
		try {
			if(null!=multiTaskBuiler) {
				multiTaskBuiler.removeCallbackListener(multiTaskListener);
			}
			InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
		
			DownLoadManager.getInstance().removeAppStatusListener(iAppListener);
			DownLoadManager.getInstance().removeNetStatusListener(iNetListener);
		}catch(Throwable tr){}
	}


    
    private DownLoadManager.INetStatusListener iNetListener = new DownLoadManager.INetStatusListener() {
		
		@Override
		public void onNetStatus(int netType) {

			try {
		// Rows whose showName equals the flashApp label are skipped. With netType 0, every
		// downloading row is cancelled and redrawn with code 1008, the code updateWithDownProgress
		// uses for DOWN_WAIT. i is passed as the adapter position, so the adapter must list rows
		// in appGroupList order.
		for (int i = 0; i < appGroupList.size(); i++) {
			if(TextUtils.equals(appGroupList.get(i).downAppInfo.showName, getString(R.string.flashApp))){
				continue;
		}
		if(netType==0&&appGroupList.get(i).downAppInfo.status==Status.DOWN_PROGRESS){
			cancelDown(appGroupList.get(i).downAppInfo.packageName);
			softAdapter.updateBtnState(i, 1008);
			}
		}
	}catch(Throwable thr){} 
		}
	};
	
    private InstallTaskManager.IAppInstallManagerListener iAppInstallManagerListener=new InstallTaskManager.IAppInstallManagerListener() {

		@Override
		public void onAppInstalling(String pkg) {
			updateInstallStatus(pkg, DownLoadManager.APP_STATE_INSTALLING);
		}

		@Override
		public void onAppInstalled(String pkg) {
			updateInstallStatus(pkg, DownLoadManager.APP_STATE_INSTALLED);
		}

		// A failed install leaves the package downloaded, ready to install again.
		@Override
		public void onAppInstallFailed(String pkg) {
			updateInstallStatus(pkg, DownLoadManager.APP_STATE_DWON_COMPLETE);
		}

		// Updates the matching rows through updateSingleList, then, if isInstalledForProduct
		// reports the package, tries the flash query again through checkNeedReq.
		public void updateInstallStatus(String packageName, int installStatus) {

			try {
				updateSingleList(packageName, installStatus);
				if(FastTransferApplication.getInstance().isInstalledForProduct(packageName)){
					checkNeedReq();
				}
			}catch(Throwable thr){}
		}
	};
	
	/**
	 * Download callbacks. Each one that redraws is posted with runOnUiThread, because the views
	 * may only be touched on the UI thread.
	 */
	private DownloadMultiTaskListener multiTaskListener=new DownloadMultiTaskListener() {
		@Override
		public void update(Map<String, DataInfo> map) {
			// A batch is handled one entry at a time, as single status updates.
			if (map != null) {
				for (DataInfo bean : map.values()) {
					updateStatus(bean);
				}
			}
		}

		@Override
		public void updateProgress(DataInfo bean) {
			downloadProgress(bean);
		}

		@Override
		public void updateStatus(DataInfo bean) {
			// DOWN_COMPLETE takes the completion path. Any other status, and a null bean, goes to
			// downloadProgress, which drops null beans and beans without a package.
			if (bean != null && bean.status == Status.DOWN_COMPLETE) {
				downloadComplete(bean);
			} else {
				downloadProgress(bean);
			}
		}

		// A status by app code carries no package name, so no row can be matched.
		@Override
		public void updateStatus(String appCode, Status status, int count) {
		}

		public void downloadProgress(final DataInfo bean) {


			try {
			
				if(null==bean||TextUtils.isEmpty(bean.packageName)){
					return;
				}
				// There is nothing to redraw before initView has built the adapter.
				if(null!=softAdapter){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateWithDownProgress(bean);
					}
				});}


			
			
			}catch(Throwable tr){
				Log.e(TAG, "[downloadProgress][Throwable]"+tr);
			}
		}

		public void downloadComplete(final DataInfo bean) {
			
			try {
				
				if(null==bean||TextUtils.isEmpty(bean.packageName)){
			return;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateWithDownComplete(bean);
			}
		});
			}catch(Throwable tr){
				Log.e(TAG, "[downloadComplete][Throwable]"+tr);
			}
		}
	};
	
	 private DownLoadManager.IAppStatusListener iAppListener = new DownLoadManager.IAppStatusListener() {

		@Override
		public void onAppInstall(String pkgName) {
			installStatusChanged(pkgName, DownLoadManager.APP_STATE_INSTALLED);
		}

		@Override
		public void onAppUninstall(String pkgName) {
			installStatusChanged(pkgName, DownLoadManager.APP_STATE_REMOVED);
		}

		@Override
		public void onAppReplace(String pkgName) {
			installStatusChanged(pkgName, DownLoadManager.APP_STATE_INSTALLED);
		}

		// installStatus isn't used: any change redraws the row with code 1009 through
		// updateWithStateByPkg, on the UI thread.
		public void installStatusChanged(final String packageName, final int installStatus) {
			try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateWithStateByPkg(packageName);
					
				}
		});
			}catch(Throwable tr){
				Log.e(TAG, "[installStatusChanged][Throwable]"+tr);
			}
		}

		
	};
	



	/*按包名刷新对应条目的按钮状态*/
	public void updateWithStateByPkg(String pkgName) {
		// Redraws only the first row with the package and leaves its data fields unchanged.
		if(null==softAdapter || TextUtils.isEmpty(pkgName) || null==appGroupList || appGroupList.size()<=0){
			return;
		}
		for(int i=0;i<appGroupList.size();i++){
			if(appGroupList.get(i).downAppInfo != null && TextUtils.equals(pkgName, appGroupList.get(i).downAppInfo.packageName)){
				softAdapter.updateBtnState(i,1009);
				return;
			}
		}
	
	}
	
	/*下载完成后刷新对应条目的状态*/
	public void updateWithDownComplete(DataInfo bean) {

		// Only download rows (groups 0 and 1) match, and it stops at the first one. progressSize
		// is set to fileSize so that a later progress bar reads 100%, and the row is redrawn with
		// code 1004.
		if(null!=softAdapter&&null!=bean&&null!=appGroupList&&appGroupList.size()>0) {

			for (int i = 0; i < appGroupList.size(); i++) {
				GroupAppInfo groupAppInfo = appGroupList.get(i);
				if ((1==groupAppInfo.groupIndex||groupAppInfo.groupIndex==0)&&TextUtils.equals(bean.packageName, groupAppInfo.downAppInfo.packageName)) {
					groupAppInfo.downAppInfo.downPath=bean.downPath;
					groupAppInfo.downAppInfo.fileSize=bean.fileSize;
					groupAppInfo.downAppInfo.progressSize=bean.fileSize;
					groupAppInfo.downAppInfo.showName=bean.showName;
					groupAppInfo.downAppInfo.fileName=bean.fileName;
					groupAppInfo.downAppInfo.status=Status.DOWN_COMPLETE;
					softAdapter.updateBtnState(i,1004);
					return;
				}
			}
		}
		
	}
	
	/*只更新下载进度*/
	public void updateWithDownProgress(DataInfo bean) {

		if(null==softAdapter || null==bean || null==appGroupList || appGroupList.size()<=0){
			return;
		}
		for (int i = 0; i < appGroupList.size(); i++) {
			GroupAppInfo groupAppInfo = appGroupList.get(i);
			if ((1==groupAppInfo.groupIndex||groupAppInfo.groupIndex==0)&&TextUtils.equals(bean.packageName, groupAppInfo.downAppInfo.packageName)) {
				groupAppInfo.downAppInfo.downPath=bean.downPath;
				groupAppInfo.downAppInfo.fileSize=bean.fileSize;
				groupAppInfo.downAppInfo.progressSize=bean.progressSize;
				groupAppInfo.downAppInfo.showName=bean.showName;
				groupAppInfo.downAppInfo.status=bean.status;
				
				// Only waiting, suspended and running statuses redraw; other statuses change the
				// fields only. Code 1008 is used for DOWN_WAIT and 1007 for DOWN_SUSPEND.
				switch (bean.status) {
				case DOWN_WAIT:
					softAdapter.updateBtnState(i,1008);
					break;
				case DOWN_SUSPEND:
					softAdapter.updateBtnState(i,1007);
					break;
				case DOWN_PROGRESS:
					/*单独更新速度*/
					softAdapter.updatePb(i,bean.speed);
					break;
				}
			
				return;
			}
		}
	}
	
	 /**
	  * Walks the adapter's own rows rather than appGroupList, so the indices are adapter
	  * positions. A local row matches on appInfo.fileName and takes the int state as it is; a
	  * download row matches on packageName and gets the state converted to a Status. Every
	  * matching row is updated.
	  */
	 final void updateSingleList(final String pkgName,final int state){

		 if(null != softAdapter && softAdapter.getCount()>0){
			 for(int i=0;i<softAdapter.getCount();i++){
				 GroupAppInfo bean=(GroupAppInfo)softAdapter.getItem(i);
				 if(null!=bean&&(null!=bean.appInfo&&!TextUtils.isEmpty(bean.appInfo.fileName)||
						 (null!=bean.downAppInfo&&!TextUtils.isEmpty(bean.downAppInfo.packageName)))) {

					 if (null != bean.appInfo && TextUtils.equals(bean.appInfo.fileName, pkgName)) {
						bean.appInfo.state = state;
						 softAdapter.updateBtnState(i,state);
					 }
					 if (null != bean.downAppInfo && TextUtils.equals(bean.downAppInfo.packageName, pkgName)) {
						 Status status = getStatusDataInfo(state);
						 bean.downAppInfo.status = status;
						 softAdapter.updateBtnState(i, state);
					 }

				 }
			 }
		 }
	
	}



	private void initNavBarView() {

		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
						public void onClick(View v) {
						onBackPressed();
					}
				});

		menu_title = (TextView) findViewById(R.id.title);
		menu_title.setText(R.string.receive_soft_name);

		menu_right = (RelativeLayout) findViewById(R.id.menu_right);

		title_right = (TextView) findViewById(R.id.title_right);
		// The right button ("ignore") only finishes the activity; initView hides it when there are
		// no rows.
		title_right.setText(R.string.ignore);
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Maps an int state code, as passed to updateBtnState, to a DataInfo status through
	 * DownLoadManager.
	 */
	final Status getStatusDataInfo(int state) {
		return DownLoadManager.getStatusFromInt(state);
	}
	
	/**
	 * Both overloads post to the UI thread, so callers on any thread can show a toast.
	 */
	private void tipOnUIToToast(final String tip){
   	 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						tip,
						Toast.LENGTH_SHORT).show();
			}
		});
    }
   
   private void tipOnUIToToast(final int tipID){
   	 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						ReceiveSoftActivity.this.getString(tipID),
						Toast.LENGTH_SHORT).show();
			}
		});
   }

	public void showTipDownInData(final DataInfo downInfo) {
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);

		builder.setTitle(getString(R.string.main_dialog_cancell));
		builder.setMessage(R.string.main_no_wifi_dialog_message);

		builder.setPositiveButton(R.string.main_dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toDownloadInData(downInfo);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		QKAlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Called after confirmation, so any status of 1 or more downloads at once, with true as the
	 * second argument; status 0 shows the tip_content toast.
	 */
	final void toDownloadInData(DataInfo bean){
   	 if(NetUtils.getNetworkStatus()== 0){
			tipOnUIToToast(R.string.tip_content);
		}else if(NetUtils.getNetworkStatus()>= 1){
       	 multiTaskBuiler=DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder();
				multiTaskBuiler.excuteByPackageName(bean, true);
		}
    }
    
	/**
	 * Status 0 shows a toast, 1 downloads at once, and above 1 asks first through
	 * showTipDownInData.
	 */
	final void toDownloadApp(DataInfo bean){    
   	 if(NetUtils.getNetworkStatus()== 0){
			tipOnUIToToast(R.string.tip_content);
		}else if(NetUtils.getNetworkStatus()== 1){
       	 multiTaskBuiler=DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder();
				multiTaskBuiler.excuteByPackageName(bean);
       }else if(NetUtils.getNetworkStatus()> 1){
           	showTipDownInData( bean);
           }
    }
    
    final void addAppToDown(DataInfo bean){
  		 multiTaskBuiler=DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder();
			multiTaskBuiler.excuteByPackageName(bean);
    }
    
    /**
     * Cancels the package's download task; the pause button and loss of network both use it.
     */
    final void cancelDown(String packageName){
        	 multiTaskBuiler=DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder();
        	 multiTaskBuiler.cancel(packageName);
    }

	/**
	 * Static, so it reaches the activity only through the activity field. getHeaderView and
	 * getView read activity.headerList by groupIndex, and updateBtnState and updatePb reach the
	 * visible rows through activity.app_list_view.
	 */
	static class SoftAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	   final ReceiveSoftActivity activity;
	   private ArrayList<GroupAppInfo> dataList;
	   private Context mContext;

	   public SoftAdapter(ReceiveSoftActivity activity, Context context) {
	      this.activity = activity;
	      this.dataList = new ArrayList();
	      this.mContext = context;
	   }

	   public void setDataAndRefresh(ArrayList<GroupAppInfo> dataList) {
	      // Shallow copy: the list is new but the GroupAppInfo objects are shared with
	      // appGroupList, so field changes show, while adds and removes on either list don't carry
	      // over to the other.
	      this.dataList = (ArrayList<GroupAppInfo>)dataList.clone();
	      this.notifyDataSetChanged();
	   }

	   @Override
	   public View getHeaderView(int position, View convertView, ViewGroup parent) {
	      SoftAdapterHeaderHolder item;
	      if(convertView == null) {
	         item = new SoftAdapterHeaderHolder(this);
	         convertView = LayoutInflater.from(this.mContext).inflate(R.layout.soft_adapter_040053, parent, false);
	         item.tvTitle = (TextView)convertView.findViewById(R.id.tv_group_title);
	         item.tvRight = (TextView)convertView.findViewById(R.id.tv_group_right);
	         item.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_group_view);
	         item.rl_group_edit = (RelativeLayout)convertView.findViewById(R.id.rl_group_edit);
	         item.tv_group_selelct_all = (TextView)convertView.findViewById(R.id.tv_group_selelct_all);
	         item.tv_group_del_all = (TextView)convertView.findViewById(R.id.tv_group_del_all);
	         item.tv_group_cancel = (TextView)convertView.findViewById(R.id.tv_group_cancel);
	         convertView.setTag(item);
	      } else {
	         item = (SoftAdapterHeaderHolder)convertView.getTag();
	      }

	      GroupAppInfo appInfo = (GroupAppInfo)this.dataList.get(position);
	      // A position's header comes from its row's group. An empty rightText (flash and local
	      // groups) shows the edit label and toggles the edit row; otherwise that text is shown,
	      // as for the top group.
	      HeaderInfo headerInfo = (HeaderInfo)activity.headerList.get(appInfo.groupIndex);
	      String title = headerInfo.titleText + "(" + headerInfo.count + ")";
	      item.tvTitle.setText(title);
	      if(TextUtils.isEmpty(headerInfo.rightText)) {
	         item.tvRight.setText(R.string.recv_soft_edit);
	         this.setEditViewVisible(item, headerInfo.isEditMode);
	      } else {
	         item.tvRight.setText(headerInfo.rightText);
	      }

	      item.tv_group_cancel.setTag(item);
	      // Listeners are rebuilt on each bind so that they hold this header and row, not those of
	      // a recycled view.
	      item.tv_group_cancel.setOnClickListener(new SoftAdapterHeaderCancelListener(this, headerInfo));
	      item.tv_group_del_all.setOnClickListener(new SoftAdapterGroupDeleteAllListener(this, appInfo));
	      item.tv_group_selelct_all.setOnClickListener(new SoftAdapterHeaderSelectAllListener(this, headerInfo));
	      item.tvRight.setTag(item);
	      item.tvRight.setOnClickListener(new SoftAdapterHeaderEditListener(this, headerInfo));
	      return convertView;
	   }

	   /**
	    * Marks every row of one group in this adapter's list as selected or not.
	    */
	   void setAllItemSelect(boolean isSelected, int groupIndex) {
	      Iterator iterator = this.dataList.iterator();

	      while(iterator.hasNext()) {
	         GroupAppInfo appInfo = (GroupAppInfo)iterator.next();
	         if(appInfo.groupIndex == groupIndex) {
	            appInfo.isSelected = isSelected;
	         }
	      }

	   }

	   void deleteAllSelectedItem(int groupIndex) {
	      // Walks backwards so that removing an entry doesn't shift the entries not yet visited.
	      // Rows are removed only from this adapter's list; appGroupList isn't changed here.
	      for(int i = this.dataList.size() - 1; i >= 0; --i) {
	         GroupAppInfo appInfo = (GroupAppInfo)this.dataList.get(i);
	         if(appInfo != null && groupIndex == appInfo.groupIndex && appInfo.isSelected) {
	            this.dataList.remove(appInfo);
	            // tag of the header whose count is decreased; -1 means none
	            int tag = -1;
	            if(appInfo.downAppInfo != null) {
	               // Labeled block: a flash-list match breaks out past the reset to -1. Leaving
	               // the iterator loop right after the removal also means the iterator is never
	               // advanced over the changed list.
	               found: {
	                  if(activity.flashAppList != null && activity.flashAppList.size() > 0) {
	                     Iterator iterator = activity.flashAppList.iterator();

	                     while(iterator.hasNext()) {
	                        DotStub.DataBuilder.DataInfo info = (DotStub.DataBuilder.DataInfo)iterator.next();
	                        if(TextUtils.equals(info.packageName, appInfo.downAppInfo.packageName)) {
	                           activity.flashAppList.remove(info);
	                           if(activity.flashReqPkgList != null && activity.flashReqPkgList.size() > 0 && activity.flashReqPkgList.contains(info)) {
	                              activity.flashReqPkgList.remove(info);
	                           }

	                           // Rewrites the saved flash list without the removed package, so it
	                           // doesn't come back on the next load.
	                           activity.saveFlashJson(activity.flashAppList);
	                           tag = 1;
	                           break found;
	                        }
	                     }
	                  }

	                  tag = -1;
	               }

	               // A row with a downloaded file also loses its task and the file, and it counts
	               // against the flash header.
	               if(!TextUtils.isEmpty(appInfo.downAppInfo.downPath)) {
	                  try {
	                     activity.multiTaskBuiler.delTaskByPkgName(appInfo.downAppInfo.packageName, appInfo.downAppInfo.downUrl);
	                     File file = new File(appInfo.downAppInfo.downPath);
	                     if(file != null && file.exists()) {
	                        file.delete();
	                     }
	                  } catch (Throwable e) {
	                     Log.e("ReceiveSoftActivity", "[deleteAllSelectedItem][Throwable]" + e);
	                  }

	                  tag = 1;
	               }
	            }

	            // A local row deletes its database record and its APK file; tag 2 makes the local
	            // header's count go down.
	            if(appInfo.appInfo != null && !TextUtils.isEmpty(appInfo.appInfo.savePath)) {
	               DataCenter.getInstance().getDbOperator().deleteFileByMd5(appInfo.appInfo.md5);
	               File file = new File(appInfo.appInfo.savePath);
	               if(file != null && file.exists()) {
	                  file.delete();
	               }

	               tag = 2;
	            }

	            // Example: a selected flash row that had been downloaded leaves tag 1, so the
	            // flash header's count drops by one.
	            Iterator headerIterator = activity.headerList.iterator();

	            while(headerIterator.hasNext()) {
	               HeaderInfo headerInfo = (HeaderInfo)headerIterator.next();
	               if(tag >= 0 && headerInfo.tag == tag) {
	                  --headerInfo.count;
	               }
	            }
	         }
	      }

	   }

	   void setEditViewVisible(SoftAdapterHeaderHolder item, boolean isEditMode) {
	      // The edit row and the right label are mutually exclusive.
	      item.rl_group_edit.setVisibility(isEditMode?View.VISIBLE:View.GONE);
	      item.tvRight.setVisibility(isEditMode?View.GONE:View.VISIBLE);
	   }

	   @Override
	   public long getHeaderId(int i) {
	      // Rows of one group share an id. StickyListHeaders starts a new header where the id
	      // changes, so rows must be kept together by group.
	      return (long)((GroupAppInfo)this.dataList.get(i)).groupIndex;
	   }

	   @Override
	   public int getCount() {
	      return this.dataList.size();
	   }

	   @Override
	   public Object getItem(int i) {
	      return this.dataList.get(i);
	   }

	   @Override
	   public long getItemId(int i) {
	      return (long)i;
	   }

	   @Override
	   public View getView(final int position, View view, ViewGroup viewGroup) {
	      SoftAdapterItemHolder holder;
	      if(view == null) {
	         holder = new SoftAdapterItemHolder(this);
	         view = LayoutInflater.from(this.mContext).inflate(R.layout.soft_adapter_040052, viewGroup, false);
	         holder.btnAppOpt = (Button)view.findViewById(R.id.btn_opt);
	         holder.tvAppTitle = (TextView)view.findViewById(R.id.tv_title);
	         holder.tvAd = (TextView)view.findViewById(R.id.tv_ad);
	         holder.tvAppContent = (TextView)view.findViewById(R.id.tv_content);
	         holder.tvSpeed = (TextView)view.findViewById(R.id.tv_speed);
	         holder.imgAppIcon = (ImageView)view.findViewById(R.id.item_icon);
	         holder.checkBox = (ImageView)view.findViewById(R.id.cb_check);
	         holder.pb_bottom = (ProgressBar)view.findViewById(R.id.pb_bottom);
	         holder.checkBox.setVisibility(View.GONE);
	         // The click listener is set once per view. The clicked row comes from the button tag
	         // set on every bind, not from holder.position.
	         holder.btnAppOpt.setOnClickListener(new SoftAdapterButtonClickListener(this));
	         holder.position = position;
	         view.setTag(holder);
	      } else {
	         holder = (SoftAdapterItemHolder)view.getTag();
	      }

	      holder.checkBox.setTag(Integer.valueOf(position));
	      holder.btnAppOpt.setTag(Integer.valueOf(position));
	      // Icons are cached in memory and on disk; a placeholder drawable shows while loading and
	      // when there is no URI.
	      DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.common_list_subitem_selector).showImageForEmptyUri(R.drawable.common_list_subitem_selector).build();
	      holder.tvSpeed.setText("");
	      GroupAppInfo appInfo = (GroupAppInfo)this.dataList.get(position);
	      holder.checkBox.setOnClickListener(new SoftAdapterGroupSelectListener(this, appInfo));
	      HeaderInfo headerInfo = (HeaderInfo)activity.headerList.get(appInfo.groupIndex);
	      // In the group's edit mode, the checkbox takes the place of the action button and shows
	      // the row's selection.
	      if(headerInfo.isEditMode) {
	         holder.checkBox.setVisibility(View.VISIBLE);
	         holder.btnAppOpt.setVisibility(View.GONE);
	         holder.checkBox.setSelected(appInfo.isSelected);
	      } else {
	         holder.btnAppOpt.setVisibility(View.VISIBLE);
	         holder.checkBox.setVisibility(View.GONE);
	      }

	      if(2 == appInfo.groupIndex) {
	         holder.pb_bottom.setVisibility(View.GONE);
	         // Local rows have no progress bar; state 1002 (installed) reads Open, anything else
	         // reads Install.
	         if(appInfo.appInfo.state == 1002) {
	            holder.btnAppOpt.setText(activity.getString(R.string.open));
	         } else {
	            holder.btnAppOpt.setText(activity.getString(R.string.install));
	         }

	         holder.tvAppTitle.setText(appInfo.appInfo.fileDisplayName);
	         holder.tvAppContent.setText(Utils.calcSize(appInfo.appInfo.fileSize));

	         try {
	            // ImageLoader throws when it was never initialised, so it is initialised and the
	            // call is tried once more.
	            ImageLoader.getInstance().displayImage("file://" + appInfo.appInfo.fileThumbUrl, holder.imgAppIcon, options);
	         } catch (Throwable e) {
	            try {
	               ImageLoaderHelper.get().doInitImageLoader(TransferApplication.getInstance());
	               ImageLoader.getInstance().displayImage("file://" + appInfo.appInfo.fileThumbUrl, holder.imgAppIcon, options);
	            } catch (Throwable ignored) {
	            }
	         }
	      } else if(appInfo.groupIndex == 0) {
	         // Download rows show the bar only while downloading, and the button label follows the
	         // status.
	         if(DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
	            holder.pb_bottom.setVisibility(View.VISIBLE);
	         } else {
	            holder.pb_bottom.setVisibility(View.GONE);
	         }

	         int resId = this.getResIdByState(appInfo.downAppInfo.status);
	         holder.btnAppOpt.setText(resId);
	         holder.tvAppTitle.setText(appInfo.downAppInfo.showName);
	         holder.tvAppContent.setText(Utils.calcSize(appInfo.downAppInfo.fileSize));

	         try {
	            ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
	         } catch (Throwable e) {
	            try {
	               ImageLoaderHelper.get().doInitImageLoader(TransferApplication.getInstance());
	               ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
	            } catch (Throwable ignored) {
	            }
	         }
	      } else if(1 == appInfo.groupIndex) {
	         if(DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
	            holder.pb_bottom.setVisibility(View.VISIBLE);
	         } else {
	            holder.pb_bottom.setVisibility(View.GONE);
	         }

	         int resId = this.getResIdByState(appInfo.downAppInfo.status);
	         holder.btnAppOpt.setText(resId);
	         // Only flash rows can carry the ad label, for packages that addAdApp placed.
	         if(activity.mAdAppPkgName.contains(appInfo.downAppInfo.packageName)) {
	            holder.tvAd.setVisibility(View.VISIBLE);
	         } else {
	            holder.tvAd.setVisibility(View.GONE);
	         }

	         holder.tvAppTitle.setText(appInfo.downAppInfo.showName);
	         holder.tvAppContent.setText(Utils.calcSize(appInfo.downAppInfo.fileSize));

	         try {
	            ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
	         } catch (Throwable e) {
	            try {
	               ImageLoaderHelper.get().doInitImageLoader(TransferApplication.getInstance());
	               ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
	            } catch (Throwable ignored) {
	            }
	         }
	      }

	      return view;
	   }

	   /**
	    * Button label for a download status; null and statuses not listed get the start-download
	    * label.
	    */
	   public int getResIdByState(DotStub.DataBuilder.DataInfo.Status state) {
	      int resId = R.string.transfer_download_start;
	      if(state != null) {
	         switch(state) {
	         case DOWN_COMPLETE:
	            resId = R.string.install;
	            break;
	         case INSTALL_ING:
	            resId = R.string.dot_stub_downloadlist_item_progress_install_start;
	            break;
	         case INSTALL_COMPLETE:
	            resId = R.string.open;
	            break;
	         case DOWN_WAIT:
	            resId = R.string.download_wait;
	            break;
	         case DOWN_PROGRESS:
	            resId = R.string.pause;
	            break;
	         case DOWN_SUSPEND:
	            resId = R.string.gocontinue;
	            break;
	         default:
	            break;
	         }
	      }

	      return resId;
	   }

	   public void onBtnClick(View v) {
	      // The tag is the row position set in getView; a position past the end of the list is
	      // ignored.
	      int position = ((Integer)v.getTag()).intValue();
	      if(this.dataList != null && this.dataList.size() > 0 && this.dataList.size() >= position + 1) {
	         GroupAppInfo appInfo = (GroupAppInfo)this.dataList.get(position);
	         switch(appInfo.groupIndex) {
	         case 0:
	         case 1:
	            // Groups 0 and 1: installed opens, downloaded installs, downloading cancels (the
	            // button then reads Pause), and anything else starts a download as the network
	            // allows.
	            if(appInfo.downAppInfo.status == DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE) {
	               this.openApp(appInfo.downAppInfo.packageName);
	            } else if(appInfo.downAppInfo.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE) {
	               this.installApp(appInfo.downAppInfo.downPath);
	            } else if(appInfo.downAppInfo.status == DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS) {
	               activity.cancelDown(appInfo.downAppInfo.packageName);
	            } else {
	               this.flashOrTjAppOpt(appInfo);
	            }
	            break;
	         case 2:
	            this.localAppOpt(appInfo);
	         }
	      }

	   }

	   private void flashOrTjAppOpt(GroupAppInfo appInfo) {
	      // No network shows a dialog, status 1 downloads at once, and above 1 asks for
	      // confirmation first.
	      if(NetUtils.getNetworkStatus() == 0) {
	         activity.showNetWorkDisconnectDialog(R.string.network_error);
	      } else if(NetUtils.getNetworkStatus() == 1) {
	         activity.toDownloadApp(appInfo.downAppInfo);
	      } else if(NetUtils.getNetworkStatus() > 1) {
	         activity.showTipDownInData(appInfo.downAppInfo);
	      }

	   }

	   private void localAppOpt(GroupAppInfo appInfo) {
	      // Installed local apps are opened by package name (fileName); otherwise the saved APK is
	      // installed if it still exists.
	      if(appInfo.appInfo.state == 1002) {
	         this.openApp(appInfo.appInfo.fileName);
	      } else {
	         History_FileInfo info = appInfo.appInfo;
	         File file = new File(info.savePath);
	         if(file != null && file.exists()) {
	            this.installApp(info.savePath);
	         } else {
	            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.open_file_is_del), Toast.LENGTH_SHORT).show();
	         }
	      }

	   }

	   private void installApp(String savePath) {
	      try {
	         File file = new File(savePath);
	         if(file != null && file.exists()) {
	            // Opens the APK with the system installer through a file URI and the APK MIME
	            // type. FLAG_ACTIVITY_NEW_TASK lets it start from a context that isn't an
	            // activity.
	            Intent apkIntent = new Intent("android.intent.action.VIEW");
	            Uri uri = Uri.fromFile(file);
	            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
	            this.mContext.startActivity(apkIntent);
	         } else {
	            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.open_file_is_del), Toast.LENGTH_SHORT).show();
	         }
	      } catch (Throwable e) {
	         Log.e("ReceivedAppActivity", "[Throwable][app install 失败]" + e.getLocalizedMessage());
	      }

	   }

	   private void openApp(String pkgName) {
	      try {
	         PackageManager packageManager = this.mContext.getPackageManager();
	         // getLaunchIntentForPackage returns null for a package with no launcher activity; the
	         // null then throws in setFlags, and the catch shows the error toast.
	         Intent tjLaunchIntent = packageManager.getLaunchIntentForPackage(pkgName);
	         tjLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	         this.mContext.startActivity(tjLaunchIntent);
	      } catch (Throwable e) {
	         Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
	         Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.hasError), Toast.LENGTH_SHORT).show();
	      }

	   }

	   public void updateBtnState(int position, int dataIndex) {
	      if(this.dataList != null && this.dataList.size() > 0) {
	         // Redraws a row only if it is on screen: the child index is the position minus the
	         // first visible position. Example: with first visible 5, position 8 gives child 3,
	         // and position 3 gives -2, which is skipped. Rows off screen are left to getView.
	         int firstPosition = activity.app_list_view.getFirstVisiblePosition();
	         int wantedChild = position - firstPosition;
	         if(wantedChild >= 0) {
	            WrapperView itemView = (WrapperView)activity.app_list_view.getListChildAt(wantedChild);
	            if(itemView != null && itemView.getItem() != null) {
	               SoftAdapterItemHolder holder = (SoftAdapterItemHolder)itemView.getItem().getTag();
	               if(holder != null) {
	                  // DOWN_PROGRESS shows the bar; any other state clears the speed text and
	                  // hides the bar. The label comes from getResIdByState.
	                  DotStub.DataBuilder.DataInfo.Status status = activity.getStatusDataInfo(dataIndex);
	                  if(DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS == status) {
	                     holder.pb_bottom.setVisibility(View.VISIBLE);
	                  } else {
	                     holder.tvSpeed.setText("");
	                     holder.pb_bottom.setVisibility(View.GONE);
	                  }

	                  int resId = this.getResIdByState(status);
	                  holder.btnAppOpt.setText(resId);
	               }
	            }
	         }
	      }

	   }

	   public void updatePb(int position, long speed) {
	      if(this.dataList != null && this.dataList.size() > 0) {
	         // Uses the same on-screen test as updateBtnState.
	         int firstPosition = activity.app_list_view.getFirstVisiblePosition();
	         int wantedChild = position - firstPosition;
	         if(wantedChild >= 0) {
	            WrapperView itemView = (WrapperView)activity.app_list_view.getListChildAt(wantedChild);
	            if(itemView != null && itemView.getItem() != null) {
	               SoftAdapterItemHolder holder = (SoftAdapterItemHolder)itemView.getItem().getTag();
	               if(holder != null) {
	                  GroupAppInfo appInfo = (GroupAppInfo)this.dataList.get(position);
	                  switch(appInfo.groupIndex) {
	                  case 0:
	                  case 1:
	                     if(DotStub.DataBuilder.DataInfo.Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
	                        holder.pb_bottom.setVisibility(View.VISIBLE);
	                        // The percentage multiplies by 100 first, in long, so the integer
	                        // division isn't truncated to 0. It is 0 when fileSize is 0 and capped
	                        // at 100. Example: 2,500,000 of 10,000,000 bytes gives 25.
	                        int progress = appInfo.downAppInfo.fileSize > 0L?(int)(100L * appInfo.downAppInfo.progressSize / appInfo.downAppInfo.fileSize):0;
	                        if(progress > 100) {
	                           progress = 100;
	                        }

	                        holder.btnAppOpt.setText(R.string.pause);
	                        holder.pb_bottom.setProgress(progress);
	                        holder.tvSpeed.setText(Utils.calcSize(speed));
	                     } else {
	                        holder.pb_bottom.setVisibility(View.GONE);
	                        holder.tvSpeed.setText("");
	                     }
	                  }
	               }
	            }
	         }
	      }

	   }
	}
}
