package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of one received album (extras "album": its name, "md5": the album's md5, which its images
 * carry as parentMd5). Tapping an image opens the pager on the whole album.
 */
public class ReceivedAlbumImageActivity extends BaseActivity {
    private final List<History_FileInfo> images = new ArrayList<History_FileInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_received_album_image);
        ((TextView) findViewById(R.id.album_title)).setText(getIntent().getStringExtra("album"));
        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<History_FileInfo> list = DataCenter.getInstance().getDbOperator()
                .getFileInfosByParentMd5(getIntent().getStringExtra("md5"));
        if (list != null) {
            images.addAll(list);
        }
        findViewById(R.id.album_nodata).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(new AlbumAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataCenter.getInstance().fileInfos.clear();
                DataCenter.getInstance().fileInfos.addAll(images);
                Intent intent = new Intent(ReceivedAlbumImageActivity.this, BasePhotoPreviewActivity.class);
                intent.putExtra("position", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(ReceivedAlbumImageActivity.this);
                int size = getResources().getDisplayMetrics().widthPixels / 4;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageLoader.getInstance().displayImage("file://" + images.get(position).savePath, view);
            return view;
        }
    }
}
