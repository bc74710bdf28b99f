// Stand-in for StikkyHeader (it.carlom:stikkyheader, not served by any registry): builds a sticky
// header over a RecyclerView. Members as the app's callers name them (a(list), a(headerId,
// container), a(minHeight), a() to build).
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

    public static StikkyHeaderBuilder a(RecyclerView recyclerView) {
        return new StikkyHeaderBuilder(recyclerView);
    }

    /** The header is the view with headerId inside container. */
    public StikkyHeaderBuilder a(int headerId, ViewGroup container) {
        header = container.findViewById(headerId);
        return this;
    }

    /** The height the header keeps when the list is scrolled up. */
    public StikkyHeaderBuilder a(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public StikkyHeader a() {
        return new StikkyHeaderRecyclerView(recyclerView, header, minHeight);
    }
}
