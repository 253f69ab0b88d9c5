/*
 * Shows the notification layout under a toolbar whose back arrow finishes the activity.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;

public class NotificationsActivity extends BaseActivity {

	private       Toolbar           toolbar;

	/**
	 * The text goes into the custom title view, and the built-in title is hidden so it is not
	 * shown twice.
	 */
	private void setupToolbar(String title,int drawable){
		TextView t = (TextView)toolbar.findViewById(R.id.toolbar_title);
		t.setText(title);
		toolbar.setNavigationIcon(drawable);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow finishes only this screen and does not pass through onBackPressed.
				finish();
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		toolbar	= (Toolbar)findViewById(R.id.toolbar);
		setupToolbar("NOTIFICATION",R.mipmap.signup_back_icon);

	}
}
