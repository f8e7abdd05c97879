/*
 * Builds the send-selection screen: nine checkbox rows, one per data category, whose counts come
 * from the shared scanner in AppInit and whose selections are mirrored into SendDataCenter,
 * TransferManager and AppSettings. onCreate lays the rows out disabled behind a loading dialog.
 * The first onResume then either calls restoreSelections at once, when a transfer is flagged as
 * running, or posts loadDataTask 500 ms later; restoreSelections enables the rows, reloads the
 * counts and preselects data. Taps go through onImageChecked, which toggles simple rows or opens a
 * browser activity whose result onActivityResult folds back into the counts. The send button leads
 * through confirmResend to openSendPage, which hands totalSize to SendDataActivity and finishes.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.mobilesafe.businesscard.CardScanner;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.mobilesafe.businesscard.contact.model.VideoCard;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppCleaner;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.send.DataSender;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.category.handler.RingtoneTransferItem;
import com.qihoo360.transfer.category.handler.WallpaperTransferItem;
import com.qihoo360.transfer.category.handler.WifiTransferItem;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.ui.view.LoadingDialog;
import com.qihoo360.transfer.ui.view.OnImageCheckedListener;
import com.qihoo360.transfer.ui.view.XUIImageCheck;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模块说明：选择要发送的文件页面
 */
public class SendMainActivity extends Activity implements View.OnClickListener, OnImageCheckedListener {

    /**
     * 文档选择方式：0 时文档列表为空即直接打开网盘选择（BookFragment）
     */
    public static int mode = 0;

    /**
     * 上一次获取的文档个数
     */
    public static int lastDocumentCount = 0;

    /**
     * Cleared on the first onResume so that the one-time setup there (restore or delayed load,
     * transfer-state sync, size text) runs once per instance; later resumes only refresh the send
     * button and the APK hint.
     */
    private boolean firstResume = true;

    /**
     * 选中联系人checkbox
     */
    private XUIImageCheck contactCheck = null;

    /**
     * 选中短信checkbox
     */
    private XUIImageCheck smsCheck = null;

    /**
     * 选中通话记录的checkbox
     */
    private XUIImageCheck callLogCheck = null;

    /**
     * 选中图片的checkbox
     */
    XUIImageCheck imageCheck = null;

    /**
     * 选中视频的checkbox
     */
    private XUIImageCheck videoCheck = null;

    /**
     * 选中文档checkbox
     */
    private XUIImageCheck documentCheck = null;

    /**
     * 选中安装包的checkbox
     */
    XUIImageCheck apkCheck = null;

    /**
     * 选中音乐的checkbox
     */
    private XUIImageCheck audioCheck = null;

    /**
     * 选中其它文件的checkbox 对应系统设置
     */
    private XUIImageCheck otherCheck = null;

    /**
     * 导航栏
     */
    private XUINavigationBar navigationBar = null;

    /**
     * 发送按钮
     */
    Button sendButton = null;

    private View placeholderView = null;

    /**
     * 扫描等待
     */
    LoadingDialog loadingDialog = null;

    /**
     * 要传输数据的大小
     */
    private TextView sizeText = null;

    /**
     * Set from the application's transferring flag on the first resume, or by markDataReady;
     * onCreate consults it before preselecting the contact, SMS and call-log rows.
     */
    boolean dataReady = false;
    
    /**
     * Every delayed task of this screen is posted to this handler, so onDestroy can drop all of
     * them with one removeCallbacksAndMessages(null).
     */
    Handler handler = new SendMainHandler(this);
    
    private FrameLayout frameContainer = null;
    
    private LinearLayout linearContainer = null;
    
    /**
     * Posted with a 500 ms delay from the first onResume when dataReady is false.
     */
    Runnable loadDataTask = new SendMainCardLoadRunnable(this);
    
    /**
     * Posted 1 s after each resume during which the AppCleaner service reports itself running.
     */
    private Runnable delayedCheckTask = new SendMainRepostRunnable(this);

    /**
     * Set once SendDataActivity has been started and reset in onStop; while it is set,
     * openSendPage returns early, so two send requests arriving close together cannot start
     * SendDataActivity twice.
     */
    private boolean navigated = false;

    /**
     * Byte total from the latest updateSizeText call, passed to SendDataActivity as the
     * mTotalSelSize extra.
     */
    private long totalSize = 0;

    /**
     * Builds the screen in a disabled state: clears TransferFileUtils, styles the window, wires
     * each row to this activity with counts from the scanner, disables every row and shows the
     * loading dialog; enabling and default selection are left to restoreSelections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferFileUtils.clearAll();

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_send_main);
        
        //去除activity默认的背景图
        getWindow().setBackgroundDrawable(null);
        //状态栏透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw under the
            // translucent status bar added below; this path runs on API 19 and above.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }
        //状态栏使用深色图标
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // ORs the light-status-bar flag into the current flags so the layout flags set
                // just above are kept; on API 23 and above this gives dark status-bar icons.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // forceUpdate is cleared each time this screen is created.
        TransferApplication.getInstance().forceUpdate = false;

        // searchEnabled starts true and is turned off when the application is registered; onClick
        // and onResume read it for the APK warning dialog and the APK row hint.
        TransferApplication.getInstance().searchEnabled = true;

        if (TransferApplication.getInstance().registered) {
            TransferApplication.getInstance().searchEnabled = false;
        }

        // Resets the wallpaper choice, so the settings row starts with no wallpaper selected;
        // onActivityResult reads this flag when the settings chooser returns.
        AppSettings.wallpaperSelected = false;

        // 初始化标题
        sizeText = (TextView) findViewById(R.id.day_text);
        // The summary starts at 0.0M and 0 until updateSizeText recomputes it; the format string
        // takes a size text and a number.
        String size = String.format(getString(R.string.seek_time_info), "0.0M", 0);
        sizeText.setText(size);

        sendButton = (Button) findViewById(R.id.send);
        // Stays disabled until updateSendButton finds at least one checked row.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        // 导航栏
        navigationBar = (XUINavigationBar) findViewById(R.id.send_nav);
        navigationBar.setTitle(getResources().getString(R.string.send_create_file));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.green_title_bg));
        navigationBar.refreshLayout();
        navigationBar.setNavigationVisibility(true, false);
        navigationBar.setLeftImage(R.drawable.btn_back_selector);
        navigationBar.setListener(new SendMainExitListener(this));

        // 填充联系人checkbox数据
        contactCheck = (XUIImageCheck) findViewById(R.id.check_validate_contact).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_contact).findViewById(R.id.list_button_text_top)).setText(R.string.contact);
        contactCheck.setIcon(R.drawable.img_contact);
        contactCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The contact row's counts are taken from the scanner's getAppCount(); its total and shown
        // count start equal.
        int appCount = AppInit.getInstance().getScanner().getAppCount();
        contactCheck.setTotalCount(appCount);
        contactCheck.setCount(appCount);
        // The row is preselected only when it has items and dataReady is already set.
        if (appCount > 0 && dataReady) {
        	contactCheck.setChecked(true);
        }

        // 填充短信checkbox数据
        smsCheck = (XUIImageCheck) findViewById(R.id.check_validate_message).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_message).findViewById(R.id.list_button_text_top)).setText(R.string.sms);
        smsCheck.setIcon(R.drawable.img_sms);
        smsCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The SMS row's counts come from getFileCount().
        int fileCount = AppInit.getInstance().getScanner().getFileCount();
        smsCheck.setTotalCount(fileCount);
        smsCheck.setCount(fileCount);
        if (fileCount > 0 && dataReady) {
        	smsCheck.setChecked(true);
        }

        // 填充通话记录checkbox数据
        callLogCheck = (XUIImageCheck) findViewById(R.id.check_validate_call_log).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_call_log).findViewById(R.id.list_button_text_top)).setText(R.string.call_record);
        callLogCheck.setIcon(R.drawable.img_call_log);
        callLogCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The call-log row's counts come from getVideoCount().
        int videoCount = AppInit.getInstance().getScanner().getVideoCount();
        callLogCheck.setTotalCount(videoCount);
        callLogCheck.setCount(videoCount);
        if (videoCount > 0 && dataReady) {
        	callLogCheck.setChecked(true);
        }

        imageCheck = (XUIImageCheck) findViewById(R.id.check_validate_image).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_image).findViewById(R.id.list_button_text_top)).setText(R.string.transfer_data_image_name);
        imageCheck.setIcon(R.drawable.img_photo);
        imageCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The image row uses two scanner values: its total is the photo count and its shown count
        // is the music count. restoreSelections applies the same split in unregistered mode.
        int musicCount = AppInit.getInstance().getScanner().getMusicCount();
        int imageCount = AppInit.getInstance().getScanner().getPhotoCount();
        imageCheck.setTotalCount(imageCount);
        imageCheck.setCount(musicCount);
        imageCheck.setCategory(FileCategory.IMAGE);
        // While a transfer is flagged as running, a non-empty image row is forced unchecked here.
        if (musicCount > 0 && TransferApplication.getInstance().transferring) {
            imageCheck.setChecked(false);
        }

        videoCheck = (XUIImageCheck) findViewById(R.id.check_validate_video).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_video).findViewById(R.id.list_button_text_top)).setText(R.string.movie);
        videoCheck.setIcon(R.drawable.img_video);
        videoCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The video row's counts come from getContactCount(), and the value is also logged.
        int scheduleCount = AppInit.getInstance().getScanner().getContactCount();
        Log.e("videoCount", "videoCount = " + scheduleCount);
        videoCheck.setTotalCount(scheduleCount);
        videoCheck.setCount(scheduleCount);
        videoCheck.setCategory(FileCategory.VIDEO);

        documentCheck = (XUIImageCheck) findViewById(R.id.check_document).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_document).findViewById(R.id.list_button_text_top)).setText(R.string.document);
        documentCheck.setIcon(R.drawable.img_document);
        documentCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The document row starts with a fixed 1000 for both its total and its count.
        // restoreSelections later replaces both with getCallLogCount(), and onActivityResult
        // replaces them with the number actually chosen.
        documentCheck.setTotalCount(1000);
        documentCheck.setCount(1000);
        
        apkCheck = (XUIImageCheck) findViewById(R.id.check_validate_apkfile).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate_apkfile).findViewById(R.id.list_button_text_top)).setText(R.string.install_package);
        apkCheck.setIcon(R.drawable.img_apk);
        apkCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The APK row's counts come from getBackupCount().
        int backupCount = AppInit.getInstance().getScanner().getBackupCount();
        apkCheck.setTotalCount(backupCount);
        apkCheck.setCount(backupCount);
        
        otherCheck = (XUIImageCheck) findViewById(R.id.check_validate).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.check_validate).findViewById(R.id.list_button_text_top)).setText(R.string.setting);
        otherCheck.setIcon(R.drawable.img_setting);
        // Only in unregistered mode does this activity become the settings row's listener and zero
        // its counts; in the same mode, restoreSelections fills them from getCacheSize().
        if (!TransferApplication.getInstance().registered) {
        	otherCheck.setOnImageCheckedListener(SendMainActivity.this);
        	otherCheck.setTotalCount(0);
        	otherCheck.setCount(0);
        }

        audioCheck = (XUIImageCheck) findViewById(R.id.save_text).findViewById(R.id.list_button_left_image);
        ((TextView) findViewById(R.id.save_text).findViewById(R.id.list_button_text_top)).setText(R.string.wifi);
        audioCheck.setIcon(R.drawable.img_wifi);
        audioCheck.setOnImageCheckedListener(SendMainActivity.this);
        // The row held in audioCheck is labelled with R.string.wifi and counted with
        // getWifiCount(), yet it is tagged FileCategory.AUDIO below and opens the audio browser
        // when tapped.
        int wifiCount = AppInit.getInstance().getScanner().getWifiCount();
        audioCheck.setTotalCount(wifiCount);
        audioCheck.setCount(wifiCount);
        
        // Every row stays disabled until restoreSelections enables them.
        setChecksEnabled(false);
        audioCheck.setCategory(FileCategory.AUDIO);

        // The loading dialog cannot be dismissed by touching outside it. In unregistered mode
        // restoreSelections dismisses it, onScanFinished also dismisses it, and onDestroy
        // dismisses it if it is still showing.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading_msg));
        loadingDialog.setCanceledOnTouchOutside(false);

        // A dialog must not be shown for an activity that is finishing or destroyed; isDestroyed
        // exists only from API 17, so older versions check isFinishing alone.
        if (!isFinishing()) {
        	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		if (!isDestroyed()) {
        			loadingDialog.show();
        		}
        	} else {
        		loadingDialog.show();
        	}
        }
    }

    /**
     * 设置checkbox的可用性
     */
    private void setChecksEnabled(boolean isEnable){
    	// 联系人
        contactCheck.setCheckEnabled(isEnable);
        
        // 短信
        smsCheck.setCheckEnabled(isEnable);
        
        // 通话记录
        callLogCheck.setCheckEnabled(isEnable);
        
        // 图片
        imageCheck.setCheckEnabled(isEnable);

        // 视频
        videoCheck.setCheckEnabled(isEnable);
        
        // 文档
        documentCheck.setCheckEnabled(isEnable);
        
        // 安装包
        apkCheck.setCheckEnabled(isEnable);
        
        // 其它文件--对应系统设置
        otherCheck.setCheckEnabled(isEnable);
        
        //音乐
        audioCheck.setCheckEnabled(isEnable);
    }
    
    /**
     * 获取单个压缩包的最大size（2.5M或5M）
     */
    private static long getChunkSize(boolean isWeiXin) 
    {
		// Integer arithmetic: true gives 5*1024*1024/2 = 2,621,440 bytes and false gives 5,242,880
		// bytes. The int result widens to long, and neither value comes near int overflow.
		return isWeiXin ? 5*1024*1024/2 : 5*1024*1024;
	}
    
    /**
     * 根据AppInit扫描的各类型文件数目设置文件发送页面各个文件类型的初始值显示
     */
	final void restoreSelections() {
        // In unregistered mode this first queues wallpaper and ringtone items in TransferManager,
        // plus a Wi-Fi item when its config file exists. It then enables the rows, reloads every
        // count, sets default check states and syncs SendDataCenter. Unregistered mode ends with
        // the button, size text, optional resend and dialog dismissal; registered mode instead
        // starts SendMainScanThread and skips those steps here.
        if (!TransferApplication.getInstance().registered) {
            TransferManager transferManager = TransferManager.getInstance();
            transferManager.addItem(new WallpaperTransferItem());
            transferManager.addItem(new RingtoneTransferItem());
            File wifiFile = TransferFileUtils.getWifiConfFile();
            // The Wi-Fi item is queued only when getWifiConfFile returns a file that exists; a
            // null return is skipped.
            if (wifiFile != null && wifiFile.exists()) {
            	Log.e("SendMainActivity", "wifi文件存在，添加到发送列表");
                transferManager.addItem(new WifiTransferItem());
            }
        }

        // Rows become tappable only from here, since onCreate left them disabled.
        setChecksEnabled(true);
       
        // 联系人
        int appCount = AppInit.getInstance().getScanner().getAppCount();
        contactCheck.setTotalCount(appCount);
        contactCheck.setCount(appCount);
       
        // 短信
        int fileCount = AppInit.getInstance().getScanner().getFileCount();
        smsCheck.setTotalCount(fileCount);
        smsCheck.setCount(fileCount);
        // 通话记录
        int videoCount = AppInit.getInstance().getScanner().getVideoCount();
        callLogCheck.setTotalCount(videoCount);
        callLogCheck.setCount(videoCount);
        
        // 图片
        int musicCount = AppInit.getInstance().getScanner().getMusicCount();
        // Registered mode uses the music count for both image values; unregistered mode keeps the
        // photo/music split from onCreate.
        if (TransferApplication.getInstance().registered) {
            imageCheck.setTotalCount(musicCount);
            imageCheck.setCount(musicCount);
        } else {
            int photoCount = AppInit.getInstance().getScanner().getPhotoCount();
            imageCheck.setTotalCount(photoCount);
            imageCheck.setCount(musicCount);
        }

        // 视频
        int scheduleCount = AppInit.getInstance().getScanner().getContactCount();
        videoCheck.setTotalCount(scheduleCount);
        videoCheck.setCount(scheduleCount);
        
        // 文档
        int countDocument = AppInit.getInstance().getScanner().getCallLogCount();
        documentCheck.setTotalCount(countDocument);
        documentCheck.setCount(countDocument);
        
        // 安装包
        int countApk = AppInit.getInstance().getScanner().getBackupCount();
        apkCheck.setTotalCount(countApk);
        apkCheck.setCount(countApk);
        
        //其它文件--对应系统设置
        if (!TransferApplication.getInstance().registered) {
            // Settings row: its total is getCacheSize(), and its shown count is one less when the
            // scanner summary has a wallpaper key. Example: a cache size of 3 with a wallpaper
            // entry gives total 3 and count 2; without that entry it gives 3 and 3.
            int otherCount = AppInit.getInstance().getScanner().getCacheSize();
            otherCheck.setTotalCount(otherCount);
            int otherWallpaperCount = AppInit.getInstance().getScanner().getSummary().containsKey("wallpaper") ? otherCount - 1 : otherCount;
            otherCheck.setCount(otherWallpaperCount);
        }
        
        // 音乐
        int countWifiFile = AppInit.getInstance().getScanner().getWifiCount();
        audioCheck.setTotalCount(countWifiFile);
        audioCheck.setCount(countWifiFile);
        // Invalidates each row so it redraws with the new counts.
        contactCheck.invalidate();
        smsCheck.invalidate();
        callLogCheck.invalidate();
        imageCheck.invalidate();
        videoCheck.invalidate();
        apkCheck.invalidate();
        documentCheck.invalidate();
        otherCheck.invalidate();
        audioCheck.invalidate();
        //勾选
        if (contactCheck.getCount() > 0) {
            contactCheck.setChecked(true);
        } else {
            contactCheck.setChecked(false);
        }
        if (smsCheck.getCount() > 0) {
            smsCheck.setChecked(true);
        } else {
            smsCheck.setChecked(false);
        }
        if (callLogCheck.getCount() > 0) {
        	callLogCheck.setChecked(true);
        } else {
        	callLogCheck.setChecked(false);
        }
        if (imageCheck.getCount() > 0) {
            imageCheck.setChecked(true);
        } else {
            imageCheck.setChecked(false);
        }
      
        if (otherCheck.getTotalCount() > 0) {
            otherCheck.setChecked(true);
        } else {
            otherCheck.setChecked(false);
        }
        // Registered mode checks the audio, video and APK rows by their totals and always leaves
        // the document and settings rows unchecked, overriding the settings decision above.
        if (TransferApplication.getInstance().registered) {
        	if (audioCheck.getTotalCount() > 0) {
                audioCheck.setChecked(true);
            } else {
                audioCheck.setChecked(false);
            }
            if (videoCheck.getTotalCount() > 0) {
                videoCheck.setChecked(true);
            } else {
                videoCheck.setChecked(false);
            }
            if (apkCheck.getTotalCount() > 0) {
                apkCheck.setChecked(true);
            } else {
                apkCheck.setChecked(false);
            }
            documentCheck.setChecked(false);
            otherCheck.setChecked(false);
        }
        
        // 选项加载完毕
        if (!TransferApplication.getInstance().registered) {
            // 记录传输选中状态
            updateTransferState();
            // 视频
            selectAllVideos();
            // 音乐
            selectAllMusics();
            // By this point, updateTransferState has synced SMS, contacts and call logs, and the
            // video and music helpers have cleared those selections for this mode. Image and APK
            // selection run only for non-empty rows, and the row then takes the helper's result,
            // so a row with items can still end up unchecked.
            boolean imageResult = false;
            if (imageCheck.getCount() > 0) {
            	imageResult = selectAllImages();
            }
            boolean apkResult = false;
            if (apkCheck.getCount() > 0) {
            	apkResult = selectAllApks();
            }
            if (imageCheck.getCount() > 0) {
                imageCheck.setChecked(imageResult);
            }
            if (apkCheck.getCount() > 0) {
                apkCheck.setChecked(apkResult);
            }
        } else {
        	// 短信
            if(DataSender.hasItems(FileCategory.SMS)){
                // Registered mode: the SMS, call-log and contact rows follow DataSender.hasItems
                // for their category. A present category is added to SendDataCenter and an absent
                // one removed, overriding the count-based checks above.
                SendDataCenter.getInstance().addSms(this);
                smsCheck.setChecked(true);
            } else {
                SendDataCenter.getInstance().removeCategory(FileCategory.SMS);
                smsCheck.setChecked(false);
            }
            
            // 通话记录
            if(DataSender.hasItems(FileCategory.CALLLOG)){
            	SendDataCenter.getInstance().addCallLogs(this);
            	callLogCheck.setChecked(true);
            } else {
            	SendDataCenter.getInstance().removeCategory(FileCategory.CALLLOG);
                callLogCheck.setChecked(false);
            }
            
            // 联系人
            if(DataSender.hasItems(FileCategory.CONTACT)){
                SendDataCenter.getInstance().addContacts(this);
                contactCheck.setChecked(true);
            } else {
                SendDataCenter.getInstance().removeCategory(FileCategory.CONTACT);
                contactCheck.setChecked(false);
            }
            
            // Registered mode starts SendMainScanThread here and skips the button, size text,
            // resend and dialog steps below; onScanFinished contains that same sequence.
            new SendMainScanThread(this).start();
        }

        if (!TransferApplication.getInstance().registered) {
            // 更新底部发送按钮状态
            updateSendButton();

            // 更新顶部数据大小
            updateSizeText();

            // A resend extra on the launching intent goes straight on through confirmResend, but
            // only when the default selections left the send button enabled.
            if (getIntent().getBooleanExtra("resend", false)) {
                if (sendButton.isEnabled()) {
                    Log.e("SendMainActivity", "[resend]");
                    confirmResend();
                }
            }

            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }
    
    /**
     * 确认是否重发
     */
    final void confirmResend() {
        // With confirmBeforeSend set, a dialog that cannot be closed by touching outside asks
        // first, and SendMainOkListener handles its positive button; otherwise openSendPage runs
        // at once.
        if (TransferApplication.confirmBeforeSend) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(getString(R.string.long_time_not_eneter_hint));
            dialog.setPositiveButton(R.string.ok_send, new SendMainOkListener(this));
            dialog.setNegativeButton(R.string.do_cancel, new SendMainNoopClickListener(this));
            AlertDialog alert = dialog.create();
            alert.setCanceledOnTouchOutside(false);
            alert.setOnCancelListener(new SendMainNoopCancelListener(this));
            alert.show();
        } else {
            openSendPage();
        }
    }
    
    /**
     * 打开发送文件的页面
     */
    final void openSendPage() {
        // Returns without effect while finishing, or after a launch has already happened on this
        // instance, so SendDataActivity starts at most once until onStop clears navigated.
        if (isFinishing() || navigated) {
            return;
        }

        // DataSender.loadAll runs before the next screen starts; in unregistered mode a
        // SendMainBackgroundThread is also started.
        DataSender.loadAll();

        if (!TransferApplication.getInstance().registered) {
            new SendMainBackgroundThread(this).start();
        }

        Intent intent = new Intent(this, SendDataActivity.class);
        // Carries the byte total last computed by updateSizeText.
        intent.putExtra("mTotalSelSize", totalSize);
        startActivity(intent);
        navigated = true;
        // overridePendingTransition must follow startActivity directly to affect this transition;
        // slideLeft picks which pair of animations is used.
        if (!TransferApplication.slideLeft) {
            overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
        } else {
            overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        }
        // Finishing this screen takes it off the back stack, so going back from SendDataActivity
        // does not land here.
        finish();
    }
    
    /**
     * 更新传送状态
     */
    private void updateTransferState() {
        // Mirrors the three non-file rows into SendDataCenter: a checked row adds that category's
        // data and an unchecked row removes it. It runs after each toggle of those rows and during
        // setup, so SendDataCenter matches the checkboxes before sizes are summed.
        if(smsCheck.isChecked()){
            SendDataCenter.getInstance().addSms(this);
        }else {
            SendDataCenter.getInstance().removeCategory(FileCategory.SMS);
        }

        if(contactCheck.isChecked()){
            SendDataCenter.getInstance().addContacts(this);
        }else {
            SendDataCenter.getInstance().removeCategory(FileCategory.CONTACT);
        }

        if(callLogCheck.isChecked()){
        	SendDataCenter.getInstance().addCallLogs(this);
        }else{
        	SendDataCenter.getInstance().removeCategory(FileCategory.CALLLOG);
        }
    }
    
    /**
     * 更新发送按钮
     */
    final void updateSendButton() {
        // The button is enabled when any of the nine rows is checked; with none checked, sending
        // is blocked.
        if (contactCheck.isChecked() || smsCheck.isChecked() 
        		|| callLogCheck.isChecked() || imageCheck.isChecked() || videoCheck.isChecked()
        		|| audioCheck.isChecked() || documentCheck.isChecked() || otherCheck.isChecked() || apkCheck.isChecked()) 
        {
        	sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }
    
    /**
     * 判断图片选择状况
     * @return 图片是否被选择
     */
    final boolean selectAllImages() {
    	// Returns true only when scanSms produced folders and at least one folder ends up
    	// selected. Whenever the folder list is non-empty, it is stored in
    	// AppSettings.imageFolders and SendDataCenter, whether or not anything is selected.
    	boolean result = false;
    	ArrayList<MediaFolder> infos = AppInit.getInstance().getScanner().scanSms(getApplicationContext());
        ArrayList<MediaFolder> selects = new ArrayList<MediaFolder>();
        
        boolean isSelected = false;
        boolean anyAlreadySelected = false;

        if (!TransferApplication.getInstance().registered) {
        	for (MediaFolder info : infos) {
        		// In unregistered mode the folders keep their existing selection, and anyAlreadySelected records
        		// whether any folder is selected.
        		if (info.isSelected()) {
        			anyAlreadySelected = true;
        		}
        		selects.add(info);
        	}
        }else{
        	//判断AppInit扫描类别为IMAGE文件数据的传递状态
            List<String> filePaths = null;
            if (TransferApplication.getInstance().registered) {
            	//判断DataSender扫描类别为IMAGE文件数据的需要传递状态
                filePaths = DataSender.getListByType(FileCategory.IMAGE);
                
                // A null or empty DataSender list becomes an empty list, so the matching loop
                // below runs without matching anything.
                if (filePaths == null || filePaths.size() == 0) {
                    filePaths = new ArrayList<String>();
                }
            }
            // Every folder and entry is cleared before matching, so only paths in the DataSender
            // list end up selected.
            for (MediaFolder info : infos) {
            	//MidiaFolder的状态默认为false
                info.setSelected(false);
                for (MediaEntry media : (List<MediaEntry>) info.getItems()) {
                	//MidiaFile的状态默认为false
                	media.setSelected(false);
                }
            }
            selects = new ArrayList<MediaFolder>();
            for (MediaFolder info : infos) {
                int count = 0;
                boolean select = false;
                for (MediaEntry media : (List<MediaEntry>) info.getItems()) {
                    // Each entry is compared with every listed path, stopping at the first equal
                    // one, so the cost grows with entries times paths. Example: a folder of 4
                    // entries in which 2 paths match ends with index 2 and selected set to true.
                    for (String filePath : filePaths) {
                    	//判断是否file文件夹下的其中一个文件被选中
                        if (media.getPath().equals(filePath)) {
                            select = true;
                            isSelected = true;
                            //MidiaFile资源标记，选中
                            media.setSelected(true);
                            count++;
                            break;
                        }
                    }
                }
                if (select) {
                	//MidiaFolder资源标记，选中
                    info.index = count;
                    info.setSelected(true);
                }
                // Every folder is kept in selects, matched or not; the selection itself lives in
                // each folder's own flag.
                selects.add(info);
            }
        }
        
        // With no folders, nothing is stored and false is returned; otherwise the list is stored
        // either way, and only the result differs.
        if (selects.size() > 0) {
            if (!anyAlreadySelected && !isSelected) {
                AppSettings.getInstance().imageFolders = selects;
                SendDataCenter.getInstance().setImageData(AppSettings.getInstance().imageFolders);
            } else {
                AppSettings.getInstance().imageFolders = selects;
                SendDataCenter.getInstance().setImageData(AppSettings.getInstance().imageFolders);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 判断视频选择状况
     */
    final void selectAllVideos() {
        try {
            // Unregistered mode deselects every scanned video and clears SendDataCenter's video
            // data. Registered mode selects only videos whose path appears in DataSender's VIDEO
            // list and keeps just those; when none match, AppSettings and SendDataCenter are left
            // as they were.
            ArrayList<VideoCard> infos = AppInit.getInstance().getScanner().scanDirs(getApplicationContext());
            if (!TransferApplication.getInstance().registered) {
                for (VideoCard info : infos) {
                    info.setSelected(false);
                }
                SendDataCenter.getInstance().setVideoData((List<VideoCard>) null);
            } else {
                ArrayList<VideoCard> selects = new ArrayList<VideoCard>();
            	//判断AppInit扫描类别为VIDEO文件数据的传递状态
                List<String> filePaths = null;
                if (TransferApplication.getInstance().registered) {
                	//判断DataSender扫描类别为VIDEO文件数据的需要传递状态
                    filePaths = DataSender.getListByType(FileCategory.VIDEO);
                    // A null or empty path list leaves selects empty.
                    if (filePaths != null && filePaths.size() != 0) {
                        selects = new ArrayList<VideoCard>();
                        for (VideoCard info : infos) {
                            //VideoCard选择
                        	info.setSelected(false);
                            for (String filePath : filePaths) {
                                if (info.getPath().equals(filePath)) {
                                	info.setSelected(true);
                                    selects.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        selects = new ArrayList<VideoCard>();
                    }
                }
                if (selects.size() > 0) {
                    AppSettings.getInstance().videos = selects;
                    SendDataCenter.getInstance().setVideoData(selects);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null scan result reaching the for-each loop, is logged,
            // and the remaining steps are left undone.
            Log.e("SendMainActivity", "[selectAllVideo]" + e);
        }
    }
    
    /**
     * 判断音乐选择状况
     */
    final void selectAllMusics() {
        try {
            // Follows the same flow as selectAllVideos for AudioItem entries from scanRecords,
            // matched against DataSender's AUDIO list. The cast to ArrayList throws
            // ClassCastException if the scanner returns another List type, and the catch below
            // logs it.
            ArrayList<AudioItem> infos = (ArrayList<AudioItem>) AppInit.getInstance().getScanner().scanRecords(getApplicationContext());
            if (!TransferApplication.getInstance().registered) {
            	//AudioItem选择
                for (AudioItem info : infos) {
                    info.setSelected(false);
                }
                SendDataCenter.getInstance().setAudioData((List<AudioItem>) null);
            } else {
                ArrayList<AudioItem> selects = new ArrayList<AudioItem>();
            	//判断AppInit扫描类别为AUDIO文件数据的传递状态
                List<String> filePaths = null;
                if (TransferApplication.getInstance().registered) {
                	//判断DataSender扫描类别AUDIO文件数据的需要传递状态
                    filePaths = DataSender.getListByType(FileCategory.AUDIO);
                 
                    if (filePaths != null && filePaths.size() != 0) {
                        selects = new ArrayList<AudioItem>();
                        for (AudioItem info : infos) {
                            //AudioItem选择
                        	info.setSelected(false);
                            for (String filePath : filePaths) {
                                if (info.getPath().equals(filePath)) {
                                	info.setSelected(true);
                                    selects.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        selects = new ArrayList<AudioItem>();
                    }
                }
                
                // Only a non-empty match replaces AppSettings.audios and SendDataCenter's audio
                // data.
                if (selects.size() > 0) {
                    AppSettings.getInstance().audios = selects;
                    SendDataCenter.getInstance().setAudioData(selects);
                }
            }
        } catch (Exception e) {
            Log.e("SendMainActivity", "[selectAllMusics]" + e);
        }
    }
    
    /**
     * 判断安装包选择状况
     * @return 是否有安装包被选择
     */
    final boolean selectAllApks() {
        // Starts with every AppInfo from getDefaultDirs selected. Registered mode discards that
        // and keeps only apps whose path is in DataSender's APK list, selecting just those.
        CardScanner scanner = AppInit.getInstance().getScanner();
        getApplicationContext();
        ArrayList<AppInfo> infos = scanner.getDefaultDirs();
        ArrayList<AppInfo> selects = new ArrayList<AppInfo>();
        for (AppInfo info : infos) {
            info.setSelected(true);
            selects.add(info);
        }
        if (TransferApplication.getInstance().registered) {
        	//判断DataSender扫描类别为APK文件数据的需要传递状态
            List<String> filePaths = DataSender.getListByType(FileCategory.APK);
            selects = new ArrayList<AppInfo>();
         
            if (filePaths != null && filePaths.size() != 0) {
                for (AppInfo info : infos) {
                	info.setSelected(false);
                    for (String filePath : filePaths) {
                        if (info.getPath().equals(filePath)) {
                        	info.setSelected(true);
                            selects.add(info);
                            break;
                        }
                    }
                }
            } else {
                selects = new ArrayList<AppInfo>();
            }
        }
        boolean isSelected;
        // A non-empty selection is stored in AppSettings.apks and SendDataCenter and reported as
        // true; an empty one clears SendDataCenter's APK data and returns false.
        if (selects.size() > 0) {
            AppSettings.getInstance().apks = selects;
            SendDataCenter.getInstance().setApkData(selects);
            isSelected = true;
        } else {
            SendDataCenter.getInstance().clearApkData();
            isSelected = false;
        }
        return isSelected;
    }
    
    /**
     * 设置底部需要传输的文件大小显示
     */
    final void updateSizeText() {
        // Sums the bytes of the checked contact, SMS and call-log rows plus
        // SendDataCenter.getTotalSize(), derives an estimate number from that sum, stores the sum
        // in totalSize and writes both into the day_text view.
        long selectSize = 0;
        
        //判断sendDataCenter求取要传递的数据文件的总大小
        if (contactCheck.isChecked()) {
        	//获取联系人要传递的文件的大小
            selectSize += SendDataCenter.getInstance().getSize(FileCategory.CONTACT);
        }
        if (smsCheck.isChecked()) {
            //获取短信要传递的文件的大小
            selectSize += SendDataCenter.getInstance().getSize(FileCategory.SMS);
        }
        if (callLogCheck.isChecked()) {
        	//获取通话记录要传递的文件的大小
        	selectSize += SendDataCenter.getInstance().getSize(FileCategory.CALLLOG);
        }
        //获取要传递的文件的大小
        selectSize += SendDataCenter.getInstance().getTotalSize();
       
        SendDataCenter.getInstance().getData(FileCategory.APK);
        
       // 压缩包个数的计算
        long packageCount = selectSize / getChunkSize(false);
        long splitSize = 0;
        if (splitSize > 0) {
            packageCount = packageCount + splitSize / getChunkSize(true);
        }
        long transSize = selectSize + splitSize;
        
        // packageCount is the byte sum divided by the 5 MiB chunk size, rounded down, so 12 MiB
        // gives 2. A checked settings row adds 5, turning the same 12 MiB into 7.
        if (otherCheck.isChecked()) {
            long setting = 5;
            packageCount = packageCount + setting;
        }
        
        // totalSize is refreshed on every call, so the value openSendPage passes on matches the
        // text shown.
        totalSize = transSize;
        String appended = "0.0M";
        // Below 1 GiB (1024^3 bytes) the size is shown in M with one decimal, otherwise in G.
        // Example: 3,145,728 bytes gives 3.0M, and 1,610,612,736 bytes gives 1.5G.
        if (transSize < 1073741824) {
            DecimalFormat df = new DecimalFormat("0.0");
            float size = (float) transSize / 1024 / 1024;
            appended = df.format(size) + "M";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            float size = (float) transSize / 1024 / 1024 / 1024;
            appended = df.format(size) + "G";
        }
        
        String message = "";
        long countRest = packageCount;
        // countRest is packageCount divided by 60, rounded down, and a nonzero quotient switches
        // to the hours format string. Example: packageCount 130 gives countRest 2 and the hours
        // string with 2; packageCount 7 gives 0 and the regular string with 7.
        if (countRest != 0) {
            countRest = countRest  / 60;
        }
        TextView fileCount = (TextView) findViewById(R.id.day_text);
        if (fileCount != null) {
            // 大于60min
            if (countRest != 0) {
                message = getString(R.string.seek_time_info_for_hours);
                fileCount.setText(String.format(message, appended, countRest));
            } else if (!(packageCount == 0 && transSize == 0)) {

                message = getString(R.string.seek_time_info);
                // A nonzero size whose chunk count rounds down to 0 is shown as 1; for example, 3
                // MiB gives 0 chunks but displays 1. Only a zero size with a zero count shows 0.
                if (packageCount ==0) {
                   packageCount = 1;
                }
                fileCount.setText(String.format(message, appended, packageCount));
            } else {
                message = String.format(getString(R.string.seek_time_info), appended, 0);
                fileCount.setText(message);
            }
        }
    }

    @Override
    public void onImageChecked(XUIImageCheck v) {
        // The tapped row is identified by its parent view's id. Rows with a shown count of 0 are
        // ignored, except the document row, which always opens its browser.
        int id = ((View) v.getParent()).getId();
        if (v.getCount() == 0 && (id != R.id.check_document)) {
            return;
        }

        // The contact, SMS and call-log rows toggle in place and resync SendDataCenter through
        // updateTransferState.
        if (id == R.id.check_validate_contact) {
            contactCheck.setChecked(!contactCheck.isChecked());
            updateTransferState();
        } else if (id == R.id.check_validate_message) {
            smsCheck.setChecked(!smsCheck.isChecked());
            updateTransferState();
        } else if (id == R.id.check_validate_call_log) {
            callLogCheck.setChecked(!callLogCheck.isChecked());
            updateTransferState();
        } else if (id == R.id.check_validate_image) {
            if (imageCheck.getCount() == 0) {
                imageCheck.setChecked(!imageCheck.isChecked());
            } else {
                // Rows with items open FileBrowserActivity for their category instead of toggling,
                // and the choice comes back in onActivityResult.
                openFileBrowser(FileCategory.IMAGE);
            }
        } else if (id == R.id.check_validate_video) {
            if (videoCheck.getCount() == 0) {
                videoCheck.setChecked(!videoCheck.isChecked());
            } else {
                openFileBrowser(FileCategory.VIDEO);
            }
        } else if (id == R.id.check_document) {
        	// Stores the document row's current count in the static lastDocumentCount just before
        	// the browser opens.
        	lastDocumentCount = documentCheck.getCount();
        	openFileBrowser(FileCategory.DOCUMENT);
        } else if (id == R.id.check_validate_apkfile) {
            if (apkCheck.getCount() == 0) {
                apkCheck.setChecked(!apkCheck.isChecked());
            } else {
            	openFileBrowser(FileCategory.APK);
            }
        } else if (id == R.id.check_validate) {
        	// The settings row responds only in unregistered mode and opens ChooseSettingActivity
        	// with FileCategory.OTHER under the same request code 100.
        	if (!TransferApplication.getInstance().registered) {
            	if (otherCheck.getCount() == 0) {
            		otherCheck.setChecked(!otherCheck.isChecked());
            	} else {
            		Intent intent = new Intent(this, ChooseSettingActivity.class);
                    intent.putExtra("Category", FileCategory.OTHER);
                    startActivityForResult(intent, 100);
                    if (!TransferApplication.slideLeft) {
                        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
                    } else {
                        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
                    }
            	}
            }
        } else if (id == R.id.save_text) {
        	if (audioCheck.getCount() == 0) {
        		audioCheck.setChecked(!audioCheck.isChecked());
        	} else {
        		openFileBrowser(FileCategory.AUDIO);
        	}
        }
        // Every handled tap ends by refreshing the button and the size text, including taps that
        // only launched another activity.
        updateSendButton();
        updateSizeText();
    }
    
    /**
     * 打开对应类型的文件现实选项
     */
    void openFileBrowser(FileCategory category) {
		// The category travels as a Serializable extra under the key Category. Request code 100 is
		// shared with the settings chooser, and onActivityResult tells results apart by the
		// returned Category extra, not by the request code.
		Intent intent = new Intent(SendMainActivity.this, FileBrowserActivity.class);
		FileCategory fileCategory = category;
		intent.putExtra("Category", fileCategory);
		startActivityForResult(intent, 100);
		if (!TransferApplication.slideLeft) {
			overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		} else {
			overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
		}
	}

    /**
     * 根据图片和安装包的选择结果更新勾选状态、发送按钮和数据大小
     */
    void onScanFinished(boolean imageSelected, boolean apkSelected) {
        // Applies the image and APK selection results only to rows with items, then runs the same
        // closing steps as the unregistered branch of restoreSelections: button, size text,
        // optional resend and dismissing the loading dialog.
        if (imageCheck.getCount() > 0) {
            imageCheck.setChecked(imageSelected);
        }
        if (apkCheck.getCount() > 0) {
            apkCheck.setChecked(apkSelected);
        }
        updateSendButton();
        updateSizeText();
        if (getIntent().getBooleanExtra("resend", false) && sendButton.isEnabled()) {
            confirmResend();
        }
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    static boolean isTransferring() {
        // Reads the application's transferring flag at call time, the same flag onCreate and
        // onResume consult.
        return TransferApplication.getInstance().transferring;
    }

    void markDataReady() {
        // Only sets the flag; no view is updated here.
        dataReady = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result only refreshes the size text, while an OK result without data returns
        // without any refresh.
        if (resultCode == RESULT_OK) {
            if (null == data) {
                return;
            }
        } else {
            updateSizeText();
            return;
        }

        // The returned Category extra decides which row is updated.
        FileCategory category = (FileCategory) data.getSerializableExtra("Category");
        if (category == FileCategory.OTHER) {
            Map summary = AppInit.getInstance().getScanner().getSummary();
            TransferManager manager = TransferManager.getInstance();
            boolean isSelectRingTone = AppSettings.getInstance().ringtoneSelected;
            // Wi-Fi counts as selected when AppSettings.wifiState equals its WIFI_ON value.
            boolean isSelectWifi = AppSettings.getInstance().wifiState == AppSettings.getInstance().WIFI_ON;
            boolean isSelectWallpaper = AppSettings.wallpaperSelected;
            
            // For each of Wi-Fi, ringtone and wallpaper, a selected item is added to
            // TransferManager unless already present, and its summary list size is added to
            // cacheCount; an unselected item is removed if present. Example: Wi-Fi on with 2
            // entries, ringtone on with 1 and wallpaper off give cacheCount 3 and remove any
            // Wallpaper item.
            int cacheCount = 0;
            if (isSelectWifi) {
                if (!manager.hasItem("Wifi")) {
                	//加入已选选中类别
                    manager.addItem(new WifiTransferItem());
                }
                // A missing or empty summary list adds nothing to the count, though the item stays
                // queued.
                List cache = (List) summary.get("wifi");
        		if (cache != null && cache.size() > 0) {
        			cacheCount += cache.size();
        		}
            } else {
            	if (manager.hasItem("Wifi")) {
            		//去掉已选的wifi选项
            		manager.removeItem("Wifi");
            	}
            }
            if (isSelectRingTone) {
                if (!manager.hasItem("Ringtone")) {
                	//加入已选选中类别
                    manager.addItem(new RingtoneTransferItem());
                }
                List cache = (List) summary.get("ringtone");
        		if (cache != null && cache.size() > 0) {
        			cacheCount += cache.size();
        		}
            } else {
            	if (manager.hasItem("Ringtone")) {
            		//去掉已选的铃声选项
            		manager.removeItem("Ringtone");
            	}
            }

            if (isSelectWallpaper) {
                if (!manager.hasItem("Wallpaper")) {
                	//加入已选选中类别
                    manager.addItem(new WallpaperTransferItem());
                }
                List cache = (List) summary.get("wallpaper");
        		if (cache != null && cache.size() > 0) {
        			cacheCount += cache.size();
        		}
            } else {
            	if (manager.hasItem("Wallpaper")) {
            		//去掉已选的壁纸选项
            		manager.removeItem("Wallpaper");
            	}
            }
            // The settings row shows cacheCount and is checked exactly when it is positive; its
            // total is left unchanged.
            otherCheck.setCount(cacheCount);
            if (cacheCount > 0) {
                otherCheck.setChecked(true);
            } else {
                otherCheck.setChecked(false);
            }
        } else {
            int count = 0;
            // For other categories, the new count is the size of SendDataCenter's list for that
            // category, or 0 when it returns null.
            List cache = SendDataCenter.getInstance().getData(category);
            if (cache != null) {
                count = cache.size();
            }
            
            if (category == FileCategory.DOCUMENT) {
                //从文档的选择状态返回之后
                if (count > 0) {
                    // Documents: a positive count sets both total and count. With none chosen, the
                    // total falls back to the size of AppSettings.documents, or 0 when that is
                    // null, and the row is unchecked.
                    documentCheck.setTotalCount(count);
                    documentCheck.setCount(count);
                    documentCheck.setChecked(true);
                } else {
                    int total = 0;
                    if (AppSettings.getInstance().documents != null) {
                    	total = AppSettings.getInstance().documents.size();
                    }
                    documentCheck.setTotalCount(total);
                    documentCheck.setCount(0);
                    documentCheck.setChecked(false);
                }
            } else {
            	XUIImageCheck checkBox = null;
            	// Maps the category to its row; a category without a row here changes nothing.
            	switch (category) {
            	case APK:
            		checkBox = apkCheck;
            		break;
            	case VIDEO:
            		checkBox = videoCheck;
            		break;	
            	case DOCUMENT:
            		checkBox = documentCheck;
            		break;	
            	case IMAGE:
            		checkBox = imageCheck;
            		break;	
            	case AUDIO:
            		checkBox = audioCheck;
            		break;	
            	default:
            		break;
            	}
            	
            	if (checkBox != null) {
            		// A row with chosen items shows that number and is checked; otherwise it shows
            		// 0 and is unchecked. The total is kept as it was.
            		if (count > 0) {
            			checkBox.setCount(count);
            			checkBox.setChecked(true);
            		} else {
            			checkBox.setCount(0);
            			checkBox.setChecked(false);
            		}
            	}
            }
        }
        // The size text is recomputed after every OK result that carries data.
        updateSizeText();
    }
    
    @Override
    public void onBackPressed() {
        // Finishes, then overrides the exit animation; the slideLeft mapping here is the reverse
        // of the one used when opening screens from this activity.
        finish();
        if (TransferApplication.slideLeft) {
            overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
        } else {
            overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // With searchEnabled set and a checked APK row that has items, a dialog reports
                // the APK count and size. The break then skips confirmResend, leaving the next
                // step to the dialog's listeners; every other case goes straight to confirmResend.
                if (TransferApplication.getInstance().searchEnabled) {
                    if (apkCheck.isChecked() && apkCheck.getTotalCount() > 0) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        dialog.setTitle(getString(R.string.transfer_data_app_transfer_hint_title));
                        long size = SendDataCenter.getInstance().getApkSize();
                        String appended = "";
                        // Applies the same M/G formatting as updateSizeText to
                        // SendDataCenter.getApkSize().
                        if (size < 1073741824) {
                            DecimalFormat df = new DecimalFormat("0.0");
                            float size2 = (float) size / 1024 / 1024;
                            appended = df.format(size2) + "M";
                        } else {
                            DecimalFormat df = new DecimalFormat("0.0");
                            float size2 = (float) size / 1024 / 1024 / 1024;
                            appended = df.format(size2) + "G";
                        }
                        // The hint string takes the APK row's total count and the formatted size.
                        String message = String.format(getString(R.string.app_transfer_hint), apkCheck.getTotalCount(), appended);
                        dialog.setMessage(message);
                        dialog.setPositiveButton(R.string.retry_send, new SendMainRetryClickListener(this));
                        dialog.setNegativeButton(R.string.remove_apk, new SendMainToggleClickListener(this));
                        AlertDialog alert = dialog.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.setOnCancelListener(new SendMainCancelListener(this));
                        alert.show();
                        break;
                    }
                }

                confirmResend();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clears the selection data held by the AppSettings instance.
        AppSettings.getInstance().clear();
        // Drops loadDataTask, delayedCheckTask and any message still queued, so none of them runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // A dialog still showing when the activity is destroyed would leak its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Replacing the content with an empty layout detaches this screen's views before the
        // explicit gc request.
        setContentView(R.layout.empty_view);
        System.gc();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // Analytics pause and resume calls are skipped when analyticsMode is 2; both sides use the
        // same test, so they stay paired.
        if (TransferApplication.analyticsMode != 2) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TransferApplication.analyticsMode != 2) {
            MobclickAgent.onResume(this);
        }

        // When the AppCleaner service exists and is running, the delayed check is posted;
        // otherwise the frame container is hidden and the size text is shown.
        AppServiceProvider provider = AppServiceProvider.get(this);
        AppCleaner cleaner = (AppCleaner) provider.getService(AppCleaner.class);
        if (cleaner != null && cleaner.isRunning()) {
            handler.postDelayed(delayedCheckTask, 1000);
        } else {
        	findViewById(R.id.frame_container).setVisibility(View.GONE);
        	findViewById(R.id.day_text).setVisibility(View.VISIBLE);
        }

        // A pending reset empties SendDataCenter, clears the flag so the reset happens once, and
        // puts the size text back to 0.0M and 0.
        if(SendDataCenter.getInstance().needsReset()){
            SendDataCenter.getInstance().reset();
            SendDataCenter.getInstance().setNeedsReset(false);
            String size = String.format(getString(R.string.seek_time_info), "0.0M", 0);
            TextView texTextView = (TextView)findViewById(R.id.day_text);
            texTextView.setText(size);
        }

        if (firstResume) {
            firstResume = false;

            // dataReady mirrors the transferring flag: with a transfer running, selections are
            // restored at once; otherwise loadDataTask is posted 500 ms later.
            dataReady = TransferApplication.getInstance().transferring;
            if (!dataReady) {
                handler.postDelayed(loadDataTask, 500);
            } else {
                restoreSelections();
            }

            // Unregistered mode syncs SMS, contact and call-log data to the current checks before
            // the size is computed.
            if (!TransferApplication.getInstance().registered) {
                updateTransferState();
            }
            updateSizeText();
        }

        // Runs on every resume, so returning from a browser or chooser refreshes the button.
        updateSendButton();

        if (!TransferApplication.getInstance().registered) {
            // The APK row hint follows searchEnabled, the same flag that decides whether onClick
            // shows the APK dialog.
            apkCheck.setHintEnabled(TransferApplication.getInstance().searchEnabled);
        }
    }

    @Override
    protected void onStop() {
        // Clearing navigated lets openSendPage launch again if this instance becomes visible once
        // more.
        navigated = false;
        super.onStop();
    }
}
