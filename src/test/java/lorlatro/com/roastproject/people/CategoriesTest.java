/*
 * Follows a user through the Categories screen, opened from home's drawer with screen extra 0. ann
 * posts one roast in category 1 and one in category 2, and eve's server feed then shows which
 * categories eve follows. The test waits for the eight category rows, turns Sports on, turns
 * Movies on and off again, and saves; the feed must then hold only the sports roast. Reopened, the
 * screen reflects the saved choice and refuses a save with every switch off, leaving the server
 * unchanged. Tapping a row starts CategoryActivity listing only that category's roasts.
 */
package lorlatro.com.roastproject.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.CategoryActivity;
import lorlatro.com.roastproject.activity.ChooseCategoryActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.request.AddRoastRequest;
import lorlatro.com.roastproject.network.request.FeedRequest;

import static lorlatro.com.roastproject.people.People.account;
import static lorlatro.com.roastproject.people.People.row;
import static lorlatro.com.roastproject.Backend.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Following categories from the drawer's Categories screen (ChooseCategoryActivity, mode 0), and
 * a category's row opening its roasts.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void switchCategoriesSaveThenARowOpensItsRoasts() throws Exception {
        String ann = account("ann");
        // The fifth argument is the category: 1 for the politics roast, 2 for the sports roast.
        send(new AddRoastRequest(ann, "politics roast", new ArrayList<String>(), new ArrayList<String>(), "1", ""));
        send(new AddRoastRequest(ann, "sports roast", new ArrayList<String>(), new ArrayList<String>(), "2", ""));
        // eve follows Politics (category 1).
        String eve = account("eve");
        // The feed is read from the server, so it shows the follow state apart from what the
        // screen displays.
        assertEquals("[politics roast]", feed(eve).toString());
        HomeActivity home = People.signIn("eve");

        ChooseCategoryActivity choose = openCategories(home);
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.rv_category);
        // The list fills after a server reply, so the test waits for all eight category rows
        // before touching any switch.
        assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8));
        assertEquals("SAVE", People.text(choose, R.id.btnRoast));
        switchOf(list, "Sports").setChecked(true);
        // Switching Movies on and then off must leave it unfollowed, as the reopened screen
        // checks.
        switchOf(list, "Movies").setChecked(true);
        switchOf(list, "Movies").setChecked(false);
        choose.findViewById(R.id.rel_btn_choose_category).performClick();
        // A successful save finishes the screen.
        assertTrue(Backend.await(choose::isFinishing));
        assertEquals("Category saved successfully.", ShadowToast.getTextOfLatestToast());
        // Sports followed, Politics (switched off here) no longer.
        assertEquals("[sports roast]", feed(eve).toString());

        // Opened again, the screen shows the saved switches; nothing on is refused.
        choose = openCategories(home);
        final RecyclerView again = (RecyclerView) choose.findViewById(R.id.rv_category);
        assertTrue(Backend.await(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 8));
        assertTrue(switchOf(again, "Sports").isChecked());
        assertFalse(switchOf(again, "Politics").isChecked());
        assertFalse(switchOf(again, "Movies").isChecked());
        // With Sports off, every switch is off. The save is refused with a toast, the screen stays
        // open and eve's feed keeps the sports roast.
        switchOf(again, "Sports").setChecked(false);
        choose.findViewById(R.id.rel_btn_choose_category).performClick();
        assertEquals("Please select at lease one category", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertEquals("[sports roast]", feed(eve).toString());

        // A row opens that category's roasts.
        row(again, "Sports").findViewById(R.id.linear_row).performClick();
        Intent intent = Backend.started(choose);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final RecyclerView roasts = (RecyclerView) category.findViewById(R.id.recyclerView);
        // The category's roasts load asynchronously. The sports roast must then be listed and the
        // politics roast absent.
        assertTrue(Backend.await(() -> roasts.getAdapter().getItemCount() > 0));
        row(roasts, "sports roast");
        assertFalse(Backend.hasText(roasts, "politics roast"));
    }

    private static ChooseCategoryActivity openCategories(HomeActivity home) {
        Backend.drawer(home, "Categories");
        Intent intent = Backend.started(home);
        // The default of -1 makes a missing screen extra fail this check.
        assertEquals(0, intent.getIntExtra("screen", -1));
        assertEquals(ChooseCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseCategoryActivity.class, intent).setup().get();
    }

    private static Switch switchOf(RecyclerView list, String name) {
        // The follow switch inside the row whose text matches the category name.
        return (Switch) row(list, name).findViewById(R.id.switch_select);
    }

    /** The texts of the user's feed on the server. */
    private static ArrayList<String> feed(String userId) throws Exception {
        // 20 items from offset 0, more than the two roasts that exist.
        FeedRequest request = new FeedRequest(userId, 20, 0, "");
        send(request);
        ArrayList<String> texts = new ArrayList<>();
        for (Roast roast : request.getItems()) {
            texts.add(roast.text);
        }
        return texts;
    }
}
