/*
 * Exercises AdvancedRecyclerView's wrapping adapter with no screen around it. Setup builds the
 * view on a bare Application and gives it a three-item adapter, which the view wraps in
 * advancedAdapter, and that wrapper adds header and footer rows around the items. One test turns
 * on the footer error and checks that the extra row is a visible, clickable state view that fires
 * the retry listener once. The other adds a header and checks that an insert at item position 0
 * reaches observers of the wrapper shifted past the header, at position 1.
 */
package com.talderex.frodo.structure.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The list of the comment and search result tabs: a failed page load shows an error row after the
 * items, and a tap on it loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedRecyclerViewTest {

    private AdvancedRecyclerView recyclerView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The test runs under a plain Application, so the app's own start-up does not set
        // AppContext; it is set here before the view is built.
        AppContext.init(app);
        recyclerView = new AdvancedRecyclerView(app);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                // Three items, so once the error footer is added the wrapper counts 4 and the
                // footer sits at position 3.
                return 3;
            }
        });
    }

    @Test
    public void failedPageShowsErrorRowThatRetries() {
        // An array lets the anonymous listener increment a count that the test can read.
        final int[] retries = {0};
        recyclerView.setOnRetryDataListener(new AdvancedRecyclerView.OnRetryDataListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });

        // Turns on the failed-load footer after the items.
        recyclerView.setFooterError(true);

        AdvancedRecyclerAdapter adapter = recyclerView.advancedAdapter;
        assertEquals(4, adapter.getItemCount());
        // The footer is created and bound by hand through the wrapper, because the view is never
        // attached or laid out here.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(3));
        adapter.onBindViewHolder(footer, 3);
        // The state view is the first child of the footer's container.
        EmptyView stateView = (EmptyView) ((ViewGroup) footer.itemView).getChildAt(0);
        assertEquals(View.VISIBLE, stateView.textView.getVisibility());
        // performClick returns true only when a click listener is set, and the counter then shows
        // the retry listener ran exactly once.
        assertTrue(stateView.performClick());
        assertEquals(1, retries[0]);
    }

    @Test
    public void rowInsertedUnderAHeaderIsAnnouncedBelowTheHeader() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                // Four items, replacing the setup adapter's three.
                return 4;
            }
        };
        recyclerView.setAdapter(items);
        AdvancedRecyclerAdapter adapter = recyclerView.advancedAdapter;
        // Puts one header row ahead of the items, reusing the loading layout.
        adapter.headerCreators.add(new AdvancedRecyclerView.SimpleViewHolderCreator(AdvancedRecyclerAdapter.loadingLayoutId));
        final int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Records the position at which the wrapper reports the insert.
                inserted[0] = positionStart;
            }
        });

        // The insert is announced on the inner adapter, and the wrapper must relay it shifted by
        // its one header: 0 + 1 = 1.
        items.notifyItemInserted(0);

        assertEquals(1, inserted[0]);
    }
}
