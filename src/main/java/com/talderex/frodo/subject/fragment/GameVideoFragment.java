/*
 * Loads a game's videos and lists them. newInstance stores the subject as a parcelable argument,
 * onCreate reads it, and onCreateView finds the list and the empty view. onViewCreated attaches
 * VideoAdapter and sends one request for the path of the subject's uri. Its callbacks fill the
 * adapter or put the EmptyView in its empty or error state, and VideoAdapter binds each GameVideo
 * row and opens its playUrl on tap.
 */
package com.talderex.frodo.subject.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.game.GameVideo;
import com.talderex.frodo.subject.model.game.GameVideos;
import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * The videos tab of a game's photos page: one row a video (cover, title, time); a tap plays it.
 */
public class GameVideoFragment extends BaseFragment {
    LegacySubject subject;
    ListView listView;
    EmptyView emptyView;
    VideoAdapter adapter;

    public static GameVideoFragment newInstance(LegacySubject subject) {
        GameVideoFragment fragment = new GameVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("subject", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated parses subject.uri directly, so the arguments must carry a subject with a
        // uri.
        subject = getArguments().getParcelable("subject");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_videos, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        // One request for up to 100 videos from offset 0; the listeners are passed straight to the
        // call rather than set on a builder.
        HttpRequest<GameVideos> request = SubjectApi.getGameVideos(Uri.parse(subject.uri).getPath(), 0, 100,
                new Listener<GameVideos>() {
                    @Override
                    public void onSuccess(GameVideos videos) {
                        // A response arriving after the fragment is detached is dropped, so no
                        // detached views are touched.
                        if (!isAdded()) {
                            return;
                        }
                        // A null body, a null list and an empty list all show the empty state.
                        if (videos != null && videos.videos != null && videos.videos.size() > 0) {
                            adapter.addAll(videos.videos);
                            emptyView.hide();
                        } else {
                            emptyView.showEmpty();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Shows the message only while the fragment is still added.
                        if (isAdded()) {
                            emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                        }
                        return true;
                    }
                });
        // The request is tagged with this fragment and then handed to addRequest.
        request.tag = this;
        addRequest(request);
    }

    class VideoAdapter extends BaseArrayAdapter<GameVideo> {
        /**
         * Built in onViewCreated, when getActivity() already returns the host activity.
         */
        VideoAdapter() {
            super(getActivity());
        }

        @Override
        public View createItemView(final GameVideo video, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_game_video, parent, false);
            }
            ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            title.setText(video.title);
            time.setText(video.time);
            // Only the cover URL is checked. When it is empty, any pending load for this reused
            // view is cancelled and the image cleared, so no earlier video's cover shows.
            if (!TextUtils.isEmpty(video.coverUrl)) {
                ImageLoaderManager.load(video.coverUrl).tag(GameVideoFragment.this).into(cover, null);
            } else {
                ImageLoaderManager.get().cancelRequest(cover);
                cover.setImageDrawable(null);
            }
            // A fresh listener on each bind, so a reused row plays the video it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(video.playUrl);
                }
            });
            return convertView;
        }
    }
}
