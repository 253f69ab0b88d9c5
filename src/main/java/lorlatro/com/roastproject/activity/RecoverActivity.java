/*
 * Password-recovery screen. It checks the typed email as it changes and, on the Done menu action,
 * sends a recovery request. ViewUtils.attachValidator receives this activity as the Refreshable,
 * and refresh sets emailValid and the check icon. The request result is shown in a message dialog:
 * success closes the screen once acknowledged, and failure shows the server's message and keeps it
 * open for another try.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.network.request.RecoverPasswordRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.ValidationUtils;
import lorlatro.com.roastproject.util.ViewUtils;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;

public class RecoverActivity extends BaseActivity implements
		Refreshable {

	private Toolbar toolbar;

	EditText emailField;

	ImageView validIcon;

	/**
	 * Starts false, so Done sends nothing until refresh has accepted an address.
	 */
	private boolean emailValid = false;

	private final String invalidEmailMessage = "Email ID you have entered is incorrect.";

	/**
	 * Sets the toolbar title and back icon; the navigation click closes the screen.
	 */
	private void setupToolbar(String screenName) {
		
		toolbar.setTitle(screenName);
		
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
	 * The progress dialog is shown before the request and dismissed first in the callback,
	 * whatever the outcome.
	 */
	private void sendRecovery(String mail) {
		try {
			final ProgressDialog progress = DialogUtils
					.createDefaultProgressDialog(this);
			progress.show();
			final RecoverPasswordRequest request = new RecoverPasswordRequest(
					mail);

			ApiClient.getInstance(this.getApplicationContext()).execute(request,
					new ApiCallbacks.ResponseCallback() {
						@Override
						public void onResponse(Exception e) {
							DialogUtils.dismissProgress(progress);
							if (e == null) {
								try {
									// Success shows the confirmation and closes the screen when
									// acknowledged. Otherwise request.getErrorMessage() is shown
									// with an empty action, so the user stays and can edit the
									// address.
									if (request.getSuccess()) {
										DialogUtils
												.showMessageWithAction(
														RecoverActivity.this,
														"Email with steps to recover your password has been sent",
														new Runnable() {
															@Override
															public void run() {
																
																finish();
															}
														});
									} else {
										DialogUtils
												.showMessageWithAction(
														RecoverActivity.this,
														request.getErrorMessage(),
														new Runnable() {
															@Override
															public void run() {
															}
														});
									}
								} catch (Exception ex) {
									// A failure while reading the response is reported like a
									// network error, without closing the screen.
									AppUtils.handleError(ex,
											RecoverActivity.this);
								}
							} else {
								AppUtils.handleError(e, RecoverActivity.this);
							}
						}
					});
		} catch (Exception ex) {
			AppUtils.handleError(ex, this);
		}
	}

	@Override
	public void refresh() {
		// Validation runs on the untrimmed text with the "email" rule, while sendRecovery sends
		// the trimmed text.
		emailValid = false;
		if (ValidationUtils.isValid(emailField.getText().toString(),
				"email")) {
			emailValid = true;

			validIcon.setVisibility(View.VISIBLE);
		} else {
			emailValid = false;
			validIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_account);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		emailField = (EditText) findViewById(R.id.edMail);
		validIcon = (ImageView)findViewById(R.id.imgValidEmail);
		
		setupToolbar("Recover account");
		
		ViewUtils.attachValidator(emailField, this);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recover, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_done: {
			// An invalid address gives no message here; the item simply falls through to the
			// superclass.
			if (emailValid) {

				sendRecovery(emailField.getText().toString()
						.trim());

			} 

			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
}
