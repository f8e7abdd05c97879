package com.liulishuo.okdownload.core.cause;

/**
 * One constant for each way a task can stop. COMPLETED is the only success case listed.
 */
public enum EndCause {
    /**
     * The task is completely download successfully.
     */
    COMPLETED,
    /**
     * The task has happened an exception.
     */
    ERROR,
    /**
     * The task has canceled before finish.
     */
    CANCELED,
    /**
     * The task's file is busy right now.
     */
    FILE_BUSY,
    /**
     * The task is same task with other running task.
     */
    SAME_TASK_BUSY,
    /**
     * Pre-allocating the task's file failed.
     */
    PRE_ALLOCATE_FAILED;

}
