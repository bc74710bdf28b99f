// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): the sticky header
// of a RecyclerView; the list is padded by the header height and the header follows its scrolling.
package it.carlom.stikkyheader.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StikkyHeaderRecyclerView extends StikkyHeader {

    public StikkyHeaderRecyclerView(final RecyclerView recyclerView, View header, int minHeight) {
        this.header = header;
        this.minHeight = minHeight;
        this.scrolledY = 0;
        if (header != null) {
            // Each time the header is laid out at another height (its content arrives after the
            // list is built), the list is padded anew, so the header sits above the first row (a
            // list padded once, before the header had its content, kept its rows under the header).
            header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (bottom - top == recyclerView.getPaddingTop()) {
                        return;
                    }
                    headerAnimator.headerHeight = bottom - top;
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setPadding(recyclerView.getPaddingLeft(), (int) headerAnimator.headerHeight,
                                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                            recyclerView.setClipToPadding(false);
                            // a list not scrolled yet starts its first row under the new padding
                            if (scrolledY <= 0) {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    });
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (scrolledY == Integer.MIN_VALUE) {
                    scrolledY = rv.computeVerticalScrollOffset();
                } else {
                    scrolledY += dy;
                }
                onScroll(scrolledY);
            }
        });
    }
}
