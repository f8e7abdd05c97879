package com.qihoo360.mobilesafe.businesscard.util;

/**
 * Settled or in-progress on/off state of a component, or UNKNOWN.
 */
public enum ComponentState {
    /**
     * 正在开启中
     */
    ENABLING,
    
    /**
     * 已处于开启状态
     */
    ENABLED,
    
    /**
     * 正在关闭中
     */
    DISABLING,
    
    /**
     * 已处于关闭状态
     */
    DISABLED,
    
    /**
     * 未知状态
     */
    UNKNOWN
}
