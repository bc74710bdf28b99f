// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): builds a sticky
// header over a RecyclerView: stickTo(list), setHeader(headerId, container),
// minHeightHeader(minHeight), then build().
package it.carlom.stikkyheader.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StikkyHeaderBuilder {

    private final RecyclerView recyclerView;
    private View header;
    private int minHeight;

    private StikkyHeaderBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static StikkyHeaderBuilder stickTo(RecyclerView recyclerView) {
        return new StikkyHeaderBuilder(recyclerView);
    }

    /** The header is the view with headerId inside container. */
    public StikkyHeaderBuilder setHeader(int headerId, ViewGroup container) {
        header = container.findViewById(headerId);
        return this;
    }

    /** The height the header keeps when the list is scrolled up. */
    public StikkyHeaderBuilder minHeightHeader(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public StikkyHeader build() {
        return new StikkyHeaderRecyclerView(recyclerView, header, minHeight);
    }
}
