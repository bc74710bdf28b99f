/*
 * Lists the signed-in user's own TV updates in pages of 30, using the "show" argument to pick what
 * getMyTvUpdates requests. loadData appends each page to the adapter and sets page to the next
 * start offset. A successful empty first page shows the empty view. Failures either replace the
 * list with an error message or add a footer retry, depending on whether the first page was being
 * loaded.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.CommonTvUpdatesAdapter;
import com.talderex.frodo.subject.model.TvUpdate;
import com.talderex.frodo.subject.model.TvUpdateList;

public class TvUpdatesMineFragment extends BaseListFragment<TvUpdate> {
    private boolean mShowFlag = false;

    public static TvUpdatesMineFragment newInstance(boolean show) {
        TvUpdatesMineFragment fragment = new TvUpdatesMineFragment();
        Bundle args = new Bundle();
        args.putBoolean("show", show);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag defaults to false instead of throwing.
        mShowFlag = getArguments() != null && getArguments().getBoolean("show", false);
    }

    @Override
    public final void onActionClick() {
        super.onActionClick();
        mEmptyView.setEmptyText(R.string.empty_tv_updates);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
    }

    @Override
    public final BaseArrayAdapter<TvUpdate> createAdapter() {
        return new CommonTvUpdatesAdapter(getContext(), true);
    }

    @Override
    public final void loadData(final int offset) {
        // hasMore stays false until a response actually adds items, so a failed or empty page
        // stops further paging.
        hasMore = false;
        HttpRequest.Builder<TvUpdateList> builder = SubjectApi.getMyTvUpdates(mShowFlag, offset, 30);
        builder.listener = new Listener<TvUpdateList>() {
            @Override
            public void onSuccess(TvUpdateList tvUpdateList) {
                if (!isAdded()) {
                    return;
                }
                mSwipe.setRefreshing(false);
                // Offset 0 replaces the current items instead of appending to them.
                if (offset == 0) {
                    adapter.clear();
                }

                // The next request starts where this response ended; for example, start 0 with
                // count 30 gives 30.
                page = tvUpdateList.start + tvUpdateList.count;
                if (tvUpdateList.tvs != null && tvUpdateList.tvs.size() > 0) {
                    adapter.addAll(tvUpdateList.tvs);
                    footerView.hide();
                    mEmptyView.hide();
                    hasMore = true;
                } else {
                    // Both branches hide the footer. Only a list left with no items shows the
                    // empty view.
                    if (adapter.getCount() == 0) {
                        footerView.hide();
                        mEmptyView.showEmpty();
                    } else {
                        footerView.hide();
                    }
                    hasMore = false;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                hasMore = false;

                mSwipe.setRefreshing(false);
                // When the first page fails, the list is hidden and the error appears in the empty
                // view. When a later page fails, the loaded items stay and the footer retries with
                // the same offset.
                if (offset == 0) {
                    adapter.clear();
                    footerView.hide();
                    mListView.setVisibility(View.GONE);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    footerView.showText(getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error)),
                            new FooterView.CallBack() {
                                @Override
                                public void callBack(View view) {
                                    footerView.showProgress();
                                    loadData(offset);
                                }
                            });
                }
                return true;
            }
        };

        builder.body = this;
        builder.submit();
    }

}
