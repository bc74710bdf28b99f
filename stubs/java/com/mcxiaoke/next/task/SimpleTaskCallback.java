// Stand-in for the next-task library (not served): a TaskCallback whose methods do nothing until
// overridden. Written from the app's callers.
package com.mcxiaoke.next.task;

import android.os.Bundle;

public class SimpleTaskCallback<Result> implements TaskCallback<Result> {
    @Override
    public void onTaskStarted(String name, Bundle extras) {
    }

    @Override
    public void onTaskFinished(String name, Bundle extras) {
    }

    @Override
    public void onTaskCancelled(String name, Bundle extras) {
    }

    @Override
    public void onTaskSuccess(Result result, Bundle extras) {
    }

    @Override
    public void onTaskFailure(Throwable error, Bundle extras) {
    }
}
