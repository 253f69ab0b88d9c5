/*
 * Sign-up screen with email entry plus Twitter, Facebook and Google buttons. refresh is handed to
 * ViewUtils.attachValidator and keeps emailValid, the tick icon and the Next button in step, and
 * Next opens CreateAccountActivity with the typed address. The legal notice is built as a
 * SpannableString with two ClickableSpan ranges that open TermsActivity and PrivacyActivity. The
 * social buttons call the login methods inherited from SocialLoginActivity with a listener for
 * each outcome.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.twitter.sdk.android.core.u;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class SignupLoginActivity extends SocialLoginActivity implements View.OnClickListener, Refreshable {

    private EditText emailField;
    private Toolbar toolbar;
    private ImageView emailValidIcon;
    private TextView nextButton;
    /**
     * Only refresh sets this; Next is ignored while it is false.
     */
    private boolean emailValid = false;

    /**
     * The Up arrow closes the screen with finish.
     */
    private void setupToolbar(String title) {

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
        // Uses the same layout as the plain email sign-up screen; the social buttons and the
        // clickable notice are added on top of it here.
        setContentView(R.layout.activity_signup);
        findViewById(R.id.vNext).setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emailField = (EditText) findViewById(R.id.edMail);
        nextButton = (TextView) findViewById(R.id.vNext);
        emailValidIcon = (ImageView) findViewById(R.id.imgValidEmail);
        setupToolbar("Sign Up");
        ViewUtils.attachValidator(emailField, this);
        TextView privacyText = (TextView) findViewById(R.id.txPriv);

        // Span ranges come from indexOf on this exact text: "Terms of Use" starts at 41, after 40
        // characters and the newline, and ends at 53, while "Privacy Policy" covers 58 to 72, so
        // rewording the sentence moves the spans with it.
        SpannableString text = new SpannableString("By creating an account you agree to the \nTerms of Use and Privacy Policy");
        String str = "Terms of Use";
        int termsPosition = text.toString().indexOf(str);
        // A phrase missing from the text gives -1, and its span is then skipped instead of being
        // set at a bad range.
        if (termsPosition != -1) {
            text.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(SignupLoginActivity.this, TermsActivity.class));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with an underline in colorPrimary.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                }

            }, termsPosition, termsPosition + str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        str = "Privacy Policy";
        int privacyPosition = text.toString().indexOf(str);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a phrase outside its
        // link.
        if (privacyPosition != -1) {
            text.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(SignupLoginActivity.this, PrivacyActivity.class));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimary));
                }

            }, privacyPosition, privacyPosition + str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyText.setText(text);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods; without
        // it the phrases are styled but cannot be tapped.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btnTwitter).setOnClickListener(this);
        findViewById(R.id.btnFB).setOnClickListener(this);
        findViewById(R.id.btnGoogle).setOnClickListener(this);
        // The content view is watched for layout changes with the inherited keyboardListener, and
        // the three views below are the ones assigned to the parent class for that.
        layoutView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (layoutView != null) {
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
        floatingButton = findViewById(R.id.layoutSocial);
        movingView = findViewById(R.id.layoutLogin);
        bottomView = nextButton;
    }

    @Override
    public void refresh() {
        // Runs each time the attached validator calls back, so the icon, the button and the flag
        // always reflect the current text.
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
                if (emailValid) {
                    Intent createAccount = new Intent(this, CreateAccountActivity.class);
                    Bundle extras = new Bundle();
                    // The address goes under the "email" extra exactly as typed, the same string
                    // that was validated.
                    extras.putString("email", emailField.getText().toString());
                    createAccount.putExtras(extras);
                    startActivity(createAccount);
                }
                break;
            case R.id.btnTwitter:
                // Starts the inherited Twitter login; the listener is called with the result, an
                // email and the session on success, or on cancel or error.
                loginWithTwitter(new TwitterLoginListener() {
                    @Override
                    public void onSuccess(com.twitter.sdk.android.core.Result<u> result, String email, u session) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                break;

            case R.id.btnFB:
                // Starts the inherited Facebook login; success delivers a Bundle of data, with
                // separate cancel and error callbacks.
                loginWithFacebook(new FacebookLoginListener() {
                    @Override
                    public void onSuccess(Bundle data) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                break;

            case R.id.btnGoogle:
                // Starts the inherited Google login; success delivers the person object, with
                // separate cancel and error callbacks.
                loginWithGoogle(new GoogleLoginListener() {
                    @Override
                    public void onSuccess(com.google.android.gms.plus.a.a.a_2 person) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                break;
        }

    }
}
