/*
 * Shows the terms of use as a local HTML asset in a WebView with JavaScript turned on, under a
 * toolbar whose heading goes into its own title view and whose navigation icon closes the screen.
 */
package lorlatro.com.roastproject.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import lorlatro.com.roastproject.R;

public class TermsActivity extends BaseActivity  {

    private Toolbar toolbar;

    private void setupToolbar(String title,int drawable_id){
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setText(title);
        toolbar.setNavigationIcon(drawable_id);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle back button's click listener
                finish();
            }
        });
    }



    /**
     * The SuppressLint annotation silences the lint warning for the setJavaScriptEnabled(true)
     * call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setupToolbar("TERMS OF USE",R.mipmap.signup_back_icon);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/mobile_term_of_use.html");
    }

}
