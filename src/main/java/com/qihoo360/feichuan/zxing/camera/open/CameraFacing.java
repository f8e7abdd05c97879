package com.qihoo360.feichuan.zxing.camera.open;

/**
 * Api设置摄像头的正反面
 */
public enum CameraFacing {

    /**
     * 后向镜头.
     */
    BACK,

    /**
     * 前向镜头.
     */
    FRONT;
}
