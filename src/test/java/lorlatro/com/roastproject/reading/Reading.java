package lorlatro.com.roastproject.reading;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;

/**
 * Steps of the reading tests that Backend does not have: Home's pages, scrolling a list, and the
 * roasts or news a feed list holds.
 */
final class Reading {

    private Reading() {
    }

    /** Home opened again, as the launcher opens it for a signed-in user. */
    static HomeActivity home() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return Backend.next(start, HomeActivity.class);
    }

    /** The page fragment HomeActivity shows for a tab (0 news, 1 videos, 2 home). */
    static Fragment page(HomeActivity home, int tab) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("page" + tab);
    }

    /** Lays the list out and flings it down, as a user scrolling to its end. */
    static void scroll(RecyclerView list) {
        Backend.layout(list);
        list.scrollBy(0, 100000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The roast texts a feed list holds, top first. */
    static ArrayList<String> texts(RecyclerView list) {
        RoastFeedAdapter adapter = (RoastFeedAdapter) list.getAdapter();
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(adapter.getRoastAt(i).text);
        }
        return texts;
    }

    /** The news titles a news list holds, top first. */
    static ArrayList<String> titles(RecyclerView list) {
        RoastFeedAdapter adapter = (RoastFeedAdapter) list.getAdapter();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getRoastAt(i).counters.title);
        }
        return titles;
    }
}
