package com.norrinix.wrapper.tanx;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by the Content message and its builder, so callers can read either without
 * building.
 */
public  interface TanxSsp$Request$Site$ContentOrBuilder extends
    MessageOrBuilder {

  /**
   * <pre>
   * 站点title
   * </pre>
   */
  boolean hasTitle();
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  String getTitle();
  /**
   * <pre>
   * 站点title
   * </pre>
   */
  ByteString
      getTitleBytes();

  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  List<String>
      getKeywordsList();
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  int getKeywordsCount();
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  String getKeywords(int index);
  /**
   * <pre>
   * 站点关键字
   * </pre>
   */
  ByteString
      getKeywordsBytes(int index);

  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  List<String>
      getCategoryList();
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  int getCategoryCount();
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  String getCategory(int index);
  /**
   * <pre>
   * 站点分类
   * </pre>
   */
  ByteString
      getCategoryBytes(int index);

  /**
   * Only this tells whether duration was set, because getDuration returns 0 both when unset and
   * when set to 0.
   */
  boolean hasDuration();
  int getDuration();
}
