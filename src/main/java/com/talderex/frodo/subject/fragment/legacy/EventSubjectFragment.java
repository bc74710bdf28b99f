/*
 * Shows one event as a RecyclerView page, with EventAdapter adding five event sections after the
 * rows that SubjectAdapter handles itself. The event reaches the fragment through its arguments.
 * The base class binds it into the adapter, which passes it to each section's holder. The intro
 * section loads the event's HTML into a ContentWebView and keeps a weak reference to it. The
 * fragment's resume, pause and destroy callbacks use that reference to drive the web view. The
 * nearby section fetches its own data over the network once per holder. The related, nearby and
 * notice sections each show a shortened list or text until the user expands them.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.Video;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.fragment.EventInvitedDialogFragment;
import com.talderex.frodo.subject.model.EventList;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.SubjectsWrapper;
import com.talderex.frodo.subject.util.SimpleWebCallbacks;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.ForumTopicsLayout;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.TaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the base fragment with an EventAdapter and passes fragment lifecycle events on to the
 * intro web view that the adapter records.
 */
public class EventSubjectFragment extends BaseSubjectFragment<Event> {

    /**
     * The event travels in the fragment arguments under the "com.talderex.frodo.SUBJECT" key.
     */
    public static EventSubjectFragment newInstance(Event event) {
        EventSubjectFragment fragment = new EventSubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final SubjectAdapter<Event> createAdapter() {
        // Final, because onResume, onPause and onDestroyView cast the adapter field to
        // EventAdapter, so the adapter made here must be the one the base class stores.
        return new EventAdapter(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The invite dialog appears when this runs while both flags are set. When the activity is
        // recreated, the dialog already shown is restored instead.
        if (savedInstanceState == null && subject.needInvite && subject.hasNoReadInvite) {
            // The dialog is added to the child fragment manager under the tag "event_invited",
            // which ties it to this fragment rather than to the activity.
            EventInvitedDialogFragment fragment =
                    EventInvitedDialogFragment.newInstance(subject.id, subject.getContactUser());
            fragment.show(getChildFragmentManager(), "event_invited");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The web view is reached through the adapter's weak reference. That reference is null
        // until the intro row has been bound, and can also be cleared once the view is collected,
        // so every use is null-checked.
        if (((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView() != null) {
            ((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView();
        // Pauses the intro web view under the same null guard used in onResume.
        if (((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView() != null) {
            ((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView().onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroys the intro web view once the fragment's view is gone. The reference is read here
        // after super.onDestroyView, under the same null guard.
        if (((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView() != null) {
            ((EventAdapter) EventSubjectFragment.this.adapter).getContentWebView().destroy();
        }
    }

    /**
     * Adds the event sections to the subject page. It creates and binds their holders by type id
     * and leaves every other row to SubjectAdapter. On each intro bind it also records the intro
     * web view.
     */
    public class EventAdapter extends SubjectAdapter<Event> {

        /**
         * The event section ids start at 100 so they never equal 0, 1 or 2, the ids that
         * buildViewTypes leaves to the base adapter.
         */
        private static final int TYPE_EVENT_INTRO = 100;
        private static final int TYPE_RELATED_SUBJECTS = 101;
        private static final int TYPE_NEARBY_EVENTS = 102;
        private static final int TYPE_FORUM_TOPICS = 103;
        private static final int TYPE_EVENT_NOTICE = 104;

        /**
         * Held weakly so the adapter does not keep the web view alive on its own. It is replaced
         * on every intro bind, so it points at the intro holder bound last.
         */
        public WeakReference<ContentWebView> webViewRef;

        public EventAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void buildViewTypes(ArrayList<Integer> types) {
            // The ids are handed to the base adapter in this order. The notice section comes
            // before the intro, and nearby events come last. The ids 0, 1 and 2 have no case here
            // and fall through to super in both create and bind.
            types.add(0);
            types.add(1);
            types.add(2);
            types.add(TYPE_EVENT_NOTICE);
            types.add(TYPE_EVENT_INTRO);
            types.add(TYPE_RELATED_SUBJECTS);
            types.add(TYPE_FORUM_TOPICS);
            types.add(TYPE_NEARBY_EVENTS);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Dispatches on the type id. Any id other than the five event ids goes to
            // SubjectAdapter.
            if (viewType == TYPE_EVENT_INTRO) {
                return new EventIntroViewHolder(parent);
            } else if (viewType == TYPE_RELATED_SUBJECTS) {
                return new RelatedSubjectsViewHolder(parent);
            } else if (viewType == TYPE_NEARBY_EVENTS) {
                return new EventNearbyViewHolder(parent);
            } else if (viewType == TYPE_FORUM_TOPICS) {
                return new EventForumViewHolder(parent);
            } else if (viewType == TYPE_EVENT_NOTICE) {
                return new EventNoticeViewHolder(parent);
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class, so holders created by the base adapter fall
            // through to super. Each event section casts the item at its position to Event.
            if (holder instanceof EventIntroViewHolder) {
                ((EventIntroViewHolder) holder).bindIntro((Event) getItem(position));
                // Set after bindIntro, so getContentWebView returns the web view of the intro
                // holder bound most recently.
                webViewRef = new WeakReference<>(
                        ((EventIntroViewHolder) holder).contentWebview);
            } else if (holder instanceof RelatedSubjectsViewHolder) {
                ((RelatedSubjectsViewHolder) holder).bindSubjects((Event) getItem(position));
            } else if (holder instanceof EventNearbyViewHolder) {
                ((EventNearbyViewHolder) holder).bindEvents((Event) getItem(position));
            } else if (holder instanceof EventForumViewHolder) {
                ((EventForumViewHolder) holder).bindForum((Event) getItem(position));
            } else if (holder instanceof EventNoticeViewHolder) {
                ((EventNoticeViewHolder) holder).bindNotice((Event) getItem(position));
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        /**
         * Returns null before the first intro bind, or once the referenced web view has been
         * collected.
         */
        public final ContentWebView getContentWebView() {
            return webViewRef != null ? webViewRef.get() : null;
        }

        /**
         * Runs in two phases, both entered through bindIntro. First it hides the web view, shows a
         * progress footer and loads the content. The page-finished callback and a layout listener
         * then call bindIntro again, and that bind shows the content in full or clipped to
         * maxHeight with a fading mask and a load-more link.
         */
        class EventIntroViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.brief_layout)
            LinearLayout briefLayout;
            @BindView(R.id.content_webview)
            ContentWebView contentWebview;
            @BindView(R.id.brief_title)
            TextView briefTitle;
            @BindView(R.id.brief_report)
            TextView briefReport;
            @BindView(R.id.load_more)
            TextView loadMore;
            @BindView(R.id.bottom_mask)
            View bottomMask;
            @BindView(R.id.footer)
            FooterView mFooter;

            /**
             * Set only by the page-finished callback. Once it is true, binds of this holder skip
             * loading and only apply visibility, height and links.
             */
            boolean loaded = false;
            /**
             * Starts true, so the first bind after the page finishes shows the content unclipped.
             * The layout listener may later set it false, and the load-more click sets it true
             * again.
             */
            boolean fitsHeight = true;

            /**
             * Three screen heights in pixels. For example, a 1920 px screen gives 5760 px, and
             * content taller than that is clipped.
             */
            int maxHeight;

            public EventIntroViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_subject_event_intro, parent, false));

                ButterKnife.bind(this, itemView);
                maxHeight = UIUtils.getScreenHeight(parent.getContext()) * 3;
            }

            public final void bindIntro(final Event event) {
                // TextUtils.isEmpty treats null and "" alike, so an event with no content hides
                // the whole row.
                if (TextUtils.isEmpty(event.content)) {
                    itemView.setVisibility(View.GONE);
                } else {
                    if (!loaded) {
                        // INVISIBLE rather than GONE keeps the web view in layout passes, so the
                        // layout listener below can read a nonzero measured height while the page
                        // stays hidden.
                        contentWebview.setVisibility(View.INVISIBLE);
                        mFooter.showProgress();
                        briefReport.setVisibility(View.GONE);
                        loadMore.setVisibility(View.GONE);
                        // bodyBgColor is stored without a leading '#', so one is prepended here.
                        // Without it, the app's background color hex is used. The clipped-state
                        // mask derives its gradient from the same color.
                        if (!TextUtils.isEmpty(event.bodyBgColor)) {
                            contentWebview.setContentBackgrounColor("#" + event.bodyBgColor);
                        } else {
                            contentWebview.setContentBackgrounColor(Res.getColorHex(R.color.background));
                        }

                        // load the content and its media into the web view in a background task
                        List<SizedPhoto> photos = event.photos;
                        List<Video> videos = event.videos;
                        // The web view appends the videos to its own list, then builds and loads
                        // the page in a background task.
                        contentWebview.loadContent(event.content, photos, videos);
                        // When the web view asks for software rendering, both the web view and the
                        // fragment's root view switch to a software layer. The root view is
                        // switched only if it already exists.
                        if (contentWebview.needSoftwareLayer()) {
                            contentWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                        if (contentWebview.needSoftwareLayer() && getView() != null) {
                            getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }

                        // Other than the load-more click, these two callbacks are the only places
                        // where loaded and fitsHeight change. Each calls bindIntro again with the
                        // same event to redraw the row from the new flags.
                        contentWebview.setCallbacks(new SimpleWebCallbacks() {

                            @Override
                            public final void onPageFinished3() {
                                super.onPageFinished3();

                                // loaded must be true before the recursive call. Otherwise
                                // bindIntro would take the loading branch and load the content
                                // again.
                                loaded = true;
                                bindIntro(event);
                            }

                            @Override
                            public final void onWebReady2(WebView webView) {
                                // The listener is added once the web view is ready. It skips
                                // layout passes that report a measured height of 0 and acts on the
                                // first nonzero one.
                                contentWebview.getViewTreeObserver().
                                        addOnGlobalLayoutListener(new ViewTreeObserver
                                                .OnGlobalLayoutListener() {

                                            @Override
                                            @RequiresApi(api = 16)
                                            public void onGlobalLayout() {
                                                int contentHeight = contentWebview.getMeasuredHeight();
                                                if (contentHeight > 0) {
                                                    // removeOnGlobalLayoutListener exists from API 16.
                                                    // Older versions need removeGlobalOnLayoutListener.
                                                    // Removing the listener stops it from running on
                                                    // every later layout, including the one caused by
                                                    // the height change that the rebind makes.
                                                    if (com.talderex.frodo.baseproject.util.Utils.hasJellyBean()) {
                                                        contentWebview.getViewTreeObserver().
                                                                removeOnGlobalLayoutListener(this);
                                                    } else {
                                                        contentWebview.getViewTreeObserver().
                                                                removeGlobalOnLayoutListener(this);
                                                    }

                                                    // With a maxHeight of 5760, a 4000 px page fits and
                                                    // is shown whole, while a 7000 px page does not fit
                                                    // and is clipped.
                                                    fitsHeight = contentHeight <= maxHeight;
                                                    bindIntro(event);
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        mFooter.dismissProgress();
                        if (fitsHeight) {
                            contentWebview.setVisibility(View.VISIBLE);
                            // Fresh MATCH_PARENT by WRAP_CONTENT params replace any earlier fixed
                            // height. This is how the load-more click expands clipped content.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            contentWebview.setLayoutParams(params);
                            loadMore.setVisibility(View.GONE);
                            bottomMask.setVisibility(View.GONE);
                            // The report link appears only when the event's intro flag checked
                            // here is false, and only in the unclipped state.
                            if (event.isDoubanIntro) {
                                briefReport.setVisibility(View.GONE);
                            } else {
                                briefReport.setVisibility(View.VISIBLE);
                                briefReport.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!FrodoAccountManager.getInstance().isLogin()) {
                                            // A logged-out user is sent to login with the source
                                            // "report". The report dialog needs the context as a
                                            // FragmentActivity, which holds because createAdapter
                                            // builds the adapter from getActivity().
                                            LoginUtils.login(EventAdapter.this.context, "report");
                                        } else {
                                            CommentUIUtils.showReportDialog(
                                                    (FragmentActivity) EventAdapter.this.context, event.uri);
                                        }
                                    }
                                });
                            }
                        } else {
                            contentWebview.setVisibility(View.VISIBLE);
                            briefReport.setVisibility(View.GONE);
                            // The cast assumes the web view sits in a FrameLayout. Fixing the
                            // height at maxHeight clips whatever lies beyond it.
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) contentWebview.getLayoutParams();
                            layoutParams.height = maxHeight;
                            contentWebview.setLayoutParams(layoutParams);
                            loadMore.setVisibility(View.VISIBLE);
                            // Because loaded stays true, the rebind after this click only swaps in
                            // wrap-content params and hides the link and mask, without reloading
                            // the page.
                            loadMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fitsHeight = true;
                                    bindIntro(event);
                                }
                            });
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // bodyBgColor. The catch then hides the mask, so clipped content shows
                            // without the fade.
                            try {
                                int bgColor;
                                if (!TextUtils.isEmpty(event.bodyBgColor)) {
                                    bgColor = Color.parseColor("#" + event.bodyBgColor);
                                } else {
                                    bgColor = Res.getColor(R.color.background);
                                }
                                // The gradient runs from the background color fully opaque at the
                                // bottom to the same RGB at alpha 0 at the top, so the clipped
                                // edge fades into the page. For example, 0xFFF5F5F5 gives
                                // 0xFFF5F5F5 at the bottom and 0x00F5F5F5 at the top.
                                GradientDrawable gradientDrawable = new GradientDrawable(
                                        GradientDrawable.Orientation.BOTTOM_TOP,
                                        new int[]{Color.argb(255, Color.red(bgColor), Color.green(bgColor),
                                                Color.blue(bgColor)),
                                                Color.argb(0, Color.red(bgColor), Color.green(bgColor),
                                                        Color.blue(bgColor))});
                                bottomMask.setVisibility(View.VISIBLE);
                                bottomMask.setBackgroundDrawable(gradientDrawable);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                bottomMask.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows the event's related subjects in a nested list. At most three are shown until the
         * user expands it.
         */
        class RelatedSubjectsViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.container_view)
            LinearLayout containerView;
            @BindView(R.id.load_more)
            TextView loadMore;
            @BindView(R.id.recycler_view)
            RecyclerView recyclerView;

            RelatedSubjectsAdapter adapter;

            /**
             * Kept per holder and never reset, so once the list has been expanded, every later
             * bind of this holder shows all subjects.
             */
            boolean expanded = false;

            public RelatedSubjectsViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_subject_event_related_subjects, parent, false));

                ButterKnife.bind(this, itemView);
                recyclerView.setLayoutManager(new LinearLayoutManager(
                        parent.getContext()));
                recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable
                        (parent.getContext(), R.drawable.divider_line)));
                adapter = new RelatedSubjectsAdapter(parent.getContext());
                recyclerView.setAdapter(adapter);
            }

            public final void bindSubjects(final Event event) {
                // A null or empty list hides the container. Its children are hidden one by one
                // too, and the branch below shows them again.
                if (event.subjects == null || event.subjects.size() == 0) {
                    containerView.setVisibility(View.GONE);
                    for (int i = 0, c = containerView.getChildCount(); i < c; i++) {
                        containerView.getChildAt(i).setVisibility(View.GONE);
                    }
                } else {
                    containerView.setVisibility(View.VISIBLE);

                    // restore visibility
                    for (int i = 0, c = containerView.getChildCount(); i < c; i++) {
                        containerView.getChildAt(i).setVisibility(View.VISIBLE);
                    }

                    // Clearing first means a rebind replaces the items instead of appending to
                    // them.
                    adapter.clear();
                    // Example: with seven subjects, the first three are shown and the link text is
                    // formatted with 7. Tapping it shows all seven. With exactly three, all are
                    // shown and there is no link.
                    if (!expanded && event.subjects.size() > 3) {
                        loadMore.setVisibility(View.VISIBLE);
                        loadMore.setText(Res.getString(R.string.related_subject_expand, event.subjects.size()));
                        loadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                expanded = true;
                                adapter.clear();
                                adapter.addAll(event.subjects);
                                loadMore.setVisibility(View.GONE);
                            }
                        });
                        adapter.addAll(event.subjects.subList(0, 3));
                    } else {
                        adapter.addAll(event.subjects);
                        loadMore.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Binds each LegacySubject to a row with a cover, a title, an info line and a rating.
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
                    SubjectViewHolder subjectVH = (SubjectViewHolder) holder;
                    final LegacySubject subject = getItem(position);

                    if (TextUtils.equals(subject.type, "music")) {
                        // The cover height is set on the existing layout params at every bind, 60
                        // dp for music and 84 dp for every other type. This way a recycled row
                        // never keeps the other type's height.
                        subjectVH.cover.getLayoutParams().height = UIUtils.dip2px(outerAdapter().context, 60);
                    } else {
                        subjectVH.cover.getLayoutParams().height = UIUtils.dip2px(outerAdapter().context, 84);
                    }
                    // Without a normal picture URL, the type's placeholder resource is loaded into
                    // the cover instead. Both loads are tagged with the holder.
                    if (subject.picture != null &&
                            !TextUtils.isEmpty(subject.picture.normal)) {
                        ImageLoaderManager.loadUrl(subject.picture.normal)
                                .placeholder(Utils.getSubjectCoverResId(subject.type)).tag(
                                subjectVH).into(subjectVH.cover, null);
                    } else {
                        ImageLoaderManager.loadResource(Utils.getSubjectCoverResId(subject.type))
                                .tag(subjectVH).into(subjectVH.cover, null);
                    }

                    subjectVH.name.setText(subject.title);
                    subjectVH.info.setText(SubjectStrUtils.toDisplayString(subject));

                    if (subject.rating != null && subject.rating.value > 0) {
                        subjectVH.ratingBar.setVisibility(View.VISIBLE);
                        Utils.bindRating(subjectVH.ratingBar, subject.rating);
                        // Going through String.valueOf avoids the exact binary expansion that new
                        // BigDecimal(double) would give. Rounding half-up to one place turns 7.85
                        // into "7.9" and 8 into "8.0".
                        BigDecimal bigDecimal = new BigDecimal(String.valueOf(subject
                                .rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                        subjectVH.ratingScore.setText(bigDecimal.toString());
                    } else {
                        // With no rating, or a value of 0 or below, the bar is hidden and the
                        // score text shows nullRatingReason, or the zero-rating string when that
                        // is empty.
                        subjectVH.ratingBar.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(subject.nullRatingReason)) {
                            subjectVH.ratingScore.setText(subject.nullRatingReason);
                        } else {
                            subjectVH.ratingScore.setText(R.string.rating_zero);
                        }
                    }

                    subjectVH.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the subject, which needs the context as an Activity. It then
                            // tracks the click with this page's event id and the clicked subject's
                            // id.
                            LegacySubjectActivity.startWithSubject((Activity) EventAdapter.this.context, subject);

                            String eventId = EventSubjectFragment.this.subject.id;
                            String subjectId = subject.id;

                            // JSONObject.put declares JSONException. If it is thrown, the trace is
                            // printed and this click is not tracked.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("event_id", eventId);
                                jsonObject.put("subject_id", subjectId);

                                Tracker.trackEvent(EventAdapter.this.context, "click_event_related_subject",
                                        jsonObject.toString());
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
                @BindView(R.id.info)
                TextView info;
                @BindView(R.id.rating_bar)
                RatingBar ratingBar;
                @BindView(R.id.rating_score)
                TextView ratingScore;

                public SubjectViewHolder(ViewGroup parent) {
                    super(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_event_related_subject, parent, false));

                    ButterKnife.bind(this, itemView);
                }
            }

            /**
             * Lets RelatedSubjectsAdapter reach EventAdapter's context by name when it sizes the
             * covers.
             */
            final EventAdapter outerAdapter() {
                return EventAdapter.this;
            }
        }

        /**
         * Looks its view up with findViewById instead of ButterKnife and hands the whole event to
         * ForumTopicsLayout.
         */
        class EventForumViewHolder extends RecyclerView.ViewHolder {

            ForumTopicsLayout forumTopicsLayout;

            public EventForumViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_subject_event_forum, parent, false));

                forumTopicsLayout = (ForumTopicsLayout) itemView.findViewById(R.id.forum_topics_layout);
            }

            void bindForum(Event event) {
                forumTopicsLayout.setSubject(event);
            }
        }

        /**
         * Fetches nearby events by calling SubjectApi.getNearbyEvents with the event id and 15,
         * then shows five of them until the user expands the list.
         */
        class EventNearbyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.container_view)
            View containerView;
            @BindView(R.id.distance)
            TextView distance;
            @BindView(R.id.footer_view)
            FooterView footerView;
            @BindView(R.id.recycler_view)
            RecyclerView recyclerView;

            /**
             * Holds the last successful result. Each success replaces its contents, and the loaded
             * branch renders from it.
             */
            ArrayList<Event> events = new ArrayList<>();
            private EventsAdapter eventsAdapter;

            boolean loaded = false;
            boolean expanded = false;

            /**
             * True while a request has been submitted and no error has come back. It stops rebinds
             * from submitting duplicate requests, and the error listener clears it.
             */
            boolean requested = false;

            public EventNearbyViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_subject_event_nearby, parent, false));
                ButterKnife.bind(this, itemView);
                recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                eventsAdapter = new EventsAdapter(parent.getContext());
                recyclerView.setAdapter(eventsAdapter);
            }

            final void bindEvents(final Event event) {
                // The flags give three cases. Not loaded and not requested submits a request. Not
                // loaded but requested does nothing while the reply is pending. Loaded renders the
                // cached events.
                if (!loaded) {
                    if (!requested) {
                        footerView.showProgress();
                        HttpRequest.Builder builder = SubjectApi.getNearbyEvents(event.id, 15);
                        builder.listener = new Listener<EventList>() {
                            @Override
                            public void onSuccess(EventList events) {
                                loaded = true;
                                // The events parameter shadows the field, hence the qualified
                                // name. The list is cleared before addAll so it holds only this
                                // response, and the rebind then takes the loaded branch.
                                EventNearbyViewHolder.this.events.clear();
                                EventNearbyViewHolder.this.events.addAll(events.events);
                                EventNearbyViewHolder.this.bindEvents(event);
                            }
                        };
                        // On an error, loaded stays false, the section is hidden and requested is
                        // reset, so a later bind of this holder retries.
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                footerView.hide();
                                containerView.setVisibility(View.GONE);
                                requested = false;
                                return true;
                            }
                        };
                        builder.tag = EventNearbyViewHolder.this;
                        builder.submit();
                        requested = true;
                    }
                } else {
                    // An empty result hides the section.
                    if (events.size() == 0) {
                        containerView.setVisibility(View.GONE);
                    } else {
                        containerView.setVisibility(View.VISIBLE);
                        eventsAdapter.clear();
                        // Example: with 12 events, five are shown behind a load-more footer.
                        // Tapping it sets expanded and rebinds, which shows all 12 and hides the
                        // footer, replacing the progress state set in the callback.
                        if (!expanded && events.size() > 5) {
                            eventsAdapter.addAll(events.subList(0, 5));
                            footerView.showText(R.string.click_to_load_more, new FooterView.CallBack() {
                                @Override
                                public void callBack(View view) {
                                    footerView.showProgress();
                                    expanded = true;
                                    bindEvents(event);
                                }
                            });
                        } else {
                            footerView.hide();
                            eventsAdapter.addAll(events);
                        }
                    }
                }
            }

            /**
             * Binds each nearby Event to a row with a cover, an optional category label, a title,
             * a time and a follower count.
             */
            class EventsAdapter extends RecyclerArrayAdapter<Event, RecyclerView.ViewHolder> {

                public EventsAdapter(Context context) {
                    super(context);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new EventsViewHolder(parent);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    EventsViewHolder eventsViewHolder = (EventsViewHolder) holder;
                    final Event event = getItem(position);

                    if (event.picture != null && !TextUtils.isEmpty(event.picture.normal)) {
                        ImageLoaderManager.loadUrl(event.picture.normal)
                                .placeholder(Utils.getSubjectCoverResId(event.type)).tag(
                                eventsViewHolder).into(eventsViewHolder.cover, null);
                    } else {
                        ImageLoaderManager.loadResource(Utils.getSubjectCoverResId(event.type))
                                .tag(eventsViewHolder).into(eventsViewHolder.cover, null);
                    }
                    // Without a category, the plain title is shown and the label is hidden. With
                    // one, the title is prefixed with a run of spaces and the label is shown.
                    if (TextUtils.isEmpty(event.categoryName)) {
                        eventsViewHolder.name.setText(event.title);
                        eventsViewHolder.category.setVisibility(View.GONE);
                    } else {
                        eventsViewHolder.name.setText("          " + event.title);
                        eventsViewHolder.category.setText(event.categoryName);
                        eventsViewHolder.category.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(event.beginTime)) {
                        // More than one available time selects the multi-time string. Both strings
                        // format beginTime with EVENT_TIME_FORMAT, and the time text is left unset
                        // when beginTime is empty.
                        if (event.availableTimes != null && event.availableTimes.size() > 1) {
                            eventsViewHolder.time.setText(Res.getString(R.string.event_nearby_time_multi,
                                    TimeUtils.formatTime(event.beginTime, TimeUtils.EVENT_TIME_FORMAT)));
                        } else {
                            eventsViewHolder.time.setText(Res.getString(R.string.event_nearby_time,
                                    TimeUtils.formatTime(event.beginTime, TimeUtils.EVENT_TIME_FORMAT)));
                        }
                    }
                    // The displayed count is wishers plus participants. For example, 12 wishers
                    // and 30 participants show 42.
                    eventsViewHolder.follow.setText(Res.getString(R.string.dou_list_follow_count,
                            event.wisherCount + event.participantCount));
                    eventsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the nearby event and tracks the click, with from_id set to
                            // this page's event and to_id set to the tapped one.
                            LegacySubjectActivity.startWithSubject(getActivity(), event);

                            String fromId = EventSubjectFragment.this.subject.id;
                            String toId = event.id;

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("from_id", fromId);
                                jsonObject.put("to_id", toId);

                                Tracker.trackEvent(EventAdapter.this.context, "click_nearby_event",
                                        jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            class EventsViewHolder extends RecyclerView.ViewHolder {

                @BindView(R.id.cover)
                ImageView cover;
                @BindView(R.id.category)
                TextView category;
                @BindView(R.id.name)
                TextView name;
                @BindView(R.id.follow)
                TextView follow;
                @BindView(R.id.time)
                TextView time;

                public EventsViewHolder(ViewGroup parent) {
                    super(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_event_nearby_event, parent, false));
                    ButterKnife.bind(this, itemView);
                }
            }
        }

        /**
         * Shows the event notice, clamped to ten lines behind a fading mask until the user taps
         * load more.
         */
        class EventNoticeViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.content)
            View mContent;
            @BindView(R.id.notice_title)
            TextView mNoticeTitle;
            @BindView(R.id.notice_content)
            TextView mNoticeContent;
            @BindView(R.id.bottom_mask)
            FrameLayout mBottomMask;
            @BindView(R.id.notice_load_more)
            TextView mNoticeLoadMore;

            public EventNoticeViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_subject_event_notice, parent, false));

                ButterKnife.bind(this, itemView);
            }

             void bindNotice(final Event event) {
                 // An empty or null notice hides the title, the content and the load-more link.
                 if (TextUtils.isEmpty(event.notice)) {
                     mNoticeTitle.setVisibility(View.GONE);
                     mContent.setVisibility(View.GONE);
                     mNoticeLoadMore.setVisibility(View.GONE);
                 } else {
                     mContent.setVisibility(View.VISIBLE);
                     mNoticeTitle.setVisibility(View.VISIBLE);
                     mNoticeContent.setText(event.notice);
                     // The line count is only known after layout, so the clamp is decided in a
                     // layout listener that removes itself on its first call.
                     mNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(
                             new ViewTreeObserver.OnGlobalLayoutListener() {
                         @Override
                         @RequiresApi(api = 16)
                         public void onGlobalLayout() {
                             if (com.talderex.frodo.baseproject.util.Utils.hasJellyBean()) {
                                 mNoticeContent.getViewTreeObserver().
                                         removeOnGlobalLayoutListener(this);
                             } else {
                                 mNoticeContent.getViewTreeObserver().
                                         removeGlobalOnLayoutListener(this);
                             }
                             // More than ten lines clamps the text to ten and shows the mask and
                             // the link. Tapping the link lifts the clamp with Integer.MAX_VALUE
                             // and hides both.
                             if (mNoticeContent.getLineCount() > 10) {
                                 mNoticeContent.setMaxLines(10);
                                 mBottomMask.setVisibility(View.VISIBLE);
                                 mNoticeLoadMore.setVisibility(View.VISIBLE);
                                 mNoticeLoadMore.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         mNoticeLoadMore.setVisibility(View.GONE);
                                         mBottomMask.setVisibility(View.GONE);
                                         mNoticeContent.setMaxLines(Integer.MAX_VALUE);
                                     }
                                 });
                                 // This builds the same bottom-to-top fade as the intro mask. A
                                 // malformed bodyBgColor hides only the mask, while the ten-line
                                 // clamp and the link stay.
                                 try {
                                     int bgColor;
                                     if (!TextUtils.isEmpty(event.bodyBgColor)) {
                                         bgColor = Color.parseColor("#" + event.bodyBgColor);
                                     } else {
                                         bgColor = Res.getColor(R.color.background);
                                     }
                                     GradientDrawable gradientDrawable = new GradientDrawable(
                                             GradientDrawable.Orientation.BOTTOM_TOP,
                                             new int[]{Color.argb(255, Color.red(bgColor), Color.green(bgColor),
                                                     Color.blue(bgColor)),
                                                     Color.argb(0, Color.red(bgColor), Color.green(bgColor),
                                                             Color.blue(bgColor))});
                                     mBottomMask.setBackgroundDrawable(gradientDrawable);
                                 } catch (IllegalArgumentException e) {
                                     e.printStackTrace();
                                     mBottomMask.setVisibility(View.GONE);
                                 }

                             } else {
                                 // Ten lines or fewer need no clamp, so the link and the mask are
                                 // hidden.
                                 mNoticeLoadMore.setVisibility(View.GONE);
                                 mBottomMask.setVisibility(View.GONE);
                             }
                         }
                     });
                 }
             }

        }
    }

}
