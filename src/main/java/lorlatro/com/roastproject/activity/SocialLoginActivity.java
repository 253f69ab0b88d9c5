/*
 * Activity that runs sign-in through the Facebook, Twitter and Google SDKs and then registers the
 * result with the app server. An activity in this package (this class or a subclass) calls
 * loginWithFacebook, loginWithTwitter or loginWithGoogle with a listener. Each path collects
 * profile data from the provider, reports success, cancel or error to that listener, and passes
 * success into registerUser with a provider type of "1", "2" or "3". registerUser sends a
 * SocialRegistrationRequest and, depending on whether the returned user has a user name, stores
 * the session and opens HomeActivity or sends the user to AfterLoginActivity. SDK results arrive
 * through onActivityResult, which hands them to callbackManager and twitterAuthClient, and the
 * Google path tracks resolvingError and signInRequested across its connection callbacks and the
 * error dialog.
 */
package lorlatro.com.roastproject.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.twitter.sdk.android.core.a.m;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.i;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.u;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import lorlatro.com.roastproject.models.FacebookFriend;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.SocialRegistrationRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.JsonParser;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Class to handle social logins like for twitter , google and facebook
 */

public class SocialLoginActivity extends KeyboardAwareActivity implements
        com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3 {

    /**
     * Request code given to the error dialog; onActivityResult matches it to clear resolvingError
     * and call b() again when the user comes back with RESULT_OK.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Argument key under which showErrorDialog stores the error code and ErrorDialogFragment reads
     * it back.
     */
    private static final java.lang.String DIALOG_ERROR = "dialog_error";
    /**
     * Request code for the GET_ACCOUNTS permission prompt in loadGoogleAccount;
     * onRequestPermissionsResult handles only this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2;
    /**
     * Progress dialog of the Google path only: created in loginWithGoogle and dismissed by
     * handleGoogleSuccess, handleGoogleError and handleGoogleCancel. The Facebook and Twitter
     * paths use local dialogs instead.
     */
    private ProgressDialog progressDialog;
    /**
     * True while a resolution or the error dialog is pending, so a(ConnectionResult) does not
     * start a second one; cleared by clearResolvingError and onActivityResult.
     */
    private boolean resolvingError = false;
    /**
     * Created once by registerFacebookCallback and reused on later Facebook logins;
     * onActivityResult passes every result to it while it is non-null.
     */
    private com.facebook.d callbackManager;
    /**
     * Kept in a field, unlike the client built in requestTwitterEmail, so onActivityResult can
     * pass activity results to it.
     */
    private i twitterAuthClient;
    /**
     * Set by loginWithGoogle and cleared by a(Bundle) or by a non-OK resolution result;
     * a(ConnectionResult) treats a failure as a cancel when this is false.
     */
    private boolean signInRequested = false;

    /**
     * Rebuilt by connectGoogleClient for each Google login; a(ConnectionResult), onActivityResult
     * and the profile lookups dereference it without a null check, so they assume loginWithGoogle
     * has run.
     */
    private com.google.android.gms.common.api.c_2 mGoogleApiClient;
    /**
     * Each listener is replaced by its loginWith call and may be null; every notification checks
     * for null first.
     */
    private FacebookLoginListener facebookLoginListener;
    private TwitterLoginListener twitterLoginListener;
    private GoogleLoginListener googleLoginListener;

    /**
     * Parse fb profile and extract info from it
     */
    private Bundle parseFacebookProfile(JSONObject object) {
        // Any JSON failure, such as a missing id or a location object without a name, lands in the
        // outer catch, which reports it through handleFacebookError and returns null.
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            try {
                // The picture URL is derived from the id alone; if building it fails the method
                // returns null without calling handleFacebookError.
                URL profile_pic = new URL(
                        "https://graph.facebook.com/" + id + "/picture?type=square");
                Log.e("profile_pic",
                        profile_pic + "");
                bundle.putString("profile_pic", profile_pic.toString());

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The remaining fields are copied only when the JSON has them, so readers of the
            // bundle must use defaults.
            bundle.putString("idFacebook", id);
            if (object.has("first_name"))
                bundle.putString("first_name", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("last_name", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
            // location is a nested object and only its name string is kept, e.g. a location whose
            // name is "Paris" is stored as "Paris".
            if (object.has("location")) {
                bundle.putString("location", object.getJSONObject("location").getString("name"));
            }
            if (object.has("bio"))
                bundle.putString("bio", object.getString("bio"));
            if (object.has("website"))
                bundle.putString("website", object.getString("website"));
            if (object.has("birthday"))
                bundle.putString("birthday", object.getString("birthday"));

            return bundle;
        } catch (Exception e) {
            handleFacebookError(e);
        }

        return null;
    }

    /**
     * Request facebook profile once the fb token is obtained
     */
    private void requestFacebookProfile(com.facebook.login.g loginResult) {
        // A local progress dialog is shown while the profile request runs and is dismissed first
        // thing in the callback, before parsing.
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(SocialLoginActivity.this);
            progressDialog.show();
            GraphRequest request = GraphRequest.a(loginResult.a(),
                    new
                            GraphRequest.c_2() {
                                @Override
                                public void a(JSONObject object, com.facebook.GraphResponse response) {
                                    DialogUtils.dismissProgress(progressDialog);

                                    Log.e("face", response.toString());

                                    // A profile without an email key is refused:
                                    // revokeFacebookPermissions deletes the granted permissions,
                                    // the error is reported and a message is shown; only a profile
                                    // with email reaches handleFacebookSuccess.
                                    Bundle bundle = parseFacebookProfile(object);
                                    if (bundle != null) {
                                        if (!bundle.containsKey("email")) {
                                            revokeFacebookPermissions();
                                            handleFacebookError(new Exception("Email permission is required."));
                                            DialogUtils.showMessage(SocialLoginActivity.this, "Email permission is required.");
                                        } else {
                                            handleFacebookSuccess(bundle);
                                        }
                                    } else {
                                        handleFacebookError(new Exception("Profile is null"));
                                    }
                                }

                            });

            // This field list decides which keys parseFacebookProfile can find; age_range is
            // requested but never copied into the bundle.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id, first_name, last_name, email, gender, location, website, bio, birthday, age_range");
            request.a(parameters);
            request.j();

        } catch (Exception e) {
            // Failures while building the request are reported the same way as a login error.
            handleFacebookError(e);
        }
    }

    /**
     * Show client profile if logged in
     */
    private void showGoogleProfile(com.google.android.gms.plus.a.a.a_2 p) {
        // Only logs a summary of the profile plus the value of g.b(mGoogleApiClient), labelled
        // Email; it changes no state, and a null profile is ignored.
        if (p != null) {
            StringBuilder profileStr = new StringBuilder();

            try {
                p.h();
                p.k();
                p.m();


                String accountName = com.google.android.gms.plus.c_2.g.b(mGoogleApiClient);
                profileStr.append("id= ").append(p.j())
                        .append(" Name= ").append(p.l())
                        .append(" Display Name= ").append(p.h())
                        .append(" Url= ").append(p.m())
                        .append(" Email= ").append(accountName);

                Logger.logMessage("Google Profile Str= " + profileStr.toString());

                Logger.logMessage(".. Google login... " + profileStr);


            } catch (Exception e) {
                // Any exception while reading the profile ends the Google attempt through
                // handleGoogleError.
                handleGoogleError(e);

            }
        }
    }

    /**
     * Request twitter account details
     */
    private void requestTwitterEmail(final Result<u> twitterSessionResult, final ArrayList<String> twitterDetailsArrayList) {
        // Shows a local progress dialog, then asks a fresh client for a string using the session
        // data; the dialog is dismissed on success, on failure and on a thrown exception.
        final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
        progressDialog.show();

        try {
            i authClient = new i();
            authClient.a(twitterSessionResult.data,
                    new Callback<String>() {
                        @Override
                        public void success(Result<String> result) {
                            DialogUtils.dismissProgress(progressDialog);
                            String email = result.data; //delivers a string of the email
                            // The session result is passed along with its own data as the separate
                            // session argument, so handleTwitterSession receives the same session
                            // twice.
                            handleTwitterSession(twitterSessionResult, email, twitterSessionResult.data, twitterDetailsArrayList);

                        }

                        @Override
                        public void failure(TwitterException exception) {
                            DialogUtils.dismissProgress(progressDialog);
                            handleTwitterError(exception);
                        }
                    });
        } catch (Exception e) {
            handleTwitterError(e);
            DialogUtils.dismissProgress(progressDialog);
        }

    }

    /**
     * Register twitter profile details on the app server and login
     */
    private void handleTwitterSession(final Result<u> session, String email, u newSession,
                                      final ArrayList<String> twitterDetailsArrayList) {
        // Success is announced and recorded with social login state "2" before registration, so
        // the listener hears onSuccess even if the server call later fails.
        Toast.makeText(SocialLoginActivity.this, "Twitter login success", Toast.LENGTH_LONG).show();
        UserSession.setSocialLoginState("2", true);
        if (twitterLoginListener != null) {
            twitterLoginListener.onSuccess(session, email, newSession);
        }

        // Nothing is registered when newSession is null. The detail list is filled asynchronously
        // by fetchTwitterDetails, so its four entries are used only once all are present;
        // otherwise blanks are sent, with newSession.b() as both name arguments and a() as the
        // social id.
        if (newSession != null) {
            if (twitterDetailsArrayList != null && twitterDetailsArrayList.size() >= 4) {
                registerUser(email,
                        newSession.b(),
                        newSession.b(),
                        twitterDetailsArrayList.get(0),
                        twitterDetailsArrayList.get(1),
                        twitterDetailsArrayList.get(2),
                        twitterDetailsArrayList.get(3),
                        "",
                        "",
                        "" + newSession.a(), "2");
            } else {
                registerUser(email, newSession.b(), newSession.b(), "", "", "", "", "", "", "" + newSession.a(), "2");
            }
        }
    }

    /**
     * Notifies the listener, logs the SDK session out through AppUtils.logOutFacebook, logs and
     * shows a toast; used for every Facebook failure, including a missing email.
     */
    private void handleFacebookError(Exception e) {
        if (facebookLoginListener != null) {
            facebookLoginListener.onError(e);
        }
        AppUtils.logOutFacebook();
        Log.e("Facebook login error ", e.getMessage());
        Toast.makeText(SocialLoginActivity.this, "Facebook login error ", Toast.LENGTH_LONG).show();
    }

    /**
     * Final step of all three providers; type is "1" from handleFacebookSuccess, "2" from
     * handleTwitterSession and "3" from handleGoogleSuccess.
     */
    private void registerUser(String username, String displayName, String email, String bio, String profilePic,
                              String gender, String coverPic, String location, String birthday, String idSocial, final String type) {

        // Birthdays are sent as epoch-millisecond strings: type "1" values are parsed as
        // MM/dd/yyyy and type "3" values as yyyy-MM-dd, so "03/15/1990" with type "1" is replaced
        // by the result of parseDateMillis. Type "2" and empty birthdays pass through unchanged.
        if (type != null && type.equals("1") && birthday != null && !birthday.isEmpty()) {
            long milis = AppUtils.parseDateMillis(birthday, "MM/dd/yyyy");
            birthday = String.valueOf(milis);
        }

        if (type != null && type.equals("3") && birthday != null && !birthday.isEmpty()) {
            long milis = AppUtils.parseDateMillis(birthday, "yyyy-MM-dd");
            birthday = String.valueOf(milis);
        }

        final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
        progressDialog.show();

        // The device token from UserSession is attached to every registration.
        final SocialRegistrationRequest request = new SocialRegistrationRequest(username,
                displayName, email, bio, profilePic, gender, coverPic, location, birthday, idSocial, type, UserSession.getDeviceToken());

        // The callback reads the registered user back from the same request object, which is why
        // request is final and captured.
        ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {

            @Override
            public void onResponse(Exception error) {
                DialogUtils.dismissProgress(progressDialog);
                if (error == null) {
                    try {

                        UserProfile user = request.getRegisteredUser();
                        boolean isSelectionDone = request.isProfileSelectionDone();
                        // When the server returns no user or an empty id nothing else happens: the
                        // dialog is already dismissed and the activity stays open.
                        if (user != null) {
                            if (user.id != null && !user.id.isEmpty()) {
                                // A non-blank userName means the profile is complete: the whole
                                // session is stored, remember-login and logged-in flags are set,
                                // and HomeActivity starts with NEW_TASK and CLEAR_TASK so the
                                // existing task is cleared.
                                if (user.userName != null && user.userName.trim().length() != 0) {
                                    UserSession.setProfileCompleted(true);
                                    UserSession.saveUser(user);
                                    UserSession.saveAuthToken(user.authToken);
                                    UserSession.saveProfilePic(SocialLoginActivity.this.getApplicationContext(), user.imageUrl);
                                    UserSession.saveCoverPic(SocialLoginActivity.this.getApplicationContext(), user.coverPic);
                                    UserSession.saveDisplayName(SocialLoginActivity.this.getApplicationContext(), user.name);
                                    UserSession.saveEmail(SocialLoginActivity.this.getApplicationContext(), user.email);
                                    UserSession.setRememberLogin(true);
                                    UserSession.setLoggedIn(true);

                                    Intent intent = new Intent(SocialLoginActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    // On StartActivity with screenState 2 an incomplete profile is
                                    // refused with a toast; the early return skips finish(), so
                                    // the user stays on this screen.
                                    if (SocialLoginActivity.this instanceof StartActivity && StartActivity.screenState == 2) {
                                        Toast.makeText(SocialLoginActivity.this, "Please Sign up before Login", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Otherwise the profile is marked incomplete and the
                                    // preference under AppUtils.getPreferenceKey() is blanked
                                    // before moving on.
                                    UserSession.setProfileCompleted(false);
                                    UserSession.putPreference(AppUtils.getPreferenceKey(), "");

                                    // Facebook users first get their friend list fetched;
                                    // loadFriendsThenContinue opens AfterLoginActivity from its
                                    // own callback, so no activity is started here for them.
                                    if (type != null && type.equals("1")) {
                                        loadFriendsThenContinue(UserSession.getAuthToken(), user, isSelectionDone);
                                    } else {
                                        Intent intent = new Intent(SocialLoginActivity.this, AfterLoginActivity.class);
                                        intent.putExtra("user", user);
                                        intent.putExtra("is_profile_selection_done", isSelectionDone);
                                        startActivity(intent);
                                    }

                                }

                                // finish() runs right after the next screen is requested, and in
                                // the Facebook case before the friends callback has fired.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions while saving the session and server errors both go to
                        // AppUtils.handleError with this activity.
                        AppUtils.handleError(e, SocialLoginActivity.this);

                    }
                } else {
                    AppUtils.handleError(error, SocialLoginActivity.this);

                }
            }
        }, false);
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        // Once shown, resolvingError stays true until the fragment's onDismiss calls
        // clearResolvingError.
        dialogFragment.show(getSupportFragmentManager(), "errordialog");
    }

    /* Called from ErrorDialogFragment when the dialog is dismissed. */
    public void clearResolvingError() {
        resolvingError = false;
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends android.support.v4.app.DialogFragment {
        /**
         * Empty public constructor so the framework can recreate the fragment; the error code
         * travels in the arguments instead.
         */
        public ErrorDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // The dialog is built with REQUEST_RESOLVE_ERROR, the same code onActivityResult
            // checks.
            return com.google.android.gms.common.b_2.a().a(
                    this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        /**
         * The cast requires the host activity to be a SocialLoginActivity; dismissing the dialog
         * allows new resolution attempts.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            ((SocialLoginActivity) getActivity()).clearResolvingError();
        }
    }

    /**
     * Handle fb success
     */
    private void handleFacebookSuccess(Bundle bundle) {
        // Records social login state "1" and tells the listener before registering. Absent
        // optional keys become empty strings through getString defaults, and the email check is
        // repeated so a bundle without email is still refused here.
        Toast.makeText(this, "Facebook login success", Toast.LENGTH_LONG).show();
        UserSession.setSocialLoginState("1", true);

        if (facebookLoginListener != null) {
            facebookLoginListener.onSuccess(bundle);
        }

        if (bundle != null) {
            String firstName = bundle.getString("first_name", "");
            String email = bundle.getString("email", "");

            if (!bundle.containsKey("email")) {
                handleFacebookError(new Exception("Email permission is required."));
                DialogUtils.showMessage(SocialLoginActivity.this, "Email permission is required.");
            } else {
                registerUser(email, firstName, firstName, bundle.getString("location", ""),
                        bundle.getString("bio", ""),
                        bundle.getString("profile_pic", ""),
                        bundle.getString("website", ""),
                        bundle.getString("gender", ""),
                        bundle.getString("birthday", ""),
                        bundle.getString("idFacebook", ""), "1");
            }

        } else {
            handleFacebookError(new Exception("Facebook profile is null"));
        }
    }

    /**
     * Dismisses the shared Google progress dialog first, then notifies the listener and registers
     * with type "3".
     */
    private void handleGoogleSuccess(com.google.android.gms.plus.a.a.a_2 p) {
        DialogUtils.dismissProgress(progressDialog);
        Toast.makeText(this, "Google login success", Toast.LENGTH_LONG).show();
        if (googleLoginListener != null) {
            googleLoginListener.onSuccess(p);
        }

        if (p != null) {
            // Each of these profile fields that comes back null is replaced with an empty string
            // before being sent.
            String location = p.g();
            String bio = p.e();
            String profileUrl = p.m();
            String gender1 = String.valueOf(p.i());
            String coverPicUrl = p.k().e();
            String birthday = p.f();
            if (location == null) {
                location = "";
            }
            if (bio == null) {
                bio = "";
            }
            if (profileUrl == null) {
                profileUrl = "";
            }
            if (coverPicUrl == null) {
                coverPicUrl = "";
            }
            if (birthday == null) {
                Log.e("REQUESTSOCIAL_", "BIRTHDAY_NOT_GMAIL");
                birthday = "";
            }
            if (gender1 == null) {
                gender1 = "";
            }

            // The gender value is turned into a string and mapped: "0" becomes Male and "1"
            // becomes Female, while any other value, e.g. "2", is sent as is.
            if (gender1 != null && gender1.equals("0")) {
                gender1 = "Male";
            }

            if (gender1 != null && gender1.equals("1")) {
                gender1 = "Female";
            }

            // The value of g.b(mGoogleApiClient) is the username, p.h() fills both name arguments
            // and p.j() becomes the social id.
            registerUser(com.google.android.gms.plus.c_2.g.b(mGoogleApiClient), p.h(), p.h(), location, bio,
                    coverPicUrl, profileUrl, gender1, birthday, p.j(), "3");
        }
    }

    /**
     * Handle twitter login error
     */
    private void handleTwitterError(Exception e) {
        // Logs out of Twitter on every error. Only an exception of type
        // com.twitter.sdk.android.core.p carrying the exact cancel message counts as a cancel, and
        // that path skips the toast and onError.
        AppUtils.logOutTwitter();
        Log.e("Twitter login error ", " " + e.getMessage());

        if (e instanceof com.twitter.sdk.android.core.p && e.getMessage().equalsIgnoreCase("Authorization failed, request was canceled.")) {
            handleTwitterCancel();
        } else {
            // The no-email message gets its own toast; either toast is followed by onError.
            if (e instanceof TwitterException && e.getMessage().equalsIgnoreCase("This user does not have an email address.")) {
                Toast.makeText(SocialLoginActivity.this, "This user does not have an email address.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SocialLoginActivity.this, "Twitter login error ", Toast.LENGTH_LONG).show();
            }

            if (twitterLoginListener != null) {
                twitterLoginListener.onError(e);
            }
        }
    }

    /**
     * Closes the shared progress dialog, logs, toasts and notifies onError; every exception in the
     * Google path ends here.
     */
    private void handleGoogleError(Exception e) {
        DialogUtils.dismissProgress(progressDialog);

        Logger.logException("Google login error ", e);
        Toast.makeText(SocialLoginActivity.this, "Google login error ", Toast.LENGTH_LONG).show();
        if (googleLoginListener != null) {
            googleLoginListener.onError(e);
        }
    }


    /**
     * The callbacks are registered only while callbackManager is null, so registration happens
     * once per activity instance however many times login is started.
     */
    private void registerFacebookCallback() {
        try {
            //Check whether already instantiated once and handle called
            if (callbackManager == null) {
                callbackManager = com.facebook.d.a_2.a();
                com.facebook.login.f.a().a(callbackManager, new com.facebook.f<com.facebook.login.g>() {
                    // Success chains to requestFacebookProfile, cancel to notifyFacebookCancelled
                    // and error to handleFacebookError.
                    @Override
                    public void a(com.facebook.login.g loginResult) {
                        Logger.logMessage("Facebook Login Success");
                        requestFacebookProfile(loginResult);
                    }

                    @Override
                    public void a() {
                        Logger.logMessage("Facebook Login Cancelled");
                        notifyFacebookCancelled();
                    }

                    @Override
                    public void a(com.facebook.h error) {
                        Log.e("Facebook Login Error ", error.getMessage());
                        handleFacebookError(error);

                    }
                });
            }
        } catch (Exception e) {
            handleFacebookError(e);
        }
    }

    /**
     * Sends DELETE /me/permissions with the current access token; the success flag in the reply is
     * read but not acted on, and any exception is only printed.
     */
    private void revokeFacebookPermissions() {
        new com.facebook.GraphRequest(com.facebook.AccessToken.a(), "/me/permissions", null, com.facebook.q.DELETE, new com.facebook.GraphRequest.Callback() {
            @Override
            public void onCompleted(com.facebook.GraphResponse response) {
                try {

                    response.b().getBoolean("success");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).j();
    }

    /**
     * A cancel only reaches the listener; unlike an error, no logout or toast happens.
     */
    private void notifyFacebookCancelled() {
        if (facebookLoginListener != null) {
            facebookLoginListener.onCancelled();
        }
    }

    /**
     * Logs out and warns; reached from handleTwitterError, which has already called logOutTwitter.
     */
    private void handleTwitterCancel() {
        AppUtils.logOutTwitter();
        Logger.logWarning("Twitter login cancelled ");

        if (twitterLoginListener != null) {
            twitterLoginListener.onCancelled();
        }
    }

    /**
     * Tears down and nulls the client only when d() is true; otherwise the existing client is left
     * in place.
     */
    private void disconnectGoogleClient() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.d()) {
                com.google.android.gms.plus.c_2.g.a(mGoogleApiClient);
                mGoogleApiClient.c();
                mGoogleApiClient = null;
            }
        } catch (Exception e) {
            handleGoogleError(e);
        }
    }

    /**
     * Because disconnectGoogleClient nulls the field only when d() is true, a fresh client is
     * built on the first login or after such a teardown; otherwise the current client is reused.
     */
    private void connectGoogleClient() {
        try {
            disconnectGoogleClient();
            if (mGoogleApiClient == null) {
                // this is passed as both implemented interfaces, whose methods are the a(int),
                // a(Bundle) and a(ConnectionResult) overrides below, together with
                // com.google.android.gms.plus.c_2.c and the profile Scope.
                mGoogleApiClient = new com.google.android.gms.common.api.c_2.a_2(this)
                        .a((com.google.android.gms.common.api.c_2.b_2) this)
                        .a((com.google.android.gms.common.api.c_2.c_3) this)
                        .a(com.google.android.gms.plus.c_2.c)
                        .a(new Scope("profile"))
                        .b();
            }
        } catch (Exception e) {
            handleGoogleError(e);
        }
    }

    /**
     * Dismisses the shared dialog and reports onCancelled; chosen by a(ConnectionResult) when no
     * sign-in is requested or a resolution is already pending.
     */
    private void handleGoogleCancel() {
        DialogUtils.dismissProgress(progressDialog);
        Logger.logWarning("Google login cancelled ");
        if (googleLoginListener != null) {
            googleLoginListener.onCancelled();
        }
    }

    /**
     * GET_ACCOUNTS must be granted before the profile is read; without it the permission is
     * requested and the flow resumes in onRequestPermissionsResult. Both rationale branches
     * request it the same way.
     */
    private void loadGoogleAccount() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.GET_ACCOUNTS)) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            // With the permission granted, the profile is looked up twice, once for logging and
            // once for handleGoogleSuccess.
            showGoogleProfile(com.google.android.gms.plus.c_2.f.a(mGoogleApiClient));
            handleGoogleSuccess(com.google.android.gms.plus.c_2.f.a(mGoogleApiClient));
        }
    }

    /**
     * Fetch logged in twitter details
     */
    public ArrayList<String> fetchTwitterDetails(u result) {
        // The list is returned at once; the verifyCredentials callback fills it later with four
        // entries in the order c, a, e, h, using blanks for nulls. Until then, and for good on
        // failure, it is empty, which handleTwitterSession treats as having no details.
        final ArrayList<String> twitterDetailsArrayList = new ArrayList<>();

        com.twitter.sdk.android.a_2.a(result)
                .a().verifyCredentials(true, false, new Callback<m>() {
                    @Override
                    public void success(Result<m> userResult) {
                        m user = userResult.data;
                        if (user.c != null) {
                            twitterDetailsArrayList.add(user.c);
                        } else {
                            twitterDetailsArrayList.add("");
                        }

                        if (user.a != null) {
                            twitterDetailsArrayList.add(user.a);
                        } else {
                            twitterDetailsArrayList.add("");
                        }


                        if (user.e != null) {
                            twitterDetailsArrayList.add(user.e);
                        } else {
                            twitterDetailsArrayList.add("");
                        }

                        if (user.h != null) {
                            twitterDetailsArrayList.add(user.h);
                        } else {
                            twitterDetailsArrayList.add("");
                        }


                    }

                    // Failure leaves the list empty.
                    @Override
                    public void failure(TwitterException exception) {
                    }
                });

        return twitterDetailsArrayList;
    }

    @Override
    public void a(int cause) {
        // Nothing to do when the connection is suspended.
    }

    /**
     * Clears signInRequested, so a later failure in a(ConnectionResult) counts as a cancel, then
     * continues to loadGoogleAccount only when f.a(mGoogleApiClient) is non-null.
     */
    @Override
    public void a(Bundle arg0) {
        Logger.logMessage("onConnected:" + arg0);

        try {
            signInRequested = false;
            if (com.google.android.gms.plus.c_2.f.a(mGoogleApiClient) != null) {
                loadGoogleAccount();
            } else {
                handleGoogleError(new Exception("Google profile is null"));
            }

        } catch (Exception e) {
            handleGoogleError(e);
        }
    }

    /**
     * Acts only when a sign-in was requested and no resolution is pending; otherwise the attempt
     * ends through handleGoogleCancel.
     */
    @Override
    public void a(ConnectionResult connResult) {
        // Could not connect to Google Play Services.  The user needs to select an account,
        // grant permissions or resolve an error in order to sign in. Refer to the javadoc
        // for ConnectionResult to see possible error codes.
        try {
            Logger.logMessage("onConnectionFailed:" + connResult);
            if (!resolvingError && signInRequested) {
                // When connResult.a() is true a resolution starts with request code 0, which
                // onActivityResult handles; if sending it throws, the flag is reset and b() is
                // called again.
                if (connResult.a()) {
                    // Let the user resolve the error.
                    try {
                        connResult.a(
                                SocialLoginActivity.this, 0);
                        resolvingError = true;
                    } catch (IntentSender.SendIntentException e) {
                        Logger.logException(
                                "Could not resolve ConnectionResult.", e);
                        resolvingError = false;
                        // The intent was canceled before it was sent.  Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        mGoogleApiClient.b();
                    }
                } else {
                    // Show dialog using GoogleApiAvailability.getErrorDialog()
                    Toast.makeText(this, "Google Login Failed " + (connResult != null ? connResult.toString() : ""), Toast.LENGTH_LONG).show();
                    // Without a resolution the error dialog is shown and resolvingError stays true
                    // until it is dismissed, while the attempt is also reported as an error.
                    showErrorDialog(connResult.c());
                    resolvingError = true;

                    handleGoogleError(new Exception("Google play service connection failed"));
                }
            } else {
                handleGoogleCancel();
            }

        } catch (Exception e) {
            handleGoogleError(e);
        }
    }

    /**
     * Fetches /me/friends with the current access token and in every branch ends by opening
     * AfterLoginActivity with the profile and the selection flag.
     */
    public void loadFriendsThenContinue(String authToken, UserProfile profile, boolean isSelectionDone) {
        GraphRequest req = new GraphRequest(com.facebook.AccessToken.a(),
                "/me/friends", null, com.facebook.q.GET, new com.facebook.GraphRequest.Callback() {

            @Override
            public void onCompleted(com.facebook.GraphResponse response) {
                Log.e("MYRESPONSE", "" + response.toString());
                if (response != null) {
                    // Only a non-empty parsed friend list is saved; a null or empty one still
                    // continues to the next screen.
                    ArrayList<FacebookFriend> list = JsonParser.parseFacebookFriends(response.b());

                    if (list != null && !list.isEmpty()) {

                        UserSession.saveFacebookFriends(getApplicationContext(), list);
                        Intent intent = new Intent(SocialLoginActivity.this, AfterLoginActivity.class);
                        intent.putExtra("user", profile);
                        intent.putExtra("is_profile_selection_done", isSelectionDone);
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(SocialLoginActivity.this, AfterLoginActivity.class);
                        intent.putExtra("user", profile);
                        intent.putExtra("is_profile_selection_done", isSelectionDone);
                        startActivity(intent);
                    }
                } else {

                    Intent intent = new Intent(SocialLoginActivity.this, AfterLoginActivity.class);
                    intent.putExtra("user", profile);
                    intent.putExtra("is_profile_selection_done", isSelectionDone);
                    startActivity(intent);
                }
            }
        });
        req.j();
    }

    /**
     * Stores the listener, makes sure the callbacks are registered, then starts login with the
     * listed read permissions.
     */
    void loginWithFacebook(FacebookLoginListener callback) {
        facebookLoginListener = callback;
        try {
            registerFacebookCallback();

            // email is among these permissions because requestFacebookProfile refuses profiles
            // that come back without it.
            com.facebook.login.f.a().a(
                    this,
                    Arrays.asList(new String[]{"user_website", "user_birthday", "public_profile", "email", "user_location", "user_about_me", "user_friends"}));
        } catch (Exception e) {
            handleFacebookError(e);
        }
    }

    /**
     * Order matters: the shared dialog and listener are set before connecting, and signInRequested
     * is set before b() so a failure during the attempt is handled as a sign-in problem rather
     * than a cancel.
     */
    void loginWithGoogle(GoogleLoginListener callback) {
        progressDialog = DialogUtils.createDefaultProgressDialog(SocialLoginActivity.this);
        progressDialog.show();

        googleLoginListener = callback;

        try {
            connectGoogleClient();
            signInRequested = true;
            mGoogleApiClient.b();

        } catch (Exception e) {
            handleGoogleError(e);
        }
    }

    /**
     * Keeps the client in twitterAuthClient for onActivityResult. On success the detail lookup and
     * the email request start together; on failure handleTwitterError decides between cancel and
     * error.
     */
    void loginWithTwitter(TwitterLoginListener callback) {
        twitterLoginListener = callback;
        try {
            twitterAuthClient = new i();

            twitterAuthClient.a(SocialLoginActivity.this, new Callback<u>() {
                @Override
                public void success(Result<u> result) {
                    u session = result.data;
                    // Built only for the log line below.
                    String msg = "@ userName= " + session.b() + " userId= " + session.a() + " Id= " + session.e() + " logged in! (#" + session.a() + ")";
                    Logger.logMessage(".. Twitter login... " + msg);
                    final ArrayList<String> twitterDetailsArrayList = fetchTwitterDetails(session);
                    requestTwitterEmail(result, twitterDetailsArrayList);
                }

                @Override
                public void failure(TwitterException e) {
                    Log.d("TwitterKit", "Login with Twitter failure", e);
                    e.printStackTrace();
                    handleTwitterError(e);
                }
            });

        } catch (Exception e) {
            handleTwitterError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (callbackManager != null)
                callbackManager.a(requestCode, resultCode, data);

            if (twitterAuthClient != null)
                twitterAuthClient.a(requestCode, resultCode, data);

            Logger.logMessage("onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

            // REQUEST_RESOLVE_ERROR comes from the error dialog; on RESULT_OK, b() is called again
            // only when both e() and d() are false.
            if (requestCode == REQUEST_RESOLVE_ERROR) {
                resolvingError = false;
                if (resultCode == RESULT_OK) {
                    // Make sure the app is not already connected or attempting to connect
                    if (!mGoogleApiClient.e() &&
                            !mGoogleApiClient.d()) {
                        mGoogleApiClient.b();
                    }
                }
            } else if (requestCode == 0) {
                // Code 0 is the resolution started in a(ConnectionResult). A non-OK result clears
                // signInRequested, so if the retry through b() fails again it ends in
                // handleGoogleCancel.
                if (resultCode != RESULT_OK) {
                    signInRequested = false;
                }

                resolvingError = false;
                mGoogleApiClient.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only the persistable-state overload is overridden, and it just defers to super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the GET_ACCOUNTS request code is handled; an empty grantResults array, as on a
        // cancelled prompt, counts as a denial and ends the Google attempt with an error.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGoogleProfile(com.google.android.gms.plus.c_2.f.a(mGoogleApiClient));
                    handleGoogleSuccess(com.google.android.gms.plus.c_2.f.a(mGoogleApiClient));
                } else {
                    DialogUtils.showMessage(SocialLoginActivity.this, "Google account permission denied");
                    handleGoogleError(new Exception("Google account permission denied"));
                }
                return;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Callbacks for loginWithTwitter: onSuccess fires from handleTwitterSession before
     * registration, onCancelled only for the exact cancel message, onError for other failures.
     */
    public interface TwitterLoginListener {
        void onCancelled();

        void onSuccess(Result<u> twitterSessionResult, String email, u session);

        void onError(Exception e);
    }

    /**
     * Callbacks for loginWithFacebook: onSuccess receives the parsed profile bundle, and only when
     * it contains an email.
     */
    public interface FacebookLoginListener {
        void onCancelled();

        void onSuccess(Bundle profileBundle);

        void onError(Exception e);
    }

    /**
     * Callbacks for loginWithGoogle: onCancelled fires when a connection fails with no pending
     * sign-in request or while a resolution is already underway.
     */
    public interface GoogleLoginListener {
        void onCancelled();

        void onSuccess(com.google.android.gms.plus.a.a.a_2 profile);

        void onError(Exception exception);
    }
}
