// Stand-in for the next-task library (com.mcxiaoke.next:task, not served by any registry): the
// callback of a background task, called on the main thread. Written from the app's callers.
package com.mcxiaoke.next.task;

import android.os.Bundle;

public interface TaskCallback<Result> {
    void onTaskStarted(String name, Bundle extras);

    void onTaskFinished(String name, Bundle extras);

    void onTaskCancelled(String name, Bundle extras);

    void onTaskSuccess(Result result, Bundle extras);

    void onTaskFailure(Throwable error, Bundle extras);
}
