// Stand-in for the next-task library (not served): a Callable run on the task queue's workers.
package com.mcxiaoke.next.task;

import java.util.concurrent.Callable;

public abstract class TaskCallable<Result> implements Callable<Result> {
}
