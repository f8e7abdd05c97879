/*
 * Works out a download task's state by combining cached info and files on disk with the
 * dispatcher's live state. getStatus asks computeStatus first, which looks only at cached info and
 * files. A COMPLETED answer stands; otherwise the dispatcher is asked whether the task is pending
 * or running. The string overloads build a task from url, parent path and optional filename, then
 * delegate.
 */
package com.liulishuo.okdownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.a.a.c_2;
import com.liulishuo.okdownload.a.a.g;
import com.liulishuo.okdownload.a.c.p;

import java.io.File;

public class StatusUtil {

    public static Status getStatus(@NonNull h task) {
        Status status = computeStatus(task);
        if (status == Status.COMPLETED) return status;

        // A COMPLETED result from storage is returned before the dispatcher is consulted, and the
        // pending check runs before the running check.
        p dispatcher = j.j().e();
        if (dispatcher.f(task)) return Status.PENDING;
        if (dispatcher.g(task)) return Status.RUNNING;
        return status;
    }

    public static Status getStatus(@NonNull String url, @NonNull String parentPath, @Nullable String filename) {
        return getStatus(buildTask(url, parentPath, filename));
    }

    /**
     * @return whether the task has completed in the past.
     */
    public static boolean isCompleted(@NonNull h task) {
        return computeStatus(task) == Status.COMPLETED;
    }

    public static boolean isCompleted(@NonNull String url, @NonNull String parentPath, @Nullable String filename) {
        return isCompleted(buildTask(url, parentPath, filename));
    }

    @NonNull
    static h buildTask(@NonNull String url, @NonNull String parentPath, @Nullable String filename) {
        return new h.a_2(url, parentPath, filename).a();
    }

    public static Status computeStatus(@NonNull h task) {
		/*
         Get info in cache.
		 */
        g getter = j.j().a();
        c_2 info = getter.get(task.getId());
        String filename = task.a();
        File parentFile = task.b();
        File file = task.g();
        if (info != null) {
            // With cached info, UNKNOWN comes first when info.k() is false and info.h() <= 0.
            // COMPLETED needs the task file to equal info.d(), to exist, and info.i() to equal
            // info.h().
            if (!info.k() && info.h() <= 0) return Status.UNKNOWN;
            if (file != null && file.equals(info.d()) && file.exists()
                    && info.i() == info.h()) return Status.COMPLETED;
            // A task with no filename is IDLE when the cached file exists. Otherwise it is IDLE
            // only when its own file matches info.d() and exists.
            if (filename == null && info.d() != null && info.d().exists()) return Status.IDLE;
            if (file != null && file.equals(info.d()) && file.exists()) return Status.IDLE;
        } else {
			/* No cached info for the task, check the file on disk instead. */
            if (getter.a() || getter.b(task.getId())) return Status.UNKNOWN;
            // This is reached only when neither getter check held, and an existing task file alone
            // then counts as COMPLETED.
            if (file != null && file.exists()) return Status.COMPLETED;

            // find the file with found filename.
            String fileName = getter.a(task.d());
            // Falls back to the filename the getter returns for task.d(), resolved against the
            // parent directory.
            if (fileName != null && new File(parentFile, fileName).exists())
                return Status.COMPLETED;
        }

        return Status.UNKNOWN;
    }

    @Nullable
    public static c_2 getBreakpointInfo(@NonNull h task) {
        g getter = j.j().a();
        c_2 info = getter.get(getter.a(task));
        // Looks up the key that getter.a(task) returns and gives back info.a(), not the cached
        // object itself. It returns null when nothing is cached.
        return info == null ? null : info.a();
    }

    @Nullable
    public static c_2 getBreakpointInfo(@NonNull String url, @NonNull String parentPath,
                                                           @Nullable String filename) {
        return getBreakpointInfo(buildTask(url, parentPath, filename));
    }

    public static boolean isRunning(@NonNull h task) {
        return j.j().e()
                .c(task) != null;
    }

    public enum Status {
        /**
         * The task is pending.
         */
        PENDING,
        /**
         * Running
         */
        RUNNING,
        /**
         * Completed
         */
        COMPLETED,
        /**
         * In the past running
         */
        IDLE,
        /**
         * Doesn't know
         */
        UNKNOWN
    }
}
