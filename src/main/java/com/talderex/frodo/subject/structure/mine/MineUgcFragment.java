/*
 * Shows the user's own mark and writing for one subject. onCreate reads the arguments that
 * newInstance stored, onCreateView finds the views, and onViewCreated builds the adapter and calls
 * refresh. refresh sends two requests, one for the header info and one for the first page of
 * actions, and drops a response that arrives after the fragment is no longer added. addReview,
 * addAnnotation and removeUgc then change the adapter's list in place, without a new request.
 */
package com.talderex.frodo.subject.structure.mine;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.mine.MineAction;
import com.talderex.frodo.subject.model.mine.MineActions;
import com.talderex.frodo.subject.model.mine.MineHeaderInfo;
import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * The "mine" part of a subject page: the user's mark of the subject with its time line on top,
 * then the user's reviews and annotations of it, newest first.
 */
public class MineUgcFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate; path() parses its uri, so the subject must carry one
     * before refresh runs.
     */
    LegacySubject subject;
    int color;
    /**
     * Whether the header's next bind animates: it starts from the arguments and is cleared after
     * the first successful header load.
     */
    boolean animate;
    MineUgcHeaderTop header;
    RecyclerView recyclerView;
    MineUgcAdapter adapter;
    MineHeaderInfo headerInfo;

    /**
     * The values go through a Bundle, so a fragment that the system recreates gets the same
     * subject, color and animate flag back.
     */
    public static MineUgcFragment newInstance(LegacySubject subject, int color, boolean animate) {
        MineUgcFragment fragment = new MineUgcFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("subject", subject);
        bundle.putInt("color", color);
        bundle.putBoolean("animate", animate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getArguments().getParcelable("subject");
        color = getArguments().getInt("color");
        animate = getArguments().getBoolean("animate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_ugc, container, false);
        header = (MineUgcHeaderTop) view.findViewById(R.id.mine_header);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(color);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MineUgcAdapter(getActivity());
        adapter.updateSubject(subject);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * Uri.parse drops the scheme and host, so only the path of the subject's uri names it in both
     * requests.
     */
    private String path() {
        return Uri.parse(subject.uri).getPath();
    }

    /** Loads the mark header and the first page of the user's actions again. */
    public final void refresh() {
        // Returns early before onViewCreated has made the adapter, so a call made before the view
        // exists sends nothing.
        if (subject == null || adapter == null) {
            return;
        }
        HttpRequest.Builder<MineHeaderInfo> headerBuilder = SubjectApi.getMineHeaderInfo(path());
        headerBuilder.listener = new Listener<MineHeaderInfo>() {
            @Override
            public void onSuccess(MineHeaderInfo info) {
                // A response can come after the fragment is detached, and binding then would touch
                // a header it no longer shows.
                if (!isAdded()) {
                    return;
                }
                headerInfo = info;
                header.bind(subject, info, true, animate);
                // The time line animates on the first show only.
                animate = false;
            }
        };
        headerBuilder.tag = this;
        addRequest(headerBuilder.build());

        // Asks for up to 20 actions from offset 0, so a refresh replaces the list with the newest
        // first page.
        HttpRequest.Builder<MineActions> builder = SubjectApi.getMineActions(path(), 0, 20);
        builder.listener = new Listener<MineActions>() {
            @Override
            public void onSuccess(MineActions actions) {
                if (!isAdded()) {
                    return;
                }
                // Clears even when the response has no actions, so an empty result empties the
                // list instead of keeping old rows.
                adapter.clear2();
                if (actions != null && actions.actions != null) {
                    adapter.addAll2(actions.actions);
                }
            }
        };
        builder.tag = this;
        addRequest(builder.build());
    }

    /** A review the user just wrote goes on top. */
    public final void addReview(Review review) {
        MineAction action = new MineAction();
        action.type = "review";
        action.data = review;
        // Inserting at position 0 keeps the newest-first order the list already has.
        adapter.insert(0, action);
    }

    /** An annotation the user just wrote goes on top. */
    public final void addAnnotation(BookAnnotation annotation) {
        MineAction action = new MineAction();
        action.type = "annotation";
        action.data = annotation;
        adapter.insert(0, action);
    }

    /** Takes a deleted review or annotation off the list. */
    public final void removeUgc(String id, String type) {
        // Matches on type as well as id, so an annotation never matches a review id. The method
        // returns after the first match, so at most one action is removed.
        for (MineAction action : adapter.getAllItems()) {
            if (!TextUtils.equals(action.type, type)) {
                continue;
            }
            // Data that is neither a Review nor a BookAnnotation gives null, which
            // TextUtils.equals treats as matching a null id.
            String actionId = action.data instanceof Review ? ((Review) action.data).id
                    : action.data instanceof BookAnnotation ? ((BookAnnotation) action.data).id : null;
            if (TextUtils.equals(actionId, id)) {
                adapter.remove(action);
                return;
            }
        }
    }
}
