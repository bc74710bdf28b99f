/*
 * Lays a title header over a horizontal RecyclerView so that the header names the group of the
 * items at the list's leading edge. The header is added last and so draws on top. A scroll
 * listener picks the item that decides the title, reads its group key and title from the
 * StickyTitleAdapter, and slides the header left when a title item approaches. A data observer,
 * registered only while attached, resets the header to item 0 when the whole data set changes.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.R;

public class StickyTitleRecyclerView extends FrameLayout {
    private StickyTitleAdapter adapter;
    /**
     * Holds the group key last shown, not the title text. Comparing keys avoids calling setText
     * again for items of the same group.
     */
    private String currentTitle;
    /**
     * Left inset in pixels from the layout_padding attribute. It sets the first item's offset, the
     * header's horizontal padding and the title-switch thresholds while scrolling.
     */
    private int padding;
    private View headerView;
    private int titleLayoutId;
    private RecyclerView recyclerView;
    private TextView titleView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.AdapterDataObserver dataObserver;

    public StickyTitleRecyclerView(Context context) {
        this(context, null, 0);
    }

    public StickyTitleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyTitleRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentTitle = "";
        this.dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is handled, so range notifications leave the header as it was.
                if (!StickyTitleRecyclerView.this.currentTitle.equals(StickyTitleRecyclerView.this.adapter.getGroupKey(0))) {
                    StickyTitleRecyclerView.this.titleView.setText(StickyTitleRecyclerView.this.adapter.getTitle(0));
                    StickyTitleRecyclerView.this.currentTitle = StickyTitleRecyclerView.this.adapter.getGroupKey(0);
                }

            }
        };
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StickyTitleRecyclerView, defStyle, 0);
        // Defaults to 0 when the attribute is absent. The constructor inflates this id
        // unconditionally, so the title_layout attribute must be given.
        this.titleLayoutId = ta.getResourceId(R.styleable.StickyTitleRecyclerView_title_layout, 0);
        this.padding = ta.getDimensionPixelSize(R.styleable.StickyTitleRecyclerView_layout_padding, 0);
        ta.recycle();
        this.recyclerView = new RecyclerView(context);
        this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = StickyTitleRecyclerView.this.layoutManager.findFirstVisibleItemPosition();
                int childCount = StickyTitleRecyclerView.this.layoutManager.getChildCount();
                // first child that is completely visible
                View completeChild = StickyTitleRecyclerView.this.layoutManager.findViewByPosition(StickyTitleRecyclerView.this.layoutManager.findFirstCompletelyVisibleItemPosition());
                // Is -1 when no item is fully visible, for example when one item is wider than the
                // view. In that case nothing is updated.
                int pos = completeChild == null ? -1 : StickyTitleRecyclerView.this.layoutManager.getPosition(completeChild);
                if (pos == -1) {
                    return;
                }
                View itemView = StickyTitleRecyclerView.this.recyclerView.findViewHolderForAdapterPosition(first).itemView;
                View completeView = StickyTitleRecyclerView.this.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
                int index = first;
                boolean refresh;
                // Scrolling forward, the first fully visible item decides the title once its left
                // edge reaches padding. For example, with a padding of 16, a left edge of 12
                // switches the title to that item's group.
                if (dx > 0) {
                    if (first == 0) {
                        // Item 0's left edge starts at padding because of PaddingItemDecoration,
                        // so this test passes as soon as the list scrolls forward.
                        refresh = itemView.getLeft() <= StickyTitleRecyclerView.this.padding;
                    } else {
                        refresh = completeView.getLeft() <= StickyTitleRecyclerView.this.padding;
                    }
                    index = pos;
                } else {
                    // Scrolling back, index stays at the partly visible leading item. The title
                    // reverts to its group once the fully visible item's left edge is at or right
                    // of padding.
                    refresh = completeView.getLeft() >= StickyTitleRecyclerView.this.padding;
                }
                if (refresh) {
                    if (!StickyTitleRecyclerView.this.currentTitle.equals(StickyTitleRecyclerView.this.adapter.getGroupKey(index))) {
                        StickyTitleRecyclerView.this.titleView.setText(StickyTitleRecyclerView.this.adapter.getTitle(index));
                        StickyTitleRecyclerView.this.currentTitle = StickyTitleRecyclerView.this.adapter.getGroupKey(index);
                    }

                    // The header returns to its resting place whenever the title is refreshed,
                    // which undoes a push from the title-item step below.
                    if (StickyTitleRecyclerView.this.headerView.getTranslationX() != 0.0F) {
                        StickyTitleRecyclerView.this.headerView.setTranslationX(0.0F);
                    }

                    if (StickyTitleRecyclerView.this.headerView.getVisibility() != View.VISIBLE) {
                        StickyTitleRecyclerView.this.headerView.setVisibility(View.VISIBLE);
                    }
                }

                // refresh is reused for a second test: whether the first fully visible item is a
                // title item.
                refresh = StickyTitleRecyclerView.this.adapter.isTitlePosition(pos);
                if (refresh) {
                    int headerWidth = StickyTitleRecyclerView.this.headerView.getMeasuredWidth();
                    // Example: a header width of 200 and an item left edge of 150 give
                    // translationX -50, so the next group's title pushes the header out to the
                    // left.
                    if (completeView.getLeft() <= headerWidth
                            && completeView.getLeft() >= StickyTitleRecyclerView.this.padding) {
                        StickyTitleRecyclerView.this.headerView.setTranslationX((float) (completeView.getLeft() - headerWidth));
                    } else {
                        StickyTitleRecyclerView.this.headerView.setTranslationX(0.0F);
                    }
                }

            }
        });
        // Added before the header, so the header draws above the list.
        this.addView(this.recyclerView);
        FrameLayout.LayoutParams recyclerParams = (LayoutParams) this.recyclerView.getLayoutParams();
        recyclerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.recyclerView.setLayoutParams(recyclerParams);
        if (this.padding != 0) {
            // With zero padding no decoration is added, and the switch thresholds fall to the
            // list's left edge.
            this.recyclerView.addItemDecoration(new PaddingItemDecoration(this.padding));
        }

        this.headerView = LayoutInflater.from(context).inflate(this.titleLayoutId, this, false);
        this.titleView = (TextView) this.headerView.findViewById(R.id.header_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.titleView.setLetterSpacing(0.1F);
        }

        this.addView(this.headerView);
        if (this.padding != 0) {
            // The header gets the same horizontal inset as the first item.
            this.headerView.setPadding(this.padding, 0, this.padding, 0);
        }
    }

    public void setAdapter(StickyTitleAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // The observer is registered only while attached, so the old adapter is unregistered only
        // in that case. When detached, it was already unregistered in onDetachedFromWindow.
        if (this.adapter != null && this.recyclerView.isAttachedToWindow()) {
            this.adapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        if (this.recyclerView.isAttachedToWindow()) {
            this.adapter.registerAdapterDataObserver(this.dataObserver);
        }
    }

    public void setHeaderBackground(int colorRes) {
        if (this.headerView != null) {
            this.headerView.setBackgroundColor(ContextCompat.getColor(this.getContext(), colorRes));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.adapter != null) {
            // Pairs with the unregister in onDetachedFromWindow, so the adapter holds the observer
            // only while this view is attached.
            this.adapter.registerAdapterDataObserver(this.dataObserver);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(this.dataObserver);
        }

    }
}
