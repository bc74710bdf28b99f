/*
 * Builds an awards section for one channel and its category list in a single constructor pass: it
 * inflates the layout, binds the title and list, configures the list, and fills it with the
 * channel's categories. The title string is picked from whether the channel has a title and
 * whether the view shows nominations. The inner adapter renders each category as a name plus one
 * inflated line per result, and rebuilds those lines on every bind. Tapping a result's title or
 * its info text opens the item's uri and records a page view.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.BaseAwardItem;
import com.talderex.frodo.subject.model.celebrity.AwardCategory;
import com.talderex.frodo.subject.model.celebrity.AwardChannel;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class AwardChannelView extends FrameLayout {

    private AwardCategoryAdapter categoryAdapter;
    private boolean nominations;
    private AwardChannel channel;

    @BindView(R.id.awards_list)
    RecyclerView mAwardsRecyclerList;

    @BindView(R.id.channel_title)
    TextView mChannelTitle;

    public AwardChannelView(Context context, AwardChannel awardChannel, boolean nominations) {
        super(context);
        channel = awardChannel;
        this.nominations = nominations;
        // Attaching the layout to this frame is what lets the bind call below find the title and
        // list ids inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_award_channel, this, true);
        ButterKnife.bind(this, this);
        // With nested scrolling off, the list does not scroll on its own inside an enclosing
        // scroller.
        mAwardsRecyclerList.setNestedScrollingEnabled(false);
        mAwardsRecyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAwardsRecyclerList.addItemDecoration(new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.divider_line)));

        categoryAdapter = new AwardCategoryAdapter(getContext());
        mAwardsRecyclerList.setAdapter(categoryAdapter);
        // For a null channel the list stays empty and the title keeps whatever text the layout
        // gives it.
        if (channel != null) {
            categoryAdapter.clear();
            // Picks one of four strings, for example a titled nominations channel formats
            // channel.title into awards_nominations_channel_list, while an untitled normal channel
            // uses awards_list as it is.
            if (!TextUtils.isEmpty(channel.title)) {
                if (this.nominations) {
                    mChannelTitle.setText(getContext().getString(R.string.awards_nominations_channel_list, channel.title));
                } else {
                    mChannelTitle.setText(getContext().getString(R.string.awards_channel_list, channel.title));
                }
            } else {
                if (this.nominations) {
                    mChannelTitle.setText(getContext().getString(R.string.awards_nominations_list));
                } else {
                    mChannelTitle.setText(getContext().getString(R.string.awards_list));
                }
            }

            categoryAdapter.addAll(channel.categories);
        }
    }

    /**
     * Every row uses the same holder type, so viewType is not consulted when creating holders.
     */
    static class AwardCategoryAdapter extends RecyclerArrayAdapter<AwardCategory, RecyclerView.ViewHolder> {

        public AwardCategoryAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AwardCategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_award_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Copied into a final local so the anonymous click listeners below can capture it.
            final Context context = this.context;
            AwardCategoryHolder awardCategoryHolder = (AwardCategoryHolder) holder;
            final AwardCategory category = getItem(position);
            awardCategoryHolder.name.setText(category.title);
            // A recycled holder still contains result lines from its previous category, so they
            // are removed first; otherwise lines would pile up on each rebind.
            awardCategoryHolder.resultContainer.removeAllViews();
            if (category.results != null) {
                for (final BaseAwardItem item : category.results) {
                    // Inflated without attaching, so the container supplies layout params, and the
                    // line is added explicitly at the end of the loop.
                    View child = LayoutInflater.from(context).inflate(R.layout.item_award_result, awardCategoryHolder.resultContainer, false);
                    TextView contentTextView = child.findViewById(R.id.content);
                    TextView movieTextView = child.findViewById(R.id.movie);
                    // A null entry still adds an empty line, with no text and no listeners.
                    if (item != null) {
                        contentTextView.setText(item.title);
                        // Both listeners open item.uri and record the same page-view event, so a
                        // tap on either text counts the same way.
                        contentTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.openUriWithFallback(context, item.uri);
                                Tracker.trackPageView(context, "click_awards_list");
                            }
                        });
                        // With info present the movie text reads as a dash prefix, e.g. info "X"
                        // shows "-X", and the title is capped at 122 dp; without info the title
                        // may be up to the screen width wide.
                        if (item != null && !TextUtils.isEmpty(item.info)) {
                            movieTextView.setText(String.format("-%1$s", item.info));
                            movieTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.openUri(item.uri);
                                    Tracker.trackPageView(context, "click_awards_list");
                                }
                            });
                            contentTextView.setMaxWidth(UIUtils.dp2px(context, 122.0F));
                        } else {
                            contentTextView.setMaxWidth(UIUtils.getScreenWidth(context));
                        }
                    }
                    awardCategoryHolder.resultContainer.addView(child);
                }

            }
        }
    }

    /**
     * Holds one category row; the bind call in the constructor fills both fields from the row
     * view.
     */
    static class AwardCategoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.result_container)
        LinearLayout resultContainer;
        @BindView(R.id.name)
        TextView name;

        public AwardCategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
