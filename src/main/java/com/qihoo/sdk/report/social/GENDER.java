package com.qihoo.sdk.report.social;

/**
 * 性别枚举类
 */
public enum GENDER {
    /*男*/
    MALE,
    /*女*/
    FEMALE;
}
