/*
 * Each test builds NewReviewActivity from an intent with a "mid" extra and needs no local API.
 * Added tags are counted as the children of the flow_edit_tags group.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a short comment on a movie: the screen opens as the tags editor of the comment; the
 * tags typed by hand are added, each once; a tap on the footer under the suggested tags adds none.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReviewActivityTest {

    @Test
    public void opensAsTheTagsEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReviewActivity.class);
        intent.putExtra("mid", "1292052");
        // Only this test passes the "st" extra; the others open the screen without it.
        intent.putExtra("st", "watched");
        NewReviewActivity activity = Robolectric.buildActivity(NewReviewActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.reviews_tags), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ownTagsAreAddedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReviewActivity.class);
        intent.putExtra("mid", "1292052");
        NewReviewActivity activity = Robolectric.buildActivity(NewReviewActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_tag_myself)).setText("cast  story cast");
        activity.findViewById(R.id.btn_tag_myself).performClick();
        // Two children stand for the two distinct tags "cast" and "story".
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.flow_edit_tags)).getChildCount());
    }

    @Test
    public void tapOnTheTagListFooterAddsNoTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReviewActivity.class);
        intent.putExtra("mid", "1292052");
        NewReviewActivity activity = Robolectric.buildActivity(NewReviewActivity.class, intent).setup().get();
        ListView tags = (ListView) activity.findViewById(R.id.tag_list);
        // The footer is the last row, so with n rows in the list, footer included, its position is
        // n - 1.
        int footer = tags.getCount() - 1;
        // The arguments are a null view, the footer's position and the same value as its id.
        tags.performItemClick(null, footer, footer);
        // No child may have been added, so the flow group stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.flow_edit_tags)).getChildCount());
    }
}
