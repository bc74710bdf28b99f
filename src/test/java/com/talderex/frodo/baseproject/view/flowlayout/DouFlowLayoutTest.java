/*
 * Adds three 200x50 children with a 10px right margin to a flow layout 450px wide, measures it
 * with an unbounded height, lays it out and checks where the row breaks.
 */
package com.talderex.frodo.baseproject.view.flowlayout;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DouFlowLayoutTest {

    @Test
    public void wrapsChildrenThatDoNotFitIntoANewRow() {
        DouFlowLayout layout = new DouFlowLayout(ApplicationProvider.getApplicationContext());
        for (int i = 0; i < 3; i++) {
            View child = new View(layout.getContext());
            DouFlowLayout.LayoutParams lp = new DouFlowLayout.LayoutParams(200, 50);
            lp.rightMargin = 10;
            layout.addView(child, lp);
        }
        // An exact width of 450 with an UNSPECIFIED height lets the layout choose its height from
        // the rows it needs.
        layout.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 450, layout.getMeasuredHeight());

        // two 210px items fit in 450px; the third starts the second row
        assertEquals(100, layout.getMeasuredHeight());
        // Each child takes its 200px plus the 10px margin, so the second starts at 210; a third
        // would end at 420 + 200 = 620, past 450.
        assertEquals(210, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        // Rows stack with no gap: the second row's top is the first row's height, 50, and two rows
        // give the measured height of 100.
        assertEquals(50, layout.getChildAt(2).getTop());
    }
}
