/*
 * Starts camera capture into a new JPEG in a "photo_album" folder under the public Pictures
 * directory, asks the media scanner to index a file, and works out an image type name. takePhoto
 * gives the camera app a FileProvider content Uri to write to, but returns a file Uri for the
 * caller's own use. getImageType sniffs the first 12 bytes of local content and falls back to the
 * file extension; http and https Uris go straight to the extension.
 */
package com.talderex.frodo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureUtils {

    /**
     * 拍照返回图片Uri
     */
    public static Uri takePhoto(Activity activity, int requestCode) {
        // Returns null without starting anything when the device has no camera feature or the
        // camera permission is not granted.
        if (hasCameraFeature(activity)
                && checkCameraPermission(activity)) {
            Uri photUri = null;
            try {
                File photoFile = createImageFile();
                // The authority is the package name plus ".fileprovider", so the manifest must
                // declare a FileProvider with that authority whose paths cover the album folder,
                // or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", photoFile);
                Intent intent = Utils.createCaptureIntent(uri);
                activity.startActivityForResult(intent, requestCode);
                // Set only after startActivityForResult returns, so an IOException or
                // ActivityNotFoundException leaves the result null.
                photUri = Uri.fromFile(photoFile);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return photUri;
        }
        return null;
    }

    public static Uri takePhoto(Fragment fragment, int requestCode) {
        // Follows the same flow as the Activity version, but the result is delivered to the
        // fragment's onActivityResult.
        if (hasCameraFeature(fragment.getActivity())
                && checkCameraPermission(fragment.getActivity())) {
            Uri photUri = null;
            try {
                File photoFile = createImageFile();
                Uri uri = FileProvider.getUriForFile(fragment.getActivity(),
                        fragment.getActivity().getPackageName()
                                + ".fileprovider", photoFile);
                Intent intent = Utils.createCaptureIntent(uri);
                fragment.startActivityForResult(intent, requestCode);
                photUri = Uri.fromFile(photoFile);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return photUri;
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    private static File createImageFile() throws IOException {
        // The pattern is formatted in the default locale; File.createTempFile inserts a random
        // number between the "IMG_" stamp and ".jpg", so two photos taken in the same second get
        // different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File picture = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File albumDir = new File(picture.getAbsolutePath()
                + File.separator + "photo_album");
        if (!albumDir.exists()) {
            // If the folder cannot be made, createTempFile throws IOException, which both
            // takePhoto methods catch.
            albumDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName,
                ".jpg", albumDir);
        return image;
    }

    public static void scanFile(Context context, Uri uri) {
        // A null Uri, such as a failed takePhoto result, is ignored.
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }


    /**
     * 取文件 mime type，读出文件头几个字节判断 ex. webp file
     * All webp files have the following 12-byte header:
     * 52 49 46 46 aa aa aa aa 57 45 42 50 ("RIFF" file size "WEBP")
     * For the truly paranoid:
     * aa aa aa aa will be the file's size - 8
     */
    public static String getImageType(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            return getImageTypeFromUri(uri);
        }
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            byte[] h = new byte[12];
            // read may fill fewer than 12 bytes; the rest stay 0, so short content usually gives
            // "unknown" and falls back to the extension.
            stream.read(h);
            String type = getImageTypeFromBytes(h);
            if (TextUtils.isEmpty(type) || TextUtils.equals(type, "unknown")) {
                type = getImageTypeFromUri(uri);
            }

            return type;
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached when opening or reading the content fails.
        return "unknown";
    }

    /**
     * header must hold at least 12 bytes, since the webp test reads up to index 11; the checks run
     * in order and the first match wins.
     */
    public static final String getImageTypeFromBytes(byte[] header) {
        //89 50 4E 47 0D 0A 1A 0A
        if (header[1] == 0x50
                && header[2] == 0x4E
                && header[3] == 0x47) {
            // The png test skips byte 0 and matches only bytes 1 to 3.
            return "png";
        }

        //GIF 47 49 46 38 39 61
        if (header[0] == 0x47
                && header[1] == 0x49
                && header[2] == 0x46) {
            return "gif";
        }

        //FFD8  .JPEG  .JPG
        if (header[0] == (byte) 0xFF && header[1] == (byte) 0xD8) {
            return "jpg";
        }

        // Only bytes 8 to 11 are tested, not the leading bytes listed in the getImageType comment.
        if (header[8] == 0x57
                && header[9] == 0x45
                && header[10] == 0x42
                && header[11] == 0x50) {
            return "webp";
        }

        if (header[0] == 0x42
                && header[1] == 0x4D) {
            return "bmp";
        }

        return "unknown";
    }

    private static String getImageTypeFromUri(Uri uri) {
        String fileName = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(fileName)) {
            int dot = fileName.lastIndexOf('.');
            // Needs at least one character after the last dot: "photo." gives "unknown", while
            // "a.JPEG" lowercases to "jpeg" and returns "jpg"; extensions other than jpg, jpeg,
            // png, gif and bmp also give "unknown".
            if (dot >= 0 && dot < fileName.length() - 1) {
                String mimeType = fileName.substring(dot + 1)
                        .toLowerCase(Locale.getDefault());
                if (mimeType.equalsIgnoreCase("jpg")
                        || mimeType.equalsIgnoreCase("jpeg")) {
                    return "jpg";
                } else if (mimeType.equalsIgnoreCase("png")) {
                    return "png";
                } else if (mimeType.equalsIgnoreCase("gif")) {
                    return "gif";
                } else if (mimeType.equalsIgnoreCase("bmp")) {
                    return "bmp";
                }
            }
        }
        return "unknown";
    }

    // 判断设备是否有相机
    private static boolean hasCameraFeature(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // 判断是否拥有相机权限
    private static boolean checkCameraPermission(Activity activity) {
        if (null == activity) {
            // A null activity counts as permission granted.
            return true;
        }
        return activity
                .checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
