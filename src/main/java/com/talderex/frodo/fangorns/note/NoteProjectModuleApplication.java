/*
 * Note module's application hook, obtained as a lazily created process-wide singleton. Of its
 * lifecycle callbacks, only onBeforeApplicationCreate does any work. It registers the note URI and
 * URL handlers with the shared UriDispatcher, and only when the agreement has been read. Gson
 * setup, both network setups and the after-create hook are empty.
 */
package com.talderex.frodo.fangorns.note;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.uri.UriDispatcher;

public class NoteProjectModuleApplication extends IModuleApplication {
    private static volatile NoteProjectModuleApplication instance;

    /**
     * Double-checked locking on the class, together with the volatile field, creates at most one
     * instance even when several threads call at once.
     */
    public static NoteProjectModuleApplication getInstance() {
        if (instance == null) {
            synchronized (NoteProjectModuleApplication.class) {
                if (instance == null) {
                    instance = new NoteProjectModuleApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void setupGson(Context context, boolean isMainProcess) {
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean isMainProcess,
                                               boolean isFirst) {
    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean isMainProcess,
                                             boolean isFirst) {
    }

    @Override
    public void onBeforeApplicationCreate(Context context, boolean isMainProcess,
                                          boolean hasClicked, boolean hasReadAgreement) {
        // Without a read agreement, this call registers no note handlers.
        if (hasReadAgreement) {
            UriDispatcher.getInstance().addUriHandler(new NoteUriHandler())
                    .addUrlHandler(new NoteUrlHandler());
        }
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean isMainProcess,
                                         boolean hasClicked, boolean hasReadAgreement) {

    }
}
