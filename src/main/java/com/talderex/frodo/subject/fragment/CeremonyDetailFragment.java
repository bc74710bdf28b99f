package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Ceremony;

/**
 * The body of an award ceremony's page: when and where it takes place and its introduction. The
 * ceremony is set by the page before the fragment is added.
 */
public class CeremonyDetailFragment extends BaseFragment {
    public Ceremony ceremony;

    public static CeremonyDetailFragment newInstance() {
        return new CeremonyDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ceremony_detail, container, false);
        TextView time = (TextView) view.findViewById(R.id.ceremony_time);
        TextView location = (TextView) view.findViewById(R.id.ceremony_location);
        TextView intro = (TextView) view.findViewById(R.id.ceremony_intro);
        if (ceremony != null) {
            time.setText(TextUtils.isEmpty(ceremony.endTime) ? ceremony.startTime
                    : ceremony.startTime + " - " + ceremony.endTime);
            location.setText(ceremony.location);
            intro.setText(ceremony.intro);
        }
        return view;
    }
}
