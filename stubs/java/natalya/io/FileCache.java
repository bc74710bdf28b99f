// Stand-in for the natalya utility library (no public coordinate): FileCache keeps strings in
// files named by key under the app's cache directory.
package natalya.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileCache {
    private FileCache() {
    }

    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "filecache");
        dir.mkdirs();
        String name = String.valueOf(key);
        return new File(dir, name.hashCode() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** Returns the string stored under the key, or null when there is none. */
    public static String getString(Context context, String key) {
        File f = file(context, key);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean set(Context context, String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(context, key))) {
            out.write(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(Context context, String key) {
        return file(context, key).delete();
    }
}
