package com.qihoo360.feichuan.zxing;

/**
 * 识别结果来源
 */
public enum IntentSource {
    NATIVE_APP_INTENT, //通过编码内嵌的intent
    PRODUCT_SEARCH_LINK, //二维码与商品比价相关
    ZXING_LINK, //二维码原始数据中带有的url数据
    /**
     * Marks a result that came from none of the sources above.
     */
    NONE //空
}
