/*
 * Binds a list of FileItem entries to either list rows or grid cells of an AbsListView. The layout
 * is chosen by viewType and the row content by filterMode, gridStyle and each item's own view
 * type. getView fills an ItemViewHolder, sets type icons through FileType, and starts thumbnail
 * loads through BitmapLoader, BitmapCache, the shared ImageLoader or a ThumbnailLoadTask thread
 * whose result returns through handler. Loaders find their target view again by tag, so listView
 * must be set before their callbacks run. Clicks and check changes go to the listeners set here,
 * and checked states are read from the map given to setCheckedStates, keyed by server or local
 * path.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalrelor.android.netdisk.R;
import com.zalrelor.android.netdisk.bitmaputil.BitmapLoader;
import com.zalrelor.android.netdisk.cache.BitmapCache;
import com.zalrelor.android.netdisk.cache.BitmapCacheStore;
import com.zalrelor.android.netdisk.model.FileItem;
import com.zalrelor.android.netdisk.util.FormatUtils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.zalrelor.android.netdisk.util.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NetdiskFileAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference itself, not a copy, so outside changes show after
     * notifyDataSetChanged. The callback classes read it directly, and every access casts its
     * elements to FileItem.
     */
    List items;
    /**
     * Chooses how type-0 list rows are filled. It is 1 by default and 3 after showDetails; getView
     * also handles 2, 4 and 5.
     */
    private int filterMode = 1;
    /**
     * Grid cell variant. getView handles 1, 2 and 3, and it starts at 1.
     */
    private int gridStyle = 1;
    /* 视图类型 1,listview; 2,gridview */
    private int viewType = 0;
    /**
     * The STATE_* values are mutable statics used as displayMode values. Grid cells bind the
     * default type icon only while displayMode equals STATE_IDLE.
     */
    public static int STATE_IDLE = 0;
    /**
     * SelectionCallbackAdapter sets this to STATE_CHANGED when a grid cell is checked. After that,
     * grid cells keep their current image instead of resetting to the default icon.
     */
    private int displayMode = STATE_IDLE;
    public static int STATE_LOADING = 1;
    public static int STATE_CHANGED = 2;
    /* 列表项样式 */
    private int listItemLayout = R.layout.netdisk_list_item;
    private int gridItemLayout = R.layout.netdisk_grid_item;
    private String bindType;
    private LayoutInflater inflater = null;
    private boolean selectable = false; // not selectable by default
    /**
     * Maps a server or local path to a Boolean checked flag, and a missing key counts as
     * unchecked. List rows null-check it. Grid cells read it without a check whenever selectable
     * is true, so it must be set in that case.
     */
    private ArrayMap checkedStates = null;
    OnItemCheckedListener checkedListener = null;
    OnItemClickListener clickListener = null;
    /**
     * Built once in the constructor as the download path followed by "/profile".
     */
    private StringBuilder profilePathBuilder = new StringBuilder();
    /**
     * Maps a local path to a decoded Bitmap. ThumbnailLoadTask threads write it, and grid style 3
     * cells read it before starting a new load.
     */
    HashMap bitmapCache = new HashMap();
    /**
     * Searched by tag by GridThumbCallback and ListThumbCallback. It is set through setListView.
     */
    AbsListView listView;

    /**
     * Besides storing the list and context, it sets up the two cache helpers, reads the screen
     * density used for every dp size in getView, and builds the display options for ImageLoader.
     */
    public NetdiskFileAdapter(final Context context, final ArrayList items) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cacheCleaner = new BitmapCacheStore();
        imageFetcher = new BitmapCache();
        this.context = context;
        this.items = items;
        this.recycleCache = new HashMap();
        this.density = context.getResources().getDisplayMetrics().density;
        // The "netdisk" preference file is read only here, so later changes to "bindtype" are not
        // seen by this adapter.
        SharedPreferences sp = this.context.getSharedPreferences("netdisk", Context.MODE_PRIVATE);
        bindType = sp.getString("bindtype", "360");
        profilePathBuilder.append(StorageUtils.getDownloadPath(this.context));
        profilePathBuilder.append("/profile");
        // ImageLoader is a process-wide singleton, so only the first adapter configures it: ten
        // threads, MD5-based disk file names, and LIFO order so the newest request runs first.
        // Later adapters reuse that configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .denyCacheImageMultipleSizesInMemory().threadPoolSize(10)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
        // Display options passed to the image loader for the local thumbnails loaded in filterMode 3.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_thumb)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Switches type-0 list rows to filterMode 3, where check state is keyed by local path and
     * category 1 and 3 items get thumbnails from ImageLoader.
     */
    public void showDetails() {
        this.filterMode = 3;
    }

    /**
     * Only grid cells read it. With any value other than STATE_IDLE they skip rebinding the
     * default icon on the next getView.
     */
    public void setDisplayMode(final int mode) {
        this.displayMode = mode;
    }

    public void setCheckedStates(final ArrayMap checkedMap) {
        this.checkedStates = checkedMap;
    }

    public void setListView(final AbsListView listView) {
        this.listView = listView;
    }

    public void setOnItemCheckedListener(final OnItemCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Selects the list row layout. While viewType stays 0, getView neither inflates nor binds and
     * returns convertView as given.
     */
    public void useListLayout() {
        this.viewType = 1;
    }

    /**
     * Shows row checkboxes and grid state icons. From then on grid cells read checkedStates, which
     * must have been set.
     */
    public void enableSelection() {
        this.selectable = true;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Frees thumbnail memory. recycleCache is recycled on a new thread while both cache helpers
     * recycle on the caller's thread, so the two run at the same time. Views still showing these
     * bitmaps must not be drawn afterwards, because a recycled bitmap cannot be drawn.
     */
    public void recycleBitmaps() {
        new Thread(new BitmapRecycleTask(this)).start();
        // Only requests a collection, which the VM may ignore.
        System.gc();
        if (cacheCleaner != null) {
            cacheCleaner.recycle();
        }
        if (imageFetcher != null) {
            imageFetcher.recycle();
        }
    }

    @Override
    public int getCount() {
        // Zero for a null list, so an adapter without items shows no rows.
        return items != null ? items.size() : 0; 
    }

    @Override
    public Object getItem(final int position) {
        // Returns the item's name rather than the FileItem. Positions past the end and null
        // entries give an empty string.
        return position < items.size() ? ((items.get(position) != null) ? ((FileItem)items.get(position)).getName() : "") : "";
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each item supplies its own view type: getView draws 0 as a file row and 1 as the grey
        // row that isEnabled reports as not clickable. Positions past the end and null entries
        // fall back to 0.
        return position < items.size() ? ((items.get(position) != null) ? ((FileItem)items.get(position)).getViewType() : 0) : 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // ViewHolder pattern to save images to memory
        View v = convertView;
        // A fresh holder is made on every call, but a reused view replaces it with the one stored
        // in its tag. So only newly inflated views keep it.
        ItemViewHolder holder = new ItemViewHolder();
        FileItem fileItem = null;
        // Binding casts the inflated root to ListViewItem or GridViewItem, so each layout's root
        // must be of that class.
        if (v == null) {
            if (viewType == 1) {
                v = inflater.inflate(listItemLayout, parent, false);
                holder.iconView = ((ListViewItem)v).getIconView();
                holder.nameText = ((ListViewItem)v).getNameText();
                holder.dateText = ((ListViewItem)v).getDateText();
                holder.infoText = ((ListViewItem)v).getInfoText();
                holder.leftLayout = ((ListViewItem)v).getLeftLayout();
                holder.rightLayout = ((ListViewItem)v).getRightLayout();
                holder.statusIcon = ((ListViewItem)v).getStatusIcon();
                holder.progressBar = ((ListViewItem)v).getProgressBar();
                holder.checkBox = ((ListViewItem)v).getCheckBox();
            } else if (viewType == 2) {
                v = inflater.inflate(gridItemLayout, parent, false);
                holder.contentContainer = ((GridViewItem)v).getContentContainer();
                holder.thumbnail = ((GridViewItem)v).getThumbnail();
                holder.checkIcon = ((GridViewItem)v).getCheckIcon();
                holder.thumbLayout = ((GridViewItem)v).getThumbLayout();
                holder.stateIcon = ((GridViewItem)v).getStateIcon();
                holder.infoContainer = ((GridViewItem)v).getInfoContainer();
                holder.gridNameText = ((GridViewItem)v).getNameText();
                holder.gridSizeText = ((GridViewItem)v).getSizeText();
                holder.gridDateText = ((GridViewItem)v).getDateText();
            }
            if (v != null) {
                v.setTag(holder);
            }
        } else {
            // A reused view must have been inflated by this adapter under the same viewType, so
            // that its tag is a holder with the matching fields filled.
            holder = (ItemViewHolder)v.getTag();
        }

        if (items != null) {
            // A position past the end leaves fileItem null, and the view is returned without
            // binding.
            fileItem = (position < items.size()) ? (FileItem)items.get(position) : null;
        }
        if (fileItem != null) {
            // The item's own view type picks the list row branch, not the adapter's viewType.
            final int type = this.getItemViewType(position);
            String key = "";
            if (viewType == 1) {
                // The tag key is the server path, or the local path when that is empty, with the
                // position appended; e.g. "/docs/a.txt" at row 4 gives "/docs/a.txt4".
                // loadThumbnail may later overwrite this tag.
                key = (!TextUtils.isEmpty(fileItem.getServerPath())) ? (fileItem.getServerPath() + position) : (fileItem.getLocalPath() + position);
                // File Icon
                holder.iconView.setTag(key);
                // File State
                switch (type) {
                    // Type-0 rows: content depends on filterMode, then every mode shares the
                    // styling, 64 dp height and listeners set after the mode branches.
                    case 0:
                        // In mode 1 the right part is hidden for children of "/NetdiskServerRoot",
                        // the size is hidden for folders, and check state is looked up by server
                        // path.
                        if (filterMode == 1) {
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.rightLayout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(fileItem.getParentPath()) ? View.GONE : View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.infoText.setVisibility(1 == fileItem.getFolderFlag() ? View.GONE : View.VISIBLE);
                            holder.nameText.setText(fileItem.getName());
                            holder.dateText.setText(FormatUtils.formatTimestamp(fileItem.getModifiedTime()));
                            holder.infoText.setText(FormatUtils.formatSize(fileItem.getSize(), "0.00"));
                            holder.checkBox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
                            if (checkedStates != null) {
                                holder.checkBox.setChecked((checkedStates.get(fileItem.getServerPath()) == null) ? false : (Boolean)checkedStates.get(fileItem.getServerPath()));
                            }
                            // The type icon is set first so a thumbnail load can replace it later.
                            bindFileIcon(fileItem, holder.iconView);
                            // Only non-folder items of category 1 get a server thumbnail through
                            // loadThumbnail, which also retags the icon view.
                            if (0 == fileItem.getFolderFlag()) {
                                if (1 == fileItem.getCategory()) {
                                    loadThumbnail(fileItem, holder.iconView, position);
                                }
                            }
                            // Category-0 folders get the folder drawable over the FileType icon.
                            // The other assignments here repeat the values already set above.
                            if (1 == fileItem.getFolderFlag()) {
                                if (0 == fileItem.getCategory()) {
                                    holder.iconView.setVisibility(View.VISIBLE);
                                    holder.iconView.setImageResource(R.drawable.bg_folder);
                                    holder.rightLayout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(fileItem.getParentPath()) ? View.GONE : View.VISIBLE);
                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.infoText.setVisibility(1 == fileItem.getFolderFlag() ? View.GONE : View.VISIBLE);
                                    holder.nameText.setText(fileItem.getName());
                                    holder.dateText.setText(FormatUtils.formatTimestamp(fileItem.getModifiedTime()));
                                    holder.infoText.setText(FormatUtils.formatSize(fileItem.getSize(), "0.00"));
                                    holder.checkBox.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
                                    if (checkedStates != null) {
                                        holder.checkBox.setChecked((checkedStates.get(fileItem.getServerPath()) == null) ? false : (Boolean)checkedStates.get(fileItem.getServerPath()));
                                    }
                                }
                            }
                        } else if (filterMode == 2) {
                            // this mode leaves the row as it is
                        } else if (filterMode == 3) {
                            // Mode 3 shows the size in dateText for files, hides infoText
                            // entirely, and offers a checkbox only for files, keyed by local path.
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.rightLayout.setVisibility(1 == fileItem.getFolderFlag() ? View.GONE : View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.dateText.setVisibility(1 == fileItem.getFolderFlag() ? View.GONE : View.VISIBLE);
                            holder.infoText.setVisibility(View.GONE);
                            holder.nameText.setText(fileItem.getName());
                            if (0 == fileItem.getFolderFlag()) {
                                holder.dateText.setText(FormatUtils.formatSize(fileItem.getSize(), "0.00"));
                                holder.iconView.setVisibility(View.VISIBLE);
                            } else {
                                holder.iconView.setVisibility(View.VISIBLE);
                                holder.iconView.setImageResource(R.drawable.bg_folder);
                            }
                            holder.checkBox.setVisibility(1 != fileItem.getFolderFlag() ? View.VISIBLE : View.GONE);
                            if (checkedStates != null) {
                                holder.checkBox.setChecked((checkedStates.get(fileItem.getLocalPath()) == null) ? false : (Boolean)checkedStates.get(fileItem.getLocalPath()));
                            }
                            if (fileItem != null) {
                                bindFileIcon(fileItem, holder.iconView);
                                if ((1 == fileItem.getCategory())
                                    || 3 == fileItem.getCategory()) {
                                    ImageLoader.getInstance().displayImage("file://" + fileItem.getLocalPath(), holder.iconView, displayOptions, new ThumbLoadListener(this, fileItem));
                                }
                            }
                        } else if (filterMode == 4) {
                            // Mode 4 shows only the folder drawable and the name. The checkbox is
                            // hidden and its checked state is left as it was.
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.rightLayout.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(R.drawable.bg_folder);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.infoText.setVisibility(View.GONE);
                            holder.checkBox.setVisibility(View.GONE);
                            holder.nameText.setText(fileItem.getName());
                        } else if (filterMode == 5) {
                            // Mode 5 looks like mode 4 but still syncs the hidden checkbox from
                            // checkedStates by local path.
                            holder.progressBar.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(R.drawable.bg_folder);
                            holder.rightLayout.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.infoText.setVisibility(View.GONE);
                            holder.nameText.setText(fileItem.getName());
                            holder.checkBox.setVisibility(View.GONE);
                            if (checkedStates != null) {
                                holder.checkBox.setChecked((checkedStates.get(fileItem.getLocalPath()) == null) ? false : (Boolean)checkedStates.get(fileItem.getLocalPath()));
                            }
                        }
                        // Reapplied on every bind because a recycled view may have been styled by
                        // case 1 for another row.
                        holder.nameText.setTextAppearance(context, R.style.style_dim_black_ellipsizable);
                        holder.dateText.setTextAppearance(context, R.style.style_grey_small);
                        holder.infoText.setTextAppearance(context, R.style.style_grey_small);
                        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
                        // 64 dp converted to pixels with the screen density; e.g. density 2.0
                        // gives 128 px. Width -1 is MATCH_PARENT.
                        lp.height = (int) (64 * density);
                        lp.width = -1;
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        holder.leftLayout.setLayoutParams(lp);
                        // New listeners on each bind carry the current position and replace those
                        // from the view's previous row.
                        holder.statusIcon.setOnClickListener(new ItemClickListener(this, position));
                        holder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, position));
                        break;
                    // Type-1 rows hide everything but the name, drawn grey at 14 dp on a light
                    // grey background inside a 42 dp high, wrap-width left area.
                    case 1:
                        holder.iconView.setVisibility(View.GONE);
                        holder.rightLayout.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.nameText.setTextAppearance(context, R.style.style_grey_small);
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        holder.nameText.setVisibility(View.VISIBLE);
                        ((ListViewItem)v).setBackgroundColor(Color.parseColor("#f5f5f5"));
                        android.widget.LinearLayout.LayoutParams hparams = (android.widget.LinearLayout.LayoutParams) holder.leftLayout.getLayoutParams();
                        // e.g. density 1.5 gives 63 px. Width -2 is WRAP_CONTENT.
                        hparams.height = (int) (42 * density);
                        hparams.width = -2;
                        hparams.gravity = Gravity.CENTER_VERTICAL;
                        holder.leftLayout.setLayoutParams(hparams);
                        // An empty or null name skips setText.
                        if (!TextUtils.isEmpty(fileItem.getName())) {
                            holder.nameText.setText(fileItem.getName());
                        }
                        break;
                    default:
                        break;
                }
                // Folder names are cut at the end. File names are cut in the middle on API levels
                // above Honeycomb, which keeps the tail of the name, such as its extension,
                // visible.
                if (1 == fileItem.getFolderFlag()) {
                    holder.nameText.setEllipsize(android.text.TextUtils.TruncateAt.END);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        holder.nameText.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
                    }
                }
            } else if (viewType == 2) {
                ((GridViewItem) v).position = position;
                // Uses the same key scheme as list rows, set on the thumbnail. The cell's position
                // and a new SelectionCallbackAdapter for that position are set alongside.
                key = (!TextUtils.isEmpty(fileItem.getServerPath())) ? (fileItem.getServerPath() + position) : (fileItem.getLocalPath() + position);
                holder.thumbnail.setTag(key);
                holder.stateIcon.setVisibility(this.selectable ? View.VISIBLE : View.GONE);
                ((GridViewItem) v).setCallback(new SelectionCallbackAdapter(this, position));
                // Style 1 shows the type icon, a server thumbnail for non-folder category-1 items,
                // and the name, which goes into gridDateText.
                if (gridStyle == 1) {
                    if (fileItem != null) {
                        // Once a check has set displayMode to STATE_CHANGED, the icon is no longer
                        // reset, so the refresh after a check leaves the current image in place.
                        if (STATE_IDLE == this.displayMode) {
                            bindFileIcon(fileItem, holder.thumbnail);
                        }
                        if (0 == fileItem.getFolderFlag()
                            && 1 == fileItem.getCategory()) {
                            loadThumbnail(fileItem, holder.thumbnail, position);
                        } 
                        holder.gridDateText.setText(fileItem.getName());
                        // Checked state is looked up by server path, or by local path when that is
                        // empty. Cells that are not selectable are always shown unchecked.
                        if (this.selectable) {
                            String cacheKey = fileItem.getServerPath();
                            if (TextUtils.isEmpty(cacheKey)) {
                                cacheKey = fileItem.getLocalPath();
                            }
                            ((GridViewItem) v).setChecked((checkedStates.get(cacheKey) == null) ? false : (Boolean)checkedStates.get(cacheKey));
                        } else {
                            ((GridViewItem) v).setChecked(false);
                        }
                    }
                } else if (gridStyle == 2) {
                    if (fileItem != null) {
                        if (STATE_IDLE == this.displayMode) {
                            bindFileIcon(fileItem, holder.thumbnail);
                        }
                        // Style 2 fills text and loads a thumbnail only when the item has extra
                        // info, whose summary becomes the size text.
                        if (fileItem.getExtraInfo() != null) {
                            // Folders get a 150 dp square thumbnail with 4 dp padding; e.g. at
                            // density 2.0 that is 300 px with 8 px padding.
                            if (1 == fileItem.getFolderFlag()) {
                                holder.infoContainer.setVisibility(View.VISIBLE);
                                int padding = (int) (4 * density);
                                holder.thumbnail.setPadding(padding, padding, padding, padding);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (150 * density),
                                    (int) (150 * density));
                                holder.thumbnail.setLayoutParams(params);
                                holder.contentContainer.setPadding(0, 0, 0, 0);
                            }
                            holder.gridDateText.setVisibility(View.GONE);
                            holder.gridNameText.setText(fileItem.getName());
                            holder.gridSizeText.setText(String.valueOf(fileItem.getExtraInfo().getSummary()));
                            // 针对每一个缩略图进行异步加载
                            final ImageView imageView = holder.thumbnail;
                            final String path = fileItem.getLocalPath();
                            if (!TextUtils.isEmpty(path)) {
                                try {
                                    // Overwrites the key tag with local path + position before the
                                    // load starts.
                                    imageView.setTag(path + position);
                                    // Folders load through loadFileBitmap with GridThumbCallback,
                                    // which applies only category-0 items. Files load through
                                    // loadCached with ListThumbCallback, which applies only
                                    // category-1 items.
                                    if (1 == fileItem.getFolderFlag()) {
                                        imageFetcher.loadFileBitmap(context, path, fileItem.getExtraInfo(), position, new GridThumbCallback(this));
                                    } else {
                                        imageFetcher.loadCached(context, path, position, fileItem.getThumbnailSource(), new ListThumbCallback(this));
                                    }
                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                }
                            }
                        }
                        if (this.selectable) {
                            String cacheKey = fileItem.getServerPath();
                            if (TextUtils.isEmpty(cacheKey)) {
                                cacheKey = fileItem.getLocalPath();
                            }
                            ((GridViewItem) v).setChecked((checkedStates.get(cacheKey) == null) ? false : (Boolean)checkedStates.get(cacheKey));
                        } else {
                            ((GridViewItem) v).setChecked(false);
                        }
                    }
                } else if (gridStyle == 3) {
                    // Style 3 shows name and summary like style 2 but loads the thumbnail itself.
                    // A bitmap already in bitmapCache is shown at once; otherwise a
                    // ThumbnailLoadTask thread is started.
                    if (fileItem != null) {
                        if (STATE_IDLE == this.displayMode) {
                            bindFileIcon(fileItem, holder.thumbnail);
                        }
                        if (fileItem.getExtraInfo() != null) {
                            holder.gridDateText.setVisibility(View.GONE);
                            holder.gridNameText.setText(fileItem.getName());
                            holder.gridSizeText.setText(String.valueOf(fileItem.getExtraInfo().getSummary()));
                        }
                        if (this.selectable) {
                            String cacheKey = fileItem.getServerPath();
                            if (TextUtils.isEmpty(cacheKey)) {
                                cacheKey = fileItem.getLocalPath();
                            }
                            ((GridViewItem) v).setChecked((checkedStates.get(cacheKey) == null) ? false : (Boolean)checkedStates.get(cacheKey));
                        } else {
                            ((GridViewItem) v).setChecked(false);
                        }
                        // 针对每一个缩略图进行异步加载
                        final String path = fileItem.getLocalPath();
                        // Keyed by local path without the position, so every cell showing the same
                        // file shares one bitmap.
                        final Bitmap b = bitmapCache.get(path) != null ? (Bitmap)bitmapCache.get(path) : null;
                        final ImageView imageView = holder.thumbnail;
                        if (b != null) {
                            imageView.setImageBitmap(b);
                        } else {
                            // The result reaches imageView through handler, on the looper of the
                            // thread that built the adapter.
                            new Thread(new ThumbnailLoadTask(this, path, imageView)).start();
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * Picks the default FileType drawable for the local path, with the boolean telling folder from
     * file. Folder flags other than 0 and 1 leave the icon unchanged.
     */
    private void bindFileIcon(FileItem fileItem, ImageView iconView) {
        if (1 == fileItem.getFolderFlag()) {
            iconView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(context, true, fileItem.getLocalPath()));
        } else if (fileItem.getFolderFlag() == 0) {
            iconView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(context, false, fileItem.getLocalPath()));
        }
    }

    /**
     * Tags the view with the item id followed by the row index; e.g. id 42 at row 3 gives "423".
     * It then asks bitmapLoader to fetch the server path's thumbnail into that view. Nothing loads
     * while bitmapLoader is null.
     */
    private void loadThumbnail(FileItem fileItem, ImageView iv, int index) {
        final String id = "" + fileItem.getId();
        final String path = fileItem.getServerPath();
        // 针对每一个缩略图进行单任务异步加载
        iv.setTag("" + id + index);
        if (bitmapLoader != null) {
            bitmapLoader.prepare();
            bitmapLoader.load(id, path, iv);
        }
    }

    @Override
    public boolean isEnabled(final int position) {
        // Rows of view type 1 are not clickable, and neither are positions past the end or null
        // entries. All other rows are clickable.
        return position < items.size() ? ((items.get(position) != null) ? ((FileItem)items.get(position)).getViewType() != 1 : false) : false;
    }

    /**
     * Also read by ThumbLoadListener for its FileType lookups.
     */
    Context context;
    private BitmapCacheStore cacheCleaner;
    private DisplayImageOptions displayOptions;
    private BitmapCache imageFetcher;
    private BitmapLoader bitmapLoader;
    private float density;
    /**
     * Raw map whose values BitmapRecycleTask treats as SoftReference<Bitmap>; that task recycles
     * them and clears it.
     */
    HashMap recycleCache;
    /**
     * Created together with the adapter, so ThumbnailUpdate messages run on the constructing
     * thread's looper, which must exist.
     */
    final Handler handler = new UiMessageHandler(this);
}
