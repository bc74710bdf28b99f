/*
 * Wraps the inflated search bar. onFinishInflate binds the child views by id and registers this
 * view as the click listener for delete and cancel, and onClick forwards those clicks to the
 * SearchInterface given later. Clicks that come before setSearchInterface are dropped. Callers
 * toggle the delete and scan icons and pick a colour style; setFeedSearchBar also hides the
 * spinner and shows the cancel field.
 */
package com.talderex.frodo.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talderex.frodo.SearchInterface;
import com.talderex.frodo.search.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The search bar of the search screens (layout view_search_bar): an input with delete and scan
 * icons and a cancel button. Tapping delete starts a new search, tapping cancel ends searching.
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.layout)
    public LinearLayout mLayout;
    @BindView(R.id.input_layout)
    public RelativeLayout mInputLayout;
    @BindView(R.id.search)
    public EditText mSearchInput;
    @BindView(R.id.search_scan)
    public ImageView mSearchScan;
    @BindView(R.id.delete)
    public ImageView mDelete;
    @BindView(R.id.cancel_field)
    public LinearLayout mCancelLayout;
    @BindView(R.id.cancel_divider)
    public TextView mCancelDivider;
    @BindView(R.id.cancel)
    public TextView mCancel;

    /**
     * Looked up by hand rather than bound, so a layout without it leaves it null; setFeedSearchBar
     * checks for that.
     */
    public Spinner mSpinner;

    /**
     * Receives the delete and cancel clicks; while it is null, those clicks do nothing.
     */
    private SearchInterface searchInterface;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until now because the child views do not exist yet when the
        // constructors run.
        ButterKnife.bind(this, this);
        mSpinner = findViewById(R.id.spinner);
        mDelete.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);
    }

    public final void setSearchInterface(SearchInterface searchInterface) {
        this.searchInterface = searchInterface;
    }

    public final EditText getSearchInput() {
        return mSearchInput;
    }

    public final Spinner getSearchSpinner() {
        return mSpinner;
    }

    public final void showDeleteIcon() {
        mDelete.setVisibility(View.VISIBLE);
    }

    public final void hideDeleteButton() {
        mDelete.setVisibility(View.GONE);
    }

    /**
     * The clear methods are other names for the delete methods; both drive the same delete icon.
     */
    public final void showClearButton() {
        showDeleteIcon();
    }

    public final void hideClearButton() {
        hideDeleteButton();
    }

    public final void showScanButton() {
        mSearchScan.setVisibility(View.VISIBLE);
    }

    public final void hideScanButton() {
        mSearchScan.setVisibility(View.GONE);
    }

    /**
     * While typing the delete icon shows in place of the scan icon.
     */
    public final void showTypingState() {
        showDeleteIcon();
        hideScanButton();
    }

    public final void applyDefaultStyle() {
        mLayout.setBackgroundColor(getResources().getColor(R.color.douban_green));
        mSearchInput.setTextColor(getResources().getColor(R.color.white));
    }

    public final void initCancelButton() {
        mCancelLayout.setVisibility(View.VISIBLE);
        // Registers the same listener that onFinishInflate set, so calling this again only keeps
        // the field visible.
        mCancelLayout.setOnClickListener(this);
    }

    /**
     * Style 0 is the green bar of the home entry; any other value a white bar.
     */
    public final void setFeedSearchBar(int showStyleType) {
        if (showStyleType == 0) {
            applyDefaultStyle();
        } else {
            mLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mSearchInput.setTextColor(getResources().getColor(R.color.black));
        }
        if (mSpinner != null) {
            mSpinner.setVisibility(View.GONE);
        }
        initCancelButton();
    }

    public final void setSingleFeedSearchBar(String hint) {
        // Always applies the green style first, then replaces the input hint.
        setFeedSearchBar(0);
        mSearchInput.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        if (searchInterface == null) {
            return;
        }
        // Views are compared by identity because one listener serves both delete and cancel; a
        // click from any other view is ignored.
        if (v == mDelete) {
            searchInterface.onSearchStart();
        } else if (v == mCancelLayout) {
            searchInterface.onSearchEnd();
        }
    }
}
