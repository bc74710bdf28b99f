/*
 * Provides a tag picker. The user types into a token editor, and the text outside the tokens is
 * searched against remote tags. When that text is empty, a locally held list of recommended tags
 * is shown instead. Every search goes through performSearch, which shows the progress footer,
 * resets the paging offset and posts a message to SearchHandler. The handler either shows the
 * recommended tags or submits a remote request, and each response reaches showSearchResults, which
 * drops results for a query the editor no longer holds and fills SearchAdapter. Tapping a row
 * inserts a token and adds the tag to selectedTags, a list shared by the adapter, its row holders
 * and the editor listeners.
 */
package com.talderex.frodo.baseproject.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.span.TokenSpanEditText;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.Tags;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TagSearchView extends RelativeLayout implements EmptyView.OnRefreshListener {
    /**
     * Returns the list held by this view itself, not a copy, so later token changes show up in it.
     */
    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

    public String getSelectedTagsString() {
        return mQuery.getTokenString();
    }

    @BindView(R.id.edit_text)
    protected TagTokenEditor mQuery;
    @BindView(R.id.recycler_view)
    EndlessRecyclerView mSearchList;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.footer)
    FooterView mFooter;

    private SearchAdapter adapter;
    /**
     * Number of result tags added since the last performSearch. It is sent as the offset of the
     * next request and compared with the server total to decide whether paging stays on.
     */
    private int loadedCount;
    /**
     * Tags chosen so far, in token order. The same list is handed to the adapter and its holders,
     * which insert into it directly. The capacity matches the editor's limit of five selections.
     */
    private List<Tag> selectedTags = new ArrayList<>(5);
    /**
     * Shown in place of search results whenever the editor holds no typed text; setData replaces
     * its contents.
     */
    private List<Tag> recommendedTags = new ArrayList<>();
    private String sourceKey;
    private List<Tag> preselectedTags = new ArrayList<>();
    /**
     * Posts delayed search work; it is nulled on detach and recreated on attach.
     */
    private SearchHandler handler;

    public TagSearchView(Context context) {
        super(context);
        init(context);
    }

    public TagSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating and binding must come first, because every later step uses the bound views and the
     * adapter receives the bound editor.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_search, this, true);
        ButterKnife.bind(this);
        adapter = new SearchAdapter(context, mQuery, selectedTags);
        mSearchList.setLayoutManager(new LinearLayoutManager(context));
        mSearchList.setAdapter(adapter);
        // The editor accepts up to twenty characters of text and five tokens.
        mQuery.setMaxTextLength(20);
        mQuery.setMaxSelectCount(5);

        mQuery.setOnTokenActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs at once, with no delay, on the text outside
                // the tokens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(mQuery);
                    String query = mQuery.getNonTokenInputText();
                    performSearch(0, query);
                    return true;
                }
                return false;
            }
        });
        mQuery.setOnTokenTextChangeListener(new TokenSpanEditText.OnTokenTextChangeListener() {
            @Override
            public final void onTokenTextChange(String s) {
                // Each edit restarts the search after a 300 ms pause, closes any page load in
                // progress and turns paging off until a new first page turns it back on. The left
                // padding returns to the wider value once no tokens remain.
                boolean hasTokens = mQuery.getTokenSize() > 0;
                if (!hasTokens) {
                    setQueryPadding(mQuery, false);
                }
                mSearchList.finishLoading();
                mSearchList.setLoadMoreEnabled(false);
                performSearch(300, s);
            }
        });
        mQuery.setOnTokenChangeListener(new TokenSpanEditText.OnTokenChangeListener() {
            @Override
            public final void onTokenAdded(String text) {
                // Each new token becomes a Tag holding only its text and is appended to the end of
                // selectedTags.
                Tag tag = new Tag(text);
                selectedTags.add(tag);
                setQueryPadding(mQuery, true);
            }

            @Override
            public final void onTokenRemoved(String text, Object o) {
                // Only the first tag with a matching name is removed, so duplicate names lose one
                // entry per removal. The padding is not changed here.
                for (int i = 0; i < selectedTags.size(); i++) {
                    if (TextUtils.equals(selectedTags.get(i).name, text)) {
                        selectedTags.remove(i);
                        break;
                    }
                }
            }
        });
        mQuery.setOnTokenClickListener(new TokenSpanEditText.OnTokenClickListener() {
            @Override
            public final boolean onTokenClick(String token, Object object, boolean allowEdit) {
                if (allowEdit) {
                    // remove the clicked token from the editor text
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(mQuery.getText())) {
                        // Each token is an image span. Replacing the one character at a span's
                        // start deletes that span, and every span whose text equals the clicked
                        // token is removed.
                        TokenSpanEditText.TokenImageSpan[] spans = mQuery.getText()
                                .getSpans(0, mQuery.getText().length(), TokenSpanEditText.TokenImageSpan.class);
                        if (spans != null) {
                            for (TokenSpanEditText.TokenImageSpan span : spans) {
                                if (TextUtils.equals(TokenSpanEditText.TokenImageSpan.getTokenText(span), token)) {
                                    int spanStart = mQuery.getText().getSpanStart(span);
                                    if (spanStart >= 0) {
                                        mQuery.getText().replace(spanStart, spanStart + 1, "");
                                    }
                                }
                            }
                        }
                    }
                    // Returns true in the editable case even when no span matched.
                    return true;
                }
                return false;
            }
        });
        mSearchList.setThreshold(BaseListFragment.loadThreshold);
        mSearchList.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView v) {
                // On reaching the list's end, the typed text is searched again with loadedCount as
                // the offset. The result is appended to the rows already loaded.
                mSearchList.setLoadMoreEnabled(true);
                mSearchList.startLoading();
                if (mQuery.getNonTokenInputText().length() > 0) {
                    String query = mQuery.getNonTokenInputText();
                    HttpRequest.Builder<Tags> request = BaseApi.searchGlobalTags(query,
                            sourceKey,
                            loadedCount,
                            20,
                            new Listener<Tags>() {
                                @Override
                                public void onSuccess(Tags tags) {
                                    // The context is cast to Activity, so this view must be hosted
                                    // in an Activity. Responses that arrive while it is finishing
                                    // are ignored.
                                    if (((Activity) getContext()).isFinishing()) {
                                        return;
                                    }
                                    if (tags == null) {
                                        hideResults();
                                        return;
                                    }
                                    // The query is passed both as the suggestion and as the
                                    // filter, which keeps a suggestion row for the typed text at
                                    // the end of the list.
                                    showSearchResults(tags.tags, tags.total, query, query);
                                }
                            },
                            new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    if (((Activity) getContext()).isFinishing()) {
                                        return true;
                                    }
                                    // On failure the list and footer are hidden and the empty view
                                    // shows the message. Its refresh action calls onRefreshClick,
                                    // which searches again from the start.
                                    String errorMessage = ErrorMessageHelper.getErrorMessage(error);
                                    mSearchList.finishLoading();
                                    mSearchList.setVisibility(GONE);
                                    mFooter.hideProgress();
                                    mFooter.setVisibility(GONE);
                                    mEmptyView.setVisibility(VISIBLE);
                                    mEmptyView.showError(errorMessage);
                                    return true;
                                }
                            });
                    request.body = TagSearchView.this;
                    HttpRequest httpRequest = request.build();
                    FrodoApi.getInstance().submit(httpRequest);

                } else {
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }

                    // With no typed text, the recommended list is shown again, and an empty list
                    // just hides the results.
                    if (recommendedTags == null || recommendedTags.size() == 0) {
                        hideResults();
                        return;
                    }

                    showSearchResults(recommendedTags,
                            recommendedTags.size(),
                            null, "");
                }
            }
        };
        // Paging stays off until showSearchResults finds fewer tags loaded than the total.
        mSearchList.setLoadMoreEnabled(false);
        mSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling toward later rows (positive dy) closes the keyboard.
                if (dy > 0) {
                    Utils.hideSoftInput(mQuery);
                }
            }
        });
        mSearchList.addItemDecoration(new DividerItemDecoration(
                Res.getDrawable(R.drawable.divider_line)));

        mEmptyView.title = null;
        mEmptyView.setRefreshListener(this);
        handler = new SearchHandler(this);
        // Everything starts hidden, with an empty adapter, until setData runs a search.
        resetViews();
    }

    /**
     * Only the left padding changes: 5 dp when tokens are present and 10 dp when there are none.
     * Top, right and bottom padding are kept as they are.
     */
    private void setQueryPadding(EditText textView, boolean hasTokens) {
        if (hasTokens) {
            textView.setPadding(UIUtils.dp2px(getContext(), 5),
                    textView.getPaddingTop(), textView.getPaddingRight(),
                    textView.getPaddingBottom());
        } else {
            textView.setPadding(UIUtils.dp2px(getContext(), 10),
                    textView.getPaddingTop(), textView.getPaddingRight(),
                    textView.getPaddingBottom());
        }
    }

    /**
     * Resets state from the caller. Checked tags go into preselectedTags and suggested tags
     * replace selectedTags, and both are appended as tokens, each with a different flag. The
     * recommended tags are then copied, and a search runs at once on any text left outside the
     * tokens. The lists passed in are copied into this view's own lists rather than kept.
     */
    public final void setData(
            String sourceKey,
            List<Tag> suggestedTags,
            List<Tag> recommendedTags,
            List<Tag> checkedTags) {
        this.sourceKey = sourceKey;
        preselectedTags.clear();
        if (checkedTags != null && checkedTags.size() > 0) {
            preselectedTags.addAll(checkedTags);
            List<String> texts = new ArrayList<>(checkedTags.size());
            for (Tag t: checkedTags) {
                texts.add(t.name);
            }
            mQuery.appendTokens(texts, false);
        }
        selectedTags.clear();
        if (suggestedTags != null && suggestedTags.size() > 0) {
            selectedTags.addAll(suggestedTags);
            List<String> texts = new ArrayList<>(suggestedTags.size());
            for (Tag t: suggestedTags) {
                texts.add(t.name);
            }
            mQuery.appendTokens(texts, true);
        }
        // The narrow padding is applied if either list put tokens into the editor.
        if (preselectedTags.size() > 0 || selectedTags.size() > 0) {
            setQueryPadding(mQuery, true);
        }
        this.recommendedTags.clear();
        if (recommendedTags != null) {
            this.recommendedTags.addAll(recommendedTags);
        }
        performSearch(0, mQuery.getNonTokenInputText());
    }

    @Override
    public void onRefreshClick() {
        performSearch(0, mQuery.getNonTokenInputText());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the handler that onDetachedFromWindow dropped, so a view attached again after
        // a detach can search.
        if (handler == null) {
            handler = new SearchHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending search messages so that no request starts for a detached view.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Debounces searches: clearing pending messages first means only the last call within the
     * delay survives. For example, typing three letters 100 ms apart posts three messages, but
     * only the last one runs, 300 ms after the final key. Typed text posts what 1 with the query,
     * and empty text posts what 0, which shows the recommended tags. Resetting loadedCount makes
     * the next results replace the list rather than append to it.
     */
    private void performSearch(int delay, String query) {
        showLoading();
        this.loadedCount = 0;
        handler.removeCallbacksAndMessages(null);
        if (query.length() > 0) {
            Message m = Message.obtain(handler, 1, query);
            handler.sendMessageDelayed(m, delay);
        } else {
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    private void resetViews() {
        adapter.clear2();
        mSearchList.setVisibility(GONE);
        mFooter.hideProgress();
        mFooter.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    protected final void hideResults() {
        mSearchList.setVisibility(GONE);
        mFooter.hideProgress();
        mFooter.setVisibility(GONE);
    }

    protected final void showSearchResults(
            List<Tag> tags, int total, String suggestText, String query) {

        // Results are dropped when their query no longer equals the editor's typed text, which
        // discards late responses to older searches. Recommended tags pass the empty string, so
        // they show only while nothing is typed.
        if (!TextUtils.equals(query, mQuery.getNonTokenInputText())) {
            return;
        }

        // A first page replaces the list; later pages are appended.
        if (loadedCount == 0) {
            adapter.clear2();
        }

        adapter.updateFilter(query, suggestText);

        if (tags != null) {
            adapter.addAll2(tags);
            loadedCount += tags.size();
        }
        // Example: a first page of 20 with a total of 45 leaves loadedCount at 20 with paging on.
        // Pages at offsets 20 and 40 bring it to 45, and since 45 < 45 is false, paging turns off.
        mSearchList.setLoadMoreEnabled(loadedCount < total);

        mSearchList.finishLoading();
        mSearchList.setVisibility(VISIBLE);
        mFooter.hideProgress();
        mFooter.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    private void showLoading() {
        mSearchList.finishLoading();
        mSearchList.setVisibility(GONE);
        mFooter.showProgress();
        mFooter.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
    }

    /**
     * Holds the view weakly so pending messages don't keep it alive. Once the reference is
     * cleared, handleMessage does nothing.
     */
    static class SearchHandler extends Handler {

        private WeakReference<TagSearchView> viewRef;

        public SearchHandler(TagSearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            final TagSearchView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case 0:     // show recommended tags
                    if (((Activity) view.getContext()).isFinishing()) {
                        return;
                    }

                    if (view.recommendedTags == null || view.recommendedTags.size() == 0) {
                        view.hideResults();
                        return;
                    }

                    view.showSearchResults(view.recommendedTags,
                            view.recommendedTags.size(),
                            null, "");

                    break;
                case 1:     // search
                    final String query = (String) msg.obj;
                    // The offset is view.loadedCount, which performSearch resets to zero before
                    // posting, so this request is for a fresh result list.
                    HttpRequest.Builder<Tags> request = BaseApi.searchGlobalTags(query,
                            view.sourceKey,
                            view.loadedCount,
                            20,
                            new Listener<Tags>() {
                                @Override
                                public void onSuccess(Tags tags) {
                                    if (((Activity) view.getContext()).isFinishing()) {
                                        return;
                                    }
                                    if (tags == null) {
                                        view.hideResults();
                                        return;
                                    }
                                    view.showSearchResults(tags.tags, tags.total, query, query);
                                }
                            },
                            new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    if (((Activity) view.getContext()).isFinishing()) {
                                        return true;
                                    }
                                    String errorMessage = ErrorMessageHelper.getErrorMessage(error);
                                    view.mSearchList.finishLoading();
                                    view.mSearchList.setVisibility(GONE);
                                    view.mFooter.hideProgress();
                                    view.mFooter.setVisibility(GONE);
                                    view.mEmptyView.setVisibility(VISIBLE);
                                    view.mEmptyView.showError(errorMessage);
                                    return true;
                                }
                            });
                    request.body = view;
                    HttpRequest httpRequest = request.build();
                    FrodoApi.getInstance().submit(httpRequest);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lists result tags plus, when suggestText is non-empty, one extra trailing row that offers
     * the typed text itself as a new tag.
     */
    class SearchAdapter extends RecyclerArrayAdapter<Tag, RecyclerView.ViewHolder> {

        private TokenSpanEditText editor;
        private final int highlightColor;
        private Pattern highlightPattern;
        private String suggestText;
        private List<Tag> selectedList;
        private String queryRegex;

        public SearchAdapter(Context context, TokenSpanEditText editor, List<Tag> selectedList) {
            super(context);
            highlightColor = context.getResources().getColor(R.color.douban_green);
            this.editor = editor;
            this.selectedList = selectedList;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: three tags with suggestText "abc" give four rows. Position 3 is the
            // suggestion row (type 0), and positions 0 to 2 are tags (type 1).
            if (!TextUtils.isEmpty(suggestText) && position == getItemCount() - 1) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            if (!TextUtils.isEmpty(suggestText)) {
                return super.getItemCount() + 1;
            } else {
                return super.getItemCount();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.item_tag_search_suggestion_new, parent, false);
                viewHolder = new SuggestViewHolder(view);
            } else {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.item_tag_search_new, parent, false);
                viewHolder = new SearchViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SuggestViewHolder) {
                SuggestViewHolder suggestHolder = (SuggestViewHolder) holder;
                suggestHolder.bindView(this.suggestText, selectedList, editor);
            } else if (holder instanceof SearchViewHolder) {
                SearchViewHolder searchHolder = (SearchViewHolder) holder;
                searchHolder.bindView(this.getItem(position), highlightPattern,
                        highlightColor, selectedList, editor);
            }
        }

        /**
         * Recompiles the highlight pattern from the query and rebinds every row, since both the
         * highlighting and the suggestion row depend on it.
         */
        public final void updateFilter(String regex, String suggestText) {
            this.queryRegex = regex;
            // the query is matched as plain text, ignoring case
            this.highlightPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
            this.suggestText = suggestText;
            notifyDataSetChanged();
        }
    }

    /**
     * Row for the typed text as a new tag. A click checks the text before inserting it as a token.
     */
    static class SuggestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;
        /**
         * The whole suggestion must match this pattern, not just a part of it, for a click to add
         * the tag.
         */
        Pattern tagNamePattern = Pattern.compile("(\u00b7|[\u4e00-\u9fa5\uf900-\ufa2d]|\\w)+");

        public SuggestViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final String suggestText, final List<Tag> selectedList,
                             final TokenSpanEditText editor) {
            this.text.setText(suggestText);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text longer than 20 by UIUtils.getTextLength is rejected with a toast
                    // formatted with the numbers 10 and 20.
                    if (UIUtils.getTextLength(suggestText) > 20) {
                        Toaster.showAltText(itemView.getContext(),
                                itemView.getContext().getString(
                                        R.string.toast_tag_name_too_long,
                                        10,
                                        20),
                                itemView.getContext());
                        return;
                    }
                    if (!tagNamePattern.matcher(suggestText).matches()) {
                        Toaster.showAltTextRes(itemView.getContext(),
                                R.string.toast_tag_name_invalid,
                                itemView.getContext());
                        return;
                    }
                    // insertToken returns the token's position. Only 0 through the list size is a
                    // valid insert position for selectedList, so other values skip the add. With
                    // two tags selected, index 2 appends and index 3 is ignored.
                    int index = editor.insertToken(suggestText);
                    if (index <0 || index > selectedList.size()) {
                        return;
                    }
                    selectedList.add(index, new Tag(suggestText));
                    // Uses the same 5 dp left padding that setQueryPadding applies when tokens
                    // exist.
                    editor.setPadding(UIUtils.dp2px(itemView.getContext(), 5),
                            editor.getPaddingTop(), editor.getPaddingRight(),
                            editor.getPaddingBottom());
                }
            });
        }
    }

    /**
     * Row for one result tag: its name with query matches colored, an optional description, and a
     * click that selects the tag.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;

        public void bindView(final Tag tag, final Pattern highlightPattern, int color,
                             final List<Tag> selectedList,
                             final TokenSpanEditText editor) {
            CharSequence text = highlightMatches(color, tag.name, highlightPattern);
            this.title.setText(text);
            // The info line is hidden when the tag has no description.
            if (!TextUtils.isEmpty(tag.desc)) {
                this.info.setVisibility(VISIBLE);
                this.info.setText(tag.desc);
            } else {
                this.info.setVisibility(GONE);
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = editor.insertToken(tag.name);
                    if (index <0 || index > selectedList.size()) {
                        return;
                    }
                    // Unlike the suggestion row, which builds a name-only Tag, this stores the
                    // result's Tag object itself, keeping its other fields.
                    selectedList.add(index, tag);
                    editor.setPadding(UIUtils.dp2px(itemView.getContext(), 5),
                            editor.getPaddingTop(), editor.getPaddingRight(),
                            editor.getPaddingBottom());
                    // A tracking event with the tag's uri is sent after the selection is made. Any
                    // exception while building or sending it is printed and swallowed, so the
                    // selection still stands.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("uri", tag.uri);
                        jo.put("source", "rec_aft_published");
                        Tracker.trackEvent(
                                AppContext.getApplication(),
                                "click_gallery_topic",
                                jo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Colors every match of the pattern in the given text, the tag name, with its own span.
         * Example: a pattern built from "an" applied to "Banana" colors offsets 1 to 3 and 3 to 5.
         * Empty text, or text with no match, is returned unchanged rather than as a
         * SpannableString.
         */
        static CharSequence highlightMatches(
                int highlightColor, String query, Pattern pattern) {
            if (TextUtils.isEmpty(query)) {
                return query;
            }

            Matcher matcher = pattern.matcher(query);
            if (matcher.find()) {
                SpannableString spannable = new SpannableString(query);
                do {
                    spannable.setSpan(new ForegroundColorSpan(highlightColor),
                            matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } while (matcher.find());
                return spannable;
            } else {
                return query;
            }
        }
    }
}
