/*
 * Shows the device's images in a tab that switches between an album list and a sticky-header grid
 * of four images per row, and lets the user select images singly, per album or all at once.
 * Selection is kept in the ImageInfo and AlbumInfo objects held by the DataCenter singleton, so
 * both adapters and the fragment read and write the same flags. Loading runs through
 * ImageInfoLoadThread and the DataCenter image-load callback. Both rebuild the row list with
 * createImageListData before the lists refresh. Every selection change ends in listenSelectItem,
 * which re-derives the album flags and the select-all button from the image flags.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewForSelectedActivity;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread.OnAllImageLoadedListener;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registers itself with DataCenter for selection-change and load-end callbacks between
 * onCreateView and onDestroyView, and owns the row and header lists that ImageListViewAdapter
 * reads directly.
 */
public class ImageFragment2 extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
    StickyListHeadersListView mImageListView;
    private ImageListViewAdapter mImageListViewAdapter;
    ListView albumListView;
    AlbumListAdapter albumListAdapter;
    private LinearLayout selectAllView;
    TextView selectedCountText;
    TextView selectAllText;
    ImageView image_selectedall;
    ImageView showImageType;
    ImageView showAlbumType;
    LinearLayout nodata;
    LinearLayout ll_bar_loading;

    /**
     * Set once either load path has built the rows; until then onResume skips the selection
     * re-check.
     */
    boolean imageLoaded = false;
    private ImageInfoLoadThread imageInfoLoadThread;
    public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String,Bitmap>();
    /**
     * Grid rows built by createImageListData: each holds up to four images of one album, and rows
     * of the same album are contiguous and in album order.
     */
    List<ImageListData> dataSource = new ArrayList<ImageListData>();
    /**
     * One entry per album in sAlbumList order, including albums with no images, so
     * headSource.get(groupIndex) and sAlbumList.get(groupIndex) refer to the same album.
     */
    List<ImageListHeadData> headSource = new ArrayList<ImageListHeadData>();
    /**
     * Inflates the layout, wires both lists and their adapters, and starts the image load. It then
     * registers the DataCenter callbacks that onDestroyView removes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_file_view_image2, container, false);

        mImageListView = (StickyListHeadersListView) view.findViewById(R.id.sticklist);
        mImageListViewAdapter = new ImageListViewAdapter(ImageFragment2.this,getActivity());
        mImageListView.setAdapter(mImageListViewAdapter);
        // The host activity must implement ShareContentItemClicked, otherwise this cast throws
        // ClassCastException; the same cast is repeated for the album adapter.
        mImageListViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        selectAllView = (LinearLayout) view.findViewById(R.id.image_selectall_view);
        selectAllText = (TextView) view.findViewById(R.id.image_selectedall_text);
        selectedCountText = (TextView)view.findViewById(R.id.selected_count);
        image_selectedall = (ImageView) view.findViewById(R.id.image_selectedall);
        showAlbumType = (ImageView) view.findViewById(R.id.show_album_list);
        // The album list is the initial mode, and showImageType starts unselected, so the two
        // toggles always hold opposite states.
        showAlbumType.setSelected(true);
        showAlbumType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips both toggles together so they stay opposite, then shows whichever list
                // matches the album toggle. A tap on either button therefore switches mode even if
                // that button was already active.
                showAlbumType.setSelected(!showAlbumType.isSelected());
                showImageType.setSelected(!showImageType.isSelected());
                if (showAlbumType.isSelected())
                {
                    albumListView.setVisibility(View.VISIBLE);
                    mImageListView.setVisibility(View.GONE);
                }
                else
                {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                }
            }
        });
        showImageType = (ImageView) view.findViewById(R.id.show_file_list);
        showImageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handler as the album toggle: either button swaps the current mode.
                showAlbumType.setSelected(!showAlbumType.isSelected());
                showImageType.setSelected(!showImageType.isSelected());
                if (showAlbumType.isSelected())
                {
                    albumListView.setVisibility(View.VISIBLE);
                    mImageListView.setVisibility(View.GONE);
                }
                else
                {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout)view.findViewById(R.id.no_media);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own selected state is taken as the current "all selected" state. A
                // tap sets every album flag and every image flag of every album to the opposite
                // value.
                if (!image_selectedall.isSelected()) {
                    for(AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList)
                    {
                        albumInfo.selected = true;
                        // Images are looked up by the album's display name, so albums and their
                        // image lists are matched by that name in allImageListMap.
                        List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                        for(ImageInfo imageInfo : list)
                        {
                            imageInfo.selected = true;
                        }
                    }
                    image_selectedall.setSelected(true);
                    selectAllText.setText(getString(R.string.share_image_selectedall_text));
                } else {
                    for(AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList)
                    {
                        albumInfo.selected = false;
                        List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                        for(ImageInfo imageInfo : list)
                        {
                            imageInfo.selected = false;
                        }
                    }
                    image_selectedall.setSelected(false);
                    selectAllText.setText(getString(android.R.string.selectAll));
                }
                // Rebuilds the grid rows and refreshes both adapters so the new flags show in both
                // modes.
                updateAllListView();
            }
        });

        albumListView = (ListView) view.findViewById(R.id.image_album_list);
        albumListAdapter = new AlbumListAdapter(ImageFragment2.this,getActivity());
        albumListView.setAdapter(albumListAdapter);
        albumListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        // Tapping an album switches to the grid and scrolls to that album's first row; position is
        // the album's index in sAlbumList, which matches the groupIndex stored in the rows.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ( albumListAdapter != null) {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                    showAlbumType.setSelected(false);
                    showImageType.setSelected(true);
                    updateAllListView();
                    // Linear search for the first row of the album. For example, if albums 0 and 1
                    // have 6 and 3 images, album 0 fills rows 0–1, so position 1 gives i = 2. An
                    // album with no rows leaves i at dataSource.size().
                    int i = 0;
                    for(ImageListData imageListData : dataSource)
                    {
                        if (imageListData.groupIndex == position)
                        {
                            break;
                        }
                        i++;
                    }
                    // The search runs after updateAllListView so it walks the freshly rebuilt
                    // dataSource.
                    mImageListView.setSelection(i);
                }
            }
        });
        // Cleared here so that a recreated view waits for this load before onResume re-checks
        // selection.
        imageLoaded = false;
        imageInfoLoadThread = new ImageInfoLoadThread(getActivity());
        imageInfoLoadThread.getAllImages(new OnAllImageLoadedListener() {
            @Override
            public void onAllImageLoaded(List<AlbumInfo> sAlbumList) {
                try {
                    // The callback's list argument is not used; both the album adapter and the
                    // grid rows read sAlbumList from DataCenter instead.
                    albumListAdapter.updateList();
                    imageLoaded = true;
                    ll_bar_loading.setVisibility(View.GONE);
                    createImageListData();
                    nodata.setVisibility(View.GONE);
                    // The empty-state view is hidden first and shown again only when no album was
                    // found.
                    if (DataCenter.getInstance().sAlbumList.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // Sums picNum over all albums, so the label shows the total image count.
                    // Albums of 3 and 5 images give "（8）".
                    int count = 0;
                    for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                        count += info.picNum;
                    }
                    selectedCountText.setText(getString(R.string.share_image_selected_count) +"（"+count+"）");
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Paired with the removals in onDestroyView; without them a destroyed view would still
        // receive selection and load callbacks.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so callbacks never touch the released list
        // views.
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-derives the album flags from the image flags when the fragment comes back. Only album
        // flags and the lists are refreshed here; the select-all button is not updated.
        if (imageLoaded) {
            checkAllIsSelected();
        }
    }

    /**
     * Re-reads the album list, rebuilds the grid rows and notifies DataCenter through
     * changeSelectedFile. The album adapter's updateList also calls changeSelectedFile, so each
     * call here notifies it twice.
     */
    final void updateAllListView()
    {
        albumListAdapter.updateList();
        mImageListViewAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
    }
    /**
     * Returns true only when there is at least one album and every image of every album is
     * selected. As a side effect it writes each album's selected flag and refreshes both lists.
     */
    private boolean checkAllIsSelected()
    {
        boolean isall = true;
        // A null or empty album list counts as "not all selected", so the select-all button shows
        // its unselected state when there are no images.
        if(DataCenter.getInstance().sAlbumList == null || DataCenter.getInstance().sAlbumList.size() <=0)
        {
            isall = false;
        }
        else {
            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                boolean isall2 = true;
                for (ImageInfo imageInfo : list) {
                    if (!imageInfo.selected) {
                        isall2 = false;
                        break;
                    }
                }
                // The album flag is true when all its images are selected; an album with an empty
                // image list stays true because the inner loop never clears it.
                albumInfo.selected = isall2;
                // Once one album is incomplete the result stays false. The loop still continues so
                // every album's flag is updated.
                if (isall == true)
                {isall = isall2;}
            }
            // Refreshes the lists after the album flags change, which also rebuilds dataSource.
            updateAllListView();
        }
        return isall;
    }
    /**
     * Central hook after any selection change: syncs the select-all text and button state with
     * checkAllIsSelected. Exceptions are printed and swallowed, so a failure leaves the button
     * unchanged.
     */
    final void listenSelectItem()
    {
        try
        {
            if (checkAllIsSelected())
            {
                selectAllText.setText(getString(R.string.share_image_selectedall_text));
                image_selectedall.setSelected(true);
            }
            else
            {
                selectAllText.setText(getString(android.R.string.selectAll));
                image_selectedall.setSelected(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void recycleBitmapCaches(AbsListView view, int firstVisibleItem, int visibleItemCount) {
    }


    /**
     * 数据中心通知数据选择变化事件
     */
    @Override
    public void onSelectedDataChanged() {
        // Called by DataCenter when the selection changes elsewhere; recomputes the select-all
        // state, then redraws both lists from the shared flags.
        this.listenSelectItem();
        mImageListViewAdapter.notifyDataSetChanged();
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoadAppEnd() {

    }

    /**
     * Second completion path, driven by DataCenter rather than ImageInfoLoadThread; either path
     * leaves the fragment loaded with rows built and the count shown.
     */
    @Override
    public void onDataLoadImageEnd() {
        try {
            // Runs before the rows are built so the rebuilt grid reflects whatever reSelectedImage
            // sets on the image flags.
            DataCenter.getInstance().reSelectedImage();
            imageLoaded = true;
            ll_bar_loading.setVisibility(View.GONE);
            // Builds the rows before updateAllListView, which rebuilds them again through the grid
            // adapter.
            createImageListData();
            this.updateAllListView();
            if (DataCenter.getInstance().sAlbumList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
            // Same total as the other load path: the sum of picNum over all albums, also written
            // to the log.
            int count = 0;
            for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
                count += info.picNum;
            }
            selectedCountText.setText(getString(R.string.share_image_selected_count) + "（" + count + "）");
            com.qihoo360.qikulog.Log.i("Load","Image loadEnd imageCount= "+count);
        }catch (Exception e)
        {com.qihoo360.qikulog.Log.e("ImageFragment",e.getLocalizedMessage());}
    }

    @Override
    public void onDataLoadVideoEnd() {

    }

    @Override
    public void onDataLoadMusicEnd() {

    }

    @Override
    public void onDataLoadContactEnd() {

    }

    @Override
    public void onDataLoadSMSEnd() {

    }

    @Override
    public void onDataLoadCallLogEnd() {

    }

    /**
     * Flattens sAlbumList into headSource (one entry per album) and dataSource (rows of up to four
     * images). Each row slot keeps the image's index within its album for the preview screen.
     */
    final void createImageListData()
    {
        dataSource.clear();
        headSource.clear();
        int groupIndex = 0;
        for(AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList)
        {
            ImageListHeadData headData = new ImageListHeadData();
            headData.groupName = albumInfo.disPlayName;
            headData.groupCount = albumInfo.picNum;
            // groupIndex is advanced even for albums whose images are missing, so header indices
            // stay aligned with sAlbumList positions.
            headData.groupIndex = groupIndex;
            headSource.add(headData);
            groupIndex++;
            int imageIndex = 0;
            int imageXIndex = 0;
            ImageListData imageListData = null;
            // A missing or empty image list produces a header entry but no rows, so that album has
            // no place in the grid.
            List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            if (list == null ||  list.size() <=0 )
            {
                continue;
            }
            for (ImageInfo imageInfo : list)
            {
                // Slot 0 starts a new row tagged with the album's index and name.
                if (imageIndex == 0)
                {
                    imageListData = new ImageListData();
                    imageListData.groupIndex = headData.groupIndex;
                    imageListData.groupName = headData.groupName;
                }
                imageListData.imageInfo[imageIndex] = imageInfo;
                // imageXIndex counts images within the album, 0-based, and is later passed as the
                // preview position.
                imageListData.imageIndex[imageIndex] = imageXIndex;
                imageListData.imageInfo[imageIndex].selected = imageInfo.selected;
                imageXIndex++;
                // A full row is emitted when slot 3 is filled. For 6 images, images 0–3 form row
                // one; images 4 and 5 go into slots 0–1, and the end-of-list check emits row two
                // with slots 2–3 left null.
                if (imageIndex >= 3)
                {
                    imageIndex = 0;
                    dataSource.add(imageListData);
                }
                else
                {
                    imageIndex++;
                    // Emits a partial last row. When the count is a multiple of four the row was
                    // already added in the branch above, so it is never added twice.
                    if (imageXIndex == list.size())
                    {
                        dataSource.add(imageListData);
                    }
                }
            }
        }
    }

    /**
     * Cached child views of one album list item, kept as the item view's tag.
     */
    public static class AlbumHolder {

        public ImageView icon;
        public TextView name;
        public TextView count;
        public ImageView selectIcon;
    }

    /**
     * Album-mode adapter over DataCenter's sAlbumList; selecting an album here sets every image of
     * that album.
     */
    public static class AlbumListAdapter extends BaseAdapter {
        final ImageFragment2 fragment;
        /**
         * Holds the same list object as DataCenter at construction; updateList re-reads it in case
         * DataCenter has replaced it.
         */
        List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;

        ShareContentItemClicked mShareContentItemClickedListener = null;
        private LayoutInflater mInflater = null;
        public AlbumListAdapter(ImageFragment2 fragment,Context ctx)
        {
            this.fragment = fragment;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setShareContentItemClickedListener(ShareContentItemClicked shareContentItemClickedListener)
        {
            mShareContentItemClickedListener = shareContentItemClickedListener;
        }
        public void removeListener()
        {
            mShareContentItemClickedListener = null;
        }
        /**
         * Picks up the current album list, redraws, and tells DataCenter the selection may have
         * changed.
         */
        final void updateList()
        {
            this.albumList = DataCenter.getInstance().sAlbumList;
            this.notifyDataSetChanged();
            DataCenter.getInstance().changeSelectedFile();
        }
        @Override
        public int getCount() {
            return (this.albumList == null ? 0 : this.albumList.size());
        }

        @Override
        public AlbumInfo getItem(int i) {
            if (this.albumList != null && i >=0 && i < this.albumList.size())
            {
                return this.albumList.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        public void updateItem(int index,AlbumInfo albumInfo)
        {
            // index is a child index of the album ListView, so it refers to currently attached
            // item views, not adapter positions.
            View view = fragment.albumListView.getChildAt(index);
            AlbumHolder holder = (AlbumHolder)view.getTag();
            holder.selectIcon.setSelected(albumInfo.selected);
        }
        /**
         * Binds an album item: cover, name, image count and select icon. The holder is reused from
         * the recycled view's tag.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final AlbumHolder holder;
            View convertView = view;
            if (convertView == null) {
                holder = new AlbumHolder();
                convertView = mInflater.inflate(R.layout.album_list_item, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.album_list_item_recent_icon_image);
                holder.name = (TextView) convertView
                        .findViewById(R.id.album_list_item_album_name_text);
                holder.count = (TextView) convertView
                        .findViewById(R.id.album_list_item_music_count_text);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.album_list_item_select_icon_image);
                convertView.setTag(holder);
            } else {
                holder = (AlbumHolder) convertView.getTag();
            }
            AlbumInfo info = albumList.get(position);
            // The cover is reloaded only when the icon's tag differs from the album's recent path.
            // A recycled view already showing the same image keeps its bitmap, and a null recent
            // always takes the reload path.
            if (info.recent == null
                    || holder.icon.getTag() == null
                    || !holder.icon.getTag().equals(info.recent)) {
                holder.icon.setImageResource(R.drawable.album_default_image);
                ImageLoader.getInstance().displayImage("file://"+(albumList.get(position).recent), holder.icon);
            }

            // The position is stored on the icon because the click listener reads it from the
            // view, not from the captured variable.
            holder.selectIcon.setTag(position);
            holder.icon.setTag(albumList.get(position).recent);
            holder.name.setText(albumList.get(position).disPlayName);
            int count = albumList.get(position).picNum;
            holder.count.setText(count + "");
            holder.selectIcon.setSelected(albumList.get(position).selected);
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int index = (Integer)v.getTag();
                    // The new state is the opposite of the icon's current state, so the album flag
                    // and all its image flags follow the icon rather than the stored flag.
                    albumList.get(index).selected = !v.isSelected();

                    if (albumList.get(index).selected) {
                        int[] start_location = new int[2];
                        holder.icon.getLocationInWindow(start_location);
                        // Only a change to selected is reported to the host, with the cover's
                        // on-screen position, size and drawable.
                        if (mShareContentItemClickedListener != null) {
                            mShareContentItemClickedListener.onItemClicked(start_location[0], start_location[1], holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
                        }
                    }
                    // All images of the album take the same new state; with 12 images, one tap
                    // selects or clears all 12.
                    List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(albumList.get(index).disPlayName);
                    for (ImageInfo image : list)
                    {
                        image.selected = !v.isSelected();

                    }
                    // The view is toggled after the flags are written, since the flags are derived
                    // from its old state.
                    v.setSelected(v.isSelected() ? false : true);
                    // Recomputes album flags and the select-all button, which also rebuilds the
                    // grid rows.
                    fragment.listenSelectItem();
                }
            });
            return convertView;
        }
    }

    /**
     * One grid row: up to four images of a single album. Unused slots stay null, and imageIndex
     * holds each image's index within the album.
     */
    static class ImageListData
    {
        String groupName;
        int groupIndex;
        ImageInfo [] imageInfo = new ImageInfo[4];
        int [] imageIndex = new int[4];
    }

    /**
     * Header data for one album: name, image count and its index in sAlbumList.
     */
    static class ImageListHeadData
    {
        String groupName;
        int groupCount;
        int groupIndex;
    }

    /**
     * Cached views of one grid row: four image cells, each with a check background and a check
     * icon.
     */
    static class ViewHolder
    {
        LinearLayout listview_item_layout; //将一行的item添加到该容器
        ImageView listview_item_image1;//第一张图片
        View listview_item_image_check_bg1;
        ImageView listview_item_image_check1;//第一张图片选中按钮

        ImageView listview_item_image2;//第二张图片
        View listview_item_image_check_bg2;
        ImageView listview_item_image_check2;//第二张图片选中按钮

        ImageView listview_item_image3;//第三张图片
        View listview_item_image_check_bg3;
        ImageView listview_item_image_check3;//第三张图片选中按钮

        ImageView listview_item_image4;//第四张图片
        View listview_item_image_check_bg4;
        ImageView listview_item_image_check4;//第四张图片选中按钮

    }

    /**
     * Grid-mode adapter that reads the fragment's dataSource and headSource directly. Rows map
     * one-to-one to ImageListData, and sticky headers group rows by album index.
     */
    public static class ImageListViewAdapter extends BaseAdapter implements
            StickyListHeadersAdapter {
        final ImageFragment2 fragment;
        ShareContentItemClicked mShareContentItemClickedListener = null;
        private Context mContext;

        public ImageListViewAdapter(ImageFragment2 fragment,Context mContext)
        {
            this.fragment = fragment;
            this.mContext = mContext;
        }
        public void setShareContentItemClickedListener(ShareContentItemClicked shareContentItemClickedListener)
        {
            mShareContentItemClickedListener = shareContentItemClickedListener;
        }
        public void removeListener()
        {
            mShareContentItemClickedListener = null;
        }
        /**
         * Rebuilds the rows from DataCenter before notifying, so count and items always match the
         * fresh dataSource.
         */
        public void updateList()
        {
            fragment.createImageListData();
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return fragment.dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row of four cells. Filled slots get thumbnail, check state, preview click and
         * selection click; null slots are hidden so a short last row shows fewer cells.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.image_list_item, null);

                //建立第一行item的ui关联
                holder.listview_item_layout = (LinearLayout)convertView.findViewById(R.id.listview_item_layout);

                holder.listview_item_image1 = (ImageView) convertView.findViewById(R.id.listview_item_image1);
                holder.listview_item_image_check_bg1 = convertView.findViewById(R.id.listview_item_image_check_bg1);
                holder.listview_item_image_check1 = (ImageView) convertView.findViewById(R.id.listview_item_image_check1);

                holder.listview_item_image2 = (ImageView) convertView.findViewById(R.id.listview_item_image2);
                holder.listview_item_image_check_bg2 = convertView.findViewById(R.id.listview_item_image_check_bg2);
                holder.listview_item_image_check2 = (ImageView) convertView.findViewById(R.id.listview_item_image_check2);

                holder.listview_item_image3 = (ImageView) convertView.findViewById(R.id.listview_item_image3);
                holder.listview_item_image_check_bg3 = convertView.findViewById(R.id.listview_item_image_check_bg3);
                holder.listview_item_image_check3 = (ImageView) convertView.findViewById(R.id.listview_item_image_check3);

                holder.listview_item_image4 = (ImageView) convertView.findViewById(R.id.listview_item_image4);
                holder.listview_item_image_check_bg4 = convertView.findViewById(R.id.listview_item_image_check_bg4);
                holder.listview_item_image_check4 = (ImageView) convertView.findViewById(R.id.listview_item_image_check4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every listener below captures this row's data object, so taps act on the row bound
            // at the time, even after the view is recycled.
            if (fragment.dataSource != null) {
                //获取一行的item的数据
                final ImageListData data = fragment.dataSource.get(position);
                //首先显示行容器
                holder.listview_item_layout.setVisibility(View.VISIBLE);
                // Slot 0; slots 1 to 3 below repeat the same steps with their own views and index.
                if(data.imageInfo[0] != null) {
                    holder.listview_item_image1.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check1.setVisibility(View.VISIBLE);
                    // The file path is kept as the image tag so a recycled cell already showing
                    // this file skips both the placeholder and the reload.
                    if (holder.listview_item_image1.getTag() == null || (holder.listview_item_image1.getTag() != null && !holder.listview_item_image1.getTag().toString().equals(data.imageInfo[0].filePath))) {
                        holder.listview_item_image1.setImageResource(R.drawable.default_image);
                        ImageLoader.getInstance().displayImage("file://"+data.imageInfo[0].filePath, holder.listview_item_image1);
                        holder.listview_item_image1.setTag(data.imageInfo[0].filePath);
                    }
                    holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);
                    // Opens the preview screen at the image's index within its album, identified
                    // by album name; position here is the in-album index, not the row.
                    holder.listview_item_image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", data.imageIndex[0]);
                            bundle.putString("album",data.groupName);
                            Intent intent = new Intent(fragment.getActivity(), BasePhotoPreviewForSelectedActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            fragment.startActivity(intent);
                        }
                    });
                    // Shared by the check icon and its background so tapping either toggles the
                    // same image.
                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The new flag is the opposite of the check icon's state; for the
                            // background view the opposite of the background's own state is used,
                            // since v is the tapped view.
                            data.imageInfo[0].selected = !v.isSelected();
                            v.setSelected(!v.isSelected());
                            fragment.listenSelectItem();
                            // After the toggle, a selected state means the image was just added,
                            // so only additions are reported to the host with the thumbnail's
                            // position and size.
                            if (v.isSelected()) {
                                int[] start_location = new int[2];
                                holder.listview_item_image1.getLocationInWindow(start_location);
                                if (mShareContentItemClickedListener != null) {
                                    mShareContentItemClickedListener.onItemClicked(start_location[0], start_location[1], holder.listview_item_image1.getWidth(), holder.listview_item_image1.getHeight(), holder.listview_item_image1.getDrawable());
                                }
                            }
                        }
                    };
                    holder.listview_item_image_check1.setOnClickListener(onClickListener);
                    holder.listview_item_image_check_bg1.setOnClickListener(onClickListener);
                }
                else
                {
                    // Hidden rather than left visible so a recycled row does not keep a cell from
                    // its previous images.
                    holder.listview_item_image1.setVisibility(View.GONE);
                    holder.listview_item_image_check_bg1.setVisibility(View.GONE);
                    holder.listview_item_image_check1.setVisibility(View.GONE);
                }
                // Slot 1, bound the same way as slot 0.
                if(data.imageInfo[1] != null) {
                    holder.listview_item_image2.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check2.setVisibility(View.VISIBLE);
                    if (holder.listview_item_image2.getTag() == null || (holder.listview_item_image2.getTag() != null && !holder.listview_item_image2.getTag().toString().equals(data.imageInfo[1].filePath)) ) {
                        holder.listview_item_image2.setImageResource(R.drawable.default_image);


                        ImageLoader.getInstance().displayImage("file://"+data.imageInfo[1].filePath, holder.listview_item_image2);
                        holder.listview_item_image2.setTag(data.imageInfo[1].filePath);
                    }
                    holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);
                    holder.listview_item_image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", data.imageIndex[1]);
                            bundle.putString("album",data.groupName);
                            Intent intent = new Intent(fragment.getActivity(), BasePhotoPreviewForSelectedActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            fragment.startActivity(intent);
                        }
                    });

                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            data.imageInfo[1].selected = !v.isSelected();
                            v.setSelected(!v.isSelected());
                            fragment.listenSelectItem();
                            if (v.isSelected()) {
                                int[] start_location = new int[2];
                                holder.listview_item_image2.getLocationInWindow(start_location);
                                if (mShareContentItemClickedListener != null) {
                                    mShareContentItemClickedListener.onItemClicked(start_location[0], start_location[1], holder.listview_item_image2.getWidth(), holder.listview_item_image2.getHeight(), holder.listview_item_image2.getDrawable());
                                }
                            }
                        }
                    };
                    holder.listview_item_image_check2.setOnClickListener(onClickListener);
                    holder.listview_item_image_check_bg2.setOnClickListener(onClickListener);
                }
                else
                {
                    holder.listview_item_image2.setVisibility(View.GONE);
                    holder.listview_item_image_check_bg2.setVisibility(View.GONE);
                    holder.listview_item_image_check2.setVisibility(View.GONE);
                }
                // Slot 2, bound the same way as slot 0.
                if(data.imageInfo[2] != null) {
                    holder.listview_item_image3.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check3.setVisibility(View.VISIBLE);
                    if (holder.listview_item_image3.getTag() == null || (holder.listview_item_image3.getTag() != null && !holder.listview_item_image3.getTag().toString().equals(data.imageInfo[2].filePath))) {
                        holder.listview_item_image3.setImageResource(R.drawable.default_image);


                        ImageLoader.getInstance().displayImage("file://"+ data.imageInfo[2].filePath, holder.listview_item_image3);
                        holder.listview_item_image3.setTag(data.imageInfo[2].filePath);
                    }
                    holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);
                    holder.listview_item_image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", data.imageIndex[2]);
                            bundle.putString("album",data.groupName);
                            Intent intent = new Intent(fragment.getActivity(), BasePhotoPreviewForSelectedActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            fragment.startActivity(intent);
                        }
                    });

                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            data.imageInfo[2].selected = !v.isSelected();
                            v.setSelected(!v.isSelected());
                            fragment.listenSelectItem();
                            if (v.isSelected()) {
                                int[] start_location = new int[2];
                                holder.listview_item_image3.getLocationInWindow(start_location);
                                if (mShareContentItemClickedListener != null) {
                                    mShareContentItemClickedListener.onItemClicked(start_location[0], start_location[1], holder.listview_item_image3.getWidth(), holder.listview_item_image3.getHeight(), holder.listview_item_image3.getDrawable());
                                }
                            }
                        }
                    };
                    holder.listview_item_image_check3.setOnClickListener(onClickListener);
                    holder.listview_item_image_check_bg3.setOnClickListener(onClickListener);
                }
                else
                {
                    holder.listview_item_image3.setVisibility(View.GONE);
                    holder.listview_item_image_check_bg3.setVisibility(View.GONE);
                    holder.listview_item_image_check3.setVisibility(View.GONE);
                }
                // Slot 3, bound the same way as slot 0.
                if(data.imageInfo[3] != null) {
                    holder.listview_item_image4.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
                    holder.listview_item_image_check4.setVisibility(View.VISIBLE);
                    if (holder.listview_item_image4.getTag() == null || (holder.listview_item_image4.getTag() != null && !holder.listview_item_image4.getTag().toString().equals(data.imageInfo[3].filePath))) {
                        holder.listview_item_image4.setImageResource(R.drawable.default_image);


                        ImageLoader.getInstance().displayImage("file://"+ data.imageInfo[3].filePath, holder.listview_item_image4);
                        holder.listview_item_image4.setTag(data.imageInfo[3].filePath);
                    }
                    holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);

                    holder.listview_item_image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", data.imageIndex[3]);
                            bundle.putString("album",data.groupName);
                            Intent intent = new Intent(fragment.getActivity(), BasePhotoPreviewForSelectedActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            fragment.startActivity(intent);
                        }
                    });

                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            data.imageInfo[3].selected = !v.isSelected();
                            v.setSelected(!v.isSelected());
                            fragment.listenSelectItem();
                            if (v.isSelected()) {
                                int[] start_location = new int[2];
                                holder.listview_item_image4.getLocationInWindow(start_location);
                                if (mShareContentItemClickedListener != null) {
                                    mShareContentItemClickedListener.onItemClicked(start_location[0], start_location[1], holder.listview_item_image4.getWidth(), holder.listview_item_image4.getHeight(), holder.listview_item_image4.getDrawable());
                                }
                            }
                        }
                    };
                    holder.listview_item_image_check4.setOnClickListener(onClickListener);
                    holder.listview_item_image_check_bg4.setOnClickListener(onClickListener);
                }else
                {
                    holder.listview_item_image4.setVisibility(View.GONE);
                    holder.listview_item_image_check_bg4.setVisibility(View.GONE);
                    holder.listview_item_image_check4.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        /**
         * Binds the sticky header for the album of the row at position. Click listeners are
         * attached only when the header view is first created, so they read the row position from
         * the check view's tag rather than capturing it.
         */
        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            final HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder(this);
                //建立diff的每组的view的ui关联
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.image_list_header, parent, false);
                holder.listview_group_layout2 = (RelativeLayout) convertView.findViewById(R.id.listview_group_layout2);
                holder.image_group_name2 = (TextView) convertView.findViewById(R.id.image_group_name2);
                holder.image_group_count2 = (TextView) convertView.findViewById(R.id.image_group_count2);
                holder.image_group_check2 = (TextView) convertView.findViewById(R.id.image_group_check2);
                convertView.setTag(holder);
                // Tapping the header returns to album mode with the toggles set to match.
                holder.listview_group_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        fragment.albumListView.setVisibility(View.VISIBLE);
                        fragment.mImageListView.setVisibility(View.GONE);
                        fragment.showAlbumType.setSelected(true);
                        fragment.showImageType.setSelected(false);
                        fragment.updateAllListView();
                    }
                });
                holder.image_group_check2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        TextView image_group_check = (TextView) v;
                        // The tag is a row position in dataSource, set on each bind; the row's
                        // groupName identifies the album.
                        int groupPosition = (int) image_group_check.getTag();
                        boolean selected = true;
                        // The header's current text is taken as its state: if it does not read
                        // "all selected", every image of the album becomes selected, otherwise
                        // every image is cleared.
                        if (!image_group_check.getText().equals(fragment.getString(R.string.share_image_selectedall_text))) {
                            image_group_check.setText(fragment.getString(R.string.share_image_selectedall_text));
                        } else {
                            selected = false;
                            image_group_check.setText(fragment.getString(android.R.string.selectAll));
                        }

                        // Flags are written straight into DataCenter's lists; listenSelectItem
                        // then updates the album flags and updateAllListView redraws.
                        List<ImageInfo> list = DataCenter.getInstance().allImageListMap.get(fragment.dataSource.get(groupPosition).groupName);
                        for (ImageInfo imageInfo : list) {
                            imageInfo.selected = selected;
                        }
                        fragment.listenSelectItem();
                        fragment.updateAllListView();
                    }
                });
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            ImageListData data = fragment.dataSource.get(position);

            // Stored on every bind because the listener is shared across rebinds of a recycled
            // header.
            holder.image_group_check2.setTag(position); //组信息的全选按钮的position需要保存
            //获取组信息的数据
            ImageListHeadData groupData = fragment.headSource.get(data.groupIndex);
            holder.image_group_name2.setText(groupData.groupName);
            holder.image_group_count2.setText("("+groupData.groupCount+")");
            //根据全选信息设置字符
            holder.image_group_check2.setText(groupData.groupName);
            if(DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
                holder.image_group_check2.setText(fragment.getString(R.string.share_image_selectedall_text));
            }else {
                holder.image_group_check2.setText(fragment.getString(android.R.string.selectAll));
            }
            return convertView;
        }

        /**
         * Rows of the same album return the same id, so the sticky list draws one header per
         * album; albums without rows get no header.
         */
        @Override
        public long getHeaderId(int position) {
            ImageListData data = fragment.dataSource.get(position);
            return data.groupIndex;
        }

        /**
         * Cached header views; the adapter reference is passed in at creation and kept.
         */
        static class HeaderViewHolder {
            final ImageListViewAdapter adapter;
            RelativeLayout listview_group_layout2;
            TextView image_group_name2;
            TextView image_group_count2;
            TextView image_group_check2;
            HeaderViewHolder(ImageListViewAdapter adapter)
            {
                this.adapter = adapter;
            }
        }
    }
}
