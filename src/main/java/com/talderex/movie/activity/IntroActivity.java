/*
 * Shows a passed text in a bottom sheet with its links made tappable, and keeps that text when the
 * activity is recreated. start() puts the text into the launch Intent under the "info" key.
 * onCreate reads it from the Intent on first creation or from the saved bundle afterwards, and
 * onSaveInstanceState writes it back under the same key. mIntro is only assigned when
 * inflateBottomSheetContent binds the views, so onCreate's use of it after super.onCreate depends
 * on that hook having run.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.view.MonitoringTextView;
import com.talderex.movie.R;

public class IntroActivity extends BaseBottomSheetActivity {

    @BindView(R.id.intro)
    MonitoringTextView mIntro;
    @BindView(R.id.rexxar_toolbar)
    TitleCenterToolbar mToolbar;

    private String info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation, so the text comes from the Intent; a missing extra
        // leaves info null.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            info = i.getStringExtra("info");
        } else {
            info = savedInstanceState.getString("info");
        }
        bottomSheetContainer.setBackgroundColor(Color.WHITE);

        // The mask is set before setText so the new text is scanned for web addresses, emails,
        // phone numbers and map addresses.
        mIntro.setAutoLinkMask(Linkify.ALL);
        mIntro.setText(info);
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup bottomSheetContainer) {
        // attachToRoot is true, so the layout is added straight into the container, and binding
        // against rootView fills mIntro and mToolbar.
        View rootView = inflater.inflate(R.layout.activity_intro, bottomSheetContainer, true);
        ButterKnife.bind(this, rootView);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("info", info);
    }

    public static void start(Activity activity, String info) {
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.putExtra("info", info);
        // Zero enter and exit resources start the activity with no transition animation.
        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }
}
