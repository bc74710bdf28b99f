/*
 * Lets the user edit the tags of a movie collection by keeping one set, mAddedTags, in step with
 * two views: a space-separated text field and a checkable list of suggested tags fetched for the
 * subject. onCreate seeds the set from the arguments. onActivityCreated starts the fetch and
 * writes the set into the field. TagTask builds the list adapter on success and hands it that same
 * set object, so the list's ticks follow every later change. Row taps, typed spaces and deletions
 * in the field each update the set, and setChips redraws the field's words as bitmap chips. The
 * confirm menu item ends the activity and returns the field's text as the "tags" result.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.model.movie.Collection;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.SubjectTags;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.widget.ErrorView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import natalya.log.NLog;

/**
 * 编辑电影收藏的标签
 */
public class CollectionActionTagFragment extends BaseFragment {
    private static final String TAG = CollectionActionTagFragment.class.getName();

    private ListView mTagListView;

    private ErrorView mErrorView;

    private ProgressBar mProgressBar;

    private Subject mSubject;

    private Collection mCollection;

    private EditText mTagEdtor;

    /**
     * Suggested tags from the successful fetch; the adapter is built over this same list.
     */
    private List<String> mTags;

    /**
     * The tags currently chosen. The adapter holds this same set as its selected set, so adding or
     * removing a tag here changes which rows show a tick after notifyDataSetChanged.
     */
    private Set<String> mAddedTags;

    /**
     * Used as both the item id and the order of the confirm action; onOptionsItemSelected reacts
     * only to this id.
     */
    private static final int MENUITEM_SURE = 501;

    /**
     * Stays null until TagTask succeeds, which is why the TextWatcher checks it before notifying.
     */
    private TagListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "movie" argument must be present, because loadTags reads its id to start the fetch.
        mSubject = (Subject) getArguments().getParcelable("movie");
        mCollection = (Collection) getArguments().getParcelable("collection");

        String tags = getArguments().getString("tags");
        if (mSubject != null) {
            getSherlockActivity().setTitle(mSubject.title);
        }

        // An explicit "tags" string wins over the collection's own tags; with neither, the set
        // starts empty. For example "drama  sci-fi " splits into "drama", "" and "sci-fi", and the
        // blank piece is skipped, leaving two tags.
        if(tags != null) {
            mAddedTags = new HashSet<String>();
            String[] _tags = tags.split(" ");
            for(String tag : _tags) {
                if(tag != null && !tag.trim().equals("")) {
                    mAddedTags.add(tag);
                }
            }
        } else if(mCollection != null){
            // Copies the tags into a new set, so edits here leave the collection's own set
            // untouched.
            mAddedTags = new HashSet<String>(mCollection.tags);
        } else {
            mAddedTags = new HashSet<String>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mRootView = inflater.inflate(R.layout.frg_subject_collection_tag, container, false);
        mTagListView = (ListView) mRootView.findViewById(R.id.tag_list);
        mTagEdtor = (EditText) mRootView.findViewById(R.id.et_tag);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_progressbar);
        mErrorView = (ErrorView) mRootView.findViewById(R.id.v_error);

        // Hidden until TagTask delivers tags and shows it.
        mTagListView.setVisibility(View.GONE);
        mTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // This local shadows the field but refers to the same adapter, whose selected set
                // is mAddedTags itself.
                TagListAdapter mAdapter = (TagListAdapter) adapterView.getAdapter();
                String tag = (String) mAdapter.getItem(position);
                Set<String> selectTags = mAdapter.getSelectedTags();
                // Removal pads the text with spaces so that only whole words match. With "a b c "
                // and "b" tapped, the text becomes " a b c  ", then " a c  ", then " a c " and
                // finally "a c".
                if(selectTags.contains(tag)) {
                    mAddedTags.remove(tag);
                    String tagEditor = (" " + mTagEdtor.getText().toString() + " ").replace(" " + tag + " ", " ")
                            .replace("  "," ").trim();
                    // If the field held only blanks, the chips are not redrawn and a trailing
                    // space is kept instead.
                    if(!mTagEdtor.getText().toString().trim().equals("")) {
                        mTagEdtor.setText(tagEditor);
                        setChips();
                    } else {
                        mTagEdtor.setText(tagEditor + " ");
                    }
                } else {
                    mAddedTags.add(tag);
                    // Appending keeps one trailing space so the next typed word starts after a
                    // separator: "a b " plus "c" gives "a b c ".
                    mTagEdtor.setText((mTagEdtor.getText().toString().trim() + " " + tag).trim() + " ");
                    setChips();
                }
                // Redraws the row ticks from the shared set.
                CollectionActionTagFragment.this.mAdapter.notifyDataSetChanged();


            }
        });

        mTagEdtor.addTextChangedListener(new TextWatcher() {

            // Text as it was before each change, kept so that a deletion's removed characters can
            // be recovered in onTextChanged.
            String mOriginalText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                NLog.d(TAG, "mTagEditor beforeTextChanged " + s.toString());
                mOriginalText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                NLog.d(TAG, "mTagEditor onTextChanged " + s.toString());

                NLog.d(TAG, "mTagEditor onTextChanged " + "count:" + count + " start:" + start + " before:" + before);
                // Inserted text starting with a space ends the word before it. The whole field is
                // split, the first word not yet in the set is added (at most one per call), and
                // the chips are redrawn. If every word was already known, the chips are still
                // redrawn.
                if(!mTagEdtor.getText().toString().trim().equals("")) {
                    if(count >= 1) {
                        NLog.d(TAG, "mTagEditor onTextChanged " + (s.charAt(start)==' '));
                        if(s.charAt(start)== ' ') {
                            String[] tags = mTagEdtor.getText().toString().split(" ");
                            int passed = 0;
                            for(String tag : tags) {
                                if(!mAddedTags.contains(tag)) {
                                    mAddedTags.add(tag);
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    setChips();
                                    break;
                                } else {
                                    passed++;
                                }
                            }
                            if(passed==tags.length) {
                                setChips();
                            }
                        }
                    }
                }
                // A pure deletion (characters removed, none inserted) takes the removed text out
                // of the set. Only a deletion whose text equals a whole tag changes it, such as
                // selecting and deleting "drama".
                if(before > 0 && count == 0) {
                    String tag = mOriginalText.substring(start, start + before);
                    NLog.d(TAG, tag);
                    if(!tag.trim().equals("")) {
                        mAddedTags.remove(tag);
                        // the adapter only exists once the tag list has loaded
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return mRootView;
    }

    /**
     * Turns every space-separated word of the field into an image chip. Each word is rendered
     * through the spannable_tag layout into a bitmap, and an ImageSpan covers that word's
     * characters. Span offsets assume the text starts with the first word and words are separated
     * by single spaces: for "ab cd " the chips cover 0–2 and 3–5. Replacing the text fires the
     * TextWatcher again, and the cursor is then put at the end.
     */
    private synchronized void setChips() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mTagEdtor.getText());

        String[] chips = mTagEdtor.getText().toString().trim().split(" ");
        int i = 0;
        for (String chip : chips) {
            NLog.d(TAG, "chip = " + chip);
            LayoutInflater lf = LayoutInflater.from(mTagEdtor.getContext());
            TextView textView = (TextView) lf.inflate(R.layout.spannable_tag, null);
            textView.setText(chip);
            // An unspecified spec lets the view take its natural text size, which is then used for
            // layout so the view has real bounds before it is drawn.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthSpec, widthSpec);
            textView.layout(0, 0, textView.getMeasuredWidth(),
                    textView.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(textView.getWidth(),
                    textView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.translate(-textView.getScrollX(), -textView.getScrollY());
            textView.draw(c);
            textView.setDrawingCacheEnabled(true);
            Bitmap cacheBmp = textView.getDrawingCache();

            // The drawing cache belongs to the view and is destroyed on the next line, so a
            // mutable copy is kept for the span.
            Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
            textView.destroyDrawingCache();

            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), viewBmp);
            bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(),
                    bmpDrawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(bmpDrawable);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of a chip
            // falls outside it.
            ssb.setSpan(span, i, i + chip.length(), 33);
            // Moves past the word and the single space after it.
            i += chip.length() + 1;
        }
        mTagEdtor.setText(ssb);
        mTagEdtor.setSelection(mTagEdtor.getText().length());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the confirm item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the suggestion fetch, then shows the seeded set in the field as chips. The list
        // catches up with the set once TagTask creates the adapter.
        loadTags();

        mTagEdtor.setText(getAddedTags());
        setChips();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem mSure = menu.add(Menu.NONE, MENUITEM_SURE, MENUITEM_SURE, R.string.sure);
        mSure.setIcon(R.drawable.ic_action_send);
        mSure.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENUITEM_SURE:
                // Closes the keyboard, then returns the field's raw text, trailing space included,
                // as the "tags" extra rather than the set itself.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mTagEdtor.getWindowToken(), 0);
                Intent data = new Intent();
                data.putExtra("tags", mTagEdtor.getText().toString());
                getSherlockActivity().setResult(Activity.RESULT_OK, data);
                getSherlockActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the set with a space after each tag, in the set's iteration order; {a, b} can give "a
     * b ". The trailing space is the separator the field expects after a finished word.
     */
    public String getAddedTags() {
        StringBuilder sb = new StringBuilder();
        for(String tag : mAddedTags) {
            sb.append(tag);
            sb.append(" ");
        }
        return sb.toString();
    }

    private void loadTags() {
        // Hides the error view or the list only if it is visible, then shows the spinner.
        if (mErrorView.getVisibility() == View.VISIBLE) {
            hideView(mErrorView, true, null);
        }

        if (mTagListView.getVisibility() == View.VISIBLE) {
            hideView(mTagListView, true, null);
        }

        showView(mProgressBar, true, null);

        // The task is registered with addTask after it starts; the id comes from the "movie"
        // argument.
        TagTask tagTask = new TagTask(getActivity(), getProvider(), mSubject.id);
        tagTask.smartExecute();
        addTask(tagTask);
    }

    private class TagTask extends BaseAsyncTask<Void, Void, SubjectTags> {

        private OAuthDataProvider mProvider;

        private String mSubjectId;

        public TagTask( Activity activity, OAuthDataProvider provider, String mSubjectId) {
            super(activity);
            mProvider = provider;
            this.mSubjectId = mSubjectId;
        }

        @Override
        protected SubjectTags onExecute(Void... voids) throws Exception {
            return mProvider.getSubjectTags(mSubjectId, 25);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecuteSuccess(SubjectTags tags) {
            super.onPostExecuteSuccess(tags);
            // A null result is shown as an error, the same as a failure. On success the adapter
            // gets mAddedTags as its selected set, so its ticks match the chips already in the
            // field.
            if (tags != null) {
                hideView(mProgressBar, true, null);
                showView(mTagListView, true, null);

                mTags = tags.tags;
                mAdapter = new TagListAdapter(CollectionActionTagFragment.this.getActivity(), mTags);
                mAdapter.setSelectedTags(mAddedTags);
                mTagListView.setAdapter(mAdapter);

            } else {
                hideView(mProgressBar, true, null);
                showView(mErrorView, true, null);
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable cause) {
            super.onPostExecuteFailure(cause);
            hideView(mProgressBar, true, null);
            showView(mErrorView, true, null);
        }
    }

    /**
     * Lists the suggested tags and ticks each row whose tag is in the selected set.
     */
    private class TagListAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mDataList;
        private Set<String> mSelectedTags;

        public TagListAdapter(Context context, List<String> dataList) {
            this.mContext = context;
            this.mDataList = dataList;
        }

        /**
         * Creates an empty set if none was given; TagTask always supplies mAddedTags before the
         * list can be tapped.
         */
        public Set<String> getSelectedTags() {
            if(mSelectedTags == null) {
                mSelectedTags = new HashSet<String>();
            }
            return mSelectedTags;
        }

        public void setSelectedTags(Set<String> tags) {
            mSelectedTags = tags;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its holder
            // caches the title and tick views.
            if (view == null) {
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_collection_action, viewGroup, false);
                holder = new ViewHolder();
                holder.tagName = (TextView) view.findViewById(R.id.tv_title);
                holder.checker = (ImageView) view.findViewById(R.id.ic_checker);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String tag = (String) getItem(position);
            holder.tagName.setText(tag);

            // Reads the selected set field directly, so setSelectedTags must have been called
            // before the list is shown.
            if(mSelectedTags.contains(tag)) {
                holder.checker.setVisibility(View.VISIBLE);
            } else {
                holder.checker.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private class ViewHolder {
        TextView tagName;
        ImageView checker;
    }

}
