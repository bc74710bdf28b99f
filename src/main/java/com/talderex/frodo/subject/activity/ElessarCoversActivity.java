package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.baseproject.image.SociablePolicy;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.ElessarCoverSocialPolicy;

public class ElessarCoversActivity extends SlidePhotosActivity {
    public static void start(Context context, String subjectUri) {
        Intent i = new Intent(context, ElessarCoversActivity.class);
        i.putExtra("subject_uri", subjectUri);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Both animation resources are 0, so the viewer opens with no transition.
        ActivityCompat.startActivity(context, i, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
    }

    @Override
    public String getSpareActivityUri() {
        return this.subjectUri + "/photos";
    }

    @Override
    public final String getPhotosUri() {
        return Uri.parse(this.subjectUri).getPath() + "/photos";
    }

    @Override
    public final void updateTitle(PhotoList photos) {
        String title = getString(R.string.title_elessar_covers, this.subject.title);

        // The photo count is appended only when a photo list is given, and the title is applied
        // only if the toolbar exists.
        if (photos != null) {
            title += getString(R.string.title_subject_photos_count, photos.total);
        }

        if (this.mSlideToolbar != null) {
            this.mSlideToolbar.setTitle(title);
        }

    }

    @Override
    public final SociablePolicy createSociablePolicy(PhotoList photos) {
        DefaultSocialPolicy policy = new ElessarCoverSocialPolicy(this.subject);
        // The policy gets the total count only when a photo list is given.
        if (photos != null) {
            policy.setTotalCount(photos.total);
        }

        return policy;
    }

}
