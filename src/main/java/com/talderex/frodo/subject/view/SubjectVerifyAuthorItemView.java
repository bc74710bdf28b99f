/*
 * Shows one verified author of a subject as a card: avatar, name with role labels, follower count,
 * a follow button, and a footer with the author's questions and/or articles. Views are bound by
 * ButterKnife when inflation finishes; bindData then fills them, and must run after that point.
 * The follow button's state is shared across views through a bus: a successful follow posts event
 * 1059, and each attached instance updates its own button when the event names its author. Click
 * handlers open URIs through Utils.openUri and record analytics with Tracker.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Article;
import com.talderex.frodo.subject.model.QuestionSimple;
import com.talderex.frodo.subject.model.VerifyUser;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.LabelSpan;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectVerifyAuthorItemView extends LinearLayout {
    @BindView(R.id.avatar)
    VipFlagAvatarView mAvatar;
    @BindView(R.id.author_info)
    LinearLayout mAuthorInfo;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_info)
    TextView mUserInfo;
    @BindView(R.id.follow)
    TextView mFollow;
    @BindView(R.id.question_intro)
    TextView mQuestionIntro;
    @BindView(R.id.question_title)
    TextView mQuestionTitle;
    @BindView(R.id.fanta_container)
    LinearLayout mFantaContainer;
    @BindView(R.id.author_container)
    LinearLayout mAuthorContainer;
    @BindView(R.id.review_container)
    LinearLayout mArticalContainer;
    @BindView(R.id.multi_footer)
    LinearLayout mMultiFooter;
    @BindView(R.id.multi_fanta_content)
    View mMultiFantaContent;
    @BindView(R.id.multi_fanta_title)
    TextView mMultiFantaTitle;
    @BindView(R.id.multi_fanta_intro)
    TextView mMultiFantaIntro;
    @BindView(R.id.multi_review_content)
    View mMultiReviewContent;
    @BindView(R.id.multi_review_title)
    TextView mMultiReviewTitle;
    @BindView(R.id.multi_review_intro)
    TextView mMultiReviewIntro;
    @BindView(R.id.action_ask)
    LinearLayout mActionAsk;
    @BindView(R.id.card_content)
    LinearLayout mCardContent;
    @BindView(R.id.author_divider_line)
    ImageView mAuthorDividerLine;
    /**
     * Read by the click listeners when they run, not when they are created, so a later bindData
     * changes the subject that older listeners report.
     */
    Subject subject;
    boolean isCreatorMode;
    /**
     * Only consulted when a creator-mode author has neither questions nor articles, to choose
     * between an empty-article placeholder and hiding the divider.
     */
    private boolean showEmptyArticle;
    /**
     * Kept so that bus events and article clicks can reach the current author after bindData
     * returns.
     */
    private VerifyUser verifyUser;

    public SubjectVerifyAuthorItemView(Context context) {
        this(context, null);
    }

    public SubjectVerifyAuthorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectVerifyAuthorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, every @BindView field is null, so bindData must not be called on a view
        // that has not finished inflating.
        ButterKnife.bind(this,this);
    }

    /**
     * Called by the bus on the main thread only while this view is attached, since registration
     * happens in onAttachedToWindow. The instance that made the follow request gets its own event
     * back as well, which just reapplies the same state.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // 1059: a user's follow state changed
        if (event.type == 1059) {
            User user = event.extras.getParcelable("user");
            // Matching depends on User.equals; a null extra user fails the equals check and the
            // event is ignored.
            if (verifyUser != null && verifyUser.user != null && verifyUser.user.equals(user)) {
                verifyUser.user.followed = user.followed;
                updateFollowButton(verifyUser.user, mFollow);
            }
        }
    }

    /**
     * verifyUser must not be null, as its fields are read without a check. Rebinding is supported:
     * every footer section is reset to GONE first and the article container is cleared before new
     * rows are added.
     */
    public  final void bindData(final VerifyUser verifyUser, Subject subject, boolean isCreatorMode, boolean showEmptyArticle, boolean isExhibition) {
        this.subject = subject;
        this.isCreatorMode = isCreatorMode;
        this.showEmptyArticle = showEmptyArticle;
        this.verifyUser = verifyUser;
        // Creator mode outside an exhibition sizes the whole view to 80% of the screen, e.g. 1080
        // px wide gives 864 px, so this view must already hold layout params. Otherwise only the
        // inner card is resized, to the screen width minus 30 passed through UIUtils.dip2px.
        if (this.isCreatorMode && !isExhibition) {
            int screenWidth = UIUtils.getScreenWidth(getContext());
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.8);
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mCardContent.getLayoutParams();
            layoutParams.width = UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 30.0f);
            mCardContent.setLayoutParams(layoutParams);
        }

        if (verifyUser.user != null) {
            final User user = verifyUser.user;
            if (user != null) {
                // The listener captures this author, while subject and isCreatorMode are read from
                // the fields when the click happens.
                mFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(getContext(), "subject");
                            return;
                        }
                        // PostContentHelper can refuse; the click then does nothing here, with no
                        // request and no tracking.
                        if (!PostContentHelper.canPostContent(getContext())) {
                            return;
                        }
                        HttpRequest request = BaseApi.followUser(user.id, "status_id", new Listener<User>() {
                            @Override
                            public void onSuccess(User u) {
                                AutoCompleteController.getInstance().addRecentUser(u);
                                updateFollowButton(u, mFollow);
                                user.followed = u.followed;
                                Bundle b = new Bundle();
                                b.putParcelable("user", u);
                                BusProvider.getBus().post(new BusProvider.BusEvent(1059, b));
                            }
                        }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return true;
                            }
                        });
                        request.tag = SubjectVerifyAuthorItemView.this;
                        FrodoApi.getInstance().addRequest(request);

                        // Tracking runs right after the request is queued, before any response, so
                        // it counts clicks rather than successful follows.
                        String type = SubjectVerifyAuthorItemView.this.subject.type;
                        String subjectId = SubjectVerifyAuthorItemView.this.subject.id;
                        String userId = user.id;
                        // With an empty subject type no click_follow event is sent at all.
                        if(!TextUtils.isEmpty(type)){
                            try {
                                JSONObject params = new JSONObject();
                                String position = "";
                                boolean creatorMode = SubjectVerifyAuthorItemView.this.isCreatorMode;
                                // For the four known types the source is singular in creator mode
                                // and plural otherwise, e.g. "book" gives "book_creator" or
                                // "book_creators"; any other type is sent as the source unchanged.
                                switch (type){
                                    case "movie":
                                        position = creatorMode ? "movie_creator" : "movie_creators";
                                        break;
                                    case "book":
                                        position = creatorMode ? "book_creator" : "book_creators";
                                        break;
                                    case "music":
                                        position = creatorMode ? "music_creator" : "music_creators";
                                        break;
                                    case "tv":
                                        position = creatorMode ? "tv_creator" : "tv_creators";
                                        break;
                                    default:
                                        position = type;
                                        break;

                                }

                                params.put("source", position);
                                params.put("subject_id", subjectId);
                                params.put("user_id", userId);
                                Tracker.trackEvent(getContext(), "click_follow", params.toString());
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Must come after setOnClickListener above: when the author is already followed,
                // updateFollowButton clears that listener, so a followed button stays inert until
                // the next bind.
                updateFollowButton(user, mFollow);

                ImageLoaderManager.loadDefaultAvatar(user.avatar).into(mAvatar, null);
                mAvatar.setVerifyType(user.verifyType);
                mAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(user.uri);
                    }
                });

                mAuthorInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(user.uri);
                    }
                });

                // Roles are joined with " / ", so ["Director", "Writer"] becomes "Director /
                // Writer"; with null or empty roles the label text is empty.
                StringBuilder sb = new StringBuilder();
                if (verifyUser.verifyRoles != null) {
                    for (String a: verifyUser.verifyRoles) {
                        if (sb.length() > 0) {
                            sb.append(" / ");
                        }
                        sb.append(a);
                    }
                }

                mUserName.setText(LabelSpan.buildLabeledText(getContext(), user.name, sb.toString()));
                mUserName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(user.uri);
                    }
                });

                StringBuilder numInfo = new StringBuilder();
                // A zero follower count drops the number and its label, leaving only the fixed
                // suffix.
                if (user.countFollowers > 0) {
                    numInfo.append(user.countFollowers);
                    numInfo.append(Res.getStringById(R.string.search_user_followers_info));
                }
                numInfo.append("豆瓣主页");
                mUserInfo.setText(numInfo.toString());
                // Only this container's click is tracked, with source "creator"; the avatar, name
                // and info clicks open the same URI without tracking.
                mAuthorContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openUri(user.uri);
                        trackClick("creator", SubjectVerifyAuthorItemView.this.subject.id, user.id);
                    }
                });
                // The ask action is shown only when the author has fantaEnabled set, and it sends
                // the author id together with the subject type and id.
                if (user.fantaEnabled) {
                    mActionAsk.setVisibility(View.VISIBLE);
                    mActionAsk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/fanta/create_question").buildUpon();
                            uriBuilder.appendQueryParameter("respondent_id", user.id);
                            uriBuilder.appendQueryParameter("target_type", SubjectVerifyAuthorItemView.this.subject.type);
                            uriBuilder.appendQueryParameter("target_id", SubjectVerifyAuthorItemView.this.subject.id);
                            Utils.openUri(uriBuilder.toString());
                        }
                    });
                } else {
                    mActionAsk.setVisibility(View.GONE);
                }
            }
            mAuthorContainer.setVisibility(VISIBLE);
        } else {
            mAuthorContainer.setVisibility(GONE);
        }

        // Reset before choosing a footer branch, so a view reused for a different author does not
        // keep the previous author's sections.
        mFantaContainer.setVisibility(GONE);
        // In creator mode the article container keeps whatever visibility it already had unless a
        // branch below sets it.
        if (!isCreatorMode) {
            mArticalContainer.setVisibility(GONE);
        }
        mMultiFooter.setVisibility(GONE);
        mAuthorDividerLine.setVisibility(VISIBLE);
        // When there are both questions and articles, the combined footer shows the question count
        // and the newest question's title. Articles are also bound, but this branch does not make
        // their container visible, so outside creator mode they stay hidden behind the footer.
        if (verifyUser.questions != null && verifyUser.questions.size() > 0
                && verifyUser.articles != null && verifyUser.articles.size() > 0) {
            mMultiFooter.setVisibility(VISIBLE);
            mMultiFantaTitle.setText(Res.getFormattedString(R.string.questions_count, verifyUser.questionCount));
            mMultiFantaIntro.setText(Res.getFormattedString(R.string.newest_question, verifyUser.questions.get(0).title));
            mMultiFantaContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/fanta/questions").buildUpon();
                    uriBuilder.appendQueryParameter("target_type", SubjectVerifyAuthorItemView.this.subject.type);
                    uriBuilder.appendQueryParameter("target_id", SubjectVerifyAuthorItemView.this.subject.id);
                    // The respondent is added only when the author user is present.
                    if (verifyUser.user != null) {
                        uriBuilder.appendQueryParameter("respondent_id", verifyUser.user.id);
                    }
                    Utils.openUri(uriBuilder.toString());
                }
            });
            bindArticles(verifyUser.articles);
        } else if (verifyUser.questions != null && verifyUser.questions.size() > 0) {
            mFantaContainer.setVisibility(VISIBLE);
            mArticalContainer.setVisibility(GONE);
            final QuestionSimple questionSimple = verifyUser.questions.get(0);
            mQuestionTitle.setText(questionSimple.title);
            mQuestionIntro.setText(Res.getFormattedString(R.string.question_intro, questionSimple.onlookCount, questionSimple.price));
            mFantaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(questionSimple.uri);
                }
            });
        } else if (verifyUser.articles != null && verifyUser.articles.size() > 0) {
            mArticalContainer.setVisibility(VISIBLE);
            bindArticles(verifyUser.articles);
        } else if(isCreatorMode && showEmptyArticle){
            mArticalContainer.setVisibility(VISIBLE);
            mArticalContainer.setVisibility(VISIBLE);
            mArticalContainer.removeAllViews();
            View view = inflateLayout(R.layout.subject_verify_author_empty_article_view, false);
            mArticalContainer.addView(view);
        }else {
            // 没有问题和文章可展示时，隐藏作者信息块的分隔线
            mAuthorDividerLine.setVisibility(GONE);
        }
    }

    /**
     * Hidden for a missing author, for the signed-in user, and for any account whose type is not
     * "user". The followed style clears the background, the icon and the click listener, and the
     * unfollowed style sets them from theme attributes.
     */
    private void updateFollowButton(User user, TextView followButton) {
        // 隐藏关注按钮的情况：1）无作者用户；2）作者是当前用户；3）非普通用户
        if (user == null || Utils.isCurrentUser(user) || !TextUtils.equals(user.type, "user")) {
            followButton.setVisibility(GONE);
        } else {
            followButton.setVisibility(VISIBLE);
            if (user.followed) {
                followButton.setText(R.string.title_followed);
                followButton.setBackgroundDrawable(null);
                followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                followButton.setTextColor(SubjectInfoUtils.getThemeColor(getContext(), R.attr.info_header_subtitle_color));
                // Clearing the listener here means the unfollowed branch below relies on a
                // listener set elsewhere (bindData) to make the button work again.
                followButton.setOnClickListener(null);
            } else {
                followButton.setText(R.string.title_follow);
                int resId = SubjectInfoUtils.getThemeResourceId(getContext(), R.attr.info_ic_add);
                followButton.setTextColor(SubjectInfoUtils.getThemeColor(getContext(), R.attr.info_header_title_color));
                followButton.setBackgroundResource(SubjectInfoUtils.getThemeResourceId(getContext(), R.attr.info_bg_follow));
                followButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
            }
        }
    }

    /**
     * Empty or null lists return before removeAllViews, so earlier rows remain; callers only pass
     * lists they have already checked to be non-empty.
     */
    private void bindArticles(List<Article> reviews) {
        if (reviews == null || reviews.size() == 0) {
            return;
        }
        mArticalContainer.removeAllViews();
        addArticleViews(reviews);
    }

    private void addArticleViews(List<Article> reviews) {
        // One row per article, in list order, each appended to the article container.
        for (int i = 0; i < reviews.size(); i++) {
            View view = inflateLayout(R.layout.item_subject_verify_author_reviews, false);
            LinearLayout itemView = (LinearLayout) view.findViewById(R.id.item_view);
            mArticalContainer.addView(view);
            TextView reviewTitle = (TextView) view.findViewById(R.id.review_title);

            LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.intro_layout);
            TextView reviewInfoTextView = (TextView) view.findViewById(R.id.review_info);
            // Creator mode gives each intro area a fixed height of 50 passed through
            // UIUtils.dip2px; other modes let it wrap its content.
            if (isCreatorMode) {
                introLayout.getLayoutParams().height = UIUtils.dip2px(getContext(), 50f);
            } else {
                introLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            // The params object was changed in place, which does not by itself trigger a new
            // layout, so requestLayout is required.
            introLayout.requestLayout();

            final Article article = reviews.get(i);
            reviewTitle.setText(article.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // The article URI gains show_header_subject_info=false before it opens. The
                    // tracked user id falls back to an empty string when the author is missing,
                    // while subject.id is read without a check.
                    Uri.Builder builder = Uri.parse(article.uri).buildUpon();
                    builder.appendQueryParameter("show_header_subject_info", "false");
                    Utils.openUri(builder.toString());
                    String userId = verifyUser.user != null ? verifyUser.user.id : "";
                    trackClick("review", subject.id, userId);
                }
            });
            // The date line is shown only when createTime is non-empty and is formatted with the
            // pattern yyyy.MM.dd; otherwise the row has no date line.
            if (!TextUtils.isEmpty(article.createTime)) {
                reviewInfoTextView.setVisibility(VISIBLE);
                reviewInfoTextView.setText(TimeUtils.formatDate(article.createTime, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)));
            } else {
                reviewInfoTextView.setVisibility(GONE);
            }
        }
    }

    private View inflateLayout(int resource, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this view as parent without attaching gives the inflated root layout params
        // matching this LinearLayout; callers add the view themselves.
        return inflater.inflate(resource, this, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus registration is tied to attachment, so detached or recycled views receive no follow
        // events.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass call stops events from reaching the view once
        // detaching has begun.
        BusProvider.getBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The event name depends on isCreatorMode: "click_subject_creator" in creator mode,
     * "click_subject_creator_more" otherwise. The subject type is read without a null check, so
     * bindData must have set subject first. The application context is used, so the call does not
     * depend on this view's context.
     */
    final void trackClick(String source, String targetId, String user_id) {
        try {
            JSONObject params = new JSONObject();
            params.put("source", source);
            params.put("subject_id", targetId);
            params.put("user_id", user_id);
            params.put("subject_type", subject.type);
            if (!isCreatorMode) {
                Tracker.trackEvent(AppContext.getApplication(), "click_subject_creator_more",
                        params.toString());
            } else {
                Tracker.trackEvent(AppContext.getApplication(), "click_subject_creator",
                        params.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
