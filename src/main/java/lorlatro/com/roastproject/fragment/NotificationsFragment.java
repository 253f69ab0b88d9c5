/*
 * Shows notifications in two swipeable tabs, "Following" and "You", each backed by a child
 * fragment inside a ViewPager with a TabLayout strip. onCreateView inflates the layout, and
 * setupViewPager fills the shared fragments and titles lists through TabsAdapter, then opens the
 * second tab. TabsAdapter reads pages from those outer lists and writes back whichever instance
 * the fragment manager actually attaches, so getFragment reaches the live child. Resuming this
 * fragment or selecting a page calls onResume on the shown child. Reselecting a tab scrolls that
 * child to its top.
 */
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

/**
 * Two tabs of notifications. The currently shown child fragment gets an onResume() call when this fragment
 * resumes and when a page is selected.
 */
public class NotificationsFragment extends BaseFragment {

    /**
     * Returned by onCreateView; it stays null if inflation throws, and null is then returned.
     */
    private View rootView;
    private ViewPager viewPager;

    private TabsAdapter pagerAdapter;
    /**
     * Parallel lists indexed by page position, owned by this fragment and read and written only
     * through TabsAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Does nothing until onCreateView has built the pager and adapter. After that it calls
     * onResume directly on the child at the pager's current position.
     */
    private void refreshCurrentFragment() {
        if(viewPager != null && pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null)
                fragment.onResume();
        }
    }


    private void setupViewPager() {

        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        pagerAdapter = new TabsAdapter(this.getChildFragmentManager());

        Fragment followingNotificationFragment = new FollowingNotificationFragment();
        // Call order fixes positions: Following is 0 and You is 1, which getPageTitle and the
        // reselect switch both rely on.
        pagerAdapter.addFragment(followingNotificationFragment, "Following");

        Fragment ownNotificationFragment = new OwnNotificationFragment();
        pagerAdapter.addFragment(ownNotificationFragment, "You");

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager != null && pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getFragment(position);
                    if (fragment != null)
                        fragment.onResume();
                }
            }
        });

        viewPager.setAdapter(pagerAdapter);

        // The screen opens on the "You" page.
        viewPager.setCurrentItem(1);

    }

    class TabsAdapter extends FragmentStatePagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Tabs are keyed by title, so a repeated setupViewPager call cannot add a duplicate. It
         * does replace the earlier fragment instance with the new one.
         */
        public void addFragment(Fragment fragment, String title) {

            // A title seen before keeps its position and only swaps the fragment, so the list
            // sizes stay equal.
            int index = titles.indexOf(title);
            if (index < 0) {
                fragments.add(fragment);
                titles.add(title);
            } else {
                fragments.set(index, fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the position rather than from titles, so any position other than 0
            // reads "YOU".
            return position == 0 ? "FOLLOWING" : "YOU";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state restore, super can return a fragment the manager re-created rather than
            // the one held in the list. Storing it keeps getFragment and scrollToTop on the
            // attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        public Fragment getFragment(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

    }



@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager();

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Builds the tabs from the adapter's getCount and getPageTitle, so the adapter must
        // already be set.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(viewPager != null && pagerAdapter != null) {
                    int tabPosition = tab.getPosition();
                    viewPager.setCurrentItem(tabPosition);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(viewPager != null && pagerAdapter != null)
                {
                    int tabPosition = tab.getPosition();
                    // This is the same object as pagerAdapter, reached through the pager.
                    Fragment fragment = ((TabsAdapter) viewPager.getAdapter()).getFragment(tabPosition);
                    if(fragment != null)
                        switch (tabPosition)
                        {
                            case 0:
                                // The instanceof checks guard the casts in case a page holds
                                // another fragment type.
                                if(fragment instanceof FollowingNotificationFragment)
                                {
                                    ((FollowingNotificationFragment) fragment).scrollToTop();
                                }
                                break;
                            case 1:
                                if(fragment instanceof OwnNotificationFragment)
                                {
                                    ((OwnNotificationFragment) fragment).scrollToTop();
                                }
                                break;
                        }
                }
            }
        });

        rootView.findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the host activity, so this works only while the fragment is attached.
                AppUtils.openNewRoast(getActivity());
            }
        });
        // Needs getActivity() to be non-null and its application to be a RoastApplication.
        tracker = ((RoastApplication) getActivity().getApplication()).getTracker();
    }
    catch (Exception e) {
        // Any setup failure is printed and swallowed, and the view is still returned, possibly
        // only partly wired.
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
    // Re-runs the shown child's onResume, since the pager does not do this when the parent
    // resumes.
    refreshCurrentFragment();
}

}
