package com.qihoo.sdk.report;

/**
 * A/B 测试分组标签，按名字存入配置。
 */
public enum AbTestTag {
    A, B, C, D, E, F, G, H, I, J
}
