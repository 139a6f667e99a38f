/*
 * Shows the terms screen that must be accepted before the app is used. onCreate picks a layout,
 * binds views, applies fonts and turns part of the text into a link that opens the terms page in a
 * browser. accept stores the agreement with the terms version read from config. It then opens the
 * intro screens on first use, or the main screen otherwise, and closes itself. Back ends the whole
 * process instead of returning.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.sql.SQLException;
import java.util.List;

public class DisclaimerActivity extends UrhomeActivity {

    // terms link
    private String disclaimerUrl = "https://www.lender.example/_util/app/disclaimers";

    @Bind(R.id.container_disclaimer_rl)
    RelativeLayout mainContainerRL;

    @Bind(R.id.contents)
    TextView contentsTv;

    @OnClick(R.id.btn_accept)
    public void accept(){
        String version = "";
        try {
            List<Config> configs = App.getInstance().getDocumentService().getConfigs();
            // The last matching config wins; with no match, or if reading configs throws, version
            // stays empty and the agreement is still saved.
            for (Config config : configs) {
                version = config.mKey.equals("CoreLogic_terms") ? config.mVersion : version;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        App.getInstance().getSettings().setUserAgreement(true, version, "CoreLogic_terms");

        // If user is first user i.e. intro screens are required to be shown, launch the Intro activity
        if(App.getInstance().getSettings().isUserFirstUse()) {
            UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, IntroActivity.class));
        } else {
            UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, MainActivity.class));
        }

        // Finishing removes the disclaimer from the task, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_disclaimer);
        }else{
            setContentView(R.layout.activity_disclaimer_mobile);
        }

        UiUtils.lockScreenOrientation(this);
        ButterKnife.bind(this);

        UiUtils.changeStatusBarColor(this);

        FontUtils.initializeFonts(DisclaimerActivity.this);
        // Fonts are loaded first, then the condensed typeface is applied to every view in the root
        // container.
        FontUtils.changeViewGroupFonts(mainContainerRL, FontUtils.getFontCondencedReg());

        // enable openning terms link
        String original = contentsTv.getText().toString();
        SpannableString ss = new SpannableString(original);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(disclaimerUrl));
                startActivity(browserIntent);
            }
        };
        // Characters 70 to 89 of the text become the link; the text must be at least 90 characters
        // long or setSpan throws.
        ss.setSpan(clickableSpan, 70, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentsTv.setText(ss);
        // LinkMovementMethod is what makes the clickable span respond to taps.
        contentsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed()
    {
        // back exits the whole app
        Process.killProcess(Process.myPid());
    }



}
