/*
 * Shows a dialog whose subtitle depends on a subject type: showDialog stores the type in the
 * fragment arguments, onCreate reads it back, and onCreateView picks the subtitle, makes the card
 * dismiss on tap and starts the animation.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.subject.R;

/**
 * The trophy card shown once when the user has seen every movie of a collection: a cup
 * animation and a line naming what was completed. A tap closes it.
 */
public class MovieListDialogFragment extends DialogFragment {
    @BindView(R.id.card_content)
    FrameLayout mCardContent;
    @BindView(R.id.movie_list_dialog_subtitle)
    TextView mMovielistDialogSubtitle;
    @BindView(R.id.animation_view)
    LottieAnimationView mAnimationView;

    /**
     * Set in onCreate, so it is ready before onCreateView reads it.
     */
    String subjectType;

    public static void showDialog(FragmentActivity activity, String subjectType) {
        MovieListDialogFragment fragment = new MovieListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_type", subjectType);
        // Putting the type in the arguments keeps it when the system recreates the fragment.
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "movie_list_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set as in showDialog; without them getArguments() returns null.
        subjectType = getArguments().getString("subject_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_list_dialog, container, false);
        // The bound fields stay null until this call, so it must come before the lines below.
        ButterKnife.bind(this, view);
        // TextUtils.equals is null-safe, so any type other than "book", null included, gets the
        // movie subtitle.
        mMovielistDialogSubtitle.setText(TextUtils.equals(subjectType, "book")
                ? R.string.movie_list_dialog_subtitle_book : R.string.movie_list_dialog_subtitle_movie);
        mCardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Started here, so it plays again whenever the view is recreated.
        mAnimationView.playAnimation();
        return view;
    }
}
