package com.zenlalio.appdata.download;

import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

import java.util.ArrayList;

public abstract interface DownloadController
{
  public abstract void setCompletionListener(DownloadObserver paramDownloadObserver);

  public abstract void removeCompletionListener(DownloadObserver paramDownloadObserver);

  public abstract void addEntry(DownloadEntry paramDownloadEntry);

  public abstract void startAll();

  public abstract void pauseAll();

  public abstract void refresh();

  public abstract boolean isTaskRunning(String paramString);

  public abstract DownloadTask getTask(int paramInt);

  public abstract DownloadTask findTask(String paramString);

  public abstract ArrayList getAllTasks();

  public abstract ArrayList getActiveTasks();

  public abstract ArrayList getPendingTasks();

  public abstract void cancelTask(int paramInt);

  public abstract void deleteTask(DownloadTask paramDownloadTask);

  public abstract void stopTask(int paramInt);

  public abstract void removeTask(DownloadTask paramDownloadTask);

  public abstract void updateTask(DownloadTask paramDownloadTask);

  public abstract void clearAll();

  public abstract DownloadProviderDb getDatabase();

  public abstract void setUpgradeModel(AppUpdateItem paramAppUpgradeModel);

  public abstract boolean isDownloaded(String paramString);

  public abstract boolean isInstalled(String paramString);

  public abstract boolean isCompleted(String paramString);

  public abstract boolean isPaused(String paramString);

  public abstract DownloadTask findEntry(String paramString);

  public abstract boolean hasEntry(String paramString);

  public abstract void resumeTask(int paramInt);

  public abstract void cancelByUrl(String paramString);

  public abstract void cancelByName(String paramString);

  public abstract void pauseByUrl(String paramString);
}
