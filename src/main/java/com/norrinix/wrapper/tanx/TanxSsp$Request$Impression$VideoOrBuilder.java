package com.norrinix.wrapper.tanx;

/**
 * Read access shared by Video and its builder. Each field has a has method because, on the
 * builder, an unset field and a field set to 0 return the same value from the getter.
 */
public interface TanxSsp$Request$Impression$VideoOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        /**
         * optional int32 start_delay
         */
        boolean hasStartDelay();

        /**
         * optional int32 start_delay
         */
        int getStartDelay();

        /**
         * optional int32 section_start_delay
         */
        boolean hasSectionStartDelay();

        /**
         * optional int32 section_start_delay
         */
        int getSectionStartDelay();

        /**
         * optional int32 min_duration
         */
        boolean hasMinDuration();

        /**
         * optional int32 min_duration
         */
        int getMinDuration();

        /**
         * optional int32 max_duration
         */
        boolean hasMaxDuration();

        /**
         * optional int32 max_duration
         */
        int getMaxDuration();

    }
