/*
 * A clickable text span that opens the terms and conditions page with a view intent. The page
 * address is built from an entry in the stored configuration table.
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
import au.com.melnelin.urhome.db.loan.Config;

import java.sql.SQLException;
import java.util.List;

public class TermsLinkSpan extends ClickableSpan {

    private static final String TAG = TermsLinkSpan.class.getSimpleName();
    private Context context;

    public TermsLinkSpan(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        //open terms and conditions page
        try {
            String tncURL = "";
            //sourcing the term and conditions link from config table
            List<Config> configs = App.getInstance().getDocumentService().getConfigs();
            // Every config is scanned, and the last entry keyed Coredell_terms wins. Its value is
            // appended to a fixed base address.
            for (Config c : configs) {
                tncURL = (c.mKey.equals("Coredell_terms")) ? "https://www.bank.example/_util/app/"+c.mValue : tncURL;
            }
            // With no matching entry, the click does nothing.
            if (tncURL.isEmpty()) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(tncURL));
            context.startActivity(i);
        } catch (SQLException e) {
            // A database failure is reported through the context, which must then be an Activity
            // for the cast to work.
            UiUtils.handleException((Activity) context, e, TAG, context.getResources().getString(R.string.error_msg_get_config_data));
        }

    }

}
