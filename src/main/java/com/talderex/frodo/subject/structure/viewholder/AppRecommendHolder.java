/*
 * Shows a horizontal strip of recommended apps under the given title. bindContent sets the title,
 * hides the "more" text and adds the app list from the item data to the adapter built by
 * createAdapter. The adapter binds each app's cover, title and rating, and on tap it logs a
 * tracking event with the event source and then opens the app's uri. canBindItems returns false
 * for any data, and the image height comes from a dimension resource.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.HorizontalItemLayout;
import com.talderex.frodo.utils.Tracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendHolder extends HorizontalHolder {

    final String eventSource;
    final String title;

    public AppRecommendHolder(View itemView, int colorTheme, LegacySubject subject, String title, String eventSource) {
        super(itemView, colorTheme, subject);
        this.title = title;
        this.eventSource = eventSource;
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData data) {
        itemLayout.title.setText(this.title);
        // The "more" text is hidden for every bind, whatever the data holds.
        itemLayout.moreText.setVisibility(View.GONE);

        // The cast is unchecked: a list with other element types is accepted here and only fails
        // later, when onBindViewHolder casts each item to App.
        List<App> apps = (List<App>) data.data;
        adapter.addAll2(apps);

    }

    @Override
    protected final boolean canBindItems(SubjectItemData data) {
        return false;
    }

    @Override
    protected final int getImageHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xl);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new AppRecommendHolder.LegacySubjectHSAdapter(context, eventSource);
    }

    static class LegacySubjectHSAdapter extends RecyclerArrayAdapter {

        /**
         * Event source sent as the "reason" of each click tracking event.
         */
        final String eventSource;


        public LegacySubjectHSAdapter(Context context, String eventSource) {
            super(context);
            this.eventSource = eventSource;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HorizontalItemLayout itemLayout = (HorizontalItemLayout) LayoutInflater.from(context).inflate(R.layout.item_horizontal_image, parent, false);
            return new LegacySubjectHSViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final LegacySubjectHSViewHolder hsHolder = (LegacySubjectHSViewHolder) holder;
            final App app = (App) getItem(position);

            if (app != null && hsHolder != null) {
                // Copied into a final local so the anonymous click listener can capture it.
                final String eventSource = this.eventSource;
                hsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an app without a uri does nothing, not even tracking.
                        if (app != null && !TextUtils.isEmpty(app.uri)) {
                            // The tracking payload is a JSON object holding the event source under
                            // "reason". For example, "detail" gives {"reason":"detail"}, while a
                            // null source removes the key and gives {}.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("reason", eventSource);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Tracker.trackEvent(hsHolder.itemView.getContext(), "click_subject_app_download",
                                    object.toString());
                            Utils.openUri(app.uri);
                        }

                    }
                });

                HorizontalItemLayout image = (HorizontalItemLayout) hsHolder.itemView;
                // loadCover is called on both paths, with null when there is no usable picture
                // URL, so a reused view is always given a cover value.
                if (app.picture != null && !TextUtils.isEmpty(app.picture.normal)) {
                    image.loadCover(app.picture.normal);
                } else {
                    image.loadCover(null);
                }

                // Title and rating are bound on every bind, whatever the cover path.
                image.bindData(app.title, app.rating);
            }
        }
    }

    static class LegacySubjectHSViewHolder extends RecyclerView.ViewHolder {

        /**
         * Makes the cover square by copying its layout width into its height; for example, a width
         * of 120 px gives a height of 120 px. When the cover has no layout params, it is left
         * unchanged.
         */
        public LegacySubjectHSViewHolder(HorizontalItemLayout view) {
            super(view);
            ImageView imageView = view.cover;

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.height = params.width;
                imageView.setLayoutParams(params);
            }
        }
    }

}
