/*
 * Screen for writing and sending feedback: a category, one of three tag labels, free text, contact
 * details and photos. Callers open it with a saved item or with a link whose query parameters
 * become intent extras. onCreate resolves a category from the item, from the extras, or from a
 * server list, and applyCategory then either applies the link's prefill or offers to restore the
 * draft kept in preferences. Submitting compresses any picked photos on a background task into
 * imageFiles, then posts either an ad complaint or a category feedback request. Leaving with
 * non-blank detail text saves the form as a JSON draft, which a successful post clears.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.feedback.FeedbackUploadPhotosView;
import com.talderex.frodo.baseproject.feedback.model.FeedbackCategories;
import com.talderex.frodo.baseproject.feedback.model.FeedbackCategory;
import com.talderex.frodo.baseproject.feedback.model.FeedbackItem;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.DrawableCenterTextView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Res;
import com.talderex.insight.NetInsight;
import com.talderex.insight.model.Report;
import com.google.gson.JsonObject;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class FeedbackPostActivity extends BaseActivity implements View.OnClickListener, FeedbackUploadPhotosView.OnImageAddListener {

    @BindView(R.id.category)
    TextView mCategory;

    /**
     * Current category, set by fillFromItem or applyCategory. Read by onExit for the draft, by
     * postFeedbackForCategory for the id (empty string when null), and by promptDraftRestore,
     * which runs only after applyCategory has set it.
     */
    FeedbackCategory category;

    @BindView(R.id.submit)
    TextView mSubmit;

    @BindView(R.id.image_adder)
    FeedbackUploadPhotosView mPhotosView;

    @BindView(R.id.contact_information)
    EditText mContactInformation;

    @BindView(R.id.content_detail)
    EditText mContentDetail;

    /**
     * Reopens the screen with a saved item; a null item starts nothing. onCreate then fills the
     * form from the item and skips applyCategory, so no prefill and no draft prompt happen on this
     * path.
     */
    public static void startFromItem(Activity activity, FeedbackItem item) {
        if (item == null) {
           return;
        }
        Intent postActivity = new Intent(activity, FeedbackPostActivity.class);
        postActivity.putExtra("feedback_item", item);
        activity.startActivity(postActivity);
    }

    public static void startFromUri(Activity activity, String uri) {
        startFromUriWithIntent(activity, uri, null);
    }

    /**
     * Turns a link into intent extras for onCreate; an empty uri starts nothing. When
     * startUriIntent is given, both activities are started together with this screen on top, so
     * Back lands on startUriIntent's screen.
     */
    public static void startFromUriWithIntent(Activity activity, String uri, Intent startUriIntent) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri frodoUri = Uri.parse(uri);
        String qtypeId = frodoUri.getQueryParameter("qtype_id");
        String qtypeTitle = frodoUri.getQueryParameter("qtype_title");
        String methodStr = frodoUri.getQueryParameter("method");
        // A non-empty method is parsed as an int; an absent or empty one gives -1, which
        // applyPrefill treats like any unmatched value and selects the suggestion tag.
        int method = !TextUtils.isEmpty(methodStr) ? Integer.parseInt(methodStr) : -1;
        String fixedContent = frodoUri.getQueryParameter("fixed_content");
        // getQueryParameter already decodes once; these two values are decoded a second time, so a
        // link carrying "%2520" yields a plain space.
        if (!TextUtils.isEmpty(fixedContent)) {
            fixedContent = Uri.decode(fixedContent);
        }
        String content = frodoUri.getQueryParameter("content");
        if (!TextUtils.isEmpty(content)) {
            content = Uri.decode(content);
        }
        String reportUrl = frodoUri.getQueryParameter("report_url");

        Intent postActivity = new Intent(activity, FeedbackPostActivity.class);
        postActivity.putExtra("qtype_id", qtypeId);
        postActivity.putExtra("qtype_title", qtypeTitle);
        postActivity.putExtra("method", method);
        postActivity.putExtra("fixed_content", fixedContent);
        postActivity.putExtra("content", content);
        // The whole link is passed on so onCreate can read id, ad_type and creative_id from it
        // again.
        postActivity.putExtra("page_uri", uri);
        postActivity.putExtra("report_url", reportUrl);
        if (startUriIntent == null) {
            activity.startActivity(postActivity);
        } else {
            Intent[] intents = {startUriIntent, postActivity};
            activity.startActivities(intents);
        }
    }

    // feedback params
    String categoryId;
    String categoryTitle;
    @BindView(R.id.fixed_report_content)
    TextView mFixedReportContent;
    @BindView(R.id.complain)
    DrawableCenterTextView mComplain;
    @BindView(R.id.suggestion)
    DrawableCenterTextView mSuggestion;
    @BindView(R.id.help)
    DrawableCenterTextView mHelp;

    /**
     * Label text of the selected tag button, not an id; it is sent as the tag and saved in drafts.
     */
    String tag;

    private FeedbackItem feedbackItem;

    private String reportUrl;

    private int postMethod = -1;
    private String fixedContent;
    private String content;
    private String pageId;
    private String adType;
    private String creativeId;
    /**
     * Compressed copies of the picked photos, filled by the task in onClick and cleared after
     * submitting or on compression failure.
     */
    ArrayList<File> imageFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_feedback_edit);
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
        }

        categoryId = getIntent().getStringExtra("qtype_id");
        categoryTitle = getIntent().getStringExtra("qtype_title");
        postMethod = getIntent().getIntExtra("method", -1);
        fixedContent = getIntent().getStringExtra("fixed_content");
        content = getIntent().getStringExtra("content");
        feedbackItem = getIntent().getParcelableExtra("feedback_item");
        reportUrl = getIntent().getStringExtra("report_url");

        // When the link has an ad_type, submitFeedback takes the ad complaint path with these
        // three values instead of the category path.
        String uri = getIntent().getStringExtra("page_uri");
        if (!TextUtils.isEmpty(uri)) {
            Uri pageUri = Uri.parse(uri);
            if (pageUri != null) {
                pageId = pageUri.getQueryParameter("id");
                adType = pageUri.getQueryParameter("ad_type");
                creativeId = pageUri.getQueryParameter("creative_id");
            }
        }

        // A title from the link shows at once, even if the category is later looked up from the
        // server.
        if(!TextUtils.isEmpty(categoryTitle)) {
            setTitle(categoryTitle);
            mCategory.setText(Res.getString(R.string.feedback_category_current, categoryTitle));
        }

        // The suggestion label is the default tag until a prefill or draft picks another.
        tag = mSuggestion.getText().toString();

        // 标签样式更新
        updateTagSelection(tag);

        mPhotosView.setOnImageAddListener(this);

        // 监听类型选择
        mSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTagSelection(((TextView) v).getText().toString());
            }
        });
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTagSelection(((TextView) v).getText().toString());
            }
        });
        mComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTagSelection(((TextView) v).getText().toString());
            }
        });
        mSubmit.setOnClickListener(this);

        // Registered here so onEvent receives photo results; onDestroy unregisters.
        BusProvider.getInstance().register(this);

        // Three ways to get a category: the saved item as is, an id and title both given in the
        // extras, or otherwise a server list looked up by categoryId.
        if (feedbackItem != null) {
            fillFromItem(feedbackItem);
        } else if (!TextUtils.isEmpty(categoryTitle) && !TextUtils.isEmpty(categoryId)) {
            FeedbackCategory category = new FeedbackCategory();
            category.id = categoryId;
            category.title = categoryTitle;
            applyCategory(category);
        } else {
            HttpRequest.Builder<FeedbackCategories> builder = BaseApi.getFeedbackCategories("");
            builder.listener = new Listener<FeedbackCategories>() {
                @Override
                public void onSuccess(final FeedbackCategories categories) {
                    // Skips the lookup when the screen is closing or the list is empty; the
                    // category then stays unset and no prefill or draft restore happens.
                    if (!FeedbackPostActivity.this.isFinishing() && categories != null && categories.items != null && categories.items.size() > 0) {
                        TaskBuilder.create(new Callable() {
                            @Override
                            public Object call() {
                                FeedbackCategory category = null;
                                // Linear search by id on a background task; TextUtils.equals also
                                // matches when both ids are null.
                                for (FeedbackCategory c: categories.items) {
                                    if (TextUtils.equals(c.id, categoryId)) {
                                        category = c;
                                        break;
                                    }
                                }
                                return category;
                            }
                        }, new SimpleTaskCallback() {
                            @Override
                            public void onTaskSuccess(Object o, Bundle extras) {
                                FeedbackCategory category = (FeedbackCategory) o;
                                super.onTaskSuccess(category, extras);
                                // With no match the screen still gets a category built from the
                                // extras, whose id and title may be empty or null here.
                                if (category == null) {
                                    category = new FeedbackCategory();
                                    category.id = categoryId;
                                    category.title = categoryTitle;
                                }
                                applyCategory(category);
                            }
                        }, AppContext.getApplication()).start();
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // A failed list request leaves the category unset, so applyCategory, prefill
                    // and draft restore never run.
                    return false;
                }
            };
            HttpRequest request = builder.build();
            FrodoApi.getInstance().addRequest(request);
        }
    }

    /**
     * Selection is by exact label text, so each button is styled selected only when its text
     * equals the tag. A draft tag that matches none of the three labels leaves all three
     * unselected, but it is still stored and sent.
     */
    private void updateTagSelection(String tag) {
        this.tag = tag;
        if (mSuggestion.getText().toString().equals(tag)) {
            markSelected(mSuggestion);
        } else {
            markUnselected(mSuggestion);
        }
        if (mHelp.getText().toString().equals(tag)) {
            markSelected(mHelp);
        } else {
            markUnselected(mHelp);
        }
        if (mComplain.getText().toString().equals(tag)) {
            markSelected(mComplain);
        } else {
            markUnselected(mComplain);
        }
    }

    /**
     * Selected look: white text, check icon on the left, solid background, left-aligned text.
     */
    private static void markSelected(TextView tv) {
        tv.setTextColor(Res.getColor(R.color.white));
        tv.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_feedback_type_checked), null, null, null);
        tv.setBackgroundResource(R.drawable.btn_solid_green_normal);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Undoes markSelected: the icon is removed and the text is centred on a hollow background.
     */
    private static void markUnselected(TextView tv) {
        tv.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        tv.setCompoundDrawables(null, null, null, null);
        tv.setBackgroundResource(R.drawable.btn_hollow_gray_normal);
        tv.setGravity(Gravity.CENTER);
    }

    /**
     * Hands the current picks to the gallery. Results reach this screen through onActivityResult
     * with request code 116 or bus events 1034 and 1117, and all of them go to showPhotoUris.
     */
    @Override
    public final void onImagesAdded(ArrayList<Uri>uris) {
        GalleryActivity.startWithUris(this, false, uris, 0, 3);
    }

    /**
     * Makes the photo strip visible even when no list is given, then replaces the shown photos
     * with the new list.
     */
    private void showPhotoUris(ArrayList<Uri> uris) {
        mPhotosView.setVisibility(View.VISIBLE);
        if (uris == null || uris.size() < 0) {
            return;
        }
        mPhotosView.setPhotoUris(uris);
    }

    /**
     * Applies values carried by the link. It runs from promptDraftRestore after onCreate has set
     * the tag listeners, so performClick goes through them to updateTagSelection.
     */
    private void applyPrefill() {
        if(!TextUtils.isEmpty(fixedContent)) {
            mFixedReportContent.setVisibility(View.VISIBLE);
            mFixedReportContent.setText(fixedContent);
        }
        // Method 1 selects help and 2 selects complain; -1 or any other value selects suggestion.
        switch (postMethod) {
            case 1:
                mHelp.performClick();
                break;
            case 2:
                mComplain.performClick();
                break;
            default:
                mSuggestion.performClick();
        }
        if(!TextUtils.isEmpty(content)) {
            // The pattern matches a literal backslash followed by n, so link text "a\nb" made of
            // four characters becomes "a", a newline, then "b".
            content = content.replaceAll("\\\\n", "\n");
            mContentDetail.setText(content);
            mContentDetail.setFocusable(true);
            mContentDetail.requestFocus();
        }
    }

    /**
     * Expects item.category to be non-null; promptDraftRestore checks this with isValidItem before
     * calling, but the item passed in through startFromItem is used unchecked.
     */
    private void fillFromItem(FeedbackItem item) {
        setTitle(item.category.title);
        category = item.category;

        mCategory.setText(Res.getString(R.string.feedback_category_current, item.category.title));
        tag = item.tag;
        updateTagSelection(tag);
        mFixedReportContent.setText(item.fixedContent);
        mContentDetail.setText(item.content);
        mPhotosView.setPhotoUris(item.uris);
        mContactInformation.setText(item.contact);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 116 is the request code this screen expects for picked images; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 116) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
            if (uris != null) showPhotoUris(uris);
        }
    }

    @Override
    public void onBackPressed() {
        onExit();
    }

    /**
     * Runs for Back as well, through onBackPressed.
     */
    @Override
    public void onExit() {
        // Saving needs non-blank detail text, since a non-blank detail also makes the length sum
        // positive. Fixed text "abc" with detail "  " sums to 5 but trims to empty, so nothing is
        // saved.
        boolean editing = mFixedReportContent.getText().length() +
                mContentDetail.getText().length() > 0 &&
                !TextUtils.isEmpty(mContentDetail.getText().toString().trim());
        if (editing) {
            FeedbackItem item = new FeedbackItem();
            item.category = category;
            item.tag = tag;
            item.fixedContent = mFixedReportContent.getText().toString();
            item.content = mContentDetail.getText().toString();
            item.contact = mContactInformation.getText().toString();
            // The photo list is stored as uris, so fillFromItem can show it again when the draft
            // is restored.
            item.uris = (ArrayList<Uri>) mPhotosView.getData();
            BasePrefUtils.saveLatestUnpostFeedbackItem(this, GsonHelper.getGson().toJson(item));
        }
        super.onExit();
    }

    private static boolean isValidItem(FeedbackItem item) {
        return item != null && item.category != null;
    }

    /**
     * Builds the sent text from the fixed text followed by the trimmed detail, with no separator.
     * A network report is attached only when one exists, and only on the category path.
     */
    final void submitFeedback() {
        String content = mFixedReportContent.getText().toString() +
                mContentDetail.getText().toString().trim();
        String reportExt = null;
        final Report report = NetInsight.getReport();
        if (report != null) {
            reportExt = report.toString();
        }
        hideSoftInput(mContentDetail);
        // Any non-empty ad_type from the link selects the ad complaint request; everything else is
        // posted under the current category.
        if(!TextUtils.isEmpty(adType)){
            postFeedback(pageId,  adType, creativeId, "7", imageFiles, content, mContactInformation.getText().toString());
        }else{
            postFeedbackForCategory(content, reportExt);
        }
    }

    private void postFeedback(String pageId, String adType, String creativeId, String type, ArrayList<File> imageFiles, String content, String contact){
        // Success clears the saved draft and closes the screen. Failure shows the server's message
        // for API errors, or a generic one for other errors, and re-enables the submit button if
        // the screen is still open.
        HttpRequest request = BaseApi.dislikeAd(pageId, adType, creativeId, type, imageFiles, content, contact, new Listener<Void>() {
            @Override
            public void onSuccess(Void o) {
                BasePrefUtils.clearLatestUnpostFeedbackItem(AppContext.getApplication());
                Toaster.showSuccess(FeedbackPostActivity.this, R.string.feedback_toast_posted, null, null);
                if (!FeedbackPostActivity.this.isFinishing()) {
                    FeedbackPostActivity.this.finish(); }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (error.isApiError()) {
                    Toaster.showError(FeedbackPostActivity.this, ErrorMessageHelper.getErrorMessage(error), null, null);
                } else {
                    Toaster.showError(FeedbackPostActivity.this, R.string.feedback_toast_post_failed, null, null);
                }
                if (!FeedbackPostActivity.this.isFinishing()) {
                    restoreSubmitButton();
                }
                return false;
            }
        });
        addRequest(request);
    }

    private void postFeedbackForCategory(String content, String reportExt){
        // The category id falls back to "" when no category was resolved.
        HttpRequest<JsonObject> request = BaseApi.submitFeedback(imageFiles, category != null ? category.id : "", this.tag,
                content, mContactInformation.getText().toString(), reportExt, new Listener<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Success is a "result" field whose string is exactly "true". The draft is
                        // cleared before this check, so it is dropped on a false result too, and
                        // only a true result closes the screen.
                        boolean ok = "true".equals(result.get("result").getAsString());
                        BasePrefUtils.clearLatestUnpostFeedbackItem(AppContext.getApplication());
                        if (ok) {
                            Toaster.showSuccess(FeedbackPostActivity.this, R.string.feedback_toast_posted, null, null);
                        } else {
                            Toaster.showError(FeedbackPostActivity.this, R.string.feedback_toast_post_failed, null, null);
                        }

                        if (!FeedbackPostActivity.this.isFinishing()) {
                            if (ok) {
                                FeedbackPostActivity.this.finish();
                            } else {
                                restoreSubmitButton();
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (error.isApiError()) {
                            Toaster.showError(FeedbackPostActivity.this, ErrorMessageHelper.getErrorMessage(error), null, null);
                        } else {
                            Toaster.showError(FeedbackPostActivity.this, R.string.feedback_toast_post_failed, null, null);
                        }

                        if (!FeedbackPostActivity.this.isFinishing()) {
                            restoreSubmitButton();
                        }
                        return false;
                    }
                });
        request.tag = this;
        addRequest(request);
    }

    /**
     * Null is ignored. Otherwise this shows the category and then decides between prefill and
     * draft restore, so it must run after the views and listeners are set up.
     */
    private void applyCategory(FeedbackCategory item) {
        if (item == null) return;
        category = item;
        mCategory.setText(Res.getString(R.string.feedback_category_current, category.title));
        setTitle(category.title);
        promptDraftRestore();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {

            // Uses the same concatenation as submitFeedback: fixed text "" with detail "  " counts
            // as empty and shows an error instead of posting.
            boolean contentEmpty = TextUtils.isEmpty(mFixedReportContent.getText().toString() +
                    mContentDetail.getText().toString().trim());
            if (contentEmpty) {
                Toaster.showError(this, R.string.feedback_toast_empty_content, this);
                return;
            }

            // Removing the listener blocks a second submit while one is in flight;
            // restoreSubmitButton adds it back on each failure path.
            mSubmit.setOnClickListener(null);
            mSubmit.setBackgroundResource(R.color.light_gray);

            Toaster.showLoading(this, getString(R.string.feedback_toast_posting), 10000, Utils.createLoadingView(this), null, this);
            // With no photos the form posts at once; otherwise each photo is first compressed to a
            // jpg file off the main thread.
            boolean uploadImageEmpty= mPhotosView.adapter.getItems().size() == 0;
            if (uploadImageEmpty) {
                submitFeedback();
            } else {
                TaskBuilder.create(new Callable() {
                    @Override
                    public Object call() throws FileNotFoundException {
                        for (Uri uri : mPhotosView.getData()) {
                            File file = BitmapUtils.compressUriByType(FeedbackPostActivity.this, uri, "jpg");
                            imageFiles.add(file);
                        }
                        return null;
                    }
                }, new SimpleTaskCallback() {
                    @Override
                    public void onTaskFailure(Throwable e, Bundle extras) {
                        // Drops any files already compressed, so a retry starts from an empty
                        // list.
                        imageFiles.clear();
                        Toaster.showError(FeedbackPostActivity.this, R.string.feedback_toast_post_failed, null, null);
                        if (!isFinishing()) {
                            restoreSubmitButton();
                        }
                    }

                    @Override
                    public void onTaskSuccess(Object result, Bundle extras) {
                        // If the screen closed during compression, nothing is posted and
                        // imageFiles keeps its files.
                        if (!isFinishing()) {
                            submitFeedback();
                            imageFiles.clear();
                        }
                    }
                }, TAG).start();

            }
            // This event is posted as soon as submitting starts, whatever the outcome, carrying
            // reportUrl, which may be null.
            Bundle bundle = new Bundle();
            bundle.putString("uri", reportUrl);
            BusProvider.getInstance().post(new BusProvider.BusEvent(1118, bundle));
        }
    }

    /**
     * Undoes the disabling done in onClick before a post.
     */
    private void restoreSubmitButton() {
        mSubmit.setOnClickListener(this);
        mSubmit.setBackgroundResource(R.drawable.btn_solid_green);
    }

    /**
     * Events 1034 and 1117 both carry "image_uris" and are handled alike; other event types are
     * ignored.
     */
    public void onEvent(BusProvider.BusEvent e) {
        if (e == null) {
            return;
        }
        if (e.type == 1034) {
            ArrayList<Uri> uris = e.extras.getParcelableArrayList("image_uris");
            if (uris != null) showPhotoUris(uris);
        }
        if (e.type == 1117) {
            ArrayList<Uri> uris = e.extras.getParcelableArrayList("image_uris");
            if (uris != null) showPhotoUris(uris);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Link prefill wins over any saved draft. A draft for the same category id is filled in
     * silently and kept saved. A draft for another category asks first: yes clears it, no fills it
     * in and then clears it.
     */
    private void promptDraftRestore() {
        if (hasPrefill()) {
            applyPrefill();
            return;
        }
        final FeedbackItem localItem = BasePrefUtils.getLatestUnpostFeedbackItem(this);
        if (localItem != null && isValidItem(localItem)) {
            if (!TextUtils.equals(category.id, localItem.category.id)) {
                AlertDialog d = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.feedback_dialog_give_up_content_title,
                        localItem.category.title))
                        .setPositiveButton(R.string.yes_clear_content, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BasePrefUtils.clearLatestUnpostFeedbackItem(FeedbackPostActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.no_go_on, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fillFromItem(localItem);
                                BasePrefUtils.clearLatestUnpostFeedbackItem(FeedbackPostActivity.this);
                            }
                        })
                        .create();
                d.show();
            } else {
                fillFromItem(localItem);
            }
        }
    }

    /**
     * True when the link gave fixed text or body text; method alone does not count.
     */
    private boolean hasPrefill() {
        return !TextUtils.isEmpty(fixedContent) ||
                !TextUtils.isEmpty(content);
    }
}
