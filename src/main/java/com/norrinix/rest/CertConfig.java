package com.norrinix.rest;

/**
 * 额外信任的服务器证书（PEM）及其别名前缀；本构建不带证书，HTTPS 使用系统信任
 */
class CertConfig {

    static final String[] certificates = new String[0];

    static final String[] aliasPrefixes = new String[0];
}
