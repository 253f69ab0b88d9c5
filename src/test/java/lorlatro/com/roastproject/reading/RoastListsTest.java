/*
 * Robolectric tests in which Backend seeds an author with roasts and another user signs in; the
 * feed list is the first child fragment of the HomeTabsFragment on Home's page 2. From one feed
 * row the first test follows the hashtag span, the category button and a by-id intent to the
 * screens that list those roasts. The second test likes roasts, opens the liked list from the
 * drawer, and follows it through a delete made on the server. Every list check waits with
 * Backend.await and compares Reading.texts, the roast texts in adapter order.
 */
package lorlatro.com.roastproject.reading;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.CategoryActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.LikedStories;
import lorlatro.com.roastproject.activity.RoastByIdActivity;
import lorlatro.com.roastproject.activity.RoastByTagActivity;
import lorlatro.com.roastproject.fragment.HomeTabsFragment;
import lorlatro.com.roastproject.fragment.MyFeedFragment;
import lorlatro.com.roastproject.network.request.DeleteRoastRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Lists of roasts: those of a roast's category and hashtag, one roast by id, the liked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class RoastListsTest {

    /**
     * JUnit applies this rule around each test method, so each test's seeded accounts and roasts
     * start from that setup.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void aRoastsTagAndCategoryButtonOpenTheirRoastsAndOneRoastOpensById() throws Exception {
        String ann = Backend.account("ann@example.com", "ann", "");
        Backend.roast(ann, "plain politics", "1");
        Backend.roast(ann, "sports and #vote", "2", "#vote");
        // Only this roast's id is kept, for the by-id screen at the end.
        String id = Backend.roast(ann, "debate tonight #vote", "1", "#vote");
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        MyFeedFragment feed = (MyFeedFragment) ((HomeTabsFragment) Reading.page(home, 2))
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recyclerView);
        // The wait's result is not used; the assertion after it reports the actual list when the
        // wait times out. The feed is expected to hold two of the three seeded roasts, in reverse
        // seeding order.
        Backend.await(() -> Reading.texts(list).equals(Arrays.asList("debate tonight #vote", "plain politics")));
        assertEquals(Arrays.asList("debate tonight #vote", "plain politics"), Reading.texts(list));
        Backend.layout(list);
        // Position 0 is "debate tonight #vote", so both its hashtag and its category button are
        // followed from this row.
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        TextView text = (TextView) row.findViewById(R.id.txCom_alternate);
        Spanned spanned = (Spanned) text.getText();
        // getSpans returns the clickable spans over the first character of "#vote", and the first
        // one is clicked; if no span covers it, the array index fails.
        int at = spanned.toString().indexOf("#vote");
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        // Backend.next returns the RoastByTagActivity that the span click started from Home.
        RoastByTagActivity tag = Backend.next(home, RoastByTagActivity.class);
        RecyclerView tagList = (RecyclerView) tag.findViewById(R.id.recyclerView);
        // The tag list holds both #vote roasts, newest seeded first, and leaves out the untagged
        // one.
        assertTrue(Backend.await(() -> Reading.texts(tagList).equals(Arrays.asList("debate tonight #vote", "sports and #vote"))));

        Button category = (Button) row.findViewById(R.id.btnHashtag);
        assertEquals("Politics", category.getText().toString());
        category.performClick();
        CategoryActivity politics = Backend.next(home, CategoryActivity.class);
        // The category screen's toolbar must carry the same label as the button that opened it.
        assertEquals("Politics", ((TextView) politics.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView categoryList = (RecyclerView) politics.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> Reading.texts(categoryList).equals(Arrays.asList("debate tonight #vote", "plain politics"))));

        // The by-id screen is built directly with the id Backend.roast returned, in the "roast_id"
        // extra.
        RoastByIdActivity one = Robolectric.buildActivity(RoastByIdActivity.class,
                new Intent(home, RoastByIdActivity.class).putExtra("roast_id", id)).setup().get();
        RecyclerView oneList = (RecyclerView) one.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> oneList.getAdapter() != null
                && Reading.texts(oneList).equals(Arrays.asList("debate tonight #vote"))));
    }

    @Test
    public void likedStoriesListTheLikedRoastsAndFollowTheServerThroughTheSync() throws Exception {
        String ann = Backend.account("ann@example.com", "ann", "");
        String first = Backend.roast(ann, "liked one", "1");
        Backend.roast(ann, "not liked", "1");
        Backend.roast(ann, "liked two", "1");
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        MyFeedFragment feed = (MyFeedFragment) ((HomeTabsFragment) Reading.page(home, 2))
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.recyclerView);
        // In reverse seeding order, position 0 is "liked two" and position 2 is "liked one", so
        // these two clicks like exactly those two.
        assertTrue(Backend.await(() -> Reading.texts(list).size() == 3));
        Backend.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_container).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.like_container).performClick();
        // The condition never holds, so this waits out Backend.await's full span, giving the like
        // requests time to finish; the result is ignored.
        Backend.await(() -> false);

        Backend.drawer(home, "High on Burn");
        LikedStories liked = Backend.next(home, LikedStories.class);
        RecyclerView likedList = (RecyclerView) liked.findViewById(R.id.recyclerView);
        // The liked list must show both liked roasts, most recent first, and not the unliked one.
        assertTrue(Backend.await(() -> Reading.texts(likedList).equals(Arrays.asList("liked two", "liked one"))));

        // The author deletes a liked roast; the next sync run marks it in the store, so a refresh
        // no longer lists it.
        Backend.send(new DeleteRoastRequest(first, ann));
        // The main looper's clock moves ahead six seconds so delayed work posted there can run;
        // the following wait gives its requests time to complete.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Backend.await(() -> false);
        // onRefresh is called directly to reload the liked list after the delete.
        liked.onRefresh();
        assertTrue(Backend.await(() -> Reading.texts(likedList).equals(Arrays.asList("liked two"))));
    }
}
