/*
 * Renders one playlist card. It sizes the cover box from the screen width, loads the background
 * image at that size, fills in the title, gradient and done/total counts, and drives a progress
 * bar from those counts. Tapping the card opens the playlist detail screen for the playlist's uri,
 * then logs an enter_playlist event carrying its source kind.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.TimeZone;

import org.json.JSONObject;

public class SkynetPlaylistHeaderHolder extends BaseViewHolder {

    @BindView(R.id.image_container)
    FrameLayout imageContainer;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.gradient_cover)
    GradientView gradientCover;

    @BindView(R.id.done_count)
    TextView doneCount;

    @BindView(R.id.total)
    TextView total;

    @BindView(R.id.progress_view)
    ProgressBar progressBar;

    /**
     * These initializers run after the superclass constructor has stored itemView and before
     * ButterKnife.bind, so the widths are fixed once per holder when it is created.
     */
    int screenWidth = UIUtils.getScreenWidth(itemView.getContext());
    int cardWidth = screenWidth - UIUtils.dip2px(itemView.getContext(), 40.0F);

    public SkynetPlaylistHeaderHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bind(Object item) {
        final SkynetPlayList playList = (SkynetPlayList) item;
        super.bind(playList);
        // Example: a 1080 px screen where 40 dp is 120 px gives cardWidth 960, an image width of
        // 748 (0.78 × 960 truncated) and a height of 284 (0.38 × 748 truncated).
        int playListImageWith = (int) (0.78 * cardWidth);
        int playListImageHeight = (int) (0.38 * playListImageWith);
        // The container is resized to the same numbers that are passed to the image loader, so the
        // center-cropped bitmap fills the box exactly.
        ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
        lp.width = playListImageWith;
        lp.height = playListImageHeight;
        imageContainer.setLayoutParams(lp);
        ImageLoaderManager.load(playList.bgImage).resize(playListImageWith, playListImageHeight).centerCrop()
                .into(image, null);
        title.setText(playList.title);
        gradientCover.setColors(playList.bgEndColor, playList.bgStartColor, 4, true);
        TimeUtils.dateTimeFormat.setTimeZone(TimeZone.getDefault());
        doneCount.setText(Res.getFormattedString(R.string.skynet_movie_done_count, playList.doneCount));

        total.setText(Res.getFormattedString(R.string.skynet_movie_total, playList.total));
        // When total is 0 or less, max is not set and progress is reset to 0, so a recycled bar
        // shows no progress.
        if (playList.total > 0) {
            // Max is set before progress, so doneCount is clamped against this playlist's total
            // rather than a recycled row's old maximum.
            progressBar.setMax(playList.total);
            progressBar.setProgress(playList.doneCount);
        } else {
            progressBar.setProgress(0);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens before the tracking payload is built, so a failure while
                // building or sending the event cannot stop the detail screen from opening. Such
                // failures are only printed.
                SkynetPlayListDetailActivity.start(itemView.getContext(), playList.uri);

                JSONObject object = new JSONObject();
                try {
                    object.put("source_kind", playList.sourceKind);
                    Tracker.trackEvent(AppContext.getApplication(), "enter_playlist", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
