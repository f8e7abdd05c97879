// Stand-in for the Torch ad SDK's thread pool (an ad network's library): a named task with a result and a priority.
package com.ak.threadpool.kernel;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<T> implements Callable<T> {
    public final String name;
    public final int priority;

    public PriorityCallable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
