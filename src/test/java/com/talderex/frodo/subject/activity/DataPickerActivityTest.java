/*
 * Both tests open the top 250 movie list, feed MovieListWidget a dataPicker link the way the
 * list's web view would, and read the intent the list starts for a result. That intent is run as
 * DataPickerActivity. Its NumberPicker wheel takes its start value from selected_index and its
 * labels from the comma-separated items. The first test turns the wheel, presses OK and reads the
 * position handed back; the second leaves out selected_index.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.widget.MovieListWidget;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A movie list's web page asks for a picker ("/dataPicker"); the picker shows the items with the
 * given one selected and hands the picked position back for request 1208.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPickerActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void pageAsksForPickerAndGetsThePickedPosition() {
        MovieListActivity list = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_top250"),
                MovieListActivity.class);

        assertTrue(new MovieListWidget().handle(new WebView(list),
                "douban://partial.talderex.com/dataPicker?callback=onPicked&items=2019,2020,2021&selected_index=1&title=Year"));
        // The callback name from the link is kept in the list's subjectUri field.
        assertEquals("onPicked", list.subjectUri);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1208, request.requestCode);

        DataPickerActivity picker = BaseScreens.open(request.intent, DataPickerActivity.class);
        NumberPicker wheel = picker.findViewById(R.id.picker_view);
        // With items=2019,2020,2021 and selected_index=1, the wheel starts at index 1 (2020), and
        // the third label, at index 2, is 2021.
        assertEquals(1, wheel.getValue());
        assertEquals("2021", wheel.getDisplayedValues()[2]);
        wheel.setValue(2);
        picker.findViewById(R.id.btn_ok).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Turning the wheel to 2 and pressing OK returns position 2 in the integer extra; -1
        // appears only if that extra is missing.
        assertEquals(2, result.getIntExtra("integer", -1));
    }

    @Test
    public void pageWithoutSelectedIndexOpensThePickerAtTheFirstItem() {
        MovieListActivity list = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject_collection/movie_top250"),
                MovieListActivity.class);

        assertTrue(new MovieListWidget().handle(new WebView(list),
                "douban://partial.talderex.com/dataPicker?callback=onPicked&items=2019,2020&title=Year"));
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        DataPickerActivity picker = BaseScreens.open(request.intent, DataPickerActivity.class);
        // Without selected_index the wheel starts at 0, the first item, 2019.
        assertEquals(0, ((NumberPicker) picker.findViewById(R.id.picker_view)).getValue());
    }
}
