/*
 * Shows the result screen after a transfer session ends and resets the session state that other
 * classes share. onCreate binds the views, then initView reads the success flag, byte count and
 * elapsed time from UserCenter and DataCenter, formats them and zeroes those counters. After that,
 * onCreate empties the per-user progress map and the receive lists, moves unfinished file history
 * items to state 3, reloads the data and turns Wi-Fi back on. The successed field that initView
 * sets is read later by ShowResultListener to decide where the result button leads.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.util.Iterator;
import java.util.Map;

public class DisconnectActivity extends BaseActivity {
    private final String TAG = "DisconnectActivity";

    private ImageView img_finished;
    private TextView tv_finish_status;
    private TextView tv_size;
    private TextView tv_time;
    private TextView tv_speed;
    private Button btn_finished_show;
    private RelativeLayout backButton;
    /**
     * Copied from UserCenter.isSucceed in initView. ShowResultListener reads it when the result
     * button is clicked.
     */
    boolean successed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_finishedtransfer);
        img_finished = (ImageView) findViewById(R.id.img_finished);
        tv_finish_status = (TextView) findViewById(R.id.tv_finish_status);
        btn_finished_show = (Button) findViewById(R.id.btn_finished_show);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

        backButton = (RelativeLayout) findViewById(R.id.back);
        backButton.setOnClickListener(new DisconnectBackListener(this));
        // initView reads the DataCenter totals and then zeroes them, so the figures can only be
        // shown on this first pass.
        initView();
        btn_finished_show.setOnClickListener(new ShowResultListener(this));

        // 清空UserCenter数据
        Iterator iter = UserCenter.getInstance().userTotalProgressesMap.entrySet().iterator();
        // Each progress object is zeroed before the map is cleared, so any code still holding one
        // of these objects sees zero sizes and times instead of the finished session's values.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            UserTotalProgress progress = (UserTotalProgress)entry.getValue();
            progress.currentDownloadSize = 0;
            progress.totalDownloadSize = 0;
            progress.createTaskTime = 0;
            progress.updateTaskTime = 0;
            progress.completeTaskTime = 0;
        }
        UserCenter.getInstance().userTotalProgressesMap.clear();
        // 清空DataCenter数据
        DataCenter.getInstance().recvLinkedList.clear();
        DataCenter.getInstance().recvFileThumbLinkedList.clear();
        DataCenter.getInstance().currentDownloadFileInfo = null;

        // 更新未完成文件的状态，并重新加载
        if (DataCenter.getInstance().getHistoryItems() != null && DataCenter.getInstance().getHistoryItems().size() > 0) {
            for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
                // Only file entries (dataType 1) in state 0 or 1 move to state 3. Other items and
                // states are left unchanged, and a null or empty history list skips the loop.
                if (item.dataType == 1 && (item.fileInfo.state == 0
                        || item.fileInfo.state == 1)) {
                    item.fileInfo.state = 3;
                }
            }
        }
        DataCenter.getInstance().getDbOperator().initAllFileInfoState();
        DataCenter.getInstance().reloadAllData(9);

        // 打开WIFI
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Any exception from enabling Wi-Fi is printed and ignored, so the screen still opens.
        try {
            wifiManager.setWifiEnabled(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        successed = UserCenter.getInstance().isSucceed;

        if (successed) {
            tv_finish_status.setText(getString(R.string.finishedile_success));
            btn_finished_show.setText(getString(R.string.btn_finishile_finished_show));
        } else {
            img_finished.setImageResource(R.drawable.finished_file_false);
            tv_finish_status.setText(getString(R.string.finishedile_false));
            btn_finished_show.setText(getString(R.string.btn_finishile_finished_false_show));
        }

        Log.e(TAG, "传输结束， 状态为" + successed);

        // On failure, the time of the unfinished current task is added to the completed total. The
        // formatting below treats totalTime as seconds.
        long totalSize  = DataCenter.getInstance().curDownSize;
        long totalTime = 0;
        if (successed) {
            totalTime = DataCenter.getInstance().totalTime;
        } else {
            totalTime = DataCenter.getInstance().totalTime + DataCenter.getInstance().curTaskTime;
        }
        // Integer division, and a zero or negative time gives speed 0 instead of dividing by zero.
        // Example: 10485760 over 4 gives 2621440, shown per second.
        long averageSpeed = totalTime <= 0 ? 0 : totalSize / totalTime;
        String sizeStr = Utils.sizeToString(totalSize);
        tv_size.setText(sizeStr);
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Example: totalTime 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 3725 -
        // 3600 - 120 = 5.
        if (totalTime >= 60 * 60) {
            hour = (int) (totalTime / 60 / 60);
            minute = (int) ((totalTime - hour * 60 * 60) / 60);
            second = (int) (totalTime - hour * 60 * 60 - minute * 60);
            tv_time.setText(hour + getString(R.string.txt_speed_hour)
                    + minute + getString(R.string.txt_speed_minute)
                    + second + getString(R.string.txt_speed_second));
        } else if (totalTime >= 60){
            minute = (int) (totalTime / 60);
            second = (int) (totalTime % 60);
            tv_time.setText(minute + getString(R.string.txt_speed_minute)
                    + second + getString(R.string.txt_speed_second));
        } else if (totalTime > 0){
            second = (int) totalTime;
            tv_time.setText(second + getString(R.string.txt_speed_second));
        } else {
            tv_time.setText("0" + getString(R.string.txt_speed_second));
        }

        String averageSpeedStr = Utils.sizeToString(averageSpeed);
        tv_speed.setText(averageSpeedStr + "/s");

        Log.e(TAG, "传输结束， 状态为" + successed
                + "  传输时长" + hour + "-" + minute + "-" + second
                + "  传输速度" + averageSpeedStr);

        DataTransferCenter.getInstance().clearState();

        // The counters are zeroed after display so the next session starts from zero.
        DataCenter.getInstance().curDownSize = 0;
        DataCenter.getInstance().totalTime = 0;
        DataCenter.getInstance().curTaskTime = 0;
    }
}
