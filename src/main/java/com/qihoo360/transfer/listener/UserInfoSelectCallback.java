/*
 * Callback reporting that a NioUserInfo entry was selected or deselected.
 */
package com.qihoo360.transfer.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;

public interface UserInfoSelectCallback {

    void onSelect(NioUserInfo userInfo);

    void onDeselect(NioUserInfo userInfo);
}
