/*
 * Shows the privacy policy, read from an HTML file in the app's assets, in a WebView under a
 * toolbar whose back arrow finishes the activity.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;

public class PrivacyActivity extends BaseActivity {

	private Toolbar toolbar;

	/**
	 * Custom title view takes the text, and the built-in title is hidden so it appears only once.
	 */
	private	void setupToolbar(String title,int drawable){
		TextView t = (TextView)toolbar.findViewById(R.id.toolbar_title);
		t.setText(title);
		toolbar.setNavigationIcon(drawable);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar("PRIVACY POLICY", R.mipmap.signup_back_icon);
		WebView myWebView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = myWebView.getSettings();
		// Applies to pages that declare no charset, so the bundled file's text is read as UTF-8.
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		myWebView.loadUrl("file:///android_asset/mobile_privacy_policy.html");
	}
}
