package com.norrinix.wrapper.tanx;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by NativeAd and its builder.
 */
public interface TanxSsp$Response$Seat$Ad$NativeAdOrBuilder extends
        MessageOrBuilder {

    List<TanxSsp$Response$Seat$Ad$NativeAd$Attr>
    getAttrList();

    TanxSsp$Response$Seat$Ad$NativeAd$Attr getAttr(int index);

    int getAttrCount();

    List<? extends TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder>
    getAttrOrBuilderList();

    TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder getAttrOrBuilder(
            int index);

    /**
     * Tells an explicit 0 from an unset templateId.
     */
    boolean hasTemplateId();

    int getTemplateId();
}
