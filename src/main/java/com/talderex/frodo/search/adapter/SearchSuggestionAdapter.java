/*
 * Shows a mixed list of search suggestion rows as RecyclerView holders: section titles, "more"
 * links, fuzzy keywords, tag rows, cover items, tag cards and topic cards. The caller fills the
 * item list and records a view type for each adapter position in viewTypes, which
 * assignModuleIndexes can do while numbering a module's items. getItemViewType reads that map,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder checks and casts the item
 * before handing it to its holder. Most holder clicks save the keyword to search history, open a
 * URI and report an event through trackSuggestionClick, which reads positions and
 * suggestionOffset. Because the lookups are keyed by position, both maps must stay in step with
 * the item list whenever rows are added or moved.
 */
package com.talderex.frodo.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.UserMedal;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.activity.SearchResultActivity;
import com.talderex.frodo.search.database.CommonSearchHistoryDB;
import com.talderex.frodo.search.fragment.OnSearchKeywordClickListener;
import com.talderex.frodo.search.model.Module;
import com.talderex.frodo.search.model.SearchSuggestionItem;
import com.talderex.frodo.search.model.SearchSuggestionModule;
import com.talderex.frodo.search.model.TagSubjectItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are plain Objects, and their class depends on the row kind. Titles and fuzzy rows hold
 * String, "more" and empty rows hold Pair, the tag row holds TagSubjectItem, cover rows hold
 * SearchSuggestionItem, and tag cards and topics hold SearchSuggestionModule.
 */
public class SearchSuggestionAdapter extends RecyclerArrayAdapter<Object,
        RecyclerView.ViewHolder> {

    /**
     * TYPE_VIEW_MORE has no branch of its own in onCreateViewHolder; it gets the "more" layout
     * from the final else. Any other unmatched value, including the 0 that viewTypes returns for a
     * position it has no entry for, also gets that layout. In onBindViewHolder only the listed
     * constants have a branch, so a row of type 0 is inflated but never filled in.
     */
    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_VIEW_MORE = 1002;
    private static final int TYPE_EMPTY_RESULT = 1003;
    private static final int TYPE_SUGGEST_TITLE = 1004;
    private static final int TYPE_FUZZY = 1005;
    private static final int TYPE_TAG_SUBJECTS = 1006;
    private static final int TYPE_RECTANGLE_COVER = 1007;
    private static final int TYPE_RECT_COVER = 1008;
    private static final int TYPE_RECT_RADIUS = 1009;
    private static final int TYPE_ROUND_COVER = 1010;
    private static final int TYPE_TAG_CARD = 1011;
    private static final int TYPE_TOPIC = 1012;

    /**
     * Maps adapter position to view type. SparseIntArray.get returns 0 for a missing key, so every
     * position that will be shown must be entered here before RecyclerView asks for its type.
     */
    public SparseIntArray viewTypes = new SparseIntArray();
    /**
     * Maps adapter position to the "pos" value that trackSuggestionClick sends.
     * assignModuleIndexes writes it, and an unset position reads back as 0.
     */
    public SparseIntArray positions = new SparseIntArray();

    Context context;
    /**
     * Number of leading items that do not count as suggestions. assignModuleIndexes subtracts it
     * when working out "pos", and trackSuggestionClick subtracts it from indexInAllItems to get
     * "rank_sug".
     */
    public int suggestionOffset;
    /**
     * Passed to every holder, where it is compiled into a literal, case-insensitive Pattern for
     * highlighting. Pattern.compile throws on null, so this must be non-null before any cover, tag
     * card or topic row is bound.
     */
    public String keyword;
    public String refer;
    public String fromPage;
    /**
     * Set only when the context passed to the constructor implements the interface. Otherwise it
     * stays null, and tapping a fuzzy keyword does nothing.
     */
    OnSearchKeywordClickListener keywordClickListener;
    /**
     * Starts as the showPosition value given to the constructor. The field is public, so callers
     * may turn it off later.
     */
    public boolean trackPosition;

    /**
     * Registers one module's row at adapterPosition and numbers the module's items after
     * beginIndex. It returns the last number used, so the caller can pass that in as the next
     * module's beginIndex. Every element of type.items is cast to SearchSuggestionItem, so a
     * module holding anything else throws ClassCastException. Example: beginIndex 4 with three
     * items sets their indexInAllItems to 5, 6 and 7 and returns 7. An empty module returns
     * beginIndex unchanged but still records the view type and position.
     */
    public int assignModuleIndexes(Module type, int beginIndex, int subjectCount,
                                   int adapterPosition, int viewType) {
        // Example with suggestionOffset 3: a subjectCount of 2 stores 0, 3 stores 1 and 5 stores
        // 3. This makes the first counted subject start at 1.
        if (subjectCount < suggestionOffset) {
            positions.put(adapterPosition, 0);
        } else {
            positions.put(adapterPosition, subjectCount - suggestionOffset + 1);
        }
        // Each item also copies the module's type, which later becomes the "type" field of its
        // click event.
        for (Object o : type.items) {
            beginIndex++;
            ((SearchSuggestionItem) o).type = type.type;
            ((SearchSuggestionItem) o).indexInAllItems = beginIndex;
        }
        // The type is recorded here, after the numbering. getItemViewType reads it at this same
        // adapterPosition, so the position must match where the module's item sits in the list.
        viewTypes.put(adapterPosition, viewType);
        return beginIndex;
    }

    /**
     * showPosition becomes trackPosition, which every suggestion holder receives and passes to
     * trackSuggestionClick. It decides whether "pos" and "rank_all" are sent.
     */
    public SearchSuggestionAdapter(Context context, String keyword, String refer, String fromPage, boolean showPosition) {
        super(context);
        this.context = context;
        this.keyword = keyword;
        this.refer = refer;
        this.fromPage = fromPage;
        this.trackPosition = showPosition;

        // Only fuzzy rows use this listener. Every other click handler reads the adapter's own
        // fields or the captured context instead.
        if (context instanceof OnSearchKeywordClickListener) {
            keywordClickListener = (OnSearchKeywordClickListener) context;
        }
    }

    /**
     * Reads the type from viewTypes rather than from the item itself. Positions nobody registered
     * therefore come back as 0.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Every branch inflates with parent and attachToRoot set to false, so RecyclerView can attach
     * the view itself. TYPE_TITLE and TYPE_SUGGEST_TITLE share both the layout and the holder
     * class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TAG_SUBJECTS) {
            return new TagHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_suggestion_tag, parent, false));
        } else if (viewType == TYPE_RECTANGLE_COVER) {
            return new RectangleCoverHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_list_search_result_rectangle, parent, false));
        } else if (viewType == TYPE_RECT_COVER) {
            return new RectCoverHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_list_search_result_rect, parent, false));
        } else if (viewType == TYPE_RECT_RADIUS) {
            return new RectRadiusHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_search_suggestion_rect_radius, parent, false));
        } else if (viewType == TYPE_ROUND_COVER) {
            return new RoundCoverHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_list_search_suggestion_round_view, parent, false));
        } else if (viewType == TYPE_TITLE) {
            return new TitleHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_search_suggestion_item_title, parent, false));
        } else if (viewType == TYPE_EMPTY_RESULT) {
            return new EmptySuggestionHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_search_suggestion_item_empty_more, parent, false));
        } else if (viewType == TYPE_SUGGEST_TITLE) {
            return new TitleHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_search_suggestion_item_title, parent, false));
        } else if (viewType == TYPE_FUZZY) {
            return new FuzzyHolder(
                    LayoutInflater.from(context).inflate(R.layout.view_search_fuzzy_suggestion, parent, false));
        } else if (viewType == TYPE_TAG_CARD) {
            return new TagCardHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_list_search_result_tag_card, parent, false));
        } else if (viewType == TYPE_TOPIC) {
            return new TopicHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_list_search_result_topic, parent, false));
        } else {
            // Reached by TYPE_VIEW_MORE and by any value not matched above, including 0.
            return new ViewMoreHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_search_suggestion_item_more, parent, false));
        }
    }

    /**
     * Each branch checks the item's class before casting the holder. If the item does not match
     * its registered type, the row is left as RecyclerView recycled it, with no error. The holder
     * cast relies on onCreateViewHolder having built the holder for this same type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // getItem returns the object at the same position that viewTypes is keyed by, so the two
        // must describe the same row.
        final Object item = getItem(position);
        int itemViewType = getItemViewType(position);

        // TYPE_VIEW_MORE and TYPE_EMPTY_RESULT both expect a Pair whose first value is a result
        // type and whose second is the text placed in the message string.
        if (itemViewType == TYPE_TAG_SUBJECTS) {
            if (item instanceof TagSubjectItem) {
                ((TagHolder) holder).init(context, (TagSubjectItem) item);
            }
        } else if (itemViewType == TYPE_RECTANGLE_COVER) {
            if (item instanceof SearchSuggestionItem) {
                ((RectangleCoverHolder) holder).init(context, keyword, trackPosition, (SearchSuggestionItem) item);
            }
        } else if (itemViewType == TYPE_RECT_COVER) {
            if (item instanceof SearchSuggestionItem) {
                ((RectCoverHolder) holder).init(context, keyword, trackPosition, (SearchSuggestionItem) item);
            }
        } else if (itemViewType == TYPE_RECT_RADIUS) {
            if (item instanceof SearchSuggestionItem) {
                ((RectRadiusHolder) holder).init(context, keyword, trackPosition, (SearchSuggestionItem) item);
            }
        } else if (itemViewType == TYPE_ROUND_COVER) {
            if (item instanceof SearchSuggestionItem) {
                ((RoundCoverHolder) holder).init(context, keyword, trackPosition, (SearchSuggestionItem) item);
            }
        } else if (itemViewType == TYPE_TITLE) {
            if (item instanceof String) {
                ((TitleHolder) holder).setTitle((String) item);
            }
        } else if (itemViewType == TYPE_VIEW_MORE) {
            if (item instanceof Pair) {
                ((ViewMoreHolder) holder).init(context, (Pair) item, keyword, refer);
            }
        } else if (itemViewType == TYPE_EMPTY_RESULT) {
            if (item instanceof Pair) {
                ((EmptySuggestionHolder) holder).init(context, (Pair) item, keyword, refer);
            }
        } else if (itemViewType == TYPE_SUGGEST_TITLE) {
            if (item instanceof String) {
                ((TitleHolder) holder).setTitle((String) item);
            }
        } else if (itemViewType == TYPE_FUZZY) {
            if (item instanceof String) {
                ((FuzzyHolder) holder).init((String) item);
            }
        } else if (itemViewType == TYPE_TAG_CARD) {
            if (item instanceof SearchSuggestionModule) {
                ((TagCardHolder) holder).bind(context, keyword, trackPosition, (SearchSuggestionModule) item);
            }
        } else if (itemViewType == TYPE_TOPIC) {
            if (item instanceof SearchSuggestionModule) {
                ((TopicHolder) holder).bind(context, keyword, trackPosition, (SearchSuggestionModule) item);
            }
        }
    }

    /**
     * Returns defaultColor for a null or empty string and for anything Color.parseColor rejects,
     * so a bad server value never throws. Example: "ff0000" gets "#" added in front and parses to
     * red; "zz" throws inside and returns the default.
     */
    private static int parseColorOrDefault(String colorString, @ColorInt int defaultColor) {
        try {
            if (TextUtils.isEmpty(colorString)) {
                return defaultColor;
            }
            // The leading "#" is added here because color values may arrive without it, and
            // Color.parseColor requires it for hex strings.
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    // Shows the label with its color as text color and a rounded outline of the same color.
    private void bindLabel(TextView view, SearchSuggestionItem.Label label) {
        if (view == null) {
            return;
        }
        if (label != null && !TextUtils.isEmpty(label.title)) {
            view.setVisibility(View.VISIBLE);
            view.setText(label.title);
            int color = parseColorOrDefault(label.color, context.getResources().getColor(R.color.douban_red));
            view.setTextColor(color);
            GradientDrawable background;
            // A color of 0, for example from "#00000000", would give an invisible outline, so the
            // background is removed instead.
            if (color == 0) {
                background = null;
            } else {
                // The outline is 1 pixel wide with a 3dp corner radius, drawn in the same color as
                // the text.
                int radius = UIUtils.dp2px(context, 3.0F);
                background = new GradientDrawable();
                background.setCornerRadius(radius);
                background.setStroke(1, color);
                background.setDither(true);
            }
            view.setBackgroundDrawable(background);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the TYPE_TITLE and TYPE_SUGGEST_TITLE rows.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An empty or null title leaves the text the view already had, which in a recycled holder
         * may be an earlier row's title.
         */
        public final void setTitle(String titleText) {
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
            }
        }
    }

    /**
     * Shows a single alternative keyword, and a tap passes that keyword to keywordClickListener.
     */
    class FuzzyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;

        public FuzzyHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * An empty text returns before setting the listener, so a recycled holder keeps its
         * earlier text and its earlier click listener.
         */
        public final void init(final String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            this.text.setText(text);
            // The listener captures this call's text, so each bind replaces the earlier target.
            this.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordClickListener != null) {
                        keywordClickListener.onKeywordClick(text);
                    }
                }
            });
        }
    }

    /**
     * Row that leads to the full results for one type. The Pair's first value is the type passed
     * to SearchResultActivity, and the second is the name placed in the "more" string.
     */
    class ViewMoreHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.more)
        TextView more;

        public ViewMoreHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The click handler casts context to Activity, so this adapter has to be built with an
         * Activity for these rows to work. History is saved and the event is sent even when the
         * type is empty and no screen opens.
         */
        public final void init(final Context context, Pair<String, String> viewMore,
                               final String keyword, final String refer) {
            final String first = viewMore.first;
            String second = viewMore.second;
            more.setText(context.getString(R.string.search_subject_more, second));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is saved before navigating, so it is recorded even when no
                    // result screen opens.
                    saveSearchHistory(context, keyword);
                    if (!TextUtils.isEmpty(first)) {
                        SearchResultActivity.startWithType((Activity) context, first, keyword, refer);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", first);
                        jsonObject.put("keyword", keyword);
                        Tracker.onEvent(context, "click_more_suggestion", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same click behaviour as ViewMoreHolder, but with the empty-result message and a
     * "search_empty" event instead of "click_more_suggestion".
     */
    class EmptySuggestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public EmptySuggestionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The same Activity cast and Pair layout as ViewMoreHolder apply here.
         */
        public final void init(final Context context, Pair<String, String> viewMore, final String keyword,
                               final String refer) {
            final String first = viewMore.first;
            String second = viewMore.second;
            title.setText(context.getString(R.string.search_subject_more_empty, second));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSearchHistory(context, keyword);
                    if (!TextUtils.isEmpty(first)) {
                        SearchResultActivity.startWithType((Activity) context, first, keyword, refer);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", first);
                        jsonObject.put("keyword", keyword);
                        Tracker.onEvent(context, "search_empty", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Single row with a type icon, a title and as many tag chips as fit on one line. Tapping
     * anywhere on the row opens the item's URI.
     */
    class TagHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.view_container)
        LinearLayout viewContainer;
        @BindView(R.id.more)
        ImageView more;

        public TagHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A null item or null tag list returns before any view is changed, so a recycled holder
         * keeps its old chips. An empty list hides the row.
         */
        public final void init(final Context context, final TagSubjectItem item) {
            if (item == null || item.tags == null) {
                return;
            }
            // The container is cleared before anything is added, because the holder may be reused
            // and would otherwise pile up chips from earlier binds.
            viewContainer.removeAllViews();
            if (item.tags.size() > 0) {
                final List<Tag> tags = item.tags;
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveSearchHistory(context, keyword);
                                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                                trackSuggestionClick(context, item.uri, "tag_subjects",
                                        getAdapterPosition(), keyword, trackPosition, item.indexInAllItems);
                            }
                        }
                );
                // fitTagCount also sets the icon and the title text. It has to run before the loop
                // so the header widths it measures are for this item. item.key must be non-null,
                // since fitTagCount calls equals on it.
                int count = fitTagCount(context, tags, item.key);
                // When more than three tags fit, one slot is given up for the "..." chip. Example:
                // six tags with room for five shows four tags and then "...". With room for three,
                // three are shown and no ellipsis follows. A fit of -1 adds no chips.
                for (int j = 0; j < Math.min(count > 3 ? count - 1 : count, tags.size()); j++) {
                    Tag tag = tags.get(j);
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.item_search_tag, viewContainer, false);
                    textView.setText(tag.name);
                    textView.setEnabled(false);
                    viewContainer.addView(textView);
                }
                // fitTagCount is called a second time here, which inflates and measures every tag
                // again. It gives the same count, so the ellipsis appears exactly when the loop
                // above left a slot free.
                if (tags.size() > 3 && fitTagCount(context, tags, item.key) > 3) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.item_search_tag, viewContainer, false);
                    textView.setText("...");
                    viewContainer.addView(textView);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        // Returns how many tags fit in one row beside the icon, title and more button.
        int fitTagCount(Context context, List<Tag> tags, String key) {
            // Only these three keys change the icon. Any other key leaves whatever image the
            // recycled ImageView already had.
            if (key.equals("movie")) {
                mIcon.setImageResource(R.drawable.ic_search_movie_small);
            } else if (key.equals("book")) {
                mIcon.setImageResource(R.drawable.ic_search_book_small);
            } else if (key.equals("music")) {
                mIcon.setImageResource(R.drawable.ic_search_music_small);
            }
            title.setText(context.getString(R.string.search_suggestion_tag_title,
                    StringUtils.getTypeTitle(context, key)));
            // The space left for chips is the screen width minus 32dp of padding and the measured
            // widths of the icon, title and more button. Because the title is set just above, its
            // measured width already includes this item's text.
            int maxWidth = (UIUtils.getScreenWidth(context) - UIUtils.dp2px(context, 32))
                    - measureWidth(mIcon)
                    - measureWidth(title)
                    - measureWidth(more);
            if (tags != null) {
                int currentWidth = 0;
                for (int i = 0; i < tags.size(); i++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.item_search_tag, viewContainer, false);
                    textView.setText(tags.get(i).name);
                    int nextWidth = currentWidth + measureWidth(textView);
                    if (nextWidth > maxWidth) {
                        // Each accepted step keeps currentWidth at or below maxWidth, so this is
                        // true except when maxWidth is negative at the first tag, where i - 1
                        // gives -1. Example: maxWidth 300 and chip widths 100, 120 and 90 reach
                        // 220, then 310 is too wide, so the method returns 2.
                        if (currentWidth <= maxWidth) {
                            return i;
                        }
                        return i - 1;
                    }
                    currentWidth = nextWidth;
                }
            }
            // Reached when every tag fits, returning the full count, or when tags is null,
            // returning 0.
            return tags == null ? 0 : tags.size();
        }

        /**
         * Measures with a very large AT_MOST bound on both axes, so the view reports its natural
         * wrap-content size. This works even for views that are not attached yet.
         */
        private int measureWidth(View v) {
            int size = View.MeasureSpec.makeMeasureSpec(0x1fffffff, View.MeasureSpec.AT_MOST);
            v.measure(size, size);
            return v.getMeasuredWidth();
        }
    }

    /**
     * Cover row that can carry a colored label and a read-original badge. Items whose extra type
     * is "ebook" or "ark_column" open a dialog path instead of the plain URI.
     */
    class RectangleCoverHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.ark_read_label)
        TextView arkReadLabel;
        @BindView(R.id.title_container)
        View titleContainer;

        public RectangleCoverHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * item.title and item.info are highlighted with a literal, case-insensitive match, so
         * characters like "." or "(" in the keyword are matched as plain text, not as regex.
         */
        public final void init(final Context context, String keyword, final boolean trackPosition,
                               final SearchSuggestionItem item) {
            if (!TextUtils.isEmpty(item.coverUrl)) {
                cover.setVisibility(View.VISIBLE);
                ImageLoaderManager.instance().load(item.coverUrl).into(cover, null);
            } else {
                cover.setVisibility(View.GONE);
            }
            title.setText(item.title);
            // setText runs first and the highlight is applied afterwards over the same text. Each
            // call compiles a new Pattern from keyword.
            Utils.highlightKeyword((TextView) title,
                    item.title, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            info.setText(item.info);
            Utils.highlightKeyword((TextView) info,
                    item.info, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            if (item.label == null) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                label.setTextColor(parseColorOrDefault(item.label.color, context.getResources().getColor(R.color.white)));
                label.setBackgroundColor(parseColorOrDefault(item.label.bgColor,
                        context.getResources().getColor(R.color.douban_yellow)));
                label.setText(item.label.title);
            }
            // Ebook-like items skip saveSearchHistory on click. Their URI gets a
            // "douban_read_dialog" path segment and a "q" query parameter added.
            if (item.extra != null && (TextUtils.equals(item.extra.type, "ebook")
                    || TextUtils.equals(item.extra.type, "ark_column"))) {
                // The badge appears only when the type name equals the localized string exactly,
                // so any other type name hides it.
                if (TextUtils.equals(item.extra.ebookTypeName, Res.getString(R.string.douban_read_original))) {
                    arkReadLabel.setVisibility(View.VISIBLE);
                    arkReadLabel.setText(R.string.douban_read_original);
                } else {
                    arkReadLabel.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "q" value comes from the adapter's keyword field at click time, not
                        // the keyword passed to init. The two differ only if the field is changed
                        // after binding. Uri.parse needs item.uri to be non-null.
                        Uri.Builder builder = Uri.parse(item.uri).buildUpon();
                        builder.appendPath("douban_read_dialog");
                        builder.appendQueryParameter("q", SearchSuggestionAdapter.this.keyword);
                        com.talderex.frodo.baseproject.util.Utils.openUri(builder.toString());
                        trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                                keyword, trackPosition, item.indexInAllItems);
                    }
                });
            } else {
                arkReadLabel.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveSearchHistory(context, keyword);
                        com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                        trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                                keyword, trackPosition, item.indexInAllItems);
                    }
                });
            }
            // Runs once after the next layout, when titleContainer has a real width. The title is
            // capped to that width, minus 42dp when the badge is showing, so a long title cannot
            // push the badge out of view.
            ViewHelper.addOneShotLayoutListener(titleContainer, true, new ViewHelper.LayoutListener() {
                @Override
                public final void onLayout() {
                    int widthFinal = titleContainer.getWidth();
                    if (arkReadLabel.getVisibility() == View.VISIBLE) {
                        widthFinal = widthFinal - UIUtils.dp2px(context, 42);
                    }
                    title.setMaxWidth(widthFinal);
                }
            });
        }
    }

    /**
     * Same cover, title and info binding as RectangleCoverHolder. The label uses bindLabel's
     * text-colored outline instead of a filled background, and a click always opens item.uri
     * directly.
     */
    class RectCoverHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.label)
        TextView label;

        public RectCoverHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A null keyword makes Pattern.compile throw, and the cover is hidden when coverUrl is
         * empty.
         */
        public final void init(final Context context, String keyword, final boolean trackPosition,
                               final SearchSuggestionItem item) {
            if (!TextUtils.isEmpty(item.coverUrl)) {
                cover.setVisibility(View.VISIBLE);
                ImageLoaderManager.instance().load(item.coverUrl).into(cover, null);
            } else {
                cover.setVisibility(View.GONE);
            }
            title.setText(item.title);
            Utils.highlightKeyword((TextView) title,
                    item.title, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            info.setText(item.info);
            Utils.highlightKeyword((TextView) info,
                    item.info, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            bindLabel(label, item.label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSearchHistory(context, keyword);
                    com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                    trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                            keyword, trackPosition, item.indexInAllItems);
                }
            });
        }
    }

    /**
     * Round-icon variant. It binds the label last, after the click listener is set.
     */
    class RectRadiusHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        CircleImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.label)
        TextView label;

        public RectRadiusHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public final void init(final Context context, String keyword, final boolean trackPosition,
                               final SearchSuggestionItem item) {
            // Unlike the other cover holders, an empty coverUrl neither hides the icon nor clears
            // it. A recycled holder therefore keeps the previous item's image.
            if (!TextUtils.isEmpty(item.coverUrl)) {
                ImageLoaderManager.instance().load(item.coverUrl).into(icon, null);
            }
            title.setText(item.title);
            Utils.highlightKeyword((TextView) title,
                    item.title, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            info.setText(item.info);
            Utils.highlightKeyword((TextView) info,
                    item.info, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSearchHistory(context, keyword);
                    com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                    trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                            keyword, trackPosition, item.indexInAllItems);
                }
            });
            bindLabel(label, item.label);
        }
    }

    /**
     * Avatar row for accounts. It shows a verification flag when verifyType is nonzero, and
     * otherwise a row of medal icons.
     */
    class RoundCoverHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        VipFlagAvatarView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.title_container)
        View titleContainer;
        @BindView(R.id.medals_container)
        LinearLayout medalsContainer;

        public RoundCoverHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public final void init(final Context context, String keyword, final boolean trackPosition,
                               final SearchSuggestionItem item) {
            if (!TextUtils.isEmpty(item.coverUrl)) {
                avatar.setVisibility(View.VISIBLE);
                ImageLoaderManager.instance().load(item.coverUrl).into(avatar, null);
            } else {
                avatar.setVisibility(View.GONE);
            }
            title.setText(item.title);
            Utils.highlightKeyword(title,
                    item.title, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            info.setText(item.info);
            Utils.highlightKeyword(info,
                    item.info, keyword, Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                    context.getResources().getColor(R.color.douban_green));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSearchHistory(context, keyword);
                    com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                    trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                            keyword, trackPosition, item.indexInAllItems);
                }
            });
            info.setVisibility(View.VISIBLE);
            bindLabel(label, item.label);
            // A nonzero verifyType shows the avatar's flag. Zero, or no extra at all, hides the
            // flag.
            if (item.extra != null && item.extra.verifyType != 0) {
                avatar.setVerifyType(item.extra.verifyType);
            } else {
                avatar.setFlagVisible(false);
            }
            // Medals appear only for unverified accounts, so the flag and the medals are never
            // shown together. The container is cleared first because this holder may be reused.
            if (item.extra != null && item.extra.verifyType == 0 && item.extra.medals != null
                    && item.extra.medals.size() > 0) {
                medalsContainer.removeAllViews();
                for (UserMedal medal : item.extra.medals) {
                    ImageView medalView = new ImageView(context);
                    if (!TextUtils.isEmpty(medal.icon)) {
                        RequestCreator creator = ImageLoaderManager.instance().load(medal.icon);
                        creator.into(medalView, null);
                    }
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(UIUtils.dp2px(context, 16), UIUtils.dp2px(context, 16));
                    layoutParams.setMargins(UIUtils.dp2px(context, 3), 0, 0, 0);
                    medalsContainer.addView(medalView, layoutParams);
                }
                medalsContainer.setVisibility(View.VISIBLE);
            } else {
                medalsContainer.setVisibility(View.GONE);
            }

            // After layout, the title is capped to the container width minus the medal strip's
            // width, so medals stay visible beside a long title. When the strip is GONE its width
            // after layout is 0, and the title gets the full width.
            ViewHelper.addOneShotLayoutListener(medalsContainer, true, new ViewHelper.LayoutListener() {
                @Override
                public final void onLayout() {
                    int maxWidth = titleContainer.getWidth();
                    maxWidth = maxWidth - medalsContainer.getWidth();
                    title.setMaxWidth(maxWidth);
                }
            });

        }

    }

    /**
     * One card with an optional title and a flow of tag chips, where each chip opens its own
     * item's URI.
     */
    class TagCardHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.flow_layout)
        DouFlowLayout flowLayout;

        public TagCardHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public final void bind(final Context context, final String keyword,
                               final boolean trackPosition, SearchSuggestionModule moduleItem) {
            if (TextUtils.isEmpty(moduleItem.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(moduleItem.title);
            }

            // The flow layout is cleared on every bind, and a null or empty item list leaves it
            // empty.
            flowLayout.removeAllViews();
            if (moduleItem.items != null && moduleItem.items.size() > 0) {
                for (final SearchSuggestionItem item : moduleItem.items) {
                    FrameLayout tagView = (FrameLayout) LayoutInflater.from(context).inflate(
                            R.layout.item_label_tag_card, flowLayout, false);
                    TextView textView = tagView.findViewById(R.id.text_view);
                    // The listener is set on the inner TextView, not the inflated frame, so only
                    // taps on the text count. All chips share this holder's adapter position in
                    // the click event, and each sends its own indexInAllItems.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveSearchHistory(context, keyword);
                            com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                            trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                                    keyword, trackPosition, item.indexInAllItems);
                        }
                    });
                    textView.setText(item.title);
                    Utils.highlightKeyword(textView, item.title, keyword,
                            Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                            context.getResources().getColor(R.color.douban_green));
                    flowLayout.addView(tagView);
                }
            }
        }
    }

    /**
     * Card list with an optional header. Each item gets its own freshly inflated topic card, so
     * cards carry no state over from earlier binds.
     */
    class TopicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.slogan)
        TextView slogan;
        @BindView(R.id.container)
        LinearLayout container;
        @BindView(R.id.title_container)
        LinearLayout titleContainer;

        public TopicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public final void bind(final Context context, final String keyword,
                               final boolean trackPosition, SearchSuggestionModule moduleItem) {
            if (TextUtils.isEmpty(moduleItem.title)) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                title.setText(moduleItem.title);
                slogan.setText(moduleItem.slogan);
            }

            // Clearing first replaces the earlier card list instead of adding to it.
            container.removeAllViews();
            if (moduleItem.items != null && moduleItem.items.size() > 0) {
                for (int i = 0; i < moduleItem.items.size(); i++) {
                    final SearchSuggestionItem item = moduleItem.items.get(i);
                    ShadowLayout topicCardView = (ShadowLayout) LayoutInflater.from(context)
                            .inflate(R.layout.item_label_search_topic, container, false);
                    ImageView cover = topicCardView.findViewById(R.id.cover);
                    TextView labelText = topicCardView.findViewById(R.id.label);
                    TextView itemTitle = topicCardView.findViewById(R.id.item_title);
                    TextView itemInfo = topicCardView.findViewById(R.id.item_info);
                    // Without a coverUrl the cover shows a default background image instead of
                    // being hidden. The slogan is set only when the module has a title.
                    if (!TextUtils.isEmpty(item.coverUrl)) {
                        cover.setVisibility(View.VISIBLE);
                        ImageLoaderManager.instance().load(item.coverUrl).into(cover, null);
                    } else {
                        cover.setImageResource(R.drawable.default_cover_background);
                    }
                    itemTitle.setText(item.title);
                    Utils.highlightKeyword((TextView) itemTitle, item.title, keyword,
                            Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                            context.getResources().getColor(R.color.douban_green));
                    itemInfo.setText(item.info);

                    // The label uses the same colors as RectangleCoverHolder: white text on yellow
                    // unless the item gives parseable colors.
                    if (item.label == null) {
                        labelText.setVisibility(View.GONE);
                    } else {
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setTextColor(parseColorOrDefault(item.label.color,
                                context.getResources().getColor(R.color.white)));
                        labelText.setBackgroundColor(
                                parseColorOrDefault(item.label.bgColor, context.getResources().getColor(R.color.douban_yellow)));
                        labelText.setText(item.label.title);
                    }
                    topicCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveSearchHistory(context, keyword);
                            com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                            trackSuggestionClick(context, item.uri, item.type, getAdapterPosition(),
                                    keyword, trackPosition, item.indexInAllItems);
                        }
                    });
                    container.addView(topicCardView);
                }
            }
        }
    }

    // rank_sug counts from the first suggestion after the offset and never goes below zero.
    final void trackSuggestionClick(Context context, String uri, String type,
                                    int adapterPosition, String keyword, boolean showPosition, int indexInAllItems) {
        JSONObject jsonObject = new JSONObject();
        // adapterPosition comes from getAdapterPosition at click time. If the holder has no
        // position (-1) or the position was never registered, the lookup gives 0.
        int position = positions.get(adapterPosition);
        // Example with suggestionOffset 3: an indexInAllItems of 5 sends rank_sug 2, and an index
        // of 2 is clamped up to 0.
        int suggestionRank = indexInAllItems - suggestionOffset;
        if (suggestionRank < 0) {
            suggestionRank = 0;
        }
        try {
            jsonObject.put("uri", uri);
            jsonObject.put("keyword", keyword);
            jsonObject.put("rank_sug", suggestionRank);
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            // "pos" and "rank_all" are sent only when the holder was bound with trackPosition set.
            // "uri", "keyword" and "rank_sug" are always sent, and "type" only when it is
            // non-empty.
            if (showPosition) {
                jsonObject.put("pos", position);
                jsonObject.put("rank_all", indexInAllItems);
            }
            Tracker.onEvent(context, "click_search_suggestion", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the history insert in a Callable and starts it through TaskBuilder, so the click
     * handler does not write to the database itself. keyword is captured when the call is made.
     */
    private void saveSearchHistory(Context context, final String keyword) {
        TaskBuilder builder = TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() {
                CommonSearchHistoryDB.getInstance().insertQuery(keyword);
                return null;
            }
        });
        // The context is set as the task's caller before start is called.
        builder.caller = context;
        builder.start();
    }
}
