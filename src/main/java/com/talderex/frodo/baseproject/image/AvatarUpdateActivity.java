/*
 * Shows a user's avatar or profile banner full screen. When that user is the current user, it also
 * offers a bottom menu to replace the image from the camera or gallery. A menu choice first asks
 * for permission, then opens the picker. The picked or captured image returns through
 * onActivityResult and goes to the crop provider that fromFlag selects. A bus event of type 1052
 * or 1032 carrying an image URI ends the activity with that URI as its result. The bus
 * registration made in onCreate is undone in onDestroy, which also dismisses the menu.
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
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.BottomMenu;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.BottomMenuItem;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.MenuItemFactory;
import com.talderex.frodo.baseproject.widget.bottomsheetdialog.OnBottomMenuItemClickListener;
import com.talderex.frodo.crop.sub.CropImplManager;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.PictureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AvatarUpdateActivity extends BaseActivity implements
        ImageFragment.ImageSaveCallBack, ImageFragment.ImageViewEventCallBack,
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = "AvatarUpdateActivity";
    /**
     * The crop provider and menu title are chosen only for "from_banner" or "from_avatar"; any
     * other value skips cropping and leaves the title unset.
     */
    private String fromFlag;
    /**
     * Created on first use by initMenu and dismissed in onDestroy; its cameraImageUri is read back
     * when request 1 returns.
     */
    private BottomMenu bottomMenu;
    /**
     * Whose image is shown; a null extra closes the activity on first creation, and
     * Utils.isCurrentUser on it decides whether the edit menu is offered.
     */
    private User user;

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
        // Extras are read on every creation; the fragment is added only on first creation.
        Intent intent = getIntent();
        fromFlag = intent.getStringExtra("from_profile_image_flag");
        user = intent.getParcelableExtra("user");
        if (savedInstanceState == null) {
            PhotoBrowserItem image = intent.getParcelableExtra("image");
            // Without a user there is no owner or gender to check, so the activity closes before
            // any fragment is added.
            if (user == null) {
                finish();
                return;
            }
            initMenu();
            // Only the current user sees the menu at once; anyone else just views the image.
            if (Utils.isCurrentUser(user)) {
                showMenu();
            }
            // Placeholder choice: "from_avatar" takes avatar_female_100 for gender "F", else
            // avatar_male_100; any other flag takes a banner, _org for "F", _blu for "M" and _grn
            // otherwise, so flag "from_banner" with a null gender gives
            // bg_default_profile_banner_grn.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, ImageFragment.newInstance(image,
                    fromFlag.equals("from_avatar") ? (TextUtils.equals(user.gender, "F") ? R.drawable.avatar_female_100
                            : R.drawable.avatar_male_100)
                            : (TextUtils.equals(user.gender, "F") ? R.drawable.bg_default_profile_banner_org
                            : TextUtils.equals(user.gender, "M") ? R.drawable.bg_default_profile_banner_blu
                            : R.drawable.bg_default_profile_banner_grn))).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 gets through even when not OK so that its camera file can be deleted below;
        // every other request needs RESULT_OK.
        if (Activity.RESULT_OK == resultCode || 1 == requestCode) {
            // Only the first URI of the returned "image_uris" list is cropped: banners use the
            // background provider with a title and true, avatars use the plain provider with no
            // title and false.
            if (116 == requestCode) {
                List<Uri> result = data
                        .getParcelableArrayListExtra("image_uris");
                if (result != null && result.size() > 0) {
                    if ("from_banner".equals(fromFlag)) {
                        CropImplManager.getSingleton().getAvatarBGCropProvider().crop(this, result.get(0),
                                getString(R.string.title_set_user_avatar_background), true);
                    } else if ("from_avatar".equals(fromFlag)) {
                        CropImplManager.getSingleton().getCropImageProvider().crop(this, result.get(0), null, false);
                    }
                }
            }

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
                            CropImplManager.getSingleton().getAvatarBGCropProvider().crop(this, uri,
                                    getString(R.string.title_set_user_avatar_background), true);
                        } else if ("from_avatar".equals(fromFlag)) {
                            CropImplManager.getSingleton().getCropImageProvider().crop(this, uri, null, false);
                        }
                    }

                } else {
                    // On any result other than OK, the file at the URI's path is removed if it
                    // exists.
                    if (uri != null) {
                        final File cameraFile = new File(uri.getPath());
                        if (cameraFile.exists()) {
                            cameraFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * A tap by the owner reopens the menu; for anyone else it leaves the viewer.
     */
    @Override
    public final void onImageClick() {
        if (Utils.isCurrentUser(user)) {
            rebuildAndShowMenu();
        } else {
            finish();
        }
    }

    /**
     * Handled exactly like a tap, so a dismiss never closes the owner's screen.
     */
    @Override
    public final void onImageDismiss() {
        if (Utils.isCurrentUser(user)) {
            rebuildAndShowMenu();
        } else {
            finish();
        }
    }

    /**
     * Empty paths are ignored. The saved file goes to the media scanner with its MIME type. The
     * completion callback may run off the main thread, so the toast is posted with runOnUiThread.
     */
    @Override
    public final void onImageSaved(String path, String mimeType) {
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
                                Toaster.showText(AvatarUpdateActivity.this, getString(
                                        R.string.image_content_save_to_gallery, path),
                                        AppContext.getApplication());
                            }
                        });
                    }
                });
    }

    /**
     * Cancelling loads tagged with this activity and unregistering from the bus keep either from
     * reaching the destroyed activity; dismissing the menu stops its dialog outliving the window.
     */
    @Override
    public void onDestroy() {
        ImageLoaderManager.cancelTag(this);
        BusProvider.getBus().unregister(this);
        if (bottomMenu != null) {
            bottomMenu.dismiss();
            bottomMenu = null;
        }
        super.onDestroy();
    }

    /**
     * Because initMenu returns early once a menu exists, this reuses the same instance and only
     * shows it again.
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
     * Builds the camera, gallery and cancel items once. Ids 1001 and 1002 double as the permission
     * request codes that onPermissionsGranted and onPermissionsDenied match.
     */
    private void initMenu() {
        if (bottomMenu == null) {
            bottomMenu = new BottomMenu(this);
            List<BottomMenuItem> items = new ArrayList<>();
            items.add(MenuItemFactory.createCameraItem());
            items.add(MenuItemFactory.createGalleryItem());
            bottomMenu.addItemsWithCancel(items);
            if ("from_banner".equals(fromFlag)) {
                bottomMenu.setTitle(R.string.title_change_banner);
            } else if ("from_avatar".equals(fromFlag)) {
                bottomMenu.setTitle(R.string.title_change_avatar);
            }
            bottomMenu.addOnItemClickListener(new OnBottomMenuItemClickListener() {
                @Override
                public final boolean onMenuItemSelected(int id) {
                    LogUtils.debug(TAG, "permission onBottomMenuItemClick "+id);
                    if (id == 1001) {
                        // A true return opens the camera at once; otherwise a later grant for code
                        // 1001 opens it in onPermissionsGranted.
                        if (PermissionUtils.requestCameraPermission(AvatarUpdateActivity.this,
                                1001)) {
                            if (bottomMenu != null) {
                                bottomMenu.openCamera();
                            }
                        }
                        return true;
                    } else if (id == 1002) {
                        if (PermissionUtils.requestStoragePermission(AvatarUpdateActivity.this,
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
                    // Unknown ids return false, leaving the click unhandled here.
                    return false;
                }
            });
        }
    }

    /**
     * Events of type 1052 or 1032 whose extras hold an "image_uris" URI finish the activity with
     * RESULT_OK and that URI under the same key; an event without a URI leaves it open.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent.type == 1052
                || busEvent.type == 1032) {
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
        // onPermissionsDenied on this activity with the same request code.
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
            PermissionUtils.showSettingsDialogIfDenied(AvatarUpdateActivity.this,
                    R.string.permission_camera_settings_text, list);
        } else if (requestCode == 1002) {
            PermissionUtils.showSettingsDialogIfDenied(AvatarUpdateActivity.this,
                    R.string.permission_storage_settings_text, list);
        }
    }
}
