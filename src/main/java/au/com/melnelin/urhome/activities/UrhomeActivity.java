/*
 * Shared setup for activities that extend it: status bar colour, fonts and a locked orientation at
 * creation, and crash reporter registration with automatic upload on each resume. On destroy it
 * releases the document service helper. setToolBarTitle blanks the action bar's own title and
 * writes the text into the tool_bar_title_tv view instead.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class UrhomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.changeStatusBarColor(this);
        FontUtils.initializeFonts(this);
        UiUtils.lockScreenOrientation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.getInstance().getDocumentService().releaseHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCrashReporter();
    }

    protected void setToolBarTitle(String title) {
        if (title != null) {
            // Needs a support action bar and a tool_bar_title_tv view in the layout. A null title
            // leaves both unchanged.
            getSupportActionBar().setTitle("");
            ((TextView) findViewById(R.id.tool_bar_title_tv)).setText(title);
        }
    }

    private void registerCrashReporter() {
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID" , new CrashManagerListener() {

            @Override
            public boolean shouldAutoUploadCrashes() {
                // Returning true uploads stored crash reports without asking the user.
                return true;
            }
        });
    }
}
