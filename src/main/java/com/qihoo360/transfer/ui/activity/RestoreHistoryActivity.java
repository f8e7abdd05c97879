/*
 * Lists past restore records and lets the user restore one data type from a record or delete a
 * whole record. initData reads the records through DataUtils and flattens them into two lists.
 * headerList holds one header per record that has at least one nonzero count. dataGroupList holds
 * one item per nonzero type, and each item's groupIndex must equal its header's position in
 * headerList. The sticky list adapter looks up titles that way, and deleteItem renumbers both
 * lists to keep it true. A restore picks a backup folder on external storage, or else on the first
 * SD card, then shows a progress dialog fed by a RecoverUtils listener.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.RecoverUtils;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("NewApi")
public class RestoreHistoryActivity extends BaseActivity {

    private final String TAG = "RestoreHistoryActivity";

    private RelativeLayout menu_back;
    private TextView menu_title;
    private TextView ll_no_data;
    private ImageView no_data_img;
    private ItemAdapter itemAdapter;
    List<HeaderInfo> headerList = new ArrayList<HeaderInfo>();
    private ArrayList<ItemInfo> dataGroupList = new ArrayList<ItemInfo>();

    private StickyListHeadersListView dataListView;

    private final int MSG_REFRESH_LIST_VIEW = 1001;
    /**
     * Bound to the looper of the thread that constructs the activity, so refreshData runs there
     * and not on whatever thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST_VIEW:
                    refreshData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * RecoverUtils may call back off the UI thread, so both callbacks post their view updates with
     * runOnUiThread. They write to views and a dialog that showRestoreProgress creates before it
     * starts the restore.
     */
    private RecoverUtils.RecoverListener recoverListener = new RecoverUtils.RecoverListener() {

        @Override
        public void onRecoverProgress(int curTypeIndex, int totalTypeCount,
                                      final String curTypeCode, final int curTypeTotalCount, final int curTypeDealCount, String itemTitle) {
            // Progress is shown only when a type code is given. The percentage is integer math: 37
            // of 150 done gives 3700 / 150 = 24, shown as "37/150" and "24%".
            if (!TextUtils.isEmpty(curTypeCode)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_left_pb.setText(curTypeDealCount + "/" + curTypeTotalCount);
                        final int progress = curTypeDealCount * 100 / curTypeTotalCount;
                        linearprogress.setProgress(progress);
                        tv_right_percent.setText(progress + "%");
                    }
                });
            }
        }

        @Override
        public void onRecoverEnd() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recvDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(R.color.theme_color));
                    recvDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok);
                    recvDialog.setTitle(R.string.read_local_data_complete);
                }
            });
        }
    };

    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestoreHistoryActivity.this.onBackPressed();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.restore_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_restore_history);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        no_data_img = (ImageView) findViewById(R.id.ll_no_data_img);
        ll_no_data = (TextView) findViewById(R.id.ll_no_data);
        initNavBarView();
        initListView();

        // initListView has already bound an empty adapter and shown the empty view; initData fills
        // the lists and queues the refresh that shows them.
        initData();
    }

    /**
     * At this point dataGroupList is still empty, so the no-data view is shown until refreshData
     * runs.
     */
    private void initListView() {
        if (dataGroupList != null && dataGroupList.size() > 0) {
            showNoDataView(false);
        } else {
            showNoDataView(true);
        }
        itemAdapter = new ItemAdapter(RestoreHistoryActivity.this);
        itemAdapter.setDataAndRefresh(dataGroupList);
        dataListView = (StickyListHeadersListView) findViewById(R.id.allDataListView);
        dataListView.setAdapter(itemAdapter);
    }

    private void showNoDataView(boolean isShow) {
        if (isShow) {
            no_data_img.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.VISIBLE);
            ll_no_data.setText(R.string.no_restore_record);
        } else {
            no_data_img.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * init backup item list
     */
    private void initData() {
        List<HisRestoreInfo> hisList = DataUtils.readHistoryList();
        if (hisList != null && hisList.size() > 0) {
            int indexFlag = 0;
            for (final HisRestoreInfo info : hisList) {
                HeaderInfo header = new HeaderInfo();
                // The header title is the phone name followed by the record time, formatted by
                // getTimeFromUnix from the same hisTime string that later keys the record's folder
                // and its deletion.
                header.titleText = info.phoneName + " " + getTimeFromUnix(info.hisTime);
                header.tag = indexFlag;
                header.key = info.hisTime;
                if (info.contactCount > 0) {
                    ItemInfo item = new ItemInfo();
                    item.groupIndex = indexFlag;
                    item.type = TYPE_CONTACT;
                    item.count = info.contactCount;
                    item.key = info.hisTime;
                    header.count++;
                    dataGroupList.add(item);
                }
                if (info.callLogCount > 0) {
                    ItemInfo item = new ItemInfo();
                    item.groupIndex = indexFlag;
                    item.type = TYPE_CALLLOG;
                    item.count = info.callLogCount;
                    item.key = info.hisTime;
                    header.count++;
                    dataGroupList.add(item);
                }
                if (info.smsCount > 0) {
                    ItemInfo item = new ItemInfo();
                    item.groupIndex = indexFlag;
                    item.type = TYPE_SMS;
                    item.count = info.smsCount;
                    item.key = info.hisTime;
                    header.count++;
                    dataGroupList.add(item);
                }
                // A record with all counts zero is dropped, and indexFlag does not advance. Group
                // numbers therefore stay dense and match positions in headerList.
                if (info.contactCount > 0 || info.callLogCount > 0 || info.smsCount > 0) {
                    headerList.add(header);
                    indexFlag++;
                }
            }
        }
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time
     * @return String
     */
    public static String getTimeFromUnix(String cc_time) {
        String re_StrTime = "";
        long lcc_time = 0;
        try {
            lcc_time = Long.parseLong(cc_time + "000");
        } catch (Throwable e) {
            return re_StrTime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    /**
     * Parses the string as a long and returns 0 when it is not a number.
     */
    public static long getIndexSort(String timeStr) {
        long lcc_time = 0;
        try {
            lcc_time = Long.parseLong(timeStr);
        } catch (Throwable e) {
        }
        return lcc_time;
    }

    /**
     * Holds one history record as read by DataUtils: its time key, folder, per-type counts, device
     * name and sort value.
     */
    public class HisRestoreInfo implements Comparable<HisRestoreInfo> {
        public String hisTime;
        public String folderPath;
        public long contactCount;
        public long callLogCount;
        public long smsCount;
        public String phoneName;
        public long sortIndex;

        @Override
        public int compareTo(HisRestoreInfo another) {
            // Sorts descending by sortIndex. If another has 5 and this has 3, the result is 2, so
            // this record sorts after the other one.
            return (int) (another.sortIndex - sortIndex);
        }

    }

    /**
     * Item type codes, stored in ItemInfo.type and switched on by getView, showRestoreProgress and
     * getFileFromSdCard.
     */
    private final int TYPE_CONTACT = 101;
    private final int TYPE_CALLLOG = 102;
    private final int TYPE_SMS = 103;

    /**
     * Holds one record's header. tag is its current position in headerList, key is the record's
     * hisTime, and count is the number of nonzero types under it (1 to 3).
     */
    public class HeaderInfo {
        public String titleText;
        public String rightText;
        public int count;
        public int tag;
        public String key;
    }

    /**
     * Holds one restorable row. groupIndex indexes headerList, key is the record's hisTime and
     * count is the number of entries of that type.
     */
    public class ItemInfo {
        public int groupIndex;
        public int type;
        public long count;
        public String key;
    }

    public class ItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private ArrayList<ItemInfo> dataList = new ArrayList<ItemInfo>();
        private Context mContext;

        public ItemAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Copies the list with ArrayList.clone, which copies only the list itself. The adapter and
         * the activity share the same ItemInfo objects, but changes to the list's size or order
         * only reach the adapter through another call here.
         */
        public void setDataAndRefresh(ArrayList<ItemInfo> listIem) {
            if (listIem != null && listIem.size() > 0) {
                this.dataList = (ArrayList<ItemInfo>) listIem.clone();
            } else {
                this.dataList = new ArrayList<ItemInfo>();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder = null;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_group_normal, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
                holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);

                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            // Fetches the header through the item's groupIndex, so a stale groupIndex after a
            // deletion would show the wrong title or go out of range.
            final ItemInfo item = (ItemInfo) dataList.get(position);
            final HeaderInfo header = headerList.get(item.groupIndex);
            final String titleStr = header.titleText + "  (" + header.count + ")";
            holder.tvTitle.setText(titleStr);
            holder.tvRight.setText(R.string.delete);
            // The item is stored on the Delete view and read back in the click handler. Views are
            // recycled, so the listener is set again on every bind and always acts on the item
            // currently shown.
            holder.tvRight.setTag(item);
            holder.tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != v && v.getTag() instanceof ItemInfo) {
                        ItemInfo item = (ItemInfo) v.getTag();
                        showDelDataTips(item);
                    }
                }
            });
            return convertView;
        }

        class HeaderHolder {
            public TextView tvTitle;
            public TextView tvRight;
            public RelativeLayout rlContent;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows with the same groupIndex share one sticky header.
            return ((ItemInfo) dataList.get(position)).groupIndex;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HisItemHolder holder;
            if (convertView == null) {
                holder = new HisItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.backup_data_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.content = (TextView) convertView.findViewById(R.id.item_content);
                holder.btnOpt = (Button) convertView.findViewById(R.id.btn_opt);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (HisItemHolder) convertView.getTag();
            }
            final ItemInfo info = (ItemInfo) dataList.get(position);
            // The same tag-on-view pattern as the header: the restore button always acts on the
            // row it is currently bound to.
            holder.btnOpt.setTag(info);
            holder.btnOpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != v && v.getTag() instanceof ItemInfo) {
                        ItemInfo item = (ItemInfo) v.getTag();
                        showRestoreProgress(item);
                    }
                }
            });

            switch (info.type) {
                case TYPE_CONTACT:
                    holder.title.setText(R.string.contact);
                    holder.itemIcon.setImageResource(R.drawable.backup_contact);
                    break;
                case TYPE_CALLLOG:
                    holder.title.setText(R.string.call_log);
                    holder.itemIcon.setImageResource(R.drawable.backup_calllog);
                    break;
                case TYPE_SMS:
                    holder.title.setText(R.string.sms);
                    holder.itemIcon.setImageResource(R.drawable.backup_sms);
                    break;
            }
            holder.content.setText("" + info.count);

            return convertView;
        }

        public class HisItemHolder {
            public ImageView itemIcon;
            public TextView title;
            public TextView content;
            public Button btnOpt;
        }

    }

    QkProgressView linearprogress;
    TextView tv_left_pb, tv_right_percent;
    QKAlertDialog recvDialog;

    /**
     * Looks first in <external storage>/TransferData/his/<key>/. The data is contactexport or
     * calllogexport for contacts or call logs, and mmssmsexport.zip for SMS. Only the folder path
     * and the type code are passed to RecoverUtils, not the file path.
     */
    final void showRestoreProgress(final ItemInfo info) {
        String pcPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TransferData"
                + File.separator + "his" + File.separator + info.key + File.separator;
        File file;
        String tempPath = pcPath;
        String dataType = "";
        switch (info.type) {
            case TYPE_CONTACT:
                dataType = "CONTACT";
                tempPath += "contactexport";
                break;

            case TYPE_CALLLOG:
                dataType = "CALLLOG";
                tempPath += "calllogexport";
                break;

            case TYPE_SMS:
                dataType = "SMS";
                tempPath += "mmssmsexport.zip";
                break;

            default:
                return;
        }
        file = new File(tempPath);
        // When the file is missing from external storage, the first SD card is tried. The folder
        // then comes from getParent, which has no trailing separator, unlike the primary path.
        if (null == file || !file.exists()) {
            File sdFile = getFileFromSdCard(info);
            if (sdFile == null || !sdFile.exists()) {
                Toast.makeText(this, R.string.target_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            pcPath = sdFile.getParent();
        }

        View restoreDialogView = LayoutInflater.from(RestoreHistoryActivity.this).inflate(R.layout.backup_dialog, null);
        linearprogress = (QkProgressView) restoreDialogView.findViewById(R.id.linearprogress);
        tv_left_pb = (TextView) restoreDialogView.findViewById(R.id.tv_left_pb);
        tv_right_percent = (TextView) restoreDialogView.findViewById(R.id.tv_right_percent);
        tv_left_pb.setText("0" + "/" + info.count);
        tv_right_percent.setText("0%");
        linearprogress.setMax(100f);
        linearprogress.setProgress(0f);
        linearprogress.setHasAnimation(false);

        // The dialog cannot be dismissed by back or by an outside touch, so its one button is the
        // only way out.
        recvDialog = new QKAlertDialog.Builder(RestoreHistoryActivity.this).setTitle(R.string.read_local_data_title)
                .setView(restoreDialogView).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stops a restore still running (after the end it changes nothing).
                        // For SMS, pressing the button, whether it reads Cancel or OK, goes to
                        // goSetSmsToDefault.
                        recoverUtils.stopRecover();
                        if (info.type == TYPE_SMS) {
                            goSetSmsToDefault();
                        }
                    }
                }).create();
        // The restore starts only after the dialog is shown. A new RecoverUtils is made for each
        // restore and stored in the field that the Cancel handler reads when it is clicked.
        if (!RestoreHistoryActivity.this.isFinishing() && !recvDialog.isShowing()) {
            recvDialog.show();
            recoverUtils = new RecoverUtils(getApplicationContext());
            recoverUtils.setNeedSaveProgress(false);
            recoverUtils.setCurTypeAndPath(dataType, pcPath);
            recoverUtils.addListener(recoverListener);
            recoverUtils.startRecover();
        }
    }

    RecoverUtils recoverUtils;

    /**
     * On API 19 and above, when doCancelDefaultSmsReceive returns false, the current default SMS
     * package is read. It is then passed as "savedSmsApp" to an activity opened through the app's
     * own defaultSmsSet action, started in a new task. On older versions nothing happens.
     */
    final void goSetSmsToDefault() {
        boolean isDefault = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isDefault = SmsRestoreHelper.doCancelDefaultSmsReceive(RestoreHistoryActivity.this);
            if (isDefault)
                return;
            String packageName = SmsRestoreHelper.getSmsDefaultApp(RestoreHistoryActivity.this);
            Intent intent = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
            intent.putExtra("savedSmsApp", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RestoreHistoryActivity.this.startActivity(intent);
        }
    }

    /**
     * Checks only the first SD path that FileUtils returns. It returns null for an empty list, an
     * empty path, an unknown type or a missing file, and otherwise returns the same file name
     * showRestoreProgress expects.
     */
    private File getFileFromSdCard(final ItemInfo info) {
        File sdFile = null;
        List<String> localSdList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
        if (localSdList != null && localSdList.size() > 0) {
            final String sdPath = localSdList.get(0);
            if (TextUtils.isEmpty(sdPath)) {
                return sdFile;
            }
            final String tempPath = sdPath + File.separator + "TransferData" + File.separator + "his" + File.separator + info.key + File.separator;
            switch (info.type) {
                case TYPE_CONTACT:
                    sdFile = new File(tempPath + "contactexport");
                    break;

                case TYPE_CALLLOG:
                    sdFile = new File(tempPath + "calllogexport");
                    break;

                case TYPE_SMS:
                    sdFile = new File(tempPath + "mmssmsexport.zip");
                    break;

                default:
                    return null;
            }
            if (sdFile != null && sdFile.exists()) {
                return sdFile;
            }
        }
        return null;
    }

    //刷新list
    final void refreshData() {
        itemAdapter.setDataAndRefresh(dataGroupList);
        if (dataGroupList != null && dataGroupList.size() > 0) {
            showNoDataView(false);
        } else {
            showNoDataView(true);
        }
    }

    /**
     * Deletes the clicked item's whole record, not just that item. The record is removed from
     * storage through DataUtils by its hisTime key and from headerList. All of its items are then
     * removed, and every higher group number moves down by one so that groupIndex still equals the
     * header position. For example, with groups 0, 1 and 2, deleting 1 turns group 2 into group 1.
     */
    public void deleteItem(final ItemInfo info){
        if(headerList != null && headerList.size() > 0){
            for(int i = 0; i < headerList.size(); i++){
                final HeaderInfo header = headerList.get(i);
                if(info.groupIndex == header.tag){
                    DataUtils.removeHistoryItem(header.key);
                    headerList.remove(i);
                    break;
                }
            }
            for(int i = 0; i < headerList.size(); i++){
                final HeaderInfo header = headerList.get(i);
                if(info.groupIndex < header.tag){
                    header.tag--;
                }
            }

            if(dataGroupList != null && dataGroupList.size() > 0){
                // Goes backwards so that removing an element does not shift the next one to be
                // checked into the slot just visited.
                for(int i = dataGroupList.size()-1; i >= 0; i--){
                    final ItemInfo tempItem = dataGroupList.get(i);
                    if(info.groupIndex == tempItem.groupIndex){
                        dataGroupList.remove(i);
                    }
                }

                for(int i = 0; i < dataGroupList.size(); i++){
                    final ItemInfo tempItem = dataGroupList.get(i);
                    if(info.groupIndex < tempItem.groupIndex){
                        tempItem.groupIndex--;
                    }
                }
                // The refresh is needed because the adapter holds its own copy of the list and
                // would otherwise still hold the removed items.
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
            }
        }

    }

    /**
     * Asks for confirmation before deleting. Only the delete button calls deleteItem; Cancel, a
     * back press and an outside touch (which is turned off) leave the data unchanged.
     */
    public void showDelDataTips(final ItemInfo info){
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(RestoreHistoryActivity.this);
        builder.setTitle(getString(R.string.tip_title_notice));
        builder.setMessage(R.string.delete_data_tips);
        builder.setPositiveButton(R.string.top_delelte, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(info);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        QKAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();

    }
}
