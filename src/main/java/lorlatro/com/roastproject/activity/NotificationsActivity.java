package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;

/**
 * Shows a title bar only; its back arrow finishes the activity.
 */
public class NotificationsActivity extends BaseActivity {

	private       Toolbar           toolbar;

	private void setupToolbar(String title,int drawable){
		TextView t = (TextView)toolbar.findViewById(R.id.toolbar_title);
		t.setText(title);
		toolbar.setNavigationIcon(drawable);
		a(toolbar);

		if (g() != null) {
			g().b(false);
			g().a(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * This two-argument onCreate is only called for activities declared as persistable; otherwise
	 * setContentView here never runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		setContentView(R.layout.activity_notification);

		toolbar	= (Toolbar)findViewById(R.id.toolbar);
		setupToolbar("NOTIFICATION",R.mipmap.signup_back_icon);

	}
}
