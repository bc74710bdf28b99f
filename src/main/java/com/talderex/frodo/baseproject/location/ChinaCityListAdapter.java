/*
 * Extends CityListAdapter with special rows in front of the cities: a located-city row, present
 * only while location is set, and a popular-cities row. Unless cityOnlyMode is on, getCount,
 * getItemViewType, getView and getHeaderId all shift positions by the same one or two rows before
 * indexing the superclass items. View type 1 is the located city, 2 the popular list and 0 a plain
 * city. getHeaderId maps rows to sticky-header groups, and groups from 3 up index
 * PinyinHelper.INDEX_LETTERS.
 */
package com.talderex.frodo.baseproject.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.location.model.FullLocation;
import com.talderex.frodo.baseproject.view.PopularCityList;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.utils.pinyin.PinyinHelper;

public class ChinaCityListAdapter extends CityListAdapter {

    /**
     * When true, the special rows are left out and positions map straight onto the superclass
     * items.
     */
    boolean cityOnlyMode;
    /**
     * Null hides the located-city row; after setting it, callers must call notifyDataSetChanged,
     * as ChinaLocationFragment does.
     */
    Location location;

    public ChinaCityListAdapter(Context context) {
        super(context);
        cityOnlyMode = false;
    }

    @Override
    public int getCount() {
        if (cityOnlyMode) {
            return super.getCount();
        }
        // One extra row for popular cities, and one more for the location. For example, 10 cities
        // plus a location give 12 rows.
        int result = super.getCount() + 1;
        if (location != null) {
            result++;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        if (cityOnlyMode) {
            return 1;
        }
        // Must cover every value getItemViewType returns, which is 0 through 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (cityOnlyMode) {
            return 0;
        }
        // With a location, position 0 is type 1 and position 1 is type 2; without one, position 0
        // is type 2. Every later position is a plain city.
        if (location != null) {
            if (position == 0) {
                return 1;
            }
            if (position == 1) {
                return 2;
            }
        } else {
            if (position == 0) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cityOnlyMode) {
            return bindItemView(getItem(position), position, convertView, parent);
        }
        // Example: with a location set, position 2 gives offset 0, the first city. Positions 0 and
        // 1 give negative offsets, so city stays null, and the special-row binders never read it.
        int offset = position - 1;
        if (location != null) {
            offset -= 1;
        }
        FullLocation city = null;
        if (offset >= 0) {
            city = getItem(offset);
        }
        return bindItemView(city, position, convertView, parent);
    }

    /**
     * The inflater argument is unused; bindItemView picks the layout from the position alone.
     */
    @Override
    public final View createItemView(FullLocation object, LayoutInflater inflater,
                                        int position, View convertView, ViewGroup parent) {
        return bindItemView(object, position, convertView, parent);
    }

    @Override
    public final View bindItemView(FullLocation city, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The type comes from the position, not the city, so city is null for types 1 and 2.
        int type = getItemViewType(position);
        if (type == 1) { // "定位城市"
            view = bindCurrentCity(location, convertView, parent);
        } else if (type == 2) { // "热门城市"
            view = bindPopularCities(convertView, parent);
        } else if (type == 0) { // 普通项
            view = bindCityItem(city, convertView, parent);
        }
        return view;
    }

    /**
     * "定位城市"项
     */
    private View bindCurrentCity(Location location, View convertView, ViewGroup parent) {
        View view = convertView;
        CurrentCityViewHolder holder = null;
        // A recycled view is reused only if its tag is a CurrentCityViewHolder; otherwise holder
        // stays null and the view is returned without new content.
        if (view == null) {
            view = inflater.inflate(R.layout.item_current_city, parent, false);
            holder = new CurrentCityViewHolder(view);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof CurrentCityViewHolder) {
                holder = (CurrentCityViewHolder) tag;
            }
        }

        if (holder != null) {
            holder.textView.setText(location.name);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_location_s_green100, 0, 0, 0);

            // The listener reads the location field at click time, so it reports whatever location
            // is current then.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLocationClick(ChinaCityListAdapter.this.location);
                    }
                }
            });
        }
        return view;
    }

    /**
     * "热门城市"项
     */
    private View bindPopularCities(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.view_popular_city, parent, false);
        }

        // The listener is attached only if the inflated root is a PopularCityList; otherwise the
        // view is returned as it is.
        if (view instanceof PopularCityList) {
            ((PopularCityList) view).setOnClickItem(clickListener);
        }

        return view;
    }

    /**
     * 普通城市项
     */
    private View bindCityItem(final FullLocation city, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_city, parent, false);
        }

        // city must be non-null here, which holds for type 0 rows because their offset is never
        // negative. It is final so the click listener can capture it.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(city.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLocationClick(city);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.location_header, parent, false);
        }

        TextView textView = (TextView) view;
        // Group 1 is the located city, 2 is popular, and 3 or more picks a letter: group 3 shows
        // INDEX_LETTERS[0].
        int group = (int) getHeaderId(position);
        if (group == 1) {
            textView.setText(R.string.gps_location_city);
        } else if (group == 2) {
            textView.setText(R.string.popular_city);
        } else {
            textView.setText(PinyinHelper.INDEX_LETTERS[group - 2 - 1]);
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            return type;
        }
        if (type == 2) {
            return type;
        }

        // The same shift as getView, so header ids line up with the rows shown.
        int offset = position;
        if (!cityOnlyMode) {
            offset -= 1;
            if (location != null) {
                // 如果已经存在定位
                offset -= 1;
            }
        }
        FullLocation city = getItem(offset);

        String letter = city.letter;
        int id = 0;
        // Compares only the first character, ignoring case. A match at index i returns i + 3, so
        // index 0 gives 3, which getHeaderView maps back to INDEX_LETTERS[0]. An empty letter
        // makes substring throw.
        for (; id < PinyinHelper.INDEX_LETTERS.length; id++) {
            if (PinyinHelper.INDEX_LETTERS[id].equalsIgnoreCase(letter.substring(0, 1))) {
                id = id + 2 + 1;
                return id;
            }
        }

        // With no match the loop ends at length; dropping one makes the result length + 2, the
        // group of the last index letter.
        if (id == PinyinHelper.INDEX_LETTERS.length) {
            id = id - 1;
        }
        id = id + 2 + 1;

        return id;
    }

    /**
     * Its fields are filled by ButterKnife through
     * ChinaCityListAdapter$CurrentCityViewHolder_ViewBinding.
     */
    class CurrentCityViewHolder {

        @BindView(R.id.text_container)
        FrameLayout container;

        @BindView(android.R.id.text1)
        TextView textView;

        public CurrentCityViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
