package com.qihoo360.mobilesafe.businesscard.model2;

/**
 * 多媒体相关对象的抽象基类
 * 
 */
public abstract class AbstractMediaItem implements MediaItem {
}
