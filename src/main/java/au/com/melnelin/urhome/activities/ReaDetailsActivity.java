/*
 * Shows the page named by the "rea_url" intent extra inside an in-app WebView with JavaScript
 * enabled. ButterKnife binds the web view and progress bar during onCreate, before either is used.
 * A web client shows the progress bar while a page loads and hides it when loading finishes. If
 * loading fails, the client loads a page bundled in the app's assets. The toolbar's up arrow
 * closes the screen.
 */
package au.com.melnelin.urhome.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class ReaDetailsActivity extends AppCompatActivity {

    /**
     * Not private, because the binder assigns these fields directly.
     */
    @Bind(R.id.rea_webview) WebView mWebView;
    @Bind(R.id.progressbar_rea) ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rea_link);
        // Must run right after setContentView, before mWebView or progressBar is touched.
        ButterKnife.bind(this);


        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(
            (ViewGroup) findViewById(R.id.rea_link_container_ll), FontUtils.getFontCondencedReg());

        UiUtils.lockScreenOrientation(this);

        UiUtils.changeStatusBarColor(this);
        setSupportActionBar((Toolbar) findViewById(R.id.rea_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String reaUrl = getIntent().getStringExtra("rea_url");
        // Set before loadUrl, so the first load already triggers the progress bar callbacks.
        mWebView.setWebViewClient(new ReaWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.loadUrl(reaUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private class ReaWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every link, so navigation stays inside
            // this screen.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error, the bundled asset page replaces the failing page.
            mWebView.loadUrl("file:///android_asset/ubankerrorpage.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
