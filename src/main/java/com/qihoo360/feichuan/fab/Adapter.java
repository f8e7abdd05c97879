package com.qihoo360.feichuan.fab;

import android.view.View;

/**
 * Interface to be used with FloatMenu to bind data to the views that
 * are shown.
 */
public interface Adapter {

  /**
   * Returns the number of views the adapter provides.
   */
  int getCount();

  /**
   * Returns a view for the specified position.
   */
  View getMenuItem(int position);

}
