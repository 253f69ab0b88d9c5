/*
 * Email registration. The email comes from the "email" or "Email" extra of the screen before;
 * when neither is given (StartActivity) the user types it here. Name, username and password are
 * checked as they change, and Create sends everything with EmailRegistrationRequest. On success
 * the session is saved, the categories picked on StartActivity are followed as
 * AfterLoginActivity.verifyContact does, and Home opens with the sign-up screens cleared.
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

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.EmailRegistrationRequest;
import lorlatro.com.roastproject.network.request.FollowCategoriesRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class CreateAccountActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    private Toolbar toolbar;
    private EditText emailInput;
    private EditText nameInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView emailIcon;
    private ImageView usernameIcon;
    private ImageView passwordIcon;
    private TextView createButton;
    private boolean inputValid = false;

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

    private void register() {
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();
            final EmailRegistrationRequest request = new EmailRegistrationRequest(
                    emailInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                    usernameInput.getText().toString().trim(), passwordInput.getText().toString(),
                    "", "", "", "");
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    DialogUtils.dismissProgress(progressDialog);
                    if (error == null) {
                        try {
                            UserProfile user = request.getRegisteredUser();
                            if (user == null || user.id == null || user.id.isEmpty()) {
                                AppUtils.handleError((Exception) null, CreateAccountActivity.this);
                                return;
                            }
                            UserSession.setProfileCompleted(true);
                            UserSession.saveUser(user);
                            UserSession.saveAuthToken(user.authToken);
                            UserSession.saveDisplayName(getApplicationContext(), user.name);
                            UserSession.saveEmail(getApplicationContext(), user.email);
                            UserSession.setRememberLogin(true);
                            UserSession.setLoggedIn(true);
                            followCategories();
                        } catch (Exception e) {
                            AppUtils.handleError(e, CreateAccountActivity.this);
                        }
                    } else {
                        AppUtils.handleError(error, CreateAccountActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.handleError(e, this);
        }
    }

    /**
     * Follows the categories chosen on StartActivity, then opens Home whatever the outcome.
     */
    private void followCategories() {
        ArrayList<String> categories = UserSession.getCategories();
        if (categories == null || categories.isEmpty()) {
            openHome();
            return;
        }
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();
            FollowCategoriesRequest request = new FollowCategoriesRequest(UserSession.getUserId(), categories);
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    DialogUtils.dismissProgress(progressDialog);
                    openHome();
                }
            });
        } catch (Exception e) {
            openHome();
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called by the validators on every field. Create is enabled only when the email, username
     * and password pass and a name is given.
     */
    @Override
    public void refresh() {
        boolean emailValid = ValidationUtils.isValid(emailInput.getText().toString(), "email");
        boolean usernameValid = ValidationUtils.isValid(usernameInput.getText().toString(), "user");
        boolean passwordValid = ValidationUtils.isValid(passwordInput.getText().toString(), "pass");
        emailIcon.setVisibility(emailValid ? View.VISIBLE : View.GONE);
        usernameIcon.setVisibility(usernameValid ? View.VISIBLE : View.GONE);
        passwordIcon.setVisibility(passwordValid ? View.VISIBLE : View.GONE);
        inputValid = emailValid && usernameValid && passwordValid
                && nameInput.getText().toString().trim().length() > 0;
        ViewUtils.setButtonEnabled(inputValid, createButton, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vCreate:
                if (inputValid) {
                    register();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emailInput = (EditText) findViewById(R.id.edEmail);
        nameInput = (EditText) findViewById(R.id.edName);
        usernameInput = (EditText) findViewById(R.id.edUser);
        passwordInput = (EditText) findViewById(R.id.edPass);
        emailIcon = (ImageView) findViewById(R.id.imgEmail);
        usernameIcon = (ImageView) findViewById(R.id.imgUser);
        passwordIcon = (ImageView) findViewById(R.id.imgPass);
        createButton = (TextView) findViewById(R.id.vCreate);
        createButton.setOnClickListener(this);

        // SignupActivity and SignupLoginActivity pass "email", EmailSignUpActivity passes "Email".
        String email = getIntent().getStringExtra("email");
        if (email == null) {
            email = getIntent().getStringExtra("Email");
        }
        if (email != null && !email.isEmpty()) {
            emailInput.setText(email);
            emailInput.setEnabled(false);
        }

        setupToolbar("Create an account");
        ViewUtils.attachValidator(emailInput, this);
        ViewUtils.attachValidator(nameInput, this);
        ViewUtils.attachValidator(usernameInput, this);
        ViewUtils.attachValidator(passwordInput, this);
        refresh();
    }
}
