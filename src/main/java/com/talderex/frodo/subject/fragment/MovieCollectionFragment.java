/*
 * Hosts a tab strip over a view pager of movie pages, above a promotion banner. onCreate restores
 * the index, type, location, tab name, event source and tip flag from saved state or arguments.
 * Once per view, and only when visible, onViewCreated builds MoviePagerAdapter, wires the tab
 * listeners, posts a jump to the saved tab and requests banners for type. instantiateItem keeps
 * the showing and soon pages in fields, so setLocation can forward new locations to them. The
 * third tab's tip is read by getTabView and cleared by a pre-draw listener after that tab is
 * clicked.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.PromotionLayout;
import com.talderex.frodo.baseproject.widget.AutoScrollHandler;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.MovieAdPresenter;
import com.talderex.frodo.subject.model.MovieBanners;
import com.talderex.frodo.subject.util.url.SubjectCollectionUriHandler;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.Arrays;

public class MovieCollectionFragment extends BaseFragment {
  /**
   * Whether the third tab shows its tip. It is read by getTabView and the pre-click listener,
   * saved with the instance state, and set to false by TipClearingPreDrawListener.
   */
  boolean showTip;

  @BindView(R.id.ad_banner)
  PromotionLayout mAdBanner;

  @BindView(R.id.tab_strip)
  public PagerSlidingTabStrip tabStrip;

  /**
   * Stays null until setup in onViewCreated. Its getCount gives the number of tabs that
   * TabPageChangeListener restyles.
   */
  MoviePagerAdapter pagerAdapter;

  /**
   * Set by getItem each time the third page is built, so it holds the newest instance.
   */
  FrodoRexxarFragment rexxarFragment;

  private String type;

  private Location location;

  /**
   * Tab to open first and the page tracked first: 0 is showing, 1 is soon, and any other value is
   * the monthly page.
   */
  int index;

  private String tabName;

  private String eventSource;

  @BindView(R.id.view_pager)
  HackViewPager viewPager;

  /**
   * This field and showingFragment hold the latest page 1 and page 0 instances from
   * instantiateItem. Both stay null until those pages are created.
   */
  private MovieAndTvSoonFragment soonFragment;

  private MovieShowingFragment showingFragment;

  /**
   * Always starts with the showing and soon titles. onCreate may append a third, so getCount is 2
   * or 3, and position 2 is the monthly page.
   */
  private ArrayList<String> tabNames = new ArrayList<String>(Arrays.asList(new String[]{
        Res.getStringById(R.string.movie_showing), Res.getStringById(R.string.movie_or_tv_soon)
      }));

  /**
   * Guards pager setup. onDestroyView resets it so a recreated view is set up again.
   */
  protected boolean initialized = false;

  /**
   * Stores each value under the same key that onSaveInstanceState uses, so onCreate reads either
   * bundle the same way.
   */
  public static MovieCollectionFragment newInstance(int index, String type,
                                                    Location location, String tabName, String eventSource, boolean showTip) {
    MovieCollectionFragment fragment = new MovieCollectionFragment();
    Bundle args = new Bundle();
    args.putInt("index", index);
    args.putString("type", type);
    args.putParcelable("location", location);
    args.putString("tab_name", tabName);
    args.putString("event_source", eventSource);
    args.putBoolean("show_tip", showTip);
    fragment.setArguments(args);
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes priority over arguments, so a restored fragment reopens on the tab it last
    // showed instead of the starting index.
    if (savedInstanceState != null) {
      this.index = savedInstanceState.getInt("index");
      this.type = savedInstanceState.getString("type");
      this.location = (Location)savedInstanceState.getParcelable("location");
      this.tabName = savedInstanceState.getString("tab_name");
      this.eventSource = savedInstanceState.getString("event_source");
      showTip = savedInstanceState.getBoolean("show_tip");
    } else {
      // Relies on the arguments set by newInstance.
      Bundle bundle = getArguments();
      this.index = bundle.getInt("index");
      this.type = bundle.getString("type");
      this.location = (Location)bundle.getParcelable("location");
      this.tabName = bundle.getString("tab_name");
      this.eventSource = bundle.getString("event_source");
      showTip = bundle.getBoolean("show_tip");
    }
    // Appends the extra title only when it is non-empty and not already listed. Example: tabName
    // "X" gives three titles and getCount returns 3. An empty tabName leaves two pages.
    if (!TextUtils.isEmpty(this.tabName) && !tabNames.contains(this.tabName))
      tabNames.add(this.tabName); 
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_movie_collection, container, false);
    // The @BindView fields must be filled here, before onViewCreated and onResume use them.
    ButterKnife.bind(this, view);
    return view;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Pager setup runs at most once per view, and only if the fragment is visible when its
    // view is created.
    if (getUserVisibleHint() && !this.initialized) {
      this.initialized = true;
      this.pagerAdapter = new MoviePagerAdapter(getContext(), getChildFragmentManager());
      // Switch animations stay off during setup so the posted jump to index is not animated;
      // InitialTabRunnable turns them back on afterwards.
      this.viewPager.setPagingEnabled(true);
      this.viewPager.setAnimateSwitch(false);
      this.tabStrip.setAnimateSwitch(false);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.tabStrip.setViewPager(this.viewPager);
      this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
      this.tabStrip.setOnPreTabClickListener(new TipTabPreClickListener(this));
      // Posted so the jump to the starting tab runs on a later main-thread turn, after the strip
      // is attached to the pager.
      this.tabStrip.post(new InitialTabRunnable(this));
      // Only the first page is tracked here; TabPageChangeListener tracks each later selection.
      trackPage(this.index);
      HttpRequest.Builder request = SubjectApi.getMovieBanners(this.type);
      request.listener = new BannerListener(this);
      request.errorListener = new BannerErrorListener(this);
      request.tag = this;
      request.submit();
    } 
  }

  public void onDestroyView() {
    super.onDestroyView();
    // Without this reset, a view recreated while the fragment lives would skip pager and banner
    // setup.
    this.initialized = false;
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the tab actually shown, not the starting index, so a restore returns to that tab.
    outState.putInt("index", this.viewPager.getCurrentItem());
    outState.putString("type", this.type);
    outState.putParcelable("location", this.location);
    outState.putString("tab_name", this.tabName);
    outState.putString("event_source", this.eventSource);
    outState.putBoolean("show_tip", showTip);
  }

  /**
   * Maps a tab position to its page URI. 0 is showing, 1 is soon, and any other value, including
   * out-of-range ones, maps to the monthly page.
   */
  static void trackPage(int index) {
    if (index == 0) {
      PageFlowStats.trackPage(SubjectCollectionUriHandler.movieShowingUri);
    } else if (index == 1) {
      PageFlowStats.trackPage(SubjectCollectionUriHandler.movieSoonUri);
    } else {
      PageFlowStats.trackPage("douban://talderex.com/subject_collection/movie_monthly_recommend");
    } 
  }

  public void onResume() {
    super.onResume();
    // Only a visible banner auto-scrolls.
    if (mAdBanner.getVisibility() == View.VISIBLE)
      mAdBanner.startAutoScroll(); 
  }

  public void onPause() {
    super.onPause();
    // Stops auto-scroll directly: it turns off the handler's flag and removes its pending messages
    // with code 1000. This pairs with the startAutoScroll call in onResume.
    if (this.mAdBanner.getVisibility() == View.VISIBLE) {
      PromotionLayout banner = this.mAdBanner;
      // stop the banner's auto scrolling
      if (banner.scrollHandler != null) {
        AutoScrollHandler handler = banner.scrollHandler;
        if (BaseProjectModuleApplication.debugMode)
          LogUtils.d("AutoScrollHandler", "stop"); 
        handler.autoScrollEnabled = false;
        handler.removeMessages(1000);
      } 
    } 
  }

  /**
   * Null locations are ignored. The stored value goes to pages that getItem creates later, and
   * pages already added receive it at once.
   */
  public final void setLocation(Location location) {
    if (location == null)
      return; 
    this.location = location;
    if (this.showingFragment != null && this.showingFragment.isAdded())
      this.showingFragment.setLocation(location); 
    if (this.soonFragment != null && this.soonFragment.isAdded())
      this.soonFragment.setLocation(location); 
  }

  /**
   * Builds pages from the outer fragment's location and event source, titles them from tabNames,
   * and supplies the custom tab views the strip shows.
   */
  class MoviePagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
    private LayoutInflater inflater;

    public MoviePagerAdapter(Context context, FragmentManager fm) {
      super(fm);
      this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each call builds a new fragment. instantiateItem, the only caller, stores it in the fields.
     */
    public final Fragment getItem(int position) {
      if (position == 0) {
        return MovieShowingFragment.newInstance(location);
      }
      if (position == 1) {
        return MovieAndTvSoonFragment.newInstance("movie", location);
      }
      // Position 2 and above load the monthly page in a web fragment. A non-empty event source is
      // appended as a query parameter; for example, source s gives "...?event_source=s".
      String uri = "douban://partial.talderex.com/subject_collection/movie_monthly_recommend/_content";
      if (!TextUtils.isEmpty(eventSource))
        uri = uri + "?event_source=" + eventSource; 
      rexxarFragment = FrodoRexxarFragment.newSwipeInstance(uri);
      return rexxarFragment;
    }

    /**
     * The fields hold the page's fragment, whether getItem built it or it was restored, so they
     * hold the latest instance.
     */
    public Object instantiateItem(ViewGroup container, int position) {
      Object item = super.instantiateItem(container, position);
      if (position == 0) {
        showingFragment = (MovieShowingFragment)item;
      } else if (position == 1) {
        soonFragment = (MovieAndTvSoonFragment)item;
      }
      return item;
    }

    public final int getCount() {
      return tabNames.size();
    }

    public final CharSequence getPageTitle(int position) {
      return tabNames.get(position);
    }

    /**
     * Only the third tab can show the tip, and only while showTip is set. The current page's title
     * is bold in the selected color and the others are normal. TabPageChangeListener applies the
     * same styling, so the two must change together.
     */
    public final View getTabView(int index) {
      View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_movie_showing_tab, null);
      TextView tipView = (TextView)v.findViewById(R.id.tip);
      TextView titleView = (TextView)v.findViewById(R.id.title);
      titleView.setText(getPageTitle(index).toString());
      if (index == 2 && showTip) {
        tipView.setVisibility(View.VISIBLE);
      } else {
        tipView.setVisibility(View.GONE);
      } 
      if (viewPager.getCurrentItem() == index) {
        titleView.setTextColor(Res.getColor(R.color.douban_gray));
        titleView.setTypeface(null, Typeface.BOLD);
      } else {
        titleView.setTextColor(Res.getColor(R.color.movie_showing_tip_title));
        titleView.setTypeface(null, Typeface.NORMAL);
      } 
      return v;
    }
  }

  static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MovieCollectionFragment fragment;

    TabPageChangeListener(MovieCollectionFragment fragment) {
      this.fragment = fragment;
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Tracks the newly selected page, then restyles every tab title the same way getTabView does.
     */
    public final void onPageSelected(int position) {
      MovieCollectionFragment.trackPage(position);
      int count = fragment.pagerAdapter.getCount();
      int i;
      for (i = 0; i < count; i++) {
        View view = fragment.tabStrip.getTabAt(i);
        view.findViewById(R.id.tip);
        TextView title = (TextView)view.findViewById(R.id.title);
        if (position == i) {
          title.setTextColor(Res.getColor(R.color.douban_gray));
          title.setTypeface(null, Typeface.BOLD);
        } else {
          title.setTextColor(Res.getColor(R.color.movie_showing_tip_title));
          title.setTypeface(null, Typeface.NORMAL);
        } 
      } 
    }

    public final void onPageScrollStateChanged(int state) {}
  }

  static class TipTabPreClickListener implements PagerSlidingTabStrip.OnPreTabClickListener {
    final MovieCollectionFragment fragment;

    TipTabPreClickListener(MovieCollectionFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Clearing is scheduled only for a click on the third tab while the tip is on. The listener
     * then runs before the next draw.
     */
    public final void onPreTabClick(int position) {
      if (position == 2 && fragment.showTip)
        fragment.tabStrip.getViewTreeObserver().addOnPreDrawListener(new TipClearingPreDrawListener(this)); 
    }

    static class TipClearingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
      final TipTabPreClickListener clickListener;

      TipClearingPreDrawListener(TipTabPreClickListener clickListener) {
        this.clickListener = clickListener;
      }

      /**
       * Runs once. It clears showTip and rebuilds the tabs with notifyDataSetChanged so getTabView
       * hides the tip, then removes itself. Returning false cancels this draw pass, so the old
       * tabs are not drawn.
       */
      public final boolean onPreDraw() {
        clickListener.fragment.showTip = false;
        clickListener.fragment.tabStrip.setShowTip(true);
        clickListener.fragment.tabStrip.notifyDataSetChanged();
        clickListener.fragment.tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    }
  }

  static class InitialTabRunnable implements Runnable {
    final MovieCollectionFragment fragment;

    InitialTabRunnable(MovieCollectionFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Moves to the starting tab, then enables animation so later switches animate.
     */
    public void run() {
      fragment.viewPager.setCurrentItem(fragment.index);
      fragment.viewPager.setAnimateSwitch(true);
      fragment.tabStrip.setAnimateSwitch(true);
    }
  }

  static class BannerErrorListener implements ErrorListener {
    final MovieCollectionFragment fragment;

    BannerErrorListener(MovieCollectionFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Hides the banner on any request error, skipping view work once the fragment is no longer
     * added. Returns true in both cases.
     */
    public boolean onError(FrodoError error) {
      if (!fragment.isAdded())
        return true; 
      fragment.mAdBanner.setVisibility(View.GONE);
      return true;
    }
  }

  static class BannerListener implements Listener<MovieBanners> {
    final MovieCollectionFragment fragment;

    BannerListener(MovieCollectionFragment fragment) {
      this.fragment = fragment;
    }

    /**
     * Shows the banner only for a non-empty list, handing the list to a MovieAdPresenter. A null
     * or empty list hides the banner. Nothing happens once the fragment is detached.
     */
    public void onSuccess(MovieBanners movieBanners) {
      if (fragment.isAdded())
        if (movieBanners.banner != null && movieBanners.banner.size() > 0) {
          fragment.mAdBanner.setVisibility(View.VISIBLE);
          fragment.mAdBanner.setDotResource(R.drawable.ad_banner_selector);
          MovieAdPresenter presenter = new MovieAdPresenter(movieBanners.banner);
          fragment.mAdBanner.setPresenter(presenter);
        } else {
          fragment.mAdBanner.setVisibility(View.GONE);
        }  
    }
  }
}
