/*
 * Collects an email address and, once it passes validation, opens CreateAccountActivity with that
 * address. ViewUtils.attachValidator connects the field to this activity's refresh(). refresh()
 * toggles the check icon, the button colours and its enabled state, and records the result in
 * emailValid, which onClick checks before starting the next screen.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class EmailSignUpActivity extends AppCompatActivity implements View.OnClickListener, Refreshable {
    private Toolbar toolbar;
    private TextView signupButton;
    private EditText emailField;
    private ImageView emailIcon;
    /**
     * Starts false, so the button does nothing until refresh has seen a valid address.
     */
    private boolean emailValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_signup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        signupButton = (TextView) findViewById(R.id.vLogin);
        emailField = (EditText) findViewById(R.id.edEmail);
        emailIcon = (ImageView) findViewById(R.id.imgEmail);

        setupToolbar("Sign Up");
        ViewUtils.attachValidator(emailField, this);
        signupButton.setOnClickListener(this);
    }

    private void setupToolbar(String heading) {
        toolbar.setTitle(heading);
        toolbar.setNavigationIcon(R.mipmap.signup_back_icon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation simply finishes the screen; there is no prompt, because nothing
                // has been saved yet.
                finish();
            }
        });
    }


    @Override
    public void refresh() {
        // Every change reported by the validator re-checks the whole field, so removing characters
        // can make the address invalid again and disable the button.
        if (ValidationUtils.isValid(emailField.getText().toString(), "email")) {
            emailValid = true;
            emailIcon.setVisibility(View.VISIBLE);
            signupButton.setTextColor(getResources().getColor(R.color.white));
            signupButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            signupButton.setEnabled(true);
        } else {
            emailIcon.setVisibility(View.GONE);
            emailValid = false;
            signupButton.setTextColor(getResources().getColor(R.color.black));
            signupButton.setBackgroundColor(getResources().getColor(R.color.white));
            signupButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vLogin:
                // The flag is checked as well as the enabled state, so a click that arrives while
                // the address is invalid still does nothing.
                if (emailValid) {
                    Intent intent = new Intent(this, CreateAccountActivity.class);
                    intent.putExtra("Email", emailField.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
