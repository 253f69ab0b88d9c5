/*
 * Plays a YouTube video given as the "video_link" extra (a full YouTube page URL) by loading it in
 * a WebView; "news_title" is shown as the toolbar title. Back leaves the player.
 */
package lorlatro.com.roastproject.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import lorlatro.com.roastproject.R;

public class YouTubePlayerActivity extends BaseActivity {
    private Toolbar toolbar;
    private WebView webView;

    /**
     * The title goes into the toolbar's own toolbar_title view. The action bar's default title is
     * hidden so that the title does not appear twice.
     */
    private void setupToolbar(String title, int id) {
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        // A missing title is shown as empty text. A missing link leaves the WebView blank, because
        // nothing is loaded.
        String videoLink = getIntent().getStringExtra("video_link");
        String title = getIntent().getStringExtra("news_title");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(title != null ? title : "", R.mipmap.signup_back_icon);

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled because the page's player runs as script. Dropping the
        // user-gesture requirement lets the video start without an extra tap.
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links the page follows load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        if (videoLink != null) {
            webView.loadUrl(videoLink.trim());
        }
    }

    /**
     * Pausing the WebView together with the activity stops playback and page work while the screen
     * is hidden. onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() so that its resources are released
        // while the activity still exists.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
