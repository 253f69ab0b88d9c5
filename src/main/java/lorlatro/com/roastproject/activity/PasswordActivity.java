/*
 * Lets the signed-in user change their password. Each field is passed to ViewUtils.attachValidator
 * together with this activity as the Refreshable, and refresh recomputes canSubmit, shows a check
 * icon for each valid field and enables or disables the button. A click submits only when
 * canSubmit holds, sending a ChangePasswordRequest with the session token; a successful reply
 * shows a message whose action closes the screen.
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
import lorlatro.com.roastproject.network.request.ChangePasswordRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.UserSession;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;

public class PasswordActivity extends BaseActivity implements View.OnClickListener,Refreshable {
	private 	Toolbar toolbar;
	EditText	passwordField, newPasswordField, retypeField;
	ImageView	passwordIcon, newPasswordIcon, retypeIcon;
	TextView	changeButton;

	/**
	 * Recomputed from scratch by each refresh; onClick reads it again, so a click is ignored
	 * unless the last refresh passed.
	 */
	private 	boolean		canSubmit	= false;

	private	void setupToolbar(String title,int drawable){
		TextView t = (TextView)toolbar.findViewById(R.id.toolbar_title);
		t.setText(title);
		toolbar.setNavigationIcon(drawable);
		setSupportActionBar(toolbar);

		if(getSupportActionBar()!=null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}


	private void	changePassword(final String oldPass,final String newPass){
		try	{
			final ProgressDialog progressDialog	= DialogUtils.createDefaultProgressDialog(this);
			// Shown before the request so it covers the whole round trip; the reply dismisses it
			// before any other step.
			progressDialog.show();
			// Both values are sent exactly as typed, with no trimming.
			final ChangePasswordRequest request	= new ChangePasswordRequest(UserSession.getSessionToken(),oldPass,newPass);
			ApiClient.getInstance(this.getApplicationContext()).execute(request,new ApiCallbacks.ResponseCallback(){
				@Override
				public void onResponse(Exception error) {
					DialogUtils.dismissProgress(progressDialog);
					if (error==null)	{
						try	{
							// When the request completes but getSuccess() is false, a failure
							// message is shown and the screen stays open.
							if (request.getSuccess())	{
							DialogUtils.showMessageWithAction(PasswordActivity.this,"Password changed successfully.",new Runnable(){	@Override public void run() {
								finish();
							}});
							} else {
							DialogUtils.showMessage(PasswordActivity.this,"Password could not be changed.");
							}
						} catch(Exception e)	{ AppUtils.handleError(e,PasswordActivity.this); }
					} 
					else {
						// No finish action is passed here, unlike the success dialog, so an error
						// reply does not close the screen.
						AppUtils.handleError(error,PasswordActivity.this);
					}
				}
			});
		} catch (Exception ex) {
			AppUtils.handleError(ex,PasswordActivity.this); }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);


		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar("CHANGE PASSWORD", R.mipmap.signup_back_icon);

		passwordField	= (EditText) findViewById(R.id.edPass);
		newPasswordField	= (EditText) findViewById(R.id.edNew);
		retypeField	= (EditText) findViewById(R.id.edRetype);

		passwordIcon	= (ImageView) findViewById(R.id.imgPass);
		retypeIcon	= (ImageView) findViewById(R.id.imgRetype);
		newPasswordIcon	= (ImageView) findViewById(R.id.imgNew);
		changeButton	= (TextView) findViewById(R.id.vChangePassword);

		changeButton.setOnClickListener(this);


		ViewUtils.attachValidator(passwordField,this);
		ViewUtils.attachValidator(newPasswordField,this);
		ViewUtils.attachValidator(retypeField,this);
	}

	@Override
	public void refresh() {
		canSubmit	= false;
		boolean passwordOk = false, newPasswordOk = false, retypeOk = false;
		if(ValidationUtils.isValid((String)(passwordField.getText().toString()),"pass"))	{	passwordOk	= true; passwordIcon.setVisibility(View.VISIBLE); } 
		else 	{ passwordIcon.setVisibility(View.GONE); }
		if(ValidationUtils.isValid((String)(newPasswordField.getText().toString()),"pass"))	{	newPasswordOk	= true; newPasswordIcon.setVisibility(View.VISIBLE); } 
		else 	{ newPasswordIcon.setVisibility(View.GONE); }
		if(ValidationUtils.isValid((String)(retypeField.getText().toString()),"pass"))	{	retypeOk	= true; retypeIcon.setVisibility(View.VISIBLE); } 
		else 	{ retypeIcon.setVisibility(View.GONE); }
		
		canSubmit	= passwordOk &&newPasswordOk&& retypeOk;
		// Compared as plain strings, so letter case and trailing spaces both count.
		if (!newPasswordField.getText().toString().equals(retypeField.getText().toString()))
		canSubmit=false;
		if(canSubmit)	ViewUtils.setButtonEnabled(true,changeButton, this);
		else			ViewUtils.setButtonEnabled(false,changeButton, this);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId())	{
		case R.id.vChangePassword:
			if(canSubmit) 
				changePassword(passwordField.getText().toString(),newPasswordField.getText().toString());
			
			break;
		default:
			break;
		}
	}
}
