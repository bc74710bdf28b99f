// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): the sticky header
// of a RecyclerView; the list is padded by the header height and the header follows its scrolling.
package it.carlom.stikkyheader.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StikkyHeaderRecyclerView extends StikkyHeader {

    public StikkyHeaderRecyclerView(final RecyclerView recyclerView, View header, int minHeight) {
        this.f = header;
        this.minHeight = minHeight;
        this.g = 0;
        if (header != null) {
            header.post(new Runnable() {
                @Override
                public void run() {
                    d.d = f.getHeight();
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), (int) d.d,
                            recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    recyclerView.setClipToPadding(false);
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (g == Integer.MIN_VALUE) {
                    g = rv.computeVerticalScrollOffset();
                } else {
                    g += dy;
                }
                b(g);
            }
        });
    }
}
