package com.norrinix.wrapper.tanx;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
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

public final class TanxSsp$Response$Builder extends GeneratedMessageV3.Builder<TanxSsp$Response$Builder> implements TanxSsp$ResponseOrBuilder   {
   private int bitField0_;
   private Object id_ = "";
   private int status_;
   private List<TanxSsp$Response$Seat> seat_ = Collections.emptyList();
   private RepeatedFieldBuilderV3<TanxSsp$Response$Seat, TanxSsp$Response$Seat$Builder, TanxSsp$Response$SeatOrBuilder> seatBuilder_;

   public static final Descriptors.Descriptor getDescriptor() {
      return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_descriptor;
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_fieldAccessorTable.ensureFieldAccessorsInitialized(TanxSsp$Response.class, TanxSsp$Response$Builder.class);
   }

   TanxSsp$Response$Builder() {
      this.maybeForceBuilderInitialization();
   }

   private TanxSsp$Response$Builder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      this.maybeForceBuilderInitialization();
   }

   /**
    * With alwaysUseFieldBuilders set, seats are always held by the field builder from construction
    * onward.
    */
   private void maybeForceBuilderInitialization() {
      if (TanxSsp$Response.alwaysUseFieldBuilders) {
         this.getSeatFieldBuilder();
      }

   }

   public TanxSsp$Response$Builder clear() {
      super.clear();
      this.id_ = "";
      // Bit 1 of bitField0_ marks id as set, bit 2 marks status as set, and bit 4 marks seat_ as a
      // private mutable list rather than a presence flag. -2, -3 and -5 each clear one of these
      // bits.
      this.bitField0_ &= -2;
      this.status_ = 0;
      this.bitField0_ &= -3;
      // With a field builder present, its contents are cleared but the builder itself is kept.
      if (this.seatBuilder_ == null) {
         this.seat_ = Collections.emptyList();
         this.bitField0_ &= -5;
      } else {
         this.seatBuilder_.clear();
      }

      return this;
   }

   public Descriptors.Descriptor getDescriptorForType() {
      return TanxSsp.internal_static_com_norrinix_wrapper_tanx_Response_descriptor;
   }

   public TanxSsp$Response getDefaultInstanceForType() {
      return TanxSsp$Response.getDefaultInstance();
   }

   /**
    * Unlike buildPartial, this refuses a result whose seats are not all initialized.
    */
   public TanxSsp$Response build() {
      TanxSsp$Response result = this.buildPartial();
      if (!result.isInitialized()) {
         throw newUninitializedMessageException(result);
      } else {
         return result;
      }
   }

   public TanxSsp$Response buildPartial() {
      TanxSsp$Response result = new TanxSsp$Response(this);
      int from_bitField0_ = this.bitField0_;
      // Only bits 1 and 2 carry over to the message; bit 4 is builder bookkeeping.
      int to_bitField0_ = 0;
      if ((from_bitField0_ & 1) == 1) {
         to_bitField0_ |= 1;
      }

      result.id_ = this.id_;
      if ((from_bitField0_ & 2) == 2) {
         to_bitField0_ |= 2;
      }

      result.status_ = this.status_;
      if (this.seatBuilder_ == null) {
         // Freeze the list and drop the mutable bit, so the built message and this builder share
         // it. The next edit here copies it first instead of changing the message.
         if ((this.bitField0_ & 4) == 4) {
            this.seat_ = Collections.unmodifiableList(this.seat_);
            this.bitField0_ &= -5;
         }

         result.seat_ = this.seat_;
      } else {
         result.seat_ = this.seatBuilder_.build();
      }

      result.bitField0_ = to_bitField0_;
      this.onBuilt();
      return result;
   }

   public TanxSsp$Response$Builder clone() {
      return (TanxSsp$Response$Builder)super.clone();
   }

   public TanxSsp$Response$Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return (TanxSsp$Response$Builder)super.setField(field, value);
   }

   public TanxSsp$Response$Builder clearField(Descriptors.FieldDescriptor field) {
      return (TanxSsp$Response$Builder)super.clearField(field);
   }

   public TanxSsp$Response$Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return (TanxSsp$Response$Builder)super.clearOneof(oneof);
   }

   public TanxSsp$Response$Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return (TanxSsp$Response$Builder)super.setRepeatedField(field, index, value);
   }

   public TanxSsp$Response$Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return (TanxSsp$Response$Builder)super.addRepeatedField(field, value);
   }

   /**
    * Any other Message type is merged field by field through descriptors.
    */
   public TanxSsp$Response$Builder mergeFrom(Message other) {
      if (other instanceof TanxSsp$Response) {
         return this.mergeFrom((TanxSsp$Response)other);
      } else {
         super.mergeFrom(other);
         return this;
      }
   }

   public TanxSsp$Response$Builder mergeFrom(TanxSsp$Response other) {
      // Merging the default instance changes nothing, so it returns early without firing
      // onChanged.
      if (other == TanxSsp$Response.getDefaultInstance()) {
         return this;
      } else {
         if (other.hasId()) {
            this.bitField0_ |= 1;
            // Copies the stored form as is, which may be a String or still a ByteString.
            this.id_ = other.id_;
            this.onChanged();
         }

         if (other.hasStatus()) {
            this.setStatus(other.getStatus());
         }

         if (this.seatBuilder_ == null) {
            if (!other.seat_.isEmpty()) {
               // Adopt the other message's list without copying. Clearing bit 4 makes
               // ensureSeatIsMutable copy it before any later change, so the source message is
               // never altered.
               if (this.seat_.isEmpty()) {
                  this.seat_ = other.seat_;
                  this.bitField0_ &= -5;
               } else {
                  this.ensureSeatIsMutable();
                  this.seat_.addAll(other.seat_);
               }

               this.onChanged();
            }
         } else if (!other.seat_.isEmpty()) {
            // An empty field builder is dropped and the incoming list adopted directly. The
            // builder is recreated only when alwaysUseFieldBuilders is set.
            if (this.seatBuilder_.isEmpty()) {
               this.seatBuilder_.dispose();
               this.seatBuilder_ = null;
               this.seat_ = other.seat_;
               this.bitField0_ &= -5;
               this.seatBuilder_ = TanxSsp$Response.alwaysUseFieldBuilders ? this.getSeatFieldBuilder() : null;
            } else {
               this.seatBuilder_.addAllMessages(other.seat_);
            }
         }

         this.mergeUnknownFields(other.unknownFields);
         this.onChanged();
         return this;
      }
   }

   /**
    * Only the seats are checked; id and status never make a message uninitialized here.
    */
   public final boolean isInitialized() {
      for(int i = 0; i < this.getSeatCount(); ++i) {
         if (!this.getSeat(i).isInitialized()) {
            return false;
         }
      }

      return true;
   }

   public TanxSsp$Response$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      TanxSsp$Response parsedMessage = null;
      try {
         parsedMessage = (TanxSsp$Response)TanxSsp$Response.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
         // On a parse error, whatever was read before the failure is still merged in the finally
         // block. The original IOException is then rethrown, undeclared, through sneakyThrow.
         parsedMessage = (TanxSsp$Response)e.getUnfinishedMessage();
         throw sneakyThrow(e.unwrapIOException());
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

   public String getId() {
      Object ref = this.id_;
      if (!(ref instanceof String)) {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         // Cache the decoded String only when the bytes are valid UTF-8. Otherwise the raw bytes
         // are kept, so getIdBytes still returns them unchanged.
         if (bs.isValidUtf8()) {
            this.id_ = s;
         }

         return s;
      } else {
         return (String)ref;
      }
   }

   public ByteString getIdBytes() {
      Object ref = this.id_;
      if (ref instanceof String) {
         // Replace the String with its UTF-8 encoding so later calls reuse the bytes. getId
         // decodes them back on demand.
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.id_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public TanxSsp$Response$Builder setId(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 1;
         this.id_ = value;
         this.onChanged();
         return this;
      }
   }

   public TanxSsp$Response$Builder clearId() {
      this.bitField0_ &= -2;
      // Restores the default instance's id and clears the presence bit, so hasId turns false.
      this.id_ = TanxSsp$Response.getDefaultInstance().getId();
      this.onChanged();
      return this;
   }

   public TanxSsp$Response$Builder setIdBytes(ByteString value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 1;
         this.id_ = value;
         this.onChanged();
         return this;
      }
   }

   public boolean hasStatus() {
      return (this.bitField0_ & 2) == 2;
   }

   public int getStatus() {
      return this.status_;
   }

   /**
    * Setting any value, 0 included, marks status as present.
    */
   public TanxSsp$Response$Builder setStatus(int value) {
      this.bitField0_ |= 2;
      this.status_ = value;
      this.onChanged();
      return this;
   }

   /**
    * Resets to 0 and clears presence, so hasStatus turns false even though getStatus still reads
    * 0.
    */
   public TanxSsp$Response$Builder clearStatus() {
      this.bitField0_ &= -3;
      this.status_ = 0;
      this.onChanged();
      return this;
   }

   /**
    * Copy-on-write: seat_ may be the shared empty list or another message's frozen list, and is
    * copied once before the first change.
    */
   private void ensureSeatIsMutable() {
      if ((this.bitField0_ & 4) != 4) {
         this.seat_ = new ArrayList(this.seat_);
         this.bitField0_ |= 4;
      }

   }

   public List<TanxSsp$Response$Seat> getSeatList() {
      return this.seatBuilder_ == null ? Collections.unmodifiableList(this.seat_) : this.seatBuilder_.getMessageList();
   }

   public int getSeatCount() {
      return this.seatBuilder_ == null ? this.seat_.size() : this.seatBuilder_.getCount();
   }

   public TanxSsp$Response$Seat getSeat(int index) {
      return this.seatBuilder_ == null ? (TanxSsp$Response$Seat)this.seat_.get(index) : (TanxSsp$Response$Seat)this.seatBuilder_.getMessage(index);
   }

   public TanxSsp$Response$Builder setSeat(int index, TanxSsp$Response$Seat value) {
      if (this.seatBuilder_ == null) {
         // Null is rejected here before the list is touched, so the list never holds a null seat.
         if (value == null) {
            throw new NullPointerException();
         }

         this.ensureSeatIsMutable();
         this.seat_.set(index, value);
         this.onChanged();
      } else {
         this.seatBuilder_.setMessage(index, value);
      }

      return this;
   }

   public TanxSsp$Response$Builder setSeat(int index, TanxSsp$Response$Seat$Builder builderForValue) {
      if (this.seatBuilder_ == null) {
         this.ensureSeatIsMutable();
         // The builder is built at once, so later edits to it do not reach the stored seat.
         this.seat_.set(index, builderForValue.build());
         this.onChanged();
      } else {
         this.seatBuilder_.setMessage(index, builderForValue.build());
      }

      return this;
   }

   public TanxSsp$Response$Builder addSeat(TanxSsp$Response$Seat value) {
      if (this.seatBuilder_ == null) {
         if (value == null) {
            throw new NullPointerException();
         }

         this.ensureSeatIsMutable();
         this.seat_.add(value);
         this.onChanged();
      } else {
         this.seatBuilder_.addMessage(value);
      }

      return this;
   }

   public TanxSsp$Response$Builder addSeat(int index, TanxSsp$Response$Seat value) {
      if (this.seatBuilder_ == null) {
         if (value == null) {
            throw new NullPointerException();
         }

         this.ensureSeatIsMutable();
         this.seat_.add(index, value);
         this.onChanged();
      } else {
         this.seatBuilder_.addMessage(index, value);
      }

      return this;
   }

   public TanxSsp$Response$Builder addSeat(TanxSsp$Response$Seat$Builder builderForValue) {
      if (this.seatBuilder_ == null) {
         this.ensureSeatIsMutable();
         this.seat_.add(builderForValue.build());
         this.onChanged();
      } else {
         this.seatBuilder_.addMessage(builderForValue.build());
      }

      return this;
   }

   public TanxSsp$Response$Builder addSeat(int index, TanxSsp$Response$Seat$Builder builderForValue) {
      if (this.seatBuilder_ == null) {
         this.ensureSeatIsMutable();
         this.seat_.add(index, builderForValue.build());
         this.onChanged();
      } else {
         this.seatBuilder_.addMessage(index, builderForValue.build());
      }

      return this;
   }

   public TanxSsp$Response$Builder addAllSeat(Iterable<? extends TanxSsp$Response$Seat> values) {
      if (this.seatBuilder_ == null) {
         this.ensureSeatIsMutable();
         // Appends to the private copy made just above, never to a list shared with a message.
         AbstractMessageLite.Builder.addAll(values, this.seat_);
         this.onChanged();
      } else {
         this.seatBuilder_.addAllMessages(values);
      }

      return this;
   }

   /**
    * Goes back to the shared empty list; the next add copies it first.
    */
   public TanxSsp$Response$Builder clearSeat() {
      if (this.seatBuilder_ == null) {
         this.seat_ = Collections.emptyList();
         this.bitField0_ &= -5;
         this.onChanged();
      } else {
         this.seatBuilder_.clear();
      }

      return this;
   }

   public TanxSsp$Response$Builder removeSeat(int index) {
      if (this.seatBuilder_ == null) {
         this.ensureSeatIsMutable();
         this.seat_.remove(index);
         this.onChanged();
      } else {
         this.seatBuilder_.remove(index);
      }

      return this;
   }

   /**
    * Asking for a nested builder switches this field to field-builder mode for good.
    */
   public TanxSsp$Response$Seat$Builder getSeatBuilder(int index) {
      return (TanxSsp$Response$Seat$Builder)this.getSeatFieldBuilder().getBuilder(index);
   }

   public TanxSsp$Response$SeatOrBuilder getSeatOrBuilder(int index) {
      return this.seatBuilder_ == null ? (TanxSsp$Response$SeatOrBuilder)this.seat_.get(index) : (TanxSsp$Response$SeatOrBuilder)this.seatBuilder_.getMessageOrBuilder(index);
   }

   public List<? extends TanxSsp$Response$SeatOrBuilder> getSeatOrBuilderList() {
      return this.seatBuilder_ != null ? this.seatBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.seat_);
   }

   public TanxSsp$Response$Seat$Builder addSeatBuilder() {
      return (TanxSsp$Response$Seat$Builder)this.getSeatFieldBuilder().addBuilder(TanxSsp$Response$Seat.getDefaultInstance());
   }

   public TanxSsp$Response$Seat$Builder addSeatBuilder(int index) {
      return (TanxSsp$Response$Seat$Builder)this.getSeatFieldBuilder().addBuilder(index, TanxSsp$Response$Seat.getDefaultInstance());
   }

   public List<TanxSsp$Response$Seat$Builder> getSeatBuilderList() {
      return this.getSeatFieldBuilder().getBuilderList();
   }

   /**
    * Hands seat_ to a RepeatedFieldBuilderV3, telling it whether the list is already private.
    * seat_ is nulled, so from here on every seat accessor must go through seatBuilder_.
    */
   private RepeatedFieldBuilderV3<TanxSsp$Response$Seat, TanxSsp$Response$Seat$Builder, TanxSsp$Response$SeatOrBuilder> getSeatFieldBuilder() {
      if (this.seatBuilder_ == null) {
         this.seatBuilder_ = new RepeatedFieldBuilderV3(this.seat_, (this.bitField0_ & 4) == 4, this.getParentForChildren(), this.isClean());
         this.seat_ = null;
      }

      return this.seatBuilder_;
   }

   public final TanxSsp$Response$Builder setUnknownFields(UnknownFieldSet unknownFields) {
      return (TanxSsp$Response$Builder)super.setUnknownFields(unknownFields);
   }

   public final TanxSsp$Response$Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (TanxSsp$Response$Builder)super.mergeUnknownFields(unknownFields);
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
