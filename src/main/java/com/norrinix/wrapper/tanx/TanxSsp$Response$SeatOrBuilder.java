package com.norrinix.wrapper.tanx;

import com.google.protobuf.MessageOrBuilder;

public  interface TanxSsp$Response$SeatOrBuilder extends
        MessageOrBuilder {

    /**
     * hasId separates an unset id from one set to 0, since getId returns 0 for both.
     */
    boolean hasId();
    int getId();

    java.util.List<TanxSsp$Response$Seat$Ad>
    getAdList();
    TanxSsp$Response$Seat$Ad getAd(int index);
    int getAdCount();
    java.util.List<? extends TanxSsp$Response$Seat$AdOrBuilder>
    getAdOrBuilderList();
    TanxSsp$Response$Seat$AdOrBuilder getAdOrBuilder(
            int index);
}
