/*
 * Binds the cover layout, preview image, play icon, duration views, title and attached card of
 * VideoViewHolder, on top of the header/footer bindings. The parent levels bind their eight views
 * first, then this level binds seven more. unbind clears these seven and then the header/footer
 * and base fields in turn.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.template.StatusReshareCardView;
import com.talderex.movie.R;

public class DouListsAdapter$VideoViewHolder_ViewBinding extends DouListsAdapter$BaseHeaderFooterHolder_ViewBinding
{
    private DouListsAdapter.VideoViewHolder target;
    
    public DouListsAdapter$VideoViewHolder_ViewBinding(final DouListsAdapter.VideoViewHolder target, final View view) {
        super(target, view);
        this.target = target;
        // videoCoverLayout must be a RelativeLayout. The lookup checks that type and throws on any
        // other type.
        target.videoCoverLayout = Utils.findRequiredViewAsType(view, R.id.video_cover_layout, "field 'videoCoverLayout'", RelativeLayout.class);
        // Both mVideoView and durationBackground are typed as CircleImageView, so a layout that
        // puts another ImageView type at those ids fails here.
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.new_video_view, "field 'mVideoView'", CircleImageView.class);
        target.mIcVideoPlay = Utils.findRequiredViewAsType(view, R.id.ic_video_play, "field 'mIcVideoPlay'", ImageView.class);
        target.durationView = Utils.findRequiredViewAsType(view, R.id.duration_view, "field 'durationView'", TextView.class);
        target.durationBackground = Utils.findRequiredViewAsType(view, R.id.duration_background, "field 'durationBackground'", CircleImageView.class);
        // The same title id is used by the subject binding, so each layout keeps its own TextView
        // at that id.
        target.videoTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'videoTitle'", TextView.class);
        // cardView must be a StatusReshareCardView at subject_card.
        target.cardView = Utils.findRequiredViewAsType(view, R.id.subject_card, "field 'cardView'", StatusReshareCardView.class);
    }
    
    @Override
    public void unbind() {
        final DouListsAdapter.VideoViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Reset first so a second unbind throws at the check above instead of clearing again.
        this.target = null;
        target.videoCoverLayout = null;
        target.mVideoView = null;
        target.mIcVideoPlay = null;
        target.durationView = null;
        target.durationBackground = null;
        target.videoTitle = null;
        target.cardView = null;
        // Ends with the header/footer clearing, which in turn clears the base fields.
        super.unbind();
    }
}
