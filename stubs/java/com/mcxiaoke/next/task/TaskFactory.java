// Stand-in for the next-task library (not served): makes a TaskFuture for a built task, to be
// started with TaskFuture.start().
package com.mcxiaoke.next.task;

public final class TaskFactory {
    private TaskFactory() {
    }

    public static <Result> TaskFuture create(TaskBuilder<Result> builder) {
        return new TaskFuture(builder);
    }
}
