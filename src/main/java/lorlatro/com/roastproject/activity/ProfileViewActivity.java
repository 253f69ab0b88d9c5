/*
 * Hosts ProfileFragment for a profile passed as the serialized "user" extra, optionally opened on
 * the list named by "user_model_opened". The toolbar shows "My Profile" for the session user and
 * the profile's name otherwise. onNewIntent hands a new profile to the existing fragment through
 * restoreUser instead of rebuilding it. onResume clears the follow-related notifications.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.fragment.ProfileFragment;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.util.UserSession;

public class ProfileViewActivity extends BaseActivity  {

	private UserProfile user;
	private Toolbar toolbar;
	
	private void setupToolbar(String title, int backIcon) {
		((TextView)toolbar.findViewById(R.id.toolbar_title_profile)).setText(title);
		toolbar.setNavigationIcon(backIcon);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
	    // When nothing lies beneath this screen in the task, HomeActivity is started first with
	    // FLAG_ACTIVITY_CLEAR_TOP, so going back lands on home instead of ending the task.
	    if (isTaskRoot()) {
	    	Intent intent=new Intent(this, HomeActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	    }
	    super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		user = (UserProfile) getIntent().getSerializableExtra(
				"user");
		
		String userModel = getIntent().getStringExtra("user_model_opened");

		// An empty UserProfile stands in when no profile was passed, so the code below still has
		// an object to read.
		if (user == null) {
			user = new UserProfile();
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
		
		if (user.id.equals(UserSession.getUserId())) {
			setupToolbar("My Profile", R.mipmap.signup_back_innerpage);
		} else {
			setupToolbar(user.name, R.mipmap.signup_back_innerpage);
		}

		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		// The list type goes to newInstance only when it was supplied. The tag "PFragment" is the
		// name onNewIntent looks up later.
		if(userModel!=null)
		{
			tran.replace(R.id.main_layout,
					ProfileFragment.newInstance(user,userModel), "PFragment");
			
		}else{
		tran.replace(R.id.main_layout,
				ProfileFragment.newInstance(user), "PFragment");
		}
		tran.commit();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		
		try {
			user = (UserProfile) intent.getSerializableExtra(
					"user");
			if (user == null) {
				user = new UserProfile();
			}
			((TextView)toolbar.findViewById(R.id.toolbar_title_profile)).setText(
					user.id.equals(UserSession.getUserId()) ? "My Profile" : user.name);
			Fragment f = getSupportFragmentManager()
					.findFragmentByTag("PFragment");
			// A profile is handed over only if a ProfileFragment is found under that tag, in a
			// Bundle that uses the same "user" key as the launch extra.
			if (f!=null && f instanceof ProfileFragment) {
				Bundle b = new Bundle();
				b.putSerializable("user", user);
				((ProfileFragment)f).restoreUser(b);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the two follow-related notification types by their codes while this screen is in
		// front.
		PushNotifier.cancelNotification(this,
				PushPayload.NotificationType.YOUR_FOLLOWED_YOU.getCode());

		PushNotifier.cancelNotification(this,
				PushPayload.NotificationType.FOLLOWING_FOLLOWED_SOMEONE
						.getCode());
	}
}
