// Stand-in for the next-task library (not served): a started task, which its owner may cancel.
package com.mcxiaoke.next.task;

public class TaskFuture {
    final TaskQueue.Task<?> task;

    TaskFuture(TaskQueue.Task<?> task) {
        this.task = task;
    }

    /** Cancels the task; its callback then gets onTaskCancelled instead of a result. */
    public boolean a() {
        return task.cancel();
    }

    public boolean b() {
        return task.isCancelled();
    }

    public String c() {
        return task.name;
    }
}
