/*
 * Checks the home screen and its feeds for accounts set up through Backend. The first test checks
 * the title, the two home tabs, and switching to the news tab and back. The second fills vic's My
 * Feed from a followed user and a category, pages through it, refreshes it, and restarts without a
 * server to see stored roasts. The third pages Explore through 20 roasts and opens a news-strip
 * card in BrowserActivity. Reading provides page lookup, scrolling and the row texts;
 * Backend.await polls each condition.
 */
package lorlatro.com.roastproject.reading;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.BrowserActivity;
import lorlatro.com.roastproject.fragment.ExploreFragment;
import lorlatro.com.roastproject.fragment.HomeTabsFragment;
import lorlatro.com.roastproject.fragment.MyFeedFragment;
import lorlatro.com.roastproject.fragment.NewsFragment;
import lorlatro.com.roastproject.network.request.FollowSingleRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home and its My Feed and Explore tabs, each from the launcher against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Every test runs inside this rule, which provides the backend the app signs in against.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void homeOpensWithItsTabsForALoggedInUser() throws Exception {
        Backend.account("hana@example.com", "hana");
        HomeActivity home = Backend.signIn("hana@example.com").get();
        assertEquals("ROAST", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Page 2 of home must be the tabbed fragment with exactly the "My Feed" and "Explore"
        // tabs.
        Fragment tabs = Reading.page(home, 2);
        assertTrue(tabs instanceof HomeTabsFragment);
        TabLayout tabLayout = (TabLayout) tabs.getView().findViewById(R.id.tabs_home_new);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("My Feed", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Explore", tabLayout.getTabAt(1).getText().toString());

        // The news tab shows page 0 and hides page 2 without removing it; back returns to page 2
        // and the "ROAST" title.
        home.findViewById(R.id.tab_news).performClick();
        assertTrue(Reading.page(home, 0) instanceof NewsFragment);
        assertTrue(Reading.page(home, 0).isVisible());
        assertTrue(tabs.isHidden());
        assertEquals("AFFAIRS", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        home.onBackPressed();
        assertTrue(Reading.page(home, 2).isVisible());
        assertEquals("ROAST", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void myFeedShowsFollowedRoastsNewestFirstRefreshesPagesAndKeepsThem() throws Exception {
        String ann = Backend.account("ann@example.com", "ann", "");
        String bob = Backend.account("bob@example.com", "bob", "");
        String carl = Backend.account("carl@example.com", "carl", "");
        String vic = Backend.account("vic@example.com", "vic");
        // vic follows bob directly; with the three-argument account vic also gets category "1", so
        // ann's category-"1" roasts and bob's roast show, but carl's category-"3" roast must not.
        Backend.send(new FollowSingleRequest(vic, bob));
        Backend.roast(bob, "sports by bob", "2");
        Backend.roast(carl, "movies by carl", "3");
        // 34 roasts from ann are more than the first fetch of 30, so the last 4 must come from
        // paging.
        for (int i = 0; i < 34; i++) {
            Backend.roast(ann, "roast " + i, "1");
        }
        HomeActivity home = Backend.signIn("vic@example.com").get();
        MyFeedFragment feed = (MyFeedFragment) ((HomeTabsFragment) Reading.page(home, 2))
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recyclerView);
        // The first 30 from the server, then pages of 15 from the store and older roasts from the
        // server while scrolling, newest first, the followed category and user only, each once.
        ArrayList<String> expected = new ArrayList<>();
        // The expected order runs from "roast 33" down to "roast 0", then bob's roast, which was
        // created first and is therefore the oldest; 35 rows in all.
        for (int i = 33; i >= 0; i--) {
            expected.add("roast " + i);
        }
        expected.add("sports by bob");
        // Each poll scrolls once and compares the row texts, so pages keep loading until the whole
        // list matches.
        assertTrue(Backend.await(() -> {
            Reading.scroll(list);
            return Reading.texts(list).equals(expected);
        }));
        // One more scroll, then an await whose condition never holds, to let any late page arrive;
        // the list must not grow or repeat rows.
        Reading.scroll(list);
        Backend.await(() -> false);
        assertEquals(expected, Reading.texts(list));

        // Pull to refresh fetches the newer roasts into the store and shows the "New Roasts"
        // banner; a tap on it lists them at the top.
        for (int i = 0; i < 5; i++) {
            Backend.roast(ann, "fresh " + i, "1");
        }
        TextView banner = (TextView) feed.getView().findViewById(R.id.recentStories);
        // onRefresh is called directly, as a pull-to-refresh would; the new roasts wait behind the
        // banner until it is tapped.
        feed.onRefresh();
        assertTrue(Backend.await(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals("New Roasts", banner.getText().toString());
        banner.performClick();
        // The tapped banner leaves 30 rows, topped by the five fresh roasts newest first and then
        // "roast 33".
        assertTrue(Backend.await(() -> Reading.texts(list).size() == 30));
        assertEquals(Arrays.asList("fresh 4", "fresh 3", "fresh 2", "fresh 1", "fresh 0", "roast 33"),
                Reading.texts(list).subList(0, 6));
        assertEquals(View.GONE, banner.getVisibility());

        // The next start shows the stored roasts without the server.
        Backend.stop();
        home.finish();
        HomeActivity again = Reading.home();
        MyFeedFragment stored = (MyFeedFragment) ((HomeTabsFragment) Reading.page(again, 2))
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView storedList = (RecyclerView) stored.getView().findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> storedList.getAdapter().getItemCount() > 0));
        assertEquals("fresh 4", Reading.texts(storedList).get(0));
    }

    @Test
    public void exploreShowsTheNewsStripAndAllRoastsPagedAndANewsCardOpensItsLink() throws Exception {
        String ann = Backend.account("ann@example.com", "ann", "");
        for (int i = 0; i < 20; i++) {
            // Categories cycle 1, 2, 3: i = 0 gives "1", i = 4 gives "2" and i = 5 gives "3", so
            // Explore is checked across all three.
            Backend.roast(ann, "explore " + i, String.valueOf(1 + i % 3));
        }
        Backend.account("vic@example.com", "vic", "", "4");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        HomeTabsFragment tabs = (HomeTabsFragment) Reading.page(home, 2);
        ((TabLayout) tabs.getView().findViewById(R.id.tabs_home_new)).getTabAt(1).select();
        // Explore is taken as the second child fragment, which relies on the tabs' fragments being
        // kept in tab order.
        ExploreFragment explore = (ExploreFragment) tabs.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = (RecyclerView) explore.getView().findViewById(R.id.recyclerView);
        ArrayList<String> expected = new ArrayList<>();
        for (int i = 19; i >= 0; i--) {
            expected.add("explore " + i);
        }
        // A page of 15 newest first, the next on scrolling, and nothing twice at the end.
        assertTrue(Backend.await(() -> Reading.texts(list).equals(expected.subList(0, 15))));
        Reading.scroll(list);
        assertTrue(Backend.await(() -> Reading.texts(list).equals(expected)));
        Reading.scroll(list);
        Backend.await(() -> false);
        assertEquals(expected, Reading.texts(list));

        RecyclerView strip = (RecyclerView) explore.getView().findViewById(R.id.news_explore);
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("Top stories", ((TextView) explore.getView().findViewById(R.id.title_explore)).getText().toString());
        // The strip is laid out first so that its child 0 exists to be clicked.
        Backend.layout(strip);
        strip.getChildAt(0).performClick();
        Intent browser = Backend.started(home);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The link is passed in the "news_link" extra, and a BrowserActivity built from that
        // intent must not finish itself.
        assertEquals("http://news.example/phone", browser.getStringExtra("news_link"));
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        assertFalse(page.isFinishing());
    }
}
