/*
 * Shows the filter panel for a single switch filter and checks the confirm path. Turning the
 * switch on leaves the filter unchanged until confirm. Confirm then writes the value back, hands
 * the callback the same filter object with changed set to true, and removes the fragment. The main
 * looper is idled after the panel is shown and after the click, because fragment commits and their
 * effects are posted rather than run at once.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrodoListFilterFragmentTest {

    @Test
    public void confirmWritesTheEditBackAndReportsAChange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The filter starts off (false), so turning the switch on counts as a change.
        SwitchFilter filter = new SwitchFilter("Only mine", null, false);
        // Slot 0 receives the filter list and slot 1 receives the changed flag. An array is used
        // so the lambda can write back to it.
        Object[] result = new Object[2];
        // The values 2 and true are passed as given.
        FrodoListFilterFragment.showFilter(fm, filter, 2, true, (List<BaseFilter> filters, boolean changed) -> {
            result[0] = filters;
            result[1] = changed;
        });
        // Runs the pending commit so that the fragment and its view exist.
        shadowOf(Looper.getMainLooper()).idle();

        View panel = ((FrodoListFilterFragment) fm.findFragmentByTag(FrodoListFilterFragment.TAG)).getView();
        ((Switch) panel.findViewById(R.id.filter_switch)).setChecked(true);
        assertFalse("edits stay on a copy until confirm", filter.value);
        panel.findViewById(R.id.filter_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(filter.value);
        assertEquals(Boolean.TRUE, result[1]);
        // The callback gets the very filter passed in, not a copy.
        assertEquals(filter, ((List<?>) result[0]).get(0));
        assertNull(fm.findFragmentByTag(FrodoListFilterFragment.TAG));
    }
}
