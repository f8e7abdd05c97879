/*
 * Runnable that EventCenter.notifyObservers posts to its background thread. It calls each observer
 * in the snapshot array with the same event type and args array.
 */
package cn.dorrorex.appstore.open.event;

class BackgroundNotifyTask implements Runnable {

    final EventCenter.Observer[] observers;
    final int eventType;
    final Object[] args;
    final EventCenter center;

    BackgroundNotifyTask(EventCenter center, EventCenter.Observer[] observers, int eventType, Object[] args) {
        this.center = center;
        this.observers = observers;
        this.eventType = eventType;
        this.args = args;
    }

    public void run() {
        for (EventCenter.Observer o : observers) {
            try {
                // An exception from one observer is printed and the loop moves on, so later
                // observers are still notified.
                o.update(eventType, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
