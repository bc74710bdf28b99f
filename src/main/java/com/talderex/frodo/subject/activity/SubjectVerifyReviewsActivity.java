/*
 * Shows SubjectReviewsFragment for one subject URI filtered to one author id, under a
 * verify-articles title with an up button. start puts both strings in the intent, and onCreate
 * reads them back and builds the fragment only when there is no saved state.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectReviewsFragment;

public class SubjectVerifyReviewsActivity extends BaseActivity {
    public static void start(Context context, String subjectUri, String authorId) {
        Intent intent = new Intent(context, SubjectVerifyReviewsActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("author_id", authorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_verify_articles);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            String subjectUri = getIntent().getStringExtra("subject_uri");
            String authorId = getIntent().getStringExtra("author_id");
            // The middle argument is passed as null, and the transaction runs only on first
            // creation because after recreation the fragment manager restores the fragment itself.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, SubjectReviewsFragment.newInstance(subjectUri, null,  authorId)).commit();
        }
    }
}
