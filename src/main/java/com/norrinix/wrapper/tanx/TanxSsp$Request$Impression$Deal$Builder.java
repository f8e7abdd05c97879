package com.norrinix.wrapper.tanx;

/**
 * Builder for a Deal message. Both deal_id and min_price are required, so build() fails until each
 * has been set. In bitField0_, bit 0x1 marks deal_id as present and bit 0x2 marks min_price.
 */
public final class TanxSsp$Request$Impression$Deal$Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<TanxSsp$Request$Impression$Deal$Builder> implements
            TanxSsp$Request$Impression$DealOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Deal_descriptor;
        }

        @Override
        protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Deal_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TanxSsp$Request$Impression$Deal.class, TanxSsp$Request$Impression$Deal$Builder.class);
        }

        TanxSsp$Request$Impression$Deal$Builder() {
            maybeForceBuilderInitialization();
        }

        private TanxSsp$Request$Impression$Deal$Builder(
                com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * The branch is empty because this message has no nested message fields, so there are no
         * field builders to create.
         */
        private void maybeForceBuilderInitialization() {
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder clear() {
            // Both values return to their defaults and both presence bits are dropped. The builder
            // is then one that isInitialized() rejects.
            super.clear();
            dealId_ = "";
            bitField0_ = (bitField0_ & ~0x00000001);
            minPrice_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Deal_descriptor;
        }

        @Override
        public TanxSsp$Request$Impression$Deal getDefaultInstanceForType() {
            return TanxSsp$Request$Impression$Deal.getDefaultInstance();
        }

        @Override
        public TanxSsp$Request$Impression$Deal build() {
            TanxSsp$Request$Impression$Deal result = buildPartial();
            // Required fields are checked only here. buildPartial() skips this check and may
            // return a message that lacks deal_id or min_price.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public TanxSsp$Request$Impression$Deal buildPartial() {
            TanxSsp$Request$Impression$Deal result = new TanxSsp$Request$Impression$Deal(this);
            // Values are copied whether or not their bit is set. The result's bitField0_ holds
            // only the bits carried over here.
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                to_bitField0_ |= 0x00000001;
            }
            result.dealId_ = dealId_;
            if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                to_bitField0_ |= 0x00000002;
            }
            result.minPrice_ = minPrice_;
            result.bitField0_ = to_bitField0_;
            onBuilt();
            return result;
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder clone() {
            return (TanxSsp$Request$Impression$Deal$Builder) super.clone();
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return (TanxSsp$Request$Impression$Deal$Builder) super.setField(field, value);
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return (TanxSsp$Request$Impression$Deal$Builder) super.clearField(field);
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return (TanxSsp$Request$Impression$Deal$Builder) super.clearOneof(oneof);
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (TanxSsp$Request$Impression$Deal$Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return (TanxSsp$Request$Impression$Deal$Builder) super.addRepeatedField(field, value);
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder mergeFrom(com.google.protobuf.Message other) {
            // A Deal is merged field by field. Any other message type goes through the reflective
            // merge of the base class.
            if (other instanceof TanxSsp$Request$Impression$Deal) {
                return mergeFrom((TanxSsp$Request$Impression$Deal) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public TanxSsp$Request$Impression$Deal$Builder mergeFrom(TanxSsp$Request$Impression$Deal other) {
            // Merging the shared default instance would change nothing, so the method returns at
            // once.
            if (other == TanxSsp$Request$Impression$Deal.getDefaultInstance()) return this;
            // Only fields present in other overwrite this builder. deal_id is copied as stored,
            // String or ByteString, without conversion.
            if (other.hasDealId()) {
                bitField0_ |= 0x00000001;
                dealId_ = other.dealId_;
                onChanged();
            }
            if (other.hasMinPrice()) {
                setMinPrice(other.getMinPrice());
            }
            // Unknown fields from other are kept, so data for fields this schema lacks survives
            // the merge.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Presence is judged by the bits alone. A deal_id of "" or a min_price of 0 still
            // counts as set once its bit is on.
            if (!hasDealId()) {
                return false;
            }
            if (!hasMinPrice()) {
                return false;
            }
            return true;
        }

        @Override
        public TanxSsp$Request$Impression$Deal$Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            TanxSsp$Request$Impression$Deal parsedMessage = null;
            // If parsing fails part way, the fields read so far are still merged in the finally
            // block before the IOException propagates. The builder can then hold a partial
            // message.
            try {
                parsedMessage = TanxSsp$Request$Impression$Deal.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (TanxSsp$Request$Impression$Deal) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private int bitField0_;

        /**
         * Holds either a String or a ByteString. The getters convert between the two and store the
         * converted form back.
         */
        private Object dealId_ = "";

        /**
         * required string deal_id
         */
        public boolean hasDealId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * required string deal_id
         */
        public String getDealId() {
            // A stored ByteString is decoded on every call until it proves to be valid UTF-8.
            // Invalid bytes stay stored raw, so getDealIdBytes() still returns them unchanged.
            Object ref = dealId_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    dealId_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * required string deal_id
         */
        public com.google.protobuf.ByteString
        getDealIdBytes() {
            // A String is encoded to UTF-8 once, and the ByteString then replaces it in the field.
            Object ref = dealId_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                dealId_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * required string deal_id
         */
        public TanxSsp$Request$Impression$Deal$Builder setDealId(
                String value) {
            // Null is rejected. Call clearDealId() to unset the field instead.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            dealId_ = value;
            onChanged();
            return this;
        }

        /**
         * required string deal_id
         */
        public TanxSsp$Request$Impression$Deal$Builder clearDealId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // The value comes from the default instance, so a cleared field reads the same as one
            // never set.
            dealId_ = TanxSsp$Request$Impression$Deal.getDefaultInstance().getDealId();
            onChanged();
            return this;
        }

        /**
         * required string deal_id
         */
        public TanxSsp$Request$Impression$Deal$Builder setDealIdBytes(
                com.google.protobuf.ByteString value) {
            // Bytes are stored as given without a UTF-8 check. getDealId() decodes them later.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            dealId_ = value;
            onChanged();
            return this;
        }

        private int minPrice_;

        /**
         * required int32 min_price
         */
        public boolean hasMinPrice() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * required int32 min_price
         */
        public int getMinPrice() {
            return minPrice_;
        }

        /**
         * required int32 min_price
         */
        public TanxSsp$Request$Impression$Deal$Builder setMinPrice(int value) {
            // Any int32, including 0 and negatives, is accepted and marks the field present.
            bitField0_ |= 0x00000002;
            minPrice_ = value;
            onChanged();
            return this;
        }

        /**
         * required int32 min_price
         */
        public TanxSsp$Request$Impression$Deal$Builder clearMinPrice() {
            // The presence bit is dropped, so build() fails until min_price is set again.
            bitField0_ = (bitField0_ & ~0x00000002);
            minPrice_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final TanxSsp$Request$Impression$Deal$Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final TanxSsp$Request$Impression$Deal$Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
