/*
 * Opens the discussion forum for one subject, started either with a parcelled subject and an
 * episode number or with a forum URI. onCreate works out the subject URI and episode from the
 * intent, fetches the forum through SubjectApi, and once it arrives installs a
 * SubjectForumFragment tagged with the subject URI. After recreation the restored fragment is
 * found by that tag and no request is made. getSpareActivityUri rebuilds a forum URI from the same
 * subjectUri and episode fields, so both must be set before it is used.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.SubjectForumFragment;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class SubjectForumActivity extends BaseActivity {

    SubjectForumFragment forumFragment;
    String subjectUri;
    int episode;
    String uri;

    /**
     * onCreate reads these extras back. The episode stored under "integer" is used only when the
     * URI gives no positive episode.
     */
    public static void startWithSubject(Context context, LegacySubject subject, int episode) {
        Intent intent = new Intent(context, SubjectForumActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        intent.putExtra("integer", episode);
        context.startActivity(intent);
    }

    public static void startWithUri(Context context, String uri) {
        Intent intent = new Intent(context, SubjectForumActivity.class);
        intent.putExtra("uri", uri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.subject_tab_discuss);
        }

        LegacySubject subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            subjectUri = uri.substring(0, uri.indexOf("/forum_topics"));
            String epi = Uri.parse(uri).getQueryParameter("episode");
            // A missing or empty episode parameter gives 0, which the check below treats as unset.
            episode = !TextUtils.isEmpty(epi) ? Integer.valueOf(epi) : 0;
        }

        // This falls back to the int extra, which defaults to -1. A launch through startWithUri
        // has no such extra, so a URI without an episode leaves episode at -1.
        if (episode <= 0) {
            episode = getIntent().getIntExtra("integer", -1);
        }

        // A parcelled subject takes priority over the URI-derived subject URI.
        if (subject != null) {
            subjectUri = subject.uri;
        }

        // Without a subject URI there is nothing to request and no URI to rebuild, so the screen
        // closes.
        if (TextUtils.isEmpty(subjectUri)) {
            finish();
            return;
        }

        // On recreation the fragment manager brings back the fragment under the same tag, and the
        // fetch below is skipped.
        if (savedInstanceState != null) {
            forumFragment =
                    (SubjectForumFragment) getSupportFragmentManager()
                            .findFragmentByTag("subject_forum_" + subjectUri);
        }

        if (forumFragment == null) {

            // Only the path of the subject URI is sent. The request is tagged with this activity
            // further down.
            HttpRequest.Builder<Forum> b = SubjectApi.getForum(Uri.parse(subjectUri).getPath());
            b.listener = new Listener<Forum>() {
                @Override
                public void onSuccess(Forum forum) {
                    if (getSupportActionBar() != null) {
                        // Subjects of type "event" get a different toolbar title; every other
                        // subject gets the discuss title.
                        if (forum.subject != null && TextUtils.equals("event", forum.subject.type)) {
                            getSupportActionBar().setTitle(R.string.subject_all_topics_tv);
                        } else {
                            getSupportActionBar().setTitle(R.string.subject_tab_discuss);
                        }
                    }

                    String fragent = "";
                    if (!TextUtils.isEmpty(uri)) {
                        // The URI's fragment part is handed to the fragment. Without a start uri
                        // it stays "".
                        fragent = Uri.parse(uri).getFragment();
                    }

                    forumFragment = SubjectForumFragment.newInstance(forum, episode, fragent);
                    // commitAllowingStateLoss lets the replace go through even if the response
                    // arrives after the activity saved its state, where a plain commit would
                    // throw.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_container, forumFragment,
                                    "subject_forum_" + subjectUri)
                            .commitAllowingStateLoss();
                }
            };
            b.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Any load error shows a toast with the error message and closes the screen.
                    showError(error);
                    finish();
                    return true;
                }
            };
            b.tag = this;
            b.submit();
        }
    }

    @Override
    protected String getSpareActivityUri() {
        Uri.Builder builder = Uri.parse(subjectUri + "/forum_topics").buildUpon();
        if (episode > 0) {
            builder.appendQueryParameter("episode", String.valueOf(episode));
        }
        return builder.toString();
    }

    private void showError(FrodoError error) {
        Toaster.showAltText(this, ErrorMessageHelper.getErrorMessage(error), this);
    }
}
