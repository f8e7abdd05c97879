/*
 * An empty type held by NamedImageResult as the receiver of message code 3 results.
 */
package com.qihoo360.transfer.ui.image;

public interface NamedImageCallback {
}
