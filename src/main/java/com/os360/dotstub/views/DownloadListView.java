/*
 * Shows a package's app entries in a swipe list, switching between a spinning wait panel, the
 * list, and one shared panel for no-network and no-data states. The constructors inflate the
 * layout, bind the child views, start in the wait state and create the query helper and list
 * adapter. A caller then runs buildDownPackageName, which stores the package and callback and
 * starts the query. Results come back through bullListener, whose handlers move onto the
 * Activity's UI thread to refill dataList, rebuild the adapter, switch panels and pass the outcome
 * to the optional QuerryCallback. The refresh button starts the query again through messageHandler
 * after a delay.
 */
package com.os360.dotstub.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.os360.dotstub.DotStub.CacheQueryListener;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.views.listview.SwipeMenuListView;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter.ListViewDataCallbackAdapterListener;
import com.os360.dotstub.views.viewadapter.ViewDataCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的listview
 */

public class DownloadListView extends RelativeLayout {

    private static final String TAG = "DownloadListView";
    private static final int CLICK_MIN_REMAIN_TIME_MILISECONED = 250;

    SwipeMenuListView listView;
    private View querryLoadingNofiwiView;
    private View querryLoadingWaitView;
    private ImageView querryLoadingNofiwiViewImag;
    private ImageView querryLoadingWaitViewLoadingImg;
    private TextView querryLoadingNofiwiViewText;
    private Button refreshButton;
    Context context;
    BullQueryHelper bullQueryHelper;
    /**
     * Rows shown in the list. It is only refilled on the UI thread, and this same list object is
     * passed to buildDataList.
     */
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * Set only from the userCacheDatas XML attribute in the two-argument constructor, and false
     * otherwise. initData passes it to the adapter.
     */
    private boolean isUseCacheDatas;

    private String packageName = "";

    private ViewDataCallbackAdapter callbackAdapter;
    ListViewDataCallbackAdapter listViewDataCallbackAdapter;
    private CacheQueryListener cacheQueryListener;


    /**
     * Handler() binds to the Looper of the thread that builds the view, so these messages are
     * handled on that thread. REFRESH runs the package query again, and REFRESH_CACHE rebuilds the
     * list from the current dataList and shows it.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAGE_CODE_REFRESH:
                    bullQueryHelper.executeQerryByPkgNames();
                    break;
                case HANDLER_MESSAGE_CODE_REFRESH_CACHE:
                    listViewDataCallbackAdapter.buildDataList(dataList);
                    showList();
                    break;
            }
        }
    };

    /**
     * Each handler posts its view changes and callback calls through runOnUiThread, so they run on
     * the Activity's UI thread whatever thread the helper calls from.
     */
    private QueryCallbackListener bullListener = new QueryCallbackListener() {
        @Override
        public void noNet() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoWifi();
                    if (callback != null) {
                        callback.noNet();
                    }
                }
            });

        }

        @Override
        public void response(int code, String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoData();
                    if (callback != null) {
                        callback.noData();
                    }
                }
            });
        }

        @Override
        public void responseJson(String json) {

        }

        @Override
        public void responseAppInfo(List<DataInfo> cons) {
            // A null or empty result goes to the no-data state. Otherwise the items are copied
            // into dataList on the UI thread, and the list is rebuilt from dataList.
            if (cons != null && cons.size() > 0) {
                // Copying before posting keeps later changes to cons by the caller out of
                // dataList.
                final List<DataInfo> newData = new ArrayList<>(cons);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.clear();
                        dataList.addAll(newData);
                        if (listViewDataCallbackAdapter == null) {
                            listViewDataCallbackAdapter = new ListViewDataCallbackAdapter(context);
                            listViewDataCallbackAdapter.bindControllerView(listView);
                        }
                        listViewDataCallbackAdapter.buildDataList(dataList);
                        showList();
                    }
                });
                // This runnable is queued after the list update on the same UI thread, so seccess
                // fires only after the list is shown.
                if (callback != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // callback is read again when the runnable runs, because
                            // buildDownPackageName can replace it, even with null, in between.
                            if(callback!=null){
                                callback.seccess();
                            }

                        }
                    });
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoData();
                        if (callback != null) {
                            callback.noData();
                        }
                    }
                });
            }
        }
    };
    /**
     * true when running under an application testing tool such as the monkey.
     */
    private boolean isMonkeyTestFlag;
    /**
     * These codes are only compared with msg.what in messageHandler, so they just need to differ
     * from each other.
     */
    private static final int HANDLER_MESSAGE_CODE_REFRESH = 1001;
    private static final int HANDLER_MESSAGE_CODE_REFRESH_CACHE = 1002;


    QuerryCallback callback;

    public DownloadListView(Context context) {
        super(context);
        initView(context);
    }


    public DownloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute must be read before initView, because initData passes isUseCacheDatas on
        // to the adapter.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadListView);
        isUseCacheDatas = typedArray.getBoolean(R.styleable.DownloadListView_userCacheDatas,false);
        typedArray.recycle();
        initView(context);
    }

    /**
     * Reads no attributes, so isUseCacheDatas keeps its default of false.
     */
    public DownloadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Order matters here: the layout must be inflated into this view before the bindView lookups,
     * and the views must be bound before showWait touches them. The method ends in the wait state
     * without starting a query.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_download_list, this, true);
        listView = bindView(R.id.dot_stub_down_listview);
        querryLoadingNofiwiView = bindView(R.id.dot_stub_down_querry_load_nowifi);
        querryLoadingNofiwiViewImag = bindView(R.id.dot_stub_down_querry_load_nowifi_img);
        querryLoadingNofiwiViewText = bindView(R.id.dot_stub_down_querry_load_nowifi_txt);
        querryLoadingWaitView = bindView(R.id.dot_stub_down_querry_wait);

        refreshButton = bindView(R.id.dot_stub_down_querry_load_nowifi_refresh_btn);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWait();
                // The spinner shows at once and the query runs 1000 ms later. Each click queues
                // its own message, so three quick clicks lead to three queries.
                messageHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_CODE_REFRESH, 1000);
            }
        });

        //加载动画
        querryLoadingWaitViewLoadingImg = bindView(R.id.dot_stub_down_querry_wait_img);
        // Spins from 0 to 360 degrees about the image centre (0.5, 0.5 relative to itself), one
        // turn per 1000 ms at a constant speed, repeating without end.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        querryLoadingWaitViewLoadingImg.setAnimation(rotate);

        showWait();
        initData();

        // When a monkey is driving the UI, one dot event with a fixed code is recorded each time
        // the view is constructed.
        isMonkeyTestFlag = ActivityManager.isUserAMonkey();
        if (isMonkeyTestFlag) {
            new DotActor360OS(context).dot(918);
        }
        Log.e(TAG, "[isMonkeyTestFlag]" + isMonkeyTestFlag);
    }


//-------------------------------------- 初始加载默认值 --------------------------------------------

    private void initData() {
        // The limit count and the auto flag are set before any query runs. Because the listener is
        // bullListener, every result ends up in this view.
        bullQueryHelper = new BullQueryHelper(context);
        bullQueryHelper.setBulllimitQueryCount(0);
        bullQueryHelper.setQueryListener(bullListener);
        bullQueryHelper.setisAutoIMPFlag(false);

        listViewDataCallbackAdapter = new ListViewDataCallbackAdapter(context);
        //是否使用缓存
        listViewDataCallbackAdapter.buildCacheDataUserFlag(isUseCacheDatas);

        // Replaces the list made by the field initialiser. Nothing has been added to it yet, so
        // nothing is lost.
        dataList = new ArrayList<>();
    }

    /**
     * 设置缓存数据查询监听器
     */
    public DownloadListView buildCacheQueryDataListener(CacheQueryListener listener) {
        // Returns this so that builder calls can be chained.
        cacheQueryListener = listener;
        return this;
    }


    /**
     * 下载
     */
    public void download() {

    }


//-------------------------------------- 参数设置函数--------------------------------------------

    /**
     * 创建DownloadListView 指定包名,及参数设置
     *
     * @param packageName 应用包名
     * @param callback 查询回调监听器(无网、无数据、成功)
     */
    public DownloadListView buildDownPackageName(String packageName, QuerryCallback callback) {
        // Relies on the adapter that initData created. Calling this again replaces the package and
        // callback and starts another query, with results still delivered through bullListener.
        listViewDataCallbackAdapter.bindControllerView(listView);
        this.packageName = packageName;
        this.callback = callback;
        bullQueryHelper.setBulllimitQueryCount(0);
        bullQueryHelper.setQueryPackageName(this.packageName);
        if (listViewDataCallbackAdapter == null) {
            listViewDataCallbackAdapter = new ListViewDataCallbackAdapter(context);
            listViewDataCallbackAdapter.buildCacheDataUserFlag(isUseCacheDatas);
            listViewDataCallbackAdapter.bindControllerView(listView);
        }
        bullQueryHelper.executeQerryByPkgNames();
        return this;
    }

    /**
     * 参照 buildDownPackageName(String packageName, QuerryCallback callback)
     */
    public DownloadListView buildDownPackageName(String packageName) {
        // Passes a null callback, so results only change this view's panels.
        this.buildDownPackageName(packageName,null);
        return this;
    }


    /**
     * 按bullpid查询
     */
    public DownloadListView buildDownPackageNameByPid(String bullpid) {
        // Leaves packageName and callback untouched, and results still arrive through
        // bullListener.
        bullQueryHelper.executeQerryByPkgNamesWithBullPid(bullpid);
        return this;
    }

    /**
     * 设置ListViewDataCallbackAdapter的事件监听器
     */
	public DownloadListView buildListViewDataCallbackAdapterListener(
			ListViewDataCallbackAdapterListener listener) {
		// Relies on the adapter created in initData, so it must run after construction.
		listViewDataCallbackAdapter.buildListViewDataCallbackAdapterListener(listener);
		return this;
	}


//-------------------------------------- 各种状态显示逻辑 --------------------------------------------

    /**
     * 显示加载等待
     */
    final void showWait() {
        // Each show method makes exactly one of the three panels visible. INVISIBLE keeps the
        // hidden panels' layout space, so the view's size does not change between states.
        querryLoadingWaitView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        querryLoadingNofiwiView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示下载列表
     */
    final void showList() {
        querryLoadingWaitView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        querryLoadingNofiwiView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示无wifi无网络错误
     */
    final void showNoWifi() {
        querryLoadingWaitView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        querryLoadingNofiwiView.setVisibility(View.VISIBLE);

        // This method differs from showNoData only in the image, since both set the same hint
        // string.
        querryLoadingNofiwiViewImag.setImageDrawable(getResources().getDrawable(R.drawable.querry_no_wifi));
        querryLoadingNofiwiViewText.setText(R.string.dot_stub_downloadlist_nodata_hint);
    }


    /**
     * 显示无数据情况
     */
    final void showNoData() {
        querryLoadingWaitView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        querryLoadingNofiwiView.setVisibility(View.VISIBLE);
        // Shares the panel with showNoWifi and overwrites its image and text.
        querryLoadingNofiwiViewImag.setImageDrawable(getResources().getDrawable(R.drawable.dot_stub_data_cion));
        querryLoadingNofiwiViewText.setText(R.string.dot_stub_downloadlist_nodata_hint);
    }


//-------------------------------------- 一些工具函数--------------------------------------------


    final void runOnUiThread(Runnable runnable) {
        // context must be an Activity, because it is cast directly and any other Context type
        // throws ClassCastException. If context is null, the runnable is dropped without running.
        if (context != null) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }


    /**
     * 查找对应id的view
     */
    private <T extends View> T bindView(int resId) {
        // This is an unchecked cast to whatever type the caller assigns to. A mismatched id and
        // type fails with ClassCastException at the assignment.
        return (T) findViewById(resId);
    }

    /**
     * 查询回调
     */
    public interface QuerryCallback {
        /**
         * 成功 加载数据并显示列表
         */
        void seccess();

        /**
         * 没有网络
         */
        void noNet();

        /**
         * 没有数据
         */
        void noData();
    }

}
