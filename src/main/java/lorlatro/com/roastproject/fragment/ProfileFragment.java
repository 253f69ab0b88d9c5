/*
 * Shows one user's profile: a header with picture, names, website and tag, and a three-page pager
 * of roasts, followers and following with a count on each tab. The profile arrives as a serialized
 * UserProfile in the arguments. onCreateView reads it, binds the header, builds the pager through
 * setupTabs and, for the signed-in user's own profile, refetches it through loadUser. Count
 * broadcasts reach modelListener, which changes the shared user object and redraws tab labels,
 * while the login receiver rebinds the header from the session copy. The fragments list is shared
 * with the inner pager adapter, so nothing may index it before setupTabs has filled it.
 */
package lorlatro.com.roastproject.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.RoastApplication;
import lorlatro.com.roastproject.activity.EditProfileActivity;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.listeners.ErrorHandler;
import lorlatro.com.roastproject.listeners.ErrorListener;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.BlockUserRequest;
import lorlatro.com.roastproject.network.request.UnblockUserRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.CountListener;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.ModelType;
import lorlatro.com.roastproject.receiver.ListenerReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/*
   Main Profile of user
*/

public class ProfileFragment extends BaseFragment implements OnClickListener, ListenerReceiver.Listener {
    private ImageView pictureView;
    private ImageView verifiedView;
    private TextView tagView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; every posted view update runs there.
     */
    private Handler handler = new Handler();
    /**
     * Set once a bind-and-tabs pass has run, so setUserVisibleHint does not repeat it.
     */
    private boolean loaded = false;
    private TextView nameView;
    private TextView usernameView;
    private TextView websiteView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProfilePagerAdapter pagerAdapter;
    private Button followButton;
    private CountChangeReceiver userReceiver;
    /**
     * Shared by the header binding, the tab labels, the click handlers and modelListener;
     * loadUser, onResume and restoreUser replace it, so anything holding an older reference sees
     * stale counts.
     */
    private UserProfile user;
    private ListenerReceiver loginChangeReceiver;
    private View editView;
    private ImageView settingsView;
    /**
     * Kept apart from user so updateTabLabel can still match the session id after user has been
     * lost.
     */
    private String userId;
    /**
     * Its code field is used directly as the pager index when the tabs are built.
     */
    private ModelType openedTab = ModelType.ROAST;
    /**
     * Kept so a later setupTabs call can detach the previous listener before adding a new one.
     */
    private TabLayout.TabLayoutOnPageChangeListener tabPageListener;

    private void setupTabs() {

        // setupTabs runs again from restoreUser, setUserVisibleHint and each loadUser response, so
        // the lists are emptied first; otherwise the three pages would be appended again, giving
        // six.
        fragments.clear();
        fragmentTitles.clear();
        // Child fragments go through the child fragment manager, so their state belongs to this
        // fragment rather than to the activity.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        // The add order fixes the indices: 0 is roasts, 1 followers, 2 following. updateTabLabel's
        // switch and the casts in modelListener rely on this order.
        pagerAdapter.addFragment(UserRoastsFragment.newInstance(user.id), "");
        pagerAdapter.addFragment(PagedUserFragment.newInstance(user.id), "");
        pagerAdapter.addFragment(PagedUserListFragment.newInstance(user.id), "");
        // This setter keeps a single listener, so each rebuild replaces the previous one instead
        // of adding to it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Makes the newly shown page reload whenever the user swipes or a tab is tapped.
                refreshCurrentTab();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page within two positions of the current one,
        // so from any page all three stay alive.
        viewPager.setOffscreenPageLimit(2);
        // Clears tabs left by an earlier pass before the three new ones are added.
        tabLayout.removeAllTabs();
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab _tab = tabLayout.newTab();
            // Each tab gets the layout_tab custom view, which holds the tv_count and tv_label
            // views that updateTabLabel writes.
            _tab.setCustomView(getActivity().getLayoutInflater().inflate(R.layout.layout_tab, tabLayout, false));
            tabLayout.addTab(_tab);
            // Called after addTab, because updateTabLabel finds the tab through getTabAt and skips
            // positions that do not exist yet.
            updateTabLabel(i);
        }
        // Tab taps drive the pager; the page-change listener added below keeps the tab highlight
        // in step in the other direction.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null && pagerAdapter != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Without this removal each rebuild would stack another TabLayoutOnPageChangeListener on
        // the same pager.
        if (tabPageListener != null) {
            viewPager.removeOnPageChangeListener(tabPageListener);
        }
        tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabPageListener);
        // Runs after the adapter and listeners are attached, so the opening page also updates the
        // tab highlight and triggers refreshCurrentTab.
        viewPager.setCurrentItem(openedTab.code);
    }

    /**
     * Without an opened-tab argument, readArguments falls back to ModelType.ROAST.
     */
    public static ProfileFragment newInstance(UserProfile user) {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        f.setArguments(args);
        return f;
    }

    /**
     * _openedTab must be the exact name of a ModelType constant, because readArguments passes it
     * to ModelType.valueOf.
     */
    public static ProfileFragment newInstance(UserProfile _user, String _openedTab) {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", _user);
        args.putString("user_model_opened", _openedTab);
        f.setArguments(args);
        return f;
    }

    /**
     * With no arguments bundle, user, userId and openedTab keep their current values.
     */
    private void readArguments() {
        if (getArguments() != null) {
            user = (UserProfile) getArguments().getSerializable("user");
            if (user != null) {
                userId = user.id;
            }
            String _openedTab = getArguments().getString("user_model_opened");
            if (_openedTab != null) {
                // valueOf throws IllegalArgumentException for an unknown name; that aborts the
                // rest of onCreateView's try block, where the exception is logged.
                openedTab = ModelType.valueOf(_openedTab);
            } else {
                openedTab = ModelType.ROAST;
            }
        }
    }

    /**
     * Keeps the tab counters in step with broadcasts. Each callback ignores events for any id
     * other than this profile's user.id. Field writes and label updates run through the handler so
     * that views are touched from the thread that owns the handler.
     */
    private CountListener modelListener = new CountListener() {

        @Override
        public void updateRoastCount(String userId, int roastCount) {
            System.out.println("onRoastCountChanged update " + userId);
            try {
                // A null user makes this comparison throw; the outer catch swallows it, so the
                // event is dropped.
                if (userId.equals(user.id)) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The new value replaces the local count outright rather than
                                // adjusting it, so it wins over any increments made by
                                // updateModel.
                                user.roastCount = roastCount;
                                updateTabLabel(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateModel(String modelId, final ModelType p_modelType, boolean add, final Serializable currentUser) {
            System.out.println("here is model update " + modelId);
            try {
                // The counters below change on the calling thread right away; only the child
                // refresh and the label redraw go through the handler.
                if (modelId.equals(user.id)) {
                    switch (p_modelType) {
                        case ROAST:
                            // Decrements stop at zero: with roastCount 0 and add false, the count
                            // stays 0 instead of becoming -1.
                            if (add) {
                                user.roastCount++;
                            } else {
                                if (user.roastCount > 0) {
                                    user.roastCount--;
                                }
                            }
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        ((UserRoastsFragment) fragments.get(p_modelType.code)).requestRefresh();
                                        updateTabLabel(p_modelType.code);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case FOLLOWERS:
                            if (add) {
                                user.followerCount++;
                            } else {
                                if (user.followerCount > 0) {
                                    user.followerCount--;
                                }
                            }
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        ((PagedUserFragment) fragments.get(p_modelType.code)).requestRefresh();
                                        updateTabLabel(p_modelType.code);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case FOLLOWING:
                            if (add) {
                                user.followingCount++;
                            } else {
                                if (user.followingCount > 0) {
                                    user.followingCount--;
                                }
                            }
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        ((PagedUserListFragment) fragments.get(p_modelType.code)).requestRefresh();
                                        updateTabLabel(p_modelType.code);
                                        // Only this branch also tells the adapter that its data
                                        // changed.
                                        pagerAdapter.notifyDataSetChanged();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowersCount(String userId, int followerCount) {
            System.out.println("onFollowerCountChanged update " + userId);
            try {
                if (userId.equals(user.id)) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                user.followerCount = followerCount;
                                updateTabLabel(1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateFollowingCount(String userId, int followingCount) {
            System.out.println("onFollowingCountChanged update " + userId);
            // This callback has no outer try, so an exception from the id comparison goes back to
            // the caller instead of being swallowed.
            if (userId.equals(user.id)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            user.followingCount = followingCount;
                            // Position 2 is the following tab, matching the add order in
                            // setupTabs.
                            updateTabLabel(2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
        }
    };

    /**
     * Filled only through ProfilePagerAdapter.addFragment and read by index in modelListener and
     * refreshCurrentTab.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> fragmentTitles = new ArrayList<String>();

    /**
     * Redraws one tab's count and title from the current user. Position 0 reads user.roastCount, 1 reads
     * user.followerCount and 2 reads user.followingCount. Any other position leaves the count at 0 with an empty title. A
     * null user is replaced by an empty UserProfile, so the labels never dereference null.
     */
    private void updateTabLabel(int tabPosition) {
        if (tabLayout != null) {
            TabLayout.Tab _tab = tabLayout.getTabAt(tabPosition);
            if (_tab != null) {
                // When the profile object is missing but the id is the signed-in user's, the
                // session copy is borrowed so the labels show real counts.
                if (user == null && userId != null && userId.equals(UserSession.getUserId())) {
                    user = UserSession.getUser();
                }
                if (user == null) {
                    // The placeholder is stored in the field, so later label updates and counter
                    // changes use the same empty profile.
                    user = new UserProfile();
                }
                int count = 0;
                String title = "";
                switch (tabPosition) {
                    case 0:
                        count = user.roastCount;
                        // For example, roastCount 1 gives "1" and "ROAST", while 0 or 5 give "0"
                        // or "5" with "ROASTS".
                        if (user.roastCount == 0) {
                            title = "ROASTS";
                        } else if (user.roastCount == 1) {
                            title = "ROAST";
                        } else {
                            title = "ROASTS";
                        }
                        break;
                    case 1:
                        count = user.followerCount;
                        if (user.followerCount == 0) {
                            title = "FOLLOWERS";
                        } else if (user.followerCount == 1) {
                            title = "FOLLOWER";
                        } else {
                            title = "FOLLOWERS";
                        }
                        break;
                    case 2:
                        count = user.followingCount;
                        // The word has no singular form, so the count does not change the title.
                        title = "FOLLOWING";
                        break;
                }
                View tabView = _tab.getCustomView();
                // The custom view is null only for tabs that were not given layout_tab.
                if (tabView != null) {
                    TextView lblCount = (TextView) tabView.findViewById(R.id.tv_count);
                    TextView lblTitle = (TextView) tabView.findViewById(R.id.tv_label);
                    // The count is turned into a string first; passing an int to setText would be
                    // read as a string resource id.
                    lblCount.setText(count + "");
                    lblTitle.setText(title);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_details, container, false);
        try {
            // Receivers are registered before anything else, so count and login broadcasts are
            // heard even if later setup fails.
            userReceiver = AppUtils.registerUserModelsReceiver(modelListener, getActivity()); // for count updating
            loginChangeReceiver = AppUtils.registerLoginReceiver(this, getActivity());
            // Must run before the visibility checks and bindings below, which all read user.
            readArguments();
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            View imgEdit = rootView.findViewById(R.id.imgEdit);
            imgEdit.setOnClickListener(this);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // Assigns editView, followButton and settingsView; the visibility toggles below would
            // throw if it ran after them.
            bindViews(rootView);
            if (user != null && user.id.equals(UserSession.getUserId())) {
                editView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
            }
            if (user != null) {
                // Marks the first bind as done so the visibility hint does not repeat it.
                loaded = true;
                bindUser(user);
                setupTabs();
            }
            if (user != null && user.id.equals(UserSession.getUserId())) {
                // Your own profile is also refetched in the background, with no progress dialog,
                // so the counts come from the server rather than from the passed object.
                loadUser(userId, false);
            }
            // tracker is not declared in this class; it is assigned the application's tracker.
            tracker = ((RoastApplication) getActivity().getApplication()).getTracker();

        } catch (Exception ex) {
            // Any failure is only logged, and the partly built view is still returned.
            Logger.logThrowable(ex);
        }
        return rootView;
    }

    /**
     * Expects a bundle holding a "user" entry; a null bundle throws inside the try and is printed,
     * leaving the state unchanged.
     */
    public void restoreUser(Bundle savedInstanceState) {
        try {
            user = (UserProfile) savedInstanceState.getSerializable("user");
            loaded = true;
            bindUser(user);
            setupTabs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Make sure that we are currently visible
        super.setUserVisibleHint(isVisibleToUser);
        // Binds lazily the first time the page becomes visible with a profile, if onCreateView or
        // restoreUser has not already done so.
        if (isVisibleToUser && !loaded && user != null) {
            loaded = true;
            bindUser(user);
            setupTabs();
        }
    }

    /**
     * Fetches the profile from the server. The progress dialog is shown only when showProgress is
     * true, but it is dismissed in every case.
     */
    private void loadUser(String userId, boolean showProgress) {
        // Handed to AppUtils.handleError on every failure path below; its body does nothing.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }
        };
        try {
            final ProgressDialog dialog = DialogUtils.createDefaultProgressDialog(getActivity());
            if (showProgress) {
                dialog.show();
            }
            // The request carries both the viewed profile id and the viewer's id.
            final UserProfileRequest profileRequest = new UserProfileRequest(userId, UserSession.getUserId());
            ApiClient.getInstance(getActivity().getApplicationContext()).execute(profileRequest, new
                    ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            // Dismissed before the outcome is checked, so the dialog closes on
                            // failure as well.
                            DialogUtils.dismissProgress(dialog);
                            if (ex == null) {
                                loaded = true;
                                try {
                                    // The fetched profile replaces the field, so counters and
                                    // click handlers use the fresh object from here on.
                                    user = profileRequest.getProfile();
                                    if (user.id.equals(UserSession.getUserId())) {
                                        // Writing your own profile into UserSession lets onResume
                                        // and updateTabLabel's session fallback read the fresh
                                        // copy.
                                        UserSession.setUser(user);
                                    }
                                    bindUser(profileRequest.getProfile());
                                    // Rebuilding the pager makes the tab counts come from the
                                    // fetched profile.
                                    setupTabs();
                                } catch (Exception e) {
                                    AppUtils.handleError(e, getActivity(), runnable);
                                }
                            } else {
                                AppUtils.handleError(ex, getActivity(), runnable);
                            }
                        }
                    });
        } catch (Exception ex) {
            // Covers failures raised while creating the dialog or sending the request, before any
            // response arrives.
            AppUtils.handleError(ex, getActivity(), runnable);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userReceiver != null) {
            // Unregistering here stops count broadcasts from reaching a fragment whose views are
            // gone.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userReceiver);
            userReceiver = null;
        }
        if (loginChangeReceiver != null) {
            // The login receiver is unregistered the same way.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginChangeReceiver);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // pictureView gets this fragment as its click listener in bindViews.
            case R.id.imgPic:
                // The edit screen opens from the picture only when user.isSelf is set or the profile
                // belongs to the signed-in user.
                if (user != null && (user.isSelf || user.id
                        .equals(UserSession.getUserId
                                ()))) {
                    startActivity(
                            new Intent(getContext
                                    (), EditProfileActivity
                                    .class));
                }
                break;

            case R.id.btnFollow:
                if (user != null) {
                    // While user.blocked is set, the follow button acts as an unblock button. Otherwise
                    // it toggles following based on the stored follow state.
                    if (!user.blocked) {
                        if (PreferenceStore.isFollowing(user.id)) {
                            unfollowUser(user);
                        } else {
                            followUser(user);
                        }
                    } else {
                        // The follow button reads "UnBlock" in this state, as set by
                        // updateFollowButton and blockUser.
                        unblockUser(user, getActivity());

                    }
                }
                break;
            case R.id.imgEdit:
                // imgEdit opens the editor without checking the profile; updateFollowButton shows
                // it only on your own profile.
                startActivity(
                        new Intent(getContext
                                (), EditProfileActivity
                                .class));
                break;

            case R.id.imgsettings:
                // The settings icon offers unblock when user.blocked is set and block otherwise.
                if (user != null) {
                    if (user.blocked) {
                        // Both dialogs act on the field user when confirmed, not on a copy taken
                        // here.
                        showUnblockDialog(getActivity());
                    } else {
                        showBlockDialog(getActivity());
                    }
                }
                break;
        }
    }

    /**
     * Posted so the rebind happens after the current callbacks finish. When user.isSelf is set or the
     * profile is the signed-in user's own, the session copy is shown, which picks up changes made
     * in the edit screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (user != null) {
                        if (user.isSelf || user.id.equals(UserSession.getUserId())) {
                            user = UserSession.getUser();
                        }
                        Log.e("AFTER_UPDATE", "CALLED");
                        bindUser(user);
                    }
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
        });
        // Runs right away, before the posted rebind above, so the current page reloads without
        // waiting for it.
        refreshCurrentTab();
    }

    /**
     * Holds no list of its own; it reads and writes the outer fragments list, so setupTabs
     * clearing that list also empties this adapter's data.
     */
    class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        public ProfilePagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupTabs instead of creating a new one, so
            // modelListener and refreshCurrentTab talk to the same objects.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            // title is ignored; the tab text comes from updateTabLabel.
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty because the tabs use custom views whose text comes from updateTabLabel.
            return "";
        }

        public Fragment getFragmentAt(int pos) {
            if (fragments != null) {
                // Throws IndexOutOfBoundsException when pos is outside the list; refreshCurrentTab
                // catches it.
                return fragments.get(pos);
            }
            return null;
        }
    }

    /*
    * Refresh the fragment of the currently selected tab
    * */

    private void refreshCurrentTab() {
        // Calls the child's onResume as a plain method, outside the normal lifecycle, so whatever
        // it does runs again on each page change and each time this fragment resumes.
        try {
            if (viewPager != null && pagerAdapter != null) {
                // The pager and adapter are null until setupTabs has run, so early calls do
                // nothing.
                Fragment ft = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
                if (ft != null) {
                    ft.onResume();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before bindUser or updateFollowButton, which write to these views without null
     * checks of their own.
     */
    private void bindViews(View rootView) {
        pictureView = (ImageView) rootView.findViewById(R.id.imgPic);
        verifiedView = (ImageView) rootView.findViewById(R.id.imgVerified);
        // Taps on the picture, the follow button and the settings icon all go through onClick;
        // imgEdit's listener is set in onCreateView.
        pictureView.setOnClickListener(this);

        nameView = (TextView) rootView.findViewById(R.id.txName);
        usernameView = (TextView) rootView.findViewById(R.id.txUser);
        websiteView = (TextView) rootView.findViewById(R.id.txWebsite);

        tagView = (TextView) rootView.findViewById(R.id.txTag);
        followButton = (Button) rootView.findViewById(R.id.btnFollow);
        followButton.setOnClickListener(this);
        editView = rootView.findViewById(R.id.imgEdit);
        settingsView = (ImageView) rootView.findViewById(R.id.imgsettings);
        settingsView.setOnClickListener(this);
    }

    /**
     * Blocks p_user on the server. Only after the server reports success is user.blocked set, the button
     * turned into "UnBlock" and the user's items marked hidden in the local database.
     */
    private void blockUser(final UserProfile p_user, final Context context) {
        try {
            // The dialog is shown before the request, so taps are blocked while it runs.
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(context);
            progressDialog.show();

            // calling webservice for block a User
            final BlockUserRequest blockUserRequest = new BlockUserRequest(p_user.id, UserSession.getUserId
                    (), context);
            ApiClient.getInstance(context.getApplicationContext()).execute(blockUserRequest, new
                    ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            DialogUtils.dismissProgress(progressDialog);

                            if (ex == null) {
                                try {
                                    if (blockUserRequest.getSuccess()) {
                                        DialogUtils.showMessage(context, "User blocked successfully.");
                                        // Sets the flag on the object that was passed in; from
                                        // showBlockDialog that is the field user, so later clicks
                                        // see the block.
                                        p_user.blocked = true;
                                        followButton.setText("UnBlock");
                                        followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                                        followButton.setTextColor(Color.WHITE);
                                        // Marks p_user's items hidden in the local store; the
                                        // listener passed in has empty callbacks, so nothing here
                                        // responds to the result.
                                        AppDatabaseHelper.getInstance(LayoutInflater.from(context).getContext()).markHidden
                                                (p_user.id, new ItemCallbacks.ItemListener() {
                                                    @Override
                                                    public void onItemRemoved(String itemId) {

                                                    }

                                                    @Override
                                                    public void onItemSelected(String itemId) {

                                                    }

                                                    @Override
                                                    public void onItemChanged(String itemId) {

                                                    }
                                                });

                                        // Announces a ROAST removal (add false) against the
                                        // signed-in user's id rather than the blocked user's id.
                                        AppUtils.broadcastUserUpdate
                                                (context, ModelType.ROAST,
                                                        UserSession.getUserId(), false, null);
                                    }

                                } catch (Exception ex1) {
                                }
                            }
                        }
                    }
                    , false);
        } catch (Exception ex) {
        }
    }



    /**
     * Confirms the block before calling the server; cancel only closes the dialog.
     */
    private Dialog showBlockDialog(final Context p_context) {
        final Dialog dialog = new Dialog(p_context);
        try {

            LayoutInflater layoutInflater = (LayoutInflater) p_context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);


            View v = layoutInflater.inflate(R.layout.dialog_block_user, null, false);

            final Button btnNo = (Button) v.findViewById(R.id.btnCancel);
            final Button btnYes = (Button) v.findViewById(R.id.btnYes);



            btnNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Dismisses first, so blockUser's progress dialog does not open over this one.
                    blockUser(user, getActivity());
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            // Not cancelable, so only the two buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            String messaga1 = ex.getMessage();
        }

        // Returned even when setup failed, in which case it may never have been shown.
        return dialog;
    }


    /**
     * Fills the header views. The picture and the display name come from PreferenceStore, keyed by
     * user.id, rather than from the profile object. A null user leaves the views unchanged.
     */
    private void bindUser(UserProfile user) {
        // The parameter hides the user field; onTriggered passes the session profile here without
        // storing it.
        if (user != null) {
            try {
                ImageDisplayHelper.loadImage(PreferenceStore.getImageUrl(user.id), pictureView);
                AppUtils.updateVisibility(user, verifiedView);
                nameView.setText(PreferenceStore.getName(user.id));
                usernameView.setText(user.userName);

                websiteView.setText(user.website);
                // Links are added after the text is set, so URLs in the website text become
                // clickable; the helper call below removes their underlines.
                Linkify.addLinks(websiteView, Linkify.WEB_URLS);
                AppUtils.removeLinkUnderlines(websiteView);
                Log.e("roast count", user.roastCount + "");
                tagView.setText(user.tag);
                // updateFollowButton reads the field user, not this parameter, so the button
                // reflects the stored profile even when another one is shown here.
                updateFollowButton();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears user.blocked and resets the button to "Follow" only after the server reports success.
     */
    private void unblockUser(final UserProfile p_user, final Context context) {
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(context);
            progressDialog.show();

            // calling webservice for unblock a User
            final UnblockUserRequest unblockUserRequest = new UnblockUserRequest(p_user.id, UserSession
                    .getUserId
                            ());
            // Unlike blockUser, the request is built without a context.
            ApiClient.getInstance(context.getApplicationContext()).execute(unblockUserRequest, new
                    ApiCallbacks.ResponseCallback() {
                        @Override
                        public void onResponse(Exception ex) {
                            DialogUtils.dismissProgress(progressDialog);

                            if (ex == null) {
                                try {
                                    if (unblockUserRequest.getSucceeded()) {
                                        DialogUtils.showMessage(context, "User unblocked successfully.");
                                        p_user.blocked = false;
                                        // Sets "Follow" directly rather than through
                                        // updateFollowButton.
                                        followButton.setText("Follow");
                                        followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                                        followButton.setTextColor(Color.WHITE);
                                    }

                                } catch (Exception ex1) {
                                }
                            }
                        }
                    }
                    , false);
        } catch (Exception ex) {
        }
    }

    /**
     * Has the same structure as showBlockDialog, with the unblock layout and unblockUser on
     * confirmation.
     */
    private Dialog showUnblockDialog(final Context p_context) {
        final Dialog dialog = new Dialog(p_context);
        try {

            LayoutInflater layoutInflater = (LayoutInflater) p_context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);


            View v = layoutInflater.inflate(R.layout.dialog_unblock_user, null, false);

            final Button btnNo = (Button) v.findViewById(R.id.btnCancel);
            final Button btnYes = (Button) v.findViewById(R.id.btnYes);


            btnNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Acts on the field user when confirmed.
                    unblockUser(user, getActivity());
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            String messaga1 = ex.getMessage();
        }

        return dialog;
    }

    /**
     * Chooses one of four button states: your own profile shows edit and hides follow and
     * settings; otherwise the button reads UnBlock, Unfollow or Follow.
     */
    private void updateFollowButton() {
        try {
            if (user != null) {
                if (AppUtils.isCurrentUser(user.id)) {
                    editView.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.GONE);
                    settingsView.setVisibility(View.GONE);
                } else {
                    editView.setVisibility(View.GONE);
                    followButton.setVisibility(View.VISIBLE);
                    settingsView.setVisibility(View.VISIBLE);
                    // A block overrides the follow state: a blocked user who is also stored as
                    // followed still shows "UnBlock".
                    if (!user.blocked) {
                        // The follow state comes from PreferenceStore keyed by id, not from the
                        // profile object.
                        if (PreferenceStore.isFollowing(user.id)) {
                            followButton.setText("Unfollow");
                            followButton.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
                            followButton.setTextColor(Color.GRAY);
                        } else {
                            followButton.setText("Follow");
                            followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                            followButton.setTextColor(Color.WHITE);
                        }
                    } else {
                        followButton.setText("UnBlock");
                        followButton.setBackgroundResource(R.drawable.button_bg_pink_selector);
                        followButton.setTextColor(Color.WHITE);

                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void followUser(UserProfile target) {
        // The button is redrawn only when the callback reports no exception; on failure it keeps
        // its previous label.
        FollowUtils.followUser(getContext(), false, target, new ErrorListener() {
            @Override
            public void onError(Exception ex, UserProfile user) {
                if (ex == null) {
                    updateFollowButton();
                }
            }
        });
    }


    private void unfollowUser(UserProfile target) {
        // Uses ErrorHandler where followUser uses ErrorListener; both redraw the button only on
        // success.
        FollowUtils.unfollowUser(getContext(), false, target, new ErrorHandler() {
            @Override
            public void onError(Exception ex, UserProfile user) {
                if (ex == null) {
                    updateFollowButton();
                }
            }
        });
    }


    @Override
    public void onTriggered() {
        // Fired by the login receiver. It rebinds the header from the session profile but leaves
        // the user field as it was.
        bindUser(UserSession.getUser());
    }
}
