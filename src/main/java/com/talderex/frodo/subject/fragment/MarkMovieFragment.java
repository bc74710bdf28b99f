/*
 * Shows a QuickMark as a dialog. show packs the quick mark and the movie id into arguments and
 * adds the dialog under the tag "mark_movie", and onCreate reads them back. onCreateView then
 * fills the cover, title and subtitle and wires the action.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.QuickMark;

/**
 * The quick-mark introduction shown over a movie's page: a cover, a title and a subtitle, and an
 * action that opens the quick-mark page.
 */
public class MarkMovieFragment extends DialogFragment {
    QuickMark quickMark;
    String movieId;

    public static void show(FragmentActivity activity, QuickMark quickMark, String movieId) {
        MarkMovieFragment fragment = new MarkMovieFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("quick_mark", quickMark);
        bundle.putString("movie_id", movieId);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "mark_movie");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads quickMark's fields directly, so a quick mark must be passed to show.
        quickMark = getArguments().getParcelable("quick_mark");
        movieId = getArguments().getString("movie_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mark_movie, container, false);
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        View action = view.findViewById(R.id.action);
        // The title and subtitle are set as given, even when empty.
        title.setText(quickMark.title);
        subtitle.setText(quickMark.subtitle);
        // With no cover URL, no load starts and the layout's image stays.
        if (!TextUtils.isEmpty(quickMark.coverUrl)) {
            ImageLoaderManager.load(quickMark.coverUrl).into(cover, null);
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty redirect URL opens nothing, but the tap still closes the dialog.
                if (!TextUtils.isEmpty(quickMark.redirectUrl)) {
                    Utils.openUri(quickMark.redirectUrl);
                }
                // dismiss runs after openUri, so the dialog closes whether or not a page was
                // opened.
                dismiss();
            }
        });
        return view;
    }
}
