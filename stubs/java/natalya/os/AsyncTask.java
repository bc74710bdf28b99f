// Stand-in for the natalya utility library (no public coordinate): an android.os.AsyncTask whose
// work (onExecute) may throw; success and failure arrive on the main thread through
// onPostExecuteSuccess/onPostExecuteFailure and an optional AsyncTaskListener.
package natalya.os;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    public interface AsyncTaskListener<Result> {
        void onAsyncTaskPreExecute();

        void onAsyncTaskSuccess(Result result);

        void onAsyncTaskFailure(Throwable throwable);
    }

    private final AsyncTaskListener<Result> mListener;
    private volatile Throwable mError;

    public AsyncTask() {
        this(null);
    }

    public AsyncTask(AsyncTaskListener<Result> listener) {
        mListener = listener;
    }

    protected abstract Result onExecute(Params... params) throws Exception;

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return onExecute(params);
        } catch (Throwable e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onAsyncTaskPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mError != null) {
            onPostExecuteFailure(mError);
        } else {
            onPostExecuteSuccess(result);
        }
    }

    protected void onPostExecuteSuccess(Result result) {
        if (mListener != null) {
            mListener.onAsyncTaskSuccess(result);
        }
    }

    protected void onPostExecuteFailure(Throwable e) {
        if (mListener != null) {
            mListener.onAsyncTaskFailure(e);
        }
    }

    /** Runs the task on the shared thread pool, so tasks run side by side. */
    @SafeVarargs
    public final android.os.AsyncTask<Params, Progress, Result> smartExecute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
