/*
 * Turns SlidePhotosActivity into a viewer for a movie's covers. start passes the movie URI, and
 * the overrides below derive the covers paths from it, build the toolbar title and create the
 * sharing policy. subjectUri, subject and mSlideToolbar come from the base class.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.baseproject.image.SociablePolicy;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.MovieCoverSocialPolicy;

public class MovieCoversActivity extends SlidePhotosActivity {

    /**
     * NEW_TASK lets a non-activity context start this screen. Zero animation resources mean the
     * screen opens with no custom transition.
     */
    public static void start(Context context, String movieUri) {
        Intent intent = new Intent(context, MovieCoversActivity.class);
        intent.putExtra("subject_uri", movieUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getSpareActivityUri() {
        // Appends the suffix to the full URI, scheme and host included.
        return subjectUri + "/covers";
    }

    @Override
    public final String getPhotosUri() {
        Uri uri = Uri.parse(subjectUri);
        String path = uri.getPath();
        return path + "/covers";
    }

    @Override
    public final void updateTitle(PhotoList model) {
        // Without a photo list the title has only the movie name. With one, the total count is
        // appended as a suffix.
        String title = getString(R.string.title_movie_covers, subject.title);
        if (model != null) {
            title += getString(R.string.title_subject_photos_count, model.total);
        }
        if (mSlideToolbar != null) {
            mSlideToolbar.setTitle(title);
        }
    }

    @Override
    public final SociablePolicy createSociablePolicy(PhotoList model) {
        // The total count is set only when a photo list is present.
        DefaultSocialPolicy policy = new MovieCoverSocialPolicy(subject);
        if (model != null) {
            policy.setTotalCount(model.total);
        }
        return policy;
    }
}
