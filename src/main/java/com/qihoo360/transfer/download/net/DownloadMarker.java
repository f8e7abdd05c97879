/*
 * Declares an empty marker interface; implementers provide no methods.
 */
package com.qihoo360.transfer.download.net;

public interface DownloadMarker {
}
