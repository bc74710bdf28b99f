/*
 * Shows a grid of popular cities fetched from the network, or a failure message if loading fails.
 * Once inflation ends, the view binds its children, shows progress and submits a hot-city request.
 * Both the success and the error callbacks store the result in the shared locations list and call
 * renderCityList, which rebuilds the grid from that list. Taps on a city go to whatever listener
 * setOnClickItem has set.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.location.OnClickLocationItem;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.LocationList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularCityList extends FrameLayout {

    @BindView(R.id.loading)
    FooterView mLoading;
    @BindView(R.id.city_list)
    LinearLayout mCityContainer;

    /**
     * Stays null until the first successful load and is set back to null on error; renderCityList
     * treats null and empty the same.
     */
    List<Location> locations;
    /**
     * Only columnCount has a fixed value; the two pixel sizes are set in the constructor because
     * converting dp needs a Context.
     */
    int columnCount = 3, itemSpacing, itemHeight;
    OnClickLocationItem clickListener;

    public PopularCityList(Context context) {
        this(context, null);
    }

    public PopularCityList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularCityList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 15 dp gap, used both between columns and between rows.
        itemSpacing = UIUtils.dp2px(getContext(), 15);
        itemHeight = UIUtils.dp2px(getContext(), 42);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to happen here, after the child views exist, because the next lines use
        // mLoading and mCityContainer.
        ButterKnife.bind(this);

        mLoading.showProgress();
        mCityContainer.setOrientation(LinearLayout.VERTICAL);

        HttpRequest request = BaseApi.getHotCities(new Listener<LocationList>() {
            @Override
            public void onSuccess(LocationList locationList) {
                // The list is created once and then reused, so a later success replaces the old
                // cities instead of adding to them.
                if (locations == null) {
                    locations = new ArrayList<>();
                }
                locations.clear();
                locations.addAll(locationList.locations);
                renderCityList(PopularCityList.this);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Clearing and then nulling the list makes renderCityList take its failure branch.
                if (locations != null) {
                    locations.clear();
                }
                locations = null;
                renderCityList(PopularCityList.this);
                return true;
            }
        });
        // Tags the request with this view before it is submitted.
        request.tag = this;
        FrodoApi.getInstance().submit(request);
    }

    public void setOnClickItem(OnClickLocationItem listener) {
        this.clickListener = listener;
    }

    /**
     * Static, so it reaches all of its state through the list parameter; the click handlers below
     * read list.clickListener too.
     */
    private static void renderCityList(final PopularCityList list) {
        if (list.locations == null || list.locations.size() == 0) {
            list.mLoading.showText(R.string.load_popular_city_failed, null);
            list.mLoading.setVisibility(View.VISIBLE);
            list.mCityContainer.setVisibility(View.GONE);
            return;
        }

        int maxSize = list.locations.size();
        // Rounds up: 7 cities in 3 columns give (7 + 2) / 3 = 3 rows.
        int rowCount = (maxSize + list.columnCount - 1) / list.columnCount;
        list.mLoading.setVisibility(View.GONE);
        list.mCityContainer.setVisibility(View.VISIBLE);
        // Clears earlier rows so a repeated load does not add a second grid.
        list.mCityContainer.removeAllViews();
        for (int i = 0; i < rowCount; i++) {
            final LinearLayout parent = list.mCityContainer;
            final List<Location> data = list.locations;

            LinearLayout linearLayout = new LinearLayout(list.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every row except the last gets the spacing below it, so there is no extra gap under
            // the grid.
            if (i != rowCount - 1) {
                params.bottomMargin = list.itemSpacing;
            }
            linearLayout.setLayoutParams(params);
            // Row i begins at index columnCount * i; with 3 columns, row 2 covers indices 6 to 8.
            int offset = list.columnCount * i;
            int dataSize = data.size();
            for (int j = 0; j < list.columnCount; j++) {
                int index = offset + j;
                if (index < dataSize) {
                    final Location location = data.get(index);
                    TextView textView = (TextView) View.inflate(list.getContext(), R.layout
                            .item_popular_city, null);
                    // Width 0 with weight 1 gives each cell an equal share of the row.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, list.itemHeight, 1));
                    textView.setText(location.name);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at tap time, so setting it after rendering
                            // still works.
                            if (list.clickListener != null) {
                                list.clickListener.onLocationClick(location);
                            }
                        }
                    });

                    linearLayout.addView(textView);
                } else {
                    // Pads a short last row with empty weighted cells: 7 cities leave indices 7
                    // and 8 empty, so city 6 keeps the width and position of its column.
                    Space text = new Space(list.getContext());
                    text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                            .WRAP_CONTENT, 1));
                    linearLayout.addView(text);
                }

                // Fixed gaps go only between cells, so each row holds columnCount cells and
                // columnCount - 1 gaps.
                if (j != list.columnCount - 1) {
                    Space spacePlaceholder = new Space(list.getContext());
                    spacePlaceholder.setLayoutParams(new LinearLayout.LayoutParams(list
                            .itemSpacing, ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(spacePlaceholder);
                }
            }
            parent.addView(linearLayout);
        }

    }

}
