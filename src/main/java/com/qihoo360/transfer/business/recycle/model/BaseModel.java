/*
 * Declares an empty abstract base with only a no-argument constructor.
 */
package com.qihoo360.transfer.business.recycle.model;

/**
 * 提供基本数据模型对象的定义
 */
public abstract class BaseModel {
    public BaseModel() {
    }
}
