/*
 * Deletes the file at the stored path when run as a Callable, and returns null whether or not the
 * file existed or was deleted.
 */
package com.talderex.frodo.baseproject.upload;

class DeleteFileCallable implements java.util.concurrent.Callable<Object> {

    final UploadTaskManager manager;

    final String path;


    DeleteFileCallable(UploadTaskManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    public Object call() throws Exception {
        java.io.File file = new java.io.File(this.path);

        if (file.exists()) {
            file.delete();
        }

        return null;
    }
}
