/*
 * Drives a two-header filter bar whose headers open drop-down panels. The left panel lists
 * single-choice base filters; the right panel lists on/off switch filters and a 0 to 10 rating
 * range. setFilter loads copies of the filters, sets the header text and installs the click
 * handlers, and header taps move between LEFT and RIGHT and open or close panels through
 * selectState and panelOpen. Right Cancel discards unsaved switch edits, right Sure reads the
 * switches and rating bar into rightFilters, and a left row tap changes the base filter. Each
 * action reports the base filter, right filters, change flags, rating range and panel state to a
 * weakly held OnFilterClickListener.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.AutoHeightListView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.TagSubjectFilter;
import com.talderex.frodo.utils.Res;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubjectTagsFilterView extends LinearLayout {

    @BindView(R.id.left_filter)
    TextView mLeftFilterView;

    @BindView(R.id.left_filter_layout)
    LinearLayout mLeftFilterLayout;

    @BindView(R.id.range_seek_bar)
    RangeSeekBar mRangeSeekBar;


    @BindView(R.id.left_list)
    AutoHeightListView mLeftListView;

    @BindView(R.id.right_list)
    AutoHeightListView mRightListView;

    @BindView(R.id.left_panel)
    LinearLayout mLeftPanel;

    @BindView(R.id.right_panel)
    LinearLayout mRightPanel;

    @BindView(R.id.right_cancel)
    TextView mRightCancel;

    @BindView(R.id.right_sure)
    TextView mRightSure;

    @BindView(R.id.right_filter)
    TextView mRightFilterView;

    @BindView(R.id.right_filter_layout)
    LinearLayout mRightFilterLayout;

    @BindView(R.id.rating_filter_layout)
    LinearLayout mRatingFilterLayout;

    LeftFilterAdapter leftAdapter;
    RightFilterAdapter rightAdapter;

    /**
     * Which header's panel is active. It keeps its value when the panels close, so the same header
     * reopens its panel.
     */
    private SELECT_STATE selectState = SELECT_STATE.LEFT;
    /**
     * This field does not hold the left rows. It is a copy of rightFilters taken when setFilter
     * runs with leftChangedByTag, and checkFilterChanged uses it as the default switch state.
     */
    ArrayList<TagSubjectFilter> leftFilters = new ArrayList<>();
    /**
     * Right filters as last loaded by setFilter or confirmed by Sure; this is the baseline for
     * detecting switch edits.
     */
    ArrayList<TagSubjectFilter> savedFilters = new ArrayList<>();
    /**
     * Committed switch state. The rows show it until Sure copies the switches into it.
     */
    ArrayList<TagSubjectFilter> rightFilters = new ArrayList<>();

    /**
     * Last stored rating range, matching the bar's 0 to 10 start; only checkFilterChanged updates
     * it.
     */
    int minRating = 0;
    int maxRating = 10;
    boolean panelOpen = false;
    /**
     * Set by checkFilterChanged when the right side differs from its default. It keeps the right
     * header green after the panels close.
     */
    boolean ratingChanged = false;

    /**
     * Held weakly, so the caller must keep a reference. With a collected or absent listener every
     * report is skipped, though the local state still changes.
     */
    WeakReference<OnFilterClickListener> listenerRef;

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public SubjectTagsFilterView(Context context) {
        super(context);
        initView();
    }

    public SubjectTagsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubjectTagsFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_tag_filter, this, true);
        ButterKnife.bind(this, this);
        leftAdapter = new LeftFilterAdapter(getContext());
        mLeftListView.setAdapter(leftAdapter);
        rightAdapter = new RightFilterAdapter(getContext());
        mRightListView.setAdapter(rightAdapter);
        // Starts at the full range, which checkFilterChanged treats as no rating filter.
        mRangeSeekBar.setSelectedMinValue(0);
        mRangeSeekBar.setSelectedMaxValue(10);
    }

    /**
     * Closes both panels and grays both headers, then turns the right header green again if
     * ratingChanged, so a set rating or switch filter stays visible while the panels are closed.
     */
    public final void resetPanels() {
        mLeftPanel.setVisibility(GONE);
        mRightPanel.setVisibility(GONE);
        panelOpen = false;
        mLeftFilterView.setTextColor(Res.getColor(R.color.douban_gray));
        mLeftFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_down, 0);
        mRightFilterView.setTextColor(Res.getColor(R.color.douban_gray));
        mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gray_down, 0);
        if (ratingChanged) {
            mRightFilterView.setTextColor(Res.getColor(R.color.douban_green));
            mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_green_down, 0);
        }
    }

    /**
     * The leftFilters parameter only refills the left list; the field of that name changes only
     * when leftChangedByTag is true. Each call replaces every click handler installed by the
     * previous one.
     */
    public final void setFilter(TagSubjectFilter currentFilter, ArrayList<TagSubjectFilter> leftFilters, ArrayList<TagSubjectFilter> rightFilters, boolean savePanelSate, boolean saveLeft, boolean leftChangedByTag, boolean showRating) {
        this.currentFilter = currentFilter;
        this.savedFilters = copyFilters(rightFilters);
        if (leftChangedByTag) {
            this.leftFilters = copyFilters(rightFilters);
        }
        if (showRating) {
            mRatingFilterLayout.setVisibility(VISIBLE);
        } else {
            mRatingFilterLayout.setVisibility(GONE);
        }
        // baseFilter and currentFilter start equal, so checkFilterChanged compares switches and
        // ratings until a different left row is chosen.
        baseFilter = currentFilter;
        this.rightFilters = copyFilters(rightFilters);
        mLeftFilterView.setText(currentFilter.text);
        // A null leftFilters keeps the left rows already shown.
        if (leftFilters != null) {
            leftAdapter.clear();
            leftAdapter.addAll(leftFilters);
        }
        rightAdapter.clear();
        // Toggling a row's switch changes no TagSubjectFilter; only Sure reads the switches back.
        rightAdapter.addAll(rightFilters);
        // With savePanelSate, the chosen side's panel is shown and marked open. Otherwise
        // panelOpen is cleared, but the panels' visibility is left as it was.
        if (savePanelSate) {
            if (saveLeft) {
                selectState = SELECT_STATE.LEFT;
            } else {
                selectState = SELECT_STATE.RIGHT;
            }
            updateSelectState();
        }
        panelOpen = savePanelSate;

        mLeftFilterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active header toggles its panel; tapping the other header switches
                // to that side and opens its panel.
                if (selectState == SELECT_STATE.LEFT) {
                    if (panelOpen) {
                        resetPanels();
                    } else {
                        updateSelectState();
                        panelOpen = true;
                    }
                } else {
                    panelOpen = true;
                    selectState = SELECT_STATE.LEFT;
                    updateSelectState();
                }
                // Header taps report no change and only tell the listener whether a panel is now
                // open. The qualified this reads the field rather than setFilter's rightFilters
                // parameter, which the handler would otherwise capture.
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onFilterChanged(baseFilter, SubjectTagsFilterView.this.rightFilters, false, false, minRating, maxRating, panelOpen);
            }
        });
        // Same logic as the left header, with RIGHT as the active state.
        mRightFilterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectState == SELECT_STATE.RIGHT) {
                    if (panelOpen) {
                        resetPanels();
                    } else {
                        updateSelectState();
                        panelOpen = true;
                    }
                } else {
                    panelOpen = true;
                    selectState = SELECT_STATE.RIGHT;
                    updateSelectState();
                }
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onFilterChanged(baseFilter, SubjectTagsFilterView.this.rightFilters, false, false, minRating, maxRating, panelOpen);
            }
        });
        mRightCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the committed rightFilters with no change and the panel closed.
                if (listenerRef != null && listenerRef.get() != null)
                    listenerRef.get().onFilterChanged(baseFilter, SubjectTagsFilterView.this.rightFilters, false, false, minRating, maxRating, false);
                // Rebuilds the rows so the switches show the values in rightFilters again.
                rightAdapter.clear();
                rightAdapter.addAll(SubjectTagsFilterView.this.rightFilters);
                resetPanels();
            }
        });
        mRightSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the switches into rightFilters before the change check, which compares
                // them against savedFilters.
                syncRightSelection();
                if (listenerRef != null && listenerRef.get() != null) {
                    boolean hasChanged = checkFilterChanged();
                    // The listener gets a copy, so later edits here do not reach its list.
                    listenerRef.get().onFilterChanged(baseFilter, copyFilters(SubjectTagsFilterView.this.rightFilters), hasChanged, ratingChanged, minRating, maxRating, false);
                }
                resetPanels();
                // The confirmed state becomes the new baseline, so pressing Sure again with
                // nothing touched reports no switch change.
                savedFilters = copyFilters(SubjectTagsFilterView.this.rightFilters);
            }
        });

    }

    /**
     * Pairs child view i with rightFilters entry i, so the list must have one child per filter, in
     * the same order. The rows are then rebuilt from the updated list.
     */
    private void syncRightSelection() {
        for (int i = 0; i < mRightListView.getChildCount(); i++) {
            View view = mRightListView.getChildAt(i);
            Switch mSwitch = (Switch) view.findViewById(R.id.select);
            boolean checked = mSwitch.isChecked();
            rightFilters.get(i).checked = checked;
        }
        rightAdapter.clear();
        rightAdapter.addAll(rightFilters);
    }

    // Updates ratingChanged and the stored rating range; returns whether the selection differs from the applied one.
    private boolean checkFilterChanged() {
        // When baseFilter differs from currentFilter, the result is true at once, and
        // ratingChanged and the stored range are left alone. Example: a left row tap sets
        // baseFilter to the new row before calling here, so picking another row reports a change,
        // while picking the current row runs the comparisons below.
        boolean hasChanged = true;
        if (currentFilter.equals(baseFilter)) {
            boolean filtersChanged = false;
            // Entry i of leftFilters is paired with entry i of rightFilters, so both lists must
            // follow the same order.
            for (int i = 0; i < leftFilters.size(); i++) {
                if (leftFilters.get(i).checked != rightFilters.get(i).checked) {
                    filtersChanged = true;
                    break;
                }
            }
            int newMinRating = (Integer) mRangeSeekBar.getSelectedMinValue();
            int newMaxRating = (Integer) mRangeSeekBar.getSelectedMaxValue();
            // ratingChanged compares against the default, not the last state: switches that differ
            // from the leftFilters snapshot, or a range other than 0 to 10, set it. Example:
            // snapshot switches with the bar at 3 to 10 gives true, and at 0 to 10 gives false.
            ratingChanged = filtersChanged || (newMinRating != 0 || newMaxRating != 10);

            boolean switchesChanged = false;
            for (int i = 0; i < savedFilters.size(); i++) {
                if (savedFilters.get(i).checked != rightFilters.get(i).checked) {
                    switchesChanged = true;
                    break;
                }
            }

            // A switch differing from savedFilters, or a range differing from the stored one, is a
            // change; the current range is stored either way. Example: stored 0 to 10 with the bar
            // at 6 to 10 stores 6 and 10 and reports a change; the same switches and range report
            // none.
            hasChanged = switchesChanged || newMinRating != minRating || newMaxRating != maxRating;
            minRating = newMinRating;
            maxRating = newMaxRating;
        }
        return hasChanged;
    }

    /**
     * Shows only the selected side's panel. Its header turns green with an up arrow while the
     * other header is gray with a down arrow. panelOpen is not touched, so callers set it.
     */
    private void updateSelectState() {
        if (selectState == SELECT_STATE.LEFT) {
            mLeftPanel.setVisibility(VISIBLE);
            mRightPanel.setVisibility(GONE);
            mLeftFilterView.setTextColor(Res.getColor(R.color.douban_green));
            mLeftFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_arrow_green_up), null);
            mRightFilterView.setTextColor(Res.getColor(R.color.douban_gray));
            mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_arrow_gray_down), null);
        } else {
            mLeftPanel.setVisibility(GONE);
            mRightPanel.setVisibility(VISIBLE);
            mLeftFilterView.setTextColor(Res.getColor(R.color.douban_gray));
            mLeftFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_arrow_gray_down), null);
            mRightFilterView.setTextColor(Res.getColor(R.color.douban_green));
            mRightFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_arrow_green_up), null);
        }
    }

    /**
     * Builds new TagSubjectFilter objects with name, text and checked copied, so changing checked
     * on the result leaves the source alone. An empty list gives an empty list, and a null one
     * throws.
     */
    public static ArrayList<TagSubjectFilter> copyFilters(ArrayList<TagSubjectFilter> filters) {
        ArrayList<TagSubjectFilter> newFilters = new ArrayList<>();
        for (TagSubjectFilter filter : filters) {
            TagSubjectFilter newFilter = new TagSubjectFilter();
            newFilter.name = filter.name;
            newFilter.text = filter.text;
            newFilter.checked = filter.checked;
            newFilters.add(newFilter);
        }
        return newFilters;
    }

    /**
     * Each row shows a filter's text and a switch set from checked; a reused row keeps its holder
     * in the view tag.
     */
    class RightFilterAdapter extends BaseArrayAdapter {

        public RightFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            TagSubjectFilter subjectFilter = (TagSubjectFilter) object;
            RightItemViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_subject_tag_filter_right, parent, false);
                holder = new RightItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RightItemViewHolder) convertView.getTag();
            }

            holder.mName.setText(subjectFilter.text);
            // Both branches set the switch, so a reused row never keeps the previous filter's
            // state.
            if (subjectFilter.checked) {
                holder.mSelect.setChecked(true);
            } else {
                holder.mSelect.setChecked(false);
            }

            return convertView;
        }
    }

    public static class RightItemViewHolder {
        @BindView(R.id.name)
        TextView mName;

        @BindView(R.id.select)
        Switch mSelect;

        public RightItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * baseFilter is the left choice being reported; currentFilter is the one ticked in the left
     * list. They differ only during a left row tap, before currentFilter catches up.
     */
    TagSubjectFilter baseFilter;
    TagSubjectFilter currentFilter;

    class LeftFilterAdapter extends BaseArrayAdapter {

        public LeftFilterAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final TagSubjectFilter subjectFilter = (TagSubjectFilter) object;
            LeftItemViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_subject_tag_filter_left, parent, false);
                holder = new LeftItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LeftItemViewHolder) convertView.getTag();
            }

            holder.mName.setText(subjectFilter.text);
            holder.mName.setTextColor(Res.getColor(R.color.douban_gray));
            holder.mImageView.setVisibility(GONE);
            // Only the row equal to currentFilter gets the tick and the green text.
            if (subjectFilter.equals(currentFilter)) {
                holder.mImageView.setVisibility(VISIBLE);
                holder.mName.setTextColor(Res.getColor(R.color.douban_green));
            } else {
                holder.mImageView.setVisibility(GONE);
                holder.mName.setTextColor(Res.getColor(R.color.douban_gray));
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before checkFilterChanged, so the check sees the new base against the
                    // old currentFilter.
                    baseFilter = subjectFilter;
                    if (listenerRef != null && listenerRef.get() != null) {
                        mLeftFilterView.setText(subjectFilter.text);
                        listenerRef.get().onFilterChanged(subjectFilter, rightFilters, checkFilterChanged(), ratingChanged, minRating, maxRating, false);
                    }
                    // Updated after the report. The list is then redrawn so the tick moves, and
                    // the panels close.
                    currentFilter = subjectFilter;
                    notifyDataSetChanged();
                    resetPanels();
                }
            });

            return convertView;
        }
    }


    public static class LeftItemViewHolder {
        @BindView(R.id.name)
        TextView mName;

        @BindView(R.id.image_view)
        ImageView mImageView;

        public LeftItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Which header's panel is the active one.
     */
    enum SELECT_STATE {
        LEFT, RIGHT
    }

    public interface OnFilterClickListener {
        /**
         * hasChanged and ratingChanged can be true only from Sure or a left row tap. showPanel is
         * true only from a header tap that leaves a panel open.
         */
        void onFilterChanged(TagSubjectFilter leftFilter, ArrayList<TagSubjectFilter> rightFilter, boolean hasChanged, boolean ratingChanged, int minRating, int maxRating, boolean showPanel);
    }
}
