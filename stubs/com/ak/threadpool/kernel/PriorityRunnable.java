// Stand-in for the Torch ad SDK's thread pool (an ad network's library): a named task with a priority.
package com.ak.threadpool.kernel;

public abstract class PriorityRunnable implements Runnable {
    public final String name;
    public final int priority;

    public PriorityRunnable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
