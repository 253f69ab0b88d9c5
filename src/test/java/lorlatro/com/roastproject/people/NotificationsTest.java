/*
 * Builds bob's notification history entirely through server requests before he signs in, then
 * checks the home screen against it. Events aimed at bob by ann and carl fill the YOU tab. Because
 * bob follows ann, ann's own roast and follow fill the FOLLOWING tab. Rows are clicked to check
 * which activity and which id each one starts, and one row's button is used to follow back. Read
 * state is checked on the server through unread, which counts entries not yet marked read. The
 * helpers find the notifications page, its tab fragments and their rows.
 */
package lorlatro.com.roastproject.people;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.NewsByIdActivity;
import lorlatro.com.roastproject.activity.ProfileActivity;
import lorlatro.com.roastproject.activity.RoastByIdActivity;
import lorlatro.com.roastproject.fragment.FollowingNotificationFragment;
import lorlatro.com.roastproject.fragment.NotificationsFragment;
import lorlatro.com.roastproject.fragment.OwnNotificationFragment;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.CommentOnNewsRequest;
import lorlatro.com.roastproject.network.request.CommentOnRoastRequest;
import lorlatro.com.roastproject.network.request.ExploreNewsRequest;
import lorlatro.com.roastproject.network.request.FollowMultipleRequest;
import lorlatro.com.roastproject.network.request.FollowingNotificationRequest;
import lorlatro.com.roastproject.network.request.LikeRoastRequest;
import lorlatro.com.roastproject.network.request.MyNotificationRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;

import static lorlatro.com.roastproject.people.People.account;
import static lorlatro.com.roastproject.people.People.row;
import static lorlatro.com.roastproject.Backend.list;
import static lorlatro.com.roastproject.Backend.send;
import static lorlatro.com.roastproject.Backend.started;
import static lorlatro.com.roastproject.people.People.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Notifications in the home screen: the FOLLOWING and YOU tabs list what the server recorded,
 * rows open the roast, news item or profile, a row follows back, and the badge and read marks
 * follow what was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * JUnit runs every test inside this rule, and the backend the requests below reach is provided
     * by it.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void tabsListWhatHappenedRowsOpenTheirTargetsAndFollowBack() throws Exception {
        String bob = account("bob");
        String ann = account("ann");
        String carl = account("carl");
        // bob follows ann before anything else, which is what makes ann's later actions appear in
        // his FOLLOWING tab.
        send(new FollowMultipleRequest(bob, list(ann)));
        // After send, the roast id is read back; the like and the comment target it, and the like
        // row must later start RoastByIdActivity with it.
        AddRoastRequest bobs = new AddRoastRequest(bob, "bob roasts", list(), list(), "1", "");
        send(bobs);
        String roast = bobs.getRoastId();
        // For bob's YOU tab: a like, a comment with a mention, a mention on a news item, a follow.
        send(new LikeRoastRequest(roast, ann));
        send(new CommentOnRoastRequest(carl, roast, "nice one @bob", list(), list("bob")));
        // News is fetched as carl and its first item is used, so at least one news item must exist
        // or get(0) throws.
        ExploreNewsRequest news = new ExploreNewsRequest(carl);
        send(news);
        String newsId = news.getNews().get(0).id;
        String newsTitle = news.getNews().get(0).title;
        send(new CommentOnNewsRequest(carl, newsId, "@bob read this", list(), list("bob")));
        // carl following bob produces the "followed you" row, the only row expected to carry a
        // follow button.
        send(new FollowMultipleRequest(carl, list(bob)));
        // For bob's FOLLOWING tab: what ann, whom bob follows, does.
        send(new AddRoastRequest(ann, "ann roasts too", list(), list(), "1", ""));
        send(new FollowMultipleRequest(ann, list(carl)));

        HomeActivity home = People.signIn("bob");
        final View badge = home.findViewById(R.id.notification_badge);
        // The badge shows on Home before the notifications tab is opened.
        assertTrue(Backend.await(() -> badge.getVisibility() == View.VISIBLE));
        home.findViewById(R.id.tab_notifications).performClick();
        NotificationsFragment page = awaitPage(home);
        TabLayout tabs = (TabLayout) page.getView().findViewById(R.id.tabs);
        // The YOU tab must be the one selected when the notifications page first opens.
        assertEquals("YOU", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        final RecyclerView you = notifications(page, OwnNotificationFragment.class);
        assertTrue(Backend.await(() -> you.getAdapter().getItemCount() == 5));
        // Opening the tab marks them read, and the badge goes.
        assertTrue(Backend.await(() -> unread(new MyNotificationRequest(bob)) == 0));
        assertEquals(View.GONE, badge.getVisibility());
        // row throws AssertionError when no row shows the text, so these two calls alone assert
        // that both rows are present.
        row(you, "Name ann");
        row(you, "nice one @bob");

        // The like row opens the roast, the news mention the news item, a name the profile.
        row(you, "Name ann").findViewById(R.id.main_layout).performClick();
        Intent intent = started(home);
        assertEquals(RoastByIdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(roast, intent.getStringExtra("roast_id"));
        row(you, newsTitle).findViewById(R.id.main_layout).performClick();
        intent = started(home);
        assertEquals(NewsByIdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newsId, intent.getStringExtra("news_id"));
        // "Name carl" matches the first row that shows carl, and a click on the name must start
        // carl's profile with his id in "user_id".
        row(you, "Name carl").findViewById(R.id.txName).performClick();
        intent = started(home);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(carl, intent.getStringExtra("user_id"));

        // Follow back from carl's "followed you" row.
        View followed = followRow(you);
        assertEquals("Follow", text(followed, R.id.btnFollow));
        followed.findViewById(R.id.btnFollow).performClick();
        // ann already follows carl and bob now does too, so carl's server-side follower count goes
        // from 1 to 2.
        assertTrue(Backend.await(() -> profile(carl, bob).followerCount == 2));
        // followRow is looked up again on every poll, because the list may rebind and replace the
        // row view after the follow.
        assertTrue(Backend.await(() -> "Unfollow".equals(text(followRow(you), R.id.btnFollow))));

        // The FOLLOWING tab lists what ann did; showing it marks it read.
        tabs.getTabAt(0).select();
        final RecyclerView following = notifications(page, FollowingNotificationFragment.class);
        // There are 2 rows: ann's roast and ann's follow of carl.
        assertTrue(Backend.await(() -> following.getAdapter().getItemCount() == 2));
        assertTrue(Backend.hasText(row(following, "ann roasts too"), "Name ann"));
        // The row showing carl also shows ann's name, because it is ann's follow of carl as seen
        // by bob.
        assertTrue(Backend.hasText(row(following, "Name carl"), "Name ann"));
        assertTrue(Backend.await(() -> unread(new FollowingNotificationRequest(bob)) == 0));
    }

    // ---- helpers ----

    private static NotificationsFragment awaitPage(final HomeActivity home) throws Exception {
        // The notifications page is the fragment tagged "page3"; the wait covers its creation
        // after the tab click.
        assertTrue(Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("page3") != null));
        return (NotificationsFragment) home.getSupportFragmentManager().findFragmentByTag("page3");
    }

    /**
     * Both tab fragments use the same RecyclerView id, so the first child fragment of the
     * requested class decides which list is returned.
     */
    private static RecyclerView notifications(NotificationsFragment page, Class<? extends Fragment> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerViewFollowingNotif);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Rows not yet bound come back as null and are skipped; the first row that has a btnFollow
     * view is returned.
     */
    private static View followRow(RecyclerView list) {
        for (View row : People.rows(list)) {
            if (row != null && row.findViewById(R.id.btnFollow) != null) {
                return row;
            }
        }
        throw new AssertionError("no followed-you row");
    }

    /**
     * Sends the request and counts the entries whose read flag is false. Any request that is not a
     * MyNotificationRequest is cast to FollowingNotificationRequest, so any other type throws
     * ClassCastException.
     */
    private static int unread(Object request) throws Exception {
        int unread = 0;
        if (request instanceof MyNotificationRequest) {
            send((MyNotificationRequest) request);
            for (PushPayload p : ((MyNotificationRequest) request).getNotifications()) {
                unread += p.read ? 0 : 1;
            }
        } else {
            send((FollowingNotificationRequest) request);
            for (PushPayload p : ((FollowingNotificationRequest) request).getNotifications()) {
                unread += p.read ? 0 : 1;
            }
        }
        return unread;
    }

    /**
     * The profile of id as seen by viewer, fetched straight from the server so counts can be
     * checked apart from the screens.
     */
    private static UserProfile profile(String id, String viewer) throws Exception {
        UserProfileRequest request = new UserProfileRequest(id, viewer);
        send(request);
        return request.getProfile();
    }
}
