/*
 * Collects a username and phone number after login and sends them to the server along with the
 * device's last known coordinates. On success it saves the profile, follows the session's
 * categories, uploads any stored Facebook friends and opens HomeActivity. onCreate builds a
 * GoogleApiClient for LocationServices and prefills the form from a UserProfile passed as the
 * "user" extra. The lifecycle methods call b() and c() on that client, and onConnected copies a
 * known location into latitude and longitude. The activity is handed to ViewUtils.attachValidator
 * as a Refreshable for both inputs. The next button's callback calls verifyContact, whose callback
 * calls sendFriendsAndOpenHome, so each step starts only after the previous request reports no
 * error.
 */
package lorlatro.com.roastproject.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.location.CountryDetector;
import lorlatro.com.roastproject.models.FacebookFriend;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks.ResponseCallback;
import lorlatro.com.roastproject.network.request.FacebookContactsRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.network.request.UpdateUsernameRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.CountDownTimerView;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class AfterLoginActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        Refreshable {
    private ImageView usernameCheckmark;
    private ImageView phoneCheckmark;
    private EditText userNameInput;
    private EditText phoneInput;
    private EditText countryCodeInput;
    /**
     * Starts disabled or enabled according to refresh, which passes it to
     * ViewUtils.setButtonEnabled after every validation.
     */
    private TextView nextButton;
    private boolean isProfileSelectionDone;
    private Toolbar toolbar;
    /**
     * Written by refresh as the combined result of the username and phone checks.
     */
    private boolean fieldsValid = false;
    /**
     * Built once in onCreate with this activity as both connection listener and failure listener;
     * it stays null until then, so the lifecycle calls below rely on onCreate having run first.
     */
    GoogleApiClient apiClient = null;
    Location lastLocation = null;
    boolean locationGranted = false;
    /**
     * True only after onConnected has read a non-null last location; onConnectionFailed sets it
     * back to false.
     */
    boolean locationReady = false;
    /**
     * Decimal strings from the last known location. They stay empty until a location is read, and
     * the next button sends them as they are at the moment of the click.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Set true by the follow-categories callback on success and false when that request reports an
     * error.
     */
    private boolean contactVerified = false;
    /**
     * Profile from the "user" intent extra, or a new empty one; the next button's success path
     * fills in the username, contact and gender and persists it.
     */
    private UserProfile user;

    /**
     * Makes the toolbar the action bar with a back icon; tapping the navigation icon finishes this
     * screen rather than navigating up to a parent.
     */
    private void setupToolbar(String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.signup_back_icon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup here reads the activity_after_login
     * layout.
     */
    private void bindViews() {
        userNameInput = (EditText) findViewById(R.id.edUser_otp);
        phoneInput = (EditText) findViewById(R.id.edPhone_otp);
        nextButton = (TextView) findViewById(R.id.next_otp);
        usernameCheckmark = (ImageView) findViewById(R.id.imgUsername1_otp);
        phoneCheckmark = (ImageView) findViewById(R.id.imgPhone1_otp);
        toolbar = (Toolbar) findViewById(R.id.toolbar_username_otp);
        countryCodeInput = (EditText) findViewById(R.id.edPhone_otp_countrycode);
    }

    private LayoutInflater inflater;
    private View otpPopupView;
    private Button resendOtpButton;
    private Button verifyOtpButton;
    private TextView waitText;
    private CountDownTimerView timerView;
    private EditText otpInput;
    private ProgressBar progressBar;
    private ImageView checkmarkImage;
    private TextView progressText;
    private String countryCode;


    /**
     * On suspension, calls b() on the same client, which is also called from onStart and onResume.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.b();
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Reads the location only if either fine or coarse permission is granted; without both,
        // latitude and longitude keep their earlier values, which are empty by default.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(
                AfterLoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.ActivityCompat.checkSelfPermission(
                AfterLoginActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation returns null when no fix is cached, and in that case nothing here
            // changes.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                Double latval = lastLocation.getLatitude();
                Double longval = lastLocation.getLongitude();
                // String.valueOf on the boxed Double gives plain decimal text; for example, a
                // latitude of 12.5 is stored as "12.5".
                latitude = String.valueOf(latval);
                longitude = String.valueOf(longval);
                locationReady = true;
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection does not touch latitude or longitude, so an earlier reading or the
        // empty defaults are still what gets sent.
        locationReady = false;
    }

    /**
     * Uploads the Facebook friends held in the session for userId, then opens HomeActivity in a
     * fresh task and finishes this screen. HomeActivity is reached with no stored friends, on an
     * error response, on a thrown exception, and when the request succeeds.
     */
    public void sendFriendsAndOpenHome(String userId) {
        ArrayList<FacebookFriend> facebookFriends = UserSession.getFacebookFriends(getApplicationContext());
        // A null or empty list skips the request entirely and goes straight to HomeActivity.
        if (facebookFriends != null && facebookFriends.size() > 0) {
            try {
                final ProgressDialog progressDialog = DialogUtils
                        .createDefaultProgressDialog(AfterLoginActivity.this);
                progressDialog.show();
                final FacebookContactsRequest request = new FacebookContactsRequest(
                        userId, facebookFriends);
                ApiClient.getInstance(getApplicationContext()).execute(
                        request, new ResponseCallback() {
                            @Override
                            public void onResponse(Exception error) {
                                // The progress dialog is dismissed first, before any branch starts
                                // HomeActivity and finishes this activity.
                                DialogUtils.dismissProgress(progressDialog);
                                if (error == null) {
                                    try {
                                        if (request.getSucceeded()) {
                                            Log.e("LIST", " shared");
                                            Intent source = new Intent(
                                                    AfterLoginActivity.this,
                                                    HomeActivity.class);
                                            // CLEAR_TASK together with NEW_TASK empties the back
                                            // stack, so pressing back in HomeActivity does not
                                            // return to this sign-up screen.
                                            source.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(source);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        // An exception while reading the result still moves the
                                        // user on to HomeActivity.
                                        Intent source = new Intent(
                                                AfterLoginActivity.this,
                                                HomeActivity.class);
                                        source.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(source);
                                        finish();
                                    }
                                } else {
                                    Intent source = new Intent(
                                            AfterLoginActivity.this,
                                            HomeActivity.class);
                                    source.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(source);
                                    finish();
                                    // The error is logged after finish; finish only schedules the
                                    // close, so this line still runs.
                                    Log.e("LISTNOT", error.getMessage() + "");
                                }
                            }
                        });
            } catch (Exception e) {
                // If building or sending the request throws, the user is still taken home without
                // the upload.
                Intent source = new Intent(AfterLoginActivity.this,
                        HomeActivity.class);
                source.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(source);
                finish();
            }
        } else {
            Intent source = new Intent(AfterLoginActivity.this,
                    HomeActivity.class);
            source.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(source);
            finish();
        }
    }

    /**
     * Re-validates both inputs on each call. Each checkmark is shown or removed from the layout
     * for its field, and the next button is enabled only when the username passes the "user" rule
     * and the phone passes the "phone_number" rule.
     */
    @Override
    public void refresh() {
        fieldsValid = true;
        final boolean usernameValid = ValidationUtils.isValid(userNameInput.getText()
                .toString(), "user");
        if (usernameValid) {
            usernameCheckmark.setVisibility(View.VISIBLE);
        } else {
            usernameCheckmark.setVisibility(View.GONE);
        }
        // The phone is checked separately from the username, so each checkmark reflects its own
        // field even when the other fails.
        final boolean phoneValid = ValidationUtils.isValid(phoneInput.getText()
                .toString(), "phone_number");
        if (phoneValid) {
            phoneCheckmark.setVisibility(View.VISIBLE);
        } else {
            phoneCheckmark.setVisibility(View.GONE);
        }
        fieldsValid = usernameValid && phoneValid;
        if (fieldsValid) {
            ViewUtils.setButtonEnabled(true, nextButton, this);
        } else {
            ViewUtils.setButtonEnabled(false, nextButton, this);
        }
    }


    /**
     * Sends a follow request for the session's categories under the current user id. On success it
     * records login step "4", uploads friends and goes home; on an error response it hands the
     * error to AppUtils.handleError.
     */
    public boolean verifyContact() {
        ArrayList<String> categories = UserSession.getCategories();
        try {
            final ProgressDialog progressDialog = DialogUtils
                    .createDefaultProgressDialog(AfterLoginActivity.this);
            progressDialog.show();
            final FollowCategoriesRequest request = new FollowCategoriesRequest(
                    UserSession.getUserId(), categories);
            ApiClient.getInstance(AfterLoginActivity.this).execute(request,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Exception error) {
                            // Dismissed before either branch, so the dialog does not stay up while
                            // the next request or the error handling runs.
                            DialogUtils.dismissProgress(progressDialog);
                            if (error == null) {
                                contactVerified = true;
                                // Login step "4" is recorded before sendFriendsAndOpenHome, which leaves this
                                // screen.
                                UserSession.setLoginStep("4");
                                sendFriendsAndOpenHome(UserSession.getUserId());
                                // This toast comes after sendFriendsAndOpenHome, which has already
                                // called finish when no friends are stored; it uses the
                                // application context rather than the activity.
                                Toast.makeText(
                                        getApplicationContext(),
                                        "Your Contact has been verified, Let's Roast",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                AppUtils.handleError(error, AfterLoginActivity.this);
                                contactVerified = false;
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building or sending the request only shows a generic toast, and
            // contactVerified keeps its earlier value.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong. Please try again.",
                    Toast.LENGTH_SHORT).show();
        }
        return contactVerified;
    }

    /**
     * Builds the location client once, restores any passed profile, binds views and validators,
     * inflates the code popup, and wires the next button to the username update request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);

        // The null check keeps one client for the activity's lifetime; onStart, onResume and
        // onPause all act on this instance.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) AfterLoginActivity.this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) AfterLoginActivity.this)
                    .addApi(LocationServices.API)
                    .b();
        }

        // A missing "user" extra yields an empty UserProfile, so the reads of user fields further
        // down and in the click handler have an object to work on.
        user = (UserProfile) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = new UserProfile();
        }
        // Defaults to true when the caller passes no such extra.
        isProfileSelectionDone = getIntent().getBooleanExtra(
                "is_profile_selection_done", true);
        bindViews();
        setupToolbar("Create an account");
        ViewUtils.attachValidator(userNameInput, this);
        ViewUtils.attachValidator(phoneInput, this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate the popup_layout.xml
        otpPopupView = inflater.inflate(R.layout.otp_popup,
                (ViewGroup) findViewById(R.id.otpcontainer));
        resendOtpButton = (Button) otpPopupView.findViewById(R.id.resend_otp);
        verifyOtpButton = (Button) otpPopupView.findViewById(R.id.verify_otp);
        waitText = (TextView) otpPopupView.findViewById(R.id.pleasewait);
        timerView = (CountDownTimerView) otpPopupView.findViewById(R.id.timer);
        otpInput = (EditText) otpPopupView.findViewById(R.id.inputCode);
        progressBar = (ProgressBar) otpPopupView
                .findViewById(R.id.progressIndicator);
        checkmarkImage = (ImageView) otpPopupView
                .findViewById(R.id.checkmarkImage);
        progressText = (TextView) otpPopupView.findViewById(R.id.progressText);
        // The value returned by the country detection is stored in countryCode.
        countryCode = CountryDetector.detectCountry(AfterLoginActivity.this);
        countryCodeInput.setText("+91");
        // Prefills both fields only when the profile already has a non-blank username; the contact
        // is copied together with it.
        if (user.userName != null && user.userName.trim().length() > 0) {
            userNameInput.setText(user.userName);
            phoneInput.setText(user.contact);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the profile id, a fixed "0000" value, the trimmed username and phone, and
                // the current coordinates, which are still empty strings if no location has been
                // read yet.
                final UpdateUsernameRequest request = new UpdateUsernameRequest(
                        user.id, "0000", userNameInput.getText().toString()
                        .trim(), phoneInput.getText().toString()
                        .trim(), latitude, longitude);
                ApiClient.getInstance(v.getContext()).execute(
                        request, new ResponseCallback() {
                            @Override
                            public void onResponse(Exception error) {
                                if (error == null) {
                                    try {
                                        // Only a successful response updates and persists the
                                        // profile; an exception anywhere in this block goes to
                                        // AppUtils.handleError.
                                        if (request.getSuccess()) {
                                            // The stored username is the raw input passed through
                                            // AppUtils.ensureAtPrefix, while the request sent the
                                            // trimmed text.
                                            user.userName = AppUtils
                                                    .ensureAtPrefix(userNameInput.getText()
                                                            .toString());
                                            user.contact = phoneInput.getText().toString();
                                            // Gender codes "0" and "1" become "male" and "female";
                                            // any other value, including one already written as a
                                            // word, is kept unchanged.
                                            if (user.gender != null) {
                                                if (user.gender.equals("0")) {
                                                    user.gender = "male";
                                                } else if (user.gender.equals("1")) {
                                                    user.gender = "female";
                                                }
                                            }
                                            // The profile and its separate session fields are
                                            // saved before the user is marked logged in and before
                                            // the follow step starts.
                                            UserSession.saveUserProfile(user);
                                            UserSession
                                                    .saveMobileNumber(
                                                            getApplicationContext(),
                                                            phoneInput.getText()
                                                                    .toString());
                                            UserSession.saveGender(
                                                    getApplicationContext(),
                                                    user.gender);
                                            UserSession.saveProfileImage(
                                                    getApplicationContext(),
                                                    user.imageUrl);
                                            UserSession.saveRegion(
                                                    getApplicationContext(),
                                                    user.region);

                                            UserSession.setLoggedIn(true);
                                            verifyContact();
                                        }
                                    } catch (Exception e) {
                                        AppUtils.handleError(e, AfterLoginActivity.this);
                                    }
                                } else {
                                    // A failed update records login step "2" before showing the
                                    // toast and passing the error on.
                                    UserSession.setLoginStep("2");
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "could not verify your contact number, please try again",
                                            Toast.LENGTH_SHORT).show();
                                    AppUtils.handleError(error, AfterLoginActivity.this);
                                }
                            }

                        });
            }
        });
    }


    @Override
    protected void onPause() {
        // Calls c() on the client before the superclass pause; onStart and onResume call b() on it
        // again, so a pause followed by a resume repeats b().
        apiClient.c();

        super.onPause();
    }

    @Override
    protected void onStart() {
        apiClient.b();

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        apiClient.b();
    }

}
