/*
 * Shows an event's application form as a list of questions and gathers the answers for submission.
 * The event is read from the arguments in onCreate and the views are bound in onCreateView.
 * onActivityCreated sets up the list and fills the adapter from the event's apply table.
 * onActivityResult swaps in a question that was returned from another screen, matching it by
 * title. isAllQuestionsAnswered and buildFormPostData both read the adapter, so they may only be
 * called after onActivityCreated has created it.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.eventform.ApplyTable;
import com.talderex.frodo.subject.model.eventform.FormPostData;
import com.talderex.frodo.subject.model.eventform.Question;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.view.EventFormAdapter;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class EventFormFragment extends BaseFragment {

    /**
     * Stays null when the fragment has no arguments; protected so subclasses can read it.
     */
    protected Event event;
    @BindView(R.id.form_recycler_view)
    RecyclerView mFormRecyclerView;
    @BindView(R.id.people_limit)
    TextView mPeopleLimit;
    protected EventFormAdapter adapter;

    public EventFormFragment() {
    }

    /**
     * The event is passed through the arguments bundle rather than a field, so it is restored when
     * the system recreates the fragment.
     */
    public static EventFormFragment newInstance(Event event) {
        EventFormFragment fragment = new EventFormFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            event = ((Event) getArguments().getParcelable("event"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_form, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFormRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFormRecyclerView.addItemDecoration(
                new SpaceDividerItemDecoration(UIUtils.dp2px(getContext(), 30.0f)));
        mFormRecyclerView.setNestedScrollingEnabled(false);
        adapter = new EventFormAdapter(getContext(), this);
        mFormRecyclerView.setAdapter(adapter);

        // Without an event or apply table, the adapter stays empty and mPeopleLimit keeps the
        // visibility set in the layout.
        if (event != null && event.hasApplyTable()) {
            ApplyTable applyTable = event.applyTable;
            // A null or empty people limit hides the label, so no blank row is shown.
            if (!TextUtils.isEmpty(applyTable.peopleLimit)) {
                mPeopleLimit.setVisibility(View.VISIBLE);
                mPeopleLimit.setText(applyTable.peopleLimit);
            } else {
                mPeopleLimit.setVisibility(View.GONE);
            }
            adapter.addAll2(applyTable.questions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 106 that came back with RESULT_OK are handled; any other
        // result leaves the list unchanged.
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            Question question = data.getParcelableExtra("question");
            // Every question whose title matches is replaced, so duplicate titles are all
            // overwritten; TextUtils.equals also treats two null titles as equal.
            for (int i = 0; i < adapter.getDataCount(); i++) {
                Question current = (Question) adapter.getItem(i);
                if (TextUtils.equals(current.title, question.title)) {
                    adapter.set(i, question);
                }
            }
        }
    }

    /**
     * Returns false at the first unanswered question. Type 0 needs a non-empty text answer, type 1
     * needs a single selection other than -1, and type 2 needs a non-empty selected collection.
     * Any other type counts as answered, and an empty list returns true.
     */
    public final boolean isAllQuestionsAnswered() {
        for (Question question : (java.util.List<Question>) adapter.getData()) {
            switch (question.type) {
                case 0:
                    if (TextUtils.isEmpty(question.solution.answer)) {
                        return false;
                    }
                    break;
                case 1:
                    if (question.solution.getSingleSelected() == -1) {
                        return false;
                    }
                    break;
                case 2:
                    if (question.solution.selected.isEmpty()) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Adds one solution per question, in adapter order, whether or not that question was answered.
     */
    public final FormPostData buildFormPostData() {
        FormPostData formPostData = new FormPostData();
        formPostData.solutions = new ArrayList<>();
        for (Question question : (java.util.List<Question>) adapter.getData()) {
            formPostData.solutions.add(question.getFormSolution());
        }
        return formPostData;
    }

}
