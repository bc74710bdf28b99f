/*
 * Tag search screen built on the shared bottom-sheet search activity, with tag-specific behavior
 * handed to TagSearchPresenter. The query type comes from the intent on first creation and from
 * saved state after that, and it is written back when state is saved. Network responses arrive
 * through the listener built here and are passed to the base class's empty or success handlers.
 */
package com.talderex.frodo.baseproject.activity;

import android.os.Bundle;

import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.Tags;
import com.talderex.frodo.network.Listener;

public class TagSearchActivity extends AbstractBottomSearchActivity<Tag> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the "type" intent extra is used; after recreation the value saved by
        // onSaveInstanceState is used under the same key.
        if (savedInstanceState == null) {
            mQueryType = getIntent().getStringExtra("type");
        } else {
            mQueryType = savedInstanceState.getString("type");
        }
        // Keeps the container's left, top and right padding and sets only its bottom padding to
        // zero.
        mBottomSheetContainer.setPadding(mBottomSheetContainer.getPaddingLeft(),
                mBottomSheetContainer.getPaddingTop(), mBottomSheetContainer.getPaddingRight(), 0);
        mAdapter.bottomSuggest = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", mQueryType);
    }

    @Override
    protected Listener buildListener(final String keyword, final String queryType) {
        return new Listener<Tags>() {
            @Override
            public void onSuccess(Tags response) {
                // Drops responses that arrive while the activity is finishing, so the list is not
                // updated on a screen that is closing.
                if (!isFinishing()) {
                    if (response == null) {
                        handleEmpty();
                    } else {
                        // The keyword is passed twice, along with the query type that was captured
                        // when the listener was built.
                        handleSuccess(response.tags, response.total, keyword, keyword, queryType);
                    }
                }
            }
        };
    }

    @Override
    protected SearchBottomPresenter buildPresenter() {
        return new TagSearchPresenter(this);
    }
}
