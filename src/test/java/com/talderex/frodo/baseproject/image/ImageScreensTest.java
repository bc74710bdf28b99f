/*
 * Checks three ways into the image screens, with the local API rule running for each test. A photo
 * deep link goes through UriDispatcher, an avatar screen is built from the signed-in user's
 * extras, and a doulist cover is launched by its static helper. Each screen is either read back
 * from the host's recorded intents or built directly. It is then set up through resume and checked
 * by the fragment in content_container or by the pager's page count. BaseScreens.signIn fills
 * FrodoAccountManager, whose user the avatar intents carry.
 */
package com.talderex.frodo.baseproject.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image screens: a photo link opens the sociable viewer; one's own avatar offers camera and
 * gallery; a doulist's cover shows in the cover editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /**
     * A fresh host activity for each test; launches made from it are recorded on it.
     */
    private Activity host;
    /**
     * Runs the local API around each test, which the sociable viewer asks for its photo.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        host = BaseScreens.host();
    }

    @Test
    public void photoLinkOpensTheSociableViewer() {
        // The link's fragment, comments, becomes the ugc_type extra, which the asserts below check
        // along with the target class.
        assertTrue(UriDispatcher.open(host, "douban://talderex.com/photo/11#comments"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SociableImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("comments", intent.getStringExtra("ugc_type"));
        SociableImageActivity viewer = Robolectric.buildActivity(SociableImageActivity.class, intent).setup().get();
        // the photo comes from the api; until then the viewer shows no page
        assertEquals(0, viewer.pageAdapter.getCount());
        // With no pages yet, the viewer stays open rather than finishing.
        assertTrue(!viewer.isFinishing());
    }

    @Test
    public void ownAvatarOffersCameraAndGallery() throws Exception {
        BaseScreens.signIn(host, "ayla@mail.example");
        // These extras mirror a launch from one's own profile: the from_avatar flag, the signed-in
        // user and the current picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarUpdateActivity.class)
                .putExtra("from_profile_image_flag", "from_avatar")
                .putExtra("user", FrodoAccountManager.getInstance().getUser())
                .putExtra("image", PhotoBrowserItem.build("https://img.example/avatar.png"));
        AvatarUpdateActivity avatar = Robolectric.buildActivity(AvatarUpdateActivity.class, intent).setup().get();
        // The screen hosts an ImageFragment in content_container; the camera and gallery choice
        // hangs off that picture.
        assertTrue(avatar.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof ImageFragment);
    }

    @Test
    public void ownAvatarStillOffersTheMenuAfterTheScreenIsRecreated() throws Exception {
        BaseScreens.signIn(host, "ayla@mail.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvatarUpdateActivity.class)
                .putExtra("from_profile_image_flag", "from_avatar")
                .putExtra("user", FrodoAccountManager.getInstance().getUser())
                .putExtra("image", PhotoBrowserItem.build("https://img.example/avatar.png"));
        // recreate() tears the screen down and rebuilds it from saved state, so the owner's menu
        // must come from what the new instance restores.
        AvatarUpdateActivity avatar = Robolectric.buildActivity(AvatarUpdateActivity.class, intent).setup()
                .recreate().get();
        // the owner's tap on the picture brings the menu back rather than closing the screen
        avatar.onImageClick();
        // A screen that was not recognised as the owner's would finish on the tap instead.
        assertTrue(!avatar.isFinishing());
    }

    @Test
    public void doulistCoverShowsInTheCoverEditor() {
        DouList doulist = new DouList();
        doulist.id = "3001";
        doulist.title = "Films by the sea";
        // launch records the start on the host; the intent carries the doulist and the cover
        // address to the editor built below.
        DoulistCoverUpdateActivity.launch(host, 9, doulist, "https://img.example/cover.jpg", "from_doulist");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DoulistCoverUpdateActivity.class.getName(), intent.getComponent().getClassName());
        DoulistCoverUpdateActivity cover = Robolectric.buildActivity(DoulistCoverUpdateActivity.class, intent).setup().get();
        // The editor shows the cover through an ImageFragment in content_container.
        assertTrue(cover.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof ImageFragment);
    }
}
