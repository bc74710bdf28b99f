/*
 * Lets a user set an avatar, gender and city, then uploads whatever changed when they press enter.
 * onCreate takes the user from the intent, or from the active account when an update URL is given.
 * It fills gender and city from that user, or else from stored update info, then clears that info
 * and registers for bus events. Picked images and cities arrive as bus events. clickEnter starts
 * up to three independent uploads; each one sets its done flag and posts to MyHandler, which
 * closes the screen once all three flags are true. A keyboard listener shrinks the header and
 * avatar while the keyboard is shown.
 */
package com.talderex.frodo.baseproject.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.location.UserLocationSuccessListener;
import com.talderex.frodo.baseproject.location.UserLocationErrorListener;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.crop.sub.CropImplManager;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Deprecated
public class ProfileSetActivity extends BaseActivity implements KeyboardRelativeLayout.OnKeyBoardChangeListener{
    @BindView(R.id.enter_into_app)
    Button mEnterIntoAppButton;
    @BindView(R.id.title)
    TextView mPageTitle;
    @BindView(R.id.root_view)
    KeyboardRelativeLayout mRootView;
    @BindView(R.id.gender)
    TextView mGenderText;
    @BindView(R.id.header)
    View mHeader;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.city_name)
    TextView mCity;
    @BindView(R.id.city_hint)
    TextView mCurrentCity;
    @BindView(R.id.change_avatar)
    View mChangeAvatar;
    @BindView(R.id.gradient_background)
    FrameLayout mGradientBg;
    @BindView(R.id.avatar_container)
    FrameLayout mAvatarContainer;

    /**
     * The profile being edited: a successful avatar upload replaces it with the server's copy, and
     * the gender and location callbacks change it in place.
     */
    User user;
    /**
     * Set only when a new image arrives; clickEnter uploads it only if the file at its path
     * exists.
     */
    private Uri avatarUri;
    private Location location;

    /**
     * The code chosen on screen; clickEnter compares it with user.gender to decide whether to
     * upload.
     */
    private String gender;

    /**
     * Created along with the activity, so its messages are handled on the looper of the thread
     * that built it.
     */
    Handler handler = new MyHandler(this);
    /**
     * These values must stay equal to the literal case labels 0, 1 and 2 in
     * MyHandler.handleMessage.
     */
    private final int messageUpdate = 0;
    private final int messageError = 1;
    private final int messageFinish = 2;
    /**
     * Each flag becomes true when its upload succeeds or when none is needed; MyHandler acts only
     * when all three are true.
     */
    boolean avatarDone;
    boolean locationDone;
    boolean genderDone;

    private String userInfoUpdateUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        hideSupportActionBar();
        ButterKnife.bind(this);

        mRootView.setOnKeyBoardChangeListener(this);
        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.douban_green), getResources().getColor(R.color.color_darker_factor));

        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        userInfoUpdateUrl = intent.getStringExtra("user_info_update_url");
        // An update URL with no user extra means the signed-in account is being edited.
        if (!TextUtils.isEmpty(userInfoUpdateUrl)
                && user == null) {
            user = getActiveUser();
        }
        // With no user from either source there is nothing to edit, so the screen closes at once.
        if (user == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(user.avatar)) {
            setAvatar(Uri.parse(user.avatar));
        }

        // Stored info is only a fallback: the user's own gender and location win when present.
        User updatedUser = BasePrefUtils.getUpdatedUserInfo(this);

        if (!TextUtils.isEmpty(user.gender)) {
            setGender(user.gender);
        } else if (updatedUser != null && !TextUtils.isEmpty(updatedUser.gender)) {
            setGender(updatedUser.gender);
        } else {
            // The empty string selects the placeholder branch of setGender.
            setGender("");
        }

        if (user.location != null) {
            setLocation(user.location);
        } else if (updatedUser != null && updatedUser.location != null) {
            setLocation(updatedUser.location);
        } else {
            setLocation(null);
        }
        // Cleared after use so that a later launch does not reuse these values.
        BasePrefUtils.clearUpdatedUserInfo(this);
        BusProvider.getBus().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 116:
                // For request code 116 with RESULT_OK, only the first returned image URI goes to
                // the crop provider; a missing or empty list does nothing.
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> images = data.getParcelableArrayListExtra("image_uris");
                    if (images != null && images.size() > 0) {
                        CropImplManager.getSingleton().getCropImageProvider().crop(this, images.get(0), null, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setGender(String gender) {
        this.gender = gender;
        // F, M and U show their labels; any other value, including the empty string, shows the
        // placeholder in the lighter color. The argument must not be null, because a switch on a
        // null String throws NullPointerException.
        switch (gender) {
            case "F":
                mGenderText.setText(R.string.female);
                mGenderText.setTextColor(Res.getColor(R.color.douban_gray));
                break;
            case "M":
                mGenderText.setText(R.string.male);
                mGenderText.setTextColor(Res.getColor(R.color.douban_gray));
                break;
            case "U":
                mGenderText.setText(R.string.not_to_tell_you);
                mGenderText.setTextColor(Res.getColor(R.color.douban_gray));
                break;
            default:
                mGenderText.setText(R.string.gender);
                mGenderText.setTextColor(Res.getColor(R.color.douban_gray_28_percent));
                break;
        }
    }

    private void setLocation(Location location) {
        this.location = location;
        // A null location shows the prompt text and hides the current-city hint.
        if (this.location != null) {
            mCity.setText(this.location.name);
            mCity.setTextColor(Res.getColor(R.color.douban_gray));
            mCurrentCity.setVisibility(View.VISIBLE);
        } else {
            mCity.setText(R.string.live_city);
            mCity.setTextColor(Res.getColor(R.color.douban_gray_28_percent));
            mCurrentCity.setVisibility(View.GONE);
        }
    }

    public void onEvent(BusProvider.BusEvent event) {
        // 1032: picked avatar image, 1058: picked location
        if (event.type == 1032) {
            // A null URI leaves any earlier pick in place.
            Uri uri = event.extras.getParcelable("image_uris");
            if (uri != null) {
                avatarUri = uri;
                setAvatar(avatarUri);
            }
        } else if (event.type == 1058 && event.extras != null) {
            Location location = event.extras.getParcelable("location");
            // A missing "location" extra gives null, which sets the screen back to the prompt.
            setLocation(location);
        }
    }

    @OnClick
    public void chooseGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items 0 to 2 map to Constants.GENDERS by position; any later item in
                // R.array.gender_chooser clears the gender.
                switch (item) {
                    case 0:
                    case 1:
                    case 2:
                        setGender(Constants.GENDERS[item]);
                        break;
                    default:
                        // 不设置性别
                        setGender("");
                        break;
                }
                dialog.dismiss();
            }
        };
        builder.setItems(R.array.gender_chooser, clickListener);
        mDialog = builder.create();
        mDialog.show();
    }

    @OnClick
    public void clickModify() {
        UriDispatcher.open(this, "douban://talderex.com/location/select_city");
    }

    @OnClick
    public void clickEnter() {
        // upload avatar
        File file = null;
        // A picked URI whose file no longer exists counts as no new avatar, and the upload is
        // skipped.
        if (avatarUri != null) {
            file = new File(avatarUri.getPath());
        }

        if (file != null && file.exists()) {

            // A null intro is sent as an empty string.
            String intro = user.intro == null ? "" : user.intro;
            HttpRequest request = BaseApi.updateProfile(user.name, intro, file, null, null, null,
                    user.enableHotModule, user.showAudienceCount, new Listener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            avatarDone = true;
                            // The whole user is replaced with the server's response.
                            ProfileSetActivity.this.user = user;
                            Message msg = handler.obtainMessage(messageUpdate);
                            handler.sendMessage(msg);
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            avatarDone = false;
                            Message msg = handler.obtainMessage(messageError);
                            handler.sendMessage(msg);
                            return false;
                        }
                    });
            request.body = this;
            addRequest(request);
        } else {
            // No avatar upload is needed; checkAndFinish posts a finish message that closes the
            // screen only once all three flags are true.
            avatarDone = true;
            checkAndFinish();
        }

        // upload gender
        final String gender = this.gender;
        // TextUtils.equals treats two nulls as equal, so an unchanged gender (null included) skips
        // the request.
        if (TextUtils.equals(gender, user.gender)) {
            genderDone = true;
            checkAndFinish();
        } else {
            HttpRequest request = BaseApi.updateGender(gender, new Listener() {
                @Override
                public void onSuccess(Object object) {
                    // user.gender changes only after the server confirms.
                    user.gender = gender;
                    genderDone = true;
                    Message msg = handler.obtainMessage(messageUpdate);
                    handler.sendMessage(msg);
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    Message msg = handler.obtainMessage(messageError);
                    handler.sendMessage(msg);
                    return false;
                }
            });
            request.body = this;
            addRequest(request);
        }

        // upload location
        if (location != null && (user.location == null || !user.location.equals(location))) {
            // Uploads only when a city has been chosen and it differs from the user's current one;
            // choosing none never clears the server's value.
            FrodoLocationManager manager = FrodoLocationManager.getInstance();
            FrodoLocationManager.UserLocationUpdateCallback callback = new FrodoLocationManager.UserLocationUpdateCallback() {
                @Override
                public void onLocationUpdated(Location location) {
                    locationDone = true;
                    user.location = location;
                    Message msg = handler.obtainMessage(messageUpdate);
                    handler.sendMessage(msg);

                }

                @Override
                public void onLocationFailed() {
                    locationDone = false;
                    Message msg = handler.obtainMessage(messageError);
                    handler.sendMessage(msg);
                }
            };
            // Cancels requests tied to the manager before adding this one, which is tied to the
            // same manager through body.
            FrodoApi.getInstance().cancelRequests(manager);
            HttpRequest request = BaseApi.updateLocation(location.id, new UserLocationSuccessListener(manager, callback),
                    new UserLocationErrorListener(manager, callback));
            request.body = manager;
            FrodoApi.getInstance().addRequest(request);
        } else {
            // No city change counts as done at once.
            locationDone = true;
            checkAndFinish();
        }
    }

    private void setAvatar(Uri avatar) {
        // Clears the old image first, then loads with NO_CACHE so that a new file at the same URI
        // is read again. The image is resized to the avatar_profile size, and onlyScaleDown leaves
        // smaller images unenlarged.
        mAvatar.setImageDrawable(null);
        Resources resources = getResources();
        int avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_profile);
        ImageLoaderManager.loadMaleAvatar(avatar).memoryPolicy( MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_user_male).resize(avatarSize, avatarSize).onlyScaleDown().into(mAvatar, null);
    }

    private void checkAndFinish() {
        // The flags are checked when the handler processes the message, not inline. If nothing
        // changed, clickEnter sets all three flags before any message runs, so the first finish
        // message closes the screen.
        Message msg = handler.obtainMessage(messageFinish);
        handler.sendMessage(msg);
    }

    /**
     * Static, with a weak reference, so that queued messages do not keep a destroyed activity
     * alive; messages for a collected activity are dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ProfileSetActivity> activityRef;

        public MyHandler(ProfileSetActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ProfileSetActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 0: update, 1: error, 2: finish
            switch (msg.what) {
                // Update after an upload succeeds. Example: with only the avatar changing, the
                // gender and location finish messages find avatarDone false and do nothing; the
                // later update message then saves the user, posts bus event 1031 with it and
                // closes the screen.
                case 0:
                    if (activity.avatarDone && activity.locationDone && activity.genderDone) {
                        activity.getAccountManager().updateUserInfo(activity.user);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user", activity.user);
                        BusProvider.getBus().post(new BusProvider.BusEvent(1031, bundle));
                        activity.finish();
                        return;
                    }
                    break;
                case 1:
                    // Only shows a toast; the screen stays open, so enter can be pressed again.
                    Toaster.showAltTextRes(activity, R.string.error_profile_update, this);
                    break;
                case 2:
                    // This path closes the screen without saving or posting the user; it is
                    // reached when no pending upload remains.
                    if (activity.avatarDone && activity.locationDone && activity.genderDone) {
                        activity.finish();
                        return;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        // -3 hides the enter button, title and change-avatar view, and shrinks the header to
        // action-bar height and the avatar to the small size; -2 and -1 restore the full sizes;
        // other states change nothing.
        switch (state) {
            // keyboard shown
            case -3:
                // In both states the gradient background's bottom margin is half the avatar size.
                mEnterIntoAppButton.setVisibility(View.GONE);
                mPageTitle.setVisibility(View.GONE);
                mChangeAvatar.setVisibility(View.GONE);

                //change header
                mHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getActionBarHeightPixels(this)));

                //change avatar
                int avatarSize = (int) Res.getDimensionPixelSize(R.dimen.avatar_mine_small);
                // The container's existing params are edited and then set again so the new size
                // takes effect.
                ViewGroup.LayoutParams layoutParams  = mAvatarContainer.getLayoutParams();
                layoutParams.height = avatarSize;
                layoutParams.width = avatarSize;
                mAvatarContainer.setLayoutParams(layoutParams);

                // The cast requires the gradient background's parent to be a FrameLayout; the new
                // header params likewise require the header to sit in a LinearLayout.
                FrameLayout.LayoutParams bgparams = (FrameLayout.LayoutParams) mGradientBg.getLayoutParams();
                bgparams.bottomMargin = avatarSize / 2;
                mGradientBg.setLayoutParams(bgparams);
                break;
            case -2:
            case -1:
                mEnterIntoAppButton.setVisibility(View.VISIBLE);
                mPageTitle.setVisibility(View.VISIBLE);
                mChangeAvatar.setVisibility(View.VISIBLE);

                //change header
                mHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Res.getDimensionPixelSize(R.dimen.trailer_width)));

                //change avatar
                avatarSize = (int) Res.getDimensionPixelSize(R.dimen.avatar_profile);
                // Same steps as the keyboard-shown case, using the larger avatar_profile size.
                layoutParams  = mAvatarContainer.getLayoutParams();
                layoutParams.height = avatarSize;
                layoutParams.width = avatarSize;
                mAvatarContainer.setLayoutParams(layoutParams);

                bgparams = (FrameLayout.LayoutParams) mGradientBg.getLayoutParams();
                bgparams.bottomMargin = avatarSize / 2;
                mGradientBg.setLayoutParams(bgparams);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @OnClick
    public void clickAvatar() {
        GalleryActivity.startSingleSelection(this, true);
    }

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/user/update_profile";
    }
}
