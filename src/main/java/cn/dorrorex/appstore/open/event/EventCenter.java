/*
 * Keeps observers per integer event type and delivers events to them asynchronously. A notify call
 * snapshots the current observers under the instance lock, then posts a task either to a private
 * background HandlerThread or to the main looper. That task calls each observer in registration
 * order. Registering, removing and snapshotting all synchronize on this instance and share
 * observersMap.
 */
package cn.dorrorex.appstore.open.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventCenter {

    private final static String TAG = "EventCenter";

    /**
     * Callback for one event type; args holds whatever the notifier passed, in the notifier's
     * order.
     */
    public interface Observer {
        void update(int eventType, Object... args);
    }

    /**
     * Maps each event type to its observers in registration order. Every list access runs inside
     * synchronized(this), because ArrayList has no locking of its own.
     */
    Map<Integer, List<Observer>> observersMap = new ConcurrentHashMap<Integer, List<Observer>>();

    /**
     * Rejects null with a NullPointerException. An observer already registered for the type
     * (compared with equals) is not added again, so it is told at most once per event.
     */
    public void addObserver(int eventType, Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            List<Observer> list = observersMap.get(eventType);
            if (list == null) {
                list = new ArrayList<Observer>();
                observersMap.put(eventType, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }


    /**
     * For a type with no list, this registers an empty list instead of removing anything; later
     * notifies of that type then post a task with no observers.
     */
    public void deleteObserver(int eventType, Observer observer) {
        synchronized (this) {
            synchronized (this) {
                List<Observer> list = observersMap.get(eventType);
                if (list == null) {
                    list = new ArrayList<Observer>();
                    observersMap.put(eventType, list);
                } else {
                    list.remove(observer);
                }
            }
        }
    }

    /**
     * Clears the list but keeps it mapped, so later notifies of this type still post a task, with
     * an empty array.
     */
    public void deleteObservers(int eventType) {
        synchronized (this) {
            synchronized (this) {
                List<Observer> list = observersMap.get(eventType);
                if (list == null) {
                    list = new ArrayList<Observer>();
                    observersMap.put(eventType, list);
                } else {
                    list.clear();
                }
            }
        }
    }

    /**
     * Bound to the main looper, so tasks posted here run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Handler backgroundHandler;

    /**
     * Each instance starts its own background-priority HandlerThread. Every notifyObservers task
     * of this center runs on that thread, one at a time, in posting order.
     */
    public EventCenter() {
        HandlerThread ht = new HandlerThread("EventCenter", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        this.backgroundHandler = new Handler(ht.getLooper());
    }

    /**
     * Copies the list into an array while holding the lock. Observers added or removed after this
     * call therefore don't change the posted dispatch, and the list is never iterated outside the
     * lock. Returns without posting if the type was never registered.
     */
    public void notifyObservers(int eventType, Object... args) {
        Observer[] targets;
        synchronized (this) {
            List<Observer> list = observersMap.get(eventType);
            if (list == null) return;
            targets = new Observer[list.size()];
            list.toArray(targets);
        }
        backgroundHandler.post(new BackgroundNotifyTask(this, targets, eventType, args));
    }

    /**
     * @param eventType eventType
     * @param args obj
     */
    public void notifyObserversToMainLoop(int eventType, Object... args) {
        // Takes the same snapshot as notifyObservers, but the task runs on the main thread.
        Observer[] targets;
        synchronized (this) {
            List<Observer> list = observersMap.get(eventType);
            if (list == null) return;
            targets = new Observer[list.size()];
            list.toArray(targets);
        }
        mainHandler.post(new MainLoopNotifyTask(this, targets, eventType, args));
    }

}
