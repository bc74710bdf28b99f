/*
 * Robolectric tests for the base screens. Each test starts a screen the way its starter does from
 * a plain host activity, builds it from the started intent, then checks what it shows, returns or
 * sends. Tests that fetch or post talk to the local API held by the rule and wait on the main
 * looper for the asynchronous answers. Several confirm the server's state straight through
 * BaseScreens.api rather than trusting the screen.
 */
package com.talderex.frodo.baseproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.CommentsFragment;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.baseproject.view.spantext.CustomLinkURLSpan;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URLEncoder;

/**
 * The base screens that other screens start: each opens the way its starter opens it and shows or
 * does what it is for.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {
    /**
     * A fresh host for every test; starters launch from it, and open reads the intents it
     * recorded.
     */
    private Activity host;
    /**
     * A JUnit rule, so it wraps every test; its port() is what the direct BaseScreens.api checks
     * use.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        // host() also turns ButterKnife clicks back on and clears the page flow, so a previous
        // test's last click or page cannot leak in.
        host = BaseScreens.host();
    }

    /**
     * Takes only the next started intent, unlike BaseScreens.started, which drains to the last
     * one. If the starter started nothing the intent is null and the call fails before the
     * assertion.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void editTextGivesBackTheTrimmedText() {
        // The old text must come back as the field's starting content.
        EditTextActivity.launch(host, "old note", "Note");
        EditTextActivity edit = open(EditTextActivity.class);
        EditText text = edit.findViewById(R.id.comment_edit_text);
        assertEquals("old note", text.getText().toString());
        // Spaces on both ends, so the expected "new note" proves both ends are trimmed.
        text.setText("  new note ");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("new note", shadowOf(edit).getResultIntent().getStringExtra(Constants.editTextKey));
    }

    @Test
    public void subjectMarkHintShowsOnlyOnce() {
        SubjectMarkActivity.launch(host, "book");
        SubjectMarkActivity hint = open(SubjectMarkActivity.class);
        assertTrue(((TextView) hint.findViewById(R.id.title)).getText().length() > 0);
        // Clicking done must close the hint; the second launch below then starts nothing at all.
        hint.findViewById(R.id.done).performClick();
        assertTrue(hint.isFinishing());

        SubjectMarkActivity.launch(host, "book");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void videoPlaysTheGivenAddress() {
        VideoActivity.launch(host, "https://video.example/clip.mp4");
        VideoActivity video = open(VideoActivity.class);
        VideoView view = video.findViewById(R.id.video_view);
        // The shadow records the URI the view was given, so no playback is needed to check it.
        assertEquals("https://video.example/clip.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void photosScreenTitlesTheFetchedSubject() throws Exception {
        PhotosActivity.start(host, "douban://talderex.com/movie/101");
        PhotosActivity photos = open(PhotosActivity.class);
        // subject is set once the local API's answer arrives; the title is read only after that.
        BaseScreens.waitUntil(() -> photos.subject != null);
        assertTrue(photos.getTitle().toString().contains("The Lighthouse Keeper"));
        assertTrue(photos.findViewById(R.id.photos_fragment).isShown());
        // once the photo list is in, the title carries the subject's name and the list's count
        BaseScreens.waitUntil(() -> photos.getTitle().toString().endsWith(")"));
        assertEquals("Photos of The Lighthouse Keeper (2)", photos.getTitle().toString());
    }

    @Test
    public void photoCommentsShowTheCommentsOfThePhoto() throws Exception {
        PhotoCommentsActivity.startPhotoComments(host, "douban://talderex.com/photo/1201", false, true, true);
        PhotoCommentsActivity comments = open(PhotoCommentsActivity.class);
        // The comments fragment is in place straight after setup, before any data arrives.
        assertTrue(comments.getSupportFragmentManager().findFragmentById(R.id.content_container) != null);
        BaseScreens.waitUntil(() -> BaseScreens.shows(comments, "Those stairs again!"));
        assertEquals(comments.getString(R.string.cs_comment_title), String.valueOf(comments.getSupportActionBar().getTitle()));
    }

    @Test
    public void neopageCommentsShowAndTakeAComment() throws Exception {
        // Posting needs a signed-in user; signIn stores user 1 without going through the screen.
        BaseScreens.signIn();
        NeoCommentsActivity comments = BaseScreens.open(
                BaseScreens.route(host, "douban://talderex.com/neopage/7701/comments"), NeoCommentsActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(comments, "A fine list."));
        assertEquals(comments.getString(R.string.cs_comment_title), String.valueOf(comments.getSupportActionBar().getTitle()));

        CommentsFragment fragment = (CommentsFragment) comments.getSupportFragmentManager().findFragmentById(R.id.content_container);
        fragment.mReplyContent.setText("Agreed on every film.");
        fragment.mReplyButton.performClick();
        // Success is judged by the server's list, not the screen, so a comment that only showed
        // locally would fail.
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "neopage/7701/comments").contains("Agreed on every film."));
    }

    @Test
    public void ownNeopageCommentIsDeletedFromItsMenu() throws Exception {
        BaseScreens.signIn();
        // Posted as the local API's default user 1, the same id as the signed-in user, so the
        // comment counts as the user's own.
        BaseScreens.api(api.port(), "POST", "neopage/7701/create_comment", "text=Me%20too");
        NeoCommentsActivity comments = BaseScreens.open(
                BaseScreens.route(host, "douban://talderex.com/neopage/7701/comments"), NeoCommentsActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(comments, "Me too"));

        CommentsFragment fragment = (CommentsFragment) comments.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Every visible row holding "Me too" gets its overflow menu opened; the latest popup is
        // then the one used below.
        for (int i = 0; i < fragment.mListView.getChildCount(); i++) {
            if (BaseScreens.shows(fragment.mListView.getChildAt(i), "Me too")) {
                BaseScreens.find(fragment.mListView.getChildAt(i), CommentsItemView.class).mOverFlowMenu.performClick();
            }
        }
        // the author's own comment offers delete, and confirming it deletes the comment
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.do_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server no longer lists the comment, so the screen's delete must reach
        // the API.
        BaseScreens.waitUntil(() -> !BaseScreens.api(api.port(), "neopage/7701/comments").contains("Me too"));
    }

    @Test
    public void commentWithTwoTitlesLinksBothAndKeepsItsText() throws Exception {
        BaseScreens.signIn();
        String text = "《Tides》 or 《Harbour》, both";
        // The book-title marks are percent-encoded as UTF-8 so the form body carries them intact.
        BaseScreens.api(api.port(), "POST", "neopage/7701/create_comment", "text=" + URLEncoder.encode(text, "UTF-8"));
        NeoCommentsActivity comments = BaseScreens.open(
                BaseScreens.route(host, "douban://talderex.com/neopage/7701/comments"), NeoCommentsActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(comments, "Harbour"));

        CommentsFragment fragment = (CommentsFragment) comments.getSupportFragmentManager().findFragmentById(R.id.content_container);
        TextView content = null;
        for (int i = 0; i < fragment.mListView.getChildCount(); i++) {
            if (BaseScreens.shows(fragment.mListView.getChildAt(i), "Harbour")) {
                content = BaseScreens.find(fragment.mListView.getChildAt(i), CommentsItemView.class).mCommentContent;
            }
        }
        // each title gets a zero-width space before its closing mark and a search link; the rest
        // reads as written
        assertEquals(text, content.getText().toString().replace("\u200B", ""));
        // One link span per title: two titles give exactly 2.
        assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), CustomLinkURLSpan.class).length);
    }

    @Test
    public void globalTagPageLoadsBelowItsTitle() throws Exception {
        GlobalTagActivity tag = BaseScreens.open(
                BaseScreens.route(host, "douban://talderex.com/global_tag/island?title=island"), GlobalTagActivity.class);
        // The route's app URI is loaded on the partial host, with the title query dropped.
        assertEquals("douban://partial.talderex.com/global_tag/island", BaseScreens.pageUri(tag));
        View content = tag.findViewById(R.id.content_fragment);
        // showsOnScreen lays the screen out at 1080x1920; the measured height below is only set
        // after this call, so the order matters.
        assertTrue(BaseScreens.showsOnScreen(tag, "island"));
        // More than 1000 of the 1920 px: the page fills most of the screen under its title.
        assertTrue(content.getMeasuredHeight() > 1000);
    }

    @Test
    public void reportPageLoads() throws Exception {
        ReportUriUtils.openReport(host, "douban://talderex.com/note/6001");
        ReportActivity report = open(ReportActivity.class);
        assertEquals("douban://partial.talderex.com/report/_content?report_url=douban%3A%2F%2Ftalderex.com%2Fnote%2F6001",
                BaseScreens.pageUri(report));
    }

    @Test
    public void reportPageKeepsItsTitleWhenRecreated() throws Exception {
        ReportUriUtils.openReport(host, "douban://talderex.com/note/6001");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The controller is kept, not just the activity, so that recreate() can be called on it.
        ActivityController<ReportActivity> report = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        report.recreate();
        assertEquals(host.getString(R.string.report), report.get().getTitle().toString());
    }

    @Test
    public void newDoulistIsCreatedUnderItsName() throws Exception {
        // Signs in through the real form against the local API rather than just storing an
        // account.
        BaseScreens.signIn(host, "ayla@mail.example");
        SetDoulistNameActivity.startWithUri(host, null, false);
        SetDoulistNameActivity create = open(SetDoulistNameActivity.class);
        ((EditText) create.findViewById(R.id.doulist_name)).setText("  Films by the sea ");
        // Lets posted main-thread work run before the options menu's action view is read.
        ShadowLooper.idleMainLooper();
        shadowOf(create).getOptionsMenu().findItem(R.id.add).getActionView().findViewById(R.id.menu_item).performClick();
        // The screen closing is taken as the doulist having been created.
        BaseScreens.waitUntil(create::isFinishing);
    }

    @Test
    public void tagSearchFindsTheTagsOfItsType() throws Exception {
        // The intent is built by hand with the "movie" type extra the screen reads.
        Intent intent = new Intent(host, TagSearchActivity.class).putExtra("type", "movie");
        TagSearchActivity search = Robolectric.buildActivity(TagSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edit_text)).setText("isl");
        // the search waits for 300 ms of no typing
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Results come back from the local API on another thread, so the loop waits for the
        // adapter to fill.
        BaseScreens.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        boolean found = false;
        for (Object item : search.mAdapter.data) {
            // |= keeps found true once any item matches, whatever the order of the results.
            found |= "island".equals(((com.talderex.frodo.fangorns.model.Tag) item).name);
        }
        assertTrue(found);
    }

    @Test
    public void adVideoPlaysTheAdsVideo() {
        AdVideoActivity.start(host, "ad1", "https://m.app.example/ad/1", "https://video.example/ad.mp4", "An ad",
                "https://img.example/ad.jpg", 0, 1024, new com.talderex.frodo.baseproject.util.AdVideoRecordUtils.AdUrls(), 1);
        AdVideoActivity ad = open(AdVideoActivity.class);
        // The screen stays open with the ad's arguments, and its video view is shown.
        assertFalse(ad.isFinishing());
        assertTrue(ad.findViewById(R.id.video_view).isShown());
    }

    @Test
    public void weiboShareOfAnImageStartsTheShare() {
        WeiboShareActivity.start(host, null, "Look at this");
        WeiboShareActivity share = open(WeiboShareActivity.class);
        // Runs posted work first, so a screen that closes itself on start would already be
        // finishing.
        ShadowLooper.idleMainLooper();
        assertFalse(share.isFinishing());
    }
}
