/*
 * Lists local files for the user to pick uploads from: either the contents of one folder, with a
 * tappable path bar, or, when no path is given, the files that FileUtils finds for a numeric type.
 * Every load runs through MyAsyncTask. Its background step fills tempData through
 * loadDataFromLocalByPath or loadDataFromLocalByType, and its onPostExecute copies tempData into
 * data, the list the adapter draws, and then calls refresh. currentPath and parentPath track the
 * folder on screen; clickListItem, backToParentPath and the path-bar clicks change them, clear the
 * selection state and start a new load. Check changes keep selectedList, selectedBeanList and
 * checkedItems in step and write the selection count into the button, which closes the screen once
 * at least one file is chosen.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.controller.NetDiskCallback;
import com.qihoo360.filebrowser.netdisk.controller.ProxyListener;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SortUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

@SuppressLint("NewApi")
public class NetDiskUploadSelectListActivity extends Activity implements View.OnClickListener {
    /**
     * Folder one level above currentPath, read by backToParentPath: "/NetdiskLocalRootPath" when
     * currentPath is a storage root, empty when currentPath is that virtual root itself.
     */
    String parentPath = "";
    /**
     * Folder being listed, taken from the "PATH" extra; when it is empty or null, MyAsyncTask
     * lists by fileType instead of by folder.
     */
    String currentPath = "";
    private String rootPath = "/";
    /**
     * Taken from the "SELECTPATH" extra; uploadFileAsync puts it in front of each file name to
     * build that file's server path.
     */
    String targetServerPathRoot = "/";
    /**
     * The same list instance is handed to BaseListViewAdapter, so loads clear and refill it in
     * place rather than replacing it; releaseMemory sets it to null.
     */
    ArrayList<CommonFileInfoBean> data = new ArrayList<CommonFileInfoBean>();
    /**
     * Staging list written by the background step of MyAsyncTask and copied into data on the main
     * thread in onPostExecute, then cleared.
     */
    ArrayList<CommonFileInfoBean> tempData = new ArrayList<CommonFileInfoBean>();
    private BaseListViewAdapter mListAdapter;
    /**
     * Local paths of checked files, kept free of duplicates by contains checks; its size is the
     * count shown on the upload button.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();
    /**
     * Beans matching the entries of selectedList; onClick decides from its emptiness whether
     * anything is selected.
     */
    private ArrayList<CommonFileInfoBean> selectedBeanList = new ArrayList<CommonFileInfoBean>();
    /**
     * Local path to checked state; the same map is given to the adapter through setCheckedItems,
     * so both read one set of states, and it is cleared whenever the folder changes.
     */
    private ArrayMap<String, Boolean> checkedItems = new ArrayMap<String, Boolean>();
    ListView baseListView;
    LinearLayout loadingLayout;
    LinearLayout qlLayout;
    HorizontalScrollView qpathHscrollView;
    String bindType = "";
    /**
     * From the "FILE_TYPE" extra, default 0; when currentPath is empty it chooses which files
     * loadDataFromLocalByType asks for, and the value 7 also turns on the path bar in init.
     */
    int fileType = 0;
    private Button mUploadButton;
    /**
     * Count from the latest load; the type loader counts every kept entry, while the path loader
     * counts only files, not folders.
     */
    private int fileTotal = 0;
    /**
     * Message code that handler answers by finishing the activity.
     */
    private static final int MESSAGE_UPLOAD_BATCH_FILE_SUCCESS = 1003;
    /**
     * On API 23 and above, reads the decor view's current visibility bits and sets or clears only
     * the light-status-bar bit, so the other bits survive; for example bDark true ORs the bit in
     * and the status icons draw dark. Below API 23 nothing changes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android6.0后可以对状态栏文字颜色和图标进行修改
            Window window = getWindow();
            View decorView = window.getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResID = R.layout.zalrelor_netdisk_upload_select_list;
        setContentView(layoutResID);
        // Registers callback with the ProxyListener singleton; onDestroy removes the same
        // instance, so the two calls must stay paired.
        ProxyListener.getInstance(getApplicationContext()).addCallback(callback);
        init();
        // setStatusBarTransparent replaces the whole visibility value with the layout flags on API
        // 21 and above, which would wipe the light-status-bar bit, so setDarkStatusIcon has to run
        // after it.
        setStatusBarTransparent();
        setDarkStatusIcon(true);
    }
    /*透明状态栏*/
    private void setStatusBarTransparent() {
        // On API 21 and above the window draws its own, fully transparent status bar with content
        // laid out beneath it; on API 19 and 20 the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置全透明的状态栏
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the callback, empties and nulls the lists, and cancels a load that has not
        // finished; data is null from here on, which onPostExecute checks.
        ProxyListener.getInstance(getApplicationContext()).remove(callback);
        releaseMemory();
        if (myAsyncTask != null) {
            if (myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                myAsyncTask.cancel(true);
            }
        }
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Reads the launch extras, binds the views, attaches the adapter to data and the shared
     * checked map, then starts the first load on a new thread.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null strings; TextUtils.isEmpty treats a null currentPath as
            // empty, so the first load then goes by fileType.
            fileType = intent.getIntExtra("FILE_TYPE", 0);
            currentPath = intent.getStringExtra("PATH");
            rootPath = intent.getStringExtra("ROOTPATH");
            targetServerPathRoot = intent.getStringExtra("SELECTPATH");
        }
        baseListView = (ListView) findViewById(R.id.listview);
        mUploadButton = (Button) findViewById(R.id.cancel);
        mUploadButton.setOnClickListener(this);
        qlLayout = (LinearLayout) findViewById(R.id.qlLayout);
        qpathHscrollView = (HorizontalScrollView) findViewById(R.id.qpathHscrollView);
        qpathHscrollView.setVisibility(View.VISIBLE);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        // The path-bar container is shown for any starting path except the virtual root that lists
        // storage volumes.
        if (!"/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
            qlLayout.setVisibility(View.VISIBLE);
        }
        // Only fileType 7 shows the scrolling path bar, built from the display form of
        // currentPath.
        if (fileType != 7) {
            qpathHscrollView.setVisibility(View.GONE);
        } else {
            qpathHscrollView.setVisibility(View.VISIBLE);
            setPath(getFullPath());
        }
        // A row tap goes to clickListItem, which opens folders; checking a row comes through the
        // adapter's checked-change listener instead.
        baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickListItem(position);
            }
        });
        mListAdapter = new BaseListViewAdapter(NetDiskUploadSelectListActivity.this, data);
        mListAdapter.setListView(baseListView);
        mListAdapter.setItemLayoutType(1);
        mListAdapter.setListType(3);
        mListAdapter.setOnItemImgButtonClickListener(new BaseListViewAdapter.OnItemImgButtonClickListener() {
            @Override
            public void onClick(View v, int position) {
            }
        });
        mListAdapter.setOnItemCheckedChangeListener(new BaseListViewAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, View v, boolean isChecked) {
                checkedChanged(position, isChecked);
            }
        });
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CommonFileInfoBean fileInfoBean = data.get(i);
            if (fileInfoBean != null) {
                checkedItems.put(fileInfoBean.getLocalPath(), false);
            }
        }
        // Passes the map itself, not a copy, so later put and clear calls here are what the
        // adapter reads on redraw.
        mListAdapter.setCheckedItems(checkedItems);
        baseListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        baseListView.setAdapter(mListAdapter);
        baseListView.setVisibility(View.VISIBLE);
        baseListView.requestFocus();
        enterMultiChoiceMode();
        baseListView.setLongClickable(false);
        // Starts the first listing for currentPath; fileType is only used when currentPath is
        // empty.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalDataTask(NetDiskUploadSelectListActivity.this, currentPath, fileType);
            }
        });
        thread.start();
    }
    /**
     * Rebuilds the path bar with one view per "/"-separated part of fullPath and gives each part
     * the local folder it stands for, then scrolls to the newest part; an empty fullPath leaves
     * the bar as it is.
     */
    public void setPath(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            qlLayout.removeAllViews();
            // A leading "/" produces an empty first part; addChildPath skips empty names, but that
            // part still uses up index 0 in localPathMap.
            String[] pathArray = fullPath.split("/");
            int length = pathArray.length;
            ArrayList<String> localPathMap = new ArrayList<String>();
            // This local variable hides the parentPath field, which setPath leaves unchanged.
            String parentPath = currentPath;
            // Part 0 maps to the virtual root, the last part to currentPath, and a middle part i
            // to currentPath with length-1-i trailing parts removed; with 3 parts and currentPath
            // "/sdcard/a/b", part 1 maps to "/sdcard/a".
            for (int i = 0; i < length; i++) {
                if (i == (length - 1)) {
                    localPathMap.add(currentPath);
                } else {
                    if (i == 0) {
                        localPathMap.add("/NetdiskLocalRootPath");
                    } else {
                        parentPath = currentPath;
                        for (int j = 0; j < (length - 1 - i); j++) {
                            int lastIndex = parentPath.lastIndexOf('/');
                            // When no '/' is left the path stays as it is, so stripping stops
                            // short instead of failing.
                            if (-1 != lastIndex) {
                                parentPath = parentPath.substring(0, lastIndex);
                            }
                        }
                        localPathMap.add(parentPath);
                    }
                }
            }
            length = pathArray.length;
            for (int i = 0; i < length; i++) {
                // The index becomes the view id and the mapped folder becomes its tag, which the
                // click handler reads back.
                addChildPath(pathArray[i], i, localPathMap.get(i));
            }
            // The newest part is at the right end, so the bar is scrolled to show it.
            scrollToRight();
        }
    }
    final String getFullPath() {
        return FileUtils.getDisplayPath(getApplicationContext(), currentPath);
    }
    /**
     * Adds one path-bar item; tapping it jumps to the folder in its tag and rebuilds the bar from
     * the parts up to and including the tapped one.
     */
    private void addChildPath(String fileName, int groupid, String username) {
        if ((!TextUtils.isEmpty(fileName)) && groupid >= 0) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.path_item, null);
            TextView path_item = (TextView) v.findViewById(R.id.path_item);
            // Caps one part at 400 pixels so a long folder name cannot fill the whole bar.
            path_item.setMaxWidth(400);
            path_item.setText(fileName);
            path_item.setId(groupid);
            path_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPath is updated first, because getFullPath, the parent calculation
                    // and the load below all read it.
                    currentPath = v.getTag().toString();
                    String fullPath = getFullPath();
                    int groupid = v.getId();
                    String[] pathArray = fullPath.split("/");
                    int length = pathArray.length;
                    // Guards against an id that is past the end of the new display path.
                    if (groupid >= 0 && groupid < length) {
                        StringBuffer onJumpPath = new StringBuffer();
                        // Keeps parts 0 to groupid, each followed by a separator; with parts
                        // "Phone", "a", "b" and groupid 1 this builds "Phone/a/", and split then
                        // drops the trailing empty part, leaving two items.
                        for (int i = 0; i <= groupid; i++) {
                            onJumpPath.append(pathArray[i] + File.separator);
                        }
                        // The storage roots, matched without regard to case, have the virtual root
                        // as their parent.
                        if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath) ||
                                "/storage/sdcard1".equalsIgnoreCase(currentPath)
                                || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                            parentPath = "/NetdiskLocalRootPath";
                        } else {
                            // Cuts the last character off getParentFilePath's result, which must
                            // therefore be non-empty.
                            parentPath = FileUtils.getParentFilePath(currentPath);
                            parentPath = parentPath.substring(0, parentPath.length() - 1);
                        }
                        // The type argument 0 is ignored here because the path is non-empty.
                        loadLocalDataTask(NetDiskUploadSelectListActivity.this, currentPath, 0);
                        // Rebuilding from the shortened path removes the items after the tapped
                        // one.
                        onJump(onJumpPath.toString());
                    }
                }
            });
            path_item.setTag(username);
            qlLayout.addView(path_item);
        }
    }
    public void onJump(String path) {
        setPath(path);
    }
    /**
     * The 30 ms delay lets the new items be laid out before scrolling to qlLayout's right edge.
     */
    private void scrollToRight() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                qpathHscrollView.scrollTo(qlLayout.getRight(), 0);
            }
        }, 30);
    }
    /**
     * Created on the main thread as a field, so a message sent from any thread finishes the
     * activity on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_UPLOAD_BATCH_FILE_SUCCESS) {
                NetDiskUploadSelectListActivity.this.finish();
            }
        }
    };
    /**
     * For each bean, sets the server path to the prefix chosen from bindType followed by the local
     * file name, on a worker thread, then posts the finish message.
     */
    public void uploadFileAsync(final Context context, final ArrayList<CommonFileInfoBean> list) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String serverPath = "";
                if (bindType.equals("360")) {
                    serverPath = targetServerPathRoot;
                } else if (bindType.equals("baidu")) {
                    serverPath = "" + targetServerPathRoot;
                }
                for (CommonFileInfoBean fileInfo : list) {
                    fileInfo.setServerPath(serverPath + FileUtils.getFileName(fileInfo.getLocalPath()));
                }
                handler.sendEmptyMessage(MESSAGE_UPLOAD_BATCH_FILE_SUCCESS);
            }
        });
        thread.start();
    }
    /**
     * Only folders whose fileType is 0 are opened. Opening one clears both selection lists and
     * checked states first, because they refer to the folder being left.
     */
    final void clickListItem(int position) {
        // Ignores positions beyond the current list, which can happen while a reload is replacing
        // data.
        int size = data.size();
        if (size > 0 && position < size) {
            CommonFileInfoBean fileInfo = data.get(position);
            if (fileInfo != null) {
                int isDir = fileInfo.isDir();
                // A folder row clears all selection state before anything else, so no check from
                // the folder being left carries over.
                if (1 == isDir) {
                    if (selectedList != null) {
                        selectedList.clear();
                    }
                    if (selectedBeanList != null) {
                        selectedBeanList.clear();
                    }
                    if (checkedItems != null) {
                        checkedItems.clear();
                    }
                    if (mListAdapter != null) {
                        mListAdapter.setRefreshType(0);
                    }
                    // Only folders whose fileType is 0 are opened: the bean supplies the new
                    // currentPath and parentPath, the button goes back to its empty-selection
                    // text, and the bar is rebuilt before the new listing loads.
                    if (fileInfo.getFileType() == 0) {
                        currentPath = data.get(position).getLocalPath();
                        parentPath = data.get(position).getParentPath();
                        mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                        qlLayout.setVisibility(View.VISIBLE);
                        setPath(getFullPath());
                        loadLocalDataTask(this, currentPath, 0);
                    }
                } else {
                    // A tap on a file only sets the adapter's refresh type; selection is changed
                    // through the checkbox callback.
                    if (mListAdapter != null) {
                        mListAdapter.setRefreshType(2);
                    }
                    if (fileInfo.getFileType() == 1) {
                    } else if (fileInfo.getFileType() == 2) {
                    } else if (fileInfo.getFileType() == 3) {
                    } else if (fileInfo.getFileType() == 5) {
                    } else if (fileInfo.getFileType() == 4) {
                    }
                }
            }
        }
    }
    private void checkedSelectAllChanged() {
        int unExistFiles = 0;
        for (int i = 0; i < data.size(); i++) {
            CommonFileInfoBean fileBean = data.get(i);
            if (fileBean != null && fileBean.getItemType() == 0 && fileBean.getIsDir() == 0) {
                boolean isExist = FileUtils.isFileExist(fileBean.getLocalPath());
                if (!isExist) {
                    unExistFiles++;
                } else {
                    checkedItems.put(fileBean.getLocalPath(), true);
                    if (!selectedList.contains(fileBean.getLocalPath())) {
                        selectedList.add(fileBean.getLocalPath());
                    }
                    if (!selectedBeanList.contains(fileBean)) {
                        selectedBeanList.add(fileBean);
                    }
                }
            }
        }
        if (unExistFiles > 0) {
            Toast.makeText(getApplicationContext(),R.string.zalrelor_file_not_exist_tip,Toast.LENGTH_SHORT).show();
        }
        if (selectedList.size() == 0) {
            mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
        } else {
            mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_file_number, selectedList.size()));
        }
        refresh();
    }
    private void checkedSelectAllChanged(CommonFileInfoBean fileBean) {
        if (fileBean != null && fileBean.getItemType() == 0) {
            boolean isExist = FileUtils.isFileExist(fileBean.getLocalPath());
            if (!isExist) {
                Toast.makeText(getApplicationContext(),R.string.zalrelor_file_not_exist_tip,Toast.LENGTH_SHORT).show();
                refresh();
            } else {
                checkedItems.put(fileBean.getLocalPath(), true);
                if (!selectedList.contains(fileBean.getLocalPath())) {
                    selectedList.add(fileBean.getLocalPath());
                }
                if (!selectedBeanList.contains(fileBean)) {
                    selectedBeanList.add(fileBean);
                }
                if (selectedList.size() == 0) {
                    mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                } else {
                    mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_file_number, selectedList.size()));
                }
            }
        }
    }
    /**
     * Handles one checkbox change: after a bounds check, a plain item (itemType 0) whose file
     * still exists updates the map and both selection lists, and the button then shows the new
     * count.
     */
    final void checkedChanged(int position, boolean isChecked) {
        if (position < data.size()) {
            enterMultiChoiceMode();
            CommonFileInfoBean fileBean = data.get(position);
            // Rows whose itemType is not 0 are ignored, so their check state is never recorded.
            if (fileBean != null && fileBean.getItemType() == 0) {
                boolean isExist = FileUtils.isFileExist(fileBean.getLocalPath());
                // When the file has disappeared, the map is not updated and the list is redrawn
                // from it, with a toast.
                if (!isExist) {
                    Toast.makeText(getApplicationContext(),R.string.zalrelor_file_not_exist_tip,Toast.LENGTH_SHORT).show();
                    refresh();
                } else {
                    // The map is written before the lists so the adapter sees the new state on its
                    // next redraw.
                    checkedItems.put(fileBean.getLocalPath(), isChecked);
                    if (isChecked) {
                        if (!selectedList.contains(fileBean.getLocalPath())) {
                            selectedList.add(fileBean.getLocalPath());
                        }
                        if (!selectedBeanList.contains(fileBean)) {
                            selectedBeanList.add(fileBean);
                        }
                    } else {
                        // Removal matches by value, so unchecking a path that is not in the lists
                        // changes nothing.
                        if (selectedList.contains(fileBean.getLocalPath())) {
                            selectedList.remove(fileBean.getLocalPath());
                        }
                        if (selectedBeanList.contains(fileBean)) {
                            selectedBeanList.remove(fileBean);
                        }
                    }
                    // With no selection the button shows its base text; otherwise the count is
                    // formatted into the string, for example 2 for two checked files.
                    if (selectedList.size() == 0) {
                        mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                    } else {
                        mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_file_number, selectedList.size()));
                    }
                }
            }
        }
    }
    /**
     * Moves up one level: clears the selection, loads parentPath, makes it currentPath and then
     * works out the next parent; an empty parentPath does nothing at all.
     */
    private void backToParentPath() {
        if (mListAdapter != null) {
            mListAdapter.setRefreshType(0);
        }
        if (selectedList != null) {
            selectedList.clear();
        }
        if (selectedBeanList != null) {
            selectedBeanList.clear();
        }
        if (checkedItems != null) {
            checkedItems.clear();
        }
        if (!TextUtils.isEmpty(parentPath)) {
            loadLocalDataTask(NetDiskUploadSelectListActivity.this, parentPath, 0);
            // The load above has already captured the old parentPath, so currentPath can now be
            // changed.
            currentPath = parentPath;
            // From a storage root the next level up is the virtual root, which lists the storage
            // volumes themselves.
            if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath)
                    || "/storage/sdcard1".equalsIgnoreCase(currentPath)
                    || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                parentPath = "/NetdiskLocalRootPath";
                mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                qlLayout.setVisibility(View.VISIBLE);
                setPath(getFullPath());
            } else if ("/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
                parentPath = "";
                mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                setPath(getFullPath());
            } else {
                // Any other folder gets its parent from FileUtils, with the last character cut off
                // as in the path-bar click.
                parentPath = FileUtils.getParentFilePath(currentPath);
                parentPath = parentPath.substring(0, parentPath.length() - 1);
                mUploadButton.setText(getResources().getString(R.string.zalrelor_upload_alert_success));
                setPath(getFullPath());
            }
            // Sets the list's choice mode to match the folder now shown.
            setListChoiceMode();
        }
    }
    private void backToLast() {
        String locahlrootPath = "";
        if (fileType == 7) {
            if (FileUtils.isSDExist()) {
                locahlrootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                locahlrootPath = "/udisk";
            }
        } else {
            finish();
        }
        Log.d("backToLast", locahlrootPath);
        if ("".equals(parentPath) && "/NetdiskLocalRootPath".equalsIgnoreCase(currentPath) ||
                "/".equalsIgnoreCase(currentPath) || "/apps/酷云/".equalsIgnoreCase(currentPath)) {
            finish();
        } else {
            backToParentPath();
        }
    }
    /**
     * Passes -1 to setChoiceMode for the server root path and multiple choice for every other
     * path.
     */
    private void setListChoiceMode() {
        if ("/NetdiskServerRoot".equalsIgnoreCase(currentPath)) {
            baseListView.setChoiceMode(-1);
        } else {
            baseListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
    }
    /**
     * Main-thread handler used only for the delayed scroll of the path bar.
     */
    private Handler mHandler = new Handler();
    /**
     * Back finishes the screen at once, and the method returns true for every key, so no key event
     * reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            finish();
        }
        return true;
    }
    /**
     * Puts the adapter into its long-click mode; this runs during init and again on every check
     * change.
     */
    private void enterMultiChoiceMode() {
        if (baseListView != null) {
        }
        if (mListAdapter != null) {
            mListAdapter.setLongClickMode(true);
        }
    }
    /**
     * Redraws the list, shows it again and hides the loading view, undoing the swap that
     * doInBackground makes when a load starts.
     */
    final void refresh() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        if ((baseListView != null) && (View.GONE == baseListView.getVisibility())) {
            baseListView.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if ((data != null) && (data.size() > 0)) {
            for (int i = 0; i < data.size(); i++) {
                if (0 == data.get(i).getIsDir()) {
                    break;
                }
            }
        }
    }
    /**
     * Clears each collection before dropping it; the adapter's clearData runs first so it lets go
     * of its own data.
     */
    private void releaseMemory() {
        if (mListAdapter != null) {
            mListAdapter.clearData();
            mListAdapter = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
        if (selectedBeanList != null) {
            selectedBeanList.clear();
            selectedBeanList = null;
        }
        if (checkedItems != null) {
            checkedItems.clear();
            checkedItems = null;
        }
    }
    /**
     * The latest load; loadLocalDataTask keeps only one at a time.
     */
    private MyAsyncTask myAsyncTask;
    /**
     * Cancels any earlier load before starting this one, so a cancelled task gets onCancelled
     * instead of onPostExecute and cannot overwrite data with an older listing.
     */
    final void loadLocalDataTask(Context context, String path, int fileType) {
        try {
            if (myAsyncTask != null) {
                myAsyncTask.cancel(true);
                myAsyncTask = null;
            }
            myAsyncTask = new MyAsyncTask(context, path, fileType);
            myAsyncTask.execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores a drawable name string in extend2 by folder flag and fileType, and returns the list.
     */
    private ArrayList<CommonFileInfoBean> updateListdata(ArrayList<CommonFileInfoBean> list) {
        // ArrayList.clone is shallow, so setExtend2 below changes the same beans that the caller's
        // list holds.
        ArrayList<CommonFileInfoBean> filedata = (ArrayList<CommonFileInfoBean>) list.clone();
        for (CommonFileInfoBean commonFileInfoBean : filedata) {
            String draw = "";
            // A folder gets a name only when its type is -1, and a file only for the types listed;
            // any other combination gets the empty string.
            if (1 == commonFileInfoBean.isDir()) {
                if (commonFileInfoBean.getFileType() == -1) {
                    draw = "R.drawable.zalrelor_netdisk_yl_zalrelor_yunfile_icon_list_cloudfile";
                }
            } else if (0 == commonFileInfoBean.isDir()) {
                if (commonFileInfoBean.getFileType() == 1) {
                    draw = "R.drawable.zalrelor_file_type_picture";
                } else if (commonFileInfoBean.getFileType() == 2) {
                    draw = "R.drawable.zalrelor_file_type_music";
                } else if (commonFileInfoBean.getFileType() == 3) {
                    draw = "R.drawable.zalrelor_file_type_vedio";
                } else if (commonFileInfoBean.getFileType() == 4) {
                    draw = "R.drawable.zalrelor_file_type_word";
                } else if (commonFileInfoBean.getFileType() == 5) {
                    draw = "R.drawable.zalrelor_file_type_apk";
                } else if (commonFileInfoBean.getFileType() == 10) {
                    draw = "R.drawable.zalrelor_file_type_rar";
                } else if (commonFileInfoBean.getFileType() == 11) {
                    draw = "R.drawable.zalrelor_file_type_ppt";
                } else if (commonFileInfoBean.getFileType() == 12) {
                    draw = "R.drawable.zalrelor_file_type_pdf";
                } else if (commonFileInfoBean.getFileType() == 6) {
                    draw = "R.drawable.zalrelor_file_type_other";
                }
            }
            commonFileInfoBean.setExtend2(draw);
        }
        return filedata;
    }
    /**
     * Lists files by type instead of by folder, filling tempData on the calling worker thread; any
     * exception is printed and tempData keeps whatever was added before it.
     */
    final void loadDataFromLocalByType(final Context context,final int fileType) {
        try {
            ArrayList<File> data;
            if (tempData != null) {
                tempData.clear();
            }
            // A null result adds nothing and shows no message; an empty one shows the no-file
            // toast on the main thread.
            data = (ArrayList<File>) FileUtils.getWantedFilesEx(context, fileType);
            if (data != null && data.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        Toast.makeText(getApplicationContext(), getString(R.string.zalrelor_no_file), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                if (data != null) {
                    for (File file : data) {
                        // Files that no longer exist are skipped.
                        if (!file.exists()) {
                            continue;
                        }
                        CommonFileInfoBean io = new CommonFileInfoBean();
                        io.setFileName(file.getName());
                        io.setLocalPath(file.getAbsolutePath());
                        io.setParentPath(file.getParent());
                        boolean ist = file.isDirectory();
                        if (ist) {
                            io.setIsDir(1);
                            io.setFileType(0);
                        } else {
                            io.setIsDir(0);
                            io.setFileSize(file.length());
                            io.setFileType(FileType.getInstance().getMIMETypeInt(file.getPath()));
                        }
                        // Names starting with "." are hidden, both files and folders.
                        if (!io.getFileName().startsWith(".")) {
                            tempData.add(io);
                        }
                    }
                    // Here the count includes folders, unlike the path loader.
                    fileTotal = tempData.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills tempData for one folder, or with the storage volumes when the path is the virtual
     * root; an empty path leaves tempData untouched.
     */
    final void loadDataFromLocalByPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (tempData != null) {
                tempData.clear();
            }
            if (path.equalsIgnoreCase("/NetdiskLocalRootPath")) {
                // Each storage path becomes a folder row whose parent is the virtual root; the
                // inner storage gets the phone title and any other gets the SD card title.
                ArrayList<String> paths = FileUtils.getAllSdPath(NetDiskUploadSelectListActivity.this.getApplicationContext());
                boolean isfile;
                for (String path1 : paths) {
                    CommonFileInfoBean io = new CommonFileInfoBean();
                    isfile = path1.equals(FileUtils.getInnerSDCardPath());
                    if (isfile) {
                        io.setFileName(getResources().getString(R.string.zalrelor_netdisk_local_root_phone_title));
                    } else {
                        io.setFileName(getResources().getString(R.string.zalrelor_netdisk_sdcard));
                    }
                    io.setLocalPath(path1);
                    io.setParentPath("/NetdiskLocalRootPath");
                    io.setIsDir(1);
                    io.setFileType(0);
                    tempData.add(io);
                }
                // No storage found leaves the list empty and shows a toast on the main thread.
                if (tempData != null && tempData.isEmpty()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                
                                Toast.makeText(getApplicationContext(), R.string.zalrelor_netdisk_not_available_tip, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Folders and files are collected separately so that all folders come before all
                // files after sorting.
                ArrayList<CommonFileInfoBean> tmpDirs = new ArrayList<CommonFileInfoBean>();
                ArrayList<CommonFileInfoBean> tmpFiles = new ArrayList<CommonFileInfoBean>();
                ArrayList<File> result = new ArrayList<File>();
                CommonFileInfoBean ioone;
                result.addAll(FileUtils.getCurrentFiles(context, path));
                for (File file : result) {
                    ioone = new CommonFileInfoBean();
                    ioone.setFileName(file.getName());
                    ioone.setLocalPath(file.getAbsolutePath());
                    ioone.setParentPath(file.getParent());
                    ioone.setIsDir(file.isDirectory() ? 1 : 0);
                    if (file.isDirectory()) {
                        ioone.setFileType(0);
                    } else {
                        ioone.setFileSize(file.length());
                        ioone.setFileType(FileType.getInstance().getMIMETypeInt(file.getPath()));
                    }
                    // Hidden names are skipped, and a file is kept only if its name contains a
                    // dot, so a file without one is not listed.
                    if (!ioone.getFileName().startsWith(".")) {
                        if (1 == ioone.isDir()) {
                            tmpDirs.add(ioone);
                        } else if (0 == ioone.isDir()) {
                            if (ioone.getFileName().contains(".")) {
                                tmpFiles.add(ioone);
                            }
                        }
                    }
                }
                // Each group is sorted on its own by SortUtils; only the files then get icon names
                // through updateListdata.
                SortUtils.getInstance().sort(tmpDirs);
                SortUtils.getInstance().sort(tmpFiles);
                tempData.addAll(tmpDirs);
                tempData.addAll(updateListdata(tmpFiles));
                // Counts files only; folders are not included.
                fileTotal = tmpFiles.size();
            }
        }
    }
    /**
     * One load: the constructor stores the path, type and context, the background step fills
     * tempData, and the main-thread step publishes it into data.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        String path = "";
        int fileType = 0;
        Context context;

        public MyAsyncTask(Context context, String path, int fileType) {
            super();
            this.path = path;
            this.fileType = fileType;
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground runs on a worker thread, so the loading view swap is posted to the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseListView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
            // An empty path means a type-based listing; otherwise the given folder is read.
            if (TextUtils.isEmpty(path)) {
                loadDataFromLocalByType(context, fileType);
            } else {
                loadDataFromLocalByPath(context, path);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // data is null after releaseMemory, and then the result is dropped.
            if (data != null) {
                data.clear();
                data.addAll(tempData);
            }
            // tempData is cleared after the copy so the next load starts from empty.
            if (tempData != null) {
                tempData.clear();
            }
            refresh();
        }
    }
    /**
     * The button with id cancel acts as the upload button: with a selection it posts the finish
     * message, and without one it shows a toast and the screen stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            if (!selectedBeanList.isEmpty()) {
                handler.sendEmptyMessage(MESSAGE_UPLOAD_BATCH_FILE_SUCCESS);
            } else {
                Toast.makeText(getApplicationContext(), R.string.zalrelor_notifs_hint_filesNULL, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
    /**
     * Callback with no overridden methods; the same instance is added in onCreate and removed in
     * onDestroy.
     */
    private NetDiskCallback callback = new NetDiskCallback() {
    };
}
