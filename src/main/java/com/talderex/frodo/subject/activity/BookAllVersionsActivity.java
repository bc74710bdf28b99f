/*
 * A bottom-sheet screen listing the versions of a book subject, given the subject URI as the uri
 * extra. inflateBottomSheetContent finishes at once when the extra is empty. Otherwise it inflates
 * the layout, sets up the close toolbar, puts the versions fragment in the container, and sets a
 * white background with a dark status bar.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.BookAllVersionsFragment;

public class BookAllVersionsActivity extends BaseBottomSheetActivity {
    private TitleCenterToolbar toolbar;
    private String subjectUri;
    private View contentView;

    /**
     * Passes the same URI as uri and page_uri; only uri is read here.
     */
    public static void start(Activity activity, String uri) {
        Intent i = new Intent(activity, BookAllVersionsActivity.class);
        i.putExtra("uri", uri);
        i.putExtra("page_uri", uri);
        activity.startActivity(i);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup bottomSheetContainer) {
        subjectUri = getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(subjectUri)) {
            finish();
            return;
        }

        contentView = inflater.inflate(R.layout.activity_subject_rexxar, bottomSheetContainer, true);
        toolbar = contentView.findViewById(R.id.rexxar_toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.title_book_all_versions_default);
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(toolbar);
        }

        BookAllVersionsFragment fragment = BookAllVersionsFragment.newInstance(subjectUri);
        // Uses replace with a fixed tag, so a second call swaps the fragment instead of stacking
        // another.
        getSupportFragmentManager().beginTransaction().replace(R.id.rexxar_container, fragment, "book_all_versions").commit();
        this.bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    public String getSpareActivityUri() {
        // Appends a versions segment; for example, a path ending /book/1 becomes /book/1/versions.
        return Uri.parse(subjectUri).buildUpon().appendPath("versions").build().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon finishes the screen, and the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
