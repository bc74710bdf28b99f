/*
 * Shows one subject as a vertical list of rows. A subclass-built list of view-type codes decides
 * the rows, and every row is bound to the same subject object. onCreate recovers the subject from
 * saved JSON or from the fragment arguments. onViewCreated then sets up the toolbar, the adapter
 * and the floating comment tab header; when rows of type 13 or 14 exist, it also requests related
 * subjects, stores the result and has those rows rebound. The adapter maps each code to a holder
 * class and dispatches binding by holder class; the info, intro, comment, relative and related
 * holders fill themselves only on their first bind. onScroll fades the toolbar in over the cover
 * row, swaps its title between the type name and the subject title, and shows or hides the
 * floating tab header as the in-list comment row crosses offsets around the screen height.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.ObservableRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.RatingDetailActivity;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.model.RelatedSubject;
import com.talderex.frodo.subject.model.RelatedSubjectList;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.EventLabel;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.view.BaseRelatedOstHolder;
import com.talderex.frodo.subject.view.BaseRelatedSubjectsHolder;
import com.talderex.frodo.subject.view.BookAllVersionsLayout;
import com.talderex.frodo.subject.view.CommentTabHeader;
import com.talderex.frodo.subject.view.CommentTabView;
import com.talderex.frodo.subject.view.FrodoObservableRecyclerView;
import com.talderex.frodo.subject.view.MonitoringTextView;
import com.talderex.frodo.subject.view.SubjectActionHelper;
import com.talderex.frodo.subject.view.SubjectDetailHeaderHelper;
import com.talderex.frodo.subject.view.SubjectVerifyAuthorHolder;
import com.talderex.frodo.subject.view.doulist.HorizontalScrollDouListLayout;
import com.talderex.frodo.subject.view.doulist.SubjectReleativeDouListPresenter;
import com.talderex.frodo.subject.view.subjectrecommend.HorizontalScrollRecommendLayout;
import com.talderex.frodo.subject.view.subjectrecommend.SubjectRecommendPresenter;
import com.talderex.frodo.subject.view.subjectrecommend.TvSeasonsPresenter;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete subject class. The view setup dereferences subject throughout, so
 * onViewCreated needs onCreate to have found one. Scroll events arrive through the
 * OnScrollCallback it implements.
 */
public abstract class BaseSubjectFragment<T extends Subject> extends BaseFragment
        implements ObservableRecyclerView.OnScrollCallback {

    @BindView(R.id.tool_bar) public TitleCenterToolbar mToolbar;
    @BindView(R.id.toolbar_wrapper) public LinearLayout mToolbarWrapper;
    /**
     * Floating copy of the comment tabs. onScroll shows it while the in-list comment row straddles
     * the lower screen edge.
     */
    @BindView(R.id.comment_tab_header) CommentTabHeader mTabHeader;

    @BindView(R.id.recycler_view) FrodoObservableRecyclerView mRecyclerView;
    @BindView(R.id.ad_elastic_layout) FrameLayout mAdContainer;
    @BindView(R.id.ad_logo) CircleImageView mAdLogo;

    ArrayList<Subject> subjects = new ArrayList<>(); // one entry of the subject per adapter row
    /**
     * Null until the related-subjects request succeeds. Rows of view type 13 and 14 read it when
     * they are bound.
     */
    RelatedSubjectList relatedSubjectList;
    protected String subjectUri;
    @BindView(R.id.participant_layout) LinearLayout mParticipantLayout;
    LinearLayoutManager layoutManager;
    /**
     * First visible row seen by the previous onScroll. Only a change from 0 to 1, or from 1 to 0,
     * swaps the toolbar title.
     */
    int firstVisiblePosition = 0;
    /**
     * Screen height and two dp offsets, in pixels. They are filled in onViewCreated and compared
     * with the comment row's edges in onScroll.
     */
    int screenHeight = 0;
    int topOffset = 0;
    int bottomOffset = 0;
    /**
     * Stays -1 unless findCommentTabPosition finds a type 7 row for a movie, music, book or tv
     * subject. -1 turns the floating tab header off.
     */
    int commentTabPosition = -1;
    /**
     * Read once in onViewCreated. It is the cover row background, and its RGB is reused for the
     * toolbar's fading background.
     */
    private int headerBgColor;
    /**
     * When set, the participant layout is animated out and back in as the cover row scrolls away
     * and returns.
     */
    boolean showParticipantAnimation = false;
    boolean isLoaded = false;
    @BindView(R.id.pull_refresh) SmartRefreshLayout mPullRefresh;
    /**
     * Scroll span over which the toolbar goes from transparent to opaque; 0 means not yet
     * measured.
     */
    private int toolbarScrollRange = 0;
    protected T subject;

    /**
     * Created by the subclass in onViewCreated; its view-type list fixes how many rows the list
     * has.
     */
    public SubjectAdapter adapter;

    /**
     * The subject is looked up in order: saved JSON state, then the "com.talderex.frodo.SUBJECT"
     * argument. subjectUri is only filled from the subject when still empty. Without a subject or
     * a uri the hosting activity is finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("com.talderex.frodo.SUBJECT.JSON");
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Saved state holds the subject as Gson JSON, written by onSaveInstanceState
                    // under the same key.
                    subject = GsonHelper.getGson().fromJson(json, new TypeToken<Subject>() {
                    }.getType());
                } catch (Exception e) {
                    // Unreadable JSON is logged and discarded, so the parcelable argument below is
                    // tried next.
                    e.printStackTrace();
                    subject = null;
                }
            }
        }

        if (subject == null && getArguments() != null) {
            subject = getArguments().getParcelable("com.talderex.frodo.SUBJECT");
        }

        // A subjectUri that is already set is kept; only an empty one is taken from the subject.
        if (subject != null && TextUtils.isEmpty(subjectUri)) {
            subjectUri = subject.uri;
        }

        // The isAdded check ensures getActivity returns the host activity for finish and for the
        // toast.
        if ((TextUtils.isEmpty(subjectUri) || subject == null) && this.isAdded()) {
            getActivity().finish();
            Toaster.showToast(getActivity(), R.string.toast_subject_uri_empty, getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_subject, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields; every later use of the toolbar, list and tab header depends
        // on this running first.
        ButterKnife.bind(this, view);

        BusProvider.getInstance().register(this);

        // Assumes the host is an AppCompatActivity. Its own action bar is hidden, leaving mToolbar
        // as the only bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }

        screenHeight = Utils.getScreenHeight(getContext());
        // 30 dp and 50 dp, converted to pixels, are the margins onScroll applies around
        // screenHeight.
        topOffset = UIUtils.dip2px(getContext(), 30);
        bottomOffset = UIUtils.dip2px(getContext(), 50);

        mTabHeader.setSubject(subject);
        // A tap on a tab in the floating header scrolls the list to the comment row and selects
        // the matching tab inside that row.
        mTabHeader.setOnTabChangeListener(new CommentTabHeader.OnTabChangeListener() {
            @Override
            public final void onCommentTabSelected() {
                // The scan below assumes a type 7 row exists. Without one, getItemViewType reads
                // past the end of viewTypes and throws.
                int index;
                // find the comment tab row
                for (index = 0; adapter.getItemViewType(index) != 7; index++) {
                }
                // Puts the row's top screenHeight − topOffset pixels below the list's top, exactly
                // the threshold at which onScroll shows the floating header. Example: 1920 − 90
                // places the top at 1830.
                layoutManager.scrollToPositionWithOffset(index, screenHeight - topOffset);
                // Right after the scroll the row may not be laid out yet. Then the view is null
                // and the tab inside the row is not selected.
                View view = layoutManager.findViewByPosition(index);
                if (view != null && view instanceof CommentTabView) {
                    CommentTabView tabView = (CommentTabView) view;
                    tabView.selectTab(true);
                }
            }

            @Override
            public final void onDiscussTabSelected() {
                // Same scan and scroll as onCommentTabSelected, except that selectTab receives
                // false.
                int index;
                // find the comment tab row
                for (index = 0; adapter.getItemViewType(index) != 7; index++) {
                }

                layoutManager.scrollToPositionWithOffset(index, screenHeight - topOffset);
                View view = layoutManager.findViewByPosition(index);
                if (view != null && view instanceof CommentTabView) {
                    CommentTabView tabView = (CommentTabView) view;
                    tabView.selectTab(false);
                }
            }
        });

        setHasOptionsMenu(true);

        // Cached because onScroll recomputes the toolbar colour on every scroll and the cover row
        // uses it as its background.
        headerBgColor = getHeaderBgColor();
        // Starts fully opaque. Once onScroll can measure the cover row, it replaces this with an
        // alpha-scaled copy.
        mToolbar.setBackgroundDrawable(new ColorDrawable(getHeaderBgColor()));
        mToolbar.enableCenterTitle(true);
        mToolbar.setTitleTextColor(Res.getColor(R.color.white));
        // Starts with the type's name and icon; onScroll swaps in the subject title when row 1
        // becomes the first visible row.
        mToolbar.setTitle(com.talderex.frodo.subject.util.Utils.getTypeName(subject.type));
        mToolbar.setNavigationIcon(R.drawable.ic_bar_back_white);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mToolbar.inflateMenu(R.menu.fragment_base_subject);
        // Only the share item is handled. The subject is passed in all three argument positions of
        // ShareDialog.showSimple, and other items return false.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share) {
                    ShareDialog.showSimple(BaseSubjectFragment.this.getActivity(),
                            BaseSubjectFragment.this.subject, BaseSubjectFragment.this.subject,
                            BaseSubjectFragment.this.subject);
                    return true;
                }
                return false;
            }
        });
        mToolbar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                Res.getDrawable(com.talderex.frodo.subject.util.Utils.getTypeIconRes(subject.type)), null, null, null);

        // From Lollipop on, the toolbar is made taller by the status bar height and given the same
        // top padding, so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LinearLayout.LayoutParams layoutParam =
                            (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
                    layoutParam.height += UIUtils.getStatusBarHeight(getActivity());
                    mToolbar.setLayoutParams(layoutParam);
                    mToolbar.setPadding(0, UIUtils.getStatusBarHeight(getActivity()), 0, 0);
                    // Removed after the first pass; left in place, every layout would add the
                    // status bar height again.
                    mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Order matters. The adapter's constructor builds viewTypes, fillSubjectPlaceholders then
        // adds one subject reference per type, and only after addAll does getItem return the
        // subject for each row.
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.scrollCallbackEnabled = true;

        fillSubjectPlaceholders();

        // Example: nine view types give nine references to the same subject, so getItem yields it
        // at every position.
        adapter.addAll((Collection<? extends Subject>) subjects);

        // Reads the adapter's view types, so it must come after createAdapter.
        findCommentTabPosition();

        // Installed only once layoutManager exists, because the comment-row part of onScroll reads
        // it without a null check.
        mRecyclerView.setOnScrollCallback(this);

        mRecyclerView.setBackgroundColor(getBodyBgColor());
        mTabHeader.setBackgroundColor(getBodyBgColor());

        // The request is sent only when a row of type 13 or 14 will display its result.
        if (hasRelatedSection()) {
            HttpRequest.Builder<RelatedSubjectList> requestBuilder =
                    SubjectApi.getRelatedSubjects(Uri.parse(subject.uri).getPath());
            requestBuilder.listener = new Listener<RelatedSubjectList>() {
                @Override
                public void onSuccess(RelatedSubjectList relatedItems) {
                    if (relatedItems.relatedSubjects != null) {
                        for (RelatedSubject relatedSubject : relatedItems.relatedSubjects) {
                            // Each related item keeps a link back to the subject it was found for.
                            relatedSubject.originSubject = subject;
                        }
                    }
                    // Stored before the loop, because onBindViewHolder reads the list from this
                    // field.
                    relatedSubjectList = relatedItems;
                    // Asks the adapter to rebind each row of type 13 or 14 so those holders can
                    // pick up the stored list.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItemViewType(i) == 14 || adapter.getItemViewType(i) == 13) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            };
            requestBuilder.tag = this;
            requestBuilder.submit();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the whole subject as Gson JSON; onCreate reads it back before it looks at the
        // arguments.
        outState.putString("com.talderex.frodo.SUBJECT.JSON", GsonHelper.getGson().toJson(subject));
    }

    /**
     * A legacy subject may carry a hex colour without the leading '#'; for example, "3C8D5A"
     * becomes #3C8D5A. Other subjects, and an empty value, fall back to green. Nothing is caught
     * here, so a value that Color.parseColor rejects throws IllegalArgumentException.
     */
    private int getHeaderBgColor() {
        if (subject instanceof LegacySubject) {
            LegacySubject legacySubject = (LegacySubject) subject;
            return !TextUtils.isEmpty(legacySubject.headerBgColor)
                    ? Color.parseColor("#" + legacySubject.headerBgColor) :
                    Res.getColor(R.color.green);
        }

        return Res.getColor(R.color.green);
    }

    /**
     * Hook called from onScroll when the first visible row goes back from 1 to 0; empty by
     * default.
     */
    protected void onHeaderRestored() {

    }

    /**
     * Hook called from onScroll when the first visible row moves from 0 to 1; empty by default.
     */
    protected void onHeaderHidden() {

    }

    /**
     * Subclasses return an adapter whose buildViewTypes lists the rows; this is called once in
     * each onViewCreated.
     */
    public abstract SubjectAdapter<T> createAdapter();

    /**
     * Same hex format as the header color, with a transparent fallback, which a value
     * Color.parseColor cannot read also gets. It is applied to both the list and the floating tab
     * header.
     */
    private int getBodyBgColor() {
        if (subject instanceof LegacySubject) {
            LegacySubject legacySubject = (LegacySubject) subject;
            try {
                return !TextUtils.isEmpty(legacySubject.bodyBgColor)
                        ? Color.parseColor("#" + legacySubject.bodyBgColor) :
                        Res.getColor(R.color.transparent);
            } catch (IllegalArgumentException e) {
                // Logged; the transparent fallback below is then returned.
                e.printStackTrace();
            }
        }
        return Res.getColor(R.color.transparent);
    }

    // every adapter row is bound to the same subject
    private void fillSubjectPlaceholders() {
        // adapter.getItemCount is the size of viewTypes, so exactly one entry is added per row.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            subjects.add(subject);
        }
    }

    /**
     * Bus handler. The fragment is registered in onViewCreated and unregistered in onDestroyView.
     */
    public void onEventMainThread(BusProvider.BusEvent e) {
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * Row of view type 1, inflated from view_base_subject_info. It shows the title, subtitle,
     * rating and info line of the subject.
     */
    public static class SubjectInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subject_info_layout) LinearLayout mSubjectInfoLayout;
        @BindView(R.id.rating_container) View mRatingContainer;
        @BindView(R.id.subject_title) TextView mTitle;
        @BindView(R.id.honor_layout) LinearLayout mHonorLayout;
        @BindView(R.id.subject_subtitle) TextView mSubjectSubtitle;
        @BindView(R.id.rating_layout) LinearLayout mRatingLayout;
        @BindView(R.id.subject_ratingBar) RatingBar mRatingBar;
        @BindView(R.id.rating_grade) TextView mRatingGrade;
        @BindView(R.id.subject_rating_info) TextView mRatingInfo;
        @BindView(R.id.subject_info) TextView mInfo;
        @BindView(R.id.event_label) ImageView mEventLabel;
        protected Context context;
        protected Subject subject;
        /**
         * True after the first bind; later binds only replace subject.
         */
        protected boolean bound = false;

        public SubjectInfoHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
        }

        /**
         * Overridable; the default shows subject.title.
         */
        protected String getTitle(Subject subject) {
            return subject.title;
        }

        /**
         * Overridable. The default null means a tap on the info line does nothing and is not
         * tracked.
         */
        protected View.OnClickListener getInfoClickListener(Subject subject) {
            return null;
        }

        public final void bind(final Subject subject) {
            // Stored before the guard, so listeners that read this.subject, such as the rating
            // tap, see the latest subject. Everything below runs only on this holder's first bind.
            this.subject = subject;
            if (bound) {
                return;
            }
            bound = true;

            String title = getTitle(subject);
            // An empty title leaves mTitle as inflated.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);

                // append the "ended" label to expired events
                if (subject instanceof Event && ((Event) subject).isExpired) {
                    TextView tv = mTitle;
                    // The label is styled over its whole length in gray at 14 sp and appended
                    // after the title, so the title text keeps the view's own style.
                    SpannableString ss = new SpannableString(Res.getString(R.string.label_subject_ended));
                    ss.setSpan(new ForegroundColorSpan(Res.getColor(R.color.douban_gray_55_percent)), 0, ss.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(UIUtils.sp2px(AppContext.getContext(), 14)), 0, ss.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(title);
                    tv.append(ss);

                }
            }

            // Hidden first. At most one of the book, app and game cases below shows it, since one
            // type string can match only one of them.
            mSubjectSubtitle.setVisibility(View.GONE);
            // The casts follow the type string, so a subject of type "book" must be a Book, or a
            // ClassCastException follows. Only the first subtitle entry is shown.
            if (TextUtils.equals("book", subject.type) && ((Book) subject).subtitle != null
                    && ((Book) subject).subtitle.size() > 0) {
                mSubjectSubtitle.setVisibility(View.VISIBLE);
                mSubjectSubtitle.setText(((Book) subject).subtitle.get(0));
            }
            if (TextUtils.equals("app", subject.type) && !TextUtils.isEmpty(((App) subject).device)) {
                mSubjectSubtitle.setVisibility(View.VISIBLE);
                mSubjectSubtitle.setText(((App) subject).device);
            }

            if (TextUtils.equals("game", subject.type)
                    && ((Game) subject).platforms != null && ((Game) subject).platforms.size() > 0) {
                String platformTitle = com.talderex.frodo.subject.util.Utils.joinPlatformNames(((Game) subject).platforms);
                mSubjectSubtitle.setVisibility(View.VISIBLE);
                // The leading newline puts the joined platform names on their own line, in
                // parentheses.
                mSubjectSubtitle.setText("\n(" + platformTitle + ")");
            }

            boolean isShowRating = true;
            if (subject instanceof Event || subject.inBlackList) {
                isShowRating = false;
            }

            // events and blacklisted subjects show no rating
            if (isShowRating) {
                mRatingContainer.setVisibility(View.VISIBLE);
                // Every subject that reaches this point is cast to LegacySubject, so non-event
                // subject classes must extend it.
                final Rating rating = ((LegacySubject) subject).rating;
                // A null rating, or a value of 0 or less, goes to the no-rating branch below.
                if (rating != null && rating.value > 0) {
                    com.talderex.frodo.subject.util.Utils.bindRating(mRatingBar, rating);
                    mRatingInfo.setVisibility(View.VISIBLE);
                    // Built from the decimal string and rounded half up to one place, so 7.45
                    // shows as 7.5 and 8 shows as 8.0.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(rating.value));
                    bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                    mRatingGrade.setText(bigDecimal.toString());
                    mRatingGrade.setVisibility(View.VISIBLE);
                    mRatingInfo.setText(Res.getString(R.string.subject_rating_count, rating.count));

                    // Only these five types open the rating detail on tap; for the others the
                    // rating layout gets no listener here.
                    if (TextUtils.equals(this.subject.type, "book")
                            || TextUtils.equals(this.subject.type, "movie")
                            || TextUtils.equals(this.subject.type, "tv")
                            || TextUtils.equals(this.subject.type, "music")
                            || TextUtils.equals(this.subject.type, "drama")) {
                        mRatingLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tracking failure is only logged; the detail screen opens
                                // either way.
                                try {
                                    JSONObject properties = new JSONObject();
                                    properties.put("item_type", SubjectInfoHolder.this.subject.type);
                                    properties.put("subject_id", SubjectInfoHolder.this.subject.id);
                                    Tracker.track(context, "click_score_detail", properties.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                RatingDetailActivity.start(context, (LegacySubject) SubjectInfoHolder.this.subject);
                            }
                        });
                    }
                } else {
                    // One params object with a 6 dp top margin is given to both the bar and the
                    // text.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, UIUtils.dip2px(context, 6), 0, 0);
                    mRatingBar.setLayoutParams(params);
                    mRatingInfo.setVisibility(View.VISIBLE);
                    mRatingInfo.setLayoutParams(params);
                    // The subject's reason for having no rating replaces the count text, the bar
                    // is set to zero and the grade is hidden.
                    mRatingInfo.setText(((LegacySubject) subject).nullRatingReason);
                    mRatingBar.setVisibility(View.VISIBLE);
                    mRatingBar.setRating(0);
                    mRatingGrade.setVisibility(View.GONE);
                }
            } else {
                mRatingContainer.setVisibility(View.GONE);
            }

            // Picks the info line by type string. Each branch casts to the class that its type
            // implies, and tv uses Movie. Any other type leaves info null.
            String info = null;
            if (TextUtils.equals("event", subject.type)) {
                info = SubjectStrUtils.eventCountText((Event) subject);
                // An event that needs an invitation, when hasInvited is false, gets the
                // need-invite message appended after a space.
                if (((Event) subject).needInvite && !((Event) subject).hasInvited) {
                    info = info + " " + Res.getString(R.string.message_need_invite);
                }
            } else if (TextUtils.equals("movie", subject.type)) {
                info = SubjectStrUtils.movieInfo((Movie) subject);
            } else if (TextUtils.equals("drama", subject.type)) {
                info = SubjectStrUtils.dramaInfo((Drama) subject);
            } else if (TextUtils.equals("book", subject.type)) {
                info = SubjectStrUtils.bookInfo((Book) subject);
            } else if (TextUtils.equals("music", subject.type)) {
                info = SubjectStrUtils.musicInfo((Music) subject);
            }else if (TextUtils.equals("tv", subject.type)) {
                info = SubjectStrUtils.tvInfo((Movie) subject);
            }else if (TextUtils.equals("app", subject.type)) {
                info = SubjectStrUtils.appInfo((App) subject);
            }else if (TextUtils.equals("game", subject.type)) {
                info = SubjectStrUtils.gameInfo((Game) subject);
            }

            // Null or empty info leaves mInfo's current text in place.
            if (!TextUtils.isEmpty(info)) {
                mInfo.setText(info);
            }
            if (TextUtils.equals("event", subject.type)) {
                mInfo.setPadding(0,0,0,0);
            }

            // The label image is shown only for an event whose label has type 1, 2 or 3; any other
            // type hides it.
            if (TextUtils.equals("event", subject.type) && ((Event) subject).label != null) {
                EventLabel eventLabel = ((Event) subject).label;
                if (eventLabel.type == 1) {  // 1 活动
                    mEventLabel.setVisibility(View.VISIBLE);
                    mEventLabel.setImageResource(R.drawable.ic_event_label_activity);
                } else if (eventLabel.type == 2) { // 2 豆瓣优惠
                    mEventLabel.setVisibility(View.VISIBLE);
                    mEventLabel.setImageResource(R.drawable.ic_event_label_douban_discount);
                } else if (eventLabel.type == 3) { //3 早鸟价
                    mEventLabel.setVisibility(View.VISIBLE);
                    mEventLabel.setImageResource(R.drawable.ic_event_label_early_bird);
                } else {
                    mEventLabel.setVisibility(View.GONE);
                }

                if (mEventLabel.getVisibility() == View.VISIBLE) {
                    // Positions the label after layout, when the title's line count is known. The
                    // listener is never removed, so the margin is recomputed on each global
                    // layout.
                    mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mTitle.getLayout() != null) {
                                int lineCount = mTitle.getLayout().getLineCount();
                                int count = StringUtils.getTextLength(mTitle.getText().toString());
                                int lineHeight = UIUtils.dip2px(mTitle.getContext(), 20);
                                // The top margin is one 20 dp line height for each line above the
                                // last. If 28 × lineCount − count is below 6, one more line height
                                // is added, where count is StringUtils.getTextLength of the title.
                                // Example: 2 lines with count 52 give 56 − 52 = 4, so the margin
                                // is two line heights; with count 40 it stays at one.
                                int topMargin = (lineCount - 1) * lineHeight;
                                if (28 * lineCount - count < 6) {
                                    topMargin = topMargin + lineHeight;
                                }
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                        mEventLabel.getLayoutParams();
                                params.setMargins(0, topMargin, 0, 0);
                                mEventLabel.setLayoutParams(params);
                            }
                        }
                    });
                }

            } else {
                mEventLabel.setVisibility(View.GONE);
            }

            // Set only on the first bind; the listener captures the subject passed to that bind.
            mInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getInfoClickListener(subject) != null) {
                        // Tracking runs only when getInfoClickListener supplies a listener, and
                        // only after that listener has handled the click.
                        getInfoClickListener(subject).onClick(v);

                        try {
                            JSONObject properties = new JSONObject();
                            properties.put("item_type", subject.type);
                            properties.put("subject_id", subject.id);
                            Tracker.track(AppContext.getContext(), "click_info", properties.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * Row of view type 3 showing the subject's intro. For non-events, an intro longer than four
     * lines is cut after the fourth line with a tappable label that expands it.
     */
    public static class SubjectIntroHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.brief_layout) RelativeLayout mBriefLayout;
        @BindView(R.id.brief_title) TextView mBriefTitle;
        @BindView(R.id.brief_content) MonitoringTextView mBriefContent;
        @BindView(R.id.brief_report) TextView mBriefReport;

        Context context;
        Subject subject;
        boolean bound = false;        // flag to avoid binding the same subject twice

        public SubjectIntroHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(Subject subject) {

            // A null subject is ignored and does not use up the one-time bind.
            if (subject == null) {
                return;
            }

            this.subject = subject;
            if (!bound) {
                bound = true;

                mBriefContent.setCopyrightInfo(this.subject.type, isDoubanIntro());
                mBriefLayout.setVisibility(View.VISIBLE);

                String briefText;
                // An empty intro hides the title, text and report link. The layout itself stays
                // visible, since it was made visible just above.
                if (TextUtils.isEmpty(((LegacySubject) this.subject).intro)) {
                    mBriefTitle.setVisibility(View.GONE);
                    mBriefContent.setVisibility(View.GONE);
                    mBriefReport.setVisibility(View.GONE);
                } else {
                    briefText = Utils.formatText(((LegacySubject) subject).intro);
                    briefText += this.getCopyrightText();

                    final String brief_text = briefText;
                    mBriefLayout.setVisibility(View.VISIBLE);
                    mBriefContent.setText(briefText);

                    // Events are never collapsed.
                    boolean collapse = TextUtils.equals("event", this.subject.type) ? false : true;
                    if (collapse) {
                        mBriefReport.setVisibility(View.GONE);
                        // The line count exists only after layout, so collapsing waits for a
                        // layout callback; the report link stays hidden until then.
                        ViewHelper.addOneShotLayoutListener(mBriefContent, true, new ViewHelper.LayoutListener() {
                            @Override
                            public final void onLayout() {
                                int lines = mBriefContent.getLineCount();
                                if (lines > 4) {
                                    mBriefReport.setVisibility(View.GONE);
                                    // cut the text after the fourth line and append a "more" link
                                    if (lines >= 4 && mBriefContent.getLayout() != null
                                            && mBriefContent.getLineCount() > 4) {
                                        // Line index 3 is the fourth line. Its start and end
                                        // offsets select that line's text within the full content.
                                        int lineStart = mBriefContent.getLayout().getLineStart(3);
                                        int lineEnd = mBriefContent.getLayout().getLineEnd(3);

                                        String firstFourLines = mBriefContent.getText().toString()
                                                .substring(lineStart, lineEnd);
                                        // An ellipsis and the intro-more string are appended to
                                        // the fourth line.
                                        String end = "..." + Res.getString(R.string.subject_intro_more);
                                        String baby = firstFourLines + end;

                                        // Measured with a fresh Paint that has only the text size
                                        // set.
                                        int width = measureTextWidth(baby, mBriefContent.getTextSize());

                                        // The limit is the screen width minus 40 dp. Example: on a
                                        // 1080 px screen where 40 dp is 120 px, the limit is 960.
                                        // While the fourth line plus the ending measures 960 or
                                        // more, its last character is dropped and the rest
                                        // trimmed.
                                        int screenWidth = UIUtils.getScreenWidth(context);
                                        screenWidth -= UIUtils.dip2px(context, 40);

                                        while (width >= screenWidth) {
                                            firstFourLines = firstFourLines.substring(0, firstFourLines.length() - 1).trim();
                                            baby = firstFourLines + end;
                                            width = measureTextWidth(baby, mBriefContent.getTextSize());
                                        }

                                        // Lines one to three stay as laid out, followed by the
                                        // shortened fourth line and the ending.
                                        firstFourLines = mBriefContent.getText().toString().substring(0, lineStart) + firstFourLines.trim() + end;

                                        // All but the last two characters are gray; the last two,
                                        // the tail of the appended string, are green.
                                        SpannableString font = new SpannableString(firstFourLines);
                                        font.setSpan(new ForegroundColorSpan(
                                                        ContextCompat.getColor(context, R.color.douban_gray)),
                                                0,
                                                font.length() - 2,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        );

                                        font.setSpan(new ForegroundColorSpan(
                                                        ContextCompat.getColor(context, R.color.green)),
                                                font.length() - 2,
                                                font.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        );

                                        mBriefContent.setText(font);
                                        mBriefContent.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String text = ((LegacySubject) SubjectIntroHolder.this.subject).intro
                                                        + getCopyrightText();
                                                mBriefContent.setText(text);
                                                mBriefContent.setMaxLines(200);
                                                updateReportVisibility();
                                            }
                                        });
                                    }

                                } else {
                                    // Four lines or fewer: the formatted text is shown in full and
                                    // the layout has no click action.
                                    updateReportVisibility();
                                    mBriefContent.setText(brief_text);
                                    mBriefLayout.setOnClickListener(null);
                                }
                            }
                        });


                    } else {
                        // Events show the unformatted intro with up to 200 lines, and every
                        // Linkify pattern in it becomes clickable.
                        updateReportVisibility();
                        mBriefContent.setText(((LegacySubject) this.subject).intro);
                        mBriefLayout.setOnClickListener(null);
                        mBriefContent.setMaxLines(200);
                        mBriefContent.setAutoLinkMask(Linkify.ALL);
                    }

                    // Drama rows get their own intro heading instead of the layout's.
                    if (TextUtils.equals("drama", this.subject.type)) {
                        mBriefTitle.setText(R.string.drama_subject_intro);
                    }
                }
            }
        }

        /**
         * Width in pixels of the text's bounding box at the given size.
         */
        private static int measureTextWidth(String text, float textSize) {
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width();
        }

        final String getCopyrightText() {
            return isDoubanIntro() ? Res.getString(R.string.copy_right_label) : "";
        }

        /**
         * True only for a movie whose own flag is set; every other type gives false.
         */
        private boolean isDoubanIntro() {
            return TextUtils.equals(subject.type, "movie") ? ((Movie) subject).isDoubanIntro : false;
        }

        /**
         * Reads the flag from any LegacySubject, not only from movies as the private check above
         * does. With the flag set the report link is hidden. Otherwise it is shown, and a tap
         * leads to login or to the report dialog.
         */
        final void updateReportVisibility() {
            if (((LegacySubject) this.subject).isDoubanIntro) {
                mBriefReport.setVisibility(View.GONE);
            } else {
                mBriefReport.setVisibility(View.VISIBLE);
                mBriefReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login with the "report" argument. The
                        // dialog needs context to be a FragmentActivity and gets the subject uri.
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(context, "report");
                        } else {
                            CommentUIUtils.showReportDialog(
                                    ((FragmentActivity) context),
                                    subject.uri);
                        }
                    }
                });
            }
        }
    }

    /**
     * Row of view type 7. The CommentTabView is the item view itself, which onScroll relies on
     * when it casts the row's view.
     */
    public static class CommentLayoutHolder extends RecyclerView.ViewHolder {
        CommentTabView commentView;

        public CommentLayoutHolder(CommentTabView view) {
            super(view);
            this.commentView = view;
        }
    }

    /**
     * Row of view type 2; actionView comes from SubjectActionHelper.createActionLayout for the
     * subject type.
     */
    public static class ActionHolder extends RecyclerView.ViewHolder {

        View actionView;

        public ActionHolder(View actionView) {
            super(actionView);
            this.actionView = actionView;
        }
    }

    /**
     * Row of view type 0, wrapping the header view from SubjectDetailHeaderHelper.
     */
    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        View coverView;

        public CoverViewHolder(View view) {
            super(view);
            coverView = view;
        }
    }

    /**
     * The view-type codes, not the items, decide the rows; the items are the per-row copies of the
     * fragment's subject. As an inner class, it reads the fragment's subject, headerBgColor and
     * relatedSubjectList directly.
     */
    public abstract class SubjectAdapter<T extends Subject> extends RecyclerArrayAdapter<Subject, RecyclerView.ViewHolder> {
        public Context context;
        protected ArrayList<Integer> viewTypes;

        public SubjectAdapter(Context context) {
            super(context);
            this.context = context;
            viewTypes = new ArrayList<>();
            // Called from the constructor, so a subclass override runs before that subclass's own
            // fields are initialised and must not rely on them.
            buildViewTypes(viewTypes);
        }

        protected abstract void buildViewTypes(ArrayList<Integer> viewTypes);

        @Override
        @Deprecated
        public int getItemCount() {
            // Row count is the number of view types; items are only looked up by position.
            return viewTypes.size();
        }

        @Override
        @Deprecated
        public int getItemViewType(int position) {
            // The position must lie within viewTypes, or ArrayList.get throws.
            return viewTypes.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every item is the same subject; the holder's class, chosen in onCreateViewHolder,
            // decides what is bound.
            Subject subject = getItem(holder.getAdapterPosition());
            if (holder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                if (coverViewHolder.coverView instanceof SubjectDetailHeaderHelper.LegacySubjectDetailHeader) {
                    SubjectDetailHeaderHelper.LegacySubjectDetailHeader
                            header = (SubjectDetailHeaderHelper.LegacySubjectDetailHeader) coverViewHolder.coverView;
                    header.bind((LegacySubject) subject);
                }
            } else if (holder instanceof SubjectInfoHolder) {
                SubjectInfoHolder infoHolder = (SubjectInfoHolder) holder;
                infoHolder.bind(subject);
            } else if (holder instanceof ActionHolder) {
                ActionHolder actionHolder = (ActionHolder) holder;
                // The action layout's class decides the cast, so it must match the subject's
                // class.
                if (actionHolder.actionView instanceof SubjectActionHelper.MovieActionLayout) {
                    final Movie movie = (Movie) subject;
                    SubjectActionHelper.MovieActionLayout
                            layout = (SubjectActionHelper.MovieActionLayout) actionHolder.actionView;
                    layout.bind(movie);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.BookActionLayout) {
                    SubjectActionHelper.BookActionLayout layout = (SubjectActionHelper.BookActionLayout) actionHolder.actionView;
                    layout.bind((Book) subject);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.MusicActionLayout) {
                    SubjectActionHelper.MusicActionLayout layout = (SubjectActionHelper.MusicActionLayout) actionHolder.actionView;
                    layout.bind((Music) subject);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.TvActionLayout) {
                    SubjectActionHelper.TvActionLayout layout = (SubjectActionHelper.TvActionLayout) actionHolder.actionView;
                    layout.bind((Movie) subject);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.EventActionLayout) {
                    SubjectActionHelper.EventActionLayout layout = (SubjectActionHelper.EventActionLayout) actionHolder.actionView;
                    layout.bind((Event) subject);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.AppActionLayout) {
                    SubjectActionHelper.AppActionLayout layout = (SubjectActionHelper.AppActionLayout) actionHolder.actionView;
                    layout.bind((App) subject);
                } else if (actionHolder.actionView instanceof SubjectActionHelper.LegacySubjectActionLayout) {
                    SubjectActionHelper.LegacySubjectActionLayout
                            layout = (SubjectActionHelper.LegacySubjectActionLayout) actionHolder.actionView;
                    layout.bind((LegacySubject) subject);
                }
            } else if (holder instanceof SubjectIntroHolder) {
                SubjectIntroHolder introHolder = (SubjectIntroHolder) holder;
                introHolder.bind(subject);

            } else if (holder instanceof CommentLayoutHolder) {
                CommentLayoutHolder commentLayoutHolder = (CommentLayoutHolder) holder;
                CommentTabView tabView = commentLayoutHolder.commentView;
                // Filled once per CommentTabView; later binds leave it alone.
                if (!tabView.forumTopicsLoaded) {
                    tabView.forumTopicsLoaded = true;
                    tabView.subject = subject;

                    // Blacklisted subjects hide both the tabs and the comments. Subjects without
                    // comment support hide only the tabs and still give the comment layout its
                    // subject.
                    if (subject.inBlackList) {
                        tabView.mTabHeader.setVisibility(View.GONE);
                        tabView.mCommentLayout.setVisibility(View.GONE);
                    } else if (CommentTabView.isCommentSupported(subject)) {
                        tabView.mTabHeader.setVisibility(View.VISIBLE);
                        tabView.mTabHeader.setSubject(subject);
                        tabView.mCommentLayout.setSubject(subject);
                        tabView.mForumTopicsLayout.setSubject(subject);
                    } else {
                        tabView.mTabHeader.setVisibility(View.GONE);
                        tabView.mCommentLayout.setSubject(subject);
                    }
                }
            } else if (holder instanceof RelativeLayoutHolder) {
                RelativeLayoutHolder relativeLayoutHolder = (RelativeLayoutHolder) holder;
                relativeLayoutHolder.bind(subject);

            } else if (holder instanceof BaseRelatedSubjectsHolder) {
                BaseRelatedSubjectsHolder relatedHolder = (BaseRelatedSubjectsHolder) holder;
                RelatedSubjectList relatedSubjectList = BaseSubjectFragment.this.relatedSubjectList;
                // Filled once per holder. A null, missing or empty list hides the container, title
                // and list.
                if (!relatedHolder.loaded) {
                    relatedHolder.loaded = true;
                    if (relatedSubjectList != null && relatedSubjectList.relatedSubjects != null
                            && !relatedSubjectList.relatedSubjects.isEmpty()) {

                        relatedHolder.adapter.clear();
                        relatedHolder.adapter.addAll(relatedSubjectList.relatedSubjects);
                        relatedHolder.mViewContainer.setVisibility(View.VISIBLE);
                        relatedHolder.mTextView.setVisibility(View.VISIBLE);
                        relatedHolder.mRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        relatedHolder.mViewContainer.setVisibility(View.GONE);
                        relatedHolder.mTextView.setVisibility(View.GONE);
                        relatedHolder.mRecyclerView.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof BaseRelatedOstHolder) {
                BaseRelatedOstHolder baseRelatedOstHolder = (BaseRelatedOstHolder) holder;
                LegacySubject legacySubject = (LegacySubject) subject;
                RelatedSubjectList relatedSubjectList = BaseSubjectFragment.this.relatedSubjectList;
                if (!baseRelatedOstHolder.hasLoaded) {
                    baseRelatedOstHolder.hasLoaded = true;
                    // Needs a loaded list with ost data and a subject. The title joins the type
                    // name with the title_ost string.
                    if (relatedSubjectList != null && relatedSubjectList.ost != null && legacySubject != null) {
                        baseRelatedOstHolder.music = relatedSubjectList.ost;
                        baseRelatedOstHolder.mViewContainer.setVisibility(View.VISIBLE);
                        baseRelatedOstHolder.mOstContianer.setVisibility(View.VISIBLE);
                        baseRelatedOstHolder.mTitle.setVisibility(View.VISIBLE);
                        baseRelatedOstHolder.mTitle.setText(Res.getString(com.talderex.frodo.subject.util.Utils.getTypeNameResId(legacySubject.type)) +
                                Res.getString(R.string.title_ost));

                        baseRelatedOstHolder.mName.setText(baseRelatedOstHolder.music.title);
                        // The info line, made of the singers, a slash and the songs_count text, is
                        // set only when both singers and songs are non-empty.
                        if (baseRelatedOstHolder.music.singer != null && baseRelatedOstHolder.music.singer.size() > 0
                                && baseRelatedOstHolder.music.songs != null && baseRelatedOstHolder.music.songs.size() > 0) {
                            baseRelatedOstHolder.mInfo.setText(baseRelatedOstHolder.music.getSigner() + " / "
                                    + Res.getString(R.string.songs_count, (Integer) baseRelatedOstHolder.music.songs.size()));
                        }

                        // Without a cover URL, the default cover drawable is loaded instead.
                        if (baseRelatedOstHolder.music.picture != null
                                && !TextUtils.isEmpty(baseRelatedOstHolder.music.picture.normal)) {
                            ImageLoaderManager.load(baseRelatedOstHolder.music.picture.normal)
                                    .placeholder(R.drawable.default_background_cover)
                                    .into(baseRelatedOstHolder.mCover, null);
                        } else {
                            ImageLoaderManager.load(R.drawable.default_background_cover)
                                    .into(baseRelatedOstHolder.mCover, null);
                        }

                        baseRelatedOstHolder.mCover.setOnClickListener(baseRelatedOstHolder.new OstCoverClickListener(legacySubject));
                        baseRelatedOstHolder.itemView.setOnClickListener(baseRelatedOstHolder.new OstClickListener(legacySubject));
                    } else {
                        baseRelatedOstHolder.mViewContainer.setVisibility(View.GONE);
                        baseRelatedOstHolder.mOstContianer.setVisibility(View.GONE);
                        baseRelatedOstHolder.mTitle.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof SubjectVerifyAuthorHolder) {
                SubjectVerifyAuthorHolder verifyHolder = (SubjectVerifyAuthorHolder) holder;
                verifyHolder.bindSubject(subject);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Maps the codes 0, 1, 2, 3, 7, 8, 13, 14 and 16 to holders; any other code returns
            // null, so viewTypes should contain only these.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View view = SubjectDetailHeaderHelper.createHeader(this.context, subject.type);
                // The toolbar lies over the cover row and fades into its colour as the row scrolls
                // away.
                view.setBackgroundColor(headerBgColor);
                holder = new CoverViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.view_base_subject_info, parent, false);
                holder = new SubjectInfoHolder(context, view);
            } else if (viewType == 2) {
                View view = SubjectActionHelper.createActionLayout(this.context, subject.type);
                holder = new ActionHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.view_base_subject_intro, parent, false);
                holder = new SubjectIntroHolder(context, view);
            } else if (viewType == 7) {
                CommentTabView tabView = new CommentTabView(context);
                holder = new CommentLayoutHolder(tabView);
            } else if (viewType == 8) {
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.view_base_subject_relative_layout, parent, false);
                holder = new RelativeLayoutHolder(context, view);
            } else if (viewType == 13) {
                holder = new BaseRelatedSubjectsHolder(parent);
            } else if (viewType == 14) {
                holder = new BaseRelatedOstHolder(parent, getActivity());
            } else if (viewType == 16) {
                View view = LayoutInflater.from(this.context).inflate(R.layout.view_subject_verify_authors_horizontal, parent, false);
                holder = new SubjectVerifyAuthorHolder(context, view);
            }

            return holder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    /**
     * Row of view type 8 holding the sections that follow the main content: all book versions,
     * similar subjects, tv seasons and the HorizontalScrollDouListLayout.
     */
    public static class RelativeLayoutHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.book_all_versions) BookAllVersionsLayout mBookAllVersions;
        @BindView(R.id.similer_tv_seasons) HorizontalScrollRecommendLayout mSimiliarTvSeasons;
        @BindView(R.id.insert_layout) FrameLayout mInsertLayout;
        @BindView(R.id.similer_subject_layout) HorizontalScrollRecommendLayout mSimiliarSubjectLayout;
        @BindView(R.id.relative_douList_layout) HorizontalScrollDouListLayout mRelativeDouListLayout;
        @BindView(R.id.footer_view) protected LinearLayout mFooterRelativeLayout;

        protected Context context;
        protected Subject subject;
        protected boolean bound = false;

        public RelativeLayoutHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
        }

        /**
         * this.subject is set before the guard. The sections, including their presenters, are set
         * up only on the first bind.
         */
        public void bind(Subject subject) {
            this.subject = subject;
            if (bound) {
                return;
            }
            bound = true;

            if (TextUtils.equals("book", this.subject.type)) {
                mBookAllVersions.setSubject(subject);
            }

            // Apps, events and games get no similar-subjects section. Other types get a presenter
            // for the subject uri and a first requestRecommend(0).
            if (isRecommendable()) {
                String subjectUri = this.subject.uri;
                if (isRecommendable()) {
                    mSimiliarSubjectLayout.recommendPresenter =
                            new SubjectRecommendPresenter(subjectUri, mSimiliarSubjectLayout);
                    mSimiliarSubjectLayout.requestRecommend(0);
                }
                mSimiliarSubjectLayout.setVisibility(View.VISIBLE);
                mSimiliarSubjectLayout.setTitleColorRes(R.color.medium_gray);
            } else {
                mSimiliarSubjectLayout.setVisibility(View.GONE);
            }

            // Only tv subjects show the seasons section.
            if (TextUtils.equals(this.subject.type, "tv")) {
                mSimiliarTvSeasons.setVisibility(View.VISIBLE);
                mSimiliarTvSeasons.tvSeasonsPresenter = new TvSeasonsPresenter(this.subject.uri, mSimiliarTvSeasons);
                mSimiliarTvSeasons.requestRecommend(0);
                mSimiliarTvSeasons.setTitleColorRes(R.color.medium_gray);
            } else {
                mSimiliarTvSeasons.setVisibility(View.GONE);
            }

            // The list section needs the feature switch on and is left out for apps, events and
            // blacklisted subjects.
            if (canShowDouList()) {
                String subjectUri = this.subject.uri;
                if (canShowDouList()) {
                    mRelativeDouListLayout.setPresenter(
                            new SubjectReleativeDouListPresenter(subjectUri, mRelativeDouListLayout));
                }
                mRelativeDouListLayout.setVisibility(View.VISIBLE);
                mRelativeDouListLayout.setTitleColorRes(R.color.medium_gray);
            } else {
                mRelativeDouListLayout.setVisibility(View.GONE);
            }
        }

        private boolean isRecommendable() {
            return !TextUtils.equals("app", subject.type)
                    && !TextUtils.equals("event", subject.type)
                    && !TextUtils.equals("game", subject.type);
        }

        private boolean canShowDouList() {
            return SubjectFeatureSwitch.isDouListEnabled() &&
                    !TextUtils.equals("app", subject.type)
                    && !TextUtils.equals("event", subject.type)
                    && !subject.inBlackList;
        }

    }

    @Override
    public final void onScroll(int firstVisibleItem) {

        if (layoutManager != null) {
            // update alpha value for action bar
            if (toolbarScrollRange == 0
                    && layoutManager.findViewByPosition(0) != null
                    && mToolbar.getHeight() != 0) {
                // Measured once, when both the cover row at position 0 and the toolbar have a
                // size: cover height minus toolbar height.
                toolbarScrollRange = layoutManager.findViewByPosition(0).getHeight() - mToolbar.getHeight();
            }

            if (toolbarScrollRange != 0) {
                // Alpha grows linearly with the callback value and is capped at opaque. Example:
                // range 600 and value 300 give ratio 0.5 and alpha 127; any value of 600 or more
                // gives 255.
                float ratio = firstVisibleItem / (float) toolbarScrollRange;
                if (ratio > 1) {
                    ratio = 1;
                }

                int colorWithAlpha = Color.argb((int) (ratio * 255.0F), Color.red(headerBgColor),
                        Color.green(headerBgColor), Color.blue(headerBgColor));
                mToolbar.setBackgroundColor(colorWithAlpha);
            }
        }

        if (layoutManager != null) {
            // The title swaps only on the exact steps 0 to 1 and 1 to 0; any other change just
            // records the new position.
            int first = layoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition != first) {
                if (firstVisiblePosition == 0 && first == 1) {
                    // The cover is no longer first, so the toolbar shows the subject title without
                    // the type icon.
                    mToolbar.setTitle(subject.title);
                    mToolbar.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (showParticipantAnimation) {
                        Animation hotForumAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hot_forum_hide);
                        mParticipantLayout.clearAnimation();
                        mParticipantLayout.startAnimation(hotForumAnim);
                        mParticipantLayout.setVisibility(View.GONE);
                    }
                    onHeaderHidden();
                } else if (firstVisiblePosition == 1 && first == 0) {
                    // The cover is first again, so the type icon and type name return.
                    mToolbar.titleView.setCompoundDrawablesWithIntrinsicBounds(
                            Res.getDrawable(com.talderex.frodo.subject.util.Utils.getTypeIconRes(subject.type)), null, null, null);
                    mToolbar.setTitle(com.talderex.frodo.subject.util.Utils.getTypeName(subject.type));
                    if (showParticipantAnimation) {
                        Animation hotForumAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hot_forum_in);
                        mParticipantLayout.clearAnimation();
                        mParticipantLayout.startAnimation(hotForumAnim);
                        mParticipantLayout.setVisibility(View.VISIBLE);
                    }
                    onHeaderRestored();
                }
                firstVisiblePosition = first;
            }
        }

        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // With no comment row for this subject type, or nothing visible yet, the floating header
        // is left as it is.
        if (lastVisible == -1 || commentTabPosition == -1) {
            return;
        }

        // Acts only once the last visible position has reached the comment row. Example with
        // screenHeight 1920, topOffset 90 and bottomOffset 150: a row top of 1800 shows the
        // header, and a later bottom of 2000, being within 2070, hides it again.
        if (lastVisible >= commentTabPosition) {
            View view = layoutManager.findViewByPosition(commentTabPosition);
            if (view != null) {
                int top = view.getTop();
                int bottom = view.getBottom();

                if (top <= screenHeight - topOffset) {
                    if (mTabHeader.getVisibility() != View.VISIBLE) {
                        // Before appearing, the floating header copies the tab that is selected
                        // inside the row.
                        boolean isCommentSelected = ((CommentTabView) view).mTabHeader.commentSelected;
                        mTabHeader.setVisibility(View.VISIBLE);
                        mTabHeader.switchTab(isCommentSelected);
                    }
                } else if (mTabHeader.getVisibility() == View.VISIBLE) {
                    hideTabHeader();
                }

                // hide comment tab header on the bottom area
                if (bottom <= screenHeight + bottomOffset) {
                    if (mTabHeader.getVisibility() == View.VISIBLE) {
                        hideTabHeader();
                    }
                }
            }
        }
    }

    private void hideTabHeader() {
        mTabHeader.setVisibility(View.GONE);
    }

    /**
     * Only movie, music, book and tv subjects get a floating comment header. For them the first
     * type 7 row is recorded; otherwise commentTabPosition stays -1.
     */
    private void findCommentTabPosition() {
        if (!TextUtils.equals("movie", subject.type) &&
                !TextUtils.equals("music", subject.type) &&
                !TextUtils.equals("book", subject.type) &&
                !TextUtils.equals("tv", subject.type)) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type == 7) {
                commentTabPosition = i;
                return;
            }
        }
    }

    /**
     * True as soon as any row has type 13 or 14.
     */
    private boolean hasRelatedSection() {
        boolean hasRelated = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 14) {
                hasRelated = true;
                break;
            } else if (adapter.getItemViewType(i) == 13) {
                hasRelated = true;
                break;
            }
        }
        return hasRelated;
    }

}
