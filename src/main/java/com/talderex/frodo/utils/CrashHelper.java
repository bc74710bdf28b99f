/*
 * Keeps the stack trace of the latest crash in a fixed file in the external cache, and its time in
 * default shared preferences under "crash_time". saveCrashTrace overwrites the file and records
 * the time. getCrashTrace returns the trace only within 24 hours of that time; once the time is
 * older, it clears the time and deletes the file. Without an external cache directory, both calls
 * do nothing and getCrashTrace returns null.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CrashHelper {


    public static void saveCrashTrace(Throwable e) {
        if (e == null) {
            return;
        }
        String stackTrace = Log.getStackTraceString(e);
        if (TextUtils.isEmpty(stackTrace)) {
            return;
        }

        String cacheFilePath = crashFilePath(AppContext.getInstance());
        if (cacheFilePath == null) {
            return;
        }

        // The time is stored before the file is written, so a failed write leaves a time with no
        // file, and readCrashFile then returns null.
        PrefUtils.putLong2(AppContext.getInstance(), "crash_time", System.currentTimeMillis());
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates any earlier trace, so only the latest crash is kept.
            outputStream = new FileOutputStream(cacheFilePath);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(stackTrace);
            // Closing only the underlying stream is enough because flush has already pushed the
            // writer's buffer into it.
            outputStreamWriter.flush();
        } catch (IOException eIgnored) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException eIgnored) {
                }
            }
        }
    }

    public static String getCrashTrace() {
        long crashTime = PrefUtils.getLong2(AppContext.getInstance(), "crash_time", -1);
        if (crashTime <= 0) {
            //no crash trace at all
            return null;
        }

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int without overflow.
        if (System.currentTimeMillis() - crashTime > 24 * 60 * 60 * 1000) {
            //crash too old, remove the old data
            PrefUtils.putLong2(AppContext.getInstance(), "crash_time", -1);
            String cacheFilePath = crashFilePath(AppContext.getInstance());
            if (cacheFilePath == null) {
                return null;
            }
            File file = new File(cacheFilePath);
            if (file.exists()) {
                file.delete();
            }
            return null;
        }

        // A time is recorded, but the file may be missing or unreadable; in that case this is null
        // too.
        return readCrashFile(AppContext.getInstance());
    }

    /**
     * The trace file's path in the external cache, or null when there is no external cache.
     */
    private static String crashFilePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getPath() + File.separator + "crash_stack_trace";
    }

    private static String readCrashFile(Context context) {
        String cacheFilePath = crashFilePath(context);
        if (cacheFilePath == null) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            File file = new File(cacheFilePath);
            if (!file.exists()) {
                return null;
            }

            inputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString;
            StringBuilder stringBuilder = new StringBuilder();

            // readLine strips each line ending and a '\n' is put back, so the result ends with a
            // newline and "\r\n" endings become "\n".
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
                stringBuilder.append('\n');
            }

            return stringBuilder.toString();
        } catch (IOException eIgnored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException eIgnored) {
                }
            }
        }
        return null;
    }
}
