/*
 * Hosts SubjectVerifyAuthorsFragment for the subject passed to start, under an author-community
 * title with an up button. The fragment is created and given the subject only on a fresh start;
 * after recreation the copy restored by the fragment manager is left in place.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectVerifyAuthorsFragment;
import com.talderex.frodo.subject.model.subject.Subject;

public class SubjectVerifyAuthorsActivity extends BaseActivity {

    /**
     * The subject travels as a parcelable extra under the same key that onCreate reads back.
     */
    public static void start(Context context, Subject subject) {
        Intent intent = new Intent(context, SubjectVerifyAuthorsActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_book_author_community);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Skipped when restoring, so the restored fragment is not replaced by a second instance
        // that would lose its state.
        if (savedInstanceState == null) {
            Subject subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
            SubjectVerifyAuthorsFragment fragment = SubjectVerifyAuthorsFragment.newInstance();
            fragment.subject = subject;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
        }
    }
}
