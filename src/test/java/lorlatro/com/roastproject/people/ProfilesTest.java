/*
 * Exercises following and unfollowing between bob and ann on several screens. These are the
 * ProfileActivity card from AppUtils.openProfile, the ProfileViewActivity full profile reached
 * from the card's follower count, the own profile in the drawer, and people search. Each action is
 * checked on screen through tab labels and button texts, and on the server through profile counts
 * from both sides. One test stops the backend and checks that a failed unfollow shows an error
 * dialog and leaves the screen unchanged. tab, list and fragment pull labels and lists out of the
 * profile's tabs.
 */
package lorlatro.com.roastproject.people;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.ProfileActivity;
import lorlatro.com.roastproject.activity.ProfileViewActivity;
import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.fragment.PagedUserFragment;
import lorlatro.com.roastproject.fragment.PagedUserListFragment;
import lorlatro.com.roastproject.fragment.ProfileFragment;
import lorlatro.com.roastproject.fragment.UserRoastsFragment;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.FollowMultipleRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;
import lorlatro.com.roastproject.util.AppUtils;

import static lorlatro.com.roastproject.people.People.account;
import static lorlatro.com.roastproject.Backend.next;
import static lorlatro.com.roastproject.people.People.row;
import static lorlatro.com.roastproject.Backend.send;
import static lorlatro.com.roastproject.people.People.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Profiles: the profile card, the full profile with its roasts / followers / following tabs, and
 * following from them, each from the launcher against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * JUnit wraps every test here in this rule; the backend the app and the requests reach comes
     * from it.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void followFromTheCardThenUnfollowFromTheFullProfile() throws Exception {
        String ann = account("ann");
        // With exactly one roast, the card later shows the count "1" with the singular label
        // "Roast".
        send(new AddRoastRequest(ann, "ann roasts", new ArrayList<String>(), new ArrayList<String>(), "1", ""));
        String bob = account("bob");
        HomeActivity home = People.signIn("bob");

        // A feed, search or notification row opens the card the same way.
        AppUtils.openProfile(home, ann);
        final ProfileActivity card = next(home, ProfileActivity.class);
        // The card fills in from the server, so the name is waited for before the counts and
        // button are read.
        assertTrue(Backend.await(() -> "Name ann".equals(text(card, R.id.txName))));
        assertEquals("1", text(card, R.id.tv_roasters));
        assertEquals("Roast", text(card, R.id.txRoasts));
        assertEquals("0", text(card, R.id.tv_followers));
        assertEquals("Follow", text(card, R.id.btnFollow));

        card.findViewById(R.id.btnFollow).performClick();
        // After the follow, the server must count it from both sides: ann has 1 follower and bob
        // follows 1 account.
        assertTrue(Backend.await(() -> profile(ann, bob).followerCount == 1));
        assertEquals(1, profile(bob, bob).followingCount);
        assertEquals("Unfollow", text(card, R.id.btnFollow));
        assertEquals("1", text(card, R.id.tv_followers));
        assertEquals("Follower", text(card, R.id.txFollowers));

        // Tapping the follower count opens the full profile and finishes the card.
        card.findViewById(R.id.followers_count_click).performClick();
        final ProfileViewActivity view = next(card, ProfileViewActivity.class);
        assertTrue(card.isFinishing());
        final ProfileFragment profile = (ProfileFragment) view.getSupportFragmentManager().findFragmentByTag("PFragment");
        TabLayout tabs = (TabLayout) profile.getView().findViewById(R.id.tabs);
        // The full profile opens on the followers tab (index 1) because it was reached through the
        // follower count.
        assertEquals(1, tabs.getSelectedTabPosition());
        // Each tab label is joined from tv_count and tv_label, e.g. "1" and "ROAST" give "1
        // ROAST"; a count of 1 takes the singular label.
        assertEquals("1 ROAST", tab(tabs, 0));
        assertEquals("1 FOLLOWER", tab(tabs, 1));
        assertEquals("0 FOLLOWING", tab(tabs, 2));
        final RecyclerView followers = list(profile, PagedUserFragment.class);
        assertTrue(Backend.await(() -> followers.getAdapter().getItemCount() == 1));
        // bob's own row in ann's follower list has its follow button disabled, so nobody can
        // follow themselves.
        assertFalse("no following oneself", row(followers, "Name bob").findViewById(R.id.btnFollow).isEnabled());

        Button follow = (Button) profile.getView().findViewById(R.id.btnFollow);
        assertEquals("Unfollow", follow.getText().toString());
        follow.performClick();
        assertTrue(Backend.await(() -> profile(ann, bob).followerCount == 0));
        assertEquals(0, profile(bob, bob).followingCount);
        // With the count back at 0, the label switches to the plural, "0 FOLLOWERS".
        assertTrue(Backend.await(() -> "0 FOLLOWERS".equals(tab(tabs, 1))));
        assertEquals("Follow", follow.getText().toString());
        // The roasts tab lists ann's roast; the followers list reloads when its tab is shown again.
        tabs.getTabAt(0).select();
        final RecyclerView roasts = list(profile, UserRoastsFragment.class);
        assertTrue(Backend.await(() -> roasts.getAdapter().getItemCount() == 1));
        row(roasts, "ann roasts");
        // Reselecting the followers tab reloads that list, which now has no rows after the
        // unfollow.
        tabs.getTabAt(1).select();
        assertTrue(Backend.await(() -> followers.getAdapter().getItemCount() == 0));
    }

    @Test
    public void followBackFromOnesOwnFollowersList() throws Exception {
        String bob = account("bob");
        String ann = account("ann");
        ArrayList<String> toBob = new ArrayList<>();
        toBob.add(bob);
        // ann follows bob before he signs in, so his own profile opens with 1 follower.
        send(new FollowMultipleRequest(ann, toBob));
        final HomeActivity home = People.signIn("bob");

        Backend.drawer(home, "My Profile");
        assertTrue(Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("page4") != null));
        final ProfileFragment profile = (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag("page4");
        final TabLayout tabs = (TabLayout) profile.getView().findViewById(R.id.tabs);
        assertTrue(Backend.await(() -> "1 FOLLOWER".equals(tab(tabs, 1))));
        // The follow button is hidden on one's own profile.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.btnFollow).getVisibility());
        // The user looks a moment (the own profile's fresh copy from the server has landed).
        final long settle = System.currentTimeMillis() + 2000;
        Backend.await(() -> System.currentTimeMillis() > settle);
        tabs.getTabAt(1).select();
        final RecyclerView followers = list(profile, PagedUserFragment.class);
        assertTrue(Backend.await(() -> followers.getAdapter().getItemCount() == 1));
        View annRow = row(followers, "Name ann");
        // Rows in user lists use the upper-case "FOLLOW"/"UNFOLLOW", unlike the card's "Follow".
        assertEquals("FOLLOW", text(annRow, R.id.btnFollow));

        annRow.findViewById(R.id.btnFollow).performClick();
        assertTrue(Backend.await(() -> profile(ann, bob).followerCount == 1));
        assertEquals(1, profile(bob, bob).followingCount);
        assertTrue(Backend.await(() -> "UNFOLLOW".equals(text(row(followers, "Name ann"), R.id.btnFollow))));
        // The result of this wait is ignored; the next line asserts the exact label, so a timeout
        // still fails there.
        Backend.await(() -> "1 FOLLOWING".equals(tab(tabs, 2)));
        assertEquals("1 FOLLOWING", tab(tabs, 2));
        tabs.getTabAt(2).select();
        final RecyclerView following = list(profile, PagedUserListFragment.class);
        assertTrue(Backend.await(() -> following.getAdapter().getItemCount() == 1));
        row(following, "Name ann");

        // Two quick pulls to refresh: the reply to the first, cut short, adds no second copy.
        fragment(profile, PagedUserListFragment.class).onRefresh();
        fragment(profile, PagedUserListFragment.class).onRefresh();
        final long replies = System.currentTimeMillis() + 2000;
        Backend.await(() -> System.currentTimeMillis() > replies);
        assertEquals(1, following.getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowFromPeopleSearch() throws Exception {
        String ann = account("ann");
        String bob = account("bob");
        HomeActivity home = People.signIn("bob");
        Backend.drawer(home, "Search");
        SearchItemActivity search = next(home, SearchItemActivity.class);
        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("ann");
        // Advances the main looper by one second so that work the text change posted with a delay
        // can run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerViewSearch);
        // The adapter can still be null before the first results arrive, so the check guards
        // against it.
        assertTrue(Backend.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1));
        assertEquals("FOLLOW", text(row(results, "Name ann"), R.id.btnFollow));

        row(results, "Name ann").findViewById(R.id.btnFollow).performClick();
        assertTrue(Backend.await(() -> profile(ann, bob).followerCount == 1));
        assertTrue(Backend.await(() -> "UNFOLLOW".equals(text(row(results, "Name ann"), R.id.btnFollow))));
        row(results, "Name ann").findViewById(R.id.btnFollow).performClick();
        assertTrue(Backend.await(() -> profile(ann, bob).followerCount == 0));
        assertEquals(0, profile(bob, bob).followingCount);
        assertTrue(Backend.await(() -> "FOLLOW".equals(text(row(results, "Name ann"), R.id.btnFollow))));
    }

    @Test
    public void anUnfollowTheServerNeverGotLeavesTheProfileAsItWas() throws Exception {
        String ann = account("ann");
        String bob = account("bob");
        ArrayList<String> toAnn = new ArrayList<>();
        toAnn.add(ann);
        // bob already follows ann, so the card should read 1 follower and the full profile should
        // show "Unfollow".
        send(new FollowMultipleRequest(bob, toAnn));
        HomeActivity home = People.signIn("bob");
        AppUtils.openProfile(home, ann);
        final ProfileActivity card = next(home, ProfileActivity.class);
        assertTrue(Backend.await(() -> "1".equals(text(card, R.id.tv_followers))));
        card.findViewById(R.id.followers_count_click).performClick();
        ProfileViewActivity view = next(card, ProfileViewActivity.class);
        ProfileFragment profile = (ProfileFragment) view.getSupportFragmentManager().findFragmentByTag("PFragment");
        TabLayout tabs = (TabLayout) profile.getView().findViewById(R.id.tabs);
        Button follow = (Button) profile.getView().findViewById(R.id.btnFollow);
        assertEquals("1 FOLLOWER", tab(tabs, 1));
        assertEquals("Unfollow", follow.getText().toString());

        // The server goes away (its address stays): the unfollow fails and is taken back.
        String url = System.getProperty("roast.server.url");
        Backend.stop();
        System.setProperty("roast.server.url", url);
        follow.performClick();
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly; only a showing,
        // non-progress dialog counts as the error.
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing()));
        // After the failure, both the label and the button must show the state from before the
        // click.
        assertEquals("1 FOLLOWER", tab(tabs, 1));
        assertEquals("Unfollow", follow.getText().toString());
    }

    // ---- helpers ----

    private static UserProfile profile(String id, String viewer) throws Exception {
        UserProfileRequest request = new UserProfileRequest(id, viewer);
        send(request);
        return request.getProfile();
    }

    /**
     * Tabs here use custom views, so the label is read from tv_count and tv_label rather than from
     * the tab's own text.
     */
    private static String tab(TabLayout tabs, int position) {
        View tab = tabs.getTabAt(position).getCustomView();
        return text(tab, R.id.tv_count) + " " + text(tab, R.id.tv_label);
    }

    /**
     * All the profile's tab fragments use the id recyclerView, so the fragment class picks which
     * list is returned.
     */
    private static RecyclerView list(ProfileFragment profile, Class<? extends Fragment> type) {
        return (RecyclerView) fragment(profile, type).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Returns the first child fragment of the class; it throws AssertionError when none has been
     * added yet.
     */
    private static <T extends Fragment> T fragment(ProfileFragment profile, Class<T> type) {
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
