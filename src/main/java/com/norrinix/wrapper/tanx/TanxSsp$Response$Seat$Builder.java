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

import java.io.IOException;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Response.Seat}
 */
public  final class TanxSsp$Response$Seat$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Response$Seat$Builder> implements
        TanxSsp$Response$SeatOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TanxSsp$Response$Seat.class, TanxSsp$Response$Seat$Builder.class);
    }

    TanxSsp$Response$Seat$Builder() {
        maybeForceBuilderInitialization();
    }

    private TanxSsp$Response$Seat$Builder(
            GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    /**
     * When alwaysUseFieldBuilders is set, the ad list moves into a field builder at construction,
     * so all ad access goes through adBuilder_ from the start.
     */
    private void maybeForceBuilderInitialization() {
        if (TanxSsp$Response$Seat.alwaysUseFieldBuilders) {
            getAdFieldBuilder();
        }
    }

    /**
     * Resets id together with its presence bit. The ads go back to the shared empty list, or the
     * field builder is emptied if one is already in use.
     */
    public TanxSsp$Response$Seat$Builder clear() {
        super.clear();
        id_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (adBuilder_ == null) {
            ad_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000002);
        } else {
            adBuilder_.clear();
        }
        return this;
    }

    public Descriptors.Descriptor
    getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_descriptor;
    }

    public TanxSsp$Response$Seat getDefaultInstanceForType() {
        return TanxSsp$Response$Seat.getDefaultInstance();
    }

    /**
     * Throws when id is unset or any ad fails its own isInitialized. Use buildPartial to get a
     * message regardless.
     */
    public TanxSsp$Response$Seat build() {
        TanxSsp$Response$Seat result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public TanxSsp$Response$Seat buildPartial() {
        TanxSsp$Response$Seat result = new TanxSsp$Response$Seat(this);
        // Only the id presence bit carries over to the message. Bit 0x2 is builder-only state
        // marking ad_ as privately owned.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.id_ = id_;
        if (adBuilder_ == null) {
            // The built message shares ad_, so the list is frozen and ownership dropped. The next
            // edit then copies it through ensureAdIsMutable instead of altering the built message.
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                ad_ = java.util.Collections.unmodifiableList(ad_);
                bitField0_ = (bitField0_ & ~0x00000002);
            }
            result.ad_ = ad_;
        } else {
            result.ad_ = adBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
    }

    public TanxSsp$Response$Seat$Builder clone() {
        return (TanxSsp$Response$Seat$Builder) super.clone();
    }
    public TanxSsp$Response$Seat$Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Builder) super.setField(field, value);
    }
    public TanxSsp$Response$Seat$Builder clearField(
            Descriptors.FieldDescriptor field) {
        return (TanxSsp$Response$Seat$Builder) super.clearField(field);
    }
    public TanxSsp$Response$Seat$Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Response$Seat$Builder) super.clearOneof(oneof);
    }
    public TanxSsp$Response$Seat$Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
        return (TanxSsp$Response$Seat$Builder) super.setRepeatedField(field, index, value);
    }
    public TanxSsp$Response$Seat$Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Builder) super.addRepeatedField(field, value);
    }
    public TanxSsp$Response$Seat$Builder mergeFrom(Message other) {
        if (other instanceof TanxSsp$Response$Seat) {
            return mergeFrom((TanxSsp$Response$Seat)other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public TanxSsp$Response$Seat$Builder mergeFrom(TanxSsp$Response$Seat other) {
        // Merging the default instance changes nothing, so it returns early without calling
        // onChanged.
        if (other == TanxSsp$Response$Seat.getDefaultInstance()) return this;
        // A set id overwrites ours, even when it is 0. An unset id leaves ours alone.
        if (other.hasId()) {
            setId(other.getId());
        }
        if (adBuilder_ == null) {
            if (!other.ad_.isEmpty()) {
                // With no ads of our own, the other list is adopted by reference and marked as not
                // owned, so a later edit copies it first. Otherwise its ads are appended after
                // ours.
                if (ad_.isEmpty()) {
                    ad_ = other.ad_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    ensureAdIsMutable();
                    ad_.addAll(other.ad_);
                }
                onChanged();
            }
        } else {
            if (!other.ad_.isEmpty()) {
                // An empty field builder is dropped and the other list adopted directly. A new
                // field builder is created only when alwaysUseFieldBuilders demands it.
                if (adBuilder_.isEmpty()) {
                    adBuilder_.dispose();
                    adBuilder_ = null;
                    ad_ = other.ad_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                    adBuilder_ =
                            TanxSsp$Response$Seat.alwaysUseFieldBuilders ?
                                    getAdFieldBuilder() : null;
                } else {
                    adBuilder_.addAllMessages(other.ad_);
                }
            }
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    /**
     * id is required: a seat without it is never initialized, even when every ad is valid.
     */
    public final boolean isInitialized() {
        if (!hasId()) {
            return false;
        }
        for (int i = 0; i < getAdCount(); i++) {
            if (!getAd(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    public TanxSsp$Response$Seat$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        TanxSsp$Response$Seat parsedMessage = null;
        try {
            parsedMessage = (TanxSsp$Response$Seat) TanxSsp$Response$Seat.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // keep whatever was parsed before the failure
            parsedMessage = (TanxSsp$Response$Seat) e.getUnfinishedMessage();
            // Rethrows the underlying IOException when the parse failed on I/O rather than on
            // malformed data.
            throw e.unwrapIOException();
        } finally {
            // Runs on success and failure alike, so fields read before an error are merged into
            // this builder before the exception propagates.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }
    /**
     * Bit 0x1 means id has been set. Bit 0x2 means ad_ is an ArrayList this builder owns and may
     * mutate. When 0x2 is clear, ad_ may be shared or unmodifiable.
     */
    private int bitField0_;

    private int id_ ;
    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getId() {
        return id_;
    }
    /**
     * Sets the presence bit, so setId(0) differs from clearId(): hasId() is true only after the
     * former.
     */
    public TanxSsp$Response$Seat$Builder setId(int value) {
        bitField0_ |= 0x00000001;
        id_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        id_ = 0;
        onChanged();
        return this;
    }

    private java.util.List<TanxSsp$Response$Seat$Ad> ad_ =
            java.util.Collections.emptyList();
    /**
     * Copy-on-write. The first mutation after construction, list adoption in mergeFrom or
     * buildPartial copies ad_ into a fresh ArrayList. While the bit stays set, later calls do
     * nothing.
     */
    private void ensureAdIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
            ad_ = new java.util.ArrayList<TanxSsp$Response$Seat$Ad>(ad_);
            bitField0_ |= 0x00000002;
        }
    }

    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad, TanxSsp$Response$Seat$Ad$Builder, TanxSsp$Response$Seat$AdOrBuilder> adBuilder_;

    /**
     * Every ad accessor branches on adBuilder_. While it is null, ad_ holds the ads. Once it
     * exists, ad_ is null and only adBuilder_ holds them.
     */
    public java.util.List<TanxSsp$Response$Seat$Ad> getAdList() {
        if (adBuilder_ == null) {
            return java.util.Collections.unmodifiableList(ad_);
        } else {
            return adBuilder_.getMessageList();
        }
    }
    public int getAdCount() {
        if (adBuilder_ == null) {
            return ad_.size();
        } else {
            return adBuilder_.getCount();
        }
    }
    public TanxSsp$Response$Seat$Ad getAd(int index) {
        if (adBuilder_ == null) {
            return ad_.get(index);
        } else {
            return adBuilder_.getMessage(index);
        }
    }
    /**
     * On the plain-list path, null is rejected before the list is touched. Index bounds follow
     * List.set and throw IndexOutOfBoundsException.
     */
    public TanxSsp$Response$Seat$Builder setAd(
            int index, TanxSsp$Response$Seat$Ad value) {
        if (adBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAdIsMutable();
            ad_.set(index, value);
            onChanged();
        } else {
            adBuilder_.setMessage(index, value);
        }
        return this;
    }
    /**
     * The builder is built at call time, so later edits to builderForValue do not reach the stored
     * ad.
     */
    public TanxSsp$Response$Seat$Builder setAd(
            int index, TanxSsp$Response$Seat$Ad$Builder builderForValue) {
        if (adBuilder_ == null) {
            ensureAdIsMutable();
            ad_.set(index, builderForValue.build());
            onChanged();
        } else {
            adBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder addAd(TanxSsp$Response$Seat$Ad value) {
        if (adBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAdIsMutable();
            ad_.add(value);
            onChanged();
        } else {
            adBuilder_.addMessage(value);
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder addAd(
            int index, TanxSsp$Response$Seat$Ad value) {
        if (adBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureAdIsMutable();
            ad_.add(index, value);
            onChanged();
        } else {
            adBuilder_.addMessage(index, value);
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder addAd(
            TanxSsp$Response$Seat$Ad$Builder builderForValue) {
        if (adBuilder_ == null) {
            ensureAdIsMutable();
            ad_.add(builderForValue.build());
            onChanged();
        } else {
            adBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder addAd(
            int index, TanxSsp$Response$Seat$Ad$Builder builderForValue) {
        if (adBuilder_ == null) {
            ensureAdIsMutable();
            ad_.add(index, builderForValue.build());
            onChanged();
        } else {
            adBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder addAllAd(
            Iterable<? extends TanxSsp$Response$Seat$Ad> values) {
        if (adBuilder_ == null) {
            ensureAdIsMutable();
            AbstractMessageLite.Builder.addAll(values, ad_);
            onChanged();
        } else {
            adBuilder_.addAllMessages(values);
        }
        return this;
    }
    /**
     * Falls back to the shared empty list and drops ownership, so the next add allocates a new
     * list.
     */
    public TanxSsp$Response$Seat$Builder clearAd() {
        if (adBuilder_ == null) {
            ad_ = java.util.Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
        } else {
            adBuilder_.clear();
        }
        return this;
    }
    public TanxSsp$Response$Seat$Builder removeAd(int index) {
        if (adBuilder_ == null) {
            ensureAdIsMutable();
            ad_.remove(index);
            onChanged();
        } else {
            adBuilder_.remove(index);
        }
        return this;
    }
    /**
     * This and the other builder-returning methods below switch the ads to the field builder for
     * good. Only the empty-builder case in mergeFrom replaces it with a plain list again.
     */
    public TanxSsp$Response$Seat$Ad$Builder getAdBuilder(
            int index) {
        return getAdFieldBuilder().getBuilder(index);
    }
    public TanxSsp$Response$Seat$AdOrBuilder getAdOrBuilder(
            int index) {
        if (adBuilder_ == null) {
            return ad_.get(index);  } else {
            return adBuilder_.getMessageOrBuilder(index);
        }
    }
    public java.util.List<? extends TanxSsp$Response$Seat$AdOrBuilder>
    getAdOrBuilderList() {
        if (adBuilder_ != null) {
            return adBuilder_.getMessageOrBuilderList();
        } else {
            return java.util.Collections.unmodifiableList(ad_);
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder addAdBuilder() {
        return getAdFieldBuilder().addBuilder(
                TanxSsp$Response$Seat$Ad.getDefaultInstance());
    }
    public TanxSsp$Response$Seat$Ad$Builder addAdBuilder(
            int index) {
        return getAdFieldBuilder().addBuilder(
                index, TanxSsp$Response$Seat$Ad.getDefaultInstance());
    }
    public java.util.List<TanxSsp$Response$Seat$Ad$Builder>
    getAdBuilderList() {
        return getAdFieldBuilder().getBuilderList();
    }
    // Lazily switches the ad list over to a field builder; ad_ is no longer used afterwards.
    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad, TanxSsp$Response$Seat$Ad$Builder, TanxSsp$Response$Seat$AdOrBuilder>
    getAdFieldBuilder() {
        if (adBuilder_ == null) {
            // Passes the ownership flag along, so the field builder copies ad_ before mutating
            // whenever this builder did not own it.
            adBuilder_ = new RepeatedFieldBuilderV3<
                    TanxSsp$Response$Seat$Ad, TanxSsp$Response$Seat$Ad$Builder, TanxSsp$Response$Seat$AdOrBuilder>(
                    ad_,
                    ((bitField0_ & 0x00000002) == 0x00000002),
                    getParentForChildren(),
                    isClean());
            ad_ = null;
        }
        return adBuilder_;
    }
    public final TanxSsp$Response$Seat$Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
    }

    public final TanxSsp$Response$Seat$Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
    }
}
