package lorlatro.com.roastproject.people;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.activity.HomeActivity;

/**
 * Steps of the people tests on top of Backend's: accounts named by user name
 * (name@example.com, "Name name"), signing in as a fresh install, and rows found by their text.
 */
final class People {

    private People() {
    }

    /** An account made with the app's own requests (category 1 followed); its id. */
    static String account(String userName) throws Exception {
        return Backend.account(userName + "@example.com", userName);
    }

    /**
     * Signs in from the launcher; the home screen it opens. The follow states that the other
     * accounts' requests left in this device's store are dropped first (a fresh install).
     */
    static HomeActivity signIn(String userName) throws Exception {
        PreferenceStore.clear();
        return Backend.signIn(userName + "@example.com").get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return Backend.text(root, id);
    }

    /** The row views of the list in adapter order (null where not bound). */
    static ArrayList<View> rows(RecyclerView list) {
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(Backend.row(list, i));
        }
        return rows;
    }

    /** The first row that shows the text. */
    static View row(RecyclerView list, String text) {
        int position = Backend.position(list, text);
        if (position < 0) {
            throw new AssertionError("no row shows " + text);
        }
        return Backend.row(list, position);
    }
}
