// Stand-in for the next-task library (not served): describes one background task (its Callable,
// its main-thread callback and the caller that owns it); a() starts it on the shared TaskQueue.
package com.mcxiaoke.next.task;

import java.util.concurrent.Callable;

public class TaskBuilder<Result> {
    final Callable<Result> callable;
    final TaskCallback<Result> callback;
    final Object caller;

    TaskBuilder(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        this.callable = callable;
        this.callback = callback;
        this.caller = caller;
    }

    public static <Result> TaskBuilder<Result> a(Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
        return new TaskBuilder<>(callable, callback, caller);
    }

    public static <Result> TaskBuilder<Result> a(Callable<Result> callable) {
        return new TaskBuilder<>(callable, null, null);
    }

    /** Starts the task and returns its name, which the callback's extras also carry. */
    public String a() {
        return start().name;
    }

    TaskQueue.Task<Result> start() {
        return TaskQueue.a().submit(callable, callback, caller);
    }
}
