/*
 * Lists a form question's options as a single- or multiple-choice list, pre-checks the indexes
 * already in its solution, and returns the same question with its solution rewritten. Multiple
 * choice is confirmed with the OK button, which rebuilds the selected indexes from the checked
 * rows. Single choice hides that button and returns on the first tap.
 */
package com.talderex.frodo.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.eventform.Question;

/**
 * Picks the answer of a single- or multi-select question of an event's apply form. Started for
 * request 106; returns the question, with its solution updated, under "question".
 */
public class EventFormOptionsSelectActivity extends BaseActivity {

    public static void start(Fragment fragment, Question question) {
        Intent intent = new Intent(fragment.getActivity(), EventFormOptionsSelectActivity.class);
        intent.putExtra("question", question);
        // Started from the fragment, so the result for request 106 reaches that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 106);
    }

    private Question question;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_event_form_options_select);
        question = getIntent().getParcelableExtra("question");
        // A question with no options can't be shown, so the screen closes without a result.
        if (question == null || question.options == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(question.title);
        }
        // Any type other than TYPE_MULTI_SELECT is treated as single choice.
        final boolean multi = question.type == Question.TYPE_MULTI_SELECT;
        mListView = (ListView) findViewById(R.id.list);
        mListView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, question.options));
        for (int index : question.getFormSolution().selected) {
            // Stored indexes outside the option list are skipped rather than checked.
            if (index >= 0 && index < question.options.size()) {
                mListView.setItemChecked(index, true);
            }
        }
        View ok = findViewById(R.id.btn_ok);
        if (multi) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old selection is cleared first, so the result holds exactly the checked
                    // rows in ascending order: options A, B, C with B and C checked give [1, 2].
                    question.solution.selected.clear();
                    SparseBooleanArray checked = mListView.getCheckedItemPositions();
                    for (int i = 0; i < question.options.size(); i++) {
                        if (checked.get(i)) {
                            question.solution.selected.add(i);
                        }
                    }
                    finishWithQuestion();
                }
            });
        } else {
            // A single choice is taken on the tap itself.
            ok.setVisibility(View.GONE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    question.solution.setSingleSelected(position);
                    finishWithQuestion();
                }
            });
        }
    }

    /**
     * The question goes back as a parceled extra, so the caller must read it from the result
     * intent.
     */
    private void finishWithQuestion() {
        Intent data = new Intent();
        data.putExtra("question", question);
        setResult(RESULT_OK, data);
        finish();
    }
}
