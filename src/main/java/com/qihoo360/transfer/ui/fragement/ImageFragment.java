/*
 * Shows the images held by DataCenter in two modes: a list of albums, and a grid of rows grouped
 * under sticky album headers, with two icons switching between them. Selection flags live on
 * DataCenter's AlbumInfo and ImageInfo objects. Each tap flips flags, then listenSelectItem
 * recomputes per-album counts, sets the select-all label and rebuilds both lists.
 * createImageListData turns DataCenter's album list and image map into dataSource and headSource,
 * which ImageListViewAdapter reads directly. DataCenter callbacks are registered in onCreateView
 * and removed in onDestroyView. When image loading ends, the grid is rebuilt and the total count
 * shown.
 */
package com.qihoo360.transfer.ui.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
    /**
     * False until setup in onCreateView finishes; onResume recounts only once it is true.
     */
    private boolean imageLoaded = false;

    StickyListHeadersListView mImageListView;
    ListView albumListView;
    private TextView selectAllText;
    private TextView selectedCountText;
    private ImageListViewAdapter mImageListViewAdapter;
    AlbumListAdapter albumListAdapter;
    private LinearLayout nodata;
    private LinearLayout selectAllView;
    private ImageView image_selectedall;
    private LinearLayout ll_bar_loading;
    ImageView showAlbumType;
    ImageView showImageType;

    /**
     * Grid rows built by createImageListData and read directly by ImageListViewAdapter; each row
     * holds up to four images of one album.
     */
    List<ImageListData> dataSource = new ArrayList<ImageListData>();

    /**
     * One header per album in album-list order, so an album's groupIndex indexes both this list
     * and DataCenter's album list.
     */
    List<ImageListHeadData> headSource = new ArrayList<ImageListHeadData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Looked up among the activity's views, not in the fragment layout inflated below.
        selectAllText = (TextView)getActivity( ).findViewById(R.id.selectAllText);

        View v = inflater.inflate(R.layout.photo, container, false);
        mImageListView = (StickyListHeadersListView)v.findViewById(R.id.list);
        mImageListViewAdapter = new ImageListViewAdapter(ImageFragment.this,getActivity());
        mImageListView.setAdapter(mImageListViewAdapter);
        selectAllView = (LinearLayout)v.findViewById(R.id.linear_select_all);
        selectedCountText = (TextView)v.findViewById(R.id.path_text);
        image_selectedall = (ImageView)v.findViewById(R.id.image_selected_all);
        showAlbumType = (ImageView)v.findViewById(R.id.show_album_type);
        // The album view starts selected. Both icons are always flipped or set together, so
        // exactly one of them stays selected.
        showAlbumType.setSelected(true);
        showAlbumType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either icon swaps the two modes, even when it is already the selected one.
                showAlbumType.setSelected(!showAlbumType.isSelected());
                showImageType.setSelected(!showImageType.isSelected());
                if (showAlbumType.isSelected()) {
                    albumListView.setVisibility(View.VISIBLE);
                    mImageListView.setVisibility(View.GONE);
                } else {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                }
            }
        });
        showImageType = (ImageView)v.findViewById(R.id.show_image_type);
        // Same toggle as the album icon above.
        showImageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlbumType.setSelected(!showAlbumType.isSelected());
                showImageType.setSelected(!showImageType.isSelected());
                if (showAlbumType.isSelected()) {
                    albumListView.setVisibility(View.VISIBLE);
                    mImageListView.setVisibility(View.GONE);
                } else {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_bar_loading = (LinearLayout)v.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout)v.findViewById(R.id.view_no_data);
        selectAllView.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        selectAllViewTouch();
        }
        });
        // 相册列表
        albumListView = (ListView)v.findViewById(R.id.album_list);
        albumListAdapter = new AlbumListAdapter(ImageFragment.this, getActivity());
        albumListView.setAdapter(albumListAdapter);
        // Opening an album switches to the grid and scrolls to that album's first row.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (albumListAdapter != null) {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                    showAlbumType.setSelected(false);
                    showImageType.setSelected(true);
                    // Rebuilds dataSource first, so the search below sees current rows.
                    updateAllListView();
                    // Counts the rows before the tapped album's first row. Example: if album 0 has
                    // 6 images it fills rows 0 and 1, so tapping album 1 stops at 2. An album with
                    // no rows leaves the count at the total row count.
                    int groupIndex = 0;
                    for (ImageListData data : dataSource) {
                        if (data.groupIndex == i) {
                            break;
                        }
                        groupIndex++;
                    }
                    mImageListView.setSelection(groupIndex);
                }
            }
        });

        imageLoaded = false;
        // Registered here and removed in onDestroyView, so callbacks arrive only while the view
        // exists.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        initSelectState();

        imageLoaded = true;
        ll_bar_loading.setVisibility(View.GONE);

            // Re-reads DataCenter's album list; the grid rows are built later, in
            // onDataLoadImageEnd or through updateAllListView.
            albumListAdapter.updateList();
        nodata.setVisibility(View.GONE);
        // The no-data panel shows only when DataCenter holds no albums.
        if (DataCenter.getInstance().sAlbumList.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Sets the select-all label from the current flags. Any unselected album or image gives the
     * select-all text. Otherwise, including when there are no albums, the cancel text is shown and
     * the icon is selected.
     */
    private void initSelectState() {
        boolean unselected = false;
        List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
        for (AlbumInfo albumInfo : albumList) {
            if (!albumInfo.selected) {
                unselected = true;
                break;
            }
            List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            for (ImageInfo imageInfo : imageList) {
                if (!imageInfo.selected) {
                    unselected = true;
                    break;
                }
            }
            if (unselected) {
                break;
            }
        }
        if (unselected) {
            selectAllText.setText(getString(android.R.string.selectAll));
            image_selectedall.setSelected(false);
        } else {
            image_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.cancelSelect));
        }

    }
    /**
     * The icon's state decides the direction: unselected means select everything, selected means
     * clear everything. Every album and image flag is set, then both lists are rebuilt.
     */
    public void selectAllViewTouch(){
        boolean selected;
        if (!image_selectedall.isSelected()) {
            selected = true;
            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                albumInfo.selected = selected;
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                    imageInfo.selected = selected;
                }
            }
            image_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.cancelSelect));
        }else {
            selected = false;
            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                albumInfo.selected = selected;
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                    imageInfo.selected = selected;
                }
            }
            image_selectedall.setSelected(false);
            selectAllText.setText(getString(android.R.string.selectAll));
        }

        updateAllListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes counts and labels on each resume once setup has run.
        if (imageLoaded) {
            listenSelectItem();
        }
    }
    /**
     * The album adapter re-reads its list and the grid adapter regenerates dataSource through
     * createImageListData, then changeSelectedFile runs.
     */
    final void updateAllListView() {
        albumListAdapter.updateList();
        mImageListViewAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
    }
    /**
     * Recomputes each album's selectCount and selected flag from its images and returns true only
     * if every album is fully selected. A null or empty album list returns false, and an album
     * with an empty image list counts as fully selected. Example: 3 of 5 images selected gives
     * selectCount 3 and selected false. The method also rebuilds both lists.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sAlbumList == null || DataCenter.getInstance().sAlbumList.size() <= 0) {
            return false;
        }
        boolean select = true;
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            int selectCount = 0;
            boolean albumIsSelected = true;
            for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                if (!imageInfo.selected) {
                    albumIsSelected = false;
                } else {
                    selectCount += 1;
                }
            }
            albumInfo.selectCount = selectCount;
            albumInfo.selected = albumIsSelected;
            if (!albumIsSelected && select) {
                select = false;
            }
        }
        updateAllListView();
        return select;
    }
    /**
     * Refresh point after any selection change; any exception from the recount or labels is caught
     * and ignored.
     */
    final void listenSelectItem() {
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.cancelSelect));
                image_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                image_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        mImageListViewAdapter.notifyDataSetChanged();
        albumListAdapter.notifyDataSetChanged();
    }


    /**
     * Only the image-load callback does work in this fragment.
     */
    @Override
    public void onDataLoadAppEnd() {
    }

    @Override
    public void onDataLoadImageEnd() {
// Once images finish loading, DataCenter re-applies selections, the grid is built and both lists
// refresh. The no-data panel then follows the album count and the title shows the total.
// Exceptions are logged, not thrown.
try{
        DataCenter.getInstance().reSelectedImage();
        imageLoaded = true;
        ll_bar_loading.setVisibility(View.GONE);
        createImageListData();
            updateAllListView();
        if (DataCenter.getInstance().sAlbumList.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.GONE);
        }
        // Example: albums of 6 and 3 pictures show a total of 9.
        int imageCount = 0;
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            imageCount += albumInfo.picNum;
        }
        selectedCountText.setText(getString(R.string.image) + "（" + imageCount + "）");
        Log.i("Load", "Image loadEnd imageCount= " + imageCount);
} catch ( Exception e){
    Log.e("ImageFragment", e.getLocalizedMessage());
}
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


    // Builds one header per album and packs each album's images into rows of four.
    final void createImageListData() {
        // Both lists are cleared first, so each call rebuilds from DataCenter rather than
        // appending.
        dataSource.clear();
        headSource.clear();
        int groupIndex = 0;
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            ImageListHeadData head = new ImageListHeadData();
            head.groupName = albumInfo.disPlayName;
            head.groupCount = albumInfo.picNum;
            // groupIndex is the album's position in DataCenter's album list and also its index in
            // headSource.
            head.groupIndex = groupIndex;
            headSource.add(head);
            groupIndex++;

            ImageListData data = null;

            List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            // An album without images keeps its header entry but gets no rows.
            if (null == imageList || imageList.size()<=0) continue;

            int idx = 0;
            int imageIndex = 0;
            // idx is the slot 0..3 in the current row; imageIndex is the image's position within
            // its album.
            for (ImageInfo imageInfo : imageList) {
                if (idx == 0) {
                    data = new ImageListData();
                    data.groupIndex = head.groupIndex;
                    data.groupName = head.groupName;
                }
                data.imageInfo[idx] = imageInfo;
                data.imageIndex[idx] = imageIndex;
                data.imageInfo[idx].selected = imageInfo.selected;
                imageIndex++;
                // A row is added when its fourth slot fills, or when the album's last image lands
                // in an earlier slot. Example: 6 images give a full row of 4, then a row with
                // slots 0 and 1 filled and slots 2 and 3 left null. 4 images give one row, added
                // at the fourth slot.
                if (idx >= 3) {
                    idx = 0;
                    dataSource.add(data);
                } else {
                    idx++;
                    if (imageIndex == imageList.size()) {
                        dataSource.add(data);
                    }
                }
            }
        }
    }
}
