/*
 * Package-private drawing values for a button: mode, corner radii, size, stroke and padding.
 */
package com.garronia.animator.widget.button.util;

public final class ButtonDrawParams {
  int mode;
  float[] radii;
  int width;
  int height;
  int strokeWidth;
  int padding;
}
