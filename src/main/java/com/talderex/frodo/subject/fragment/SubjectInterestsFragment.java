/*
 * Shows a subject's interests in pages of 20 under a header of rating statistics, and lets the
 * user change the sort, vote, report, share or mark rows irrelevant. onViewCreated builds the
 * header once, attaches the adapter and listeners, then starts two requests at the same time: the
 * rating ranks, which fill the header, and the first page of interests. loadInterests is the
 * single entry point for the list: the load-more listener, the friend-ratings row and a sort
 * change all call it, and it decides from the fragment's sort, start and nextUrl fields whether to
 * start over or append. The adapter, the click and vote listeners and the scroll listener all
 * reach back into this fragment's fields, so its views and state are shared by every nested class.
 */
package com.talderex.frodo.subject.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
    /**
     * The sorts the list can load; index 0 is the default when no sort is passed, and index 2 is
     * the sort the friend-ratings row switches to.
     */
    public static String[] sortTypes = new String[]{"hot", "latest", "friend"};

    @BindView(R.id.recycler_view)
    ObservableEndlessRecyclerView mListView;
    @BindView(R.id.filter_layout_clone)
    LinearLayout filterLayoutClone;
    @BindView(R.id.toolbar_impl_clone)
    RecyclerToolBarImpl mToolbarImplClone;
    @BindView(R.id.lottie)
    LottieAnimationView mLoadingView;

    /**
     * Taken from the arguments in onCreate; its uri is parsed in onViewCreated, loadRanks and
     * every request, so the fragment must be made through newInstance with a subject.
     */
    LegacySubject subject;
    /**
     * The sort of the rows now in the list; loadInterests compares a requested sort against it to
     * decide whether to start over.
     */
    String sort;
    boolean showAll;
    /** The sort the next page is loaded with. */
    String nextUrl;
    /**
     * The offset of the next page: the number of rows loaded so far in the current sort, set after
     * each successful load.
     */
    int start;
    /**
     * Rewritten by each loadInterests call and read by the load-more listener for its tracking
     * event.
     */
    RequestInfo requestInfo = new RequestInfo();
    /** An interest waiting for login to be marked irrelevant. */
    String pendingInterestId;
    /**
     * Ids voted on while this fragment lives; a rebound row shows its vote icon selected when its
     * id is here, even if its Interest says it is not voted.
     */
    final Set<String> votedIds = new HashSet<>();

    InterestsAdapter adapter;
    View contentView;
    /**
     * A single header view, inflated once and handed to the adapter as the header row each time
     * one is created.
     */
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
    /**
     * The list offset past which the toolbar shows its title; it is the header's height, measured
     * before the first draw.
     */
    int titleThreshold;
    /**
     * The list offset past which the copy of the filter bar is shown above the list.
     */
    int filterThreshold;
    /**
     * The filter bar's measured height.
     */
    int filterHeight;

    /** The request the list was last loaded with, for tracking. */
    static class RequestInfo {
        /**
         * The interests path with its order_by query, e.g. "/movie/1/interests?order_by=hot".
         */
        String uri;
    }

    /**
     * Packs the subject, sort and show-all flag into the arguments, which onCreate reads back.
     */
    public static SubjectInterestsFragment newInstance(LegacySubject subject, String sort, boolean showAll) {
        SubjectInterestsFragment fragment = new SubjectInterestsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("subject", subject);
        bundle.putString("sort", sort);
        bundle.putBoolean("show_all", showAll);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static so that the adapter's VoteListener can record a vote on the fragment it belongs to.
     */
    static void markInterestVoted(SubjectInterestsFragment fragment, String interestId) {
        fragment.votedIds.add(interestId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getArguments().getParcelable("subject");
        sort = getArguments().getString("sort");
        showAll = getArguments().getBoolean("show_all");
        // An empty or missing sort falls back to "hot", so sort is never empty once onCreate has
        // run.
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
        // Inflated with the list as parent only so that it gets the list's layout params; it is
        // not attached here, as the adapter places it in the header row.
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

        // The header's views are looked up above before the adapter is set, because creating the
        // header row reads headerView.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InterestsAdapter(getActivity(), this);
        mListView.setAdapter(adapter);
        mListView.setOnLoadMoreListener(new LoadMoreListener(this));
        mListView.setOnScrollListener(new ToolbarScrollListener(this));
        // The filter bar's copy stays hidden until the list scrolls past filterThreshold.
        filterLayoutClone.setVisibility(View.INVISIBLE);
        // The thresholds depend on measured heights, so they are taken just before the first draw,
        // after layout.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ScrollThresholdMeasurer(this));
        // Both requests run independently; the header fills in whenever the ranks arrive, whatever
        // the list is doing.
        loadRanks();
        loadInterests(sort);
    }

    private void loadRanks() {
        HttpRequest.Builder<RatingRanks> builder = SubjectApi.getRatingRanks(Uri.parse(subject.uri).getPath());
        builder.listener = new RanksListener(this);
        builder.errorListener = new RanksErrorListener(this);
        builder.tag = this;
        addRequest(builder.build());
    }

    /**
     * Loads interests in the given sort. Another sort than the shown one starts the list over; the
     * same sort loads the next page.
     */
    final void loadInterests(String sortType) {
        // A new sort, or an empty list, starts over from offset 0; the same sort with rows present
        // loads the next page from start.
        final boolean restart = !TextUtils.equals(sortType, sort) || adapter.getCount() == 0;
        sort = sortType;
        // Captured in final locals, so the callback uses the offset and restart decision of this
        // request, not the fields as they are when the answer arrives.
        final int from = restart ? 0 : start;
        if (restart) {
            // The loading animation shows only when starting over; loading a further page keeps it
            // hidden.
            mLoadingView.setVisibility(View.VISIBLE);
        }
        String path = Uri.parse(subject.uri).getPath();
        // Pages are 20 rows long.
        HttpRequest.Builder<InterestList> builder = SubjectApi.getInterestList(path, from, 20, "done",
                new Listener<InterestList>() {
                    @Override
                    public void onSuccess(InterestList list) {
                        // Answers may arrive after the fragment is detached; then nothing is
                        // touched.
                        if (!isAdded()) {
                            return;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        // Old rows are cleared only once the new ones arrive, so the previous sort
                        // stays visible while the request runs.
                        if (restart) {
                            adapter.clear2();
                        }
                        // A null list or a null interests field counts as zero rows received.
                        int received = list == null || list.interests == null ? 0 : list.interests.size();
                        if (received > 0) {
                            adapter.addAll2(list.interests);
                        }
                        // Example: a first "hot" load from 0 that receives 20 of 57 sets start to
                        // 20; the next pages bring it to 40 and then 57.
                        start = from + received;
                        // The load-more listener reloads with this sort, which now equals sort, so
                        // it appends a page instead of starting over.
                        nextUrl = sort;
                        // With start 40 of 57, more remains; at 57 of 57, or after an empty page,
                        // hasMore is false and, if rows are shown, the second flag is true. When
                        // received is 0 the check ends before list.total is read, so a null list
                        // is never dereferenced.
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
                        // On failure the list is reported as able to load more and not at its end,
                        // the same state as a page with more remaining.
                        mListView.setLoadMoreState(true, false);
                        return false;
                    }
                });
        // The sort goes in an order_by header; the builder call above has no sort argument.
        builder.header("order_by", sortType);
        builder.tag = this;
        // Stored for the next load-more tracking event.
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
                // Removes only the first row with the interest's id, then stops.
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

    /**
     * One interest row, with its views bound by ButterKnife from item_list_subject_interest.
     */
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

    /**
     * Wraps the fragment's shared headerView.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The header row, then one row an interest.
     */
    static class InterestsAdapter extends RecyclerArrayAdapter<Interest, RecyclerView.ViewHolder> {
        /**
         * Row 0 is always the header; every other row is an interest.
         */
        static final int TYPE_HEADER = 1;
        static final int TYPE_INTEREST = 0;
        final SubjectInterestsFragment fragment;

        InterestsAdapter(Context context, SubjectInterestsFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Rebinds every row, used after a vote changes an interest.
         */
        final void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One row more than the interests for the header: 3 interests give 4 rows.
            return getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_INTEREST;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The same headerView is reused each time a header holder is created, and a view
                // may have only one parent, so it is removed from the old one first.
                if (fragment.headerView.getParent() != null) {
                    ((ViewGroup) fragment.headerView.getParent()).removeView(fragment.headerView);
                }
                return new HeaderViewHolder(fragment.headerView);
            }
            return new ListItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_subject_interest, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The header needs no binding.
            if (!(viewHolder instanceof ListItemViewHolder)) {
                return;
            }
            final ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
            // Rows are shifted by the header: row 2 binds interest 1.
            final Interest interest = getItem(position - 1);
            if (interest.user != null) {
                holder.name.setText(interest.user.name);
                ImageLoaderManager.loadAvatar(interest.user.avatar, interest.user.gender).into(holder.avatar, null);
            }
            // The stars show only for a rating above 0; a missing rating hides them.
            if (interest.rating != null && interest.rating.value > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.ratingBar, interest.rating);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
            holder.content.setText(interest.comment);
            // A long comment shows collapsed until its "more" is tapped.
            holder.content.setMaxLines(interest.expend ? Integer.MAX_VALUE : 5);
            // The adapter position is captured at bind time and used later to rebind this row
            // alone.
            holder.content.setOnClickListener(new CommentExpandClickListener(fragment, interest, position));
            holder.time.setText(interest.createTime);
            holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(interest.voteCount));
            // Rows are recycled, so the vote animation view is hidden on each bind and shown again
            // only while a vote animation plays.
            holder.voteTextView.setVisibility(View.GONE);
            // Either the loaded state or a vote made in this fragment selects the icon.
            holder.voteImg.setSelected(interest.isVoted || fragment.votedIds.contains(interest.id));
            holder.voteImg.setOnClickListener(new VoteClickListener(this, holder, interest));
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built for each tap, with a listener that holds this row's
                    // interest.
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.menu_subject_interest_item, popup.getMenu());
                    popup.setOnMenuItemClickListener(new InterestMenuClickListener(InterestsAdapter.this, context, interest));
                    popup.show();
                }
            });
        }

        /**
         * Sends the vote for one interest under the subject's path; the answer goes to
         * VoteListener or VoteErrorListener.
         */
        final void vote(ListItemViewHolder holder, Interest interest) {
            HttpRequest<Interest> request = SubjectApi.voteInterest(Uri.parse(fragment.subject.uri).getPath(), interest.id,
                    new VoteListener(this, interest, holder),
                    new VoteErrorListener(this));
            request.tag = fragment;
            fragment.addRequest(request);
        }

        /**
         * A tap on an interest's vote icon: plays the vote animation in place of the icon and sends the
         * vote. Signing in comes first.
         */
        static class VoteClickListener implements View.OnClickListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final RecyclerView.ViewHolder holder;
            final Interest interest;
            /** The animation's listener; it removes itself when the animation ends. */
            final Animator.AnimatorListener[] animatorListeners = new Animator.AnimatorListener[1];

            VoteClickListener(SubjectInterestsFragment.InterestsAdapter adapter,
                                                        RecyclerView.ViewHolder holder, Interest interest) {
                this.adapter = adapter;
                this.holder = holder;
                this.interest = interest;
            }

            @Override
            public void onClick(View v) {
                // A signed-out user is sent to login; no animation plays and no vote is sent.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(adapter.context, "subject");
                    return;
                }
                SubjectInterestsFragment.ListItemViewHolder itemHolder = (SubjectInterestsFragment.ListItemViewHolder) holder;
                // A new animation listener is added on each tap; it removes itself when its
                // animation ends.
                animatorListeners[0] = new VoteAnimationListener(this);
                itemHolder.voteTextView.addAnimatorListener(animatorListeners[0]);
                itemHolder.voteTextView.playAnimation();
                // The vote is sent while the animation plays; the animation does not wait for the
                // answer.
                adapter.vote(itemHolder, interest);
            }

            static class VoteAnimationListener implements Animator.AnimatorListener {
                final VoteClickListener clickListener;

                VoteAnimationListener(VoteClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                /**
                 * The icon becomes INVISIBLE rather than GONE, so it keeps its space while the
                 * animation plays over it.
                 */
                @Override
                public void onAnimationStart(Animator animation) {
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteImg.setVisibility(View.INVISIBLE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteTextView.setVisibility(View.VISIBLE);
                }

                /**
                 * Puts the icon back with the gray vote background and removes this listener so it
                 * does not run for a later animation.
                 */
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteTextView.setVisibility(View.GONE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteImg.setBackgroundResource(R.drawable.ic_vote_gray_50);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteImg.setVisibility(View.VISIBLE);
                    ((SubjectInterestsFragment.ListItemViewHolder) this.clickListener.holder).voteTextView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }
        }

        static class VoteListener implements Listener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final Interest votedInterest;
            final SubjectInterestsFragment.ListItemViewHolder holder;

            VoteListener(
                    SubjectInterestsFragment.InterestsAdapter adapter,
                    Interest interest,
                    SubjectInterestsFragment.ListItemViewHolder holder
            ) {
                this.adapter = adapter;
                this.votedInterest = interest;
                this.holder = holder;
            }

            @Override
            public void onSuccess(Object o) {
                // The answer is the voted interest as the server returns it; a null answer changes
                // nothing.
                Interest interest = (Interest) o;
                if (this.adapter.fragment.isAdded()) {
                    if (interest == null) {
                        return;
                    }
                    // The id is recorded and the row's Interest updated before the rebind below,
                    // so the new state is what gets drawn.
                    SubjectInterestsFragment.markInterestVoted(this.adapter.fragment, votedInterest.id);
                    Toaster.showTextRes(this.adapter.fragment.getBaseActivity(), R.string.vote_success, this.adapter.fragment);
                    votedInterest.isVoted = interest.isVoted;
                    votedInterest.voteCount = interest.voteCount;
                    holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(votedInterest.voteCount));
                    // Rebinds all rows, which applies the updated voted state to the icon.
                    this.adapter.fragment.adapter.refresh();
                }
            }
        }

        static class VoteErrorListener implements ErrorListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;

            VoteErrorListener(SubjectInterestsFragment.InterestsAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public boolean onError(FrodoError error) {
                // Returns true without touching anything when the fragment is detached.
                if (!this.adapter.fragment.isAdded()) {
                    return true;
                }
                // Rebinds the rows so the icon shows the state held in the data again.
                this.adapter.notifyDataSetChanged();
                // 1026: the interest has already been voted on
                if (error.apiError != null && error.apiError.code == 1026) {
                    Toaster.showAltTwoTextRes(this.adapter.fragment.getBaseActivity(), R.string.vote_has_voted, this.adapter.fragment);
                    // This case returns true; every other error returns false.
                    return true;
                }
                return false;
            }
        }

        static class InterestMenuClickListener implements PopupMenu.OnMenuItemClickListener {
            final SubjectInterestsFragment.InterestsAdapter adapter;
            final Context context;
            final Interest interest;

            InterestMenuClickListener(SubjectInterestsFragment.InterestsAdapter adapter, Context context, Interest interest) {
                this.adapter = adapter;
                this.context = context;
                this.interest = interest;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reporting needs a signed-in user; when signed out it opens login and returns
                // false. The dialog opens only when the context is a FragmentActivity.
                if (item.getItemId() == com.talderex.frodo.baseproject.R.id.do_report) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(this.context, "subject");
                        return false;
                    } else if (this.context instanceof FragmentActivity) {
                        CommentUIUtils.showReportDialog((FragmentActivity) this.context, this.interest.getReportUri());
                    }
                    return true;
                } else if (item.getItemId() == com.talderex.frodo.baseproject.R.id.do_share) {
                    ShareDialog.showSimple((Activity) this.context, this.interest, null, null);
                    return true;
                } else if (item.getItemId() == com.talderex.frodo.baseproject.R.id.comment_irrelevant) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(this.adapter.context, "content");
                        this.adapter.fragment.pendingInterestId = this.interest.id;
                        return true;
                    }
                    this.adapter.fragment.markIrrelevant(this.interest.id);
                    return true;
                }
                // Any other item is left unhandled.
                return false;
            }
        }
    }

    static class ScrollThresholdMeasurer implements ViewTreeObserver.OnPreDrawListener {
        final SubjectInterestsFragment fragment;

        ScrollThresholdMeasurer(SubjectInterestsFragment fragment) {
            this.fragment = fragment;
        }

        // Measures the scroll thresholds once, then stops listening.
        @Override
        public boolean onPreDraw() {
            // The title shows once the list has scrolled past the header's full height.
            this.fragment.titleThreshold = this.fragment.headerView.getHeight();
            // Example: a 1800px content view at density 3 (27dp = 81px) with a 120px filter bar
            // gives a threshold of 1599px.
            this.fragment.filterThreshold = this.fragment.contentView.getHeight() - UIUtils.dpToPx(this.fragment.getActivity(), 27.0F) - this.fragment.filterBar.getHeight();
            this.fragment.filterHeight = this.fragment.filterBar.getHeight();
            this.fragment.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Returning false cancels this one draw; the listener is gone, so the next frame draws
            // as normal with the measured values.
            return false;
        }
    }

    static class RanksErrorListener implements ErrorListener {
        final SubjectInterestsFragment fragment;

        RanksErrorListener(SubjectInterestsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onError(FrodoError error) {
            // A failed ranks request leaves the header as onViewCreated set it up.
            return false;
        }
    }

    static class RanksListener implements Listener {
        final SubjectInterestsFragment fragment;

        RanksListener(SubjectInterestsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object o) {
            RatingRanks result = (RatingRanks) o;
            if (this.fragment.isAdded()) {
                // Without friends' ratings the friend row is hidden.
                if (result.following == null || result.following == null) {
                    this.fragment.friendRankLayout.setVisibility(View.GONE);
                } else {
                    this.fragment.friendRankLayout.setVisibility(View.VISIBLE);
                    // The value goes through its string form so that a value written as 7.85
                    // rounds half up to "7.9" rather than being rounded from its nearest binary
                    // value.
                    this.fragment.friendAverageText.setText(Res.getFormattedString(R.string.friend_average_score, new BigDecimal(String.valueOf(result.following.value)).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
                    this.fragment.friendCountText.setText(String.valueOf(result.following.count));
                    // Up to three avatars show, taken from the first users; with a null users list
                    // their visibility is left as it was.
                    if (result.following.users != null) {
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
                    // A tap on the friends' row reloads the list in the friend sort.
                    this.fragment.friendRankLayout.setOnClickListener(new FriendRankClickListener(this));
                }

                // Fills the rating distribution whose size rankView.updateScore set up in
                // onViewCreated.
                this.fragment.rankView.setRank(result.stats);

                if (result.typeRanks != null && result.typeRanks.size() > 0) {
                    this.fragment.typeRanksLayout.setVisibility(View.VISIBLE);
                    if (result.typeRanks.size() >= 2) {
                        // Percent format with no fraction digits: a rank of 0.153 shows as "15%".
                        // With two or more type ranks the first two show; with one, the second
                        // line is hidden.
                        NumberFormat percentInstance = NumberFormat.getPercentInstance();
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
                        this.fragment.typeRankText2.setVisibility(View.GONE);
                    }
                } else {
                    this.fragment.typeRanksLayout.setVisibility(View.GONE);
                }
                // The whole ranks block is hidden only when neither friends' ratings nor type
                // ranks show; nothing here makes it visible again.
                if (this.fragment.typeRanksLayout.getVisibility() == View.GONE && this.fragment.friendRankLayout.getVisibility() == View.GONE) {
                    this.fragment.ranksContainer.setVisibility(View.GONE);
                }
            }
        }

        static class FriendRankClickListener implements View.OnClickListener {
            final RanksListener ranksListener;

            FriendRankClickListener(RanksListener ranksListener) {
                this.ranksListener = ranksListener;
            }

            @Override
            public void onClick(View v) {
                // sortTypes[2] is "friend"; a sort other than the current one clears the list and
                // loads from offset 0.
                this.ranksListener.fragment.loadInterests(SubjectInterestsFragment.sortTypes[2]);
            }
        }
    }

    static class ToolbarScrollListener implements ObservableEndlessRecyclerView.OnScrollListener {
        final SubjectInterestsFragment fragment;

        ToolbarScrollListener(SubjectInterestsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onScrollOffsetChanged(int yOffset) {
            // Requires the host to be a SubjectInterestsActivity. Before the thresholds are
            // measured they are 0, so any offset above 0 shows the title; an offset exactly equal
            // to a threshold changes nothing.
            if (yOffset < this.fragment.titleThreshold) {
                SubjectInterestsActivity activity = (SubjectInterestsActivity) this.fragment.getActivity();
                activity.toolbar.setTitle("");
                activity.toolbar.setFilterVisible(false);
            }
            if (yOffset < this.fragment.filterThreshold) {
                this.fragment.filterLayoutClone.setVisibility(View.INVISIBLE);
            }
            // Example: with a 600px header, an offset of 601 shows the bold title and the
            // toolbar's filter, and 599 clears them.
            if (yOffset > this.fragment.titleThreshold) {
                SubjectInterestsActivity activity2 = (SubjectInterestsActivity) this.fragment.getActivity();
                activity2.toolbar.setTitle(R.string.title_interest);
                activity2.toolbar.setFilterVisible(true);
                // setTextSize with one argument is in sp.
                activity2.toolbar.titleText.setTextSize(17.0f);
                activity2.toolbar.titleText.setTypeface(activity2.toolbar.titleText.getTypeface(), Typeface.BOLD);
            }
            if (yOffset > this.fragment.filterThreshold) {
                this.fragment.filterLayoutClone.setVisibility(View.VISIBLE);
            }
        }
    }

    static class LoadMoreListener implements EndlessRecyclerView.OnLoadMoreListener {
        final SubjectInterestsFragment fragment;

        LoadMoreListener(SubjectInterestsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onLoadMore(EndlessRecyclerView recyclerView) {
            // Tracks the uri of the last request before the next one rewrites it.
            Tracker.trackEvent(recyclerView.getContext(), "load_more_subject_interests", this.fragment.requestInfo.uri);
            // nextUrl equals the current sort after a successful load, so this appends the next
            // page from start.
            this.fragment.loadInterests(this.fragment.nextUrl);
        }
    }

    static class CommentExpandClickListener implements View.OnClickListener {
        final SubjectInterestsFragment fragment;
        final Interest interest;
        final int position;

        CommentExpandClickListener(
                SubjectInterestsFragment fragment,
                Interest interest,
                int position
        ) {
            this.fragment = fragment;
            this.interest = interest;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Expansion only goes one way; the rebind that follows removes the line limit.
            this.interest.expend = true;

            // The stored position may be past the end once rows were removed; then only the flag
            // is set, and the row expands at its next bind.
            if (position < this.fragment.adapter.getItemCount())
                this.fragment.adapter.notifyItemChanged(this.position);
        }
    }
}
