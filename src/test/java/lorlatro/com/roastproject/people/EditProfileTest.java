/*
 * Drives one user's profile edit from start to finish. It signs in, opens the own profile, builds
 * the edit screen from the intent the edit icon started, types four fields, picks a photo through
 * the change-photo dialog and saves. It then reads the saved values back from the server with a
 * UserProfileRequest. Finally it launches StartActivity again and checks that home, the profile
 * fragment, the stored image URL and a fresh edit screen all show the new values. ownProfile and
 * field are the two lookups the test repeats.
 */
package lorlatro.com.roastproject.people;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lorlatro.com.roastproject.Backend;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.activity.EditProfileActivity;
import lorlatro.com.roastproject.activity.HomeActivity;
import lorlatro.com.roastproject.activity.StartActivity;
import lorlatro.com.roastproject.fragment.ProfileFragment;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.request.UserProfileRequest;

import static lorlatro.com.roastproject.people.People.account;
import static lorlatro.com.roastproject.Backend.send;
import static lorlatro.com.roastproject.Backend.started;
import static lorlatro.com.roastproject.people.People.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Editing one's profile: fields and a photo from the chooser, uploaded through the S3 stand-in;
 * the profile shows the new values after the app is started again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    /**
     * JUnit applies this rule around every test method, and the backend that the requests and
     * screens talk to comes from it, so no separate setup method is needed.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    @Test
    public void editFieldsAndPhotoThenTheProfileShowsThemAfterARestart() throws Exception {
        // The returned id serves twice later: as both the subject and the viewer of the
        // UserProfileRequest, and as the key PreferenceStore keeps the image URL under.
        String dora = account("dora");
        HomeActivity home = People.signIn("dora");
        ProfileFragment profile = ownProfile(home);
        profile.getView().findViewById(R.id.imgEdit).performClick();
        // The edit screen is built from the very intent the profile started, so it receives
        // whatever extras the profile put there rather than a bare launch.
        Intent intent = started(home);
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // People.account creates accounts whose display name is "Name " plus the user name, so
        // before any typing the screen must show "Name dora" and "dora".
        assertEquals("Name dora", field(edit, R.id.name).getText().toString());
        assertEquals("dora", field(edit, R.id.user_name).getText().toString());

        field(edit, R.id.name).setText("Dora Explorer");
        field(edit, R.id.bio).setText("Maps and roasts");
        field(edit, R.id.link).setText("http://dora.example.com");
        field(edit, R.id.location).setText("Lisbon");

        // Change photo → "Choose from Gallery" → the chooser returns a picture.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.changePhoto).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the gallery entry; later the test clicks item 2 to dismiss the same list
        // without choosing.
        Shadows.shadowOf(options).clickOnItem(1);
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The chooser's reply is simulated with a file Uri for a picture Backend.picture provides,
        // delivered as RESULT_OK to the intent the screen itself started.
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Backend.picture(edit, "face.png"))));
        // The condition only turns true by wall-clock time, so this is a fixed wait of about 1.5 s
        // that gives the app time to handle the picked image before the dialog is reopened.
        final long settle = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > settle);
        // Opening the options again and cancelling keeps the chosen photo.
        edit.findViewById(R.id.changePhoto).performClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);

        // The save click must finish the screen; waiting for isFinishing before querying the
        // server makes sure the request reads the saved copy and not the old one.
        edit.findViewById(R.id.vLogin).performClick();
        assertTrue(Backend.await(edit::isFinishing));
        UserProfileRequest request = new UserProfileRequest(dora, dora);
        send(request);
        UserProfile saved = request.getProfile();
        assertEquals("Dora Explorer", saved.name);
        assertEquals("Maps and roasts", saved.bio);
        assertEquals("http://dora.example.com", saved.website);
        assertEquals("Lisbon", saved.location);
        // The URL itself is the failure message, so a wrong upload path shows what was stored.
        assertTrue(saved.imageUrl, saved.imageUrl.contains("/uploads/profile_image/"));
        Backend.assertCompressedPicture(saved.imageUrl);

        // The app started again goes straight home; the own profile shows the new values.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        intent = started(start);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        profile = ownProfile(again);
        assertEquals("Dora Explorer", text(profile.getView(), R.id.txName));
        assertEquals("http://dora.example.com", text(profile.getView(), R.id.txWebsite));
        // The locally stored image URL for dora must equal the server's, which shows the device
        // copy was updated along with the upload.
        assertEquals(saved.imageUrl, PreferenceStore.getImageUrl(dora));
        // An edit screen built with no intent at all still prefills the new name, so its values
        // come from what is stored, not from extras.
        assertEquals("Dora Explorer", field(Robolectric.buildActivity(EditProfileActivity.class).setup().get(), R.id.name).getText().toString());
    }

    /**
     * Opens "My Profile" from the drawer and waits for the fragment tagged "page4"; if it never
     * appears the assertion fails instead of returning null.
     */
    private static ProfileFragment ownProfile(final HomeActivity home) throws Exception {
        Backend.drawer(home, "My Profile");
        assertTrue(Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("page4") != null));
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag("page4");
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }
}
