// Stand-in for the next-task library (not served): runs Callables on a thread pool and delivers
// their results to TaskCallbacks on the main thread; tasks are grouped by the caller that started
// them so that a screen can cancel its own tasks. Written from the app's callers.
package com.mcxiaoke.next.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskQueue {
    private static TaskQueue instance;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task<?>> tasks = new ArrayList<>();

    public static synchronized TaskQueue getDefault() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /** Starts callable for caller and returns the task's name. */
    public <Result> String add(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        return submit(callable, callback, caller).name;
    }

    /** Runs a plain Runnable on the queue's workers. */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Cancels every unfinished task that caller started; their callbacks get onTaskCancelled. */
    public void cancelAll(Object caller) {
        List<Task<?>> cancelled = new ArrayList<>();
        synchronized (tasks) {
            for (Iterator<Task<?>> it = tasks.iterator(); it.hasNext(); ) {
                Task<?> task = it.next();
                if (task.caller == caller) {
                    cancelled.add(task);
                    it.remove();
                }
            }
        }
        for (Task<?> task : cancelled) {
            task.cancel();
        }
    }

    <Result> Task<Result> submit(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        Task<Result> task = new Task<>(this, callable, callback, caller);
        synchronized (tasks) {
            tasks.add(task);
        }
        task.future = executor.submit(task);
        return task;
    }

    void remove(Task<?> task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    static final class Task<Result> implements Runnable {
        final TaskQueue queue;
        final Callable<Result> callable;
        final TaskCallback<Result> callback;
        final Object caller;
        final String name;
        volatile Future<?> future;
        volatile boolean cancelled;
        volatile boolean done;

        Task(TaskQueue queue, Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
            this.queue = queue;
            this.callable = callable;
            this.callback = callback;
            this.caller = caller;
            this.name = "task-" + SEQUENCE.incrementAndGet();
        }

        private Bundle extras() {
            Bundle extras = new Bundle();
            extras.putString("task_name", name);
            return extras;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !cancelled) {
                        callback.onTaskStarted(name, extras());
                    }
                }
            });
            Result result = null;
            Throwable error = null;
            try {
                result = callable.call();
            } catch (Throwable e) {
                error = e;
            }
            final Result r = result;
            final Throwable t = error;
            post(new Runnable() {
                @Override
                public void run() {
                    done = true;
                    queue.remove(Task.this);
                    if (callback == null || cancelled) {
                        return;
                    }
                    if (t == null) {
                        callback.onTaskSuccess(r, extras());
                    } else {
                        callback.onTaskFailure(t, extras());
                    }
                    callback.onTaskFinished(name, extras());
                }
            });
        }

        private void post(Runnable runnable) {
            queue.handler.post(runnable);
        }

        boolean cancel() {
            if (cancelled) {
                return false;
            }
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
            queue.remove(this);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTaskCancelled(name, extras());
                    }
                }
            });
            return true;
        }

        boolean isCancelled() {
            return cancelled;
        }

        boolean isDone() {
            return done;
        }
    }
}
