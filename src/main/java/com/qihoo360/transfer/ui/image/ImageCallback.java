/*
 * An empty type held by ImageResult as the receiver of message code 2 results.
 */
package com.qihoo360.transfer.ui.image;

public interface ImageCallback {
}
