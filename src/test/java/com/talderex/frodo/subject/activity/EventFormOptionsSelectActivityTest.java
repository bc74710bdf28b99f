/*
 * The test puts EventFormFragment into a plain FragmentActivity, lays out the form list so the one
 * question row exists, and taps that row. The row starts EventFormOptionsSelectActivity for a
 * result. The test runs that intent, taps the second option, and hands the result to the
 * fragment's onActivityResult by calling it directly. Finally it reads the question back from the
 * form's adapter to see that the pick was stored.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.EventFormFragment;
import com.talderex.frodo.subject.model.eventform.ApplyTable;
import com.talderex.frodo.subject.model.eventform.Question;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.view.EventFormAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An event's apply form: a single-choice question with long options opens the options screen,
 * where a tap picks an option and the form shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFormOptionsSelectActivityTest {

    @Test
    public void formQuestionOpensOptionsAndTakesThePick() {
        Question question = new Question();
        question.title = "Session";
        question.type = Question.TYPE_SINGLE_SELECT;
        question.options = new ArrayList<>(Arrays.asList("Morning session", "Evening session"));
        Event event = new Event();
        event.applyTable = new Gson().fromJson("{}", ApplyTable.class);
        event.applyTable.questions = new ArrayList<>(Arrays.asList(question));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventFormFragment form = EventFormFragment.newInstance(event);
        // commitNow adds the fragment at once, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        RecyclerView rows = form.getView().findViewById(R.id.form_recycler_view);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this 1080 × 1920 pass the holder at position 0 would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a fragment through
        // FragmentActivity carries extra bits above the fragment's own code.
        assertEquals(106, request.requestCode & 0xffff);
        EventFormOptionsSelectActivity options = BaseScreens.open(
                request.intent, EventFormOptionsSelectActivity.class);
        ListView list = options.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 picks Evening session, the second of the two options.
        list.performItemClick(null, 1, 1);

        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        form.onActivityResult(106, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        // Idling the main looper lets the form apply the result before the adapter is read.
        ShadowLooper.idleMainLooper();
        Question answered = (Question) ((EventFormAdapter) rows.getAdapter()).getItem(0);
        assertEquals(1, answered.solution.getSingleSelected());
    }
}
