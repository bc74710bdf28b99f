/*
 * Shows one video search result row. create inflates the layout and the constructor binds its
 * views; bindItem then fills the title, the type label, the duration in coverMark and the cover
 * image. A row click opens the item's uri, marks the item clicked and records the click through
 * the base class. The clicked colour is reapplied on each bind, so recycled rows show the right
 * state.
 */
package com.talderex.frodo.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchVideoItem;
import com.talderex.frodo.search.util.Utils;

public class VideoSearchResultHolder extends SearchResultBaseHolder {
    private static final int layoutId = R.layout.list_item_new_search_result_video;

    @BindView(R.id.cover)
    CircleImageView cover;

    @BindView(R.id.cover_mark)
    TextView coverMark;

    @BindView(R.id.cover_overlay)
    ImageView coverOverlay;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.type)
    TextView type;

    private VideoSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static VideoSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent ,false);
        return new VideoSearchResultHolder(view);
    }

    @Override
    public final void bindItem(final BaseSearchItem baseSearchItem, int position) {
        final SearchVideoItem item = (SearchVideoItem) baseSearchItem;
        super.bindItem(item, position);

        title.setText(Utils.highlightKeyword(context, item.title));
        type.setText(item.typeName);
        coverMark.setText(item.duration);
        ImageLoaderManager.load(item.coverUrl).into(cover, null);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                // Set before applyTextColor so the title switches to the clicked colour at once;
                // because the flag lives on the item, it is restored on later binds.
                item.itemClicked = true;
                applyTextColor(title, item.itemClicked);
                trackClick(item);
            }
        });

        applyTextColor(title, item.itemClicked);
    }
}
