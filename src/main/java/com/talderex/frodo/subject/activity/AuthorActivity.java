/*
 * A bottom-sheet screen that loads one author by URI and shows it in a detail fragment, with a
 * share action. inflateBottomSheetContent reads the uri extra, inflates the layout, wires the
 * toolbar and empty view, then calls loadAuthor; without a uri it finishes instead. loadAuthor
 * shows progress and requests the author using the URI's path. On success it stores the author and
 * installs or recovers the fragment; on failure it shows an error whose retry calls loadAuthor
 * again. The share item is visible only once author is non-null.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.AuthorDetailFragment;
import com.talderex.frodo.subject.model.author.Author;

public class AuthorActivity extends BaseBottomSheetActivity implements EmptyView.OnRefreshListener {
    private TitleCenterToolbar toolbar;
    FooterView footerView;
    EmptyView emptyView;
    private View contentView;
    private AuthorDetailFragment detailFragment;
    private Author author;
    /**
     * Kept from onCreate so the load callback can tell first creation from recreation.
     */
    private Bundle savedState;

    private String uri;
    public static void start(Activity activity, String uri) {
        Intent i = new Intent(activity, AuthorActivity.class);
        // The same URI goes under both uri and page_uri; this class reads back only uri.
        i.putExtra("uri", uri);
        i.putExtra("page_uri", uri);
        activity.startActivity(i);
    }

    public static void startWithIntents(Activity activity, String uri, Intent intent) {
        if (intent == null) {
            start(activity, uri);
            return;
        }
        Intent launcherIntent = new Intent(activity, AuthorActivity.class);
        launcherIntent.putExtra("uri", uri);
        launcherIntent.putExtra("page_uri", uri);
        // startActivities puts the last intent on top, so the author screen opens above the passed
        // intent's activity, which then sits beneath it for back navigation.
        activity.startActivities(new Intent[]{intent, launcherIntent});
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup bottomSheetContainer) {
        uri = getIntent().getStringExtra("uri");
        contentView = inflater.inflate(R.layout.activity_author, bottomSheetContainer, true);

        toolbar = contentView.findViewById(R.id.rexxar_toolbar);
        footerView = contentView.findViewById(R.id.footer_view);
        emptyView = contentView.findViewById(R.id.empty_container);
        // An empty uri finishes the activity before the refresh listener, toolbar and request are
        // set up.
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }

        emptyView.setRefreshListener(this);
        emptyView.hide();

        if (toolbar != null) {
            toolbar.setTitle(R.string.author_title);
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
        }
        loadAuthor();
    }

    public MenuItem shareMenuItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.talderex.frodo.baseproject.R.menu.activity_shareable, menu);
        shareMenuItem = menu.findItem(com.talderex.frodo.baseproject.R.id.share);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // shareMenuItem is null until onCreateOptionsMenu runs; after that, visibility follows
        // whether author has loaded.
        if (shareMenuItem != null) {
            boolean success = author != null;
            if (success && author!= null) {
                shareMenuItem.setVisible(true);
            } else {
                shareMenuItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.talderex.frodo.baseproject.R.id.share) {
            ShareDialog.showSimple(this, author, author, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAuthor() {
        footerView.showProgress();
        // Only the path of the uri goes to the API, so scheme and host are ignored; for example, a
        // URI with path /author/42 requests /author/42.
        HttpRequest.Builder builder = SubjectApi.getAuthor(Uri.parse(uri).getPath());
        builder.listener = new Listener<Author>() {
            @Override
            public void onSuccess(Author author) {
                // Responses that arrive after finish are dropped, so no fragment transaction runs
                // on a closing activity.
                if (isFinishing()) {
                    return;
                }
                AuthorActivity.this.author = author;
                // With no saved state, the fragment is created and handed the author directly;
                // after recreation the fragment manager has already restored one in the container,
                // so it is looked up instead of a second being added.
                if (savedState == null) {
                    detailFragment = AuthorDetailFragment.newInstance();
                    detailFragment.author = AuthorActivity.this.author;
                    getSupportFragmentManager().beginTransaction().replace(R.id.rexxar_container, detailFragment, "writer_info").commit();
                } else {
                    detailFragment = (AuthorDetailFragment) getSupportFragmentManager().findFragmentById(R.id.rexxar_container);
                }
                footerView.hide();
                emptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Returns false while finishing, leaving the error unhandled here; otherwise the
                // message goes to the empty view, whose refresh leads back to onRefreshClick.
                if (isFinishing()) {
                    return false;
                }
                footerView.hide();
                emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public void onRefreshClick() {
        // Prevents a retry when no uri was given.
        if (!TextUtils.isEmpty(uri)) {
            loadAuthor();
        }
    }
}
