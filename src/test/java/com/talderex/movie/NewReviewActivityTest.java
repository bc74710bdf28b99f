package com.talderex.movie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a short comment on a movie: the screen opens as the tags editor of the comment; the
 * tags typed by hand are added, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class NewReviewActivityTest {

    @Test
    public void opensAsTheTagsEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReviewActivity.class);
        intent.putExtra("mid", "1292052");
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
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.flow_edit_tags)).getChildCount());
    }
}
