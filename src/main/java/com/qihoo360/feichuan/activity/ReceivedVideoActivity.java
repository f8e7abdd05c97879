/*
 * Lists the videos that the transfer database records as received, and lets the user play them or
 * enter an edit mode to select and delete them. onCreate builds the list adapter, wires each
 * control to a listener class that holds this activity, asks the media scanner to index the
 * Feichuan/Video folder on external storage, and then loads the records in initList. The adapter
 * and the listeners read and change the fields fileInfos and editMode directly. checkSelected
 * recomputes the counter and the select-all label after any change to the selection.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedVideoActivity extends BaseActivity {
    final Handler handler = new Handler();
    private RelativeLayout backButton = null;
    recv_videoListAdapter adapter;

    RelativeLayout recv_video_tool;
    TextView cleanAction, cleanNumAction;
    RelativeLayout recv_video_delete_bar;
    private Button recv_video_deletebutton;
    private TextView recv_video_selectAction;
    private TextView cancelAction;

    /**
     * Read by the adapter's getView to choose between checkboxes and play buttons, so it must be
     * set before notifyDataSetChanged is called.
     */
    boolean editMode = false;
    /**
     * Starts empty so that getCount returns 0 until initList swaps in the database records; rows
     * and listeners index into this list by position.
     */
    List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();

    LinearLayout nodata;
    private ListView recv_videoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_apk);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        recv_videoListView = (ListView) findViewById(R.id.recv_apkListView);
        adapter = new recv_videoListAdapter(this, this);
        recv_videoListView.setAdapter(adapter);

        nodata = (LinearLayout) findViewById(R.id.nodata);
        backButton = (RelativeLayout) findViewById(R.id.backButton_header);
        ((TextView) findViewById(R.id.title_header)).setText(getString(R.string.transfer_received_video));
        backButton.setOnClickListener(new ReceivedVideoBackListener(this));

        // The scan runs before the list loads; it only sends broadcasts, so indexing finishes
        // later and does not block onCreate.
        scanFile(this, new File(Environment.getExternalStorageDirectory(), "Feichuan/Video"));

        recv_video_delete_bar = (RelativeLayout) findViewById(R.id.recv_video_delete_bar);
        recv_video_deletebutton = (Button) findViewById(R.id.recv_video_deletebutton);
        recv_video_deletebutton.setOnClickListener(new ReceivedVideoDeleteListener(this));

        recv_video_tool = (RelativeLayout) findViewById(R.id.recv_video_tool);
        cleanAction = (TextView) findViewById(R.id.cleanAction);
        cleanNumAction = (TextView) findViewById(R.id.cleanNumAction);

        recv_video_selectAction = (TextView) findViewById(R.id.recv_video_selectAction);
        recv_video_selectAction.setOnClickListener(new ReceivedVideoSelectListener(this));

        cancelAction = (TextView) findViewById(R.id.cancelAction);
        cancelAction.setOnClickListener(new ReceivedVideoCancelListener(this));

        // The clean action starts hidden here; initList shows it only when at least one record
        // exists.
        cleanAction = (TextView) findViewById(R.id.cleanAction);
        cleanAction.setVisibility(View.GONE);
        initList();
    }

    /**
     * Walks the tree depth first; for example, a folder holding a.mp4 and sub/b.mp4 sends two
     * broadcasts, and the folders themselves send none. listFiles returns null on an I/O error,
     * and that subtree is then skipped. Any path that is not a directory, including one that does
     * not exist, gets a scan broadcast for its file URI.
     */
    public void scanFile(Context context, File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    scanFile(context, child);
                }
            }
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initList() {
        // Asks for records of type "VIDEO" with direction "recv" and replaces the list object; the
        // adapter reads this field on each call, so it picks up the new list.
        fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("VIDEO", "recv");
        if (fileInfos.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }
        if (fileInfos != null && fileInfos.size() > 0) {
            cleanAction.setVisibility(View.VISIBLE);
        } else {
            cleanAction.setVisibility(View.GONE);
        }
        cleanAction.setOnClickListener(new ReceivedVideoCleanListener(this));
    }

    /**
     * Counts the selected records, then stores that count as the delete button's tag and shows it
     * in the counter, which stays blank for zero. Example: with 3 of 3 selected, the tag is 3, the
     * text is "3" and the label becomes unselect; with 0 records, the tag is 0 and the label is
     * select all.
     */
    final void checkSelected() {
        int s = 0;
        for (History_FileInfo fileInfo : fileInfos) {
            if (fileInfo.selected) s++;
        }
        if (s > 0) {
            recv_video_deletebutton.setTag(s);
            cleanNumAction.setText("" + s);
        } else {
            recv_video_deletebutton.setTag(0);
            cleanNumAction.setText("");
        }
        if (s > 0 && s == fileInfos.size()) {
            recv_video_selectAction.setText(getString(R.string.transfer_unselect_video));
        } else {
            recv_video_selectAction.setText(getString(android.R.string.selectAll));
        }
    }

    final void play(String s) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(s)), "video/*");
        startActivity(intent);
    }
}
