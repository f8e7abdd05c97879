package com.norrinix.wrapper.tanx;

/**
* Protobuf type {@code com.norrinix.wrapper.tanx.Request.Device.Geo}
*/
public  final class TanxSsp$Request$Device$Geo$Builder extends
    com.google.protobuf.GeneratedMessageV3.Builder<TanxSsp$Request$Device$Geo$Builder> implements
    TanxSsp$Request$Device$GeoOrBuilder {
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_Geo_descriptor;
  }

  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_Geo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TanxSsp$Request$Device$Geo.class, TanxSsp$Request$Device$Geo$Builder.class);
  }

  TanxSsp$Request$Device$Geo$Builder() {
    maybeForceBuilderInitialization();
  }

  private TanxSsp$Request$Device$Geo$Builder(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    super(parent);
    maybeForceBuilderInitialization();
  }
  private void maybeForceBuilderInitialization() {
    if (com.norrinix.wrapper.tanx.TanxSsp$Request$Device$Geo.alwaysUseFieldBuilders) {
    }
  }
  public TanxSsp$Request$Device$Geo$Builder clear() {
    super.clear();
    // Both coordinates go back to 0.0 and their presence bits are dropped. Only hasLat and hasLon
    // tell an unset value from a real 0.0.
    lat_ = 0D;
    bitField0_ = (bitField0_ & ~0x00000001);
    lon_ = 0D;
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }

  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_Geo_descriptor;
  }

  public TanxSsp$Request$Device$Geo getDefaultInstanceForType() {
    return com.norrinix.wrapper.tanx.TanxSsp$Request$Device$Geo.getDefaultInstance();
  }

  public TanxSsp$Request$Device$Geo build() {
    TanxSsp$Request$Device$Geo result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Values are copied unconditionally. Whether each one was set travels only through the copied
   * bits 0x1 and 0x2.
   */
  public TanxSsp$Request$Device$Geo buildPartial() {
    TanxSsp$Request$Device$Geo result = new TanxSsp$Request$Device$Geo(this);
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.lat_ = lat_;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.lon_ = lon_;
    result.bitField0_ = to_bitField0_;
    onBuilt();
    return result;
  }

  public TanxSsp$Request$Device$Geo$Builder clone() {
    return (TanxSsp$Request$Device$Geo$Builder) super.clone();
  }
  public TanxSsp$Request$Device$Geo$Builder setField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Device$Geo$Builder) super.setField(field, value);
  }
  public TanxSsp$Request$Device$Geo$Builder clearField(
      com.google.protobuf.Descriptors.FieldDescriptor field) {
    return (TanxSsp$Request$Device$Geo$Builder) super.clearField(field);
  }
  public TanxSsp$Request$Device$Geo$Builder clearOneof(
      com.google.protobuf.Descriptors.OneofDescriptor oneof) {
    return (TanxSsp$Request$Device$Geo$Builder) super.clearOneof(oneof);
  }
  public TanxSsp$Request$Device$Geo$Builder setRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      int index, Object value) {
    return (TanxSsp$Request$Device$Geo$Builder) super.setRepeatedField(field, index, value);
  }
  public TanxSsp$Request$Device$Geo$Builder addRepeatedField(
      com.google.protobuf.Descriptors.FieldDescriptor field,
      Object value) {
    return (TanxSsp$Request$Device$Geo$Builder) super.addRepeatedField(field, value);
  }
  public TanxSsp$Request$Device$Geo$Builder mergeFrom(com.google.protobuf.Message other) {
    if (other instanceof TanxSsp$Request$Device$Geo) {
      return mergeFrom((TanxSsp$Request$Device$Geo)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public TanxSsp$Request$Device$Geo$Builder mergeFrom(TanxSsp$Request$Device$Geo other) {
    // Only fields set in the other message are copied, through the setters. An explicit 0.0 there
    // therefore overrides a value set here, while an unset field leaves this one alone.
    if (other == com.norrinix.wrapper.tanx.TanxSsp$Request$Device$Geo.getDefaultInstance()) return this;
    if (other.hasLat()) {
      setLat(other.getLat());
    }
    if (other.hasLon()) {
      setLon(other.getLon());
    }
    this.mergeUnknownFields(other.unknownFields);
    onChanged();
    return this;
  }

  /**
   * There are no required fields, so build never fails for missing values.
   */
  public final boolean isInitialized() {
    return true;
  }

  /**
   * On a parse error, the coordinates read before the failure are merged in before the IOException
   * is rethrown.
   */
  public TanxSsp$Request$Device$Geo$Builder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    TanxSsp$Request$Device$Geo parsedMessage = null;
    try {
      parsedMessage = (TanxSsp$Request$Device$Geo) TanxSsp$Request$Device$Geo.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      parsedMessage = (TanxSsp$Request$Device$Geo) e.getUnfinishedMessage();
      throw e.unwrapIOException();
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  /**
   * Bit 0x1 means lat was set and bit 0x2 means lon was set.
   */
  private int bitField0_;

  private double lat_ ;
  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  public boolean hasLat() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  public double getLat() {
    return lat_;
  }
  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  public TanxSsp$Request$Device$Geo$Builder setLat(double value) {
    // Any double is accepted, with no range check. NaN or values beyond ±90 are stored as given
    // and mark the field present.
    bitField0_ |= 0x00000001;
    lat_ = value;
    onChanged();
    return this;
  }
  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  public TanxSsp$Request$Device$Geo$Builder clearLat() {
    // Presence is dropped together with the value, so a later merge from this message will not
    // override the receiver's lat.
    bitField0_ = (bitField0_ & ~0x00000001);
    lat_ = 0D;
    onChanged();
    return this;
  }

  private double lon_ ;
  /**
   * <pre>
   *设备经度
   * </pre>
   */
  public boolean hasLon() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * <pre>
   *设备经度
   * </pre>
   */
  public double getLon() {
    return lon_;
  }
  /**
   * <pre>
   *设备经度
   * </pre>
   */
  public TanxSsp$Request$Device$Geo$Builder setLon(double value) {
    // Like lat, there is no range check. Values beyond ±180 or NaN are stored as given.
    bitField0_ |= 0x00000002;
    lon_ = value;
    onChanged();
    return this;
  }
  /**
   * <pre>
   *设备经度
   * </pre>
   */
  public TanxSsp$Request$Device$Geo$Builder clearLon() {
    bitField0_ = (bitField0_ & ~0x00000002);
    lon_ = 0D;
    onChanged();
    return this;
  }
  public final TanxSsp$Request$Device$Geo$Builder setUnknownFields(
      final com.google.protobuf.UnknownFieldSet unknownFields) {
    return super.setUnknownFields(unknownFields);
  }

  public final TanxSsp$Request$Device$Geo$Builder mergeUnknownFields(
      final com.google.protobuf.UnknownFieldSet unknownFields) {
    return super.mergeUnknownFields(unknownFields);
  }
}
