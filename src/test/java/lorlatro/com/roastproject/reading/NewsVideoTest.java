/*
 * Robolectric tests that sign a user in through Backend and then drive Home's news and video
 * pages, the news filter screen and the news-by-id screen, checking adapter contents, started
 * intents and returned results. Each test creates its own account, signs in, switches tab by
 * clicking, and fetches the page fragment with Reading.page, which idles the main looper first.
 * Before reading a list, each check waits in Backend.await for the expected item count, then reads
 * titles from the RoastFeedAdapter. The helpers topLeft and topLeftText find the grid row drawn at
 * the top left after a layout pass.
 */
package lorlatro.com.roastproject.reading;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.BrowserActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.NewsByIdActivity;
import lorlatro.com.roastproject.activity.NewsFilterActivityNew;
import lorlatro.com.roastproject.activity.VideoPlayActivity;
import lorlatro.com.roastproject.activity.YouTubePlayerActivity;
import lorlatro.com.roastproject.fragment.NewsFragment;
import lorlatro.com.roastproject.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The news and videos tabs of Home, the news filter, and a news item opened by id, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoTest {

    /**
     * JUnit applies this rule around each test method below, so every test starts from what
     * Backend.rule() sets up.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void newsShowsItemsAsCardsAndOneOpensByIdFromANotification() throws Exception {
        // The same account is created in each test, which works because every test runs under its
        // own rule application.
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        home.findViewById(R.id.tab_news).performClick();
        // Tab index 0 is the news page, looked up by the fragment tag "page0" once the looper has
        // gone idle after the tab click.
        NewsFragment news = (NewsFragment) Reading.page(home, 0);
        RecyclerView list = (RecyclerView) news.getView().findViewById(R.id.recyclerView);
        // Titles are read only after the adapter holds all four news items, so the checks below do
        // not race the load.
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 4));
        // The seed's news all carry the same second, so only the set is fixed.
        assertEquals(new HashSet<>(Arrays.asList("New phone ships without a charger, again",
                "City council votes on late-night transit plan", "Summer blockbuster breaks opening-weekend record",
                "Home side wins the derby in extra time")), new HashSet<>(Reading.titles(list)));
        // Laying the list out creates child views, so getChildAt(0) exists and its title view can
        // be compared with adapter position 0, which shows the card binds the item's title.
        Backend.layout(list);
        assertEquals(Reading.titles(list).get(0),
                ((TextView) list.getChildAt(0).findViewById(R.id.txnewsTitile)).getText().toString());

        // Both the id and the title come from adapter position 1, so the by-id screen must show
        // exactly that one item; position 1 rather than 0 avoids passing merely because the first
        // item is shown.
        String id = ((lorlatro.com.roastproject.adapter.RoastFeedAdapter) list.getAdapter()).getRoastAt(1).counters.id;
        String title = Reading.titles(list).get(1);
        NewsByIdActivity byId = Robolectric.buildActivity(NewsByIdActivity.class,
                new Intent(home, NewsByIdActivity.class).putExtra("news_id", id)).setup().get();
        RecyclerView one = (RecyclerView) byId.findViewById(R.id.recyclerView);
        // The adapter may still be null before the by-id load finishes, so the null check comes
        // before getItemCount.
        assertTrue(Backend.await(() -> one.getAdapter() != null && one.getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList(title), Reading.titles(one));
    }

    @Test
    public void theNewsFilterNarrowsTheNewsToTheChosenSource() throws Exception {
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        home.findViewById(R.id.tab_news).performClick();
        NewsFragment news = (NewsFragment) Reading.page(home, 0);
        RecyclerView list = (RecyclerView) news.getView().findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 4));

        // Backend.started returns the intent that Home started for the discover action, and the
        // filter activity is then built from that same intent.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_discover);
        Intent open = Backend.started(home);
        assertEquals(NewsFilterActivityNew.class.getName(), open.getComponent().getClassName());
        NewsFilterActivityNew filter = Robolectric.buildActivity(NewsFilterActivityNew.class, open).setup().get();
        RecyclerView groups = (RecyclerView) filter.findViewById(R.id.news_list);
        // The groups are laid out once all three are present, so findViewHolderForAdapterPosition
        // can return a holder below.
        assertTrue(Backend.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
        Backend.layout(groups);
        // The Sports group's first link, "Scores".
        groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgPic1).performClick();
        // A link click must finish the filter with result code 2 and put the link name in the
        // "links" extra.
        assertTrue(filter.isFinishing());
        assertEquals(2, Shadows.shadowOf(filter).getResultCode());
        Intent chosen = Shadows.shadowOf(filter).getResultIntent();
        assertEquals("Scores", chosen.getStringExtra("links"));

        // Handing the same intent, code 2 and result data back to Home as an activity result must
        // narrow the news list to the single item of that source.
        Shadows.shadowOf(home).receiveResult(open, 2, chosen);
        assertTrue(Backend.await(() -> Reading.titles(list).equals(Arrays.asList("Home side wins the derby in extra time"))));
    }

    @Test
    public void videosShowTheStripAndTheGridNewestFirstAlsoAfterRefreshAndPlayOrOpenTheirSource() throws Exception {
        Backend.account("vic@example.com", "vic");
        HomeActivity home = Backend.signIn("vic@example.com").get();
        home.findViewById(R.id.tab_videos).performClick();
        // Tab index 1 is the videos page; it holds two lists, the horizontal strip (news_explore)
        // and the grid.
        VideoFragment videos = (VideoFragment) Reading.page(home, 1);
        RecyclerView strip = (RecyclerView) videos.getView().findViewById(R.id.news_explore);
        RecyclerView grid = (RecyclerView) videos.getView().findViewById(R.id.video_gridView);
        assertTrue(Backend.await(() -> grid.getAdapter().getItemCount() == 3));
        assertTrue(Backend.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The grid reads from the top: the newest row is the first one on screen, also after a
        // refresh.
        assertEquals("Fans react to the new trailer.", topLeftText(grid));
        // A top of 0 shows the top-left row sits at the grid's upper edge, not merely highest
        // among rows scrolled partly out of view.
        assertEquals(0, topLeft(grid).getTop());
        // onRefresh is called directly, as a swipe would, and the count and top-row checks are
        // repeated once the grid is back to three items.
        videos.onRefresh();
        assertTrue(Backend.await(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals("Fans react to the new trailer.", topLeftText(grid));
        assertEquals(0, topLeft(grid).getTop());

        // The same row is used for both clicks: the thumbnail must start VideoPlayActivity with
        // the watch link, and the built player must not finish at once.
        View row = topLeft(grid);
        row.findViewById(R.id.img_thumbnail).performClick();
        Intent play = Backend.started(home);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.example/watch/trailer", play.getStringExtra("video_link"));
        assertFalse(Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get().isFinishing());
        // Clicking the source text must start BrowserActivity with the source link in news_link
        // and its host alone in news_link_name.
        row.findViewById(R.id.txt_video_source).performClick();
        Intent source = Backend.started(home);
        assertEquals(BrowserActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("http://video.example", source.getStringExtra("news_link"));
        assertEquals("video.example", source.getStringExtra("news_link_name"));

        // A YouTube link plays in the YouTube player.
        Backend.row(grid, Backend.position(grid, "What is, and is not, in the box.")).findViewById(R.id.img_thumbnail).performClick();
        // Backend.position finds the grid position of the row with that description, and that
        // row's thumbnail click must start the YouTube player.
        Intent youtube = Backend.started(home);
        assertEquals(YouTubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        // The player is built from the started intent, and the shadow's last loaded URL must be
        // the YouTube link unchanged.
        WebView page = (WebView) Robolectric.buildActivity(YouTubePlayerActivity.class, youtube).setup().get().findViewById(R.id.web_view);
        assertEquals("https://www.youtube.com/watch?v=unboxing", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** The row drawn at the top left of the laid-out grid. */
    private static View topLeft(RecyclerView grid) {
        // The layout runs first so the children have positions; the loop keeps the child with the
        // smallest top, and on equal tops the smaller left, so rows at (top 0, left 540) and (top
        // 0, left 0) yield the left one. With no children it returns null.
        Backend.layout(grid);
        View best = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (best == null || child.getTop() < best.getTop()
                    || (child.getTop() == best.getTop() && child.getLeft() < best.getLeft())) {
                best = child;
            }
        }
        return best;
    }

    /**
     * If no row is drawn, topLeft returns null and this call fails with a NullPointerException.
     */
    private static String topLeftText(RecyclerView grid) {
        return ((TextView) topLeft(grid).findViewById(R.id.txt_video_description)).getText().toString();
    }
}
