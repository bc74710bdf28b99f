/*
 * Shows a subject's photos in a fragment, with a footer progress view until the subject is known.
 * onCreate adds or restores the fragment, then either uses the parcelled subject at once or
 * fetches it by the path of its URI. Both paths end in updateTitle and showContent, which reveals
 * the fragment and binds the subject to it. The fragment calls back through PhotoInterface for the
 * share policy, the title and the photos URI, all built from the shared subject and subjectUri
 * fields. Results for one request code carry an updated photo list back into the fragment and the
 * title.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.PhotosFragment;
import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.baseproject.image.SociablePolicy;
import com.talderex.frodo.baseproject.image.SocialPolicyGeneratorFactory;
import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the photos of one subject. The subject either comes parcelled in
 * "com.talderex.frodo.SUBJECT" or is fetched from "subject_uri". With neither, the screen closes at
 * once.
 */
public class PhotosActivity extends BaseActivity implements PhotosFragment.PhotoInterface {

    /**
     * Set from the intent, then replaced by the parcelled subject's own uri when a subject is
     * given.
     */
    protected String subjectUri;
    /**
     * Null until the parcel or the fetch provides it; onCreate and the fetch callback set it
     * before calling updateTitle and showContent.
     */
    protected BaseFeedableItem subject;
    private PhotosFragment photosFragment;

    @BindView(R.id.photos_progress_bar)
    FooterView mProgressBar;
    @BindView(R.id.photos_fragment)
    FrameLayout mPhotosFrameLayout;

    public static void start(Activity context, String subjectUri) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("page_uri", Utils.stripElessarPrefix(subjectUri, "/photos"));
        context.startActivity(intent);
    }

    public static void startWithIntent(Activity context, String subjectUri, Intent intent) {
        if (intent == null) {
            start(context, subjectUri);
            return;
        }
        Intent photosIntent = new Intent(context, PhotosActivity.class);
        photosIntent.putExtra("subject_uri", subjectUri);
        photosIntent.putExtra("page_uri", Utils.stripElessarPrefix(subjectUri, "/photos"));
        // startActivities opens these as a stack, with the photos screen on top and the given
        // intent's screen beneath it, so Back leads there.
        Intent intents[] = {intent, photosIntent};
        context.startActivities(intents);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_photos);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
        }

        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // by container id rather than added a second time.
        if (savedInstanceState == null) {
            photosFragment = PhotosFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.photos_fragment, photosFragment).commit();
        } else {
            photosFragment = (PhotosFragment) getSupportFragmentManager().findFragmentById(
                    R.id.photos_fragment);
        }

        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        subjectUri = getIntent().getStringExtra("subject_uri");

        // The parcelled subject takes precedence and its uri replaces the extra; only a non-empty
        // URI extra leads to a network fetch.
        if (subject != null) {
            subjectUri = subject.uri;
            updateTitle(null);
            showContent();
        } else if (!TextUtils.isEmpty(subjectUri)) {
            fetchSubject();
        } else {
            finish();
        }
    }

    /**
     * Swaps the footer progress for the fragment container and hands the subject and URI to the
     * fragment, so subject must already be set.
     */
    private void showContent() {
        mPhotosFrameLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        photosFragment.bindSubject(subject, subjectUri);
    }

    @Override
    protected String getSpareActivityUri() {
        return subjectUri + "/photos";
    }

    @Override
    public final SociablePolicy createSociablePolicy(PhotoList photoList) {
        // The policy is chosen from the subject, and only a DefaultSocialPolicy receives the
        // list's total count.
        SociablePolicy sociablePolicy =
                SocialPolicyGeneratorFactory.createPolicy(subject);
        if (sociablePolicy instanceof DefaultSocialPolicy) {
            ((DefaultSocialPolicy) sociablePolicy).setTotalCount(photoList.total);
        }

        return sociablePolicy;
    }

    /**
     * Requests the subject by the path of subjectUri, dropping scheme, host and query. Success
     * stores it and shows content. Failure puts the error text in the footer, and tapping the
     * footer shows progress and calls this method again, so retries repeat until one succeeds.
     */
    private void fetchSubject() {
        HttpRequest feedableItemsRequest = BaseApi.getFeedableItems(Uri.parse(subjectUri).getPath(),
                new Listener<BaseFeedableItem>() {
                    @Override
                    public void onSuccess(BaseFeedableItem feedableItem) {
                        subject = feedableItem;
                        updateTitle(null);
                        showContent();
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        mProgressBar.showText(getString(R.string.error_click_to_retry,
                                ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                            @Override
                            public void callBack(View v) {
                                mProgressBar.showProgress();
                                fetchSubject();
                            }
                        });
                        return true;
                    }
                });
        feedableItemsRequest.body = this;
        addRequest(feedableItemsRequest);
    }

    @Override
    public void onResume() {
        // Page start and end are reported under the same class-name key so the analytics library
        // can pair them.
        MobclickAgent.onPageStart(PhotosActivity.class.getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(PhotosActivity.class.getSimpleName());
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled. The returned photo list replaces the
        // fragment's photos, and its total is added to the title.
        if (requestCode == 106
                && resultCode == 1206) {
            PhotoList photoList = data.getParcelableExtra("photo_list");

            if (photosFragment != null) {
                photosFragment.updatePhotos(photoList);
            }
            updateTitle(photoList);
        }
    }

    @Override
    public final void updateTitle(PhotoList photoList) {
        // The item text from FangornsFactory is preferred; only when it is empty is the subject's
        // title formatted into the photos title. With a photo list the count string is appended,
        // so a list with total 12 adds the count text formatted with 12.
        String title = FangornsFactory.getItemText(subject);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_subject_photos, subject.title);
        }
        if (photoList != null) {
            title += getString(R.string.title_subject_photos_count, photoList.total);
        }
        setTitle(title);
    }

    @Override
    public final String getPhotosUri() {
        // Only the path is kept, so a subject URI whose path is /subject/1 gives /subject/1/photos
        // whatever its host or query.
        return Uri.parse(subjectUri).getPath() + "/photos";
    }
}
