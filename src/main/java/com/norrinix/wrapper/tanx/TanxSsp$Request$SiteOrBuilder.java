package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the Site message and its builder. hasContent tells whether content is
 * present, and getContentOrBuilder reads it without building.
 */
public  interface TanxSsp$Request$SiteOrBuilder extends
    MessageOrBuilder {

  /**
   * <pre>
   * 当前页面url
   * </pre>
   */
  boolean hasPageUrl();
  /**
   * <pre>
   * 当前页面url
   * </pre>
   */
  String getPageUrl();
  /**
   * <pre>
   * 当前页面url
   * </pre>
   */
  ByteString
      getPageUrlBytes();

  /**
   * <pre>
   * 来路url
   * </pre>
   */
  boolean hasReferUrl();
  /**
   * <pre>
   * 来路url
   * </pre>
   */
  String getReferUrl();
  /**
   * <pre>
   * 来路url
   * </pre>
   */
  ByteString
      getReferUrlBytes();

  /**
   * <pre>
   * content信息
   * </pre>
   */
  boolean hasContent();
  /**
   * <pre>
   * content信息
   * </pre>
   */
  TanxSsp$Request$Site$Content getContent();
  /**
   * <pre>
   * content信息
   * </pre>
   */
  TanxSsp$Request$Site$ContentOrBuilder getContentOrBuilder();
}
