/*
 * Shows a small dialog-style prompt asking the user to log in, and records the source passed to
 * start when the prompt appears. The close button only finishes. The login button opens
 * LoginActivity with source anonymous_login, records a click and finishes.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class AnonymousLoginGuideActivity extends Activity {

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.to_login)
    TextView toLogin;

    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, AnonymousLoginGuideActivity.class);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color set is transparent, so only the layout's own background
        // shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        this.setContentView(R.layout.dialog_anonymous_login_guide);
        int screenWidth = UIUtils.getScreenWidth((Context) this);
        // The dialog takes 70% of the screen width; for example, a screen 1080 px wide gives a
        // dialog 756 px wide.
        int dialogWidth = (int) (0.7f * (float) screenWidth);
        this.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Runs after setContentView so the views to bind already exist.
        ButterKnife.bind(this);
        // Touches outside the dialog do not close it.
        this.setFinishOnTouchOutside(false);
        TrackUtils.trackShowLoginSignin(this, getIntent().getStringExtra("source"));
    }

    @OnClick(R.id.close)
    public void onCloseClicked() {
        finish();
    }

    @OnClick(R.id.to_login)
    public void onToLogin() {
        LoginActivity.start(this, "anonymous_login");
        Tracker.trackPageView(this, "click_login_signin");
        finish();
    }
}
