/*
 * Shows a licence or agreement page in an embedded web fragment, inside a window sized to most of
 * the screen, optionally with an accept checkbox and button. The start methods show a given URL,
 * show the default agreement, or show the default with the accept area; only startWithAccept waits
 * for a result. Checking the box enables the button, and clicking the button records acceptance,
 * returns RESULT_OK and finishes. In accept mode, leaving any other way returns RESULT_CANCELED
 * from onDestroy. The close icon and the back key step back through web history before finishing.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class UserLicenseActivity extends BaseActivity implements View.OnClickListener{


    @BindView(R.id.close)
    ImageView mClose;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.bottom_area)
    View mBottomArea;

    @BindView(R.id.check_box)
    CheckBox mCheckBox;

    @BindView(R.id.check_box_text)
    TextView mCheckBoxText;

    @BindView(R.id.button)
    TextView mButton;

    /**
     * Set only on first creation (savedInstanceState == null); otherwise it stays null, and the
     * null checks below fall through to finishing or to the default back handling.
     */
    BaseWebFragment webFragment;

    public static int requestCode = 1000;

    /**
     * accepted is set by the accept button so that onDestroy does not overwrite RESULT_OK;
     * showAccept comes from the launching intent.
     */
    private boolean accepted = false;
    private boolean showAccept = false;
    private String url;

    public static void start (Activity activity) {
        activity.startActivity(new Intent(activity, UserLicenseActivity.class));
    }

    /**
     * Shows the licence page at url.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, UserLicenseActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Opens the page with the accept area; the caller receives RESULT_OK after acceptance and
     * RESULT_CANCELED otherwise.
     */
    public static void startWithAccept(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UserLicenseActivity.class);
        intent.putExtra("show_accept", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSupportActionBar();
        hideDivider();
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_layout_user_license);
        ButterKnife.bind(this);
        showAccept = getIntent().getBooleanExtra("show_accept", false);
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            // Without a url extra, the default agreement is used: the remote page when a network
            // is available, otherwise the copy bundled in assets. Only this default path is
            // tracked as "license_show".
            if (TextUtils.isEmpty(url)) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    url= "https://accounts.talderex.com/passport/agreement";
                } else {
                    url = "file:///android_asset/user_license/agreement.html";
                }
                Tracker.trackPageView(this, "license_show");
            }
            webFragment = BaseWebFragment.newInstance(url);
            webFragment.progressHidden = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.webview, webFragment, "url").commit();
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes 92% of each screen dimension, truncated to an int: a screen 1080 pixels
        // wide gives a width of 993.
        layoutParams.width = (int) (UIUtils.getScreenWidth((Context) this) * 0.92);
        layoutParams.height = (int) (UIUtils.getScreenHeight(this) * 0.92);
        getWindow().setAttributes(layoutParams);
        mClose.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mButton.setAlpha(1.0f);
                    mButton.setEnabled(true);
                } else {
                    mButton.setAlpha(0.5f);
                    mButton.setEnabled(false);
                }
            }
        });
        mCheckBoxText.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mBottomArea.setVisibility(showAccept ? View.VISIBLE : View.GONE);
        // setChecked(false) on a box that is already unchecked does not call the listener, so the
        // disabled, half-transparent button state is also set directly.
        mCheckBox.setChecked(false);
        mButton.setAlpha(0.5f);
        mButton.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // This applies only in accept mode; an accepted licence keeps the RESULT_OK set by the
        // button.
        if (!accepted && showAccept) {
            setResult(RESULT_CANCELED);
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle.setText(title);
        // The icon shows whether the fragment has moved off the start url: a back arrow away from
        // it, and a close icon on it or before the fragment exists.
        if (webFragment != null && !TextUtils.equals(url, webFragment.getCurrentUrl())) {
            mClose.setImageResource(R.drawable.ic_arrow_back_black90);
        } else {
            mClose.setImageResource(R.drawable.ic_close_black90);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; when it reports that it handled the key, the
        // activity stays open.
        if (webFragment != null && webFragment instanceof BaseWebFragment && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.close) {
            // Close steps back in the web history while off the start page; otherwise (also when
            // the start page, loaded through the auth2_redir wrapper, has no page behind it) it
            // finishes the activity.
            if (webFragment == null || TextUtils.equals(url, webFragment.getCurrentUrl())
                    || !webFragment.onBackPressed()) {
                finish();
            }
        } else if (v.getId() == R.id.check_box_text) {
            // Tapping the label toggles the box, and that change runs the listener that enables or
            // disables the button.
            if (mCheckBox.isChecked()) {
                mCheckBox.setChecked(false);
            } else {
                mCheckBox.setChecked(true);
            }
        } else if (v.getId() == R.id.button) {
            // Setting accepted before finish stops onDestroy from replacing this result with
            // RESULT_CANCELED.
            accepted = true;
            setResult(RESULT_OK);
            Tracker.trackPageView(this, "license_accept");
            finish();
        }
    }
}
