/*
 * A vertical layout with a title above a horizontally scrolling list of apps, each shown with an
 * icon, a title and a rating. The constructor inflates the layout, binds the views and installs a
 * horizontal layout manager and an adapter. setSubjects replaces the shared apps list and attaches
 * a fresh adapter, which reads that list on every bind. Tapping an item passes its App to the
 * callback given at construction.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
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

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppHorizontalScrollView extends LinearLayout {

    private Context context;

    /**
     * The callback may be null, and then taps on items do nothing.
     */
    public interface AppHorizontalScrollViewEventCallBack {
        void onAppClick(App subject);
    }

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mSubjectRecyclerView;

    private LegacySubjectHSAdapter adapter;
    private List<App> apps = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    AppHorizontalScrollViewEventCallBack eventCallBack;

    public AppHorizontalScrollView(Context context, AppHorizontalScrollViewEventCallBack eventCallBack) {
        super(context);
        this.context = context;
        this.eventCallBack = eventCallBack;
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // The layout is inflated with attach set to true so that its children join this view. The
        // binding then fills mTitle and mSubjectRecyclerView, which the recycler setup below
        // needs.
        ButterKnife.bind(this, inflater.inflate(R.layout.view_app_horizontal_scroll, this, true));

        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSubjectRecyclerView.setLayoutManager(layoutManager);
        adapter = new LegacySubjectHSAdapter();
        mSubjectRecyclerView.setAdapter(adapter);
    }

    public final void setSubjects(List<App> apps) {
        // A null or empty list hides the whole view and keeps the previous apps. Otherwise the
        // view is shown, and a new adapter is attached so that the list redraws from the new data.
        if (apps != null && apps.size() != 0) {
            this.setVisibility(VISIBLE);
            this.apps = apps;
            adapter = new LegacySubjectHSAdapter();
            mSubjectRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            this.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // An empty title leaves the current text in place.
        if (!TextUtils.isEmpty(title) && mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * As an inner class, the adapter reads the outer apps field directly, so a replaced list shows
     * only after a new adapter is attached or the adapter is notified.
     */
    public class LegacySubjectHSAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_recyler_view_legacy_subject, parent, false);
            RecyclerView.ViewHolder viewHolder;
            viewHolder = new LegacySubjectHSViewHolder(view);


            return viewHolder;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final App app = apps.get(position);
            LegacySubjectHSViewHolder vh = (LegacySubjectHSViewHolder) holder;
            // A null entry returns early, so the recycled holder keeps what it showed before.
            if (app == null || vh == null) return;

            vh.content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventCallBack != null) {
                        eventCallBack.onAppClick(app);
                    }
                }
            });

            // Without a large picture URL, the icon keeps its earlier background, padding and
            // image.
            if (app.picture != null && !TextUtils.isEmpty(app.picture.large)) {
                vh.icon.setBackgroundResource(R.drawable.ic_image_background);
                vh.icon.setPadding(0, 0, 0, 0);
                ImageLoaderManager.getInstance().load(app.picture.large)
                        .placeholder(R.drawable.transparent)
                        .into(vh.icon, null);
            }

            if (!TextUtils.isEmpty(app.title)) {
                vh.title.setText(app.title);
            }

            // A missing rating, or a value of zero or less, hides the bar and shows the no-rating
            // text.
            if (app.rating != null && app.rating.value > 0) {
                vh.ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(vh.ratingBar, app.rating);
                // BigDecimal takes the value's decimal form, so 7.25 shows "7.3" and 7.45 shows
                // "7.5".
                BigDecimal b = new BigDecimal(String.valueOf(app.rating.value));
                vh.ratingInfo.setText(b.setScale(1, BigDecimal.ROUND_HALF_UP).toString());
            } else {
                vh.ratingBar.setVisibility(View.GONE);
                vh.ratingInfo.setText(R.string.rating_none);
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although setSubjects never stores null.
            return apps != null ? apps.size() : 0;
        }

        public class LegacySubjectHSViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.content)
            LinearLayout content;

            @BindView(R.id.rating_bar)
            RatingBar ratingBar;

            @BindView(R.id.rating_info)
            TextView ratingInfo;

            @BindView(R.id.title)
            TextView title;

            @BindView(R.id.icon)
            ImageView icon;

            public LegacySubjectHSViewHolder(final View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
