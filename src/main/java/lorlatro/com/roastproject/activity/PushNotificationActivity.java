/*
 * Lets the user choose push-notification levels per category. Each PushPreferenceType names a view
 * group, and each of its allowed PushPreference levels has a row (outerId) holding a check icon
 * (iconId). onCreate shows the icon of the stored level and wires every row to save its level
 * through UserSession. It then calls selectLevel, which re-reads the stored value and updates that
 * group's icons.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.UserSession;

public class PushNotificationActivity extends BaseActivity {
	private Toolbar toolbar;
	
	/**
	 * value is the numeric code compared by fromValue, which returns null for a code no level has,
	 * such as 3.
	 */
	public enum PushPreference {
		OFF (0, R.id.ivOff, R.id.outerOff),
		FOLLOW(1, R.id.ivFollow, R.id.outerFollow),
		EVERY(2, R.id.ivEvery, R.id.outerEvery);
		
		public int value;
		public final int iconId;
		public final int outerId;
		private PushPreference(int value, int iconId, int outerId) {
			this.value = value;
			this.iconId = iconId;
			this.outerId = outerId;
		}
		
		public static PushPreference fromValue(int value) {
			for(PushPreference pushPreference:values())
            {
                if(pushPreference.value == value)
                {
                    return pushPreference;
                }
            }
            return null;
		}
	}
	
	public enum PushPreferenceType {
		/**
		 * LIKES and COMMENTS offer all three levels. NEWFOLLOWERS skips FOLLOW, so only its OFF
		 * and EVERY rows are looked up. Every type declares EVERY as defaultLevel.
		 */
		LIKES(R.id.likeGroup, PushPreference.EVERY, new PushPreference[]{PushPreference.OFF, PushPreference.FOLLOW, PushPreference.EVERY}),
		COMMENTS(R.id.commentGroup, PushPreference.EVERY, new PushPreference[]{PushPreference.OFF, PushPreference.FOLLOW, PushPreference.EVERY}),
		NEWFOLLOWERS(R.id.newFollowersGroup, PushPreference.EVERY, new PushPreference[]{PushPreference.OFF, PushPreference.EVERY});
		
		public int groupId;
		public PushPreference defaultLevel;
		public PushPreference[] levels;
		private PushPreferenceType(int groupId, PushPreference defaultLevel, PushPreference[] levels) {
			this.groupId = groupId;
			this.defaultLevel = defaultLevel;
			this.levels = levels;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar("NOTIFICATIONS", R.mipmap.signup_back_icon);

		
		for(final PushPreferenceType type:PushPreferenceType.values()) {
			final PushPreference[] levels = type.levels;
			View v = findViewById(type.groupId);
			
			for(final PushPreference level:levels) {
				// Reads the same stored level once for each row of the type.
				PushPreference lvl = UserSession.getPushPreference(type, this);
				
				// Each listener captures its own type and level, so a row saves exactly the level
				// it represents.
				v.findViewById(level.outerId).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						System.out.println("click parent type"+type+" child type "+level);
						UserSession.setPushPreference(type,PushNotificationActivity.this,level);
						selectLevel(type);
					}
				});
				
				// At startup, unselected icons are hidden with INVISIBLE and keep their space;
				// selectLevel later uses GONE.
				if (lvl == level) {
					v.findViewById(level.outerId).findViewById(level.iconId).setVisibility(View.VISIBLE);
				} else {
					v.findViewById(level.outerId).findViewById(level.iconId).setVisibility(View.INVISIBLE);
					
				}
			}
		}
	}

	/**
	 * Reads the level back from UserSession after a save, so the icons show what was stored, not
	 * just what was clicked.
	 */
	private void selectLevel(PushPreferenceType type) {
		PushPreference[] levels = type.levels;
		View v = findViewById(type.groupId);
		PushPreference lvl = UserSession.getPushPreference(type, this);
		
		for(PushPreference level:levels) {
			if (lvl == level) {
				v.findViewById(level.outerId).findViewById(level.iconId).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(level.outerId).findViewById(level.iconId).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The navigation icon closes the screen.
	 */
	private void setupToolbar(String title, int backIcon) {
		((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(title);
		toolbar.setNavigationIcon(backIcon);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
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
}
