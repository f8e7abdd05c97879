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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Mutable builder for TanxSsp$Request$Device. bitField0_ holds one presence bit per optional field
 * in declaration order, from bit 0 for ip up to bit 20 (1048576) for geo. Bit 21 tracks ownership
 * of installedApp_. String fields hold either a String or a ByteString and are converted lazily by
 * the getters.
 */
public final class TanxSsp$Request$Device$Builder extends GeneratedMessageV3.Builder<TanxSsp$Request$Device$Builder> implements TanxSsp$Request$DeviceOrBuilder {
        private int bitField0_;
        private Object ip_ = "";
        private Object userAgent_ = "";
        private Object idfa_ = "";
        private Object imei_ = "";
        private Object imeiMd5_ = "";
        private Object mac_ = "";
        private Object macMd5_ = "";
        private Object androidId_ = "";
        private int deviceType_;
        private Object brand_ = "";
        private Object model_ = "";
        private Object os_ = "";
        private Object osv_ = "";
        /**
         * Three fields have nonzero defaults: network 1, pixelRatio 1000 and timezoneOffset 480.
         * clear() and the per-field clear methods repeat these literals, so change all of them
         * together.
         */
        private int network_ = 1;
        private int operator_;
        private int width_;
        private int height_;
        private int pixelRatio_ = 1000;
        private int orientation_;
        private int timezoneOffset_ = 480;
        private TanxSsp$Request$Device$Geo geo_ = null;
        private SingleFieldBuilderV3<TanxSsp$Request$Device$Geo, TanxSsp$Request$Device$Geo$Builder, TanxSsp$Request$Device$GeoOrBuilder> geoBuilder_;
        private LazyStringList installedApp_ = LazyStringArrayList.EMPTY;

        public static final Descriptors.Descriptor getDescriptor() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_fieldAccessorTable.ensureFieldAccessorsInitialized(TanxSsp$Request$Device.class, TanxSsp$Request$Device$Builder.class);
        }

        TanxSsp$Request$Device$Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Builder nested under a parent builder; onChanged() reports edits to that parent.
         */
        private TanxSsp$Request$Device$Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the message class forces field builders, geo starts in field-builder mode from
         * construction.
         */
        private void maybeForceBuilderInitialization() {
            if (TanxSsp$Request$Device.alwaysUseFieldBuilders) {
                getGeoFieldBuilder();
            }
        }

        /**
         * Resets every field to its default and drops all presence bits, including the list
         * ownership bit. Each mask is the complement of one bit: -2 is ~1, -3 is ~2, and so on up
         * to -2097153, which is ~2097152.
         */
        public TanxSsp$Request$Device$Builder clear() {
            super.clear();
            this.ip_ = "";
            this.bitField0_ &= -2;
            this.userAgent_ = "";
            this.bitField0_ &= -3;
            this.idfa_ = "";
            this.bitField0_ &= -5;
            this.imei_ = "";
            this.bitField0_ &= -9;
            this.imeiMd5_ = "";
            this.bitField0_ &= -17;
            this.mac_ = "";
            this.bitField0_ &= -33;
            this.macMd5_ = "";
            this.bitField0_ &= -65;
            this.androidId_ = "";
            this.bitField0_ &= -129;
            this.deviceType_ = 0;
            this.bitField0_ &= -257;
            this.brand_ = "";
            this.bitField0_ &= -513;
            this.model_ = "";
            this.bitField0_ &= -1025;
            this.os_ = "";
            this.bitField0_ &= -2049;
            this.osv_ = "";
            this.bitField0_ &= -4097;
            this.network_ = 1;
            this.bitField0_ &= -8193;
            this.operator_ = 0;
            this.bitField0_ &= -16385;
            this.width_ = 0;
            this.bitField0_ &= -32769;
            this.height_ = 0;
            this.bitField0_ &= -65537;
            this.pixelRatio_ = 1000;
            this.bitField0_ &= -131073;
            this.orientation_ = 0;
            this.bitField0_ &= -262145;
            this.timezoneOffset_ = 480;
            this.bitField0_ &= -524289;
            // An existing geo field builder is kept and cleared rather than discarded, so the
            // builder stays in field-builder mode.
            if (this.geoBuilder_ == null) {
                this.geo_ = null;
            } else {
                this.geoBuilder_.clear();
            }
            this.bitField0_ &= -1048577;
            // Back to the shared EMPTY list. With bit 21 cleared, the next add copies before
            // writing.
            this.installedApp_ = LazyStringArrayList.EMPTY;
            this.bitField0_ &= -2097153;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Device_descriptor;
        }

        public TanxSsp$Request$Device getDefaultInstanceForType() {
            return TanxSsp$Request$Device.getDefaultInstance();
        }

        /**
         * Fails only when the built message is not initialized. isInitialized() on this builder
         * always returns true.
         */
        public TanxSsp$Request$Device build() {
            TanxSsp$Request$Device result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        public TanxSsp$Request$Device buildPartial() {
            TanxSsp$Request$Device result = new TanxSsp$Request$Device(this);
            // Bits 0 to 20 of from_bitField0_ map one-to-one onto the message's presence bits. Bit
            // 21 belongs to the builder only and is not copied. Values are copied even when their
            // bit is clear, so the result holds defaults for unset fields.
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) == 1) {
                // 0 | 1 is simply 1; the first bit starts the accumulator.
                to_bitField0_ = 0 | 1;
            }
            result.ip_ = this.ip_;
            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 2;
            }
            result.userAgent_ = this.userAgent_;
            if ((from_bitField0_ & 4) == 4) {
                to_bitField0_ |= 4;
            }
            result.idfa_ = this.idfa_;
            if ((from_bitField0_ & 8) == 8) {
                to_bitField0_ |= 8;
            }
            result.imei_ = this.imei_;
            if ((from_bitField0_ & 16) == 16) {
                to_bitField0_ |= 16;
            }
            result.imeiMd5_ = this.imeiMd5_;
            if ((from_bitField0_ & 32) == 32) {
                to_bitField0_ |= 32;
            }
            result.mac_ = this.mac_;
            if ((from_bitField0_ & 64) == 64) {
                to_bitField0_ |= 64;
            }
            result.macMd5_ = this.macMd5_;
            if ((from_bitField0_ & 128) == 128) {
                to_bitField0_ |= 128;
            }
            result.androidId_ = this.androidId_;
            if ((from_bitField0_ & 256) == 256) {
                to_bitField0_ |= 256;
            }
            result.deviceType_ = this.deviceType_;
            if ((from_bitField0_ & 512) == 512) {
                to_bitField0_ |= 512;
            }
            result.brand_ = this.brand_;
            if ((from_bitField0_ & 1024) == 1024) {
                to_bitField0_ |= 1024;
            }
            result.model_ = this.model_;
            if ((from_bitField0_ & 2048) == 2048) {
                to_bitField0_ |= 2048;
            }
            result.os_ = this.os_;
            if ((from_bitField0_ & 4096) == 4096) {
                to_bitField0_ |= 4096;
            }
            result.osv_ = this.osv_;
            if ((from_bitField0_ & 8192) == 8192) {
                to_bitField0_ |= 8192;
            }
            result.network_ = this.network_;
            if ((from_bitField0_ & 16384) == 16384) {
                to_bitField0_ |= 16384;
            }
            result.operator_ = this.operator_;
            if ((from_bitField0_ & 32768) == 32768) {
                to_bitField0_ |= 32768;
            }
            result.width_ = this.width_;
            if ((from_bitField0_ & 65536) == 65536) {
                to_bitField0_ |= 65536;
            }
            result.height_ = this.height_;
            if ((from_bitField0_ & 131072) == 131072) {
                to_bitField0_ |= 131072;
            }
            result.pixelRatio_ = this.pixelRatio_;
            if ((from_bitField0_ & 262144) == 262144) {
                to_bitField0_ |= 262144;
            }
            result.orientation_ = this.orientation_;
            if ((from_bitField0_ & 524288) == 524288) {
                to_bitField0_ |= 524288;
            }
            result.timezoneOffset_ = this.timezoneOffset_;
            // Geo presence comes from the builder bit, whichever branch below supplies the value.
            if ((from_bitField0_ & 1048576) == 1048576) {
                to_bitField0_ |= 1048576;
            }
            // In field-builder mode the geo message is built from geoBuilder_. Otherwise geo_ is
            // passed by reference and is null when geo was never set.
            if (this.geoBuilder_ == null) {
                result.geo_ = this.geo_;
            } else {
                result.geo_ = this.geoBuilder_.build();
            }
            // Bit 21 (2097152) never means presence. It marks installedApp_ as this builder's own
            // mutable copy. Freezing the list and clearing the bit hands the same list to the
            // result, so the next add on this builder copies first instead of changing the built
            // message.
            if ((this.bitField0_ & 2097152) == 2097152) {
                this.installedApp_ = this.installedApp_.getUnmodifiableView();
                this.bitField0_ &= -2097153;
            }
            // The result and this builder now share one list. Bit 21 was cleared above, so only
            // the result may treat it as final.
            result.installedApp_ = this.installedApp_;
            result.bitField0_ = to_bitField0_;
            onBuilt();
            return result;
        }

        public TanxSsp$Request$Device$Builder clone() {
            return (TanxSsp$Request$Device$Builder) super.clone();
        }

        public TanxSsp$Request$Device$Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (TanxSsp$Request$Device$Builder) super.setField(field, value);
        }

        public TanxSsp$Request$Device$Builder clearField(Descriptors.FieldDescriptor field) {
            return (TanxSsp$Request$Device$Builder) super.clearField(field);
        }

        public TanxSsp$Request$Device$Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (TanxSsp$Request$Device$Builder) super.clearOneof(oneof);
        }

        public TanxSsp$Request$Device$Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (TanxSsp$Request$Device$Builder) super.setRepeatedField(field, index, value);
        }

        public TanxSsp$Request$Device$Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (TanxSsp$Request$Device$Builder) super.addRepeatedField(field, value);
        }

        /**
         * Messages of another type fall back to the descriptor-driven merge in the superclass.
         */
        public TanxSsp$Request$Device$Builder mergeFrom(Message other) {
            if (other instanceof TanxSsp$Request$Device) {
                return mergeFrom((TanxSsp$Request$Device) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public TanxSsp$Request$Device$Builder mergeFrom(TanxSsp$Request$Device other) {
            // Merging the shared default instance is a no-op and does not call onChanged().
            if (other != TanxSsp$Request$Device.getDefaultInstance()) {
                // Only fields present in other are copied, and they overwrite this builder's
                // values. Fields absent from other leave ours alone. String fields are shared as
                // they are, whether they hold a String or a ByteString.
                if (other.hasIp()) {
                    this.bitField0_ |= 1;
                    this.ip_ = other.ip_;
                    onChanged();
                }
                if (other.hasUserAgent()) {
                    this.bitField0_ |= 2;
                    this.userAgent_ = other.userAgent_;
                    onChanged();
                }
                if (other.hasIdfa()) {
                    this.bitField0_ |= 4;
                    this.idfa_ = other.idfa_;
                    onChanged();
                }
                if (other.hasImei()) {
                    this.bitField0_ |= 8;
                    this.imei_ = other.imei_;
                    onChanged();
                }
                if (other.hasImeiMd5()) {
                    this.bitField0_ |= 16;
                    this.imeiMd5_ = other.imeiMd5_;
                    onChanged();
                }
                if (other.hasMac()) {
                    this.bitField0_ |= 32;
                    this.mac_ = other.mac_;
                    onChanged();
                }
                if (other.hasMacMd5()) {
                    this.bitField0_ |= 64;
                    this.macMd5_ = other.macMd5_;
                    onChanged();
                }
                if (other.hasAndroidId()) {
                    this.bitField0_ |= 128;
                    this.androidId_ = other.androidId_;
                    onChanged();
                }
                // Integer fields go through their setters, which set the presence bit and call
                // onChanged() in one step.
                if (other.hasDeviceType()) {
                    setDeviceType(other.getDeviceType());
                }
                if (other.hasBrand()) {
                    this.bitField0_ |= 512;
                    this.brand_ = other.brand_;
                    onChanged();
                }
                if (other.hasModel()) {
                    this.bitField0_ |= 1024;
                    this.model_ = other.model_;
                    onChanged();
                }
                if (other.hasOs()) {
                    this.bitField0_ |= 2048;
                    this.os_ = other.os_;
                    onChanged();
                }
                if (other.hasOsv()) {
                    this.bitField0_ |= 4096;
                    this.osv_ = other.osv_;
                    onChanged();
                }
                if (other.hasNetwork()) {
                    setNetwork(other.getNetwork());
                }
                if (other.hasOperator()) {
                    setOperator(other.getOperator());
                }
                if (other.hasWidth()) {
                    setWidth(other.getWidth());
                }
                if (other.hasHeight()) {
                    setHeight(other.getHeight());
                }
                if (other.hasPixelRatio()) {
                    setPixelRatio(other.getPixelRatio());
                }
                if (other.hasOrientation()) {
                    setOrientation(other.getOrientation());
                }
                if (other.hasTimezoneOffset()) {
                    setTimezoneOffset(other.getTimezoneOffset());
                }
                // Geo is merged, not replaced; see mergeGeo for when the merge degrades to a plain
                // replace.
                if (other.hasGeo()) {
                    mergeGeo(other.getGeo());
                }
                // Repeated values are appended, never replaced. Merging a message holding two apps
                // into a builder holding three leaves five, and duplicates are kept.
                if (!other.installedApp_.isEmpty()) {
                    if (this.installedApp_.isEmpty()) {
                        // Borrows the other message's list without copying it and clears the
                        // ownership bit, so a later add copies it before writing.
                        this.installedApp_ = other.installedApp_;
                        this.bitField0_ &= -2097153;
                    } else {
                        ensureInstalledAppIsMutable();
                        this.installedApp_.addAll(other.installedApp_);
                    }
                    onChanged();
                }
                // Unknown fields from other are added to ours. The final onChanged() runs even if
                // nothing above matched.
                mergeUnknownFields(other.unknownFields);
                onChanged();
            }
            return this;
        }

        /**
         * Always true, so nothing set or left unset on this builder blocks validation here.
         */
        public final boolean isInitialized() {
            return true;
        }

        public TanxSsp$Request$Device$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            TanxSsp$Request$Device parsedMessage = null;
            try {
                TanxSsp$Request$Device parsedMessage2;
                try {
                    parsedMessage2 = (TanxSsp$Request$Device) TanxSsp$Request$Device.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // parsedMessage is assigned only here, so the handler below merges the fields
                    // read up to the failure. The exception is rethrown as its underlying
                    // IOException when it wraps one.
                    parsedMessage = (TanxSsp$Request$Device) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                // A successful parse is merged like any other message, so fields already set on
                // this builder are overwritten only where the stream sets them.
                if (parsedMessage2 != null) {
                    mergeFrom(parsedMessage2);
                }
                return this;
            } catch (Throwable th) {
                // keep whatever was parsed before the failure
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                throw th;
            }
        }

        /**
         * Presence is separate from value. On a fresh builder, or after clearIp(), this returns
         * false while getIp() returns the empty default.
         */
        public boolean hasIp() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getIp() {
            Object ref = this.ip_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                // Only valid UTF-8 is cached as a String. Invalid bytes stay as the original
                // ByteString, are decoded again on every call, and still serialize byte for byte.
                // The other string getters below follow the same rule.
                if (bs.isValidUtf8()) {
                    this.ip_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getIpBytes() {
            Object ref = this.ip_;
            if (ref instanceof String) {
                // Caches the encoded form in place of the String, so repeated serialization does
                // not re-encode. The field then holds bytes until a getter decodes them back.
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.ip_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Null is rejected before the presence bit changes, so a failed call leaves the builder
         * untouched. Every string and bytes setter here does the same.
         */
        public TanxSsp$Request$Device$Builder setIp(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.ip_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Restores the value from the default instance and clears the presence bit. hasIp() then
         * returns false, though getIp() still returns a value.
         */
        public TanxSsp$Request$Device$Builder clearIp() {
            this.bitField0_ &= -2;
            this.ip_ = TanxSsp$Request$Device.getDefaultInstance().getIp();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setIpBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.ip_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasUserAgent() {
            return (this.bitField0_ & 2) == 2;
        }

        public String getUserAgent() {
            Object ref = this.userAgent_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.userAgent_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getUserAgentBytes() {
            Object ref = this.userAgent_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.userAgent_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setUserAgent(String value) {
            if (value != null) {
                this.bitField0_ |= 2;
                this.userAgent_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearUserAgent() {
            this.bitField0_ &= -3;
            this.userAgent_ = TanxSsp$Request$Device.getDefaultInstance().getUserAgent();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setUserAgentBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 2;
                this.userAgent_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasIdfa() {
            return (this.bitField0_ & 4) == 4;
        }

        public String getIdfa() {
            Object ref = this.idfa_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.idfa_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getIdfaBytes() {
            Object ref = this.idfa_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.idfa_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setIdfa(String value) {
            if (value != null) {
                this.bitField0_ |= 4;
                this.idfa_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearIdfa() {
            this.bitField0_ &= -5;
            this.idfa_ = TanxSsp$Request$Device.getDefaultInstance().getIdfa();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setIdfaBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 4;
                this.idfa_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasImei() {
            return (this.bitField0_ & 8) == 8;
        }

        public String getImei() {
            Object ref = this.imei_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.imei_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getImeiBytes() {
            Object ref = this.imei_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.imei_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setImei(String value) {
            if (value != null) {
                this.bitField0_ |= 8;
                this.imei_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearImei() {
            this.bitField0_ &= -9;
            this.imei_ = TanxSsp$Request$Device.getDefaultInstance().getImei();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setImeiBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 8;
                this.imei_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasImeiMd5() {
            return (this.bitField0_ & 16) == 16;
        }

        public String getImeiMd5() {
            Object ref = this.imeiMd5_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.imeiMd5_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getImeiMd5Bytes() {
            Object ref = this.imeiMd5_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.imeiMd5_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setImeiMd5(String value) {
            if (value != null) {
                this.bitField0_ |= 16;
                this.imeiMd5_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearImeiMd5() {
            this.bitField0_ &= -17;
            this.imeiMd5_ = TanxSsp$Request$Device.getDefaultInstance().getImeiMd5();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setImeiMd5Bytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 16;
                this.imeiMd5_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasMac() {
            return (this.bitField0_ & 32) == 32;
        }

        public String getMac() {
            Object ref = this.mac_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.mac_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getMacBytes() {
            Object ref = this.mac_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.mac_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setMac(String value) {
            if (value != null) {
                this.bitField0_ |= 32;
                this.mac_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearMac() {
            this.bitField0_ &= -33;
            this.mac_ = TanxSsp$Request$Device.getDefaultInstance().getMac();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setMacBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 32;
                this.mac_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasMacMd5() {
            return (this.bitField0_ & 64) == 64;
        }

        public String getMacMd5() {
            Object ref = this.macMd5_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.macMd5_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getMacMd5Bytes() {
            Object ref = this.macMd5_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.macMd5_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setMacMd5(String value) {
            if (value != null) {
                this.bitField0_ |= 64;
                this.macMd5_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearMacMd5() {
            this.bitField0_ &= -65;
            this.macMd5_ = TanxSsp$Request$Device.getDefaultInstance().getMacMd5();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setMacMd5Bytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 64;
                this.macMd5_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasAndroidId() {
            return (this.bitField0_ & 128) == 128;
        }

        public String getAndroidId() {
            Object ref = this.androidId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.androidId_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getAndroidIdBytes() {
            Object ref = this.androidId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.androidId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setAndroidId(String value) {
            if (value != null) {
                this.bitField0_ |= 128;
                this.androidId_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearAndroidId() {
            this.bitField0_ &= -129;
            this.androidId_ = TanxSsp$Request$Device.getDefaultInstance().getAndroidId();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setAndroidIdBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 128;
                this.androidId_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasDeviceType() {
            return (this.bitField0_ & 256) == 256;
        }

        public int getDeviceType() {
            return this.deviceType_;
        }

        /**
         * No range check; any int is stored and marked present. The other int setters behave the
         * same way.
         */
        public TanxSsp$Request$Device$Builder setDeviceType(int value) {
            this.bitField0_ |= 256;
            this.deviceType_ = value;
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder clearDeviceType() {
            this.bitField0_ &= -257;
            this.deviceType_ = 0;
            onChanged();
            return this;
        }

        public boolean hasBrand() {
            return (this.bitField0_ & 512) == 512;
        }

        public String getBrand() {
            Object ref = this.brand_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.brand_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getBrandBytes() {
            Object ref = this.brand_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.brand_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setBrand(String value) {
            if (value != null) {
                this.bitField0_ |= 512;
                this.brand_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearBrand() {
            this.bitField0_ &= -513;
            this.brand_ = TanxSsp$Request$Device.getDefaultInstance().getBrand();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setBrandBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 512;
                this.brand_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasModel() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public String getModel() {
            Object ref = this.model_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.model_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getModelBytes() {
            Object ref = this.model_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.model_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setModel(String value) {
            if (value != null) {
                this.bitField0_ |= 1024;
                this.model_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearModel() {
            this.bitField0_ &= -1025;
            this.model_ = TanxSsp$Request$Device.getDefaultInstance().getModel();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setModelBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 1024;
                this.model_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasOs() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public String getOs() {
            Object ref = this.os_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.os_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getOsBytes() {
            Object ref = this.os_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.os_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setOs(String value) {
            if (value != null) {
                this.bitField0_ |= 2048;
                this.os_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearOs() {
            this.bitField0_ &= -2049;
            this.os_ = TanxSsp$Request$Device.getDefaultInstance().getOs();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setOsBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 2048;
                this.os_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasOsv() {
            return (this.bitField0_ & 4096) == 4096;
        }

        public String getOsv() {
            Object ref = this.osv_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.osv_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        public ByteString getOsvBytes() {
            Object ref = this.osv_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.osv_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public TanxSsp$Request$Device$Builder setOsv(String value) {
            if (value != null) {
                this.bitField0_ |= 4096;
                this.osv_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder clearOsv() {
            this.bitField0_ &= -4097;
            this.osv_ = TanxSsp$Request$Device.getDefaultInstance().getOsv();
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder setOsvBytes(ByteString value) {
            if (value != null) {
                this.bitField0_ |= 4096;
                this.osv_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * When this returns false, getNetwork() still returns 1, the default. Check presence to
         * tell an unset field from an explicit 1.
         */
        public boolean hasNetwork() {
            return (this.bitField0_ & 8192) == 8192;
        }

        public int getNetwork() {
            return this.network_;
        }

        public TanxSsp$Request$Device$Builder setNetwork(int value) {
            this.bitField0_ |= 8192;
            this.network_ = value;
            onChanged();
            return this;
        }

        /**
         * Restores 1, not 0, matching the field initializer and clear().
         */
        public TanxSsp$Request$Device$Builder clearNetwork() {
            this.bitField0_ &= -8193;
            this.network_ = 1;
            onChanged();
            return this;
        }

        public boolean hasOperator() {
            return (this.bitField0_ & 16384) == 16384;
        }

        public int getOperator() {
            return this.operator_;
        }

        public TanxSsp$Request$Device$Builder setOperator(int value) {
            this.bitField0_ |= 16384;
            this.operator_ = value;
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder clearOperator() {
            this.bitField0_ &= -16385;
            this.operator_ = 0;
            onChanged();
            return this;
        }

        public boolean hasWidth() {
            return (this.bitField0_ & 32768) == 32768;
        }

        public int getWidth() {
            return this.width_;
        }

        public TanxSsp$Request$Device$Builder setWidth(int value) {
            this.bitField0_ |= 32768;
            this.width_ = value;
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder clearWidth() {
            this.bitField0_ &= -32769;
            this.width_ = 0;
            onChanged();
            return this;
        }

        public boolean hasHeight() {
            return (this.bitField0_ & 65536) == 65536;
        }

        public int getHeight() {
            return this.height_;
        }

        public TanxSsp$Request$Device$Builder setHeight(int value) {
            this.bitField0_ |= 65536;
            this.height_ = value;
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder clearHeight() {
            this.bitField0_ &= -65537;
            this.height_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same rule as network: unset still reads as 1000, so only this bit tells the two apart.
         */
        public boolean hasPixelRatio() {
            return (this.bitField0_ & 131072) == 131072;
        }

        public int getPixelRatio() {
            return this.pixelRatio_;
        }

        public TanxSsp$Request$Device$Builder setPixelRatio(int value) {
            this.bitField0_ |= 131072;
            this.pixelRatio_ = value;
            onChanged();
            return this;
        }

        /**
         * Restores 1000, matching the field initializer and clear().
         */
        public TanxSsp$Request$Device$Builder clearPixelRatio() {
            this.bitField0_ &= -131073;
            this.pixelRatio_ = 1000;
            onChanged();
            return this;
        }

        public boolean hasOrientation() {
            return (this.bitField0_ & 262144) == 262144;
        }

        public int getOrientation() {
            return this.orientation_;
        }

        public TanxSsp$Request$Device$Builder setOrientation(int value) {
            this.bitField0_ |= 262144;
            this.orientation_ = value;
            onChanged();
            return this;
        }

        public TanxSsp$Request$Device$Builder clearOrientation() {
            this.bitField0_ &= -262145;
            this.orientation_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same rule again: unset still reads as 480.
         */
        public boolean hasTimezoneOffset() {
            return (this.bitField0_ & 524288) == 524288;
        }

        public int getTimezoneOffset() {
            return this.timezoneOffset_;
        }

        public TanxSsp$Request$Device$Builder setTimezoneOffset(int value) {
            this.bitField0_ |= 524288;
            this.timezoneOffset_ = value;
            onChanged();
            return this;
        }

        /**
         * Restores 480, matching the field initializer and clear().
         */
        public TanxSsp$Request$Device$Builder clearTimezoneOffset() {
            this.bitField0_ &= -524289;
            this.timezoneOffset_ = 480;
            onChanged();
            return this;
        }

        public boolean hasGeo() {
            return (this.bitField0_ & 1048576) == 1048576;
        }

        public TanxSsp$Request$Device$Geo getGeo() {
            if (this.geoBuilder_ == null) {
                // Never returns null; an unset geo reads as the default instance.
                return this.geo_ == null ? TanxSsp$Request$Device$Geo.getDefaultInstance() : this.geo_;
            }
            return (TanxSsp$Request$Device$Geo) this.geoBuilder_.getMessage();
        }

        public TanxSsp$Request$Device$Builder setGeo(TanxSsp$Request$Device$Geo value) {
            if (this.geoBuilder_ == null) {
                if (value != null) {
                    this.geo_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
            } else {
                this.geoBuilder_.setMessage(value);
            }
            // The presence bit is set after the value is stored, in both modes.
            this.bitField0_ |= 1048576;
            return this;
        }

        /**
         * Builds builderForValue at once, so later changes to it do not reach this field.
         */
        public TanxSsp$Request$Device$Builder setGeo(TanxSsp$Request$Device$Geo$Builder builderForValue) {
            if (this.geoBuilder_ == null) {
                this.geo_ = builderForValue.build();
                onChanged();
            } else {
                this.geoBuilder_.setMessage(builderForValue.build());
            }
            this.bitField0_ |= 1048576;
            return this;
        }

        public TanxSsp$Request$Device$Builder mergeGeo(TanxSsp$Request$Device$Geo value) {
            if (this.geoBuilder_ == null) {
                // Replaces by reference when no geo is present, when geo_ is null, or when it is
                // the default instance. Only an existing non-default geo gets a field-by-field
                // merge, in which the fields set in value win.
                if ((this.bitField0_ & 1048576) != 1048576 || this.geo_ == null || this.geo_ == TanxSsp$Request$Device$Geo.getDefaultInstance()) {
                    this.geo_ = value;
                } else {
                    this.geo_ = TanxSsp$Request$Device$Geo.newBuilder(this.geo_).mergeFrom(value).buildPartial();
                }
                onChanged();
            } else {
                this.geoBuilder_.mergeFrom(value);
            }
            this.bitField0_ |= 1048576;
            return this;
        }

        public TanxSsp$Request$Device$Builder clearGeo() {
            if (this.geoBuilder_ == null) {
                // In plain mode geo_ goes back to null, which getGeo() reads as the default
                // instance.
                this.geo_ = null;
                onChanged();
            } else {
                this.geoBuilder_.clear();
            }
            this.bitField0_ &= -1048577;
            return this;
        }

        /**
         * Marks geo present even if the caller never sets a subfield. It also switches this
         * builder to field-builder mode for geo for good; clear() empties that builder but does
         * not switch back.
         */
        public TanxSsp$Request$Device$Geo$Builder getGeoBuilder() {
            this.bitField0_ |= 1048576;
            onChanged();
            return (TanxSsp$Request$Device$Geo$Builder) getGeoFieldBuilder().getBuilder();
        }

        public TanxSsp$Request$Device$GeoOrBuilder getGeoOrBuilder() {
            // Same fallbacks as getGeo(): a live view from geoBuilder_ in field-builder mode,
            // otherwise geo_ or the default instance.
            return this.geoBuilder_ != null ? (TanxSsp$Request$Device$GeoOrBuilder) this.geoBuilder_.getMessageOrBuilder() : this.geo_ == null ? TanxSsp$Request$Device$Geo.getDefaultInstance() : this.geo_;
        }

        private SingleFieldBuilderV3<TanxSsp$Request$Device$Geo, TanxSsp$Request$Device$Geo$Builder, TanxSsp$Request$Device$GeoOrBuilder> getGeoFieldBuilder() {
            if (this.geoBuilder_ == null) {
                // Seeds the field builder from getGeo(), which still reads geo_, so this must run
                // before geo_ is nulled. From here on geo_ stays null and every geo access goes
                // through geoBuilder_.
                this.geoBuilder_ = new SingleFieldBuilderV3<>(getGeo(), getParentForChildren(), isClean());
                this.geo_ = null;
            }
            return this.geoBuilder_;
        }

        private void ensureInstalledAppIsMutable() {
            // Copy-on-write. While bit 21 is clear, installedApp_ may be the shared EMPTY list or
            // a list owned by a built or merged message, so it is copied before the first change.
            if ((this.bitField0_ & 2097152) != 2097152) {
                this.installedApp_ = new LazyStringArrayList(this.installedApp_);
                this.bitField0_ |= 2097152;
            }
        }

        /**
         * Callers cannot write through this view; changes must go through the builder methods so
         * that copy-on-write applies.
         */
        public ProtocolStringList getInstalledAppList() {
            return this.installedApp_.getUnmodifiableView();
        }

        public int getInstalledAppCount() {
            return this.installedApp_.size();
        }

        /**
         * index must be within 0 to getInstalledAppCount() - 1; the list rejects anything else.
         */
        public String getInstalledApp(int index) {
            return (String) this.installedApp_.get(index);
        }

        public ByteString getInstalledAppBytes(int index) {
            return this.installedApp_.getByteString(index);
        }

        /**
         * Replaces an existing element only. The index must already exist, and the copy-on-write
         * step runs first.
         */
        public TanxSsp$Request$Device$Builder setInstalledApp(int index, String value) {
            if (value != null) {
                ensureInstalledAppIsMutable();
                this.installedApp_.set(index, value);
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public TanxSsp$Request$Device$Builder addInstalledApp(String value) {
            if (value != null) {
                ensureInstalledAppIsMutable();
                this.installedApp_.add(value);
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Takes ownership of the list first, then appends values in iteration order; duplicates
         * are kept.
         */
        public TanxSsp$Request$Device$Builder addAllInstalledApp(Iterable<String> values) {
            ensureInstalledAppIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.installedApp_);
            onChanged();
            return this;
        }

        /**
         * Drops the list rather than emptying it in place, because a built message may still share
         * it.
         */
        public TanxSsp$Request$Device$Builder clearInstalledApp() {
            this.installedApp_ = LazyStringArrayList.EMPTY;
            this.bitField0_ &= -2097153;
            onChanged();
            return this;
        }

        /**
         * Stored as raw bytes; getInstalledApp(index) decodes them when read.
         */
        public TanxSsp$Request$Device$Builder addInstalledAppBytes(ByteString value) {
            if (value != null) {
                ensureInstalledAppIsMutable();
                this.installedApp_.add(value);
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public final TanxSsp$Request$Device$Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (TanxSsp$Request$Device$Builder) super.setUnknownFields(unknownFields);
        }

        public final TanxSsp$Request$Device$Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (TanxSsp$Request$Device$Builder) super.mergeUnknownFields(unknownFields);
        }
    }
