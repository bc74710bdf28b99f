/*
 * Fills the shared search history with nine padded queries and one repeat, then checks the size
 * cap, ordering and de-duplication of queryRecent. setUp gives the database an application
 * context; tearDown clears it because the instance outlives each test.
 */
package com.talderex.frodo.search.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talderex.frodo.search.model.SearchHistory;
import com.talderex.frodo.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The search history the search screen shows: past queries, newest first, the seven latest kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSearchHistoryDBTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CommonSearchHistoryDB.getInstance().clearAll();
    }

    @Test
    public void keepsTheSevenNewestQueriesNewestFirst() throws InterruptedException {
        CommonSearchHistoryDB db = CommonSearchHistoryDB.getInstance();
        for (int i = 1; i <= 9; i++) {
            // The spaces around each query are trimmed on insert, as the plain keywords asserted
            // below show. The 2 ms sleep keeps insert times apart so newest-first order is well
            // defined.
            db.insertQuery(" query" + i + " ");
            Thread.sleep(2);
        }
        // An old keyword searched again moves to the top instead of being stored twice.
        db.insertQuery("query5");

        ArrayList<SearchHistory> recent = CommonSearchHistoryDB.queryRecent(10);

        // Asking for 10 yields 7: after queries 1 to 9 and the repeated 5, the kept order is 5, 9,
        // 8, 7, 6, 4, 3, with 1 and 2 dropped.
        assertEquals(7, recent.size());
        assertEquals("query5", recent.get(0).keyword);
        assertEquals("query9", recent.get(1).keyword);
        assertEquals("query3", recent.get(6).keyword);
    }
}
