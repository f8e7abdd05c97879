package com.norrinix.wrapper.tanx;

import java.util.List;

/**
* Protobuf type {@code com.norrinix.wrapper.tanx.Request.App}
*/
public interface TanxSsp$Request$AppOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * has reports whether the field was explicitly set, including to an empty string. When it is
   * unset, the getter returns the empty default.
   */
  boolean hasPackageName();
  String getPackageName();
  com.google.protobuf.ByteString
      getPackageNameBytes();

  boolean hasAppName();
  String getAppName();
  com.google.protobuf.ByteString
      getAppNameBytes();

  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  List<String>
      getCategoryList();
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  int getCategoryCount();
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  String getCategory(int index);
  /**
   * <pre>
   *app-category-code
   * </pre>
   */
  com.google.protobuf.ByteString
      getCategoryBytes(int index);
}
