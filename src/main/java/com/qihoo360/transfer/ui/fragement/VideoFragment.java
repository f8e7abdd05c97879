/*
 * Shows DataCenter's shared video list in a ListView and lets the user select videos one at a time
 * or all at once. The selection flag lives on each VideoInfo in DataCenter.sVideoInfoList, which
 * VideoListAdapter reads too. After each change, the fragment resets the select-all icon and label
 * and calls DataCenter.changeSelectedFile. onCreateView registers the fragment for DataCenter's
 * selection-change and load-end callbacks, and onDestroyView removes them. Thumbnails are built in
 * createImageThumb on threads the adapter starts, and the result is posted back to the UI thread.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Intent;
import android.net.Uri;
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

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;

public class VideoFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
    ListView videoListView;
    VideoListAdapter videoListAdapter;

    private LinearLayout nodata;
    private LinearLayout ll_bar_loading;
    private TextView selectedCountText, selectAllText;
    private LinearLayout selectAllView;
    private ImageView video_selectedall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looked up in the host activity's views, not in the inflated fragment view, so the
        // activity must already hold R.id.allcount when this runs.
        selectAllText = (TextView) getActivity().findViewById(R.id.allcount);
        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        // The v_app area and the functionname view of this layout are hidden for the video tab.
        View appareaview = view.findViewById(R.id.v_app);
        appareaview.setVisibility(View.GONE);
        View appareatext = view.findViewById(R.id.functionname);
        appareatext.setVisibility(View.GONE);
        selectAllView = (LinearLayout) view.findViewById(R.id.ll_selectedall);
        selectedCountText = (TextView) view.findViewById(R.id.textview);
        video_selectedall = (ImageView) view.findViewById(R.id.video_selectedall);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                selectAllViewTouch();
            }
        });

        // The adapter's updateItem reads fragment.videoListView, so this field is set before the
        // adapter is created and bound.
        videoListView = (ListView) view.findViewById(R.id.listview);
        videoListAdapter = new VideoListAdapter(this, getActivity());
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (videoListAdapter != null) {
                    // A tap flips the flag on the shared VideoInfo. updateItem then repaints only
                    // that row's select mark instead of redrawing the whole list, and
                    // listenSelectItem updates the select-all control and notifies DataCenter.
                    VideoInfo videoInfo = (VideoInfo) videoListAdapter
                            .getItem(position);
                    videoInfo.setSelected(!videoInfo.isSelected());                    
                    videoListAdapter.updateItem(position, videoInfo);
                    listenSelectItem();
                }
            }
        });

        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) view.findViewById(R.id.imageView5);

        // Both callbacks touch this fragment's views, so they are removed again in onDestroyView.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

        // Needs selectAllText and video_selectedall, both assigned above.
        initSelectState();

        // The empty view is shown only if the list is empty at creation; onDataLoadVideoEnd
        // repeats this check once loading finishes.
        ll_bar_loading.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        if(DataCenter.getInstance().sVideoInfoList.size()<=0){
            nodata.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * With an empty list, checkAllIsSelected returns false, so the label reads "select all" and
     * the icon is unselected.
     */
    private void initSelectState() {
        if (checkAllIsSelected()) {
            video_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.unselect_all));
        } else {
            selectAllText.setText(getString(android.R.string.selectAll));
            video_selectedall.setSelected(false);
        }
    }

    /**
     * The icon's current selected state decides the direction, not a recount: if it is unselected,
     * every video is set to selected even if some already were, and the reverse. updateList then
     * redraws all rows.
     */
    public void selectAllViewTouch() {
        if (!video_selectedall.isSelected()) {
            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                videoInfo.selected=true;
            }
            video_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.unselect_all));
        } else {
            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                videoInfo.selected=false;
            }
            video_selectedall.setSelected(false);
            selectAllText.setText(getString(android.R.string.selectAll));
        }
        videoListAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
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

    /**
     * True only for a non-null, non-empty list in which every item is selected. For example, 3
     * videos with 2 selected give false, and an empty list also gives false.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sVideoInfoList != null && DataCenter.getInstance().sVideoInfoList.size() > 0) {
            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                if (!videoInfo.isSelected()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    final void listenSelectItem() {
        // Exceptions from getString or setText are swallowed, and DataCenter is still told about
        // the change afterwards.
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.unselect_all));
                video_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                video_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }
        DataCenter.getInstance().changeSelectedFile();
    }

    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        videoListAdapter.updateList();
    }

    private void play(String path) {
        try{
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File f = new File(path);
            intent.setDataAndType(Uri.fromFile(f), "video/*");
            startActivity(intent);
        }catch (Exception e){
            Log.e("VideoFragment", "播放视频出错 "+e.getLocalizedMessage());
        }
    }

    /**
     * Only the video load end affects this fragment, so the other load-end callbacks do nothing.
     */
    public void onDataLoadAppEnd() {
    }

    public void onDataLoadImageEnd() {
    }

    public void onDataLoadVideoEnd() {
        try {
            // Selection is restored before the list redraws, so the rows show the restored flags.
            // The header shows the R.string.video label followed by the count in full-width
            // parentheses, for example 12 videos give the label plus （12）.
            DataCenter.getInstance().reSelectedVideo();
            videoListAdapter.updateList();
            selectedCountText.setText(getString(R.string.video) + "（" + DataCenter.getInstance().sVideoInfoList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sVideoInfoList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            Log.i("Load", "Video loadEnd size= " + DataCenter.getInstance().sVideoInfoList.size());
        }catch (Exception e){
            Log.e("VideoFragment",e.getLocalizedMessage());
        }
    }

    public void onDataLoadMusicEnd() {
    }

    public void onDataLoadContactEnd() {
    }

    public void onDataLoadSMSEnd() {
    }

    public void onDataLoadCallLogEnd() {
    }

    /**
     * Called from a background thread started in getView, so the bitmap is built off the UI
     * thread. A row recycled meanwhile holds another video in the icon's tag and is left as it
     * is. The cache key is the MD5 of the path plus the pixel size: at density 2, 128 and 104
     * dp give "path_256X208".
     */
    final void createImageThumb(final ImageView imgView, final VideoInfo videoInfo){

        int ThumbW = Utils.dip2px(FastTransferApplication.getInstance(), 128.0F);
        int ThumbH = Utils.dip2px(FastTransferApplication.getInstance(), 104.0F);

        final String md5 = Md5Util.md5(videoInfo.filePath+"_"+ThumbW+"X"+ThumbH);

        // Runs on the calling background thread; md5 is passed as the cache key for the bitmap.
        videoInfo.thumbnail = ImageUtils.createVideoBitmap(videoInfo.filePath, md5);

        try {
            // If the fragment is no longer attached, getActivity() returns null and the outer
            // catch absorbs the failure, leaving the bitmap only on videoInfo.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // A failed bitmap sets thumbpath to "-1", so later binds show the
                        // placeholder without starting another thread. On success the cache key is
                        // kept in thumbpath instead.
                        if(videoInfo.thumbnail == null) {
                            videoInfo.thumbpath = "-1";
                            if (imgView.getTag() == videoInfo) {
                                imgView.setImageResource(R.drawable.transfer_add_dv);
                            }
                        }else {
                            videoInfo.thumbpath = md5;
                            if (imgView.getTag() == videoInfo) {
                                imgView.setImageBitmap(videoInfo.thumbnail);
                            }
                        }
                    }catch (Exception e){
                        Log.e("VideoFragment", e.getLocalizedMessage());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
