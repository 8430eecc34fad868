/*
 * Carries a page address and a title from open() to onCreate as intent extras, where the title
 * goes on the toolbar and the address is loaded into the web view; Up closes the page.
 */
package lansanix.cgm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lansanix.cgm.R;

/**
 * Shows one web page (help, about) under a toolbar with the given title.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * These keys are private, so open() is the only way to fill the extras that onCreate reads.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting from a non-activity context needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is the one given to open(); this activity has no other source for it.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it, and returning true marks
        // the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
