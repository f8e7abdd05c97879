package com.norrinix.wrapper.tanx;

/**
 * Read access shared by Deal and its builder, so callers can inspect either one without building.
 * The has methods report presence separately from the value.
 */
public interface TanxSsp$Request$Impression$DealOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        /**
         * required string deal_id
         */
        boolean hasDealId();

        /**
         * required string deal_id
         */
        String getDealId();

        /**
         * required string deal_id
         */
        com.google.protobuf.ByteString
        getDealIdBytes();

        /**
         * required int32 min_price
         */
        boolean hasMinPrice();

        /**
         * required int32 min_price
         */
        int getMinPrice();

    }
