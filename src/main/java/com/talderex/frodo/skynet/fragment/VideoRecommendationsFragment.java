/*
 * Shows a bottom dialog that lists recommended videos for one subject and a count of how many of
 * them the user has marked done. newInstance stores the subject name in the arguments, and the
 * caller assigns the public videos list before the dialog is shown. When the main queue first goes
 * idle after view creation, the fragment either shows the empty state or fills the adapter and
 * counts the done videos in a background task. Bus events then replace or clear the interest of
 * single rows and shift watchedCount by the change in done status, while totalCount stays at the
 * list size. onStart sizes the dialog window as a share of the screen.
 */
package com.talderex.frodo.skynet.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * videos must be assigned before onCreate runs, because the bus registration there happens only
 * when the list is non-null.
 */
public class VideoRecommendationsFragment extends DialogFragment {

    @BindView(R.id.similar_name)
    TextView mSimilarName;
    @BindView(R.id.count_info)
    TextView mCountInfo;
    @BindView(R.id.similar_subtitle)
    TextView mSimilarSubtitle;
    @BindView(R.id.ic_empty)
    ImageView mIcEmpty;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Stays null until the idle handler fills a non-empty list, and onEventMainThread relies on
     * that null to ignore events.
     */
    private SkynetRecommendationAdapter adapter;
    /**
     * Count of listed videos whose interest status is "done". The background count sets it first,
     * and each bus event then adds a delta of -1, 0 or +1.
     */
    int watchedCount;
    /**
     * Set to the list size once the background count succeeds, and never changed by events.
     */
    int totalCount;
    /**
     * Assigned directly by the caller, not through the arguments, so it must be set again on any
     * new instance. Both null and an empty list show the empty state, but onStart squares the
     * dialog only for an empty, non-null list.
     */
    public ArrayList<SkynetVideo> videos;
    private String subjectName;

    /**
     * The name is stored under the key "name", which onCreate reads back; the video list is not
     * part of the arguments.
     */
    public static VideoRecommendationsFragment newInstance(String subjectName) {
        VideoRecommendationsFragment dialog = new VideoRecommendationsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", subjectName);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * An IllegalStateException from show is swallowed, so the dialog simply does not appear when
     * the fragment manager refuses the transaction, for example after the activity's state has
     * been saved.
     */
    public final void showFrom(BaseActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "recommendations");
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        subjectName = getArguments().getString("name");
        // With no list assigned yet, the fragment never registers and receives no interest events.
        if (videos == null) {
            return;
        }
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container, because DialogFragment places it in the
        // dialog itself.
        View view = inflater.inflate(R.layout.skynet_recommondation_list, container, false);
        // Fills the @BindView fields and hooks up the @OnClick handler.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list setup runs when the main thread's message queue next goes idle, not during view
        // creation. Because it returns false, it runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The empty state hides the title, subtitle and list. The count text is left as it
                // is.
                if (videos == null || videos.size() == 0){
                    mSimilarName.setVisibility(View.GONE);
                    mSimilarSubtitle.setVisibility(View.GONE);
                    mIcEmpty.setVisibility(View.VISIBLE);
                    mEmptyHint.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    // The task captures this local copy, so the count and the size both come from
                    // the same list even if videos is reassigned meanwhile.
                    final ArrayList<SkynetVideo> list = videos;
                    if (list != null ) {
                        // Counting runs as a background task tied to this fragment. Only its
                        // success callback writes the fields and updates the count text.
                        TaskBuilder.create(new Callable<Integer>() {
                            @Override
                            public Integer call() {

                                int recommendedTotalCount = 0;

                                if (list != null && list.size() > 0) {
                                    Iterator<SkynetVideo> iterator = list.iterator();

                                    while (iterator.hasNext()) {
                                        SkynetVideo skynetVideo = iterator.next();

                                        // 统计已看完的影片数
                                        if (skynetVideo.interest != null && TextUtils.equals(skynetVideo.interest.status, "done")) {
                                            // For example, three videos with statuses "done",
                                            // "wish" and no interest give a count of 1.
                                            recommendedTotalCount++;
                                        }
                                    }
                                }

                                return recommendedTotalCount;
                            }
                        }, new SimpleTaskCallback<Integer>() {
                            @Override
                            public void onTaskSuccess(Integer recommendedTotalCount, Bundle args) {
                                // With the example above, watchedCount is 1 and totalCount is 3,
                                // so the count text is formatted with 1 and 3.
                                watchedCount = recommendedTotalCount;
                                totalCount = list.size();
                                updateCountInfo(watchedCount, totalCount);
                            }
                        }, VideoRecommendationsFragment.this).start();
                    }

                    // The adapter is filled right away, so the rows may appear before the count
                    // text is set.
                    mSimilarName.setText(Res.getFormattedString(R.string.skynet_recommendations_title, subjectName));
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new SkynetRecommendationAdapter(getActivity());
                    mRecyclerView.setAdapter(adapter);
                    adapter.addAll(videos);
                }

                return false;
            }
        });
    }

    /**
     * The fields are filled by the binding class when the holder is created. expandedComments is
     * assigned on each bind and points to the adapter's shared map.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.rating_layout)
        View mRatingLayout;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.rating_text)
        TextView mRatingText;
        @BindView(R.id.intro)
        TextView mIntro;
        @BindView(R.id.comment_layout)
        View mCommentLayout;
        @BindView(R.id.comment_rating_layout)
        View mCommentRatingLayout;
        @BindView(R.id.comment_rating_bar)
        RatingBar mCommentRatingBar;
        @BindView(R.id.comment_rating_text)
        TextView mCommentRatingText;
        @BindView(R.id.comment_text)
        TextView mCommentText;
        @BindView(R.id.action_edit)
        ImageView mActionEdit;

        /**
         * Adapter positions whose long comment the user has expanded, shared by every holder of
         * the adapter.
         */
        SparseBooleanArray expandedComments;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

     /**
      * A non-static inner class, because it reads and writes the fragment's watchedCount and
      * totalCount and calls updateCountInfo.
      */
     class SkynetRecommendationAdapter extends RecyclerArrayAdapter<SkynetVideo, RecyclerView.ViewHolder> {
        /**
         * Keyed by adapter position, not by video id. It is never reset, so an expanded flag stays
         * with its position.
         */
        private SparseBooleanArray expandedComments = new SparseBooleanArray();

        public SkynetRecommendationAdapter(Context context) {
            super(context);
        }

        // Attaches the interest to the matching video off the main thread, then refreshes that row
        void updateInterestItem(final Interest interest) {
            if (interest != null && interest.subject != null) {
                // A one-element array lets the background callable pass the done-status change to
                // the success callback.
                final int[] delta = new int[1];
                TaskBuilder builder = TaskBuilder.create(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        // A linear scan by subject id. Only the first match is updated, and any
                        // later entry with the same id is left alone.
                        for (int i = 0; i < data.size(); i++) {
                            if (TextUtils.equals(data.get(i).id, interest.subject.id)) {
                                // For example, an old "wish" interest replaced by a "done" one
                                // gives 1 - 0 = 1; "done" replaced by "done" gives 0; "done"
                                // replaced by "wish" gives -1.
                                delta[0] = (isDone(interest) ? 1 : 0) - (isDone(data.get(i).interest) ? 1 : 0);
                                data.get(i).interest = interest;
                                return i;
                            }
                        }
                        // With no matching video, the callback gets null and changes neither the
                        // list nor the count.
                        return null;
                    }
                });
                builder.callback = new SimpleTaskCallback<Integer>() {
                    @Override
                    public void onTaskSuccess(Integer position, Bundle args) {
                        super.onTaskSuccess(position, args);
                        // The row refresh and the count change happen together, so the count text
                        // only moves when a listed video matched.
                        if (position != null) {
                            notifyItemChanged(position.intValue());
                            watchedCount += delta[0];
                            updateCountInfo(watchedCount, totalCount);
                        }
                    }
                };
                builder.caller = context;
                builder.start();
            }
        }

        // Clears the interest of the matching video off the main thread, then refreshes that row
        void removeInterestItem(final Interest interest) {
            if (interest != null && interest.subject != null) {
                final int[] delta = new int[1];
                TaskBuilder builder = TaskBuilder.create(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        for (int i = 0; i < data.size(); i++) {
                            if (TextUtils.equals(data.get(i).id, interest.subject.id)) {
                                // Removing an interest lowers the count only when it was "done". A
                                // match by subject id clears whatever interest the row held.
                                delta[0] = isDone(data.get(i).interest) ? -1 : 0;
                                data.get(i).interest = null;
                                return i;
                            }
                        }
                        return null;
                    }
                });
                builder.callback = new SimpleTaskCallback<Integer>() {
                    @Override
                    public void onTaskSuccess(Integer position, Bundle args) {
                        super.onTaskSuccess(position, args);
                        if (position != null) {
                            notifyItemChanged(position.intValue());
                            watchedCount += delta[0];
                            updateCountInfo(watchedCount, totalCount);
                        }
                    }
                };
                builder.caller = context;
                builder.start();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, and viewType is ignored.
            return new VideoRecommendationsFragment.ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_subject_interest_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final SkynetVideo video = getItem(position);
            final VideoRecommendationsFragment.ViewHolder vh = (VideoRecommendationsFragment.ViewHolder) holder;
            SparseBooleanArray expandedComments = this.expandedComments;
            if (video != null) {
                // Holders are recycled, so each bind reattaches the adapter-wide expansion map.
                vh.expandedComments = expandedComments;
                Drawable badgeDrawable = null;
                // There are three title forms: with the playable badge, title plus formatted year
                // and badge; with a year only, title plus year in two colors; otherwise plain
                // title text.
                if (video != null && video.hasLinewatch) {
                    badgeDrawable = Res.getDrawable(R.drawable.ic_playable_list_s_mgt80);

                    Utils.setTwoColorTextOnPreDraw(vh.mTitle, badgeDrawable, video.title,
                            Res.getFormattedString(R.string.movie_release_year, video.year),
                            Res.getColor(R.color.douban_gray), Res.getColor(R.color.douban_gray_55_percent));
                }else if (!TextUtils.isEmpty(video.year)) { // 年代
                    Utils.setTwoColorTextOnPreDraw(vh.mTitle, null, video.title,
                            Res.getFormattedString(R.string.movie_release_year, video.year),
                            Res.getColor(R.color.douban_gray), Res.getColor(R.color.douban_gray_55_percent));
                }else {
                    vh.mTitle.setText(video.title);
                }

                // A missing picture or an empty normal URL falls back to the placeholder cover for
                // the video's subType. The same image also shows while a URL loads.
                String coverUrl = video.picture != null ? video.picture.normal : null;
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoaderManager.load(coverUrl)
                            .placeholder(Utils.getSubjectCoverResId(video.subType)).into(vh.mCover, null);
                } else {
                    vh.mCover.setImageResource(Utils.getSubjectCoverResId(video.subType));
                }

                // The bar, the text and their container are shown or hidden together, so a
                // recycled row never keeps a stale rating.
                if (video.rating != null) {
                    vh.mRatingBar.setVisibility(View.VISIBLE);
                    vh.mRatingText.setVisibility(View.VISIBLE);
                    vh.mRatingLayout.setVisibility(View.VISIBLE);
                    Utils.bindRating(vh.mRatingBar, video.rating);
                    // Shown with one decimal, so a value of 7.86 displays as 7.9.
                    vh.mRatingText.setText(String.format("%.1f", video.rating.value));
                } else {
                    vh.mRatingBar.setVisibility(View.GONE);
                    vh.mRatingText.setVisibility(View.GONE);
                    vh.mRatingLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(video.cardSubtitle)) {
                    vh.mIntro.setVisibility(View.VISIBLE);
                    vh.mIntro.setText(video.cardSubtitle);
                } else {
                    vh.mIntro.setVisibility(View.GONE);
                }

                // A user interest shows the user's own rating, the date the interest was created
                // and, if present, the comment.
                if (video.interest != null) {
                    if (video.interest.rating != null) {
                        vh.mCommentRatingBar.setVisibility(View.VISIBLE);
                        Utils.bindRating(vh.mCommentRatingBar, video.interest.rating);
                    } else {
                        vh.mCommentRatingBar.setVisibility(View.GONE);
                    }

                    vh.mCommentRatingText.setText(TimeUtils.formatDate(video.interest.createTime, SubjectStrUtils.dateFormat));
                    vh.mCommentRatingText.setVisibility(View.VISIBLE);
                    vh.mCommentRatingLayout.setVisibility(View.VISIBLE);
                    vh.mCommentLayout.setVisibility(View.VISIBLE);

                    final TextView mCommentText = vh.mCommentText;
                    final String comment = video.interest.comment;
                    if (!TextUtils.isEmpty(video.interest.comment)) {
                        mCommentText.setVisibility(View.VISIBLE);
                        mCommentText.setText(comment);
                        // Clears any expand listener left from the holder's previous item before
                        // deciding again below.
                        mCommentText.setOnClickListener(null);
                        // Positions already expanded keep the full text and get no collapse logic.
                        if (!vh.expandedComments.get(position)) {
                            final int itemPosition = position;
                            // The line count waits for the pre-draw pass, when the text view has
                            // been laid out and its width is known.
                            mCommentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removed first so this listener runs only once for this bind.
                                    mCommentText.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int lines = SubjectUtils.countLines(comment, mCommentText);
                                    // Only comments over four lines are cut, so a six-line comment
                                    // shows four lines and a tap restores all six.
                                    if (lines > 4) {
                                        int maxLines = 4;
                                        SubjectUtils.ellipsizeIntro(comment, mCommentText, lines, maxLines);
                                        mCommentText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mCommentText.setText(comment);
                                                mCommentText.setOnClickListener(null);
                                                // Recording the position keeps later rebinds of this
                                                // row expanded.
                                                vh.expandedComments.append(itemPosition, true);
                                            }
                                        });
                                    }
                                    // Returning false cancels the current drawing pass, so the
                                    // view is not drawn until the ellipsized text has been laid
                                    // out.
                                    return false;
                                }
                            });
                        }
                    } else {
                        mCommentText.setVisibility(View.GONE);
                    }
                } else {
                    // With no interest, the whole comment block and its rating row are hidden.
                    vh.mCommentRatingLayout.setVisibility(View.GONE);
                    vh.mCommentLayout.setVisibility(View.GONE);
                }

                // A tap opens the video's uri first and then logs an event with its id. A failure
                // while building or sending the log entry is only printed and does not undo the
                // navigation.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.talderex.frodo.baseproject.util.Utils.openUri(video.uri);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("subject_id", video.id);
                            Tracker.trackEvent(AppContext.getApplication(), "enter_similar_subject", obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * A null interest, or any status other than "done", counts as not watched.
     */
    private static boolean isDone(Interest interest) {
        return interest != null && TextUtils.equals(interest.status, "done");
    }

    /**
     * Takes the watched count first and the total second, matching the order of the format
     * arguments.
     */
    void updateCountInfo(Integer recommendedTotalCount, int totalCount) {
        mCountInfo.setText(Res.getFormattedString(R.string.skynet_movie_count_info, recommendedTotalCount, totalCount));
    }

    @OnClick
    public void onClick(View v) {
        // getDialog is null when the fragment is not shown as a dialog, so the dismiss is skipped
        // in that case.
        if (getDialog() != null) getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_skynet_recommend_dialog);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window animation is applied here, once the dialog and its window exist.
            getDialog().getWindow().setWindowAnimations(R.style.BottomDialogFragment_Animation_ShortAnimTime);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to size.
        if (getDialog() == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window mDialogWindow = dialog.getWindow();
            int screenWidth = UIUtils.getScreenWidth((Context) getActivity());
            int screenHeight = UIUtils.getScreenHeight(getActivity());
            // For example, a 1080×1920 screen gives a window of 1026×1632; with an empty list it
            // becomes 1026×1026.
            int width = (int) (screenWidth * 0.95f);
            // 缺省情况下占据屏幕85%
            int height = (int) (screenHeight * 0.85f);

            // 如果列表为空，则高度与宽度相同
            if (videos != null && videos.size() == 0) {
                height = width;
            }
            mDialogWindow.setLayout(width, height);
        }
    }

    public void onEventMainThread(BusProvider.BusEvent be) {
        // Events arriving while the fragment is detached or before the list is shown are ignored.
        if (!isAdded() || adapter == null) {
            return;
        }

        int eventType = be.type;

        // A 5124 event with an interest updates that row and a 5126 event clears the row's
        // interest; watchedCount changes only when a listed video's "done" status changes.
        // totalCount stays fixed.
        if (eventType == 5124
                && be.extras != null) {
            // The interest is read from the event's extras under the key "interest".
            Interest interest = be.extras.getParcelable("interest");
            if (interest == null || interest.subject == null) {
                return;
            }
            // The count text and the row both refresh only after the adapter's background lookup
            // finishes.
            adapter.updateInterestItem(interest);
        } else if (eventType == 5126
                && be.extras != null) {
            Interest interest = be.extras.getParcelable("interest");
            if (interest == null || interest.subject == null) {
                return;
            }
            // The row's interest is cleared by subject id, and watchedCount drops by one only if
            // that interest was "done".
            adapter.removeInterestItem(interest);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no bus event reaches the fragment after it is
        // destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
