/*
 * Renders a subject card: a HorizontalItemLayout with cover, title and rating, plus a corner mark
 * button. onFinishInflate binds both child fields, which bindSubject needs. bindSubject fills the
 * card from a LegacySubject, picks the mark button's icon or the done info from the subject's
 * interest status, and attaches two click handlers. The content click opens the subject's URI
 * tagged with an event_source. The mark click sends a mark or unmark request, writes the result
 * back into subject.interest and refreshes the given adapter so the row rebinds.
 */
package com.talderex.frodo.subject.structure.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.SubjectMarkActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class HorizontalItemMarkLayout extends FrameLayout {

    @BindView(R.id.container)
    HorizontalItemLayout contentView;
    @BindView(R.id.mark_layout)
    CircleImageView mMarkView;

    /**
     * Sent as the event_source query parameter and as the login source. It is always read through
     * getSource, so null falls back to "subject".
     */
    private String source;
    /**
     * Optional extra listener, run after the content click has already opened the subject's URI.
     * It may be null.
     */
    private OnClickListener clickListener;

    public HorizontalItemMarkLayout(Context context) {
        super(context);
    }

    public HorizontalItemMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Both click handlers call this when the click happens, not at bind time, so a later setSource
     * also changes what already attached listeners send.
     */
    public String getSource() {
        if (source == null) {
            return "subject";
        }
        return source;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields marked @BindView stay null until this call, so bindSubject must not run before
        // inflation finishes.
        ButterKnife.bind(this, this);
        float radius = UIUtils.dip2px(getContext(), 4.0F);
        // The 4dp radius is converted to pixels and given only as the first and last of the four
        // corner arguments. The two middle corners stay square.
        mMarkView.setCornerRadii(radius, 0.0F, 0.0F, radius);
    }

    public void setOnClickContentListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns on a null subject and leaves the previous content and listeners in place. context is
     * cast to Activity when a mark succeeds, and the adapter is refreshed after each successful
     * mark or unmark so the changed interest is drawn.
     */
    public final void bindSubject(Context context, LegacySubject subject,
                                   String ref, RecyclerArrayAdapter adapter) {
        if (subject == null) {
            return;
        }
        // A missing picture and an empty normal URL are treated alike: loadCover receives null.
        if (subject.picture == null || TextUtils.isEmpty(subject.picture.normal)) {
            contentView.loadCover(null);
        } else {
            contentView.loadCover(subject.picture.normal);
        }
        contentView.bindData(ref, subject.rating);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query parameter is appended to whatever the subject URI already carries. For
                // example, with no source set, a URI without a query gains
                // "?event_source=subject".
                String uri = Uri.parse(subject.uri).buildUpon()
                        .appendQueryParameter("event_source", getSource()).toString();
                Utils.openUri(uri);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        // Three cases. markAndDoneLayout is hidden first in all of them. No interest shows the add
        // icon. "mark" shows the added icon. Any other status hides the mark button, and only
        // "done" shows the done info.
        contentView.markAndDoneLayout.setVisibility(View.GONE);
        if (subject.interest == null) {
            mMarkView.setVisibility(VISIBLE);
            mMarkView.setImageResource(R.drawable.ic_subject_mark_add);
        } else if (TextUtils.equals(subject.interest.status, "mark")) {
            mMarkView.setVisibility(VISIBLE);
            mMarkView.setImageResource(R.drawable.ic_subject_mark_added);
        } else {
            mMarkView.setVisibility(View.GONE);
            if (TextUtils.equals(subject.interest.status, "done")) {
                contentView.markAndDoneLayout.setVisibility(View.VISIBLE);
                contentView.markAndDoneLayout.wishDone.setTranslation(
                        UIUtils.dip2px(getContext(), 10.0F), UIUtils.dip2px(getContext(), 10.0F));
                contentView.markAndDoneLayout.bindInterestInfo(
                        SubjectUtils.toInterestInfo(subject.interest, subject.type), true);
            }
        }

        mMarkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, the click only starts login with the current source. The mark
                // or unmark is not carried out after login.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, getSource());
                    return;
                }
                // Only the "mark" status unmarks. Anything else, including no interest, sends a
                // mark request. The button is hidden for every status except none and "mark", so
                // in practice this branch marks an unmarked subject.
                if (subject.interest == null || !TextUtils.equals(subject.interest.status, "mark")) {
                    HttpRequest.Builder builder = SubjectApi.markInterest(
                            Uri.parse(subject.uri).getPath(), 0, 0,
                            null, null, null, false, true, false);
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            Interest interest = (Interest) o;
                            // A null response or any status other than "mark" is ignored. On
                            // success the mark is tracked, the local subject takes the new
                            // interest, the adapter redraws, and SubjectMarkActivity opens for the
                            // subject's type.
                            if (interest != null && TextUtils.equals(interest.status, "mark")) {
                                SubjectActionUtils.trackMark(HorizontalItemMarkLayout.this.getContext(), subject,
                                        HorizontalItemMarkLayout.this.getSource());
                                subject.interest = interest;
                                adapter.notifyDataSetChanged();
                                SubjectMarkActivity.launch((Activity) context, subject.type);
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
                } else {
                    HttpRequest.Builder builder = SubjectApi.unmarkInterest(
                            Uri.parse(subject.uri).getPath());
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Clearing the interest makes the rebind after notifyDataSetChanged
                            // show the add icon again.
                            subject.interest = null;
                            adapter.notifyDataSetChanged();
                            String tip;
                            // Picks the success message by type: "movie" or "tv" use the movie
                            // string, "book" uses the book string, and any other type, null
                            // included, uses the music string.
                            if (TextUtils.equals(subject.type, "movie")
                                    || TextUtils.equals(subject.type, "tv")) {
                                tip = Res.getStringById(R.string.subject_unmark_movie_success);
                            } else if (TextUtils.equals(subject.type, "book")) {
                                tip = Res.getStringById(R.string.subject_unmark_book_success);
                            } else {
                                tip = Res.getStringById(R.string.subject_unmark_music_success);
                            }

                            Toaster.showText(AppContext.getApplication(), tip, this);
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
