/*
 * Shows one book annotation as a native header above web content. The static launchers put the
 * annotation URI into the Intent, `onCreate` reads it back and takes its last path segment as the
 * id, and `buildUrl` turns the URI into a partial content URL. Loaded data reaches
 * `bindAnnotation` through both `bindData` and `onDataLoaded`, which wires the social bar and
 * colors the toolbar from the annotation's subject. Scrolling swaps the toolbar overlay between a
 * subject rating view and an author view, with `headerHeight` as the boundary. Edit and delete
 * appear only for the author. Bus events for edits and follow changes update `data` and push JSON
 * into the web view.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.feed.RecommendTheme;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.structure.activity.RexxarHeaderContentStructureActivity;
import com.talderex.frodo.structure.helper.HtmlHelper;
import com.talderex.frodo.structure.view.RatingToolbarOverlayView;
import com.talderex.frodo.structure.view.UserToolbarOverlayView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.utils.GsonHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookAnnotationActivity extends RexxarHeaderContentStructureActivity<BookAnnotation> {

    Fragment rexxarFragment;
    String annotationUri;
    private BookAnnotation annotation;
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    private boolean fromSubject = false;
    RecommendTheme theme = null;
    private String annotationId;
    private boolean contentTooLong = false;

    /**
     * Used from a subject page: the `annotation_from_subject` flag makes `buildUrl` ask for
     * content with `show_header_subject_info=false`. Starting for result with request code 105
     * lets the caller's `onActivityResult` see the outcome under that code.
     */
    public static void launch(Activity activity, BookAnnotation annotation) {
        Intent i = new Intent(activity, BookAnnotationActivity.class);
        i.putExtra("uri", annotation.uri);
        i.putExtra("annotation_from_subject", true);
        activity.startActivityForResult(i, 105);
    }

    /**
     * A caller-supplied intent is retargeted with `setClass` and keeps its other extras; without
     * one a fresh intent is built. The same URI goes into both `uri` and `page_uri`.
     */
    private static void startWithIntent(Activity context, String uri, Intent intent) {
        Intent i = intent == null ? new Intent(context, BookAnnotationActivity.class) :
                intent.setClass(context, BookAnnotationActivity.class);
        i.putExtra("uri", uri);
        i.putExtra("page_uri", uri);
        context.startActivity(i);
    }

    public static void start(Activity context, String uri) {
        startWithChain(context, uri, null, null);
    }

    /**
     * With a `chainIntent`, `startActivities` stacks `chainIntent` beneath this screen, so Back
     * lands on it. Without one, this behaves exactly like `startWithIntent`.
     */
    public static void startWithChain(Activity context, String uri, Intent i, Intent chainIntent) {
        if (chainIntent == null) {
            startWithIntent(context, uri, i);
        } else {
            i = i == null ? new Intent(context, BookAnnotationActivity.class) :
                    i.setClass(context, BookAnnotationActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            context.startActivities(new Intent[]{chainIntent, i});
        }
    }

    /**
     * Same as `startWithChain`, plus a `pos` extra; `ugc_type` is only added in the chained
     * branch.
     */
    public static void startWithPosition(
            Activity context, String uri, int pos, String ugcType, Intent i, Intent chainIntent) {
        if (chainIntent == null) {
            i = i == null ? new Intent(context, BookAnnotationActivity.class) :
                    i.setClass(context, BookAnnotationActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            i.putExtra("pos", pos);
            context.startActivity(i);
        } else {
            i = i == null ? new Intent(context, BookAnnotationActivity.class) :
                    i.setClass(context, BookAnnotationActivity.class);
            i.putExtra("uri", uri);
            i.putExtra("page_uri", uri);
            i.putExtra("pos", pos);
            i.putExtra("ugc_type", ugcType);
            context.startActivities(new Intent[]{chainIntent, i});
        }
    }

    /**
     * Both the initial bind and later loads go through `bindAnnotation`, so the social bar,
     * toolbar and menu are refreshed the same way each time.
     */
    @Override
    public final void bindData(BookAnnotation data) {
        bindAnnotation(data);
    }

    @Override
    public final void onDataLoaded(BookAnnotation data) {
        bindAnnotation(data);
    }

    /**
     * After the base call, the author is fetched using the id from the `data` field, not from the
     * cast argument; a null argument stops before the fetch.
     */
    @Override
    public final void setupAuthor(IShareable shareable) {
        BookAnnotation annotation = (BookAnnotation) shareable;
        super.setupAuthor(annotation);
        if (annotation == null) {
            return;
        }
        fetchAuthor(data.author.id);
    }

    /**
     * Scroll offset in pixels at or below which the subject overlay is shown. It starts at 100dp
     * and is replaced by `onAuthorPosition` once the page reports a positive value.
     */
    private int headerHeight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An `annotation` parcelable extra, when present, overrides the `uri` extra. The launchers
        // in this class only put `uri`, so `annotation` is null when they are used.
        annotation = getIntent().getParcelableExtra("annotation");
        annotationUri = getIntent().getStringExtra("uri");
        if (mExtraBundle != null) {
            theme = mExtraBundle.getParcelable("theme");
        }
        headerHeight = UIUtils.dp2px(this, 100);
        if (annotation != null) {
            annotationUri = annotation.uri;
        }
        fromSubject = getIntent().getBooleanExtra("annotation_from_subject", false);
        // douban://talderex.com/annotation/{数字id}
        Uri uri = Uri.parse(annotationUri);
        // For a URI ending in `/annotation/42`, the id is `"42"`.
        annotationId = uri.getLastPathSegment();
    }


    @Override
    public String getActivityUri() {
        return annotationUri;
    }

    @Override
    public final String buildUrl(String uri) {
        // The id is taken from the argument, not the `annotationId` field. The pattern accepts an
        // optional trailing slash and query string. For example, `…/annotation/42/?a=b` gives
        // `"42"` and, when not from a subject,
        // `…/annotation/42/_content?show_header_subject_info=true`. A URI that does not match
        // yields an empty id.
        Pattern pattern = Pattern.compile("douban://talderex.com/annotation/(\\d+)[/]?(\\?.*)?");
        Matcher m = pattern.matcher(uri);
        String annotationId = m.matches() ? m.group(1) : "";
        String annotationDetailUrl = "douban://partial.talderex.com/annotation/" + annotationId + "/_content";
        if (fromSubject) {
            annotationDetailUrl += "?show_header_subject_info=false";
        } else {
            annotationDetailUrl += "?show_header_subject_info=true";
        }
        return annotationDetailUrl;

    }

    /**
     * Always returns false after adding items. Nothing is inflated before `data` is loaded;
     * `bindAnnotation` calls `invalidateOptionsMenu` so this runs again once it is.
     */
    @Override
    public final boolean onCreateExtraMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateExtraMenu(menu, menuInflater);
        if (data == null) {
            return false;
        }
        menuInflater.inflate(R.menu.fragment_annotation, menu);
        editMenuItem = menu.findItem(R.id.edit);
        deleteMenuItem = menu.findItem(R.id.delete);
        if (data == null) {
            editMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
        }

        // Edit and delete are shown only when the author's id equals the active user's id. A
        // missing author hides both.
        if (data.author != null &&
                TextUtils.equals(data.author.id, getActiveUserId())) {
            editMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
        } else {
            editMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
        }
        return false;
    }

    /**
     * Returns true when the annotation is estimated to be too tall for one screen. The available
     * height is screen height minus toolbar height minus 100dp. `contentTooLong` caches a true
     * result, so later calls return at once.
     */
    @Override
    public final boolean onShowRecommendContent() {
        if (data == null) {
            return false;
        }
        if (contentTooLong) {
            return true;
        }
        // Text is measured in estimated lines of 30 stripped characters each, using integer
        // division. 629 characters gives 20 lines, which is not too long on its own; 630 gives 21,
        // which is.
        int textLong = 0;
        boolean hasText = !TextUtils.isEmpty(data.content);
        if (hasText) {
            String text = HtmlHelper.stripHtml(data.content).trim();
            textLong = text.length() / 30;
            if (textLong > 20) {
                contentTooLong = true;
                return true;
            }
        }
        // This adds up the normal-size photo heights. Photos without images.normal are skipped.
        int picHeight = 0;
        if (data.photos != null) {
            if (!data.photos.isEmpty()) {
                for (SizedPhoto sizedPhoto : data.photos) {
                    if (sizedPhoto.images != null && sizedPhoto.images.normal != null) {
                        picHeight += sizedPhoto.images.normal.height;
                    }
                }
                // Photos alone filling the available height are enough to decide.
                int win = UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight()
                        - UIUtils.dp2px(this, 100);
                if (picHeight > win) {
                    contentTooLong = true;
                    return true;
                }
            }
        }
        // Each estimated text line counts as 15dp. For example, 10 lines at a density of 2 is
        // 300px, which is added to the photo heights for the combined check.
        int textHeight = textLong * UIUtils.dp2px(this, 15);
        int win = UIUtils.getScreenHeight(this) - mStructureToolBarLayout.getToolbarHeight()
                - UIUtils.dp2px(this, 100);
        if (picHeight + textHeight > win) {
            contentTooLong = true;
            return true;
        }
        // Short content defers to the base class's decision.
        return super.onShowRecommendContent();
    }

    @Override
    public final boolean onExtraMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button finishes the activity; edit opens the editor with the annotation id.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.edit) {
            BookAnnoEditorActivity.startEdit(this, data.id);
            return true;
        } else if (itemId == R.id.delete) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_book_annotation))
                    .setMessage(getString(R.string.if_delete_annotation))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The removal request receives only the path of `annotationUri`, for
                            // example `/annotation/42`. Its listeners hold this activity to toast
                            // on failure or finish on success.
                            Uri uri = Uri.parse(annotationUri);
                            HttpRequest.Builder builder = SubjectApi.removeBookAnnotation(uri.getPath());
                            builder.listener = new DeleteAnnotationListener(BookAnnotationActivity.this);
                            builder.errorListener = new DeleteAnnotationErrorListener(BookAnnotationActivity.this);
                            builder.submit();
                        }
                    }).setNegativeButton(R.string.no, null)
                    .show();
            return true;
        } else if (itemId == R.id.share) {
            // `data` is passed in all three roles the share dialog takes.
            ShareDialog.showSimple(BookAnnotationActivity.this, data, data, data);
            return true;
        }
        // Other items go to `onOptionsItemSelected` of the base class.
        return super.onOptionsItemSelected(item);
    }

    private void bindAnnotation(BookAnnotation annotation) {
        // The base bind runs first; everything after reads the `data` field. An annotation without
        // a subject skips the social bar and toolbar setup.
        super.bindData(annotation);
        if (data == null || data.subject == null) {
            return;
        }
        hasInitialPosition();
        socialBar.setItemInfo(annotation.id, annotation.type, getReferUri(), getActivityUri());
        socialBar.setOnActionListener(new BookAnnotationSocialActionAdapter(annotation));
        socialBar.setReactChecked(annotation.reactionType > 0);
        updateSocialCounts(annotation.commentsCount, annotation.reactionsCount, annotation.resharesCount,
                annotation.collectionsCount, annotation.isCollected);

        // Rebuilds the menu so `onCreateExtraMenu` can show edit and delete now that the author is
        // known.
        invalidateOptionsMenu();
    }

    /**
     * Applies the subject-colored toolbar and rating overlay. It is skipped when the screen was
     * opened from this subject's own page.
     */
    private void hasInitialPosition() {
        if (isReferUriForSubject(data.subject.id)) {
            return;
        }
        // A color scheme, when present, overrides both `headerBgColor` and the dark flag. Without
        // one the header is treated as dark.
        String color = data.subject.headerBgColor;
        boolean isDark = true;
        if (data.subject.colorScheme != null) {
            color = data.subject.colorScheme.primaryColorDark;
            isDark = data.subject.colorScheme.isDark;
        }

        if (TextUtils.isEmpty(color)) {
            applyColorToolbar(getResources().getColor(com.talderex.frodo.baseproject.R.color.douban_green));
        } else {
            // Bare hex such as `336699` becomes `#336699` so `Color.parseColor` accepts it.
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            int c = Color.parseColor(color);
            applyColorToolbar(c);
        }
        RatingToolbarOverlayView overlayView = new RatingToolbarOverlayView(this);
        overlayView.bindData(data.subject.picture.normal,
                data.subject.title, data.subject.rating, data.subject.uri);
        setToolbarOverlayView(overlayView);

        // A dark header gets a white back arrow and light text; a light header gets the dark arrow
        // and darker text.
        if (isDark) {
            if (shareMenuView != null)
                shareMenuView.setLightMode(false);
            mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            overlayView.mTitle.setTextColor(getResources().getColor(R.color.white));
            overlayView.mRatingText.setTextColor(getResources().getColor(R.color.white_transparent_50));
        } else {
            if (shareMenuView != null)
                shareMenuView.setLightMode(true);
            mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            overlayView.mTitle.setTextColor(getResources().getColor(R.color.black_transparent_70));
            overlayView.mRatingText.setTextColor(getResources().getColor(R.color.black_transparent_50));
        }
    }

    /**
     * `height` arrives in dp and is stored in pixels. A non-positive value keeps the previous
     * threshold.
     */
    @Override
    public final void onAuthorPosition(int height) {
        super.onAuthorPosition(height);
        if (height > 0) {
            headerHeight = UIUtils.dp2px(this, height);
        }
    }

    /**
     * Offset falls into three bands. Between `headerHeight` and `height - 5 - toolbar height`, the
     * author overlay and a light toolbar are shown. At or below `headerHeight`, the subject
     * overlay is shown. Past the lower limit, nothing changes. For example, with `headerHeight`
     * 300, `height` 2000 and a toolbar of 150, offsets 301–1844 show the author, ≤300 show the
     * subject, and ≥1845 leave the toolbar as it is.
     */
    @Override
    public final void onOffsetUpdated(int offset, int height) {
        super.onOffsetUpdated(offset, height);
        if (offset > headerHeight && offset < height - 5 - mStructureToolBarLayout.getToolbarHeight()) {
            boolean isAnnotationToolBar = true;
            if (toolbarOverlayView == null || !(toolbarOverlayView instanceof UserToolbarOverlayView)) {
                isAnnotationToolBar = false;
            }

            // The overlay is rebuilt only when the current one is of another type, so repeated
            // scroll events do not recreate views.
            if (!isAnnotationToolBar) {
                if (data != null && data.getAuthor() != null) {
                    applyLightToolbar();
                    UserToolbarOverlayView headerView = new UserToolbarOverlayView(this);
                    headerView.bindData(this.data.getAuthor().avatar, this.data.getAuthor().name, this.data.getAuthor().uri);
                    setToolbarOverlayView(headerView);
                }
            }

            if (shareMenuItem != null) {
                shareMenuItem.setIcon(R.drawable.ic_share_black90);
            }
            mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        } else if (offset <= headerHeight) {
            // When opened from this subject's page, no overlay is shown near the top.
            if (data != null && data.subject != null && isReferUriForSubject(data.subject.id)) {
                setToolbarOverlayView(null);
                return;
            }
            boolean isAnnotationToolBar = true;
            if (toolbarOverlayView == null || !(toolbarOverlayView instanceof RatingToolbarOverlayView)) {
                isAnnotationToolBar = false;
            }

            if (!isAnnotationToolBar) {
                if (data != null && data.subject != null) {
                    hasInitialPosition();
                }
            }
        }
    }

    /**
     * True only when the referrer matches the subject item URI pattern and contains the given id.
     * An empty referrer or id gives false.
     */
    private boolean isReferUriForSubject(String subjectId) {
        String referer = getReferUri();
        if (TextUtils.isEmpty(referer) || TextUtils.isEmpty(subjectId)) {
            return false;
        }
        Matcher m = SubjectUriHandler.subjectItem.getPattern().matcher(referer);
        return m.matches() && referer.contains(subjectId);
    }

    @Override
    public final boolean isAuthorFollowed(IShareable data) {
        return ((BookAnnotation) data).getAuthor().followed;
    }

    /**
     * Keeps the cached author's follow flag in line with the base class and rebuilds the menu.
     */
    @Override
    public final void onFollowStatusChanged(boolean followed) {
        super.onFollowStatusChanged(followed);
        if (data != null) {
            data.author.followed = followed;
            invalidateOptionsMenu();
        }
    }

    @Override
    public final boolean shouldShowUserToolbar(IShareable data) {
        // The user toolbar is used only while the author overlay is displayed, and only for an
        // author who is not the current user.
        boolean isAnnotationToolBar = toolbarOverlayView != null
                && toolbarOverlayView instanceof UserToolbarOverlayView;
        return data != null && ((BookAnnotation) data).getAuthor() != null &&
                !Utils.isCurrentUser(((BookAnnotation) data).getAuthor()) && isAnnotationToolBar;
    }

    @Override
    public final String onFullScreenExited() {
        if (this.data != null) {
            return this.data.title;
        }
        return super.onFullScreenExited();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before the base teardown, so no events reach a destroyed
        // screen.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Intercepts reshare to open an in-app reshare URI built from this annotation's fields. It
     * reads the activity's `data` field, not the stored constructor argument.
     */
    protected class BookAnnotationSocialActionAdapter extends BaseSocialActionAdapter {
        private BookAnnotation annotation;

        public BookAnnotationSocialActionAdapter(BookAnnotation annotation) {
            this.annotation = annotation;
        }

        @Override
        public final boolean interceptCommentIconMode() {
            return super.interceptCommentIconMode();
        }

        @Override
        public final boolean interceptReshare() {
            Uri.Builder builder = Uri.parse("douban://talderex.com/reshare").buildUpon()
                    .appendQueryParameter("id", data.id)
                    .appendQueryParameter("title", data.title)
                    .appendQueryParameter("uri", data.uri)
                    .appendQueryParameter("card_uri", data.uri)
                    .appendQueryParameter("desc", data.abstractString)
                    .appendQueryParameter("type", data.type);
            // The image is the first photo's normal URL, else its large URL, else empty. The
            // `image_url` parameter is always added.
            String imageUrl = "";
            if (data.photos != null && data.photos.size() > 0) {
                SizedPhoto photo = data.photos.get(0);
                if (photo.images != null) {
                    if (photo.images.normal != null) {
                        imageUrl = photo.images.normal.url;
                    } else if (photo.images.large != null) {
                        imageUrl = photo.images.large.url;
                    }
                }
            }
            builder.appendQueryParameter("image_url", imageUrl);
            Utils.openUriWithFallback(BookAnnotationActivity.this,
                    builder.toString());
            return true;
        }
    }

    @Override
    public final boolean isShareEnabled() {
        return data != null;
    }

    @Override
    public final IShareable getShareable() {
        return data;
    }

    @Override
    public final IReportAble getReportable() { return data; }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        // Event 1062 carries an edit result and is applied only when its type and id match the
        // loaded annotation. It then replaces `data` and passes the new JSON to the web page.
        if (event.type == 1062) {
            String type = event.extras.getString("rich_edit_type");
            String modifiedId = event.extras.getString("rich_edit_id");
            if (data != null && TextUtils.equals(type, data.type) && TextUtils.equals(modifiedId, data.id)) {
                BookAnnotation modifiedAnno = event.extras.getParcelable("rich_edit_result");
                if (modifiedAnno != null) {
                    data = modifiedAnno;
                    rexxarView.evaluateScript("Rexxar.Partial.setAnnotation",
                            GsonHelper.getInstance().toJson(data));
                    invalidateOptionsMenu();
                }
            }
        } else if (event.type == 1059 && data != null) {
            // Event 1059 copies the follow flag when the user equals the author. The author JSON
            // is pushed to the page either way.
            User user = event.extras.getParcelable("user");
            if (data.author.equals(user)) {
                data.author.followed = user.followed;
            }
            invalidateOptionsMenu();
            rexxarView.evaluateScript("Rexxar.Partial.setAnnotationAuthor",
                    GsonHelper.getInstance().toJson(data.getAuthor()));
        }
    }

    @Override
    public final boolean isScreenShotEnabled() {
        return true;
    }
}
