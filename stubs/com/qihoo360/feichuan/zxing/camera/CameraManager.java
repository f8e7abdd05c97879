// Stand-in for the camera (a device): each preview frame is the picture named by the intent extra or system property below.
package com.qihoo360.feichuan.zxing.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 摄像头替身: 预览帧取自一张图片文件. 文件由 intent 参数 {@link #EXTRA_PICTURE} 指定,
 * 没有时读系统属性 {@link #PROPERTY_PICTURE}. 都没有或读不出时, 帧为 null (对着空处).
 */
public final class CameraManager {

    public static final String EXTRA_PICTURE = "camera_picture";
    public static final String PROPERTY_PICTURE = "transfer.camera.picture";

    private final String picturePath;
    private boolean opened;

    public CameraManager(Intent intent) {
        String path = intent != null ? intent.getStringExtra(EXTRA_PICTURE) : null;
        if (TextUtils.isEmpty(path)) {
            path = System.getProperty(PROPERTY_PICTURE);
        }
        picturePath = path;
    }

    public void openDriver() {
        opened = true;
    }

    public void closeDriver() {
        opened = false;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * 取一帧预览画面
     */
    public Bitmap requestPreviewFrame() {
        if (!opened || TextUtils.isEmpty(picturePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(picturePath);
    }
}
