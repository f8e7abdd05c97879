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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for VideoAd. In bitField0_, bit 1 means attr_ is a list this builder owns and may
 * change, and bit 2 means templateId was set. The built message uses its own layout, where
 * templateId presence is bit 1.
 */
public final class TanxSsp$Response$Seat$Ad$VideoAd$Builder extends GeneratedMessageV3.Builder<TanxSsp$Response$Seat$Ad$VideoAd$Builder> implements TanxSsp$Response$Seat$Ad$VideoAdOrBuilder {
        /**
         * Starts as the shared immutable empty list and is copied before the first write. It
         * becomes null once attrBuilder_ takes over the elements.
         */
        private List<TanxSsp$Response$Seat$Ad$VideoAd$Attr> attr_ = Collections.emptyList();
        /**
         * Null until a nested builder view of attr is needed. Once created, every attr operation
         * goes through it instead of attr_.
         */
        private RepeatedFieldBuilderV3<TanxSsp$Response$Seat$Ad$VideoAd$Attr, TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder, TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder> attrBuilder_;
        private int templateId_;
        /**
         * The mask -2 clears bit 1 (attr_ owned) and -3 clears bit 2 (templateId present).
         */
        private int bitField0_;

        public static final Descriptors.Descriptor getDescriptor() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_VideoAd_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_VideoAd_fieldAccessorTable.ensureFieldAccessorsInitialized(TanxSsp$Response$Seat$Ad$VideoAd.class, TanxSsp$Response$Seat$Ad$VideoAd$Builder.class);
        }

        TanxSsp$Response$Seat$Ad$VideoAd$Builder() {
            maybeForceBuilderInitialization();
        }

        private TanxSsp$Response$Seat$Ad$VideoAd$Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the message class forces field builders, attr is managed through attrBuilder_ from
         * the start.
         */
        private void maybeForceBuilderInitialization() {
            if (TanxSsp$Response$Seat$Ad$VideoAd.alwaysUseFieldBuilders) {
                getAttrFieldBuilder();
            }

        }

        /**
         * The owned bit is dropped along with the list, so the shared empty list is never written
         * to.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clear() {
            super.clear();
            if (this.attrBuilder_ == null) {
                this.attr_ = Collections.emptyList();
                this.bitField0_ &= -2;
            } else {
                this.attrBuilder_.clear();
            }

            this.templateId_ = 0;
            this.bitField0_ &= -3;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_Seat_Ad_VideoAd_descriptor;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd getDefaultInstanceForType() {
            return TanxSsp$Response$Seat$Ad$VideoAd.getDefaultInstance();
        }

        /**
         * Fails if any attr element is not initialized. buildPartial skips that check.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd build() {
            TanxSsp$Response$Seat$Ad$VideoAd result =
                    this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies state into a new message without checking that nested elements are initialized.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd buildPartial() {
            TanxSsp$Response$Seat$Ad$VideoAd result =
                    new TanxSsp$Response$Seat$Ad$VideoAd(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if (this.attrBuilder_ == null) {
                // Freeze the owned list and give up ownership, so the message and the builder can
                // share it. The next builder write copies it first.
                if ((this.bitField0_ & 1) == 1) {
                    this.attr_ =
                            Collections.unmodifiableList(this.attr_);
                    this.bitField0_ &= -2;
                }

                result.attr_ = this.attr_;
            } else {
                result.attr_ = this.attrBuilder_.build();
            }

            // Builder presence bit 2 becomes message bit 1. For example, builder bits 0b11 give
            // message bits 0b01.
            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 1;
            }

            // Copied even when unset. The value is then 0 and the message reports no templateId.
            result.templateId_ = this.templateId_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clone() {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.clone();
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.setField(field, value);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clearField(Descriptors.FieldDescriptor field) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.clearField(field);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.clearOneof(oneof);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.setRepeatedField(field, index, value);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.addRepeatedField(field, value);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder mergeFrom(Message other) {
            if (other instanceof TanxSsp$Response$Seat$Ad$VideoAd) {
                return this.mergeFrom((TanxSsp$Response$Seat$Ad$VideoAd)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder mergeFrom(TanxSsp$Response$Seat$Ad$VideoAd other) {
            // Merging the default instance changes nothing, so it returns before onChanged.
            if (other == TanxSsp$Response$Seat$Ad$VideoAd.getDefaultInstance()) {
                return this;
            } else {
                if (this.attrBuilder_ == null) {
                    if (!other.attr_.isEmpty()) {
                        // Adopt the other message's immutable list instead of copying it. Clearing
                        // the owned bit forces a copy before any later write.
                        if (this.attr_.isEmpty()) {
                            this.attr_ = other.attr_;
                            this.bitField0_ &= -2;
                        } else {
                            this.ensureAttrIsMutable();
                            this.attr_.addAll(other.attr_);
                        }

                        this.onChanged();
                    }
                } else if (!other.attr_.isEmpty()) {
                    // An empty field builder is disposed and the list is adopted the same way. A
                    // new field builder is made only if builders are forced.
                    if (this.attrBuilder_.isEmpty()) {
                        this.attrBuilder_.dispose();
                        this.attrBuilder_ = null;
                        this.attr_ = other.attr_;
                        this.bitField0_ &= -2;
                        this.attrBuilder_ = TanxSsp$Response$Seat$Ad$VideoAd.alwaysUseFieldBuilders ? this.getAttrFieldBuilder() : null;
                    } else {
                        this.attrBuilder_.addAllMessages(other.attr_);
                    }
                }

                // Only a present templateId overwrites ours. An absent one leaves the current
                // value and bit unchanged.
                if (other.hasTemplateId()) {
                    this.setTemplateId(other.getTemplateId());
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        /**
         * True only when every attr element is initialized. An empty list passes.
         */
        public final boolean isInitialized() {
            for (int i = 0; i < this.getAttrCount(); ++i) {
                if (!this.getAttr(i).isInitialized()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Whatever was parsed before a failure is still merged by the finally block. The exception
         * is then rethrown unchanged in type.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            TanxSsp$Response$Seat$Ad$VideoAd parsedMessage = null;
            try {
                parsedMessage = (TanxSsp$Response$Seat$Ad$VideoAd) TanxSsp$Response$Seat$Ad$VideoAd.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TanxSsp$Response$Seat$Ad$VideoAd)e.getUnfinishedMessage();
                // unwrapIOException yields the underlying IOException when there is one, otherwise
                // this exception.
                throw rethrow$(e.unwrapIOException());
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }

            return this;
        }

        /**
         * Copy-on-write. The first change after sharing or building copies attr_ into a fresh
         * ArrayList that this builder owns.
         */
        private void ensureAttrIsMutable() {
            if ((this.bitField0_ & 1) != 1) {
                this.attr_ = new ArrayList<>(this.attr_);
                this.bitField0_ |= 1;
            }
        }

        /**
         * Read-only view. Without the field builder it wraps attr_ rather than copying it.
         */
        public List<TanxSsp$Response$Seat$Ad$VideoAd$Attr> getAttrList() {
            return this.attrBuilder_ == null ? Collections.unmodifiableList(this.attr_) : this.attrBuilder_.getMessageList();
        }

        public int getAttrCount() {
            return this.attrBuilder_ == null ? this.attr_.size() : this.attrBuilder_.getCount();
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getAttrCount() minus one.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Attr getAttr(int index) {
            return this.attrBuilder_ == null ? (TanxSsp$Response$Seat$Ad$VideoAd$Attr)this.attr_.get(index) : (TanxSsp$Response$Seat$Ad$VideoAd$Attr)this.attrBuilder_.getMessage(index);
        }

        /**
         * On the list path a null value is rejected here with NullPointerException.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder setAttr(int index, TanxSsp$Response$Seat$Ad$VideoAd$Attr value) {
            if (this.attrBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureAttrIsMutable();
                this.attr_.set(index, value);
                this.onChanged();
            } else {
                this.attrBuilder_.setMessage(index, value);
            }

            return this;
        }

        /**
         * The element is built at call time, so later changes to builderForValue do not reach this
         * list.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder setAttr(int index, TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder builderForValue) {
            if (this.attrBuilder_ == null) {
                this.ensureAttrIsMutable();
                this.attr_.set(index, builderForValue.build());
                this.onChanged();
            } else {
                this.attrBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addAttr(TanxSsp$Response$Seat$Ad$VideoAd$Attr value) {
            if (this.attrBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureAttrIsMutable();
                this.attr_.add(value);
                this.onChanged();
            } else {
                this.attrBuilder_.addMessage(value);
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addAttr(int index, TanxSsp$Response$Seat$Ad$VideoAd$Attr value) {
            if (this.attrBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureAttrIsMutable();
                this.attr_.add(index, value);
                this.onChanged();
            } else {
                this.attrBuilder_.addMessage(index, value);
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addAttr(TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder builderForValue) {
            if (this.attrBuilder_ == null) {
                this.ensureAttrIsMutable();
                this.attr_.add(builderForValue.build());
                this.onChanged();
            } else {
                this.attrBuilder_.addMessage(builderForValue.build());
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addAttr(int index, TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder builderForValue) {
            if (this.attrBuilder_ == null) {
                this.ensureAttrIsMutable();
                this.attr_.add(index, builderForValue.build());
                this.onChanged();
            } else {
                this.attrBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder addAllAttr(Iterable<? extends TanxSsp$Response$Seat$Ad$VideoAd$Attr> values) {
            if (this.attrBuilder_ == null) {
                this.ensureAttrIsMutable();
                // The library addAll rejects null elements.
                AbstractMessageLite.Builder.addAll(values, this.attr_);
                this.onChanged();
            } else {
                this.attrBuilder_.addAllMessages(values);
            }

            return this;
        }

        /**
         * Replaces the list instead of clearing it in place, because attr_ may be shared with a
         * built message.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clearAttr() {
            if (this.attrBuilder_ == null) {
                this.attr_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.onChanged();
            } else {
                this.attrBuilder_.clear();
            }

            return this;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder removeAttr(int index) {
            if (this.attrBuilder_ == null) {
                this.ensureAttrIsMutable();
                this.attr_.remove(index);
                this.onChanged();
            } else {
                this.attrBuilder_.remove(index);
            }

            return this;
        }

        /**
         * Asking for any nested builder switches this builder to field-builder mode for the rest
         * of its life.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder getAttrBuilder(int index) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder)this.getAttrFieldBuilder().getBuilder(index);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder getAttrOrBuilder(int index) {
            return this.attrBuilder_ == null ? (TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder)this.attr_.get(index) : (TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder)this.attrBuilder_.getMessageOrBuilder(index);
        }

        public List<? extends TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder> getAttrOrBuilderList() {
            return this.attrBuilder_ != null ? this.attrBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.attr_);
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder addAttrBuilder() {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder)this.getAttrFieldBuilder().addBuilder(TanxSsp$Response$Seat$Ad$VideoAd$Attr.getDefaultInstance());
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder addAttrBuilder(int index) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder)this.getAttrFieldBuilder().addBuilder(index, TanxSsp$Response$Seat$Ad$VideoAd$Attr.getDefaultInstance());
        }

        public List<TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder> getAttrBuilderList() {
            return this.getAttrFieldBuilder().getBuilderList();
        }

        /**
         * Hands attr_ and its owned flag to the field builder and nulls attr_, so the elements
         * have a single owner.
         */
        private RepeatedFieldBuilderV3<TanxSsp$Response$Seat$Ad$VideoAd$Attr, TanxSsp$Response$Seat$Ad$VideoAd$Attr$Builder, TanxSsp$Response$Seat$Ad$VideoAd$AttrOrBuilder> getAttrFieldBuilder() {
            if (this.attrBuilder_ == null) {
                this.attrBuilder_ = new RepeatedFieldBuilderV3<>(this.attr_, (this.bitField0_ & 1) == 1, this.getParentForChildren(), this.isClean());
                this.attr_ = null;
            }

            return this.attrBuilder_;
        }

        /**
         * Distinguishes an explicit 0 from an unset value.
         */
        public boolean hasTemplateId() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getTemplateId() {
            return this.templateId_;
        }

        public TanxSsp$Response$Seat$Ad$VideoAd$Builder setTemplateId(int value) {
            this.bitField0_ |= 2;
            this.templateId_ = value;
            this.onChanged();
            return this;
        }

        /**
         * Clears the presence bit and restores the default 0.
         */
        public TanxSsp$Response$Seat$Ad$VideoAd$Builder clearTemplateId() {
            this.bitField0_ &= -3;
            this.templateId_ = 0;
            this.onChanged();
            return this;
        }

        public final TanxSsp$Response$Seat$Ad$VideoAd$Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.setUnknownFields(unknownFields);
        }

        public final TanxSsp$Response$Seat$Ad$VideoAd$Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (TanxSsp$Response$Seat$Ad$VideoAd$Builder)super.mergeUnknownFields(unknownFields);
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at run time, so a checked exception passes through callers
            // that declare none.
            throw (T) thrown;
        }
    }
