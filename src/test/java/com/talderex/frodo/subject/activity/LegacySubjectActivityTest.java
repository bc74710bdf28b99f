package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.legacy.EventSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.MovieSubjectFragment;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.view.BasePictureContainer;
import com.talderex.frodo.subject.view.CommentLayout;
import com.talderex.frodo.subject.view.HorizontalPhotoView;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A subject picked from search results opens the subject page, which loads the subject and shows
 * the page for its type (a movie with its cast's pictures, its photos and the doulists that hold
 * it, a film's honors, a book with its author and its short comments, an event with the subjects
 * related to it).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySubjectActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void searchResultOpensTheMoviePage() throws Exception {
        LegacySubjectActivity page = open(new Movie(), "movie", "101", "The Lighthouse Keeper");

        BaseScreens.waitUntil(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MovieSubjectFragment);
        // the info row under the cover holds the title
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "The Lighthouse Keeper"));
        // further down, the cast, each with a portrait over the name, and the photos row binds its photos
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.scrollBy(0, 1000);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(page, "Ines Hald"));
        HorizontalPhotoView celebrity = BaseScreens.find(list, HorizontalPhotoView.class);
        assertTrue(celebrity.mImage.getHeight() > celebrity.mImage.getWidth());
        BaseScreens.waitUntil(() -> {
            if (BaseScreens.find(list, BasePictureContainer.class) == null) {
                list.scrollBy(0, 500);
            }
            BaseScreens.layOut(page);
            BasePictureContainer photos = BaseScreens.find(list, BasePictureContainer.class);
            return photos != null && BaseScreens.find(photos, RecyclerView.class).getChildCount() > 0;
        });
        // at the foot, the doulists that hold the movie
        BaseScreens.waitUntil(() -> {
            list.scrollBy(0, 1000);
            return BaseScreens.showsOnScreen(page, "Films by the sea");
        });
    }

    @Test
    public void searchResultOpensTheBookPageWithItsAuthor() throws Exception {
        LegacySubjectActivity page = open(new Book(), "book", "301", "The Salt Road");

        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "Mara Quill"));
        // further down, its short comment: a row as wide as the comments
        RecyclerView list = page.findViewById(R.id.recycler_view);
        BaseScreens.waitUntil(() -> {
            list.scrollBy(0, 1000);
            BaseScreens.layOut(page);
            return BaseScreens.shows(page, "A slow, warm read.");
        });
        ViewGroup comments = BaseScreens.find(list, CommentLayout.class).findViewById(R.id.interests_items);
        assertEquals(comments.getWidth(), comments.getChildAt(0).getWidth());
    }

    @Test
    public void moviePageShowsTheFilmsHonors() throws Exception {
        LegacySubjectActivity page = open(new Movie(), "movie", "102", "Night Train to Porto");

        // under the title, its two honors side by side: its rank in the top list, the list of the year
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(page, "No. 2"));
        assertTrue(BaseScreens.showsOnScreen(page, "Top 250 films"));
        assertTrue(BaseScreens.showsOnScreen(page, "Best films of 2021"));
    }

    @Test
    public void eventPageListsItsRelatedSubjects() throws Exception {
        LegacySubjectActivity page = open(new Event(), "event", "501", "Harbour Jazz Night");

        BaseScreens.waitUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EventSubjectFragment);
        // further down, the album and the film related to it, each with its score
        RecyclerView list = page.findViewById(R.id.recycler_view);
        BaseScreens.waitWithClock(() -> {
            list.scrollBy(0, 300);
            return BaseScreens.showsOnScreen(page, "Blue Hour") && BaseScreens.showsOnScreen(page, "9.0");
        });
    }

    @Test
    public void gameInfoRowOpensTheGameApp() throws Exception {
        LegacySubjectActivity page = open(new Game(), "game", "601", "Tidewatch");

        BaseScreens.waitUntil(() -> page.findViewById(R.id.subject_info) != null
                && page.findViewById(R.id.subject_info).isShown());
        page.findViewById(R.id.subject_info).performClick();
        boolean opened = false;
        for (Intent i = shadowOf(page).getNextStartedActivity(); i != null; i = shadowOf(page).getNextStartedActivity()) {
            opened |= "doubangame://subject/601/".equals(String.valueOf(i.getData()));
        }
        assertTrue(opened);
    }

    private static LegacySubjectActivity open(LegacySubject found, String type, String id, String title) {
        found.id = id;
        found.type = type;
        found.title = title;
        found.uri = "douban://talderex.com/" + type + "/" + id;
        Activity host = BaseScreens.host();
        LegacySubjectActivity.startWithSubject(host, found);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        return BaseScreens.open(request.intent, LegacySubjectActivity.class);
    }
}
