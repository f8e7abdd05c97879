/*
 * Shows how many received files of each kind (app, image, video, music, other) the database
 * records and opens a separate activity for the tapped category. Counts come from DataCenter's
 * database operator, queried with a type key and the recv key. onCreateView binds the views.
 * onResume refreshes the counts only while the user-visible hint is set. setUserVisibleHint calls
 * onResume when the fragment becomes visible while resumed, and calls onPause when it is hidden.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.ReceivedAppActivity;
import com.qihoo360.feichuan.activity.ReceivedImageActivity;
import com.qihoo360.feichuan.activity.ReceivedMusicActivity;
import com.qihoo360.feichuan.activity.ReceivedOtherActivity;
import com.qihoo360.feichuan.activity.ReceivedVideoActivity;
import com.qihoo360.feichuan.engine.DataCenter;

public class RecvedFileFragment extends Fragment {

    private TextView appCountView;
    private TextView imageCountView;
    private TextView vedioCountView;
    private TextView musicCountView;
    private TextView otherCountView;

    private RelativeLayout recv_app_view;
    private RelativeLayout recv_music_view;
    private RelativeLayout recv_video_view;
    private RelativeLayout recv_image_view;
    private RelativeLayout recv_other_view;

    /**
     * Last counts read from the database; they stay 0 until a visible onResume runs.
     */
    private int appCount = 0;
    private int imageCount = 0;
    private int vedioCount = 0;
    private int musicCount = 0;
    private int otherCount = 0;

    /**
     * One listener serves all five category rows and dispatches on the clicked view's id; any
     * other id does nothing.
     */
    private View.OnClickListener onClickTouch = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recv_app_layout:
                    startActivity(new Intent(getActivity(), ReceivedAppActivity.class));
                    break;
                case R.id.recv_music_layout:
                    startActivity(new Intent(getActivity(), ReceivedMusicActivity.class));
                    break;
                case R.id.recv_image_layout:
                    startActivity(new Intent(getActivity(), ReceivedImageActivity.class));
                    break;
                case R.id.recv_video_layout:
                    startActivity(new Intent(getActivity(), ReceivedVideoActivity.class));
                    break;
                case R.id.recv_other_layout:
                    startActivity(new Intent(getActivity(), ReceivedOtherActivity.class));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recv_file_frag, container, false);
        recv_app_view = (RelativeLayout) view.findViewById(R.id.recv_app_layout);
        recv_app_view.setOnClickListener(onClickTouch);
        recv_music_view = (RelativeLayout) view.findViewById(R.id.recv_music_layout);
        recv_music_view.setOnClickListener(onClickTouch);
        recv_video_view = (RelativeLayout) view.findViewById(R.id.recv_video_layout);
        recv_video_view.setOnClickListener(onClickTouch);
        recv_image_view = (RelativeLayout) view.findViewById(R.id.recv_image_layout);
        recv_image_view.setOnClickListener(onClickTouch);
        recv_other_view = (RelativeLayout) view.findViewById(R.id.recv_other_layout);
        recv_other_view.setOnClickListener(onClickTouch);
        appCountView = (TextView) view.findViewById(R.id.app_count);
        imageCountView = (TextView) view.findViewById(R.id.image_count);
        vedioCountView = (TextView) view.findViewById(R.id.video_count);
        musicCountView = (TextView) view.findViewById(R.id.music_count);
        otherCountView = (TextView) view.findViewById(R.id.others_count);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user-visible hint defaults to true, so a fragment that never receives
        // setUserVisibleHint still loads its counts.
        if (getUserVisibleHint()) {
            // Five separate queries run one after another on the calling thread, one per category.
            appCount = DataCenter.getInstance().getDbOperator().getFileCountByType("APP", "recv");
            imageCount = DataCenter.getInstance().getDbOperator().getFileCountByType("IMAGE", "recv");
            vedioCount = DataCenter.getInstance().getDbOperator().getFileCountByType("VIDEO", "recv");
            musicCount = DataCenter.getInstance().getDbOperator().getFileCountByType("MUSIC", "recv");
            otherCount = DataCenter.getInstance().getDbOperator().getFileCountByType("OTHER", "recv");
            // Appending an empty string turns the count into text, since setText with a plain int
            // treats it as a string resource id.
            appCountView.setText(appCount + "");
            imageCountView.setText(imageCount + "");
            vedioCountView.setText(vedioCount + "");
            musicCountView.setText(musicCount + "");
            otherCountView.setText(otherCount + "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps this from running before onCreateView, when the count views are still
        // null.
        if (isVisibleToUser && isResumed()) // 只有在fragment可见状态下才去加载
        {
            onResume();
        } else if (!isVisibleToUser) {
            // Hiding calls onPause whether or not the fragment is resumed.
            onPause();
        }
    }
}
