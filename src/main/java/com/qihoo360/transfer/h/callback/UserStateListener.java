/*
 * Callbacks reporting that a NioUserInfo user has been added or removed.
 */
package com.qihoo360.transfer.h.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;

public interface UserStateListener {

    void onUserAdded(NioUserInfo user);

    void onUserRemoved(NioUserInfo user);

}
