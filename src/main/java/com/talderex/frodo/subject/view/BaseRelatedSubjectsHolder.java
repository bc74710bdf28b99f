/*
 * Row holder that shows a horizontally scrolling list of related subjects, each as a card. The
 * constructor inflates the row layout, binds its views and attaches a RelatedSubjectAdapter, from
 * which each card's content, width and click handling come. RelatedSubjectItemHolder inflates a
 * single card and maps a subject type to its label icon.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.model.RelatedSubject;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRelatedSubjectsHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.view_container)
    public LinearLayout mViewContainer;
    @BindView(R.id.text_view)
    public TextView mTextView;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public boolean loaded = false;
    public RelatedSubjectAdapter adapter;

    public BaseRelatedSubjectsHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_base_subject_related_subjects,
                parent, false));
        ButterKnife.bind(this, itemView);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 10 dp between cards; the card width computed in the adapter subtracts the same 10 dp.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dp2px(parent.getContext(), 10)));
        this.adapter = new RelatedSubjectAdapter(parent.getContext());
        mRecyclerView.setAdapter(this.adapter);
    }

    /**
     * Creates one card holder type for every position and binds each from the RelatedSubject at
     * that index.
     */
    public static class RelatedSubjectAdapter extends RecyclerArrayAdapter<RelatedSubject, RecyclerView.ViewHolder> {

        public RelatedSubjectAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RelatedSubjectItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RelatedSubjectItemHolder viewHolder = (RelatedSubjectItemHolder) holder;
            final Context context = this.context;
            final RelatedSubject subject = getItem(position);
            // With a single item the card fills the row width; with several, each card is
            // narrower.
            final boolean onlyOne = getCount() == 1 ;
            viewHolder.mReason.setText(subject.text);

            // Items without a subject get only their reason text; the rest of the recycled holder
            // is cleared.
            if (subject.subject != null) {
                if (TextUtils.equals(subject.subject.type, "music")) {
                    // Music covers get 84 dp width, all other types 60 dp; set on every bind
                    // because holders are recycled across types.
                    viewHolder.mCover.getLayoutParams().width = UIUtils.dp2px(context, 84);
                } else {
                    viewHolder.mCover.getLayoutParams().width = UIUtils.dp2px(context, 60);
                }

                // One item: screen width minus the common padding on both sides. Several: screen
                // width minus one padding, the 10 dp gap and a further 60 dp. E.g. on a 1080 px
                // screen with 48 px padding and 3 px per dp, one item is 1080 - 96 = 984 px,
                // several are 1080 - 48 - 30 - 180 = 822 px.
                int cardLp = onlyOne ? (int)
                        (UIUtils.getScreenWidth(context) - Res.getDimension(R.dimen.subject_common_padding) * 2) :
                        (int) (UIUtils.getScreenWidth(context) - Res.getDimension(R.dimen.subject_common_padding) - UIUtils.dp2px(context, 10)
                        - UIUtils.dp2px(context, 60));
                viewHolder.itemView.getLayoutParams().width = cardLp;
                // The label icon chosen from the subject's type is drawn at the start of the
                // reason text.
                viewHolder.mReason.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, RelatedSubjectItemHolder.getTypeIconRes(subject.subject)), null, null, null);

                // Both loads use the type's default cover, as the placeholder when a picture URL
                // exists or as the image itself when it does not.
                if (subject.subject.picture != null && !TextUtils.isEmpty(subject.subject.picture.normal)) {
                    ImageLoaderManager.getImageLoader().load(subject.subject.picture.normal).placeholder(Utils.getDefaultCoverResId(subject.subject.type)).tag(viewHolder).into(viewHolder.mCover, null);
                } else {
                    ImageLoaderManager.getImageLoader().load(Utils.getDefaultCoverResId(subject.subject.type)).tag(viewHolder).into(viewHolder.mCover, null);
                }

                viewHolder.mName.setText(subject.subject.title);

                viewHolder.mInfo.setText(SubjectStrUtils.toDisplayString(subject.subject));

                // A positive rating shows the stars and the score rounded half up to one decimal;
                // the BigDecimal is built from the string form, so rounding works on the printed
                // digits. E.g. 7.25 shows 7.3 and 8 shows 8.0. Otherwise the bar is hidden and the
                // subject's nullRatingReason text takes the score's place.
                if (subject.subject.rating != null && subject.subject.rating.value > 0) {
                    viewHolder.mRatingBar.setVisibility(View.VISIBLE);
                    Utils.bindRating(viewHolder.mRatingBar, subject.subject.rating);
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(subject.subject.rating.value));
                    bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                    viewHolder.mRatingScore.setText(bigDecimal.toString());
                } else {
                    viewHolder.mRatingBar.setVisibility(View.GONE);
                    viewHolder.mRatingScore.setText(subject.subject.nullRatingReason);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the related subject first, then logs its uri with the origin
                        // subject's uri as refer; a JSON error is only printed.
                        LegacySubjectActivity.startWithSubject((Activity) context, subject.subject);

                        try {
                            // 相关条目点击埋点
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("uri", subject.subject.uri);
                            dataJson.put("refer", subject.originSubject.uri);
                            Tracker.track(AppContext.getApp(), "click_related_subject", dataJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                viewHolder.mReason.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The pending image load is cancelled before clearing, so a late result does not
                // draw an earlier cover into this reused card.
                ImageLoaderManager.get().cancelRequest(viewHolder.mCover);
                viewHolder.mCover.setImageDrawable(null);
                viewHolder.mName.setText(null);
                viewHolder.mInfo.setText(null);
                viewHolder.mRatingBar.setVisibility(View.GONE);
                viewHolder.mRatingScore.setText(null);
                // Removing the listener keeps the card from opening a subject bound earlier.
                viewHolder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * One card with cover, name, info, reason, rating stars and score, all bound by ButterKnife
     * from item_list_base_related_subject.
     */
    static class RelatedSubjectItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        LinearLayout mCard;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.info)
        TextView mInfo;
        @BindView(R.id.reason)
        TextView mReason;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.rating_score)
        TextView mRatingScore;

        public RelatedSubjectItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_base_related_subject, parent, false));
            ButterKnife.bind(this, this.itemView);
        }

        /**
         * Each of the eight known types gets its own label icon; any other or null type falls back
         * to the movie icon, since TextUtils.equals treats null as unequal.
         */
        @DrawableRes
        static int getTypeIconRes(final LegacySubject subject) {
            return TextUtils.equals(subject.type, "movie") ? R.drawable.ic_label_related_movie :
                    (TextUtils.equals(subject.type, "tv") ? R.drawable.ic_label_related_tv :
                            (TextUtils.equals(subject.type, "music") ? R.drawable.ic_label_related_music :
                                    (TextUtils.equals(subject.type, "book") ? R.drawable.ic_label_related_book :
                                            (TextUtils.equals(subject.type, "event") ? R.drawable.ic_label_related_event :
                                                    (TextUtils.equals(subject.type, "app") ? R.drawable.ic_label_related_app :
                                                            (TextUtils.equals(subject.type, "game") ? R.drawable.ic_label_related_game :
                                                                    (TextUtils.equals(subject.type, "drama") ? R.drawable.ic_label_related_drama :
                                                                            R.drawable.ic_label_related_movie)))))));
        }
    }
}
