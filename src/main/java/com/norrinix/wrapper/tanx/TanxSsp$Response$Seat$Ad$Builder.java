package com.norrinix.wrapper.tanx;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Response.Seat.Ad}
 */
public  final class TanxSsp$Response$Seat$Ad$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Response$Seat$Ad$Builder> implements
        TanxSsp$Response$Seat$AdOrBuilder {
    private int bidPrice_;
    /**
     * Bits 0x1 to 0x80000 mark singular fields as set, in field order. Bits 0x8, 0x10, 0x20, 0x80,
     * 0x400 and 0x100000 belong to the repeated fields and mean this builder holds its own mutable
     * copy of that list.
     */
    private int bitField0_;
    private int creativeType_;
    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$EventTrack, TanxSsp$Response$Seat$Ad$EventTrack$Builder, TanxSsp$Response$Seat$Ad$EventTrackOrBuilder> eventTrackBuilder_;
    private int id_;
    private SingleFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$NativeAd, TanxSsp$Response$Seat$Ad$NativeAd$Builder, TanxSsp$Response$Seat$Ad$NativeAdOrBuilder> nativeAdBuilder_;
    private int price_;
    private int settlePrice_;
    private SingleFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$VideoAd, TanxSsp$Response$Seat$Ad$VideoAd$Builder, TanxSsp$Response$Seat$Ad$VideoAdOrBuilder> videoAdBuilder_;
    /**
     * Holds a String or a ByteString. The string fields below work the same way.
     */
    private Object adcontent_ = "";
    /**
     * Starts as a shared immutable empty list. Bit 0x8 is set only after ensureCategoryIsMutable
     * has made a private ArrayList copy.
     */
    private List<Integer> category_ = Collections.emptyList();
    private LazyStringList destinationUrl_ = LazyStringArrayList.EMPTY;
    private LazyStringList impressionTrackingUrl_ = LazyStringArrayList.EMPTY;
    private Object clickThroughUrl_ = "";
    private LazyStringList clickTrackingUrl_ = LazyStringArrayList.EMPTY;
    private TanxSsp$Response$Seat$Ad$VideoAd videoAd_ = null;
    private TanxSsp$Response$Seat$Ad$NativeAd nativeAd_ = null;
    private List<Integer> api_ = Collections.emptyList();
    private Object dealId_ = "";
    private Object campaignDate_ = "";
    private Object creativeId_ = "";
    private Object adSource_ = "";
    private Object deeplinkUrl_ = "";
    private Object downloadUrl_ = "";
    private List<TanxSsp$Response$Seat$Ad$EventTrack> eventTrack_ =
            Collections.emptyList();

    public static final Descriptors.Descriptor
    getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TanxSsp$Response$Seat$Ad.class, TanxSsp$Response$Seat$Ad$Builder.class);
    }

    TanxSsp$Response$Seat$Ad$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * Used for nested editing: changes made here are reported to the parent builder.
     */
    private TanxSsp$Response$Seat$Ad$Builder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    /**
     * When protobuf's alwaysUseFieldBuilders flag is on, the nested field builders are created up
     * front so that code paths using them are always taken.
     */
    private void maybeForceBuilderInitialization() {
        if (TanxSsp$Response$Seat$Ad.alwaysUseFieldBuilders) {
            getVideoAdFieldBuilder();
            getNativeAdFieldBuilder();
            getEventTrackFieldBuilder();
        }
    }

    /**
     * Resets every field to its default and clears all presence and ownership bits. Lists go back
     * to the shared empty instances, so nothing previously handed to a built message is changed.
     */
    public TanxSsp$Response$Seat$Ad$Builder clear() {
        super.clear();
        id_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        adcontent_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        creativeType_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        category_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        destinationUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000010);
        impressionTrackingUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000020);
        clickThroughUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        clickTrackingUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000080);
        // A nested field builder, once created, is kept and cleared rather than dropped, because
        // child builders handed out earlier stay attached to it.
        if (videoAdBuilder_ == null) {
            videoAd_ = null;
        } else {
            videoAdBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000100);
        if (nativeAdBuilder_ == null) {
            nativeAd_ = null;
        } else {
            nativeAdBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000200);
        api_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000400);
        dealId_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        campaignDate_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        creativeId_ = "";
        bitField0_ = (bitField0_ & ~0x00002000);
        adSource_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        deeplinkUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00008000);
        downloadUrl_ = "";
        bitField0_ = (bitField0_ & ~0x00010000);
        price_ = 0;
        bitField0_ = (bitField0_ & ~0x00020000);
        settlePrice_ = 0;
        bitField0_ = (bitField0_ & ~0x00040000);
        bidPrice_ = 0;
        bitField0_ = (bitField0_ & ~0x00080000);
        // When a field builder exists it keeps owning the list, so only its contents are cleared
        // and bit 0x100000 is left as it is.
        if (eventTrackBuilder_ == null) {
            eventTrack_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00100000);
        } else {
            eventTrackBuilder_.clear();
        }
        return this;
    }

    public Descriptors.Descriptor
    getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_descriptor;
    }

    public TanxSsp$Response$Seat$Ad
    getDefaultInstanceForType() {
        return TanxSsp$Response$Seat$Ad.getDefaultInstance();
    }

    /**
     * Throws when isInitialized is false, which means id has not been set or a set videoAd or
     * nativeAd is itself incomplete.
     */
    public TanxSsp$Response$Seat$Ad build() {
        TanxSsp$Response$Seat$Ad result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * Builds the message without checking the required id, so a missing id is not reported here.
     * Scalar and string values are copied whether or not their bit is set; the bits only decide
     * what the message reports through its has methods.
     */
    public TanxSsp$Response$Seat$Ad buildPartial() {
        TanxSsp$Response$Seat$Ad result = new TanxSsp$Response$Seat$Ad(this);
        // The builder and the message number their presence bits differently, because repeated
        // fields need no presence bit in the message. Builder bits 0x40 (clickThroughUrl) and
        // above are shifted down when copied. For example, with id, clickThroughUrl and bidPrice
        // set, the builder holds 0x00080041 and the message gets 0x00004009.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        result.id_ = id_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        result.adcontent_ = adcontent_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        result.creativeType_ = creativeType_;
        // For repeated fields the builder bit means "this builder owns a private mutable list",
        // not presence. It reads the live bitField0_ rather than from_bitField0_ because it clears
        // the bit. The frozen list is handed to the message as is, and clearing the bit makes the
        // next add copy it first, so the built message never changes afterwards.
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            category_ = Collections.unmodifiableList(category_);
            bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.category_ = category_;
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            destinationUrl_ = destinationUrl_.getUnmodifiableView();
            bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.destinationUrl_ = destinationUrl_;
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            impressionTrackingUrl_ = impressionTrackingUrl_.getUnmodifiableView();
            bitField0_ = (bitField0_ & ~0x00000020);
        }
        result.impressionTrackingUrl_ = impressionTrackingUrl_;
        // Builder bit 0x40 becomes message bit 0x08, because the three repeated fields before it
        // have no message bit.
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
            to_bitField0_ |= 0x00000008;
        }
        result.clickThroughUrl_ = clickThroughUrl_;
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            clickTrackingUrl_ = clickTrackingUrl_.getUnmodifiableView();
            bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.clickTrackingUrl_ = clickTrackingUrl_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
            to_bitField0_ |= 0x00000010;
        }
        if (videoAdBuilder_ == null) {
            result.videoAd_ = videoAd_;
        } else {
            result.videoAd_ = videoAdBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
            to_bitField0_ |= 0x00000020;
        }
        if (nativeAdBuilder_ == null) {
            result.nativeAd_ = nativeAd_;
        } else {
            result.nativeAd_ = nativeAdBuilder_.build();
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            api_ = Collections.unmodifiableList(api_);
            bitField0_ = (bitField0_ & ~0x00000400);
        }
        result.api_ = api_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
            to_bitField0_ |= 0x00000040;
        }
        result.dealId_ = dealId_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
            to_bitField0_ |= 0x00000080;
        }
        result.campaignDate_ = campaignDate_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
            to_bitField0_ |= 0x00000100;
        }
        result.creativeId_ = creativeId_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
            to_bitField0_ |= 0x00000200;
        }
        result.adSource_ = adSource_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
            to_bitField0_ |= 0x00000400;
        }
        result.deeplinkUrl_ = deeplinkUrl_;
        if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
            to_bitField0_ |= 0x00000800;
        }
        result.downloadUrl_ = downloadUrl_;
        if (((from_bitField0_ & 0x00020000) == 0x00020000)) {
            to_bitField0_ |= 0x00001000;
        }
        result.price_ = price_;
        if (((from_bitField0_ & 0x00040000) == 0x00040000)) {
            to_bitField0_ |= 0x00002000;
        }
        result.settlePrice_ = settlePrice_;
        if (((from_bitField0_ & 0x00080000) == 0x00080000)) {
            to_bitField0_ |= 0x00004000;
        }
        result.bidPrice_ = bidPrice_;
        // With a field builder the list lives inside eventTrackBuilder_, and bit 0x100000 is not
        // consulted here.
        if (eventTrackBuilder_ == null) {
            if (((bitField0_ & 0x00100000) == 0x00100000)) {
                eventTrack_ = Collections.unmodifiableList(eventTrack_);
                bitField0_ = (bitField0_ & ~0x00100000);
            }
            result.eventTrack_ = eventTrack_;
        } else {
            result.eventTrack_ = eventTrackBuilder_.build();
        }
        // Written last so the result carries only the remapped presence bits and none of the
        // builder's ownership bits.
        result.bitField0_ = to_bitField0_;
        // Tells the protobuf builder base that a message was built, so a later edit notifies the
        // parent builder again.
        onBuilt();
        return result;
    }

    public TanxSsp$Response$Seat$Ad$Builder clone() {
        return (TanxSsp$Response$Seat$Ad$Builder) super.clone();
    }
    public TanxSsp$Response$Seat$Ad$Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.setField(field, value);
    }
    public TanxSsp$Response$Seat$Ad$Builder clearField(
            Descriptors.FieldDescriptor field) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.clearField(field);
    }
    public TanxSsp$Response$Seat$Ad$Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.clearOneof(oneof);
    }
    public TanxSsp$Response$Seat$Ad$Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.setRepeatedField(field, index, value);
    }
    public TanxSsp$Response$Seat$Ad$Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.addRepeatedField(field, value);
    }
    /**
     * A message of the same type takes the direct path. Any other message is merged by reflection
     * in the protobuf base class.
     */
    public TanxSsp$Response$Seat$Ad$Builder mergeFrom(Message other) {
        if (other instanceof TanxSsp$Response$Seat$Ad) {
            return mergeFrom((TanxSsp$Response$Seat$Ad)other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    /**
     * A singular field that is set in other overwrites the value here. Repeated fields are
     * appended after the existing elements, and nested messages are merged field by field.
     */
    public TanxSsp$Response$Seat$Ad$Builder mergeFrom(TanxSsp$Response$Seat$Ad other) {
        // The default instance carries no set fields, so merging it would change nothing; this
        // identity check skips the work.
        if (other == TanxSsp$Response$Seat$Ad.getDefaultInstance()) return this;
        if (other.hasId()) {
            setId(other.getId());
        }
        // The raw String or ByteString is taken over without decoding, so bytes that are not valid
        // UTF-8 are kept as they are.
        if (other.hasAdcontent()) {
            bitField0_ |= 0x00000002;
            adcontent_ = other.adcontent_;
            onChanged();
        }
        if (other.hasCreativeType()) {
            setCreativeType(other.getCreativeType());
        }
        // If our list is empty, other's immutable list is shared instead of copied. The ownership
        // bit is cleared so that a later add copies the list before changing it.
        if (!other.category_.isEmpty()) {
            if (category_.isEmpty()) {
                category_ = other.category_;
                bitField0_ = (bitField0_ & ~0x00000008);
            } else {
                ensureCategoryIsMutable();
                category_.addAll(other.category_);
            }
            onChanged();
        }
        if (!other.destinationUrl_.isEmpty()) {
            if (destinationUrl_.isEmpty()) {
                destinationUrl_ = other.destinationUrl_;
                bitField0_ = (bitField0_ & ~0x00000010);
            } else {
                ensureDestinationUrlIsMutable();
                destinationUrl_.addAll(other.destinationUrl_);
            }
            onChanged();
        }
        if (!other.impressionTrackingUrl_.isEmpty()) {
            if (impressionTrackingUrl_.isEmpty()) {
                impressionTrackingUrl_ = other.impressionTrackingUrl_;
                bitField0_ = (bitField0_ & ~0x00000020);
            } else {
                ensureImpressionTrackingUrlIsMutable();
                impressionTrackingUrl_.addAll(other.impressionTrackingUrl_);
            }
            onChanged();
        }
        if (other.hasClickThroughUrl()) {
            bitField0_ |= 0x00000040;
            clickThroughUrl_ = other.clickThroughUrl_;
            onChanged();
        }
        if (!other.clickTrackingUrl_.isEmpty()) {
            if (clickTrackingUrl_.isEmpty()) {
                clickTrackingUrl_ = other.clickTrackingUrl_;
                bitField0_ = (bitField0_ & ~0x00000080);
            } else {
                ensureClickTrackingUrlIsMutable();
                clickTrackingUrl_.addAll(other.clickTrackingUrl_);
            }
            onChanged();
        }
        if (other.hasVideoAd()) {
            mergeVideoAd(other.getVideoAd());
        }
        if (other.hasNativeAd()) {
            mergeNativeAd(other.getNativeAd());
        }
        if (!other.api_.isEmpty()) {
            if (api_.isEmpty()) {
                api_ = other.api_;
                bitField0_ = (bitField0_ & ~0x00000400);
            } else {
                ensureApiIsMutable();
                api_.addAll(other.api_);
            }
            onChanged();
        }
        if (other.hasDealId()) {
            bitField0_ |= 0x00000800;
            dealId_ = other.dealId_;
            onChanged();
        }
        if (other.hasCampaignDate()) {
            bitField0_ |= 0x00001000;
            campaignDate_ = other.campaignDate_;
            onChanged();
        }
        if (other.hasCreativeId()) {
            bitField0_ |= 0x00002000;
            creativeId_ = other.creativeId_;
            onChanged();
        }
        if (other.hasAdSource()) {
            bitField0_ |= 0x00004000;
            adSource_ = other.adSource_;
            onChanged();
        }
        if (other.hasDeeplinkUrl()) {
            bitField0_ |= 0x00008000;
            deeplinkUrl_ = other.deeplinkUrl_;
            onChanged();
        }
        if (other.hasDownloadUrl()) {
            bitField0_ |= 0x00010000;
            downloadUrl_ = other.downloadUrl_;
            onChanged();
        }
        if (other.hasPrice()) {
            setPrice(other.getPrice());
        }
        if (other.hasSettlePrice()) {
            setSettlePrice(other.getSettlePrice());
        }
        if (other.hasBidPrice()) {
            setBidPrice(other.getBidPrice());
        }
        // With no field builder this follows the same share-or-append rule as the other lists.
        if (eventTrackBuilder_ == null) {
            if (!other.eventTrack_.isEmpty()) {
                if (eventTrack_.isEmpty()) {
                    eventTrack_ = other.eventTrack_;
                    bitField0_ = (bitField0_ & ~0x00100000);
                } else {
                    ensureEventTrackIsMutable();
                    eventTrack_.addAll(other.eventTrack_);
                }
                onChanged();
            }
        } else {
            if (!other.eventTrack_.isEmpty()) {
                // An empty field builder is dropped so that other's list can be shared without
                // copying. A new field builder is made only when alwaysUseFieldBuilders requires
                // one, and otherwise the plain list takes over.
                if (eventTrackBuilder_.isEmpty()) {
                    eventTrackBuilder_.dispose();
                    eventTrackBuilder_ = null;
                    eventTrack_ = other.eventTrack_;
                    bitField0_ = (bitField0_ & ~0x00100000);
                    eventTrackBuilder_ =
                            TanxSsp$Response$Seat$Ad.alwaysUseFieldBuilders ?
                                    getEventTrackFieldBuilder() : null;
                } else {
                    // When this builder already has elements, the new messages are appended after
                    // them.
                    eventTrackBuilder_.addAllMessages(other.eventTrack_);
                }
            }
        }
        // Unknown fields from other are kept as well, so data this schema does not name still
        // survives a merge.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    /**
     * Only id is required. videoAd and nativeAd are checked only when they are set, and eventTrack
     * elements are never checked here.
     */
    public final boolean isInitialized() {
        if (!hasId()) {
            return false;
        }
        if (hasVideoAd()) {
            if (!getVideoAd().isInitialized()) {
                return false;
            }
        }
        if (hasNativeAd()) {
            if (!getNativeAd().isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a message from the stream and merges it into this builder. If parsing fails partway,
     * the fields read so far are still merged before the error is thrown.
     */
    public TanxSsp$Response$Seat$Ad$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
        try {
            TanxSsp$Response$Seat$Ad parsedMessage = null;
            try {
                parsedMessage = (TanxSsp$Response$Seat$Ad) TanxSsp$Response$Seat$Ad.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keeps the partly parsed message so that the finally block merges it.
                parsedMessage = (TanxSsp$Response$Seat$Ad) e.getUnfinishedMessage();
                // Throws the underlying IOException when the parse failure was caused by one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        } catch (Throwable undeclared) {
            // This method declares no checked exception, so the IOException is rethrown unchecked.
            throw sneakyThrow(undeclared);
        }
    }

    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getId() {
        return id_;
    }
    public TanxSsp$Response$Seat$Ad$Builder setId(int value) {
        bitField0_ |= 0x00000001;
        id_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        id_ = 0;
        onChanged();
        return this;
    }

    public boolean hasAdcontent() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * adcontent_ holds either a String or a ByteString. It is converted to a String on demand, but
     * the String is cached only when the bytes are valid UTF-8, so invalid bytes are still
     * returned unchanged by getAdcontentBytes.
     */
    public String getAdcontent() {
        Object ref = adcontent_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                adcontent_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    /**
     * Caches the UTF-8 encoding so that repeated serialization does not encode the string again.
     */
    public ByteString
    getAdcontentBytes() {
        Object ref = adcontent_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            adcontent_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setAdcontent(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        adcontent_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearAdcontent() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // The value comes from the default instance, so a clear leaves no difference between this
        // field and one that was never set.
        adcontent_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getAdcontent();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setAdcontentBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        adcontent_ = value;
        onChanged();
        return this;
    }

    public boolean hasCreativeType() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getCreativeType() {
        return creativeType_;
    }
    public TanxSsp$Response$Seat$Ad$Builder setCreativeType(int value) {
        bitField0_ |= 0x00000004;
        creativeType_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearCreativeType() {
        bitField0_ = (bitField0_ & ~0x00000004);
        creativeType_ = 0;
        onChanged();
        return this;
    }

    /**
     * Copies the list once, before the first change. Without this step a change would write into
     * an empty list shared by others, or into a list already handed to a built message or taken
     * from a merge.
     */
    private void ensureCategoryIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
            category_ = new ArrayList<Integer>(category_);
            bitField0_ |= 0x00000008;
        }
    }
    /**
     * Returns a read-only view, so callers cannot bypass the ownership bit and change a shared
     * list.
     */
    public List<Integer>
    getCategoryList() {
        return Collections.unmodifiableList(category_);
    }
    public int getCategoryCount() {
        return category_.size();
    }
    /**
     * The stored Integer is unboxed; an index out of range throws IndexOutOfBoundsException.
     */
    public int getCategory(int index) {
        return category_.get(index);
    }
    public TanxSsp$Response$Seat$Ad$Builder setCategory(
            int index, int value) {
        ensureCategoryIsMutable();
        category_.set(index, value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addCategory(int value) {
        ensureCategoryIsMutable();
        category_.add(value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addAllCategory(
            Iterable<? extends Integer> values) {
        ensureCategoryIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, category_);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearCategory() {
        category_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        onChanged();
        return this;
    }

    /**
     * Same copy-on-first-write rule as for category_, using bit 0x10.
     */
    private void ensureDestinationUrlIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
            destinationUrl_ = new LazyStringArrayList(destinationUrl_);
            bitField0_ |= 0x00000010;
        }
    }
    public ProtocolStringList
    getDestinationUrlList() {
        return destinationUrl_.getUnmodifiableView();
    }
    public int getDestinationUrlCount() {
        return destinationUrl_.size();
    }
    public String getDestinationUrl(int index) {
        return destinationUrl_.get(index);
    }
    public ByteString
    getDestinationUrlBytes(int index) {
        return destinationUrl_.getByteString(index);
    }
    public TanxSsp$Response$Seat$Ad$Builder setDestinationUrl(
            int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDestinationUrlIsMutable();
        destinationUrl_.set(index, value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addDestinationUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDestinationUrlIsMutable();
        destinationUrl_.add(value);
        onChanged();
        return this;
    }
    /**
     * A null element is not checked here but is left to the protobuf addAll helper.
     */
    public TanxSsp$Response$Seat$Ad$Builder addAllDestinationUrl(
            Iterable<String> values) {
        ensureDestinationUrlIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, destinationUrl_);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearDestinationUrl() {
        destinationUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addDestinationUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDestinationUrlIsMutable();
        destinationUrl_.add(value);
        onChanged();
        return this;
    }

    private void ensureImpressionTrackingUrlIsMutable() {
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
            impressionTrackingUrl_ = new LazyStringArrayList(impressionTrackingUrl_);
            bitField0_ |= 0x00000020;
        }
    }
    public ProtocolStringList
    getImpressionTrackingUrlList() {
        return impressionTrackingUrl_.getUnmodifiableView();
    }
    public int getImpressionTrackingUrlCount() {
        return impressionTrackingUrl_.size();
    }
    public String getImpressionTrackingUrl(int index) {
        return impressionTrackingUrl_.get(index);
    }
    public ByteString
    getImpressionTrackingUrlBytes(int index) {
        return impressionTrackingUrl_.getByteString(index);
    }
    public TanxSsp$Response$Seat$Ad$Builder setImpressionTrackingUrl(
            int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImpressionTrackingUrlIsMutable();
        impressionTrackingUrl_.set(index, value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addImpressionTrackingUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImpressionTrackingUrlIsMutable();
        impressionTrackingUrl_.add(value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addAllImpressionTrackingUrl(
            Iterable<String> values) {
        ensureImpressionTrackingUrlIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, impressionTrackingUrl_);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearImpressionTrackingUrl() {
        impressionTrackingUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000020);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addImpressionTrackingUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureImpressionTrackingUrlIsMutable();
        impressionTrackingUrl_.add(value);
        onChanged();
        return this;
    }

    public boolean hasClickThroughUrl() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public String getClickThroughUrl() {
        Object ref = clickThroughUrl_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                clickThroughUrl_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getClickThroughUrlBytes() {
        Object ref = clickThroughUrl_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            clickThroughUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setClickThroughUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        clickThroughUrl_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearClickThroughUrl() {
        bitField0_ = (bitField0_ & ~0x00000040);
        clickThroughUrl_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getClickThroughUrl();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setClickThroughUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        clickThroughUrl_ = value;
        onChanged();
        return this;
    }

    private void ensureClickTrackingUrlIsMutable() {
        if (!((bitField0_ & 0x00000080) == 0x00000080)) {
            clickTrackingUrl_ = new LazyStringArrayList(clickTrackingUrl_);
            bitField0_ |= 0x00000080;
        }
    }
    public ProtocolStringList
    getClickTrackingUrlList() {
        return clickTrackingUrl_.getUnmodifiableView();
    }
    public int getClickTrackingUrlCount() {
        return clickTrackingUrl_.size();
    }
    public String getClickTrackingUrl(int index) {
        return clickTrackingUrl_.get(index);
    }
    public ByteString
    getClickTrackingUrlBytes(int index) {
        return clickTrackingUrl_.getByteString(index);
    }
    public TanxSsp$Response$Seat$Ad$Builder setClickTrackingUrl(
            int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClickTrackingUrlIsMutable();
        clickTrackingUrl_.set(index, value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addClickTrackingUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClickTrackingUrlIsMutable();
        clickTrackingUrl_.add(value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addAllClickTrackingUrl(
            Iterable<String> values) {
        ensureClickTrackingUrlIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, clickTrackingUrl_);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearClickTrackingUrl() {
        clickTrackingUrl_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addClickTrackingUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureClickTrackingUrlIsMutable();
        clickTrackingUrl_.add(value);
        onChanged();
        return this;
    }

    public boolean hasVideoAd() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * Returns the default instance rather than null when no value is held, so callers should use
     * hasVideoAd to test presence.
     */
    public TanxSsp$Response$Seat$Ad$VideoAd getVideoAd() {
        if (videoAdBuilder_ == null) {
            return videoAd_ == null ? TanxSsp$Response$Seat$Ad$VideoAd.getDefaultInstance() : videoAd_;
        } else {
            return videoAdBuilder_.getMessage();
        }
    }
    /**
     * A null value is rejected here only on the plain-field path. With a field builder, the check
     * is left to it.
     */
    public TanxSsp$Response$Seat$Ad$Builder setVideoAd(TanxSsp$Response$Seat$Ad$VideoAd value) {
        if (videoAdBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            videoAd_ = value;
            onChanged();
        } else {
            videoAdBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000100;
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setVideoAd(
            TanxSsp$Response$Seat$Ad$VideoAd$Builder builderForValue) {
        if (videoAdBuilder_ == null) {
            videoAd_ = builderForValue.build();
            onChanged();
        } else {
            videoAdBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000100;
        return this;
    }
    /**
     * Merges field by field only when a non-default value is already set; otherwise the given
     * value simply replaces the current one.
     */
    public TanxSsp$Response$Seat$Ad$Builder mergeVideoAd(TanxSsp$Response$Seat$Ad$VideoAd value) {
        if (videoAdBuilder_ == null) {
            if (((bitField0_ & 0x00000100) == 0x00000100) &&
                    videoAd_ != null &&
                    videoAd_ != TanxSsp$Response$Seat$Ad$VideoAd.getDefaultInstance()) {
                videoAd_ =
                        TanxSsp$Response$Seat$Ad$VideoAd.newBuilder(videoAd_).mergeFrom(value).buildPartial();
            } else {
                videoAd_ = value;
            }
            onChanged();
        } else {
            videoAdBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000100;
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearVideoAd() {
        if (videoAdBuilder_ == null) {
            videoAd_ = null;
            onChanged();
        } else {
            videoAdBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
    }
    /**
     * Calling this marks videoAd as set even if the returned builder is never edited, so
     * hasVideoAd becomes true and isInitialized will check it.
     */
    public TanxSsp$Response$Seat$Ad$VideoAd$Builder getVideoAdBuilder() {
        bitField0_ |= 0x00000100;
        onChanged();
        return getVideoAdFieldBuilder().getBuilder();
    }
    public TanxSsp$Response$Seat$Ad$VideoAdOrBuilder getVideoAdOrBuilder() {
        if (videoAdBuilder_ != null) {
            return videoAdBuilder_.getMessageOrBuilder();
        } else {
            return videoAd_ == null ?
                    TanxSsp$Response$Seat$Ad$VideoAd.getDefaultInstance() : videoAd_;
        }
    }
    /**
     * Created on first use from the current value. videoAd_ is then nulled, so from this point the
     * field builder is the only holder of the value and every accessor above goes through it.
     */
    private SingleFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$VideoAd, TanxSsp$Response$Seat$Ad$VideoAd$Builder, TanxSsp$Response$Seat$Ad$VideoAdOrBuilder>
    getVideoAdFieldBuilder() {
        if (videoAdBuilder_ == null) {
            videoAdBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Response$Seat$Ad$VideoAd, TanxSsp$Response$Seat$Ad$VideoAd$Builder, TanxSsp$Response$Seat$Ad$VideoAdOrBuilder>(
                    getVideoAd(),
                    getParentForChildren(),
                    isClean());
            videoAd_ = null;
        }
        return videoAdBuilder_;
    }

    public boolean hasNativeAd() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public TanxSsp$Response$Seat$Ad$NativeAd getNativeAd() {
        if (nativeAdBuilder_ == null) {
            return nativeAd_ == null ? TanxSsp$Response$Seat$Ad$NativeAd.getDefaultInstance() : nativeAd_;
        } else {
            return nativeAdBuilder_.getMessage();
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setNativeAd(TanxSsp$Response$Seat$Ad$NativeAd value) {
        if (nativeAdBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            nativeAd_ = value;
            onChanged();
        } else {
            nativeAdBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000200;
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setNativeAd(
            TanxSsp$Response$Seat$Ad$NativeAd$Builder builderForValue) {
        if (nativeAdBuilder_ == null) {
            nativeAd_ = builderForValue.build();
            onChanged();
        } else {
            nativeAdBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000200;
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder mergeNativeAd(TanxSsp$Response$Seat$Ad$NativeAd value) {
        if (nativeAdBuilder_ == null) {
            if (((bitField0_ & 0x00000200) == 0x00000200) &&
                    nativeAd_ != null &&
                    nativeAd_ != TanxSsp$Response$Seat$Ad$NativeAd.getDefaultInstance()) {
                nativeAd_ =
                        TanxSsp$Response$Seat$Ad$NativeAd.newBuilder(nativeAd_).mergeFrom(value).buildPartial();
            } else {
                nativeAd_ = value;
            }
            onChanged();
        } else {
            nativeAdBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000200;
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearNativeAd() {
        if (nativeAdBuilder_ == null) {
            nativeAd_ = null;
            onChanged();
        } else {
            nativeAdBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000200);
        return this;
    }
    public TanxSsp$Response$Seat$Ad$NativeAd$Builder getNativeAdBuilder() {
        bitField0_ |= 0x00000200;
        onChanged();
        return getNativeAdFieldBuilder().getBuilder();
    }
    public TanxSsp$Response$Seat$Ad$NativeAdOrBuilder getNativeAdOrBuilder() {
        if (nativeAdBuilder_ != null) {
            return nativeAdBuilder_.getMessageOrBuilder();
        } else {
            return nativeAd_ == null ?
                    TanxSsp$Response$Seat$Ad$NativeAd.getDefaultInstance() : nativeAd_;
        }
    }
    private SingleFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$NativeAd, TanxSsp$Response$Seat$Ad$NativeAd$Builder, TanxSsp$Response$Seat$Ad$NativeAdOrBuilder>
    getNativeAdFieldBuilder() {
        if (nativeAdBuilder_ == null) {
            nativeAdBuilder_ = new SingleFieldBuilderV3<
                    TanxSsp$Response$Seat$Ad$NativeAd, TanxSsp$Response$Seat$Ad$NativeAd$Builder, TanxSsp$Response$Seat$Ad$NativeAdOrBuilder>(
                    getNativeAd(),
                    getParentForChildren(),
                    isClean());
            nativeAd_ = null;
        }
        return nativeAdBuilder_;
    }

    private void ensureApiIsMutable() {
        if (!((bitField0_ & 0x00000400) == 0x00000400)) {
            api_ = new ArrayList<Integer>(api_);
            bitField0_ |= 0x00000400;
        }
    }
    public List<Integer>
    getApiList() {
        return Collections.unmodifiableList(api_);
    }
    public int getApiCount() {
        return api_.size();
    }
    public int getApi(int index) {
        return api_.get(index);
    }
    public TanxSsp$Response$Seat$Ad$Builder setApi(
            int index, int value) {
        ensureApiIsMutable();
        api_.set(index, value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addApi(int value) {
        ensureApiIsMutable();
        api_.add(value);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addAllApi(
            Iterable<? extends Integer> values) {
        ensureApiIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, api_);
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearApi() {
        api_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000400);
        onChanged();
        return this;
    }

    public boolean hasDealId() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    public String getDealId() {
        Object ref = dealId_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                dealId_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getDealIdBytes() {
        Object ref = dealId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            dealId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setDealId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000800;
        dealId_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearDealId() {
        bitField0_ = (bitField0_ & ~0x00000800);
        dealId_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getDealId();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setDealIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000800;
        dealId_ = value;
        onChanged();
        return this;
    }

    public boolean hasCampaignDate() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    public String getCampaignDate() {
        Object ref = campaignDate_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                campaignDate_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getCampaignDateBytes() {
        Object ref = campaignDate_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            campaignDate_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setCampaignDate(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        campaignDate_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearCampaignDate() {
        bitField0_ = (bitField0_ & ~0x00001000);
        campaignDate_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getCampaignDate();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setCampaignDateBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        campaignDate_ = value;
        onChanged();
        return this;
    }

    public boolean hasCreativeId() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    public String getCreativeId() {
        Object ref = creativeId_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                creativeId_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getCreativeIdBytes() {
        Object ref = creativeId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            creativeId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setCreativeId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        creativeId_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearCreativeId() {
        bitField0_ = (bitField0_ & ~0x00002000);
        creativeId_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getCreativeId();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setCreativeIdBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        creativeId_ = value;
        onChanged();
        return this;
    }

    public boolean hasAdSource() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    public String getAdSource() {
        Object ref = adSource_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                adSource_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getAdSourceBytes() {
        Object ref = adSource_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            adSource_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setAdSource(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        adSource_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearAdSource() {
        bitField0_ = (bitField0_ & ~0x00004000);
        adSource_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getAdSource();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setAdSourceBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        adSource_ = value;
        onChanged();
        return this;
    }

    public boolean hasDeeplinkUrl() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    public String getDeeplinkUrl() {
        Object ref = deeplinkUrl_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                deeplinkUrl_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getDeeplinkUrlBytes() {
        Object ref = deeplinkUrl_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            deeplinkUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setDeeplinkUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        deeplinkUrl_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearDeeplinkUrl() {
        bitField0_ = (bitField0_ & ~0x00008000);
        deeplinkUrl_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getDeeplinkUrl();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setDeeplinkUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00008000;
        deeplinkUrl_ = value;
        onChanged();
        return this;
    }

    public boolean hasDownloadUrl() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
    }
    public String getDownloadUrl() {
        Object ref = downloadUrl_;
        if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                downloadUrl_ = s;
            }
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getDownloadUrlBytes() {
        Object ref = downloadUrl_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            downloadUrl_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setDownloadUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        downloadUrl_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearDownloadUrl() {
        bitField0_ = (bitField0_ & ~0x00010000);
        downloadUrl_ = TanxSsp$Response$Seat$Ad.getDefaultInstance().getDownloadUrl();
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setDownloadUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00010000;
        downloadUrl_ = value;
        onChanged();
        return this;
    }

    public boolean hasPrice() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
    }
    public int getPrice() {
        return price_;
    }
    public TanxSsp$Response$Seat$Ad$Builder setPrice(int value) {
        bitField0_ |= 0x00020000;
        price_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearPrice() {
        bitField0_ = (bitField0_ & ~0x00020000);
        price_ = 0;
        onChanged();
        return this;
    }

    public boolean hasSettlePrice() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
    }
    public int getSettlePrice() {
        return settlePrice_;
    }
    public TanxSsp$Response$Seat$Ad$Builder setSettlePrice(int value) {
        bitField0_ |= 0x00040000;
        settlePrice_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearSettlePrice() {
        bitField0_ = (bitField0_ & ~0x00040000);
        settlePrice_ = 0;
        onChanged();
        return this;
    }

    public boolean hasBidPrice() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
    }
    public int getBidPrice() {
        return bidPrice_;
    }
    public TanxSsp$Response$Seat$Ad$Builder setBidPrice(int value) {
        bitField0_ |= 0x00080000;
        bidPrice_ = value;
        onChanged();
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder clearBidPrice() {
        bitField0_ = (bitField0_ & ~0x00080000);
        bidPrice_ = 0;
        onChanged();
        return this;
    }

    /**
     * Same copy-on-first-write rule as for the other lists, applied only while no field builder
     * exists.
     */
    private void ensureEventTrackIsMutable() {
        if (!((bitField0_ & 0x00100000) == 0x00100000)) {
            eventTrack_ = new ArrayList<TanxSsp$Response$Seat$Ad$EventTrack>(eventTrack_);
            bitField0_ |= 0x00100000;
        }
    }
    /**
     * The list comes from whichever side currently owns it, the plain list or the field builder,
     * which decides every eventTrack accessor below.
     */
    public List<TanxSsp$Response$Seat$Ad$EventTrack> getEventTrackList() {
        if (eventTrackBuilder_ == null) {
            return Collections.unmodifiableList(eventTrack_);
        } else {
            return eventTrackBuilder_.getMessageList();
        }
    }
    public int getEventTrackCount() {
        if (eventTrackBuilder_ == null) {
            return eventTrack_.size();
        } else {
            return eventTrackBuilder_.getCount();
        }
    }
    public TanxSsp$Response$Seat$Ad$EventTrack getEventTrack(int index) {
        if (eventTrackBuilder_ == null) {
            return eventTrack_.get(index);
        } else {
            return eventTrackBuilder_.getMessage(index);
        }
    }
    public TanxSsp$Response$Seat$Ad$Builder setEventTrack(
            int index, TanxSsp$Response$Seat$Ad$EventTrack value) {
        if (eventTrackBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureEventTrackIsMutable();
            eventTrack_.set(index, value);
            onChanged();
        } else {
            eventTrackBuilder_.setMessage(index, value);
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder setEventTrack(
            int index, TanxSsp$Response$Seat$Ad$EventTrack$Builder builderForValue) {
        if (eventTrackBuilder_ == null) {
            ensureEventTrackIsMutable();
            eventTrack_.set(index, builderForValue.build());
            onChanged();
        } else {
            eventTrackBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addEventTrack(TanxSsp$Response$Seat$Ad$EventTrack value) {
        if (eventTrackBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureEventTrackIsMutable();
            eventTrack_.add(value);
            onChanged();
        } else {
            eventTrackBuilder_.addMessage(value);
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addEventTrack(
            int index, TanxSsp$Response$Seat$Ad$EventTrack value) {
        if (eventTrackBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureEventTrackIsMutable();
            eventTrack_.add(index, value);
            onChanged();
        } else {
            eventTrackBuilder_.addMessage(index, value);
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addEventTrack(
            TanxSsp$Response$Seat$Ad$EventTrack$Builder builderForValue) {
        if (eventTrackBuilder_ == null) {
            ensureEventTrackIsMutable();
            eventTrack_.add(builderForValue.build());
            onChanged();
        } else {
            eventTrackBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addEventTrack(
            int index, TanxSsp$Response$Seat$Ad$EventTrack$Builder builderForValue) {
        if (eventTrackBuilder_ == null) {
            ensureEventTrackIsMutable();
            eventTrack_.add(index, builderForValue.build());
            onChanged();
        } else {
            eventTrackBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder addAllEventTrack(
            Iterable<? extends TanxSsp$Response$Seat$Ad$EventTrack> values) {
        // Each path keeps to the side that owns the list, so a list and a field builder are never
        // both in use.
        if (eventTrackBuilder_ == null) {
            ensureEventTrackIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, eventTrack_);
            onChanged();
        } else {
            eventTrackBuilder_.addAllMessages(values);
        }
        return this;
    }
    /**
     * With a field builder, the builder clears its own list and ownership is not tracked by bit
     * 0x100000.
     */
    public TanxSsp$Response$Seat$Ad$Builder clearEventTrack() {
        if (eventTrackBuilder_ == null) {
            eventTrack_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00100000);
            onChanged();
        } else {
            eventTrackBuilder_.clear();
        }
        return this;
    }
    public TanxSsp$Response$Seat$Ad$Builder removeEventTrack(int index) {
        if (eventTrackBuilder_ == null) {
            ensureEventTrackIsMutable();
            eventTrack_.remove(index);
            onChanged();
        } else {
            eventTrackBuilder_.remove(index);
        }
        return this;
    }
    /**
     * Creates the repeated field builder on first use, which moves the list into it for good.
     */
    public TanxSsp$Response$Seat$Ad$EventTrack$Builder getEventTrackBuilder(
            int index) {
        return getEventTrackFieldBuilder().getBuilder(index);
    }
    public TanxSsp$Response$Seat$Ad$EventTrackOrBuilder getEventTrackOrBuilder(
            int index) {
        if (eventTrackBuilder_ == null) {
            return eventTrack_.get(index);
        } else {
            return eventTrackBuilder_.getMessageOrBuilder(index);
        }
    }
    public List<? extends TanxSsp$Response$Seat$Ad$EventTrackOrBuilder>
    getEventTrackOrBuilderList() {
        if (eventTrackBuilder_ != null) {
            return eventTrackBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(eventTrack_);
        }
    }
    /**
     * Appends a default EventTrack and returns its builder; the new element is part of the list
     * immediately.
     */
    public TanxSsp$Response$Seat$Ad$EventTrack$Builder addEventTrackBuilder() {
        return getEventTrackFieldBuilder().addBuilder(
                TanxSsp$Response$Seat$Ad$EventTrack.getDefaultInstance());
    }
    public TanxSsp$Response$Seat$Ad$EventTrack$Builder addEventTrackBuilder(
            int index) {
        return getEventTrackFieldBuilder().addBuilder(
                index, TanxSsp$Response$Seat$Ad$EventTrack.getDefaultInstance());
    }
    public List<TanxSsp$Response$Seat$Ad$EventTrack$Builder>
    getEventTrackBuilderList() {
        return getEventTrackFieldBuilder().getBuilderList();
    }
    /**
     * The ownership bit is passed on so the repeated field builder knows whether it may change
     * eventTrack_ directly or must copy it first. eventTrack_ is then nulled and is no longer
     * read.
     */
    private RepeatedFieldBuilderV3<
            TanxSsp$Response$Seat$Ad$EventTrack, TanxSsp$Response$Seat$Ad$EventTrack$Builder, TanxSsp$Response$Seat$Ad$EventTrackOrBuilder>
    getEventTrackFieldBuilder() {
        if (eventTrackBuilder_ == null) {
            eventTrackBuilder_ = new RepeatedFieldBuilderV3<
                    TanxSsp$Response$Seat$Ad$EventTrack, TanxSsp$Response$Seat$Ad$EventTrack$Builder, TanxSsp$Response$Seat$Ad$EventTrackOrBuilder>(
                    eventTrack_,
                    ((bitField0_ & 0x00100000) == 0x00100000),
                    getParentForChildren(),
                    isClean());
            eventTrack_ = null;
        }
        return eventTrackBuilder_;
    }

    public final TanxSsp$Response$Seat$Ad$Builder setUnknownFields(
            UnknownFieldSet unknownFields) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.setUnknownFields(unknownFields);
    }

    public final TanxSsp$Response$Seat$Ad$Builder mergeUnknownFields(
            UnknownFieldSet unknownFields) {
        return (TanxSsp$Response$Seat$Ad$Builder) super.mergeUnknownFields(unknownFields);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
