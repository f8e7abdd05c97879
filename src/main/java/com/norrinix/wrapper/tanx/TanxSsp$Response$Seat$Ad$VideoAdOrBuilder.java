package com.norrinix.wrapper.tanx;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface TanxSsp$Response$Seat$Ad$VideoAdOrBuilder extends MessageOrBuilder {
    List<TanxSsp$Response$Seat$Ad$VideoAd$Attr> getAttrList();

    // 广告素材属性对象
    TanxSsp$Response$Seat$Ad$VideoAd$Attr getAttr(int index);

    int getAttrCount();

    List<? extends TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder> getAttrOrBuilderList();

    // 广告素材属性对象
    TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder getAttrOrBuilder(int index);

    /**
     * True only when the template ID was set, so an explicit 0 can be told apart from an absent
     * field.
     */
    boolean hasTemplateId();

    // 渲染模版ID
    int getTemplateId();
}
