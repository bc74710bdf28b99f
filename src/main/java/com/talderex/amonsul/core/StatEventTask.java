/*
 * Buffers one deferred app event, then either sends the buffer or, when offline, writes it to a
 * file once it reaches the configured event limit. manager.busy is set while it runs, so the
 * handler postpones further messages. storeEvents is also used by the failed real-time path. After
 * writing, it deletes the oldest stored file once the file count passes config.maxFileCount.
 */
package com.talderex.amonsul.core;

import com.talderex.amonsul.model.AppEventStoreFile;
import com.talderex.amonsul.model.StatEvent;
import com.talderex.amonsul.store.AppEventStatHandler;
import com.talderex.amonsul.store.FileDataKeeper;
import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatPrefs;
import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.utils.FileUtils;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

class StatEventTask implements Runnable {

    final StatEvent event;
    final MobileStatManager manager;
    StatEventTask(MobileStatManager manager, StatEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {

        manager.busy = true;
        manager.appStore.add(event);

        if(StatUtils.isNetworkAvailable(this.manager.context)){

            if(StatUtils.isNetworkAvailable(this.manager.context)){
                if(manager.appSender.canSend(this.manager.context, manager.appStore,manager.config)){
                    manager.appSender.send(manager.context, manager.appStore, manager.netWorker, null);
                }
            }

            // network available, schedule sending the pending crash events
            Message message = new Message();
            message.what = MobileStatManager.MSG_POST_APP;
            manager.handler.sendMessage(message);
        }else{
            // Offline, events collect in memory until the count reaches the limit; with the
            // default of 200, the 200th event triggers a write and empties the store.
            if (manager.appStore.count() >= manager.config.maxEventCount) {
                storeEvents(manager.appStore, manager.config);
            }

        }

        manager.busy = false;
    }

    /**
     * writes the buffered app events to a file and removes the oldest stored file
     * when more files are kept than the config allows
     */
    static void storeEvents(AppEventStatHandler appStore, StatConfig config) {
        StatLogger.info(AppEventStatHandler.TAG, " store Event to File evt cnt " + appStore.count() + " numLimit " + config.maxEventCount);
        // The data is read and encrypted before clear() removes the events from the store.
        byte[] data = StatUtils.encryptData(appStore.context, appStore.eventKeeper.getData());
        StatAccess access = StatAccess.getInstance(appStore.context);
        if (StatAccess.enabled) {
            int storeCount = access.prefs.getInt(StatAccess.STORE_FILE_COUNT, 0);
            access.prefs.putInt(StatAccess.STORE_FILE_COUNT, storeCount + 1);
        }
        // Cleared before the write, so the file written below is the only copy of these events.
        appStore.clear();

        FileDataKeeper fileKeeper = appStore.fileKeeper;
        Context context = appStore.context;
        String storageState = Environment.getExternalStorageState();
        long now = System.currentTimeMillis();
        String fileName = FileDataKeeper.newFileName();
        AppEventStoreFile storeFile = new AppEventStoreFile(fileName, now, true);
        boolean recorded = false;
        // External storage is tried first when mounted; the file is recorded only after a
        // successful write with a non-empty name.
        if ("mounted".equals(storageState)) {
            if (FileUtils.writeExternal(context, storeFile.fileName, data) && !TextUtils.isEmpty(fileName)) {
                fileKeeper.addFile(context, storeFile);
                recorded = true;
            }
        }
        // When external storage is unavailable or its write fails, the same name is written
        // internally and external is set false, so a later delete looks in internal storage.
        if (!recorded) {
            // fall back to the internal storage
            storeFile.external = false;
            if (FileUtils.writeInternal(context, fileName, data)) {
                fileKeeper.addFile(context, storeFile);
            }
        }

        // At most one file is removed per call; with a limit of 20, the 21st file causes the
        // oldest to be deleted.
        if (appStore.fileKeeper.getFileCount(appStore.context) > config.maxFileCount) {
            List files = appStore.fileKeeper.getFiles(appStore.context);
            int size = files.size();
            // When the saved count and the file list disagree, the count is reset to the list size
            // and nothing is deleted this time.
            if (size != appStore.fileKeeper.getFileCount(appStore.context)) {
                StatLogger.error(AppEventStatHandler.TAG, " ERROR file info number is not equal");
                FileDataKeeper keeper = appStore.fileKeeper;
                Context keeperContext = appStore.context;
                StatPrefs.getInstance(keeperContext).putInt(keeper.countKey, keeper.getFiles(keeperContext).size());
                StatAccess.getInstance(appStore.context).addLog("ERROR", "AppEvent event store File is not equal Index");
            } else if (size != 0) {
                // The list is sorted in AppEventStoreFile's natural order and the first entry is
                // treated as the oldest.
                Collections.sort(files);
                AppEventStoreFile oldest = (AppEventStoreFile) files.get(0);
                StatLogger.info(AppEventStatHandler.TAG,
                        " try to remove extra file " + oldest.fileName
                        + " current file number " + appStore.fileKeeper.getFileCount(appStore.context));
                if (FileUtils.deleteFile(appStore.context, oldest.fileName, oldest.external)) {
                    StatAccess.getInstance(appStore.context)
                            .addLog("WARN", "AppEvent event remove store file which not upload" + oldest.fileName);
                    // The entry is dropped and the list saved only after the delete succeeded.
                    files.remove(0);
                    appStore.fileKeeper.saveFiles(appStore.context, files);
                }
            }
        }
    }
}
