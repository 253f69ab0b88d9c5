/*
 * Email sign-in screen, opened from the sign-in part of StartActivity. The email and password are
 * checked as they change; Login sends them with LoginRequest. On success the session is saved the
 * way SocialLoginActivity saves it, then the user goes on to UpdateUsernameActivity when the server
 * user has no username, to InterestActivity when profile selection is not done, or Home. A failed
 * login shows the server's message. "Forgot password" opens RecoverActivity.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.LoginRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

/**
 * Implements Refreshable so that the validators attached in onCreate can call refresh() whenever
 * either field changes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    private Toolbar toolbar;
    private EditText emailInput;
    private EditText passwordInput;
    private ImageView emailIcon;
    private ImageView passwordIcon;
    private TextView loginButton;
    /**
     * Holds the outcome of the last refresh(). onClick checks it, so a tap on the login view does
     * nothing while either field fails validation.
     */
    private boolean inputValid = false;

    /**
     * The navigation icon finishes this screen, which returns the user to the screen that opened
     * it.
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
     * Shows a progress dialog and sends a LoginRequest through the shared ApiClient. The callback
     * dismisses the dialog before any other step, so it closes on success and on error alike. The
     * outer catch reports failures that happen while the dialog or the request is being set up.
     */
    private void login(String email, String password) {
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();
            final LoginRequest request = new LoginRequest(email, password);
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    DialogUtils.dismissProgress(progressDialog);
                    if (error == null) {
                        try {
                            UserProfile user = request.getUser();
                            // A response that arrives without an error but has no user, or a user
                            // with a null or empty id, is treated as a failure. Nothing is saved
                            // and the user stays on this screen.
                            if (user == null || user.id == null || user.id.isEmpty()) {
                                AppUtils.handleError((Exception) null, LoginActivity.this);
                                return;
                            }
                            // The token, pictures, name and email are written before the next
                            // activity starts, so that screen can read them from UserSession.
                            UserSession.saveUser(user);
                            UserSession.saveAuthToken(user.authToken);
                            UserSession.saveProfilePic(getApplicationContext(), user.imageUrl);
                            UserSession.saveCoverPic(getApplicationContext(), user.coverPic);
                            UserSession.saveDisplayName(getApplicationContext(), user.name);
                            UserSession.saveEmail(getApplicationContext(), user.email);
                            UserSession.setRememberLogin(true);
                            Intent intent;
                            // A username that trims to empty, for example "  ", sends the user to
                            // UpdateUsernameActivity. It receives the user and the
                            // profile-selection flag as extras. Logged-in is not set here, and
                            // profile-completed is set to false.
                            if (user.userName == null || user.userName.trim().length() == 0) {
                                UserSession.setProfileCompleted(false);
                                intent = new Intent(LoginActivity.this, UpdateUsernameActivity.class);
                                intent.putExtra("user", user);
                                intent.putExtra("is_profile_selection_done", request.isProfileSelectionDone());
                            } else {
                                // With a username the session is marked complete and logged in.
                                // NEW_TASK together with CLEAR_TASK removes the earlier
                                // activities, so Back from Home or Interest does not return to the
                                // sign-in screens.
                                UserSession.setProfileCompleted(true);
                                UserSession.setLoggedIn(true);
                                UserSession.setProfileSelectionDone(request.isProfileSelectionDone());
                                intent = new Intent(LoginActivity.this, request.isProfileSelectionDone()
                                        ? HomeActivity.class : InterestActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            startActivity(intent);
                            // Finishing on both branches removes this screen, so Back from
                            // UpdateUsernameActivity does not come back to the login form.
                            finish();
                        } catch (Exception e) {
                            AppUtils.handleError(e, LoginActivity.this);
                        }
                    } else {
                        AppUtils.handleError(error, LoginActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.handleError(e, this);
        }
    }

    /**
     * Called by the validators on both fields. Login is enabled only when the email and the
     * password both pass.
     */
    @Override
    public void refresh() {
        // The email is trimmed before it is checked, but the password is not. Spaces in the
        // password therefore count, and login() receives the same values that were checked here.
        boolean emailValid = ValidationUtils.isValid(emailInput.getText().toString().trim(), "email");
        boolean passwordValid = ValidationUtils.isValid(passwordInput.getText().toString(), "pass");
        // Each field's tick icon appears only while that field on its own passes validation.
        emailIcon.setVisibility(emailValid ? View.VISIBLE : View.GONE);
        passwordIcon.setVisibility(passwordValid ? View.VISIBLE : View.GONE);
        inputValid = emailValid && passwordValid;
        ViewUtils.setButtonEnabled(inputValid, loginButton, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vLogin:
                if (inputValid) {
                    login(emailInput.getText().toString().trim(), passwordInput.getText().toString());
                }
                break;
            case R.id.txForgot:
                startActivity(new Intent(this, RecoverActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The views must be bound before the validators are attached and before refresh() runs,
        // because refresh() reads all of them.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emailInput = (EditText) findViewById(R.id.edMail);
        passwordInput = (EditText) findViewById(R.id.edPass);
        emailIcon = (ImageView) findViewById(R.id.imgValidEmail);
        passwordIcon = (ImageView) findViewById(R.id.imgPass);
        loginButton = (TextView) findViewById(R.id.vLogin);
        loginButton.setOnClickListener(this);
        findViewById(R.id.txForgot).setOnClickListener(this);

        setupToolbar("Sign In");
        ViewUtils.attachValidator(emailInput, this);
        ViewUtils.attachValidator(passwordInput, this);
        // Runs the validation once before any typing, so the button and icons match the initial
        // contents of the fields.
        refresh();
    }
}
