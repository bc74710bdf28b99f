/*
 * Shows a doulist cover full screen with a menu to replace it from the camera or gallery. launch
 * packs the cover URL, doulist and flag into the intent and starts the activity for a result. The
 * menu opens on first creation and again on every tap or dismiss of the image. Picked or captured
 * images reach onActivityResult and are cropped only when fromFlag is "from_banner". A bus event
 * of type 1032 carrying an image URI finishes the activity with that URI as the result. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.talderex.frodo.baseproject.image;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.BottomMenu;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.BottomMenuItem;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.MenuItemFactory;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.OnBottomMenuItemClickListener;
import com.talderex.frodo.crop.sub.CropImplManager;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.PictureUtils;
import com.talderex.frodo.utils.Res;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DoulistCoverUpdateActivity extends BaseActivity implements ImageFragment.ImageSaveCallBack,
        ImageFragment.ImageViewEventCallBack,
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = "DoulistCoverUpdateActivity";
    /**
     * Only "from_banner" leads to cropping; any other value skips the crop step for both picked
     * and captured images.
     */
    private String fromFlag;
    /**
     * Created on first use by initMenu and dismissed in onDestroy; its cameraImageUri is read when
     * request 1 returns.
     */
    private BottomMenu bottomMenu;

    /**
     * Wraps coverUrl in a PhotoBrowserItem for the "image" extra; the caller later receives the
     * "image_uris" result set in onEventMainThread under reqCode.
     */
    public static void launch(Activity activity,
                              int reqCode,
                              DouList doulist,
                              String coverUrl,
                              String fromProfileImageFlag) {
        Intent intent = new Intent(activity, DoulistCoverUpdateActivity.class);
        PhotoBrowserItem image = PhotoBrowserItem.build(coverUrl);
        intent.putExtra("image", image);
        intent.putExtra("doulist", doulist);
        intent.putExtra("from_profile_image_flag", fromProfileImageFlag);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BusProvider.getBus().register(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_background_gradient));
        }
        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_darker_factor));
        // The flag is read on every creation; the other extras only on first creation.
        fromFlag = getIntent().getStringExtra("from_profile_image_flag");
        // No owner check is made here: the menu is shown on first creation, and the placeholder is
        // always bg_default_profile_banner_grn.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            PhotoBrowserItem image = intent.getParcelableExtra("image");
            initMenu();
            showMenu();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container,
                    ImageFragment.newInstance(image, R.drawable.bg_default_profile_banner_grn)).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Only the first URI of the returned list is cropped, with the doulist cover title and
            // true as the final argument.
            if (116 == requestCode) {
                List<Uri> result = data
                        .getParcelableArrayListExtra("image_uris");
                if (result != null && result.size() > 0) {
                    if ("from_banner".equals(fromFlag)) {
                        CropImplManager.getSingleton().getCropImageProvider().crop(this, result.get(0),
                                Res.getStringById(R.string.title_set_doulist_avatar_background), true);
                    }
                }
            }
        }

            // This check sits outside the RESULT_OK block, so request 1 is handled for every
            // result code: an OK result crops the capture, anything else deletes its file.
            if (1 == requestCode) {
                Uri uri = null;
                if (bottomMenu != null) {
                    // The URI is kept on the menu, so with no menu there is nothing to crop or
                    // delete.
                    uri = bottomMenu.cameraImageUri;
                }
                if (Activity.RESULT_OK == resultCode) {
                    if (uri != null) {
                        PictureUtils.scanFile(this, uri);
                        if ("from_banner".equals(fromFlag)) {
                            CropImplManager.getSingleton().getCropImageProvider().crop(this, uri,
                                    Res.getStringById(R.string.title_set_doulist_avatar_background), true);
                        }
                    }

                } else {
                    // Removes the file at the URI's path if it exists, so a cancelled or failed
                    // capture leaves no file behind.
                    if (uri != null) {
                        final File cameraFile = new File(uri.getPath());
                        if (cameraFile.exists()) {
                            cameraFile.delete();
                        }
                    }
                }
            }
    }

    /**
     * Tap and dismiss both reopen the menu; neither closes the activity.
     */
    @Override
    public final void onImageClick() {
        rebuildAndShowMenu();
    }

    @Override
    public final void onImageDismiss() {
        rebuildAndShowMenu();
    }

    @Override
    public final void onImageSaved(String path, String mimeType) {
        // Empty paths are ignored. The saved file goes to the media scanner with its MIME type.
        // The completion callback may run off the main thread, so the toast is posted with
        // runOnUiThread.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{path}, new String[]{mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        if (BaseProjectModuleApplication.debugMode) {
                            LogUtils.debug(TAG, String.format("Image saved to %1$s",
                                    path));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toaster.showText(DoulistCoverUpdateActivity.this, getString(
                                        R.string.image_content_save_to_gallery, path),
                                        AppContext.getApplication());
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling tagged image loads and unregistering from the bus keep either from reaching
        // the activity after destruction; the menu dialog is dismissed before the window goes
        // away.
        ImageLoaderManager.cancelTag(this);

        BusProvider.getBus().unregister(this);
        if (bottomMenu != null) {
            bottomMenu.dismiss();
            bottomMenu = null;
        }
        super.onDestroy();
    }

    /**
     * initMenu returns early once a menu exists, so this reuses the same instance.
     */
    private void rebuildAndShowMenu() {
        initMenu();
        showMenu();
    }

    private void showMenu() {
        if (bottomMenu != null) {
            bottomMenu.show();
        }
    }

    /**
     * Builds the camera, gallery and cancel items once under the doulist cover title. Ids 1001 and
     * 1002 are also the permission request codes matched in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private void initMenu() {
        if (bottomMenu == null) {
            bottomMenu = new BottomMenu(this);
            List<BottomMenuItem> items = new ArrayList<>();
            items.add(MenuItemFactory.createCameraItem());
            items.add(MenuItemFactory.createGalleryItem());
            bottomMenu.addItemsWithCancel(items);
            bottomMenu.setTitle(R.string.title_change_doulist_cover);
            bottomMenu.addOnItemClickListener(new OnBottomMenuItemClickListener() {
                @Override
                public final boolean onMenuItemSelected(int id) {
                    LogUtils.debug(TAG, "permission onBottomMenuItemClick " + id);
                    if (id == 1001) {
                        // If the call returns true the camera opens now; otherwise a later grant
                        // for code 1001 opens it in onPermissionsGranted.
                        if (PermissionUtils.requestCameraPermission(DoulistCoverUpdateActivity.this,
                                1001)) {
                            if (bottomMenu != null) {
                                bottomMenu.openCamera();
                            }
                        }
                        return true;
                    } else if (id == 1002) {
                        // Same pattern for storage and the gallery, using code 1002.
                        if (PermissionUtils.requestStoragePermission(DoulistCoverUpdateActivity.this,
                                1002)) {
                            if (bottomMenu != null) {
                                bottomMenu.openGallery();
                            }
                        }
                        return true;
                    } else if (id == 1000) {
                        if (bottomMenu != null) {
                            bottomMenu.dismiss();
                        }
                        return true;
                    }
                    // Unknown ids return false, so the click is left unhandled here.
                    return false;
                }
            });
        }
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Only type 1032 is handled: its "image_uris" URI is returned as the RESULT_OK result and
        // the screen closes, while a missing URI leaves it open.
        if (busEvent.type == 1032) {
            Uri uri = busEvent.extras.getParcelable("image_uris");
            if (uri != null) {
                Intent intent = new Intent();
                intent.putExtra("image_uris", uri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug(TAG, "onRequestPermissionsResult " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults) + " rc=" + requestCode);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogUtils.debug(TAG, "onPermissionsGranted "+list);
        if (requestCode == 1001) {
            if (bottomMenu != null) {
                bottomMenu.openCamera();
            }
        } else if (requestCode == 1002) {
            if (bottomMenu != null) {
                bottomMenu.openGallery();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Each request code shows the settings dialog with its own message, passing along the list
        // of denied permissions.
        LogUtils.debug(TAG, "onPermissionsDenied "+list);
        if (requestCode == 1001) {
            PermissionUtils.showSettingsDialogIfDenied(DoulistCoverUpdateActivity.this,
                    R.string.permission_camera_settings_text, list);
        } else if (requestCode == 1002) {
            PermissionUtils.showSettingsDialogIfDenied(DoulistCoverUpdateActivity.this,
                    R.string.permission_storage_settings_text, list);
        }
    }
}
