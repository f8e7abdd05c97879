package com.garronia.animator.widget.button.util;

/**
 * 颜色渐变：按 0..1 的比例在两个颜色之间逐通道（含透明度）线性插值。
 */
public final class ColorUtil {

  private ColorUtil() {
  }

  public static int blend(int from, int to, float ratio) {
    float inverse = 1f - ratio;
    int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio + 0.5f);
    int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio + 0.5f);
    int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio + 0.5f);
    int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio + 0.5f);
    return (a << 24) | (r << 16) | (g << 8) | b;
  }
}
