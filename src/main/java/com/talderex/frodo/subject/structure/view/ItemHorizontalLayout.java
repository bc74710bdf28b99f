/*
 * A vertical LinearLayout holding a title, a RecyclerView and a "more" control made of a text
 * button and a BezierView that widens as the list is over-scrolled. Callers wait for inflation to
 * bind the views, then call setupRecycler to attach the layout manager, decoration and adapter,
 * and setupMore to wire loading more. Load-more requests reach the caller through
 * OnClickLoadMoreListener, either from a tap on moreText or from an over-scroll once the
 * BezierView reports it is ready.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.fangorns.bezier.IOverScrollDecor;
import com.talderex.frodo.fangorns.bezier.IOverScrollStateListener;
import com.talderex.frodo.fangorns.bezier.IOverScrollUpdateListener;
import com.talderex.frodo.fangorns.bezier.OverScrollDecoratorHelper;
import com.talderex.frodo.subject.R;

public class ItemHorizontalLayout extends LinearLayout {

    @BindView(R.id.bezier_view)
    public BezierView bezierView;

    @BindView(R.id.header_more_title)
    public View moreHeader;

    @BindView(R.id.more_text)
    public TextView moreText;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.title)
    public TextView title;

    /**
     * Both constructors force vertical orientation, which overrides any orientation read from XML
     * attributes by the super constructor.
     */
    public ItemHorizontalLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ItemHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public final void setupRecycler(RecyclerView.LayoutManager lm, RecyclerView.ItemDecoration decor,
                                    RecyclerArrayAdapter adapter) {
        recyclerView.setLayoutManager(lm);
        // addItemDecoration appends, so calling setupRecycler more than once stacks decorations
        // while the layout manager and adapter are replaced.
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
    }

    /**
     * height sets the BezierView's height in pixels. A null listener is allowed and makes both
     * load-more triggers do nothing. When showLoadMoreBtn is false only moreText is hidden, and
     * the BezierView keeps whatever visibility it had.
     */
    public final void setupMore(final OnClickLoadMoreListener onClickLoadMoreListener, int height,
                         boolean showLoadMoreBtn) {
        if (showLoadMoreBtn) {
            moreText.setVisibility(VISIBLE);
            bezierView.setVisibility(VISIBLE);
            bezierView.setBackgroundColor(getContext().getResources().getColor(R.color.black_transparent_10));
            bezierView.setMoreText(getContext().getResources().getString(R.string.more));
            bezierView.setMoreTextColor(getContext().getResources().getColor(R.color.white_transparent_50));

            ViewGroup.LayoutParams lp = bezierView.getLayoutParams();
            // With no layout params the height argument is skipped.
            if (lp != null) {
                lp.height = height;
                bezierView.setLayoutParams(lp);
            }

            IOverScrollDecor decor = OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 1);
            decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
                @Override
                public final void onOverScrollUpdate(float offset) {
                    // Only negative offsets resize the view, and its width tracks the over-scroll
                    // distance: an offset of -60 makes it 60 pixels wide. Positive offsets leave
                    // the last width in place.
                    if (offset < 0) {
                        bezierView.getLayoutParams().width = (int) -offset;
                        bezierView.requestLayout();
                    }
                }
            });

            decor.setOverScrollStateListener(new IOverScrollStateListener() {
                @Override
                public final void onOverScrollStateChange(int oldState, int newState) {
                    // Load more fires only on the change from state 2 to state 3, and only if the
                    // BezierView has set loadMoreReady, so a drag that never made it ready
                    // requests nothing.
                    if (newState == 3 && oldState == 2) {
                        if (bezierView.loadMoreReady) {
                            if (onClickLoadMoreListener != null) {
                                onClickLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
            // A tap on moreText requests more directly, without the readiness check the
            // over-scroll path uses.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickLoadMoreListener != null) {
                        onClickLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else {
            moreText.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the host to load more items; both the moreText click and the over-scroll
     * release call onLoadMore.
     */
    public interface OnClickLoadMoreListener {
        void onLoadMore();
    }
}
