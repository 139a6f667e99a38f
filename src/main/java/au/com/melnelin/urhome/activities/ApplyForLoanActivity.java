/*
 * Shows a loan application form in a WebView for a LoanRequest passed in the starting intent.
 * onCreate picks the tablet or phone layout and binds views. It then builds the page address from
 * a configured base address plus the request, encoded into a fragment parameter, and loads it. The
 * nested WebViewClient does four things: it hands links to other apps, closes the screen on one
 * fixed address, toggles the progress bar and records analytics steps by URL. The cancel button
 * and the back key both go through the same confirmation dialog.
 */
package au.com.melnelin.urhome.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.improvement.ImprovementJson;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.loanmodel.LoanRequest;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;

public class ApplyForLoanActivity extends UrhomeActivity {

    private final String TAG = ApplyForLoanActivity.class.getSimpleName();

    private LoanRequest query;

    @Bind(R.id.mWebView)
    WebView mWebView;
    @Bind(R.id.progressbar_apply)
    ProgressBar progressBar;
    /**
     * True when the request has no property type; it is set while the URL is built and read later
     * in onPageFinished to choose which submit event to track.
     */
    private boolean isAip = false;

    @OnClick(R.id.btn_cancel_apply)
    public void onCancelClick(){
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_apply_loan);
        }else{
            setContentView(R.layout.activity_apply_loan_mobile);
        }

        UiUtils.lockScreenOrientation(this);
        // Binding has to happen before registerCrashReporter, which configures mWebView and whose
        // client shows and hides progressBar.
        ButterKnife.bind(this);

        UiUtils.changeStatusBarColor(this);

        registerCrashReporter();
    }

    private void registerCrashReporter(){

        // The starting intent must carry a LoanRequest under this key, since its property type is
        // read straight away.
        query = (LoanRequest) getIntent().getSerializableExtra("applicationQuery");

        if (query.getPropertyType() == null) {
            isAip = true;
        }
        // NO_WRAP keeps line breaks out of the Base64 text, but it can still hold plus, slash and
        // equals characters, which is why it is URL-encoded below.
        String applicationParam = Base64.encodeToString(ImprovementJson.convertQueryJsonObjectToStr(this,query).getBytes(), Base64.NO_WRAP);
        String url = "";
        try {
            // If the lookup throws, the error is reported and url stays empty, so the loaded
            // address begins with the fragment part.
            url = App.getInstance().getDocumentService().getConfig("Mobile_app").mValue;
        } catch (SQLException e) {
            UiUtils.handleException(this,e,TAG,getResources().getString(R.string.error_msg_get_config_data));
        }
        try {
            applicationParam = URLEncoder.encode(applicationParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UiUtils.handleException(this,e,TAG,getString(R.string.error_msg_encoding_with_utf8));
        }
        // The encoded request goes after "#/?", in the URL fragment, which browsers keep for the
        // page's own script rather than sending in the HTTP request.
        String urlParam = url + "#/?loanDetails=" + applicationParam;
        // enable javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // remote javascript debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is switched on only for debuggable builds on KitKat
            // or newer.
            if ( 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) )
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // clear the browser cache
        mWebView.clearCache(true);
        // Clearing the cache and history makes each visit load the form fresh rather than reuse an
        // earlier session's pages.
        mWebView.clearHistory();

        // open url in webview
        mWebView.setWebViewClient(new ApplyWebViewClient());
        mWebView.loadUrl(urlParam);
    }

    /**
     *
     *  Asks the user to confirm cancelling; yes closes this screen, no dismisses the dialog.
     *
     */
    private void showCancelDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(getString(R.string.are_you_sure_cancel));
        alert.setCancelable(true);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener means "no" only dismisses the dialog and leaves the form open.
        alert.setNegativeButton(getString(R.string.no), null);

       // The message TextView exists only once the dialog is shown, so it is centred and restyled
       // after show().
       AlertDialog dialog = alert.show();
       TextView messageTxt=(TextView)dialog.findViewById(android.R.id.message);
       messageTxt.setGravity(Gravity.CENTER);
       messageTxt.setTypeface(FontUtils.getFontCondencedReg());
       dialog.show();
    }

    @Override
    public void onBackPressed() {

        showCancelDialog();
    }

    /**
     * Steers navigation, the progress bar and analytics for the application page.
     */
    private class ApplyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Navigating to this one address closes the screen. Every other address goes to an
            // outside app through ACTION_VIEW, and if no app handles it, nothing happens.
            if(url.equals("https://www.lender.example/"))
            {
                finish();
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link, so it is not opened.
                }
            }

            // Returning true means the WebView never loads these navigations itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The checks are independent, so a URL matching several substrings records each
            // matching event; for example a URL containing /confirmation records AIPSubmit when
            // isAip is set and Submit otherwise.
            if (url.contains("/details?applicant=1")){
                AppUtils.track("Apply:Screen1Next");
            }
            if (url.contains("/details?applicant=2")){
                AppUtils.track("Apply:Applicant1Next");
            }
            if (url.contains("/agreement")){
                AppUtils.track("Apply:Applicant2Next");
            }
            if (url.contains("/confirmation")){
                if (isAip) {
                    AppUtils.track("Apply:AIPSubmit");
                } else {
                    AppUtils.track("Apply:Submit");
                }
            }
            // The bar is hidden after tracking on every finished page, including the bundled error
            // page.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the content with a page bundled in the app's assets.
            mWebView.loadUrl("file:///android_asset/ubankerrorpage.html");
        }
    }
}
