/*
 * Hands out a new builder for either of the two request policy kinds, splash or normal, on each
 * call, so no builder is shared between callers.
 */
package com.norrinix.loader;

import com.norrinix.loader.policy.NormalPolicy;
import com.norrinix.loader.policy.SplashPolicy;

/**
 * 广告请求政策工厂类，提供创建启动页广告、非启动页广告请求政策的build方法
 */
public class AdRequestPolicyFactory {

    public static SplashPolicy.Builder createSplashPolicyBuilder() {
        return new SplashPolicy.Builder();
    }

    public static NormalPolicy.Builder createNormalPolicyBuilder() {
        return new NormalPolicy.Builder();
    }

}
