/*
 * Runs StatEventTask.storeEvents under Robolectric with the external event folder blocked by a
 * plain file. It checks that the one stored file ends up in internal storage.
 */
package com.talderex.amonsul.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.talderex.amonsul.model.AppEventStoreFile;
import com.talderex.amonsul.model.StatEvent;
import com.talderex.amonsul.store.AppEventStatHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatEventTaskTest {

    @Test
    public void storeEventsWritesInternallyWhenTheExternalWriteFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // External storage reads as mounted, so the failure the test needs comes from the blocking
        // file and not from an unmounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a plain file where the external event folder goes, so the external write fails
        assertTrue(new File(context.getExternalFilesDir(null), "amonsul").createNewFile());
        AppEventStatHandler appStore = new AppEventStatHandler(context);
        appStore.add(StatEvent.create(context, "label", "action", 1, null, null));

        StatEventTask.storeEvents(appStore, new StatConfig());

        // The files the handler's file keeper lists for this context, external and internal alike.
        List<AppEventStoreFile> files = appStore.fileKeeper.getFiles(context);
        // Exactly one file: the failed external attempt leaves no entry, and the internal write
        // adds one.
        assertEquals(1, files.size());
        assertFalse(files.get(0).external);
        // The listed name must resolve inside files/amonsul, the internal counterpart of the
        // blocked external folder.
        assertTrue(new File(new File(context.getFilesDir(), "amonsul"), files.get(0).fileName).exists());
    }
}
