package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by Request and its builder. For each singular field, has* tells whether it
 * was set, since get* returns a value either way.
 */
public interface TanxSsp$RequestOrBuilder extends MessageOrBuilder {
    boolean hasId();

    String getId();

    ByteString getIdBytes();

    boolean hasVersion();

    int getVersion();

    boolean hasSite();

    TanxSsp$Request$Site getSite();

    TanxSsp$Request$SiteOrBuilder getSiteOrBuilder();

    boolean hasApp();

    TanxSsp$Request$App getApp();

    TanxSsp$Request$AppOrBuilder getAppOrBuilder();

    boolean hasDevice();

    TanxSsp$Request$Device getDevice();

    TanxSsp$Request$DeviceOrBuilder getDeviceOrBuilder();

    boolean hasUser();

    TanxSsp$Request$User getUser();

    TanxSsp$Request$UserOrBuilder getUserOrBuilder();

    /**
     * The repeated imp field has no has* method; an empty list means no impressions.
     */
    List<TanxSsp$Request$Impression> getImpList();

    TanxSsp$Request$Impression getImp(int index);

    int getImpCount();

    List<? extends TanxSsp$Request$ImpressionOrBuilder> getImpOrBuilderList();

    TanxSsp$Request$ImpressionOrBuilder getImpOrBuilder(int index);

    boolean hasTraceKey();

    String getTraceKey();

    ByteString getTraceKeyBytes();

    boolean hasDetectedLanguage();

    String getDetectedLanguage();

    ByteString getDetectedLanguageBytes();

    boolean hasHttpsRequired();

    boolean getHttpsRequired();
}
