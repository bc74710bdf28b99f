/*
 * Wraps EasyPermissions for storage and camera requests. Each request method checks that its host
 * is still usable and returns true when the permissions are already held. Otherwise it starts a
 * library request with a rationale, shared button texts and an alert-dialog theme, and returns
 * false. The grant or denial arrives later through the library's result handling, not through
 * these return values. showSettingsDialogIfDenied opens the settings prompt of
 * showAppSettingsDialog once a permission can no longer be asked for.
 */
package com.talderex.frodo.baseproject.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionUtils {

    private static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older versions an activity that is not
        // finishing counts as valid.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (isActivityInvalid(activity)) {
            // A null, finishing or destroyed activity returns true, the same value as a held
            // permission, and no prompt appears.
            return true;
        }

        boolean hasPermission = EasyPermissions.hasPermissions(activity, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            return true;
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setRationale(R.string.permission_storage_rationale_text)
                    .setNegativeButtonText(R.string.permission_dialog_cancel)
                    .setPositiveButtonText(R.string.permission_dialog_ok);
            builder.setTheme(R.style.Theme_AppCompat_Light_Dialog_Alert);
            EasyPermissions.requestPermissions(builder.build());
            // false means a prompt was started; its outcome is not known yet.
            return false;
        }
    }

    public static boolean requestCameraPermission(Activity activity, int requestCode) {
        if (isActivityInvalid(activity)) {
            return true;
        }

        boolean hasPermission = EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA);
        if (hasPermission) {
            return true;
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(activity, requestCode, Manifest
                    .permission
                    .CAMERA)
                    .setRationale(R.string.permission_camera_rationale_text).setNegativeButtonText(R.string
                            .permission_dialog_cancel)
                    .setPositiveButtonText(R.string
                            .permission_dialog_ok);
            builder.setTheme(R.style.Theme_AppCompat_Light_Dialog_Alert);
            EasyPermissions.requestPermissions(builder.build());
            return false;
        }
    }


    public static boolean requestCameraAndStoragePermission(Fragment
                                                                    fragment, int requestCode) {
        // Checked before getActivity, since a fragment that is not added may have no activity; it
        // returns true like a held permission.
        if (!fragment.isAdded()) {
            return true;
        }

        FragmentActivity activity = fragment.getActivity();
        if (isActivityInvalid(activity)) {
            return true;
        }
        // true needs both permissions; if either is missing, both are requested together under the
        // camera rationale.
        boolean hasPermission = EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest
                .permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            return true;
        } else {
            // Built from the fragment rather than its activity, so EasyPermissions delivers the
            // result to the fragment.
            PermissionRequest.Builder builder = new PermissionRequest.Builder(fragment, requestCode, Manifest
                    .permission
                    .CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE)
                    .setRationale(R.string.permission_camera_rationale_text).setNegativeButtonText(R.string
                            .permission_dialog_cancel)
                    .setPositiveButtonText(R.string
                            .permission_dialog_ok);
            builder.setTheme(R.style.Theme_AppCompat_Light_Dialog_Alert);
            EasyPermissions.requestPermissions(builder.build());
            return false;
        }
    }

    /**
     * rationaleResId supplies the body text; the title, buttons and theme are the same for every
     * caller.
     */
    public static void showAppSettingsDialog(Activity activity, int rationaleResId) {
        if (isActivityInvalid(activity)) {
            return;
        }

        // The library's build() falls back to its default texts and request code 16061.
        new AppSettingsDialog.Builder(activity)
                .setRationale(rationaleResId)
                .setTitle(R.string.permission_main_dialog_title)
                .setNegativeButton(R.string.permission_dialog_cancel)
                .setPositiveButton(R.string.permission_dialog_go)
                .setThemeResId(R.style.Theme_AppCompat_Light_Dialog_Alert)
                .build()
                .show();
    }

    public static void showSettingsDialogIfDenied(Activity context, int rationaleResId, List<String>
            perms) {
        if (isActivityInvalid(context)) {
            return;
        }

        // True when any permission in perms was denied with further prompting turned off; only
        // then does the settings dialog appear.
        boolean permissionDenied = EasyPermissions.somePermissionPermanentlyDenied(context, perms);
        if (permissionDenied) {
            PermissionUtils.showAppSettingsDialog(context, rationaleResId);
        }
    }

}
