/*
 * Composes a comment on one feedback question, made of text plus up to three images. Images arrive
 * from the starting intent, a later new intent, bus events and an activity result, and every one
 * of these paths feeds showImages, which refreshes the image strip. Sending trims the text. If
 * images are attached, it first compresses them to JPEG files in a task and then posts the comment
 * with those files. On success it posts a bus event carrying the created comment and closes. The
 * bus registration happens at the end of onCreate and is undone in onDestroy.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestion;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestionComment;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.HorizontalImageAdderLayout;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class FeedbackCommentActivity extends BaseActivity implements HorizontalImageAdderLayout.OnClickAddImage {

    @BindView(R.id.dou_broadcast_edittext)
    AutoCompleteExtendView mAutoCompleteText;

    @BindView(R.id.images)
    HorizontalImageAdderLayout mImageLayout;

    @BindView(R.id.image_layout_container)
    LinearLayout mImageLinearLayout;

    @BindView(R.id.send_image_icon)
    ImageView mSendImageIcon;

    /**
     * The question being answered, read from the intent; its id addresses the comment request.
     */
    private FeedbackQuestion question;

    /**
     * Trimmed text captured when Send is pressed. submitComment reads it later, which may be after
     * compression has finished.
     */
    private String content;

    private boolean hideImages = false;
    /**
     * Emptied when each compression run ends; the compressed files themselves travel through the
     * callback result instead.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();


    /**
     * The flag travels under the key "boolean", and onCreate applies it only when that extra is
     * present.
     */
    public static void start(Activity activity, boolean hideImages, FeedbackQuestion question) {
        Intent intent = new Intent(activity, FeedbackCommentActivity.class);
        intent.putExtra("boolean", hideImages);
        intent.putExtra("question", question);
        activity.startActivity(intent);
    }

    /**
     * This entry point preselects images and sets no hide flag, so the image controls stay
     * visible.
     */
    public static void startWithImages(Activity activity,
                                       ArrayList<Uri> imageUris,
                                       FeedbackQuestion question) {
        Intent intent = new Intent(activity, FeedbackCommentActivity.class);
        intent.putParcelableArrayListExtra("image_uris", imageUris);
        intent.putExtra("question", question);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_feedback_new_comment);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.title_feedback_comment);
        }

        mSendImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity
                        .startWithUris(FeedbackCommentActivity.this,
                                false,
                                mImageLayout.getData(),
                                0, 3);
            }
        });

        mImageLayout.setAddImageCallback(this);
        // Caps the strip at three images.
        mImageLayout.setMaxImageCount(3);

        // Without a question nothing can be posted, so the screen closes. The early return also
        // skips the bus registration at the end of this method.
        question = (FeedbackQuestion) getIntent().getParcelableExtra("question");
        if (question == null) {
            finish();
            return;
        }

        // A start through startWithImages shows those images. Otherwise showImages(null) only
        // makes the strip visible.
        if (getIntent().hasExtra("image_uris")) {
            ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("image_uris");
            showImages(uris);
        } else {
            showImages(null);
        }

        // When the flag is true, both the image container and the add-image icon are hidden.
        if (getIntent().hasExtra("boolean")) {
            hideImages = getIntent().getBooleanExtra("boolean", false);
            if (hideImages) {
                mImageLinearLayout.setVisibility(View.GONE);
                mSendImageIcon.setVisibility(View.GONE);
            }
        }

        BusProvider.getBus().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_feedback_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // Trimming makes whitespace-only input count as empty, which shows the empty-content
            // toast and sends nothing.
            content = mAutoCompleteText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toaster.showAltTextRes(this,
                        R.string.toaster_feedback_comment_content_is_empty, this);
                return true;
            }
            // The posting toast appears before either send path starts.
            Toaster.showTextResWithViews(this,
                    R.string.toaster_feedback_comment_content_is_posting, 10000, null, null, this);

            // With no images the comment is sent at once with null files.
            if (mImageLayout.getData().size() > 0) {
                // 先压缩图片再提交
                TaskBuilder.create(new Callable<ArrayList<File>>() {
                    @Override
                    public ArrayList<File> call() throws FileNotFoundException {
                        ArrayList<File> files = new ArrayList<>();
                        for (Uri uri : mImageLayout.getData()) {
                            File file = BitmapUtils.compressUriByType(FeedbackCommentActivity.this,
                                    uri,
                                    "jpg");
                            // Each run collects into its own list, so separate sends do not
                            // share it.
                            files.add(file);
                        }
                        return files;
                    }
                }, new SimpleTaskCallback<ArrayList<File>>() {
                    @Override
                    public void onTaskSuccess(ArrayList<File> result, Bundle extras) {
                        // The compressed files are posted in the same order as the strip's URIs.
                        submitComment(result);
                        imageFiles.clear();
                    }

                    @Override
                    public void onTaskFailure(Throwable throwable, Bundle extras) {
                        imageFiles.clear();
                        Toaster.showAltTextResInWindow(FeedbackCommentActivity.this,
                                R.string.toaster_feedback_post_fail, null, null);
                    }
                }, TAG).start();
            } else {
                submitComment(null);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * filteredImageFiles is null for a text-only comment.
     */
    private void submitComment(ArrayList<File> filteredImageFiles) {
        HttpRequest request = BaseApi.createFeedbackQuestionComment(question.id,
                content,
                filteredImageFiles,
                new Listener<FeedbackQuestionComment>() {
                    @Override
                    public void onSuccess(FeedbackQuestionComment feedbackQuestionComment) {
                        Toaster.showTextResInWindow(FeedbackCommentActivity.this,
                                R.string.toaster_feedback_post_success, null, null);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_feedback_comment", feedbackQuestionComment);
                        // The created comment goes out under "key_feedback_comment" with event
                        // type 1053 for bus subscribers, and then the screen closes.
                        BusProvider.getBus().post(new BusProvider.BusEvent(1053, bundle));
                        finish();
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError frodoError) {
                        Toaster.showAltTextResInWindow(FeedbackCommentActivity.this,
                                R.string.toaster_feedback_post_fail, null, null);
                        return false;
                    }
                });
        FrodoApi.getInstance().submit(request);
    }

    private void showImages(ArrayList<Uri> uris) {
        mImageLayout.setVisibility(View.VISIBLE);
        // A null list only makes the strip visible and keeps its current images; any non-null
        // list, even an empty one, is passed to updateImages.
        if (uris != null && uris.size() >= 0) {
            mImageLayout.updateImages(uris, true);
        }
    }

    @Override
    final public void onAddClick() {
        GalleryActivity.startWithUris(this, false, mImageLayout.getData(), 0, 3);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("image_uris")) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra("image_uris");
            showImages(uris);
        } else {
            showImages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving when any text or image is present. The length is not trimmed, so
        // whitespace alone triggers the prompt. "Yes" finishes without saving; "no" keeps the
        // screen open.
        if (mAutoCompleteText.getText().length() > 0
                || mImageLayout.imageUris.size() != 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(R.string.dialog_hint_text_not_save)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called through the bus. Event types 1034 and 1117 carry an image URI list under
     * "image_uris"; other types, and events without that list, are ignored.
     */
    public void onEvent(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 1034
                || event.type == 1117) {
            ArrayList<Uri> uris = event.extras.getParcelableArrayList("image_uris");
            if (uris != null) {
                showImages(uris);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 116 is used, so a cancelled pick changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 116) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
            if (uris != null) {
                showImages(uris);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering events to this activity once it is
        // destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
