// Stand-in for the next-task library (not served): starts a built task and hands back its future.
package com.mcxiaoke.next.task;

public final class TaskFactory {
    private TaskFactory() {
    }

    public static TaskFuture a(TaskBuilder<?> builder) {
        return new TaskFuture(builder.start());
    }
}
