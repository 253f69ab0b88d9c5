/*
 * Shows one news item, chosen by the "news_id" intent extra, as a one-screen feed. onCreate reads
 * the id, wires the list and toolbar, then calls loadNews, which fetches the item with the session
 * token and fills the list through a new RoastFeedAdapter when the reply arrives. Each failure is
 * handed to AppUtils.handleError together with a Runnable that finishes the screen. onResume
 * clears three kinds of push notification and redraws the list, and back from a task root opens
 * HomeActivity first.
 */
package lorlatro.com.roastproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.RoastFeedAdapter;
import lorlatro.com.roastproject.gcm.PushNotifier;
import lorlatro.com.roastproject.models.PushPayload;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.NewsDetailRequest;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class NewsByIdActivity extends BaseActivity {
	private Toolbar	toolbar;
	private RoastFeedAdapter	adapter;
	private RecyclerView	recyclerView;
	/**
	 * Id of the item being shown; onNewIntent replaces it before a reload, and it is null when the
	 * extra is absent.
	 */
	private	String	newsId;
	/**
	 * Text used for both the activity title and the toolbar's own title view.
	 */
	String title="AFFAIRS";
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler	handler	= new Handler();

/**
 * A relaunch into the running instance replaces the shown item; it reads "news_id" as onCreate does.
 */
@Override
protected void onNewIntent(Intent intent) {
		try{
			newsId = intent.getStringExtra("news_id");
			loadNews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title goes into the custom toolbar_title view and the built-in title is hidden so it
	 * does not show twice; the arrow routes through onBackPressed, so the task-root check applies
	 * to it as well.
	 */
	private	void setupToolbar(String title,int drawable){
		TextView t	= (TextView)toolbar.findViewById(R.id.toolbar_title);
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
				onBackPressed();
			}
		});
	}

	public	void	loadNews(){
		// Given to every error path as the action for handleError, so a failed load can close the
		// screen instead of leaving an empty list.
		final	Runnable finishAction	= new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		try	{
			final ProgressDialog progressDialog	= DialogUtils.createDefaultProgressDialog(this);
			final NewsDetailRequest request	= new NewsDetailRequest(UserSession.getSessionToken(),newsId);
			ApiClient.getInstance(this.getApplicationContext()).execute(request,new ApiCallbacks.ResponseCallback(){
				@Override
				public void onResponse(Exception error) {
					// Dismissed before either branch, so the dialog never stays up after a reply.
					DialogUtils.dismissProgress(progressDialog);
					if (error==null)	{
						try	{ 

							// A new adapter is built on each reply, so a reload from onNewIntent
							// replaces the earlier item instead of adding to it.
							adapter	= new RoastFeedAdapter(NewsByIdActivity.this,request.getNewsList());
							recyclerView.setAdapter(adapter);
						}
						catch (Exception e)	{ AppUtils.handleError(e,NewsByIdActivity.this,finishAction); }
					}
					else	{ 
						AppUtils.handleError(error,NewsByIdActivity.this,finishAction); }
				}
			}); 
		}
		catch (Exception e)	{ 
			AppUtils.handleError(e,this,finishAction); }
	}

	@Override
	public void onBackPressed() {
		BaseActivity	activity	= this;
		// When this screen is the only one in its task, finishing it alone would leave the app;
		// HomeActivity is started first, and CLEAR_TOP brings forward an instance already in the
		// task and clears what sits above it.
		if (activity.isTaskRoot()) {
			Intent myIntent	= new Intent(this,HomeActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before loadNews at the end of onCreate; recyclerView and toolbar must also be
		// assigned before setupToolbar and the reply dereference them.
		newsId	= this.getIntent().getStringExtra("news_id");
		this.setContentView(R.layout.activity_news_by_id);
		setTitle(title);
		this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(title,R.mipmap.signup_back_icon);
		loadNews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)	{
		this.getMenuInflater().inflate(R.menu.app_menu,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		if (item.getItemId()==R.id.action_search) 
			AppUtils.openSearchItem(this);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()	{
		super.onResume();
		// Removes any posted notifications of these three types once this screen is in front.
		PushNotifier.cancelNotification(this,PushPayload.NotificationType.YOUR_ROAST_LIKED.getCode());
		PushNotifier.cancelNotification(this,PushPayload.NotificationType.YOUR_MENTIONED_YOU_IN_ROAST.getCode());
		PushNotifier.cancelNotification(this,PushPayload.NotificationType.FOLLOWING_LIKED_ROAST.getCode());
		// Posted so the redraw runs after onResume returns; the null checks cover a resume before
		// the first reply has built the adapter.
		handler.post(new Runnable(){ public void run() {
			try	{
				if((adapter!=null) && (recyclerView!=null))	adapter.notifyDataSetChanged();
			}	catch(Exception e)	{ Logger.logThrowable(e); }
		}});
	}

}
