/*
 * Shows a horizontally scrolling row of subject cards, filled page by page from one of two
 * presenters. A caller sets recommendPresenter or tvSeasonsPresenter and then calls
 * requestRecommend. Its response goes to showSubjects on success or to showError on failure, and
 * the error footer's retry calls requestRecommend again with the same start. The inner adapter
 * binds each LegacySubject to a ViewHolder and lets a logged-in user mark or unmark it, updating
 * the subject's interest in place and re-binding the list. Each card's click tracking reads the
 * refer string that showSubjects saves.
 */
package com.talderex.frodo.subject.view.subjectrecommend;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.SubjectMarkActivity;
import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalScrollRecommendLayout extends RelativeLayout {
    /**
     * Set by the caller before requestRecommend; when non-null, requestRecommend fetches
     * recommendations from its mUrl path and showSubjects builds the title from its title.
     */
    public SubjectRecommendPresenter recommendPresenter;
    /**
     * When set, requestRecommend also fetches TV seasons from its mUrl path and showSubjects uses
     * the seasons hint as title; if both presenters are set, both requests run and this title
     * overwrites the other one.
     */
    public TvSeasonsPresenter tvSeasonsPresenter;

    /**
     * Source label that showSubjects stores ("interest_recommend" or "tv_seasons" when it is
     * called from requestRecommend) and that a card click sends as "refer".
     */
    String refer;

    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.loading_view)
    FooterView mLoadingView;
    @BindView(R.id.recommend_title)
    TextView mRecommendTitle;

    /**
     * Holds every subject shown so far; pages are appended and nothing in this class clears it.
     */
    SubjectRecommendAdapter subjectAdapter;

    public HorizontalScrollRecommendLayout(Context context) {
        this(context, null);
    }

    public HorizontalScrollRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_subject_recommend, this, true);
        // Runs right after inflation so the @BindView fields are filled before mListView and
        // mLoadingView are used below.
        ButterKnife.bind(this, rootView);

        subjectAdapter = new SubjectRecommendAdapter(context);
        mListView.setAdapter(subjectAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(layoutManager);
        // The footer stays visible until showSubjects receives a non-empty list.
        mLoadingView.setVisibility(VISIBLE);
    }

    public final void showSubjects(List<LegacySubject> subjects, String refer) {
        this.refer = refer;
        // A null or empty list hides the whole layout, including any cards already added by
        // earlier pages.
        if (subjects != null && subjects.size() > 0) {
            this.setVisibility(VISIBLE);
            // addAll appends, so each successful page lands after the ones before it.
            subjectAdapter.addAll(subjects);
            this.mLoadingView.setVisibility(GONE);

            if (recommendPresenter != null) {
                // The title is the like_recommend format string filled with the presenter's title
                // passed through StringUtils.formatTitle.
                mRecommendTitle.setText(recommendPresenter.mView.getContext().getString(
                        R.string.like_recommend,
                        StringUtils.formatTitle(recommendPresenter.mView.getContext(), recommendPresenter.title)));
            }

            if (tvSeasonsPresenter != null) {
                mRecommendTitle.setText(tvSeasonsPresenter.mView.getContext().getString(R.string.tv_seasons_hint));
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Shows the footer with the error message; tapping it re-requests the same start and turns the
     * footer into a progress indicator until the response calls showSubjects or showError again.
     */
    public final void showError(final int start, FrodoError error) {
        mLoadingView.setVisibility(VISIBLE);
        String text = getContext().getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error));
        mLoadingView.showText(text, new FooterView.CallBack() {
            @Override
            public void callBack(View v) {
                requestRecommend(start);
                mLoadingView.showProgress();
            }
        });
    }

    /**
     * res must be a color resource id, not a color value.
     */
    public void setTitleColorRes(int res) {
        mRecommendTitle.setTextColor(getResources().getColor(res));
    }

    class SubjectRecommendAdapter extends RecyclerArrayAdapter {

        public SubjectRecommendAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_subject_recommend, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            super.onBindViewHolder(vh, position);

            final LegacySubject subject = (LegacySubject) getItem(position);
            Context context = mContext;
            if (subject != null) {
                // Music covers get a 100dp square; on a screen density of 3 that is a 300 by 300
                // pixel cover.
                if (TextUtils.equals(subject.type, "music")) {
                    int size = UIUtils.dpToPx(HorizontalScrollRecommendLayout.this.getContext(), 100f);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    vh.cover.setLayoutParams(params);
                } else {
                    // Restores the layout params captured when the holder was created, so a holder
                    // recycled from a music card does not keep the square size.
                    vh.cover.setLayoutParams(vh.coverParams);
                }

                if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                    // The type-specific default cover shows while loading, and noFade skips the
                    // fade-in.
                    RequestCreator creator = ImageLoaderManager.load(subject.picture.normal)
                            .placeholder(Utils.getDefaultCoverResId(subject.type));
                    creator.noFade();
                    creator.centerCrop().into(vh.cover, null);
                } else {
                    // Cancelling any pending load keeps an image requested for the previous
                    // subject from landing on this recycled cover.
                    ImageLoaderManager.get().cancelRequest(vh.cover);
                    vh.cover.setImageDrawable(null);
                    vh.cover.setBackgroundDrawable(context.getResources().getDrawable(
                            Utils.getDefaultCoverResId(subject.type)));
                }

                vh.title.setText(subject.title);

                if (subject.rating != null && subject.rating.value > 0) {
                    // Building the BigDecimal from the value's string form rounds the printed
                    // decimal digits rather than the double's exact binary value; half-up to one
                    // place turns 7.85 into 7.9.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(subject.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                    vh.rating.setText(Res.formatString(R.string.subject_relative_subject_rating, bigDecimal.toString()));
                } else {
                    // A missing rating, or a value of 0 or less, shows the rating_zero text.
                    vh.rating.setText(R.string.rating_zero);
                }

                // Listeners
                vh.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the subject's uri, then logs a click event with its type, uri and
                        // the layout's current refer value; if building the JSON fails, only the
                        // stack trace is printed and no event is sent.
                        com.talderex.frodo.baseproject.util.Utils.openUri(subject.uri);

                        try {
                            JSONObject object = new JSONObject();
                            object.put("item_type", subject.type);
                            object.put("uri", subject.uri);
                            object.put("refer", refer);
                            Tracker.trackEvent(HorizontalScrollRecommendLayout.this.getContext(),
                                    "click_subject_recommend", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // No interest shows the add button and status "mark" shows the added button; any
                // other status hides both, so only unmarked and marked subjects can be toggled
                // from the card.
                if (subject.interest == null) {
                    vh.mMarkAddLayout.setVisibility(VISIBLE);
                    vh.mMarkAddedLayout.setVisibility(GONE);
                } else if (TextUtils.equals(subject.interest.status, "mark")) {
                    vh.mMarkAddLayout.setVisibility(GONE);
                    vh.mMarkAddedLayout.setVisibility(VISIBLE);
                }  else {
                    vh.mMarkAddLayout.setVisibility(GONE);
                    vh.mMarkAddedLayout.setVisibility(GONE);
                }

                vh.mMarkAddedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A logged-out user is sent to login and no request is sent; the tap has
                        // to be repeated after logging in.
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(HorizontalScrollRecommendLayout.this.getContext(), null);
                        } else {
                            // The request targets only the path part of the subject's uri.
                            HttpRequest.Builder builder = SubjectApi.unmarkInterest(
                                    Uri.parse(subject.uri).getPath());
                            builder.listener = new Listener() {
                                @Override
                                public void onSuccess(Object o) {
                                    // Clearing the interest and re-binding the whole list switches
                                    // the card back to the add button. Movie and tv share one
                                    // toast, book has its own, and every other type gets the music
                                    // message.
                                    subject.interest = null;
                                    subjectAdapter.notifyDataSetChanged();
                                    String msg;
                                    if (TextUtils.equals(subject.type, "movie") ||
                                            TextUtils.equals(subject.type, "tv")) {
                                        msg = Res.getString(R.string.subject_unmark_movie_success);
                                    } else if (TextUtils.equals(subject.type, "book")) {
                                        msg = Res.getString(R.string.subject_unmark_book_success);
                                    } else {
                                        msg = Res.getString(R.string.subject_unmark_music_success);
                                    }
                                    Toaster.show(AppContext.getApp(), msg, this);
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError frodoError) {
                                    return false;
                                }
                            };
                            builder.submit();
                        }
                    }
                });

                vh.mMarkAddLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(HorizontalScrollRecommendLayout.this.getContext(), null);
                        } else {
                            // Uses the same login check as the unmark button; the request carries
                            // the uri path, and the remaining arguments are fixed values for a
                            // one-tap mark from this row.
                            HttpRequest.Builder builder = SubjectApi.markInterest(
                                    Uri.parse(subject.uri).getPath(), 0, 0, null, null, null,
                                    false, true, false);
                            builder.listener = new Listener() {
                                @Override
                                public void onSuccess(Object o) {
                                    Interest interest = (Interest) o;
                                    // Only a returned interest with status "mark" updates the
                                    // card; any other response leaves the subject unchanged, and
                                    // nothing is tracked or launched.
                                    if (interest != null && TextUtils.equals(interest.status, "mark")) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("item_type", subject.type);
                                            object.put("id", subject.id);
                                            object.put("source", "recommend");
                                            Tracker.trackEvent(HorizontalScrollRecommendLayout.this.getContext(),
                                                    "click_mark", object.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Storing the interest and re-binding shows the added
                                        // button; the launch that follows needs this view's
                                        // context to be an Activity, or the cast throws
                                        // ClassCastException.
                                        subject.interest = interest;
                                        subjectAdapter.notifyDataSetChanged();
                                        SubjectMarkActivity.launch((Activity) HorizontalScrollRecommendLayout.this.getContext(),
                                                subject.type);
                                    }
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    return false;
                                }
                            };
                            builder.submit();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds one card's views; ButterKnife fills the annotated fields through the generated binding
     * class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.rating)
        TextView rating;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.mark_add_layout)
        FrameLayout mMarkAddLayout;
        @BindView(R.id.mark_added_layout)
        FrameLayout mMarkAddedLayout;
        View rootView;
        ViewGroup.LayoutParams coverParams;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            rootView = itemView;
            // Captured from the inflated item layout so onBindViewHolder can restore it for
            // non-music subjects after the holder was given the music square size.
            coverParams = cover.getLayoutParams();
        }
    }

    /**
     * Asks each presenter that is set for 10 subjects starting at index start. Each success
     * appends through showSubjects, and each failure shows the retry footer for the same start.
     */
    public void requestRecommend(final int start) {
        if (recommendPresenter != null) {
            SubjectRecommendPresenter presenter = recommendPresenter;
            HttpRequest request = SubjectApi.fetchRecommendSubjects(Uri.parse(presenter.mUrl).getPath(),
                    start, 10,
                    new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Treats the response as a ContainerEntity of LegacySubject; a null
                            // legacySubjects list hides the layout through showSubjects.
                            ContainerEntity<LegacySubject> data = (ContainerEntity<LegacySubject>) o;
                            showSubjects(data.legacySubjects, "interest_recommend");
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            showError(start, error);
                            return true;
                        }
                    });
            request.tag = presenter;
            FrodoApi.getInstance().addRequest(request);
        }

        if (tvSeasonsPresenter != null) {
            TvSeasonsPresenter presenter = tvSeasonsPresenter;
            HttpRequest request = SubjectApi.fetchTvSeasons(Uri.parse(presenter.mUrl).getPath(),
                    start, 10,
                    new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Handled the same way as the recommendation branch, but with
                            // "tv_seasons" as the refer label.
                            ContainerEntity<LegacySubject> data = (ContainerEntity<LegacySubject>) o;
                            showSubjects(data.legacySubjects, "tv_seasons");
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            showError(start, error);
                            return true;
                        }
                    });
            request.tag = presenter;
            FrodoApi.getInstance().addRequest(request);
        }
    }
}
