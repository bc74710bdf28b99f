/*
 * Shows the verified authors of a book as a horizontal list under a fixed title. bindContent reads
 * a VerifyUserList and works out whether any author has articles. It passes that flag, the page
 * subject and a single-author flag to AuthorAdapter, then adds the users. AuthorAdapter hands each
 * user, together with those shared flags, to a SubjectVerifyAuthorItemView. Items are spaced 10dp
 * apart.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.VerifyUser;
import com.talderex.frodo.subject.model.VerifyUserList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.SubjectVerifyAuthorItemView;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class VerifyAuthorHolder extends HorizontalHolder {

    public VerifyAuthorHolder(View itemView, int type, LegacySubject subject) {
        super(itemView, type, subject);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new AuthorAdapter(context);
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData itemData) {
        itemLayout.title.setText(R.string.title_book_author_community);
        // itemData.data must be a VerifyUserList whose verifyUsers is not null, because both are
        // dereferenced without checks.
        VerifyUserList users = (VerifyUserList) itemData.data;
        boolean hasArticles = false;
        ArrayList<VerifyUser> verifyUsers = users.verifyUsers;
        // Stops at the first author with a non-empty article list. Example: three users with
        // article counts 0, 2 and 5 end the loop at index 1 with hasArticles true. If every list
        // is empty or null, it stays false.
        for (int i = 0; i < verifyUsers.size(); i++) {
            VerifyUser verifyUser = verifyUsers.get(i);
            if (verifyUser.articles != null && verifyUser.articles.size() > 0) {
                hasArticles = true;
                break;
            }
        }
        AuthorAdapter authorAdapter = (AuthorAdapter) this.adapter;
        authorAdapter.hasArticles = hasArticles;
        // The flags are set before the users are added, and each row reads them when it is bound.
        authorAdapter.subject = this.subject;
        if (users.verifyUsers.size() == 1) {
            ((AuthorAdapter)this.adapter).singleAuthor = true;
        }
        this.adapter.addAll2(users.verifyUsers);
    }

    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceDividerItemDecoration(UIUtils.dp2px(context, 10F));
    }

    @Override
    protected final boolean canBindItems(SubjectItemData itemData) {
        return false;
    }

    /**
     * The shared flags live on the adapter, not on each item, so every row in one list gets the
     * same subject, hasArticles and singleAuthor values.
     */
    static class AuthorAdapter extends RecyclerArrayAdapter<VerifyUser, RecyclerView.ViewHolder> {

        LegacySubject subject;
        boolean hasArticles;
        boolean singleAuthor;

        public AuthorAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AuthorHolder((SubjectVerifyAuthorItemView) LayoutInflater.from(context).inflate(R.layout.item_view_subject_verify_author, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AuthorHolder authorHolder = (AuthorHolder) holder;
            VerifyUser verifyUser = getItem(position);
            authorHolder.authorView.bindData(verifyUser, subject, true, hasArticles, singleAuthor);
        }
    }

    static class AuthorHolder extends RecyclerView.ViewHolder {
        SubjectVerifyAuthorItemView authorView;
        public AuthorHolder(SubjectVerifyAuthorItemView itemView) {
            super(itemView);
            authorView = itemView;
        }
    }
}
