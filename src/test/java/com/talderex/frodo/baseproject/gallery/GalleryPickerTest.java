package com.talderex.frodo.baseproject.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsSpinner;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

import java.io.IOException;

/**
 * The photo picker opens for a single photo, with its header and grid, the grid showing the folder
 * the header's spinner has selected; a picture on the device shows in the grid as a square tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryPickerTest.DeviceAbsSpinner.class)
public class GalleryPickerTest {

    /**
     * Robolectric's own AbsSpinner shadow reports a selection to the listener at once, inside
     * setSelection; the framework (as on a device) reports it after the next layout. This shadow
     * implements nothing of AbsSpinner's own, so the framework's code runs.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceAbsSpinner extends ShadowAdapterView {
    }

    /** The device's media store holding one picture (a JPEG in the cache folder). */
    public static class OnePicture extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                try {
                    row.add(column.equals("_data") ? BaseScreens.picked("a.jpg").<Uri>getParcelableArrayListExtra("image_uris").get(0).getPath()
                            : column.equals("mime_type") ? "image/jpeg" : column.equals("bucket_id") ? "7" : column.equals("_size") ? 1000 : 1);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pictureOnTheDeviceShowsAsASquareTile() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(OnePicture.class, MediaStore.AUTHORITY);
        Activity host = BaseScreens.host();
        GalleryActivity.startSingleSelection(host, false);
        GalleryActivity gallery = BaseScreens.open(host, GalleryActivity.class);
        GalleryGridView grid = gallery.findViewById(android.R.id.list);
        // the camera's tile comes first, then the photo's
        BaseScreens.waitUntil(() -> grid.getAdapter().getCount() > 0
                && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null);
        BaseScreens.layOut(gallery);
        View tile = grid.getChildAt(grid.getChildCount() - 1).findViewById(android.R.id.icon);
        assertTrue(tile.getWidth() > 0);
        assertEquals(tile.getWidth(), tile.getHeight());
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
