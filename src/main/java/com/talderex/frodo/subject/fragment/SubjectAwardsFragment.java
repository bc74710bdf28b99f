/*
 * Shows a subject's awards as a paged list under a header row, loading up to 30 at a time. As the
 * header scrolls away, the host activity's toolbar title switches on. onViewCreated sets up the
 * adapter, the load-more callback, a scroll tracker and a one-time header measurement, then loads
 * the first page; each later page starts at the number of awards already held. The adapter keeps
 * the header at position 0 and shifts awards down by one. Each award row reuses its category text
 * views across binds and hides any that are left over.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectAwardsActivity;
import com.talderex.frodo.subject.model.SubjectAward;
import com.talderex.frodo.subject.model.SubjectAwardList;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.subject.SubjectAwardCategoryItem;
import com.talderex.frodo.utils.Res;

public class SubjectAwardsFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    ObservableEndlessRecyclerView mListView;
    @BindView(R.id.footer)
    FooterView mFooterView;
    LinearLayoutManager layoutManager;

    /**
     * Subject URI from the arguments; only its path part is sent with the request.
     */
    private String uri;
    private AwardAdapter adapter;
    View headerView;
    /**
     * Running sum of vertical scroll deltas, which tracks how far the list has moved from the top.
     */
    private int scrollOffset = 0;
    /**
     * Header height in pixels, read once just before the first draw; it is 0 until then.
     */
    private int headerHeight;
    /**
     * Whether the server has awards beyond those loaded; recomputed after each successful page.
     */
    private boolean hasMore = false;

    public static SubjectAwardsFragment newInstance(String uri) {
        SubjectAwardsFragment fragment = new SubjectAwardsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getArguments().getString("subject_uri");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_awards, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Context context = getActivity();
        headerView = LayoutInflater.from(context).inflate(R.layout.item_subject_awards_title, null);
        adapter = new AwardAdapter(context, headerView);
        mListView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        // Next page's start is the data count, which excludes the header. For example, after two
        // full pages start is 60.
        mListView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView recyclerView) {
                loadAwards(adapter.getDataCount());
            }
        };
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so the sum falls below headerHeight again
                // near the top and the title is hidden once more.
                scrollOffset += dy;
                // Show the toolbar title once the header has scrolled out of view
                if (scrollOffset >= headerHeight) {
                    // Both branches cast the host to SubjectAwardsActivity and skip the toolbar
                    // once the activity is finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((SubjectAwardsActivity) getActivity()).toolbar.setTitle(Res.getStringById(R.string.awards_title));
                        ((SubjectAwardsActivity) getActivity()).toolbar.setTitleVisible(true);
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((SubjectAwardsActivity) getActivity()).toolbar.setTitle("");
                        ((SubjectAwardsActivity) getActivity()).toolbar.setTitleVisible(false);
                    }
                }
            }
        });
        // The header has been measured by the time the list is about to draw. The listener removes
        // itself, so the height is read only once.
        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerHeight = headerView.getMeasuredHeight();
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        loadAwards(0);
    }

    private void loadAwards(int start) {
        // Cleared while a request is pending; only a successful response sets it from the totals.
        hasMore = false;
        // Only the first page puts the list into its loading state.
        if (start == 0) {
            mListView.startLoading();
        }

        // Asks for at most 30 awards beginning at offset start, using only the path of the subject
        // URI.
        HttpRequest.Builder<SubjectAwardList> builder = SubjectApi.getAwards(Uri.parse(uri).getPath(), start, 30);
        builder.listener = new Listener<SubjectAwardList>() {
            @Override
            public void onSuccess(final SubjectAwardList subjectAwardList) {
                // Skips the response if the fragment is no longer attached to its activity.
                if (isAdded()) {
                    mListView.stopLoading();
                    mFooterView.hide();
                    adapter.addAll2(subjectAwardList.awards);
                    // Example: with total 45, the first page of 30 gives 30 < 45, so load-more
                    // stays on. The second page of 15 gives 45 < 45, which is false, so load-more
                    // is turned off.
                    hasMore = adapter.getDataCount() < subjectAwardList.total;
                    mListView.setLoadMoreEnabled(hasMore);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }
                mListView.stopLoading();
                mFooterView.hide();
                hasMore = true;
                return false;
            }
        };
        builder.body = this;
        builder.submit();
    }

    class AwardAdapter extends RecyclerArrayAdapter<SubjectAward, RecyclerView.ViewHolder> {
        View headerView;

        public AwardAdapter(Context context, View header) {
            super(context);
            this.headerView = header;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the header, so every header holder wraps the one header view passed
            // to the constructor.
            if (viewType == 0) {
                return new HeaderViewHolder(headerView);
            }

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_award, parent, false));
        }

        // Position 0 is the header, so data items are shifted by one
        private SubjectAward getAward(int position) {
            // The header position has no award and maps to null; any other position p reads data
            // index p - 1.
            if (position == 0) {
                return null;
            }

            return super.getItem(position - 1);
        }

        @Override
        public SubjectAward getItem(int position) {
            return getAward(position);
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so it shows even when no award has loaded.
            return getDataCount() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            position = holder.getAdapterPosition();
            // Header holders need no binding; only award rows are filled.
            if (holder instanceof ViewHolder) {
                final SubjectAward award = getAward(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.ceremonyText.setText(award.ceremony.title);
                viewHolder.ceremonyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openUri(award.ceremony.uri);
                    }
                });
                // Child 0 of the award layout is the ceremony title; category rows are reused after it
                int index = 1;
                // Category rows left in the layout by an earlier bind are reused and shown again.
                // A new row is inflated only when this award has more categories than the holder's
                // layout already holds.
                for (SubjectAwardCategoryItem item : award.categories) {
                    TextView textView;
                    if (index < viewHolder.awardLayout.getChildCount()) {
                        textView = (TextView) viewHolder.awardLayout.getChildAt(index);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_subject_award_category, viewHolder.awardLayout, false);
                        viewHolder.awardLayout.addView(textView);
                    }
                    StringBuilder builder = new StringBuilder();
                    // A category that was not won is wrapped in the nominee string with its title;
                    // a won category shows the bare title.
                    if (!item.isWon) {
                        builder.append(resources.getString(R.string.celebrity_award_nominate, item.category.title));
                    } else {
                        builder.append(item.category.title);
                    }
                    // Celebrity names follow, with a space before the first and " / " between the
                    // others. For example, a category with two celebrities reads "title X / Y",
                    // and one with none keeps just the title.
                    boolean isFirst = true;
                    for (Celebrity celebrity : item.celebrities) {
                        if (isFirst) {
                            builder.append(" ");
                            isFirst = false;
                        } else {
                            builder.append(" / ");
                        }
                        builder.append(celebrity.name);
                    }
                    textView.setText(builder);
                    index++;
                }
                // Hides rows that are now unused. For example, a layout holding the title plus
                // three category rows, bound to an award with two categories, ends with index 3,
                // so child 3 is hidden.
                for (; index < viewHolder.awardLayout.getChildCount(); index++) {
                    viewHolder.awardLayout.getChildAt(index).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position except 0 is an award row.
            return position == 0 ? 0 : 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.award)
        LinearLayout awardLayout;
        @BindView(R.id.ceremony)
        TextView ceremonyText;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Wraps the header view as it is; no fields are bound to it.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerView = itemView;
        }
    }
}
