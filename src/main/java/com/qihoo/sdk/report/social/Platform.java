/*
 * Lists the social platforms a PlatformData record can belong to.
 */
package com.qihoo.sdk.report.social;

/**
 * 平台枚举类
 */
public enum Platform {
    DOUBAN,
    RENREN,
    SINA_WEIBO,
    TENCENT_QQ,
    TENCENT_QZONE,
    TENCENT_WEIBO,
    WEIXIN_CIRCLE,
    WEIXIN_FRIENDS
}
