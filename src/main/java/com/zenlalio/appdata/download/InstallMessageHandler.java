/*
 * Dispatches ApkInstaller's messages: code 2, the delayed install message, passes the DownloadTask
 * in obj to installApk, while codes 1, 3 and any others are ignored.
 */
package com.zenlalio.appdata.download;

import android.os.Handler;
import android.os.Message;

final class InstallMessageHandler extends Handler
{
  InstallMessageHandler(ApkInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 2:
    	DownloadTask task = (DownloadTask)msg.obj;
    	this.installer.installApk(task);
    	break;
    default:
    	break;
    }
  }

  final ApkInstaller installer;
}
