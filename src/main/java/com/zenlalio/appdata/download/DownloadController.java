/*
 * Operations of the download manager: observer registration, adding entries, bulk start and pause,
 * lookups and state queries by id, URL or package, per-task cancel, pause, resume and removal, and
 * access to the backing DownloadProviderDb. DownloadManagerHolder supplies the instance;
 * DownloadService registers an ApkInstaller through setCompletionListener and reads getDatabase.
 */
package com.zenlalio.appdata.download;

import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

import java.util.ArrayList;

public abstract interface DownloadController
{
  public abstract void setCompletionListener(DownloadObserver observer);

  public abstract void removeCompletionListener(DownloadObserver observer);

  public abstract void addEntry(DownloadEntry entry);

  public abstract void startAll();

  public abstract void pauseAll();

  public abstract void refresh();

  public abstract boolean isTaskRunning(String url);

  public abstract DownloadTask getTask(int id);

  public abstract DownloadTask findTask(String url);

  public abstract ArrayList getAllTasks();

  public abstract ArrayList getActiveTasks();

  public abstract ArrayList getPendingTasks();

  public abstract void cancelTask(int id);

  public abstract void deleteTask(DownloadTask task);

  public abstract void stopTask(int id);

  public abstract void removeTask(DownloadTask task);

  /**
   * Called by DownloadService when a task starts running, and by DownloadTask on progress changes
   * and on notifyChanged(true).
   */
  public abstract void updateTask(DownloadTask task);

  public abstract void clearAll();

  public abstract DownloadProviderDb getDatabase();

  public abstract void setUpgradeModel(AppUpdateItem model);

  public abstract boolean isDownloaded(String url);

  public abstract boolean isInstalled(String packageName);

  public abstract boolean isCompleted(String url);

  public abstract boolean isPaused(String url);

  public abstract DownloadTask findEntry(String url);

  public abstract boolean hasEntry(String url);

  public abstract void resumeTask(int id);

  public abstract void cancelByUrl(String url);

  public abstract void cancelByName(String name);

  public abstract void pauseByUrl(String url);
}
