package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public  interface TanxSsp$ResponseOrBuilder extends
        MessageOrBuilder {

    /**
     * getId and getIdBytes expose the same field as text and as raw bytes. hasId reports whether
     * it was set at all.
     */
    boolean hasId();
    String getId();
    ByteString
    getIdBytes();

    boolean hasStatus();
    int getStatus();

    java.util.List<TanxSsp$Response$Seat>
    getSeatList();
    TanxSsp$Response$Seat getSeat(int index);
    int getSeatCount();
    java.util.List<? extends TanxSsp$Response$SeatOrBuilder>
    getSeatOrBuilderList();
    TanxSsp$Response$SeatOrBuilder getSeatOrBuilder(
            int index);
}
