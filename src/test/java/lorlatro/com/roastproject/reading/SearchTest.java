/*
 * Robolectric test that seeds an author with one #budget roast and one plain roast, signs another
 * user in, and opens SearchItemActivity from Home's search menu item. It types into the search
 * field, lets the typing pause pass, and checks which adapter the result list gets. The selected
 * tab chooses between hashtag, profile and roast results, an empty field shows recent searches,
 * and a blank query sets no adapter. Last, Backend.stop removes the server, and the empty view
 * must read "Network error".
 */
package lorlatro.com.roastproject.reading;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.adapter.HashtagAdapter;
import lorlatro.com.roastproject.adapter.RecentSearchAdapter;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.adapter.SearchProfileAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search from Home: tags, people and roasts from the server, recent searches, an empty query.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit applies this rule around the test, so Backend.stop below acts on the backend this rule
     * set up.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void searchFindsTagsPeopleAndRoastsKeepsRecentSearchesAndSkipsAnEmptyQuery() throws Exception {
        String ann = Backend.account("ann@example.com", "ann", "");
        Backend.roast(ann, "the #budget is a joke", "1", "#budget");
        Backend.roast(ann, "nothing to see", "1");
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        Shadows.shadowOf(home).clickMenuItem(R.id.action_search);
        SearchItemActivity search = Backend.next(home, SearchItemActivity.class);
        EditText field = (EditText) search.findViewById(R.id.edit_text_search);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerViewSearch);
        TabLayout tabs = (TabLayout) search.findViewById(R.id.tabs);
        // No tab is selected before the first query, yet it gets hashtag results, so the first tab
        // is the default.
        assertEquals(3, tabs.getTabCount());

        // A single space is treated as no query: even after the pause, no adapter is set.
        field.setText(" ");
        debounce();
        assertNull(results.getAdapter());

        // The prefix "budg" matches the seeded #budget tag, giving one hashtag result.
        field.setText("budg");
        debounce();
        assertTrue(Backend.await(() -> results.getAdapter() instanceof HashtagAdapter));
        assertEquals(1, results.getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        // On the people tab, "ann" matches the one seeded author's name.
        field.setText("ann");
        debounce();
        assertTrue(Backend.await(() -> results.getAdapter() instanceof SearchProfileAdapter));
        assertEquals(1, results.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        field.setText("budget");
        debounce();
        assertTrue(Backend.await(() -> results.getAdapter() instanceof RoastFeedAdapter));
        assertEquals("the #budget is a joke", Reading.texts(results).get(0));
        assertEquals(1, results.getAdapter().getItemCount());

        // No pause is needed here, because clearing the field swaps in recent searches at once.
        // The three entries are the earlier queries "budg", "ann" and "budget", while the blank
        // query was not kept.
        field.setText("");
        assertTrue(results.getAdapter() instanceof RecentSearchAdapter);
        assertEquals(3, results.getAdapter().getItemCount());

        // With the server gone, a search reports a network error rather than no results.
        Backend.stop();
        // The same query that found one roast before must now end in the error text.
        field.setText("budget");
        debounce();
        assertTrue(Backend.await(() -> "Network error".equals(Backend.text(search.getWindow().getDecorView(), R.id.emptyViewSearchScreen))));
    }

    /** Lets the one-second pause after typing pass. */
    private static void debounce() {
        // 1100 ms is 100 ms past the pause, so the delayed search has surely been posted and run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
