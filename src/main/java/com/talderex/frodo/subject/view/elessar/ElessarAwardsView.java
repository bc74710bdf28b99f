/*
 * Card showing the awards for a subject. The constructor inflates the awards layout into itself
 * and binds the title, cover, award text and more-link fields, which callers fill directly.
 * setMoreAction reveals the more link with a total count and opens an award collection page for
 * the payload's id. CeremonyClickListener opens the ceremony link of a single award.
 */
package com.talderex.frodo.subject.view.elessar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.elessar.ElessarAward;
import com.talderex.frodo.subject.model.elessar.Payload;
import com.talderex.frodo.utils.Res;

public class ElessarAwardsView extends RelativeLayout {

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(R.id.award_layout)
    public View mAwardLayout;

    @BindView(R.id.cover)
    public ImageView mCover;

    @BindView(R.id.award_title)
    public TextView mAwardTitle;

    @BindView(R.id.award_subtitle)
    public TextView mAwardSubtitle;

    @BindView(R.id.more_text)
    TextView mMoreText;

    public ElessarAwardsView(Context context) {
        this(context, null, 0);
    }

    public ElessarAwardsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_elessar_awards, this, true);
        ButterKnife.bind(this, this);
    }

    public void setMoreAction(final Payload payload) {
        // The link keeps whatever visibility the layout gives it until this is called. Its label
        // is the more_awards text, a space and the total, for example followed by 12.
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setText(Res.getStringById(R.string.more_awards) + " " + payload.total);
        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URI ends with payload.id. The Activity cast requires this view to have
                // been created with an Activity context, or the click throws ClassCastException.
                String uri = "douban://talderex.com/subject/award_collection/" + payload.id;
                SubjectRexxarActivity.start((Activity) getContext(), uri, getContext().getString(R.string.more_awards), true);
            }
        });
    }

    public static class CeremonyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks on an award with no ceremony do nothing.
            if (award.ceremony != null) {
                Utils.openUri(award.ceremony.uri);
            }
        }

        final ElessarAwardsView awardsView;
        final ElessarAward award;

        public CeremonyClickListener(ElessarAwardsView awardsView, ElessarAward award) {
            this.awardsView = awardsView;
            this.award = award;
        }
    }
}
