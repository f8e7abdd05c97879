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
import com.google.protobuf.UnknownFieldSet;

/**
 * Protobuf type {@code com.norrinix.wrapper.tanx.Request.Site.Content}
 */
public final  class TanxSsp$Request$Site$Content$Builder extends
        GeneratedMessageV3.Builder<TanxSsp$Request$Site$Content$Builder> implements
        TanxSsp$Request$Site$ContentOrBuilder {
  /**
   * Bit 0x1 marks title set and 0x8 marks duration set. Bits 0x2 and 0x4 mean this builder owns a
   * private, mutable copy of keywords_ or category_ and may edit it in place.
   */
  private int bitField0_;

  /**
   * Holds either a String or a ByteString; the getters convert between them and cache the result
   * here.
   */
  private Object title_ = "";

  /**
   * Starts as the shared empty list, which must never be edited; ensureKeywordsIsMutable copies it
   * before the first change.
   */
  private LazyStringList keywords_ = LazyStringArrayList.EMPTY;

  private LazyStringList category_ = LazyStringArrayList.EMPTY;

  private int duration_ ;

  public static final Descriptors.Descriptor
      getDescriptor() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_Content_descriptor;
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_Content_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TanxSsp$Request$Site$Content.class, TanxSsp$Request$Site$Content$Builder.class);
  }

  TanxSsp$Request$Site$Content$Builder() {
    maybeForceBuilderInitialization();
  }

  private TanxSsp$Request$Site$Content$Builder(
      GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  private void maybeForceBuilderInitialization() {
    if (TanxSsp$Request$Site$Content.alwaysUseFieldBuilders) {
    }
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder clear() {
    // Each list goes back to the shared empty list with its ownership bit cleared, so the next
    // edit makes a fresh copy.
    super.clear();
    title_ = "";
    bitField0_ = (bitField0_ & ~0x00000001);
    keywords_ = LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000002);
    category_ = LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000004);
    duration_ = 0;
    bitField0_ = (bitField0_ & ~0x00000008);
    return this;
  }

  @Override
  public Descriptors.Descriptor
      getDescriptorForType() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Site_Content_descriptor;
  }

  @Override
  public TanxSsp$Request$Site$Content getDefaultInstanceForType() {
    return TanxSsp$Request$Site$Content.getDefaultInstance();
  }

  @Override
  public TanxSsp$Request$Site$Content build() {
    TanxSsp$Request$Site$Content result = buildPartial();
    // isInitialized is always true, so build never throws here.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public TanxSsp$Request$Site$Content buildPartial() {
    TanxSsp$Request$Site$Content result = new TanxSsp$Request$Site$Content(this);
    // The bits are read into a local first because the list steps below clear bits 0x2 and 0x4 on
    // this builder.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.title_ = title_;
    // The list is frozen and handed to the message, and ownership is dropped, so a later builder
    // edit copies it instead of changing the built message.
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      keywords_ = keywords_.getUnmodifiableView();
      bitField0_ = (bitField0_ & ~0x00000002);
    }
    result.keywords_ = keywords_;
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      category_ = category_.getUnmodifiableView();
      bitField0_ = (bitField0_ & ~0x00000004);
    }
    result.category_ = category_;
    // The message packs its has-bits more tightly. Builder bits 0x9 (title and duration) become
    // message bits 0x3.
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000002;
    }
    result.duration_ = duration_;
    result.bitField0_ = to_bitField0_;
    onBuilt();
    return result;
  }

  @Override
  public TanxSsp$Request$Site$Content$Builder clone() {
    return (TanxSsp$Request$Site$Content$Builder) super.clone();
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder setField(
      Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Site$Content$Builder) super.setField(field, value);
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder clearField(
      Descriptors.FieldDescriptor field) {
    return (TanxSsp$Request$Site$Content$Builder) super.clearField(field);
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder clearOneof(
      Descriptors.OneofDescriptor oneof) {
    return (TanxSsp$Request$Site$Content$Builder) super.clearOneof(oneof);
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder setRepeatedField(
      Descriptors.FieldDescriptor field,
      int index, Object value) {
    return (TanxSsp$Request$Site$Content$Builder) super.setRepeatedField(field, index, value);
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder addRepeatedField(
      Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Site$Content$Builder) super.addRepeatedField(field, value);
  }
  @Override
  public TanxSsp$Request$Site$Content$Builder mergeFrom(Message other) {
    if (other instanceof TanxSsp$Request$Site$Content) {
      return mergeFrom((TanxSsp$Request$Site$Content)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public TanxSsp$Request$Site$Content$Builder mergeFrom(TanxSsp$Request$Site$Content other) {
    // Merging the default instance changes nothing, so it returns early.
    if (other == TanxSsp$Request$Site$Content.getDefaultInstance()) return this;
    if (other.hasTitle()) {
      bitField0_ |= 0x00000001;
      title_ = other.title_;
      onChanged();
    }
    if (!other.keywords_.isEmpty()) {
      // Takes the other message's immutable list by reference without copying it. The ownership
      // bit is cleared so a later add copies it first.
      if (keywords_.isEmpty()) {
        keywords_ = other.keywords_;
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        // Both lists have entries, so other's items go after the existing ones; duplicates are
        // kept.
        ensureKeywordsIsMutable();
        keywords_.addAll(other.keywords_);
      }
      onChanged();
    }
    if (!other.category_.isEmpty()) {
      if (category_.isEmpty()) {
        category_ = other.category_;
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        ensureCategoryIsMutable();
        category_.addAll(other.category_);
      }
      onChanged();
    }
    // Goes through setDuration so the has-bit is set even when the merged value is 0.
    if (other.hasDuration()) {
      setDuration(other.getDuration());
    }
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  @Override
  public TanxSsp$Request$Site$Content$Builder mergeFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry) {
    TanxSsp$Request$Site$Content parsedMessage = null;
    try {
      parsedMessage = (TanxSsp$Request$Site$Content) TanxSsp$Request$Site$Content.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      // Whatever was parsed before the failure is still merged in the finally block, so the
      // builder keeps those fields and the error is still thrown.
      parsedMessage = (TanxSsp$Request$Site$Content) e.getUnfinishedMessage();
      throw rethrow(e.unwrapIOException());
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public boolean hasTitle() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public String getTitle() {
    Object ref = title_;
    if (!(ref instanceof String)) {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      // The String is cached only for valid UTF-8. Otherwise the raw bytes stay here, so
      // getTitleBytes still returns the original bytes.
      if (bs.isValidUtf8()) {
        title_ = s;
      }
      return s;
    } else {
      return (String) ref;
    }
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public ByteString
      getTitleBytes() {
    Object ref = title_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8((String) ref);
      // The encoded form is cached, so repeated calls reuse it until the title is set again.
      title_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder setTitle(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
    title_ = value;
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder clearTitle() {
    bitField0_ = (bitField0_ & ~0x00000001);
    // The title takes the default instance's value and the has-bit is cleared, so hasTitle reports
    // false.
    title_ = TanxSsp$Request$Site$Content.getDefaultInstance().getTitle();
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder setTitleBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
    title_ = value;
    onChanged();
    return this;
  }

  /**
   * Copy-on-write: the list is copied only when this builder does not already own it, then marked
   * as owned.
   */
  private void ensureKeywordsIsMutable() {
    if (!((bitField0_ & 0x00000002) == 0x00000002)) {
      keywords_ = new LazyStringArrayList(keywords_);
      bitField0_ |= 0x00000002;
    }
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public ProtocolStringList
  getKeywordsList() {
    // Callers get a read-only view, so they cannot change the list without going through the
    // builder.
    return keywords_.getUnmodifiableView();
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public int getKeywordsCount() {
    return keywords_.size();
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public String getKeywords(int index) {
    // An index outside 0 to count-1 throws from the list.
    return keywords_.get(index);
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public ByteString
  getKeywordsBytes(int index) {
    return keywords_.getByteString(index);
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder setKeywords(
      int index, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureKeywordsIsMutable();
    keywords_.set(index, value);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addKeywords(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureKeywordsIsMutable();
    keywords_.add(value);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addAllKeywords(
      Iterable<String> values) {
    // The copy must be made before adding so the shared or built list is never changed.
    ensureKeywordsIsMutable();
    AbstractMessageLite.Builder.addAll(
        values, keywords_);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder clearKeywords() {
    keywords_ = LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000002);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addKeywordsBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureKeywordsIsMutable();
    keywords_.add(value);
    onChanged();
    return this;
  }

  private void ensureCategoryIsMutable() {
    // Same copy-on-write rule as keywords, using ownership bit 0x4.
    if (!((bitField0_ & 0x00000004) == 0x00000004)) {
      category_ = new LazyStringArrayList(category_);
      bitField0_ |= 0x00000004;
    }
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public ProtocolStringList
  getCategoryList() {
    return category_.getUnmodifiableView();
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public int getCategoryCount() {
    return category_.size();
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public String getCategory(int index) {
    return category_.get(index);
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public ByteString
  getCategoryBytes(int index) {
    return category_.getByteString(index);
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder setCategory(
      int index, String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureCategoryIsMutable();
    category_.set(index, value);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addCategory(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureCategoryIsMutable();
    category_.add(value);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addAllCategory(
      Iterable<String> values) {
    ensureCategoryIsMutable();
    AbstractMessageLite.Builder.addAll(
        values, category_);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder clearCategory() {
    category_ = LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000004);
    onChanged();
    return this;
  }
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  public TanxSsp$Request$Site$Content$Builder addCategoryBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureCategoryIsMutable();
    category_.add(value);
    onChanged();
    return this;
  }

  /**
   * Tells an explicit 0 apart from an unset duration, since both read as 0.
   */
  public boolean hasDuration() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public int getDuration() {
    return duration_;
  }
  public TanxSsp$Request$Site$Content$Builder setDuration(int value) {
    bitField0_ |= 0x00000008;
    duration_ = value;
    onChanged();
    return this;
  }
  /**
   * Resets the value to 0 and clears the has-bit, so the field reads as unset again.
   */
  public TanxSsp$Request$Site$Content$Builder clearDuration() {
    bitField0_ = (bitField0_ & ~0x00000008);
    duration_ = 0;
    onChanged();
    return this;
  }
  @Override
  public final TanxSsp$Request$Site$Content$Builder setUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  @Override
  public final TanxSsp$Request$Site$Content$Builder mergeUnknownFields(
      final UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }

  // Throws the given exception unchecked, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
