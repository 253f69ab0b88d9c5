/*
 * Runs the Contacts screen against a contacts provider that setUp registers under the contacts
 * authority, so the screen reads two fixed people. The test signs in, opens Contacts from the
 * drawer and waits until UserSession holds the saved contacts. The contact matched to a server
 * account shows its username and opens ProfileActivity. The other contact shows Invite and opens
 * ProfileNotRoast, whose share grid sends the invitation text to an installed app.
 */
package lorlatro.com.roastproject.background;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.ContactsFetcherActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.ProfileActivity;
import lorlatro.com.roastproject.activity.ProfileNotRoast;
import lorlatro.com.roastproject.util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Contacts (drawer → Contacts): the device's contacts matched against the server's users; a member
 * opens their profile card, a non-member's card invites with a shared text.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The device's contacts: two people, each with one phone number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts list query returns both people, each flagged as having a phone number.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                cursor.addRow(new Object[]{"1", "Mia Member", "1"});
                cursor.addRow(new Object[]{"2", "Ned Outside", "1"});
                return cursor;
            }
            // Any other URI is answered as the phone lookup, keyed by args[0], which is read
            // without a null check. Contact 1's number has a country prefix and punctuation, yet
            // it is expected to match the account registered with 9876543210.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1"});
            if ("1".equals(args[0])) {
                cursor.addRow(new Object[]{"1", "+91 98765-43210"});
            } else {
                cursor.addRow(new Object[]{"2", "91234 56780"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The provider is registered and READ_CONTACTS is granted before any activity runs, so the
        // screen reads these rows without a permission prompt.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void contactsMatchedWithServerMemberOpensProfileOtherIsInvited() throws Exception {
        // The third argument is the phone number that the first device contact must match.
        String mia = Backend.account("mia@example.com", "mia", "9876543210", "1");
        Backend.account("ola@example.com", "ola");
        HomeActivity home = Backend.signIn("ola@example.com").get();
        Backend.drawer(home, "Contacts");
        ContactsFetcherActivity contacts = Backend.next(home, ContactsFetcherActivity.class);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recyclerView_contacts_dummy);
        // Contacts load asynchronously. The saved list in UserSession appearing marks the end of
        // matching, and both contacts are kept in it.
        assertTrue(Backend.await(() -> UserSession.getSavedContacts() != null));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, UserSession.getSavedContacts().size());

        // The member: username shown, no invite; the row opens their profile card.
        View member = Backend.row(list, Backend.position(list, "Mia Member"));
        assertEquals("mia", Backend.text(member, R.id.txUsername_contacts));
        assertEquals(View.GONE, member.findViewById(R.id.btnFollow_contacts).getVisibility());
        member.performClick();
        Intent card = Backend.started(contacts);
        assertEquals(ProfileActivity.class.getName(), card.getComponent().getClassName());
        // The profile intent carries the member's server id under user_id.
        assertEquals(mia, card.getStringExtra("user_id"));

        // The non-member: its card's Invite shares the invitation text with the chosen app.
        View other = Backend.row(list, Backend.position(list, "Ned Outside"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.btnFollow_contacts).getVisibility());
        other.performClick();
        ProfileNotRoast notMember = Backend.next(contacts, ProfileNotRoast.class);
        assertEquals("Ned Outside", Backend.text(notMember.getWindow().getDecorView(), R.id.txName_notroast));
        // Installs an app that takes shared text, so the share grid has an entry to pick.
        Backend.installTextApp("com.example.chat", "Chat", null);
        notMember.findViewById(R.id.btnInvite).performClick();
        // Idling lets the share fragment attach before its grid is looked up.
        Backend.idle();
        GridView apps = (GridView) notMember.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.grid_view_share_apps);
        // Item 0 is the chat app installed above, so the started intent goes to its Share
        // activity.
        apps.performItemClick(null, 0, 0);
        Intent shared = Backend.started(notMember);
        assertNotNull(shared);
        assertEquals("com.example.chat.Share", shared.getComponent().getClassName());
        // The invitation text starts with the app's pitch and ends with details?id= followed by
        // this package's name.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("This is interesting, you get to Roast"));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }
}
