/*
 * A clickable text span that, when tapped, reads the Prod_Info page from the config table and
 * opens ApiFactory.getUrl of it with ACTION_VIEW. The lookup happens on each tap, not when the
 * span is built.
 */
package au.com.melnelin.urhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.webservice.ApiFactory;

import java.sql.SQLException;

/**
 * Opens the product key facts: the config table's Prod_Info page, as TermsLinkSpan opens the
 * terms page.
 */
public class KeyFactsSpan extends ClickableSpan {

    private static final String TAG = KeyFactsSpan.class.getSimpleName();
    private Context context;

    public KeyFactsSpan(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            String page = App.getInstance().getDocumentService().getConfigStringValue("Prod_Info");
            // With no configured page the tap does nothing.
            if (page == null) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(ApiFactory.getUrl(page)));
            context.startActivity(i);
        } catch (SQLException e) {
            // The context is cast to Activity here, so the span must be built with an Activity for
            // this error path to work.
            UiUtils.handleException((Activity) context, e, TAG, context.getResources().getString(R.string.error_msg_get_config_data));
        }
    }
}
