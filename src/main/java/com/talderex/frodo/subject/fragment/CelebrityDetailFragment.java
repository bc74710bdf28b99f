/*
 * Fills three text views of fragment_celebrity_detail from a Celebrity passed in as a parcelable
 * argument. newInstance stores it, onCreate reads it back, and onCreateView writes the text;
 * nothing is loaded from the network.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Celebrity;

/**
 * The body of a celebrity's page: the info line (birth, profession ...), the counts of works,
 * awards and fans, and the introduction.
 */
public class CelebrityDetailFragment extends BaseFragment {
    Celebrity celebrity;

    public static CelebrityDetailFragment newInstance(Celebrity celebrity) {
        CelebrityDetailFragment fragment = new CelebrityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("celebrity", celebrity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if no celebrity was put in the arguments; onCreateView checks for that.
        celebrity = getArguments().getParcelable("celebrity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_celebrity_detail, container, false);
        TextView info = (TextView) view.findViewById(R.id.celebrity_info);
        TextView counts = (TextView) view.findViewById(R.id.celebrity_counts);
        TextView intro = (TextView) view.findViewById(R.id.celebrity_intro);
        // Without a celebrity, the views keep whatever text the layout gives them.
        if (celebrity != null) {
            info.setText(celebrity.info);
            // The works, awards and fans counts go, in that order, into one formatted string.
            counts.setText(getString(R.string.celebrity_detail_counts, celebrity.workCount,
                    celebrity.awardsCount, celebrity.fansCount));
            // A null or empty intro becomes an empty string.
            intro.setText(TextUtils.isEmpty(celebrity.intro) ? "" : celebrity.intro);
        }
        return view;
    }
}
