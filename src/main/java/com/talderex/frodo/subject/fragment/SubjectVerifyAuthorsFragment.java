/*
 * Shows the verified authors of a subject as a paged list under a fixed header row. The caller
 * must set subject before onCreate; without it the hosting activity is finished. loadData requests
 * 20 users per page from the path of subject.uri, and its success and error callbacks drive the
 * recycler view's load-more state and the empty or error view. The adapter puts the header at
 * position 0, so each author sits one position after its data index.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.fragment.BaseRecyclerListFragment;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.VerifyUser;
import com.talderex.frodo.subject.model.VerifyUserList;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.SubjectVerifyAuthorItemView;
import com.talderex.frodo.utils.UIUtils;

public class SubjectVerifyAuthorsFragment extends BaseRecyclerListFragment<VerifyUser> {
    /**
     * Must be assigned before the fragment is created; the path of its uri selects whose authors
     * are loaded.
     */
    public Subject subject;
    public static SubjectVerifyAuthorsFragment newInstance() {
        return new SubjectVerifyAuthorsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a subject there is no uri to load from, so the hosting activity is finished and
        // setup stops.
        if (subject == null) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds 18dp of padding on the left and right of the list, none at the top or bottom.
        mRecyclerView.setPadding(UIUtils.dp2px(getActivity(), 18),0,UIUtils.dp2px(getActivity(), 18),0);
    }

    @Override
    public final void setupRecyclerView(EndlessRecyclerView view) {
        // The layout manager is kept in the inherited field, and items get 14dp of space between
        // them.
        layoutManager = new LinearLayoutManager(getContext());
        view.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(
                UIUtils.dp2px(getContext(), 14)));
    }

    @Override
    public final RecyclerArrayAdapter<VerifyUser, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new AuthorsAdapter(getContext());
    }

    @Override
    public final void loadData(final int start) {
        // pageIndex first holds the requested offset; the success callback then advances it by the
        // number of items returned.
        pageIndex = start;
        Uri uri = Uri.parse(subject.uri);
        HttpRequest.Builder<VerifyUserList> builder = SubjectApi
                .getVerifyUsers(uri.getPath(), start, 20);
        builder.listener = new Listener<VerifyUserList>() {
                    @Override
                    public void onSuccess(VerifyUserList verifyUserList) {
                        // Responses that arrive after the fragment is detached are dropped before
                        // any view is touched.
                        if (!isAdded()) {
                            return;
                        }
                        mRecyclerView.onLoadFinished();

                        // An empty page ends paging; the empty message appears only if nothing was
                        // loaded before, so earlier pages stay visible.
                        if (verifyUserList.verifyUsers == null
                                || verifyUserList.verifyUsers.isEmpty()) {
                            if (adapter.getDataCount() == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyView.title = getString(R.string.empty_verify_author);
                                mEmptyView.showEmpty();
                            }
                            mRecyclerView.setLoadMoreEnabled(false);
                            return;
                        }

                        // A request from offset 0 replaces the current list instead of appending
                        // to it.
                        if (start == 0) {
                            adapter.clear();
                        }

                        pageIndex += verifyUserList.count;
                        adapter.addAll(verifyUserList.verifyUsers);
                        // Example: a first page with count 20 and total 45 leaves pageIndex at 20,
                        // below 45, so load-more stays on; a page from offset 40 with count 5
                        // reaches 45 and turns it off.
                        boolean showLoadMore = pageIndex < verifyUserList.total;
                        mRecyclerView.setLoadMoreEnabled(showLoadMore);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.hide();
                    }
                };
        builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // While attached, loading stops and load-more stays enabled. A failure on
                        // the first page (pageIndex still 0) hides the list, shows the error and
                        // returns false; a failure on a later page returns true and keeps the
                        // list.
                        if (isAdded()) {
                            mRecyclerView.setLoading(false);
                            mRecyclerView.setLoadMoreEnabled(true);
                            if (pageIndex == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                            } else {
                                return true;
                            }
                        }
                        return false;
                    }
                };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public final String getSourceType() {
        return "default";
    }

    @Override
    public final boolean canRefresh() {
        return false;
    }

    /**
     * Header row for adapter position 0, inflated from its own layout with no parent.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(Context context) {
            super(View.inflate(context, R.layout.view_subject_verify_author_header, null));
        }
    }

    /**
     * Holds the typed item view so binding needs no cast.
     */
    class AuthorHolder extends RecyclerView.ViewHolder {
        SubjectVerifyAuthorItemView itemView;
        public AuthorHolder(SubjectVerifyAuthorItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    class AuthorsAdapter extends RecyclerArrayAdapter<VerifyUser, RecyclerView.ViewHolder> {
        public AuthorsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, so even an empty list has one row; 3 authors give 4
            // rows.
            return getDataCount() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == 0) {
                return new HeaderHolder(parent.getContext());
            } else {
                // The root of the item layout must be a SubjectVerifyAuthorItemView, or this cast
                // throws.
                return new AuthorHolder((SubjectVerifyAuthorItemView) LayoutInflater.from(context)
                        .inflate(R.layout.item_view_subject_verify_author, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AuthorHolder) {
                AuthorHolder viewHolder = (AuthorHolder) holder;
                // Position 1 maps to data index 0, undoing the header offset.
                VerifyUser user = getItem(position - 1);
                viewHolder.itemView.bindData(user,subject, false,false,true);
            }
        }

        @Override
        public int getItemViewType(final int position) {
            // Position 0 is the header type 0 and every other position is author type 1, matching
            // onCreateViewHolder.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
