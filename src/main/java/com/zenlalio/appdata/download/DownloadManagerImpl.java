package com.zenlalio.appdata.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlalio.appdata.upgrade.model.AppUpdateItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's download controller: the tasks in this process, their records, and the observers
 * told when a task changes.
 */
final class DownloadManagerImpl implements DownloadController {
    private static DownloadManagerImpl instance;
    private final Context context;
    private final DownloadProviderDb database;
    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<Integer, DownloadTask>();
    private final ArrayList<DownloadObserver> observers = new ArrayList<DownloadObserver>();
    private AppUpdateItem upgradeModel;

    private DownloadManagerImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.database = new DownloadProviderDb(this.context);
    }

    static synchronized DownloadManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManagerImpl(context);
        }
        return instance;
    }

    private void send(String action, int id) {
        Intent intent = new Intent(context, DownloadService.class).setAction(action)
                .putExtra(DownloadService.EXTRA_DOWNLOAD_ID, id);
        context.startService(intent);
    }

    @Override
    public synchronized void setCompletionListener(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public synchronized void removeCompletionListener(DownloadObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void addEntry(DownloadEntry entry) {
        Intent intent = new Intent(context, DownloadService.class).setAction(DownloadService.ACTION_ADD_TO_DOWNLOAD)
                .putExtra(DownloadService.EXTRA_DOWNLOAD_ENTRY, entry);
        context.startService(intent);
    }

    @Override
    public synchronized void startAll() {
        for (DownloadTask t : tasks.values()) {
            if (!DownloadTask.isSuccess(t.getStatus())) {
                send(DownloadService.ACTION_RESUME_DOWNLOAD, t.getId());
            }
        }
    }

    @Override
    public synchronized void pauseAll() {
        for (DownloadTask t : tasks.values()) {
            if (t.getStatus() == DownloadTask.STATUS_RUNNING) {
                send(DownloadService.ACTION_PAUSE_DOWNLOAD, t.getId());
            }
        }
    }

    @Override
    public void refresh() {
        ArrayList list = database.getQueuedDownloads();
        synchronized (this) {
            for (Object o : list) {
                DownloadTask t = (DownloadTask) o;
                if (!tasks.containsKey(t.getId())) {
                    tasks.put(t.getId(), t);
                }
            }
        }
    }

    @Override
    public synchronized boolean isTaskRunning(String url) {
        DownloadTask t = findTask(url);
        return t != null && t.getStatus() == DownloadTask.STATUS_RUNNING;
    }

    @Override
    public synchronized DownloadTask getTask(int id) {
        return tasks.get(id);
    }

    @Override
    public synchronized DownloadTask findTask(String url) {
        for (DownloadTask t : tasks.values()) {
            if (t.getEntry() != null && url != null && url.equals(t.getEntry().getUrl())) {
                return t;
            }
        }
        return null;
    }

    @Override
    public synchronized ArrayList getAllTasks() {
        return new ArrayList<DownloadTask>(tasks.values());
    }

    @Override
    public synchronized ArrayList getActiveTasks() {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask t : tasks.values()) {
            if (t.getStatus() == DownloadTask.STATUS_RUNNING) {
                list.add(t);
            }
        }
        return list;
    }

    @Override
    public synchronized ArrayList getPendingTasks() {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask t : tasks.values()) {
            if (t.getStatus() == DownloadTask.STATUS_QUEUED || t.getStatus() == DownloadTask.STATUS_PAUSED
                    || t.getStatus() == DownloadTask.STATUS_WAITING_FOR_NETWORK) {
                list.add(t);
            }
        }
        return list;
    }

    @Override
    public void cancelTask(int id) {
        send(DownloadService.ACTION_CANCEL_DOWNLOAD, id);
    }

    @Override
    public synchronized void deleteTask(DownloadTask task) {
        removeTask(task);
        new File(task.getLocalPath()).delete();
    }

    @Override
    public void stopTask(int id) {
        send(DownloadService.ACTION_PAUSE_DOWNLOAD, id);
    }

    @Override
    public synchronized void removeTask(DownloadTask task) {
        tasks.remove(task.getId());
        database.removeDownload(task);
    }

    /** Records the task's state and tells the observers when it has finished. */
    @Override
    public void updateTask(DownloadTask task) {
        ArrayList<DownloadObserver> copy;
        synchronized (this) {
            tasks.put(task.getId(), task);
            copy = new ArrayList<DownloadObserver>(observers);
        }
        database.onDownloadStateChanged(task);
        int event = DownloadTask.isSuccess(task.getStatus()) ? 2 : 1;
        for (DownloadObserver o : copy) {
            if ((o.getEventMask() & event) != 0) {
                o.onDownloadChanged(task);
            }
        }
    }

    @Override
    public synchronized void clearAll() {
        for (DownloadTask t : new ArrayList<DownloadTask>(tasks.values())) {
            database.removeDownload(t);
        }
        tasks.clear();
    }

    @Override
    public DownloadProviderDb getDatabase() {
        return database;
    }

    @Override
    public void setUpgradeModel(AppUpdateItem model) {
        this.upgradeModel = model;
    }

    @Override
    public synchronized boolean isDownloaded(String url) {
        DownloadTask t = findTask(url);
        return t != null && DownloadTask.isSuccess(t.getStatus()) && new File(t.getLocalPath()).exists();
    }

    @Override
    public boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean isCompleted(String url) {
        DownloadTask t = findTask(url);
        return t != null && DownloadTask.isSuccess(t.getStatus());
    }

    @Override
    public synchronized boolean isPaused(String url) {
        DownloadTask t = findTask(url);
        return t != null && t.getStatus() == DownloadTask.STATUS_PAUSED;
    }

    @Override
    public DownloadTask findEntry(String url) {
        return findTask(url);
    }

    @Override
    public boolean hasEntry(String url) {
        return findTask(url) != null;
    }

    @Override
    public void resumeTask(int id) {
        send(DownloadService.ACTION_RESUME_DOWNLOAD, id);
    }

    @Override
    public void cancelByUrl(String url) {
        DownloadTask t = findTask(url);
        if (t != null) {
            cancelTask(t.getId());
        }
    }

    @Override
    public synchronized void cancelByName(String name) {
        for (DownloadTask t : new ArrayList<DownloadTask>(tasks.values())) {
            if (t.getEntry() != null && name != null && name.equals(t.getEntry().name)) {
                cancelTask(t.getId());
            }
        }
    }

    @Override
    public void pauseByUrl(String url) {
        DownloadTask t = findTask(url);
        if (t != null) {
            stopTask(t.getId());
        }
    }
}
