package com.talderex.frodo.baseproject.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo picker opens for a single photo, with its header and grid.
 *
 * <p>Pending: under Robolectric the header's folder spinner is not attached to a window, so it
 * reports the first folder's selection at once, while the folder list is being set and before
 * GalleryFragment has its folder (NPE in GalleryActivity.onFolderSelected). On a device the
 * selection is posted and comes after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseScreens.ShadowGifViewUtils.class, instrumentedPackages = "pl.droidsonroids.gif")
public class GalleryPickerTest {

    @Test
    public void pickerOpensWithItsHeaderAndGrid() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.startSingleSelection(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertTrue(gallery.getSupportActionBar().getCustomView() instanceof GalleryHeader);
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof GalleryFragment);
    }

}
