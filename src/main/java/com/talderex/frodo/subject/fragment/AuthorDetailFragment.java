/*
 * Displays an author's profile page: avatar, name, a brief built from latin name, nationality and
 * life dates, an intro clipped to five lines with a tap-to-expand link, an optional verified user
 * entry, a follow button with fan count, and the first ten works. The public author field has to
 * be set before onCreate, or the hosting activity is finished. onActivityCreated fills every
 * section from that object and starts the works request. onCollectionClick sends a connect or
 * unconnect request, writes the reply back into the same author object and redraws the button
 * through updateFollowState.
 */
package com.talderex.frodo.subject.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.AuthorWorksActivity;
import com.talderex.frodo.subject.adapter.AuthorWorksAdapter;
import com.talderex.frodo.subject.model.author.Author;
import com.talderex.frodo.subject.model.author.AuthorWorks;
import com.talderex.frodo.subject.view.celebrity.CelebrityProfileEnter;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorDetailFragment extends BaseFragment {

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.brief)
    TextView mBrief;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.collection_button)
    TextView mCollectionButton;
    @BindView(R.id.collection_count)
    TextView mCollectionCount;
    @BindView(R.id.collection_layout)
    LinearLayout mCollectionLayout;
    @BindView(R.id.collection_container)
    ShadowLayout mCollectionContainer;
    @BindView(R.id.intro)
    TextView mIntro;
    @BindView(R.id.verify_user_title)
    TextView mVerifyUserTitle;
    @BindView(R.id.verify_user)
    CelebrityProfileEnter mVerifyUser;
    @BindView(R.id.works_list)
    RecyclerView mWorksList;
    @BindView(R.id.works_container)
    LinearLayout mWorksContainer;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.all_works)
    TextView mAllWorks;
    @BindView(R.id.footer_view)
    FooterView mFooterView;
    @BindView(R.id.intro_container)
    View mIntroContainer;

    /**
     * The intro is clipped only when it lays out to more lines than this.
     */
    private final int maxIntroLines = 5;
    AuthorWorksAdapter worksAdapter;

    /**
     * Assigned by the caller after newInstance, since no arguments are passed; the follow handlers
     * update this same object in place.
     */
    public Author author;
    /**
     * Kept so onDestroyView can release the views bound in onCreateView.
     */
    Unbinder unbinder;

    public static AuthorDetailFragment newInstance() {
        return new AuthorDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an author there is nothing to show, so the hosting activity is closed.
        if (author == null) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_author_detail,
                container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // On API 16 and lower the follow button background is set from code to the plain white
        // drawable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mCollectionLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_normal_white));
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Author artist = author;

        mName.setText(artist.name);
        if (artist.avatar != null) {
            ImageLoaderManager.load(artist.avatar.normal)
                    .placeholder(R.drawable.ic_artists_subjectcover_default)
                    .into(mAvatar, null);
        }

        // The brief joins the non-empty latin name, nationality and life dates with newlines,
        // adding a separator only when something is already present; for example, a latin name and
        // a birthday with no nationality give two lines.
        StringBuilder strBrief = new StringBuilder();
        if (!TextUtils.isEmpty(artist.latinName)) {
            strBrief.append(artist.latinName);
        }
        if (!TextUtils.isEmpty(artist.nationality)) {
            if (strBrief.length() > 0) {
                strBrief.append("\n");
            }
            strBrief.append(artist.nationality);
        }
        if (!TextUtils.isEmpty(artist.birthday)) {
            if (strBrief.length() > 0) {
                strBrief.append("\n");
            }
            // Dashes in dates become dots, so yyyy-mm-dd shows as yyyy.mm.dd.
            strBrief.append(artist.birthday.replaceAll("-", "."));

            // A death date is appended only inside the birthday branch, joined with " - " so both
            // dates share one line.
            if (!TextUtils.isEmpty(artist.deathday)) {
                if (!TextUtils.isEmpty(artist.birthday)) {
                    strBrief.append(" - ");
                } else {
                    strBrief.append(Res.getStringById(R.string.die_of));
                }
                strBrief.append(artist.deathday.replaceAll("-", "."));
            }
        }

        mBrief.setText(strBrief.toString());

        // An empty or null intro hides the whole intro section.
        if (TextUtils.isEmpty(author.intro)) {
            mIntroContainer.setVisibility(View.GONE);
        } else {
            mIntroContainer.setVisibility(View.VISIBLE);
            mIntro.setText(author.intro);
            // Line breaks are known only after layout, so the clipping waits for the first global
            // layout pass.
            mIntro.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the clipping runs once;
                    // below Jelly Bean the older removal method is used.
                    if (Utils.isJellyBeanOrLater()) {
                        mIntro.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // The fragment may have been detached before layout finished, and the code
                    // below needs its context.
                    if (!isAdded()) {
                        return;
                    }

                    // Cut the intro after the fifth line so that it ends with "..." and a "more" link
                    Layout layout = mIntro.getLayout();
                    // Clipping applies only when the text needs more than five lines; shorter
                    // intros stay as set, with no click handler.
                    if (layout != null && mIntro.getLineCount() > maxIntroLines) {
                        // Index 4 is the fifth line, and start and end are character offsets of
                        // that line in the intro text.
                        int end = layout.getLineEnd(4);
                        int start = layout.getLineStart(4);
                        String lastShownLine = mIntro.getText().toString().substring(start, end);
                        String appendStr = "..." + Res.getStringById(R.string.subject_intro_more);
                        // The fifth line plus the ellipsis and the more label is measured against
                        // the screen width minus 40dp.
                        int lineWidth = measureTextWidth(lastShownLine + appendStr, mIntro.getTextSize());
                        int contentWidth = UIUtils.getScreenWidth(getContext()) - UIUtils.dp2px(getContext(), 40F);
                        while (lineWidth >= contentWidth) {
                            lastShownLine = lastShownLine.substring(0, lastShownLine.length() - 1).trim();
                            lineWidth = measureTextWidth(lastShownLine + appendStr, mIntro.getTextSize());
                        }

                        // The rebuilt text is the first four lines unchanged, then the shortened
                        // fifth line and the suffix.
                        String content = mIntro.getText().toString().substring(0, start) + lastShownLine.trim() + appendStr;
                        SpannableString spannableString = new SpannableString(content);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.douban_gray));
                        // Everything except the final two characters is gray; those two
                        // characters, the tail of appendStr, get the green span below.
                        spannableString.setSpan(colorSpan, 0, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan moreColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green));
                        spannableString.setSpan(moreColorSpan, spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mIntro.setText(spannableString);
                        // A tap restores the full intro with no line cap and removes the listener,
                        // so expanding is one-way.
                        mIntro.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mIntro.setText(author.intro);
                                mIntro.setMaxLines(Integer.MAX_VALUE);
                                mIntro.setOnClickListener(null);
                            }
                        });
                    }
                }
            });
        }

        // The verified user entry and its title are shown or hidden together.
        if (author.verifiedUser != null) {
            mVerifyUser.bindUser(author.verifiedUser);
            mVerifyUser.setVisibility(View.VISIBLE);
            mVerifyUserTitle.setVisibility(View.VISIBLE);
        } else {
            mVerifyUserTitle.setVisibility(View.GONE);
            mVerifyUser.setVisibility(View.GONE);
        }

        updateFollowState(author);

        // Nested scrolling is off so the list moves with the outer NestedScrollView rather than
        // scrolling on its own.
        mWorksList.setNestedScrollingEnabled(false);
        mWorksList.setLayoutManager(new LinearLayoutManager(getContext()));
        worksAdapter = new AuthorWorksAdapter(getContext());
        mWorksList.setAdapter(worksAdapter);

        // The footer spinner shows until the works request succeeds or fails.
        mFooterView.showProgress();
        // Requests the first page of works sorted by collect: offset 0, 10 items.
        HttpRequest.Builder<AuthorWorks> builder = SubjectApi.getAuthorWorks(artist.id, "collect", 0, 10);
        builder.listener = new Listener<AuthorWorks>() {
            @Override
            public void onSuccess(AuthorWorks item) {
                // Replies arriving after the fragment is detached are ignored.
                if (isAdded()) {
                    mFooterView.hide();
                    // With no works, the whole works section is hidden.
                    if (item.works == null || item.works.size() == 0) {
                        mWorksContainer.setVisibility(View.GONE);
                    } else {
                        worksAdapter.clear();
                        worksAdapter.addAll(item.works);

                        // A total above the 10 loaded works shows an all-works link with the
                        // total; a total of 23 shows it, a total of 10 does not.
                        if (item.total > 10) {
                            mAllWorks.setText(Res.getFormattedString(R.string.author_all_works, item.total));
                            mAllWorks.setVisibility(View.VISIBLE);
                            mAllWorks.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AuthorWorksActivity.start(getActivity(), author.id);
                                }
                            });
                        } else {
                            mAllWorks.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A failure only hides the spinner.
                if (isAdded()) {
                    mFooterView.hide();
                }
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * Redraws the follow button and fan count from hasFanned and fansCount; called on first
     * display and after each follow or unfollow reply.
     */
    private void updateFollowState(Author artist) {
        if (artist.hasFanned) {
            mCollectionButton.setText(getString(R.string.celebrity_collected));
            mIcon.setImageResource(R.drawable.ic_done_xs_black50);
        } else {
            mCollectionButton.setText(getString(R.string.celebrity_collect));
            // The not-followed state uses the follow icon tinted green.
            Drawable unfollowDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_btn_follow_icon);
            mIcon.setImageDrawable(UIUtils.tintDrawable(unfollowDrawable,
                    getResources().getColorStateList(R.color.douban_green)));
        }

        mCollectionButton.setCompoundDrawablePadding(UIUtils.dp2px(getActivity(), 4));
        mCollectionCount.setText(getString(R.string.celebrty_fans_count, artist.fansCount));
    }

    /**
     * Returns the pixel width of the text bounds of str at the given size, using a fresh default
     * Paint; used when fitting the clipped intro line.
     */
    static int measureTextWidth(String str, float size) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.collection_container)
    public void onCollectionClick() {
        // Following needs an account, so logged-out users are sent to login and nothing else
        // happens.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getActivity(), "subject");
            return;
        }
        // The button stays disabled until the request returns, blocking a second toggle while one
        // is pending; the callbacks re-enable it.
        mCollectionContainer.setClickable(false);
        if (!author.hasFanned) {
            // Only follows are tracked, not unfollows.
            trackFollow(author.id);

            HttpRequest.Builder<Author> builder = SubjectApi.connectAuthor(author.id);
            builder.listener = new Listener<Author>() {
                @Override
                public void onSuccess(Author result) {
                    if (isAdded()) {
                        author.hasFanned = result.hasFanned;
                        // The count shown is the returned fansCount plus one; a reply of 41
                        // displays 42.
                        author.fansCount = result.fansCount + 1;
                        updateFollowState(author);
                        Toaster.showText(getActivity(), getString(R.string.celebrity_connect_success_toast), AuthorDetailFragment.this);
                    }
                    mCollectionContainer.setClickable(true);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isAdded()) {
                        return true;
                    }
                    mCollectionContainer.setClickable(true);
                    return true;
                }
            };
            builder.tag = this;
            builder.submit();
        } else {
            HttpRequest.Builder<Author> builder = SubjectApi.unconnectAuthor(author.id);
            builder.listener = new Listener<Author>() {
                @Override
                public void onSuccess(Author result) {
                    if (!isAdded()) {
                        return;
                    }
                    author.hasFanned = result.hasFanned;
                    // Unfollow takes only hasFanned from the reply and subtracts one from the
                    // local count; 42 becomes 41.
                    author.fansCount = author.fansCount - 1;
                    updateFollowState(author);
                    Toaster.showText(getActivity(), getString(R.string.celebrity_unconnect_success_toast), AuthorDetailFragment.this);
                    mCollectionContainer.setClickable(true);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isAdded()) {
                        return false;
                    }
                    mCollectionContainer.setClickable(true);
                    return true;
                }
            };
            builder.tag = this;
            builder.submit();
        }
    }

    /**
     * Sends an author_follow event whose payload is a JSON object holding author_id; a JSON
     * failure is only printed.
     */
    private void trackFollow(String authorId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("author_id", authorId);
            Tracker.trackEvent(getContext(), "author_follow", obj.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
