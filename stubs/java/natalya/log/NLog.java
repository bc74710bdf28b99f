// Stand-in for the natalya utility library (no public coordinate): NLog, a thin wrapper over android.util.Log.
package natalya.log;

import android.util.Log;

public final class NLog {
    private NLog() {
    }

    public static void d(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.d(tag, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
