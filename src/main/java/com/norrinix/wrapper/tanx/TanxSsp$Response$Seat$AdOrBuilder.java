package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface TanxSsp$Response$Seat$AdOrBuilder extends MessageOrBuilder {
    /**
     * Each has method reports whether its optional field is present. When it is absent, the
     * matching getter returns the field default.
     */
    boolean hasId();

    int getId();

    boolean hasPrice();

    int getPrice();

    boolean hasCampaignDate();

    String getCampaignDate();

    /**
     * Bytes variants return the string field in its UTF-8 encoded form.
     */
    ByteString getCampaignDateBytes();

    boolean hasClickThroughUrl();

    /**
     * <pre>
     * 广告落地页点击URL
     * </pre>
     */
    String getClickThroughUrl();

    ByteString getClickThroughUrlBytes();

    List<String> getClickTrackingUrlList();

    /**
     * <pre>
     * 点击监测URL
     * </pre>
     */
    int getClickTrackingUrlCount();

    /**
     * Index getters on repeated fields throw for an index outside 0 to count minus one.
     */
    String getClickTrackingUrl(int index);

    ByteString getClickTrackingUrlBytes(int index);

    List<String> getDestinationUrlList();

    int getDestinationUrlCount();

    String getDestinationUrl(int index);

    ByteString getDestinationUrlBytes(int index);

    List<String> getImpressionTrackingUrlList();

    /**
     * <pre>
     * 展示监测URL
     * </pre>
     */
    int getImpressionTrackingUrlCount();

    String getImpressionTrackingUrl(int index);

    ByteString getImpressionTrackingUrlBytes(int index);

    boolean hasCreativeId();

    String getCreativeId();

    ByteString getCreativeIdBytes();

    boolean hasCreativeType();

    int getCreativeType();

    boolean hasAdcontent();

    String getAdcontent();

    ByteString getAdcontentBytes();

    boolean hasDeeplinkUrl();

    String getDeeplinkUrl();

    ByteString getDeeplinkUrlBytes();

    boolean hasAdSource();

    String getAdSource();

    ByteString getAdSourceBytes();

    boolean hasSettlePrice();

    /**
     * <pre>
     * 结算价
     * </pre>
     */
    int getSettlePrice();

    /**
     * When no video object is present, getVideoAd returns the default instance rather than null.
     */
    boolean hasVideoAd();

    /**
     * <pre>
     * 视频素材对象
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$VideoAd getVideoAd();

    /**
     * <pre>
     * 视频素材对象
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$VideoAdOrBuilder getVideoAdOrBuilder();

    boolean hasNativeAd();

    /**
     * <pre>
     * 原生素材对象
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$NativeAd getNativeAd();

    /**
     * <pre>
     * 原生素材对象
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$NativeAdOrBuilder getNativeAdOrBuilder();

    List<TanxSsp$Response$Seat$Ad$EventTrack> getEventTrackList();

    /**
     * <pre>
     * 事件监测
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$EventTrack getEventTrack(int index);

    int getEventTrackCount();

    List<? extends TanxSsp$Response$Seat$Ad$EventTrackOrBuilder> getEventTrackOrBuilderList();

    /**
     * <pre>
     * 事件监测
     * </pre>
     */
    TanxSsp$Response$Seat$Ad$EventTrackOrBuilder getEventTrackOrBuilder(int index);

    boolean hasBidPrice();

    int getBidPrice();

    /**
     * Repeated integer fields are read as Integer lists or one element at a time by index.
     */
    List<Integer> getCategoryList();

    /**
     * <pre>
     * 广告类目
     * </pre>
     */
    int getCategoryCount();

    int getCategory(int index);

    List<Integer> getApiList();

    int getApiCount();

    int getApi(int index);

    boolean hasDealId();

    String getDealId();

    ByteString getDealIdBytes();

    boolean hasDownloadUrl();

    String getDownloadUrl();

    ByteString getDownloadUrlBytes();
}
