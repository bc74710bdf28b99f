/*
 * Binds a single card for the soundtrack album of the current subject. bindData hides the whole
 * item when no Music is supplied. Otherwise it builds the section title from the subject type's
 * title plus the title_ost string, then fills the album name, an optional subtitle and the cover.
 * Both the cover and the card open the vendor page for that music, and trackClickOriginalAlbum
 * logs each tap with the subject id, the music id and a source tag.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectVendorActivity;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleatedOstHolder extends ThemeViewHolder {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.cover)
    ImageView mCover;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.info)
    TextView mInfo;

    @BindView(R.id.view_container)
    LinearLayout mViewContainer;

    @BindView(R.id.info_container)
    LinearLayout mOstContianer;

    public ReleatedOstHolder(View view, int type, LegacySubject subject) {
        super(view, type, subject);
        ButterKnife.bind(this, view);
    }

    @Override
    public final void bindData(SubjectItemData itemData) {
        super.bindData(itemData);
        final Music music = (Music) itemData.data;
        // itemData.data must be a Music or null. Visibility is restored on the non-null path
        // because a recycled holder may have been hidden by an earlier null bind.
        if (music == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // These containers are set visible on every bind, whatever their layout defaults are.
        mViewContainer.setVisibility(View.VISIBLE);
        mOstContianer.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);

        // subject here is the page subject passed to the constructor, not the music; its type
        // selects the prefix string resource.
        int title = Utils.getTitleResForType(subject.type);
        mTitle.setText(Res.getStringById(title) + Res.getStringById(R.string.title_ost));
        mName.setText(music.title);

        if (!TextUtils.isEmpty(music.cardSubtitle)) {
            mInfo.setText(music.cardSubtitle);
            mInfo.setVisibility(View.VISIBLE);
        } else {
            mInfo.setVisibility(View.GONE);
        }

        // Loads the bundled default cover when there is no picture or its normal url is empty, so
        // no earlier image stays in mCover.
        if (music.picture != null && !TextUtils.isEmpty(music.picture.normal)) {
            ImageLoaderManager.load(music.picture.normal)
                    .placeholder(R.drawable.default_background_cover)
                    .into(mCover, null);

        } else {
            ImageLoaderManager.loadResource(R.drawable.default_background_cover).into(mCover, null);
        }

        // The cover and the card share one action. The cover's own listener handles taps on the
        // cover, so each tap starts the activity and logs the event once.
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                SubjectVendorActivity.start((Activity)itemView.getContext(), music, true);
                trackClickOriginalAlbum(subject.id, music.id, "album");

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                SubjectVendorActivity.start((Activity)itemView.getContext(), music, true);
                trackClickOriginalAlbum(subject.id, music.id, "album");

            }
        });

    }

    /**
     * A JSONException while building the payload is printed and dropped, so the click that
     * triggered it still completes.
     */
    static void trackClickOriginalAlbum(String movieId, String vendorId, String source) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("movie_id", movieId);
            extra.put("music_id", vendorId);
            extra.put("source", source);
            Tracker.trackEvent(AppContext.getApplication(), "click_original_album", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
