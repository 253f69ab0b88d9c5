/*
 * Routes on launch by saved auth token and profile-selection flag. With a token, it opens
 * HomeActivity when selection is done and InterestActivity when it is not, finishing itself either
 * way. Without a token, it shows sign-up and sign-in buttons that open SignupLoginActivity and
 * LoginActivity.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.util.UserSession;

public class StartActivity_Old extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        String auth = UserSession.getAuthToken();
        UserSession.resetLaunchState();
		boolean done = UserSession.isProfileSelectionDone();

		if(auth != null && done){
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
		else if (auth != null && !done) {
            startActivity(new Intent(this, InterestActivity.class));
            finish();
        }
		else if (auth != null &&  !done) {
			startActivity(new Intent(this, AfterLoginActivity.class));
			finish();
		}
		else{
			// Only the no-token case sets a layout; the other branches finish before any view
			// exists.
			setContentView(R.layout.activity_start_old);
			findViewById(R.id.btnSignUp).setOnClickListener(this);
			findViewById(R.id.btnSignIn).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignUp:
			startActivity(new Intent(this, SignupLoginActivity.class));
			break;
			
		case R.id.btnSignIn:
			startActivity(new Intent(this, LoginActivity.class));
			break;
			
		default:
			break;
		}
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels all notifications through PushNotifier on every resume.
        PushNotifier.cancelAllNotifications(StartActivity_Old.this);
    }
}
