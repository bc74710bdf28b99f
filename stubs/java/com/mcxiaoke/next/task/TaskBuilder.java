// Stand-in for the next-task library (not served): describes one background task: its Callable,
// callback (its main-thread callback) and caller (the caller that owns it, whose tasks
// TaskQueue.cancelAll(caller) cancels); start() starts it on the shared TaskQueue. Written from the
// app's callers.
package com.mcxiaoke.next.task;

import java.util.concurrent.Callable;

public class TaskBuilder<Result> {
    Callable<Result> callable;
    public TaskCallback<Result> callback;
    public Object caller;

    TaskBuilder(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        this.callable = callable;
        this.callback = callback;
        this.caller = caller;
    }

    public static <Result> TaskBuilder<Result> create(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        return new TaskBuilder<>(callable, callback, caller);
    }

    public static <Result> TaskBuilder<Result> create(Callable<Result> callable) {
        return new TaskBuilder<>(callable, null, null);
    }

    /** Replaces the task's Callable, for running the same builder again. */
    public TaskBuilder<Result> setCallable(Callable<Result> callable) {
        this.callable = callable;
        return this;
    }

    /** Starts the task and returns its name. */
    public String start() {
        return submit().name;
    }

    TaskQueue.Task<Result> submit() {
        return TaskQueue.getDefault().submit(callable, callback, caller);
    }
}
