/*
 * Shows a list of Question objects as an editable form in a RecyclerView. Each row gets one of six
 * layouts, chosen from the question's type and the length of its title or options. getItemViewType
 * picks the view type, onCreateViewHolder maps it to a holder class, and onBindViewHolder passes
 * each Question and the Fragment to that holder's bind. Holders write user input straight back
 * into question.solution, so the Question objects held by the adapter are the form's state. Short
 * option lists appear inline as tappable chips in a DouFlowLayout; long ones show a summary row
 * that opens EventFormOptionsSelectActivity.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.EventFormOptionsSelectActivity;
import com.talderex.frodo.subject.model.eventform.Question;
import com.talderex.frodo.utils.Res;

public class EventFormAdapter extends RecyclerArrayAdapter {
    /**
     * Passed to every bind. Its context inflates the option chips, and it is handed to
     * EventFormOptionsSelectActivity.start.
     */
    private Fragment fragment;

    public EventFormAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    // Long titles or options switch to the multi-line input or to the separate options list
    @Override
    public int getItemViewType(int position) {
        // Every item is cast to Question, so the adapter must only hold Question instances.
        Question question = (Question) getItem(position);
        if (question.type == 0) {
            // Type 0 is free text. A null or empty title, or one of at most 7 characters, gives 0
            // (single-line input). An 8-character title gives 1 (multi-line input).
            return (TextUtils.isEmpty(question.title) || question.title.length() <= 7) ? 0 : 1;
        } else if (question.type == 1) {
            // Type 1 is single select. One option longer than 7 characters, for example a
            // 12-character option, is enough to return 2. Only when every option is empty or at
            // most 7 characters long does it return 3.
            for (String option : question.options) {
                if (!TextUtils.isEmpty(option) && option.length() > 7) {
                    return 2;
                }
            }
            return 3;
        } else if (question.type == 2) {
            // Type 2 follows the same length rule for multi select, returning 4 for a long option
            // and 5 otherwise.
            for (String option : question.options) {
                if (!TextUtils.isEmpty(option) && option.length() > 7) {
                    return 4;
                }
            }
            return 5;
        }
        // Any other question type falls back to the single-line text input.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 4 share the summary-row layout, and types 3 and 5 share the chip layout. The
        // holder class alone decides between single and multi behaviour.
        BaseQuestionHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TextInputHolder(inflater.inflate(R.layout.item_event_form_text, parent, false));
                break;
            case 1:
                holder = new TextInputHolder(inflater.inflate(R.layout.item_event_form_text_multi_line, parent, false));
                break;
            case 2:
                holder = new SingleSelectHolder(inflater.inflate(R.layout.item_event_form_select, parent, false));
                break;
            case 3:
                holder = new SingleSelectExpandHolder(inflater.inflate(R.layout.item_event_form_select_expand, parent, false));
                break;
            case 4:
                holder = new MultiSelectHolder(inflater.inflate(R.layout.item_event_form_select, parent, false));
                break;
            case 5:
                holder = new MultiSelectExpandHolder(inflater.inflate(R.layout.item_event_form_select_expand, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are recycled across questions, so each bind must fully reset every view it touches.
        final Question question = (Question) getItem(position);
        ((BaseQuestionHolder) holder).bind(question, fragment);
    }

    /**
     * Common base that lets onBindViewHolder call bind without knowing the concrete holder.
     */
    static abstract class BaseQuestionHolder extends RecyclerView.ViewHolder {
        public BaseQuestionHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Question question, Fragment fragment);
    }

    /**
     * Multi select drawn as chips. Every chip whose index is in solution.selected is shown
     * activated.
     */
    static class MultiSelectExpandHolder extends BaseQuestionHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.flow_layout)
        DouFlowLayout mFlowLayout;

        public MultiSelectExpandHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bind(final Question question, final Fragment fragment) {
            mName.setText(Res.getFormattedString(R.string.multi_select, question.title));
            // Clears chips left from an earlier bind, possibly of a different recycled question,
            // before adding one chip per option.
            mFlowLayout.removeAllViews();
            for (int i = 0; i < question.options.size(); i++) {
                TextView view = (TextView) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_event_from_option, mFlowLayout, false);
                view.setText(question.options.get(i));
                // Stores the option's position on the chip so the click handler knows which index
                // was tapped.
                view.setTag(R.integer.tag_event_option_index, i);
                view.setActivated(question.solution.selected.contains(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag(R.integer.tag_event_option_index);
                        if (question.solution.selected.contains(index)) {
                            // The Integer cast makes remove take a value rather than a position
                            // when selected is a List. With selected holding [3], tapping option 3
                            // removes the value 3, whereas remove(3) would look for a fourth
                            // element.
                            question.solution.selected.remove((Integer) index);
                        } else {
                            question.solution.selected.add(index);
                        }
                        // Rebuilds all chips so their activated state matches the updated
                        // selection.
                        bind(question, fragment);
                    }
                });
                mFlowLayout.addView(view);
            }
        }
    }

    /**
     * Single select drawn as chips, with at most the chip at getSingleSelected activated.
     */
    static class SingleSelectExpandHolder extends BaseQuestionHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.flow_layout)
        DouFlowLayout mFlowLayout;

        public SingleSelectExpandHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bind(final Question question, final Fragment fragment) {
            mName.setText(Res.getFormattedString(R.string.single_select, question.title));
            mFlowLayout.removeAllViews();
            for (int i = 0; i < question.options.size(); i++) {
                TextView view = (TextView) LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_event_from_option, mFlowLayout, false);
                view.setText(question.options.get(i));
                view.setTag(R.integer.tag_event_option_index, i);
                // A selected value that matches no index, such as -1, leaves every chip inactive.
                view.setActivated(question.solution.getSingleSelected() == i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag(R.integer.tag_event_option_index);
                        question.solution.setSingleSelected(index);
                        // Redrawing is what deactivates the previously chosen chip.
                        bind(question, fragment);
                    }
                });
                mFlowLayout.addView(view);
            }
        }
    }

    /**
     * Multi select shown as one summary row of the chosen option texts, used when some option is
     * too long for a chip.
     */
    static class MultiSelectHolder extends BaseQuestionHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.choice)
        TextView mChoice;

        public MultiSelectHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bind(final Question question, final Fragment fragment) {
            mName.setText(Res.getFormattedString(R.string.multi_select, question.title));
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the selected options with commas in the iteration order of selected. For
            // options [a, b, c] with selected holding 0 and 2, the row reads a,c.
            for (int index : question.solution.selected) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(question.options.get(index));
            }
            if (stringBuilder.length() > 0) {
                mChoice.setText(stringBuilder.toString());
            } else {
                // With nothing selected, a placeholder string is shown instead of an empty row.
                mChoice.setText(R.string.event_form_not_selected);
            }
            // The listener is replaced on each bind so a recycled row opens the question it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventFormOptionsSelectActivity.start(fragment, question);
                }
            });
        }
    }

    /**
     * Single select shown as one summary row with the chosen option's text; tapping it opens the
     * separate options screen.
     */
    static class SingleSelectHolder extends BaseQuestionHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.choice)
        TextView mChoice;

        public SingleSelectHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bind(final Question question, final Fragment fragment) {
            mName.setText(Res.getFormattedString(R.string.single_select, question.title));
            int index = question.solution.getSingleSelected();
            // -1 from getSingleSelected means no choice has been made. Any other value is used
            // directly as an index into options.
            if (index == -1) {
                mChoice.setText(R.string.event_form_not_selected);
            } else {
                mChoice.setText(question.options.get(index));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventFormOptionsSelectActivity.start(fragment, question);
                }
            });
        }
    }

    /**
     * Free-text question whose typed text is stored in solution.answer.
     */
    static class TextInputHolder extends BaseQuestionHolder {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.input)
        EditText mInput;

        /**
         * Watcher attached for the currently bound question, kept so the next bind can remove it.
         */
        TextWatcher textWatcher = null;

        public TextInputHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void bind(final Question question, final Fragment fragment) {
            // Text questions show the raw title, while select questions format it into a
            // select-type string resource.
            mName.setText(question.title);
            // Detach the previous question's watcher before setting the text, so it does not receive this answer
            if (textWatcher != null) {
                mInput.removeTextChangedListener(textWatcher);
            }
            mInput.setText(question.solution.answer);
            // Each bind creates a new watcher that captures this question, so typing updates only
            // its solution.answer. Only afterTextChanged does any work.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    question.solution.answer = s.toString();
                }
            };
            // Added after setText so that filling in the stored answer is not itself reported to
            // the watcher.
            mInput.addTextChangedListener(textWatcher);
        }
    }
}
