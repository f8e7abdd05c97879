package com.norrinix.loader.policy;

/**
 * 广告请求政策：{@link NormalPolicy} 返回 1，{@link SplashPolicy} 返回 2
 */
public interface AdRequestPolicy {

    int getType();

}
