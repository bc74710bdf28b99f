/*
 * Runs the editor for writing or editing a reading annotation on a book, plugging book-specific
 * behaviour into the generic rich editor base class through its overridden hooks. The static start
 * methods put the draft source and a book or draft id into the intent; parseIntent or parseBundle
 * then reads them and fetches the book subject. For a new annotation, loadContent reuses the id of
 * a locally stored draft or creates the annotation on the server before loading, while an edit
 * fetches the server draft by id. A header with page and chapter inputs keeps pageNumber and
 * chapterName current, updateData copies them into mDraft, and isContentValid gates publishing,
 * which hands the draft to an uploader. Local drafts are keyed by user, book and the "annotation"
 * kind, saved when leaving with content and deleted when empty or abandoned.
 */
package com.talderex.frodo.subject.newrichedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.newrichedit.MultipleImageUploader;
import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.talderex.newrichedit.OnRichFocusChangeListener;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAnnoEditorActivity extends RichEditorActivity<BookAnnoDraft> {

    /**
     * Book the annotation belongs to; it comes from the intent, the saved state or a fetched
     * draft's subject, and it names the local draft entry and file.
     */
    String bookId;
    /**
     * Server-side annotation id, taken from a local draft, a newly created annotation or a fetched
     * draft; newDraft returns null while it is empty.
     */
    String annoId;
    private Subject subject;

    /**
     * Value of the event_source query parameter of the page uri; it decides the source reported in
     * the save and publish tracking events.
     */
    String eventSource;
    /**
     * Text view inside the publish menu item's action view, set in onCreateOptionsMenu and
     * recoloured again in onPrepareOptionsMenu.
     */
    TextView menuItemView;

    /**
     * Page as typed in the header, held as text; the header watcher keeps it at six characters or
     * fewer, and it becomes an int only in updateData and isContentValid.
     */
    private String pageNumber;
    private String chapterName;

    /**
     * Copies a draft through BookAnnoDraft's copy constructor, so background save and delete tasks
     * work on a snapshot rather than on mDraft.
     */
    protected static BookAnnoDraft cloneDraft(BookAnnoDraft draft) {
        return new BookAnnoDraft(draft);
    }

    /**
     * Opens the editor for a new annotation on the given book; nothing starts when
     * PostContentHelper refuses posting for this activity.
     */
    public static void startNew(Activity activity, String bookId) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, BookAnnoEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("book_id", bookId);
        activity.startActivity(intent);
    }

    /**
     * Same as startNew but also passes a page uri, whose event_source parameter parseIntent later
     * reads into eventSource.
     */
    public static void startNewWithPage(Activity activity, String bookId, String mPageUri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, BookAnnoEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("book_id", bookId);
        intent.putExtra("page_uri", mPageUri);
        activity.startActivity(intent);
    }

    /**
     * Opens the editor on an existing server draft, identified by its draft id, instead of a book
     * id.
     */
    public static void startEdit(Activity activity, String draftId) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, BookAnnoEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_EDIT);
        intent.putExtra("key_draft_id", draftId);
        activity.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        // The base class reads the source, draft id and mPageUri first; the book id and event
        // source here depend on that.
        super.parseIntent(intent);
        bookId = intent.getStringExtra("book_id");
        if (!TextUtils.isEmpty(bookId)) {
            loadSubject(bookId);
        }
        // For example, a page uri ending in ?event_source=frontpage_publisher gives eventSource
        // "frontpage_publisher", which saveLocalDraft later reports as source "frontpage".
        if (!TextUtils.isEmpty(mPageUri)){
            Uri uri = Uri.parse(mPageUri);
            eventSource = uri.getQueryParameter("event_source");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the book and annotation ids are kept across recreation; eventSource and the header
        // inputs are not saved here.
        outState.putString("book_id", bookId);
        outState.putString("anno_id", annoId);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // Restores the ids written by onSaveInstanceState and fetches the subject again, since it
        // is not kept in the bundle.
        bookId = bundle.getString("book_id");
        annoId = bundle.getString("anno_id");
        if (!TextUtils.isEmpty(bookId)) {
            loadSubject(bookId);
        }
    }

    @Override
    public String getToolbarTitle() {
        if (mContentSource == CONTENT_FROM_NEW) {
            return getString(R.string.book_write_book_annotation);
        }
        return getString(R.string.book_edit_book_annotation);
    }

    @Override
    public void loadContent() {
        // Any existing annotation id, or an edit rather than a new annotation, goes straight to
        // the base loading path.
        if (!TextUtils.isEmpty(annoId) || mContentSource != CONTENT_FROM_NEW) {
            doLoadContent();
            return;
        }
        // A new annotation needs a book to attach to, so without a book id the editor closes.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        // Use the local draft's id if there is one, otherwise create the annotation on the server first
        TaskBuilder.create(new Callable<BookAnnoDraft>() {

            @Override
            public BookAnnoDraft call() {
                // Runs off the main thread; loadLocalDraft also sets annoId as a side effect when
                // a draft is found.
                return loadLocalDraft();
            }
        }, new SimpleTaskCallback<BookAnnoDraft>() {

            @Override
            public void onTaskSuccess(BookAnnoDraft draft, Bundle param) {
                // Callbacks can arrive after the user has left, so a finishing activity is not
                // touched further.
                if (isFinishing()) {
                    return;
                }
                if (draft != null) {
                    annoId = draft.id;
                }
                // No local draft id: the annotation is created on the server first so that annoId
                // is set before doLoadContent, because newDraft yields null while annoId is empty.
                if (TextUtils.isEmpty(annoId)) {
                    if (AppContext.isDebug()) {
                        Log.d(BookAnnoEditorActivity.class.getSimpleName(), "create annotation, id=" + bookId);
                    }
                    HttpRequest.Builder<BookAnnotation> builder = SubjectApi.createBookAnnotation(bookId);
                    builder.setErrorListener(new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (isFinishing()) {
                                return true;
                            }
                            // A failed creation still reaches onDraftLoaded, with no draft and the
                            // server's error message, so the base class can show the error.
                            onDraftLoaded(null, null, ErrorMessageHelper.getErrorMessage(error));
                            return false;
                        }
                    });
                    builder.setListener(new Listener<BookAnnotation>() {
                        @Override
                        public void onSuccess(BookAnnotation annotation) {
                            if (isFinishing()) {
                                return;
                            }
                            if (annotation != null) {
                                annoId = annotation.id;
                            }
                            // Runs even when the response is null; then annoId stays empty and
                            // newDraft returns null.
                            doLoadContent();
                        }
                    });
                    builder.submit();
                    return;
                }
                doLoadContent();
            }

            @Override
            public void onTaskFailure(Throwable throwable, Bundle param) {
                if (isFinishing()) {
                    return;
                }
                if (AppContext.isDebug()) {
                    Log.d(BookAnnoEditorActivity.class.getSimpleName(), "create annotation, id=" + bookId);
                }
                HttpRequest.Builder<BookAnnotation> builder = SubjectApi.createBookAnnotation(bookId);
                builder.setErrorListener(new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (isFinishing()) {
                            return true;
                        }
                        onDraftLoaded(null, null, ErrorMessageHelper.getErrorMessage(error));
                        return false;
                    }
                });
                builder.setListener(new Listener<BookAnnotation>() {
                    @Override
                    public void onSuccess(BookAnnotation annotation) {
                        if (isFinishing()) {
                            return;
                        }
                        if (annotation != null) {
                            annoId = annotation.id;
                        }
                        doLoadContent();
                    }
                });
                builder.submit();
            }
        }, this).start();
    }

    /**
     * Fetches the book at "/book/<id>" and stores it as subject, for example "/book/123" for
     * bookId "123"; no error handling is attached, so a failed fetch leaves subject as it was.
     */
    private void loadSubject(String bookId) {
        String uri = "/book/" + bookId;
        HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(uri);
        builder.setListener(new Listener<LegacySubject>() {
            @Override
            public void onSuccess(LegacySubject legacySubject) {
                if (legacySubject != null) {
                    // Fills the cover and abstract fields from the legacy response so the stored
                    // subject carries them.
                    legacySubject.coverUrl = legacySubject.getCoverUrl();
                    legacySubject.abstractString = legacySubject.cardSubtitle;
                    subject = legacySubject;
                    // The draft may already be loaded when this reply arrives, so the subject is
                    // attached to it here as well as kept for later drafts.
                    if (mDraft != null) {
                        mDraft.subject = subject;
                    }
                }
            }
        });
        builder.submit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the publish menu from the shared rich-edit resources and keeps its text view so
        // its colour can be set directly.
        getMenuInflater().inflate(com.talderex.frodo.fangorns.richedit.R.menu.rich_edit_new, menu);
        MenuItem savedItem = menu.findItem(com.talderex.frodo.fangorns.richedit.R.id.rich_edit_new);
        menuItemView = (TextView) ((LinearLayout) savedItem.getActionView()).findViewById(com.talderex.frodo.fangorns.richedit.R.id.menu_item);
        menuItemView.setTextColor(getResources().getColor(com.talderex.frodo.fangorns.richedit.R.color.menu_action_enable));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Super runs first and the enabled colour is applied after it, so the item always shows as
        // enabled; menuItemView must already be set by onCreateOptionsMenu.
        boolean isOK = super.onPrepareOptionsMenu(menu);
        menuItemView.setTextColor(getResources().getColor(com.talderex.frodo.fangorns.richedit.R.color.menu_action_enable));
        return isOK;
    }

    @Override
    public void fetchDraftFromEditId(String editId) {
        // Loads a draft from the server by its id for editing; the response also supplies the
        // annotation id, the book id and the subject.
        HttpRequest.Builder<BookAnnoDraft> builder = SubjectApi.getAnnotationDraft(editId);
        builder.setListener(new Listener<BookAnnoDraft>() {
            @Override
            public void onSuccess(BookAnnoDraft response) {
                if (isFinishing()) {
                    return;
                }

                if (AppContext.isDebug()) {
                    Log.d(BookAnnoEditorActivity.class.getSimpleName(), "onResponse response=" + response);
                }

                if (response != null) {
                    annoId = response.id;
                    if (response.subject != null) {
                        bookId = response.subject.id;
                        subject = response.subject;
                    }
                }
                // Called even for a null response, so the base class always learns that loading
                // ended.
                onDraftLoaded(response, null, null);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                // Turns the server error into a message and reports loading as finished with no
                // draft.
                onDraftLoaded(null, null, ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        });
        builder.submit();
    }

    /**
     * Local drafts are the only file source for this editor; loadDraftFromFailedFile returns
     * nothing.
     */
    @Override
    public BookAnnoDraft loadDraftFromFile() {
        return loadLocalDraft();
    }

    @Override
    public BookAnnoDraft loadDraftFromFailedFile() {
        return null;
    }

    /**
     * Looks up the current user's stored draft, keyed by the subject's id when the subject is
     * known and by bookId otherwise; returns null when neither is available.
     */
    protected final BookAnnoDraft loadLocalDraft() {
        if (TextUtils.isEmpty(bookId) && subject == null) {
            return null;
        }
        String userId = FrodoAccountManager.getInstance().getUserId();
        BookAnnoDraft annoDraft;
        if (subject != null) {
            annoDraft = (BookAnnoDraft) SubjectEditorUtils.loadDraft(userId,
                    subject.id, "annotation");
        } else {
            annoDraft = (BookAnnoDraft) SubjectEditorUtils.loadDraft(userId, bookId, "annotation");
        }
        // Any stored draft brings its annotation id along, which lets loadContent skip creating a
        // new annotation.
        if (annoDraft != null) {
            annoId = annoDraft.id;
        }
        // The fetched subject is attached so the draft carries the book details from the network,
        // not only what was stored.
        if (subject != null && annoDraft != null) {
            annoDraft.subject = subject;
        }
        return annoDraft;
    }

    @Override
    public void onLoadComplete(BookAnnoDraft draft, ArticleEditable editable, String errorMessage) {
        onDraftLoaded(draft, editable, errorMessage);
    }

    /**
     * Copies page and chapter from the loaded draft into the header fields, shows the one-time
     * tips dialog, then passes everything on to the base handler.
     */
    protected final void onDraftLoaded(BookAnnoDraft draft,
                                       ArticleEditable editable,
                                       String errorMessage) {
        if (draft != null) {
            // Pages of zero or less mean no page was recorded, so pageNumber keeps its previous
            // value; the chapter is copied even when null.
            if (draft.page > 0) {
                pageNumber = String.valueOf(draft.page);
            }
            chapterName = draft.chapter;
        }
        // The flag is set before the dialog is shown, so the tips appear once per install even if
        // the dialog is dismissed at once.
        if (!PrefUtils.isShowTips(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrefUtils.setShowTips(BookAnnoEditorActivity.this, true);
                    new AlertDialog.Builder(BookAnnoEditorActivity.this)
                            .setMessage(R.string.annotation_tips)
                            .setPositiveButton(R.string.sure, null)
                            .show();
                }
            });
        }
        super.onLoadComplete(draft, editable, errorMessage);
    }

    @Override
    public void saveDraft(BookAnnoDraft draft, boolean clearDraftsIfInvalid) {
        saveLocalDraft(draft, clearDraftsIfInvalid);
    }

    /**
     * Saves the draft for the current user under bookId and, when asked, trims older annotation
     * drafts; any exception is reported to the crash reporter and swallowed, so a failed save
     * never reaches the caller.
     */
    protected final void saveLocalDraft(BookAnnoDraft draft, boolean clearDraftsIfInvalid) {
        try {
            String userId = FrodoAccountManager.getInstance().getUserId();
            String draftDirPath = SubjectEditorUtils.getDraftDirPath("drafts", userId, "annotation");
            File draftDir = RichEditorFileUtils.ensureDirs(draftDirPath);
            if (draftDir != null) {
                // The <dir>/<bookId>.draft file is only checked for existence: the save_draft
                // event is tracked when it is absent and the draft has a subject, which is the
                // first save for that book.
                File drafts = new File(draftDir.getPath() + File.separator + bookId + ".draft");
                if (!drafts.exists() && draft.subject != null) {
                    try {
                        JSONObject params = new JSONObject();
                        // Opened from the front page publisher, the source is "frontpage";
                        // otherwise it is the subject's type.
                        if (TextUtils.equals(eventSource, "frontpage_publisher")) {
                            params.put("source", "frontpage");
                        } else {
                            params.put("source", draft.subject.type);
                        }
                        params.put("subject_id", draft.subject.id);
                        params.put("item_type", "annotation");
                        Tracker.trackEvent(AppContext.getApplication(), "save_draft", params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs even when the draft directory could not be made; the check above only controls
            // the tracking event.
            SubjectEditorUtils.saveDraft(userId, bookId, draft, "annotation");
            if (clearDraftsIfInvalid) {
                SubjectEditorUtils.trimDrafts(userId, "annotation");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void deleteDraft(BookAnnoDraft draft) {
        deleteLocalDraft(draft);
    }

    /**
     * Deletes the stored draft for the current user and bookId; called from background tasks in
     * onBack.
     */
    protected final void deleteLocalDraft(BookAnnoDraft draft) {
        SubjectEditorUtils.deleteDraft(draft, FrodoAccountManager.getInstance().getUserId(), bookId, "annotation");
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    @Override
    public final boolean isDonateDescShown() {
        return false;
    }

    @Override
    public boolean postDraft(int action, BookAnnoDraft draft, Set<String> uploadImgBlockKeys) {
        return publishDraft(action, draft, uploadImgBlockKeys);
    }

    /**
     * Builds the publish and upload paths from the draft id, for example id "42" gives
     * "annotation/42/publish" and "annotation/42/upload", starts the upload, then tracks the
     * publish click; always returns true.
     */
    private boolean publishDraft(int action, BookAnnoDraft draft, Set<String> uploadImgBlockKeys) {
        AnnotationUploader uploader = new AnnotationUploader(
                BookAnnoEditorActivity.this,
                action,
                String.format("annotation/%1$s/publish", draft.id),
                String.format("annotation/%1$s/upload", draft.id),
                draft,
                uploadImgBlockKeys,
                BookAnnotation.class);

        uploader.setOnUploadCompleteListener(new DraftUploader.OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(boolean finished) {
                // The editor closes only when the uploader reports that it finished.
                if (finished) {
                    finish();
                }
            }
        });
        uploader.upload();
        try {
            JSONObject params = new JSONObject();
            params.put("type", "annotation");
            // Without an event source from the page uri, the publish event is reported with source
            // "subject_publisher".
            if (!TextUtils.isEmpty(eventSource)) {
                params.put("source", eventSource);
            } else {
                params.put("source", "subject_publisher");
            }
            Tracker.trackEvent(BookAnnoEditorActivity.this, "click_activity_publishing", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onBack() {
        // Returning false leaves the back press to the default handling; that happens outside the
        // content fragment or before a draft exists.
        if (mCurrentFragment == null || mCurrentFragment != mContentFragment || mDraft == null) {
            return false;
        }
        // When editing an existing draft, leaving needs confirmation; confirming drops the local
        // draft and closes, while declining keeps the user in the editor.
        if (mContentSource == CONTENT_FROM_EDIT) {
            new AlertDialog.Builder(this)
                    .setMessage(com.talderex.frodo.fangorns.richedit.R.string.check_if_cancel_edit_editor)
                    .setPositiveButton(com.talderex.frodo.fangorns.richedit.R.string.yes,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Auto save is stopped and updateData is called before the snapshot,
                            // so the copy holds the latest edits and no later auto save writes the
                            // draft back.
                            stopAutoSave();
                            updateData();
                            final BookAnnoDraft draft = cloneDraft(mDraft);
                            final List<String> prevDeleteUris = getPrevDeleteUris();
                            com.mcxiaoke.next.task.TaskBuilder.create(new Callable() {
                                @Override
                                public Object call() {
                                    clearPrevDeleteUris(prevDeleteUris);
                                    deleteLocalDraft(draft);
                                    return null;
                                }
                            }, null, BookAnnoEditorActivity.this).start();
                            finish();
                        }
                    }).setNegativeButton(com.talderex.frodo.fangorns.richedit.R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            return true;
        } else {
            // An empty new annotation has its local draft deleted and returns false so the default
            // back handling closes the screen.
            if (isContentEmpty()) {
                stopAutoSave();
                updateData();
                final BookAnnoDraft draft = cloneDraft(mDraft);
                final List<String> prevDeleteUris = getPrevDeleteUris();
                com.mcxiaoke.next.task.TaskBuilder.create(new Callable() {
                    @Override
                    public Object call() {
                        clearPrevDeleteUris(prevDeleteUris);
                        deleteLocalDraft(draft);
                        return null;
                    }
                }, null, this).start();
                return false;
            }
            // A new annotation with content is saved locally, with trimming of old drafts, on a
            // background task before the activity finishes.
            stopAutoSave();
            updateData();
            final BookAnnoDraft draft = cloneDraft(mDraft);
            final List<String> prevDeleteUris = getPrevDeleteUris();
            com.mcxiaoke.next.task.TaskBuilder.create(new Callable() {
                @Override
                public Object call() {
                    clearPrevDeleteUris(prevDeleteUris);
                    saveLocalDraft(draft, true);
                    return null;
                }
            }, null, this).start();
            finish();
            return true;
        }
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public IRichEditorHeaderFooter buildHeader() {
        return new AnnoHeader(this);
    }

    /**
     * Header above the rich text with page and chapter inputs; its watchers write straight into
     * the activity's pageNumber and chapterName fields.
     */
    class AnnoHeader implements IRichEditorHeaderFooter {
        private EditText pagesInput;
        private EditText chaptersInput;
        private Context context;
        private TextWatcher pageWatcher;
        private TextWatcher chapterWatcher;

        public AnnoHeader(Context context) {
            this.context = context;
        }

        @Override
        public View createHeaderFooter(ViewGroup parent, boolean attachToRoot) {
            View root = LayoutInflater.from(context).inflate(R.layout.write_book_anno_header,
                    parent, false);
            pagesInput = (EditText) root.findViewById(R.id.pages);
            chaptersInput = (EditText) root.findViewById(R.id.chapters);
            return root;
        }

        @Override
        public void bindHeaderFooter(int index, OnRichFocusChangeListener mOnFocusChangeListener) {
            // Text is set before the new watchers are attached, so restoring the values does not
            // pass through them.
            pagesInput.setText(pageNumber);
            chaptersInput.setText(chapterName);
            // Any watcher from an earlier bind is removed first, so rebinding does not stack
            // listeners on the same input.
            if (pageWatcher != null) {
                pagesInput.removeTextChangedListener(pageWatcher);
                pageWatcher = null;
            }
            pageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Page numbers longer than 6 digits are reverted to the previous value
                    if (s.length() > 6) {
                        // Longer input is thrown away by restoring the last accepted value, with
                        // the cursor moved to its end; for example a seventh digit typed into
                        // "123456" leaves "123456".
                        pagesInput.setText(pageNumber);
                        if (pageNumber != null) {
                            pagesInput.setSelection(pageNumber.length());
                        }
                    } else {
                        pageNumber = s.toString();
                    }
                }
            };
            pagesInput.addTextChangedListener(pageWatcher);
            if (chapterWatcher != null) {
                chaptersInput.removeTextChangedListener(chapterWatcher);
                chapterWatcher = null;
            }
            chapterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every chapter edit is kept as is; its length is only checked later by
                    // isContentValid.
                    chapterName = s.toString();
                }
            };
            chaptersInput.addTextChangedListener(chapterWatcher);
        }
    }

    @Override
    public String getMenuTitle() {
        return getString(R.string.publish);
    }

    /**
     * Publishing needs valid content and no image upload still running; if postContent reports
     * that nothing was published, the editor closes.
     */
    @Override
    public void onClickMenu() {
        if (!isContentValid()) {
            return;
        }
        if (MultipleImageUploader.getInstance().hasOnGoingUploadTask()) {
            Toaster.showTextRes(this, com.talderex.frodo.baseproject.R.string.toast_on_going_task, this);
            return;
        }
        boolean isPublished = postContent();
        if (!isPublished) {
            finish();
        }
    }

    @Override
    public boolean enableAutoSaveDraft() {
        return true;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a page or chapter is
     * required, the page must be at most six characters and parse to a positive int, the chapter
     * must weigh at most 100, and the body must not be empty.
     */
    @Override
    public boolean isContentValid() {
        if (mContentFragment == null) {
            return false;
        }
        if (TextUtils.isEmpty(pageNumber) && TextUtils.isEmpty(chapterName)) {
            mContentFragment.scrollToTop();
            Toaster.showTextRes(this, R.string.page_or_chapter_invalid, this);
            return false;
        }
        if (!TextUtils.isEmpty(pageNumber)) {
            if (pageNumber.length() > 6) {
                Toaster.showText(this, getString(R.string.page_should_min, 6), this);
                mContentFragment.scrollToTop();
                return false;
            }
            // Non-numeric text such as "12a" makes parseInt throw, so page stays -1 and is
            // rejected as not positive.
            int page = -1;
            try {
                page = Integer.parseInt(pageNumber);
            } catch (NumberFormatException e) {
            }
            if (page <= 0) {
                Toaster.showTextRes(this, R.string.page_should_positive, this);
                mContentFragment.scrollToTop();
                return false;
            }
        }
        // Weight uses countTextWeight, so a chapter of 50 characters from U+4E00 upward weighs
        // exactly 100 and passes, while 51 such characters fail.
        if (!TextUtils.isEmpty(chapterName) && countTextWeight(chapterName) > 100) {
            Toaster.showTextRes(this, R.string.anno_title_should_min, this);
            mContentFragment.scrollToTop();
            return false;
        }
        if (mContentFragment.isContentEmpty()) {
            Toaster.showTextRes(this, com.talderex.frodo.baseproject.R.string.toast_empty_content_or_images, this);
            return false;
        } else {
            // Syncs the editor into mDraft first so the block list below reflects what is on
            // screen.
            updateData();
            int count = 0;
            for (Block block : mDraft.data.blocks) {
                // Any atomic block makes the content valid at once, skipping the text weight
                // check.
                if (TextUtils.equals(block.type, BlockType.ATOMIC.value())) {
                    return true;
                }
                if (block.text != null) {
                    count += countTextWeight(block.text);
                }
            }
            // Text alone must weigh at least 20: ten characters from U+4E00 upward pass, nineteen
            // ASCII letters fail.
            if (count < 20) {
                Toaster.showTextRes(this, R.string.annot_content_too_few, this);
                mContentFragment.scrollToTop();
                return false;
            }
        }
        return true;
    }

    // Characters from U+4E00 upward count twice, all others once
    private static int countTextWeight(String content) {
        // For example "第3章" weighs 5: the two characters at or above U+4E00 add 2 each and the
        // digit adds 1.
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            char word = content.charAt(i);
            if (word >= '一' && word <= 171941) {
                count += 2;
            } else {
                count++;
            }
        }
        return count;
    }

    @Override
    public void updateData() {
        // After the base class fills mDraft from the editor, the header's page and chapter are
        // copied in as well.
        super.updateData();
        if (mDraft != null) {
            if (!TextUtils.isEmpty(pageNumber)) {
                // Text that does not parse leaves mDraft.page unchanged, while empty text stores
                // -1, which onDraftLoaded treats as no page.
                try {
                    mDraft.page = Integer.parseInt(pageNumber);
                } catch (NumberFormatException ignore) {}
            } else {
                mDraft.page = -1;
            }
            mDraft.chapter = chapterName;
        }
    }

    @Override
    public BookAnnoDraft newDraft() {
        // A draft needs an annotation id and either a subject or a book id; the subject-based
        // constructor is preferred when the subject is known.
        if ((TextUtils.isEmpty(bookId) && subject == null) || TextUtils.isEmpty(annoId)) {
            return null;
        }
        if (subject != null) {
            return new BookAnnoDraft(subject, annoId);
        } else {
            return new BookAnnoDraft(bookId, annoId);
        }
    }

    @Override
    public BookAnnoDraft copyDraft(BookAnnoDraft draft) {
        return cloneDraft(draft);
    }

}
