package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.interprocess.ActiveProcessorManager;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.util.AdDownloadWidget;
import com.talderex.frodo.baseproject.util.AdDownloaderCallback;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.feed.RecommendTheme;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.frodo.fangorns.pay.PayUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.activity.RexxarHeaderContentStructureActivity;
import com.talderex.frodo.structure.helper.HtmlHelper;
import com.talderex.frodo.structure.view.UserToolbarOverlayView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.GsonHelper;

import java.util.regex.Matcher;

public class NoteActivity extends RexxarHeaderContentStructureActivity<Note>
        implements UserHotEnablePresenter.UserHotMenuItemSwitcher {
    /**
     * Set only when the owner menu is inflated in onCreateExtraMenu; hasInitialPosition retitles
     * it.
     */
    private MenuItem hotMenuItem;
    private UserHotEnablePresenter<BaseActivity> userHotPresenter;
    /**
     * Scroll offset in pixels above which the author overlay may appear; starts at 100dp in
     * onCreate and onAuthorPosition can replace it.
     */
    private int toolbarThreshold;

    /**
     * Read from the extra bundle's "theme" entry in onCreate; when set, buildUrl adds its id to
     * the content URL.
     */
    RecommendTheme recommendTheme = null;

    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener;
    boolean resumed;
    /**
     * The text the clipboard listener last wrote back; a change event carrying the same text is
     * ignored.
     */
    String lastClipText;

    @Override
    public final void onDataLoaded(Note data) {
        bindNote(data);
    }

    @Override
    public final boolean isDeletable(Note data) {
        Note note = data;
        // A note with any video cannot be deleted; a null or empty videos list allows deletion.
        return note.videos == null || note.videos.isEmpty();
    }

    @Override
    public final void bindData(Note data) {
        bindNote(data);
    }

    @Override
    public final void setupAuthor(IShareable data) {
        Note note = (Note) data;
        super.setupAuthor(note);
        if (note == null) {
            return;
        }

        // Looks up the author of the note held in this.data, not the argument passed in.
        fetchAuthor(this.data.author.id);
    }

    @Override
    public final boolean isAuthorFollowed(IShareable data) {
        Note note = (Note) data;
        return note.author.followed;
    }

    @Override
    public final boolean shouldShowUserToolbar(IShareable data) {
        Note note = (Note) data;

        View overlayView = getToolbarOverlayView();
        // True only once onOffsetUpdated has installed a UserToolbarOverlayView, and never when
        // Utils.isCurrentUser matches the note's author.
        boolean toolbarLight = (overlayView != null) && (overlayView instanceof UserToolbarOverlayView);
        return (note != null) && (note.author != null) && !Utils.isCurrentUser(note.author) && toolbarLight;
    }

    /**
     * "uri" and "page_uri" carry the same value; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * Context, such as the application, start the screen.
     */
    public static void openNote(Context context, String uri) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        context.startActivity(intent);
    }

    /**
     * Same as openNote, but also passes the position and ugc type as the "pos" and "ugc_type"
     * extras.
     */
    public static void openNoteAt(Context context, String uri, int pos, String ugcType) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        intent.putExtra("pos", pos);
        intent.putExtra("ugc_type", ugcType);
        context.startActivity(intent);
    }

    /**
     * A non-null bundle intent is itself retargeted to NoteActivity and reused, so its extras are
     * kept. When intentBeforeNote is given, both intents start together, with the note on top and
     * intentBeforeNote beneath it in the back stack.
     */
    public static void openNoteWithIntents(final Activity activity, String uri, Intent bundle, Intent intentBeforeNote) {
        final Intent openIntent;
        if (bundle == null) {
            openIntent = new Intent(activity, NoteActivity.class);
        } else {
            bundle.setClass(activity, NoteActivity.class);
            openIntent = bundle;
        }
        openIntent.putExtra("uri", uri);
        openIntent.putExtra("page_uri", uri);
        if (intentBeforeNote == null) {
            activity.startActivity(openIntent);
        } else {
            activity.startActivities(new Intent[]{intentBeforeNote, openIntent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application context, so the manager is not tied to this activity
        // instance.
        clipboardManager = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every primary clip change while registered. It writes the clip back, which
        // raises another change; the lastClipText check ends that loop.
        clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (isFinishing()) {
                    return;
                }
                ClipData data = clipboardManager.getPrimaryClip();
                if (data == null || data.getItemCount() == 0 || data.getItemAt(0).getText() == null) {
                    return;
                }
                if (NoteActivity.this.data == null) {
                    return;
                }
                String input = data.getItemAt(0).getText().toString();
                // Text this listener just wrote comes back here equal to lastClipText and is left
                // alone.
                if (TextUtils.equals(lastClipText, input)) {
                    return;
                }
                final StringBuilder builder = new StringBuilder();
                if (NoteActivity.this.data.isOriginal && input.length() > 42 && resumed) {
                    builder.append(getString(R.string.artical_copy_right));
                    if (NoteActivity.this.data.getAuthor() != null) {
                        builder.append(getString(R.string.artical_author, NoteActivity.this.data.getAuthor().name));
                    } else {
                        builder.append(getString(R.string.artical_from));
                    }
                    if (!TextUtils.isEmpty(NoteActivity.this.data.sharingUrl)) {
                        builder.append(getString(R.string.artical_from_url, NoteActivity.this.data.sharingUrl));
                    }
                    builder.append("\n");
                    builder.append(input);
                } else {
                    builder.append(input);
                }
                // Even unchanged text is remembered and written back, so the change event it
                // raises is dropped by the check above.
                lastClipText = builder.toString();

                Utils.copyToClipboard(NoteActivity.this, lastClipText, false, null);
            }
        };
        if (mExtraBundle != null) {
            recommendTheme = mExtraBundle.getParcelable("theme");
        }
        activeProcessorId = ActiveProcessorManager.getLastResumePageUri();
        userHotPresenter = new UserHotEnablePresenter<>(this);
        // Default threshold of 100dp for the author overlay, in pixels.
        toolbarThreshold = UIUtils.dip2px(this, 100);
    }

    /**
     * Action handler for the main social bar. Reshare opens an in-app reshare URI built from this
     * note.
     */
    protected class NoteSocialActionAdapter extends BaseSocialActionAdapter {
        private Note note;

        public NoteSocialActionAdapter(Note note) {
            this.note = note;
        }

        @Override
        public final boolean interceptReshare() {
            String localUri = note.uri;
            String image = "";
            // The image is the first photo's normal URL, falling back to its large URL. It stays
            // an empty string when there are no photos or images.
            if (note.photos != null && note.photos.size() > 0) {
                SizedPhoto sizedPhoto = note.photos.get(0);
                if (sizedPhoto.images != null) {
                    if (sizedPhoto.images.normal != null) {
                        image = sizedPhoto.images.normal.url;
                    } else if (sizedPhoto.images.large != null) {
                        image = sizedPhoto.images.large.url;
                    }
                }
            }
            // Both uri and card_uri carry the note's own uri; Uri.Builder encodes each value.
            Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/reshare").buildUpon();
            String uri = uriBuilder.appendQueryParameter("id", note.id)
                    .appendQueryParameter("title", note.title)
                    .appendQueryParameter("uri", localUri)
                    .appendQueryParameter("card_uri", localUri)
                    .appendQueryParameter("desc", note.abstractString)
                    .appendQueryParameter("type", note.type)
                    .appendQueryParameter("image_url", image)
                    .toString();

            Utils.openUriWithFallback(NoteActivity.this, uri);
            return true;
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }
    }


    /**
     * Footer bar counterpart of NoteSocialActionAdapter that builds the same reshare URI; it
     * extends ContentFooterSocialActionAdapter instead of BaseSocialActionAdapter.
     */
    protected class NoteContentFooterSocialActionAdapter extends ContentFooterSocialActionAdapter {
        private Note note;

        public NoteContentFooterSocialActionAdapter(Note note) {
            this.note = note;
        }

        @Override
        public final boolean interceptReshare() {
            String localUri = note.uri;
            String image = "";
            if (note.photos != null && note.photos.size() > 0) {
                SizedPhoto sizedPhoto = note.photos.get(0);
                if (sizedPhoto.images != null) {
                    if (sizedPhoto.images.normal != null) {
                        image = sizedPhoto.images.normal.url;
                    } else if (sizedPhoto.images.large != null) {
                        image = sizedPhoto.images.large.url;
                    }
                }
            }
            Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/reshare").buildUpon();
            String uri = uriBuilder.appendQueryParameter("id", note.id)
                    .appendQueryParameter("title", note.title)
                    .appendQueryParameter("uri", localUri)
                    .appendQueryParameter("card_uri", localUri)
                    .appendQueryParameter("desc", note.abstractString)
                    .appendQueryParameter("type", note.type)
                    .appendQueryParameter("image_url", image)
                    .toString();

            Utils.openUriWithFallback(NoteActivity.this, uri);
            return true;
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }
    }

    /**
     * Shared by onDataLoaded and bindData, and the superclass binds first. Each bar then gets the
     * note's ids, a fresh adapter, its react state (checked when reactionType is above 0) and its
     * mute state (muted when comments are off). The footer bar may be absent.
     */
    private void bindNote(Note data) {
        super.bindData(data);

        if (data != null) {
            socialBar.setItemInfo(data.id, data.type, getReferUri(), getActivityUri());
            socialBar.setOnActionListener(new NoteSocialActionAdapter(data));
            socialBar.setReactChecked(data.reactionType > 0);
            socialBar.setMuteStatus(!data.allowComment);

            if (footerSocialBar != null) {
                footerSocialBar.setItemInfo(data.id, data.type, getReferUri(), getActivityUri());
                footerSocialBar.setOnActionListener(new NoteContentFooterSocialActionAdapter(data));
                footerSocialBar.setReactChecked(data.reactionType > 0);
                footerSocialBar.setMuteStatus(!data.allowComment);
            }

            updateSocialCounts(data.commentsCount, data.reactionsCount, data.resharesCount, data.collectionsCount, data.isCollected);
            // Reshare fragments are flagged on unless the held note forbids comments.
            setReshareFragmentsFlag(!(this.data != null && !this.data.allowComment));
        }
        // A new callback is made and registered on every bind, even with null data. The field
        // keeps only the newest one, which onActivityResult and onDestroy use.
        adDownloaderCallback = new AdDownloaderCallback(this, rexxarView);
        AdDownloadManager.getInstance().addListener(adDownloaderCallback);
    }

    @Override
    public String getSpareActivityUri() {
        // Falls back to the raw launch uri.
        return uri;
    }

    @Override
    public final boolean isRelatedEnabled() {
        if (data == null) {
            return false;
        }

        return data.hasRelatedContent;
    }

    @Override
    public final void onOffsetUpdated(int offset, int toolBarHeight) {
        super.onOffsetUpdated(offset, toolBarHeight);

        // There are three bands. Above the threshold and below toolBarHeight - 5 - the structure
        // toolbar height, the author overlay is installed once; at or below the threshold it is
        // cleared; higher offsets change nothing. With a threshold of 300px, toolBarHeight 900 and
        // a toolbar height of 150, offsets 301–744 show it, 0–300 clear it, and 745 and up leave
        // it as is.
        if (offset > toolbarThreshold && offset < toolBarHeight - 5 - mStructureToolBarLayout.getToolbarHeight()) {
            View overlayView = getToolbarOverlayView();
            boolean toolbarLight = (overlayView != null) && (overlayView instanceof UserToolbarOverlayView);
            if (!toolbarLight && data != null && data.author != null) {
                applyLightToolbar();

                UserToolbarOverlayView view = new UserToolbarOverlayView(this);
                view.bindData(data.author.avatar, data.author.name, data.author.uri);
                setToolbarOverlayView(view);
                invalidateOptionsMenu();
            }
        } else if (offset <= toolbarThreshold) {
            setToolbarOverlayView((View) null);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 with an OK result installs the APK held by the newest ad download
        // callback.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            AdDownloadManager.installApk(this, adDownloaderCallback.getFile(), adDownloaderCallback.getInstallTrackUrls(), 2);
        }
    }

    private AdDownloaderCallback adDownloaderCallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback from the latest bindNote; it is null only when no bind ever
        // happened.
        if (adDownloaderCallback != null) {
            AdDownloadManager.getInstance().removeListener(adDownloaderCallback);
        }
    }

    @Override
    public final String onFullScreenExited() {
        // The note title, or the superclass value when no note is loaded.
        if (data != null) {
            return data.title;
        }
        return super.onFullScreenExited();
    }

    @Override
    public final void onFullScreenEntered() {
        super.onFullScreenEntered();

        // Each entry into full screen adds another AdDownloadWidget to the web view.
        rexxarView.addRexxarWidget(new AdDownloadWidget());
    }

    @Override
    public final String buildUrl(String uri) {
        // The note id is group 1 of the note URI pattern. A URI that does not match yields an
        // empty id, giving ".../note//_content".
        Matcher m = NoteUriHandler.noteItem.getPattern().matcher(uri);
        String id = m.matches() ? m.group(1) : "";
        String url = "douban://partial.talderex.com/note/" + id + "/_content";
        // The theme key comes first when a theme is set, then hide_related_content=1 when
        // isRelatedContentEnabled() is true. A theme id "t" with related content on gives
        // "?feature_feed_theme_key=t&hide_related_content=1"; related content alone gives
        // "?hide_related_content=1".
        if (recommendTheme != null) {
            url = url + "?feature_feed_theme_key=" + recommendTheme.id;
            if (isRelatedContentEnabled()) {
                url = url + "&hide_related_content=1";
            }
        } else if (isRelatedContentEnabled()) {
            url = url + "?hide_related_content=1";
        }
        return url;
    }

    /**
     * Once set to true it stays true, so later calls skip the estimate.
     */
    private boolean isLongContent = false;

    // Returns true once the note is estimated to be taller than the screen
    @Override
    public final boolean onShowRecommendContent() {
        if (data == null) {
            return false;
        }

        if (isLongContent) {
            return true;
        }

        // Text is estimated at 30 characters and 15dp per line. For example, 450 characters of
        // plain text give 15 lines and 225dp. 630 or more characters give over 20 lines and count
        // as long at once; 629 give exactly 20 and do not.
        int rexxarViewHeight = 0;
        int textViewHeight = 0;
        if (!TextUtils.isEmpty(data.content)) {
            int lineCount = HtmlHelper.htmlToText(data.content).trim().length() / 30;
            textViewHeight = UIUtils.dip2px(this, 15) * lineCount;
            if (lineCount > 20) {
                isLongContent = true;
                return true;
            }
        }
        if (data.photos != null && !data.photos.isEmpty()) {
            for (SizedPhoto sizedPhoto : data.photos) {
                // Adds the photos' normal heights as given, unscaled. Photos without a normal
                // image are skipped.
                if (sizedPhoto.images != null && sizedPhoto.images.normal != null) {
                    rexxarViewHeight += sizedPhoto.images.normal.height;
                }
            }
            // Photo heights alone are compared with the screen height minus the toolbar and a
            // 100dp margin.
            if (rexxarViewHeight > UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight() - UIUtils.dip2px(this, 100)) {
                isLongContent = true;
                return true;
            }
        }
        // Otherwise the text and photo estimates are summed and compared with the same limit;
        // shorter notes defer to the superclass.
        if (rexxarViewHeight + textViewHeight > UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight() - UIUtils.dip2px(this, 100)) {
            isLongContent = true;
            return true;
        }

        return super.onShowRecommendContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears the flag and detaches the listener again.
        resumed = true;
        hideBottomSheet();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        getRecommendOffset();
    }

    @Override
    public final void onAuthorPosition(int dis) {
        // dis is in dp and is converted to pixels; zero or negative values keep the current
        // threshold.
        if (dis > 0) {
            toolbarThreshold = UIUtils.dip2px(this, dis);
        }
    }


    @Override
    public final boolean onCreateExtraMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateExtraMenu(menu, menuInflater);

        if (data == null) {
            return false;
        }

        User author = data.author;
        User current = FrodoAccountManager.getInstance().getUser();
        // Owner menu only: the signed-in user must equal the note's author, and other users get no
        // extra items. The hot toggle is visible only for recommended notes.
        if (current != null && current.equals(author)) {
            menuInflater.inflate(R.menu.fragment_note_mine, menu);
            hotMenuItem = menu.findItem(R.id.show);
            hotMenuItem.setVisible(data.isRecommended);
            hasInitialPosition();
        }

        return false;
    }

    @Override
    public final boolean onExtraMenuItemSelected(MenuItem item) {
        super.onExtraMenuItemSelected(item);
        if (item.getItemId() == R.id.edit) {
            // Edit stops here when PostContentHelper refuses posting; the item is still reported
            // as handled.
            if (!PostContentHelper.canPostContent(this)) {
                return true;
            }
            NoteEditorActivity.launchEdit(this, data.id);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_note)
                    .setMessage(R.string.check_if_delete_note)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On success, unless the screen is finishing, posts bus events
                                    // 1045 (subject_uri) and 1076 (uri) with the note uri, then
                                    // closes the screen. Failure shows a toast.
                                    addRequest(NoteApi.deleteNote(data.id,
                                            new Listener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    if (!isFinishing()) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("subject_uri", data.uri);
                                                        BusProvider.BusEvent event = new BusProvider.BusEvent(1045, bundle);
                                                        BusProvider.getInstance().post(event);
                                                        Bundle bundleSns = new Bundle();
                                                        bundleSns.putString("uri", data.uri);
                                                        BusProvider.getInstance().post(new BusProvider.BusEvent(1076, bundleSns));
                                                        finish();
                                                    }
                                                }
                                            }, new ErrorListener() {
                                        @Override
                                        public boolean onError(FrodoError error) {
                                            if (!isFinishing()) {
                                                Toaster.showAltTwoTextRes(NoteActivity.this, R.string.delete_status_fail, this);
                                            }
                                            return true;
                                        }
                                    }));
                                }
                            })
                    .setNegativeButton(R.string.no, null)
                    .show();

            return true;
        } else if (item.getItemId() == R.id.show) {
            userHotPresenter.switchEnable(data.isInHotModule, data.uri);
            return true;
        }
        // Unmatched items are also reported as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            if (data == null) return false;

            // A copy of data, so clearing its content below leaves this screen's note intact.
            Note note = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(data), Note.class);
            // Share without the note body
            note.content = "";
            // The clipboard listener stays detached while the share dialog is open; dismissing the
            // dialog reattaches it.
            getRecommendOffset();
            ShareDialog shareDialog = ShareDialog.show(this, note, note, note, note);
            shareDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideBottomSheet();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onFollowStatusChanged(boolean followed) {
        super.onFollowStatusChanged(followed);
        if (data != null) {
            // Keeps the held note's author in step so the menu rebuild sees the new follow state.
            data.author.followed = followed;
            invalidateOptionsMenu();
        }
    }

    //初始化菜单项
    private void hasInitialPosition() {
        // Hide title when the note is already in the hot module, show title otherwise.
        if (data.isInHotModule) {
            hotMenuItem.setTitle(getString(R.string.user_hot_hide));
        } else {
            hotMenuItem.setTitle(getString(R.string.user_hot_show));
        }
    }

    // Starts watching the clipboard so copied text gets the copyright notice
    private void hideBottomSheet() {
        if (clipboardManager != null && clipChangeListener != null) {
            try {
                // Failures from the system clipboard service are caught and ignored, here and when
                // removing.
                clipboardManager.addPrimaryClipChangedListener(clipChangeListener);
            } catch (Exception ignored) {
            }
        }
    }

    // Stops watching the clipboard
    private void getRecommendOffset() {
        if (clipboardManager != null && clipChangeListener != null) {
            try {
                clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        // Applies a rich-edit result only when its rich_edit_id matches this note. The result
        // replaces data and is sent to the page through Rexxar.Partial.setNote. The reshare flag
        // changes only when allowComment differs.
        if (event.type == 1062) {
            Bundle bundle;
            if ((bundle = event.extras) != null && data != null
                    && TextUtils.equals(bundle.getString("rich_edit_id"), data.id)) {
                Note inputNote;
                if ((inputNote = bundle.getParcelable("rich_edit_result")) != null) {
                    if (data.allowComment != inputNote.allowComment) {
                        setReshareFragmentsFlag(inputNote.allowComment);
                    }
                    data = inputNote;
                    rexxarView.evaluateScript("Rexxar.Partial.setNote", GsonHelper.getGson().toJson(data));
                    invalidateOptionsMenu();
                    refreshReshareFragments();
                }
            }
            return;
        }

        // The follow flag is copied only when the event's user is this note's author, but the
        // author JSON is pushed to the page either way.
        if (event.type == 1059 && data != null) {
            User newUser = event.extras.getParcelable("user");
            if (data.author.equals(newUser)) {
                data.author.followed = newUser.followed;
            }
            invalidateOptionsMenu();
            rexxarView.evaluateScript("Rexxar.Partial.setNoteAuthor",
                    GsonHelper.getGson().toJson(data.author));
        } else if (event.type == 1079) {
            // payment is done, we can send a message to remote view
            if (PayUtils.isPaymentSuccessful(data.id, event.extras)) {
                // A logged-in user raises the count only once per note, guarded by isDonated. When
                // not logged in, every successful payment adds one.
                if (getAccountManager().isLogin()) {
                    // not donated before
                    if (!data.isDonated) {
                        data.isDonated = true;
                        ++data.donateCount;
                    }
                } else {
                    ++data.donateCount;
                }
                rexxarView.evaluateScript("Rexxar.Partial.setNoteDonateCount",
                        String.valueOf(data.donateCount));
            }
        }
    }

    private String activeProcessorId;

    /**
     * Switcher callback that records the hot state on the held note and retitles the menu item.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        data.isInHotModule = enabled;
        hasInitialPosition();
    }

    @Override
    public final boolean isReshareDisabled() {
        // Private notes cannot be reshared; with no note loaded, resharing is allowed.
        if (data != null)
            return data.isPrivate();
        else
            return false;
    }

    @Override
    public final boolean shouldShowComments() {
        // Follows the note's allowComment, or the superclass default before a note is loaded.
        if (data != null)
            return data.allowComment;
        else
            return super.shouldShowComments();
    }
}
