/*
 * Hosts the comments fragment for one subject URI passed in the launch intent. start packs the URI
 * and input flags. onCreate reads them and may raise the soft keyboard. On a fresh start it adds
 * the fragment under a tag built from the URI; after recreation it looks the fragment up by that
 * tag. It then sets up the action bar, and activity results are forwarded to the fragment.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.CommentsFragment;
import com.talderex.frodo.baseproject.fragment.NeoPageCommentsFragment;
import com.talderex.frodo.utils.LogUtils;

public class NeoCommentsActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can forward results. After recreation it is whatever the tag lookup
     * finds, and stays null if nothing matches.
     */
    private CommentsFragment commentsFragment;

    private String subjectUri;

    public static void start(Activity activity, String subjectUri, boolean inputDirect,
                             boolean isAllowComment) {
        Intent intent = new Intent(activity, NeoCommentsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("input_direct", inputDirect);
        intent.putExtra("is_allow_comment", isAllowComment);
        // The page URI is the same string as the subject URI.
        intent.putExtra("page_uri", subjectUri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean inputDirect = intent.getBooleanExtra("input_direct", false);
        // Only when input_direct is true is the keyboard shown on entry, with the window resized
        // so the input stays visible above it.
        if (inputDirect) {
            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        subjectUri = intent.getStringExtra("subject_uri");
        String subjectTitle = intent.getStringExtra("subject_title");
        intent.getBooleanExtra("is_allow_comment", true);

        // The tag includes the subject URI, so the lookup on recreation finds the fragment only
        // while the intent carries the same URI.
        if (savedInstanceState == null) {
            commentsFragment = NeoPageCommentsFragment.newInstance(subjectUri);
            if (commentsFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_container, commentsFragment, "subject_comments_" + subjectUri).commit();
            }
        } else {
            commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentByTag("subject_comments_" + subjectUri);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setDisplayShowTitleEnabled(true);
            // start does not put subject_title, so without that extra the bar keeps its default
            // title.
            if(!TextUtils.isEmpty(subjectTitle)) {
                actionBar.setTitle(getString(R.string.title_subject_comments, subjectTitle));
            }
        }
    }

    @Override
    protected String getSpareActivityUri() {
        // Appends the comments suffix to the subject URI, so a URI whose path is /subject/1 gives
        // one ending in /subject/1/comments.
        return subjectUri + "/comments";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logging happens only in debug mode; the result is passed on to the fragment either way.
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, String.format("onActivityResult[requestCode=%1$s," +
                    "resultCode=%2$s]", requestCode, resultCode));
        }

        if(commentsFragment != null) {
            commentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
