/*
 * Lets the user search for subjects to rate. The screen opens on a recommendation list. Once the
 * query box holds non-blank text, that list is swapped for four tabs, titled by the title_all,
 * title_movie_and_tv, title_book and title_music strings, and each tab is a SubjectRatingFragment
 * for that query. The query field is shared by the editor action, the text watcher and
 * refreshSearchState, which shows or hides the search view's delete icon from it. After the tabs
 * exist, later queries do not rebuild them; they are posted on the event bus under the key query
 * instead.
 */
package com.talderex.frodo.subject.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.SearchInterface;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.search.view.SearchView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SubjectRatingFragment;
import com.talderex.frodo.utils.BusProvider;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class SubjectRatingActivity extends BaseActivity implements SearchInterface {
    @BindView(R.id.bottom_sheet_container)
    LinearLayout mBottomSheetContainer;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.subject_recommend_layout)
    LinearLayout mSubjectRecommendLayout;
    @BindView(R.id.subject_recommend_container)
    FrameLayout mSubjectRecommendContainer;
    @BindView(R.id.search_subject_layout)
    LinearLayout mSearchSubjectLayout;
    @BindView(R.id.tab_layout)
    SmartTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    HackViewPager mViewPager;
    /**
     * Fragment shown in the recommend container before any search. It is removed from the fragment
     * manager when the tabs are first built.
     */
    SubjectRatingFragment recommendFragment;
    protected EditText searchInput;
    /**
     * Last trimmed text of the search input. Both input listeners write it and refreshSearchState
     * reads it.
     */
    protected String query;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentViewLayoutResource(R.layout.activity_subject_rating);
        ButterKnife.bind(this);
        hideToolBar();
        hideDivider();
        // Tapping the toolbar title closes the screen with the exit animation set in finish.
        mToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectRatingActivity.this.finish();
            }
        });
        searchInput = mSearchView.getSearchInput();
        mSearchView.mCancelLayout.setVisibility(View.GONE);
        // query is still null here, which TextUtils.isEmpty treats as empty, so this first call
        // hides the delete button.
        refreshSearchState();
        mSearchView.setFeedSearchBar(1);
        mSearchView.setSearchInterface(this);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Any other action still hides the
                // keyboard and is consumed, because the method returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchInput.getText().toString().trim();
                    SubjectRatingActivity.this.query = query;
                    // Blank or whitespace-only text does nothing more, though query has already
                    // been set to it.
                    if (!TextUtils.isEmpty(query)) {
                        // If the tabs are already showing, the query is only posted on the bus as
                        // a Bundle under the key query with event code 5170, and the existing
                        // pages stay in place.
                        if (mSearchSubjectLayout.getVisibility() == View.VISIBLE) {
                            Bundle bundle = new Bundle();
                            bundle.putString("query", query);
                            BusProvider.getInstance().post(new BusProvider.BusEvent(5170, bundle));
                        } else {
                            // First search: hide the recommendation, show the tab area and drop
                            // recommendFragment. Then build a fresh adapter whose four pages each
                            // get a mode and the query under q, and tie the tab layout to the
                            // pager.
                            mSubjectRecommendLayout.setVisibility(View.GONE);
                            mSearchSubjectLayout.setVisibility(View.VISIBLE);
                            getSupportFragmentManager().beginTransaction().remove(recommendFragment).commit();
                            FragmentPagerItems pages = new FragmentPagerItems(SubjectRatingActivity.this);
                            pages.add(FragmentPagerItem.of(getString(R.string.title_all), SubjectRatingFragment.class, new Bundler()
                                    .putString("mode", SubjectRatingFragment.modeAll).putString("q", query).get()));
                            pages.add(FragmentPagerItem.of(getString(R.string.title_movie_and_tv), SubjectRatingFragment.class, new Bundler()
                                    .putString("mode", SubjectRatingFragment.modeMovieTv).putString("q", query).get()));
                            pages.add(FragmentPagerItem.of(getString(R.string.title_book), SubjectRatingFragment.class, new Bundler()
                                    .putString("mode", SubjectRatingFragment.modeBook).putString("q", query).get()));
                            pages.add(FragmentPagerItem.of(getString(R.string.title_music), SubjectRatingFragment.class, new Bundler()
                                    .putString("mode", SubjectRatingFragment.modeMusic).putString("q", query).get()));
                            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                            mViewPager.setAdapter(adapter);
                            mTabLayout.setViewPager(mViewPager);
                            mViewPager.setPagingEnabled(true);
                            mViewPager.setOffscreenPageLimit(0);
                        }
                    }
                }
                Utils.hideSoftInput(searchInput);
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps query current on every edit so the delete icon follows the text. For
                // example, typing only a space gives an empty trimmed query and keeps the icon
                // hidden.
                query = searchInput.getText().toString().trim();
                refreshSearchState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = searchInput.getText().toString().trim();
                SubjectRatingActivity.this.query = query;
                // Runs the same branch as the search action, but after every edit, so the first
                // non-blank character already switches to the tab view. Later edits post the query
                // on the bus.
                if (!TextUtils.isEmpty(query)) {
                    if (mSearchSubjectLayout.getVisibility() == View.VISIBLE) {
                        Bundle bundle = new Bundle();
                        bundle.putString("query", query);
                        BusProvider.getInstance().post(new BusProvider.BusEvent(5170, bundle));
                    } else {
                        mSubjectRecommendLayout.setVisibility(View.GONE);
                        mSearchSubjectLayout.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().remove(recommendFragment).commit();
                        FragmentPagerItems pages = new FragmentPagerItems(SubjectRatingActivity.this);
                        pages.add(FragmentPagerItem.of(getString(R.string.title_all), SubjectRatingFragment.class, new Bundler()
                                .putString("mode", SubjectRatingFragment.modeAll).putString("q", query).get()));
                        pages.add(FragmentPagerItem.of(getString(R.string.title_movie_and_tv), SubjectRatingFragment.class, new Bundler()
                                .putString("mode", SubjectRatingFragment.modeMovieTv).putString("q", query).get()));
                        pages.add(FragmentPagerItem.of(getString(R.string.title_book), SubjectRatingFragment.class, new Bundler()
                                .putString("mode", SubjectRatingFragment.modeBook).putString("q", query).get()));
                        pages.add(FragmentPagerItem.of(getString(R.string.title_music), SubjectRatingFragment.class, new Bundler()
                                .putString("mode", SubjectRatingFragment.modeMusic).putString("q", query).get()));
                        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                        mViewPager.setAdapter(adapter);
                        mTabLayout.setViewPager(mViewPager);
                        mViewPager.setPagingEnabled(true);
                        mViewPager.setOffscreenPageLimit(0);
                    }
                }
            }
        });
        // Starts in recommendation mode; the tab area appears only once a non-blank query arrives.
        mSubjectRecommendLayout.setVisibility(View.VISIBLE);
        mSearchSubjectLayout.setVisibility(View.GONE);
        recommendFragment = SubjectRatingFragment.newInstance(SubjectRatingFragment.defaultMode, "");
        // On a restore the fragment manager brings back its saved fragment, so the new instance is
        // added only on first creation.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.subject_recommend_container, recommendFragment).commit();
        }

    }

    protected final void refreshSearchState() {
        if (!TextUtils.isEmpty(query)) {
            mSearchView.showDeleteIcon();
        } else {
            mSearchView.hideDeleteButton();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses keep for the screen being returned to and slide_out_to_bottom for this one, applied
        // right after super.finish.
        overridePendingTransition(R.anim.keep, R.anim.slide_out_to_bottom);
    }

    @Override
    public final void onSearchStart() {
        mSearchView.hideDeleteButton();
        searchInput.setText("");
    }

    @Override
    public final void onSearchEnd() {

    }
}
