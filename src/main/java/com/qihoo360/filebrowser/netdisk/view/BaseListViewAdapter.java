/*
 * Binds a list of file entries to rows drawn either as list items or as grid cells, picked by
 * itemLayoutType (1 for list, 2 for grid). Inside the list layout, listType picks how a data row
 * looks (browse, upload pick, upload or download location pick); inside the grid, gridType does.
 * Thumbnails come from several loaders: an ImageFetcher for server images, the Universal Image
 * Loader singleton for local files in the upload list, ImageFilesAsyncLoader for grid folder
 * covers, and a plain thread plus mHandler for the local grid. Check state is read from
 * checkedItems (keyed by server path, else local path) or, in the upload list, from DataCenter,
 * and check events leave through the listener setters. Callers must set the layout type, listView
 * and checkedItems before rows are drawn, since getView, the click handlers and the loader
 * callbacks read them.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qihoo360.feichuan.activity.fragment.ShareContentItemClicked;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.bitmaputil.ImageFetcher;
import com.qihoo360.filebrowser.netdisk.internet.AsyncImageLoader;
import com.qihoo360.filebrowser.netdisk.internet.ImageFilesAsyncLoader;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.ImageFileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;
import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's list by reference. After the caller changes that list or calls setData, it
 * must call notifyDataSetChanged itself.
 */
public class BaseListViewAdapter extends BaseAdapter {

    /**
     * Values for listType. They are read only when itemLayoutType is 1. TYPE_LIST_DOWN sets no
     * content on a data row, so a recycled row keeps what it showed before; only the shared
     * styling and click wiring are applied.
     */
    public static final int TYPE_LIST_FILE = 1;
    public static final int TYPE_LIST_DOWN = 2;
    public static final int TYPE_LIST_UPLOAD_SELECT = 3;
    public static final int TYPE_LIST_SELECT_UPLOAD_LOCATION = 4;
    public static final int TYPE_LIST_SELECT_DOWNLOAD_LOCATION = 5;

    /**
     * Row kinds returned by getItemViewType from the bean's getItemType. A separator row is
     * disabled in isEnabled and drawn as a grey header.
     */
    public static final int TYPE_ITEM_DATA = 0;
    public static final int TYPE_ITEM_SEPARATOR = 1;

    /**
     * The roots of these layouts are cast to ListViewItem and GridViewItem in getView, so each
     * layout must inflate to that view class.
     */
    private int listViewItemLayoutId = R.layout.base_list_view_adapter_040068;
    private int gridViewItemLayoutId = R.layout.base_list_view_adapter_040067;

    /**
     * In the grid, only REFRESH_TYPE_NORMAL resets a cell to its default file icon before loading.
     * A grid check toggle sets REFRESH_TYPE_CHECK before it redraws, so the redraw keeps the
     * thumbnails already shown. Nothing in this class sets it back to normal; callers do that
     * through setRefreshType.
     */
    public static final int REFRESH_TYPE_NORMAL = 0;
    // 长按触发
    public static final int REFRESH_TYPE_LONG_PRESS = 1;
    // 点击checkbox触发
    public static final int REFRESH_TYPE_CHECK = 2;

    /**
     * Values for gridType. They are read only when itemLayoutType is 2.
     */
    public static final int TYPE_GRID_FILE_ALL = 1;
    public static final int TYPE_GRID_SELECT_UPLOAD_IMG = 2;
    public static final int TYPE_GRID_SELECT_LOCAL = 3;

    /**
     * Match the literals 1 and 2 that getView compares itemLayoutType against.
     */
    public static final int TYPE_LAYOUT_LISTVIEW = 1;
    public static final int TYPE_LAYOUT_GRIDVIEW = 2;

    private int listType = TYPE_LIST_FILE;
    private int gridType = TYPE_GRID_FILE_ALL;
    /**
     * Starts at 0, which matches neither layout branch. getView then inflates nothing and returns
     * the null convertView it was given, until setItemLayoutType is called with 1 or 2.
     */
    private int itemLayoutType = 0;

    /**
     * Drives only the grid branches, where it decides whether the default icon is set first.
     */
    private int refreshType = REFRESH_TYPE_NORMAL;

    /**
     * When true, list file rows show their checkbox and grid cells show the gridImageView2
     * overlay. In the grid it also makes getView read checkedItems, which must then be set.
     */
    private boolean isLongClickMode = false;

    /**
     * Built once in each constructor by appending "/profile" to the save path that FileUtils
     * returns.
     */
    private StringBuilder downloadPath = new StringBuilder();

    /**
     * Set by the second constructor or by setmImageFetcher. While it is null, downloadAndSetImage
     * only re-tags the view, and loadImageFromLocal2 falls back to ImageFilesAsyncLoader.
     */
    private ImageFetcher mImageFetcher;

    /**
     * 记录绑定的类型
     */
    private String bindType;

    /**
     * Built once by initOptions. It is passed with every Universal Image Loader request made from
     * the upload list.
     */
    private DisplayImageOptions options;

    /** 共享文件，选择列表点击item时 移动的预览图 */
    ShareContentItemClicked mShareContentItemClickedListener = null;

    private AsyncImageLoader asyncImageLoader;
    /**
     * Loads folder covers and sub-images for the upload-image grid. Its callbacks find their
     * target view again by tag under listView.
     */
    private ImageFilesAsyncLoader imageFilesAsyncLoader;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * getCount returns 0 when this is null. Position lookups elsewhere treat positions past the
     * end as absent.
     */
    List<? extends CommonFileInfoBean> data;
    /**
     * Turns dp sizes into pixels; for example, the 64 dp row height becomes 128 px at density 2.0.
     */
    private float density;
    // 图片的缓存
    HashMap<String, SoftReference<Bitmap>> imageCache;

    /**
     * Given through setListView. It is needed by directory row clicks (performItemClick), by the
     * thumbnail callbacks (findViewWithTag) and by addAnimToListView.
     */
    AbsListView listView;

    private RotateAnimation rotateAnimation1;

    /**
     * Owned by the caller and shared, not copied. Keys are the server path for list file rows, the
     * local path for download-location rows, and the server path or else the local path for grid
     * cells. A missing key reads as unchecked.
     */
    private ArrayMap<String, Boolean> checkedItems;

    /**
     * Only stored by its setter; no row wiring in this adapter calls it.
     */
    private OnItemButtonClickListener onItemButtonClickListener;

    OnItemImgButtonClickListener onItemImgButtonClickListener;

    OnItemCheckedChangeListener onItemCheckedChangeListener;


    /**
     * Gets the inflater and display density, creates both async loaders, reads the bind type, and
     * builds downloadPath. It then sets up the shared image loader and the display options.
     * Without an ImageFetcher, server thumbnails are not fetched.
     */
    public BaseListViewAdapter(Context context, ArrayList<? extends CommonFileInfoBean> data) {
       super();
       mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       asyncImageLoader = new AsyncImageLoader(context);
       imageFilesAsyncLoader = new ImageFilesAsyncLoader(context);
       mContext = context;
       this.data = data;
       imageCache = new HashMap<>();
       DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
       density = displayMetrics.density;

       SharedPreferences netdiskSP = this.mContext.getSharedPreferences("netdisk", Context.MODE_PRIVATE);
       bindType = netdiskSP.getString("bindtype", "360");

       downloadPath.append(FileUtils.getFileSavePath(this.mContext));
       downloadPath.append("/profile");

        initImageLoader(context);
        initOptions();
    }

    /**
     * Does the same set-up as the other constructor, and also keeps the ImageFetcher that
     * downloadAndSetImage and loadImageFromLocal2 use.
     */
    public BaseListViewAdapter(Context context, ArrayList<? extends CommonFileInfoBean> data, ImageFetcher imageFetcher) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AsyncImageLoader(context);
        imageFilesAsyncLoader = new ImageFilesAsyncLoader(context);
        mContext = context;
        this.data = data;
        imageCache = new HashMap<>();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        mImageFetcher = imageFetcher;

        SharedPreferences netdiskSP = this.mContext.getSharedPreferences("netdisk", Context.MODE_PRIVATE);
        bindType = netdiskSP.getString("bindtype", "360");

        downloadPath.append(FileUtils.getFileSavePath(this.mContext));
        downloadPath.append("/profile");

        initImageLoader(context);
        initOptions();
    }

    /**
     * The loader is a process-wide singleton, so only the first adapter to get here configures it;
     * later adapters reuse that configuration. LIFO order serves the newest requests first, which
     * favours rows that were just scrolled in. Denying multiple sizes keeps only one decoded size
     * per URI in memory.
     */
    private void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(10)
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * One drawable serves as the loading, empty-URI and failure image. Results are cached in
     * memory and on disk, turned by their EXIF orientation, and decoded as ARGB_8888, which is 4
     * bytes per pixel.
     */
    private void initOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(2130837736)
                .showImageForEmptyUri(2130837736)
                .showImageOnFail(2130837736)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }


    /**
     * A position past the end, or a null entry, counts as a data row (0). Otherwise the bean's own
     * item type is returned.
     */
    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? (data.get(position) == null ? 0 : data.get(position).getItemType()) : TYPE_ITEM_DATA;
    }

    /**
     * Separators, null entries and positions past the end are not clickable. Every other row is.
     */
    @Override
    public boolean isEnabled(int position) {
       return position < data.size() ? (data.get(position) == null ? false : data.get(position).getItemType() != TYPE_ITEM_SEPARATOR) : false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the file name, not the bean, with "" for a null entry or a position out of range.
     * Use getData to reach the beans.
     */
    @Override
    public Object getItem(int position) {
        return (position < data.size() ? (data.get(position) == null ? "" : data.get(position).getFileName()) : "");
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Reuses the holder stored in the view tag, or inflates a new view and fills a holder from its
     * getters. It then binds the entry at this position through the list or grid branch. Each
     * branch resets the visibility and content of the views it owns, because recycled views keep
     * the state of their last row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This fresh holder is used only when a view is inflated; a recycled view swaps in the
        // holder kept in its tag.
        InfoViewHolder holder = new InfoViewHolder();
        if (convertView == null) {
            // Only the list fields of the holder are filled here, and only the grid fields in the
            // other branch. A view therefore has to stay with one layout type for its whole life.
            if (itemLayoutType == 1) {
                convertView = mInflater.inflate(listViewItemLayoutId, parent, false);
                holder.imageView = ((ListViewItem)convertView).getImageView();
                holder.textViewName = ((ListViewItem)convertView).getTextView1();
                holder.textViewDate = ((ListViewItem)convertView).getTextView2();
                holder.textViewFileSize = ((ListViewItem)convertView).getTextView3();
                holder.mainLayout = ((ListViewItem)convertView).getMainLayout();
                holder.layout = ((ListViewItem)convertView).getLayout();
                holder.imgButton = ((ListViewItem)convertView).getImgButton();
                holder.imProgressView = ((ListViewItem)convertView).getImgProgressView();
                holder.checkBox = ((ListViewItem)convertView).getCheckBox();
            }
            else if (itemLayoutType == 2) {
                convertView = mInflater.inflate(gridViewItemLayoutId, parent, false);
                holder.gridRelativeLayout = ((GridViewItem)convertView).getRelativeLayout();
                holder.gridImageView = ((GridViewItem)convertView).getImageView();
                holder.gridImageView1 = ((GridViewItem)convertView).getImageView1();
                holder.gridLinearLayout = ((GridViewItem)convertView).getImageLayout();
                holder.gridImageView2 = ((GridViewItem)convertView).getImageView2();
                holder.gridCoverTextViewLayout = ((GridViewItem)convertView).getCoverTextViewLayout();
                holder.gridTextViewLeft = ((GridViewItem)convertView).getTextViewLeft();
                holder.gridTextViewRight = ((GridViewItem)convertView).getTextViewRight();
                holder.gridTextView1 = ((GridViewItem)convertView).getTextView1();
            }
            // convertView is still null here only when itemLayoutType is neither 1 nor 2.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (InfoViewHolder) convertView.getTag();
        }
        // A final copy, so the anonymous listeners below can reach this row's views.
        final InfoViewHolder fViewHolder = holder;

        // item is null when data is null or the position is past the end; the row is then returned
        // without being bound.
        final CommonFileInfoBean item = data != null ? (position < data.size()
                ? (data.get(position)) : null) : null;

        if (item != null) {
            int type = getItemViewType(position);
            if (itemLayoutType == 1) {
                // Tags the icon with its path plus position, for example "/a/b.jpg" at position 3
                // gives "/a/b.jpg3", so a late result can tell whether the view still shows this
                // row. For image files, downloadAndSetImage replaces this tag with the file id
                // plus position.
                String imageTag = !TextUtils.isEmpty(item.getServerPath()) ? item.getServerPath() + position
                        : item.getLocalPath() + position;
                holder.imageView.setTag(imageTag);
                if (type == TYPE_ITEM_DATA) {
                    if (listType == TYPE_LIST_FILE) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imProgressView.setVisibility(View.GONE);
                        // Hides the date and size line for entries whose parent path equals
                        // "/NetdiskServerRoot", ignoring case.
                        holder.layout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(item.getParentPath()) ? View.GONE : View.VISIBLE);
                        holder.imgButton.setVisibility(View.GONE);
                        holder.imProgressView.setVisibility(View.GONE);
                        holder.textViewFileSize.setVisibility(item.isDir() == 1 ? View.GONE : View.VISIBLE);
                        holder.textViewName.setText(item.getFileName());
                        holder.textViewDate.setText(SystemUtils.getTimeString(item.getServerMTime()));
                        holder.textViewFileSize.setText(SystemUtils.formatUsedSpaceString(item.getFileSize(), "0.00"));
                        // 这里添加长按模式
                        holder.checkBox.setVisibility(isLongClickMode ? View.VISIBLE : View.GONE);
                        // When checkedItems is null, the recycled checkbox keeps the state of its
                        // previous row.
                        if (checkedItems != null)
                            holder.checkBox.setChecked(checkedItems.get(item.getServerPath()) == null ? false : checkedItems.get(item.getServerPath()));
                        // Only non-directory entries of file type 1 ask the ImageFetcher for a
                        // thumbnail.
                        if (item.isDir() == 0 && 1 == item.getFileType()) {
                            downloadAndSetImage(item, holder.imageView, position);
                        }
                        // Directories of file type 0 get the folder icon, and the row fields are
                        // set again with the same rules as above.
                        if (item.isDir() == 1) {
                            if(item.getFileType() == 0){
                                holder.imageView.setVisibility(View.VISIBLE);
                                holder.imageView.setImageResource(R.drawable.zalrelor_file_list_smg);
                                holder.layout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(item.getParentPath()) ? View.GONE : View.VISIBLE);
                                holder.imgButton.setVisibility(View.GONE);
                                holder.imProgressView.setVisibility(View.GONE);
                                holder.textViewFileSize.setVisibility(item.isDir() == 1 ? View.GONE : View.VISIBLE);
                                holder.textViewName.setText(item.getFileName());
                                holder.textViewDate.setText(SystemUtils.getTimeString(item.getServerMTime()));
                                holder.textViewFileSize.setText(SystemUtils.formatUsedSpaceString(item.getFileSize(), "0.00"));
                                // 这里添加长按模式
                                holder.checkBox.setVisibility(isLongClickMode ? View.VISIBLE : View.GONE);
                                if (checkedItems != null)
                                    holder.checkBox.setChecked(checkedItems.get(item.getServerPath()) == null ? false : checkedItems.get(item.getServerPath()));
                            }
                        }
                    } else if (listType == TYPE_LIST_DOWN) {
                        // 下载列表不做处理
                    } else if (listType == TYPE_LIST_SELECT_UPLOAD_LOCATION) {
                        // Location-picking rows show only the folder icon and the name; the date
                        // line, size, button and checkbox are hidden.
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imProgressView.setVisibility(View.GONE);
                        holder.layout.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imageView.setImageResource(R.drawable.zalrelor_file_list_smg);
                        holder.imgButton.setVisibility(View.GONE);
                        holder.textViewFileSize.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.textViewName.setText(item.getFileName());
                    }
                    else if(listType == TYPE_LIST_SELECT_DOWNLOAD_LOCATION){
                        // The checkbox stays hidden, but its state is still restored from
                        // checkedItems by local path, so a later listener sees the right value.
                        holder.imProgressView.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imageView.setImageResource(R.drawable.zalrelor_file_list_smg);
                        holder.layout.setVisibility(View.GONE);
                        holder.imgButton.setVisibility(View.GONE);
                        holder.textViewFileSize.setVisibility(View.GONE);
                        holder.textViewName.setText(item.getFileName());
                        holder.checkBox.setVisibility(View.GONE);
                        if (checkedItems != null)
                            holder.checkBox.setChecked(checkedItems.get(item.getLocalPath())==null?false:checkedItems.get(item.getLocalPath()));
                    }
                    else if (listType == TYPE_LIST_UPLOAD_SELECT) {	//上传列表
                        // Upload-picking rows: directories hide the info line and checkbox. Files
                        // show their size in the date field, formatted with the "0.00" pattern,
                        // while the size field itself stays hidden.
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imProgressView.setVisibility(View.GONE);
                        holder.layout.setVisibility(item.isDir() == 1 ? View.GONE : View.VISIBLE);
                        holder.imgButton.setVisibility(View.GONE);
                        holder.textViewDate.setVisibility(item.isDir()==1?View.GONE:View.VISIBLE);
                        holder.textViewFileSize.setVisibility(View.GONE);
                        holder.textViewName.setText(item.getFileName());

                        if (item.isDir() == 0){
                            holder.textViewDate.setText(SystemUtils.formatUsedSpaceString(item.getFileSize(), "0.00"));
                            holder.imageView.setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.imageView.setVisibility(View.VISIBLE);
                            holder.imageView.setImageResource(R.drawable.zalrelor_file_list_smg);
                        }
                        holder.checkBox.setVisibility(item.isDir()==1?View.GONE:View.VISIBLE);
                        // In this mode the check state comes from DataCenter by local path, not
                        // from checkedItems.
                        boolean isChecked=DataCenter.getInstance().getFileChecked(item.getLocalPath());
                        holder.checkBox.setChecked(isChecked);

                        // Shows the type's default icon first. For file types 1 and 3, it then
                        // asks Universal Image Loader for the local file through a file-scheme
                        // URI, so the default icon stays if the load fails.
                        if (item != null) {
                            // 设置默认图片
                            setDefaultImageResource(item, holder.imageView);
                            if ((1 == item.getFileType() || 3 == item.getFileType())) {
                                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getLocalPath()), holder.imageView, options,new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    // On failure the default icon for the file's type is set
                                    // again, centre-cropped.
                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        // 设置默认图片
                                        ((ImageView) view).setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext,false,item.getLocalPath()));
                                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        // An empty URI means there was nothing to load, so the
                                        // default icon is shown. The crop mode is applied either
                                        // way.
                                        if(TextUtils.isEmpty(s))
                                        {
                                            // 设置默认图片
                                            ((ImageView) view).setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext, false, item.getLocalPath()));
                                        }
                                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }
                        }
                    }

                    // Applied on every data-row bind, whatever the listType, so rows get data
                    // styling again after being used as separators.
                    holder.textViewName.setTextAppearance(mContext, R.style.base_list_view_adapter_0b017d);
                    holder.textViewDate.setTextAppearance(mContext, R.style.base_list_view_adapter_0b017b);
                    holder.textViewFileSize.setTextAppearance(mContext, R.style.base_list_view_adapter_0b017b);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainLayout
                            .getLayoutParams();
                    // The data row is 64 dp tall (192 px at density 3.0), spans the full width and
                    // is centred vertically.
                    layoutParams.height = (int) (64 * density);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    holder.mainLayout.setLayoutParams(layoutParams);

                    // Listeners are attached again on every bind so they capture this bind's
                    // position, not the position a recycled view had before.
                    holder.imgButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemImgButtonClickListener != null) {
                                onItemImgButtonClickListener.onClick(v, position);
                            }
                        }
                    });

                    // The checked state is reported to onItemCheckedChangeListener with this row's
                    // position. The share preview below fires only when that listener is set and
                    // the box became checked.
                    holder.checkBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    if (onItemCheckedChangeListener != null) {
                                        onItemCheckedChangeListener.onCheckedChanged(
                                                position, buttonView, isChecked);

                                        if (isChecked) {
                                            // getLocationInWindow fills x then y. With the
                                            // thumbnail's size and drawable, they let the share
                                            // listener animate a preview from where the icon sits.
                                            int[] startLocation = new int[2];
                                            fViewHolder.imageView.getLocationInWindow(startLocation);
                                            //共享文件，选择列表点击item时 移动的预览图
                                            if (mShareContentItemClickedListener != null)
                                                mShareContentItemClickedListener.onItemClicked(startLocation[0], startLocation[1],
                                                        fViewHolder.imageView.getWidth(),fViewHolder.imageView.getHeight(),
                                                        fViewHolder.imageView.getDrawable());
                                        }
                                    }
                                }
                            });

                    // A tap on the row body is sent on as a list item click (id 0) for
                    // directories. For files it toggles the checkbox through performClick, which
                    // runs the checkbox listener above.
                    holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item.isDir()== 1){
                                listView.performItemClick(v, position, 0);
                            }else {
                                fViewHolder.checkBox.performClick();
                            }
                        }
                    });
                }
                // 列表的分割
                else if (TYPE_ITEM_SEPARATOR == type) {
                    // A separator row shows only its title at 14 dp on a grey background, 42 dp
                    // tall (84 px at density 2.0) and as wide as its content.
                    holder.imageView.setVisibility(View.GONE);
                    holder.layout.setVisibility(View.GONE);
                    holder.imgButton.setVisibility(View.GONE);
                    holder.imProgressView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.textViewName.setTextAppearance(mContext,
                            R.style.base_list_view_adapter_0b017b);
                    holder.textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            14);
                    holder.textViewName.setVisibility(View.VISIBLE);

                    ((ListViewItem) convertView).setBackgroundColor(Color
                            .parseColor("#f5f5f5"));

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainLayout
                            .getLayoutParams();
                    layoutParams.height = (int) (42 * density);
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    holder.mainLayout.setLayoutParams(layoutParams);

                    // An empty name leaves whatever text the recycled view already had.
                    if (!TextUtils.isEmpty(item.getFileName())) {
                        holder.textViewName.setText(item.getFileName());
                    }
                }

                // Directory names are cut at the end. File names are cut in the middle on API
                // levels above HONEYCOMB, so both the start and the end of the name (such as its
                // extension) stay visible.
                if (1 == item.isDir()) {
                    holder.textViewName.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        holder.textViewName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    }
                }
            }
            else if (itemLayoutType == 2) {
                ((GridViewItem)convertView).position = position;
                // Path plus position, used both as the image tag and as the tag the local-grid
                // loader thread checks before it shows its result.
                String imgPath = !TextUtils.isEmpty(item.getServerPath()) ? item.getServerPath() + position : item.getLocalPath() + position;
                holder.gridImageView.setTag(imgPath);
                // The overlay appears only in long-click mode, whatever the cell's check state.
                holder.gridImageView2.setVisibility(this.isLongClickMode ? View.VISIBLE : View.GONE);
                ((GridViewItem)convertView).setOnCheckedChangeListener(new GridViewItem.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(int itemPosition, View view, boolean isChecked) {
                        // Reads the entry again at the moment of the toggle, with the position
                        // captured when this listener was attached.
                        CommonFileInfoBean item = null;
                        if (data != null) {
                            if (position < data.size()) {
                                item = data.get(position);
                            }
                        }
                        String path = item != null ? item.getServerPath() : null;
                        if (TextUtils.isEmpty(path) && item != null) {
                            path = item.getLocalPath();
                        }

                        // Switches to REFRESH_TYPE_CHECK before redrawing, so the redraw does not
                        // reset thumbnails to default icons.
                        BaseListViewAdapter.this.setRefreshType(BaseListViewAdapter.REFRESH_TYPE_CHECK);
                        BaseListViewAdapter.this.notifyDataSetChanged();

                        if (onItemCheckedChangeListener != null) {
                            onItemCheckedChangeListener.onCheckedChanged(position,
                                    view, isChecked);
                        }

                    }
                });

                // In every grid type, checkedItems is read only in long-click mode, so it must be
                // set before that mode is turned on.
                if (gridType == TYPE_GRID_FILE_ALL) {
                    if (item != null) {
                        if (refreshType == REFRESH_TYPE_NORMAL) {
                            setDefaultImageResource(item, holder.gridImageView);
                        }

                        // This call re-tags the cell with the file id plus position, replacing the
                        // path tag set above.
                        if (item.isDir() == 0 && 1 == item.getFileType()) {
                            downloadAndSetImage(item, holder.gridImageView, position);
                        }

                        holder.gridTextView1.setText(item.getFileName());
                        if (isLongClickMode) {
                            String path = item.getServerPath();
                            if (TextUtils.isEmpty(path)) {
                                path = item.getLocalPath();
                            }
                            boolean isCheck = checkedItems.get(path) == null ? false : checkedItems.get(path);
                            ((GridViewItem)convertView).setChecked(isCheck);
                        } else {
                            ((GridViewItem)convertView).setChecked(false);
                        }
                    }
                } else if (gridType == TYPE_GRID_SELECT_UPLOAD_IMG) {
                    if (item != null) {
                        if (refreshType == REFRESH_TYPE_NORMAL) {
                            setDefaultImageResource(item, holder.gridImageView);
                        }

                        // Only entries that carry an image-folder bean get the cover layout, the
                        // name with count, and a local thumbnail. Folders also get 4 dp padding
                        // and a fixed 150 dp square image; for example, at density 3.0 that is 450
                        // by 450 px.
                        if (item.getImageFolderBean() != null) {
                            if (1 == item.isDir()) {
                                holder.gridCoverTextViewLayout.setVisibility(View.VISIBLE);

                                int padding = (int) (4 * density);
                                holder.gridImageView.setPadding(padding, padding, padding, padding);

                                // 设置图片的尺寸
                                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                                        (int)(150 * density), (int)(150 * density));
                                holder.gridImageView.setLayoutParams(mLayoutParams);
                                holder.gridRelativeLayout.setPadding(0, 0, 0, 0);
                            }
                            holder.gridTextView1.setVisibility(View.GONE);
                            holder.gridTextViewLeft.setText(item.getFileName());
                            holder.gridTextViewRight.setText(String.valueOf(item.getImageFolderBean().getCount()));

                            // Re-tags the image view with the local path plus position, which the
                            // loader callback looks up under listView.
                            loadImageFromLocal(item, holder.gridImageView, position);
                        }

                        if (isLongClickMode) {
                            String path = item.getServerPath();
                            if (TextUtils.isEmpty(path)) {
                                path = item.getLocalPath();
                            }
                            boolean isCheck = checkedItems.get(path) == null ? false : checkedItems.get(path);
                            ((GridViewItem)convertView).setChecked(isCheck);
                        } else {
                            ((GridViewItem)convertView).setChecked(false);
                        }
                    }
                }
                else if (gridType == TYPE_GRID_SELECT_LOCAL) {
                    if (item != null) {
                        if (refreshType == REFRESH_TYPE_NORMAL) {
                            setDefaultImageResource(item, holder.gridImageView);
                        }

                        if (item.getImageFolderBean() != null) {
                            holder.gridTextView1.setVisibility(View.GONE);
                            holder.gridTextViewLeft.setText(item.getFileName());
                            holder.gridTextViewRight.setText(String.valueOf(item.getImageFolderBean().getCount()));
                        }

                        if (isLongClickMode) {
                            String path = item.getServerPath();
                            if (TextUtils.isEmpty(path)) {
                                path = item.getLocalPath();
                            }
                            boolean isCheck = checkedItems.get(path) == null ? false : checkedItems.get(path);
                            ((GridViewItem) convertView).setChecked(isCheck);
                        } else {
                            ((GridViewItem) convertView).setChecked(false);
                        }

                        // A bitmap already held in imageMap is shown at once. Otherwise each bind
                        // starts its own thread, which decodes the icon at size 200, stores it in
                        // imageMap and posts it to mHandler for the UI thread.
                        final String path = item.getLocalPath();
                        Bitmap bitmap = imageMap.get(path);
                        final ImageView imageView = holder.gridImageView;
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else
                        // 加载本地图片的线程
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap bitmap = ImageFileUtils.getInstance().getIcon(
                                        path, 200);
                                if (bitmap != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 0; // HANDLER_SHOW_IMAGE
                                    ImageObject object = new ImageObject();
                                    object.show = imageView;
                                    object.bitmap = bitmap;
                                    // imgPath, not the local path, is what ImageObject.show
                                    // compares with the view tag, so the cell is skipped if it was
                                    // rebound before the decode finished.
                                    object.tag = imgPath;
                                    imageMap.put(path, bitmap);
                                    msg.obj = object;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }).start();
                    }
                }
            }
        }

        return convertView;
    }

    public int getListType() {
        return listType;
    }


    public void setListType(int listType) {
        this.listType = listType;
    }


    public int getGridType() {
        return gridType;
    }


    public void setGridType(int gridType) {
        this.gridType = gridType;
    }


    public int getItemLayoutType() {
        return itemLayoutType;
    }


    public void setItemLayoutType(int itemLayoutType) {
        // Set this to 1 or 2 before the first getView. A view inflated for one layout cannot be
        // bound as the other.
        this.itemLayoutType = itemLayoutType;
    }


    public int getRefreshType() {
        return refreshType;
    }


    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public boolean isLongClickMode() {
        return isLongClickMode;
    }

    /**
     * Takes effect on the next bind, so callers must redraw the list afterwards.
     */
    public void setLongClickMode(boolean isLongClickMode) {
        this.isLongClickMode = isLongClickMode;
    }

    public void setListView(AbsListView listView) {
            this.listView = listView;
    }

    public List<? extends CommonFileInfoBean> getData() {
            return data;
    }

    /**
     * Replaces the reference only; callers must call notifyDataSetChanged for the view to follow.
     */
    public void setData(List<CommonFileInfoBean> data) {
            this.data = data;
    }

    /**
     * The map is kept as given, so changes made by the caller show up on the next bind.
     */
    public void setCheckedItems(ArrayMap<String, Boolean> checkedItems) {
            this.checkedItems = checkedItems;
    }

    /** 共享文件，选择列表点击item时 移动的预览图 */
    public void setShareContentItemClickedListener(ShareContentItemClicked l) {
        mShareContentItemClickedListener = l;
    }

    public ArrayMap<String, Boolean> getCheckedItems() {
            return checkedItems;
    }

    /**
     * Requires that setCheckedItems was called first, since the map is used directly.
     */
    public void clearCheckedItems() {
            checkedItems.clear();
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
            this.onItemButtonClickListener = onItemButtonClickListener;
    }

    public void setOnItemImgButtonClickListener(OnItemImgButtonClickListener onItemImgButtonClickListener) {
            this.onItemImgButtonClickListener = onItemImgButtonClickListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
            this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    private void setDefaultImageResource(CommonFileInfoBean item, ImageView imageView) {
        setDefaultImageResourceEx(item, imageView);
    }

    /**
     * An isDir value other than 0 or 1 leaves the image unchanged.
     */
    private void setDefaultImageResourceEx(CommonFileInfoBean item, ImageView imageView) {
         if (item.isDir() == 1) {
             imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(this.mContext, true, item.getLocalPath()));
         } else if (item.isDir() == 0) {
             imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(this.mContext, false, item.getLocalPath()));
         }
    }

    public void setmImageFetcher(ImageFetcher mImageFetcher) {
        this.mImageFetcher = mImageFetcher;
    }

    /**
     * Tags the view with the file id plus position; for example, id 42 at position 3 gives "423".
     * Image source 0 is set before each load, while loadImageFromLocal2 sets 1 on the same
     * fetcher.
     */
    private void downloadAndSetImage(CommonFileInfoBean file, ImageView imageView, int position) {
        String fileId = ""+file.getFileId();
        String serverPath = file.getServerPath() ;
        imageView.setTag(fileId+position);
        if (mImageFetcher != null) {
            mImageFetcher.setImageSource(0);
            mImageFetcher
                    .loadImage(fileId, serverPath, imageView);
        }
    }

    /**
     * 网格视图，获取本地文夹下的第一张图片来显示 option是否为文件还是文件夹
     *
     * @param file
     */
    private void loadImageFromLocal(CommonFileInfoBean file, ImageView imageView, int position) {
        // Each callback finds the view again through listView by the tag set here. It applies the
        // bitmap only if the entry at that position still has the expected file type (0 for
        // folders, 1 for files) and the bitmap is not recycled. The bitmap is set as the view's
        // background, so listView must be set.
        String filePath = file.getLocalPath();

        if (!TextUtils.isEmpty(filePath)) {
            try {
                imageView.setTag(filePath + position);
                if (1 == file.isDir()) {
                    imageFilesAsyncLoader.loadFolderThumbImage(mContext, filePath,
                             file.getImageFolderBean(), position,
                            new ImageFilesAsyncLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Bitmap imageBitmap,
                                                        String imageUrl, int position) {
                                    if (data != null && position < data.size() && data.get(position).getFileType() == 0) {
                                        // The position here is the one the loader passes back,
                                        // which hides the method's own position parameter.
                                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl + position);
                                        if (imageViewByTag != null && imageBitmap != null && !imageBitmap.isRecycled()) {
                                            imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                                            showImageAnimation(imageViewByTag);
                                        }
                                    }
                                }
                            });
                } else {
                    imageFilesAsyncLoader.loadSubImage(mContext, filePath, filePath, position, file.isUploaded(),
                            new ImageFilesAsyncLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Bitmap imageBitmap,
                                                        String imageUrl, int position) {
                                    if (data != null && position < data.size() && 1 == data.get(position).getFileType()) {
                                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl + position);
                                        if (imageViewByTag != null && imageBitmap != null && !imageBitmap.isRecycled()) {
                                            imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                                            showImageAnimation(imageViewByTag);
                                        }
                                    }
                                }
                            });
                }
            } catch (OutOfMemoryError e) {
                // 屏幕内图片太多会报异常
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the ImageFetcher with an empty id and image source 1 when one is set. Otherwise it
     * falls back to the loader's local-image path, with the same tag lookup and type check as
     * loadImageFromLocal.
     */
    private void loadImageFromLocal2(CommonFileInfoBean file, ImageView imageView, int position) {
        String filePath = file.getLocalPath();

        if (!TextUtils.isEmpty(filePath)) {
            if (mImageFetcher != null) {
                mImageFetcher.setImageSource(1);
                mImageFetcher
                        .loadImage("", filePath, imageView);
            } else {
                try {
                    imageView.setTag(filePath + position);

                    imageFilesAsyncLoader.loadLocalImage(mContext, filePath, filePath, position, file.isUploaded(),
                            new ImageFilesAsyncLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Bitmap imageBitmap,
                                                        String imageUrl, int position) {
                                    if (data != null && position < data.size() && 1 == data.get(position).getFileType()) {
                                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl + position);
                                        if (imageViewByTag != null && imageBitmap != null && !imageBitmap.isRecycled()) {
                                            imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
                                            showImageAnimation(imageViewByTag);
                                        }
                                    }
                                }
                            });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }


    final void showImageAnimation(View view) {
    }


    /**
     * Each child fades in over 50 ms while sliding down from one of its own heights above, over
     * 100 ms. With a delay of 0.5 and a set that lasts 100 ms, each next child starts about 50 ms
     * after the one before. Requires listView.
     */
    public void addAnimToListView() {
        AnimationSet set = new AnimationSet(true);
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(50);
        set.addAnimation(anim);

        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(100);
        set.addAnimation(anim);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        listView.setLayoutAnimation(controller);
    }

    /**
     * Recycles the soft-cached bitmaps on a background thread. A concurrent change to imageCache
     * only stops the loop early, and the map is cleared either way. The two loaders are cleared at
     * once on the calling thread.
     */
    public void clearData() {
        // 清除图片加载内存中管理的缓存
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (imageCache != null && !imageCache.isEmpty()) {
                    try {
                        Bitmap b;
                        for (Map.Entry<String, SoftReference<Bitmap>> entry : imageCache.entrySet()) {
                            b = entry.getValue().get();
                            if(b!=null){
                                b.recycle();
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                    }
                    imageCache.clear();
                }
            }
        }).start();

        if (asyncImageLoader != null) {
            asyncImageLoader.clearData();
        }

        if (imageFilesAsyncLoader != null) {
            imageFilesAsyncLoader.clearData();
        }
    }

    public interface OnItemButtonClickListener {
        public void onClick(View v, int position);
    }

    /**
     * Invoked from the list row's image button with that row's position.
     */
    public interface OnItemImgButtonClickListener {
        public void onClick(View v, int position);
    }

    /**
     * Called from the list checkbox (v is the checkbox) and from the grid cell toggle (v is the
     * view the cell reports), with the adapter position of the row.
     */
    public interface OnItemCheckedChangeListener {
        public void onCheckedChanged(int position, View v, boolean isChecked);
    }

    /**
     * Kept as the tag of each inflated view. List views fill the first group of fields and grid
     * views the second; the other group stays null.
     */
    static class InfoViewHolder {
        ImageView imageView;
        LinearLayout layout;
        TextView textViewDate;
        TextView textViewName;
        TextView textViewFileSize;
        CheckBox checkBox;
        ImageView imgButton;
        RoundProgressBar imProgressView;
        LinearLayout mainLayout;

        LinearLayout gridLinearLayout;
        ImageView gridImageView;
        ImageView gridImageView1;
        private ImageView imageView21;
        ImageView gridImageView2;
        RelativeLayout gridRelativeLayout;
        LinearLayout gridCoverTextViewLayout;
        TextView gridTextViewLeft;
        TextView gridTextViewRight;
        TextView gridTextView1;
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the adapter. Message 0
     * carries an ImageObject from a local-grid loader thread, and show() applies it only if the
     * target view still has the same tag.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    ImageObject object = (ImageObject) msg.obj;
                    object.show();
                    break;
            }
        }

    };

    /**
     * Pairs a target view with its decoded bitmap so both travel in a single Message. show() does
     * nothing if either one is null, or if the view was since rebound to another item (its tag
     * no longer matches).
     */
    static class ImageObject {
        ImageView show;
        Bitmap bitmap;
        Object tag;

        public void show() {
            // For example, a result tagged "/img/a.jpg5" is dropped if the view has since been
            // rebound and tagged "/img/b.jpg9".
            if (bitmap != null && show != null && tag.equals(show.getTag())) {
                show.setImageBitmap(bitmap);
            }
        }
    }
    /**
     * Holds strong references keyed by local path, unlike the soft references in imageCache.
     * clearData does not touch it. The icon loader threads write it while the UI thread reads it,
     * so it is synchronized.
     */
    Map<String, Bitmap> imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public interface OnSearchBoxRightImgBtnClickListener {
        public void onClick(View v);
    }

    public interface OnSearchBoxClickListener {
        public void onClick(View v);
    }

    public interface OnSearchBoxEditTextClickListener {
        public void onClick(View v);
    }

}
