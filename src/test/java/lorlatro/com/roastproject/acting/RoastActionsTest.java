/*
 * End-to-end Robolectric tests that first set up accounts, roasts and comments on the backend
 * replacement through Backend helpers, then sign in and drive the home, write, category, comments,
 * search and share screens by clicking views. Where it applies, each test checks one outcome three
 * ways: what the rows on screen show, what a fresh request to the server returns, and what the
 * local SQLite store holds. The JUnit rule built by Backend.rule applies to every test method.
 * Helpers at the end find rows, option sheets, share sheets and autocomplete popups, and read
 * single values back from the store.
 */
package lorlatro.com.roastproject.acting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.ChooseCategoryActivity;
import lorlatro.com.roastproject.activity.CommentsListActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.SearchItemActivity;
import lorlatro.com.roastproject.activity.WriteRoastActivity;
import lorlatro.com.roastproject.adapter.CategoryListAdapter;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.fragment.MyFeedFragment;
import lorlatro.com.roastproject.fragment.NewsFragment;
import lorlatro.com.roastproject.fragment.ShareDialogFragment;
import lorlatro.com.roastproject.fragment.UserRoastsFragment;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.models.RoastItem;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.BlockUserRequest;
import lorlatro.com.roastproject.network.request.CommentOnRoastRequest;
import lorlatro.com.roastproject.network.request.FeedRequest;
import lorlatro.com.roastproject.network.request.NewsDetailRequest;
import lorlatro.com.roastproject.network.request.RoastCommentsRequest;
import lorlatro.com.roastproject.network.request.RoastDetailRequest;
import lorlatro.com.roastproject.network.request.UserRoastsRequest;
import lorlatro.com.roastproject.util.UserSession;

import static lorlatro.com.roastproject.Backend.account;
import static lorlatro.com.roastproject.Backend.awaitMessage;
import static lorlatro.com.roastproject.Backend.awaitStarted;
import static lorlatro.com.roastproject.Backend.hasText;
import static lorlatro.com.roastproject.Backend.idle;
import static lorlatro.com.roastproject.Backend.installTextApp;
import static lorlatro.com.roastproject.Backend.layout;
import static lorlatro.com.roastproject.Backend.list;
import static lorlatro.com.roastproject.Backend.next;
import static lorlatro.com.roastproject.Backend.position;
import static lorlatro.com.roastproject.Backend.roast;
import static lorlatro.com.roastproject.Backend.row;
import static lorlatro.com.roastproject.Backend.send;
import static lorlatro.com.roastproject.Backend.shows;
import static lorlatro.com.roastproject.Backend.signIn;
import static lorlatro.com.roastproject.Backend.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Acting on roasts, each job from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RoastActionsTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeRoastWithTagsMentionAndImageShowsAtTopOfFeedAndProfile() throws Exception {
        // A second account with an earlier #funny roast gives the tag and mention suggestions
        // something to offer, so typing #fun and @tom can be completed to #funny and tommy.
        String other = account("tom@example.com", "tommy");
        roast(other, "old #funny one", "1", "#funny");
        account("wanda@example.com", "wanda");
        // Grants storage read access up front so the gallery pick further down is not held up by a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<HomeActivity> screen = signIn("wanda@example.com");
        HomeActivity home = screen.get();
        home.findViewById(R.id.incl).performClick();
        // Home is paused and stopped the way it would be behind the write screen, and it is
        // brought back later with the intent the category screen starts.
        screen.pause().stop();
        WriteRoastActivity write = next(home, WriteRoastActivity.class);
        View nextButton = write.findViewById(R.id.next_category);
        assertFalse("an empty roast can't go on", nextButton.isEnabled());

        EditText text = (EditText) write.findViewById(R.id.et_roast);
        typeAndPick(text, "Hot #fun", "#funny");
        typeAndPick(text, " @tom", "tommy");
        // trim ignores any leading or trailing whitespace left around the picked words, so only
        // the text in between has to match exactly.
        assertEquals("Hot #funny @tommy", text.getText().toString().trim());

        File picture = Backend.picture(write, "picked.png");
        write.findViewById(R.id.image_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallary).performClick();
        // The gallery button starts an activity, and its result is faked by handing back a file
        // Uri for the picture that Backend.picture wrote.
        Intent gallery = Shadows.shadowOf(write).getNextStartedActivity();
        Shadows.shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        ChooseCategoryActivity choose = next(write, ChooseCategoryActivity.class);
        RecyclerView categories = (RecyclerView) choose.findViewById(R.id.rv_category);
        layout(categories);
        // layout(categories) is called first so that the view holder at position 1 exists. The
        // category id at that same position is then read back to compare with what the server
        // stored.
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_select).performClick();
        String category = ((CategoryListAdapter) categories.getAdapter()).getCategoryId(1);
        choose.findViewById(R.id.rel_btn_choose_category).performClick();
        // Confirming the category ends the flow by starting HomeActivity. That intent is replayed
        // into the stopped home further down.
        Intent back = awaitStarted(choose);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());

        // Asks the server for the signed-in user's own roasts and expects the new one at index 0.
        // The other account's earlier roast does not show up in this list.
        UserRoastsRequest mine = new UserRoastsRequest(UserSession.getUserId(), UserSession.getUserId(), 0, 10);
        send(mine);
        Roast posted = mine.getItems().get(0);
        assertEquals("Hot #funny @tommy", posted.text);
        assertEquals(category, posted.categoryId);
        Backend.assertCompressedPicture(posted.imageUrl);
        // newIntent, restart and resume bring the same home instance back to the front, as the
        // platform would on return.
        screen.newIntent(back).restart().resume();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "Hot #funny @tommy") && hasImage(feed, 0)));
        home.findViewById(R.id.tab_profile).performClick();
        idle();
        RecyclerView profile = list(home, UserRoastsFragment.class);
        assertTrue(Backend.await(() -> shows(profile, 0, "Hot #funny @tommy") && hasImage(profile, 0)));
    }

    @Test
    public void likeAndUnlikeRoastAndNewsAgreeWithServerAndStore() throws Exception {
        String other = account("olga@example.com", "olga");
        roast(other, "likeable", "1");
        account("lisa@example.com", "lisa");
        HomeActivity home = signIn("lisa@example.com").get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "likeable")));
        Roast roast = ((RoastFeedAdapter) feed.getAdapter()).getRoastAt(0);
        AppDatabaseHelper store = AppDatabaseHelper.getInstance(home);

        // Runs a like and then an unlike on the same row. Each pass checks that the row, the
        // server detail and the tbl_feed row agree: the query joins IS_LIKED and LIKE_COUNT into
        // "1 1" after the like and "0 0" after the unlike.
        for (boolean like : new boolean[]{true, false}) {
            row(feed, 0).findViewById(R.id.like_container).performClick();
            // roast is the adapter's own object, so a false inProgress flag marks the end of the
            // like request started by the click.
            assertTrue(Backend.await(() -> !roast.inProgress));
            assertRow(feed, 0, R.id.iv_like, R.id.txLikes, like);
            RoastDetailRequest server = new RoastDetailRequest(UserSession.getUserId(), roast.id);
            send(server);
            assertEquals(like, server.getRoasts().get(0).liked);
            assertEquals(like ? 1 : 0, server.getRoasts().get(0).likeCount);
            assertEquals(like ? "1 1" : "0 0", value(store, "select IS_LIKED || ' ' || LIKE_COUNT from tbl_feed where ROAST_ID=?", roast.id));
            // A like also brings the liked stories up to date (the unlike must not race that).
            assertTrue(!like || Backend.await(() -> "1".equals(value(store, "select count(*) from tbl_liked where IS_LIKED=1 and ROAST_ID=?", roast.id))));
            // A fresh Home reads the stored feed again.
            RecyclerView again = list(Robolectric.buildActivity(HomeActivity.class).setup().get(), MyFeedFragment.class);
            assertTrue(Backend.await(() -> shows(again, 0, "likeable")));
            assertRow(again, 0, R.id.iv_like, R.id.txLikes, like);
        }

        home.findViewById(R.id.tab_news).performClick();
        idle();
        RecyclerView news = list(home, NewsFragment.class);
        assertTrue(Backend.await(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0 && row(news, 0) != null));
        Roast item = ((RoastFeedAdapter) news.getAdapter()).getRoastAt(0);
        // Repeats the like and unlike on the first news item, checked through its counters. The
        // expected counts 1 and 0 hold only while no other account has liked that item.
        for (boolean like : new boolean[]{true, false}) {
            row(news, 0).findViewById(R.id.like_container_news).performClick();
            assertTrue(Backend.await(() -> !item.inProgress));
            assertRow(news, 0, R.id.iv_like_news, R.id.txLikes_news, like);
            NewsDetailRequest server = new NewsDetailRequest(UserSession.getUserId(), item.counters.id);
            send(server);
            assertEquals(like, ((ArrayList<Roast>) server.getResult()).get(0).counters.liked);
            assertEquals(like ? 1 : 0, ((ArrayList<Roast>) server.getResult()).get(0).counters.likeCount);
            // The stored check counts news rows flagged as liked, so it runs only after a like,
            // and the unlike pass short-circuits past it.
            assertTrue(!like || Backend.await(() -> "1".equals(value(store, "select count(*) from tbl_liked where IS_NEWS_LIKED=?", "1"))));
        }
    }

    @Test
    public void commentWithTagAndMentionThenDeleteOwnAndOthersOnOwnRoast() throws Exception {
        String cora = account("cora@example.com", "cora");
        // The roast is created by request rather than through the UI so its id is known for the
        // server-side comment checks. One comment from another account makes the feed counter read
        // 1.
        AddRoastRequest roast = new AddRoastRequest(cora, "roast me #funny", list("#funny"), new ArrayList<String>(), "1", "");
        send(roast);
        String dan = account("dan@example.com", "danny");
        send(new CommentOnRoastRequest(dan, roast.getRoastId(), "first from dan", new ArrayList<String>(), new ArrayList<String>()));
        ActivityController<HomeActivity> screen = signIn("cora@example.com");
        HomeActivity home = screen.get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "roast me #funny")));
        assertEquals("1", ((TextView) row(feed, 0).findViewById(R.id.txComment)).getText().toString());
        row(feed, 0).findViewById(R.id.iv_comments).performClick();
        screen.pause().stop();
        CommentsListActivity thread = next(home, CommentsListActivity.class);
        RecyclerView comments = (RecyclerView) thread.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> shows(comments, 0, "first from dan")));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.incl).getVisibility());

        EditText input = (EditText) thread.findViewById(R.id.et_comment);
        typeAndPick(input, "Thanks #fun", "#funny");
        typeAndPick(input, " @dan", "danny");
        thread.findViewById(R.id.btnRoast).performClick();
        // The new comment must appear at position 0, newest first, and the list must grow to two
        // both on screen and on the server.
        assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == 2 && shows(comments, 0, "Thanks #funny @danny")));
        assertEquals(2, serverComments(roast.getRoastId()).size());

        // Deletes the top comment twice: first the user's own, then the other account's, which the
        // roast's owner may also remove. left goes 1 then 0, and both the list and the server
        // count must match it.
        for (int left = 1; left >= 0; left--) {
            View delete = row(comments, 0).findViewById(R.id.img_delete_roast);
            assertEquals(View.VISIBLE, delete.getVisibility());
            ((View) delete.getParent()).performClick();
            // The loop variable is copied into a final local because a lambda can capture only
            // effectively final variables.
            final int count = left;
            assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == count));
            assertEquals(left, serverComments(roast.getRoastId()).size());
        }
        // On return to home, the feed row's comment counter must drop to 0.
        screen.restart().resume();
        assertTrue(Backend.await(() -> "0".equals(((TextView) row(feed, 0).findViewById(R.id.txComment)).getText().toString())));
    }

    @Test
    public void deleteOwnRoastBlockAnotherAuthorThenUnblockFromSearch() throws Exception {
        String bea = account("bea@example.com", "bea");
        roast(bea, "bea one", "1");
        String ivan = account("ivan@example.com", "ivan");
        roast(ivan, "ivan one", "1");
        ActivityController<HomeActivity> screen = signIn("bea@example.com");
        HomeActivity home = screen.get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> position(feed, "bea one") >= 0 && position(feed, "ivan one") >= 0));

        // Option 0 on one's own roast deletes it, so it leaves the feed and the server lists no
        // roasts for that author.
        option(home, feed, "bea one", 0);
        assertTrue(Backend.await(() -> position(feed, "bea one") < 0));
        UserRoastsRequest mine = new UserRoastsRequest(bea, bea, 0, 10);
        send(mine);
        assertTrue(mine.getItems().isEmpty());

        // Option 1 on another author's roast opens a confirmation dialog. Answering yes blocks
        // that author, so their roast leaves both the feed on screen and the server feed.
        option(home, feed, "ivan one", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(Backend.await(() -> position(feed, "ivan one") < 0));
        assertTrue(serverFeed(bea, ivan).isEmpty());

        Shadows.shadowOf(home).clickMenuItem(R.id.action_search);
        screen.pause().stop();
        SearchItemActivity search = next(home, SearchItemActivity.class);
        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(SearchItemActivity.SearchType.PEOPLE.ordinal()).select();
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("ivan");
        // Moves the main looper clock on by 1100 ms so that work posted with a delay after the
        // text change gets to run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView people = (RecyclerView) search.findViewById(R.id.recyclerViewSearch);
        // A blocked author's row shows UNBLOCK. Clicking it must turn the label into FOLLOW and
        // put the author's roast back in the server feed.
        assertTrue(Backend.await(() -> shows(people, 0, "UNBLOCK")));
        row(people, 0).findViewById(R.id.btnFollow).performClick();
        assertTrue(Backend.await(() -> shows(people, 0, "FOLLOW")));
        assertEquals(1, serverFeed(bea, ivan).size());
    }

    @Test
    public void shareRoastAndNewsListsTheAppsThatTakeText() throws Exception {
        // Three apps that take shared text are installed, the third with an extra package
        // argument. shareWith expects only the first two in the sheet, as Alpha Mail then Zeta
        // Chat: alphabetical, not in install order.
        installTextApp("zeta.chat", "Zeta Chat", null);
        installTextApp("alpha.mail", "Alpha Mail", null);
        installTextApp("com.facebook.katana", "Facebook", "com.facebook.katana");
        String other = account("sam@example.com", "sam");
        roast(other, "share me", "1");
        account("sue@example.com", "sue");
        HomeActivity home = signIn("sue@example.com").get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "share me")));

        row(feed, 0).findViewById(R.id.iv_share).performClick();
        Intent shared = shareWith(home, "Alpha Mail");
        assertEquals("alpha.mail", shared.getComponent().getPackageName());
        // For a roast, the shared text is the roast text followed by a fixed suffix with the app
        // link.
        assertEquals("share me - via Roast https://short.example/app", shared.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.tab_news).performClick();
        idle();
        RecyclerView news = list(home, NewsFragment.class);
        assertTrue(Backend.await(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0 && row(news, 0) != null));
        Roast item = ((RoastFeedAdapter) news.getAdapter()).getRoastAt(0);
        row(news, 0).findViewById(R.id.iv_share_news).performClick();
        shared = shareWith(home, "Zeta Chat");
        assertEquals("zeta.chat", shared.getComponent().getPackageName());
        // For news, only the start of the text is fixed: it must begin with the item's title.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.counters.title));
    }

    // ---- the rules these rest on ----

    @Test
    public void likeRefusedByServerTurnsTheHeartBackAndShowsWhy() throws Exception {
        String olga = account("olga@example.com", "olga");
        roast(olga, "touchy", "1");
        String lisa = account("lisa@example.com", "lisa");
        HomeActivity home = signIn("lisa@example.com").get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "touchy")));
        Roast roast = ((RoastFeedAdapter) feed.getAdapter()).getRoastAt(0);
        // The block is sent only after the feed already shows the roast, so the row is still there
        // to tap. The server then refuses the like, and the heart, the stored preference, the
        // tbl_feed IS_LIKED column and the shown message must all reflect the refusal.
        send(new BlockUserRequest(lisa, olga, home));

        row(feed, 0).findViewById(R.id.like_container).performClick();
        assertTrue(Backend.await(() -> !roast.inProgress));
        assertRow(feed, 0, R.id.iv_like, R.id.txLikes, false);
        assertFalse(PreferenceStore.isRoastLiked(roast.id));
        assertEquals("0", value(AppDatabaseHelper.getInstance(home), "select IS_LIKED from tbl_feed where ROAST_ID=?", roast.id));
        assertEquals("This user has blocked you", awaitMessage());
    }

    @Test
    public void onAnothersRoastOnlyOwnCommentsCanBeDeleted() throws Exception {
        String cora = account("cora@example.com", "cora");
        AddRoastRequest roast = new AddRoastRequest(cora, "cora's roast", new ArrayList<String>(), new ArrayList<String>(), "1", "");
        send(roast);
        String dan = account("dan@example.com", "danny");
        send(new CommentOnRoastRequest(dan, roast.getRoastId(), "dan says", new ArrayList<String>(), new ArrayList<String>()));
        send(new CommentOnRoastRequest(cora, roast.getRoastId(), "cora says", new ArrayList<String>(), new ArrayList<String>()));
        HomeActivity home = signIn("dan@example.com").get();
        RecyclerView feed = list(home, MyFeedFragment.class);
        assertTrue(Backend.await(() -> shows(feed, 0, "cora's roast")));
        row(feed, 0).findViewById(R.id.iv_comments).performClick();
        CommentsListActivity thread = next(home, CommentsListActivity.class);
        RecyclerView comments = (RecyclerView) thread.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> position(comments, "cora says") >= 0 && position(comments, "dan says") >= 0));
        // On another account's roast, the delete icon is gone for that account's comment and
        // visible for the signed-in user's own comment.
        assertEquals(View.GONE, row(comments, position(comments, "cora says")).findViewById(R.id.img_delete_roast).getVisibility());
        View delete = row(comments, position(comments, "dan says")).findViewById(R.id.img_delete_roast);
        assertEquals(View.VISIBLE, delete.getVisibility());
        ((View) delete.getParent()).performClick();
        assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == 1));
        // After the delete, only the roast owner's comment remains on the server.
        assertEquals("cora says", serverComments(roast.getRoastId()).get(0).body);
    }

    // ---- helpers ----

    /** Checks the share sheet lists the text apps by name without Facebook, taps one, returns the launch. */
    static Intent shareWith(HomeActivity home, String label) {
        // Idling first lets the share sheet's fragment transaction commit before the sheet is
        // looked up by its tag.
        idle();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.TAG);
        assertNotNull("no share sheet", sheet);
        GridView apps = (GridView) sheet.getView().findViewById(R.id.grid_view_share_apps);
        ArrayList<String> labels = new ArrayList<>();
        int chosen = -1;
        // Each cell is built straight from the adapter with no recycled view, so the labels come
        // in adapter order. chosen stays -1 when the label is absent, and the later item click
        // then receives -1.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            View cell = apps.getAdapter().getView(i, null, apps);
            labels.add(((TextView) cell.findViewById(R.id.label)).getText().toString());
            if (labels.get(i).equals(label)) {
                chosen = i;
            }
        }
        assertEquals(list("Alpha Mail", "Zeta Chat"), labels);
        apps.performItemClick(null, chosen, chosen);
        idle();
        // After the pick, the sheet must be dismissed, either still being removed or already
        // detached.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
        Intent launch = started(home);
        assertEquals(Intent.ACTION_SEND, launch.getAction());
        return launch;
    }

    /** Roasts of the given author in the user's feed on the server. */
    static ArrayList<Roast> serverFeed(String userId, String authorId) throws Exception {
        // Sends one feed request for the user and keeps only the roasts whose owner id equals
        // authorId. An empty result means the author has no roast in the entries returned.
        FeedRequest request = new FeedRequest(userId, 50, 0, "");
        send(request);
        ArrayList<Roast> found = new ArrayList<>();
        for (Roast roast : request.getItems()) {
            if (roast.owner.id.equals(authorId)) {
                found.add(roast);
            }
        }
        return found;
    }

    /** Picks an entry of the options sheet of the row with the given text. */
    static void option(HomeActivity home, RecyclerView list, String text, int which) {
        // The options list is the first ListView found in a depth-first search of the home window,
        // so the sheet must open inside that window.
        row(list, position(list, text)).findViewById(R.id.comment_del_container).performClick();
        ListView options = find(home.getWindow().getDecorView(), ListView.class);
        assertNotNull("no options", options);
        options.performItemClick(null, which, which);
        idle();
    }

    /**
     * Searches pre-order: the view itself is tested before its children and the first match wins.
     * Returns null when nothing in the subtree is of the given type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fetches a roast's comments as the signed-in user sees them, so tests can compare the server
     * count with the list on screen.
     */
    static ArrayList<RoastItem> serverComments(String roastId) throws Exception {
        RoastCommentsRequest request = new RoastCommentsRequest(UserSession.getUserId(), roastId);
        send(request);
        return request.getComments();
    }

    /**
     * Compares the resource id the heart drawable was created from, because drawables cannot be
     * compared directly. The expected count of 1 or 0 assumes the signed-in user's like is the
     * only one.
     */
    static void assertRow(RecyclerView list, int position, int heart, int count, boolean liked) {
        View row = row(list, position);
        assertEquals(liked ? R.mipmap.ic_like : R.mipmap.ic_like_gray,
                Shadows.shadowOf(((ImageView) row.findViewById(heart)).getDrawable()).getCreatedFromResId());
        assertEquals(liked ? "1" : "0", ((TextView) row.findViewById(count)).getText().toString());
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no
     * rows. The cursor is closed in every case, including when reading throws.
     */
    static String value(AppDatabaseHelper store, String sql, String arg) {
        Cursor cursor = store.getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Appends one character at a time so each edit reaches the text watchers as typing would. It
     * then advances the looper 1100 ms, waits for a showing popup, lays out its suggestion list
     * and clicks the first row containing pick, failing if no row does.
     */
    private static void typeAndPick(EditText text, String typed, String pick) throws Exception {
        for (char c : typed.toCharArray()) {
            text.getText().append(c);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue("no suggestions", Backend.await(() -> {
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView suggestions = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerViewAutoComplete);
        layout(suggestions);
        for (int i = 0; i < suggestions.getAdapter().getItemCount(); i++) {
            View row = suggestions.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(row, pick)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no suggestion " + pick);
    }

    /**
     * True only when the roast image is visible and has a drawable. The view holder at that
     * position must already exist, otherwise the lookup throws a NullPointerException.
     */
    static boolean hasImage(RecyclerView list, int position) {
        ImageView image = (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.roast_image);
        return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
    }
}
