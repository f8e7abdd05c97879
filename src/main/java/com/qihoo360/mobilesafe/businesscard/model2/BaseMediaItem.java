package com.qihoo360.mobilesafe.businesscard.model2;

/**
 * 多媒体内容封装对象的抽象基类
 * 
 */
public abstract class BaseMediaItem implements MediaItem {
}
