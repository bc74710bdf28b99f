/*
 * Edits the signed-in user's profile through a ProfileEditFragment tagged "profile", with a
 * toolbar whose buttons depend on a guide flag. start opens the screen for result with request
 * code 102 and a slide-up animation, and finish pairs it with a slide-out. The guide flag comes
 * from the intent on first creation and from saved state afterwards, and the fragment is created
 * once and found again by tag. onStart cancels and closes the screen whenever no login is present.
 * Keyboard changes and activity results are passed on to the fragment.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.movie.R;
import com.talderex.movie.fragment.ProfileEditFragment;

public class ProfileEditActivity extends BaseActivity {

    private ProfileEditFragment profileFragment;

    @BindView(R.id.cancel)
    View cancel;

    @BindView(R.id.title)
    View title;

    @BindView(R.id.save)
    View save;

    @BindView(R.id.shadow_divider)
    View shadow;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.close)
    View close;

    @BindView(R.id.write)
    View write;

    @BindView(R.id.container)
    KeyboardRelativeLayout container;

    /**
     * True hides cancel, title, save and shadow and keeps close and write; false does the reverse.
     * The flag is kept across recreation through onSaveInstanceState.
     */
    private boolean guide;

    public static void start(Activity activity, boolean guide) {
        Intent intent = new Intent(activity, ProfileEditActivity.class);
        intent.putExtra("guide", guide);
        ActivityCompat.startActivityForResult(activity, intent, 102, ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_from_bottom, R.anim.keep).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        ButterKnife.bind(this);

        // When logged out, the fragment and the toolbar setup are skipped, and onStart then closes
        // the activity.
        if (FrodoAccountManager.getInstance().isLogin()) {
            // A null bundle means first creation, so the fragment is added. After recreation the
            // fragment manager has already restored it, so it is looked up by tag instead of being
            // added twice.
            if (savedInstanceState == null) {
                guide = getIntent().getBooleanExtra("guide", false);
                profileFragment = ProfileEditFragment.newInstance(guide);
                getSupportFragmentManager().beginTransaction().replace(R.id.profile, profileFragment, "profile").commit();
            } else {
                guide = savedInstanceState.getBoolean("guide");
                profileFragment = (ProfileEditFragment) getSupportFragmentManager().findFragmentByTag("profile");
            }

            if (guide) {
                cancel.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
            } else {
                close.setVisibility(View.GONE);
                write.setVisibility(View.GONE);
            }
        }

        setSupportActionBar(toolbar);
        container.setOnKeyBoardChangeListener(new KeyboardRelativeLayout.OnKeyBoardChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                if (profileFragment != null) {
                    // State -3 calls scrollToNameArea(true) and state -2 calls it with false. Any
                    // other state is ignored, and so is every state while no fragment is held.
                    if (state == -3) {
                        profileFragment.scrollToNameArea(true);
                    } else if (state == -2) {
                        profileFragment.scrollToNameArea(false);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("guide", guide);
    }

    /**
     * Both the close and the cancel buttons end the screen, and the finish override plays the exit
     * animation.
     */
    @OnClick({R.id.close, R.id.cancel})
    public void onClickCancel() {
        finish();
    }

    /**
     * Save and write both ask the fragment to save, and nothing happens if no fragment was
     * created.
     */
    @OnClick({R.id.save, R.id.write})
    public void onClickSave() {
        if (profileFragment != null) {
            profileFragment.saveProfile();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the keep/slide-out pair takes the place of the default
        // exit transition.
        overridePendingTransition(R.anim.keep, R.anim.slide_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a logout while the screen was stopped also ends it with
        // RESULT_CANCELED.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks the fragment up by tag instead of reading profileFragment, and passes the result
        // on only if it exists.
        ProfileEditFragment fragment = (ProfileEditFragment) getSupportFragmentManager().findFragmentByTag("profile");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
