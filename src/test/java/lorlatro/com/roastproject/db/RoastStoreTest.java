/*
 * Exercises AppDatabaseHelper the way the feed, explore and liked lists do. Real server pages are
 * fetched through the app's request classes, written with the insert calls, read back with the
 * load calls, and each call's outcome is captured by Answer. In setUp, ann posts three roasts, vic
 * likes two of them and bob comments on the first. The feed and explore tests expect all three
 * roasts newest first, with owners, tags, mentions, counts and the comment. The liked test expects
 * only vic's two likes. The async calls take a main-looper handler, so their results are awaited,
 * while the liked calls have answered by the time they return.
 */
package lorlatro.com.roastproject.db;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.common.ItemCallbacks;
import lorlatro.com.roastproject.models.HashTag;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.CommentOnRoastRequest;
import lorlatro.com.roastproject.network.request.ExploreRequest;
import lorlatro.com.roastproject.network.request.FeedRequest;
import lorlatro.com.roastproject.network.request.LikeRoastRequest;
import lorlatro.com.roastproject.network.request.MyLikesRequest;

import static lorlatro.com.roastproject.Backend.account;
import static lorlatro.com.roastproject.Backend.list;
import static lorlatro.com.roastproject.Backend.send;
import static org.junit.Assert.assertEquals;

/**
 * AppDatabaseHelper as the lists use it: server pages (parsed by the app's requests) stored and
 * read back through the same insert and load calls and listener callbacks as MyFeedFragment,
 * ExploreFragment and LikedStories.
 */
@RunWith(RobolectricTestRunner.class)
public class RoastStoreTest {

    /**
     * Handed to the async store calls; their callbacks arrive later, which is why Answer.await
     * waits until one has been recorded.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppDatabaseHelper store;
    private String vic;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() throws Exception {
        store = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        // ann roasts three times a second apart; vic follows the category, likes two, bob comments.
        String ann = account("ann@example.com", "ann", "");
        String bob = account("bob@example.com", "bob", "");
        vic = account("vic@example.com", "vic");
        // list builds the ArrayLists that the roast helper takes for tags and mentions.
        String first = roast(ann, "first #hot", list("#hot"), list());
        // Mentions bob, which the feed test later finds in mentionedUsers.
        String second = roast(ann, "second @bob", list(), list("bob"));
        String third = roast(ann, "third #hot #cold", list("#hot", "#cold"), list());
        send(new LikeRoastRequest(second, vic));
        send(new LikeRoastRequest(third, vic));
        send(new CommentOnRoastRequest(bob, first, "nice", list(), list()));
    }

    @Test
    public void feedPageIsStoredAndReadBackNewestFirstWithUsersTagsAndCounts() throws Exception {
        Answer empty = new Answer();
        store.loadFeed(0, 15, empty, handler);
        // Before any insert, the feed table has no rows. The loader reports this as the item
        // database_empty on onItemSelected.
        assertEquals(list("selected:database_empty"), empty.await());

        // vic's feed, 30 items from offset 0, which is enough for all three roasts.
        FeedRequest request = new FeedRequest(vic, 30, 0, "");
        send(request);
        Answer stored = new Answer();
        // The insert takes the offset and the page's server timestamp from the request, and
        // reports success as onItemRemoved with a null item.
        store.insertFeedItemsAsync(request.getItems(), stored, 0, request.getTimestamp(), handler);
        assertEquals(list("removed:null"), stored.await());

        Answer page = new Answer();
        // A successful load answers onItemSelected with null and leaves the rows in getFeedItems.
        store.loadFeed(0, 15, page, handler);
        assertEquals(list("selected:null"), page.await());
        ArrayList<Roast> roasts = store.getFeedItems();
        // Newest first: the last roast posted comes first.
        assertEquals(list("third #hot #cold", "second @bob", "first #hot"), texts(roasts));
        Roast third = roasts.get(0), second = roasts.get(1), first = roasts.get(2);
        assertEquals("ann", third.owner.userName);
        assertEquals("Name ann", third.owner.name);
        assertEquals(new HashSet<>(list("#hot", "#cold")), tags(third));
        assertEquals("bob", second.mentionedUsers.get(0).userName);
        // vic liked the second and third roasts. The first roast has bob's single comment, which
        // is also carried as roastItem with its author.
        assertEquals(1, third.likeCount);
        assertEquals(1, second.likeCount);
        assertEquals(0, first.likeCount);
        assertEquals(1, first.commentCount);
        assertEquals("nice", first.roastItem.body);
        assertEquals("bob", first.roastItem.author.userName);

        Answer end = new Answer();
        // Offset 15 is past the three stored rows, so the loader reports database_end_reached
        // instead of returning an empty page.
        store.loadFeed(15, 15, end, handler);
        assertEquals(list("selected:database_end_reached"), end.await());
    }

    @Test
    public void exploreAndLikedLoadersAnswerThroughTheCallbacksTheirScreensListenOn() throws Exception {
        // ExploreFragment: insertExploreAsync answers on onItemRemoved, the loader on onItemSelected.
        ExploreRequest explore = new ExploreRequest(vic, 30, 0, "");
        send(explore);
        Answer stored = new Answer();
        store.insertExploreAsync(explore.getItems(), stored, 0, explore.getTimestamp(), handler);
        assertEquals(list("removed:null"), stored.await());
        Answer page = new Answer();
        store.loadExploreItemsAsync(0, 15, page, handler);
        assertEquals(list("selected:null"), page.await());
        assertEquals(list("third #hot #cold", "second @bob", "first #hot"), texts(store.getExploreItems()));
        assertEquals(new HashSet<>(list("#hot", "#cold")), tags(store.getExploreItems().get(0)));

        // LikedStories: insertLiked answers on onItemRemoved, loadLikedItems on onItemSelected.
        Answer none = new Answer();
        // These liked calls take no handler, and the test reads calls right after them without
        // waiting, so they answer before returning.
        store.loadLikedItems(0, 15, none);
        assertEquals(list("selected:database_empty"), none.calls);
        MyLikesRequest likes = new MyLikesRequest(vic, 30, 0, "");
        send(likes);
        Answer liked = new Answer();
        store.insertLiked(likes.getItems(), liked, 0, likes.getTimestamp());
        assertEquals(list("removed:null"), liked.calls);
        Answer likedPage = new Answer();
        store.loadLikedItems(0, 15, likedPage);
        assertEquals(list("selected:null"), likedPage.calls);
        // Only the two roasts vic liked, newest first; the second entry is the earlier roast,
        // second @bob.
        assertEquals(list("third #hot #cold", "second @bob"), texts(store.getLikedItems()));
        assertEquals("ann", store.getLikedItems().get(1).owner.userName);
    }

    /** Records every callback a store call makes, in order. */
    private static class Answer implements ItemCallbacks.ItemListener {
        /**
         * Each entry joins the callback name and the item, such as selected:null.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onItemSelected(String item) {
            calls.add("selected:" + item);
        }

        @Override
        public void onItemRemoved(String item) {
            calls.add("removed:" + item);
        }

        @Override
        public void onItemChanged(String item) {
            calls.add("changed:" + item);
        }

        /**
         * Waits for at least one callback and returns the list. The caller's equality check then
         * catches a missing or wrong answer.
         */
        List<String> await() throws Exception {
            Backend.await(() -> !calls.isEmpty());
            return calls;
        }
    }

    private static List<String> texts(List<Roast> roasts) {
        List<String> texts = new ArrayList<>();
        for (Roast roast : roasts) {
            texts.add(roast.text);
        }
        return texts;
    }

    private static HashSet<String> tags(Roast roast) {
        HashSet<String> names = new HashSet<>();
        for (HashTag tag : roast.tags) {
            names.add(tag.name);
        }
        return names;
    }

    /**
     * Posts the roast in category 1 and returns the server's id for it, which the like and comment
     * requests in setUp refer to.
     */
    private static String roast(String userId, String text, ArrayList<String> tags, ArrayList<String> mentions) throws Exception {
        AddRoastRequest request = new AddRoastRequest(userId, text, tags, mentions, "1", "");
        send(request);
        return request.getRoast().id;
    }
}
