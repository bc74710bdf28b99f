/*
 * Static helpers for files and images: turning a bitmap into Base64 text, reading and writing
 * whole files as text or streams, copying an image into a folder under the public Pictures
 * directory and registering it with the media scanner, deleting files on a background task, and
 * resolving a uri to a local File. The image path runs from saveImageToPictures through
 * copyImageToDirectory, which picks a free name, copies the bytes and starts a scan whose listener
 * is called later. The string read and write throw IOException; elsewhere, failures come back as
 * null or false or are only printed.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

public class FileUtils {

    /**
     * Encodes at JPEG quality 100 with Base64.DEFAULT, whose output contains line breaks; a null
     * bitmap or an IOException gives null, because base64 is assigned only after compress and
     * close succeed.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {

        ByteArrayOutputStream baos = null;
        String base64 = null;

        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so repeating the flush and close
                // here changes nothing.
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64;
    }

    /**
     * Writes a String to a file creating the file if it does not exist.
     */
    public static void writeStringToFile(String data, File file) throws IOException {

        byte[] bytes = data.getBytes(Charset.forName("UTF-8"));

        // Opens without append, so any existing content is truncated and replaced.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, false));
        try {
            bos.write(bytes);
        } finally {
            bos.close();
        }
    }

    public static String readFileToString(File file) throws IOException {

        FileInputStream inputStream = new FileInputStream(file);
        // Decodes with the platform default charset, unlike writeStringToFile, which writes UTF-8.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();

        try {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                builder.append(currentLine);
                // Every line, including the last, gets a newline, so a file holding "ab" with no
                // trailing newline reads back as "ab" plus a newline, and CRLF endings become LF;
                // an empty file gives an empty string.
                builder.append("\n");
            }
        } finally {
            reader.close();
            inputStream.close();
        }

        return builder.toString();
    }

    private static String copyImageToDirectory(Context context,
                                               File sourceFile,
                                               File fileDirectory,
                                               final String namePrefix,
                                               MediaScannerConnection.OnScanCompletedListener scanCompletedListener) {
        // A null context returns an empty string, while a copy failure returns null, so the two
        // cases differ for callers.
        if (context == null) {
            return "";
        }

        File directory = fileDirectory;
        if (!directory.exists()) {
            // The mkdirs result is ignored; if the folder still does not exist, opening the output
            // throws FileNotFoundException and the method returns null.
            directory.mkdirs();
        }

        File newFile = new File(directory, namePrefix + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (newFile.exists()) {
                // name taken: append the count of files sharing the prefix
                File[] files = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        String item = filename.substring(filename.lastIndexOf("/") + 1);
                        return item.startsWith(namePrefix);
                    }
                });
                // Example: prefix img with img.jpg and img-1.jpg present counts 2 and tries
                // img-2.jpg; the filter counts any name starting with the prefix, so the loop
                // keeps incrementing until a free name turns up.
                int index = files.length;
                newFile = new File(directory, namePrefix + "-" + index + ".jpg");
                while (newFile.exists()) {
                    index++;
                    newFile = new File(directory, namePrefix + "-" + index + ".jpg");
                }
            }
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(newFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Streams are closed and nulled on success so the finally block does not close them
            // again.
            in.close();
            in = null;

            // write the output file (You have now copied the file)
            out.close();
            out = null;

            // The scan runs asynchronously, always with image/jpeg as the type: the path is
            // returned at once, and the listener is called when scanning ends.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{newFile.getAbsolutePath()},
                    new String[]{"image/jpeg"},
                    scanCompletedListener);
            return newFile.getAbsolutePath();
        }  catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String saveImageToPictures(Context context,
                                             File sourceFile,
                                             String destDirectoryName,
                                             String namePrefix,
                                             String mimeType,
                                             MediaScannerConnection.OnScanCompletedListener scanCompletedListener) {
        // The target is external storage, then Pictures, then destDirectoryName, and the copied
        // file's name always ends in .jpg.
        File fileDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures"
                + File.separator + destDirectoryName);

        return FileUtils.copyImageToDirectory(context,
                sourceFile,
                fileDirectory,
                namePrefix,
                scanCompletedListener);
    }

    /**
     * 拷贝文件。
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        // Returns false if the source cannot be opened, if writeStreamToFile fails, or if closing
        // the source throws, since an exception from the finally block replaces the returned
        // value.
        try {
            InputStream ins = new FileInputStream(sourceFile);
            try {
                return FileUtils.writeStreamToFile(ins, destFile);
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does not close inputStream, which stays with the caller. An existing file is deleted first,
     * then bytes are copied in 4 KB chunks until read returns -1.
     */
    public static boolean writeStreamToFile(InputStream inputStream, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = inputStream.read(buf)) >= 0) {
                    fos.write(buf, 0, n);
                }
                return true;
            } finally {
                // Flush and sync push the bytes to storage before close; a failed sync is ignored,
                // while a failed flush or close turns the result into false.
                fos.flush();
                try {
                    fos.getFD().sync();
                } catch (IOException e) {
                    // io error
                    // no op
                }
                fos.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteFileAsync(final File file) {
        if (file == null) {
            return;
        }
        // Runs the delete on a background task with no callback; a missing file is skipped, and
        // any exception is only printed.
        TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    if (file.exists()) {
                        LogUtils.debug("FileUtils", "delete temp file=" + file.getAbsolutePath());
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null, AppContext.getApplication()).start();
    }

    public static void deleteUriFileAsync(final Uri uri) {
        if (uri == null) {
            return;
        }

        TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() {
                // The uri's path is used as a file path whatever its scheme; a uri with no path
                // makes new File throw, and the catch absorbs it.
                String path = uri.getPath();
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null, AppContext.getApplication()).start();
    }

    public static void saveImageToGallery(final Context context, String filename, String mimetype) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        // The scan listener posts the toast to the main looper so it is shown from the main
        // thread, whichever thread calls the listener.
        MediaScannerConnection.scanFile(
                context,
                new String[] { filename },
                new String[]{mimetype},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The message comes from the passed context's resources, filled
                                // with the scanned path, while the toast itself uses the
                                // application context.
                                Toaster.showText(AppContext.getApplication(), context.getString(R.string.image_content_save_to_gallery, path), AppContext.getApplication());
                            }
                        });
                    }
                });
    }

    public static File getFileFromUriString(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        return getFileFromUri(Uri.parse(uriString));
    }

    public static File getFileFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // Web urls have no local file, so http and https, compared case-insensitively, give null;
        // a uri with no scheme falls through to the lookup.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }

        String pathForUri = null;
        try {
            // Any exception from the lookup is swallowed and, like an empty result, yields null.
            pathForUri = IOUtils.getPathForUri(AppContext.getApplication(), uri);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(pathForUri)) {
            return null;
        }
        return new File(pathForUri);
    }
}
