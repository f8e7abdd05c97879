package com.norrinix.wrapper.tanx;

/**
 * Read access shared by Impression and its builder. Each single field has a has method that
 * reports presence apart from its value. The repeated fields api, deal and native_template_id have
 * no has method: they are read by count and index, so an empty list means unset. Deal entries can
 * be read either as built messages or through DealOrBuilder views, and video likewise through
 * getVideoOrBuilder(). The string fields pid, campaign_date and native_template_id are offered
 * both as decoded Strings and as raw UTF-8 ByteStrings.
 */
public interface TanxSsp$Request$ImpressionOrBuilder extends
        com.google.protobuf.MessageOrBuilder {

    /**
     * int32 id
     */
    boolean hasId();

    /**
     * int32 id
     */
    int getId();

    /**
     * string pid
     */
    boolean hasPid();

    /**
     * string pid
     */
    String getPid();

    /**
     * string pid
     */
    com.google.protobuf.ByteString
    getPidBytes();

    /**
     * int32 pos
     */
    boolean hasPos();

    /**
     * int32 pos
     */
    int getPos();

    /**
     * string campaign_date
     */
    boolean hasCampaignDate();

    /**
     * string campaign_date
     */
    String getCampaignDate();

    /**
     * string campaign_date
     */
    com.google.protobuf.ByteString
    getCampaignDateBytes();

    /**
     * repeated int32 api
     */
    java.util.List<Integer> getApiList();

    /**
     * repeated int32 api
     */
    int getApiCount();

    /**
     * repeated int32 api
     */
    int getApi(int index);

    /**
     * repeated .com.norrinix.wrapper.tanx.Request.Impression.Deal deal
     */
    java.util.List<TanxSsp$Request$Impression$Deal>
    getDealList();

    /**
     * repeated .com.norrinix.wrapper.tanx.Request.Impression.Deal deal
     */
    TanxSsp$Request$Impression$Deal getDeal(int index);

    /**
     * repeated .com.norrinix.wrapper.tanx.Request.Impression.Deal deal
     */
    int getDealCount();

    /**
     * repeated .com.norrinix.wrapper.tanx.Request.Impression.Deal deal
     */
    java.util.List<? extends TanxSsp$Request$Impression$DealOrBuilder>
    getDealOrBuilderList();

    /**
     * repeated .com.norrinix.wrapper.tanx.Request.Impression.Deal deal
     */
    TanxSsp$Request$Impression$DealOrBuilder getDealOrBuilder(
            int index);

    /**
     * .com.norrinix.wrapper.tanx.Request.Impression.Video video
     */
    boolean hasVideo();

    /**
     * .com.norrinix.wrapper.tanx.Request.Impression.Video video
     */
    TanxSsp$Request$Impression$Video getVideo();

    /**
     * .com.norrinix.wrapper.tanx.Request.Impression.Video video
     */
    TanxSsp$Request$Impression$VideoOrBuilder getVideoOrBuilder();

    /**
     * int32 width
     */
    boolean hasWidth();

    /**
     * int32 width
     */
    int getWidth();

    /**
     * int32 height
     */
    boolean hasHeight();

    /**
     * int32 height
     */
    int getHeight();

    /**
     * int32 slot_num
     */
    boolean hasSlotNum();

    /**
     * int32 slot_num
     */
    int getSlotNum();

    /**
     * repeated string native_template_id
     */
    java.util.List<String>
    getNativeTemplateIdList();

    /**
     * repeated string native_template_id
     */
    int getNativeTemplateIdCount();

    /**
     * repeated string native_template_id
     */
    String getNativeTemplateId(int index);

    /**
     * repeated string native_template_id
     */
    com.google.protobuf.ByteString
    getNativeTemplateIdBytes(int index);

    /**
     * bool is_fullscreen
     */
    boolean hasIsFullscreen();

    /**
     * bool is_fullscreen
     */
    boolean getIsFullscreen();

}
