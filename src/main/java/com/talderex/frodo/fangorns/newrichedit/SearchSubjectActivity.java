/*
 * Lets the user search for a subject and returns the picked one to the caller as an activity
 * result. Rows, titles and network calls come from SubjectPresenter; the listener built here sorts
 * each response into empty or success for the base search screen. Suggestion rows call updateQuery
 * to rewrite the search box.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.activity.AbstractBottomSearchActivity;
import com.talderex.frodo.fangorns.newrichedit.model.SearchSubject;
import com.talderex.frodo.fangorns.newrichedit.model.SearchSubjects;
import com.talderex.frodo.network.Listener;

public class SearchSubjectActivity extends AbstractBottomSearchActivity<SearchSubject> {

    /**
     * Extra key under which SubjectPresenter puts the chosen SearchSubject in the result intent.
     */
    public static final String KEY_SEARCH_SUBJECT = "search_subject";

    public static void startActivity(Activity activity) {
        // Zero animation resources mean no enter or exit transition is played.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0);
        // Started for a result (request code 3, the rich editor's code for this screen), so the
        // picked subject reaches the caller's onActivityResult.
        ActivityCompat.startActivityForResult(activity,
                new Intent(activity, SearchSubjectActivity.class), 3, optionsCompat.toBundle());
    }

    @Override
    public Listener buildListener(String query, String queryType) {
        return new Listener<SearchSubjects>() {
            @Override
            public void onSuccess(SearchSubjects searchSubjects) {
                // Responses arriving while the screen is closing are ignored.
                if (isFinishing()) {
                    return;
                }

                // A response with no items still counts as success when it carries a fuzzy
                // suggestion, e.g. zero items with fuzzy set goes to handleSuccess so the
                // suggestion can be shown.
                if (searchSubjects == null || searchSubjects.items == null
                        || (searchSubjects.items.size() == 0
                        && TextUtils.isEmpty(searchSubjects.fuzzy))) {
                    handleEmpty();
                } else {
                    handleSuccess(searchSubjects.items, searchSubjects.total,
                            searchSubjects.fuzzy, query, queryType);
                }
            }
        };
    }

    @Override
    protected SubjectPresenter buildPresenter() {
        return new SubjectPresenter(this);
    }

    /**
     * Moves the cursor to the end of the new text, e.g. "abc" puts the selection at 3.
     */
    public void updateQuery(String query) {
        mQuery.setText(query);
        mQuery.setSelection(query.length());
    }
}
