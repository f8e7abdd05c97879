package com.norrinix.loader.policy;

/**
 * 广告请求政策的构建器
 */
public interface AdRequestPolicyBuilder {
    AdRequestPolicy build();
}
