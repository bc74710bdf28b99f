/*
 * Static recorder helpers: a check that RECORD_AUDIO is granted to a context, and a bound on a
 * long value.
 */
package com.talderex.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public class InternalUtils {

    public static boolean hasRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(
                context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Negative values return 0 and values above max return max, so clamp(150, 0, 100) gives 100.
     */
    public static long clamp(long x, long min, long max) {
        if (x < 0) {
            return 0L;
        }
        if (x > max) {
            return max;
        }
        return x;
    }
}
