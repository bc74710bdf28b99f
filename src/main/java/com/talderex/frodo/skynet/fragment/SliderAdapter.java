/*
 * Shows SkynetVideo items as image cards. Each row is inflated from the single-item layout, and
 * its picture is loaded and cropped to the card dimensions. A tap reports the row's position to
 * the shared clickListener.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.SkynetSubjectClickInterface;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;

public class SliderAdapter extends RecyclerArrayAdapter {

    /**
     * Public and assigned from outside; it has to be set before a card is tapped, because the
     * click handler calls it directly.
     */
    public SkynetSubjectClickInterface clickListener;

    public SliderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieListHolder(LayoutInflater.from(context).inflate(R.layout.item_skynet_single, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        MovieListHolder holder = (MovieListHolder) h;
        super.onBindViewHolder(holder, position);
        // The item is read at the holder's adapter position rather than at the position argument.
        SkynetVideo video = (SkynetVideo) getItem(holder.getAdapterPosition());

        // Without a video or picture the image is cleared, with no image load and no new
        // listener.
        if (video == null || video.picture == null) {
            holder.image.setImageDrawable(null);
            return;
        }

        // The large picture is preferred and the normal one is the fallback; if both are empty, no
        // image is loaded and the image is cleared.
        if (!TextUtils.isEmpty(video.picture.large)) {
            // Both loads resize to the card width and height dimensions and center-crop, so either
            // source fills the card the same way.
            ImageLoaderManager.load(video.picture.large).resizeDimen(R.dimen.skynet_card_width, R.dimen.skynet_card_height)
                    .centerCrop().into(holder.image, null);
        } else if (!TextUtils.isEmpty(video.picture.normal)) {
            ImageLoaderManager.load(video.picture.normal).resizeDimen(R.dimen.skynet_card_width, R.dimen.skynet_card_height)
                    .centerCrop().into(holder.image, null);
        } else {
            holder.image.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a card that moved after binding reports its
                // current place.
                clickListener.onSubjectClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the card's single ImageView, bound by ButterKnife from the id image.
     */
    static class MovieListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;

        public MovieListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
