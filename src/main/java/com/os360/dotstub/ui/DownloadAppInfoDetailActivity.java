/*
 * Shows the detail page for one app named by intent extras, with a download/install footer, a
 * one-line summary that folds, a strip of screenshots and a grid of up to eight other recommended
 * apps that each carry their own download button. onCreate reads the extras, initView binds the
 * views and sets the rating and the folded summary, and initData loads the cached DataInfo,
 * registers for download updates, starts the recommendation query, wires the footer, fills the
 * header and starts the detail query on a background thread. Download and query callbacks can
 * arrive off the UI thread, so each one moves its view work onto it with runOnUiThread. The nested
 * IntroduceAdapter reads this activity's package-private fields directly (tv_safe,
 * tv_introduce_title, line_view, mGridView, netStatus, downloadBuiler, lastClickTimeStamp), so
 * those must be set before the grid is shown or scrolled.
 */
package com.os360.dotstub.ui;

import com.qihoo360.feichuan.activity.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.querry.AppDetailQerryHelper;
import com.os360.dotstub.querry.AppDetailQerryHelper.AppDetailsQerryListener;
import com.os360.dotstub.querry.AppDetailQerryHelper.DetailInfo;
import com.os360.dotstub.querry.BullQueryHelper;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.views.DownloadProgressbarTextViewEx;
import com.os360.dotstub.views.DownloadProgressbarTextViewEx.CallbackListener;
import com.os360.dotstub.views.ObservableScrollView;
import com.os360.dotstub.views.ObservableScrollView.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import com.os360.dotstub.views.DownloadProgressbarTextView;
import com.os360.dotstub.views.DownloadStateTextView;

/**
 * The order inside onCreate matters: extras are read first, then views are bound, then data is
 * loaded into the bound views.
 */
public class DownloadAppInfoDetailActivity extends BaseActivity {

    private static final String TAG = "DownloadAppInfoDetailActivity";

    /**
     * Set to this activity in onCreate. The adapter uses it for strings, toasts, the dp conversion
     * and the net-tips dialog.
     */
    Context context;
    /**
     * Starts true, but initView calls unfoldFoldSummary once, which flips it to false. The summary
     * therefore opens folded at two lines.
     */
    private boolean isSummaryUnfold = true;
    // textView - 展开/收起 限制行数
    private static final int TEXT_MAX_LINES_FOLD = 2;
    private static final int TEXT_MAX_LINES_UNFOLD = 50;

    /**
     * Download counts of 10000 or more, up to the next threshold, are shown as count divided by
     * this value.
     */
    private static final long NUMBER_MILLION = 10000L;
    /**
     * Download counts of 100000000 or more are shown as count divided by this value. Example:
     * 123456789 becomes "1".
     */
    private static final long NUMBER_BILLION = 100000000L;
    /**
     * Used when no rating came in, or the rating was 0. After the halving in initView it shows as
     * 3 stars.
     */
    private final long NUMBER_DEFAULT_RATING = 6;
    /**
     * Read from the "rating" extra as a string on a scale that initView halves for the RatingBar.
     * It stays 0 if the extra is missing or cannot be parsed.
     */
    private float rating;
    /**
     * The download status passed in as an int extra and mapped by DownloadDataHelper. It seeds the
     * footer button through setDefaultDataStatus.
     */
    private DotStub.DataBuilder.DataInfo.Status appStatus = DotStub.DataBuilder.DataInfo.Status.NONE;

    /**
     * The adapter asks it for the network type before starting a grid download, to decide whether
     * to show the net-tips dialog first.
     */
    NetStatuChangedBroadCast netStatus;
    // view
    private TextView viewTitle;// title
    // Header -- text
    private RatingBar task_status_rating; //评分
    private ImageView viewAppIcon;
    private TextView viewAppName;
    private TextView viewAppActive;
    TextView viewAppTextSummaryContent ;
    private ImageView viewUnfoldFold;
    // Header -- Screenshot
    LinearLayout viewAppScreenshotLayout;
    // Footer --
    private DownloadProgressbarTextViewEx viewDownloadProgressbar;
    private ImageView backButton;
    private View viewUnfoldFoldView;
    TextView tv_safe;
    GridView mGridView;
    IntroduceAdapter mAdapter;
    boolean hadScrolled = false;
    private TextView tv_cancel;
    TextView tv_introduce_title;
    View line_view;

    /**
     * Registered on the shared download builder in initData. Each status or progress event for a
     * package is sent to the grid adapter on the UI thread, and events with an empty package name
     * or app code are dropped.
     */
    private DownloadMultiTaskListener multiTaskListener = new  DownloadMultiTaskListener(){

        // Whole-map updates are ignored. The grid is kept current only by the per-item callbacks
        // below.
        @Override
        public void update(Map<String, DotStub.DataBuilder.DataInfo> map) {
        }

        // Carries a full DataInfo, so updateItemView copies its status, file size and progress
        // into matching grid entries.
        @Override
        public void updateStatus(final DotStub.DataBuilder.DataInfo dataInfo) {
            if (TextUtils.isEmpty(dataInfo.packageName)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItemView(dataInfo);
                }
            });

        }

        @Override
        public void updateProgress(final DotStub.DataBuilder.DataInfo dataInfo) {
            if (TextUtils.isEmpty(dataInfo.packageName)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItemView(dataInfo);
                }
            });

        }

        // Carries only a package code and a status, so only the status of matching grid entries
        // changes and their stored sizes stay the same.
        @Override
        public void updateStatus(final String appCode, final DotStub.DataBuilder.DataInfo.Status status,
                                 int count) {
            if (TextUtils.isEmpty(appCode)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItemView(appCode,status);
                }
            });
        }
    };
    /**
     * Package shown on this page, read from the "pkgName" extra. It keys the cache lookup, the
     * detail query, the recommendation filter and the dot proxy.
     */
    String pkgName;
    /**
     * Read from the "advNum" extra. It is used together with pkgName to look up the cached
     * DataInfo and to run the detail query.
     */
    String bullAdvNum;
    /**
     * Cached entry for the shown app, set at the start of initData. The header, footer and dot
     * action all read from it.
     */
    DotStub.DataBuilder.DataInfo downloadDataInfo;
    /**
     * Set from the background detail query. It feeds the screenshots and the long summary, and the
     * footer's NONE click needs it to update the cache track.
     */
    AppDetailQerryHelper.DetailInfo downloadDetailQuerryInfo;
    /**
     * Receives the recommended-app list from queryIntroduceAppList. It sizes the grid, keeps at
     * most eight entries and builds a new adapter on each response.
     */
    private QueryCallbackListenerAdapter listenerAdapter = new QueryCallbackListenerAdapter() {

        @Override
        public void responseAppInfo(final List<DotStub.DataBuilder.DataInfo> appInfoList){
            super.responseAppInfo(appInfoList);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result hides both the grid and its title, which stay hidden
                    // from initView until this point.
                    if (appInfoList != null && appInfoList.size() > 0) {

                        mGridView = (GridView) findViewById(R.id.app_gridview);
                        findViewById(R.id.app_gridview).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_introduce_title).setVisibility(View.VISIBLE);
                        // The height is set to one or two rows of 112 dp, to fit rows of four
                        // cells as doImplByLineNumber assumes. Example: 5 apps give 224 dp and 3
                        // apps give 112 dp.
                        if (appInfoList.size() > 4) {
                            mGridView.getLayoutParams().height = dp2px(224);
                        } else {
                            mGridView.getLayoutParams().height = dp2px(112);
                        }
                        // Only the first eight entries are kept, which matches the two-row height
                        // and the two-row impression limit. The adapter clones whichever list it
                        // receives.
                        if(appInfoList.size() > 8 ){
                            ArrayList<DotStub.DataBuilder.DataInfo> arrayList = new ArrayList<DotStub.DataBuilder.DataInfo>();
                            for (int i = 0; i < 8; i++) {
                                arrayList.add(appInfoList.get(i));
                            }
                            mAdapter = new IntroduceAdapter(DownloadAppInfoDetailActivity.this,context, arrayList);
                        }else
                            mAdapter = new IntroduceAdapter(DownloadAppInfoDetailActivity.this,context, (ArrayList) appInfoList);
                        mGridView.setAdapter(mAdapter);
                        // Checks at once whether the grid is already on screen, so impressions are
                        // reported without waiting for a first scroll.
                        mAdapter.doImplByPosition();
                    } else {
                        findViewById(R.id.app_gridview).setVisibility(View.GONE);
                          findViewById(R.id.tv_introduce_title).setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    /**
     * If the "rating" extra is missing, parseFloat throws and the catch only logs it. The extras
     * read before it stay set and rating stays 0.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_app_details_activity);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        hadScrolled = false;
        context = this;
        try {
            pkgName = getIntent().getStringExtra("pkgName");
            bullAdvNum = getIntent().getStringExtra("advNum");
            appStatus = DownloadDataHelper.getStatusByCode(getIntent().getIntExtra("pkgStatus", 0));
            rating = Float.parseFloat(getIntent().getStringExtra("rating"));
        }catch (Throwable e){
            Log.e(TAG,"[onCreate][Throwable]"+e);
        }

        initView();
        initData();
    }

    /**
     * Binds the header, summary, screenshot and footer views and sets up the click handlers, the
     * rating and the scroll listener. The grid and its title start hidden until the recommendation
     * query answers.
     */
    private void initView() {
        backButton = bindView(R.id.dot_stub_back_icon);
        viewAppIcon = bindView(R.id.details_app_icon);
        viewAppName = bindView(R.id.details_app_name);
        task_status_rating = bindView(R.id.task_status_rating);
        viewAppActive = bindView(R.id.details_app_active);
        viewAppTextSummaryContent = bindView(R.id.details_app_text_summary_content);
        viewUnfoldFold = bindView(R.id.details_app_text_unfold_fold);

        viewTitle = bindView(R.id.dot_stub_title);
        viewTitle.setText(R.string.app_detail_tile);
        tv_safe = bindView(R.id.tv_safe);
        findViewById(R.id.app_gridview).setVisibility(View.GONE);
        findViewById(R.id.tv_introduce_title).setVisibility(View.GONE);
        tv_cancel=bindView(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Example: a "rating" of "8" gives 4 stars, and a missing or zero rating becomes 6,
            // which gives 3.
            rating = rating == 0 ? NUMBER_DEFAULT_RATING : rating;
            rating = rating / 2;
            task_status_rating.setRating(rating);
        }catch (Throwable e){
            Log.e(TAG,"rating Throwable err :"+rating);
        }

        // view -- summary -- 展开/收起
        viewUnfoldFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfoldFoldSummary();
            }
        });
        // The arrow icon and the surrounding layout both toggle the summary, so a tap anywhere in
        // that row works.
        viewUnfoldFoldView = bindView(R.id.open_folder_rl);
        viewUnfoldFoldView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unfoldFoldSummary();
            }
        });
        // view -- app_details_screenshot - viewAppScreenshotLayout
        viewAppScreenshotLayout = bindView(R.id.details_app_screenshot_layout);

        viewDownloadProgressbar = bindView(R.id.detail_foot_download_progressbar);
        // Shows the status that came in the intent until buildDownPackageNamePriority in
        // setProgressBarcall hands the bar the cached DataInfo.
        viewDownloadProgressbar.setDefaultDataStatus(appStatus);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This first call folds the summary to two lines and sets the matching arrow icon.
        unfoldFoldSummary();
        tv_introduce_title = (TextView) bindView(R.id.tv_introduce_title);
        line_view = bindView(R.id.line_view);
        // Each scroll asks the adapter whether more grid rows have come into view, so their
        // impressions are reported once they are seen.
        ObservableScrollView  root = (ObservableScrollView) bindView(R.id.scrollview_layout);
        root.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
               if(mAdapter!=null)
                mAdapter.doImplByPosition();

            }
        });
    }

    /**
     * Wires the footer bar's callbacks and gives it the cached DataInfo. It must run after
     * downloadDataInfo is loaded in initData.
     */
    private void setProgressBarcall(){
        viewDownloadProgressbar.buildCallbackListener(new DownloadProgressbarTextViewEx.CallbackListener() {
            @Override
            public void onSuspend() {
            }

            @Override
            public void onPreStart() {
                // Scrolls to the bottom only on the first pre-start of this activity, so the
                // recommendation grid comes into view. Later starts leave the scroll position
                // alone.
                if(!hadScrolled){
                    ObservableScrollView root = (ObservableScrollView) bindView(R.id.scrollview_layout);
                    root.fullScroll(ScrollView.FOCUS_DOWN);
                    hadScrolled = true;
                }

            }

            // Both a finished install and an install that is not active swap the cancel text for
            // the completion button.
            @Override
            public void onInstallComplete() {
                showInstallComplete();
            }

            @Override
            public void onDownComplete() {

            }

            @Override
            public void errDownSpaceNotEnough(long failSize) {
                showSpaceNotEnoughTips();
            }

            @Override
            public void installFail() {

            }

            @Override
            public void onInstallNotActive() {
                showInstallComplete();
            }

            // The status passed here is the bar's own status when clicked, not the activity's
            // appStatus field.
            @Override
            public void onclick(DotStub.DataBuilder.DataInfo.Status appStatus) {
                switch (appStatus){
                    case NONE:
                        Log.e(TAG,"[updateTrackByPackageName]");
                        // The cache is updated only when downloadDataInfo and the detail query
                        // result are both set.
                        if (downloadDataInfo != null && downloadDetailQuerryInfo != null)
                            DataInfoCacheDatasHelper.getInstance().modifyCacheDataInfoDataJson(downloadDataInfo.adv,pkgName,downloadDetailQuerryInfo.track);
                        break;
                    // Any installed state opens the app by the cached package name.
                    case INSTALL_COMPLETE:
                    case INSTALL_OPENED:
                    case INSTALL_NOT_OPENED:
                        Utils sUtil = new Utils();
                        sUtil.openApp(DownloadAppInfoDetailActivity.this,downloadDataInfo.packageName);
                        break;
                    // A failed install closes the page.
                    case INSTALL_FAIL:
                        finish();
                        break;
                    default:break;
                }
            }
        }).buildDownPackageNamePriority(downloadDataInfo);
    }

    /**
     * downloadDataInfo is loaded first because setProgressBarcall and initOtherData both read it.
     * The multi-task listener is registered before any grid download can start.
     */
    private void initData() {
        downloadDataInfo = DataInfoCacheDatasHelper.getInstance().getCacheDataInfo(bullAdvNum,pkgName);

        netStatus = new NetStatuChangedBroadCast();
        // Kept in a field because grid cells start and cancel downloads through this same builder.
        downloadBuiler = DotStub.getInstance(context).getDownloadMTBuilder();
        downloadBuiler.buildCallbackListener(multiTaskListener);
        // The grid is filled asynchronously through listenerAdapter.
        queryIntroduceAppList(pkgName);

        setProgressBarcall();


        initOtherData();

    }

    /**
     * Fills the header from the cached DataInfo and its dataJson, logs the detail-show event, and
     * starts the detail query whose result fills the screenshots and the long summary.
     */
    private void initOtherData(){
        // icon
        try {
            // If the first displayImage call throws, the catch makes one more attempt with the
            // same options and only logs a second failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
            ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewAppIcon, options);
        }catch (Exception e){
            Log.e(TAG,"[ImageLoader][Exception]"+e);
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewAppIcon, options);
            }catch (Exception e2){
                Log.e(TAG,"[ImageLoader][Exception][innerError]"+e2);
            }
        }

        if (downloadDataInfo != null) {
            viewAppName.setText(downloadDataInfo.showName);
            Utils sUtil = new Utils();
            String dataJson = downloadDataInfo.dataJson;
            // Size and download count are shown only when dataJson is present. Otherwise the
            // header keeps its layout text apart from the name.
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    JSONObject dataJSONObject = new JSONObject(dataJson);
                    if (dataJSONObject != null) {
                        String activeDownTimsAll = sUtil.getObjectFromJson(dataJSONObject, "download_times");
                        String activeString = "";

                        // Size text that is filled into every download-count format string below.
                        String sizeM = Utils.calcSizeMB(downloadDataInfo.fileSize);

                        // Worked cases: "52000" is all digits and at least 10000, so it shows as
                        // "5" with the million string. "9000" falls below both thresholds and
                        // shows only the size. A non-numeric value shows as it is, and an empty
                        // one shows only the size.
                        if(activeDownTimsAll.matches("\\d+")){ // 纯数字
                            long temp = Long.parseLong(activeDownTimsAll);
                            if(temp >= NUMBER_BILLION){
                                activeString = String.format(getString(R.string.app_active_billion),
                                        sizeM, temp/NUMBER_BILLION + "");
                            }else if (temp >= NUMBER_MILLION){
                                activeString = String.format(getString(R.string.app_active_million),
                                        sizeM, temp/NUMBER_MILLION + "");
                            }else{
                                activeString = String.format(context.getString(R.string.app_active_default_no_downtimes),
                                        sizeM);
                            }
                        }else{
                            if(!TextUtils.isEmpty(activeDownTimsAll)){
                                activeString = String.format(getString(R.string.app_active_default),
                                        sizeM, activeDownTimsAll);
                            }else{
                                activeString = String.format(getString(R.string.app_active_default_no_downtimes),
                                        sizeM);
                            }
                        }

                        viewAppActive.setText(activeString);

                        // 一句话简介Summary
                        String singleWordSummary = sUtil.getObjectFromJson(dataJSONObject, "single_word");
                        // Short summary from dataJson. asyncInitDetailsView later replaces it with
                        // contentBrief when the detail query returns.
                        viewAppTextSummaryContent.setText(singleWordSummary);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The detail-show action is built from the package and its dataJson and is kept in the
            // dotAction field.
            dotAction = (DotAction)new DotProxy(pkgName,downloadDataInfo.dataJson,context);
            if(dotAction!=null)
                dotAction.showDetails(pkgName);

        }

        // The detail query runs on its own thread. Its listener only stores the result and hands
        // it to asyncInitDetailsView, which moves to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AppDetailQerryHelper(DownloadAppInfoDetailActivity.this).buildPackageName(bullAdvNum,pkgName).
                        buildQerryListener(new AppDetailQerryHelper.AppDetailsQerryListener() {
                            @Override
                            public void responseDetails(AppDetailQerryHelper.DetailInfo info) {
                                downloadDetailQuerryInfo = info;

                                // A null response leaves the short summary in place and adds no
                                // screenshots.
                                if (downloadDetailQuerryInfo != null) {
                                    asyncInitDetailsView();
                                }
                            }
                        }).post();
            }
        }).start();
        new DotActor360OS(this).dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_APP_DETAILS_SHOW_TIME);

    }

    /**
     * Set in initData. IntroduceAdapter uses it for grid downloads and cancellations.
     */
    DotStub.DownloadMultiTaskBuiler downloadBuiler;
    /**
     * Called on the UI thread from multiTaskListener. Before the recommendation list arrives there
     * is no adapter and updates are dropped.
     */
    final void updateItemView(DotStub.DataBuilder.DataInfo info){
        if (this.mAdapter != null) {
            this.mAdapter.updateViewByDataInfo(info);
        }
    }
    final void updateItemView(String pkg, DotStub.DataBuilder.DataInfo.Status status){
        if (this.mAdapter != null) {
            this.mAdapter.updateViewByDataInfo(pkg,status);
        }
    }

    // 简介区域
    private void queryIntroduceAppList(String pkgName) {
        // Asks for up to eight related apps, filters out the current package so it is not
        // recommended to itself, and turns the auto flag off. The adapter reports impressions
        // itself through doImpByUser as rows come into view.
        BullQueryHelper helper = new BullQueryHelper(this);
        helper.setBulllimitQueryCount(8);
        List<String> filterlist = new ArrayList<String>();
        filterlist.add(pkgName);
        helper.setFilterPackageNameList(filterlist);
        helper.setQueryPackageName(pkgName);
        helper.setisAutoIMPFlag(false);
        helper.setQueryListener(listenerAdapter);
        helper.executeQerryByPkgNamesWithBullPid(DotStub.Config.DetailedPid);

    }

    /**
     * Shown when the footer reports a download that failed for lack of space.
     */
    final void showSpaceNotEnoughTips(){
        Toast.makeText(DownloadAppInfoDetailActivity.this, getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
    }

    /**
     * INVISIBLE rather than GONE keeps the cancel text's space, so the layout does not shift when
     * the completion button appears.
     */
    final void showInstallComplete(){
        TextView viewCancel = bindView(R.id.tv_cancel);
        viewCancel.setVisibility(View.INVISIBLE);
        TextView view = bindView(R.id.dot_stub_install_market_bottom_complete_button);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.setVisibility(View.VISIBLE);

    }

    private void showInstallNotActive(){
    }


    /**
     * Run from the detail query thread, so all view work goes through runOnUiThread. It fills the
     * summary from contentBrief and adds one thumbnail view per entry of thrumb_small_list.
     */
    final void asyncInitDetailsView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // view -- summary
                viewAppTextSummaryContent.setText(downloadDetailQuerryInfo.contentBrief);

                // view -- screenshot
                int index = 0;
                // Each small thumbnail becomes a 120 by 214 dp ImageView with 6 dp of left
                // padding, appended to the screenshot layout in list order.
                for (final String screenshotUrlItem : downloadDetailQuerryInfo.thrumb_small_list) {
                    ImageView itemImageView = new ImageView(DownloadAppInfoDetailActivity.this);
                    itemImageView.setLayoutParams(new ViewGroup.LayoutParams(dp2px(120), dp2px(214)));
                    itemImageView.setPadding(dp2px(6), 0, 0, 0);

                    // A final copy of the loop counter for the click listener. The tap opens the
                    // full thrumb_list at the tapped thumbnail's position.
                    final int finalIndex = index;
                    itemImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer is opened only when the full-size list is non-empty.
                            if(downloadDetailQuerryInfo.thrumb_list != null
                                    && downloadDetailQuerryInfo.thrumb_list.size() > 0) {
                                Intent intent = new Intent();
                                intent.setClass(DownloadAppInfoDetailActivity.this, DownloadAppInfoDetailScreenshotActivity.class);
                                intent.putStringArrayListExtra("urls", downloadDetailQuerryInfo.thrumb_list);
                                intent.putExtra("index", finalIndex);
                                startActivity(intent);
                            }
                        }
                    });
                    viewAppScreenshotLayout.addView(itemImageView);
                    try {
                        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                        ImageLoader.getInstance().displayImage(screenshotUrlItem, itemImageView, options);
                    }catch (Exception e){
                        Log.e(TAG,"[ImageLoader][Exception]"+e);
                        try {
                            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                            ImageLoader.getInstance().displayImage(screenshotUrlItem, itemImageView, options);
                        }catch (Exception e2){
                            Log.e(TAG,"[ImageLoader][Exception][innerError]"+e2);
                        }
                    }

                    index++;
                }
            }
        });

    }


    /**
     * Converts dp to px with the screen density and truncates. Example: at density 3, 120 dp
     * becomes 360 px.
     */
    final int dp2px(int value) {
        return  (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Converts px to dp, rounded to the nearest whole value. Example: at density 2, 301 px gives
     * 150.5 + 0.5 = 151.
     */
    final int pxTodp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * An unchecked cast. A view of the wrong type fails with a ClassCastException where the result
     * is assigned.
     */
    final <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Summary - 展开/收起
     */
    public void unfoldFoldSummary(){
        // Each call flips between 50 lines with the more-arrow icon and 2 lines with the pack-up
        // icon.
        isSummaryUnfold = !isSummaryUnfold;
        viewUnfoldFold.setImageResource(isSummaryUnfold ?
                R.drawable.cf_ic_arrows_more : R.drawable.cf_ic_arrows_packup);
        viewAppTextSummaryContent.setMaxLines(isSummaryUnfold ?
                TEXT_MAX_LINES_UNFOLD : TEXT_MAX_LINES_FOLD);
    }

    /**
     * Shown before a grid download starts on a network type above 1. The choice made in the dialog
     * starts the download on a worker thread.
     */
    final void showNetTipsDialog(final String adv,final String pkgName,String icon,String showName) {
        DownloadNetTipsDialog downloadNetTipsDialog = new DownloadNetTipsDialog(context);
        downloadNetTipsDialog.buildAppIconUrl(icon).buildAppShowName(showName);
        // Every key event is consumed, so the back key cannot dismiss the dialog and the user must
        // pick one of its two options.
        downloadNetTipsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // userNetDataListener passes true and waitWiFiListener passes false as the last argument
        // of excuteByPackageName. Everything else is the same.
        downloadNetTipsDialog
                .setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {
                    @Override
                    public void userNetDataListener() {
                        ThreadHelper.getInstance().postToWorker(new Runnable() {
                            @Override
                            public void run() {
                                DotStub.getInstance(getApplicationContext())
                                        .getDownloadMTBuilder()
                                        .buildPackageName(pkgName)
                                        .excuteByPackageName(adv,pkgName,true);
                            }
                        });
                    }

                    @Override
                    public void waitWiFiListener() {
                        ThreadHelper.getInstance().postToWorker(new Runnable() {
                            @Override
                            public void run() {
                                DotStub.getInstance(getApplicationContext())
                                        .getDownloadMTBuilder()
                                        .buildPackageName(pkgName)
                                        .excuteByPackageName(adv,pkgName,false);
                            }
                        });
                    }
                });
        downloadNetTipsDialog.show();
    }

    /**
     * Shared by every grid cell for the 300 ms click debounce. It starts at construction time, so
     * taps in the first 300 ms after the activity is built are ignored.
     */
    long lastClickTimeStamp = System.currentTimeMillis();//上一次点击的时间戳
    private static final long CLICK_MIN_REMAIN_TIME_MILISECONED = 300;
    private DotAction  dotAction;


    /**
     * Grid adapter for the recommended apps. It keeps a shallow copy of the list, so the DataInfo
     * objects, including their hadImpl flags, are shared with the list the query returned.
     */
    public static class IntroduceAdapter extends BaseAdapter{

        final DownloadAppInfoDetailActivity activity;
        Context mContext;
        private LayoutInflater inflater;
        /**
         * Counts entries already reported as impressions. Once it reaches the list size,
         * doImplByPosition and doImplByLineNumber stop doing any work.
         */
        private int hadImplCount = 0;
        List<DotStub.DataBuilder.DataInfo> dataInfos;
        Utils utils;

        public IntroduceAdapter(DownloadAppInfoDetailActivity activity, Context context, ArrayList list) {
            this.activity = activity;
            this.mContext = context;
            inflater = (LayoutInflater) this.mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // ArrayList.clone copies the list, not its elements. Status writes in
            // updateViewByDataInfo therefore change the same objects the query returned.
            dataInfos =  (ArrayList) list.clone();
            utils = new Utils();
        }

        @Override
        public int getCount() {
            return dataInfos == null ?0:dataInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reports impressions by on-screen position. It acts only when the bottom of the grid
         * title lies below tv_safe, then compares the title's bottom with line_view's bottom in
         * dp. Example at density 2: a title bottom of 600 px (300 dp) and a line bottom of 900 px
         * (450 dp) give 300 ≤ 350, so row 1 is reported, but 300 ≤ 230 fails, so row 2 is not.
         */
        public void doImplByPosition(){
            if(dataInfos != null  && dataInfos.size() > 0 && hadImplCount < dataInfos.size() ){
            Rect mRect = new Rect();
            activity.tv_safe.getGlobalVisibleRect(mRect);

            Rect rect = new Rect();
            activity.tv_introduce_title.getGlobalVisibleRect( rect);
            if (rect.bottom> mRect.bottom) {
                Rect lineRect = new Rect();
                activity.line_view.getGlobalVisibleRect( lineRect);
                if(activity.pxTodp(activity.context,rect.bottom)<=activity.pxTodp(activity.context, lineRect.bottom)-100){
                    doImplByLineNumber(1);

                }
                if(activity.pxTodp(activity.context,rect.bottom)<=activity.pxTodp(activity.context, lineRect.bottom)-220){
                    doImplByLineNumber(2);
                }
            }
            }
        }

        /**
         * Reports every unreported entry among the first lineNumber × 4, marking each with hadImpl
         * so a later scroll cannot report it twice. Each report runs on a new thread. Values other
         * than 1 or 2 do nothing.
         */
        public void doImplByLineNumber(int lineNumber){
            if((lineNumber == 1 || lineNumber == 2)&&dataInfos != null
                    && dataInfos.size() > 0 && hadImplCount < dataInfos.size()) {
                int implLineNumber = lineNumber*4;
                for (int i = 0; i< dataInfos.size() && i < implLineNumber;i++) {
                    final DotStub.DataBuilder.DataInfo info = dataInfos.get(i);
                    if(info != null && !info.hadImpl){
                        info.hadImpl = true;
                        hadImplCount++;
                        Log.e("DownloadAppInfoDetailActivity","[IntroduceImpl][pkgName]"+info.packageName);
                        new Thread() {
                            @Override
                            public void run() {
                                DotStub.getInstance(mContext).doImpByUser(info,info.channel);
                            }
                        }.start();
                    }
                }
            }
        }
        /**
         * A standard view-holder pattern: a new cell is inflated with a GirdTemp stored as its
         * tag, and a recycled cell reuses that holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GirdTemp gt = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_detail_introduce_item, null);
                gt = new GirdTemp(this);
                gt.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
                gt.app_title = (TextView) convertView.findViewById(R.id.app_title);
                gt.downTextView = (DownloadStateTextView) convertView.findViewById(R.id.task_action_btn_progress_txt);
                // Selected together with MARQUEE so a long status label scrolls instead of being
                // cut off.
                gt.downTextView.setSelected(true);
                gt.downTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                gt.downProgressView =  (DownloadProgressbarTextView) convertView.findViewById(R.id.task_action_btn_progress);
                convertView.setTag(gt);
            }else { gt = (GirdTemp)convertView.getTag();}

            final DotStub.DataBuilder.DataInfo info  = (DotStub.DataBuilder.DataInfo)getItem(position);
            gt.app_title.setText(info.showName);
            // The position is stored on the button and read back at click time, so a recycled cell
            // acts on the item it is showing now.
            gt.downTextView.setTag(position);
            gt.downTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore clicks arriving faster than 300 ms apart
                    if (System.currentTimeMillis() - activity.lastClickTimeStamp < 300L) {
                        Log.e("DownloadAppInfoDetailActivity","[click too ofen]");
                        return;
                    }
                    activity.lastClickTimeStamp = System.currentTimeMillis();
                    // The bounds check guards against a tag that no longer matches the list.
                    int pos = (int) v.getTag();
                    if(dataInfos != null && dataInfos.size() > 0 && pos >= 0 && pos < dataInfos.size()){
                        final DotStub.DataBuilder.DataInfo info = dataInfos.get(pos);
                        // 点击逻辑
                        DotStub.DataBuilder.DataInfo.Status appStatus = info.status;
                        // The switch uses the entry's own stored status, which
                        // updateViewByDataInfo keeps current from the download callbacks.
                        switch (appStatus) {
                            case NONE:
                            case DOWN_SUSPEND:
                            case DOWN_FAIL:
                            case DOWN_WAIT:
                                // Downloads that are new, paused, failed or waiting start at once
                                // on a worker thread when the network type is at most 1. Otherwise
                                // the net-tips dialog decides.
                                if(activity.netStatus.getNetworkType() > 1){
                                    activity.showNetTipsDialog(info.adv,dataInfos.get(pos).packageName,
                                            dataInfos.get(pos).iconUrl,dataInfos.get(pos).showName);
                                }else {
                                    ThreadHelper.getInstance().postToWorker(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.downloadBuiler.excuteByPackageName(info);
                                        }
                                    });
                                    Log.e("DownloadAppInfoDetailActivity","[getDataAndInitView][pkg to down]"+dataInfos.get(pos).packageName);
                                }
                                break;

                            // A running download is cancelled through the shared builder. The
                            // cell's look then changes when the status callback arrives.
                            case DOWN_START:
                            case DOWN_PROGRESS:
                                // 暂停下载
                                activity.downloadBuiler.cancel(info.packageName);
                                break;

                            case INSTALL_COMPLETE:
                            case INSTALL_OPENED:
                            case INSTALL_NOT_OPENED:
                                // Installed apps open directly from the cell.
                                utils.openApp(activity.context, info.packageName);
                                break;
                            case OTHER_SPACE_NOT_ENOUGH:
                                Toast.makeText(activity.context, activity.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // Every bind resets the cell to its start look. Then updateView draws the item's
            // current status once the cell is laid out.
            gt.downProgressView.showDownStartView();
            gt.downTextView.showDownStartView();
            // NONE and OTHER_SPACE_NOT_ENOUGH keep the start look. Skipping them here also keeps
            // updateView from raising the no-space toast each time a cell is bound.
            if (info.status != DotStub.DataBuilder.DataInfo.Status.NONE
                    && info.status != DotStub.DataBuilder.DataInfo.Status.OTHER_SPACE_NOT_ENOUGH) {
                convertView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateView(position, info);
                    }
                });
            }
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(info.iconUrl, gt.app_icon, options);
            }catch (Throwable e){
                Log.e("DownloadAppInfoDetailActivity","[ImageLoader][Exception]"+e);
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                    ImageLoader.getInstance().displayImage(info.iconUrl, gt.app_icon, options);
                }catch (Throwable err){
                    Log.e("DownloadAppInfoDetailActivity","[ImageLoader][Exception][innerError]"+err);
                }
            }
            // The icon load falls back to one more attempt and only logs a second failure. Either
            // way the filled cell is returned.
            return convertView;
        }

        /**
         * Copies status, size and progress into every entry with the same package, duplicates included, and
         * redraws each one that is on screen.
         */
        final void updateViewByDataInfo(DotStub.DataBuilder.DataInfo info){
            // Walks the whole list without stopping at the first match.
            if(dataInfos != null  && dataInfos.size() >0){
                int position = 0;
                for(DotStub.DataBuilder.DataInfo infoLis:dataInfos){
                    if(TextUtils.equals(infoLis.packageName, info.packageName)){
                        infoLis.status = info.status;
                        infoLis.fileSize = info.fileSize;
                        infoLis.progressSize = info.progressSize;
                        updateView(position,infoLis);
                    }
                    position++;
                }
            }
        }


        /**
         * Only the status changes. The stored file and progress sizes stay as they were and are
         * used by a later progress redraw.
         */
        final void updateViewByDataInfo(String pkgname, DotStub.DataBuilder.DataInfo.Status status){
            if(dataInfos != null  && dataInfos.size() >0){
                int position = 0;
                for(DotStub.DataBuilder.DataInfo infoLis:dataInfos){
                    if(TextUtils.equals(infoLis.packageName, pkgname)){
                        infoLis.status = status;
                        updateView(position,infoLis);
                    }
                    position++;
                }
            }
        }

        /**
         * Redraws one entry's cell only if it is on screen. The grid's child index is the list
         * position minus the first visible position, and an off-screen or negative index does
         * nothing.
         */
        private void updateView(int position, DotStub.DataBuilder.DataInfo info){
            int currentItemNum = activity.mGridView.getFirstVisiblePosition();
            int listItemNum = position - currentItemNum;
            if (listItemNum >= 0) {
                View view = activity.mGridView.getChildAt(position - currentItemNum);
                if(view != null && dataInfos != null && dataInfos.size() >position){
                    GirdTemp holder = (GirdTemp)view.getTag();
                    DotStub.DataBuilder.DataInfo listInfo = dataInfos.get(position);
                    // The branch follows the passed info's status, but the percentage is taken
                    // from the list entry at that position.
                    switch (info.status) {
                        case INSTALL_FAIL:
                            holder.downProgressView.showDownInstallFailView();
                            holder.downTextView.showDownInstallFailView();
                            break;
                        case INSTALL_COMPLETE:
                            holder.downProgressView.showDownInstallCompleteView();
                            holder.downTextView.showDownInstallCompleteView();
                            break;
                        case NONE:
                            holder.downProgressView.showDownProgressView(0);
                            holder.downTextView.showDownProgressView(0);
                            break;
                        case DOWN_PROGRESS:
                            // When the file size is 0 or less, no percentage is drawn, which also
                            // avoids dividing by zero. Example: 2500000 of 10000000 gives 25 and
                            // "25%".
                            if (listInfo.fileSize > 0) {
                                int per = (int) ((listInfo.progressSize * 100) / listInfo.fileSize);
                                holder.downProgressView.showDownProgressView(per + "%", per);
                                holder.downTextView.showDownProgressView(per + "%", per);
                            }
                            break;
                        case DOWN_SUSPEND:
                            holder.downProgressView.showDownSuspendView();
                            holder.downTextView.showDownSuspendView();
                            break;
                        case DOWN_WAIT:
                            holder.downProgressView.showDownPreStartView();
                            holder.downTextView.showDownPreStartView();
                            break;
                        // This status gives a toast instead of a cell change, and it fires each
                        // time this status is redrawn for a visible cell.
                        case OTHER_SPACE_NOT_ENOUGH:
                            Toast.makeText(activity.context, activity.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                            break;
                        case DOWN_COMPLETE:
                            holder.downProgressView.showDownCompleteView();
                            holder.downTextView.showDownCompleteView();
                            break;
                        case INSTALL_START:
                        case INSTALL_ING:
                            holder.downProgressView.showDownInstallView();
                            holder.downTextView.showDownInstallView();
                            break;
                        default:
                            break;

                    }

                }
            }
        }
    }

    /**
     * View holder stored as each grid cell's tag, so getView and updateView can reach the cell's
     * views without searching for them again.
     */
    static class GirdTemp {
        IntroduceAdapter adapter;
        DownloadProgressbarTextView downProgressView;
        DownloadStateTextView downTextView;
        ImageView app_icon;
        TextView app_title;

        GirdTemp(
                IntroduceAdapter adapter){
            this.adapter = adapter;
        }
    }
}
