/*
 * Shows received images and image albums from the transfer history database. The user can open an
 * item, or enter an edit mode to select and delete items. onCreate looks up the views and attaches
 * listeners, asks the media scanner to index a pictures folder on external storage, then calls
 * initList, which fills the fileInfos list that the inner adapter draws. The editMode flag and
 * each entry's selected field are shared by the toolbar listeners, checkSelected and the adapter's
 * getView. After either changes, the code calls notifyDataSetChanged so the rows redraw. Deleting
 * removes files from disk, removes database rows by md5, removes entries from fileInfos, and then
 * refreshes the data center's history.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedImageActivity extends BaseActivity {

    final Handler handler = new Handler();
    private RecvImageListAdapter adapter;
    private ListView recvImageGridListView;
    private Context mContext;
    /**
     * Backing list for the adapter. Row buttons store a position into this list in their view tag,
     * so the list is changed only just before notifyDataSetChanged.
     */
    private List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
    private RelativeLayout backButton = null;
    private LinearLayout nodata;
    private RelativeLayout recv_image_tool, recv_image_delete_bar;
    private Button recv_image_deletebutton;
    private TextView cleanAction, cleanNumAction, cancelAction, recv_image_selectAction;

    /**
     * When true, each row shows a checkbox in place of its open or view button. The clean action
     * sets it; the delete and cancel actions clear it.
     */
    private boolean editMode = false;

    /**
     * Counts the selected items and keeps the count in the delete button's tag and the count
     * label. The select label reads "deselect all" only when every item is selected. With an empty
     * list num stays 0, so it reads "select all".
     */
    private void checkSelected() {
        int num = 0;
        for (History_FileInfo history_FileInfo : fileInfos) {
            if (history_FileInfo.selected)
                num++;
        }
        if (num > 0) {
            recv_image_deletebutton.setTag(num);
            cleanNumAction.setText(num + "");
        } else {
            recv_image_deletebutton.setTag(0);
            cleanNumAction.setText("");
        }

        if (num > 0 && num == fileInfos.size())
            recv_image_selectAction.setText(getString(R.string.disSelectedAll));
        else
            recv_image_selectAction.setText(getString(android.R.string.selectAll));
    }



    /**
     * Rebuilds fileInfos from two database queries. Received album-type entries come first, then
     * received images that have no parent, so loose images follow the albums. A null query result
     * is skipped. The method then shows the empty view and the clean action according to the
     * count, and attaches the listener that enters edit mode.
     */
    private void initList() {
        if (fileInfos != null)
            fileInfos.clear();

        // Both album type names go in one list so a single query returns both kinds of album
        // entry.
        List<String> folder = new ArrayList<String>();
        folder.add("DIR_ALBUM");
        folder.add("ALBUM");

        List<History_FileInfo> img = DataCenter.getInstance()
                .getDbOperator()
                .getFileInfosByFileTypes(folder, "recv");

        List<History_FileInfo> imgNotFolder = DataCenter.getInstance()
                .getDbOperator()
                .getFileInfosByFileTypeWithoutParent("IMAGE", "recv");

        if (img != null) {
            fileInfos.addAll(img);
        }

        if (imgNotFolder != null) {
            fileInfos.addAll(imgNotFolder);
        }


        if (fileInfos == null || fileInfos.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }

        if (fileInfos != null && fileInfos.size() > 0) {
            cleanAction.setVisibility(View.VISIBLE);
        } else {
            cleanAction.setVisibility(View.GONE);
        }

        // editMode is set before notifyDataSetChanged so that getView swaps the row buttons for
        // checkboxes. The count label is blanked when edit mode starts.
        cleanAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recv_image_tool.setVisibility(View.VISIBLE);
                editMode = true;
                adapter.notifyDataSetChanged();
                recv_image_tool.setVisibility(View.VISIBLE);
                recv_image_delete_bar.setVisibility(View.VISIBLE);
                cleanNumAction.setText("");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_received_album_image);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        recvImageGridListView = (ListView) findViewById(R.id.recv_image_list);

        adapter = new RecvImageListAdapter(this);

        recvImageGridListView.setAdapter(adapter);

        recvImageGridListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logs the visible window on every scroll callback; the state-change callback does
                // nothing.
                Log.e(" onScroll", "firstVisibleItem " + firstVisibleItem + " ,visibleItemCount " + visibleItemCount + " ,totalItemCount" + totalItemCount);
            }
        });

        // 未接收文件UI
        nodata = (LinearLayout) findViewById(R.id.nodata);

        backButton = (RelativeLayout) findViewById(R.id.menu_back);
        TextView operationTitleTextView = (TextView) findViewById(R.id.menu_title);
        operationTitleTextView.setText(getString(R.string.title_image));

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;
        // Sends one media-scan broadcast per file under the folder so received pictures appear in
        // the system media index. This runs once per onCreate.
        scanFile(this, new File(Environment
                .getExternalStorageDirectory(), "Feichuan/Pictures"));

        recv_image_delete_bar = (RelativeLayout) findViewById(R.id.recv_image_delete_bar);
        recv_image_deletebutton = (Button) findViewById(R.id.recv_image_deletebutton);
        recv_image_deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // md5 collects every selected entry. parentMd5 collects only entries whose type is
                // not IMAGE, so rows whose parent is a deleted album are removed too. Example:
                // selecting album A and image B gives md5 [A, B] and parentMd5 [A].
                List<String> md5 = new ArrayList<String>();
                List<String> parentMd5 = new ArrayList<String>();

                List<History_FileInfo> del = new ArrayList<History_FileInfo>();
                // Selected entries are gathered into del and removed only after the loop, so
                // fileInfos is not changed while it is being iterated.
                for (History_FileInfo history_FileInfo : fileInfos) {
                    if (history_FileInfo.selected) {
                        if (!history_FileInfo.fileType.equals("IMAGE")) {
                            parentMd5.add(history_FileInfo.md5);
                        }
                        Utils.deleteFolder(history_FileInfo.savePath);
                        md5.add(history_FileInfo.md5);
                        del.add(history_FileInfo);
                    }
                }
                if (del.size() > 0) {
                    fileInfos.removeAll(del);
                    if (md5.size() > 0)
                        DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5);
                    if (parentMd5.size() > 0)
                        DataCenter.getInstance().getDbOperator().deleteFileByParentMd5s(parentMd5);
                    // The data center's cached history is reloaded after both database deletes so
                    // other screens see the new state.
                    DataCenter.getInstance().refreshAllHistoryItemFromDB();
                    // The empty view and a hidden clean action are set here only when the deletion
                    // empties the list.
                    if (fileInfos.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                        cleanAction.setVisibility(View.GONE);
                    }
                }

                // Edit mode ends even if nothing was selected, and the clean label and toolbars
                // are reset to their normal state.
                editMode = false;
                cleanAction.setText(getString(R.string.clean));
                recv_image_delete_bar.setVisibility(View.GONE);
                recv_image_tool.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        // initList, called at the end of onCreate, reads cleanAction and uses recv_image_tool in
        // its listener, so these lookups must come before it.
        recv_image_tool = (RelativeLayout) findViewById(R.id.recv_image_tool);
        cleanAction = (TextView) findViewById(R.id.recv_image_clean);
        cleanNumAction = (TextView) findViewById(R.id.recv_image_cleannum);
        recv_image_selectAction = (TextView) findViewById(R.id.recv_image_select);

        recv_image_selectAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView time = (TextView) v;

                // 全选状态可之别全选或者取消
                if (time.getText().equals(getString(android.R.string.selectAll))) {
                    for (History_FileInfo history_FileInfo : fileInfos) {
                        history_FileInfo.selected = true;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    time.setText(getString(R.string.disSelectedAll));
                } else if (time.getText().equals(getString(R.string.disSelectedAll))) {
                    for (History_FileInfo history_FileInfo : fileInfos) {
                        history_FileInfo.selected = false;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    time.setText(getString(android.R.string.selectAll));
                }
            }
        });

        cancelAction = (TextView) findViewById(R.id.recv_image_cancel);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every selection is cleared so that entering edit mode again starts with nothing
                // selected. checkSelected then resets the delete tag to 0 and blanks the count
                // label.
                editMode = false;
                recv_image_tool.setVisibility(View.GONE);
                recv_image_delete_bar.setVisibility(View.GONE);

                // 返回是过滤选择项

                for (History_FileInfo history_FileInfo : fileInfos) {
                    history_FileInfo.selected =
                            false;
                }
                checkSelected();
                adapter.notifyDataSetChanged();
                cleanAction.setText(getString(R.string.clean));
            }
        });
        // Stays hidden until initList finds at least one entry.
        cleanAction.setVisibility(View.GONE);
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 通知媒体库扫描指定路径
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
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    // 用于缓存每个list项目的UI信息
    public static class RecvImageHolder {
        public ImageView icon;
        public Button action;
        public ImageView iconbg;
        public TextView name;
        public TextView size;
        public TextView delText;
        public ImageView checkbox;
    }

    /**
     * Draws the outer fileInfos list and reads the outer editMode directly, with no copy of its
     * own, so changes to either show only after notifyDataSetChanged.
     */
    public class RecvImageListAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public RecvImageListAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return fileInfos == null ? 0 : fileInfos.size();
        }

        @Override
        public History_FileInfo getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (fileInfos == null || position < 0
                    || position >= fileInfos.size())
                return null;
            return fileInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids shift when entries are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            RecvImageHolder recSoftHolder;

            // Click listeners are created once per inflated row. They read the position from the
            // view tag at click time, which is why the tags are rewritten on every bind below.
            if (convertView == null) {
                // 如果现在已经生成了的LIST里面没有，就创建一个新的UI和绑定一个新的数据结构
                recSoftHolder = new RecvImageHolder();
                v = mInflater.inflate(R.layout.recv_image_item, null);
                recSoftHolder.icon = (ImageView) v
                        .findViewById(R.id.recv_image_icon);
                recSoftHolder.name = (TextView) v
                        .findViewById(R.id.recv_image_name);

                recSoftHolder.size = (TextView) v
                        .findViewById(R.id.recv_image_size);
                recSoftHolder.action = (Button) v
                        .findViewById(R.id.recv_image_action);

                recSoftHolder.iconbg = (ImageView) v
                        .findViewById(R.id.recv_image_icon_bg);

                recSoftHolder.checkbox = (ImageView) v.findViewById(R.id.recv_image_check);

                recSoftHolder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position tag was written by the most recent bind of this recycled
                        // row, so it points at the entry now shown.
                        int position = (Integer) v.getTag();
                        History_FileInfo item = fileInfos.get(position);

                        // An entry flagged as deleted only shows a toast and opens nothing.
                        if (item.isDel) {
                            Toast.makeText(getApplicationContext(), getString(R.string.open_file_is_del), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Albums open in a separate album screen, keyed by the album name and its
                        // md5.
                        if (item.fileType.equals("ALBUM") || item.fileType.equals("DIR_ALBUM")) {

                            Intent picIntent = new Intent(ReceivedImageActivity.this, ReceivedAlbumImageActivity.class);
                            picIntent.putExtra("album", item.fileName);
                            picIntent.putExtra("md5", item.md5);
                            startActivity(picIntent);

                        } else if (item.fileType.equals("IMAGE")) {
                            Bundle data = new Bundle();

                            // The data center's shared list is replaced with only this image and
                            // position 0 is passed, so the preview shows just this one image.
                            data.putInt("position", 0);

                            DataCenter.getInstance().fileInfos.clear();
                            DataCenter.getInstance().fileInfos.add(item);

                            Intent picIntent = new Intent(ReceivedImageActivity.this, BasePhotoPreviewActivity.class);
                            picIntent.putExtras(data);
                            picIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(picIntent);
                        }
                    }
                });

                recSoftHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox toggles its own selected state, copies it into the entry,
                        // then recounts so the delete tag and labels follow.
                        v.setSelected(!v.isSelected());
                        int position = (Integer) v.getTag();
                        History_FileInfo item = fileInfos.get(position);
                        item.selected = v.isSelected();
                        checkSelected();
                    }
                });

                recSoftHolder.delText = (TextView) v.findViewById(R.id.recv_del);
                v.setTag(recSoftHolder);
            } else {
                v = convertView;
                // reuse the holder stored in the view's tag
                recSoftHolder = (RecvImageHolder) v.getTag();
                // delText is shown only for deleted entries, below, so a recycled row hides it
                // first. Otherwise a row reused from a deleted entry would keep the label.
                recSoftHolder.delText.setVisibility(View.GONE);
            }

            recSoftHolder.checkbox.setTag(position);
            recSoftHolder.action.setTag(position);
            History_FileInfo item = fileInfos.get(position);

            if (editMode) {
                recSoftHolder.checkbox.setVisibility(View.VISIBLE);
                // The checkbox state is restored from the entry because the view may be a recycled
                // row left with another entry's state.
                recSoftHolder.checkbox.setSelected(item.selected);
                recSoftHolder.action.setVisibility(View.GONE);
            } else {
                recSoftHolder.checkbox.setVisibility(View.GONE);
                recSoftHolder.action.setVisibility(View.VISIBLE);
            }


            if (item.fileType.equals("ALBUM") || item.fileType.equals("DIR_ALBUM")) {

                recSoftHolder.action.setText(getString(R.string.open));
                recSoftHolder.iconbg.setVisibility(View.VISIBLE);
                // The download progress is shown in small grey text after the name. Example:
                // fileName "Trip", subDownCount 3 and subTotalCount 5 give "Trip" followed by two
                // non-breaking spaces and "(3/5)".
                String count = "&nbsp;&nbsp;(" + item.subDownCount + "/" + item.subTotalCount + ")";
                String name = item.fileName + "<font color='#808080'><small>" + count + "</small></font>";
                recSoftHolder.name.setText(Html.fromHtml(name));
                // For albums the size field holds the creation date; for images it holds the
                // formatted file size.
                recSoftHolder.size.setText(Utils.formatDate(item.createTime));

            } else {
                recSoftHolder.name.setText(item.fileName);
                recSoftHolder.action.setText(getString(R.string.view));
                recSoftHolder.iconbg.setVisibility(View.GONE);
                recSoftHolder.size.setText(Utils.sizeToString(item.fileSize));

            }

            if (item.isDel) {
                recSoftHolder.delText.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage("file://" + item.fileThumbUrl, recSoftHolder.icon);

            return v;
        }
    }
}
