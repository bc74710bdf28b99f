// Stand-in for the next-task library (com.mcxiaoke.next:task, not served by any registry): a task
// made by TaskFactory; start() starts it, isRunning() says whether it is still running,
// isCancelled() whether it was cancelled. Written from the app's callers.
package com.mcxiaoke.next.task;

public class TaskFuture {
    final TaskBuilder<?> builder;
    TaskQueue.Task<?> task;

    TaskFuture(TaskBuilder<?> builder) {
        this.builder = builder;
    }

    /** Starts the task (once). */
    public synchronized void start() {
        if (task == null) {
            task = builder.submit();
        }
    }

    /** Whether the task was started and has neither finished nor been cancelled. */
    public synchronized boolean isRunning() {
        return task != null && !task.isDone() && !task.isCancelled();
    }

    /** Cancels the task if it was started and is not cancelled yet; its callback hears onTaskCancelled. */
    public synchronized boolean cancel() {
        return task != null && task.cancel();
    }

    /** Whether the task was cancelled. */
    public synchronized boolean isCancelled() {
        return task != null && task.isCancelled();
    }
}
