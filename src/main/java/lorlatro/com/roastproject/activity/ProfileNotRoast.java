/*
 * Shows a contact who is not on the app, using the "name" and "phone_no" extras, with an invite
 * button and a close button. The invite builds share text that ends with
 * AppUtils.getPlayStoreUrl() and passes it to AppUtils.showShareDialog with the title "Invite
 * Friends Using".
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.AppUtils;

public class ProfileNotRoast extends FragmentActivity {

	private ImageView picView, closeButton;
	private Button inviteButton;
	private TextView nameView;
	private TextView phoneView;
	Intent intent;

	private void bindViews() {
		closeButton = (ImageView) findViewById(R.id.imgClose_notroast);
		picView = (ImageView) findViewById(R.id.imgPic);
		inviteButton = (Button) findViewById(R.id.btnInvite);
		nameView = (TextView) findViewById(R.id.txName_notroast);
		phoneView = (TextView) findViewById(R.id.txUser_notroast);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_not_roast);
		bindViews();

		intent = getIntent();
		
		
		// An absent extra gives null here, which the TextView shows as empty text.
		nameView.setText(intent.getStringExtra("name"));
		phoneView.setText(intent.getStringExtra("phone_no"));

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String shareBody = "This is interesting, you get to Roast like anything! It's really fun. Get it at \u2013 "
						+ AppUtils.getPlayStoreUrl();

				// The clicked view's context is cast, which relies on the button being inflated by
				// this activity.
				AppUtils.showShareDialog((FragmentActivity) arg0.getContext(),
						shareBody, "Invite Friends Using");

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}
}
