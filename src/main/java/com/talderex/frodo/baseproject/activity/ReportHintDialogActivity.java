/*
 * Shows a small hint screen with an intro text and a close button. It has no action bar and closes
 * either on the button or on a touch outside its window.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.utils.Res;

public class ReportHintDialogActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.intro)
    AutoLinkTextView mIntro;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ReportHintDialogActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSupportActionBar();
        setFinishOnTouchOutside(true);
        // The layout is set before binding, since ButterKnife finds the close and intro views in
        // it.
        setContentViewLayoutResource(R.layout.activity_report_hint);
        ButterKnife.bind(this);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The intro string, two offsets and a help address go to buildAppendClickableText, and the
        // resulting styled text is shown in the auto-linking view.
        mIntro.setStyleText(Utils.buildAppendClickableText(
                Res.getStringById(R.string.report_tort_content),
                7,
                17,
                "https://help.example/complaint/"));
    }
}
