package com.norrinix.wrapper.tanx;

/**
* Protobuf type {@code com.norrinix.wrapper.tanx.Request.App}
*/
public  final class TanxSsp$Request$App$Builder extends
    com.google.protobuf.GeneratedMessageV3.Builder<TanxSsp$Request$App$Builder> implements
    TanxSsp$Request$AppOrBuilder {
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_App_descriptor;
  }

  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_App_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TanxSsp$Request$App.class, TanxSsp$Request$App$Builder.class);
  }

  TanxSsp$Request$App$Builder() {
    maybeForceBuilderInitialization();
  }

  private TanxSsp$Request$App$Builder(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  private void maybeForceBuilderInitialization() {
    // The body is empty because App has no message-typed fields that would need nested builders.
    if (com.norrinix.wrapper.tanx.TanxSsp$Request$App.alwaysUseFieldBuilders) {
    }
  }
  public TanxSsp$Request$App$Builder clear() {
    super.clear();
    packageName_ = "";
    // Bits 0x1 and 0x2 record whether packageName and appName were set. Bit 0x4 does not mean
    // presence: it means category_ is a private, mutable copy owned by this builder.
    bitField0_ = (bitField0_ & ~0x00000001);
    appName_ = "";
    bitField0_ = (bitField0_ & ~0x00000002);
    category_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000004);
    return this;
  }

  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_App_descriptor;
  }

  public TanxSsp$Request$App getDefaultInstanceForType() {
    return com.norrinix.wrapper.tanx.TanxSsp$Request$App.getDefaultInstance();
  }

  /**
   * isInitialized is always true here, so build never throws for missing fields and behaves like
   * buildPartial.
   */
  public TanxSsp$Request$App build() {
    TanxSsp$Request$App result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public TanxSsp$Request$App buildPartial() {
    TanxSsp$Request$App result = new TanxSsp$Request$App(this);
    // Only the presence bits 0x1 and 0x2 pass to the message. Bit 0x4 is builder-only bookkeeping
    // and is never copied.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.packageName_ = packageName_;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.appName_ = appName_;
    // Freezes the list before the message shares it, and drops ownership. The next add then copies
    // first, so later builder edits cannot change an already built message.
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      category_ = category_.getUnmodifiableView();
      bitField0_ = (bitField0_ & ~0x00000004);
    }
    result.category_ = category_;
    result.bitField0_ = to_bitField0_;
    onBuilt();
    return result;
  }

  public TanxSsp$Request$App$Builder clone() {
    return (TanxSsp$Request$App$Builder) super.clone();
  }
  public TanxSsp$Request$App$Builder setField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$App$Builder) super.setField(field, value);
  }
  public TanxSsp$Request$App$Builder clearField(
      com.google.protobuf.Descriptors.FieldDescriptor field) {
    return (TanxSsp$Request$App$Builder) super.clearField(field);
  }
  public TanxSsp$Request$App$Builder clearOneof(
      com.google.protobuf.Descriptors.OneofDescriptor oneof) {
    return (TanxSsp$Request$App$Builder) super.clearOneof(oneof);
  }
  public TanxSsp$Request$App$Builder setRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      int index, Object value) {
    return (TanxSsp$Request$App$Builder) super.setRepeatedField(field, index, value);
  }
  public TanxSsp$Request$App$Builder addRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$App$Builder) super.addRepeatedField(field, value);
  }
  /**
   * A message of the same type takes the typed merge below. Any other message goes through the
   * reflective merge of the base class.
   */
  public TanxSsp$Request$App$Builder mergeFrom(com.google.protobuf.Message other) {
    if (other instanceof TanxSsp$Request$App) {
      return mergeFrom((TanxSsp$Request$App)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public TanxSsp$Request$App$Builder mergeFrom(TanxSsp$Request$App other) {
    // Merging the default instance changes nothing, so it returns early without firing onChanged.
    if (other == com.norrinix.wrapper.tanx.TanxSsp$Request$App.getDefaultInstance()) return this;
    if (other.hasPackageName()) {
      bitField0_ |= 0x00000001;
      packageName_ = other.packageName_;
      onChanged();
    }
    if (other.hasAppName()) {
      bitField0_ |= 0x00000002;
      appName_ = other.appName_;
      onChanged();
    }
    // A repeated field merges by appending. For example, [a] merged with [b, a] gives [a, b, a],
    // so duplicates are kept and this builder's items come first.
    if (!other.category_.isEmpty()) {
      // When this list is empty, the other message's immutable list is adopted by reference.
      // Clearing bit 0x4 makes any later mutation copy it first.
      if (category_.isEmpty()) {
        category_ = other.category_;
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        ensureCategoryIsMutable();
        category_.addAll(other.category_);
      }
      onChanged();
    }
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  public final boolean isInitialized() {
    return true;
  }

  /**
   * If parsing fails, the fields read before the error are still merged in the finally block, and
   * then the IOException propagates. The builder can therefore be left partly updated.
   */
  public TanxSsp$Request$App$Builder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    TanxSsp$Request$App parsedMessage = null;
    try {
      parsedMessage = (TanxSsp$Request$App) TanxSsp$Request$App.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      parsedMessage = (TanxSsp$Request$App) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  private int bitField0_;

  private Object packageName_ = "";
  public boolean hasPackageName() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * The decoded String is cached only when the bytes are valid UTF-8. Invalid bytes stay stored as
   * they are, so re-serializing keeps the original bytes.
   */
  public String getPackageName() {
    Object ref = packageName_;
    if (!(ref instanceof String)) {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        packageName_ = s;
      }
      return s;
    } else {
      return (String) ref;
    }
  }
  /**
   * Caches the UTF-8 encoding in place of the String, so repeated serialization does not encode it
   * again.
   */
  public com.google.protobuf.ByteString
      getPackageNameBytes() {
    Object ref = packageName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      packageName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }
  /**
   * A null value throws NullPointerException. An empty string is accepted and still marks the
   * field as present.
   */
  public TanxSsp$Request$App$Builder setPackageName(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
    packageName_ = value;
    onChanged();
    return this;
  }
  /**
   * Resets to the default instance's value and drops presence, so hasPackageName becomes false.
   */
  public TanxSsp$Request$App$Builder clearPackageName() {
    bitField0_ = (bitField0_ & ~0x00000001);
    packageName_ = TanxSsp$Request$App.getDefaultInstance().getPackageName();
    onChanged();
    return this;
  }
  public TanxSsp$Request$App$Builder setPackageNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
    packageName_ = value;
    onChanged();
    return this;
  }

  private Object appName_ = "";
  public boolean hasAppName() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public String getAppName() {
    Object ref = appName_;
    if (!(ref instanceof String)) {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        appName_ = s;
      }
      return s;
    } else {
      return (String) ref;
    }
  }
  public com.google.protobuf.ByteString
      getAppNameBytes() {
    Object ref = appName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      appName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }
  public TanxSsp$Request$App$Builder setAppName(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
    appName_ = value;
    onChanged();
    return this;
  }
  public TanxSsp$Request$App$Builder clearAppName() {
    bitField0_ = (bitField0_ & ~0x00000002);
    appName_ = TanxSsp$Request$App.getDefaultInstance().getAppName();
    onChanged();
    return this;
  }
  public TanxSsp$Request$App$Builder setAppNameBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
    appName_ = value;
    onChanged();
    return this;
  }

  private com.google.protobuf.LazyStringList category_ = com.google.protobuf.LazyStringArrayList.EMPTY;
  /**
   * Copy-on-write: the shared or frozen list is copied only once, before the first mutation, and
   * bit 0x4 then marks it as owned.
   */
  private void ensureCategoryIsMutable() {
    if (!((bitField0_ & 0x00000004) == 0x00000004)) {
      category_ = new com.google.protobuf.LazyStringArrayList(category_);
      bitField0_ |= 0x00000004;
     }
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public com.google.protobuf.ProtocolStringList
      getCategoryList() {
    // The view is read-only. Callers must use the add, set and clear methods to change categories.
    return category_.getUnmodifiableView();
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public int getCategoryCount() {
    return category_.size();
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public String getCategory(int index) {
    return category_.get(index);
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public com.google.protobuf.ByteString
      getCategoryBytes(int index) {
    return category_.getByteString(index);
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public TanxSsp$Request$App$Builder setCategory(
      int index, String value) {
    // An index outside 0 to count-1 throws from the underlying list.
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
   *app-category-code
   * </pre>
   */
  public TanxSsp$Request$App$Builder addCategory(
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
   *app-category-code
   * </pre>
   */
  public TanxSsp$Request$App$Builder addAllCategory(
      Iterable<String> values) {
    // The list is made private before any value is appended, so a shared or frozen list is never
    // modified.
    ensureCategoryIsMutable();
    com.google.protobuf.AbstractMessageLite.Builder.addAll(
        values, category_);
    onChanged();
    return this;
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public TanxSsp$Request$App$Builder clearCategory() {
    // Goes back to the shared empty list rather than emptying the copy in place. That keeps any
    // list already handed to a built message untouched.
    category_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    bitField0_ = (bitField0_ & ~0x00000004);
    onChanged();
    return this;
  }
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  public TanxSsp$Request$App$Builder addCategoryBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  ensureCategoryIsMutable();
    category_.add(value);
    onChanged();
    return this;
  }
  public final TanxSsp$Request$App$Builder setUnknownFields(
      final com.google.protobuf.UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  public final TanxSsp$Request$App$Builder mergeUnknownFields(
      final com.google.protobuf.UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }
}
