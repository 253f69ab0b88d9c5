/*
 * Shows a user's profile in a dialog-style screen and lets the viewer follow, unfollow or unblock
 * that user, or jump to their roasts, followers or following lists. onCreate binds the views and
 * calls loadProfile. loadProfile hides the content behind a progress bar, fetches the profile
 * together with the session user's id, stores it in the user field and renders it through
 * showProfile. showProfile, updateButtons and the click handlers all read that shared field, so
 * they act only once a load has succeeded. Failures go to AppUtils.handleError with
 * finishRunnable, which closes the screen.
 */
package lorlatro.com.roastproject.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.listeners.ErrorHandler;
import lorlatro.com.roastproject.listeners.ErrorListener;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.UnblockUserRequest;
import lorlatro.com.roastproject.network.request.UserProfileRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.FollowUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.UserSession;

public class ProfileActivity extends Activity implements View.OnClickListener {


	private ImageView picView;
	private ImageView verifiedView;
	private TextView nameView;
	private TextView userView;
	private TextView websiteView;
	private TextView tagView;

	private Button viewButton;
	private Button followButton;

	/**
	 * Taken from the "user_id" extra; used for the profile request and to disable the follow
	 * button when it is the session user's own id.
	 */
	private String userId;

	/**
	 * Null until loadProfile's callback stores the fetched profile.
	 */
	private UserProfile user;

	private TextView roastersView, followersCountView, followingCountView,
			roastsLabel, followersLabel, followingLabel;

	/**
	 * onResume posts to this handler, so updateButtons runs after the resume call has returned.
	 */
	private Handler handler = new Handler();
	
	private ProgressBar progressBar;
	private LinearLayout contentLayout;
	

	/**
	 * Must run after setContentView and before loadProfile, which toggles progressBar and
	 * contentLayout.
	 */
	private void bindViews() {
		picView = (ImageView) findViewById(R.id.imgPic);
		verifiedView = (ImageView) findViewById(R.id.imgVerified);
		nameView = (TextView) findViewById(R.id.txName);
		userView = (TextView) findViewById(R.id.txUser);
		websiteView = (TextView) findViewById(R.id.txWebsite);
		tagView = (TextView) findViewById(R.id.txTag);
		roastersView = (TextView) findViewById(R.id.tv_roasters);
		followersCountView = (TextView) findViewById(R.id.tv_followers);
		followingCountView = (TextView) findViewById(R.id.tv_following);
		roastsLabel = (TextView) findViewById(R.id.txRoasts);
		followersLabel = (TextView) findViewById(R.id.txFollowers);
		followingLabel = (TextView) findViewById(R.id.txFollowings);
		followButton = (Button) findViewById(R.id.btnFollow);
		viewButton = (Button) findViewById(R.id.btnView);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar_profile);
		contentLayout = (LinearLayout)findViewById(R.id.ll);
	}

	private void reloadProfile(String userId) {
		loadProfile(userId);

	}

	/**
	 * Null input changes nothing. The roast label is singular only for exactly 1: 1 gives "Roast",
	 * while 0 and 5 give "Roasts". updateButtons at the end reads the user field, not this
	 * parameter.
	 */
	private void showProfile(UserProfile user) {

		if (user != null) {
			ImageDisplayHelper.loadImage(user.imageUrl, picView);

			AppUtils.updateVisibility(user, verifiedView);

			nameView.setText(user.name);
			userView.setText(user.userName);
			websiteView.setText(user.website);

			// The website listener is attached only once a profile is shown, so the txWebsite case
			// in onClick has a user to read.
			websiteView.setOnClickListener(this);

			tagView.setText(user.tag);

			roastersView.setText("" + user.roastCount);

			if (user.roastCount == 0) {
				roastsLabel.setText("Roasts");
			} else if (user.roastCount == 1) {
				roastsLabel.setText("Roast");
			} else {
				roastsLabel.setText("Roasts");
			}

			updateButtons();
		}
	}

	/**
	 * Sends the blocked user's id with the session user's id. The progress dialog is dismissed on
	 * every completion. Only a reported success clears user.blocked and restyles the button as
	 * Follow, so the next click takes the follow path.
	 */
	private void unblockUser(final UserProfile user, final Context context) {
		try {
			final ProgressDialog progressDialog = DialogUtils
					.createDefaultProgressDialog(context);
			final UnblockUserRequest request = new UnblockUserRequest(
					user.id,
					UserSession.getUserId());

			ApiClient.getInstance(context.getApplicationContext())
					.execute(request, new ApiCallbacks.ResponseCallback() {
						@Override
						public void onResponse(Exception e) {
							DialogUtils.dismissProgress(progressDialog);
							if (e == null) {
								try {
									if (request.getSucceeded()) {

										DialogUtils.showToast(context,
												"User unblocked successfully.");
										user.blocked = false;
										followButton.setText("Follow");
										followButton
												.setBackgroundResource(R.drawable.button_bg_pink_selector);
										followButton.setTextColor(Color.WHITE);
									}
								} catch (Exception e2) {
									DialogUtils.showToast(context,
											"Unable to unblock user.");
								}
							}
						}
					}, false);
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the whole profile as "user" and the list type's enum name as "user_model_opened",
	 * which ProfileViewActivity reads. finish() closes this dialog, so back does not return to it.
	 */
	private void openList(CountChangeReceiver.ModelType type) {
		Intent detailIntent = null;

		detailIntent = new Intent(this, ProfileViewActivity.class);
		detailIntent.putExtra("user", user);
		detailIntent.putExtra("user_model_opened", type.name());
		startActivity(detailIntent);
		finish();

	}

	private void openRoasts() {
		openList(CountChangeReceiver.ModelType.ROAST);
	}

	/**
	 * Content stays hidden until the callback runs, which swaps the progress bar back out whether
	 * the call failed or not.
	 */
	private void loadProfile(final String userId) {

		try {
			contentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			final UserProfileRequest request = new UserProfileRequest(userId,
					UserSession.getUserId());

			ApiClient.getInstance(this.getApplicationContext()).execute(request,
					new ApiCallbacks.ResponseCallback() {
						@Override
						public void onResponse(Exception e) {
							progressBar.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							if (e == null) {
								try {
									user = request.getProfile();
									// The count areas get their listeners only after a profile
									// arrives, so openList always has a user to pass.
									findViewById(R.id.roast_count_click).setOnClickListener(ProfileActivity.this);
									findViewById(R.id.followers_count_click).setOnClickListener(ProfileActivity.this);
									findViewById(R.id.followings_count_click).setOnClickListener(ProfileActivity.this);

									showProfile(request.getProfile());

								} catch (Exception ex) {

									// A failure while reading the response is handled like a
									// network error and also closes the screen.
									AppUtils.handleError(ex,
											ProfileActivity.this,
											finishRunnable);
								}
							} else {
								AppUtils.handleError(e, ProfileActivity.this,
										finishRunnable);
							}
						}
					});
		} catch (Exception ex) {
			// A failure while building or sending the request closes the screen the same way.
			AppUtils.handleError(ex, this, finishRunnable);
		}
	}

	/**
	 * Re-renders only when FollowUtils reports no exception, so the button and counts change only
	 * after the follow went through.
	 */
	private void followUser(final UserProfile user) {

		FollowUtils.followUser(this, true, user, new ErrorListener() {
			@Override
			public void onError(Exception ex, UserProfile user) {
				if (ex == null) {
					showProfile(user);
				}
			}
		});
	}

	/**
	 * Picks one of three button states. Blocked gives "UnBlock" in pink. Following, per
	 * PreferenceStore, gives "Unfollow" in gray. Otherwise it shows "Follow" in pink. Counts are
	 * refreshed only for users who are not blocked. Exceptions are printed rather than thrown.
	 */
	private void updateButtons() {
		try {
			if (user != null) {
				if (!user.blocked) {
					if (PreferenceStore.isFollowing(user.id)) {
						followButton.setText("Unfollow");
						followButton
								.setBackgroundResource(R.drawable.button_bg_white_gray_selecter);
						followButton.setTextColor(Color.GRAY);
					} else {
						followButton.setText("Follow");
						followButton
								.setBackgroundResource(R.drawable.button_bg_pink_selector);
						followButton.setTextColor(Color.WHITE);
					}

					followButton
							.setEnabled(!AppUtils.isCurrentUser(userId));

					followersCountView.setText("" + user.followerCount);
					// Singular only at exactly 1, the same rule as the roast label.
					if (user.followerCount == 0) {

						followersLabel.setText("Followers");
					} else if (user.followerCount == 1) {

						followersLabel.setText("Follower");
					} else {

						followersLabel.setText("Followers");
					}

					followingCountView.setText("" + user.followingCount);

					if (user.followingCount <= 1) {

						followingLabel.setText("Following");
					} else {

						followingLabel.setText("Following");
					}

				} else {
					followButton.setText("UnBlock");
					followButton
							.setBackgroundResource(R.drawable.button_bg_pink_selector);
					followButton.setTextColor(Color.WHITE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Same path as followUser: the profile is re-rendered only when no exception is reported.
	 */
	private void unfollowUser(final UserProfile user) {

		FollowUtils.unfollowUser(this, true, user, new ErrorHandler() {
			@Override
			public void onError(Exception ex, UserProfile user) {
				if (ex == null) {
					showProfile(user);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// main_layout and imgClose both close the screen. dialog_layout has a listener but no
		// case, so a click on it does nothing.
		switch (v.getId()) {

		case R.id.main_layout:
		case R.id.imgClose: {
			finish();
			break;
		}
		case R.id.txWebsite: {
			if(AppUtils.isValidUrl(user.website)){
				
				AppUtils.openUrl(this, user.website);
			}
			break;
		}

		case R.id.btnView: {
			openRoasts();
			break;
		}
		case R.id.btnFollow: {
			// The choice comes from user.blocked and PreferenceStore, not from the button's text.
			if (!user.blocked) {
				if (PreferenceStore.isFollowing(user.id)) {
					unfollowUser(user);
				} else {
					followUser(user);
				}
			} else {
				unblockUser(user, this);
			}

			break;
		}

		case R.id.roast_count_click: {
			openList(CountChangeReceiver.ModelType.ROAST);
			break;
		}
		case R.id.followers_count_click: {
			openList(CountChangeReceiver.ModelType.FOLLOWERS);
			break;
		}
		case R.id.followings_count_click: {
			openList(CountChangeReceiver.ModelType.FOLLOWING);
			break;
		}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			
			setContentView(R.layout.activity_profile_dialog);

			this.userId = getIntent().getStringExtra("user_id");

			bindViews();
			// Hidden here only until loadProfile shows it again for the request.
			progressBar.setVisibility(View.GONE);
			// Both branches end in loadProfile, because reloadProfile only delegates to it.
			if (userId != null && userId.equals(UserSession.getUserId())) {
				reloadProfile(userId);
			} else {
				loadProfile(userId);
			}

			findViewById(R.id.imgClose).setOnClickListener(this);
			viewButton.setOnClickListener(this);
			followButton.setOnClickListener(this);

			findViewById(R.id.main_layout).setOnClickListener(this);
			// Because dialog_layout is clickable, taps inside it are consumed there and do not
			// reach main_layout's close handler.
			findViewById(R.id.dialog_layout).setOnClickListener(this);
			

		} catch (Exception e) {
			e.getMessage();
		}

	}

	/**
	 * An instance field, so it is set before onCreate runs even though it is declared below the
	 * methods.
	 */
	final private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the button again matches PreferenceStore's follow
		// state.
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateButtons();
			}
		});
	}
}
