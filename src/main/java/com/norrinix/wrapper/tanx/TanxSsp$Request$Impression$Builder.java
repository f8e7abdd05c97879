package com.norrinix.wrapper.tanx;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Request.Impression}
 */
public  final class TanxSsp$Request$Impression$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Request$Impression$Builder> implements
        TanxSsp$Request$ImpressionOrBuilder {
  public static final Descriptors.Descriptor
  getDescriptor() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_descriptor;
  }

  protected GeneratedMessageV3.FieldAccessorTable
  internalGetFieldAccessorTable() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TanxSsp$Request$Impression.class, TanxSsp$Request$Impression$Builder.class);
  }

  TanxSsp$Request$Impression$Builder() {
    maybeForceBuilderInitialization();
  }

  private TanxSsp$Request$Impression$Builder(
      GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  /**
   * Under alwaysUseFieldBuilders the nested field builders are created up front, so video and deal
   * storage lives in them from the start.
   */
  private void maybeForceBuilderInitialization() {
    if (TanxSsp$Request$Impression.alwaysUseFieldBuilders) {
      getVideoFieldBuilder();
      getDealFieldBuilder();
    }
  }
  /**
   * This resets every field and its presence bit. slotNum goes back to 1, its declared default,
   * not 0. With a live field builder, video and deal are cleared through it, so the field builder
   * stays in place.
   */
  public TanxSsp$Request$Impression$Builder clear() {
    super.clear();
    id_ = 0;
    bitField0_ = (bitField0_ & ~0x00000001);
    pid_ = "";
    bitField0_ = (bitField0_ & ~0x00000002);
    width_ = 0;
    bitField0_ = (bitField0_ & ~0x00000004);
    height_ = 0;
    bitField0_ = (bitField0_ & ~0x00000008);
    pos_ = 0;
    bitField0_ = (bitField0_ & ~0x00000010);
    if (videoBuilder_ == null) {
      video_ = null;
    } else {
      videoBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000020);
    isFullscreen_ = false;
    bitField0_ = (bitField0_ & ~0x00000040);
    api_ = java.util.Collections.emptyList();
    bitField0_ = (bitField0_ & ~0x00000080);
    slotNum_ = 1;
    bitField0_ = (bitField0_ & ~0x00000100);
    if (dealBuilder_ == null) {
      deal_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000200);
    } else {
      dealBuilder_.clear();
    }
    campaignDate_ = "";
    bitField0_ = (bitField0_ & ~0x00000400);
    nativeTemplateId_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000800);
    return this;
  }

  public Descriptors.Descriptor
  getDescriptorForType() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_descriptor;
  }

  public TanxSsp$Request$Impression getDefaultInstanceForType() {
    return TanxSsp$Request$Impression.getDefaultInstance();
  }

  /**
   * This throws if id or pid is unset or if any deal is itself incomplete. Use buildPartial to
   * skip that check.
   */
  public TanxSsp$Request$Impression build() {
    TanxSsp$Request$Impression result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public TanxSsp$Request$Impression buildPartial() {
    TanxSsp$Request$Impression result = new TanxSsp$Request$Impression(this);
    // Presence bits are translated one at a time from the builder's layout to the message's
    // layout. result.bitField0_ is written only at the end.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.id_ = id_;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.pid_ = pid_;
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    result.width_ = width_;
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000008;
    }
    result.height_ = height_;
    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
      to_bitField0_ |= 0x00000010;
    }
    result.pos_ = pos_;
    if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
      to_bitField0_ |= 0x00000020;
    }
    // With a field builder present, its current contents are built into the message. Otherwise the
    // stored value, possibly null, is passed on.
    if (videoBuilder_ == null) {
      result.video_ = video_;
    } else {
      result.video_ = videoBuilder_.build();
    }
    if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
      to_bitField0_ |= 0x00000040;
    }
    result.isFullscreen_ = isFullscreen_;
    // Builder bit 0x80 means api_ is a private ArrayList that this builder may mutate. Wrapping it
    // read-only and clearing the bit lets the message share the list, and the next builder edit
    // copies it first through ensureApiIsMutable.
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      api_ = java.util.Collections.unmodifiableList(api_);
      bitField0_ = (bitField0_ & ~0x00000080);
    }
    result.api_ = api_;
    // The message keeps presence bits only for singular fields, so its bit layout skips the
    // repeated api and deal fields. slotNum's builder bit 0x100 therefore becomes message bit
    // 0x80.
    if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
      to_bitField0_ |= 0x00000080;
    }
    result.slotNum_ = slotNum_;
    // Deal values live either in the plain list or inside dealBuilder_, never both. The list path
    // repeats the api hand-off, using ownership bit 0x200.
    if (dealBuilder_ == null) {
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        deal_ = java.util.Collections.unmodifiableList(deal_);
        bitField0_ = (bitField0_ & ~0x00000200);
      }
      result.deal_ = deal_;
    } else {
      result.deal_ = dealBuilder_.build();
    }
    // The same remapping applies here: campaignDate's builder bit 0x400 becomes message bit 0x100,
    // right after slotNum.
    if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
      to_bitField0_ |= 0x00000100;
    }
    result.campaignDate_ = campaignDate_;
    // This is the same hand-off for the string list, with bit 0x800 as its ownership flag.
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      nativeTemplateId_ = nativeTemplateId_.getUnmodifiableView();
      bitField0_ = (bitField0_ & ~0x00000800);
    }
    result.nativeTemplateId_ = nativeTemplateId_;
    result.bitField0_ = to_bitField0_;
    onBuilt();
    return result;
  }

  public TanxSsp$Request$Impression$Builder clone() {
    return (TanxSsp$Request$Impression$Builder) super.clone();
  }
  public TanxSsp$Request$Impression$Builder setField(
      Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Impression$Builder) super.setField(field, value);
  }
  public TanxSsp$Request$Impression$Builder clearField(
      Descriptors.FieldDescriptor field) {
    return (TanxSsp$Request$Impression$Builder) super.clearField(field);
  }
  public TanxSsp$Request$Impression$Builder clearOneof(
      Descriptors.OneofDescriptor oneof) {
    return (TanxSsp$Request$Impression$Builder) super.clearOneof(oneof);
  }
  public TanxSsp$Request$Impression$Builder setRepeatedField(
      Descriptors.FieldDescriptor field,
      int index, Object value) {
    return (TanxSsp$Request$Impression$Builder) super.setRepeatedField(field, index, value);
  }
  public TanxSsp$Request$Impression$Builder addRepeatedField(
      Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Impression$Builder) super.addRepeatedField(field, value);
  }
  /**
   * A message of the same type takes the typed field-by-field merge. Any other Message goes
   * through the descriptor-based merge in the superclass.
   */
  public TanxSsp$Request$Impression$Builder mergeFrom(Message other) {
    if (other instanceof TanxSsp$Request$Impression) {
      return mergeFrom((TanxSsp$Request$Impression)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public TanxSsp$Request$Impression$Builder mergeFrom(TanxSsp$Request$Impression other) {
    // The shared default instance has no fields set, so merging it would change nothing.
    if (other == TanxSsp$Request$Impression.getDefaultInstance()) return this;
    if (other.hasId()) {
      setId(other.getId());
    }
    if (other.hasPid()) {
      // This copies the raw field, which may still be a ByteString, and so avoids a UTF-8 round
      // trip that setPid would force.
      bitField0_ |= 0x00000002;
      pid_ = other.pid_;
      onChanged();
    }
    if (other.hasWidth()) {
      setWidth(other.getWidth());
    }
    if (other.hasHeight()) {
      setHeight(other.getHeight());
    }
    if (other.hasPos()) {
      setPos(other.getPos());
    }
    if (other.hasVideo()) {
      mergeVideo(other.getVideo());
    }
    if (other.hasIsFullscreen()) {
      setIsFullscreen(other.getIsFullscreen());
    }
    // When this list is empty, the other message's list is adopted as is. Its ownership bit is
    // cleared so a later add copies it instead of mutating the other message's list.
    if (!other.api_.isEmpty()) {
      if (api_.isEmpty()) {
        api_ = other.api_;
        bitField0_ = (bitField0_ & ~0x00000080);
      } else {
        ensureApiIsMutable();
        api_.addAll(other.api_);
      }
      onChanged();
    }
    if (other.hasSlotNum()) {
      setSlotNum(other.getSlotNum());
    }
    // Without a field builder, this mirrors the api merge above.
    if (dealBuilder_ == null) {
      if (!other.deal_.isEmpty()) {
        if (deal_.isEmpty()) {
          deal_ = other.deal_;
          bitField0_ = (bitField0_ & ~0x00000200);
        } else {
          ensureDealIsMutable();
          deal_.addAll(other.deal_);
        }
        onChanged();
      }
    } else {
      if (!other.deal_.isEmpty()) {
        // An empty field builder is discarded so the other list can be shared without copying. It
        // is recreated here only under alwaysUseFieldBuilders; otherwise getDealFieldBuilder
        // rebuilds it on demand.
        if (dealBuilder_.isEmpty()) {
          dealBuilder_.dispose();
          dealBuilder_ = null;
          deal_ = other.deal_;
          bitField0_ = (bitField0_ & ~0x00000200);
          dealBuilder_ = 
              TanxSsp$Request$Impression.alwaysUseFieldBuilders ?
                 getDealFieldBuilder() : null;
        } else {
          dealBuilder_.addAllMessages(other.deal_);
        }
      }
    }
    if (other.hasCampaignDate()) {
      bitField0_ |= 0x00000400;
      campaignDate_ = other.campaignDate_;
      onChanged();
    }
    if (!other.nativeTemplateId_.isEmpty()) {
      if (nativeTemplateId_.isEmpty()) {
        nativeTemplateId_ = other.nativeTemplateId_;
        bitField0_ = (bitField0_ & ~0x00000800);
      } else {
        ensureNativeTemplateIdIsMutable();
        nativeTemplateId_.addAll(other.nativeTemplateId_);
      }
      onChanged();
    }
    // Unknown fields from the other message are kept and merged into this builder's own.
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  /**
   * Only id and pid are required, plus every deal being initialized itself. build() throws when
   * this is false; buildPartial() does not check.
   */
  public final boolean isInitialized() {
    if (!hasId()) {
      return false;
    }
    if (!hasPid()) {
      return false;
    }
    // getDealCount and getDeal work in either storage mode, so this loop need not check
    // dealBuilder_.
    for (int i = 0; i < getDealCount(); i++) {
      if (!getDeal(i).isInitialized()) {
        return false;
      }
    }
    return true;
  }

  public TanxSsp$Request$Impression$Builder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry) {
    // The finally block merges whatever was parsed before a failure. Fields read up to the bad
    // input therefore stay in this builder, even though the IOException still propagates.
    TanxSsp$Request$Impression parsedMessage = null;
    try {
      parsedMessage = TanxSsp$Request$Impression.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (TanxSsp$Request$Impression) e.getUnfinishedMessage();
      // unwrapIOException yields the underlying IOException when there is one, and sneakyThrow
      // throws it unchecked because this override declares no checked exception. The throw keyword
      // only satisfies flow analysis, since sneakyThrow never returns.
      throw sneakyThrow(e.unwrapIOException());
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  private int bitField0_;

  private int id_ ;
  public boolean hasId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getId() {
    return id_;
  }
  public TanxSsp$Request$Impression$Builder setId(int value) {
    bitField0_ |= 0x00000001;
    id_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    id_ = 0;
    onChanged();
    return this;
  }

  private Object pid_ = "";
  public boolean hasPid() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public String getPid() {
    // pid_ holds either a String or the raw ByteString from parsing. The decoded String replaces
    // it only when the bytes are valid UTF-8, so invalid input keeps its original bytes for
    // getPidBytes while callers still get a decoded string.
    Object ref = pid_;
    if (!(ref instanceof String)) {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        pid_ = s;
      }
      return s;
    } else {
      return (String) ref;
    }
  }
  public ByteString
  getPidBytes() {
    Object ref = pid_;
    if (ref instanceof String) {
      // This caches the encoded form. Calls to the two getters may switch the stored type back and
      // forth, but they return equal content.
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      pid_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  public TanxSsp$Request$Impression$Builder setPid(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    pid_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearPid() {
    bitField0_ = (bitField0_ & ~0x00000002);
    // This restores the default instance's value and leaves the presence bit cleared.
    pid_ = TanxSsp$Request$Impression.getDefaultInstance().getPid();
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder setPidBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000002;
    pid_ = value;
    onChanged();
    return this;
  }

  private int width_ ;
  public boolean hasWidth() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getWidth() {
    return width_;
  }
  public TanxSsp$Request$Impression$Builder setWidth(int value) {
    bitField0_ |= 0x00000004;
    width_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearWidth() {
    bitField0_ = (bitField0_ & ~0x00000004);
    width_ = 0;
    onChanged();
    return this;
  }

  private int height_ ;
  public boolean hasHeight() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public int getHeight() {
    return height_;
  }
  public TanxSsp$Request$Impression$Builder setHeight(int value) {
    bitField0_ |= 0x00000008;
    height_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearHeight() {
    bitField0_ = (bitField0_ & ~0x00000008);
    height_ = 0;
    onChanged();
    return this;
  }

  private int pos_ ;
  public boolean hasPos() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public int getPos() {
    return pos_;
  }
  public TanxSsp$Request$Impression$Builder setPos(int value) {
    bitField0_ |= 0x00000010;
    pos_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearPos() {
    bitField0_ = (bitField0_ & ~0x00000010);
    pos_ = 0;
    onChanged();
    return this;
  }

  private TanxSsp$Request$Impression$Video video_ = null;
  private SingleFieldBuilderV3<
      TanxSsp$Request$Impression$Video, TanxSsp$Request$Impression$Video$Builder, TanxSsp$Request$Impression$VideoOrBuilder> videoBuilder_;
  public boolean hasVideo() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public TanxSsp$Request$Impression$Video getVideo() {
    if (videoBuilder_ == null) {
      return video_ == null ? TanxSsp$Request$Impression$Video.getDefaultInstance() : video_;
    } else {
      return videoBuilder_.getMessage();
    }
  }
  /**
   * The null check is done here only on the plain-field path. With a field builder, the value is
   * handed straight to setMessage.
   */
  public TanxSsp$Request$Impression$Builder setVideo(TanxSsp$Request$Impression$Video value) {
    if (videoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      video_ = value;
      onChanged();
    } else {
      videoBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000020;
    return this;
  }
  /**
   * The nested builder is built at once, so later changes to builderForValue do not reach this
   * field.
   */
  public TanxSsp$Request$Impression$Builder setVideo(
      TanxSsp$Request$Impression$Video$Builder builderForValue) {
    if (videoBuilder_ == null) {
      video_ = builderForValue.build();
      onChanged();
    } else {
      videoBuilder_.setMessage(builderForValue.build());
    }
    bitField0_ |= 0x00000020;
    return this;
  }
  public TanxSsp$Request$Impression$Builder mergeVideo(TanxSsp$Request$Impression$Video value) {
    if (videoBuilder_ == null) {
      // Merging into a video that is unset, null or the default instance would just yield value,
      // so value is stored directly. Otherwise the fields set in value overlay the current ones.
      if (((bitField0_ & 0x00000020) == 0x00000020) &&
          video_ != null &&
          video_ != TanxSsp$Request$Impression$Video.getDefaultInstance()) {
        video_ =
            TanxSsp$Request$Impression$Video.newBuilder(video_).mergeFrom(value).buildPartial();
      } else {
        video_ = value;
      }
      onChanged();
    } else {
      videoBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000020;
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearVideo() {
    if (videoBuilder_ == null) {
      video_ = null;
      onChanged();
    } else {
      videoBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000020);
    return this;
  }
  /**
   * Asking for the nested builder marks video as present even if nothing is then set on it.
   * hasVideo() becomes true and the built message carries the field.
   */
  public TanxSsp$Request$Impression$Video$Builder getVideoBuilder() {
    bitField0_ |= 0x00000020;
    onChanged();
    return getVideoFieldBuilder().getBuilder();
  }
  public TanxSsp$Request$Impression$VideoOrBuilder getVideoOrBuilder() {
    if (videoBuilder_ != null) {
      return videoBuilder_.getMessageOrBuilder();
    } else {
      return video_ == null ?
          TanxSsp$Request$Impression$Video.getDefaultInstance() : video_;
    }
  }
  private SingleFieldBuilderV3<
      TanxSsp$Request$Impression$Video, TanxSsp$Request$Impression$Video$Builder, TanxSsp$Request$Impression$VideoOrBuilder>
  getVideoFieldBuilder() {
    // Once created, videoBuilder_ owns the value and video_ is nulled. Every accessor checks
    // videoBuilder_ first, so the two must never hold data at the same time.
    if (videoBuilder_ == null) {
      videoBuilder_ = new SingleFieldBuilderV3<
          TanxSsp$Request$Impression$Video, TanxSsp$Request$Impression$Video$Builder, TanxSsp$Request$Impression$VideoOrBuilder>(
              getVideo(),
              getParentForChildren(),
              isClean());
      video_ = null;
    }
    return videoBuilder_;
  }

  private boolean isFullscreen_ ;
  public boolean hasIsFullscreen() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  public boolean getIsFullscreen() {
    return isFullscreen_;
  }
  public TanxSsp$Request$Impression$Builder setIsFullscreen(boolean value) {
    bitField0_ |= 0x00000040;
    isFullscreen_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearIsFullscreen() {
    bitField0_ = (bitField0_ & ~0x00000040);
    isFullscreen_ = false;
    onChanged();
    return this;
  }

  private List<Integer> api_ =
    java.util.Collections.emptyList();
  /**
   * This is copy-on-write: the list may be the shared empty list or one shared with a built
   * message. It is copied before the first mutation, and bit 0x80 records that the copy is
   * private.
   */
  private void ensureApiIsMutable() {
    if (!((bitField0_ & 0x00000080) == 0x00000080)) {
      api_ = new ArrayList<Integer>(api_);
      bitField0_ |= 0x00000080;
     }
  }
  public List<Integer> getApiList() {
    return java.util.Collections.unmodifiableList(api_);
  }
  public int getApiCount() {
    return api_.size();
  }
  public int getApi(int index) {
    return api_.get(index);
  }
  public TanxSsp$Request$Impression$Builder setApi(
      int index, int value) {
    ensureApiIsMutable();
    api_.set(index, value);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder addApi(int value) {
    ensureApiIsMutable();
    api_.add(value);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder addAllApi(
      Iterable<? extends Integer> values) {
    ensureApiIsMutable();
    AbstractMessageLite.Builder.addAll(
        values, api_);
    onChanged();
    return this;
  }
  /**
   * This swaps in the shared empty list instead of clearing in place, because the current list may
   * be shared with a built message.
   */
  public TanxSsp$Request$Impression$Builder clearApi() {
    api_ = java.util.Collections.emptyList();
    bitField0_ = (bitField0_ & ~0x00000080);
    onChanged();
    return this;
  }

  /**
   * clear() and clearSlotNum() also restore the default of 1, but hasSlotNum() stays false until a
   * value is set.
   */
  private int slotNum_ = 1;
  public boolean hasSlotNum() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }
  public int getSlotNum() {
    return slotNum_;
  }
  public TanxSsp$Request$Impression$Builder setSlotNum(int value) {
    bitField0_ |= 0x00000100;
    slotNum_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearSlotNum() {
    bitField0_ = (bitField0_ & ~0x00000100);
    slotNum_ = 1;
    onChanged();
    return this;
  }

  private List<TanxSsp$Request$Impression$Deal> deal_ =
    java.util.Collections.emptyList();
  /**
   * The same copy-on-write rule as api, tracked by bit 0x200.
   */
  private void ensureDealIsMutable() {
    if (!((bitField0_ & 0x00000200) == 0x00000200)) {
      deal_ = new ArrayList<TanxSsp$Request$Impression$Deal>(deal_);
      bitField0_ |= 0x00000200;
     }
  }

  private RepeatedFieldBuilderV3<
      TanxSsp$Request$Impression$Deal, TanxSsp$Request$Impression$Deal$Builder, TanxSsp$Request$Impression$DealOrBuilder> dealBuilder_;

  public List<TanxSsp$Request$Impression$Deal> getDealList() {
    if (dealBuilder_ == null) {
      return java.util.Collections.unmodifiableList(deal_);
    } else {
      return dealBuilder_.getMessageList();
    }
  }
  public int getDealCount() {
    if (dealBuilder_ == null) {
      return deal_.size();
    } else {
      return dealBuilder_.getCount();
    }
  }
  public TanxSsp$Request$Impression$Deal getDeal(int index) {
    if (dealBuilder_ == null) {
      return deal_.get(index);
    } else {
      return dealBuilder_.getMessage(index);
    }
  }
  public TanxSsp$Request$Impression$Builder setDeal(
      int index, TanxSsp$Request$Impression$Deal value) {
    if (dealBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDealIsMutable();
      deal_.set(index, value);
      onChanged();
    } else {
      dealBuilder_.setMessage(index, value);
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder setDeal(
      int index, TanxSsp$Request$Impression$Deal$Builder builderForValue) {
    if (dealBuilder_ == null) {
      ensureDealIsMutable();
      deal_.set(index, builderForValue.build());
      onChanged();
    } else {
      dealBuilder_.setMessage(index, builderForValue.build());
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder addDeal(TanxSsp$Request$Impression$Deal value) {
    if (dealBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDealIsMutable();
      deal_.add(value);
      onChanged();
    } else {
      dealBuilder_.addMessage(value);
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder addDeal(
      int index, TanxSsp$Request$Impression$Deal value) {
    if (dealBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureDealIsMutable();
      deal_.add(index, value);
      onChanged();
    } else {
      dealBuilder_.addMessage(index, value);
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder addDeal(
      TanxSsp$Request$Impression$Deal$Builder builderForValue) {
    if (dealBuilder_ == null) {
      ensureDealIsMutable();
      deal_.add(builderForValue.build());
      onChanged();
    } else {
      dealBuilder_.addMessage(builderForValue.build());
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder addDeal(
      int index, TanxSsp$Request$Impression$Deal$Builder builderForValue) {
    if (dealBuilder_ == null) {
      ensureDealIsMutable();
      deal_.add(index, builderForValue.build());
      onChanged();
    } else {
      dealBuilder_.addMessage(index, builderForValue.build());
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder addAllDeal(
      Iterable<? extends TanxSsp$Request$Impression$Deal> values) {
    if (dealBuilder_ == null) {
      ensureDealIsMutable();
      AbstractMessageLite.Builder.addAll(
          values, deal_);
      onChanged();
    } else {
      dealBuilder_.addAllMessages(values);
    }
    return this;
  }
  /**
   * For the same reason, the plain-list path swaps in the empty list rather than clearing a list a
   * built message may share.
   */
  public TanxSsp$Request$Impression$Builder clearDeal() {
    if (dealBuilder_ == null) {
      deal_ = java.util.Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000200);
      onChanged();
    } else {
      dealBuilder_.clear();
    }
    return this;
  }
  public TanxSsp$Request$Impression$Builder removeDeal(int index) {
    if (dealBuilder_ == null) {
      ensureDealIsMutable();
      deal_.remove(index);
      onChanged();
    } else {
      dealBuilder_.remove(index);
    }
    return this;
  }
  public TanxSsp$Request$Impression$Deal$Builder getDealBuilder(
      int index) {
    return getDealFieldBuilder().getBuilder(index);
  }
  public TanxSsp$Request$Impression$DealOrBuilder getDealOrBuilder(
      int index) {
    if (dealBuilder_ == null) {
      return deal_.get(index);  } else {
      return dealBuilder_.getMessageOrBuilder(index);
    }
  }
  public List<? extends TanxSsp$Request$Impression$DealOrBuilder>
  getDealOrBuilderList() {
    if (dealBuilder_ != null) {
      return dealBuilder_.getMessageOrBuilderList();
    } else {
      return java.util.Collections.unmodifiableList(deal_);
    }
  }
  /**
   * Adding a nested builder moves deal storage into the field builder.
   */
  public TanxSsp$Request$Impression$Deal$Builder addDealBuilder() {
    return getDealFieldBuilder().addBuilder(
        TanxSsp$Request$Impression$Deal.getDefaultInstance());
  }
  public TanxSsp$Request$Impression$Deal$Builder addDealBuilder(
      int index) {
    return getDealFieldBuilder().addBuilder(
        index, TanxSsp$Request$Impression$Deal.getDefaultInstance());
  }
  public List<TanxSsp$Request$Impression$Deal$Builder>
  getDealBuilderList() {
    return getDealFieldBuilder().getBuilderList();
  }
  private RepeatedFieldBuilderV3<
      TanxSsp$Request$Impression$Deal, TanxSsp$Request$Impression$Deal$Builder, TanxSsp$Request$Impression$DealOrBuilder>
  getDealFieldBuilder() {
    if (dealBuilder_ == null) {
      // The flag tells the field builder whether deal_ is already a private mutable copy. deal_ is
      // nulled because the field builder now owns the elements.
      dealBuilder_ = new RepeatedFieldBuilderV3<
          TanxSsp$Request$Impression$Deal, TanxSsp$Request$Impression$Deal$Builder, TanxSsp$Request$Impression$DealOrBuilder>(
              deal_,
              ((bitField0_ & 0x00000200) == 0x00000200),
              getParentForChildren(),
              isClean());
      deal_ = null;
    }
    return dealBuilder_;
  }

  private Object campaignDate_ = "";
  public boolean hasCampaignDate() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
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
  public TanxSsp$Request$Impression$Builder setCampaignDate(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000400;
    campaignDate_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearCampaignDate() {
    bitField0_ = (bitField0_ & ~0x00000400);
    campaignDate_ = TanxSsp$Request$Impression.getDefaultInstance().getCampaignDate();
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder setCampaignDateBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000400;
    campaignDate_ = value;
    onChanged();
    return this;
  }

  private LazyStringList nativeTemplateId_ = com.google.protobuf.LazyStringArrayList.EMPTY;
  /**
   * The same rule for the string list. EMPTY is a shared immutable instance and must never be
   * mutated in place.
   */
  private void ensureNativeTemplateIdIsMutable() {
    if (!((bitField0_ & 0x00000800) == 0x00000800)) {
      nativeTemplateId_ = new com.google.protobuf.LazyStringArrayList(nativeTemplateId_);
      bitField0_ |= 0x00000800;
     }
  }
  public ProtocolStringList
  getNativeTemplateIdList() {
    return nativeTemplateId_.getUnmodifiableView();
  }
  public int getNativeTemplateIdCount() {
    return nativeTemplateId_.size();
  }
  public String getNativeTemplateId(int index) {
    return nativeTemplateId_.get(index);
  }
  public ByteString
  getNativeTemplateIdBytes(int index) {
    return nativeTemplateId_.getByteString(index);
  }
  public TanxSsp$Request$Impression$Builder setNativeTemplateId(
      int index, String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureNativeTemplateIdIsMutable();
    nativeTemplateId_.set(index, value);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder addNativeTemplateId(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureNativeTemplateIdIsMutable();
    nativeTemplateId_.add(value);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder addAllNativeTemplateId(
      Iterable<String> values) {
    ensureNativeTemplateIdIsMutable();
    com.google.protobuf.AbstractMessageLite.Builder.addAll(
        values, nativeTemplateId_);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder clearNativeTemplateId() {
    nativeTemplateId_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000800);
    onChanged();
    return this;
  }
  public TanxSsp$Request$Impression$Builder addNativeTemplateIdBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureNativeTemplateIdIsMutable();
    nativeTemplateId_.add(value);
    onChanged();
    return this;
  }
  public final TanxSsp$Request$Impression$Builder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  public final TanxSsp$Request$Impression$Builder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked under erasure, so the original Throwable, checked or not, propagates
    // unchanged.
    throw (T) thrown;
  }
}
