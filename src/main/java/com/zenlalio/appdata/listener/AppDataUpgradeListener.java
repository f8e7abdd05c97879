package com.zenlalio.appdata.listener;

import com.zenlalio.appdata.upgrade.model.UpgradeInfo;

/**
 * Told the result of an upgrade check: state and the new version, if any.
 */
public interface AppDataUpgradeListener {
    void onUpgradeReturned(int state, UpgradeInfo upgradeInfo);
}
