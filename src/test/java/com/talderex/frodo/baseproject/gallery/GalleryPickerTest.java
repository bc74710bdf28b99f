package com.talderex.frodo.baseproject.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.ShadowGifViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * The photo picker opens for a single photo, with its header and grid, the grid showing the folder
 * the header's spinner has selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifViewUtils.class, GalleryPickerTest.DeviceAbsSpinner.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class GalleryPickerTest {

    /**
     * Robolectric's own AbsSpinner shadow reports a selection to the listener at once, inside
     * setSelection; the framework (as on a device) reports it after the next layout. This shadow
     * implements nothing of AbsSpinner's own, so the framework's code runs.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceAbsSpinner extends ShadowAdapterView {
    }

    @Test
    public void pickerOpensWithItsHeaderAndGrid() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = BaseScreens.host();
        GalleryActivity.startSingleSelection(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertTrue(gallery.getSupportActionBar().getCustomView() instanceof GalleryHeader);
        GalleryFragment grid = (GalleryFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.content_container);
        GalleryHeader header = (GalleryHeader) gallery.getSupportActionBar().getCustomView();
        // the folders come from a background task; the spinner reports its selection after layout
        BaseScreens.waitUntil(() -> header.folderAdapter.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(header.folderAdapter.getItem(header.mFolderSpinner.getSelectedItemPosition()), grid.folderItem);
    }

}
