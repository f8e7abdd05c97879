/*
 * A byte-size source that can also be told to clear.
 */
package com.qihoo360.transfer.send;

interface  SizeProvider{
  void clear();

  long getSize();
}
