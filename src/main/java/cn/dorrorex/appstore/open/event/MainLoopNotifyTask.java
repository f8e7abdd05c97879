/*
 * Runnable that EventCenter.notifyObserversToMainLoop posts to the main looper. It calls each
 * observer in the snapshot array with the same event type and args array.
 */
package cn.dorrorex.appstore.open.event;

class MainLoopNotifyTask implements Runnable {

    final EventCenter.Observer[] observers;
    final int eventType;
    final EventCenter center;
    final Object[] args;

    MainLoopNotifyTask(EventCenter center, EventCenter.Observer[] observers, int eventType, Object[] args) {
        this.center = center;
        this.observers = observers;
        this.eventType = eventType;
        this.args = args;
    }

    public void run() {
        for (EventCenter.Observer o : observers) {
            try {
                // An exception from one observer is printed and the loop moves on, so later
                // observers are still notified on the main thread.
                o.update(eventType, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
