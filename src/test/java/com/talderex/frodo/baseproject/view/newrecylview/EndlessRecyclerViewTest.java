/*
 * Drives an endless list with a fixed-size adapter, measuring and laying it out by hand at
 * 480x1000, to check three things: scrolling near the end calls the load-more listener only once,
 * footer text set with a click handler shows and forwards the click, and a moved row is shown at
 * its new position.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.utils.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewTest {

    /**
     * Each row is 100px high in a 1000px list, so about ten fit on screen and the last of the 30
     * rows starts well out of view.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    /**
     * No window lays these views out, so every step that changes what should show calls this to
     * measure and lay out at a fixed 480x1000.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1000);
    }

    @Test
    public void asksForNextPageNearTheEndOnceAndShowsRetryTextInFooter() {
        Context context = ApplicationProvider.getApplicationContext();
        AppContext.init(context);
        EndlessRecyclerView list = new EndlessRecyclerView(context);
        int[] calls = {0};
        // A one-element array lets the lambda change the count, since a captured local must be
        // effectively final.
        list.loadMoreListener = view -> calls[0]++;
        list.setAdapter(new Rows());
        layout(list);
        assertEquals("far from the end: no request", 0, calls[0]);

        // Position 29 is the adapter's last row.
        list.scrollToPosition(29);
        layout(list);
        // A scroll while the last row shows is what produces the one request checked next.
        list.scrollBy(0, 10);
        assertEquals(1, calls[0]);
        list.scrollBy(0, 10);
        assertEquals("no second request while one is running", 1, calls[0]);

        boolean[] retried = {false};
        list.showFooterText("retry", v -> retried[0] = true);
        // Idling the main looper runs any work the list posted before the footer is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 30 lies past the adapter's last row, 29; scrolling there brings the footer into
        // view so findViewById can reach it.
        list.scrollToPosition(30);
        layout(list);
        FooterView footer = list.findViewById(R.id.footer_view);
        assertEquals("retry", footer.mText.getText().toString());
        // Clicking the footer's text must run the listener that was given to showFooterText.
        footer.mText.performClick();
        assertTrue(retried[0]);
    }

    @Test
    public void movedRowShowsAtItsNewPlace() {
        Context context = ApplicationProvider.getApplicationContext();
        AppContext.init(context);
        EndlessRecyclerView list = new EndlessRecyclerView(context);
        // The ArrayList copy is needed because Arrays.asList alone gives a fixed-size list, which
        // remove and add would reject.
        List<String> names = new ArrayList<>(Arrays.asList("a", "b", "c"));
        Rows rows = new Rows() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        };
        list.setAdapter(rows);
        layout(list);

        // Moving "a" from index 0 to index 2 turns [a, b, c] into [b, c, a]; notifyItemMoved
        // reports that same move so the list rebinds in the new order.
        names.add(2, names.remove(0));
        rows.notifyItemMoved(0, 2);
        layout(list);
        String shown = "";
        // Holders are looked up by adapter position, so the joined text reads the rows in adapter
        // order after the move.
        for (int i = 0; i < 3; i++) {
            shown += ((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText();
        }
        assertEquals("bca", shown);
    }
}
