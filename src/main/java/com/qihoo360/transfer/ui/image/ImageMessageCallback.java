/*
 * An empty interface that declares no methods.
 */
package com.qihoo360.transfer.ui.image;

public interface ImageMessageCallback {
}
