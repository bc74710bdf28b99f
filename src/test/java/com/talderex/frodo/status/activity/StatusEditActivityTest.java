/*
 * Robolectric tests of the status editor as a signed-in user against the local API. The editor is
 * opened by route with a gallery topic or a hashtag, from a hashtag page's image-pick result, or
 * by StatusEditActivity.start. Tests type into mAutoCompleteText, call onSend, and poll API
 * endpoints until the post shows up. Others check the suggestion sheet's adapter, including one
 * answer delivered straight to a SuggestionListener.
 */
package com.talderex.frodo.status.activity;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.status.model.StatusPostSuggestionItems;
import com.talderex.frodo.status.model.StatusFeedList;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The status editor, opened by its route for a gallery topic: the text written there is posted
 * as a status of that topic to the API, and the editor closes. An image picked on a hashtag page
 * is uploaded and posted with the text.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusEditActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routePostsTextIntoTheTopic() throws Exception {
        StatusEditActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/create_status?gallery_topic_id=7501&gallery_topic_name=Series%20weekend"),
                StatusEditActivity.class);
        // Idling the main looper runs the work posted during setup, so the field's state has
        // settled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the empty text field shows its hint on the screen
        assertTrue(activity.mAutoCompleteText.getHint().length() > 0 && BaseScreens.readsOnScreen(activity, activity.mAutoCompleteText));

        activity.mAutoCompleteText.setText("Episode four was the best so far.");
        activity.onSend();

        // The topic's gallery items are polled until they contain the text, which shows the post
        // went into topic 7501. By then the editor must be finishing.
        waitUntil(() -> api(api.port(), "gallery/topic/7501/items").contains("Episode four was the best so far."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topicRoutePutsTheHashtagInOnce() {
        StatusEditActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/create_status?topic=quay%20lights"),
                StatusEditActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The topic parameter is wrapped in # marks exactly once, so "quay lights" becomes "#quay
        // lights#", and it must also be visible on screen.
        assertEquals("#quay lights#", activity.mAutoCompleteText.getText().toString());
        assertTrue(BaseScreens.showsOnScreen(activity, "#quay lights#"));
    }

    @Test
    public void imagePickedOnAHashtagPageIsUploadedWithTheText() throws Exception {
        HashtagActivity hashtag = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/status/topic?name=weekend%20watch"),
                HashtagActivity.class);
        // The hashtag fragment must exist before its onActivityResult can be called.
        waitUntil(() -> hashtag.getSupportFragmentManager().findFragmentById(R.id.content_container) != null);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap is written as a JPEG into the app cache, so the picked URI points
            // at a real image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putParcelableArrayListExtra("image_uris", new ArrayList<>(List.of(Uri.fromFile(photo))));
        // The pick result is delivered straight to the fragment with request code 116 and the URI
        // list under "image_uris". The fragment answers by starting the editor, whose intent is
        // read next.
        hashtag.getSupportFragmentManager().findFragmentById(R.id.content_container)
                .onActivityResult(116, Activity.RESULT_OK, picked);
        StatusEditActivity activity = Robolectric.buildActivity(StatusEditActivity.class,
                shadowOf(hashtag).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // append keeps any text already in the field instead of replacing it.
        activity.mAutoCompleteText.append("Sunset over the pier.");
        activity.onSend();

        waitUntil(() -> api(api.port(), "status/topic/timeline?name=weekend%20watch").contains("Sunset over the pier."));
        // The first timeline item is the newest, so it is taken as the status just posted. It must
        // carry exactly one image, with a .jpg URL.
        Status posted = ((StatusFeedItem) GsonHelper.getGson().fromJson(
                api(api.port(), "status/topic/timeline?name=weekend%20watch"), StatusFeedList.class).items.get(0)).status;
        assertEquals(1, posted.images.size());
        assertTrue(posted.images.get(0).normal.url.endsWith(".jpg"));
    }

    @Test
    public void editorSuggestsReviewingWhatWasMarked() throws Exception {
        Activity host = BaseScreens.host();
        StatusEditActivity.start(host, 2);
        StatusEditActivity activity = BaseScreens.open(host, StatusEditActivity.class);

        // Ayla marked The Salt Road as read and has not reviewed it
        waitUntil(() -> activity.postSuggestionAdapter.getCount() > 0);
        assertEquals("The Salt Road", activity.postSuggestionAdapter.getItem(0).title);
        // its label says why, in words
        assertTrue(BaseScreens.showsOnScreen(activity, "Marked, not reviewed yet"));
    }

    @Test
    public void suggestionsAnsweredWhileTheSheetIsOpenKeepTheListedOnes() throws Exception {
        Activity host = BaseScreens.host();
        StatusEditActivity.start(host, 2);
        StatusEditActivity activity = BaseScreens.open(host, StatusEditActivity.class);
        // Waiting for draftSuggestionsLoaded as well makes the test's answer arrive after the
        // initial suggestions, so the two do not race.
        waitUntil(() -> activity.postSuggestionAdapter.getCount() > 0 && activity.draftSuggestionsLoaded);
        // The listed count is the baseline for checking that the answer only adds to the list.
        int listed = activity.postSuggestionAdapter.getCount();
        // the user opens the sheet, then the server's suggestions answer with one new entry
        activity.bottomSheetBehavior.setState(3);
        StatusPostSuggestionItem fresh = new StatusPostSuggestionItem();
        fresh.id = "9901";
        fresh.type = "movie";
        fresh.title = "Harbour Lights";
        StatusPostSuggestionItems answer = new StatusPostSuggestionItems();
        answer.items.add(fresh);
        // The answer is delivered by calling onSuccess on a SuggestionListener built for the
        // activity, so no request is made.
        new SuggestionListener(activity).onSuccess(answer);

        // With one fresh entry, the count grows by exactly one and the earlier entries keep their
        // places. For example, with 3 listed, the new entry lands at index 3.
        assertEquals(listed + 1, activity.postSuggestionAdapter.getCount());
        assertEquals("The Salt Road", activity.postSuggestionAdapter.getItem(0).title);
        assertEquals("Harbour Lights", activity.postSuggestionAdapter.getItem(listed).title);
    }
}
