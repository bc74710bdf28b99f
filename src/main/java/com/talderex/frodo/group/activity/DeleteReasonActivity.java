/*
 * Lets the user type a reason and hand it back to the caller. Confirm returns the text under
 * "reason" with RESULT_OK. Cancel closes without setting a result, so the caller gets
 * RESULT_CANCELED. The screen slides in from the bottom and slides out the same way, and confirm
 * is enabled only while the text is non-empty.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.group.R;

public class DeleteReasonActivity extends BaseActivity {

    @BindView(R.id.cancel)
    View cancel;
    @BindView(R.id.sure)
    TextView sure;

    @BindView(R.id.reason)
    EditText reason;

    /**
     * The caller receives the reason in onActivityResult under its own request code; the enter
     * animation slides this screen up while the caller stays in place.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, DeleteReasonActivity.class);
        // the request code sent is the one given by the caller
        ActivityCompat.startActivityForResult(context, intent, requestCode, ActivityOptionsCompat
                .makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.keep).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_delete_reason);
        ButterKnife.bind(this);

        hideDivider();
        hideSupportActionBar();

        cancel.setOnClickListener(this::onCancelClick);
        sure.setOnClickListener(this::onSureClick);

        // The watcher runs only on edits, so confirm's state before the first keystroke comes from
        // the layout. After that, one or more characters enable it and an empty field disables it.
        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sure.setEnabled(true);
                    sure.setTextColor(getResources().getColor(R.color.action_menu_text_color));
                } else {
                    sure.setEnabled(false);
                    sure.setTextColor(getResources().getColor(R.color.action_menu_text_color_inactive));
                }
            }
        });
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Returns the typed text as the "reason" extra with RESULT_OK, then closes.
     */
    private void onSureClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("reason", reason.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every exit path, cancel, confirm or any other call to finish, ends with the slide-down exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep, R.anim.slide_out_to_bottom);
    }
}
