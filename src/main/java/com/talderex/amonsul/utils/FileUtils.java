/*
 * Resolves the client's amonsul folder under external or internal app files, creating it when
 * needed, and writes or deletes files in it. Every method answers a boolean instead of throwing.
 */
package com.talderex.amonsul.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files of the statistics client, in its "amonsul" folder of the app's external or internal files.
 */
public class FileUtils {

    static File dir(Context context, boolean external) {
        File base = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "amonsul");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static boolean write(File file, byte[] data) {
        // Null data writes nothing, so no file is created.
        if (data == null) {
            return false;
        }
        // Opening the stream truncates an existing file; try-with-resources closes it whether the
        // write succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean writeExternal(Context context, String fileName, byte[] data) {
        return write(new File(dir(context, true), fileName), data);
    }

    public static boolean writeInternal(Context context, String fileName, byte[] data) {
        return write(new File(dir(context, false), fileName), data);
    }

    public static boolean deleteFile(Context context, String fileName, boolean external) {
        File file = new File(dir(context, external), fileName);
        // Answers false when the file does not exist; calling this still creates the folder
        // through dir.
        return file.exists() && file.delete();
    }
}
