package com.qihoo360.feichuan.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.zxing.camera.CameraManager;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 扫描新手机的二维码: 由 QrInfo 生成的图片经摄像头替身交给识别, 识别出的文字还原出同一个 QrInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    static QrInfo newPhoneQrInfo() {
        QrInfo qrInfo = new QrInfo();
        qrInfo.t = "WPA";
        qrInfo.s = "i2T01a3xNewPhone";
        qrInfo.p = "d8e8fca2";
        qrInfo.c = 3100;
        qrInfo.e = 0;
        qrInfo.b = "QiKU";
        qrInfo.m = "8692-A00";
        qrInfo.S = 28;
        qrInfo.g = 101;
        return qrInfo;
    }

    /** 与新手机的建群界面一样: QrInfo 转 JSON, 画成二维码, 存成图片 */
    static File qrPicture(String content) throws Exception {
        Bitmap bitmap = QRCodeUtil.createQRImage(content, 400, 400, null);
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** 摄像头帧在工作线程里识别, 结果回到主线程 */
    static void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanForResultReturnsTheNewPhoneQrInfo() throws Exception {
        QrInfo sent = newPhoneQrInfo();
        File picture = qrPicture(new Gson().toJson(sent));

        Intent intent = new Intent();
        intent.putExtra(CameraManager.EXTRA_PICTURE, picture.getPath());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent);
        ShadowActivity shadow = shadowOf(controller.get());
        shadow.setCallingActivity(new ComponentName("com.qihoo360.transfer", "com.qihoo360.feichuan.activity.MainTabActivity"));
        controller.setup();
        waitFor(controller.get());

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String content = shadow.getResultIntent().getStringExtra(CaptureActivity.DECODED_CONTENT_KEY);
        QrInfo got = CaptureActivity.parseQrInfo(content);
        assertNotNull(got);
        assertEquals(sent.t, got.t);
        assertEquals(sent.s, got.s);
        assertEquals(sent.p, got.p);
        assertEquals(sent.c, got.c);
        assertEquals(sent.g, got.g);
        assertEquals(sent.m, got.m);
    }

    @Test
    public void anotherQrCodeIsRejectedAndScanningGoesOn() throws Exception {
        File picture = qrPicture("http://www.example.com/app");
        Intent intent = new Intent();
        intent.putExtra(CameraManager.EXTRA_PICTURE, picture.getPath());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(controller.get().getString(com.qihoo360.transfer.R.string.capture_qr_invalid),
                ShadowToast.getTextOfLatestToast());
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void parseQrInfoNeedsTypeAndName() {
        assertNull(CaptureActivity.parseQrInfo(null));
        assertNull(CaptureActivity.parseQrInfo("http://www.example.com/app"));
        assertNull(CaptureActivity.parseQrInfo("{\"p\":\"x\"}"));
        assertNull(CaptureActivity.parseQrInfo("{\"t\":\"WPA\"}"));
        QrInfo info = CaptureActivity.parseQrInfo("{\"t\":\"NO_PASSWD\",\"s\":\"i2T01a3xPhone\",\"p\":\"\"}");
        assertNotNull(info);
        assertEquals("NO_PASSWD", info.t);
    }

    @Test
    public void groupToJoinFollowsTheQrType() {
        QrInfo qrInfo = newPhoneQrInfo();
        ApShareCircleInfo wpa = CaptureActivity.buildApShareCircleInfo(qrInfo);
        assertEquals(19, wpa.secretType);
        assertEquals(qrInfo.p, wpa.shareKey);
        assertEquals(qrInfo.s, wpa.SSID);

        qrInfo.t = "NO_PASSWD";
        qrInfo.p = "";
        ApShareCircleInfo open = CaptureActivity.buildApShareCircleInfo(qrInfo);
        assertEquals(17, open.secretType);
        assertEquals(qrInfo.s, open.SSID);

        qrInfo.t = "A8";
        qrInfo.s = "AndroidShare_4711";
        qrInfo.p = "k3y5ecret";
        ApShareCircleInfo a8 = CaptureActivity.buildApShareCircleInfo(qrInfo);
        assertEquals(21, a8.secretType);
        assertEquals("k3y5ecret", a8.shareKey);
        assertEquals("AndroidShare_4711", a8.shareCircleName);
    }

    @Test
    public void groupToJoinKeepsTheNameOfAPlainHotspot() {
        // 新手机不加密名字时建的热点: 扫码后要连的组叫新手机起的名字
        ApShareCircleInfo created = ApShareCircleInfo.createApShareCircleInfo("NewPhone", 17, 3);
        created.androidId = "8692a00";
        created.userIcon = "d3";
        created.isEncodeWifi = false;
        created.genSSIDAndShareKey();
        QrInfo qrInfo = newPhoneQrInfo();
        qrInfo.t = "NO_PASSWD";
        qrInfo.s = created.SSID;
        qrInfo.p = "";
        assertEquals("NewPhone", CaptureActivity.buildApShareCircleInfo(qrInfo).shareCircleName);
    }
}
