package com.zenlalio.middleware.task;

/**
 * BeanInfo
 *
 *
 */
public final class MessageInfo {

    /** 消息空闲状态. **/
    public static final int STATE_IDLE = 0;

    /** 消息活动状态. **/
    public static final int STATE_ACTIVE = 1;

    /** 消息内容. **/
    private String content;

    /** 消息标题. **/
    private String title;

    /** 消息链接. **/
    private String link;

    /** 消息状态. **/
    private int state;

    /**
     * 初始化.
     *
     * @param msgContent 消息内容
     */
    public MessageInfo(String msgContent) {
        this.content = msgContent;
        // A new message starts idle; its title and link stay null until set.
        state = STATE_IDLE;
    }

    /**
     * 设置消息内容.
     *
     * @param msgContent 消息内容
     */
    private void setContent(String msgContent) {
        this.content = msgContent;
    }

    /**
     * 设置消息标题.
     *
     * @param msgTitle 消息标题
     */
    private void setTitle(String msgTitle) {
        this.title = msgTitle;
    }

    /**
     * 获得消息状态.
     *
     * @return 消息状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 设置消息状态.
     *
     * @param msgState 消息状态
     */
    public final void setState(int msgState) {
        // Any int is accepted here, with no check against STATE_IDLE or STATE_ACTIVE.
        this.state = msgState;
    }

    /**
     * 设置消息连接.
     *
     * @param msgLink 消息连接
     */
    public final void setLink(String msgLink) {
        this.link = msgLink;
    }

    /**
     * 获取消息连接.
     *
     * @return msg link 消息连接
     */
    public final String getLink() {
        return link;
    }

    /**
     * 获取消息内容.
     *
     * @return msg content 消息内容
     */
    public final String getContent() {
        // DataTask reads the length of the content, so it must not be null there.
        return content;
    }

    /**
     * 获取消息标题.
     *
     * @return msg title 消息标题
     */
    public final String getTitle() {
        return title;
    }
}
