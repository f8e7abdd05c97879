package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

/**
 * Mutable builder for TanxSsp$Request$User. Each of the four string fields is held as either a
 * String or a ByteString and converted on demand; bitField0_ records which fields were explicitly
 * set.
 */
public final class TanxSsp$Request$User$Builder extends GeneratedMessageV3.Builder<TanxSsp$Request$User$Builder> implements TanxSsp$Request$UserOrBuilder {
    /**
     * Presence bits: 1 = id, 2 = aid, 4 = nickName, 8 = apId. A field can hold "" and still be
     * present, so has* reads these bits, not the value.
     */
    private int bitField0_;
    private Object id_ = "";
    private Object aid_ = "";
    private Object nickName_ = "";
    private Object apId_ = "";

    public static final Descriptors.Descriptor getDescriptor() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_User_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_User_fieldAccessorTable.ensureFieldAccessorsInitialized(TanxSsp$Request$User.class, TanxSsp$Request$User$Builder.class);
    }

    TanxSsp$Request$User$Builder() {
        this.maybeForceBuilderInitialization();
    }

    private TanxSsp$Request$User$Builder(GeneratedMessageV3.BuilderParent builderParent) {
        super(builderParent);
        this.maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
        if (TanxSsp$Request$User.alwaysUseFieldBuilders) {
        }

    }

    /**
     * Resets every field to "" and clears its presence bit. Each mask is the complement of the
     * field's bit, e.g. -2 is ~1 and -9 is ~8.
     */
    public TanxSsp$Request$User$Builder clear() {
        super.clear();
        this.id_ = "";
        this.bitField0_ &= -2;
        this.aid_ = "";
        this.bitField0_ &= -3;
        this.nickName_ = "";
        this.bitField0_ &= -5;
        this.apId_ = "";
        this.bitField0_ &= -9;
        return this;
    }

    public Descriptors.Descriptor getDescriptorForType() {
        return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_User_descriptor;
    }

    public TanxSsp$Request$User getDefaultInstanceForType() {
        return TanxSsp$Request$User.getDefaultInstance();
    }

    /**
     * Throws only if the built message reports itself uninitialized; buildPartial skips that
     * check.
     */
    public TanxSsp$Request$User build() {
        TanxSsp$Request$User user = this.buildPartial();
        if (!user.isInitialized()) {
            throw newUninitializedMessageException(user);
        } else {
            return user;
        }
    }

    /**
     * Values are copied whether or not their bit is set; only the bits decide what has* reports on
     * the result.
     */
    public TanxSsp$Request$User buildPartial() {
        TanxSsp$Request$User user = new TanxSsp$Request$User(this);
        int fromBits = this.bitField0_;
        int toBits = 0;
        // Bit positions match one to one between builder and message, so each bit is carried over
        // unchanged.
        if ((fromBits & 1) == 1) {
            toBits = 0 | 1;
        }

        user.id_ = this.id_;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }

        user.aid_ = this.aid_;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }

        user.nickName_ = this.nickName_;
        if ((fromBits & 8) == 8) {
            toBits |= 8;
        }

        user.apId_ = this.apId_;
        user.bitField0_ = toBits;
        this.onBuilt();
        return user;
    }

    public TanxSsp$Request$User$Builder clone() {
        return (TanxSsp$Request$User$Builder)super.clone();
    }

    public TanxSsp$Request$User$Builder setField(Descriptors.FieldDescriptor field, Object value) {
        return (TanxSsp$Request$User$Builder)super.setField(field, value);
    }

    public TanxSsp$Request$User$Builder clearField(Descriptors.FieldDescriptor field) {
        return (TanxSsp$Request$User$Builder)super.clearField(field);
    }

    public TanxSsp$Request$User$Builder clearOneof(Descriptors.OneofDescriptor oneof) {
        return (TanxSsp$Request$User$Builder)super.clearOneof(oneof);
    }

    public TanxSsp$Request$User$Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        return (TanxSsp$Request$User$Builder)super.setRepeatedField(field, index, value);
    }

    public TanxSsp$Request$User$Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        return (TanxSsp$Request$User$Builder)super.addRepeatedField(field, value);
    }

    /**
     * Same-type input takes the field-by-field path below; any other Message goes through the
     * descriptor-based merge of the superclass.
     */
    public TanxSsp$Request$User$Builder mergeFrom(Message other) {
        return other instanceof TanxSsp$Request$User ? this.mergeFrom((TanxSsp$Request$User)other) : (TanxSsp$Request$User$Builder)super.mergeFrom(other);
    }

    /**
     * Only fields present in other overwrite this builder; absent fields keep their current
     * values. Unknown fields are merged, not replaced.
     */
    public TanxSsp$Request$User$Builder mergeFrom(TanxSsp$Request$User other) {
        // Merging the default instance changes nothing, so return before touching state or calling
        // onChanged.
        if (other == TanxSsp$Request$User.getDefaultInstance()) {
            return this;
        } else {
            if (other.hasId()) {
                this.bitField0_ |= 1;
                this.id_ = other.id_;
                this.onChanged();
            }

            if (other.hasAid()) {
                this.bitField0_ |= 2;
                this.aid_ = other.aid_;
                this.onChanged();
            }

            if (other.hasNickName()) {
                this.bitField0_ |= 4;
                this.nickName_ = other.nickName_;
                this.onChanged();
            }

            if (other.hasApId()) {
                this.bitField0_ |= 8;
                this.apId_ = other.apId_;
                this.onChanged();
            }

            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
        }
    }

    public final boolean isInitialized() {
        return true;
    }

    /**
     * On a parse error the fields read before the failure are still merged in the finally block,
     * and then the error is thrown on. Callers that catch it hold a partly filled builder.
     */
    public TanxSsp$Request$User$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        TanxSsp$Request$User parsedMessage = null;

        try {
            TanxSsp$Request$User parsed = (TanxSsp$Request$User)TanxSsp$Request$User.PARSER.parsePartialFrom(input, extensionRegistry);
            parsedMessage = parsed;
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (TanxSsp$Request$User)e.getUnfinishedMessage();
            // unwrapIOException surfaces the underlying IOException, and rethrow$ throws it
            // although this method declares no checked exception.
            throw rethrow$(e.unwrapIOException());
        } finally {
            if (parsedMessage != null) {
                this.mergeFrom(parsedMessage);
            }

        }

        return this;
    }

    public boolean hasId() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Decodes a ByteString on demand. The String is cached only when the bytes are valid UTF-8, so
     * invalid bytes stay stored as bytes and are decoded again on each call rather than lost.
     */
    public String getId() {
        Object ref = this.id_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.id_ = s;
            }

            return s;
        } else {
            return (String)ref;
        }
    }

    /**
     * Caches the encoded form in place of the String, so later calls and serialization do not
     * encode it again.
     */
    public ByteString getIdBytes() {
        Object ref = this.id_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.id_ = bytes;
            return bytes;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Null is rejected with NullPointerException; "" is accepted and still marks the field
     * present.
     */
    public TanxSsp$Request$User$Builder setId(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 1;
            this.id_ = value;
            this.onChanged();
            return this;
        }
    }

    /**
     * Clears the bit and restores the default instance's value, so hasId becomes false.
     */
    public TanxSsp$Request$User$Builder clearId() {
        this.bitField0_ &= -2;
        this.id_ = TanxSsp$Request$User.getDefaultInstance().getId();
        this.onChanged();
        return this;
    }

    /**
     * The bytes are stored without a UTF-8 check; getId decodes them when read.
     */
    public TanxSsp$Request$User$Builder setIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 1;
            this.id_ = value;
            this.onChanged();
            return this;
        }
    }

    /**
     * The aid, nickName and apId accessors below follow the same rules as id, using bits 2, 4 and
     * 8.
     */
    public boolean hasAid() {
        return (this.bitField0_ & 2) == 2;
    }

    public String getAid() {
        Object ref = this.aid_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.aid_ = s;
            }

            return s;
        } else {
            return (String)ref;
        }
    }

    public ByteString getAidBytes() {
        Object ref = this.aid_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.aid_ = bytes;
            return bytes;
        } else {
            return (ByteString)ref;
        }
    }

    public TanxSsp$Request$User$Builder setAid(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 2;
            this.aid_ = value;
            this.onChanged();
            return this;
        }
    }

    public TanxSsp$Request$User$Builder clearAid() {
        this.bitField0_ &= -3;
        this.aid_ = TanxSsp$Request$User.getDefaultInstance().getAid();
        this.onChanged();
        return this;
    }

    public TanxSsp$Request$User$Builder setAidBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 2;
            this.aid_ = value;
            this.onChanged();
            return this;
        }
    }

    public boolean hasNickName() {
        return (this.bitField0_ & 4) == 4;
    }

    public String getNickName() {
        Object ref = this.nickName_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.nickName_ = s;
            }

            return s;
        } else {
            return (String)ref;
        }
    }

    public ByteString getNickNameBytes() {
        Object ref = this.nickName_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.nickName_ = bytes;
            return bytes;
        } else {
            return (ByteString)ref;
        }
    }

    public TanxSsp$Request$User$Builder setNickName(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 4;
            this.nickName_ = value;
            this.onChanged();
            return this;
        }
    }

    public TanxSsp$Request$User$Builder clearNickName() {
        this.bitField0_ &= -5;
        this.nickName_ = TanxSsp$Request$User.getDefaultInstance().getNickName();
        this.onChanged();
        return this;
    }

    public TanxSsp$Request$User$Builder setNickNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 4;
            this.nickName_ = value;
            this.onChanged();
            return this;
        }
    }

    public boolean hasApId() {
        return (this.bitField0_ & 8) == 8;
    }

    public String getApId() {
        Object ref = this.apId_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString)ref;
            String s = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.apId_ = s;
            }

            return s;
        } else {
            return (String)ref;
        }
    }

    public ByteString getApIdBytes() {
        Object ref = this.apId_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.apId_ = bytes;
            return bytes;
        } else {
            return (ByteString)ref;
        }
    }

    public TanxSsp$Request$User$Builder setApId(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 8;
            this.apId_ = value;
            this.onChanged();
            return this;
        }
    }

    public TanxSsp$Request$User$Builder clearApId() {
        this.bitField0_ &= -9;
        this.apId_ = TanxSsp$Request$User.getDefaultInstance().getApId();
        this.onChanged();
        return this;
    }

    public TanxSsp$Request$User$Builder setApIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 8;
            this.apId_ = value;
            this.onChanged();
            return this;
        }
    }

    public final TanxSsp$Request$User$Builder setUnknownFields(UnknownFieldSet unknownFields) {
        return (TanxSsp$Request$User$Builder)super.setUnknownFields(unknownFields);
    }

    public final TanxSsp$Request$User$Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (TanxSsp$Request$User$Builder)super.mergeUnknownFields(unknownFields);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
