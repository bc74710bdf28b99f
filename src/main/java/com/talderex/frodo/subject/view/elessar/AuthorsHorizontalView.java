/*
 * Shows a titled, horizontally scrolling list of users, each drawn by its own
 * CelebrityProfileEnter view. The constructor inflates the layout into this view, binds the title
 * and list fields, then installs a horizontal LinearLayoutManager and a new AuthorsAdapter.
 * Callers fill the list through the public adapter field. Each view holder wraps one new profile
 * view whose item width is set once when the holder is created, and binding only passes the user
 * at that position to it.
 */
package com.talderex.frodo.subject.view.elessar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.celebrity.CelebrityProfileEnter;

public class AuthorsHorizontalView extends RelativeLayout {

    @BindView(R.id.author_list)
    RecyclerView mAuthorList;
    @BindView(R.id.title)
    public TextView mTitle;

    public AuthorsHorizontalView(Context context) {
        this(context, null, 0);
    }

    public AuthorsHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation has to come before ButterKnife.bind, because the bind looks up author_list and
        // title among the children this call attaches to the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_entry_view, this, true);
        ButterKnife.bind(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAuthorList.setLayoutManager(layoutManager);

        adapter = new AuthorsAdapter(getContext());
        mAuthorList.setAdapter(adapter);
    }

    /**
     * Assigned in the constructor; the list has no rows until users are supplied through this
     * adapter.
     */
    public AuthorsAdapter adapter;
    public class AuthorsAdapter extends RecyclerArrayAdapter<User, RecyclerView.ViewHolder> {

        public AuthorsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same kind of holder, each wrapping a freshly created
            // CelebrityProfileEnter.
            return new ItemViewHolder(new CelebrityProfileEnter(context), true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder
            // instances.
            User user = getItem(position);
            ((ItemViewHolder)holder).profileEnter.bindUser(user);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        CelebrityProfileEnter profileEnter;

        public ItemViewHolder(CelebrityProfileEnter celebrityProfileEnter, boolean isAuthor) {
            super(celebrityProfileEnter);
            this.profileEnter = celebrityProfileEnter;
            // The 0.8 width factor is applied once per holder, so a recycled holder keeps it
            // without onBindViewHolder setting it again.
            profileEnter.setItemWidth(0.8f);
        }
    }

}
