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

    /**
     * A null, finishing or (from API 17) destroyed activity is invalid. The public methods then
     * return without showing anything.
     */
    private static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Returns true when no prompt is needed, either because the permission is already held or
     * because the activity is invalid. Returns false when a request was built for requestCode and
     * passed on, so the caller must wait for the outcome.
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (isActivityInvalid(activity)) {
            return true;
        }

        boolean hasPermission = EasyPermissions.a(activity, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            return true;
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .a(R.string.permission_storage_rationale_text)
                    .c(R.string.permission_dialog_cancel)
                    .b(R.string.permission_dialog_ok);
            builder.a = R.style.Theme_AppCompat_Light_Dialog_Alert;
            EasyPermissions.a(builder.a());
            return false;
        }
    }

    /**
     * Same return contract as requestStoragePermission, applied to the camera permission.
     */
    public static boolean requestCameraPermission(Activity activity, int requestCode) {
        if (isActivityInvalid(activity)) {
            return true;
        }

        boolean hasPermission = EasyPermissions.a(activity, Manifest.permission.CAMERA);
        if (hasPermission) {
            return true;
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(activity, 1001, Manifest
                    .permission
                    .CAMERA)
                    .a(R.string.permission_camera_rationale_text).c(R.string
                            .permission_dialog_cancel)
                    .b(R.string
                            .permission_dialog_ok);
            builder.a = R.style.Theme_AppCompat_Light_Dialog_Alert;
            EasyPermissions.a(builder.a());
            return false;
        }
    }


    /**
     * Also returns true without prompting when the fragment is not added, because no activity can
     * be used then. True needs both the camera and the storage permission.
     */
    public static boolean requestCameraAndStoragePermission(Fragment
                                                                    fragment, int requestCode) {
        if (!fragment.isAdded()) {
            return true;
        }

        FragmentActivity activity = fragment.getActivity();
        if (isActivityInvalid(activity)) {
            return true;
        }
        boolean hasPermission = EasyPermissions.a(activity, Manifest.permission.CAMERA, Manifest
                .permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            return true;
        } else {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(fragment, 1001, Manifest
                    .permission
                    .CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE)
                    .a(R.string.permission_camera_rationale_text).c(R.string
                            .permission_dialog_cancel)
                    .b(R.string
                            .permission_dialog_ok);
            builder.a = R.style.Theme_AppCompat_Light_Dialog_Alert;
            EasyPermissions.a(builder.a());
            return false;
        }
    }

    /**
     * Does nothing for an invalid activity. The dialog uses the same alert theme as the permission
     * prompts.
     */
    public static void showAppSettingsDialog(Activity activity, int rationaleResId) {
        if (isActivityInvalid(activity)) {
            return;
        }

        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(activity);
        builder.d = builder.b.getString(rationaleResId);
        builder.e = builder.b.getString(R.string.permission_main_dialog_title);
        builder.g = builder.b.getString(R.string.permission_dialog_cancel);
        builder.f = builder.b.getString(R.string.permission_dialog_go);
        builder.c = R.style.Theme_AppCompat_Light_Dialog_Alert;
        // fall back to the library's default texts and request code
        builder.d = TextUtils.isEmpty(builder.d)
                ? builder.b.getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : builder.d;
        builder.e = TextUtils.isEmpty(builder.e)
                ? builder.b.getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : builder.e;
        builder.f = TextUtils.isEmpty(builder.f) ? builder.b.getString(android.R.string.ok) : builder.f;
        builder.g = TextUtils.isEmpty(builder.g) ? builder.b.getString(android.R.string.cancel) : builder.g;
        // A request code that is not positive is replaced with 16061.
        builder.h = builder.h > 0 ? builder.h : 16061;
        new AppSettingsDialog(builder.a, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h, null).show();
    }

    /**
     * Opens the settings dialog only when the EasyPermissions check on perms returns true. Does
     * nothing for an invalid activity.
     */
    public static void showSettingsDialogIfDenied(Activity context, int rationaleResId, List<String>
            perms) {
        if (isActivityInvalid(context)) {
            return;
        }

        boolean permissionDenied = EasyPermissions.a(context, perms);
        if (permissionDenied) {
            PermissionUtils.showAppSettingsDialog(context, rationaleResId);
        }
    }

}
