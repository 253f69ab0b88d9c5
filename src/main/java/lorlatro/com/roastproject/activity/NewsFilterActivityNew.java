/*
 * Lets the user pick a media item from a list of collections and hands the choice back to the
 * calling activity as the "links" extra with result code 2. The list is first filled from
 * collections saved in UserSession by loadFilters, then replaced by a fresh LinksRequest in
 * fetchFilters; both rebuild the layout manager and NewsFilterAdapter and mark the current choice
 * through setSelectedFilter. checkedLinks is the shared selection: it starts from the "checked"
 * extra, is sent with the request, and is what the exit paths return. A local broadcast listener
 * flags a reload for roast or following changes of the current user, which onResume carries out
 * through onRefresh.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.NewsFilterAdapter;
import lorlatro.com.roastproject.models.MediaCollection;
import lorlatro.com.roastproject.models.MediaItem;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.LinksRequest;
import lorlatro.com.roastproject.receiver.CountChangeReceiver;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.CountListener;
import lorlatro.com.roastproject.receiver.CountChangeReceiver.ModelType;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.EndlessScrollListener;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class NewsFilterActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, NewsFilterAdapter.ImageClickListener {

	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView newsList;
	private Toolbar toolbar;
	private TextView clearFilter;

	private 	ImageView	firstImage;
	private 	ImageView	secondImage;

	private 	AppDatabaseHelper	appHelper;
	private NewsFilterAdapter		filterAdapter;
	private	LinearLayoutManager		layoutManager;
	private RelativeLayout extraSpace;
	/**
	 * True while a LinksRequest is in flight; fetchFilters starts no new request until the reply
	 * clears it, so a pull-to-refresh during a load only shows the cached list.
	 */
	private 	boolean		loading;
	private ArrayList<MediaCollection> filters	= new ArrayList<MediaCollection>();
	/**
	 * Paging counters; onRefresh puts page, offset and loadedCount back to zero before reloading.
	 */
	int page=0;
	int offset=0;
	int total=0;
	int loadedCount=0;
	int pageSize = 30;

	/**
	 * Both are cleared by resetState on each refresh.
	 */
	private 	boolean		filtersLoaded,resultsLoaded;
	private EndlessScrollListener scrollListener;

	private int	pendingCount = 0;
	private Handler	handler	= new Handler();
	/**
	 * Set by modelListener when a relevant update arrives while the screen is away; read and
	 * cleared in onResume.
	 */
	private boolean	needsRefresh = false;
	private MenuItem	discoverMenuItem;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two must stay paired so the
	 * listener does not outlive the activity.
	 */
	private CountChangeReceiver modelReceiver;
	private TextView toolbarTitle;

	/**
	 * No navigation click listener is set here, so a tap on the menu icon reaches
	 * onOptionsItemSelected as the home item and takes the branch that returns the current
	 * selection.
	 */
	private	void setupToolbar(String title){
		toolbarTitle	= (TextView)toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(title);
		toolbar.setNavigationIcon(R.mipmap.menu_icon);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Uses scrollListener, which exists only after onCreate has built it; onRefresh is the only
	 * caller.
	 */
	private	void	resetState(){
		filtersLoaded	= false;
		resultsLoaded	= false;
		if((filterAdapter!=null) && (newsList!=null))	filterAdapter.notifyDataSetChanged();
		scrollListener.reset();
	}

	@Override
	public void onImageClick(int position, int imgPosiotion, ArrayList<MediaCollection> filter) {
		UserSession.saveFilters(filter);
		MediaItem i=filterAdapter.getFilterItem(position, imgPosiotion);
		Logger.logWarningTagged("JORDAN", i.caption);
		checkedLinks=i.caption;
		if(!i.isVideo) {
			Logger.logWarningTagged("JORDAN_NOT", i.caption);
			checkedLinks=null;
		}
		Intent i1 = new Intent();
		i1.putExtra("links", checkedLinks);
		setResult(2, i1); //note this is setting the result for the activity which called this one
		finish();
	}

	/**
	 * Caption of the chosen item, or null when nothing is chosen.
	 */
	private String	checkedLinks	= null;

	@Override
	public void onRefresh() {
		offset=0;
		page=0;
		loadedCount=0;
		resetState();	
		Logger.logWarningTagged("inside", "onrefresh news filter");
		loadFilters();
		fetchFilters();
	}

	public void loadFilters()	{
		try	{
			// Collections saved by an earlier fetch or image tap; when this is null or empty the
			// current adapter stays in place.
			filters = UserSession.getSavedFilters();
			
			if(filters!=null && !filters.isEmpty()) 	{
				
				// A new layout manager is made together with the new adapter each time the list is
				// rebuilt.
				layoutManager	= new LinearLayoutManager(this);
				newsList.setHasFixedSize(true);
				newsList.setLayoutManager(layoutManager);
				newsList.addOnScrollListener(scrollListener);
				filterAdapter = new NewsFilterAdapter(this,filters);
				filterAdapter.setSelectedFilter(checkedLinks);
				newsList.setAdapter(filterAdapter);
				filterAdapter.setImageClickListener(this);
			}
		}	catch(Exception e)	{ 
			Logger.logWarningTagged("error ", ""+e.getMessage());
			AppUtils.handleError(e,getApplicationContext()); }
	}

	public void fetchFilters()	{
		try	{
			if(!loading){ 
				swipeRefresh.setRefreshing(true);
				loading=true;
			final ProgressDialog progressDialog	= DialogUtils.createDefaultProgressDialog(this);
			// The arguments 0 and -1 are passed as they stand together with the current selection;
			// the reply's getLinks supplies the new list.
			final LinksRequest request	= new LinksRequest(UserSession.getSessionToken(),0,-1,checkedLinks);;
			
			ApiClient.getInstance(this.getApplicationContext()).execute(request,new ApiCallbacks.ResponseCallback(){
				@Override
				public void onResponse(Exception error) {
					// Cleared first so that a failure further down still allows the next fetch.
					loading=false;
					swipeRefresh.setRefreshing(false);
					DialogUtils.dismissProgress(progressDialog);
					if	(error==null) {
						try{
							// The reply replaces the whole list rather than appending, and is
							// saved so loadFilters can show it on the next refresh or launch.
							filters	= new ArrayList<MediaCollection>();
							filters.addAll(request.getLinks());
							if(filters!=null){
								Logger.logWarningTagged("discover: ",""+filters.size());
								UserSession.saveFilters(filters);
								filterAdapter.setSelectedFilter(checkedLinks);
								layoutManager	= new LinearLayoutManager(NewsFilterActivityNew.this);
								newsList.setHasFixedSize(true);
								newsList.setLayoutManager(layoutManager);
								newsList.addOnScrollListener(scrollListener);
								
								filterAdapter = new NewsFilterAdapter(NewsFilterActivityNew.this,filters);
								filterAdapter.setSelectedFilter(checkedLinks);
								newsList.setAdapter(filterAdapter);

								filterAdapter.setImageClickListener(NewsFilterActivityNew.this);
							}
						} catch(Exception e){ Logger.logWarningTagged("error ", ""+e.getMessage()); AppUtils.handleError(e,getApplicationContext()); }
					}
					else{
						// On a failed request any list already on screen stays; the toast appears
						// only when there is nothing to show.
						if(filters == null || filters.isEmpty())	{
							Toast.makeText(getApplicationContext(), "No Filters Available", Toast.LENGTH_SHORT).show();
						}
					}
				}
			},false);
			}
		}	catch (Exception e)	{ 
			AppUtils.handleError(e,getApplicationContext()); }
	}



	@Override
	public void onBackPressed() {
		// Back returns the current selection unchanged, the same result as the outside tap and the
		// menu items.
		Intent i = new Intent();
		i.putExtra("links", checkedLinks);
		setResult(2, i); //note this is setting the result for the activity which called this one
		finish(); 
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_dialog);
		invalidateOptionsMenu();
		
		Logger.logWarningTagged("inside oncrate" ," News flter");
		try{
			// Registered first; any exception in this block is only logged, so the views set after
			// the failing step stay null.
			modelReceiver = AppUtils.registerUserModelsReceiver(modelListener, this);
			firstImage = (ImageView) findViewById(R.id.img1);
			secondImage	= (ImageView) findViewById(R.id.img2);
			clearFilter = (TextView) findViewById(R.id.clear_filter);
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setupToolbar("AFFAIRS");
			// Current selection passed in by the caller, null when none was given.
			checkedLinks = this.getIntent().getStringExtra("checked");

			extraSpace = (RelativeLayout) findViewById(R.id.extraspace);
			// Tapping the area around the list closes the screen with the current selection, as
			// back does.
			extraSpace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent();
					i.putExtra("links", checkedLinks);
					setResult(2, i); 
					finish();
				}
			});
			
			newsList	= (RecyclerView)findViewById(R.id.news_list);
			appHelper	= AppDatabaseHelper.getInstance(this);
			layoutManager	= new LinearLayoutManager(this);
			newsList.setHasFixedSize(true);
			newsList.setLayoutManager(layoutManager);

			// Kept in a field so resetState can reset it and each rebuilt list can add it again.
			scrollListener=new EndlessScrollListener(layoutManager){
				@Override
				public void onLoadMore(int page) {
					Logger.logWarningTagged("inside", "onLoadMore news filter");

				}
			};
			
			// Starts empty so the list has an adapter before any data arrives.
			filters = new ArrayList<MediaCollection>();
			
			newsList.addOnScrollListener(scrollListener);

			filterAdapter = new NewsFilterAdapter(this,filters);
			newsList.setAdapter(filterAdapter);
			filterAdapter.setImageClickListener(this);

			swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
			swipeRefresh.setOnRefreshListener(this);
			// Posted so the first load runs after onCreate has finished and the refresh layout is
			// attached, which lets setRefreshing show the spinner.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run () {
					Logger.logWarningTagged("inside", "onswipe news filter");
					loadFilters();
					fetchFilters();

				}
			});
			
			clearFilter.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					// Clearing sends null as "links", telling the caller that no item is chosen.
					checkedLinks = null; 
					i.putExtra("links", checkedLinks);
					setResult(2, i);
					finish();


				}
			});
		}catch (Exception exception) {
			Logger.logWarningTagged("inside", " exception "+exception.getMessage());
			exception.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.app_menu, menu);
		// Item 0 of app_menu is forced visible, and returning true keeps the menu shown.
		discoverMenuItem = menu.getItem(0).setVisible(true);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(modelReceiver!=null) {
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(modelReceiver);
			modelReceiver	= null;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        	// Discover and any unlisted item, the home arrow included, close the screen with the
        	// current selection; search opens the search screen and leaves this one open.
        	if (item.getItemId()==R.id.action_discover) { 
			Intent i = new Intent();
			i.putExtra("links", checkedLinks);
			setResult(2, i); 
			finish();

		} else if (item.getItemId()==R.id.action_search) {
			AppUtils.openSearchItem(this);
		}
		else  {
			Intent i = new Intent();
			i.putExtra("links", checkedLinks);
			setResult(2, i); 
			finish();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraw is posted so it runs after onResume returns; the null checks cover a resume
		// before the views exist.
		handler.post(new Runnable(){ public void run() {
			try	{
				if((filterAdapter!=null) && (newsList!=null))	filterAdapter.notifyDataSetChanged();
			}	catch(Exception e)	{ Logger.logThrowable(e); }
		}});
		// onRefresh runs inline here, so its reload starts before the posted redraw runs.
		if(needsRefresh) {
			onRefresh(); // reload when a roast or following update arrived while away
			needsRefresh	= false;
		}
	}

	/**
	 * Only updateModel changes state; the three count callbacks only log. Updates for other users
	 * are ignored, and an exception such as a missing current user is caught and printed.
	 */
	private CountListener	modelListener = new CountListener()	{
		@Override
		public void updateRoastCount(String userId, int count) {
			System.out.println("onRoastCountChanged update "+userId);
			try	{
				userId.equals(UserSession.getCurrentUser().id);
			}
			catch (Exception e)	{ e.printStackTrace(); }
		}
		@Override
		public void updateModel(String userId,ModelType type,boolean added,Serializable object) {

			System.out.println("here is model update "+userId);
			try	{
				if(userId.equals(UserSession.getCurrentUser().id))	{
					switch(type)	{
					// ROAST and FOLLOWING both flag a reload; every other type is ignored.
					case ROAST:
						needsRefresh= true;
						break;
					case FOLLOWING:
						needsRefresh= true;
						break;
					default:
						break;
					}
				}
			} catch(Exception e) { e.printStackTrace(); }
		}
		@Override
		public void updateFollowersCount(String userId, int count) {
			System.out.println("onFollowerCountChanged update "+userId);
			try	{
				userId.equals(UserSession.getCurrentUser().id);
			}
			catch (Exception e)	{ e.printStackTrace(); }
		}
		@Override
		public void updateFollowingCount(String userId, int count) {
			System.out.println("onFollowingCountChanged update "+userId);
			try	{
				userId.equals(UserSession.getCurrentUser().id);
			}
			catch (Exception e)	{ e.printStackTrace(); }
		}
	};

}
