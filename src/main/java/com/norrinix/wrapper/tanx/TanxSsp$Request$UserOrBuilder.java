package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder, so code can take either.
 */
public interface TanxSsp$Request$UserOrBuilder extends MessageOrBuilder {
    boolean hasId();

    String getId();

    ByteString getIdBytes();

    boolean hasAid();

    String getAid();

    ByteString getAidBytes();

    boolean hasNickName();

    String getNickName();

    ByteString getNickNameBytes();

    boolean hasApId();

    String getApId();

    ByteString getApIdBytes();
}
