/*
 * Shows a three-column grid of subjects loaded 20 at a time and lets the user mark or unmark each
 * one, or open its rating screen. onViewCreated sets up the grid, the adapter and the scroll
 * listeners, then requests the first page. fetchData and LoadMoreListener share the paging state
 * mStart and mLoading. mType is fixed in onCreate, and SubjectAdapter and RowSpanSizeLookup both
 * read it to place the header row. The mark and unmark click listeners send requests whose success
 * callbacks store the returned interest in the adapter item, redraw the grid and post it on the
 * bus.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.RateSubjects;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;

/**
 * A grid of subjects for the user to mark and rate, three a row: all subjects, or movies and TV,
 * books or music, optionally filtered by a search query. Without a query the list starts with a
 * header row.
 */
public class SubjectRatingFragment extends BaseFragment {
    /**
     * Each mode string is passed as the mode argument of every page request; defaultMode is the
     * all-subjects mode.
     */
    public static final String modeAll = "";
    public static final String modeMovieTv = "movie";
    public static final String modeBook = "book";
    public static final String modeMusic = "music";
    public static final String defaultMode = modeAll;

    /**
     * These two values serve both as mType, which says whether the list has a header, and as the
     * adapter's view types, so the adapter and the span lookup compare them with each other.
     */
    static final int TYPE_HEADER = 1;
    static final int TYPE_NORMAL = 0;

    @BindView(R.id.recycler_view)
    ObservableEndlessRecyclerView mRecyclerView;

    SubjectAdapter mAdapter;
    String mMode;
    String mQuery;
    int mType;
    /**
     * Offset of the next page to request, equal to the number of subjects received since the last
     * reload. The success callback advances it and LoadMoreListener reads it.
     */
    int mStart;
    /**
     * True while a page request is outstanding. fetchData drops calls while it is set, so repeated
     * load-more triggers send one request.
     */
    boolean mLoading;

    /**
     * Mode and query travel in the arguments bundle, so they come back with the fragment when
     * Android recreates it; onCreate reads them from there.
     */
    public static SubjectRatingFragment newInstance(String mode, String query) {
        SubjectRatingFragment fragment = new SubjectRatingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("q", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMode = getArguments().getString("mode");
            mQuery = getArguments().getString("q");
        }
        // The header only goes with the unfiltered list.
        mType = TextUtils.isEmpty(mQuery) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_rating, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // Three columns per row; RowSpanSizeLookup widens the header row and any row past the last
        // subject to all three.
        layoutManager.setSpanSizeLookup(new RowSpanSizeLookup(this));
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SubjectAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(new LoadMoreListener(this));
        mRecyclerView.addOnScrollListener(new KeyboardHidingScrollListener(this));
        // The first page starts at offset 0, which also makes the success callback replace
        // whatever the adapter held.
        fetchData(this, 0);
    }

    /**
     * Loads the page of subjects that starts at start; start 0 replaces the list.
     */
    static void fetchData(final SubjectRatingFragment fragment, final int start) {
        // A second call while a request is pending is dropped rather than queued, so the caller
        // must retry later.
        if (fragment.mLoading) {
            return;
        }
        fragment.mLoading = true;
        fragment.mRecyclerView.startLoading();
        // Pages hold 20 subjects, filtered by the fragment's query and mode.
        HttpRequest.Builder<RateSubjects> builder = SubjectApi.getRateSubjects("rate_subjects", start, 20,
                fragment.mQuery, fragment.mMode, new Listener<RateSubjects>() {
                    @Override
                    public void onSuccess(RateSubjects result) {
                        // mLoading is cleared before the isAdded check, so a response that arrives
                        // after the fragment is detached still releases the guard.
                        fragment.mLoading = false;
                        if (!fragment.isAdded()) {
                            return;
                        }
                        // Clearing here, on success, rather than when the request starts keeps the
                        // old rows visible until the new first page arrives.
                        if (start == 0) {
                            fragment.mAdapter.clear2();
                        }
                        // A null result or a null list counts as zero subjects, and mStart then
                        // stays at start.
                        int received = result == null || result.subjects == null ? 0 : result.subjects.size();
                        if (received > 0) {
                            fragment.mAdapter.addAll2(result.subjects);
                        }
                        fragment.mStart = start + received;
                        // hasMore needs at least one subject received and fewer than total loaded.
                        // Because received > 0 is tested first, a null result is never read.
                        // Example: with total 45, the page at start 20 brings 20, so mStart is 40
                        // and hasMore is true. The page at 40 brings 5, so mStart is 45, which is
                        // not below 45, and hasMore is false.
                        boolean hasMore = received > 0 && fragment.mStart < result.total;
                        // The second argument is true only when nothing more will load and the
                        // list is not empty; an empty first page passes false for both.
                        fragment.mRecyclerView.setLoadMoreState(hasMore, !hasMore && fragment.mAdapter.getCount() > 0);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        fragment.mLoading = false;
                        if (!fragment.isAdded()) {
                            return false;
                        }
                        // Load-more stays enabled after a failure and mStart is unchanged, so the
                        // next load-more asks for the same page again.
                        fragment.mRecyclerView.setLoadMoreState(true, false);
                        return false;
                    }
                });
        // The request is tagged with the fragment and added through it, which ties the request to
        // this fragment.
        builder.tag = fragment;
        fragment.addRequest(builder.build());
    }

    /**
     * Marks the subject as wished; the row shows the new interest.
     */
    static void markSubject(SubjectRatingFragment fragment, LegacySubject subject, int position) {
        // The request is addressed by the path part of the subject's uri; every other argument is
        // zero, null or false.
        HttpRequest.Builder<Interest> builder = SubjectApi.markInterest(Uri.parse(subject.uri).getPath(), 0, 0,
                null, null, null, false, false, false);
        // position is an index into the adapter's data, with the header already subtracted in
        // onBindViewHolder. MarkListener stores the returned interest there.
        builder.listener = new MarkListener(fragment, position, subject);
        builder.errorListener = new MarkErrorListener(fragment);
        builder.tag = fragment;
        fragment.addRequest(builder.build());
    }

    /**
     * Tells the other screens that the subject's interest changed.
     */
    static void updateInterest(SubjectRatingFragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("interest", interest);
        // Bus subscribers get the new interest under the key "interest" in an event with code
        // 5124.
        BusProvider.getBus().post(new BusProvider.BusEvent(5124, bundle));
    }

    /**
     * Hides the soft keyboard of the search box while the grid scrolls.
     */
    final void handleScroll() {
        // Runs on every scroll step and again when scrolling stops; it does nothing when no view
        // has focus.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            hideSoftInput(getActivity().getCurrentFocus());
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView mHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        final SubjectRatingFragment fragment;
        @BindView(R.id.content)
        LinearLayout mContent;
        @BindView(R.id.mark_icon)
        ImageView mMarkIcon;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.movie_type)
        TextView mMovieType;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.rating_layout)
        View mRatingLayout;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.rating_text)
        TextView mRatingText;
        @BindView(R.id.go_to_rate)
        TextView mGoToRate;

        SubjectViewHolder(View itemView, SubjectRatingFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every bind sets each view and replaces every click listener, because a holder is reused
         * for other subjects.
         */
        final void bind(LegacySubject subject, int position) {
            mTitle.setText(subject.title);
            mMovieType.setText(Utils.getTypeNameResId(subject.type));
            if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                ImageLoaderManager.load(subject.picture.normal).fit().centerCrop().into(mCover, null);
            } else {
                // The cover is cleared so that a reused holder does not keep the previous
                // subject's cover.
                mCover.setImageDrawable(null);
            }
            // The rating row shows only for a positive value, and its text has one decimal: 8.46
            // becomes "8.5".
            if (subject.rating != null && subject.rating.value > 0) {
                mRatingLayout.setVisibility(View.VISIBLE);
                Utils.bindRating(mRatingBar, subject.rating);
                mRatingText.setText(String.format("%.1f", subject.rating.value));
            } else {
                mRatingLayout.setVisibility(View.GONE);
            }
            // A wished subject shows the wished icon, which takes the mark back; otherwise a tap
            // on the icon or the cover marks it.
            boolean marked = subject.interest != null && TextUtils.equals(subject.interest.status, "mark");
            mMarkIcon.setSelected(marked);
            if (marked) {
                mMarkIcon.setOnClickListener(new UnmarkClickListener(this, subject, position));
                mContent.setOnClickListener(new ContentMarkClickListener(this, subject, position));
            } else {
                mMarkIcon.setOnClickListener(new IconMarkClickListener(this, subject, position));
                mContent.setOnClickListener(new ContentMarkClickListener(this, subject, position));
            }
            // The rate button opens the rating screen whether or not the subject is marked.
            mGoToRate.setOnClickListener(new RateClickListener(this, subject));
        }

        /**
         * "Rate it": opens the rating screen for the subject once the tap's feedback has shown.
         */
        static class RateClickListener implements View.OnClickListener {
            final SubjectRatingFragment.SubjectViewHolder holder;
            final LegacySubject subject;

            RateClickListener(SubjectRatingFragment.SubjectViewHolder holder, LegacySubject subject) {
                this.holder = holder;
                this.subject = subject;
            }

            @Override
            public void onClick(View v) {
                // The rating screen opens 100 ms after the tap, from a runnable posted on the
                // tapped view.
                v.postDelayed(new RatingScreenRunnable(this), 100);
            }

            static class RatingScreenRunnable
                implements Runnable
            {
                final RateClickListener parent;

                RatingScreenRunnable(RateClickListener parent)
                {
                    this.parent = parent;
                }

                @Override
                public void run()
                {
                    // The fragment's context is cast to Activity to start the screen, with the
                    // subject, its current interest and a source string.
                    RatingActivity.start((Activity)this.parent.holder.fragment.getContext(), this.parent.subject, this.parent.subject.interest, 2, "frontpage_publisher");
                }
            }
        }

        static class UnmarkClickListener
            implements View.OnClickListener
        {
            final SubjectRatingFragment.SubjectViewHolder holder;
            final LegacySubject subject;
            final int position;

            UnmarkClickListener(SubjectRatingFragment.SubjectViewHolder holder, LegacySubject subject, int position)
            {
                this.holder = holder;
                this.subject = subject;
                this.position = position;
            }

            @Override
            public void onClick(View view)
            {
                // Unmarking uses the same uri path as markSubject, but is submitted directly
                // instead of through the fragment's addRequest.
                HttpRequest.Builder builder = SubjectApi.unmarkInterest(Uri.parse(this.subject.uri).getPath());
                builder.listener = new Listener<Interest>()
                {
                    @Override
                    public void onSuccess(Interest interest)
                    {
                        // The response can arrive after the fragment is detached; the item is then
                        // left as it was.
                        if (!holder.fragment.isAdded()) {
                            return;
                        }
                        Toaster.showTextRes(holder.fragment.getActivity(), R.string.success_unmarked, holder.fragment.getActivity());
                        // The returned interest replaces the one at the data index captured at
                        // bind time. notifyDataSetChanged then rebinds every row, so the icon and
                        // its listeners follow the new status.
                        holder.fragment.mAdapter.getItem(position).interest = interest;
                        holder.fragment.mAdapter.notifyDataSetChanged();
                        SubjectRatingFragment.updateInterest(holder.fragment, interest);
                    }
                };
                builder.errorListener = new ErrorListener()
                {
                    @Override
                    public boolean onError(FrodoError error)
                    {
                        return false;
                    }
                };
                builder.submit();
            }
        }

        static class ContentMarkClickListener
            implements View.OnClickListener
        {
            final SubjectRatingFragment.SubjectViewHolder holder;
            final LegacySubject subject;
            final int position;

            ContentMarkClickListener(SubjectRatingFragment.SubjectViewHolder holder, LegacySubject subject, int position)
            {
                this.holder = holder;
                this.subject = subject;
                this.position = position;
            }

            @Override
            public void onClick(View view)
            {
                // markSubject takes the fragment, subject and data index this holder was bound
                // with.
                SubjectRatingFragment.markSubject(this.holder.fragment, this.subject, this.position);
            }
        }

        static class IconMarkClickListener
            implements View.OnClickListener
        {
            final SubjectRatingFragment.SubjectViewHolder holder;
            final LegacySubject subject;
            final int position;

            IconMarkClickListener(SubjectRatingFragment.SubjectViewHolder holder, LegacySubject subject, int position)
            {
                this.holder = holder;
                this.subject = subject;
                this.position = position;
            }

            @Override
            public void onClick(View view)
            {
                SubjectRatingFragment.markSubject(this.holder.fragment, this.subject, this.position);
            }
        }
    }

    /**
     * Adapter positions are data indexes shifted by one when the header is present.
     */
    static class SubjectAdapter extends RecyclerArrayAdapter<LegacySubject, RecyclerView.ViewHolder> {
        final SubjectRatingFragment fragment;

        SubjectAdapter(Context context, SubjectRatingFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        private int headerCount() {
            // The header depends only on mType, which is fixed in onCreate, so the offset stays
            // the same for the fragment's lifetime.
            return fragment.mType == TYPE_HEADER ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // Example: with 5 subjects and a header the adapter reports 6 items; without a header
            // it reports 5.
            return getCount() + headerCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? TYPE_HEADER : TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_rating_header, parent, false));
            }
            return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_rating, parent, false), fragment);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).mHeader.setText(R.string.subject_rating_header);
                return;
            }
            // With a header, position 3 binds data index 2, and that index is also what the click
            // listeners keep.
            int index = position - headerCount();
            ((SubjectViewHolder) holder).bind(getItem(index), index);
        }
    }

    static class RowSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
    {
        final SubjectRatingFragment fragment;

        RowSpanSizeLookup(SubjectRatingFragment fragment)
        {
            this.fragment = fragment;
        }

        // Header and trailing rows take all three columns, items take one
        @Override
        public final int getSpanSize(int position)
        {
            // Example with 5 subjects: with a header, position 0 spans 3 columns, 1 to 5 span 1,
            // and positions from 6 on span 3. Without a header, 0 to 4 span 1 and positions from 5
            // on span 3.
            if (this.fragment.mType == SubjectRatingFragment.TYPE_HEADER)
            {
                if ((position == 0) || (position > this.fragment.mAdapter.getCount()))
                    return 3;
                return 1;
            }
            if (position >= this.fragment.mAdapter.getCount())
                return 3;
            return 1;
        }
    }

    static class LoadMoreListener
        implements EndlessRecyclerView.OnLoadMoreListener
    {
        final SubjectRatingFragment fragment;

        LoadMoreListener(SubjectRatingFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onLoadMore(EndlessRecyclerView recyclerView)
        {
            SubjectRatingFragment current = this.fragment;
            // The next page starts at mStart; fetchData ignores the call while a request is
            // pending.
            SubjectRatingFragment.fetchData(current, current.mStart);
        }
    }

    static class KeyboardHidingScrollListener extends RecyclerView.OnScrollListener
    {
        final SubjectRatingFragment fragment;

        KeyboardHidingScrollListener(SubjectRatingFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            // Called both when scrolling stops and on each scroll step, so the keyboard goes away
            // as soon as the grid moves.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                this.fragment.handleScroll();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            this.fragment.handleScroll();
        }
    }

    static class MarkErrorListener
        implements ErrorListener
    {
        final SubjectRatingFragment fragment;

        MarkErrorListener(SubjectRatingFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onError(FrodoError error)
        {
            if (!this.fragment.isAdded())
                return false;
            return false;
        }
    }

    static class MarkListener
        implements Listener<Interest>
    {
        final SubjectRatingFragment fragment;
        final int position;
        final LegacySubject subject;

        MarkListener(SubjectRatingFragment fragment, int position, LegacySubject subject)
        {
            this.fragment = fragment;
            this.position = position;
            this.subject = subject;
        }

        @Override
        public void onSuccess(Interest interest)
        {
            // Only an attached fragment updates its list and shows the toast, since the response
            // may arrive after it is detached.
            if (this.fragment.isAdded())
            {
                Toaster.showTextRes(this.fragment.getActivity(), R.string.success_marked, this.fragment.getActivity());
                // Stores the interest at the data index given at bind time and rebinds all rows so
                // the icon shows the mark.
                this.fragment.mAdapter.getItem(this.position).interest = interest;
                this.fragment.mAdapter.notifyDataSetChanged();
                // The mark is tracked with the same source string that the rating screen receives.
                SubjectActionUtils.trackMark(this.fragment.getActivity(), this.subject, "frontpage_publisher");
                SubjectRatingFragment.updateInterest(this.fragment, interest);
            }
        }
    }
}
