/*
 * A full-screen list of an author's works: it reads the id extra, finishes if the id is missing,
 * and adds the works fragment on first creation only.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.AuthorWorksFragment;

public class AuthorWorksActivity extends BaseActivity {

    private String workId;

    public static void start(Activity activity, String workId) {
        Intent i = new Intent(activity, AuthorWorksActivity.class);
        i.putExtra("id", workId);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        workId = intent.getStringExtra("id");
        // Both null and empty ids finish before any title or fragment is set.
        if (TextUtils.isEmpty(workId)) {
            finish();
            return;
        }
        setTitle(R.string.title_all_works);

        // Skipped after recreation, since the restored fragment is already in the container.
        if (savedInstanceState == null) {
            AuthorWorksFragment fragment = AuthorWorksFragment.newInstance(workId);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Substitutes workId into the path; for example, id 42 gives a URI ending
        // /author/42/works.
        return String.format("douban://talderex.com/author/%1$s/works",workId);
    }
}
