package com.talderex.frodo.subject.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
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
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SubjectRanksView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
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

        /**
         * A tap on an interest's vote icon: plays the vote animation in place of the icon and sends the
         * vote. Signing in comes first.
         */
        static class SubjectInterestsFragment$InterestsAdapter$3 implements View.OnClickListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final RecyclerView.ViewHolder holder;
            final Interest interest;
            /** The animation's listener; it removes itself when the animation ends. */
            final Animator.AnimatorListener[] counts = new Animator.AnimatorListener[1];

            SubjectInterestsFragment$InterestsAdapter$3(SubjectInterestsFragment.InterestsAdapter adapter,
                                                        RecyclerView.ViewHolder holder, Interest interest) {
                this.adapter = adapter;
                this.holder = holder;
                this.interest = interest;
            }

            @Override
            public void onClick(View v) {
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(adapter.context, "subject");
                    return;
                }
                SubjectInterestsFragment.ListItemViewHolder itemHolder = (SubjectInterestsFragment.ListItemViewHolder) holder;
                counts[0] = new SubjectInterestsFragment$InterestsAdapter$3$1(this);
                itemHolder.voteTextView.addAnimatorListener(counts[0]);
                itemHolder.voteTextView.playAnimation();
                adapter.vote(itemHolder, interest);
            }

            /**
             * Swaps the static vote icon for the animation while it plays.
             */
            static class SubjectInterestsFragment$InterestsAdapter$3$1 implements Animator.AnimatorListener {
                final SubjectInterestsFragment$InterestsAdapter$3 this$2;

                SubjectInterestsFragment$InterestsAdapter$3$1(SubjectInterestsFragment$InterestsAdapter$3 this$2) {
                    this.this$2 = this$2;
                }

                /**
                 * The animation view is shown and the icon hidden so the two never appear together.
                 */
                @Override
                public void onAnimationStart(Animator animation) {
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setVisibility(View.INVISIBLE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.setVisibility(View.VISIBLE);
                }

                /**
                 * Android calls onAnimationEnd after a cancel as well, so the swap back also happens when the
                 * animation is cancelled.
                 */
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.setVisibility(View.GONE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setBackgroundResource(R.drawable.ic_vote_gray_50);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setVisibility(View.VISIBLE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.removeAnimatorListener(this);
                }

                /**
                 * Nothing extra is needed on cancel because onAnimationEnd still follows.
                 */
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }
        }

        /**
         * Applies a successful vote to the local interest and its row.
         */
        static class SubjectInterestsFragment$InterestsAdapter$6 implements Listener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final Interest val$interest;
            final SubjectInterestsFragment.ListItemViewHolder val$holder;

            SubjectInterestsFragment$InterestsAdapter$6(
                    SubjectInterestsFragment.InterestsAdapter this$1,
                    Interest interest,
                    SubjectInterestsFragment.ListItemViewHolder listItemViewHolder
            ) {
                this.adapter = this$1;
                this.val$interest = interest;
                this.val$holder = listItemViewHolder;
            }

            @Override
            public void onSuccess(Object o) {
                Interest interest = (Interest) o;
                // A response after the fragment is detached is ignored, and so is a null body.
                if (this.adapter.this$0.isAdded()) {
                    if (interest == null) {
                        return;
                    }
                    SubjectInterestsFragment.markInterestVoted(this.adapter.this$0, val$interest.id);
                    Toaster.showTextRes(this.adapter.this$0.getBaseActivity(), R.string.vote_success, this.adapter.this$0);
                    // The server's vote state and count replace the local ones rather than incrementing
                    // them.
                    val$interest.isVoted = interest.isVoted;
                    val$interest.voteCount = interest.voteCount;
                    // The held row is updated directly before the whole list is refreshed.
                    val$holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(val$interest.voteCount));
                    this.adapter.this$0.adapter.refresh();
                }
            }
        }

        /**
         * Handles a failed vote request.
         */
        static class SubjectInterestsFragment$InterestsAdapter$7 implements ErrorListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;

            SubjectInterestsFragment$InterestsAdapter$7(SubjectInterestsFragment.InterestsAdapter this$1) {
                this.adapter = this$1;
            }

            @Override
            public boolean onError(FrodoError error) {
                // Returns true when detached so no error is shown for a fragment that is gone.
                if (!this.adapter.this$0.isAdded()) {
                    return true;
                }
                // Rebinds every row so the list matches the unchanged data.
                this.adapter.notifyDataSetChanged();
                // 1026: the interest has already been voted on
                if (error.apiError != null && error.apiError.code == 1026) {
                    Toaster.showAltTwoTextRes(this.adapter.this$0.getBaseActivity(), R.string.vote_has_voted, this.adapter.this$0);
                    return true;
                }
                // Other errors are reported as not handled here.
                return false;
            }
        }

        /**
         * Handles the overflow menu of one interest.
         */
        static class SubjectInterestsFragment$InterestsAdapter$8 implements PopupMenu.OnMenuItemClickListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final Context val$context;
            final Interest val$interest;

            SubjectInterestsFragment$InterestsAdapter$8(SubjectInterestsFragment.InterestsAdapter this$1, Context context, Interest interest) {
                this.adapter = this$1;
                this.val$context = context;
                this.val$interest = interest;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == com.talderex.frodo.baseproject.R.id.do_report) {
                    // Reporting requires login; the login path returns false and does not report.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(this.val$context, "subject");
                        return false;
                    } else if (this.val$context instanceof FragmentActivity) {
                        CommentUIUtils.showReportDialog((FragmentActivity) this.val$context, this.val$interest.getReportUri());
                    }
                    return true;
                } else if (item.getItemId() == com.talderex.frodo.baseproject.R.id.do_share) {
                    // The cast requires the context to be an Activity.
                    ShareDialog.showSimple((Activity) this.val$context, this.val$interest, null, null);
                    return true;
                } else if (item.getItemId() == com.talderex.frodo.baseproject.R.id.comment_irrelevant) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(this.adapter.context, "content");
                        // Keeps the interest id so the mark can be applied after login.
                        this.adapter.this$0.pendingInterestId = this.val$interest.id;
                        return true;
                    }
                    this.adapter.this$0.markIrrelevant(this.val$interest.id);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Measures the scroll thresholds after the first layout.
     */
    static class SubjectInterestsFragment$6 implements ViewTreeObserver.OnPreDrawListener {
        final SubjectInterestsFragment this$0;

        SubjectInterestsFragment$6(SubjectInterestsFragment this$0) {
            this.this$0 = this$0;
        }

        // Measures the scroll thresholds once, then stops listening.
        @Override
        public boolean onPreDraw() {
            // Scrolling past the header's height switches the toolbar title on.
            this.this$0.titleThreshold = this.this$0.headerView.getHeight();
            // Example: content 1000 px, 27 dp = 54 px at density 2, filter bar 80 px gives a threshold
            // of 866 px.
            this.this$0.filterThreshold = this.this$0.contentView.getHeight() - UIUtils.dpToPx(this.this$0.getActivity(), 27.0F) - this.this$0.filterBar.getHeight();
            this.this$0.filterHeight = this.this$0.filterBar.getHeight();
            this.this$0.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Returning false cancels this one frame; removing the listener first keeps the
            // measurement from running again.
            return false;
        }
    }

    /**
     * Error callback that takes no action.
     */
    static class SubjectInterestsFragment$7 implements ErrorListener {
        final SubjectInterestsFragment this$0;

        SubjectInterestsFragment$7(SubjectInterestsFragment this$0) {
            this.this$0 = this$0;
        }

        @Override
        public boolean onError(FrodoError error) {
            // Always reports the error as not handled here.
            return false;
        }
    }

    /**
     * Fills the friend-rating and type-rank sections once rating ranks arrive.
     */
    static class SubjectInterestsFragment$8 implements Listener {
        final SubjectInterestsFragment fragment;

        SubjectInterestsFragment$8(SubjectInterestsFragment this$0) {
            this.fragment = this$0;
        }

        @Override
        public void onSuccess(Object o) {
            RatingRanks result = (RatingRanks) o;
            // A response that arrives after the fragment is detached is dropped without touching
            // views.
            if (this.fragment.isAdded()) {
                if (result.following == null || result.following == null) {
                    this.fragment.friendRankLayout.setVisibility(View.GONE);
                } else {
                    this.fragment.friendRankLayout.setVisibility(View.VISIBLE);
                    // Rounds half up to one decimal place, e.g. 7.25 shows as 7.3.
                    this.fragment.friendAverageText.setText(Res.getFormattedString(R.string.friend_average_score, new BigDecimal(String.valueOf(result.following.value)).setScale(1, 4).toString()));
                    this.fragment.friendCountText.setText(String.valueOf(result.following.count));
                    // With a null user list the avatar visibility is left as it was.
                    if (result.following.users != null) {
                        // Shows at most three avatars and hides the slots beyond the list size; users
                        // after the third are ignored.
                        if (result.following.users.size() >= 3) {
                            this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                            this.fragment.friendAvatar2.setVisibility(View.VISIBLE);
                            this.fragment.friendAvatar3.setVisibility(View.VISIBLE);
                            ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                            ImageLoaderManager.load(result.following.users.get(1).avatar).into(this.fragment.friendAvatar2, null);
                            ImageLoaderManager.load(result.following.users.get(2).avatar).into(this.fragment.friendAvatar3, null);
                        } else if (result.following.users.size() >= 2) {
                            this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                            this.fragment.friendAvatar2.setVisibility(View.VISIBLE);
                            this.fragment.friendAvatar3.setVisibility(View.GONE);
                            ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                            ImageLoaderManager.load(result.following.users.get(1).avatar).into(this.fragment.friendAvatar2, null);
                        } else if (result.following.users.size() > 0) {
                            this.fragment.friendAvatar1.setVisibility(View.VISIBLE);
                            this.fragment.friendAvatar2.setVisibility(View.GONE);
                            this.fragment.friendAvatar3.setVisibility(View.GONE);
                            ImageLoaderManager.load(result.following.users.get(0).avatar).into(this.fragment.friendAvatar1, null);
                        } else {
                            this.fragment.friendAvatar1.setVisibility(View.GONE);
                            this.fragment.friendAvatar2.setVisibility(View.GONE);
                            this.fragment.friendAvatar3.setVisibility(View.GONE);
                        }
                    }
                    // The click listener is attached only when friend data exists.
                    this.fragment.friendRankLayout.setOnClickListener(new SubjectInterestsFragment$8$1(this));
                }

                // Stats are passed on whether or not friend data exists.
                this.fragment.rankView.setRank(result.stats);

                if (result.typeRanks != null && result.typeRanks.size() > 0) {
                    this.fragment.typeRanksLayout.setVisibility(View.VISIBLE);
                    // At most two type ranks are shown; any further entries are ignored.
                    if (result.typeRanks.size() >= 2) {
                        NumberFormat percentInstance = NumberFormat.getPercentInstance();
                        // Whole percent only, e.g. a rank of 0.234 formats as 23%.
                        percentInstance.setMaximumFractionDigits(0);
                        String asPercentage1 = percentInstance.format(result.typeRanks.get(0).rank);
                        this.fragment.typeRankText1.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage1, result.typeRanks.get(0).type));
                        percentInstance = NumberFormat.getPercentInstance();
                        percentInstance.setMaximumFractionDigits(0);
                        String asPercentage2 = percentInstance.format(result.typeRanks.get(1).rank);
                        this.fragment.typeRankText2.setVisibility(View.VISIBLE);
                        this.fragment.typeRankText2.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage2, result.typeRanks.get(1).type));
                    } else {
                        NumberFormat percentInstance2 = NumberFormat.getPercentInstance();
                        percentInstance2.setMaximumFractionDigits(0);
                        String asPercentage3 = percentInstance2.format(result.typeRanks.get(0).rank);
                        this.fragment.typeRankText1.setText(this.fragment.getString(R.string.type_ranks_info, asPercentage3, result.typeRanks.get(0).type));
                        // With one rank, the second line is hidden so it cannot show data from an
                        // earlier response.
                        this.fragment.typeRankText2.setVisibility(View.GONE);
                    }
                } else {
                    this.fragment.typeRanksLayout.setVisibility(View.GONE);
                }
                // The container is hidden only when both sections are hidden, and nothing here makes
                // it visible again.
                if (this.fragment.typeRanksLayout.getVisibility() == View.GONE && this.fragment.friendRankLayout.getVisibility() == View.GONE) {
                    this.fragment.ranksContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Tapping the friends' rank row reloads the list with the third sort type.
         */
        static class SubjectInterestsFragment$8$1 implements View.OnClickListener {
            final SubjectInterestsFragment$8 this$1;

            SubjectInterestsFragment$8$1(SubjectInterestsFragment$8 this$1) {
                this.this$1 = this$1;
            }

            @Override
            public void onClick(View v) {
                this.this$1.fragment.loadInterests(SubjectInterestsFragment.sortTypes[2]);
            }
        }
    }

    /**
     * Switches the toolbar title and the pinned filter bar as the list scrolls.
     */
    static class SubjectInterestsFragment$9 implements ObservableEndlessRecyclerView.OnScrollListener {
        final SubjectInterestsFragment this$0;

        SubjectInterestsFragment$9(SubjectInterestsFragment this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onScrollOffsetChanged(int yOffset) {
            // At exactly a threshold neither branch runs, so the previous state stays.
            if (yOffset < this.this$0.titleThreshold) {
                // The cast requires the host activity to be a SubjectInterestsActivity.
                SubjectInterestsActivity activity = (SubjectInterestsActivity) this.this$0.getActivity();
                activity.toolbar.setTitle("");
                activity.toolbar.setFilterVisible(false);
            }
            if (yOffset < this.this$0.filterThreshold) {
                this.this$0.filterLayoutClone.setVisibility(View.INVISIBLE);
            }
            if (yOffset > this.this$0.titleThreshold) {
                SubjectInterestsActivity activity2 = (SubjectInterestsActivity) this.this$0.getActivity();
                activity2.toolbar.setTitle(R.string.title_interest);
                activity2.toolbar.setFilterVisible(true);
                activity2.toolbar.titleText.setTextSize(17.0f);
                // Style 1 is Typeface.BOLD.
                activity2.toolbar.titleText.setTypeface(activity2.toolbar.titleText.getTypeface(), 1);
            }
            if (yOffset > this.this$0.filterThreshold) {
                // The cloned filter bar stands in for the in-list one once that has scrolled off.
                this.this$0.filterLayoutClone.setVisibility(View.VISIBLE);
            }
        }
    }

    static class SubjectInterestsFragment$10 implements EndlessRecyclerView.OnLoadMoreListener {
        final SubjectInterestsFragment this$0;

        /**
         * Each load-more event is tracked under the current request URI before the next page is
         * requested.
         */
        SubjectInterestsFragment$10(SubjectInterestsFragment this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onLoadMore(EndlessRecyclerView recyclerView) {
            Tracker.trackEvent(recyclerView.getContext(), "load_more_subject_interests", this.this$0.requestInfo.uri);
            // Continues from the stored nextUrl, so paging depends on the last response having set it.
            this.this$0.loadInterests(this.this$0.nextUrl);
        }
    }

    /**
     * Expands one collapsed interest when its "more" control is tapped.
     */
    static class SubjectInterestsFragment$13 implements View.OnClickListener {
        final SubjectInterestsFragment this$0;
        final Interest val$interest;
        final int val$position;

        SubjectInterestsFragment$13(
                SubjectInterestsFragment this$0,
                Interest interest,
                int i
        ) {
            this.this$0 = this$0;
            this.val$interest = interest;
            this.val$position = i;
        }

        @Override
        public void onClick(View v) {
            // The flag is set even when the row cannot be refreshed, so the next bind still shows it
            // expanded.
            this.val$interest.expend = true;

            // The stored position can be stale if the list shrank since binding; out-of-range
            // positions are not notified.
            if (val$position < this.this$0.adapter.getItemCount())
                this.this$0.adapter.notifyItemChanged(this.val$position);
        }
    }
}
