package lorlatro.com.roastproject.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.util.Logger;

public class BrowserActivity extends BaseActivity {
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;
    private String newsLink;
    private String newsTitle;
    private boolean loadingFlag = false;

    /**
     * Writes the title into the custom toolbar_title view and hides the action bar's own title, so
     * it is not shown twice; the navigation icon runs onBackPressed.
     */
    private void setupToolbar(String title, int id) {
        TextView toolbarTitle = (TextView) toolbar
                .findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbar.setNavigationIcon(id);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Destroys the WebView and finishes without calling the superclass; when webView is null,
        // back does nothing.
        if (webView != null) {
            webView.destroy();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        newsLink = getIntent().getStringExtra("news_link");
        if (newsLink == null) newsLink = "";
        newsTitle = getIntent().getStringExtra("news_link_name");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(newsTitle, R.mipmap.signup_back_icon);
        Logger.logWarningTagged("inside browser", newsLink);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setAppCachePath(
                getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new PageWebViewClient());
        if (!newsLink.trim().startsWith("http")) {
            newsLink = "http://" + newsLink.trim();
        }
        webView.loadUrl(newsLink.trim());
        webView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed to go to the previous page while history exists. Otherwise back or home
        // destroys the WebView and finishes, and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.destroy();
                finish();
            }
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                if (webView != null) {
                    webView.destroy();
                    finish();
                }
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView; the bar shown here is hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
