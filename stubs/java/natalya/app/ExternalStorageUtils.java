// Stand-in for the natalya utility library (no public coordinate): ExternalStorageUtils gives the
// app's files folder on external storage (Android/data/PACKAGE/files/SUB), creating it.
package natalya.app;

import android.os.Environment;

import java.io.File;

public final class ExternalStorageUtils {
    private ExternalStorageUtils() {
    }

    public static File getExternalFilesDir(String packageName, String type) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + packageName + "/files" + (type == null ? "" : "/" + type));
        dir.mkdirs();
        return dir;
    }
}
