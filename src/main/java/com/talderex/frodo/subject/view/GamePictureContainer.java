/*
 * Adds a game subject's first video to the front of the picture list kept by the base container,
 * and hides the title and content when no video has been collected. fetchData clears hasVideos and
 * queues a request tagged with this container. On a non-empty response it copies at most one video
 * into both the videos field and the adapter. bindSubject reads only the videos field, so it hides
 * the views only while that list is still empty.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.net.Uri;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.game.GameVideo;
import com.talderex.frodo.subject.model.game.GameVideos;
import com.talderex.frodo.subject.model.subject.LegacySubject;

import java.util.ArrayList;

public class GamePictureContainer extends BasePictureContainer {

    /**
     * Starts true and is cleared when a fetch begins. It is set back to true on a non-empty
     * response or on any request error, and cleared again on an empty response.
     */
    protected boolean hasVideos = true;
    /**
     * Appended to on every non-empty response and never cleared here; bindSubject treats an empty
     * list as having no videos.
     */
    ArrayList<GameVideo> videos;

    public GamePictureContainer(Context context) {
        super(context);
        videos = new ArrayList<>();
    }

    @Override
    public final void initView() {
        super.initView();
        mTitle.setText(getContext().getString(R.string.title_picture_container));
    }

    @Override
    public final void fetchData() {
        hasVideos = false;
        // Only the path part of the subject uri is passed to the request.
        HttpRequest request = SubjectApi.getGameVideos(Uri.parse(subject.uri).getPath(), 0, 1, new Listener<GameVideos>() {
            @Override
            public void onSuccess(GameVideos gameVideos) {
                if (gameVideos != null && gameVideos.videos != null && gameVideos.videos.size() != 0) {
                    hasVideos = true;
                    ArrayList list = new ArrayList<>();
                    // Math.min(1, count) copies at most one video. If count is 0 while the list is
                    // non-empty, nothing is copied, yet hasVideos stays true and an empty list is
                    // prepended.
                    for (int index = 0; index < Math.min(1, gameVideos.count); index ++) {
                        GameVideo v = gameVideos.videos.get(index);
                        videos.add(v);
                        list.add(v);
                    }
                    adapter.prependAll(0, list);
                } else {
                    hasVideos = false;
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // On error hasVideos returns to true, its value before the fetch started.
                hasVideos = true;
                return false;
            }
        });
        request.tag = this;
        FrodoApi.getInstance().addRequest(request);
    }

    @Override
    public final void bindSubject(LegacySubject subject) {
        // The subject argument is not read; visibility depends only on whether any video has been
        // collected.
        if (videos.size() == 0) {
            mTitle.setVisibility(GONE);
            mContent.setVisibility(GONE);
        }
    }
}
