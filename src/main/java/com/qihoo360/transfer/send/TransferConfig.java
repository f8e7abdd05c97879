/*
 * A mutable holder for one transfer's file name, save path, URL, resume flag and settings-item
 * metadata. The public fields are set directly after construction.
 */
package com.qihoo360.transfer.send;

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
    /**
     * 设置项或其他数据的标签、路径、附加信息（接收端由清单解析），及是否已收到
     */
    public String tag;
    public String filePath;
    public String extra;
    public boolean received = false;

}
