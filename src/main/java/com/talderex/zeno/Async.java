/*
 * Pairs a ZenoClient with the shared default TaskQueue; enqueue passes its argument to the queue's
 * cancelAll.
 */
package com.talderex.zeno;

import com.mcxiaoke.next.task.TaskQueue;

class Async {
    final Object lock = new Object();
    ZenoClient client;
    TaskQueue taskQueue;

    Async(ZenoClient client) {
        this.client = client;
        this.taskQueue = TaskQueue.getDefault();
    }

    public final void enqueue(Object taskCallable) {
        this.taskQueue.cancelAll(taskCallable);
    }
}
