package lorlatro.com.roastproject.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Hosts the My Feed and Explore tabs, forwards onResume() to the visible tab and applies a tab chosen
 * through the session.
 */
public class HomeTabsFragment extends BaseFragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeTabsAdapter tabsAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private void refreshSelectedTab() {
        if (viewPager != null && tabsAdapter != null) {
            // instantiateItem returns the fragment the pager already holds at that position, not a
            // new one.
            Fragment fragment = (Fragment)viewPager.getAdapter()
                    .instantiateItem(viewPager, viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onResume();
            }
        }
        // Select a tab requested through the session, then clear the request
        String tab = UserSession.getSelectedHomeTab();
        // Matching ignores case; any other value leaves the current tab selected.
        if (tab.equalsIgnoreCase("MY FEED")) {
            tabLayout.getTabAt(0).select();
        }
        else if (tab.equalsIgnoreCase("EXPLORE")) {
            tabLayout.getTabAt(1).select();
        }
        // Clears the request so the tab is chosen only once.
        UserSession.setSelectedHomeTab(getActivity(), "");
    }

    private void setupPager() {
        // Uses the child fragment manager so the tab fragments belong to this fragment.
        tabsAdapter = new HomeTabsAdapter(getChildFragmentManager());
        tabsAdapter.addFragment(new MyFeedFragment(), "My Feed");
        tabsAdapter.addFragment(new ExploreFragment(), "Explore");
        // The listener is set before the adapter, so page changes made by setAdapter are already
        // observed.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int ix) {}

            @Override
            public void onPageScrollStateChanged(int position) {}

            // Gives a tab its onResume() call when it becomes the selected page.
            @Override
            public void onPageSelected(int position) {
                if (viewPager != null && tabsAdapter != null) {
                    Fragment fragment = (Fragment)viewPager.getAdapter()
                            .instantiateItem(viewPager, position);
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
            }
        });
        viewPager.setAdapter(tabsAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.home_new_fragment, container, false);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_home_new);
            setupPager();
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_home_new);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (viewPager != null && tabsAdapter != null) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                // A tap on the tab that is already selected scrolls that tab's list to the top.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (viewPager != null && tabsAdapter != null) {
                        int position = tab.getPosition();
                        Fragment fragment = (Fragment)viewPager.getAdapter()
                                .instantiateItem(viewPager, position);
                        if (fragment != null) {
                            switch (position) {
                                case 0: {
                                    if (fragment instanceof MyFeedFragment) {
                                        ((MyFeedFragment) fragment).scrollToTop();
                                    }
                                    break;
                                }
                                case 1: {
                                    if (fragment instanceof ExploreFragment) {
                                        ((ExploreFragment) fragment).scrollToTop();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            rootView.findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openNewRoast(getActivity());
                }
            });
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSelectedTab();
    }

    class HomeTabsAdapter extends FragmentStatePagerAdapter {
        public HomeTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            // Titles are the duplicate key, so adding a title a second time is ignored, even when
            // the pager is rebuilt over the same lists.
            if (!titles.contains(title)) {
                fragments.add(fragment);
                titles.add(title);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed by position; any position other than 0 is labelled Explore,
            // whatever was passed to addFragment.
            return (position == 0) ? "My Feed" : "Explore";
        }

        public Fragment fragmentAt(int position) {
            // The list is created with the fragment and never reassigned, so a position outside it
            // throws instead of returning null.
            return (fragments != null) ? fragments.get(position) : null;
        }
    }
}
