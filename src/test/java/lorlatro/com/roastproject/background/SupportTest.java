/*
 * Walks through the Support screen reached from home's drawer. The Send button stays disabled
 * while the query is empty or only spaces and becomes enabled with real text. A sent query shows a
 * toast, clears the field and disables Send again. It is also stored once on the server with the
 * sender's id and the text.
 */
package lorlatro.com.roastproject.background;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.SuppActivity;
import roastserver.RoastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Support (drawer → Support): a message reaches the server; an empty one can't be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void messageReachesServerAndEmptyOneCannotBeSent() throws Exception {
        String id = Backend.account("sam@example.com", "sam");
        HomeActivity home = Backend.signIn("sam@example.com").get();
        Backend.drawer(home, "Support");
        SuppActivity support = Backend.next(home, SuppActivity.class);
        TextView send = (TextView) support.findViewById(R.id.vSend);
        EditText query = (EditText) support.findViewById(R.id.edSupport);

        assertFalse(send.isEnabled());
        // Whitespace-only text counts as empty for the button.
        query.setText("   ");
        assertFalse(send.isEnabled());

        query.setText("The feed does not refresh");
        assertTrue(send.isEnabled());
        send.performClick();
        // Sending completes asynchronously, so the test waits for the confirmation toast before
        // checking the field and the server.
        assertTrue(Backend.await(() -> "Your query has been sent.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", query.getText().toString());
        assertFalse(send.isEnabled());
        List<String[]> messages = RoastServer.getStore().supportMessages();
        assertEquals(1, messages.size());
        // Each stored message is an array: index 1 holds the sender's user id and index 2 the
        // text.
        assertEquals(id, messages.get(0)[1]);
        assertEquals("The feed does not refresh", messages.get(0)[2]);
    }
}
