/*
 * Android service that queues and runs downloads handed to it through start intents. onStart maps
 * each action to add, pause, resume or cancel; added entries become DownloadTasks that are first
 * persisted in the provider database and then put in pendingTasks. startPendingDownloads moves
 * ready tasks, in insertion order, into activeTasks up to maxConcurrent at once, starting each
 * through DownloadTask.startDownload with this service's handler. onTaskChanged takes a task out
 * of the active set, requeues it unless it succeeded or was canceled, saves its state and starts
 * more.
 */
package com.zenlalio.appdata.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.download.file.DownloadUtils;
import com.zenlalio.appdata.upgrade.NetworkReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Main Download Service， non-UI work off load to worker threads
 */
public class DownloadService extends Service {
	
	public static final int REQUEST_ADD = 101;
	public static final int REQUEST_PAUSE = 102;
	public static final int REQUEST_RESUME = 103;
	public static final int REQUEST_CANCEL = 104;
	
	public static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
    public static final String ACTION_PAUSE_DOWNLOAD = "pause_download";
    public static final String ACTION_RESUME_DOWNLOAD = "resume_download";
    public static final String ACTION_CANCEL_DOWNLOAD = "cancel_download";
    public static final String EXTRA_DOWNLOAD_ENTRY = "download_entry";
    public static final String EXTRA_DOWNLOAD_ID = "download_id";
	
	private static final String TAG = "DownloadService";
	/**
	 * Set at the end of a successful onCreate and cleared in onDestroy; it stays null if onCreate
	 * throws.
	 */
	private static DownloadService instance = null;
    
    private Handler handler;
    
    public static Bitmap cachedBitmap = null;  
    /**
     * Upper bound on activeTasks, checked by startPendingDownloads.
     */
    private int maxConcurrent = 5;
    private Context context;
    private DownloadProviderDb database;
    private NetworkReceiver networkReceiver;
    private DownloadObserver completionListener;
    
    NotificationManager notificationManager = null;
    
    /**
     * Keyed by task id; insertion order makes waiting tasks start first come, first served.
     * activeTasks holds the tasks whose download has been started.
     */
    private final LinkedHashMap pendingTasks = new LinkedHashMap();
    private final HashMap activeTasks = new HashMap();
    private final LinkedHashMap finishedTasks = new LinkedHashMap();
    
    private static DownloadService getInstance() {
    	return instance;
    }
    
    private void cancelNotification(int id) {
    	if (null != notificationManager) {
    		notificationManager.cancel(id);
    	}
    }
    
    /**
     * The task's priority is the onStart startId. The task is stored in the database before it is
     * queued in memory; an exception from either step is printed and not rethrown.
     */
    private void enqueueEntry(DownloadEntry entry, int priority) {
    	DownloadTask task = null;
		try {
			task = new DownloadTask(entry, entry.getTempFilePath(), priority);
	    	if (database == null) {
	    		// The database is still null if onCreate failed before reading it, so it is
	    		// fetched from the controller on demand.
	    		database = DownloadManagerHolder.getController().getDatabase();
	    	}
			database.queueDownload(task);
			enqueueTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private static Bitmap getCachedBitmap() {  
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {  
            cachedBitmap = cachedBitmap;  
        }  
        return cachedBitmap;  
    } 
    
    private void pauseDownload (int id) {
    	// Only activeTasks is searched, so pending ids, finished tasks and unknown ids are left
    	// alone. STATE_PAUSED keeps isReadyToStart false until resumeDownload resets the phase.
    	DownloadTask task = (DownloadTask) activeTasks.get(id);
    	if (task != null && task.getPhase() != DownloadTask.STATE_PAUSED && !task.isSuccess(task.getStatus())) {
    		Logger.d(TAG, "pauseDownload id:" + id);
    		task.setPhase(DownloadTask.STATE_PAUSED);
    		task.setStatus(DownloadTask.STATUS_PAUSED);
    		cancelNotification(id);
    	}
    }
    
    /**
     * Duplicate ids are ignored. STATUS_QUEUED is what isReadyToStart accepts, so the new task can
     * start within this same call.
     */
    private synchronized void enqueueTask(DownloadTask task) {
    	if (!pendingTasks.containsKey(task.getId())) {
    		pendingTasks.put(task.getId(), task);
    		task.setStatus(DownloadTask.STATUS_QUEUED);
    		startPendingDownloads();
    	}
    }
    
    private void registerNetworkReceiver() {
    	networkReceiver = new NetworkReceiver();
    	IntentFilter intentFilter=new IntentFilter();
    	intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	registerReceiver(networkReceiver,intentFilter);
    }
    
    /**
     * Does nothing without a connection. Only pendingTasks is searched; onTaskChanged puts a
     * paused task there once it leaves the active set. Resetting phase to idle and status to
     * queued makes the task eligible again.
     */
    private void resumeDownload (int id) {
    	if (DownloadUtils.isNetworkConnected(this)) {
    		DownloadTask task = pendingTasks.get(id) != null ? (DownloadTask) pendingTasks.get(id) : null;
        	if (task != null) {
        		Logger.d(TAG, "resumeDownload id:" + id);
        		task.setPhase(DownloadTask.STATE_IDLE);
        		task.setStatus(DownloadTask.STATUS_QUEUED);
        		startPendingDownloads();
        	}
    	}
    }
    
    private void unregisterNetworkReceiver() {
    	if (networkReceiver != null) {
    		unregisterReceiver(networkReceiver);
    		networkReceiver = null;
    	}
    }
    
    private void cancelDownload(int id) {
    	// An active task is marked stopped and canceled, removed from activeTasks and the
    	// database, and its notification is cleared by NotificationCancelRunnable 2000 ms later.
    	// STATUS_CANCELED keeps onTaskChanged from requeuing it. A pending task is dropped and its
    	// notification cleared at once; an unknown id does nothing.
    	DownloadTask task = (DownloadTask) activeTasks.get(id);
    	if (task != null) {
    		task.setPhase(DownloadTask.STATE_STOPPED);
    		task.setStatus(DownloadTask.STATUS_CANCELED);
    		activeTasks.remove(id);
    		database.removeDownload(task);
    		int taskId = task.getId();
    		handler.postDelayed(new NotificationCancelRunnable(this, taskId), 2000L);
    	} else {
    		DownloadTask pendingTask = (DownloadTask) pendingTasks.get(id);
    		if (pendingTask != null) {
    			pendingTasks.remove(id);
    			database.removeDownload(pendingTask);
    			notificationManager.cancel(pendingTask.getId());
    		}
    	}
    }
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// initController must run before getController returns non-null, and the handler must
		// exist before any task starts. Queued downloads saved in the database are restored into
		// pendingTasks but not started; they start on the next call of startPendingDownloads. Any
		// failure is logged and the service stays without an instance.
		try {
			super.onCreate();
			this.context = this;
			registerNetworkReceiver();
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			database = DownloadManagerHolder.initController(this).getDatabase();
			this.completionListener = new ApkInstaller(context);
			DownloadManagerHolder.getController().setCompletionListener(this.completionListener);
	        handler = new DownloadServiceHandler(this);
	        
	        final ArrayList list = database.getQueuedDownloads();
	        if (list != null && list.size() > 0) {
	            int i = 0;
	            for(; i < list.size(); i++) {
	            	DownloadTask task = (DownloadTask) list.get(i);
	                pendingTasks.put(task.getId(), task);
	            }
	        }
			instance = this;
		} catch(Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "onCreate():" + e);
		}
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        this.instance = null;
        // The static bitmap is recycled and cleared so a later service instance starts without it.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {  
            cachedBitmap.recycle();  
            cachedBitmap = null;  
        }
        if (networkReceiver != null) {
        	unregisterReceiver(networkReceiver);
        	networkReceiver = null;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        
        
        // pauseDownload acts only on ids still in activeTasks, so queued tasks that never started
        // are not changed.
        try {
        	// marked as paused
            final ArrayList list = database.getQueuedDownloads();
            if (list != null) {
                int i = 0;
                for(; i < list.size(); i++) {
                	DownloadTask task = (DownloadTask) list.get(i);
                	pauseDownload(task.getId());
                }
            }
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	public int magicCode = 32322232;  

	/**
	 * Both Exception and Error are caught, so one bad intent only prints a trace. A missing id
	 * extra defaults to 0.
	 */
	@Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);
        if (intent != null) {
        	try {
            	String action = intent.getAction();
            	
	            if (ACTION_ADD_TO_DOWNLOAD.equals(action)) {
	            	// getSerializableExtra returns null when the extra is absent; the next line
	            	// then throws, and the catch below prints it.
	            	DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra(EXTRA_DOWNLOAD_ENTRY);
	            	
	            	// Completed entries get a thumbnail decoded from the file at getUrl(), others
	            	// get none; installed entries also get an icon decoded from the path in
	            	// getChecksum().
	            	entry.setThumbnail(entry.isCompleted() ? BitmapFactory.decodeFile(entry.getUrl()) : null);
	        		if (entry.isInstalled()) {
	        			entry.setIcon(BitmapFactory.decodeFile(entry.getChecksum()));
	        		}
	        		entry.setListener(this.completionListener);
	        		enqueueEntry(entry, startId);
	            } else if (ACTION_PAUSE_DOWNLOAD.equals(action)) {
	            	pauseDownload(intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0));
	            } else if (ACTION_RESUME_DOWNLOAD.equals(action)) {
	            	resumeDownload(intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0));
	            } else if (ACTION_CANCEL_DOWNLOAD.equals(action)) {
	            	cancelDownload(intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0));
	            }
        	} catch(Exception e) {
        		e.printStackTrace();
        	} catch(Error e) {
        		e.printStackTrace();
        	}
        }  
    }
	
	private NotificationManager getNotificationManager() {
		return notificationManager;
	}
	
	/**
	 * Same pausing as the end of onDestroy, with all notifications canceled first.
	 */
	private void pauseAllDownloads() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		try {
			final ArrayList list = database.getQueuedDownloads();
			if (list != null) {
				int i = 0;
				for(; i < list.size(); i++) {
				    final DownloadTask task = (DownloadTask) list.get(i);
				    
				    pauseDownload(task.getId());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks pendingTasks in insertion order while fewer than maxConcurrent tasks are active; tasks
	 * that fail isReadyToStart are skipped and stay queued. Started ids are removed only after the
	 * loop, because removing during key iteration would throw ConcurrentModificationException.
	 * Example: with 3 active and 4 ready pending tasks, two start and two remain.
	 */
	private synchronized void startPendingDownloads() {
        Iterator itr = pendingTasks.keySet().iterator();
        ArrayList startedTasks = new ArrayList();
        while (activeTasks.size() < maxConcurrent && itr.hasNext()) {
            int id = (Integer) itr.next();
            DownloadTask task = (DownloadTask) pendingTasks.get(id);
            if (task.isReadyToStart()) {
                // The running status goes to the controller before the download thread starts.
                task.setStatus(DownloadTask.STATUS_RUNNING);
                DownloadManagerHolder.getController().updateTask(task);
                task.startDownload(handler, context);
                startedTasks.add(id);
                activeTasks.put(id, pendingTasks.get(id));
                logActiveTasks();
                Logger.d("h_update", "started download for : " + id);
            }
        }
        for (Integer taskid : (ArrayList<Integer>) startedTasks) {
            pendingTasks.remove(taskid);
        }
    }
	
	final void logActiveTasks() {
        Iterator itr;
        try {
	        if (activeTasks.size() > 0) {
	             String tasklist="";
	             for (itr = activeTasks.values().iterator(); itr.hasNext();) {
	                 DownloadTask task = (DownloadTask) itr.next();
	                 tasklist += task.getEntry().name + "、";
	             }
	             if(tasklist.endsWith("、"))
	            	 return;
	        }
        } catch(Exception e) {
        	Logger.e(e+"","");
        }
    }

    /**
     * A task that neither succeeded (2xx) nor was canceled goes back to pendingTasks, for example
     * one paused with 193 or failed with 492. The method is synchronized, which lets notifyAll
     * wake threads waiting on this service once both maps are empty.
     */
    public final synchronized void onTaskChanged(DownloadTask task) {
        activeTasks.remove(task.getId());
        if (!DownloadTask.isSuccess(task.getStatus()) && task.getStatus() != DownloadTask.STATUS_CANCELED) {
        	pendingTasks.put(task.getId(), task);
        }
        database.onDownloadStateChanged(task);

        logActiveTasks();

        if (DownloadTask.isSuccess(task.getStatus())) {
            cancelNotification(task.getId());
        }
        startPendingDownloads();
        if (activeTasks.size() == 0 && pendingTasks.size() == 0) notifyAll();
    }
}
