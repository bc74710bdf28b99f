/*
 * Shows a subject's annotation comments in a single fragment configured from intent extras. On
 * first creation it builds the fragment and adds it under a tag derived from the subject URI;
 * after recreation it finds the restored fragment by that same tag. Activity results are forwarded
 * to that fragment.
 */
package com.talderex.frodo.subject.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.fragment.AnnotationCommentsFragment;
import com.talderex.frodo.utils.LogUtils;

public class AnnotationCommentsActivity extends BaseActivity {
    private AnnotationCommentsFragment commentsFragment;
    private String subjectUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When input_direct is set, the keyboard opens with the screen and the window resizes to
        // keep content above it.
        boolean inputDirect = intent.getBooleanExtra("input_direct", false);
        if (inputDirect) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        subjectUri = intent.getStringExtra("subject_uri");
        String subjectTitle = intent.getStringExtra("subject_title");
        // Comments are allowed unless the extra is explicitly false.
        boolean isAllowComment = intent.getBooleanExtra("is_allow_comment", true);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            commentsFragment = AnnotationCommentsFragment.newInstance(subjectUri, isAllowComment);
            // newInstance may return null; in that case nothing is added and commentsFragment
            // stays null.
            if (commentsFragment != null) {
                manager.beginTransaction()
                        .replace(R.id.content_container, commentsFragment, "annotation_comments_" + subjectUri)
                        .commit();
            }
        } else {
            // The tag must be built exactly as in the add above, or the restored fragment is not
            // found and results stop being forwarded.
            commentsFragment = (AnnotationCommentsFragment) manager.findFragmentByTag("annotation_comments_" + subjectUri);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setHomeButtonEnabled(true);
            if (!TextUtils.isEmpty(subjectTitle)) {
                actionBar.setTitle(getString(com.talderex.frodo.subject.R.string.title_annotation_comments));
            }
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Appends a comments segment; for example, a subject URI ending /book/1 becomes one ending
        // /book/1/comments.
        return Uri.parse(subjectUri).buildUpon().appendPath("comments").build().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, String.format("onActivityResult[requestCode=%1$s,resultCode=%2$s]", requestCode, resultCode));
        }
        // Null when no fragment was created or found; results then reach only the activity's own
        // super handling.
        if (commentsFragment != null) {
            commentsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
