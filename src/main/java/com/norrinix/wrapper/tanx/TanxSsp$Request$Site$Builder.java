package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Request.Site}
 */
public  final class TanxSsp$Request$Site$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Request$Site$Builder> implements
        TanxSsp$Request$SiteOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TanxSsp$Request$Site.class, TanxSsp$Request$Site$Builder.class);
    }

    TanxSsp$Request$Site$Builder() {
        maybeForceBuilderInitialization();
    }

    private TanxSsp$Request$Site$Builder(
            GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
        // When the flag is set, the nested content builder is created up front instead of on first
        // use.
        if (TanxSsp$Request$Site.alwaysUseFieldBuilders) {
            getContentFieldBuilder();
        }
    }
    @Override
    public TanxSsp$Request$Site$Builder clear() {
        super.clear();
        pageUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        referUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        // The field builder is cleared rather than dropped so a nested builder already handed out
        // stays attached.
        if (contentBuilder_ == null) {
            content_ = null;
        } else {
            contentBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_descriptor;
    }

    @Override
    public TanxSsp$Request$Site getDefaultInstanceForType() {
        return TanxSsp$Request$Site.getDefaultInstance();
    }

    @Override
    public TanxSsp$Request$Site build() {
        TanxSsp$Request$Site result = buildPartial();
        // buildPartial skips this check; build throws if the result is not initialized.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public TanxSsp$Request$Site buildPartial() {
        TanxSsp$Request$Site result = new TanxSsp$Request$Site(this);
        // The has-bits are 0x1 for pageUrl, 0x2 for referUrl and 0x4 for content; only set bits
        // are carried into the message.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // The string is copied even when its has-bit is clear; only the has-bits below decide
        // whether the built message reports the field as present.
        result.pageUrl_ = pageUrl_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        result.referUrl_ = referUrl_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        // Once a field builder exists, content_ is null, so the value must come from the builder.
        if (contentBuilder_ == null) {
            result.content_ = content_;
        } else {
            result.content_ = contentBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public TanxSsp$Request$Site$Builder clone() {
        return (TanxSsp$Request$Site$Builder) super.clone();
    }
    @Override
    public TanxSsp$Request$Site$Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Request$Site$Builder) super.setField(field, value);
    }
    @Override
    public TanxSsp$Request$Site$Builder clearField(
            Descriptors.FieldDescriptor field) {
        return (TanxSsp$Request$Site$Builder) super.clearField(field);
    }
    @Override
    public TanxSsp$Request$Site$Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Request$Site$Builder) super.clearOneof(oneof);
    }
    @Override
    public TanxSsp$Request$Site$Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
        return (TanxSsp$Request$Site$Builder) super.setRepeatedField(field, index, value);
    }
    @Override
    public TanxSsp$Request$Site$Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Request$Site$Builder) super.addRepeatedField(field, value);
    }
    @Override
    public TanxSsp$Request$Site$Builder mergeFrom(Message other) {
        if (other instanceof TanxSsp$Request$Site) {
            return mergeFrom((TanxSsp$Request$Site)other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public TanxSsp$Request$Site$Builder mergeFrom(TanxSsp$Request$Site other) {
        // Identity check against the shared default instance: merging it would change nothing.
        if (other == TanxSsp$Request$Site.getDefaultInstance()) return this;
        if (other.hasPageUrl()) {
            bitField0_ |= 0x00000001;
            pageUrl_ = other.pageUrl_;
            onChanged();
        }
        if (other.hasReferUrl()) {
            bitField0_ |= 0x00000002;
            referUrl_ = other.referUrl_;
            onChanged();
        }
        if (other.hasContent()) {
            mergeContent(other.getContent());
        }
        // Unknown fields from the other message are kept, not discarded.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public TanxSsp$Request$Site$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        TanxSsp$Request$Site parsedMessage = null;
        try {
            // If parsing fails partway, the finally block still merges whatever fields were read
            // before the exception is rethrown, so the builder can hold a partial result after an
            // IOException.
            parsedMessage = (TanxSsp$Request$Site) TanxSsp$Request$Site.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (TanxSsp$Request$Site) e.getUnfinishedMessage();
            throw e.unwrapIOException();
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }
    private int bitField0_;

    private Object pageUrl_ = "";
    public boolean hasPageUrl() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public String getPageUrl() {
        Object ref = pageUrl_;
        // The field holds either a String or a ByteString. The decoded String replaces the bytes
        // only when they are valid UTF-8, so invalid bytes are decoded again on every call.
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                pageUrl_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getPageUrlBytes() {
        Object ref = pageUrl_;
        // The reverse of getPageUrl: the UTF-8 bytes replace the String so later byte reads reuse
        // them.
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            pageUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Request$Site$Builder setPageUrl(
            String value) {
        // Null is rejected; use clearPageUrl to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        pageUrl_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Request$Site$Builder clearPageUrl() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to the default instance's value and clears the has-bit, so hasPageUrl becomes
        // false.
        pageUrl_ = TanxSsp$Request$Site.getDefaultInstance().getPageUrl();
        onChanged();
        return this;
    }
    public TanxSsp$Request$Site$Builder setPageUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        pageUrl_ = value;
        onChanged();
        return this;
    }

    private Object referUrl_ = "";
    public boolean hasReferUrl() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getReferUrl() {
        Object ref = referUrl_;
        // Same lazy String and ByteString swap as pageUrl, cached only for valid UTF-8.
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                referUrl_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getReferUrlBytes() {
        Object ref = referUrl_;
        // Caches the encoded bytes in place of the String, as for pageUrl.
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            referUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Request$Site$Builder setReferUrl(
            String value) {
        // Null is rejected; use clearReferUrl to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        referUrl_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Request$Site$Builder clearReferUrl() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's value and clears the has-bit, so hasReferUrl becomes
        // false.
        referUrl_ = TanxSsp$Request$Site.getDefaultInstance().getReferUrl();
        onChanged();
        return this;
    }
    public TanxSsp$Request$Site$Builder setReferUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        referUrl_ = value;
        onChanged();
        return this;
    }

    private TanxSsp$Request$Site$Content content_ = null;
    private SingleFieldBuilderV3<
            TanxSsp$Request$Site$Content, TanxSsp$Request$Site$Content$Builder, TanxSsp$Request$Site$ContentOrBuilder> contentBuilder_;
    public boolean hasContent() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public TanxSsp$Request$Site$Content getContent() {
        if (contentBuilder_ == null) {
            // Never returns null: an unset content reads as the default instance.
            return content_ == null ? TanxSsp$Request$Site$Content.getDefaultInstance() : content_;
        } else {
            return contentBuilder_.getMessage();
        }
    }
    public TanxSsp$Request$Site$Builder setContent(TanxSsp$Request$Site$Content value) {
        if (contentBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            onChanged();
        } else {
            contentBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }
    public TanxSsp$Request$Site$Builder setContent(
            TanxSsp$Request$Site$Content$Builder builderForValue) {
        if (contentBuilder_ == null) {
            // No explicit null check here; a null builder fails on build().
            content_ = builderForValue.build();
            onChanged();
        } else {
            contentBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
    }
    public TanxSsp$Request$Site$Builder mergeContent(TanxSsp$Request$Site$Content value) {
        if (contentBuilder_ == null) {
            // Merges into the existing content only when it is set and not the default instance;
            // otherwise the incoming value simply replaces it.
            if (((bitField0_ & 0x00000004) == 0x00000004) &&
                    content_ != null &&
                    content_ != TanxSsp$Request$Site$Content.getDefaultInstance()) {
                content_ =
                        TanxSsp$Request$Site$Content.newBuilder(content_).mergeFrom(value).buildPartial();
            } else {
                content_ = value;
            }
            onChanged();
        } else {
            contentBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }
    public TanxSsp$Request$Site$Builder clearContent() {
        if (contentBuilder_ == null) {
            content_ = null;
            onChanged();
        } else {
            contentBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }
    public TanxSsp$Request$Site$Content$Builder getContentBuilder() {
        // Marks content as present even if the returned builder is never modified.
        bitField0_ |= 0x00000004;
        onChanged();
        return getContentFieldBuilder().getBuilder();
    }
    public TanxSsp$Request$Site$ContentOrBuilder getContentOrBuilder() {
        if (contentBuilder_ != null) {
            return contentBuilder_.getMessageOrBuilder();
        } else {
            return content_ == null ?
                    TanxSsp$Request$Site$Content.getDefaultInstance() : content_;
        }
    }
    private SingleFieldBuilderV3<
            TanxSsp$Request$Site$Content, TanxSsp$Request$Site$Content$Builder, TanxSsp$Request$Site$ContentOrBuilder>
    getContentFieldBuilder() {
        if (contentBuilder_ == null) {
            // getContent() must run before content_ is nulled, so the new field builder starts
            // from the current value. From then on the field builder alone holds the content.
            contentBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Request$Site$Content, TanxSsp$Request$Site$Content$Builder, TanxSsp$Request$Site$ContentOrBuilder>(
                    getContent(),
                    getParentForChildren(),
                    isClean());
            content_ = null;
        }
        return contentBuilder_;
    }
    @Override
    public final TanxSsp$Request$Site$Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
    }

    @Override
    public final TanxSsp$Request$Site$Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
    }
}
