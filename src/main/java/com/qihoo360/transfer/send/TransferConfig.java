package com.qihoo360.transfer.send;

/**
 * Plain mutable holder. The strings start null and resume starts false.
 */
public final class TransferConfig {

    public TransferConfig() {
    }

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 保存路径
     */
    public String savePath;

    /**
     * 地址
     */
    public String url;

    /**
     * 是否续传
     */
    public boolean resume = false;

}
