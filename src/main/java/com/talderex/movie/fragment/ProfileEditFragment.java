/*
 * Lets the active user edit their profile (name, intro, avatar, gender, city, birthday and two
 * display toggles) and sends all of it in one update request. onActivityCreated fills the views
 * from the User. Later edits are held in the views, in the gender, location and avatarUri fields,
 * or written straight into the User's flags as the switches flip. Picked images go to the crop
 * screen. A Uri that arrives on the bus as event type 1032 becomes the new avatar. saveProfile
 * checks the name and, if an avatar is pending, compresses it off the main thread; submitProfile
 * then sends only the changed gender and location. On success it updates the account, posts bus
 * events and finishes the activity. Bus registration happens in onCreate and is undone in
 * onDestroy.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.fangorns.crop.CropImageActivity;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

public class ProfileEditFragment extends BaseFragment {

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.input_name)
    EditText mInputName;
    @BindView(R.id.name_area)
    LinearLayout mNameArea;
    @BindView(R.id.input_intro)
    EditText mInputIntro;
    @BindView(R.id.select_city_action)
    TextView mSelectCityAction;
    @BindView(R.id.birthday)
    TextView mBirthday;
    @BindView(R.id.show_user_hot)
    Switch mShowUserHot;
    @BindView(R.id.enable_user_hot_layout)
    RelativeLayout mEnableUserHotLayout;
    @BindView(R.id.enable_show_readers)
    View mEnableShowReaders;
    @BindView(R.id.show_works_title)
    TextView mShowWorksTitle;
    @BindView(R.id.show_works_btn)
    SwitchButton mShowWorksBtn;
    @BindView(R.id.options_layout)
    View mOptionsLayout;

    @BindView(R.id.male)
    ImageView male;
    @BindView(R.id.male_title)
    TextView maleTitle;
    @BindView(R.id.female)
    ImageView female;
    @BindView(R.id.female_title)
    TextView femaleTitle;
    @BindView(R.id.write_permission_title)
    View writePermissionTitle;
    @BindView(R.id.write_permission_hint)
    View writePermissionHint;
    @BindView(R.id.scroll)
    ScrollView scrollView;

    /**
     * Snapshot of the active user. The two switch listeners write their flags into it,
     * submitProfile reads those flags back, and a successful update replaces it with the server's
     * copy.
     */
    User user;
    /**
     * Current gender choice, compared with user.gender at submit so that a gender is sent only
     * when it differs.
     */
    private String gender;
    /**
     * City picked on the city screen, or the user's own location at start. Its id is sent only
     * when it differs from the user's current location id.
     */
    private Location location;
    private Uri cropOutputUri;
    /**
     * Null until a new avatar image arrives through onEvent. It is kept in the saved state under
     * "uri", so a pending avatar survives recreation. When it is non-null, saving compresses and
     * uploads it.
     */
    Uri avatarUri;

    private boolean guideMode;

    /**
     * Non-null only while a birthday dialog is open; selectBirthDay uses it to avoid opening a
     * second dialog.
     */
    DatePickerDialog datePickerDialog;

    /**
     * The "guide" flag is read in onCreate only when there is no saved state.
     */
    public static ProfileEditFragment newInstance(boolean guide) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("guide", guide);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getActiveUser();
        // Without an active user the activity is finished and onCreate returns early, before bus
        // registration and mode setup; later setup is guarded by user != null.
        if (user == null) {
            getActivity().finish();
            return;
        }

        // After recreation the saved flag and pending avatar take priority over the creation
        // arguments.
        if (savedInstanceState != null) {
            avatarUri = savedInstanceState.getParcelable("uri");
            guideMode = savedInstanceState.getBoolean("guide");
        } else {
            guideMode = getArguments().getBoolean("guide");
        }
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", avatarUri);
        outState.putBoolean("guide", guideMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Runs before onActivityCreated, so the gender icons reflect the account's gender before
        // the other fields are filled.
        if (getActiveUser() != null) {
            setGender(getActiveUser().gender);
        }

        // Outside guide mode the write-permission title and hint are hidden.
        if (!guideMode) {
            writePermissionTitle.setVisibility(View.GONE);
            writePermissionHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        if (user != null) {
            // The name field starts with the account's name and the cursor is placed after its
            // last character.
            mInputName.setText(user.name);
            // bring cursor to the end inputName
            if (user.name != null) {
                mInputName.setSelection(user.name.length());
            }

            mInputIntro.setText(user.intro);
            // A pending avatarUri takes priority over the account's avatar and is loaded bypassing
            // the memory cache; with neither, loadAvatar gets a null Uri.
            if (avatarUri == null) {
                if (user.avatar != null) {
                    loadAvatar(Uri.parse(user.avatar), false);
                } else {
                    loadAvatar(null, false);
                }
            } else {
                loadAvatar(avatarUri, true);
            }

            setLocation(user.location);

            setBirthday(user.birthday);

            // The hot-module row appears only when user.hasHotModule is true. The switch's
            // listener copies each change into user.enableHotModule, which submitProfile then
            // sends.
            if (user.hasHotModule) {
                mEnableUserHotLayout.setVisibility(View.VISIBLE);
                mShowUserHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        user.enableHotModule = isChecked;
                    }
                });
                mShowUserHot.setChecked(user.enableHotModule);
            } else {
                mEnableUserHotLayout.setVisibility(View.GONE);
            }

            // The show-readers row appears only when verifyType equals 4. Its switch copies each
            // change into user.showAudienceCount in the same way.
            if (user.verifyType == 4) {
                mShowWorksBtn.setChecked(user.showAudienceCount);
                mEnableShowReaders.setVisibility(View.VISIBLE);
                mShowWorksBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        user.showAudienceCount = isChecked;
                    }
                });
                mShowWorksBtn.setChecked(user.showAudienceCount);
            } else {
                mEnableShowReaders.setVisibility(View.GONE);
            }

            // The options container is hidden only when neither row applies, that is, no hot
            // module and verifyType not 4.
            if (!user.hasHotModule && user.verifyType != 4) {
                mOptionsLayout.setVisibility(View.GONE);
            } else {
                mOptionsLayout.setVisibility(View.VISIBLE);
            }
        }
        // While a finger is down on the intro field, the enclosing scroll view is told not to
        // intercept, so the drag stays with the field. On up or cancel, interception is allowed
        // again. Returning false leaves normal EditText handling in place.
        mInputIntro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    default:
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A null location blanks the city text. The stored value is what submitProfile compares
     * against the user's location.
     */
    private void setLocation(Location loc) {
        location = loc;
        if (location == null) {
            mSelectCityAction.setText("");
            return;
        }
        mSelectCityAction.setText(location.name);
    }

    /**
     * The birthday text view is the only source of the birthday sent on save; empty text becomes
     * null in submitProfile.
     */
    private void setBirthday(String date) {
        if (TextUtils.isEmpty(date)) {
            mBirthday.setText("");
            return;
        }
        mBirthday.setText(date);
    }

    /**
     * With unCache set, the current drawable is cleared first and Picasso's memory cache is
     * skipped, so the image is decoded again rather than served from memory. Both paths resize to
     * the avatar_profile dimension and center-crop.
     */
    private void loadAvatar(Uri uri, boolean unCache) {
        if (unCache) {
            mAvatar.setImageDrawable(null);
            ImageLoaderManager.load(uri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resizeDimen(R.dimen.avatar_profile, R.dimen.avatar_profile)
                    .centerCrop()
                    .into(mAvatar, null);
            return;
        }
        ImageLoaderManager.load(uri)
                .resizeDimen(R.dimen.avatar_profile, R.dimen.avatar_profile)
                .centerCrop()
                .into(mAvatar, null);
    }

    @OnClick(R.id.male)
    public void clickMale() {
        // Tapping an already selected option switches to Constants.GENDERS[2]; otherwise this option
        // becomes selected. clickFemale mirrors this.
        if (TextUtils.equals(gender, Constants.GENDERS[0])) {
            setGender(Constants.GENDERS[2]);
        } else {
            setGender(Constants.GENDERS[0]);
        }
    }

    @OnClick(R.id.female)
    public void clickFemale() {
        if (TextUtils.equals(gender, Constants.GENDERS[1])) {
            setGender(Constants.GENDERS[2]);
        } else {
            setGender(Constants.GENDERS[1]);
        }
    }

    @OnClick(R.id.city_layout)
    public void clickCity() {
        // Started from the fragment, so that the picked city comes back to its onActivityResult.
        startActivityForResult(new Intent(getActivity(), CityListActivity.class), 104);
    }

    @OnClick(R.id.birthday_layout)
    public void selectBirthDay() {
        // A dialog that is already open swallows repeat taps; every exit path clears the field
        // again.
        if (datePickerDialog != null) {
            return;
        }

        // The initial date is the stored birthday when it parses. Otherwise roll moves the year
        // back 26 without touching month or day, and month index 5 (June, since Calendar months
        // start at 0) and day 15 are then set.
        Calendar calendar = Calendar.getInstance();
        if (user != null && !TextUtils.isEmpty(user.birthday)) {
            Date date = TimeUtils.parseDate(user.birthday, TimeUtils.dateFormat);
            if (date != null) {
                calendar.setTime(date);
            } else {
                calendar.roll(Calendar.YEAR, -26);
                calendar.set(Calendar.MONTH, 5);
                calendar.set(Calendar.DAY_OF_MONTH, 15);
            }
        } else {
            calendar.roll(Calendar.YEAR, -26);
            calendar.set(Calendar.MONTH, 5);
            calendar.set(Calendar.DAY_OF_MONTH, 15);
        }

        // No date-set callback is given; the positive button reads the picker directly instead.
        datePickerDialog = new DatePickerDialog(getContext(), R.style.Theme_Frodo_Dialog
                , null, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        // The month is zero-based in the picker, hence the +1. No zero padding is
                        // added, so year Y with month index 0 and day 5 gives "Y-1-5".
                        String date = String.valueOf(datePicker.getYear()) + "-"
                                + String.valueOf(datePicker.getMonth() + 1) + "-"
                                + String.valueOf(datePicker.getDayOfMonth());

                        setBirthday(date);
                        datePickerDialog = null;
                    }
                });
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog = null;
                    }
                });
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                datePickerDialog = null;
            }
        });

        // Blocking descendant focus keeps the picker's text fields from taking keyboard input, and
        // the max date of now rules out future birthdays.
        datePickerDialog.getDatePicker().setDescendantFocusability(
                DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.setTitle(R.string.title_select_birthday);
        datePickerDialog.show();
    }

    public final void saveProfile() {

        // A null, empty or whitespace-only name shows an error and focuses the field, and nothing
        // is sent. The name itself is sent untrimmed.
        if (mInputName.getText() == null || mInputName.getText().toString().trim().length() == 0) {
            Toaster.showAltTextRes(getActivity(), R.string.error_profile_name_can_not_empty, this);
            mInputName.requestFocus();
        } else {
            hideSoftInput(mInputName);
            Toaster.showTextRes(getActivity(), R.string.toast_edit_user_info, this);
            // Without a new avatar the request goes out at once with no file.
            if (avatarUri == null) {
                submitProfile(null);
            } else {
                // The avatar is turned into bytes off the main thread. If the fragment is no
                // longer added, nothing is submitted. If the result is null or the task fails,
                // nothing is submitted and an error is shown.
                TaskBuilder.create(new Callable<File>() {
                    @Override
                    public File call() throws FileNotFoundException {
                        return BitmapUtils.compressUriToFile(MovieApplication.getInstance(), avatarUri, 960);
                    }
                }, new SimpleTaskCallback<File>() {
                    @Override
                    public void onTaskSuccess(File result, Bundle resultBundle) {
                        if (isAdded()) {
                            if (result != null) {
                                submitProfile(result);
                            } else {
                                showAvatarError();
                            }
                        }
                    }

                    @Override
                    public void onTaskFailure(Throwable ex, Bundle resultBundle) {
                        if (isAdded()) {
                            showAvatarError();
                        }
                    }
                }, this).start();
            }
        }
    }

    private void showAvatarError() {
        Toaster.showAltTextRes(getActivity(), R.string.crop_bitmap_failed, this);
    }

    /**
     * Builds and queues the update request. Name and intro are always sent as typed. Gender and
     * location id stay null unless changed, the birthday is null when blank, and both toggle flags
     * come from user.
     */
    private void submitProfile(File uploadData) {
        String name = mInputName.getText().toString();
        String intro = mInputIntro.getText().toString();
        String locationId = null;
        String updateGender = null;
        if (!TextUtils.equals(user.gender, gender)) {
            updateGender = gender;
        }

        if (location != null) {
            // Example: with no current user location, any picked city's id is sent; picking the
            // city the user already has sends null.
            if (user.location == null || !TextUtils.equals(location.id, user.location.id)) {
                locationId = location.id;
            }
        }

        String birthday = mBirthday.getText().toString();

        HttpRequest request = BaseApi.updateProfile(name, intro, uploadData, updateGender, locationId
                , TextUtils.isEmpty(birthday) ? null : birthday
                , user.enableHotModule
                , user.showAudienceCount
                , new Listener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // A response for a fragment that is no longer added is ignored. Otherwise
                        // the returned user replaces the stored one, updates the account and
                        // location manager, and is posted as event 1031. finish() does not stop
                        // this method, so events 1078 and 2077 with the two toggle values are
                        // still posted afterwards.
                        if (isAdded()) {
                            if (guideMode) {
                                Tracker.trackEvent(getActivity(), "save_profile_by_guide");
                            }
                            Toaster.showTextResInWindow(getActivity(), R.string.success_edit_user_info, null, null);
                            // The callback parameter shadows the field, hence the qualified this.
                            ProfileEditFragment.this.user = user;
                            getAccountManager().updateUserInfo(user);
                            FrodoLocationManager.getInstance().setUserLocation(user.location);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("user", ProfileEditFragment.this.user);
                            BusProvider.getBus().post(new BusProvider.BusEvent(1031, bundle));
                            getActivity().finish();
                            Bundle hotModule = new Bundle();
                            hotModule.putBoolean("user_hot_module_enable", user.enableHotModule);
                            BusProvider.getBus().post(new BusProvider.BusEvent(1078, hotModule));

                            Bundle audienceModule = new Bundle();
                            audienceModule.putBoolean("audience_enable", user.showAudienceCount);
                            BusProvider.getBus().post(new BusProvider.BusEvent(2077, audienceModule));
                        }
                    }
                }
                , new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Returning true marks the error as handled here, so a detached fragment
                        // shows nothing.
                        if (!isAdded()) {
                            return true;
                        }
                        // API error codes 1017, 1018 and 1024 map to their own messages; any other
                        // API error uses the generic message for the error. Errors without an API
                        // part return false, so they are not handled here.
                        if (error.apiError != null) {
                            String errorStr = null;
                            if (error.apiError.code == 1017) {
                                errorStr = getString(R.string.error_user_name_too_long);
                            } else if (error.apiError.code == 1018) {
                                errorStr = getString(R.string.error_user_intro_too_long);
                            } else if (error.apiError.code == 1024) {
                                errorStr = getString(R.string.error_user_change_name_too_often);
                            }

                            if (TextUtils.isEmpty(errorStr)) {
                                errorStr = ErrorMessageHelper.getErrorMessage(error);
                            }
                            Toaster.showAltText(getActivity(), errorStr, getActivity());
                            return true;
                        }

                        return false;
                    }
                }
        );
        request.body = this;
        addRequest(request);
    }

    @OnClick(R.id.avatar)
    public void clickAvatar() {
        // The chosen image comes back through onActivityResult (code 116) or through the bus event
        // handled in onEvent.
        GalleryActivity.startSingleSelection(getActivity(), true);
    }

    /**
     * "M" and "F" are matched case-insensitively and the matching option gets its selected icon
     * and the dark title color. Any other value, null included, leaves both options unselected
     * with light titles.
     */
    private void setGender(String selectGender) {
        gender = selectGender;
        Resources res = getResources();
        int lightColor = res.getColor(R.color.common_light_color);
        int darkColor = res.getColor(R.color.common_title_color_new);

        if ("M".equalsIgnoreCase(selectGender)) {
            male.setImageResource(R.drawable.ic_profile_male_selected);
            female.setImageResource(R.drawable.ic_profile_female);
            maleTitle.setTextColor(darkColor);
            femaleTitle.setTextColor(lightColor);
            return;
        }

        if ("F".equalsIgnoreCase(selectGender)) {
            male.setImageResource(R.drawable.ic_profile_male);
            female.setImageResource(R.drawable.ic_profile_female_selected);
            maleTitle.setTextColor(lightColor);
            femaleTitle.setTextColor(darkColor);
            return;
        }

        male.setImageResource(R.drawable.ic_profile_male);
        female.setImageResource(R.drawable.ic_profile_female);
        maleTitle.setTextColor(lightColor);
        femaleTitle.setTextColor(lightColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled. Code 801 opens the crop screen on cropOutputUri,
            // 104 takes the picked Location, and 116 sends the first Uri from "image_uris" to the
            // crop screen; an empty or missing list is ignored.
            if (requestCode == 801) {
                CropImageActivity.start(getActivity(), cropOutputUri);
            } else if (requestCode == 104) {
                Location location = data.getParcelableExtra("location");
                setLocation(location);
            } else if (requestCode == 116) {
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    CropImageActivity.start(getActivity(), uri);
                }
            }
        }
    }

    /**
     * Only type 1032 is handled; its Uri under "image_uris" becomes the pending avatar and is
     * shown without the memory cache. A null Uri keeps the previous choice.
     */
    public void onEvent(BusProvider.BusEvent event) {
        if (event.type == 1032) {
            Uri uri = (Uri) event.extras.getParcelable("image_uris");
            if (uri != null) {
                avatarUri = uri;
                loadAvatar(avatarUri, true);
            }
        }
    }

    /**
     * True scrolls smoothly to the name area's top offset within its parent; false scrolls back to
     * the top.
     */
    public final void scrollToNameArea(boolean isScroll) {
        if (isScroll) {
            scrollView.smoothScrollTo(0, mNameArea.getTop());
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
