/*
 * Collects an email address for sign-up and opens CreateAccountActivity once the address passes
 * validation. refresh is handed to ViewUtils.attachValidator as the Refreshable and sets the
 * emailValid flag, the tick icon and the Next button together, and onClick checks that flag before
 * leaving. onCreate also hands the parent SocialLoginActivity its keyboardListener and the views
 * it works with.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class SignupActivity extends SocialLoginActivity implements View.OnClickListener,Refreshable{

    private EditText emailField;
    private Toolbar toolbar;
    private ImageView emailValidIcon;
    private TextView nextButton;
    /**
     * Starts false, so Next does nothing until refresh has accepted an address.
     */
    private boolean emailValid = false;
    /**
     * The Up arrow only finishes this activity, returning to whichever screen started it.
     */
    private void setupToolbar(String title)
    {

        // Create the toolbar
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.signup_back_icon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tapping on the Up arrow closes this screen
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        findViewById(R.id.vNext).setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emailField = (EditText)findViewById(R.id.edMail);
        nextButton = (TextView)findViewById(R.id.vNext);
        emailValidIcon = (ImageView)findViewById(R.id.imgValidEmail);
        setupToolbar("Sign Up");
        ViewUtils.attachValidator(emailField, this);
        TextView privacyText = (TextView)findViewById(R.id.txPriv);
        // The HTML only colours the two phrases; they are not clickable on this screen.
        privacyText.setText(Html.fromHtml("By creating an account you agree to the <br/><font color=\"#f33256\">\nTerms of Use</font> and <font color=\"#f33256\">Privacy Policy</font>"),TextView.BufferType.SPANNABLE);
        // The content view is watched for layout changes with the inherited keyboardListener, and
        // floatingButton, movingView and bottomView are the views assigned to the parent class for
        // that.
        layoutView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (layoutView != null)
        {
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }

        floatingButton = findViewById(R.id.layoutSocial);
        movingView = findViewById(R.id.layoutLogin);
        bottomView = nextButton;
    }

    @Override
    public void refresh() {
        // The icon, the button state and the flag are always set together, so onClick can rely on
        // emailValid alone.
        if (ValidationUtils.isValid(emailField.getText().toString(), "email")) {
            emailValidIcon.setVisibility(View.VISIBLE);
            ViewUtils.setButtonEnabled(true, nextButton, this);
            emailValid = true;
        } else {
            emailValidIcon.setVisibility(View.GONE);
            ViewUtils.setButtonEnabled(false, nextButton, this);
            emailValid = false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.vNext:
                // The address is passed under the "email" extra exactly as typed, without
                // trimming, the same string that was validated.
                if (emailValid) {
                    Intent createAccount = new Intent(this, CreateAccountActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("email", emailField.getText().toString());
                    createAccount.putExtras(extras);
                    startActivity(createAccount);
                }
                break;
           }

    }
}
