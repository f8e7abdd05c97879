/*
 * Drives a SwipeMenuListView of app download entries. It registers a listener on the shared
 * download builder from DotStub and renders each DataInfo as a row with name, download count,
 * rating, icon and a download button. Button taps start, cancel, open or warn. Download callbacks
 * post row repaints through the hosting Activity's UI thread, and status callbacks also write the
 * status straight into the adapter's list copy. The owner's dataList and the adapter's shallow
 * copy hold the same DataInfo objects, and rows are found by list index minus the ListView's first
 * visible position. bindControllerView must run before buildDataList, which installs the adapter
 * on the bound view.
 */
package com.os360.dotstub.views.viewadapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.DownloadNetTipsDialog;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.views.DownloadProgressbarTextView;
import com.os360.dotstub.views.DownloadStateTextView;
import com.os360.dotstub.views.listview.BaseSwipListAdapter;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.os360.dotstub.views.listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Configured through chained build calls after construction; the context it holds must be an
 * Activity, because runOnUiThread casts it.
 */
public class ListViewDataCallbackAdapter {

    private final static String TAG = "ListViewDataCallbackAdapter";
    private boolean isUseCacheDatas;

    /**
     * Thresholds and divisors for the download-count text in getView: counts of at least 10000 are
     * divided by this value, and counts of at least 100000000 by the next one.
     */
    private final static long NUMBER_MILLION = 10000;
    private final static long NUMBER_BILLION = 100000000;
    /**
     * Used when a parsed rating is below 0.01; like any rating it is halved before display, so it
     * shows as 3.
     */
    private final static long NUMBER_DEFAULT_RATING = 6;

    Context context;
    SwipeMenuListView mListView;
    BusAppAdapter mAdapter;
    DownloadMultiTaskBuiler downloadBuiler;
    NetStatuChangedBroadCast netStatus;
    /**
     * Starts empty so the update methods match nothing before buildDataList replaces it; after
     * that it is the caller's list, which click handlers and updateView index by row position.
     */
    List<DataInfo> dataList = new ArrayList<DataInfo>();
    DotActor360OS dotActor360OS;
    private boolean autoInstallFlag = true;
    private boolean isMonkeyTestFlag;
    ListViewDataCallbackAdapterListener callbackAdapterListener;
    /**
     * Time of the last accepted button click, shared by every row; it starts at construction time,
     * so a click within 300 ms of construction is ignored.
     */
    long lastClickTimeStamp = System.currentTimeMillis();
    private static final long CLICK_MIN_REMAIN_TIME_MILISECONED = 300;

    /**
     * initData registers the download listener before any view or list is bound, so callbacks can
     * arrive while mAdapter is still null; every update path checks for that. A failure of the
     * monkey check is caught as Throwable and only logged.
     */
    public ListViewDataCallbackAdapter(Context context) {
        super();
        this.context = context;
        initData();
        try {
            isMonkeyTestFlag = ActivityManager.isUserAMonkey();
            Log.e(TAG, "[" + "isMonkeyTestFlag" + "]" + isMonkeyTestFlag);
        } catch (Throwable e) {
            Log.e(TAG, "[" + "isMonkeyTestFlag" + "][" + "err" + "]" + e.getMessage());
        }
    }

    /**
     * Must be called before buildDataList, which calls setAdapter on this view.
     */
    public ListViewDataCallbackAdapter bindControllerView(SwipeMenuListView mListView) {
        this.mListView = mListView;
        return this;
    }

    public ListViewDataCallbackAdapter buildCacheDataUserFlag(boolean isUseCacheDatas) {
        this.isUseCacheDatas = isUseCacheDatas;
        return this;
    }

    /**
     * Creates a fresh BusAppAdapter on every call. The adapter copies the list, so later adds or
     * removals on the passed list are not seen by getCount or getView, but field changes on the
     * shared DataInfo objects are. A null list leaves the new adapter with a count of 0.
     */
    public ListViewDataCallbackAdapter buildDataList(List<DataInfo> dataList) {
        this.dataList = dataList;
        mAdapter = new BusAppAdapter(this, context);
        mAdapter.setDataList(dataList);
        mListView.setAdapter(mAdapter);
        return this;
    }

    /**
     * Optional; when it is null, space errors fall back to a Toast and taps on a row body do
     * nothing.
     */
    public ListViewDataCallbackAdapter buildListViewDataCallbackAdapterListener(ListViewDataCallbackAdapterListener callbackAdapterListener) {
        this.callbackAdapterListener = callbackAdapterListener;
        return this;
    }

    /**
     * Runs from the constructor; multiTaskListener is already assigned here because field
     * initializers run before the constructor body.
     */
    private void initData() {
        netStatus = new NetStatuChangedBroadCast();
        downloadBuiler = DotStub.getInstance(context).getDownloadMTBuilder();
        downloadBuiler.buildCallbackListener(multiTaskListener);
        dotActor360OS = new DotActor360OS(context);
    }

    /**
     * Download events from the builder. Each status event posts a row repaint to the UI thread and
     * also writes the status into the adapter's copy at once. Events with a null or empty package
     * name are dropped.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {

        @Override
        public void updateStatus(final DataInfo dataInfo) {
            if (!TextUtils.isEmpty(dataInfo.packageName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateItemView(dataInfo.packageName, dataInfo);
                    }
                });
                // mAdapter is null until buildDataList runs, so events before that change nothing.
                if (mAdapter != null) {
                    mAdapter.updateDataListItemStatus(dataInfo.packageName, dataInfo.status);
                }
            }

        }

        @Override
        public void update(Map<String, DataInfo> downloadMap) {
            //do nothing
        }

        // The progress argument is not forwarded; only the status reaches the row.
        @Override
        public void updateStatus(final String packageName, final Status status, int progress) {
            if (!TextUtils.isEmpty(packageName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateItemView(packageName, status);
                    }
                });
                if (mAdapter != null) {
                    mAdapter.updateDataListItemStatus(packageName, status);
                }
            }

        }

        // Progress events only post a repaint and leave the adapter's copy alone; progressSize
        // reaches the shared DataInfo objects through updateItemView.
        @Override
        public void updateProgress(final DataInfo dataInfo) {
            if (!TextUtils.isEmpty(dataInfo.packageName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateItemView(dataInfo);
                    }
                });
            }
        }
    };

    /**
     * Copies fileSize and status onto every entry with this package name, so duplicates are all
     * updated, and repaints each one at its list index. index counts every entry, matched or not,
     * so it always equals the list position.
     */
    private void updateItemView(String key, DataInfo info) {
        if (mAdapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0 || key == null) {
            return;
        }
        int index = 0;
        for (DataInfo data : dataList) {
            if (data.packageName.equals(key)) {
                data.fileSize = info.fileSize;
                data.status = info.status;
                mAdapter.updateView(index, data);
            }
            index++;
        }
    }

    /**
     * Same walk as above, but only the status changes.
     */
    private void updateItemView(String key, Status status) {
        if (mAdapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0 || key == null) {
            return;
        }
        int index = 0;
        for (DataInfo data : dataList) {
            if (data.packageName.equals(key)) {
                data.status = status;
                mAdapter.updateView(index, data);
            }
            index++;
        }
    }

    /**
     * Copies progressSize and status rather than fileSize; a null argument returns before the
     * loop.
     */
    final void updateItemView(DataInfo dataInfo) {
        if (mAdapter == null) {
            return;
        }
        if (dataList == null || dataList.size() == 0 || dataInfo == null) {
            return;
        }
        int index = 0;
        for (DataInfo data : dataList) {
            if (data.packageName.equals(dataInfo.packageName)) {
                data.progressSize = dataInfo.progressSize;
                data.status = dataInfo.status;
                mAdapter.updateView(index, data);
            }
            index++;
        }
    }

    /**
     * Row adapter. getCount and getView read its own shallow copy of the data list, while click
     * handlers and updateView look entries up in owner.dataList by position.
     */
    static class BusAppAdapter extends BaseSwipListAdapter {
        private Context adapterContext;
        private boolean isLowWith = false;
        Utils utils = new Utils();

        public BusAppAdapter(ListViewDataCallbackAdapter owner, Context adapterContext) {
            super();
            this.owner = owner;
            this.adapterContext = adapterContext;
            this.isLowWith = utils.isLowWithScreen(this.adapterContext);
        }

        /**
         * Repaints one row in place without a rebind. The child index is index minus the first
         * visible position: with first visible 5, index 7 maps to child 2. Rows above the visible
         * range give a negative value and are skipped, and rows below it make getChildAt return
         * null. The switch reads the status passed in but sizes from owner.dataList; statuses with
         * no case, such as DOWN_START or INSTALL_OPENED, leave the row as drawn until getView runs
         * again.
         */
        final void updateView(int index, DataInfo dataInfo) {
            int firstIndex = owner.mListView.getFirstVisiblePosition();
            if (index - firstIndex >= 0) {
                SwipeMenuLayout item = (SwipeMenuLayout) owner.mListView.getChildAt(index - firstIndex);
                if (item == null) {
                    return;
                }
                View conView = item.getContentView();
                if (conView == null) {
                    return;
                }
                ViewHolder holder = (ViewHolder) conView.getTag();
                // Guards the get below when dataList has shrunk since the rows were laid out.
                if (owner.dataList == null || owner.dataList.size() <= index) {
                    return;
                }
                DataInfo data = owner.dataList.get(index);
                Utils.calcSizeMB(data.fileSize);
                switch (dataInfo.status) {
                    case NONE:
                        holder.progressBar.showDownProgressView(0);
                        holder.progressTxt.showDownProgressView(0);
                        break;
                    case DOWN_WAIT:
                        holder.progressBar.showDownPreStartView();
                        holder.progressTxt.showDownPreStartView();
                        if (data.fileSize > 0) {
                            // Percent is computed in long before the cast: 2,500,000 of 10,000,000
                            // bytes gives 25. The fileSize check avoids division by zero; with no
                            // size only the pre-start view is shown.
                            int progress = (int) (data.progressSize * 100 / data.fileSize);
                            holder.progressBar.showDownProgressView(progress);
                            holder.progressTxt.showDownProgressView(progress);
                        }
                        break;
                    case DOWN_PROGRESS:
                        if (data.fileSize > 0) {
                            Utils.calcSizeMB(data.progressSize);
                            int progress = (int) (data.progressSize * 100 / data.fileSize);
                            holder.progressBar.showDownProgressView(progress + "%", progress);
                            holder.progressTxt.showDownProgressView(progress + "%", progress);
                        }

                        break;
                    case DOWN_COMPLETE:
                        holder.progressBar.showDownCompleteView();
                        holder.progressTxt.showDownCompleteView();
                        break;

                    case DOWN_SUSPEND:
                        holder.progressBar.showDownSuspendView();
                        holder.progressTxt.showDownSuspendView();
                        break;

                    case INSTALL_START:
                        holder.progressBar.showDownInstallView();
                        holder.progressTxt.showDownInstallView();
                        break;
                    case INSTALL_ING:
                        holder.progressBar.showDownInstallView();
                        holder.progressTxt.showDownInstallView();
                        break;
                    case INSTALL_COMPLETE:
                        holder.progressBar.showDownInstallCompleteView();
                        holder.progressTxt.showDownInstallCompleteView();
                        break;
                    case INSTALL_FAIL:
                        holder.progressBar.showDownInstallFailView();
                        holder.progressTxt.showDownInstallFailView();
                        break;
                    // Space errors go to the listener when one is set, otherwise to a long Toast;
                    // this happens on every repaint that carries this status.
                    case OTHER_SPACE_NOT_ENOUGH:
                        if (owner.callbackAdapterListener != null) {
                            owner.callbackAdapterListener.errDownSpaceNotEnough(data.fileSize);
                        } else {
                            Toast.makeText(owner.context, owner.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:

                        break;
                }

            }
        }

        /**
         * Null is ignored and the previous copy stays, which on a new adapter is null, so getCount
         * returns 0. The list must be an ArrayList for the cast to succeed. ArrayList.clone copies
         * the list but not its DataInfo objects, so a status written here is also seen through
         * owner.dataList.
         */
        public void setDataList(List<DataInfo> dataList) {
            if (dataList != null) {
                this.mDataList = (ArrayList<DataInfo>) ((ArrayList) dataList).clone();
                notifyDataSetChanged();
            }

        }

        private ArrayList<DataInfo> mDataList;
        final ListViewDataCallbackAdapter owner;

        /**
         * Sets the status on every entry with this package name; any Throwable from the loop is
         * logged, and the entries after it are not visited.
         */
        public void updateDataListItemStatus(String key, Status status) {
            if (mDataList != null) {
                try {
                    for (DataInfo dataInfo : mDataList) {
                        if (dataInfo.packageName.equals(key)) {
                            dataInfo.status = status;
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[updateDataListItemStatus][Exception]" + e);
                }

            }
        }

        /**
         * Zero for both a null and an empty copy.
         */
        @Override
        public int getCount() {
            return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
        }

        @Override
        public DataInfo getItem(int position) {
            // Null when the copy is null or empty; getView dereferences the result and is only
            // asked for positions below getCount, which is zero in that case.
            return mDataList != null && mDataList.size() > 0 ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row. It reuses or inflates the row view, reports the item once, fills in name,
         * size and count text, rating, button state and icon, then attaches click handlers that
         * look up the entry by the position stored as a view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The new ViewHolder stores itself as the view's tag, so the getTag below works for
            // fresh and recycled rows alike.
            if (convertView == null) {
                convertView = View.inflate(owner.context, R.layout.install_market_download_item_layout, null);
                holder = new ViewHolder(this, convertView);
            }

            holder = (ViewHolder) convertView.getTag();

            final DataInfo item = getItem(position);

            // hadImpl is set on the shared DataInfo before the thread starts, so rebinding the row
            // does not report it again; each report runs on its own new thread.
            if (!item.hadImpl) {
                item.hadImpl = true;
                new Thread() {
                    public void run() {
                        DotStub.getInstance(owner.context).doImpByUser(item, item.channel);
                    }
                }.start();
            }

            holder.tv_name.setText(item.showName);

            String versionName = String.format(owner.context.getString(R.string.install_market_download_version), item.versionName);
            holder.tv_version.setText(versionName);

            String content = null;
            Utils.calcSize(item.fileSize);
            String downloadTimes = item.downloadTimes;
            String sizeMageBytes = Utils.calcSizeMB(item.fileSize);

            // Only all-digit strings are parsed. 250,000,000 takes the first branch and shows 2 by
            // integer division, 56,789 takes the second and shows 5, and 789 is shown unchanged.
            if (downloadTimes != null && downloadTimes.matches("\\d+")) {
                long downtimes = Long.parseLong(downloadTimes);
                if (downtimes >= NUMBER_BILLION) {
                    content = String.format(owner.context.getString(R.string.app_active_billion), sizeMageBytes, "" + downtimes / NUMBER_BILLION);
                } else if (downtimes >= NUMBER_MILLION) {
                    content = String.format(owner.context.getString(R.string.app_active_million), sizeMageBytes, "" + (downtimes / NUMBER_MILLION));
                } else {
                    //不足万的整数显示即可
                    content = String.format(owner.context.getString(R.string.app_active_less_million), sizeMageBytes, "" + downtimes);
                }
            } else {
                //下载次数不是纯数字，则按原样展示其内容
                if (!TextUtils.isEmpty(downloadTimes)) {
                    content = String.format(owner.context.getString(R.string.app_active_default), sizeMageBytes, downloadTimes);
                } else {
                    content = String.format(owner.context.getString(R.string.app_active_default_no_downtimes), sizeMageBytes);
                }
            }
            holder.tv_version.setText(content);

            // The parsed rating is halved for the bar: "8.4" shows 4.2, and anything below 0.01,
            // such as "0", becomes 6 and shows 3. An empty or unparsable rating leaves the bar as
            // it was, so a recycled row keeps its earlier value.
            if (!TextUtils.isEmpty(item.rating)) {
                try {
                    float f = Float.parseFloat(item.rating);
                    if (f < 0.01) {
                        f = NUMBER_DEFAULT_RATING;
                    }
                    float rating = f / 2;
                    holder.tv_rating.setRating(rating);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "rating format err :" + item.rating);
                }
            }
            // Unlike updateView, this switch handles DOWN_START, INSTALL_OPENED and a default, so
            // every status paints a state; DOWN_PROGRESS with no known size falls back to the
            // pre-start view.
            switch (item.status) {

                case NONE:
                    holder.progressBar.showDownStartView();
                    holder.progressTxt.showDownStartView();
                    break;

                case DOWN_PROGRESS:
                    if (item.fileSize > 0) {
                        Utils.calcSizeMB(item.progressSize);

                        int progress = (int) (item.progressSize * 100 / item.fileSize);
                        holder.progressBar.showDownProgressView(progress + "%", progress);
                        holder.progressTxt.showDownProgressView(progress + "%", progress);
                    } else {
                        holder.progressBar.showDownPreStartView();
                        holder.progressTxt.showDownPreStartView();
                    }

                    break;
                case DOWN_START:
                    holder.progressBar.showDownPreStartView();
                    holder.progressTxt.showDownPreStartView();
                    break;
                case DOWN_COMPLETE:
                    holder.progressBar.showDownCompleteView();
                    holder.progressTxt.showDownCompleteView();
                    break;
                case DOWN_WAIT:

                    holder.progressBar.showDownPreStartView();
                    holder.progressTxt.showDownPreStartView();
                    if (item.fileSize > 0) {
                        int progress = (int) (item.progressSize * 100 / item.fileSize);
                        holder.progressBar.showDownProgressView(progress);
                        holder.progressTxt.showDownProgressView(progress);
                    }
                    break;

                // Sets progress first when the size is known, then switches to the suspend view;
                // with no size, only the suspend view is applied.
                case DOWN_SUSPEND:

                    if (item.fileSize > 0) {
                        int progress = (int) (item.progressSize * 100 / item.fileSize);
                        holder.progressBar.showDownProgressView(progress);
                        holder.progressTxt.showDownProgressView(progress);
                    }
                    holder.progressBar.showDownSuspendView();
                    holder.progressTxt.showDownSuspendView();
                    break;

                case INSTALL_START:
                case INSTALL_ING:
                    holder.progressBar.showDownInstallView();
                    holder.progressTxt.showDownInstallView();
                    break;
                case INSTALL_OPENED:
                case INSTALL_COMPLETE:
                    holder.progressBar.showDownInstallCompleteView();
                    holder.progressTxt.showDownInstallCompleteView();
                    break;
                case INSTALL_FAIL:

                    holder.progressBar.showDownInstallFailView();
                    holder.progressTxt.showDownInstallFailView();
                    break;
                default:
                    holder.progressBar.showDownStartView();
                    holder.progressTxt.showDownStartView();
                    break;

            }

            // The icon loads with memory and disk caching and a placeholder while loading; on an
            // exception the same call is tried once more, and a second failure is only logged.
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(item.iconUrl, holder.iv_icon, options);
            } catch (Exception e) {
                Log.e("DownloadActivity", "[" + "ImageLoader" + "]" + "[" + "Exception" + "]" + e);
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                    ImageLoader.getInstance().displayImage(item.iconUrl, holder.iv_icon, options);
                } catch (Exception e1) {
                    Log.e("DownloadActivity", "[" + "ImageLoader" + "]" + "[" + "Exception" + "]" + "[" + "innerError" + "]" + e1);
                }

            }


            // Click handlers read the position back from this tag and use it to index
            // owner.dataList.
            holder.progressBar.setTag(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Reports click and long-click accessibility actions as handled without performing
                // them, so those actions never reach the click listener; other actions get the
                // default handling.
                holder.progressBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    public boolean performAccessibilityAction(View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfo.ACTION_CLICK || action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });
            }
            holder.progressBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Debounce across all rows: with a click accepted at 1000 ms, one at 1200 is
                    // dropped without moving the stamp, and one at 1350 is accepted.
                    if ((System.currentTimeMillis() - owner.lastClickTimeStamp) < CLICK_MIN_REMAIN_TIME_MILISECONED) {
                        Log.e(TAG, "[" + "click too ofen" + "]");
                        return;
                    } else {
                        owner.lastClickTimeStamp = System.currentTimeMillis();
                    }

                    int clickPostion = (Integer) v.getTag();
                    // Rejects positions outside owner.dataList, which can differ from the
                    // adapter's copy if the caller has changed its list.
                    if (owner.dataList != null && owner.dataList.size() > 0 && (clickPostion >= 0 && clickPostion < owner.dataList.size())) {
                        final DataInfo dataInfo = owner.dataList.get(clickPostion);
                        switch (dataInfo.status) {
                            // A running or started download is cancelled, and dot(801) is sent
                            // from a new thread.
                            case DOWN_PROGRESS:
                            case DOWN_START:
                                owner.downloadBuiler.cancel(dataInfo.packageName);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DotActor360OS dotActor360OS = new DotActor360OS(owner.context);
                                        dotActor360OS.dot(801);
                                        Log.e(TAG, "[" + "cancle_down" + "]");
                                    }
                                }).start();
                                break;
                            case NONE:
                            case DOWN_SUSPEND:
                            case DOWN_WAIT:
                            case DOWN_FAIL:
                                // Network types above 1 go through the tips dialog, whose buttons
                                // decide whether to download; otherwise the download call is
                                // posted to the worker thread.
                                if (owner.netStatus.getNetworkType() > 1) {
                                    owner.showNetTipsDialog(owner.dataList.get(clickPostion).adv, owner.dataList.get(clickPostion).packageName, owner.dataList.get(clickPostion).iconUrl, owner.dataList.get(clickPostion).showName);
                                } else {
                                    ThreadHelper.getInstance().postToWorker(new Runnable() {
                                        @Override
                                        public void run() {
                                            owner.downloadBuiler.excuteByPackageName(dataInfo);
                                        }
                                    });
                                    Log.e(TAG, "[getDataAndInitView][pkg to down]" + owner.dataList.get(clickPostion).packageName);
                                }

                                break;
                            case OTHER_SPACE_NOT_ENOUGH:
                                if (owner.callbackAdapterListener != null) {
                                    owner.callbackAdapterListener.errDownSpaceNotEnough(dataInfo.fileSize);
                                } else {
                                    Toast.makeText(owner.context, owner.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                                }
                                break;
                            // Installed entries open the app by package name.
                            case INSTALL_COMPLETE:
                            case INSTALL_OPENED:

                                utils.openApp(owner.context, dataInfo.packageName);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            holder.progressTxt.setTag(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                holder.progressTxt.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    public boolean performAccessibilityAction(View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfo.ACTION_CLICK || action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });
            }

            // Same handling as the progress bar's listener, shared by the state text and the
            // background layout; each of those views carries the position tag that it reads.
            final View.OnClickListener downClickListener = new View.OnClickListener() {
                public void onClick(View v) {

                    if ((System.currentTimeMillis() - owner.lastClickTimeStamp) < CLICK_MIN_REMAIN_TIME_MILISECONED) {
                        Log.e(TAG, "[" + "click too ofen" + "]");
                        return;
                    } else {
                        owner.lastClickTimeStamp = System.currentTimeMillis();
                    }

                    int clickPostion = (Integer) v.getTag();
                    if (owner.dataList != null && owner.dataList.size() > 0 && (clickPostion >= 0 && clickPostion < owner.dataList.size())) {
                        final DataInfo dataInfo = owner.dataList.get(clickPostion);
                        switch (dataInfo.status) {
                            case DOWN_PROGRESS:
                            case DOWN_START:
                                owner.downloadBuiler.cancel(dataInfo.packageName);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DotActor360OS dotActor360OS = new DotActor360OS(owner.context);
                                        dotActor360OS.dot(801);
                                        Log.e(TAG, "[" + "cancle_down" + "]");
                                    }
                                }).start();
                                break;
                            case NONE:
                            case DOWN_SUSPEND:
                            case DOWN_WAIT:
                            case DOWN_FAIL:
                                if (owner.netStatus.getNetworkType() > 1) {
                                    owner.showNetTipsDialog(owner.dataList.get(clickPostion).adv, owner.dataList.get(clickPostion).packageName, owner.dataList.get(clickPostion).iconUrl, owner.dataList.get(clickPostion).showName);
                                } else {
                                    ThreadHelper.getInstance().postToWorker(new Runnable() {
                                        @Override
                                        public void run() {
                                            owner.downloadBuiler.excuteByPackageName(dataInfo);
                                        }
                                    });
                                    Log.e(TAG, "[getDataAndInitView][pkg to down]" + owner.dataList.get(clickPostion).packageName);
                                }

                                break;
                            case OTHER_SPACE_NOT_ENOUGH:
                                if (owner.callbackAdapterListener != null) {
                                    owner.callbackAdapterListener.errDownSpaceNotEnough(dataInfo.fileSize);
                                } else {
                                    Toast.makeText(owner.context, owner.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case INSTALL_COMPLETE:
                            case INSTALL_OPENED:
                                utils.openApp(owner.context, dataInfo.packageName);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
            holder.progressTxt.setOnClickListener(downClickListener);
            // Sends the position and the DataInfo captured at bind time to the listener.
            holder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner.callbackAdapterListener != null) {
                        owner.callbackAdapterListener.onClick(position, item);
                    }
                }
            });

            // Needed because downClickListener reads the position from whichever view was clicked.
            holder.progressBarBackgroudLayout.setTag(position);
            holder.progressBarBackgroudLayout.setOnClickListener(downClickListener);

            return convertView;
        }

        /**
         * Looks up the row's subviews once and stores itself as the content view's tag, which
         * getView and updateView read back.
         */
        static class ViewHolder {

            final BusAppAdapter busAppAdapter;
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_version;
            RatingBar tv_rating;
            DownloadProgressbarTextView progressBar;
            DownloadStateTextView progressTxt;
            View item_view;
            View progressBarBackgroudLayout;

            public ViewHolder(BusAppAdapter busAppAdapter, View contentView) {
                this.busAppAdapter = busAppAdapter;
                item_view = contentView.findViewById(R.id.item_layout);
                iv_icon = (ImageView) contentView.findViewById(R.id.task_img);
                tv_name = (TextView) contentView.findViewById(R.id.task_name_tv);
                tv_version = (TextView) contentView.findViewById(R.id.task_status_tv);
                progressBar = (DownloadProgressbarTextView) contentView.findViewById(R.id.task_action_btn_progress);
                tv_rating = (RatingBar) contentView.findViewById(R.id.task_status_rating);
                progressTxt = (DownloadStateTextView) contentView.findViewById(R.id.task_action_btn_progress_txt);
                progressBarBackgroudLayout = contentView.findViewById(R.id.task_action_btn_progress_background_layout);
                contentView.setTag(this);
            }
        }


    }

    /**
     * Runs the runnable on the UI thread of the context, which must be an Activity or the cast
     * throws; with a null context the runnable is dropped.
     */
    final void runOnUiThread(Runnable runnable) {
        if (context != null) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    /**
     * key is passed as the first argument of the download call, and pkgName names the app for both
     * the events and the cancel.
     */
    final void showNetTipsDialog(final String key, final String pkgName, String appIconUrl, String appName) {
        DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(context);
        dialog.buildAppIconUrl(appIconUrl);
        dialog.buildAppShowName(appName);
        // Returning true consumes every key, so Back never reaches the dialog's default key
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {
            // Sends dot 1112 with the package, then starts the download on the worker thread
            // through the builder of the DotStub instance for subAppContext, not through this
            // class's downloadBuiler field.
            @Override
            public void userNetDataListener() {
                if (dotActor360OS != null) {
                    dotActor360OS.dot(1112, pkgName);
                }
                ThreadHelper.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        DotStub.getInstance(DotStub.subAppContext).getDownloadMTBuilder().buildPackageName(pkgName).excuteByPackageName(key, pkgName, true);
                    }
                });
            }

            // Sends dot 1113 with the package and cancels that package's download on the worker
            // thread.
            @Override
            public void waitWiFiListener() {
                if (dotActor360OS != null) {
                    dotActor360OS.dot(1113, pkgName);
                }
                ThreadHelper.getInstance().postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        DotStub.getInstance(DotStub.subAppContext).getDownloadMTBuilder().cancel(pkgName);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Callbacks for the hosting screen; in this class only onClick, from a tap on a row body, and
     * errDownSpaceNotEnough, with the entry's fileSize, are called.
     */
    public interface ListViewDataCallbackAdapterListener {
        void onPreStart(int postion);

        void onProgressMB(int postion, String currentSize, int progress);

        void onDownComplete(int postion);

        void onInstallStart(int postion);

        void onInstallComplete(int postion);

        void onInstallFail(int postion);

        void onSuspend(int postion);

        void onClick(int postion, DataInfo dataInfo);

        void errDownSpaceNotEnough(long size);
    }

}
