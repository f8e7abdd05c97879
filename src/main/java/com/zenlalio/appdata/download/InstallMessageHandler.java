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
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 2:
    	DownloadTask task_b = (DownloadTask)paramMessage.obj;
    	this.installer.installApk(task_b);
    	break;
    default:
    	break;
    }
  }

  final ApkInstaller installer;
}
