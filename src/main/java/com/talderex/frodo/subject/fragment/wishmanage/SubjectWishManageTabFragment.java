/*
 * Shows one tab per subject kind (movie, book, music, event or drama, drama, game), and each tab
 * is backed by a list fragment that the inner adapter builds for the same user and behavior.
 * onCreate reads the arguments from newInstance once. onViewShown then builds the adapter, wires
 * the pager to the tab strip, and puts a login prompt in place of the pager for signed-out users.
 * The first tab comes from the subject type. When no behavior is given, the position saved in
 * preferences replaces it just before the first draw, and the page-change listener keeps that
 * position updated per subject type.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectConstants;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;

public class SubjectWishManageTabFragment extends BaseTabFragment implements EmptyView.OnEmptyActionListener {
    @BindView(R.id.tab_strip)
    public PagerSlidingTabStrip mTabLayout;

    @BindView(R.id.subject_view_pager)
    public HackViewPager mViewPager;

    @BindView(R.id.empty_view)
    public EmptyView mEmptyView;

    /**
     * Subject kinds to show, where null means all six tabs. Its size sets the tab count, and a
     * size of exactly four makes tab 3 the drama list when it contains "drama".
     */
    private ArrayList<String> types;

    private String userId;

    /**
     * Key under which the chosen tab is saved and read back, and the source of the first tab
     * picked in onViewShown.
     */
    String subjectType;

    /**
     * Passed to every child list. When it is null or empty, the saved tab position is restored
     * before the first draw.
     */
    String subjectBehavior;

    FragmentStatePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * These bundle keys must match the ones onCreate reads. types may be null, and the adapter
     * then treats it as all six tabs.
     */
    public static SubjectWishManageTabFragment newInstance(String type, ArrayList<String> types, String behavior, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("com.talderex.frodo.SUBJECT_TYPE", type);
        bundle.putString("key_subject_behavior", behavior);
        bundle.putString("user_id", userId);
        bundle.putStringArrayList("types", types);
        SubjectWishManageTabFragment fragment = new SubjectWishManageTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subjectType = getArguments().getString("com.talderex.frodo.SUBJECT_TYPE");
        this.types = getArguments().getStringArrayList("types");
        this.subjectBehavior = getArguments().getString("key_subject_behavior");
        this.userId = getArguments().getString("user_id");
        // Resets a shared static flag each time this fragment is created.
        SubjectConstants.testEnabled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subject_wish_manage, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public final void onViewShown(View view) {
        // Uses the child fragment manager so the pages are owned by this fragment.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());

        // Switch animation stays off until the pre-draw listener below has restored the first tab,
        // so that first jump is not animated.
        mViewPager.setAnimateSwitch(false);
        mTabLayout.setAnimateSwitch(false);

        // Keeps every other page alive. For example, four types give a limit of three, so all four
        // lists stay loaded.
        if (types != null) {
            mViewPager.setOffscreenPageLimit(types.size() - 1);
        }
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        // For this one package the adapter reports a single page, so the strip is hidden.
        if (AppContext.getApplication().getPackageName().equals("com.talderex.movie")) {
            mTabLayout.setVisibility(View.GONE);
        }

        // Signed-out users get the empty view with a login action whose clicks come back to
        // onActionClick. The pager is hidden but keeps its adapter.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            mViewPager.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setTitle(R.string.subject_manage_unlogin_title);
            mEmptyView.setActionTitle(Res.getStringById(R.string.title_login), this);
            mEmptyView.showEmpty();
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved per subject type, so each entry type remembers its own last tab.
                PrefUtils.setWishManageTabPosition(getContext(), subjectType, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // Restore the last chosen tab once, before the first draw, then enable switch animations
        mTabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (TextUtils.isEmpty(subjectBehavior)) {
                    int lastChoose = PrefUtils.getWishManageTabPosition(getActivity(), subjectType);
                    mViewPager.setCurrentItem(lastChoose);
                }
                mViewPager.setAnimateSwitch(true);
                mTabLayout.setAnimateSwitch(true);
                mTabLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false drops this frame, so the next draw already shows the restored
                // tab.
                return false;
            }
        });
        // Picks the starting tab with the same positions the adapter uses: movie 0, book 1, music
        // 2, event 3, drama 4, game 5, anything else 0. When subjectBehavior is empty, the
        // pre-draw listener above later replaces this choice with the saved position.
        switch (subjectType) {
            case "movie":
                mViewPager.setCurrentItem(0);
                break;
            case "event":
                mViewPager.setCurrentItem(3);
                break;
            case "drama":
                mViewPager.setCurrentItem(4);
                break;
            case "book":
                mViewPager.setCurrentItem(1);
                break;
            case "music":
                mViewPager.setCurrentItem(2);
                break;
            case "game":
                mViewPager.setCurrentItem(5);
                break;
            default:
                mViewPager.setCurrentItem(0);
                break;
        }

        // Attached after the switch above, so the starting selection is not passed to it. The
        // later restore in onPreDraw reaches it when it changes the page.
        mTabLayout.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public final void onActionClick() {
        // Runs from the empty view's action button that onViewShown sets up for signed-out users.
        LoginUtils.login(getContext(), "subject");
    }

    /**
     * Maps fixed positions to subject kinds. getItem and getPageTitle must use the same mapping so
     * that each tab's title matches its list.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // While the outer fragment is not added, no page is built and null is returned.
            if (!isAdded()) {
                return null;
            }
            Fragment subjectListManageFragment = null;
            switch (position) {
                case 0:
                    subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "movie", subjectBehavior);
                    break;
                case 1:
                    subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "book", subjectBehavior);
                    break;
                case 2:
                    subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "music", subjectBehavior);
                    break;
                // Position 3 depends on types. With exactly four types that include "drama", for
                // example [movie, book, music, drama], it is the drama list. Otherwise, including
                // when types is null, it is the event list built by EventListManageFragment.
                case 3:
                    if (types != null && types.size() == 4) {
                        if (types.contains("drama")) {
                            subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "drama", subjectBehavior);
                        } else {
                            subjectListManageFragment = EventListManageFragment.newInstance(userId, "event", subjectBehavior);
                        }
                    } else {
                        subjectListManageFragment = EventListManageFragment.newInstance(userId, "event", subjectBehavior);
                    }
                    break;
                case 4:
                    subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "drama", subjectBehavior);
                    break;
                case 5:
                    subjectListManageFragment = SubjectListManageFragment.newInstance(userId, "game", subjectBehavior);
                    break;
                // Positions beyond 5 get no fragment, so null is returned.
                default:
                    break;
            }
            return subjectListManageFragment;
        }

        @Override
        public final int getCount() {
            // Returns one page for this package. Otherwise it returns types.size(), or 6 when
            // types is null; for example, three types give the tabs movie, book and music.
            String packageName = AppContext.getApplication().getPackageName();
            if (packageName.equals("com.talderex.movie")) {
                return 1;
            } else {
                if (types == null) {
                    return 6;
                } else {
                    return types.size();
                }
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // getString needs an attached context, so a detached fragment gets an empty title
            // instead.
            if (!isAdded()) {
                return "";
            }
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.title_movie_and_tv);
                    break;
                case 1:
                    title = getString(R.string.title_book);
                    break;
                case 2:
                    title = getString(R.string.title_music);
                    break;
                case 3:
                    if (types != null && types.size() == 4) {
                        if (types.contains("drama")) {
                            title = getString(R.string.title_drama);
                        } else {
                            title = getString(R.string.title_event);
                        }
                    } else {
                        title = getString(R.string.title_event);
                    }
                    break;
                case 4:
                    title = getString(R.string.title_drama);
                    break;
                case 5:
                    title = getString(R.string.title_game);
                    break;
                // Unknown positions fall back to the movie title.
                default:
                    title = getString(R.string.title_movie_and_tv);
                    break;
            }
            return title;
        }
    }
}
