/*
 * Lets the user edit one piece of text and returns it to the caller. launch starts the activity
 * for result with the text and a title. onCreate binds the EditText, fills it and places the
 * cursor at the end. On save the text is trimmed and rejected if longer than maxLength. Otherwise
 * it is posted as bus event 1043 under "message", returned as the result under
 * Constants.editTextKey, and the activity finishes.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.BusProvider;

public class EditTextActivity extends BaseActivity {

    @BindView(R.id.comment_edit_text)
    public EditText editText;

    protected int maxLength;
    protected String title;
    protected String comment;

    public static final void launch(Activity activity, String comment, String title) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("title", title);
        // 118 is the request code the launching activity receives back in onActivityResult.
        activity.startActivityForResult(intent, 118);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_edit_text);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            comment = intent.getStringExtra("comment");
            // launch never puts max_length, so activities started through it get the default
            // 536870911.
            maxLength = intent.getIntExtra("max_length", 536870911);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(title);
        }
        this.mToolBar = getToolBar();
        editText.setText(comment);
        if (!TextUtils.isEmpty(comment)) {
            // Puts the cursor after the last character; skipped when the text is null or empty.
            editText.setSelection(comment.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_doulist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            String text = editText.getText().toString().trim();
            // Length is measured after trimming, so surrounding spaces don't count. For example,
            // with maxLength 10, "  hello  " passes as 5 characters.
            if (text.length() > maxLength) {
                Toaster.showAltText(this, getString(R.string.error_text_too_long,
                        String.valueOf(maxLength)), this);
                return true;
            }

            comment = text;

            Bundle extras = new Bundle();
            extras.putString("message", comment);
            BusProvider.getBus().post(new BusProvider.BusEvent(1043,
                    extras));

            Intent intent = new Intent();
            intent.putExtra(Constants.editTextKey, text);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
