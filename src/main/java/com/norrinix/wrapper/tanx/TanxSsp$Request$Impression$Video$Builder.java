package com.norrinix.wrapper.tanx;

/**
 * Builder for a Video message with four optional int32 fields. In bitField0_, bits 0x1, 0x2, 0x4
 * and 0x8 mark start_delay, section_start_delay, min_duration and max_duration as present, in that
 * order.
 */
public final class TanxSsp$Request$Impression$Video$Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<TanxSsp$Request$Impression$Video$Builder> implements
            TanxSsp$Request$Impression$VideoOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Video_descriptor;
        }

        @Override
        protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Video_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TanxSsp$Request$Impression$Video.class, TanxSsp$Request$Impression$Video$Builder.class);
        }

        TanxSsp$Request$Impression$Video$Builder() {
            maybeForceBuilderInitialization();
        }

        private TanxSsp$Request$Impression$Video$Builder(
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
        public TanxSsp$Request$Impression$Video$Builder clear() {
            // Each value returns to 0 and its presence bit is dropped, so every has method reports
            // false afterwards.
            super.clear();
            startDelay_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            sectionStartDelay_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            minDuration_ = 0;
            bitField0_ = (bitField0_ & ~0x00000004);
            maxDuration_ = 0;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Request_Impression_Video_descriptor;
        }

        @Override
        public TanxSsp$Request$Impression$Video getDefaultInstanceForType() {
            return TanxSsp$Request$Impression$Video.getDefaultInstance();
        }

        @Override
        public TanxSsp$Request$Impression$Video build() {
            TanxSsp$Request$Impression$Video result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public TanxSsp$Request$Impression$Video buildPartial() {
            TanxSsp$Request$Impression$Video result = new TanxSsp$Request$Impression$Video(this);
            // Values are copied whether or not their bit is set. The result's bitField0_ holds
            // only the bits carried over here.
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                to_bitField0_ |= 0x00000001;
            }
            result.startDelay_ = startDelay_;
            if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                to_bitField0_ |= 0x00000002;
            }
            result.sectionStartDelay_ = sectionStartDelay_;
            if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                to_bitField0_ |= 0x00000004;
            }
            result.minDuration_ = minDuration_;
            if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                to_bitField0_ |= 0x00000008;
            }
            result.maxDuration_ = maxDuration_;
            result.bitField0_ = to_bitField0_;
            onBuilt();
            return result;
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder clone() {
            return (TanxSsp$Request$Impression$Video$Builder) super.clone();
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return (TanxSsp$Request$Impression$Video$Builder) super.setField(field, value);
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return (TanxSsp$Request$Impression$Video$Builder) super.clearField(field);
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return (TanxSsp$Request$Impression$Video$Builder) super.clearOneof(oneof);
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (TanxSsp$Request$Impression$Video$Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return (TanxSsp$Request$Impression$Video$Builder) super.addRepeatedField(field, value);
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder mergeFrom(com.google.protobuf.Message other) {
            // A Video is merged field by field. Any other message type goes through the reflective
            // merge of the base class.
            if (other instanceof TanxSsp$Request$Impression$Video) {
                return mergeFrom((TanxSsp$Request$Impression$Video) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public TanxSsp$Request$Impression$Video$Builder mergeFrom(TanxSsp$Request$Impression$Video other) {
            // Merging the shared default instance would change nothing, so the method returns at
            // once.
            if (other == TanxSsp$Request$Impression$Video.getDefaultInstance()) return this;
            // Only fields present in other overwrite this builder. A value of 0 that other
            // explicitly set still replaces a nonzero value here.
            if (other.hasStartDelay()) {
                setStartDelay(other.getStartDelay());
            }
            if (other.hasSectionStartDelay()) {
                setSectionStartDelay(other.getSectionStartDelay());
            }
            if (other.hasMinDuration()) {
                setMinDuration(other.getMinDuration());
            }
            if (other.hasMaxDuration()) {
                setMaxDuration(other.getMaxDuration());
            }
            // Unknown fields from other are kept, so data for fields this schema lacks survives
            // the merge.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder with nothing set counts as initialized.
            return true;
        }

        @Override
        public TanxSsp$Request$Impression$Video$Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            TanxSsp$Request$Impression$Video parsedMessage = null;
            // If parsing fails part way, the fields read so far are still merged in the finally
            // block before the IOException propagates. The builder can then hold a partial
            // message.
            try {
                parsedMessage = TanxSsp$Request$Impression$Video.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (TanxSsp$Request$Impression$Video) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private int bitField0_;

        private int startDelay_;

        /**
         * optional int32 start_delay
         */
        public boolean hasStartDelay() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * optional int32 start_delay
         */
        public int getStartDelay() {
            return startDelay_;
        }

        /**
         * optional int32 start_delay
         */
        public TanxSsp$Request$Impression$Video$Builder setStartDelay(int value) {
            // Any int32, including 0 and negatives, is accepted and marks the field present.
            bitField0_ |= 0x00000001;
            startDelay_ = value;
            onChanged();
            return this;
        }

        /**
         * optional int32 start_delay
         */
        public TanxSsp$Request$Impression$Video$Builder clearStartDelay() {
            // After clearing, getStartDelay() returns 0, the same as an explicit 0. Only
            // hasStartDelay() tells the two apart.
            bitField0_ = (bitField0_ & ~0x00000001);
            startDelay_ = 0;
            onChanged();
            return this;
        }

        private int sectionStartDelay_;

        /**
         * optional int32 section_start_delay
         */
        public boolean hasSectionStartDelay() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * optional int32 section_start_delay
         */
        public int getSectionStartDelay() {
            return sectionStartDelay_;
        }

        /**
         * optional int32 section_start_delay
         */
        public TanxSsp$Request$Impression$Video$Builder setSectionStartDelay(int value) {
            bitField0_ |= 0x00000002;
            sectionStartDelay_ = value;
            onChanged();
            return this;
        }

        /**
         * optional int32 section_start_delay
         */
        public TanxSsp$Request$Impression$Video$Builder clearSectionStartDelay() {
            // After clearing, the getter returns 0, the same as an explicit 0. Only
            // hasSectionStartDelay() tells the two apart.
            bitField0_ = (bitField0_ & ~0x00000002);
            sectionStartDelay_ = 0;
            onChanged();
            return this;
        }

        private int minDuration_;

        /**
         * optional int32 min_duration
         */
        public boolean hasMinDuration() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * optional int32 min_duration
         */
        public int getMinDuration() {
            return minDuration_;
        }

        /**
         * optional int32 min_duration
         */
        public TanxSsp$Request$Impression$Video$Builder setMinDuration(int value) {
            // Each duration is stored on its own. min_duration and max_duration are never compared
            // with each other.
            bitField0_ |= 0x00000004;
            minDuration_ = value;
            onChanged();
            return this;
        }

        /**
         * optional int32 min_duration
         */
        public TanxSsp$Request$Impression$Video$Builder clearMinDuration() {
            // After clearing, the getter returns 0, the same as an explicit 0. Only
            // hasMinDuration() tells the two apart.
            bitField0_ = (bitField0_ & ~0x00000004);
            minDuration_ = 0;
            onChanged();
            return this;
        }

        private int maxDuration_;

        /**
         * optional int32 max_duration
         */
        public boolean hasMaxDuration() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * optional int32 max_duration
         */
        public int getMaxDuration() {
            return maxDuration_;
        }

        /**
         * optional int32 max_duration
         */
        public TanxSsp$Request$Impression$Video$Builder setMaxDuration(int value) {
            bitField0_ |= 0x00000008;
            maxDuration_ = value;
            onChanged();
            return this;
        }

        /**
         * optional int32 max_duration
         */
        public TanxSsp$Request$Impression$Video$Builder clearMaxDuration() {
            // After clearing, the getter returns 0, the same as an explicit 0. Only
            // hasMaxDuration() tells the two apart.
            bitField0_ = (bitField0_ & ~0x00000008);
            maxDuration_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final TanxSsp$Request$Impression$Video$Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final TanxSsp$Request$Impression$Video$Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
