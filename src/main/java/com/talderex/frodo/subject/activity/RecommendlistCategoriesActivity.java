/*
 * Shows a bottom-sheet picker of recommendation categories grouped into titled sections, and sends
 * the chosen item's key over the event bus. start() puts the section list and the current key into
 * the intent. onCreate reads them back, builds one section view per group holding a flow of
 * fixed-width item cells, and then slides the sheet up. Sheet states are raw BottomSheetBehavior
 * constants: 4 is STATE_COLLAPSED and 3 is STATE_EXPANDED. Every close path, whether a tap outside
 * or an item click, goes through finish(). finish() works together with the state-4 callback so
 * that the sheet collapses before the activity ends.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectRecommendTab;
import com.talderex.frodo.subject.model.SubjectRecommendTabs;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

public class RecommendlistCategoriesActivity extends BaseActivity {

    @BindView(R.id.overlay)
    View mLayer;
    @BindView(R.id.bottom_container)
    LinearLayout mBottomContainer;
    @BindView(R.id.bottom_sheet_container)
    FrameLayout mBottomSheetContainer;
    @BindView(R.id.content)
    LinearLayout mContent;

    /**
     * Created in onCreate from mBottomSheetContainer. Both the sheet callback and finish() read
     * its state, so finish() depends on onCreate having set it.
     */
    protected BottomSheetBehavior bottomSheetBehavior;
    /**
     * Key of the item to highlight. Each item's key is compared against it while the cells are
     * built.
     */
    private String selectTab;
    private ArrayList<SubjectRecommendTabs> tabs;
    /**
     * Pixel width shared by every item cell. It is computed once in onCreate, before any cell is
     * inflated.
     */
    private int itemWidth;

    /**
     * The chosen key is not returned through this request code. It comes back through the bus
     * event posted by an item's click listener.
     */
    public static void start(Activity activity, ArrayList<SubjectRecommendTabs> tabs, String selectTab) {
        Intent intent = new Intent(activity, RecommendlistCategoriesActivity.class);
        intent.putExtra("tabs", tabs);
        intent.putExtra("select_tab", selectTab);
        // A custom animation of 0, 0 turns off the window transition, so the only motion seen is
        // the sheet sliding. finish() turns off the exit transition the same way.
        ActivityCompat.startActivityForResult(activity, intent,
                1209,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_playlist_categories);
        ButterKnife.bind(this);
        selectTab = getIntent().getStringExtra("select_tab");
        tabs = getIntent().getParcelableArrayListExtra("tabs");
        if (getSupportActionBar() != null) {
            hideSupportActionBar();
        }
        StatusBarCompat.setStatusBarTranslucent(this, true);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior, which normally means a child of a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetContainer);
        // The sheet starts collapsed so that the delayed expand below has a visible slide up.
        bottomSheetBehavior.setState(4);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onStateChanged(View sheet, int state) {
                // The sheet reaches state 4 either when the user drags it down or when finish()
                // asks it to collapse. In both cases finish() then finds state 4 and really
                // closes.
                if (state == 4) {
                    finish();
                }
            }

            @Override
            public final void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay fades
                // in as the sheet rises. For example, halfway up the overlay alpha is 0.5.
                mLayer.setAlpha(slideOffset);
            }
        });

        // The expand to state 3 is posted 100 ms later instead of being set at once, so the sheet
        // moves up from the collapsed state set just above.
        mBottomSheetContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(3);
            }
        }, 100);


        // A tap anywhere on the container outside mBottomContainer closes the picker.
        mBottomSheetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the sheet container and close it
            }
        });

        // This gives four cells per row. For example, on a 1080 px screen at density 3, 54 dp is
        // 162 px, and (1080 - 162) / 4 = 229 px, because integer division drops the .5.
        itemWidth = (UIUtils.getScreenWidth((Context) this) - UIUtils.dip2px(this, 54)) / 4;

        if (tabs != null && tabs.size() != 0) {
            for (SubjectRecommendTabs subjectRecommendTabs : tabs) {
                View rootView = getLayoutInflater().inflate(R.layout.view_playlist_category_item, null);
                DouFlowLayout flowLayout = (DouFlowLayout) rootView.findViewById(R.id.flow_layout);
                TextView category = (TextView) rootView.findViewById(R.id.category);

                // indexOf returns the first equal element. The first section gets a 48 dp top
                // margin on its title, and the last gets a 52 dp bottom margin on its flow.
                // Because of the else-if, a one-section list gets only the first-section
                // treatment.
                int index = tabs.indexOf(subjectRecommendTabs);
                if (index == 0) {
                    //第一版和其他版本布局不一样
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = UIUtils.dip2px(this, 48);
                    layoutParams.bottomMargin = UIUtils.dip2px(this, 15);
                    category.setLayoutParams(layoutParams);
                } else if (index == tabs.size() - 1) {
                    //最后一版和其他版本布局不一样
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = UIUtils.dip2px(this, 52);
                    flowLayout.setLayoutParams(layoutParams);
                }

                category.setText(subjectRecommendTabs.name);
                // Clears whatever the inflated item layout already placed in the flow before the
                // cells are added.
                flowLayout.removeAllViews();
                // Iterating a null items list throws NullPointerException. An empty list leaves a
                // section that shows only its title.
                for (SubjectRecommendTab subjectRecommendTab : subjectRecommendTabs.items) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_view_playlist_category, flowLayout, false);
                    TextView category1 = (TextView) view.findViewById(R.id.category);

                    // Each cell is itemWidth by 36 dp, with an 8 dp gap to its right and below it.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, UIUtils.dip2px(this, 36));
                    layoutParams.rightMargin = UIUtils.dip2px(this, 8);
                    layoutParams.bottomMargin = UIUtils.dip2px(this, 8);
                    category1.setLayoutParams(layoutParams);

                    category1.setText(subjectRecommendTab.title);

                    // TextUtils.equals treats two nulls as equal. So when no select_tab extra was
                    // passed, any item whose key is null is highlighted.
                    if (TextUtils.equals(subjectRecommendTab.key, selectTab)) {
                        category1.setTextColor(Res.getColor(R.color.douban_green_10_percent_alpha));
                    } else {
                        category1.setTextColor(Res.getColor(R.color.douban_gray));
                    }

                    // A click posts event code 5174 with the item key under "name", then calls
                    // finish(), which collapses the sheet before the activity closes.
                    category1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", subjectRecommendTab.key);
                            BusProvider.getBus().post(new BusProvider.BusEvent(5174, bundle));

                            finish();
                        }
                    });
                    flowLayout.addView(view);
                }
                mContent.addView(rootView);
            }
        }

        // Pins mBottomContainer to the bottom at full width, with a height of screen height minus
        // 112 dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getScreenHeight(this) - UIUtils.dip2px(this, 112));
        layoutParams.gravity = Gravity.BOTTOM;
        mBottomContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void finish() {
        // Closes only when getState() is 4. Otherwise it calls setState(4) and returns, and the
        // state-4 callback calls finish() again.
        if (bottomSheetBehavior.getState() == 4) {
            super.finish();
            // Paired with the zero animation used in start(), so the activity also leaves without
            // a window transition.
            overridePendingTransition(0, 0);
        } else {
            bottomSheetBehavior.setState(4);
        }
    }
}
