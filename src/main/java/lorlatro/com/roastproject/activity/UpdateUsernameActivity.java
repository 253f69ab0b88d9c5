/*
 * Lets a user choose a username. The intent supplies the UserProfile under "user", or a blank one
 * if it is missing, and "is_profile_selection_done", which defaults to true. refresh validates the
 * text with rule "user" and sets both the next button and the usernameValid flag that onClick
 * checks. A successful UpdateUsernameRequest stores the user with the new name in UserSession,
 * marks the session logged in and opens HomeActivity or InterestActivity as a fresh task.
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
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.UpdateUsernameRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class UpdateUsernameActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    private EditText usernameInput;
    private TextView nextButton;
    private ImageView validIcon;
    private Toolbar toolbar;

    /**
     * Profile from the caller; its id goes into the request, and it is saved back with the new
     * name on success.
     */
    private UserProfile user;
    /**
     * Picks the screen after success, true for HomeActivity and false for InterestActivity, and is
     * also stored in UserSession.
     */
    private boolean profileSelectionDone;
    /**
     * Set only by refresh; onClick ignores taps while it is false, whatever the button looks like.
     */
    private boolean usernameValid = false;

    /**
     * Passes the title to Toolbar.setTitle and leaves the action bar's own title showing.
     */
    private void setupToolbar(String title){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.signup_back_icon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle back button's click listener
                finish();
            }
        });
    }

    /**
     * The progress dialog shows while the request runs and is dismissed first in the callback.
     * Only a successful reply changes local state; a false getSuccess leaves the user on this
     * screen with no message.
     */
    private void updateUsername(final String username){
        try {
            final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();

            final UpdateUsernameRequest request = new UpdateUsernameRequest(user.id,"12345",username,null,null,null);
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    DialogUtils.dismissProgress(progressDialog);
                    if (error == null) {
                        try {
                            if(request.getSuccess()){
                                // The stored name goes through AppUtils.ensureAtPrefix, while the
                                // request carried the plain trimmed text.
                                user.userName = AppUtils.ensureAtPrefix(username);  // update username
                                UserSession.saveUser(user);

                                UserSession.setLoggedIn(true);
                                UserSession.setProfileSelectionDone(profileSelectionDone);
                                if(profileSelectionDone){
                                    Intent intent = new Intent(UpdateUsernameActivity.this, HomeActivity .class);
                                    // NEW_TASK with CLEAR_TASK removes every earlier activity in
                                    // the task, so back from the next screen cannot return to this
                                    // page or the ones before it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(UpdateUsernameActivity.this, InterestActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            AppUtils.handleError(e, UpdateUsernameActivity.this);
                        }
                    } else {
                        AppUtils.handleError(error, UpdateUsernameActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.handleError(e,this);
        }
    }

    @Override
    public void refresh() {
        // Works out validity from the current text only; ViewUtils.attachValidator receives this
        // activity as its Refreshable.
        boolean valid = false;
        if(ValidationUtils.isValid(usernameInput.getText().toString(), "user")){
            validIcon.setVisibility(View.VISIBLE);
            valid = true;
        }else{
            validIcon.setVisibility(View.GONE);
        }
        if(valid){
            ViewUtils.setButtonEnabled(true,nextButton,this);
            usernameValid = true;
        }else {
            ViewUtils.setButtonEnabled(false,nextButton,this);
            usernameValid = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vNext:
                if(usernameValid){
                    // Leading and trailing spaces are trimmed before the request is sent.
                    updateUsername(usernameInput.getText().toString().trim());
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);

        user = (UserProfile) getIntent().getSerializableExtra("user");
        // A missing extra falls back to an empty UserProfile, so later field access never meets
        // null.
        if (user == null){
            user = new UserProfile();
        }

        // Defaults to true, so callers that leave the extra out send the user on to HomeActivity.
        profileSelectionDone = getIntent().getBooleanExtra("is_profile_selection_done",true);

        findViewById(R.id.vNext).setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        usernameInput = (EditText) findViewById(R.id.edMail);
        nextButton = (TextView) findViewById(R.id.vNext);
        validIcon = (ImageView) findViewById(R.id.imgValidEmail);

        setupToolbar("Create Username");

       ViewUtils.attachValidator(usernameInput, this);
    }
}
