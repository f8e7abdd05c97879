/*
 * Supplies the text and the OK action for an install-success dialog through the
 * IAlertDialogInterface binder stub, taking string resources from the installer's context.
 * Pressing OK first asks KeyguardHelper to unlock the keyguard. Only in the success callback does
 * it call cancelPending on the ApkInstaller singleton with this APK's path.
 */
package com.norrinix.cache.downloader;

import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.KeyguardHelper.UnlockCallback;
import com.norrinix.loader.R;

class InstallDialog extends IAlertDialogInterface.Stub {

    final ApkInstaller installer;

    /**
     * 下载的app名称
     */
    final String appName;

    final String apkPath;

    InstallDialog(ApkInstaller apkInstaller, String name, String path) {
        installer = apkInstaller;
        appName = name;
        apkPath = path;
    }

    @Override
    public String getMessage() {
        // appName fills the format argument of app_install_success.
        return installer.context.getString(R.string.app_install_success, appName);
    }

    @Override
    public String getCancelBtnText() {
        return installer.context.getString(R.string.button_done);
    }

    @Override
    public String getOkBtnText() {
        return installer.context.getString(R.string.button_open);
    }

    @Override
    public void onClickOk() {
        KeyguardHelper.unlockKeyguard(installer.context, new UnlockCallback() {
            @Override
            public void success() {
                ApkInstaller.getInstance().cancelPending(installer.context, apkPath);
            }
        });
    }
}
