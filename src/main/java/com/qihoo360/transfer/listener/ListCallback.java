/*
 * Callback receiving items as a raw Collection, with a separate finish signal.
 */
package com.qihoo360.transfer.listener;

import java.util.Collection;

public interface ListCallback {

    void onItems(Collection items);

    void onFinished();
}
