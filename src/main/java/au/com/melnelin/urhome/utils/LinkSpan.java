/*
 * A clickable text span that opens one fixed URL with an ACTION_VIEW intent when tapped.
 */
package au.com.melnelin.urhome.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Opens the given URL in whatever app handles ACTION_VIEW.
 */
public class LinkSpan extends ClickableSpan {

    private Context context;
    private String url;

    public LinkSpan(Context context, String url) {
        super();
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // No new-task flag is added, so the context should be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
