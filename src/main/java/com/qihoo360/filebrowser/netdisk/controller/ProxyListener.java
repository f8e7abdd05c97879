/*
 * Fans each network-disk event out to every registered NetDiskCallback through one process-wide
 * instance. Listeners join with addCallback and leave with remove. Each dispatcher locks the
 * listener set, calls the same-named hook on every member in turn on the caller's thread, and then
 * returns a fixed result. Most return true; testCallback returns its run argument and
 * syncNetStateBar returns nothing. The set is the only shared state, and its lock is held for the
 * whole loop, so add, remove and other dispatches on other threads wait until the current one
 * finishes.
 */
package com.qihoo360.filebrowser.netdisk.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.qihoo360.filebrowser.audiorecover.bean.Audio;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.exception.NetDiskErrorCode;
import com.qihoo360.filebrowser.photoreover.bean.Photo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProxyListener {
    /**
     * Built once when the class loads; getInstance only returns it.
     */
    private static final ProxyListener mListener = new ProxyListener();

    /**
     * Listener registry and also the lock for every method that touches it. Being a HashSet,
     * equals and hashCode decide duplicates, and the order in which listeners are called is not
     * defined. Each element must be non-null, since dispatch calls a method on every element.
     */
    private HashSet<NetDiskCallback> mCallbacks = new HashSet<NetDiskCallback>();

    private ProxyListener() {
    }

    /**
     * The Context argument is never read; every caller, with any Context or null, gets the same
     * instance.
     */
    public synchronized static ProxyListener getInstance(Context mContext) {
        return mListener;
    }

    /**
     * Adding a listener that is already present leaves the set unchanged, so that listener is
     * still notified only once per event.
     */
    public void addCallback(NetDiskCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing a listener that was never added does nothing. A listener stays referenced, and
     * keeps receiving events, until it is removed here.
     */
    public void remove(NetDiskCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Returns run rather than true, and like every dispatcher it discards the listeners' own
     * return values.
     */
    public boolean testCallback(boolean run, NetDiskErrorCode error) {
        synchronized (mCallbacks) {
            // Listeners must not call addCallback or remove from inside a hook on the dispatching
            // thread. The lock is reentrant, so the change would go through while this iterator is
            // live, and the next call to next would throw ConcurrentModificationException.
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                // An exception thrown by a listener leaves the loop at once, so listeners not yet
                // reached miss the event. The lock is still released as the exception propagates.
                NetDiskCallback next = iterator.next();

                next.testCallback(run, error);
            }

            return run;
        }
    }

    /**
     * The same fileInfos list object goes to every listener; none of them gets a copy.
     */
    public boolean listCallback(String directory, NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.listCallback(directory, code, fileInfos);
            }

            return true;
        }
    }

	/**
	 * Same loop as listCallback; only the element type of the shared list differs.
	 */
	public boolean listCallbackEx(NetDiskErrorCode code, List<Photo> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.listCallbackEx(code, fileInfos);
			}

			return true;
		}
	}

	public boolean listAudioCallback(NetDiskErrorCode code, List<Audio> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.listAudioCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	/**
	 * Every listener receives the same Bitmap instance, so a listener that recycles or changes it
	 * affects those called after it.
	 */
	public boolean thumbnailCallback(String path, NetDiskErrorCode code,
			Bitmap bitmap) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.thumbnailCallback(path, code, bitmap);
			}

			return true;
		}
	}
	
	public boolean makeDirCallback(String path, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.makeDirCallback(path, code);
			}

			return true;
		}
	}

	public boolean deleteFileCallback(String path, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.deleteFileCallback(path, code);
			}

			return true;
		}
	}
	
	public boolean reNameFileCallback(String path, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.reNameFileCallback(path, code);
			}

			return true;
		}
	}

	public boolean moveFileCallback(String path, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.moveFileCallback(path, code);
			}

			return true;
		}
	}

	/**
	 * The dispatcher is spelled incSync, but it calls the listener hook incsyncFileCallback.
	 */
	public boolean incSyncFileCallback(NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.incsyncFileCallback(code);
			}

			return true;
		}
	}

	/**
	 * Overload for a batch of paths. It reaches only listeners overriding the list overload of
	 * deleteFileCallback, not the single-path one.
	 */
	public boolean deleteFileCallback(List<String> pathList, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.deleteFileCallback(pathList, code);
			}

			return true;
		}
	}
	
	public boolean uploadFileCallback(String path, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.uploadFileCallback(path, code);
			}

			return true;
		}
	}
	
	public boolean downloadFileCallback(String fullPath, String localPath, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.downloadFileCallback(fullPath, localPath, code);
			}

			return true;
		}
	}
	
	public boolean downloadFileDirectlyCallback(String path, String session, String authId, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.downloadFileDirectlyCallback(path, session, authId, code);
			}

			return true;
		}
	}

	/**
	 * Argument order carries over: quota lands in the listener's size parameter and amount in
	 * total. For example, a call with 300 and 1000 reaches each listener as size 300 and total
	 * 1000.
	 */
	public boolean quotaCallback(long quota, long amount, NetDiskErrorCode code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.quotaCallback(quota, amount, code);
			}

			return true;
		}
	}

	public boolean searchCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.searchCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	/**
	 * The four stream dispatchers from here to docStreamCallback differ only in which hook they
	 * call; each shares one list object across listeners.
	 */
	public boolean imageStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.imageStreamCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	
	public boolean audioStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.audioStreamCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	public boolean videoStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.videoStreamCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	public boolean docStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.docStreamCallback(code, fileInfos);
			}

			return true;
		}
	}
	
	public boolean beginDownloadCallback(String path) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.beginDownloadCallback(path);
			}

			return true;
		}
	}
	
	public boolean refreshCallback(int code) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.refreshCallback(code);
			}

			return true;
		}
	}
	
	/**
	 * Called for each progress report. Every report runs all listeners synchronously under the
	 * lock, so a slow listener delays the thread that reports progress.
	 */
	public boolean downloadRateCallback(String path, long downloaded, long total) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.downloadRateCallback(path, downloaded, total);
			}

			return true;
		}
	}
	
	public boolean downloadResultCallback(String path, int result) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.downloadResultCallback(path, result);
			}

			return true;
		}
	}
	
	/**
	 * dstfiles is handed to each listener by reference, in the same order the set is iterated.
	 */
	public boolean getFilePathCallback(ArrayList<CommonFileInfoBean> dstfiles, 
			int type, boolean isSingleFile, boolean isImageVideoTask){
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();
			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();
				next.getFilePathCallback(dstfiles, type, isSingleFile, isImageVideoTask);
			}
			return true;
		}
	}
	
	/**
	 * Like the other transfer dispatchers, the result code is forwarded untouched; this method
	 * neither reads nor checks it.
	 */
	public boolean stopDownloadingCallback(String path, int result) {
		synchronized (mCallbacks) {
			Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

			while (iterator.hasNext()) {
				NetDiskCallback next = iterator.next();

				next.stopDownloadingCallback(path, result);
			}

			return true;
		}
	}
	
    public boolean beginUploadCallback(String path) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.beginUploadCallback(path);
            }

            return true;
        }
    }
    
    /**
     * The uploaded count is passed into the listener parameter named downloaded.
     */
    public boolean uploadRateCallback(String path, long uploaded, long total) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.uploadRateCallback(path, uploaded, total);
            }

            return true;
        }
    }
    
    public boolean uploadResultCallback(String path, int result) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.uploadResultCallback(path, result);
            }

            return true;
        }
    }
    
    public boolean stopUploadingCallback(String path, int result) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.stopUploadingCallback(path, result);
            }

            return true;
        }
    }
    
    /**
     * Returns true whatever errorCode holds; only the listeners read it.
     */
    public boolean loginResult(int errorCode, String result) {
        synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.loginResult(errorCode, result);
            }

            return true;
        }
    }
    
    public boolean taskAllFinished(int type) {
    	synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.taskAllFinished(type);
            }

            return true;
        }
	}

	/**
	 * The only dispatcher without a return value, matching the void hook it forwards to.
	 */
	public void syncNetStateBar(boolean visible) {
		synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();

                next.syncNetStateBar(visible);
            }
        }
	}

	/**
	 * The same info object reaches every listener.
	 */
	public boolean fileUploadedToNotify(String path, CommonFileInfoBean info) {
		synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();
                next.fileUploadedToNotify(path, info);
            }

            return true;
        }
	}

	/**
	 * netState is passed through without being read here; the result is always true, even with no
	 * listeners registered.
	 */
	public boolean stopTaskByNetReason(String path, int netState) {
		synchronized (mCallbacks) {
            Iterator<NetDiskCallback> iterator = mCallbacks.iterator();

            while (iterator.hasNext()) {
                NetDiskCallback next = iterator.next();
                next.stopTaskByNetReason(path, netState);
            }

            return true;
        }
	}
}
