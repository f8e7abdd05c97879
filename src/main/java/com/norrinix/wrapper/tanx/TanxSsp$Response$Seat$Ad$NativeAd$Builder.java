package com.norrinix.wrapper.tanx;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for the NativeAd message with a repeated attr field and an optional templateId. Attrs
 * live either in the plain list attr_ or, once a nested builder is requested, in attrBuilder_,
 * never both; every accessor checks attrBuilder_ first.
 */
public final class TanxSsp$Response$Seat$Ad$NativeAd$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Response$Seat$Ad$NativeAd$Builder> implements
        TanxSsp$Response$Seat$Ad$NativeAdOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_NativeAd_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_NativeAd_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TanxSsp$Response$Seat$Ad$NativeAd.class, TanxSsp$Response$Seat$Ad$NativeAd$Builder.class);
    }

    TanxSsp$Response$Seat$Ad$NativeAd$Builder() {
        maybeForceBuilderInitialization();
    }

    private TanxSsp$Response$Seat$Ad$NativeAd$Builder(
            GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    /**
     * When the message class forces field builders, attrs start in builder mode right away instead
     * of switching over lazily.
     */
    private void maybeForceBuilderInitialization() {
        if (TanxSsp$Response$Seat$Ad$NativeAd.alwaysUseFieldBuilders) {
            getAttrFieldBuilder();
        }
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clear() {
        // Clearing also drops the templateId presence bit, so hasTemplateId() reads false
        // afterwards, not merely 0.
        super.clear();
        if (attrBuilder_ == null) {
            attr_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000001);
        } else {
            attrBuilder_.clear();
        }
        templateId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_NativeAd_descriptor;
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd getDefaultInstanceForType() {
        return TanxSsp$Response$Seat$Ad$NativeAd.getDefaultInstance();
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd build() {
        TanxSsp$Response$Seat$Ad$NativeAd result = buildPartial();
        // Only nested attrs can make this fail; templateId is optional and never blocks build().
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd buildPartial() {
        TanxSsp$Response$Seat$Ad$NativeAd result = new TanxSsp$Response$Seat$Ad$NativeAd(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Freezing the list and dropping the ownership bit hands the list to the message; the next
        // edit on this builder copies first instead of changing the built message.
        if (attrBuilder_ == null) {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                attr_ = java.util.Collections.unmodifiableList(attr_);
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.attr_ = attr_;
        } else {
            result.attr_ = attrBuilder_.build();
        }
        // Builder and message number their bits differently: builder bit 0x2 (templateId) becomes
        // message bit 0x1. Example: builder bits 0x3 give message bits 0x1.
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000001;
        }
        result.templateId_ = templateId_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clone() {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.clone();
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.setField(field, value);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clearField(
            Descriptors.FieldDescriptor field) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.clearField(field);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.clearOneof(oneof);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.setRepeatedField(field, index, value);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.addRepeatedField(field, value);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder mergeFrom(Message other) {
        if (other instanceof TanxSsp$Response$Seat$Ad$NativeAd) {
            return mergeFrom((TanxSsp$Response$Seat$Ad$NativeAd) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder mergeFrom(TanxSsp$Response$Seat$Ad$NativeAd other) {
        // Merging the shared default instance cannot change anything, so it returns early.
        if (other == TanxSsp$Response$Seat$Ad$NativeAd.getDefaultInstance()) return this;
        if (attrBuilder_ == null) {
            if (!other.attr_.isEmpty()) {
                // An empty local list is replaced by the other message's immutable list without
                // copying; clearing the ownership bit makes a later edit copy it first.
                if (attr_.isEmpty()) {
                    attr_ = other.attr_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureAttrIsMutable();
                    attr_.addAll(other.attr_);
                }
                onChanged();
            }
        } else {
            if (!other.attr_.isEmpty()) {
                // An empty nested builder is discarded so the other list can be shared the same
                // way, then rebuilt only if builders are forced.
                if (attrBuilder_.isEmpty()) {
                    attrBuilder_.dispose();
                    attrBuilder_ = null;
                    attr_ = other.attr_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                    attrBuilder_ =
                            TanxSsp$Response$Seat$Ad$NativeAd.alwaysUseFieldBuilders ?
                                    getAttrFieldBuilder() : null;
                } else {
                    attrBuilder_.addAllMessages(other.attr_);
                }
            }
        }
        // templateId is copied only when the other message marks it present, so an unset value
        // never overwrites a set one.
        if (other.hasTemplateId()) {
            setTemplateId(other.getTemplateId());
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Each attr must itself be initialized; an empty attr list counts as initialized.
        for (int i = 0; i < getAttrCount(); i++) {
            if (!getAttr(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            TanxSsp$Response$Seat$Ad$NativeAd parsedMessage = null;
            try {
                parsedMessage = (TanxSsp$Response$Seat$Ad$NativeAd) TanxSsp$Response$Seat$Ad$NativeAd.PARSER
                        .parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TanxSsp$Response$Seat$Ad$NativeAd) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        } catch (Throwable undeclared$) {
            // Lets the unwrapped IOException escape even though this override declares no checked
            // exceptions.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Bit 0x1: attr_ is a private mutable copy owned by this builder. Bit 0x2: templateId has been
     * set.
     */
    private int bitField0_;

    private List<TanxSsp$Response$Seat$Ad$NativeAd$Attr> attr_ =
            java.util.Collections.emptyList();

    /**
     * Copy-on-write: a shared or immutable list is copied into an ArrayList once, and the bit
     * marks it owned until the next build or clear.
     */
    private void ensureAttrIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
            attr_ = new ArrayList<TanxSsp$Response$Seat$Ad$NativeAd$Attr>(attr_);
            bitField0_ |= 0x00000001;
        }
    }

    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$NativeAd$Attr, TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder, TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder> attrBuilder_;

    @Override
    public List<TanxSsp$Response$Seat$Ad$NativeAd$Attr> getAttrList() {
        // Returns a read-only view, so callers cannot edit the builder's list through it.
        if (attrBuilder_ == null) {
            return java.util.Collections.unmodifiableList(attr_);
        } else {
            return attrBuilder_.getMessageList();
        }
    }

    @Override
    public int getAttrCount() {
        if (attrBuilder_ == null) {
            return attr_.size();
        } else {
            return attrBuilder_.getCount();
        }
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$Attr getAttr(int index) {
        if (attrBuilder_ == null) {
            return attr_.get(index);
        } else {
            return attrBuilder_.getMessage(index);
        }
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder setAttr(
            int index, TanxSsp$Response$Seat$Ad$NativeAd$Attr value) {
        if (attrBuilder_ == null) {
            // Null attrs are refused here before the list is touched.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAttrIsMutable();
            attr_.set(index, value);
            onChanged();
        } else {
            attrBuilder_.setMessage(index, value);
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder setAttr(
            int index, TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder builderForValue) {
        if (attrBuilder_ == null) {
            ensureAttrIsMutable();
            // Stores a snapshot; later edits to builderForValue do not reach this list.
            attr_.set(index, builderForValue.build());
            onChanged();
        } else {
            attrBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addAttr(TanxSsp$Response$Seat$Ad$NativeAd$Attr value) {
        if (attrBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAttrIsMutable();
            attr_.add(value);
            onChanged();
        } else {
            attrBuilder_.addMessage(value);
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addAttr(
            int index, TanxSsp$Response$Seat$Ad$NativeAd$Attr value) {
        if (attrBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAttrIsMutable();
            attr_.add(index, value);
            onChanged();
        } else {
            attrBuilder_.addMessage(index, value);
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addAttr(
            TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder builderForValue) {
        if (attrBuilder_ == null) {
            ensureAttrIsMutable();
            attr_.add(builderForValue.build());
            onChanged();
        } else {
            attrBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addAttr(
            int index, TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder builderForValue) {
        if (attrBuilder_ == null) {
            ensureAttrIsMutable();
            attr_.add(index, builderForValue.build());
            onChanged();
        } else {
            attrBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder addAllAttr(
            Iterable<? extends TanxSsp$Response$Seat$Ad$NativeAd$Attr> values) {
        if (attrBuilder_ == null) {
            ensureAttrIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, attr_);
            onChanged();
        } else {
            attrBuilder_.addAllMessages(values);
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clearAttr() {
        if (attrBuilder_ == null) {
            // Resets to the shared empty list rather than emptying a list that a built message may
            // still hold.
            attr_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
        } else {
            attrBuilder_.clear();
        }
        return this;
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Builder removeAttr(int index) {
        if (attrBuilder_ == null) {
            ensureAttrIsMutable();
            attr_.remove(index);
            onChanged();
        } else {
            attrBuilder_.remove(index);
        }
        return this;
    }

    /**
     * Calling this switches the field into builder mode for good.
     */
    public TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder getAttrBuilder(
            int index) {
        return getAttrFieldBuilder().getBuilder(index);
    }

    @Override
    public TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder getAttrOrBuilder(
            int index) {
        if (attrBuilder_ == null) {
            return attr_.get(index);
        } else {
            return attrBuilder_.getMessageOrBuilder(index);
        }
    }

    @Override
    public List<? extends TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder>
    getAttrOrBuilderList() {
        if (attrBuilder_ != null) {
            return attrBuilder_.getMessageOrBuilderList();
        } else {
            return java.util.Collections.unmodifiableList(attr_);
        }
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder addAttrBuilder() {
        return getAttrFieldBuilder().addBuilder(
                TanxSsp$Response$Seat$Ad$NativeAd$Attr.getDefaultInstance());
    }

    public TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder addAttrBuilder(
            int index) {
        return getAttrFieldBuilder().addBuilder(
                index, TanxSsp$Response$Seat$Ad$NativeAd$Attr.getDefaultInstance());
    }

    public List<TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder>
    getAttrBuilderList() {
        return getAttrFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$NativeAd$Attr, TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder, TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder>
    getAttrFieldBuilder() {
        if (attrBuilder_ == null) {
            // The current list and its ownership flag are handed over; attr_ is nulled so only the
            // nested builder holds attrs from here on.
            attrBuilder_ = new RepeatedFieldBuilderV3<
                    TanxSsp$Response$Seat$Ad$NativeAd$Attr, TanxSsp$Response$Seat$Ad$NativeAd$Attr$Builder, TanxSsp$Response$Seat$Ad$NativeAd$AttrOrBuilder>(
                    attr_,
                    ((bitField0_ & 0x00000001) == 0x00000001),
                    getParentForChildren(),
                    isClean());
            attr_ = null;
        }
        return attrBuilder_;
    }

    private int templateId_;

    @Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    @Override
    public int getTemplateId() {
        return templateId_;
    }

    /**
     * Setting any value, including 0, marks templateId present.
     */
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder setTemplateId(int value) {
        bitField0_ |= 0x00000002;
        templateId_ = value;
        onChanged();
        return this;
    }

    /**
     * Clears presence as well as the value, unlike setTemplateId(0).
     */
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        templateId_ = 0;
        onChanged();
        return this;
    }

    @Override
    public final TanxSsp$Response$Seat$Ad$NativeAd$Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.setUnknownFields(unknownFields);
    }

    @Override
    public final TanxSsp$Response$Seat$Ad$NativeAd$Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        return (TanxSsp$Response$Seat$Ad$NativeAd$Builder) super.mergeUnknownFields(unknownFields);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
