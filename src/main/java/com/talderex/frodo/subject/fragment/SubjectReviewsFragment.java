/*
 * Shows a paged list of reviews for one subject, identified by a subject URI. A header row shows
 * the total and, for book subjects, a version toggle that reloads with filter set to FILTER_ON or
 * FILTER_OFF. onCreate reads the arguments set in newInstance or a parcelled Subject.
 * onActivityCreated then calls loadReviews(0), whose success callback fills ReviewsAdapter,
 * advances nextStart and sets the loading flag; the scroll listener checks that flag before
 * requesting the next page of 30. Event bus events and activity results patch adapter items in
 * place or reload from the first page. The options menu carries a write-review action gated by
 * login, a server-supplied PostReviewValid and PostContentHelper.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectReviewsFragment extends BaseFragment {
    /**
     * Header row showing the review total. It is inflated and added on the first successful load
     * after the view is created, and later loads only update its text.
     */
    View commentCountView;

    /**
     * Non-null only when a Subject was passed in the arguments. The write-review item is hidden
     * while it is null, and the bus handlers compare against it.
     */
    Subject subject;
    /**
     * Its path is sent to SubjectApi.getReviews, and its last segment becomes subjectId.
     */
    String subjectUri;

    protected ReviewsAdapter adapter;

    @BindView(R.id.list_view)
    ListView mListView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressbar;

    protected FooterView footerView;
    /**
     * Despite the name, true means another page may be fetched. It is set after a successful load
     * that left items to come, and it is cleared when a request starts, fails or reaches the end.
     */
    protected boolean loading = false;
    private String subjectId;
    /**
     * List position of the last visible row, counting header and footer. It is updated on every
     * onScroll and compared with the adapter count when scrolling stops.
     */
    private int lastVisibleIndex = 0;
    private String authorId;
    private String reviewMenuTitle;
    /**
     * Defaults to "review". When a Subject argument is present, onCreate overwrites it with the
     * review_type argument, which may be null.
     */
    private String reviewType = "review";
    private String orderBy;

    MenuItem writeReviewsMenuItem;

    /**
     * Values sent as the filter parameter. filter starts as FILTER_OFF, and the book version
     * toggle switches between the two.
     */
    static String FILTER_ON = "1";
    static String FILTER_OFF = "0";

    /**
     * Set from whether the subject path contains "book" when the header is built. It controls the
     * version toggle, the press line in rows and the show_header_subject_info query value.
     */
    boolean isBookSubject = false;
    boolean versionFilterChecked = false;
    String filter = FILTER_OFF;
    /**
     * Offset of the next page, computed as response.start + response.count; for example, start 0
     * with count 30 gives 30.
     */
    int nextStart = 0;

    /**
     * Same as the three-argument form, with no author id.
     */
    public static SubjectReviewsFragment newInstance(String subjectUri, String orderBy) {
        return newInstance(subjectUri, orderBy, null);
    }

    /**
     * Stores the values under the keys onCreate reads. A null authorId is stored as is and later
     * skipped, because TextUtils.isEmpty treats null as empty.
     */
    public static SubjectReviewsFragment newInstance(String subjectUri, String orderBy, String authorId) {
        SubjectReviewsFragment instance = new SubjectReviewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_uri", subjectUri);
        bundle.putString("subject_order_by", orderBy);
        bundle.putString("author_id", authorId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister in onDestroy, so events are received from creation to
        // destruction rather than only while a view exists.
        BusProvider.getInstance().register(this);

        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // A Subject parcel under this key takes priority over subject_uri: its uri and type, along
        // with the review_type argument, are used instead.
        Subject subjectFromArg = bundle.getParcelable("com.talderex.frodo.SUBJECT");
        String subjectUri = bundle.getString("subject_uri");
        String reviewType = bundle.getString("review_type");
        orderBy = bundle.getString("subject_order_by");
        authorId = bundle.getString("author_id");
        if (subjectFromArg != null) {
            this.subject = subjectFromArg;
            this.reviewType = reviewType;
            this.subjectUri = subject.uri;

            // The menu label comes from the subject type and review type. Without a Subject, it is
            // taken from the URI path and the default reviewType.
            reviewMenuTitle = ReviewUtils.getReviewNameForType(subject.type, reviewType);
        } else {
            this.subjectUri = subjectUri;
            reviewMenuTitle = ReviewUtils.getReviewNameByPath(subjectUri, this.reviewType);
        }
        // For example, a URI ending in /book/123 gives 123. Rows and item clicks compare each
        // review's subject id against it.
        subjectId = Uri.parse(this.subjectUri).getLastPathSegment();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The write item uses an action view, so the label and the click listener sit on the
        // menu_item TextView inside its LinearLayout.
        inflater.inflate(R.menu.fragment_write_reviews, menu);
        writeReviewsMenuItem = menu.findItem(R.id.write_reviews);
        TextView title = ((LinearLayout) writeReviewsMenuItem.getActionView()).findViewById(R.id.menu_item);
        title.setText(R.string.title_review_default);
        // The default label stays when onCreate resolved no review name.
        if (reviewMenuTitle != null) {
            String writeReviews = getString(R.string.review_menu_title, reviewMenuTitle);
            writeReviewsMenuItem.setTitle(writeReviews);
            title.setText(writeReviews);
        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tracking runs before the login check, so the click is recorded even when the
                    // user is sent to log in.
                    JSONObject extra = new JSONObject();
                    extra.put("item_type", subject.type);
                    extra.put("item_id", subject.id);
                    extra.put("source", "all");

                    Tracker.trackEvent(getContext(),"click_publish_review", extra.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Three gates run in order. A logged-out user is sent to the login flow. A
                // PostReviewValid marked invalid with a message shows that message and stops.
                // Otherwise PostContentHelper decides whether the editor opens.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getActivity(), "subject");
                    return;
                }

                if (postReviewValid != null && !postReviewValid.valid
                        && !TextUtils.isEmpty(postReviewValid.msg)) {
                    Toaster.showMessage(getActivity(), postReviewValid.msg, AppContext.getApplication());
                    return;
                }
                if (PostContentHelper.canPostContent(getActivity())) {
                    SubjectMockUtils.openTopicEditor(getBaseActivity(), subject, reviewType, "subject_page");
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the write action when no Subject was passed, since its click handler reads
        // subject.type and subject.id.
        writeReviewsMenuItem.setVisible(subject != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reviews, container, false);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private PicassoPauseScrollListener scrollListener;
    private PostReviewValid postReviewValid;

    /**
     * A null argument is ignored, so any result set earlier is kept. The value is read only by the
     * write click handler.
     */
    public final void setPostReviewValid(PostReviewValid postReviewValid) {
        if (postReviewValid == null) {
            return;
        }
        this.postReviewValid = postReviewValid;
    }

    /**
     * Called on the main thread by the event bus. Three event types are handled, and each one
     * reads its own extras.
     */
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        int type = busEvent.type;
        if (type == 1071) {
            Review currentReview = busEvent.extras.getParcelable("review");
            if (AppContext.isDebug()) {
                LogUtils.debug("SubjectReviewsFragment", String.format("get review[id=%1$s]", currentReview.id));
            }

            if (currentReview != null) {
                // List positions include header rows, so the header count is subtracted to get
                // adapter indices, and the first index is clamped at 0 for when the header is
                // visible. For example, visible positions 3 to 7 with one header check indices 2
                // to 6.
                int firstPosition = Math.max(0, mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount());
                int lastPosition = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();

                if (adapter == null) {
                    return;
                }

                // The count bound stops the loop when the last visible row is the footer, whose
                // index lies past the adapter items. Every visible item with a matching id is
                // replaced.
                for (int j = firstPosition; j <= lastPosition && j < adapter.getCount(); j++) {
                    Review reviewItem = (Review) adapter.getItem(j);
                    if (reviewItem.id.equals(currentReview.id)) {
                        adapter.set(j, currentReview);
                    }
                }
            }
        } else if (type == 1062) {
            // Reloads from the first page only when both the edited item's id and its type match
            // this subject.
            String itemId = busEvent.extras.getString("rich_edit_id");
            String itemType = busEvent.extras.getString("rich_edit_type");
            if (subject != null && TextUtils.equals(itemId, subject.id) && TextUtils.equals(itemType, subject.type)) {
                refreshReviews();
            }
        } else if (type == 1072) {
            // Reloads when the subject id extra matches; the type is not compared for this event.
            String itemId = busEvent.extras.getString("com.talderex.frodo.SUBJECT_ID");
            if (subject != null && TextUtils.equals(itemId, subject.id)) {
                refreshReviews();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // set up listView and footerView
        mProgressbar.setVisibility(View.GONE);
        // The footer shows the spinner, the retry text or the empty message, and it is added
        // before setAdapter.
        footerView = new FooterView(getActivity());
        footerView.showProgress();
        mListView.addFooterView(footerView);
        adapter = new ReviewsAdapter(getActivity(), getChildFragmentManager());
        mListView.setAdapter(adapter);
        scrollListener = new PicassoPauseScrollListener("BaseFragment");
        // This replaces any plain scroll listener. Every state change is still forwarded to
        // scrollListener, whose tag matches the one used when loading cover images.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops on or past list position
                // count - 1 and loading allows it. With 30 items and one header, position 29 (the
                // second-to-last item) already triggers it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex >= adapter.getCount() - 1) {
                    if (loading) {
                        // loadReviews clears loading at once, so later idle events start no
                        // duplicate request until the response arrives.
                        loadReviews(nextStart);
                        Tracker.trackEvent(view.getContext(), "load_more_subject_reviews", subjectUri);
                    }
                }
                scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header and footer rows have no item, so their clicks yield null and return
                // early.
                Review review = (Review) adapterView.getAdapter().getItem(position);
                if (review == null) return;
                // The query value is "true" only on book pages, for a review whose subject is a
                // Book with a different id from subjectId and a non-null press list.
                String uri = Uri.parse(review.uri).buildUpon()
                        .appendQueryParameter("show_header_subject_info",
                                isBookSubject && !TextUtils.equals(review.subject.id, subjectId) &&
                                        (review.subject instanceof Book) &&
                                        ((Book)review.subject).press != null
                                        ? "true" : "false")
                        .toString();
                Utils.openUri(uri);
                Tracker.trackEvent(getActivity(), "click_review_item", "subject_reviews");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying an updated review replaces the first adapter item with the same id.
        if(requestCode == 105 && resultCode == 1205) {
            Review review = data.getParcelableExtra("review");
            for(int i = 0; i < adapter.getCount(); i++){
                Review old = (Review) adapter.getItem(i);
                if(old.id.equals(review.id)){
                    adapter.set(i,review);
                    break;
                }
            }
        } else if (requestCode == 102 && resultCode == 1207) {
            // A result carrying a user gives every review by that user the new user object, and
            // each such review is set back into the adapter.
            User user = data.getParcelableExtra("user");
            if (user == null) {
                return;
            }
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0, n = adapter.getCount(); i < n; ++i) {
                    Review review = (Review) adapter.getItem(i);
                    if (review.user != null && TextUtils.equals(review.user.id, user.id)) {
                        review.user = user;
                        adapter.set(i, review);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity exists, and its success callback builds
        // the header.
        loadReviews(0);
    }

    private void refreshReviews() {
        // Clearing here empties the list while the reload runs; the success callback for start 0
        // clears again before adding.
        adapter.clear();
        loadReviews(0);
    }

    /**
     * Requests one page of up to 30 reviews from start. loading is cleared and the footer spinner
     * shown before the request, and the callbacks decide whether another page is allowed.
     */
    protected final void loadReviews(final int start) {
        loading = false;
        footerView.showProgress();
        HttpRequest.Builder<ReviewList> builder = SubjectApi.getReviews(Uri.parse(this.subjectUri).getPath(),
                reviewType, filter, start, 30, new Listener<ReviewList>() {
            @Override
            public void onSuccess(ReviewList response) {
                // Responses that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }

                // A first-page load replaces the list, which is how refreshes and filter changes
                // drop the old items.
                if(start == 0) {
                    adapter.clear();
                }

                if (AppContext.isDebug()) {
                    LogUtils.debug("BaseFragment", String.format("response[%1$s]", response.toString()));
                }

                mProgressbar.setVisibility(View.GONE);
                // A header count of 0 means this is the first successful load since the view was
                // created. The header is built only then; later loads just rewrite its count text.
                if (mListView.getHeaderViewsCount() == 0) {
                    // This is a substring match on the whole path, so any path containing "book"
                    // counts.
                    isBookSubject = Uri.parse(subjectUri).getPath().contains("book");

                    commentCountView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.view_subject_comment_count, mListView, false);
                    ((TextView)commentCountView.findViewById(R.id.comment_count)).setText(
                            getString(R.string.review_count, response.total));

                    TextView versionFilter = (TextView) commentCountView.findViewById(R.id.filter_version);
                    if (isBookSubject) {
                        versionFilter.setVisibility(View.VISIBLE);
                        // The toggle look is restored from versionFilterChecked, which keeps its
                        // value when the view and header are rebuilt.
                        if (versionFilterChecked) {
                            versionFilter.setBackgroundResource(R.drawable.bg_book_version_filter_checked);
                            versionFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_xs_green100, 0, 0, 0);
                        } else {
                            versionFilter.setBackgroundResource(R.drawable.bg_book_version_filter);
                            versionFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        versionFilter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (versionFilterChecked) {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("action", "off");

                                        Tracker.trackEvent(getContext(), "click_book_version_filter", jo.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Flips the flag, filter value and look, then shows the
                                    // spinner and reloads from the first page.
                                    filter = FILTER_OFF;
                                    versionFilterChecked = false;
                                    versionFilter.setBackgroundResource(R.drawable.bg_book_version_filter);
                                    versionFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                } else {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("action", "on");

                                        Tracker.trackEvent(getContext(), "click_book_version_filter", jo.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    filter = FILTER_ON;
                                    versionFilterChecked = true;
                                    versionFilter.setBackgroundResource(R.drawable.bg_book_version_filter_checked);
                                    versionFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_xs_green100, 0, 0, 0);
                                }

                                mProgressbar.setVisibility(View.VISIBLE);
                                loadReviews(0);
                            }
                        });
                    } else {
                        versionFilter.setVisibility(View.GONE);
                    }
                    mListView.addHeaderView(commentCountView);
                } else {
                    ((TextView)commentCountView.findViewById(R.id.comment_count)).setText(
                            getString(R.string.review_count, response.total));
                }
                adapter.addAll(response.reviews);

                // Taken from the server's start and count, not from the adapter size.
                nextStart = response.start + response.count;

                // There are three outcomes. Items with a zero total still allow more. Fewer items
                // held than the total also allow more; for example, 60 held of 75 keeps loading
                // true. Otherwise the end is reached, and the footer shows the empty message only
                // if nothing is held.
                if (response.reviews.size() > 0 && response.total == 0) {
                    footerView.showNone();
                    loading = true;
                } else if (adapter.getCount() < response.total) {
                    footerView.showNone();
                    loading = true;
                } else {
                    if (adapter.getCount() == 0) {
                        footerView.showText(R.string.error_result_empty, null);
                    } else {
                        footerView.showNone();
                    }
                    loading = false;
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }

                mProgressbar.setVisibility(View.GONE);
                // The footer shows the error with a retry action that repeats the same start
                // offset. loading stays false, so scrolling does not retry on its own.
                footerView.showText(getString(R.string.error_click_to_retry,
                        ErrorMessageHelper.getErrorMessage(error)), new FooterView
                        .CallBack() {
                    @Override
                    public void callBack(View v) {
                        loadReviews(start);
                    }
                });
                loading = false;
                return true;
            }
        });

        // order_by and author_id go out as request headers, each added only when non-empty.
        if (!TextUtils.isEmpty(orderBy)) {
            builder.header("order_by", orderBy);
        }

        if (!TextUtils.isEmpty(authorId)) {
            builder.header("author_id", authorId);
        }
        builder.body = this;
        builder.submit();
    }

    // 为避免一些重复的View查询
    static class ReviewViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.rating_action)
        TextView ratingAction;
        @BindView(R.id.interest_content)
        TextView content;
        @BindView(R.id.review_cover)
        ImageView cover;
        @BindView(R.id.useful_info)
        TextView usefulInfo;
        @BindView(R.id.create_time)
        TextView createTime;
        @BindView(R.id.press_layout)
        LinearLayout pressLayout;
        @BindView(R.id.press)
        TextView press;
        @BindView(R.id.count)
        TextView count;

        /**
         * Fills the annotated fields from the row view. One holder is made per inflated row and
         * kept in that row's tag.
         */
        ReviewViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // 评论列表适配器
    class ReviewsAdapter extends BaseArrayAdapter {
        public ReviewsAdapter(Context context, FragmentManager fragmentManager) {
            super(context);
            this.fragmentManager = fragmentManager;
        }

        private FragmentManager fragmentManager;

        /**
         * A recycled row is reused with its tagged holder; otherwise a new row is inflated and
         * tagged. The row is then rebound for this review.
         */
        @Override
        public final View createItemView(final Object item, LayoutInflater layoutInflater, int position, View view, ViewGroup viewGroup) {
            final Review review = (Review) item;
            ReviewViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_review, viewGroup, false);
                holder = new ReviewViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ReviewViewHolder) view.getTag();
            }

            if (review.user != null){
                holder.name.setText(review.user.name);
                ImageLoaderManager.loadAvatar(review.user.avatar, review.user.gender)
                        .resizeDimen(R.dimen.avatar_review_small, R.dimen.avatar_review_small).centerCrop()
                        .into(holder.avatar, null);
            }

            // A missing rating or one below 1.0 hides the bar. Otherwise the bar is bound, and the
            // label comes from the review's subject cast to LegacySubject.
            if (review.rating == null || review.rating.value < 1.0) {
                holder.ratingBar.setVisibility(View.GONE);
            } else {
                com.talderex.frodo.subject.util.Utils.bindRating(holder.ratingBar, review.rating);
                holder.ratingAction.setText(com.talderex.frodo.subject.util.Utils.getRatingLabelResId((LegacySubject) review.subject));
            }

            holder.title.setText(review.title);

            holder.content.setText(review.abstractString);

            if (review.user != null) {
                ImageLoaderManager.loadAvatar(review.user.avatar, review.user.gender)
                        .resizeDimen(R.dimen.avatar_review_small, R.dimen.avatar_review_small).centerCrop()
                        .into(holder.avatar, null);
            }
            holder.createTime.setText(TimeUtils.formatMonthDay(review.createTime));

            // The listener captures this review, so a reused row gets a new listener on each bind.
            // A review without a user ignores the click.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (review.user == null) {
                        return;
                    }

                    Utils.openUri(review.user.uri);
                    TrackUtils.trackAvatarClick(v.getContext(), "comment", review.user.id);
                }
            });

            // The press line appears only on book pages, when the review's subject is a different
            // Book with at least one press entry.
            if (isBookSubject && !TextUtils.equals(review.subject.id, subjectId) &&
                    (review.subject instanceof Book) &&
                    ((Book) review.subject).press != null
                    && ((Book) review.subject).press.size() > 0) {
                holder.pressLayout.setVisibility(View.VISIBLE);
                String pubdate = "";
                if (((Book) review.subject).pubdate != null
                        && ((Book) review.subject).pubdate.size() > 0) {
                    pubdate = ((Book) review.subject).pubdate.get(0);
                    // Keeps at most the first four characters of the first pubdate; for example,
                    // "2015-3" becomes "2015". An empty result shows the press name alone.
                    pubdate = pubdate.substring(0, Math.min(pubdate.length(), 4));
                }

                if (TextUtils.isEmpty(pubdate)) {
                    holder.press.setText(((Book) review.subject).press.get(0));
                } else {
                    holder.press.setText(Res.getFormattedString(R.string.book_version,
                            ((Book) review.subject).press.get(0), pubdate));
                }
            } else {
                holder.pressLayout.setVisibility(View.GONE);
            }

            // Rows are reused, so a nonzero count sets the view visible again rather than relying
            // on its earlier state.
            if (review.commentsCount == 0) {
                holder.count.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(Utils.formatCount(review.commentsCount));
            }

            // Covers load with a transparent placeholder and the same tag that scrollListener was
            // created with.
            if (!TextUtils.isEmpty(review.coverUrl)) {
                ImageLoaderManager.load(review.coverUrl).placeholder(R.drawable.transparent)
                        .tag("BaseFragment").into(holder.cover, null);
                holder.cover.setVisibility(View.VISIBLE);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            // Two numbers are shown: the useful count and the total of useful plus useless votes.
            // For example, 8 useful and 2 useless give 8 and 10.
            holder.usefulInfo.setText(Res.getFormattedString(R.string.subject_use_info,
                    review.usefulCount, review.usefulCount + review.uselessCount));

            return view;
        }
    }
}
