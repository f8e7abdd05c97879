/*
 * Turns transfer observer events into DataSender updates. It keeps a running byte total in the
 * sender, works out each file's category from its source and receive paths, and records finished
 * files. It also relays progress to the sender's callback when one is set. Begin and cancel events
 * both ask the sender for the next batch.
 */
package com.qihoo360.transfer.send;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.listener.FileTransferObserver;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;

final class SendFileListener implements FileTransferObserver {
  final DataSender sender;

  SendFileListener(DataSender dataSender) {
    sender = dataSender;
  }

  @Override
  public final void onBegin() 
  {
    Log.e("Send", "onSendFileFailed >>>>");
    sender.sendNext();
  }

  @Override
  public final void onUpdate(long size, long total, String path) 
  {
    boolean tags = TransferFileUtils.isTransferFolderFile(path);
    if (sender.callback != null) {
      // Files in the transfer folder are reported under the fixed name X.apk instead of their
      // path.
      String name = tags ? "X.apk":path;
      // Progress adds the bytes of the current file to those of finished files, so 1000 done plus
      // 200 gives 1200.
      sender.callback.onProgress(sender.totalBytes + size, sender.lastTimestamp, total, name);
    }
  }

  @Override
  public final void onFileBegin(NioFileInfo info) 
  {
    FileCategory category = TransferFileUtils.getCategoryByPath(info.sendFileFullPath);
    if (!FileCategory.DOCUMENT.equals(category)) {
      FileUtils2.getParentDirName(info.sendFileFullPath);
      // A receive path like .../360Transfer/Books/a.txt yields Books and 360Transfer, so the file
      // counts as a document, and audio under 360Transfer/Settings becomes OTHER.
      String dest = FileUtils2.getParentDirName(info.receiveFileFullPath);
      String destParent = FileUtils2.getParentDirName(FileUtils2.getParentPath(info.receiveFileFullPath));
      if ("Books".equals(dest) && "360Transfer".equals(destParent)) {
        category = FileCategory.DOCUMENT;
      } else if (FileCategory.AUDIO.equals(category) && "Settings".equals(dest) && "360Transfer".equals(destParent)) {
        category = FileCategory.OTHER;
      }
    }
    if (sender.callback != null) {
        sender.callback.onTypeResolved(category);
    }
  }

  @Override
  public final void onFileUpdate(NioFileInfo info,final long count)
  {
    String src = info.sendFileFullPath;
    // The finished file's size is added before reporting, so the progress sent below already
    // includes it.
    sender.totalBytes += info.fileSize;
    FileCategory category = TransferFileUtils.getCategoryByPath(src);
    if (!FileCategory.DOCUMENT.equals(category)) {
      FileUtils2.getParentDirName(info.sendFileFullPath);
      String dest = FileUtils2.getParentDirName(info.receiveFileFullPath);
      String destParent = FileUtils2.getParentDirName(FileUtils2.getParentPath(info.receiveFileFullPath));
      if ("Books".equals(dest) && "360Transfer".equals(destParent)) {
        category = FileCategory.DOCUMENT;
      }
    }
    boolean isApk = TransferFileUtils.isTransferFolderFile(src);
    Log.i("Send", "file=>rec path:" + info.receiveFileFullPath);
    if (isApk) {
      // Transfer-folder files are recorded only when they are images bound for
      // 360Transfer/Picture.
      if (category == FileCategory.IMAGE && info.receiveFileFullPath.contains("360Transfer/Picture")) {
        if (DebugConfig.enabled) {
          Log.i("Send", "save 1");
        }
        DataSender.recordSent(category);
      }
    } else {
      String rec = info.receiveFileFullPath;
      // Matches files placed directly in 360Transfer/Settings, whose category is forced to OTHER
      // before recording.
      if (rec.endsWith("360Transfer" + File.separator + "Settings" + File.separator + FileUtils2.getFileName(rec))) {
        category = FileCategory.OTHER;
        String file = FileUtils2.getFileName(rec);
        Log.e("[onSendFileFinished]", "[fileName]" + file);
        // The Wifi count is copied from the Wifi item's item count and wallpaper is set to 1. Any
        // other settings file adds one to the Ringtone count.
        if ("wifi.conf".equals(file) || "wifi.conf_".equals(file)) {
          int wifiCount = TransferManager.getInstance().getCountOf("Wifi");
          TransferManager.getInstance().putCount("Wifi", wifiCount);
        } else if ("wallpaper".equals(file) || "wallpaper_".equals(file)) {
          TransferManager.getInstance().putCount("Wallpaper", 1);
        } else {
          int ringtoneCount = TransferManager.getInstance().getCount("Ringtone");
          TransferManager.getInstance().putCount("Ringtone", ringtoneCount + 1);
        }
      }
      if (DebugConfig.enabled) {
        Log.i("Send", "save 2");
      }
      DataSender.recordSent(category);
    }
    // Every finished file is marked sent under the resolved category, whichever branch ran.
    sender.fileManager.markSent(src, category);
    if (sender.callback != null) {
      String name = isApk ? "X.apk":src;
      sender.callback.onProgress(sender.totalBytes, sender.lastTimestamp, count, name);
    }
  }

  @Override
  public final void onPaused() 
  {
    if (sender.callback != null) {
      Log.e("DataSendHandler", "[onSendClientExit]");
      sender.callback.onExit();
    }
  }

  @Override
  public final void onCancelled() 
  {
    Log.e("DataSendHandle", "onAllFilesSendEnd 当前队列发送完毕，开始发送下一票数据");
    sender.sendNext();
  }
}
