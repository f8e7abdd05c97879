package com.norrinix.wrapper.tanx;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Request}
 */
public final  class TanxSsp$Request$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Request$Builder> implements
        TanxSsp$RequestOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is built on first use and bound to this message and builder class for
        // reflective field access.
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TanxSsp$Request.class, TanxSsp$Request$Builder.class);
    }

    TanxSsp$Request$Builder() {
        maybeForceBuilderInitialization();
    }

    private TanxSsp$Request$Builder(
            GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    /**
     * When field builders are forced, all nested builders are made up front. The imp_ and message
     * fields are then null, and every access goes through the builders.
     */
    private void maybeForceBuilderInitialization() {
        if (TanxSsp$Request.alwaysUseFieldBuilders) {
            getImpFieldBuilder();
            getSiteFieldBuilder();
            getDeviceFieldBuilder();
            getAppFieldBuilder();
            getUserFieldBuilder();
        }
    }

    @Override
    public TanxSsp$Request$Builder clear() {
        super.clear();
        version_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        id_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        // Without a field builder, the list is reset to the shared empty list and loses ownership.
        // With one, the builder's own contents are emptied instead.
        if (impBuilder_ == null) {
            imp_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
        } else {
            impBuilder_.clear();
        }
        // The presence bit is cleared after either branch, so hasSite is false whether or not a
        // field builder exists.
        if (siteBuilder_ == null) {
            site_ = null;
        } else {
            siteBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        if (deviceBuilder_ == null) {
            device_ = null;
        } else {
            deviceBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        if (appBuilder_ == null) {
            app_ = null;
        } else {
            appBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        if (userBuilder_ == null) {
            user_ = null;
        } else {
            userBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000040);
        detectedLanguage_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        traceKey_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        httpsRequired_ = false;
        bitField0_ = (bitField0_ & ~0x00000200);
        return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_descriptor;
    }

    @Override
    public TanxSsp$Request getDefaultInstanceForType() {
        return TanxSsp$Request.getDefaultInstance();
    }

    /**
     * Throws if version or id was never set, or if any impression is incomplete. Use buildPartial
     * to get an incomplete message.
     */
    @Override
    public TanxSsp$Request build() {
        TanxSsp$Request result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public TanxSsp$Request buildPartial() {
        TanxSsp$Request result = new TanxSsp$Request(this);
        // The flags are read once here, but the imp branch below clears bit 0x4 in the live field.
        // That branch reads bitField0_ directly, and every other field reads the snapshot.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // The message has no presence bit for the repeated imp field, so later bits shift down by one.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.version_ = version_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        result.id_ = id_;
        // The built message takes this same list object, wrapped read-only, and bit 0x4 is
        // cleared. Any later edit here then copies first and leaves the built message unchanged.
        if (impBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                imp_ = java.util.Collections.unmodifiableList(imp_);
                bitField0_ = (bitField0_ & ~0x00000004);
            }
            result.imp_ = imp_;
        } else {
            result.imp_ = impBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000004;
        }
        if (siteBuilder_ == null) {
            result.site_ = site_;
        } else {
            result.site_ = siteBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
            to_bitField0_ |= 0x00000008;
        }
        if (deviceBuilder_ == null) {
            result.device_ = device_;
        } else {
            result.device_ = deviceBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
            to_bitField0_ |= 0x00000010;
        }
        if (appBuilder_ == null) {
            result.app_ = app_;
        } else {
            result.app_ = appBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
            to_bitField0_ |= 0x00000020;
        }
        if (userBuilder_ == null) {
            result.user_ = user_;
        } else {
            result.user_ = userBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
            to_bitField0_ |= 0x00000040;
        }
        result.detectedLanguage_ = detectedLanguage_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
            to_bitField0_ |= 0x00000080;
        }
        result.traceKey_ = traceKey_;
        // Example of the shift: httpsRequired uses 0x200 in the builder and 0x100 in the message,
        // and site moves from 0x8 to 0x4. Version and id keep 0x1 and 0x2.
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
            to_bitField0_ |= 0x00000100;
        }
        result.httpsRequired_ = httpsRequired_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    @Override
    public TanxSsp$Request$Builder clone() {
        return (TanxSsp$Request$Builder) super.clone();
    }

    @Override
    public TanxSsp$Request$Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Request$Builder) super.setField(field, value);
    }

    @Override
    public TanxSsp$Request$Builder clearField(
            Descriptors.FieldDescriptor field) {
        return (TanxSsp$Request$Builder) super.clearField(field);
    }

    @Override
    public TanxSsp$Request$Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Request$Builder) super.clearOneof(oneof);
    }

    @Override
    public TanxSsp$Request$Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
        return (TanxSsp$Request$Builder) super.setRepeatedField(field, index, value);
    }

    @Override
    public TanxSsp$Request$Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Request$Builder) super.addRepeatedField(field, value);
    }

    @Override
    public TanxSsp$Request$Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed path below. Any other message is merged by
        // field descriptors in the superclass.
        if (other instanceof TanxSsp$Request) {
            return mergeFrom((TanxSsp$Request) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public TanxSsp$Request$Builder mergeFrom(TanxSsp$Request other) {
        // Merging the default instance changes nothing, not even the change notification.
        if (other == TanxSsp$Request.getDefaultInstance()) return this;
        if (other.hasVersion()) {
            setVersion(other.getVersion());
        }
        if (other.hasId()) {
            bitField0_ |= 0x00000002;
            id_ = other.id_;
            onChanged();
        }
        // When this builder holds no impressions, it adopts the other message's list without
        // copying and clears bit 0x4. The first later write then copies it, so the other message
        // is never changed.
        if (impBuilder_ == null) {
            if (!other.imp_.isEmpty()) {
                if (imp_.isEmpty()) {
                    imp_ = other.imp_;
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    ensureImpIsMutable();
                    imp_.addAll(other.imp_);
                }
                onChanged();
            }
        } else {
            if (!other.imp_.isEmpty()) {
                // An empty field builder is dropped so the other list can be adopted without
                // copying. A new builder is made only when field builders are forced; otherwise
                // later calls use imp_ directly.
                if (impBuilder_.isEmpty()) {
                    impBuilder_.dispose();
                    impBuilder_ = null;
                    imp_ = other.imp_;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    impBuilder_ =
                            TanxSsp$Request.alwaysUseFieldBuilders ?
                                    getImpFieldBuilder() : null;
                } else {
                    impBuilder_.addAllMessages(other.imp_);
                }
            }
        }
        if (other.hasSite()) {
            mergeSite(other.getSite());
        }
        if (other.hasDevice()) {
            mergeDevice(other.getDevice());
        }
        if (other.hasApp()) {
            mergeApp(other.getApp());
        }
        if (other.hasUser()) {
            mergeUser(other.getUser());
        }
        if (other.hasDetectedLanguage()) {
            bitField0_ |= 0x00000080;
            detectedLanguage_ = other.detectedLanguage_;
            onChanged();
        }
        if (other.hasTraceKey()) {
            bitField0_ |= 0x00000100;
            traceKey_ = other.traceKey_;
            onChanged();
        }
        if (other.hasHttpsRequired()) {
            setHttpsRequired(other.getHttpsRequired());
        }
        // Unknown fields from the other message are appended last, after all known fields.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    /**
     * Only version and id are required, and every impression must itself be initialized. Site,
     * device, app and user are not checked here. An empty imp list passes.
     */
    @Override
    public final boolean isInitialized() {
        if (!hasVersion()) {
            return false;
        }
        if (!hasId()) {
            return false;
        }
        for (int i = 0; i < getImpCount(); i++) {
            if (!getImp(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * If parsing fails partway, the finally block still merges the partly parsed message before
     * the exception propagates. After a failure, the builder can therefore hold some fields from
     * the input.
     */
    @Override
    public TanxSsp$Request$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            TanxSsp$Request parsedMessage = null;
            try {
                parsedMessage = (TanxSsp$Request) TanxSsp$Request.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TanxSsp$Request) e.getUnfinishedMessage();
                // An IOException wrapped in the protobuf exception is thrown as the underlying
                // IOException, not as InvalidProtocolBufferException.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        } catch (Throwable thrown) {
            // This lets a checked IOException leave a method that declares no checked exceptions.
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Bit layout: 0x1 version, 0x2 id, 0x4 imp list is privately owned, which is not a presence
     * bit, 0x8 site, 0x10 device, 0x20 app, 0x40 user, 0x80 detectedLanguage, 0x100 traceKey,
     * 0x200 httpsRequired.
     */
    private int bitField0_;

    private int version_;

    @Override
    public boolean hasVersion() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public int getVersion() {
        return version_;
    }

    /**
     * Setting 0 still marks version present, and that alone satisfies the required check in
     * isInitialized.
     */
    public TanxSsp$Request$Builder setVersion(int value) {
        bitField0_ |= 0x00000001;
        version_ = value;
        onChanged();
        return this;
    }

    public TanxSsp$Request$Builder clearVersion() {
        bitField0_ = (bitField0_ & ~0x00000001);
        version_ = 0;
        onChanged();
        return this;
    }

    private Object id_ = "";

    public boolean hasId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Bytes are decoded on each call until they prove to be valid UTF-8, and only then is the
     * String cached. Invalid bytes are kept as they are, so getIdBytes still returns the original
     * bytes.
     */
    public String getId() {
        Object ref = id_;
        if (!(ref instanceof String)) {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                id_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }

    /**
     * Caches the encoded form in place of the String, and getId decodes it again later. The field
     * flips between the two forms as callers alternate.
     */
    public ByteString
    getIdBytes() {
        Object ref = id_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            id_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Null is rejected, so an unset id is only ever expressed by clearing it.
     */
    public TanxSsp$Request$Builder setId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        id_ = value;
        onChanged();
        return this;
    }

    public TanxSsp$Request$Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's id, not to null, so getId never returns null.
        id_ = TanxSsp$Request.getDefaultInstance().getId();
        onChanged();
        return this;
    }

    public TanxSsp$Request$Builder setIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        id_ = value;
        onChanged();
        return this;
    }

    private List<TanxSsp$Request$Impression> imp_ =
            java.util.Collections.emptyList();

    /**
     * Bit 0x4 means imp_ is an ArrayList owned by this builder. While the bit is clear, imp_ may
     * be the shared empty list or a list adopted from a built or merged message, so it is copied
     * before the first write. Writing to it in place would change the other message or throw on an
     * unmodifiable list.
     */
    private void ensureImpIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
            imp_ = new ArrayList<>(imp_);
            bitField0_ |= 0x00000004;
        }
    }

    private RepeatedFieldBuilderV3<
            TanxSsp$Request$Impression, TanxSsp$Request$Impression$Builder, TanxSsp$Request$ImpressionOrBuilder> impBuilder_;

    /**
     * The returned view is read-only. Changes must go through the add, set and remove methods.
     */
    public List<TanxSsp$Request$Impression> getImpList() {
        if (impBuilder_ == null) {
            return java.util.Collections.unmodifiableList(imp_);
        } else {
            return impBuilder_.getMessageList();
        }
    }

    public int getImpCount() {
        if (impBuilder_ == null) {
            return imp_.size();
        } else {
            return impBuilder_.getCount();
        }
    }

    /**
     * An index outside 0 to getImpCount() - 1 throws.
     */
    public TanxSsp$Request$Impression getImp(int index) {
        if (impBuilder_ == null) {
            return imp_.get(index);
        } else {
            return impBuilder_.getMessage(index);
        }
    }

    public TanxSsp$Request$Builder setImp(
            int index, TanxSsp$Request$Impression value) {
        if (impBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureImpIsMutable();
            imp_.set(index, value);
            onChanged();
        } else {
            impBuilder_.setMessage(index, value);
        }
        return this;
    }

    /**
     * A null builderForValue throws NullPointerException from the build call. Build also rejects
     * an impression missing required fields, and the list is unchanged when it does.
     */
    public TanxSsp$Request$Builder setImp(
            int index, TanxSsp$Request$Impression$Builder builderForValue) {
        if (impBuilder_ == null) {
            ensureImpIsMutable();
            imp_.set(index, builderForValue.build());
            onChanged();
        } else {
            impBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public TanxSsp$Request$Builder addImp(TanxSsp$Request$Impression value) {
        if (impBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureImpIsMutable();
            imp_.add(value);
            onChanged();
        } else {
            impBuilder_.addMessage(value);
        }
        return this;
    }

    public TanxSsp$Request$Builder addImp(
            int index, TanxSsp$Request$Impression value) {
        if (impBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureImpIsMutable();
            imp_.add(index, value);
            onChanged();
        } else {
            impBuilder_.addMessage(index, value);
        }
        return this;
    }

    public TanxSsp$Request$Builder addImp(
            TanxSsp$Request$Impression$Builder builderForValue) {
        if (impBuilder_ == null) {
            ensureImpIsMutable();
            imp_.add(builderForValue.build());
            onChanged();
        } else {
            impBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public TanxSsp$Request$Builder addImp(
            int index, TanxSsp$Request$Impression$Builder builderForValue) {
        if (impBuilder_ == null) {
            ensureImpIsMutable();
            imp_.add(index, builderForValue.build());
            onChanged();
        } else {
            impBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Copies the list first if it is shared and then appends every element. With a field builder,
     * the elements go to that builder instead.
     */
    public TanxSsp$Request$Builder addAllImp(
            Iterable<? extends TanxSsp$Request$Impression> values) {
        if (impBuilder_ == null) {
            ensureImpIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, imp_);
            onChanged();
        } else {
            impBuilder_.addAllMessages(values);
        }
        return this;
    }

    public TanxSsp$Request$Builder clearImp() {
        if (impBuilder_ == null) {
            imp_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
        } else {
            impBuilder_.clear();
        }
        return this;
    }

    /**
     * Bit 0x4 is clear when the list was shared, and then the list is copied before removal. An
     * index out of range still throws after that copy.
     */
    public TanxSsp$Request$Builder removeImp(int index) {
        if (impBuilder_ == null) {
            ensureImpIsMutable();
            imp_.remove(index);
            onChanged();
        } else {
            impBuilder_.remove(index);
        }
        return this;
    }

    /**
     * Calling this converts the field to builder mode for good. All later imp access goes through
     * impBuilder_.
     */
    public TanxSsp$Request$Impression$Builder getImpBuilder(
            int index) {
        return getImpFieldBuilder().getBuilder(index);
    }

    public TanxSsp$Request$ImpressionOrBuilder getImpOrBuilder(
            int index) {
        if (impBuilder_ == null) {
            return imp_.get(index);
        } else {
            return impBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends TanxSsp$Request$ImpressionOrBuilder>
    getImpOrBuilderList() {
        if (impBuilder_ != null) {
            return impBuilder_.getMessageOrBuilderList();
        } else {
            return java.util.Collections.unmodifiableList(imp_);
        }
    }

    /**
     * Appends a default impression and returns its live builder. The impression has no required
     * fields set until the caller sets them.
     */
    public TanxSsp$Request$Impression$Builder addImpBuilder() {
        return getImpFieldBuilder().addBuilder(
                TanxSsp$Request$Impression.getDefaultInstance());
    }

    public TanxSsp$Request$Impression$Builder addImpBuilder(
            int index) {
        return getImpFieldBuilder().addBuilder(
                index, TanxSsp$Request$Impression.getDefaultInstance());
    }

    public List<TanxSsp$Request$Impression$Builder>
    getImpBuilderList() {
        return getImpFieldBuilder().getBuilderList();
    }

    /**
     * Hands imp_ to the repeated builder together with the ownership flag, so the builder copies a
     * list it does not own before changing it. imp_ is then nulled, and from here on every imp
     * access must go through impBuilder_.
     */
    private RepeatedFieldBuilderV3<
            TanxSsp$Request$Impression, TanxSsp$Request$Impression$Builder, TanxSsp$Request$ImpressionOrBuilder>
    getImpFieldBuilder() {
        if (impBuilder_ == null) {
            impBuilder_ = new RepeatedFieldBuilderV3<
                    TanxSsp$Request$Impression, TanxSsp$Request$Impression$Builder, TanxSsp$Request$ImpressionOrBuilder>(
                    imp_,
                    ((bitField0_ & 0x00000004) == 0x00000004),
                    getParentForChildren(),
                    isClean());
            imp_ = null;
        }
        return impBuilder_;
    }

    private TanxSsp$Request$Site site_ = null;
    private SingleFieldBuilderV3<
            TanxSsp$Request$Site, TanxSsp$Request$Site$Builder, TanxSsp$Request$SiteOrBuilder> siteBuilder_;

    public boolean hasSite() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public TanxSsp$Request$Site getSite() {
        if (siteBuilder_ == null) {
            // Never returns null. An unset site reads as the default instance, so hasSite is the
            // only way to tell the two apart.
            return site_ == null ? TanxSsp$Request$Site.getDefaultInstance() : site_;
        } else {
            return siteBuilder_.getMessage();
        }
    }

    public TanxSsp$Request$Builder setSite(TanxSsp$Request$Site value) {
        if (siteBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            site_ = value;
            onChanged();
        } else {
            siteBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public TanxSsp$Request$Builder setSite(
            TanxSsp$Request$Site$Builder builderForValue) {
        if (siteBuilder_ == null) {
            site_ = builderForValue.build();
            onChanged();
        } else {
            siteBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    /**
     * Merges field by field only when a non-default site is already present. Otherwise the given
     * value replaces site_ outright. The presence bit is set in both cases, even when merging a
     * default site.
     */
    public TanxSsp$Request$Builder mergeSite(TanxSsp$Request$Site value) {
        if (siteBuilder_ == null) {
            // A null or default-instance site_ has nothing to keep, so it is simply replaced.
            if (((bitField0_ & 0x00000008) == 0x00000008) &&
                    site_ != null &&
                    site_ != TanxSsp$Request$Site.getDefaultInstance()) {
                site_ =
                        TanxSsp$Request$Site.newBuilder(site_).mergeFrom(value).buildPartial();
            } else {
                site_ = value;
            }
            onChanged();
        } else {
            siteBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public TanxSsp$Request$Builder clearSite() {
        if (siteBuilder_ == null) {
            site_ = null;
            onChanged();
        } else {
            siteBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }

    /**
     * Marks site present before any edit, so the message reports a site even if the returned
     * builder is never touched.
     */
    public TanxSsp$Request$Site$Builder getSiteBuilder() {
        bitField0_ |= 0x00000008;
        onChanged();
        return getSiteFieldBuilder().getBuilder();
    }

    public TanxSsp$Request$SiteOrBuilder getSiteOrBuilder() {
        if (siteBuilder_ != null) {
            return siteBuilder_.getMessageOrBuilder();
        } else {
            return site_ == null ?
                    TanxSsp$Request$Site.getDefaultInstance() : site_;
        }
    }

    private SingleFieldBuilderV3<
            TanxSsp$Request$Site, TanxSsp$Request$Site$Builder, TanxSsp$Request$SiteOrBuilder>
    getSiteFieldBuilder() {
        // Seeds the builder with getSite(), which is the default instance when unset, and then
        // nulls site_. The site's value then lives only in siteBuilder_.
        if (siteBuilder_ == null) {
            siteBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Request$Site, TanxSsp$Request$Site$Builder, TanxSsp$Request$SiteOrBuilder>(
                    getSite(),
                    getParentForChildren(),
                    isClean());
            site_ = null;
        }
        return siteBuilder_;
    }

    private TanxSsp$Request$Device device_ = null;
    private SingleFieldBuilderV3<
            TanxSsp$Request$Device, TanxSsp$Request$Device$Builder, TanxSsp$Request$DeviceOrBuilder> deviceBuilder_;

    public boolean hasDevice() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public TanxSsp$Request$Device getDevice() {
        if (deviceBuilder_ == null) {
            return device_ == null ? TanxSsp$Request$Device.getDefaultInstance() : device_;
        } else {
            return deviceBuilder_.getMessage();
        }
    }

    /**
     * Null is rejected only when no field builder exists. Otherwise the field builder receives the
     * value.
     */
    public TanxSsp$Request$Builder setDevice(TanxSsp$Request$Device value) {
        if (deviceBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            device_ = value;
            onChanged();
        } else {
            deviceBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    public TanxSsp$Request$Builder setDevice(
            TanxSsp$Request$Device$Builder builderForValue) {
        if (deviceBuilder_ == null) {
            device_ = builderForValue.build();
            onChanged();
        } else {
            deviceBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    /**
     * Follows the same rule as mergeSite: a field-wise merge into an existing non-default device,
     * otherwise replacement. The presence bit is set either way.
     */
    public TanxSsp$Request$Builder mergeDevice(TanxSsp$Request$Device value) {
        if (deviceBuilder_ == null) {
            if (((bitField0_ & 0x00000010) == 0x00000010) &&
                    device_ != null &&
                    device_ != TanxSsp$Request$Device.getDefaultInstance()) {
                device_ =
                        TanxSsp$Request$Device.newBuilder(device_).mergeFrom(value).buildPartial();
            } else {
                device_ = value;
            }
            onChanged();
        } else {
            deviceBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    public TanxSsp$Request$Builder clearDevice() {
        if (deviceBuilder_ == null) {
            device_ = null;
            onChanged();
        } else {
            deviceBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
    }

    /**
     * Marks device present even if the returned builder is never changed.
     */
    public TanxSsp$Request$Device$Builder getDeviceBuilder() {
        bitField0_ |= 0x00000010;
        onChanged();
        return getDeviceFieldBuilder().getBuilder();
    }

    public TanxSsp$Request$DeviceOrBuilder getDeviceOrBuilder() {
        if (deviceBuilder_ != null) {
            return deviceBuilder_.getMessageOrBuilder();
        } else {
            return device_ == null ?
                    TanxSsp$Request$Device.getDefaultInstance() : device_;
        }
    }

    private SingleFieldBuilderV3<
            TanxSsp$Request$Device, TanxSsp$Request$Device$Builder, TanxSsp$Request$DeviceOrBuilder>
    getDeviceFieldBuilder() {
        // After this, device_ stays null and the value lives in deviceBuilder_.
        if (deviceBuilder_ == null) {
            deviceBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Request$Device, TanxSsp$Request$Device$Builder, TanxSsp$Request$DeviceOrBuilder>(
                    getDevice(),
                    getParentForChildren(),
                    isClean());
            device_ = null;
        }
        return deviceBuilder_;
    }

    private TanxSsp$Request$App app_ = null;
    private SingleFieldBuilderV3<
            TanxSsp$Request$App, TanxSsp$Request$App$Builder, TanxSsp$Request$AppOrBuilder> appBuilder_;

    public boolean hasApp() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public TanxSsp$Request$App getApp() {
        if (appBuilder_ == null) {
            return app_ == null ? TanxSsp$Request$App.getDefaultInstance() : app_;
        } else {
            return appBuilder_.getMessage();
        }
    }

    public TanxSsp$Request$Builder setApp(TanxSsp$Request$App value) {
        if (appBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            app_ = value;
            onChanged();
        } else {
            appBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    public TanxSsp$Request$Builder setApp(
            TanxSsp$Request$App$Builder builderForValue) {
        if (appBuilder_ == null) {
            app_ = builderForValue.build();
            onChanged();
        } else {
            appBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    /**
     * A field-wise merge happens only into a present, non-default app. Otherwise the value
     * replaces app_.
     */
    public TanxSsp$Request$Builder mergeApp(TanxSsp$Request$App value) {
        if (appBuilder_ == null) {
            if (((bitField0_ & 0x00000020) == 0x00000020) &&
                    app_ != null &&
                    app_ != TanxSsp$Request$App.getDefaultInstance()) {
                app_ =
                        TanxSsp$Request$App.newBuilder(app_).mergeFrom(value).buildPartial();
            } else {
                app_ = value;
            }
            onChanged();
        } else {
            appBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    public TanxSsp$Request$Builder clearApp() {
        if (appBuilder_ == null) {
            app_ = null;
            onChanged();
        } else {
            appBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
    }

    /**
     * Marks app present before returning its builder.
     */
    public TanxSsp$Request$App$Builder getAppBuilder() {
        bitField0_ |= 0x00000020;
        onChanged();
        return getAppFieldBuilder().getBuilder();
    }

    public TanxSsp$Request$AppOrBuilder getAppOrBuilder() {
        if (appBuilder_ != null) {
            return appBuilder_.getMessageOrBuilder();
        } else {
            return app_ == null ?
                    TanxSsp$Request$App.getDefaultInstance() : app_;
        }
    }

    private SingleFieldBuilderV3<
            TanxSsp$Request$App, TanxSsp$Request$App$Builder, TanxSsp$Request$AppOrBuilder>
    getAppFieldBuilder() {
        // After this, app_ stays null and the value lives in appBuilder_.
        if (appBuilder_ == null) {
            appBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Request$App, TanxSsp$Request$App$Builder, TanxSsp$Request$AppOrBuilder>(
                    getApp(),
                    getParentForChildren(),
                    isClean());
            app_ = null;
        }
        return appBuilder_;
    }

    private TanxSsp$Request$User user_ = null;
    private SingleFieldBuilderV3<
            TanxSsp$Request$User, TanxSsp$Request$User$Builder, TanxSsp$Request$UserOrBuilder> userBuilder_;

    public boolean hasUser() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public TanxSsp$Request$User getUser() {
        if (userBuilder_ == null) {
            return user_ == null ? TanxSsp$Request$User.getDefaultInstance() : user_;
        } else {
            return userBuilder_.getMessage();
        }
    }

    public TanxSsp$Request$Builder setUser(TanxSsp$Request$User value) {
        if (userBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            user_ = value;
            onChanged();
        } else {
            userBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    public TanxSsp$Request$Builder setUser(
            TanxSsp$Request$User$Builder builderForValue) {
        if (userBuilder_ == null) {
            user_ = builderForValue.build();
            onChanged();
        } else {
            userBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    /**
     * A field-wise merge happens only into a present, non-default user. Otherwise the value
     * replaces user_. The bit is set either way.
     */
    public TanxSsp$Request$Builder mergeUser(TanxSsp$Request$User value) {
        if (userBuilder_ == null) {
            if (((bitField0_ & 0x00000040) == 0x00000040) &&
                    user_ != null &&
                    user_ != TanxSsp$Request$User.getDefaultInstance()) {
                user_ =
                        TanxSsp$Request$User.newBuilder(user_).mergeFrom(value).buildPartial();
            } else {
                user_ = value;
            }
            onChanged();
        } else {
            userBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    public TanxSsp$Request$Builder clearUser() {
        if (userBuilder_ == null) {
            user_ = null;
            onChanged();
        } else {
            userBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000040);
        return this;
    }

    /**
     * Marks user present before returning its builder.
     */
    public TanxSsp$Request$User$Builder getUserBuilder() {
        bitField0_ |= 0x00000040;
        onChanged();
        return getUserFieldBuilder().getBuilder();
    }

    public TanxSsp$Request$UserOrBuilder getUserOrBuilder() {
        if (userBuilder_ != null) {
            return userBuilder_.getMessageOrBuilder();
        } else {
            return user_ == null ?
                    TanxSsp$Request$User.getDefaultInstance() : user_;
        }
    }

    private SingleFieldBuilderV3<
            TanxSsp$Request$User, TanxSsp$Request$User$Builder, TanxSsp$Request$UserOrBuilder>
    getUserFieldBuilder() {
        // After this, user_ stays null and the value lives in userBuilder_.
        if (userBuilder_ == null) {
            userBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Request$User, TanxSsp$Request$User$Builder, TanxSsp$Request$UserOrBuilder>(
                    getUser(),
                    getParentForChildren(),
                    isClean());
            user_ = null;
        }
        return userBuilder_;
    }

    /**
     * Holds either a String or a ByteString, and the accessors below convert between the two on
     * demand.
     */
    private Object detectedLanguage_ = "";

    public boolean hasDetectedLanguage() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    /**
     * Decoded with the same rules as getId. The String is cached only when the bytes are valid
     * UTF-8.
     */
    public String getDetectedLanguage() {
        Object ref = detectedLanguage_;
        if (!(ref instanceof String)) {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                detectedLanguage_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }

    public ByteString
    getDetectedLanguageBytes() {
        Object ref = detectedLanguage_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            detectedLanguage_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public TanxSsp$Request$Builder setDetectedLanguage(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        detectedLanguage_ = value;
        onChanged();
        return this;
    }

    /**
     * Resets to the default instance's value, never to null.
     */
    public TanxSsp$Request$Builder clearDetectedLanguage() {
        bitField0_ = (bitField0_ & ~0x00000080);
        detectedLanguage_ = TanxSsp$Request.getDefaultInstance().getDetectedLanguage();
        onChanged();
        return this;
    }

    /**
     * Stores the bytes as given with no UTF-8 check, and getTraceKey-style decoding applies when
     * they are read.
     */
    public TanxSsp$Request$Builder setDetectedLanguageBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        detectedLanguage_ = value;
        onChanged();
        return this;
    }

    private Object traceKey_ = "";

    public boolean hasTraceKey() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    public String getTraceKey() {
        Object ref = traceKey_;
        if (!(ref instanceof String)) {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                traceKey_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }

    public ByteString
    getTraceKeyBytes() {
        Object ref = traceKey_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            traceKey_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public TanxSsp$Request$Builder setTraceKey(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        traceKey_ = value;
        onChanged();
        return this;
    }

    /**
     * Resets to the default instance's value and clears presence.
     */
    public TanxSsp$Request$Builder clearTraceKey() {
        bitField0_ = (bitField0_ & ~0x00000100);
        traceKey_ = TanxSsp$Request.getDefaultInstance().getTraceKey();
        onChanged();
        return this;
    }

    /**
     * Stores the bytes without checking them. An invalid sequence reads back through getTraceKey
     * with replacement characters, while getTraceKeyBytes returns it unchanged.
     */
    public TanxSsp$Request$Builder setTraceKeyBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000100;
        traceKey_ = value;
        onChanged();
        return this;
    }

    private boolean httpsRequired_;

    public boolean hasHttpsRequired() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    public boolean getHttpsRequired() {
        return httpsRequired_;
    }

    /**
     * Setting false still marks the field present. hasHttpsRequired tells an explicit false apart
     * from the unset default.
     */
    public TanxSsp$Request$Builder setHttpsRequired(boolean value) {
        bitField0_ |= 0x00000200;
        httpsRequired_ = value;
        onChanged();
        return this;
    }

    public TanxSsp$Request$Builder clearHttpsRequired() {
        bitField0_ = (bitField0_ & ~0x00000200);
        httpsRequired_ = false;
        onChanged();
        return this;
    }

    @Override
    public final TanxSsp$Request$Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
    }

    @Override
    public final TanxSsp$Request$Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
