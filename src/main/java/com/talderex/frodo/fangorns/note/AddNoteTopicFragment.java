/*
 * Lists the signed-in user's notes page by page and lets the user pick one note that has no topic
 * yet. Paging state (`start`), the adapter, the list view, `topicId`, `topicName` and `checkedId`
 * are inherited from `AbstractTopicFragment`, and this class fills them via `loadPage` and the
 * adapter's click handlers. `pageUri` arrives in the arguments and survives recreation through the
 * saved state. The action button opens the note editor for the topic and closes this screen.
 */
package com.talderex.frodo.fangorns.note;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.frodo.fangorns.note.model.NotesList;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.frodo.fangorns.topic.AbstractTopicFragment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

public class AddNoteTopicFragment extends AbstractTopicFragment {

    private String pageUri;

    /**
     * `page_uri` is read back in `onCreate`. The other two keys are not read in this class.
     */
    public static AddNoteTopicFragment newInstance(String topicId, String topicName, String pageUri) {
        AddNoteTopicFragment fragment = new AddNoteTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("topic_name", topicName);
        bundle.putString("page_uri", pageUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the arguments on first creation and the saved state afterwards. Both are written
        // under the same key, in `newInstance` and `onSaveInstanceState`.
        if (savedInstanceState == null) {
            pageUri = getArguments().getString("page_uri");
        } else {
            pageUri = savedInstanceState.getString("page_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("page_uri", pageUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    @Override
    public final void loadPage(int start) {
        mRecyclerView.showLoading();
        this.start = start;
        int limit = 20;
        HttpRequest request = NoteApi.getUserNotes(FrodoAccountManager.getInstance().getUserId(),
                start, limit, new Listener<NotesList>() {
                    @Override
                    public void onSuccess(NotesList result) {
                        // The response may arrive after the fragment is detached. In that case, or
                        // with a null result or null list, nothing is updated.
                        if (isAdded() && result != null && result.notes != null) {
                            // An offset of 0 means a first load or refresh, so old rows are
                            // removed before the new page is appended.
                            if (AddNoteTopicFragment.this.start == 0) {
                                adapter.clear2();
                            }

                            AddNoteTopicFragment.this.start += result.notes.size();
                            adapter.addAll2(result.notes);
                            updateViews(result.total > AddNoteTopicFragment.this.start);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Errors arriving after detach are swallowed without showing anything.
                        if (!isAdded()) {
                            return true;
                        }
                        showError(ErrorMessageHelper.getErrorMessage(error));
                        return true;
                    }
                });
        request.body = AddNoteTopicFragment.this;
        addRequest(request);
    }

    @Override
    public final RecyclerArrayAdapter createAdapter() {
        return new NoteAdapter(getActivity());
    }

    @Override
    public final String getTopicTitle() {
        return getString(R.string.add_note);
    }

    @Override
    public final String getTopicSubTitle() {
        return null;
    }

    @Override
    public final String getEmptyText() {
        return getString(R.string.note_is_empty);
    }

    /**
     * Opens the editor with the topic id, topic name and page URI. The host activity is then
     * finished, so going back does not return to this list.
     */
    @Override
    public final void onActionClick() {
        NoteEditorActivity.launchFromTopic(getActivity(), null, topicId, topicName, pageUri);
        getActivity().finish();
    }

    @Override
    public void onRefreshClick() {
        loadPage(0);
    }

    /**
     * Binds each note to a row with a title, a date, a check box and a topic label.
     */
    class NoteAdapter extends RecyclerArrayAdapter {

        public NoteAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext3())
                    .inflate(R.layout.item_add_topic_content, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            Note note = (Note) getItem(itemHolder.getAdapterPosition());
            itemHolder.title.setText(note.title);
            itemHolder.time.setText(note.updateTime);
            // keep only the date part of the update time
            itemHolder.time.setText(note.updateTime.substring(0, Math.min(10, note.updateTime.length())));

            // Notes already in a topic are greyed out and cannot be picked. The label says whether
            // that topic is this one, compared by name. The row's click listener is cleared
            // because recycled rows could otherwise keep a listener set for an earlier, selectable
            // note.
            if (note.topic != null) {
                itemHolder.title.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                itemHolder.check.setVisibility(View.INVISIBLE);
                itemHolder.topic.setVisibility(View.VISIBLE);
                if (TextUtils.equals(note.topic.name, topicName)) {
                    itemHolder.topic.setText(R.string.belong_this_topic);
                } else {
                    itemHolder.topic.setText(R.string.belong_other_topics);
                }
                itemHolder.itemView.setOnClickListener(null);
            } else {
                // The check box reflects whether this note's id equals `checkedId`. Both the check
                // box and the whole row select the note, ticking it immediately and then passing
                // its id to `checkItem`.
                itemHolder.title.setTextColor(Res.getColor(R.color.douban_gray));
                itemHolder.check.setVisibility(View.VISIBLE);
                itemHolder.topic.setVisibility(View.GONE);
                itemHolder.check.setChecked(TextUtils.equals(checkedId, note.id));
                itemHolder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemHolder.check.setChecked(true);
                        checkItem(note.id);
                    }
                });
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemHolder.check.setChecked(true);
                        checkItem(note.id);
                    }
                });
            }
        }
    }

    @Override
    public final String getRequestSource() {
        return "note";
    }
}
