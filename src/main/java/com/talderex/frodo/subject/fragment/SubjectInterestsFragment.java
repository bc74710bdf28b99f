package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SubjectRanksView;
import com.talderex.frodo.utils.UIUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * A subject's short interests (ratings with a comment), sorted hot, latest or friends first, under
 * a header with the rating distribution and the friends' ratings. Rows can be voted up, shared,
 * reported or marked irrelevant.
 */
public class SubjectInterestsFragment extends BaseFragment {
    public static String[] sortTypes = new String[]{"hot", "latest", "friend"};

    @BindView(R.id.recycler_view)
    ObservableEndlessRecyclerView mListView;
    @BindView(R.id.filter_layout_clone)
    LinearLayout filterLayoutClone;
    @BindView(R.id.toolbar_impl_clone)
    RecyclerToolBarImpl mToolbarImplClone;
    @BindView(R.id.lottie)
    LottieAnimationView mLoadingView;

    LegacySubject subject;
    String sort;
    boolean showAll;
    /** The sort the next page is loaded with. */
    String nextUrl;
    int start;
    RequestInfo requestInfo = new RequestInfo();
    /** An interest waiting for login to be marked irrelevant. */
    String pendingInterestId;
    final Set<String> votedIds = new HashSet<>();

    InterestsAdapter adapter;
    View contentView;
    View headerView;
    View filterBar;
    View ranksContainer;
    View friendRankLayout;
    TextView friendAverageText;
    TextView friendCountText;
    ImageView friendAvatar1;
    ImageView friendAvatar2;
    ImageView friendAvatar3;
    SubjectRanksView rankView;
    View typeRanksLayout;
    TextView typeRankText1;
    TextView typeRankText2;
    int titleThreshold;
    int filterThreshold;
    int filterHeight;

    /** The request the list was last loaded with, for tracking. */
    static class RequestInfo {
        String uri;
    }

    public static SubjectInterestsFragment newInstance(LegacySubject subject, String sort, boolean showAll) {
        SubjectInterestsFragment fragment = new SubjectInterestsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("subject", subject);
        bundle.putString("sort", sort);
        bundle.putBoolean("show_all", showAll);
        fragment.setArguments(bundle);
        return fragment;
    }

    static void markInterestVoted(SubjectInterestsFragment fragment, String interestId) {
        fragment.votedIds.add(interestId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getArguments().getParcelable("subject");
        sort = getArguments().getString("sort");
        showAll = getArguments().getBoolean("show_all");
        if (TextUtils.isEmpty(sort)) {
            sort = sortTypes[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_subject_interests, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_subject_interests_header, mListView, false);
        filterBar = headerView.findViewById(R.id.filter_bar);
        ranksContainer = headerView.findViewById(R.id.ranks_container);
        friendRankLayout = headerView.findViewById(R.id.friend_rank_layout);
        friendAverageText = (TextView) headerView.findViewById(R.id.friend_average);
        friendCountText = (TextView) headerView.findViewById(R.id.friend_count);
        friendAvatar1 = (ImageView) headerView.findViewById(R.id.friend_avatar1);
        friendAvatar2 = (ImageView) headerView.findViewById(R.id.friend_avatar2);
        friendAvatar3 = (ImageView) headerView.findViewById(R.id.friend_avatar3);
        rankView = (SubjectRanksView) headerView.findViewById(R.id.rank_view);
        // The bars' width and the percentages are set before the ranks arrive, as the share
        // card's header (SubjectInterestsScreener) does.
        rankView.updateScore(0, true, subject.rating != null ? subject.rating.count : 0,
                UIUtils.dip2px(getContext(), 140.0f), false);
        typeRanksLayout = headerView.findViewById(R.id.type_ranks_layout);
        typeRankText1 = (TextView) headerView.findViewById(R.id.type_rank_text1);
        typeRankText2 = (TextView) headerView.findViewById(R.id.type_rank_text2);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InterestsAdapter(getActivity(), this);
        mListView.setAdapter(adapter);
        mListView.setOnLoadMoreListener(new SubjectInterestsFragment$10(this));
        mListView.setOnScrollListener(new SubjectInterestsFragment$9(this));
        filterLayoutClone.setVisibility(View.INVISIBLE);
        contentView.getViewTreeObserver().addOnPreDrawListener(new SubjectInterestsFragment$6(this));
        loadRanks();
        loadInterests(sort);
    }

    private void loadRanks() {
        HttpRequest.Builder<RatingRanks> builder = SubjectApi.getRatingRanks(Uri.parse(subject.uri).getPath());
        builder.listener = new SubjectInterestsFragment$8(this);
        builder.errorListener = new SubjectInterestsFragment$7(this);
        builder.tag = this;
        addRequest(builder.build());
    }

    /**
     * Loads interests in the given sort. Another sort than the shown one starts the list over; the
     * same sort loads the next page.
     */
    final void loadInterests(String sortType) {
        final boolean restart = !TextUtils.equals(sortType, sort) || adapter.getCount() == 0;
        sort = sortType;
        final int from = restart ? 0 : start;
        if (restart) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        String path = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder<InterestList> builder = SubjectApi.getInterestList(path, from, 20, "done",
                new Listener<InterestList>() {
                    @Override
                    public void onSuccess(InterestList list) {
                        if (!isAdded()) {
                            return;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        if (restart) {
                            adapter.clear2();
                        }
                        int received = list == null || list.interests == null ? 0 : list.interests.size();
                        if (received > 0) {
                            adapter.addAll2(list.interests);
                        }
                        start = from + received;
                        nextUrl = sort;
                        boolean hasMore = received > 0 && start < list.total;
                        mListView.setLoadMoreState(hasMore, !hasMore && adapter.getCount() > 0);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return false;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setLoadMoreState(true, false);
                        return false;
                    }
                });
        builder.header("order_by", sortType);
        builder.tag = this;
        requestInfo.uri = path + "/interests?order_by=" + sortType;
        addRequest(builder.build());
    }

    /**
     * Marks an interest as irrelevant to the subject; the row leaves the list.
     */
    final void markIrrelevant(final String interestId) {
        HttpRequest.Builder builder = SubjectApi.markCommentIrrelevant(interestId);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                if (!isAdded()) {
                    return;
                }
                for (Interest interest : adapter.getAllItems()) {
                    if (TextUtils.equals(interest.id, interestId)) {
                        adapter.remove(interest);
                        break;
                    }
                }
            }
        };
        builder.tag = this;
        addRequest(builder.build());
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.overflow_menu)
        ImageView menu;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.interest_content)
        AutoLinkTextView content;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.vote_text_view)
        LottieAnimationView voteTextView;
        @BindView(R.id.ic_vote_img)
        ImageView voteImg;
        @BindView(R.id.vote_count)
        TextView voteCount;
        @BindView(R.id.extra_info)
        TextView info;

        ListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class TextDividerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_divider)
        TextView textDivider;

        TextDividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The header row, then one row an interest.
     */
    static class InterestsAdapter extends RecyclerArrayAdapter<Interest, RecyclerView.ViewHolder> {
        static final int TYPE_HEADER = 1;
        static final int TYPE_INTEREST = 0;
        final SubjectInterestsFragment this$0;

        InterestsAdapter(Context context, SubjectInterestsFragment fragment) {
            super(context);
            this.this$0 = fragment;
        }

        final void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_INTEREST;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                if (this$0.headerView.getParent() != null) {
                    ((ViewGroup) this$0.headerView.getParent()).removeView(this$0.headerView);
                }
                return new HeaderViewHolder(this$0.headerView);
            }
            return new ListItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_subject_interest, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (!(viewHolder instanceof ListItemViewHolder)) {
                return;
            }
            final ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
            final Interest interest = getItem(position - 1);
            if (interest.user != null) {
                holder.name.setText(interest.user.name);
                ImageLoaderManager.loadAvatar(interest.user.avatar, interest.user.gender).into(holder.avatar, null);
            }
            if (interest.rating != null && interest.rating.value > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.ratingBar, interest.rating);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
            holder.content.setText(interest.comment);
            // A long comment shows collapsed until its "more" is tapped.
            holder.content.setMaxLines(interest.expend ? Integer.MAX_VALUE : 5);
            holder.content.setOnClickListener(new SubjectInterestsFragment$13(this$0, interest, position));
            holder.time.setText(interest.createTime);
            holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(interest.voteCount));
            holder.voteTextView.setVisibility(View.GONE);
            holder.voteImg.setSelected(interest.isVoted || this$0.votedIds.contains(interest.id));
            holder.voteImg.setOnClickListener(new SubjectInterestsFragment$InterestsAdapter$3(this, holder, interest));
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.menu_subject_interest_item, popup.getMenu());
                    popup.setOnMenuItemClickListener(new SubjectInterestsFragment$InterestsAdapter$8(InterestsAdapter.this, context, interest));
                    popup.show();
                }
            });
        }

        final void vote(ListItemViewHolder holder, Interest interest) {
            HttpRequest<Interest> request = SubjectApi.voteInterest(Uri.parse(this$0.subject.uri).getPath(), interest.id,
                    new SubjectInterestsFragment$InterestsAdapter$6(this, interest, holder),
                    new SubjectInterestsFragment$InterestsAdapter$7(this));
            request.tag = this$0;
            this$0.addRequest(request);
        }
    }
}
