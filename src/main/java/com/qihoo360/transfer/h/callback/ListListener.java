/*
 * Callbacks for a refresh request and for delivering a loaded, untyped collection of items.
 */
package com.qihoo360.transfer.h.callback;

import java.util.Collection;

public interface ListListener {

    void onRefresh();

    void onListLoaded(Collection itemList);

}
