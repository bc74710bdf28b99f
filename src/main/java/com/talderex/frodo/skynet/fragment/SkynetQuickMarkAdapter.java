/*
 * Lists videos for quick marking. Each row shows a title, genres, a cover, a release date and a
 * mark button, and tapping the button sends a mark-interest request for that video. Marked videos
 * are remembered in markedVideos, so a row that is recycled and rebound keeps its done look, and
 * getMarkedCount reports how many have been marked. A weakly held callback is notified after each
 * new mark, before the request is sent.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkynetQuickMarkAdapter extends RecyclerArrayAdapter {

    /**
     * Holds the videos marked through this adapter, in tap order. Membership is checked with
     * List.contains, so it relies on SkynetVideo's equals.
     */
    List<SkynetVideo> markedVideos = new ArrayList<>();
    /**
     * Held weakly, so the adapter does not keep the listener alive. If nothing else references the
     * listener, get() returns null and notifications stop without any error.
     */
    WeakReference<MarkCountChangeCallback> markCountCallback;

    public SkynetQuickMarkAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_skynet_quick_mark,
                parent, false);
        return new UserPreferHolder(v);
    }

    /**
     * Counts marks made through this adapter, not the items shown.
     */
    public final int getMarkedCount() {
        return markedVideos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserPreferHolder tagHolder = (UserPreferHolder) holder;
        final SkynetVideo item = (SkynetVideo) getItem(position);

        if (!TextUtils.isEmpty(item.title)) {
            tagHolder.title.setText(item.title);
        }
        List<String> genresList = item.genres;
        // Example: the genres ["Drama", "Crime"] produce "Drama / Crime"; no separator is added
        // after the last entry.
        if (genresList != null && genresList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < genresList.size(); i++) {
                builder.append(genresList.get(i));
                if (i != genresList.size() - 1) {
                    builder.append(" / ");
                }
                tagHolder.type.setText(builder.toString());
            }
        }
        // The cover is loaded only when a picture with a non-empty large URL exists.
        if (item.picture != null && !TextUtils.isEmpty(item.picture.large)) {
            ImageLoaderManager.load(item.picture.large).into(tagHolder.image, null);
        }

        tagHolder.time.setText("上映时间：" + item.releaseDate);

        // Both branches set the text, background, color, icon and click listener, so a recycled
        // row never keeps the other state's look or listener.
        if (markedVideos.contains(item)) {
            tagHolder.mackAction.setText(R.string.skynet_quick_mark_action_done);
            tagHolder.markLayout.setBackgroundResource(android.R.color.transparent);
            tagHolder.mackAction.setTextColor(resources.getColor(R.color.black_transparent_20));
            tagHolder.mackAction.setCompoundDrawablesWithIntrinsicBounds(resources
                    .getDrawable(R.drawable.ic_skynet_quick_mark_checked), null, null, null);
            // Removing the listener makes the done button inert.
            tagHolder.markLayout.setOnClickListener(null);
        } else {
            tagHolder.mackAction.setText(R.string.skynet_quick_mark_action);
            tagHolder.markLayout.setBackgroundResource(R.drawable.bg_forty_percent_with_border);
            tagHolder.mackAction.setTextColor(resources.getColor(R.color.black_transparent_70));
            tagHolder.mackAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tagHolder.markLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips videos that are already marked, so markedVideos holds each video once
                    // and the callback and request fire at most once per video.
                    if (markedVideos.contains(item)) {
                        return;
                    }
                    markedVideos.add(item);
                    // The callback runs after the add, so getMarkedCount already includes this
                    // video.
                    if (markCountCallback != null && markCountCallback.get() != null) {
                        markCountCallback.get().onMarkCountChanged();
                    }
                    // Only the path part of the video's uri is passed to markInterest.
                    Uri uri = Uri.parse(item.uri);
                    HttpRequest.Builder builder = SubjectApi.markInterest(uri.getPath(), 2, 0,
                            "", null, null, false, false, false);
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError frodoError) {
                            return false;
                        }
                    };
                    builder.body = SkynetQuickMarkAdapter.this;
                    builder.submit();

                    // The row switches to the done look right after the request is submitted,
                    // without waiting for the response, and matches what the bind path shows for a
                    // marked video.
                    tagHolder.mackAction.setText(R.string.skynet_quick_mark_action_done);
                    tagHolder.markLayout.setBackgroundResource(android.R.color.transparent);
                    tagHolder.mackAction.setTextColor(resources.getColor(R.color.black_transparent_20));
                    tagHolder.mackAction.setCompoundDrawablesWithIntrinsicBounds(resources
                            .getDrawable(R.drawable.ic_skynet_quick_mark_checked), null, null, null);
                    tagHolder.markLayout.setOnClickListener(null);
                }
            });
        }
    }

    /**
     * Row holder for item_skynet_quick_mark. ButterKnife fills its fields in the constructor, and
     * views collects four of them in a fixed order.
     */
    public static class UserPreferHolder extends RecyclerView.ViewHolder {
        public List<View> views = new ArrayList<>();

        @BindView(R.id.mark_layout)
        public LinearLayout markLayout;

        @BindView(R.id.image)
        public ImageView image;

        @BindView(R.id.title)
        public TextView title;

        @BindView(R.id.mack_action)
        public TextView mackAction;

        @BindView(R.id.time)
        public TextView time;

        @BindView(R.id.type)
        public TextView type;

        public UserPreferHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // These adds come after ButterKnife.bind, because the fields are still null before it
            // runs.
            views.add(markLayout);
            views.add(title);
            views.add(time);
            views.add(type);
        }
    }

    /**
     * Called from the mark button's click handler after each newly marked video.
     */
    public interface MarkCountChangeCallback {
        void onMarkCountChanged();
    }
}
