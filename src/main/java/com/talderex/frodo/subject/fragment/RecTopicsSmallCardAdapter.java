/*
 * Shows related topic cards as rows with a fixed hashtag icon and a one-line title in which the
 * subtitle follows the title in a fainter style, and opens the card's uri on tap. Items come from
 * the RecyclerArrayAdapter base through getItem, and every row uses the same layout and holder
 * type.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.span.CustomSpan;
import com.talderex.frodo.fangorns.topic.model.RelatedTopicCard;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;

public class RecTopicsSmallCardAdapter extends RecyclerArrayAdapter {

    public RecTopicsSmallCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_timeline_related_topic, parent, false);
        return new RecTopicItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecTopicItemViewHolder vh = (RecTopicItemViewHolder) holder;
        // The cast throws for any item that is not a RelatedTopicCard; a null item leaves the
        // recycled row showing whatever it held before.
        final RelatedTopicCard card = (RelatedTopicCard) getItem(position);
        if (card != null) {
            vh.cover.setImageDrawable(Res.getDrawable(R.drawable.ic_hashtag_small));
            String finalTitle = card.title + " " + card.cardSubtitle;
            SpannableString spannableString = new SpannableString(finalTitle);
            // The span starts at the title's length, so it covers the separating space and the
            // subtitle: title "Cats" and subtitle "12 posts" give "Cats 12 posts", with characters
            // 4 to 13 styled.
            spannableString.setSpan(new CustomSpan(ContextCompat.getColor(context,
                            R.color.black_transparent_20), 13f), card.title.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.title.setText(spannableString);
            // A new listener is set on every bind, so a recycled row opens the uri of the card it
            // now shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(card.uri);
                }
            });
        }
    }

    class RecTopicItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;

        public RecTopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
