/*
 * Shows a short list of a subject's awards with a link to the full list. bindSubject hides the
 * view and sends one award request for the path of the subject's uri. The success listener fills
 * the awards container with up to two tappable text rows, reveals the view and sets the more text
 * from the response total. Rows open the ceremony uri, and more starts the awards screen.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectAwardsActivity;
import com.talderex.frodo.subject.model.SubjectAward;
import com.talderex.frodo.subject.model.SubjectAwardList;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subject.SubjectAwardCategoryItem;
import com.talderex.frodo.utils.UIUtils;

public class SubjectAwardsLayout extends FrameLayout {
    @BindView(R.id.awards_content)
    ViewGroup mAwardsContentLayout;
    @BindView(R.id.awards)
    LinearLayout mAwardsLayout;
    @BindView(R.id.view_more)
    TextView mViewMoreText;

    /**
     * Inflates the awards layout into this view and only then binds the fields, because the bound
     * views come from that layout.
     */
    public SubjectAwardsLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_awards_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Requests the subject's awards once and lists the first two ceremonies, each with its first
     * category; "more" opens all of them. Without awards the row stays hidden.
     */
    public void bindSubject(final Subject subject) {
        // Only the first call with a non-null subject sends a request; later calls, even for
        // another subject, do nothing because requested is never reset.
        if (subject == null || requested) {
            return;
        }
        requested = true;
        // Stays hidden until a successful response with at least one award, so an error or an
        // empty list leaves the row invisible.
        setVisibility(GONE);
        HttpRequest.Builder builder = SubjectApi.getAwards(Uri.parse(subject.uri).getPath(), 0, 2);
        builder.listener = new Listener<SubjectAwardList>() {
            @Override
            public void onSuccess(SubjectAwardList awardList) {
                if (awardList == null || awardList.awards == null || awardList.awards.isEmpty()) {
                    return;
                }
                setVisibility(VISIBLE);
                mAwardsLayout.setOrientation(LinearLayout.VERTICAL);
                // Clears earlier rows before adding new ones.
                mAwardsLayout.removeAllViews();
                // Caps the rows at two even when the response holds more awards.
                for (int i = 0; i < Math.min(2, awardList.awards.size()); i++) {
                    final SubjectAward award = awardList.awards.get(i);
                    TextView row = new TextView(getContext());
                    StringBuilder text = new StringBuilder();
                    if (award.ceremony != null) {
                        text.append(award.ceremony.title);
                    }
                    // Appends the first category after two spaces. A won category shows its plain
                    // title, and any other is formatted into the nominate string, so ceremony X
                    // with won category Y reads as X  Y.
                    if (award.categories.size() > 0 && award.categories.get(0).category != null) {
                        SubjectAwardCategoryItem item = award.categories.get(0);
                        text.append("  ");
                        text.append(item.isWon ? item.category.title
                                : getResources().getString(R.string.celebrity_award_nominate, item.category.title));
                    }
                    row.setText(text);
                    int padding = UIUtils.dip2px(getContext(), 8);
                    row.setPadding(0, padding, 0, padding);
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (award.ceremony != null) {
                                Utils.openUriWithFallback(getContext(), award.ceremony.uri);
                            }
                        }
                    });
                    mAwardsLayout.addView(row);
                }
                // Shows the total reported by the response, not the number of rows added.
                mViewMoreText.setText(getContext().getString(R.string.more_count, awardList.total));
                mViewMoreText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The awards screen can only be started from an Activity context;
                        // otherwise the tap does nothing.
                        if (getContext() instanceof Activity) {
                            SubjectAwardsActivity.start((Activity) getContext(), subject.uri);
                        }
                    }
                });
            }
        };
        builder.tag = this;
        builder.submit();
    }

    boolean requested = false;

    static class AwardViewHolder {
        @BindView(R.id.award)
        LinearLayout awardLayout;
        @BindView(R.id.ceremony)
        TextView ceremonyText;
    }
}
