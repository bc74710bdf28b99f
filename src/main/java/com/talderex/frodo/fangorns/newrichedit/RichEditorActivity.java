/*
 * Hosts a rich-text editor and its publish-settings screen as two fragments in one container,
 * loading a draft, auto-saving it in the background and handling exit and publish. onCreate reads
 * the intent or the saved bundle, then doLoadContent picks a source by mContentSource, and every
 * successful path ends in onLoadComplete, which shows the error view, an editability dialog or the
 * editor. While the editor runs, MainHandler ticks on the main thread and calls startAutoSave,
 * which syncs fragment state into mDraft via updateData, copies it and posts a save or delete to a
 * worker HandlerThread. The menu button moves from editor to settings after validation, and from
 * settings calls postContent and the subclass's postDraft. mDraft and mCurrentFragment are the
 * shared state that the dialogs, menu, back handling and presenter callbacks all read.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.StatementDialogFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.PermissionSettingView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.EntityType;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Generic over the draft type T: subclasses supply how drafts are loaded, created, copied, saved,
 * deleted, fetched for editing and posted, while this class owns fragment switching, dialogs and
 * the auto-save cycle, and also answers the editor fragments' presenter queries about draft flags
 * and toolbar options.
 */
public abstract class RichEditorActivity<T extends Draft> extends BaseActivity implements EmptyView.OnRefreshListener, PermissionSettingView.PermissionContentPresenter, RichEditorFragment.RichEditorPresenter<T> {

    private static final String TAG = "RichEditorActivity";

    /**
     * Current draft; null until loading finishes or when it fails, replaced by onLoadComplete and
     * by updateData with whatever the content fragment returns.
     */
    public T mDraft;
    protected RichEditorFragment mContentFragment;
    protected RichEditorSettingFragment mSettingsFragment;
    /**
     * Whichever of the two fragments is on screen; set in switchToFragment and by the back-stack
     * listener, and compared by reference to choose the menu label, back behaviour and menu click
     * action.
     */
    protected BaseFragment mCurrentFragment;
    /**
     * One of the CONTENT_FROM_* values; decides where doLoadContent gets the draft and whether
     * back treats the draft as new.
     */
    protected int mContentSource;
    protected String mErrorMessage;
    protected ArticleEditable mArticleEditable;
    private String mEditDraftId;

    public static final String KEY_DRAFT = "key_draft";
    public static final String KEY_SOURCE = "key_draft_source";
    public static final String KEY_ID = "key_draft_id";
    public static final String KEY_EDITABLE = "key_editable";
    public static final String KEY_ERROR_MESSAGE = "key_error_message";
    /**
     * Values stored in mContentSource from the KEY_SOURCE extra; an intent without that extra
     * counts as CONTENT_FROM_NEW.
     */
    public static int CONTENT_FROM_NEW = 0;
    public static int CONTENT_FROM_EDIT = 1;
    public static int CONTENT_FROM_FAILED = 2;
    public static int CONTENT_FROM_DRAFT = 3;


    /**
     * Runs on mAutoProcessThread and carries out the save and delete messages; stays null unless
     * initAutoSaveDraft ran, which turns startAutoSave into a no-op.
     */
    Handler mAutoProcessHandler; //用于自动存草稿
    HandlerThread mAutoProcessThread;
    /**
     * MSG_AUTO_SAVE goes to mMainHandler as the periodic tick, while MSG_SAVE and MSG_DELETE go to
     * the worker handler with a draft copy in obj.
     */
    private static final int MSG_AUTO_SAVE  = 1;
    private static final int MSG_SAVE = 2;
    private static final int MSG_DELETE = 3;

    @BindView(R.id.error_view)
    EmptyView mEmptyView;

    @BindView(R.id.footer_view)
    FooterView mFooterView;

    @BindView(R.id.fixed_header_container)
    protected FrameLayout mFixedHeaderContainer;

    /**
     * Only drives the auto-save tick; its queue is cleared in onDestroy so no tick fires after the
     * activity is gone.
     */
    Handler mMainHandler = new MainHandler(this);

    /**
     * Holds the activity weakly so a pending delayed tick does not keep a destroyed activity
     * reachable; once the reference is cleared the message is dropped.
     */
    static class MainHandler extends Handler {

        private final WeakReference<RichEditorActivity> weakActivity;

        public MainHandler(RichEditorActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RichEditorActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_AUTO_SAVE:
                    activity.startAutoSave();
                    break;
            }

        }
    }

    /**
     * Hook for subclasses to fill the fixed header above the fragments; called once in onCreate
     * after state is parsed, and empty by default.
     */
    protected void setupFixedHeader(FrameLayout container) {

    }

    /**
     * On a fresh start the source, edit id and draft come from the intent; on recreation fragments
     * and draft come back from the bundle. Without a restored current fragment the content is
     * loaded anew; otherwise the restored fragment is shown again and, because the worker thread
     * is not part of saved state, auto-save is restarted here for drafts that have no id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_rich_editor);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            parseIntent(getIntent());
        } else {
            parseBundle(savedInstanceState);
        }
        setupFixedHeader(mFixedHeaderContainer);
        mToolBar.setPadding(0, 0, 0, 0);
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        this.setTitle(getToolbarTitle());
        mEmptyView.setOnRefreshListener(this);
        // Progress stays visible until showRichEdit, showSettings or showErrorView hides it, so a
        // source that never completes leaves it showing.
        showProgress();
        if (mCurrentFragment == null) {
            loadContent();
        } else {
            if (mCurrentFragment == mContentFragment) {
                showRichEdit();
            } else if (mCurrentFragment == mSettingsFragment) {
                showSettings();
            }
            if (mDraft != null && TextUtils.isEmpty(mDraft.id)) {
                initAutoSaveDraft();
            }
        }
        // Back from settings pops the entry that switchToFragment added, and nothing else updates
        // mCurrentFragment then, so the visible fragment is detected here to keep the field and
        // the menu in step.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (mContentFragment != null
                        && mContentFragment.isVisible()) {
                    mCurrentFragment = mContentFragment;
                    invalidateOptionsMenu();
                } else if (mSettingsFragment != null
                        && mSettingsFragment.isVisible()) {
                    mCurrentFragment = mSettingsFragment;
                    invalidateOptionsMenu();
                }
            }
        });
    }

    protected abstract String getToolbarTitle();

    /**
     * Only the CONTENT_FROM_DRAFT path uses the draft taken from the intent directly; edit uses
     * the id.
     */
    protected void parseIntent(Intent intent) {
        mContentSource = intent.getIntExtra(KEY_SOURCE, CONTENT_FROM_NEW);
        mEditDraftId = intent.getStringExtra(KEY_ID);
        mDraft = intent.getParcelableExtra(KEY_DRAFT);
    }

    /**
     * Mirrors onSaveInstanceState key for key; a fragment that was not added when state was saved
     * comes back as null.
     */
    protected void parseBundle(Bundle bundle) {
        mCurrentFragment = (BaseFragment) getSupportFragmentManager().getFragment(bundle, "current");
        mContentFragment = (RichEditorFragment) getSupportFragmentManager().getFragment(bundle, "content");
        mSettingsFragment = (RichEditorSettingFragment) getSupportFragmentManager().getFragment(bundle, "settings");
        mContentSource = bundle.getInt(KEY_SOURCE);
        mDraft = bundle.getParcelable(KEY_DRAFT);
        mEditDraftId = bundle.getString(KEY_ID);
        mArticleEditable = bundle.getParcelable(KEY_EDITABLE);
        mErrorMessage = bundle.getString(KEY_ERROR_MESSAGE);
    }

    protected void loadContent() {
        doLoadContent();
    }

    /**
     * New and failed sources read a locally stored draft on a TaskBuilder background task and fall
     * back to newDraft when the read returns null, so those sources reach the error view only if
     * the task throws. Edit fetches by id through the subclass; draft source reuses the values
     * already held. Any other source value does nothing and leaves the progress showing.
     */
    public void doLoadContent() {
        if (mContentSource == CONTENT_FROM_NEW || mContentSource == CONTENT_FROM_FAILED) {
            TaskBuilder.create(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    T draft = null;
                    if (mContentSource == CONTENT_FROM_NEW) {
                        draft = loadDraftFromFile();
                    } else {
                        draft = loadDraftFromFailedFile();
                    }
                    return draft == null ? newDraft() : draft;
                }
            }, new SimpleTaskCallback<T>(){
                @Override
                public void onTaskSuccess(T draft, Bundle extras) {
                    // Results that arrive after the activity started finishing are dropped, so no
                    // fragment is committed on a closing activity.
                    if (isFinishing()) {
                        return;
                    }
                    onLoadComplete(draft, null, null);
                }

                @Override
                public void onTaskFailure(Throwable e, Bundle extras) {
                    if (isFinishing()) {
                        return;
                    }
                    // A null draft makes onLoadComplete show the error view with a null message.
                    onLoadComplete(null, null, null);
                }
            }, this).start();
        } else if (mContentSource == CONTENT_FROM_EDIT) {
            fetchDraftFromEditId(mEditDraftId);
        } else if (mContentSource == CONTENT_FROM_DRAFT) {
            onLoadComplete(mDraft, mArticleEditable, mErrorMessage);
        }
    }

    /**
     * Expected to report back through onLoadComplete with the fetched draft, its editability info
     * and an error message, since nothing else here leaves the progress state for this source.
     */
    protected abstract void fetchDraftFromEditId(String edit_draft_id);

    /**
     * Shows the editability warning before the editor opens. The positive button's label and
     * effect follow popupAction: continue clears needPopup and reruns onLoadComplete so the editor
     * opens, upgrade opens the store page for this app's package and closes the activity, and any
     * other value only dismisses the dialog. Cancel always closes the activity.
     */
    protected void checkEditable() {
        int buttonText = R.string.sure;
        if (TextUtils.equals(mArticleEditable.popupAction, "continue")) {
            buttonText = R.string.continued;
        } else if (TextUtils.equals(mArticleEditable.popupAction, "upgrade")) {
            buttonText = R.string.upgrade;
        }
        new AlertDialog.Builder(this)
                .setMessage(mArticleEditable.warning)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.equals(mArticleEditable.popupAction, "continue")) {
                            mArticleEditable.needPopup = false;
                            onLoadComplete(mDraft, mArticleEditable, mErrorMessage);
                        } else if (TextUtils.equals(mArticleEditable.popupAction, "upgrade")) {
                            final String appPackageName = getPackageName();
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(RichEditorActivity.this, mArticleEditable.warning, Toast.LENGTH_LONG).show();
                            }
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Subclasses return true to auto-save drafts that already have an id; by default only drafts
     * without an id get auto-saved.
     */
    protected boolean enableAutoSaveDraft() {
        return false;
    }

    protected abstract T loadDraftFromFailedFile();

    protected abstract T loadDraftFromFile();

    protected abstract T newDraft();

    /**
     * The result is what background save and delete work receives, taken on the main thread right
     * after updateData.
     */
    protected abstract T copyDraft(T draft);

    /**
     * Every load path ends here. It stores all three values, then shows the error view for a null
     * draft; a pending editability popup defers the editor and returns before the title and menu
     * refresh. Otherwise the editor is shown and auto-save starts when the draft has no id or the
     * subclass enables it.
     */
    public void onLoadComplete(T draft, ArticleEditable editable, String errorMessage) {
        if (AppContext.isDebug()) {
            Log.d(TAG, "onLoadComplete, contentsource=" + mContentSource + ", draft=" + mDraft);
        }
        mDraft = draft;
        mArticleEditable = editable;
        mErrorMessage = errorMessage;

        if (mDraft == null) {
            showErrorView(mErrorMessage);
        } else {
            if (mArticleEditable != null && mArticleEditable.needPopup) {
                checkEditable();
                return;
            }
            showRichEdit();
            if (TextUtils.isEmpty(mDraft.id) || enableAutoSaveDraft()) {
                initAutoSaveDraft();
            }
        }
        setTitle(getToolbarTitle());
        invalidateOptionsMenu();
    }

    /**
     * onBack returning true means a dialog took over the exit, so the default back handling is
     * skipped.
     */
    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onExit() {
        onBackPressed();
    }

    /**
     * Intercepts only while the content fragment is shown with a loaded draft. A new draft with
     * empty content exits at once after deleting editor-removed pictures in the background; a new
     * draft with content asks whether to keep it; any other source asks to confirm leaving. On the
     * settings screen it returns false so the default back pops the settings entry.
     */
    protected boolean onBack() {
        if (mCurrentFragment != null && mCurrentFragment == mContentFragment) {
            if (mDraft != null) {
                if (isNewDraft()) {
                    if (isContentEmpty()) {
                        // The list is taken on the main thread before the task starts, so the
                        // background task never reads the fragment.
                        final List<String> uris = getPrevDeleteUris();
                        TaskBuilder.create(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                clearPrevDeleteUris(uris);
                                return null;
                            }
                        }, null, this).start();
                        return false;
                    } else {
                        popUpSaveDraftDialog();
                        return true;
                    }
                } else {
                    popUpExitTipsDialog();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only CONTENT_FROM_NEW counts, so drafts from the failed file, edit or draft sources get the
     * exit confirmation instead of the save prompt.
     */
    protected boolean isNewDraft() {
        return mContentSource == CONTENT_FROM_NEW;
    }

    /**
     * With no content fragment the content counts as empty, which makes startAutoSave send a
     * delete.
     */
    protected boolean isContentEmpty() {
        if (mContentFragment != null) {
            return mContentFragment.isContentEmpty();
        }
        return true;
    }

    /**
     * Both buttons first stop the tick and drop queued worker messages, then pull fragment state
     * into mDraft and copy it. Save stores the copy with the flag true and clear deletes it, each
     * after deleting editor-removed pictures, all on one background task; the activity finishes
     * without waiting for that task.
     */
    protected void popUpSaveDraftDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.check_if_save_note_draft)
                .setPositiveButton(R.string.check_if_save_draft_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopAutoSave();
                        updateData();
                        final T saveDraft = copyDraft(mDraft);
                        final List<String> uris = getPrevDeleteUris();
                        TaskBuilder.create(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                clearPrevDeleteUris(uris);
                                saveDraft(saveDraft, true);
                                return null;
                            }
                        }, null, RichEditorActivity.this).start();
                        finish();
                    }
                })
                .setNegativeButton(R.string.check_if_save_draft_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopAutoSave();
                        updateData();
                        final T saveDraft = copyDraft(mDraft);
                        final List<String> uris = getPrevDeleteUris();
                        TaskBuilder.create(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                clearPrevDeleteUris(uris);
                                deleteDraft(saveDraft);
                                return null;
                            }
                        }, null, RichEditorActivity.this).start();
                        finish();
                    }
                })
                .show();
    }

    /**
     * The flag is true for the save chosen in the exit dialog and false for periodic auto-saves.
     */
    protected abstract void saveDraft(T saveDraft, boolean b);

    protected abstract void deleteDraft(T saveDraft);

    /**
     * A null list does nothing; each entry is passed to RichEditorFileUtils.deleteTempImage, and
     * every caller here runs this on a background task.
     */
    public void clearPrevDeleteUris(List<String> uris) {
        if (uris != null) {
            for (String uri : uris) {
                RichEditorFileUtils.deleteTempImage(uri);
            }
        }
    }

    /**
     * Returns a new list holding the fragment's entries, or null when there is no content fragment
     * or it reports null.
     */
    public List<String> getPrevDeleteUris() {
        if (mContentFragment != null) {
            List<String> fileList = mContentFragment.getDeletePictures();
            if (fileList != null) {
                List<String> uris = new ArrayList<>();
                uris.addAll(fileList);
                return uris;
            }
        }
        return null;
    }

    /**
     * Confirming deletes editor-removed pictures in the background and finishes without saving;
     * the cancel button has no listener, so it only closes the dialog and leaves the editor open.
     */
    protected void popUpExitTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.edit_quite_message_again);
        builder.setPositiveButton(R.string.edit_quite_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final List<String> uris = getPrevDeleteUris();
                TaskBuilder.create(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        clearPrevDeleteUris(uris);
                        return null;
                    }
                }, null, RichEditorActivity.this).start();
                finish();
            }
        });
        builder.setNegativeButton(R.string.edit_quite_cancel, null);
        builder.show();
    }

    /**
     * Each return to the foreground triggers an immediate save or delete plus the next ten-second
     * tick, as long as the worker handler exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        startAutoSave();
    }

    /**
     * Pausing cancels the tick and any queued worker messages, so nothing is auto-saved in the
     * background; onSaveInstanceState still syncs mDraft for recreation.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAutoSave();
    }

    /**
     * quitSafely lets messages already due run before the looper stops, but it needs API 18, hence
     * the version check and annotation; quit on older versions drops pending messages.
     */
    @TargetApi(18)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAutoProcessHandler != null) {
            mAutoProcessHandler.removeCallbacksAndMessages(null);
            mAutoProcessHandler = null;
        }
        if (mAutoProcessThread != null) {
            if (Utils.isJellyBeanMr2OrLater()) {
                mAutoProcessThread.quitSafely();
            } else {
                mAutoProcessThread.quit();
            }
            mAutoProcessThread = null;
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a dedicated looper thread and a handler whose save and delete cases pass the draft
     * copy in obj to the subclass, skipping it once the activity is finishing. The first tick is
     * scheduled one second later, replacing any pending tick; later ticks come from startAutoSave.
     */
    private void initAutoSaveDraft() {
        mAutoProcessThread = new HandlerThread("auto_save_draft");
        mAutoProcessThread.start();
        mAutoProcessHandler = new Handler(mAutoProcessThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SAVE:
                        if (AppContext.isDebug()) {
                            Log.d(TAG, "auto process draft, save draft, title=" + mDraft.title);
                        }
                        if (isFinishing()) {
                            return;
                        }
                        // The unchecked cast holds because startAutoSave is the only sender of
                        // these messages and always attaches a copyDraft result.
                        T saveDraft = (T) message.obj;
                        saveDraft(saveDraft, false);
                        break;
                    case MSG_DELETE:
                        if (AppContext.isDebug()) {
                            Log.d(TAG, "auto process draft, delete draft");
                        }
                        if (isFinishing()) {
                            return;
                        }
                        T deleteDraft = (T) message.obj;
                        deleteDraft(deleteDraft);
                        break;
                }
            }
        };
        mMainHandler.removeMessages(MSG_AUTO_SAVE);
        mMainHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, 1000);
    }

    /**
     * Clears pending ticks and worker messages first, so at most one save or delete is queued at a
     * time. Non-empty content is saved and empty content deletes the stored draft. Example:
     * content typed, resume at 0 s sends a save and schedules 10 s; if the user clears everything
     * by 20 s, that tick sends a delete. Without a worker handler nothing is sent and no further
     * tick is scheduled.
     */
    private void startAutoSave() {
        if (isFinishing()) {
            return;
        }
        stopAutoSave();
        if (mAutoProcessHandler != null) {

            if (!isContentEmpty()) {
                Message save = mAutoProcessHandler.obtainMessage(MSG_SAVE);
                updateData();
                save.obj = copyDraft(this.mDraft);
                mAutoProcessHandler.sendMessage(save);
            } else {
                Message delete = mAutoProcessHandler.obtainMessage(MSG_DELETE);
                updateData();
                delete.obj = copyDraft(this.mDraft);
                mAutoProcessHandler.sendMessage(delete);
            }

            mMainHandler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, 10000);
        }
    }

    /**
     * Leaves the worker thread running, so a later startAutoSave can resume the cycle.
     */
    public void stopAutoSave() {
        mMainHandler.removeMessages(MSG_AUTO_SAVE);
        if (mAutoProcessHandler != null) {
            mAutoProcessHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set in onCreateOptionsMenu; onPrepareOptionsMenu dereferences them, so the menu must be
     * created before it is prepared.
     */
    private MenuItem mMenuItem;
    private TextView mMenuText;

    /**
     * The item uses a custom action view whose TextView handles clicks, so onOptionsItemSelected
     * is not involved.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rich_edit_new, menu);
        mMenuItem = menu.findItem(R.id.rich_edit_new);
        mMenuText = (TextView) ((LinearLayout) mMenuItem.getActionView()).findViewById(R.id.menu_item);
        mMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenu();
            }
        });
        mMenuText.setTextColor(getResources().getColor(R.color.action_menu_text_color));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The content fragment gets the continued label; settings gets publish for drafts without an
     * id and the upgrade string otherwise; with no current fragment the text is null and
     * onPrepareOptionsMenu hides the item.
     */
    protected String getMenuTitle() {
        if (mCurrentFragment != null) {
            if (mCurrentFragment == mContentFragment) {
                return getString(R.string.continued);
            } else if (mCurrentFragment == mSettingsFragment) {
                return (mDraft != null && TextUtils.isEmpty(mDraft.id)) ? getString(R.string.publish) : getString(R.string.upgrade);
            }
        }
        return null;
    }

    /**
     * From the editor, a valid title and body move to settings after hiding the keyboard. From
     * settings, posting is refused with a toast while MultipleImageUploader reports an upload in
     * progress; otherwise postContent runs and a false result finishes the activity, while true
     * keeps it open. Exceptions are only printed.
     */
    protected void onClickMenu() {
        try {
            if (mCurrentFragment != null && mCurrentFragment == mContentFragment) {
                if (isContentValid()) {
                    Utils.hideSoftInput(((RichEditorFragment) mCurrentFragment).getRichEditor());
                    showSettings();
                }
            } else if (mCurrentFragment != null && mCurrentFragment == mSettingsFragment) {
                if (MultipleImageUploader.getInstance().hasOnGoingUploadTask()) {
                    Toaster.showAltTextRes(this, R.string.toast_on_going_task, this);
                    return;
                }
                if (!postContent()) {
                    finish();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The title is checked first and trimmed, so a whitespace-only title counts as empty; each
     * failure shows its own toast and stops at the first problem.
     */
    protected boolean isContentValid() {
        if (mContentFragment == null) {
            return false;
        }
        String checkTitle = mContentFragment.getTitle();
        if (checkTitle == null || TextUtils.isEmpty(checkTitle.trim())) {
            Toaster.showAltTextRes(this, R.string.toast_empty_title, this);
            return false;
        }
        if (mContentFragment.isContentEmpty()) {
            Toaster.showAltTextRes(this, R.string.toast_empty_content_or_images, this);
            return false;
        }
        return true;
    }

    /**
     * Syncs fragment state, then removes one trailing unstyled block with empty text, so two
     * trailing empty blocks leave one. It then collects the cover URLs of image entities whose id
     * is "-1" into a set that stays null when none match, and hands source, draft and set to
     * postDraft.
     */
    protected boolean postContent() {
        updateData();
        List<Block> blocks = mDraft.data.blocks;
        if (blocks != null && blocks.size() > 0) {
            Block lastBlock = blocks.get(blocks.size() - 1);
            if (lastBlock.type.equals(BlockType.UNSTYLED.value()) && TextUtils.isEmpty(lastBlock.text)) {
                if (AppContext.isDebug()) {
                    Log.d(TAG, "remove last empty block");
                }
                blocks.remove(blocks.size() - 1);
            }
        }

        HashMap<String, Entity> entityMap = mDraft.data.entityMap;
        Set<String> oldImageIds = null;
        if (entityMap != null && entityMap.size() > 0) {
            for (Map.Entry<String, Entity> entry : entityMap.entrySet()) {
                Entity entity = entry.getValue();
                if (TextUtils.equals(entity.type, EntityType.IMAGE.value())) {
                    Image data = (Image)entity.data;
                    if (TextUtils.equals(data.id, "-1")) {
                        String oldImageId = data.getCoverUrl();
                        if (oldImageIds == null) {
                            oldImageIds = new HashSet<>();
                        }
                        oldImageIds.add(oldImageId);
                    }
                }
            }
        }
        return postDraft(mContentSource, mDraft, oldImageIds);
    }

    /**
     * The return value decides whether onClickMenu finishes the activity: false finishes it.
     */
    protected abstract boolean postDraft(int contentSource, T draft, Set<String> oldImageCoverUrl);

    /**
     * Runs after invalidateOptionsMenu from onLoadComplete, switchToFragment and the back-stack
     * listener. An empty title only greys the label in the editor; the click still runs and
     * isContentValid rejects it with a toast.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mMenuText.setText(getMenuTitle());
        mMenuItem.setVisible(mCurrentFragment != null);
        if (mCurrentFragment == mContentFragment && mCurrentFragment != null) {
            if (TextUtils.isEmpty(mContentFragment.getTitle())) {
                mMenuText.setTextColor(getResources().getColor(R.color.menu_action_disable));
            } else {
                mMenuText.setTextColor(getResources().getColor(R.color.menu_action_enable));
            }
        } else {
            mMenuText.setTextColor(getResources().getColor(R.color.menu_action_enable));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * updateData runs first so the saved draft holds the latest edits; fragments are stored only
     * when added, under the keys parseBundle reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        updateData();
        if (mContentFragment != null && mContentFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "content", mContentFragment);
        }
        if (mSettingsFragment != null && mSettingsFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "settings", mSettingsFragment);
        }
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "current", mCurrentFragment);
        }
        outState.putParcelable(KEY_DRAFT, mDraft);
        outState.putInt(KEY_SOURCE, mContentSource);
        outState.putString(KEY_ID, mEditDraftId);
        outState.putParcelable(KEY_EDITABLE, mArticleEditable);
        outState.putString(KEY_ERROR_MESSAGE, mErrorMessage);
    }

    // Copies the editor and settings state of the added fragments into mDraft
    public void updateData() {
        if (mContentFragment != null && mContentFragment.isAdded()) {
            // mDraft is replaced by whatever the fragment returns, not merged with the old object.
            mDraft = (T) mContentFragment.updateDraft();
        }
        // Settings choices are copied only once that fragment exists; before that the draft keeps
        // the values the content fragment returned.
        if (mSettingsFragment != null && mSettingsFragment.isAdded()) {
            mDraft.isOriginal = mSettingsFragment.isOriginal();
            mDraft.allowDonate = mSettingsFragment.allowDonate();
            mDraft.donateNotice = mSettingsFragment.getDonateNotice();
        }
    }

    /**
     * Tapping the action bar scrolls the editor to the top; it is ignored on the settings screen.
     */
    @Override
    public void onClickActionBar() {
        if (mCurrentFragment != null && mCurrentFragment == mContentFragment) {
            mContentFragment.scrollToTop();
        }
    }

    /**
     * Error and progress share the footer and empty view, each state hiding the other's view.
     */
    protected void showErrorView(String message) {
        mFooterView.hide();
        mEmptyView.showError(message);
    }

    protected void showProgress() {
        mFooterView.showProgress();
        mEmptyView.hide();
    }

    /**
     * Creates and commits the content fragment only on first use; later calls reuse it. The switch
     * itself is posted, so mCurrentFragment changes after this returns. ADJUST_RESIZE shrinks the
     * window above the soft keyboard while editing.
     */
    protected void showRichEdit() {
        mFooterView.hide();
        mEmptyView.hide();
        if (mContentFragment == null) {
            mContentFragment = RichEditorFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mContentFragment);
            ft.commit();
        }

        switchToFragment(mContentFragment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Builds the settings fragment through createSettingFragment on first use; ADJUST_PAN pans the
     * window instead of resizing it while settings are shown.
     */
    protected void showSettings() {
        mFooterView.hide();
        mEmptyView.hide();
        if (mSettingsFragment == null) {
            mSettingsFragment = createSettingFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mSettingsFragment);
            ft.commit();
        }

        switchToFragment(mSettingsFragment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Override point for subclasses; the default passes four nulls.
     */
    protected RichEditorSettingFragment createSettingFragment() {
        return RichEditorSettingFragment.newInstance(null, null, null, null);
    }

    /**
     * Posted to the main thread's queue, so mCurrentFragment changes only after the caller
     * returns. Only switching to settings adds a back-stack entry, which back then pops to return
     * to the editor; switching to the already current fragment just refreshes the menu.
     */
    private void switchToFragment(final BaseFragment to) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment != to) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(to);
                    if (mCurrentFragment != null) {
                        transaction.hide(mCurrentFragment);
                    }

                    if (to == mSettingsFragment) {
                        transaction.addToBackStack((String) null);
                    }

                    transaction.commit();
                    mCurrentFragment = to;
                }
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Fragments read the draft through this; it is null before loading ends or after a failed
     * load.
     */
    @Override
    public T getDraft() {
        return mDraft;
    }

    /**
     * No-op hooks that subclasses can override to react to editor changes and creation.
     */
    @Override
    public void richEditContentChanged() {

    }

    @Override
    public void onEditorCreated() {

    }

    /**
     * Retry from the error view repeats the whole load for the current source.
     */
    @Override
    public void onRefreshClick() {
        loadContent();
    }

    @Override
    public void showOriginHint() {

    }

    @Override
    public void onClickCopyRight() {
        // The dialog text comes from string resources; no draft state is read or changed.
        StatementDialogFragment.show(RichEditorActivity.this, getString(R.string.douban_copyright_title), getString(R.string.douban_copyright), getString(R.string.show_copy_right_hint));
    }

    @Override
    public String getOriginalString() {
        return getString(R.string.create_content_origin_intro, getString(R.string.show_copy_right_hint));
    }

    @Override
    public boolean canShowPrivacySetting() {
        return false;
    }

    /**
     * Reads the signed-in user on each call; with no user the option is unavailable.
     */
    @Override
    public boolean allowDonateAble() {
        User user = FrodoAccountManager.getInstance().getUser();
        return user != null && user.canDonate;
    }

    @Override
    public boolean isOriginalAble() {
        User user = FrodoAccountManager.getInstance().getUser();
        return user != null && user.canSetOriginal;
    }

    /**
     * These read the draft's stored flags and fall back to false or null before a draft exists;
     * updateData writes the settings fragment's choices back into the same fields.
     */
    @Override
    public boolean allowDonate() {
        return mDraft != null && mDraft.allowDonate;
    }

    @Override
    public boolean isOriginal() {
        return mDraft != null && mDraft.isOriginal;
    }

    @Override
    public String getDonateString() {
        return null;
    }

    @Override
    public String getDonateNotice() {
        if (mDraft != null) {
            return mDraft.donateNotice;
        }
        return null;
    }

    // 私密相关属性
    @Override
    public boolean isPrivate() {
        // Privacy and comment locking are fixed off here, as is the donate string above;
        // subclasses override these to enable them.
        return false;
    }

    @Override
    public String getPrivacyString() {
        return null;
    }

    @Override
    public boolean lockComment() {
        return false;
    }

    // 工具栏图标相关配置
    @Override
    public boolean showPollIcon() {
        // Defaults for the editor's toolbar: gallery, keyboard, subject icon and title are shown,
        // poll and video gallery are not, and the toolbar is not white, unless a subclass
        // overrides them.
        return false;
    }

    @Override
    public boolean showGallery() {
        return true;
    }

    @Override
    public boolean showVideoGallery() {
        return false;
    }

    @Override
    public boolean showToolbarWhite() {
        return false;
    }

    @Override
    public boolean showKeyboard() {
        return true;
    }

    @Override
    public boolean showSubjectIcon() {
        return true;
    }

    @Override
    public boolean showTitle() {
        return true;
    }
}
