package com.qihoo360.mobilesafe.businesscard.model2;

import b.a.a.b_2;

/**
 * 多媒体相关对象的接口
 * 
 */
public interface MediaItem extends b_2 {
}
