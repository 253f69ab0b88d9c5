/*
 * Lets a user send a free-text support query. ViewUtils.attachValidator receives this activity as
 * its Refreshable, and refresh checks the text with ValidationUtils rule "pass", showing a tick
 * and enabling the send button only for valid text. Sending builds a SupportRequest from the
 * session user id and the message, shows a progress dialog while ApiClient runs it, and on success
 * shows a toast and clears the field.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.SupportRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class SuppActivity extends BaseActivity implements View.OnClickListener,Refreshable{

    private Toolbar toolbar;
    private EditText queryInput;
    private TextView sendButton;
    private ImageView validIcon;

    /**
     * Failures at every stage go to AppUtils.handleError: building the request, a transport error,
     * or reading the result. A reply whose getSucceeded is false shows nothing and keeps the text.
     */
    private void sendSupportQuery(String message) {
        try {
           final ProgressDialog progressDialog = DialogUtils.createDefaultProgressDialog(this);
            progressDialog.show();

           final SupportRequest request = new SupportRequest(UserSession.getUserId(),message);
            ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onResponse(Exception error) {
                    // Dismissed first, so the dialog closes whatever the outcome.
                    DialogUtils.dismissProgress(progressDialog);
                    if (error == null) {
                        try {
                            if(request.getSucceeded()){
                             DialogUtils.showToast(SuppActivity.this,"Your query has been sent.");
                             queryInput.setText("");
                            }
                        } catch (Exception e) {
                            AppUtils.handleError(e,SuppActivity.this);
                        }
                    } else {
                        AppUtils.handleError(error,SuppActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.handleError(e,this);
        }
    }

    /**
     * Writes the title into the toolbar's own toolbar_title view and hides the action bar's
     * built-in title so the heading does not appear twice; tapping the navigation icon finishes
     * the activity.
     */
    private void setupToolbar(String title,int drawable_id){
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setText(title);
        toolbar.setNavigationIcon(drawable_id);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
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

    @Override
    public void refresh() {

        // Works out the tick and button state from the current text alone, so repeated calls
        // always give the same result for the same text.
        boolean query = false;
        if(ValidationUtils.isValid(queryInput.getText().toString(), "pass")){
            validIcon.setVisibility(View.VISIBLE);
            query = true;
        }else{
            validIcon.setVisibility(View.GONE);
        }
        if(query){
            ViewUtils.setButtonEnabled(true, sendButton,this);
        }else {
            ViewUtils.setButtonEnabled(false, sendButton,this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vSend:
                // The text is sent as typed, without trimming.
                sendSupportQuery(queryInput.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        queryInput = (EditText) findViewById(R.id.edSupport);
        sendButton = (TextView) findViewById(R.id.vSend);
        sendButton.setOnClickListener(this);
        validIcon = (ImageView) findViewById(R.id.imgValidSupport);

        // Sets the activity title; the visible heading comes from setupToolbar, which hides the
        // action bar's own title.
        setTitle("SUPPORT");
        // Must be found before setupToolbar, which uses the toolbar straight away.
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setupToolbar("SUPPORT",R.mipmap.signup_back_icon);

       ViewUtils.attachValidator(queryInput, this);
       // The send button starts disabled, as the query is still empty.
       refresh();

    }
}
