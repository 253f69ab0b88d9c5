/*
 * Shows a paged, pull-to-refresh list of roasts for one category, given by the "category_id" and
 * "category_name" extras. loadRoasts sends a CategoryRoastsRequest and appends the results to the
 * list shared with RoastFeedAdapter, and EndlessScrollListener asks for further pages. resetList
 * clears the list and bumps loadGeneration, so responses from an earlier load are dropped. A ROAST
 * update from the model receiver sets needsRefresh, which onResume acts on unless that resume
 * follows onNewIntent.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.models.Roast;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks.ResponseCallback;
import lorlatro.com.roastproject.network.request.CategoryRoastsRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.CountListener;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.ModelType;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class CategoryActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Backing list handed to RoastFeedAdapter; loadRoasts appends to it and resetList clears it in
	 * place, so the adapter keeps the same reference.
	 */
	private ArrayList<Roast> roasts = new ArrayList<Roast>();
	private RoastFeedAdapter roastAdapter;
	private RecyclerView recyclerView;
	private Toolbar toolbar;
	private String categoryId;
	private String categoryName;

	/**
	 * Hides the action bar's own title so only toolbar_title shows the category name; the
	 * navigation icon finishes this screen.
	 */
	private void setupToolbar(String title, int id) {
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
		toolbar.setNavigationIcon(id);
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

	private EndlessScrollListener scrollListener;
	/**
	 * True while a request is in flight; any further loadRoasts call during that time returns
	 * without sending.
	 */
	private boolean loading;
	/**
	 * Set once the list size equals a positive total count; loads then return at once until
	 * resetList clears it.
	 */
	private boolean allLoaded;
	/**
	 * Incremented by each resetList; a response whose captured generation no longer matches is
	 * discarded without touching loading or the list.
	 */
	private int loadGeneration;

	/**
	 * Set by onNewIntent so that the onResume which follows skips the needsRefresh reload.
	 */
	private boolean fromNewIntent = false;
	private Handler handler = new Handler();

	/**
	 * Runs before each fresh first-page load. It frees the loading flag so the next loadRoasts can
	 * start even while an older request is pending, and it restarts the scroll listener's paging.
	 */
	private void resetList() {
		try {
			loadGeneration++;
			loading = false;
			allLoaded = false;
			roasts.clear();
			if (roastAdapter != null && recyclerView != null) {
				roastAdapter.notifyDataSetChanged();
			}
			scrollListener.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roast_by_category);
		modelReceiver = AppUtils.registerUserModelsReceiver(modelListener,
				this);
		categoryId = getIntent().getStringExtra("category_id");
		categoryName = getIntent().getStringExtra("category_name");
		setTitle(categoryName);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		roastAdapter = new RoastFeedAdapter(this, roasts);
		recyclerView.setAdapter(roastAdapter);
		// Page n requests visibleThreshold items at offset visibleThreshold * n; with a threshold
		// of 10, for example, page 2 asks for offset 20 and size 10.
		scrollListener = new EndlessScrollListener(linearLayoutManager) {
			@Override
			public void onLoadMore(int page) {
				loadRoasts(visibleThreshold * page, visibleThreshold);
			}
		};
		// Adds the scroll listener to RecyclerView
		recyclerView.addOnScrollListener(scrollListener);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(this);
		// Posted, so the first load runs from the message queue after onCreate returns rather than
		// inline.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				loadRoasts();
			}
		});

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(categoryName, R.mipmap.signup_back_icon);
		// The incl view opens the write-roast screen for this category's name.
		findViewById(R.id.incl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openWriteRoast(CategoryActivity.this, categoryName);
			}
		});
	}

	/**
	 * Only updateModel acts: a ROAST update marks the list stale for the next onResume instead of
	 * reloading at once, and other model types are ignored.
	 */
	private CountListener modelListener = new CountListener() {
		@Override
		public void updateRoastCount(String roastId, int count) {
		}

		@Override
		public void updateModel(String status, ModelType modelType,
				boolean added, Serializable object) {
			System.out.println("here is model update " + status);
			try {
				switch (modelType) {

				case ROAST:
					needsRefresh = true;
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void updateFollowersCount(String userId, int count) {
		}

		@Override
		public void updateFollowingCount(String userId, int count) {
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_search) {
			AppUtils.openSearchItem(this);
		}

		return super.onOptionsItemSelected(item);
	}

	private boolean needsRefresh = false;
	private CountChangeReceiver modelReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the current items on every resume, posted so it runs after onResume returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (roastAdapter != null && recyclerView != null) {
						roastAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Logger.logThrowable(e);
				}
			}
		});
		// fromNewIntent is cleared on every resume, so only the resume right after onNewIntent
		// skips the reload; needsRefresh then stays set for a later resume.
		if (!fromNewIntent) {
			if (needsRefresh) {
				resetList();
				loadRoasts();
				needsRefresh = false;
			}
		}
		fromNewIntent = false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; setting it to null means a repeated
		// call finds nothing to unregister.
		super.onDestroy();
		try {
			if (modelReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(
						modelReceiver);
				modelReceiver = null;
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String categoryIdSave = intent.getStringExtra("category_id");
			String categoryNameSave = intent.getStringExtra("category_name");
			// Reloads only when both extras are present and the id differs ignoring case; the same
			// category keeps its current list and position.
			if (categoryIdSave != null && categoryNameSave != null
					&& !categoryIdSave.equalsIgnoreCase(categoryId)) {
				categoryId = categoryIdSave;
				categoryName = categoryNameSave;
				setupToolbar(categoryName, R.mipmap.signup_back_icon);
				resetList();
				loadRoasts();
			}
			fromNewIntent = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		resetList();
		loadRoasts();
	}

	/**
	 * Called with no arguments for the first page, or with an offset and size from the scroll
	 * listener. When a load is already running, a paged call reverts the listener's page so that
	 * page is asked for again later.
	 */
	public void loadRoasts(final int... paging) {
		final Runnable closeActivity = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		try {
			// 0 -> offset, 1 -> size
			if (loading) {
				if (paging.length == 2) {
					scrollListener.revertPage();
				}
				return;
			}
			if (allLoaded) {
				return;
			}
			loading = true;
			// Captured now, so the callback can tell whether resetList ran while this request was
			// pending.
			final int generation = loadGeneration;
			swipeRefresh.setRefreshing(true);
			final ProgressDialog progressDialog = DialogUtils
					.createDefaultProgressDialog(this);
			final CategoryRoastsRequest request;
			if (paging != null && paging.length == 2) {
				request = new CategoryRoastsRequest(UserSession.getUserId(),
						categoryId, paging[0], paging[1]);
			} else {
				request = new CategoryRoastsRequest(UserSession.getUserId(),
						categoryId);
			}
			ApiClient.getInstance(getApplicationContext()).execute(request,
					new ResponseCallback() {
						@Override
						public void onResponse(Exception error) {
							DialogUtils.dismissProgress(progressDialog);
							// A reset since this request started means its results belong to a
							// cleared list, so they are dropped and the newer load keeps control
							// of loading and the spinner.
							if (generation != loadGeneration) {
								return;
							}
							loading = false;
							swipeRefresh.setRefreshing(false);
							if (error == null) {
								try {
									Logger.logWarningTagged("success",
											"category");
									// Appended, not replaced; a fresh load starts from an empty
									// list because resetList cleared it first.
									roasts.addAll(request.getRoasts());
									// check if it is last page
									if (request.getTotalCount() > 0
											&& request.getTotalCount() == roasts
													.size()) {
										// For example, with a total count of 25 and 25 roasts held
										// after this page, no further page is requested; a total
										// of 0 never sets this flag.
										allLoaded = true;
									}
									roastAdapter.notifyDataSetChanged();
								} catch (Exception ex) {
									// closeActivity is passed along, so AppUtils.handleError can
									// finish this screen on a failed load.
									AppUtils.handleError(ex,
											CategoryActivity.this,
											closeActivity);
								}
							} else {
								Log.e("RETROFIT", "category" + error.getMessage());
								AppUtils.handleError(error,
										CategoryActivity.this, closeActivity);
							}
						}
					});

		} catch (Exception ex) {
			AppUtils.handleError(ex, CategoryActivity.this, closeActivity);
		}
	}
}
