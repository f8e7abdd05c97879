package com.qihoo360.feichuan.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.WifiAPImpl.WifiConnectCallback;
import com.qihoo360.feichuan.zxing.camera.CameraManager;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.transfer.ui.activity.TransferDataActivity;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描新手机上的二维码(QrInfo 的 JSON).
 * 以 startActivityForResult 打开时, 把识别出的文字以 {@link #DECODED_CONTENT_KEY} 返回;
 * 从首页打开时, 自己连接二维码里的热点或直连组, 连上服务端后进入数据选择界面.
 */
public class CaptureActivity extends BaseActivity implements DataTransferCallBack {

    private static final String TAG = "CaptureActivity";
    public static final String DECODED_CONTENT_KEY = "codedContent";

    private static final int MSG_REQUEST_FRAME = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    /** 识别失败后隔多久取下一帧 */
    private static final long FRAME_INTERVAL = 1000;

    private CameraManager cameraManager;
    private IntentSource source = IntentSource.NONE;
    private TextView hintText;
    private IWifiAP mWifiAP;
    private boolean hasResult = false;
    /** 每次 onPause 加一, 暂停前发出的识别结果据此作废 */
    private int mDecodeGeneration = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_FRAME:
                    requestDecode();
                    break;
                case MSG_DECODE_SUCCEEDED:
                    if (msg.arg1 == mDecodeGeneration) {
                        handleDecode((String) msg.obj);
                    }
                    break;
                case MSG_DECODE_FAILED:
                    if (!isFinishing() && !hasResult && msg.arg1 == mDecodeGeneration) {
                        sendEmptyMessageDelayed(MSG_REQUEST_FRAME, FRAME_INTERVAL);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.feichuan_zxing_capture);
        hintText = (TextView) findViewById(R.id.capture_hint);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 以 startActivityForResult 打开的, 只把结果交回调用方
        source = getCallingActivity() != null ? IntentSource.NATIVE_APP_INTENT : IntentSource.NONE;
        cameraManager = new CameraManager(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResult) {
            cameraManager.openDriver();
            mHandler.sendEmptyMessage(MSG_REQUEST_FRAME);
        }
    }

    @Override
    protected void onPause() {
        mDecodeGeneration++;
        mHandler.removeMessages(MSG_REQUEST_FRAME);
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        super.onDestroy();
    }

    /**
     * 取一帧, 在工作线程里识别
     */
    private void requestDecode() {
        final Bitmap frame = cameraManager.requestPreviewFrame();
        final int generation = mDecodeGeneration;
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String text = decode(frame);
                Message msg = mHandler.obtainMessage(text != null ? MSG_DECODE_SUCCEEDED : MSG_DECODE_FAILED, generation, 0, text);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 识别一帧中的二维码, 没有识别出时返回 null
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(image, hints).getText();
        } catch (ReaderException e) {
            // 画面就是一张干净的二维码图片时, 按整图二维码再识别一次
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return reader.decode(image, hints).getText();
            } catch (ReaderException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }

    /**
     * 二维码文字转 QrInfo; 不是新手机的二维码(不是 JSON, 或缺少类型和名称)时返回 null
     */
    public static QrInfo parseQrInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        QrInfo qrInfo;
        try {
            qrInfo = new Gson().fromJson(content, QrInfo.class);
        } catch (Exception e) {
            return null;
        }
        if (qrInfo == null || TextUtils.isEmpty(qrInfo.t) || TextUtils.isEmpty(qrInfo.s)) {
            return null;
        }
        return qrInfo;
    }

    /**
     * 按二维码里的类型生成要连接的热点或直连组
     */
    public static ApShareCircleInfo buildApShareCircleInfo(QrInfo qrInfo) {
        ApShareCircleInfo apShareCircleInfo;
        if ("P2P".equals(qrInfo.t)) {
            SSIDInfo ssidInfo = WifiSSIDNameCodec.getInstance().decodeDirectName(qrInfo.s);
            String displayName = (ssidInfo != null && ssidInfo.userName != null) ? ssidInfo.userName : qrInfo.s;
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(displayName, 20, 3);
            apShareCircleInfo.shareKey = qrInfo.p;
            apShareCircleInfo.secretType = 20;
            apShareCircleInfo.userIcon = ssidInfo != null ? ssidInfo.icon : qrInfo.w;
        } else {
            int secretType;
            if ("WPA".equals(qrInfo.t)) {
                secretType = 19;
            } else if ("WEP".equals(qrInfo.t)) {
                secretType = 18;
            } else if ("A8".equals(qrInfo.t)) {
                secretType = 21;
            } else {
                secretType = 17;
            }
            SSIDInfo ssidInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s);
            String displayName = (ssidInfo != null && ssidInfo.userName != null) ? ssidInfo.userName : qrInfo.s;
            apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(displayName, secretType, 3);
            apShareCircleInfo.secretType = secretType;
            if (secretType != 17) {
                apShareCircleInfo.shareKey = qrInfo.p;
            }
            apShareCircleInfo.userIcon = ssidInfo != null ? ssidInfo.icon : qrInfo.w;
        }
        apShareCircleInfo.SSID = qrInfo.s;
        return apShareCircleInfo;
    }

    final void handleDecode(String content) {
        if (hasResult || isFinishing()) {
            return;
        }
        Log.i(TAG, "[handleDecode] length=" + content.length());
        if (source == IntentSource.NATIVE_APP_INTENT) {
            hasResult = true;
            // 调用方据此连接: 连接时引擎读扫到的群组信息
            CreateGroupActivity.mQrInfo = parseQrInfo(content);
            Intent data = new Intent();
            data.putExtra(DECODED_CONTENT_KEY, content);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        QrInfo qrInfo = parseQrInfo(content);
        if (qrInfo == null) {
            Toast.makeText(getApplicationContext(), R.string.capture_qr_invalid, Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_FRAME, FRAME_INTERVAL);
            return;
        }
        hasResult = true;
        cameraManager.closeDriver();
        connect(qrInfo);
    }

    /**
     * 连接新手机: 加入它的热点或直连组, 连上后启动本机的文件服务, 等服务端的回应
     */
    private void connect(QrInfo qrInfo) {
        CreateGroupActivity.mQrInfo = qrInfo;
        SettingCenter.getInstance().setWifiDirect(false);
        ApShareCircleInfo apShareCircleInfo = buildApShareCircleInfo(qrInfo);
        DataCenter.getInstance().apShareCircleInfo = apShareCircleInfo;
        hintText.setText(getString(R.string.capture_connecting, apShareCircleInfo.shareCircleName));
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext());
        mWifiAP.connect(apShareCircleInfo, new WifiConnectCallback() {
            @Override
            public void onConnectApSuccessed() {
                Log.i(TAG, "Connect Ap Success");
                if (!DataTransferCenter.getInstance().startHttpServer()) {
                    Log.e(TAG, "startHttpServer error");
                    connectFailed();
                }
            }

            @Override
            public void onConnectApFailed() {
                Log.e(TAG, "onConnectApFailed");
                connectFailed();
            }

            @Override
            public void onDisConnectAp() {
            }
        });
    }

    private void connectFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.capture_connect_failed, Toast.LENGTH_SHORT).show();
                if (mWifiAP != null) {
                    mWifiAP.destory();
                }
                finish();
            }
        });
    }

    @Override
    public void onConnectedServer(User user) {
        Log.i(TAG, "onConnectedServer");
        DataCenter.getInstance().curIsConnected = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(CaptureActivity.this, TransferDataActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onDisConnectedServer() {
        Log.e(TAG, "onDisConnectedServer");
        connectFailed();
    }

    @Override
    public void onRefuseConnect(User user) {
        Log.e(TAG, "onRefuseConnect");
        connectFailed();
    }

    @Override
    public void onOneClientConnected(User user) {
    }

    @Override
    public void onOneClientDisConnected(User user) {
    }

    @Override
    public void onGroupAddUser(User user) {
    }

    @Override
    public void onStartSend() {
    }

    @Override
    public void onStartDownLoad() {
    }
}
