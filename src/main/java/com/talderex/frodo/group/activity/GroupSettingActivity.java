/*
 * Lets the user view a group's avatar, description and member and manager names, change the avatar
 * and both names, and save them. The group comes from a parcelable extra or, failing that, is
 * fetched by id before showGroupInfo fills the views. Picking an avatar runs gallery, then
 * onActivityResult, then the crop screen, then a type 1032 bus event that sets newImageUri. Saving
 * first compresses that image in a background task, then submits only the changed fields and posts
 * a 4099 bus event built from the server's reply. Bus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.crop.CropImageActivity;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupUpdateProfile;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GroupSettingActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.desc_content)
    TextView descContent;

    @BindView(R.id.desc_edit)
    TextView descEdit;

    @BindView(R.id.censor_notice)
    TextView censorNotice;

    @BindView(R.id.member_name)
    EditText mMemberName;

    @BindView(R.id.manager_name)
    EditText mManagerName;

    /**
     * Assigned in onCreateOptionsMenu. It is disabled while a save is in flight and re-enabled
     * when compression or the request fails.
     */
    MenuItem saveItem;

    View saveButton;

    Group group;

    /**
     * Compressed JPEG of newImageUri, written by the background save task. It stays null when no
     * new avatar was picked and is then passed as null to the update request.
     */
    File avatarFile;

    /**
     * Cropped avatar URI taken from a 1032 event. A non-null value marks the avatar as changed
     * when saving.
     */
    Uri newImageUri;

    boolean descEditable;

    /**
     * Set when the avatar is tapped. It decides whether a picked image is cropped as an avatar or
     * as a background, and whether a crop result is accepted as the new avatar.
     */
    boolean pickingAvatar = false;

    /**
     * Passes only the id, so onCreate always takes the network-fetch path for screens opened this
     * way.
     */
    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_group_setting);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.title_group_setting);
            actionBar.setIcon(R.drawable.transparent);
        }

        BusProvider.getBus().register(this);

        // A Group extra under "group" skips the fetch. Otherwise the id extra is required, and the
        // group is loaded from "/group/<id>"; for example, id "42" requests "/group/42".
        group = getIntent().getParcelableExtra("group");
        if (group == null) {
            String groupId = getIntent().getStringExtra("group_id");
            if (TextUtils.isEmpty(groupId)) {
                finish();
                return;
            }

            HttpRequest.Builder<Group> builder = GroupApi.getGroupByPath("/group" + "/" + groupId);
            builder.listener = new Listener<Group>() {
                @Override
                public void onSuccess(Group result) {
                    // The reply may arrive after the user has left, so views are only touched
                    // while the activity is not finishing. A null group closes the screen.
                    if (!isFinishing()) {
                        group = result;
                        if (group == null) {
                            finish();
                            return;
                        }
                        showGroupInfo();
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Returns false, unlike the save error listener, which returns true after
                    // showing its own message.
                    return false;
                }
            };
            builder.tag = this;

            HttpRequest<Group> groupRequest = builder.build();

            FrodoApi.getInstance().submit(groupRequest);
        } else {
            showGroupInfo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_group_setting, menu);
        saveItem = menu.findItem(R.id.group_setting_save);
        // The save button is a custom action view, so its click listener is set on the inner view
        // rather than handled as a menu item selection.
        saveButton = saveItem.getActionView().findViewById(R.id.menu_item);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both names are required. If either is empty, a toast is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(mManagerName.getText()) || TextUtils.isEmpty(mMemberName.getText())) {
                    Toaster.showTextRes(GroupSettingActivity.this, R.string.group_setting_error_input_empty, this);
                    return;
                }

                // group stays null until the fetch completes, so tapping save before then does
                // nothing.
                if (group == null) {
                    return;
                }

                // nothing changed, just leave
                if (newImageUri == null
                        && TextUtils.equals(mMemberName.getText(), group.memberName)
                        && TextUtils.equals(mManagerName.getText(), group.managerName)) {
                    finish();
                    return;
                }

                // Disabling the item blocks a second save. On success the screen finishes; on
                // failure the item is enabled again. The saving toast, with a loading view, lasts
                // up to 10000 ms.
                saveItem.setEnabled(false);
                Toaster.showTextWithViews(GroupSettingActivity.this,
                        getString(R.string.toast_saving), 10000,
                        Utils.createLoadingView(GroupSettingActivity.this), null, this);

                // Compression runs in the task so image decoding stays off the UI thread. The
                // update request is built only in onTaskSuccess, once avatarFile holds its result.
                TaskBuilder.create(new Callable<Object>() {
                    @Override
                    public Object call() throws FileNotFoundException {
                        if (newImageUri != null) {
                            avatarFile = BitmapUtils.compressUriByType(GroupSettingActivity.this, newImageUri, "jpg");
                        }
                        return null;
                    }
                }, new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object data, Bundle extras) {
                        Listener<GroupUpdateProfile> listener = new Listener<GroupUpdateProfile>() {
                            @Override
                            public void onSuccess(GroupUpdateProfile result) {

                                if (!isFinishing()) {
                                    Bundle extras = new Bundle();
                                    // The avatar is forwarded only when this save changed it. Each
                                    // name and the censor message are added only when the server
                                    // returned a non-empty value, so receivers must treat a
                                    // missing key as unchanged.
                                    if (newImageUri != null && result.icon != null) {
                                        extras.putParcelable("group_avatar", result.icon);
                                    }
                                    if (!TextUtils.isEmpty(result.censorMessage)) {
                                        extras.putString("group_censor_message", result.censorMessage);
                                    }
                                    if (!TextUtils.isEmpty(result.memberName)) {
                                        extras.putString("group_member_name", result.memberName);
                                    }
                                    if (!TextUtils.isEmpty(result.managerName)) {
                                        extras.putString("group_manager_name", result.managerName);
                                    }
                                    // Event 4099 is keyed by group_id so subscribers can tell
                                    // which group changed. The saving toast is hidden before the
                                    // screen closes.
                                    extras.putString("group_id", group.id);
                                    BusProvider.getBus().post(new BusProvider.BusEvent(4099, extras));
                                    Toaster.hideAll(GroupSettingActivity.this);
                                    finish();
                                }
                            }
                        };

                        ErrorListener errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // After an error the save item is re-enabled so the user can
                                // retry, and the server's message is shown in a window.
                                if (!isFinishing()) {
                                    saveItem.setEnabled(true);
                                    String errorMsg = ErrorMessageHelper.getErrorMessage(error);
                                    Toaster.showAltTextInWindow(GroupSettingActivity.this, errorMsg, null, null);
                                }
                                return true;
                            }
                        };
                        // only names that changed are sent
                        HttpRequest<GroupUpdateProfile> request = GroupApi.getInstance().
                                updateGroupProfile(avatarFile, null, null,
                                        TextUtils.equals(mManagerName.getText(), group.managerName) ? null : mManagerName.getText().toString(),
                                        TextUtils.equals(mMemberName.getText(), group.memberName) ? null : mMemberName.getText().toString(),
                                        group.id, listener, errorListener);
                        FrodoApi.getInstance().submit(request);
                    }

                    @Override
                    public void onTaskFailure(Throwable e, Bundle extras) {
                        // Reached when compression throws, for example FileNotFoundException for
                        // an unreadable URI. No request is sent, and the button and toast are
                        // reset.
                        if (!isFinishing()) {
                            saveItem.setEnabled(true);
                            Toaster.hideAll(GroupSettingActivity.this);
                        }
                    }
                }, TAG).start();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the remote avatar cropped to fit, then fills the description and both names. The
     * avatar tap handler is attached only here, so the avatar cannot be changed before group data
     * is available.
     */
    private void showGroupInfo() {
        ImageLoaderManager.load(group.avatar).fit().centerCrop()
                .into(avatar, null);
        showDesc();
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingAvatar = true;
                GalleryActivity.startSingleSelection(GroupSettingActivity.this, true);
            }
        });
        mManagerName.setText(group.managerName);
        mMemberName.setText(group.memberName);
    }

    /**
     * Runs at load and again after each 4099 event. A non-empty censor message hides the edit link
     * and shows the notice instead, so the description is editable only when no censor message is
     * set.
     */
    private void showDesc() {
        descContent.setText(group.desc.trim());
        if (TextUtils.isEmpty(group.censorMessage)) {
            descEditable = true;
            censorNotice.setVisibility(View.GONE);
            descEdit.setVisibility(View.VISIBLE);
            descEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDescEditActivity.start(GroupSettingActivity.this, group);
                }
            });
        } else {
            descEditable = false;
            censorNotice.setVisibility(View.VISIBLE);
            descEdit.setVisibility(View.GONE);
            censorNotice.setText(group.censorMessage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request code 116 that carry image_uris go on to cropping, and
        // only the first URI is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 116) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
            if (uris == null) {
                return;
            }
            if (pickingAvatar) {
                // Avatar crops use the crop screen's defaults. Any other pick opens a titled crop
                // tagged group_background_crop_image.
                CropImageActivity.start(GroupSettingActivity.this, uris.get(0), false, null, null);
            } else {
                CropImageActivity.start(GroupSettingActivity.this, uris.get(0), true,
                        getString(R.string.group_setting_background_crop_title),
                        "group_background_crop_image");
            }
        }
    }

    /**
     * A crop result is adopted only while pickingAvatar is set. The view is cleared first, and
     * NO_CACHE makes the image loader read the new file instead of a cached bitmap.
     */
    public void onEvent(BusProvider.BusEvent busEvent) {
        if (busEvent.type == 1032) {
            Uri croppedUri = busEvent.extras.getParcelable("image_uris");
            if (croppedUri != null && pickingAvatar) {
                newImageUri = croppedUri;
                avatar.setImageDrawable(null);
                ImageLoaderManager.loadAvatar(newImageUri).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerCrop()
                        .into(avatar, null);
            }
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        // Non-empty description and censor message values replace the group's own; empty values
        // keep the current ones. The section is then redrawn.
        if (event.type == 4099) {
            if (!TextUtils.isEmpty(event.extras.getString("group_desc"))) {
                group.desc = event.extras.getString("group_desc");
            }
            if (!TextUtils.isEmpty(event.extras.getString("group_censor_message"))) {
                group.censorMessage = event.extras.getString("group_censor_message");
            }
            showDesc();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps bus events from reaching this activity after it is destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
