/*
 * Drives FileUploadApi directly with hand-built requests; no page or web view is involved. The
 * upload helper builds the form and returns only the response's HTTP status, so each assertion
 * compares a status code. Both tests sign in first. The first test starts a second ApiServer,
 * which stands as a host other than the API host.
 */
package com.talderex.frodo.baseproject.rexxar.toolbox;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.ApiServer;
import com.talderex.stubs.api.LocalApi;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The container's file upload, as a page asks for it: a POST form with the upload url, the file
 * part's name and the local file.
 */
@RunWith(RobolectricTestRunner.class)
public class FrodoContainerAPIsTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    /**
     * The request url names the container's file_upload endpoint, while the target of the upload
     * is the upload_url form field. Only the status code is returned.
     */
    private static int upload(String url, String path) {
        FormBody form = new FormBody.Builder().add("upload_url", url).add("upload_param_key", "image")
                .add("local_file_path", path).build();
        return new FrodoContainerAPIs.FileUploadApi().call(new Request.Builder()
                .url("https://rexxar-container/api/file_upload").post(form).build()).code();
    }

    @Test
    public void onlySharedFilesAreUploadedAndOnlyToTheApiHost() throws Exception {
        BaseScreens.signIn();
        // The two files are identical in content, so the only difference between the first two
        // calls is where the file lives.
        File shared = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Files.write(shared.toPath(), new byte[]{1, 2, 3});
        Files.write(own.toPath(), new byte[]{1, 2, 3});
        // Port 0 is passed to start, and the returned value is used as the port in the third url.
        int other = ApiServer.start(0);
        try {
            assertEquals(200, upload("http://app-api.example/api/v2/status/upload", shared.getPath()));
            assertEquals(400, upload("http://app-api.example/api/v2/status/upload", own.getPath()));
            assertEquals(400, upload("http://127.0.0.1:" + other + "/api/v2/status/upload", shared.getPath()));
        } finally {
            ApiServer.stop(other);
        }
    }

    @Test
    public void aPickedPhotoNoLongerInTheMediaStoreIsAnError() {
        BaseScreens.signIn();
        // This content URI names a media row that the test never created.
        assertEquals(400, upload("http://app-api.example/api/v2/status/upload", "content://media/external/images/media/9999"));
    }
}
