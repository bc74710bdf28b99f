// Stand-in for the next-task library (not served): describes one background task: its Callable,
// e (its main-thread callback) and c (the caller that owns it, whose tasks TaskQueue.a(caller)
// cancels); a() starts it on the shared TaskQueue. Written from the app's callers.
package com.mcxiaoke.next.task;

import java.util.concurrent.Callable;

public class TaskBuilder<Result> {
    Callable<Result> callable;
    public TaskCallback<Result> e;
    public Object c;

    TaskBuilder(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        this.callable = callable;
        this.e = callback;
        this.c = caller;
    }

    public static <Result> TaskBuilder<Result> a(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        return new TaskBuilder<>(callable, callback, caller);
    }

    public static <Result> TaskBuilder<Result> a(Callable<Result> callable) {
        return new TaskBuilder<>(callable, null, null);
    }

    /** Replaces the task's Callable, for running the same builder again. */
    public TaskBuilder<Result> b(Callable<Result> callable) {
        this.callable = callable;
        return this;
    }

    /** Starts the task and returns its name. */
    public String a() {
        return start().name;
    }

    TaskQueue.Task<Result> start() {
        return TaskQueue.a().submit(callable, e, c);
    }
}
