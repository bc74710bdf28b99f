/*
 * Shows an event as a subject detail screen: the activity supplies an EventAdapter whose rows are
 * chosen in fillItems and built in createThemeViewHolder from view-type numbers. Loaded data goes
 * through loadEvent, which runs the base handling and may pop up an invite dialog. The intro row
 * renders HTML in a ContentWebView and publishes it through a weak reference on the adapter, which
 * the activity's resume, pause and destroy callbacks use to forward lifecycle calls. The notice,
 * intro and related-subject rows each cut long content short and offer a load-more tap.
 */
package com.talderex.frodo.subject.structure.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.EventDescActivity;
import com.talderex.frodo.subject.fragment.EventInvitedDialogFragment;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.viewholder.EventActionHolder;
import com.talderex.frodo.subject.structure.viewholder.EventNearbyViewHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.util.SimpleWebCallbacks;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EventActivity extends BaseSubjectActivity<LegacySubject> {

    /**
     * View-type ids for the event rows; they must stay distinct from the plain 2 and 3 that
     * fillItems also uses, since createThemeViewHolder switches on all of them together.
     */
    private static final int EVENT_INTRO = 100;
    private static final int EVENT_RELATED_SUBJECTS = 101;
    private static final int EVENT_NEARBY = 102;
    private static final int EVENT_NOTICE = 104;
    private static final int EVENT_WARING = 105;

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView,
                                               LegacySubject data, String gallery, RatingRanks ranks,
                                               int containerWidth, int marginLeft, int marginRight) {
        // Casts data to Event, so any other LegacySubject subtype fails here with a
        // ClassCastException.
        return new EventAdapter(this,
                recyclerView, (Event) data, gallery, ranks, containerWidth, marginLeft, marginRight);
    }

    /**
     * Shares loadEvent with onDataLoaded, so both paths run the base data handling and the invite
     * check.
     */
    protected final void loadSubject(LegacySubject subject) {
        loadEvent((Event)subject);
    }

    @Override
    public final void onDataLoaded(LegacySubject subject) {
        loadEvent((Event) subject);
    }

    private void loadEvent(Event event) {
        super.onDataLoaded(event);

        // Both flags must be set; each load that finds them set shows a fresh dialog under the tag
        // event_invited.
        if (event.needInvite && event.hasNoReadInvite) {
            EventInvitedDialogFragment fragment = EventInvitedDialogFragment.newInstance(event.id,
                    event.getContactUser());
            fragment.show(getSupportFragmentManager(), "event_invited");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView comes from a weak reference that is empty until an intro row is built and
        // may be cleared later, hence the null check before forwarding; the cast relies on
        // infoAdapter being the EventAdapter built by createAdapter.
        if (infoAdapter != null && ((EventAdapter)infoAdapter).getWebView() != null) {
            ((EventAdapter) infoAdapter).getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page's WebView along with the activity; skipped when no intro row has set the
        // reference.
        if (infoAdapter != null && ((EventAdapter)infoAdapter).getWebView() != null) {
            ((EventAdapter) infoAdapter).getWebView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the base teardown has run.
        if (infoAdapter != null && ((EventAdapter)infoAdapter).getWebView() != null) {
            ((EventAdapter) infoAdapter).getWebView().destroy();
        }
    }

    @Override
    protected final void updateInterest(final Interest interest, boolean removed) {
        super.updateInterest(interest, removed);
        // Passes 3, the value fillItems gives the action row, so that row can redraw with the
        // changed interest after the base update.
        infoAdapter.updateItemData(3, null);
    }

    public class EventAdapter extends SubjectInfoAdapter {

        /**
         * Weak, so the adapter does not keep the WebView alive; each EventIntroViewHolder
         * constructor sets it, the newest holder replacing the previous one.
         */
        public WeakReference<ContentWebView> webViewRef;

        public EventAdapter(Context context, RecyclerView recyclerView, Event data, String subjectId,
                            RatingRanks ratingRanks, int viewWidth, int marginLeft, int marginRight) {
            super(context, recyclerView, data, subjectId, ratingRanks, viewWidth, marginLeft, marginRight);
        }

        public final ContentWebView getWebView() {
            // Returns null both before any intro row exists and after the WebView has been
            // collected.
            return webViewRef != null ? webViewRef.get() : null;
        }

        /**
         * Appends rows in display order: 2, then 3, notice, intro and warning, then nearby; the 3
         * and nearby rows are left out when the adapter's own subject is blacklisted. Example: a
         * blacklisted event yields four rows (2, notice, intro, warning), any other event six. The
         * subject parameter is not read; the checks use this.subject.
         */
        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> items) {

            items.add(new SubjectItemData(2));

            if (!this.subject.inBlackList) {
                items.add(new SubjectItemData(3));
            }

            items.add(new SubjectItemData(EVENT_NOTICE));
            items.add(new SubjectItemData(EVENT_INTRO));
            items.add(new SubjectItemData(EVENT_WARING));

            if (!this.subject.inBlackList) {
                items.add(new SubjectItemData(EVENT_NEARBY));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Routes all view creation through createThemeViewHolder, so event types and base
            // types share one factory.
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Type 3 and the event constants get their own layouts; anything else, such as the 2
            // row from fillItems, falls through to the base factory.
            switch (viewType) {
                case 3:
                    v = inflateView(R.layout.item_subject_info_v_container, parent);
                    return new EventActionHolder(v, itemWidth, subject, subjectId);
                case EVENT_INTRO:
                    v = inflateView(R.layout.view_subject_event_intro, parent);
                    return new EventIntroViewHolder(v, itemWidth, subject);
                case EVENT_RELATED_SUBJECTS:
                    v = inflateView(R.layout.view_subject_event_related_subjects, parent);
                    return new RelatedSubjectsViewHolder(v, itemWidth, subject);
                case EVENT_NEARBY:
                    v = inflateView(R.layout.view_subject_event_nearby, parent);
                    // The nearby row receives the activity's data field, whereas the other rows
                    // receive the adapter's subject.
                    return new EventNearbyViewHolder(v, itemWidth, EventActivity.this.data);
                case EVENT_NOTICE:
                    v = inflateView(R.layout.view_subject_event_notice, parent);
                    return new EventNoticeViewHolder(v, itemWidth, subject);
                case EVENT_WARING:
                    v = inflateView(R.layout.item_info_event_waring, parent);
                    return new WaringItem(v, itemWidth, subject);
            }
            return super.createThemeViewHolder(parent, viewType);
        }

        /**
         * Shows the event notice text, cutting it at ten lines behind a fading mask until the user
         * taps load more.
         */
        class EventNoticeViewHolder extends ThemeViewHolder {

            @BindView(R.id.content)
            View mContent;
            @BindView(R.id.notice_title)
            TextView mNoticeTitle;
            @BindView(R.id.notice_content)
            TextView mNoticeContent;
            @BindView(R.id.notice_load_more)
            TextView mNoticeLoadMore;
            @BindView(R.id.bottom_mask)
            FrameLayout mBottomMask;

            public EventNoticeViewHolder(View itemView, int viewWidth, LegacySubject subject) {
                super(itemView, viewWidth, subject);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public final void bindData(SubjectItemData data) {

                final Event event = (Event) subject;
                // An empty or null notice hides the title, content and load-more views and stops,
                // so nothing below runs.
                if (TextUtils.isEmpty(event.notice)) {
                    mNoticeTitle.setVisibility(View.GONE);
                    mContent.setVisibility(View.GONE);
                    mNoticeLoadMore.setVisibility(View.GONE);
                    return;
                }

                mContent.setVisibility(View.VISIBLE);
                mNoticeTitle.setVisibility(View.VISIBLE);
                mNoticeContent.setText(event.notice);

                // The line count is known only after layout, so the check waits for the next
                // global layout pass; every bind adds a new listener.
                mNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first so the measurement runs once
                                // per bind; the older removal method covers platforms before Jelly
                                // Bean.
                                if (com.talderex.frodo.baseproject.util.Utils.isJellyBeanOrLater()) {
                                    mNoticeContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    mNoticeContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                final int maxLineCount = 10;
                                int lineCount = mNoticeContent.getLineCount();
                                // Example: a notice laid out in 14 lines is cut to 10 with the
                                // mask and button shown; one of 10 lines or fewer hides both.
                                if (lineCount > maxLineCount) {
                                    mNoticeContent.setMaxLines(maxLineCount);
                                    mBottomMask.setVisibility(View.VISIBLE);
                                    mNoticeLoadMore.setVisibility(View.VISIBLE);

                                    mNoticeLoadMore.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The expansion lasts until the next bind, whose
                                            // layout check sees the full line count again and cuts
                                            // the notice back to ten lines.
                                            mNoticeLoadMore.setVisibility(View.GONE);
                                            mBottomMask.setVisibility(View.GONE);
                                            mNoticeContent.setMaxLines(Integer.MAX_VALUE);
                                        }
                                    });

                                    int color = 0;
                                    try {
                                        // bodyBgColor is stored without a leading # and gets one
                                        // prepended; when it is empty, the app background color is
                                        // used instead.
                                        if (!TextUtils.isEmpty(event.bodyBgColor)) {
                                            color = Color.parseColor("#" + event.bodyBgColor);
                                        } else {
                                            color = Res.getColor(R.color.background);
                                        }
                                        // Both stops share the parsed RGB and differ only in
                                        // alpha, opaque at the bottom and transparent at the top
                                        // under BOTTOM_TOP, so the cut text fades into the page
                                        // color.
                                        int colorStart = Color.argb(0xFF,
                                                Color.red(color), Color.green(color), Color.blue(color));
                                        int colorEnd = Color.argb(0x00,
                                                Color.red(color), Color.green(color), Color.blue(color));
                                        GradientDrawable drawable = new GradientDrawable(
                                                GradientDrawable.Orientation.BOTTOM_TOP,
                                                new int[]{colorStart, colorEnd});
                                        mBottomMask.setBackgroundDrawable(drawable);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                        mBottomMask.setVisibility(View.GONE);
                                    }

                                } else {
                                    mNoticeLoadMore.setVisibility(View.GONE);
                                    mBottomMask.setVisibility(View.GONE);
                                }
                            }
                        });

            }

        }

        /**
         * Renders the event's HTML content in a WebView in two passes: the first bind starts
         * loading and waits for callbacks, and later binds lay out the page once it is ready and
         * measured.
         */
        class EventIntroViewHolder extends ThemeViewHolder {
            @BindView(R.id.brief_title)
            TextView briefTitle;
            @BindView(R.id.content_webview)
            ContentWebView contentWebview;
            @BindView(R.id.brief_report)
            TextView briefReport;
            @BindView(R.id.brief_layout)
            LinearLayout briefLayout;
            @BindView(R.id.load_more)
            TextView loadMore;
            @BindView(R.id.bottom_mask)
            View bottomMask;
            @BindView(R.id.footer)
            FooterView mFooter;

            /**
             * pageLoaded selects the loading or the layout branch of bindData; only the web-ready
             * callback sets it, and nothing resets it.
             */
            boolean pageLoaded = false;
            boolean fullHeight = true; // 默认全屏展示
            /**
             * Height above which the WebView is cut off and load more is offered.
             */
            int maxHeight;

            public EventIntroViewHolder(View itemView, int viewWidth, LegacySubject subject) {
                super(itemView, viewWidth, subject);
                ButterKnife.bind(this, itemView);

                // Three screen heights are allowed on Android M and later, one below it. Example:
                // a 2000 px screen gives 6000 px on M and 2000 px otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    maxHeight =  UIUtils.getScreenHeight(context) * 3;
                } else {
                    maxHeight = UIUtils.getScreenHeight(context);
                }
                contentWebview.setContentBackgrounColor("#F0F5FA");
                // Publishes the WebView to the adapter so the activity can forward lifecycle calls
                // to it.
                webViewRef = new WeakReference<ContentWebView>(contentWebview);
            }

            @Override
            public final void bindData(final SubjectItemData data) {
                final Event event = (Event) subject;
                // Empty or null content hides the whole row and skips loading.
                if (TextUtils.isEmpty(event.content)) {
                    itemView.setVisibility(View.GONE);
                    return;
                }

                if (!pageLoaded) {
                    // INVISIBLE rather than GONE keeps the WebView in layout, so the listener
                    // below can read its measured height while the progress footer shows.
                    contentWebview.setVisibility(View.INVISIBLE);
                    mFooter.showProgress();
                    briefReport.setVisibility(View.GONE);
                    loadMore.setVisibility(View.GONE);

                    contentWebview.loadContent(event.content, event.photos, event.videos);
                    if (contentWebview.setupWebView()) {
                        contentWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    // Either callback re-enters bindData with the same data: onWebReady2 after
                    // marking the page loaded, onPageFinished3 after recording whether the page
                    // fits.
                    contentWebview.setCallbacks(new SimpleWebCallbacks() {
                        @Override
                        public final void onWebReady2(WebView webView) {
                            super.onWebReady2(webView);
                            pageLoaded = true;
                            bindData(data);
                        }

                        @Override
                        public final void onPageFinished3() {
                            // The listener stays attached while the measured height is still 0 and
                            // detaches only on the first nonzero height.
                            contentWebview.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            final int height = contentWebview.getMeasuredHeight();
                                            if (height > 0) {
                                                if (com.talderex.frodo.baseproject.util.Utils.isJellyBeanOrLater()) {
                                                    contentWebview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                } else {
                                                    contentWebview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                }
                                                // Example: with maxHeight 6000, a page measuring
                                                // 4500 px keeps fullHeight true, while one measuring
                                                // 7000 px sets it false and the rebind clips it.
                                                fullHeight = height <= maxHeight;
                                                bindData(data);
                                            }
                                        }
                                    });
                        }
                    });

                } else {
                    // In the loaded branch the progress footer is hidden and the row is drawn
                    // either at full height or clipped at maxHeight.
                    mFooter.hide();

                    if (fullHeight) {
                        contentWebview.setVisibility(View.VISIBLE);
                        // Fresh FrameLayout params with WRAP_CONTENT undo any fixed height an
                        // earlier clipped bind set.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentWebview.setLayoutParams(params);
                        loadMore.setVisibility(View.GONE);
                        bottomMask.setVisibility(View.GONE);

                        // The report link is hidden for intros flagged isDoubanIntro; otherwise a
                        // tap asks for login first and opens the report page for event.uri only
                        // when the user is logged in.
                        if (event.isDoubanIntro) {
                            briefReport.setVisibility(View.GONE);
                        } else {
                            briefReport.setVisibility(View.VISIBLE);
                            briefReport.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!FrodoAccountManager.getInstance().isLogin()) {
                                        LoginUtils.login(context, "subject");
                                        return;
                                    }
                                    ReportUriUtils.openReport(context, event.uri);
                                }
                            });
                        }
                    } else {
                        contentWebview.setVisibility(View.VISIBLE);
                        briefReport.setVisibility(View.GONE);
                        // The cast assumes the WebView's parent is a FrameLayout; the existing
                        // params are reused with their height set to maxHeight.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentWebview.getLayoutParams();
                        params.height = maxHeight;
                        contentWebview.setLayoutParams(params);

                        loadMore.setVisibility(View.VISIBLE);
                        loadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On M and later the row expands in place by rebinding with
                                // fullHeight true; older platforms open the full description in
                                // EventDescActivity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    fullHeight = true;
                                    bindData(data);
                                } else {
                                    EventDescActivity.launch(EventActivity.this, (Event) subject);
                                }

                            }
                        });

                        // The same mask as in the notice row: the app background by default,
                        // bodyBgColor when present, and the mask hidden if that value fails to
                        // parse.
                        int color = Res.getColor(R.color.background);
                        try {
                            if (!TextUtils.isEmpty(event.bodyBgColor)) {
                                color = Color.parseColor("#" + event.bodyBgColor);
                            }
                            bottomMask.setVisibility(View.VISIBLE);
                            int colorStart = Color.argb(0xFF,
                                    Color.red(color), Color.green(color), Color.blue(color));
                            int colorEnd = Color.argb(0x00,
                                    Color.red(color), Color.green(color), Color.blue(color));
                            GradientDrawable drawable = new GradientDrawable(
                                    GradientDrawable.Orientation.BOTTOM_TOP,
                                    new int[]{colorStart, colorEnd});
                            bottomMask.setBackgroundDrawable(drawable);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            bottomMask.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * Lists the event's related subjects in a nested RecyclerView, showing three until the
         * user expands the list.
         */
        class RelatedSubjectsViewHolder extends ThemeViewHolder {
            @BindView(R.id.container_view)
            LinearLayout containerView;
            @BindView(R.id.recycler_view)
            RecyclerView recyclerView;
            @BindView(R.id.load_more)
            TextView loadMore;

            RelatedSubjectsAdapter adapter;
            /**
             * Kept on the holder, so once the list is expanded a later bind shows it in full
             * without the button.
             */
            boolean expanded = false;

            public RelatedSubjectsViewHolder(View itemView, int viewWidth, LegacySubject subject) {
                super(itemView, viewWidth, subject);
                ButterKnife.bind(this, itemView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.addItemDecoration(new DividerItemDecoration(
                        ContextCompat.getDrawable(context, R.drawable.divider_line)));
                adapter = new RelatedSubjectsAdapter(context);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public final void bindData(SubjectItemData data) {
                final Event event = (Event) subject;
                // Null or empty subjects hide the container and each of its direct children; the
                // path below makes them visible again.
                if (event.subjects == null || event.subjects.size() == 0) {
                    containerView.setVisibility(View.GONE);
                    int count = containerView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = containerView.getChildAt(i);
                        child.setVisibility(View.GONE);
                    }
                    return;
                }

                containerView.setVisibility(View.VISIBLE);
                int count = containerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = containerView.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                }

                // The list is cleared before refilling so a rebind does not append duplicates.
                adapter.clear2();

                // Example: with five subjects and not expanded, the first three show and the
                // button text is formatted with 5; a tap sets expanded and refills the list with
                // all five. Three or fewer subjects always show in full.
                if (!expanded && event.subjects.size() > 3) {
                    loadMore.setVisibility(View.VISIBLE);
                    loadMore.setText(Res.getFormattedString(R.string.related_subject_expand, event.subjects.size()));
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expanded = true;
                            adapter.clear2();
                            adapter.addAll2(event.subjects);
                            loadMore.setVisibility(View.GONE);
                        }
                    });
                    adapter.addAll2(event.subjects.subList(0, 3));
                } else {
                    adapter.addAll2(event.subjects);
                    loadMore.setVisibility(View.GONE);
                }
            }

            /**
             * Row adapter for the related subjects; it has a single view type, so viewType is
             * ignored.
             */
            class RelatedSubjectsAdapter extends RecyclerArrayAdapter<LegacySubject, RecyclerView.ViewHolder> {
                public RelatedSubjectsAdapter(Context context) {
                    super(context);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new SubjectViewHolder(parent);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindSubject((SubjectViewHolder) holder, position);
                }

                private void bindSubject(final SubjectViewHolder holder, int position) {
                    final LegacySubject subject = getItem(position);
                    // Music covers get a 60 dp tall box and all other types 84 dp; the height is
                    // written into the existing layout params.
                    if (TextUtils.equals(subject.type, "music")) {
                        holder.cover.getLayoutParams().height = UIUtils.dip2px(RelatedSubjectsViewHolder.this.context, 60f);
                    } else {
                        holder.cover.getLayoutParams().height = UIUtils.dip2px(RelatedSubjectsViewHolder.this.context, 84f);
                    }
                    // Without a picture URL, the type's placeholder resource is loaded as the
                    // cover.
                    if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                        ImageLoaderManager.load(subject.picture.normal)
                                .placeholder(Utils.getSubjectCoverResId(subject.type))
                                .tag(holder)
                                .into(holder.cover, null);
                    } else {
                        ImageLoaderManager.loadResource(Utils.getSubjectCoverResId(subject.type))
                                .tag(holder)
                                .into(holder.cover, null);
                    }

                    holder.name.setText(subject.title);
                    holder.info.setText(SubjectStrUtils.toDisplayString(subject));
                    // A missing rating or a value of 0 or less hides the stars and shows
                    // nullRatingReason, or the rating_zero string when that is empty.
                    if (subject.rating != null && subject.rating.value > 0) {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        Utils.bindRating(holder.ratingBar, subject.rating);
                        // String.valueOf keeps the short decimal form before rounding to one
                        // place; mode 4 is BigDecimal.ROUND_HALF_UP, so 7.25 shows as 7.3 and 8.0
                        // as 8.0.
                        BigDecimal bigDecimal = new BigDecimal(String.valueOf(subject.rating.value)).setScale(1, 4);
                        holder.ratingScore.setText(bigDecimal.toString());
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(subject.nullRatingReason)) {
                            holder.ratingScore.setText(subject.nullRatingReason);
                        } else {
                            holder.ratingScore.setText(R.string.rating_zero);
                        }
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires the holder's context to be an Activity. The event
                            // id comes from EventAdapter.this.subject, because the local subject
                            // here is the tapped related subject.
                            BaseSubjectActivity.openSubject((Activity) RelatedSubjectsViewHolder.this.context, subject);
                            String eventId = EventAdapter.this.subject.id;
                            String subjectId = subject.id;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("event_id", eventId);
                                json.put("subject_id", subjectId);
                                // Click tracking sends the event and subject ids as a JSON string;
                                // a JSONException is only printed, after the subject has already
                                // been opened.
                                Tracker.trackEvent(EventAdapter.this.context, "click_event_related_subject", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            class SubjectViewHolder extends RecyclerView.ViewHolder {
                @BindView(R.id.cover)
                ImageView cover;
                @BindView(R.id.name)
                TextView name;
                @BindView(R.id.rating_bar)
                RatingBar ratingBar;
                @BindView(R.id.rating_score)
                TextView ratingScore;
                @BindView(R.id.info)
                TextView info;

                /**
                 * Inflates the row with attachToRoot false, leaving the RecyclerView to add it,
                 * then binds the views through ButterKnife.
                 */
                public SubjectViewHolder(ViewGroup parent) {
                    super(LayoutInflater.from(RelatedSubjectsViewHolder.this.context)
                            .inflate(R.layout.item_list_event_related_subject, parent, false));
                    ButterKnife.bind(this, itemView);
                }
            }
        }
    }

    /**
     * Warning row: shows its inflated layout and adds no binding code of its own.
     */
    static class WaringItem extends ThemeViewHolder {
        public WaringItem(View itemView, int viewWidth, LegacySubject subject) {
            super(itemView, viewWidth, subject);
        }
    }

    @Override
    protected final boolean isInterestActive() {
        // Reports interest as inactive for every event, whatever the data.
        return false;
    }

    @Override
    protected final void applySubjectColors(LegacySubject data) {
        // The data argument is not read: events use one fixed palette built from the shared
        // background color, with white as the secondary color and theme mode 0.
        primaryDarkColor = SubjectInfoUtils.getBackgroundColor();
        headerColor = primaryDarkColor;
        primaryLightColor = headerColor;
        secondaryColor = Color.WHITE;
        themeMode = 0;
        // titleColor is looked up through this activity only after setTheme has applied
        // EventTheme.
        setTheme(R.style.EventTheme);

        dimmedTextColor = getResources().getColor(R.color.black_transparent_70);
        titleColor = SubjectInfoUtils.getThemeColor(this, R.attr.info_header_title_color);
    }

    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        // Returns null, so this class supplies no decoration for the event list.
        return null;
    }
}
