/*
 * Android fragment with two screens: a storage home screen and a file list. The home screen shows
 * used/total space for the inner card and for up to four other volumes, plus counts for three file
 * categories coded 3601, 3602 and 3603. A tap on a home row hides fb_main_view, shows
 * fragment_fb_fileview and calls init or initWithType; these rebuild the path bar and start a
 * LoadFileTask through loadLocalDataTask. The task fills tempData off the UI thread and, when it
 * finishes, copies that into the static data list the adapter shows. Ticking an entry goes through
 * checkedChanged, which updates the shared DataCenter selection and calls changeSelectedFile;
 * DataCenter calls back into onSelectedDataChanged. init(int, String) must run first, as it does
 * from onCreateView, because it looks up the list, path bar and loading views the other methods
 * use.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.util.SDCardUtils;
import com.qihoo360.feichuan.util.SDCardUtils.DiskStat;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.controller.NetDiskCallback;
import com.qihoo360.filebrowser.netdisk.controller.ProxyListener;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SortUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter.OnItemCheckedChangeListener;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter.OnItemImgButtonClickListener;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFragment extends Fragment implements DataCenterChangedCallBack{
	
	private static final int MESSAGE_UPLOAD_BATCH_FILE_SUCCESS = 1003;
	/**
	 * Static, so every instance of this fragment shares one list. LoadFileTask.onPostExecute
	 * clears and refills this same object rather than assigning a new one, so the list handed to
	 * the adapter in init stays the list being updated.
	 */
	public static ArrayList<CommonFileInfoBean> data = new ArrayList<CommonFileInfoBean>();
	/**
	 * Set true when any LoadFileTask reaches onPostExecute, count-only tasks included, and never
	 * reset in this class.
	 */
	public boolean pageLoadEnd = false;
	
	//各类型文件count
	private boolean hadSetTv = false;
	/**
	 * Category counts keyed by loader code: 3601 feeds appCount, 3602 docCount and 3603 zipCount.
	 * They are written from worker threads and read by the UI runnables. hadSetTv becomes true
	 * once onResume has shown a non-zero total.
	 */
	int appCount = 0;
	int zipCount = 0;
	int docCount = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// While the counts have not yet been shown, becoming visible on a resumed fragment reruns
		// onResume so the count labels get filled. Becoming hidden calls onPause.
		if(!hadSetTv && isVisibleToUser && isResumed()){
			onResume();
		}
		else if(!isVisibleToUser){
			onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			// 如果是用户展示给用户看的
			try{
				// Labels are only written when at least one count is above zero. For example,
				// 0/0/0 leaves them untouched and hadSetTv false, so a later visibility change
				// tries again. An exception is swallowed and also leaves hadSetTv false.
				if(appCount+zipCount+docCount>0){
					tv_app_count.setText(appCount+"个");
					tv_zip_count.setText(zipCount+"个");
					tv_doc_count.setText(docCount+"个");
					hadSetTv  = true;
				}
			}catch (Exception e) {
				
			}
		} 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	private TextView tv_mem_inner_storage;
	private TextView tv_mem_sd1_storage;
	private TextView tv_mem_sd2_storage;
	private TextView tv_mem_sd3_storage;
	private TextView tv_mem_sd4_storage;
	//底层分类展示
	TextView tv_app_count;
	TextView tv_zip_count;
	TextView tv_doc_count;
	/**
	 * 内部存储模块View，第一块儿布局
	 */
	private RelativeLayout rl_inner_mem;
	/**sd1内存模块*/
	private RelativeLayout rl_mem_sd1;
	/**sd2内存模块*/
	private RelativeLayout rl_mem_sd2;
	/**sd3内存模块*/
	private RelativeLayout rl_mem_sd3;
	/**sd4内存模块*/
	private RelativeLayout rl_mem_sd4;
	
	/**App*/
	private RelativeLayout rl_go_fb_app;
	/**压缩文件*/
	private RelativeLayout rl_go_fb_zip;
	/**文档*/
	private RelativeLayout rl_go_fb_doc;
	//main view
	RelativeLayout fb_main_view;
	//子界面布局
	RelativeLayout fragment_fb_fileview ;
	
	//////////////////////////////////////////////////////////////////////////
	private View v;
	/**
	 * Recreated on every init(int, String) call. It is null before the first call, which is why
	 * refresh, clickListItem and enterMultiChoiceMode check for null.
	 */
	private BaseListViewAdapter mListAdapter;
	//更新界面
	private Handler mHandler = new Handler();
	
	ListView baseListView ;
    LinearLayout loadingLayout ;
    LinearLayout qlLayout ;
    HorizontalScrollView qpathHscrollView ;
    
	/**
	 * The single current list-loading task. Reads and replacements happen inside
	 * synchronized(this) in loadLocalDataTask. Count-only tasks are never stored here.
	 */
	private LoadFileTask  myAsyncTask ;
	
	private ProgressBar progressBar;
	public void clearAllSelect() {
		// Clears the selected-path list and the checked map in DataCenter. The list repaints only
		// when the checked map exists.
		if(DataCenter.getInstance().fileSelectedList != null) {
			DataCenter.getInstance().fileSelectedList.clear();
		}
		if(DataCenter.getInstance().fileCheckedItems != null) {
			DataCenter.getInstance().fileCheckedItems.clear();
			refresh();
		}
	}
	/**
	 * Checks every file (itemType 0) of the list shown, as a tap on each check box would.
	 * Entries already checked are left as they are.
	 */
	public void onSelectAll() {
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			CommonFileInfoBean cf = data.get(i);
			// Boolean.TRUE.equals treats a path missing from fileCheckedItems (null) as unchecked,
			// so such entries are selected too.
			if (cf != null && cf.getItemType() == 0
					&& !Boolean.TRUE.equals(DataCenter.getInstance().fileCheckedItems.get(cf.getLocalPath()))) {
				checkedChanged(i, true);
			}
		}
		refresh();
	}

	@Override
	public void onSelectedDataChanged() {
		// DataCenter callback. If files are still selected, only the list repaints. If none are
		// left (empty or null list), the local tick state is cleared as well, so ticks cannot
		// outlive a selection removed elsewhere.
		if(DataCenter.getInstance().sFileInfoList != null && DataCenter.getInstance().sFileInfoList.size() >0){
			refresh();
		}
		else{
			clearAllSelect();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset for each new view so the fresh count labels get filled again by onResume or
		// setUserVisibleHint.
		hadSetTv = false;
		v = inflater.inflate(R.layout.fragment_fb, container , false);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_fb_load);
		progressBar.setVisibility(View.GONE);
		rl_inner_mem = (RelativeLayout)v.findViewById(R.id.rl_mem_inner);
		rl_mem_sd1 = (RelativeLayout)v.findViewById(R.id.rl_mem_sd1);
		rl_mem_sd2 = (RelativeLayout)v.findViewById(R.id.rl_mem_sd2);
		rl_mem_sd3 = (RelativeLayout)v.findViewById(R.id.rl_mem_sd3);
		rl_mem_sd4 = (RelativeLayout)v.findViewById(R.id.rl_mem_sd4);
		rl_go_fb_app = (RelativeLayout)v.findViewById(R.id.rl_go_fb_app);
		rl_go_fb_zip = (RelativeLayout)v.findViewById(R.id.rl_go_fb_zip);
		rl_go_fb_doc = (RelativeLayout)v.findViewById(R.id.rl_go_fb_doc);
		
	    //子界面布局
	    fragment_fb_fileview  = (RelativeLayout)v.findViewById(R.id.fragment_fb_fileview);
		//main view
		fb_main_view = (RelativeLayout)v.findViewById(R.id.fb_main_view);
		tv_mem_inner_storage = (TextView)v.findViewById(R.id.tv_mem_inner_storage);
		tv_mem_sd1_storage = (TextView)v.findViewById(R.id.tv_mem_sd1_storage);
		tv_mem_sd2_storage = (TextView)v.findViewById(R.id.tv_mem_sd2_storage);
		tv_mem_sd3_storage = (TextView)v.findViewById(R.id.tv_mem_sd3_storage);
		tv_mem_sd4_storage = (TextView)v.findViewById(R.id.tv_mem_sd4_storage);
		//底层分类展示
		tv_app_count = (TextView)v.findViewById(R.id.tv_app_count);
		tv_zip_count = (TextView)v.findViewById(R.id.tv_zip_count);
		tv_doc_count = (TextView)v.findViewById(R.id.tv_doc_count);
		
		// One FileBrowserListener handles all eight rows and tells them apart by view id.
		rl_inner_mem.setOnClickListener(new FileBrowserListener());
		rl_go_fb_app.setOnClickListener(new FileBrowserListener());
		rl_go_fb_zip.setOnClickListener(new FileBrowserListener());
		rl_go_fb_doc.setOnClickListener(new FileBrowserListener());
		rl_mem_sd1.setOnClickListener(new FileBrowserListener());
		rl_mem_sd2.setOnClickListener(new FileBrowserListener());
		rl_mem_sd3.setOnClickListener(new FileBrowserListener());
		rl_mem_sd4.setOnClickListener(new FileBrowserListener());
		
		// onCreate already fetched the extra-volume paths. They are fetched again only if that
		// gave null or nothing, for example when the view is recreated without onCreate.
		if(sdCardList==null || sdCardList.size()<=0) {
		    sdCardList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
		}
		String innerSDCardPath = FileUtils.getInnerSDCardPath() ;
		DiskStat diskCapacity = SDCardUtils.getDiskCapacity(innerSDCardPath);
		// The inner label is filled only when both a path and its capacity are available.
		// Otherwise it keeps its layout text.
		if (diskCapacity != null && !TextUtils.isEmpty(innerSDCardPath) ){
			tv_mem_inner_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>", Utils.sizeToStringDu(diskCapacity.used),Utils.sizeToStringDu(diskCapacity.total,true))));
		}
		if(sdCardList!=null && sdCardList.size()>=1) {
			int size = sdCardList.size();
			// The cases fall through on purpose. For size 2, case 2 fills and shows the sd2 row,
			// then case 1 fills and shows sd1. A size above 4 matches no case, so no extra-volume
			// row is shown.
			switch(size){
				case 4 : 
					diskCapacity = SDCardUtils.getDiskCapacity(sdCardList.get(3));
					if (diskCapacity != null ) {
						tv_mem_sd4_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>", Utils.sizeToStringDu(diskCapacity.used),Utils.sizeToStringDu(diskCapacity.total,true))));
					}
					rl_mem_sd4.setVisibility(View.VISIBLE);
				case 3 : 
					diskCapacity = SDCardUtils.getDiskCapacity(sdCardList.get(2));
					if (diskCapacity != null ) {
						tv_mem_sd3_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>", Utils.sizeToStringDu(diskCapacity.used),Utils.sizeToStringDu(diskCapacity.total,true))));
					}
					rl_mem_sd3.setVisibility(View.VISIBLE);
				case 2 : 
					diskCapacity = SDCardUtils.getDiskCapacity(sdCardList.get(1));
					if (diskCapacity != null ) {
						tv_mem_sd2_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>", Utils.sizeToStringDu(diskCapacity.used),Utils.sizeToStringDu(diskCapacity.total,true))));
					}
					rl_mem_sd2.setVisibility(View.VISIBLE);
				case 1: 
					diskCapacity = SDCardUtils.getDiskCapacity(sdCardList.get(0));
					if (diskCapacity != null ) {
						tv_mem_sd1_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>", Utils.sizeToStringDu(diskCapacity.used),Utils.sizeToStringDu(diskCapacity.total,true))));
					}
					rl_mem_sd1.setVisibility(View.VISIBLE);
					break;
			}
		}
		// init runs before initSortCtgCount, so the list views, adapter and root breadcrumbs exist
		// before any count task posts to the UI.
		initFileBrowser();
		initSortCtgCount();
		return v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so DataCenter calls onSelectedDataChanged for
		// the whole life of the fragment.
		DataCenter.getInstance().addDataCenterChangedCallBack(this);
		sdCardList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
	}
	@Override
	public void onDestroy() {
		// Removal comes before super.onDestroy so no selection change reaches a fragment that is
		// being torn down.
		DataCenter.getInstance().removeDataCenterChangedCallBack(this);
		super.onDestroy();
	}
	private void initSortCtgCount() {
		// Counts are zeroed before the background count starts. Until TaskCountsRunnable posts the
		// new values, onResume sees a total of 0 and leaves the labels alone.
		appCount = 0;
		zipCount = 0;
		docCount = 0;
		GlobalThread.threadExecutor().execute(new CountLoadRunnable());
	}
	private void initFileBrowser() {
		// Registers the empty NetDiskCallback with the ProxyListener singleton, then builds the
		// list at the pseudo-root "/NetdiskLocalRootPath".
		ProxyListener.getInstance(FastTransferApplication.getInstance()).addCallback(callback);
		init();
	}

	public class FileBrowserListener implements OnClickListener{
    	
		@Override
		public void onClick(View v) {
			// Storage rows open the list at a volume path with fileType 7. Category rows load by
			// type code with an empty path. Either way the home screen is hidden and the list
			// screen shown.
			switch (v.getId()) {
			  case R.id.rl_mem_inner:
				  init(FileUtils.getInnerSDCardPath());
				  fb_main_view.setVisibility(View.GONE);
				  fragment_fb_fileview.setVisibility(View.VISIBLE);
				  break;
			  case R.id.rl_mem_sd1:
				   String mnt_sd;
				   // The sd rows map by index into sdCardList: sd1 is index 0 and sd4 is index 3.
				   // If the list is too short nothing happens. An empty path gives the sd_error
				   // toast instead of opening the list.
				   if(sdCardList==null || sdCardList.size()<=0) {
					   break;
				   } else {
					   mnt_sd = sdCardList.get(0);
				   }
				   if(!TextUtils.isEmpty(mnt_sd)) {
					  init(mnt_sd);
					  fb_main_view.setVisibility(View.GONE);
					  fragment_fb_fileview.setVisibility(View.VISIBLE);
				   }else {
					  Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
				   }
				   break;
			  case R.id.rl_mem_sd2:
				   String mnt;
				   if(sdCardList==null ||sdCardList.size()<=1) {
					   break;
				   }else {
					   mnt =  sdCardList.get(1);
				   }
				   if(!TextUtils.isEmpty(mnt)) {
					   init(mnt);
					   fb_main_view.setVisibility(View.GONE);
					   fragment_fb_fileview.setVisibility(View.VISIBLE);
				   }else {
					   Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
				   }
				   break;
			  case R.id.rl_mem_sd3:
				  String mnt3;
				   if(sdCardList==null ||sdCardList.size()<=2) {
					   break;
				   }else {
					   mnt3 =  sdCardList.get(2);
				   }
				   if(!TextUtils.isEmpty(mnt3)) {
					   init(mnt3);
					   fb_main_view.setVisibility(View.GONE);
					   fragment_fb_fileview.setVisibility(View.VISIBLE);
				   }else {
					   Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
				   }
				  break;
			  case R.id.rl_mem_sd4:
				  String mnt4;
				   if(sdCardList==null ||sdCardList.size()<=3) {
					   break;
				   }else {
					   mnt4 =  sdCardList.get(3);
				   }
				   if(!TextUtils.isEmpty(mnt4)) {
					   init(mnt4);
					   fb_main_view.setVisibility(View.GONE);
					   fragment_fb_fileview.setVisibility(View.VISIBLE);
				   }else {
					   Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
				   }
				  break;
			  case R.id.rl_go_fb_app:
				   // initWithType leaves currentPath empty, so the LoadFileTask it starts takes
				   // the by-type branch: 3601 for apps, 3602 for documents, 3603 for archives.
				   initWithType(3601, "");
				  fb_main_view.setVisibility(View.GONE);
				  fragment_fb_fileview.setVisibility(View.VISIBLE);
				   break;
			  case R.id.rl_go_fb_doc:
				   initWithType(3602, "");
				  fb_main_view.setVisibility(View.GONE);
				  fragment_fb_fileview.setVisibility(View.VISIBLE);
				  break;
			  case R.id.rl_go_fb_zip:
				   initWithType(3603, "");
				  fb_main_view.setVisibility(View.GONE);
				  fragment_fb_fileview.setVisibility(View.VISIBLE);
				  break;
			default:
				break;
			}
		}
    }
	/**
	 * Anonymous callback with no overridden methods, passed to ProxyListener in initFileBrowser.
	 */
	private NetDiskCallback callback = new NetDiskCallback() {
	};
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			clickListItem(position);
		}
		
	}
	class ItemCheckedChangeListener implements OnItemCheckedChangeListener{

		@Override
		public void onCheckedChanged(int position, View view, boolean isChecked) {
			checkedChanged(position, isChecked);
		}
		
	}
	
	class ItemImgButtonClickListener implements OnItemImgButtonClickListener{

		@Override
		public void onClick(View v, int position) {	

		}
		
	}
	
	class  PathClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The view tag holds the full path the breadcrumb stands for (set in addChildPath),
			// and the view id holds its segment index. The display path is rebuilt from the new
			// currentPath.
			currentPath = v.getTag().toString() ;
			String path = getFullPath() ;
			int id = v.getId();
			String[] filePaths = path.split("/");
			// newPath joins the display segments 0..id, each followed by a separator. For "/A/B/C"
			// and id 2 the split gives ["", "A", "B", "C"], so newPath becomes "/A/B/".
			if(id >=0 && id < filePaths.length){
				StringBuffer newPath = new StringBuffer();
			    for( int i = 0 ; i<=id ; i++){
			    	newPath.append(filePaths[i]+File.separator);
			    }
			    // These storage roots go up to the pseudo-root. For any other path the parent
			    // comes from FileUtils, with its last character dropped.
			    if(SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath) || "/storage/sdcard1".equalsIgnoreCase(currentPath)||"/mnt/sdcard2".equalsIgnoreCase(currentPath)){
			    	parentPath = "/NetdiskLocalRootPath";
			    }else {
			    	parentPath = FileUtils.getParentFilePath(currentPath);
			    	parentPath = parentPath.substring(0 ,parentPath.length()-1);
				}
			    // Starts the load for the tapped folder, then redraws the breadcrumbs from the
			    // trimmed display path.
			    loadLocalDataTask(getActivity(), currentPath, 0);
			    onJump(newPath.toString());
			}
		}
		
	}
	
	class BackHomeClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Only swaps the screens. The list, currentPath and the selection stay as they were.
			fb_main_view.setVisibility(View.VISIBLE);
			fragment_fb_fileview.setVisibility(View.GONE);
		}

	}
	/**
	 * This runnable and the toast and count runnables below are handed to runOnUiThread, because
	 * the loaders that use them run on worker threads.
	 */
	class ShowToastRunnable implements Runnable {

		@Override
		public void run() {
			Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_no_file), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	class UpdateCountsRunnable implements Runnable {

		@Override
		public void run() {
            tv_app_count.setText(appCount+"个");
			tv_doc_count.setText(docCount+"个");
			tv_zip_count.setText(zipCount+"个");
		}
		
	}
	
	class ShowCountsWithToastRunnable implements Runnable {

		@Override
		public void run() {
			Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.sd_no_file), Toast.LENGTH_SHORT).show();
            tv_app_count.setText(appCount+"个");
			tv_doc_count.setText(docCount+"个");
			tv_zip_count.setText(zipCount+"个");
		}
		
	}
	
	class ShowNoFilesToastRunnable implements Runnable {

		@Override
		public void run() {
			Toast.makeText(FastTransferApplication.getInstance().getApplicationContext(), R.string.sd_no_files, Toast.LENGTH_SHORT).show();
		}
		
	}

	/*******************************************************/

	final  String getFullPath(){
		// Display form of currentPath, built by FileUtils. setPath and PathClickListener split it
		// on "/".
		return FileUtils.getDisplayPath(FastTransferApplication.getInstance() , currentPath) ;
	}
	
	/**
	 * Shared navigation state. currentPath and fileType are read when the init runnables run, not
	 * when they are created, so changing them before that changes what gets loaded.
	 */
	int fileType =0;
	String currentPath = "" ;
	String parentPath = "" ;
	
	/**
	 * Filled by the loaders on a worker thread and copied into data in onPostExecute, which then
	 * clears it.
	 */
	ArrayList<CommonFileInfoBean> tempData = new ArrayList<CommonFileInfoBean>() ;

	/**
	 * Bean-level mirror of the entries ticked in this fragment, kept alongside DataCenter's path
	 * list.
	 */
	private ArrayList<CommonFileInfoBean> selectedBeanList = new ArrayList<CommonFileInfoBean>();
	List<String> sdCardList;
	private void init() {
		// Fragment start-up entry: mode 7 at the pseudo-root, which lists the storage volumes.
		int fileType = 7 ; //init mode
		init(fileType, "/NetdiskLocalRootPath");
	}
	
	final void initWithType(int fileType, String path) {
		// Unlike init(int, String), this neither looks up views nor builds a new adapter. It uses
		// those from an earlier init call and only resets the breadcrumbs and starts a load.
		if (TextUtils.isEmpty(path)) {
			path = "";
		}
		
		this.fileType = fileType;
		currentPath = path;
		// "/".split("/") gives an empty array, so setPath adds only the Home button.
		setPath("/");
		GlobalThread.threadExecutor().execute(new InitWithTypeRunnable());

	}
	
	final void init(String path) {
		int fileType = 7; // init mode
		init(fileType, path);
	}
	
	/**
	 * Looks up the list and path-bar views, wires a new adapter to the shared data list, then
	 * loads currentPath in the background.
	 */
	private void init(int fileType, String currentPath) {
		this.fileType = fileType;
		this.currentPath = currentPath;
		baseListView = (ListView) v.findViewById(R.id.lv_base);
		qlLayout = (LinearLayout)v.findViewById(R.id.ll_query);
		qpathHscrollView = (HorizontalScrollView) v.findViewById(R.id.hs_query_tab);
		qpathHscrollView.setVisibility(View.VISIBLE);
		loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
		// The path bar is made visible for any real path but not hidden for the pseudo-root, so it
		// keeps the visibility it had before.
		if(!"/NetdiskLocalRootPath".equalsIgnoreCase(this.currentPath)){
			qlLayout.setVisibility(View.VISIBLE);
		}
		if(this.fileType==7){
			qpathHscrollView.setVisibility(View.VISIBLE);
			String fulllPath = getFullPath();
			setPath(fulllPath);
		}
		baseListView.setOnItemClickListener(new ItemClickListener());
		mListAdapter = new BaseListViewAdapter(getActivity(), data);
		mListAdapter.setListView(baseListView);
		mListAdapter.setItemLayoutType(1);// item布局
		mListAdapter.setListType(3);
		mListAdapter.setOnItemImgButtonClickListener(new ItemImgButtonClickListener());
		mListAdapter.setOnItemCheckedChangeListener(new ItemCheckedChangeListener());
		// The hosting activity must implement ShareContentItemClicked, or this cast throws
		// ClassCastException.
		mListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
		int dataLength = data.size() ;
		// Copies each current entry's isChecked into the shared map by local path before the
		// adapter gets it, so entries carried over in the static data keep their ticks.
		for(int i =0 ;i< dataLength; i++){
			CommonFileInfoBean item = data.get(i);
			if(item != null){
				DataCenter.getInstance().fileCheckedItems.put(item.getLocalPath(), item.isChecked());
			}
		}
		mListAdapter.setCheckedItems(DataCenter.getInstance().fileCheckedItems);
		baseListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		baseListView.setAdapter(mListAdapter);
		baseListView.setVisibility(View.VISIBLE) ;
		baseListView.requestFocus() ;
		enterMultiChoiceMode() ; 
		baseListView.setLongClickable(false);
		// The load runs on GlobalThread. loadLocalDataTask then cancels any list task still
		// running.
		GlobalThread.threadExecutor().execute(new InitRunnable());
	}

	/**
	 * 设置导航栏
	 * @param path
	 */
	public void setPath(String path) {
		// Rebuilds the path bar: a Home button, then one button per non-empty segment of path,
		// each tagged with the full path it stands for. Tags are built by cutting trailing "/"
		// parts from currentPath.
		if (!TextUtils.isEmpty(path)) {
			qlLayout.removeAllViews();
			String[] paths = path.split("/");
			ArrayList<String> list = new ArrayList<String>();
			int length = paths.length;
			String currentP = currentPath;
			for (int i = 0; i < length; i++) {
				// Example: path "A/B/C" and currentPath "/s/B/C" give length 3. Index 0 is tagged
				// "/NetdiskLocalRootPath", index 1 gets "/s/B" (one cut) and index 2 gets
				// "/s/B/C".
				if (i == length - 1) {
					list.add(currentP);
				} else if (i == 0) {
					list.add("/NetdiskLocalRootPath");
				} else {
					String _path = currentP;
					for (int j = 0; j < length - 1 - i; j++) {
						int last_index = _path.lastIndexOf('/');
						if (-1 != last_index) {
							_path = _path.substring(0, last_index);
						}
					}
					list.add(_path);
				}
			}
			// addChildPath skips empty segments, such as the leading "" of a path that starts with
			// "/". The index passed is still the raw split index, matching PathClickListener's own
			// split.
			addBackPath();
			for (int i = 0, _length = paths.length; i < _length; i++) {
				addChildPath(paths[i], i, list.get(i));
			}
			scrollToRight();
		}
	}
	private class ScrollToRightRunnable implements Runnable{
		@Override
		public void run() {
			qpathHscrollView.scrollTo(qlLayout.getRight(), 0);
		}
	}
	private void scrollToRight(){
		// The 30 ms delay lets layout run first, so getRight() includes the buttons just added.
		mHandler.postDelayed(new ScrollToRightRunnable(), 30);
	}
	
	/**
	 * 添加返回首页按钮
	 */
	private void addBackPath() {
		View view = LayoutInflater.from(FastTransferApplication.getInstance()).inflate(R.layout.item_query_path, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_query);
		tv.setMaxWidth(400);
		tv.setText(getString(R.string.fb_home));// 首页名称
		// Id -1 keeps Home apart from the breadcrumb ids, which start at 0. Home uses
		// BackHomeClickListener, not PathClickListener.
		tv.setId(-1);
		tv.setOnClickListener(new BackHomeClickListener());
		tv.setTag("Home");
		qlLayout.addView(tv);
	}
	
	/**
	 * 添加导航按钮
	 * @param name 名字
	 * @param id 位置
	 * @param tag 标志（用于判断点击回退时的返回路径）
	 */
	private void addChildPath(String name, int id , String tag) {
		// The id doubles as the segment index that PathClickListener reads back.
		if (!TextUtils.isEmpty(name) && id >=0) {
			View view = LayoutInflater.from(FastTransferApplication.getInstance()).inflate(R.layout.item_query_path, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_query);
			tv.setMaxWidth(400);
			tv.setText(name);
			tv.setId(id);
			tv.setOnClickListener(new PathClickListener());
			tv.setTag(tag);
			qlLayout.addView(tv);
		}
	}

	/**
	 * 跳转
	 * 
	 * @param path
	 *            路径
	 */
	public void onJump(String path) {
		setPath(path);
	}
	/***************************************/
	final void clickListItem(int position) {
		// Positions outside the data list are ignored. Only local folders (file type 0) open. For
		// a plain file, only the adapter's refresh type is set, to 2.
		int count = data.size() ;
		if(count <=0 ){
			return ;
		}
		if(position >= count){
			return ;
		}
		CommonFileInfoBean item = data.get(position);
		if(item!=null){
			if(1 == item.isDir()){//文件夹，继续读取文件列表
				if(mListAdapter!=null){
					mListAdapter.setRefreshType(0);
				}
				// Opening a folder takes currentPath and parentPath from the bean, redraws the
				// breadcrumbs and loads that folder.
				if( item.getFileType() == 0){
				   //本地文件
					currentPath = data.get(position).getLocalPath();
					parentPath = data.get(position).getParentPath();
					qlLayout.setVisibility(View.VISIBLE);
					setPath(getFullPath());
					loadLocalDataTask(getActivity() , currentPath ,0) ;
				}					
			}else{//单击文件
				if(mListAdapter!=null){
					mListAdapter.setRefreshType(2);
				}
				if(item.getFileType() != 1
						&& item.getFileType() != 2
						&& item.getFileType() != 3
						&& item.getFileType() != 5
						&& item.getFileType() == 4){
				}
			}
		}
	}
	
	/**
	 * 选定
	 * @param position
	 * @param isChecked
	 */
	final void checkedChanged(int position, boolean isChecked) {
		// Every call switches the adapter to long-click mode. Only entries with itemType 0 take
		// part in selection.
		int count = data.size();
		if (position < count) {
		    //进入编辑模式	
			enterMultiChoiceMode();
			CommonFileInfoBean cf = data.get(position);
			if (cf != null ){
				switch (cf.getItemType()) {
				case 0:
					// A file deleted since listing is refused with a toast, and its tick state is
					// left unchanged.
					if(!FileUtils.isFileExist(cf.getLocalPath())){
						Toast.makeText(FastTransferApplication.getInstance(), R.string.zalrelor_netdisk_toast_upload_file_error_unexist, Toast.LENGTH_SHORT).show();
						refresh();
					}else{
						//选择动作(点击右侧勾选)
						DataCenter.getInstance().fileCheckedItems.put(cf.getLocalPath(), isChecked);
						if(isChecked){
							if(!DataCenter.getInstance().fileSelectedList.contains(cf.getLocalPath())){
								DataCenter.getInstance().fileSelectedList.add(cf.getLocalPath());
								addFileToDataCenter(cf);
							}
							if(!selectedBeanList.contains(cf)){
								selectedBeanList.add(cf);
							}
						}else{
							
							if(DataCenter.getInstance().fileSelectedList.contains(cf.getLocalPath())){
								DataCenter.getInstance().fileSelectedList.remove(cf.getLocalPath());
								removeFileFromDataCenter(cf);
							}
							if(selectedBeanList.contains(cf)){
								selectedBeanList.remove(cf);
							}
						}
						// Called after both ticking and unticking, so DataCenter listeners, this
						// fragment included, see the new selection.
						DataCenter.getInstance().changeSelectedFile();
				    }
					break;
				}
			}
		}
	}
	
	private void addFileToDataCenter(CommonFileInfoBean cf) {
		// Creates the shared list on first use and skips duplicates by filePath. For example,
		// ticking the same path twice leaves a single OtherFileInfo.
		if(DataCenter.getInstance().sFileInfoList == null) {
			DataCenter.getInstance().sFileInfoList = new ArrayList<OtherFileInfo>();
		}
		if(DataCenter.getInstance().sFileInfoList.size()>0){
			for(FileBaseInfo info : DataCenter.getInstance().sFileInfoList){
				if(TextUtils.equals(info.filePath,cf.getLocalPath())){
					return;
				}
			}
		}
		OtherFileInfo info = new OtherFileInfo();
		info.filePath = cf.getLocalPath();
		info.fileSize = cf.getFileSize();
		info.fileName = cf.getFileName();
		// otherType takes the file type code the loaders stored on the bean.
		info.otherType = cf.getFileType();
		DataCenter.getInstance().sFileInfoList.add(info);
	}
	
	private void removeFileFromDataCenter(CommonFileInfoBean cf) {
		if(DataCenter.getInstance().sFileInfoList == null) {
			DataCenter.getInstance().sFileInfoList = new ArrayList<OtherFileInfo>();
		}
		if(DataCenter.getInstance().sFileInfoList.size()>0){
			// Removes the first entry with a matching path and returns at once. Leaving straight
			// after remove means the for-each never continues over a list it has changed.
			for(OtherFileInfo info : DataCenter.getInstance().sFileInfoList){
				if(TextUtils.equals(info.filePath,cf.getLocalPath())){
					DataCenter.getInstance().sFileInfoList.remove(info);
					return;
				}
			}
		}
	}

	/**
	 * 返回上一级
	 */
	private void backToParentPath() {
		// Loads parentPath, moves currentPath up to it, then works out the next parent. Storage
		// roots lead to the pseudo-root, the pseudo-root leads to "", and other paths lead to
		// their FileUtils parent with the last character dropped.
		if(mListAdapter!=null){
			mListAdapter.setRefreshType(0);
		}
		if(!TextUtils.isEmpty(parentPath)){
			loadLocalDataTask(getActivity(), parentPath, 0);
			currentPath = parentPath;
			if(SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath) || "/storage/sdcard1".equalsIgnoreCase(currentPath)
				|| "/mnt/sdcard2".equalsIgnoreCase(currentPath)){
			       parentPath = "/NetdiskLocalRootPath" ;
			       qlLayout.setVisibility(View.VISIBLE);
			       setPath(getFullPath());
			}else{
				// At the pseudo-root parentPath becomes "", which backToLast treats as the top.
				if("/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)){
					parentPath = "";
					String fulllPath = getFullPath();
					setPath(fulllPath);
				}else{
				     parentPath = FileUtils.getParentFilePath(currentPath);
				     parentPath = parentPath.substring(0 ,parentPath.length()-1);
				     String fulllPath = getFullPath();
				     setPath(fulllPath);
				}
			}
			setListChoiceMode();
		}
	}
	

	
	/**
	 * 点击返回
	 */
	private void backToLast(){
		// No-op at the top (pseudo-root with empty parent), at "/" and at "/apps/酷云/". Otherwise
		// it goes up one level.
		if("".equals(parentPath) && "/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)){
			return ;
		}
		if("/".equalsIgnoreCase(currentPath)){
			return ;
		}
		if("/apps/酷云/".equalsIgnoreCase(currentPath)){
			return ;
		}
		backToParentPath();
	}
	private void setListChoiceMode(){
		// The list stays in multiple-choice mode except at "/NetdiskServerRoot".
		if( "/NetdiskServerRoot".equalsIgnoreCase(currentPath)){
			baseListView.setChoiceMode(-1) ;
		}else{
			baseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE) ;
		}
	}

	/** 进入多选模式 **/
	private void enterMultiChoiceMode(){
		if(baseListView != null){

		}
		// Turns on the adapter's long-click mode, if the adapter exists.
		if (mListAdapter != null) {
			mListAdapter.setLongClickMode(true);
		}
	}
	final  void refresh(){
        // Counterpart of TaskShowLoadingRunnable: repaints the list, shows it if it was hidden and
        // hides the loading view.
        if(mListAdapter != null ){
        	mListAdapter.notifyDataSetChanged() ;
		}
        if(baseListView != null && View.GONE == baseListView.getVisibility()){
        	baseListView.setVisibility(View.VISIBLE) ;
        }
        if(loadingLayout != null){
           loadingLayout.setVisibility(View.GONE) ; 
        }
	}
	
	/**
	 * Set by the loaders. By type it counts kept entries; by path it counts only the non-folder
	 * files.
	 */
	private int fileTotal = 0;
	
	/**
	 * 释放内存
	 */
	private void releaseMemory() {
		// Empties and drops the adapter, then empties the shared static list and sets it to null.
		if (mListAdapter != null) {
			mListAdapter.clearData();
			mListAdapter = null;
		}
		if (data != null) {
			data.clear();
			data = null;
		}
	}
	class CountLoadRunnable implements Runnable {

		@Override
		public void run() {
		    // Runs on GlobalThread and only starts the count task. The counting itself happens in
		    // that task's doInBackground.
		    onlyLoadDataCount(FastTransferApplication.getInstance());
		}
		
	}
	final void loadLocalDataTask(Context context ,String path , int fileType ){
		loadLocalDataTask(context, path, fileType, false);
	}
	final void onlyLoadDataCount(Context context){
		// The onlyCount flag picks the two-argument LoadFileTask constructor, which ignores the
		// empty path.
		loadLocalDataTask(context ,"" , fileType, true);
	}
	class InitWithTypeRunnable implements Runnable{

		@Override
		public void run() {
			// Reads currentPath and fileType when the runnable runs.
			loadLocalDataTask(getActivity() ,currentPath, fileType);
		}
		
	}
	class InitRunnable implements Runnable{

		@Override
		public void run() {
			loadLocalDataTask(getActivity() ,currentPath, fileType);
		}
		
	}
	class GoFolderRunnable implements Runnable{

		@Override
		public void run() {
			loadLocalDataTask(getActivity() ,currentPath, fileType);
		}
		
	}
	/**
	 * Cancels any running list task before starting the new one. A count-only task runs on its
	 * own. If starting fails, the error is swallowed and no task runs.
	 */
	private void loadLocalDataTask(Context context ,String path , int fileType, boolean onlyCount){
		try{
			// Count-only tasks are not stored in myAsyncTask, so they neither cancel nor get
			// cancelled by list loads.
			if(onlyCount) {
				new LoadFileTask(context , fileType).execute();
				return;
			}
			// The lock covers both cancelling and replacing the task, because callers run on
			// different GlobalThread workers.
			synchronized (this) {
				if(null != myAsyncTask){
					myAsyncTask.cancel(true) ;
					myAsyncTask = null ;
				}
				myAsyncTask = new LoadFileTask(context ,path ,fileType);
				myAsyncTask.execute(); 
			}
		}catch(NoClassDefFoundError e){
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 处理list数据效果
	 */
	private ArrayList<CommonFileInfoBean> updateListdata(ArrayList<CommonFileInfoBean> list){
		// ArrayList.clone is shallow. The returned list holds the same bean objects, so setExtend2
		// also changes the beans in the list passed in.
		ArrayList<CommonFileInfoBean> backList = (ArrayList<CommonFileInfoBean>)list.clone() ;
		for(CommonFileInfoBean item : backList){
			String drawableId = "" ;
			if(1 == item.isDir()){
				if(item.getFileType() == -1){
					drawableId = "R.drawable.zalrelor_netdisk_yl_zalrelor_yunfile_icon_list_cloudfile" ;
				}
			}else if(0 == item.isDir()){
				if(item.getFileType() == 1){
					drawableId = "R.drawable.zalrelor_file_type_picture" ;
				}else if(item.getFileType() == 2){
					drawableId = "R.drawable.zalrelor_file_type_music" ;
				}else if(item.getFileType() == 3){
					drawableId = "R.drawable.zalrelor_file_type_vedio" ;
				}else if(item.getFileType() == 4){
					drawableId = "R.drawable.zalrelor_file_type_word"; 
				}else if(item.getFileType() == 5){
					drawableId = "R.drawable.zalrelor_file_type_apk" ;
				}else if(item.getFileType() == 10){
					drawableId = "R.drawable.zalrelor_file_type_rar" ;
				}else if(item.getFileType() == 11){
					drawableId = "R.drawable.zalrelor_file_type_ppt" ;
				}else if(item.getFileType() == 12){
					drawableId = "R.drawable.zalrelor_file_type_pdf" ;
				}else if(item.getFileType() == 6){
					drawableId = "R.drawable.zalrelor_file_type_other" ;
				}
			}
			// Stores a drawable name as text. File types not mapped above, and folders whose type
			// is not -1, get "".
			item.setExtend2(drawableId);
		}
		return backList ;
	}
	
	final void loadDataFromLocalByType(Context context ,int fileType ){
		try{
			// The result goes into the shared tempData for onPostExecute to copy.
			if(tempData != null){
				tempData.clear();
			}
			// A null result skips both branches: counts stay the same and tempData stays empty.
			ArrayList<File> wantedFilesEx = (ArrayList<File>) FileUtils.getWantedFilesEx(context ,fileType);
			// An empty result zeroes the matching counter and posts a toast together with the
			// count labels.
			if (wantedFilesEx != null && wantedFilesEx.size() == 0) {
				switch(fileType) {
					case 3601:
						appCount = 0;
						break;
					case 3602:
						docCount = 0;
						break;
					case 3603:
						zipCount = 0;
						break;
				}
				try {
					getActivity().runOnUiThread(new ShowCountsWithToastRunnable());
				}catch (Exception e){
					Log.e("FileFragment", e.getLocalizedMessage());
				}
			}else {
				// Missing files and names starting with "." are skipped. Folders get file type 0;
				// files get their size and a type from FileType.
				if (wantedFilesEx != null) {
					for (File file : wantedFilesEx) {
						if (file.exists()) {
							CommonFileInfoBean cf = new CommonFileInfoBean();
							cf.setFileName(file.getName());
							cf.setLocalPath(file.getAbsolutePath());
							cf.setParentPath(file.getParent());
							boolean isDir = file.isDirectory();
							int isDirInt = isDir ? 1 : 0;
							cf.setIsDir(isDirInt);
							if (isDir) {
								cf.setFileType(0);
							} else {
								cf.setFileSize(file.length());
								cf.setFileType(FileType.getInstance().getMIMETypeInt(file.getPath()));
							}
							if (!cf.getFileName().startsWith(".")) {
								tempData.add(cf);
							}
						}
					}
					// The counter takes the number of kept entries. For example, 5 files returned
					// for 3602 with one named ".x" give docCount 4.
					fileTotal = tempData.size();

					switch(fileType) {
						case 3601:
							appCount = fileTotal;
							break;
						case 3602:
							docCount = fileTotal;
							break;
						case 3603:
							zipCount = fileTotal;
							break;
					}

					// The sd_no_file toast shows only when every returned entry was skipped. The
					// counts are posted either way.
					if (fileTotal <= 0) {
						try {
							getActivity().runOnUiThread(new ShowToastRunnable());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					try {
						getActivity().runOnUiThread(new UpdateCountsRunnable());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
          e.printStackTrace();
		} 
	}

	@SuppressWarnings("deprecation")
	final void loadDataFromLocalByPath(Context context , String path){
		if(!TextUtils.isEmpty(path)){
			if(tempData != null){
				tempData.clear();
			}
			// The pseudo-root lists each storage volume as a folder. The inner one gets the
			// sd_card_name string and the others get sd_card_ext_name.
			if(path.equalsIgnoreCase("/NetdiskLocalRootPath")){
                for(String path2 : FileUtils.getAllSdPath(FastTransferApplication.getInstance().getApplicationContext())){
                	CommonFileInfoBean file = new CommonFileInfoBean();
                	if(path2.equals(FileUtils.getInnerSDCardPath())){
                		file.setFileName(getResources().getString(R.string.sd_card_name));
                	}else{
                		file.setFileName(getResources().getString(R.string.sd_card_ext_name));
                	}
                	file.setLocalPath(path2);
                	file.setParentPath("/NetdiskLocalRootPath");
        			file.setIsDir(1);
        			file.setFileType(0);
        			tempData.add(file);
                }
                // If no volume was found, the sd_no_files toast is posted.
                if(tempData != null && tempData.isEmpty()){
                	try {
                		getActivity().runOnUiThread(new ShowNoFilesToastRunnable());
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
                }
			}else{
				ArrayList<File> bothList = new ArrayList<File>();
				ArrayList<CommonFileInfoBean> folderList = new ArrayList<CommonFileInfoBean>() ;
				ArrayList<CommonFileInfoBean> otherList = new ArrayList<CommonFileInfoBean>() ;
				// Entries are split into folders and files. Hidden names are dropped, and so are
				// files whose name has no ".", for example "README".
				bothList.addAll(FileUtils.getCurrentFiles(context ,path ));
				for(File my : bothList){
					CommonFileInfoBean file = new CommonFileInfoBean();
					file.setFileName(my.getName());
					file.setLocalPath(my.getAbsolutePath());
					file.setParentPath(my.getParent());
					file.setIsDir(my.isDirectory() ? 1 : 0);
					if(my.isDirectory()){
						file.setFileType(0);
					}else{
				       file.setFileSize(my.length());
                       file.setFileType(FileType.getInstance().getMIMETypeInt(my.getPath()));
				    }
					if(!file.getFileName().startsWith(".")){// 直接过滤掉隐藏文件
						if(1 == file.isDir()){
						      folderList.add(file);
						   }else{
							  if(0 == file.isDir()){
							     // For example, "a.txt" is kept, while "README" and ".nomedia" are
							     // not.
							     int index = file.getFileName().indexOf(".");
							     if(index >=0){
							         otherList.add(file);
							     }
							   }
					    }
					}
				}
				// Each group is sorted on its own, and folders go before files in tempData.
				SortUtils.getInstance().sort(folderList);
				SortUtils.getInstance().sort(otherList) ;
				tempData.addAll(folderList);
				tempData.addAll(updateListdata(otherList)) ;
				// Counts only the files listed, not the folders.
				fileTotal = otherList.size();
			}
		}
	}

	List<String> shareFileList = new ArrayList<String>();
	public void goFolderWithPath(String path, List<String> fileList){
		Log.e("BCDE", path);
		// init opens the inner card and builds a new adapter before share mode is set. The
		// GoFolderRunnable load then replaces it with path.
		init(FileUtils.getInnerSDCardPath());
		// sFileInfoList must already exist, since it is cleared here without a null check.
		DataCenter.getInstance().sFileInfoList.clear();
		DataCenter.getInstance().changeSelectedFile();
		fb_main_view.setVisibility(View.GONE);
		fragment_fb_fileview.setVisibility(View.VISIBLE);
		clearAllSelect();
		isShareMode = true;
		// Holds the caller's list object itself, so the clear in onPostExecute also empties the
		// caller's list.
		shareFileList = fileList;
		currentPath = path;
		setPath(FileUtils.getDisplayPath(FastTransferApplication.getInstance() , path));
		// The share-mode ticks are applied in LoadFileTask.onPostExecute, after the folder has
		// loaded.
		GlobalThread.threadExecutor().execute(new GoFolderRunnable());
	}
	boolean isShareMode = false;
	/**
	 * Only one list task exists at a time. loadLocalDataTask cancels the previous one, and a cancelled
	 * AsyncTask never reaches onPostExecute, so a stale load cannot replace data.
	 */
	class  LoadFileTask extends AsyncTask<Void, Void, Void>{
		/**
		 * An empty path with onlyCount false selects the by-type loader. A non-empty path selects
		 * the folder loader.
		 */
		String path = "" ;
		int fileType = 0 ;
		Context context ;
		boolean onlyCount = false;
		/**
		 * Count-only constructor: path stays empty and the type is not used by doInBackground.
		 */
		public LoadFileTask(Context context, int fileType){
			super();
			path = "";
			this.onlyCount = true;
			this.fileType = fileType ;
			this.context  = context ;
		}
		
		public LoadFileTask(Context context, String path ,int fileType){
			super();
			this.path = path ;
			this.fileType = fileType ;
			this.context  = context ;
		}
		@Override
		protected Void doInBackground(Void... _params) {
			// Counts for all three codes are computed every time and then posted to the labels
			// together.
			if(onlyCount){
				appCount = FileUtils.getWantedFilesCountEx(context, 3601);
				docCount = FileUtils.getWantedFilesCountEx(context, 3602);
				zipCount = FileUtils.getWantedFilesCountEx(context, 3603);


				try {
					getActivity().runOnUiThread(new TaskCountsRunnable());
				}catch(Exception e){
					e.printStackTrace();
				}
				return null ;
			}
			// Both loaders write into tempData and fileTotal, not into data.
			if(TextUtils.isEmpty(path)){
			    loadDataFromLocalByType(context ,fileType);
			}else{
				loadDataFromLocalByPath(context ,path);
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the thread that called execute, which here can be a
			// GlobalThread worker. The loading view is therefore changed on the UI thread.
			if(!onlyCount){
                try {
					getActivity().runOnUiThread(new TaskShowLoadingRunnable());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Count-only tasks stop here and leave data and tempData as they are.
			pageLoadEnd = true;
			if(!onlyCount){
				// tempData is copied into data before being cleared, and the list repaints at the
				// end.
				if (data != null){
		    		data.clear();
		    		data.addAll(tempData);
		    	}
				if(tempData != null){
					tempData.clear();
				}
				// After a goFolderWithPath load, ticks each entry whose local path is in
				// shareFileList, with the index i matching data's order. Share mode is then
				// switched off and DataCenter is told to clear its share files.
				if(isShareMode){
                    try{
                    	int i = 0;
                    	for(CommonFileInfoBean bean : data){
    						for(String str : shareFileList){
    							if(TextUtils.equals(bean.getLocalPath(), str)){
    								checkedChanged(i, true);
    							}
    						}
    						i++;
    					}
    					// The list is cleared whether or not the ticking threw, so a later load
    					// does not tick the same paths again.
    					shareFileList.clear();
                    }catch(Exception e){
                    	shareFileList.clear();
                    }
					isShareMode = false;
					DataCenter.getInstance().clearFromShareFiles();
				}
			    refresh();
			}
			
		}
		
	}
	
	/**
	 * Posted from the count task's doInBackground with all three counts.
	 */
	class TaskCountsRunnable implements Runnable {

		@Override
		public void run() {
			tv_app_count.setText(appCount+"个");
			tv_doc_count.setText(docCount+"个");
			tv_zip_count.setText(zipCount+"个");
		}
		
	}
	
	/**
	 * Posted from onPreExecute: hides the list and shows the loading view until refresh reverses
	 * it.
	 */
	class TaskShowLoadingRunnable implements Runnable {

		@Override
		public void run() {
			baseListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
	}
}
