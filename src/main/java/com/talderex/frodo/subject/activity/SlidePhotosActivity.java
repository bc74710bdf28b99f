/*
 * Base for bottom-sheet screens that show a subject's photos in a PhotosFragment. onCreate either
 * takes a parceled subject from the intent or fetches one from the path of a subject_uri extra,
 * and it finishes when neither is given. Once a subject is known, updateTitle(null) runs, which
 * this class calls but does not define. Then showPhotos() hides the progress footer and passes the
 * subject and URI to the fragment. A failed fetch shows a retry message in the footer, and tapping
 * it refetches.
 */
package com.talderex.frodo.subject.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.fragment.PhotosFragment;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;

public abstract class SlidePhotosActivity extends BaseBottomSheetActivity implements PhotosFragment.PhotoInterface {

    @BindView(R.id.photos_progress_bar)
    FooterView mProgressBar;
    @BindView(R.id.photos_fragment)
    FrameLayout mPhotosFrameLayout;
    @BindView(R.id.rexxar_toolbar)
    TitleCenterToolbar mSlideToolbar;

    /**
     * Reused from the FragmentManager after recreation instead of being created again, so only one
     * fragment sits in photos_fragment.
     */
    private PhotosFragment photosFragment;
    protected BaseFeedableItem subject;
    protected String subjectUri;

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        View bottomSheetView = inflater.inflate(R.layout.activity_slide_photos, container, true);
        ButterKnife.bind(this, bottomSheetView);
        // Replaces the navigation icon with a close icon and makes mSlideToolbar the action bar.
        if (mToolBar != null) {
            mSlideToolbar.setNavigationIcon(R.drawable.ic_close_black90);
            setSupportActionBar(mSlideToolbar);
        }
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
        StatusbarUtil.setStatusBarDark(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is made only on a fresh start. On recreation the FragmentManager has
        // already restored the earlier one, so it is looked up by id.
        if (savedInstanceState == null) {
            photosFragment = PhotosFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.photos_fragment, photosFragment).commit();
        } else {
            photosFragment = (PhotosFragment) getSupportFragmentManager().findFragmentById(R.id.photos_fragment);
        }
        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        subjectUri = getIntent().getStringExtra("subject_uri");

        if (subject != null) {
            // A parceled subject's uri overrides any subject_uri extra.
            subjectUri = subject.uri;
            // updateTitle runs before showPhotos, both here and after a fetch.
            updateTitle(null);
            showPhotos();
        } else if (!TextUtils.isEmpty(subjectUri)) {
            fetchSubject();
        } else {
            // With neither a subject nor a URI there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * Requires subject and photosFragment to be set. It swaps the progress footer for the fragment
     * container before handing over the data.
     */
    private void showPhotos() {
        mPhotosFrameLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        photosFragment.setSubject(subject, subjectUri);
    }

    private void fetchSubject() {
        HttpRequest request = BaseApi.getFeedableItems(Uri.parse(subjectUri).getPath(),
                new Listener<BaseFeedableItem>() {
                    public void onSuccess(BaseFeedableItem subject) {
                        // The result is stored in the field before updateTitle and showPhotos run,
                        // because both read it.
                        SlidePhotosActivity.this.subject = subject;
                        updateTitle(null);
                        showPhotos();
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // The retry callback shows progress again and calls fetchSubject. Nothing
                        // limits the number of retries.
                        mProgressBar.showText(getString(R.string.error_click_to_retry,
                                ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                            @Override
                            public void callBack(View view) {
                                mProgressBar.showProgress();
                                fetchSubject();
                            }
                        });
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }
}
