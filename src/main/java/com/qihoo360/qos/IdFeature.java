/*
 * Lists the kinds of device identifier; ALL_OPTS holds every constant, including the deprecated
 * UDID.
 */
package com.qihoo360.qos;

import java.util.EnumSet;

/**
 * <p>设备唯一识别码的类型</p>
 */
public enum IdFeature {

    @Deprecated
    UDID,

    OAID,

    VAID,

    AAID;

    /**
     * 所有支持的设备ID类型
     */
    public static final EnumSet<IdFeature> ALL_OPTS = EnumSet.allOf(IdFeature.class);

}
