// Stand-in for HockeyApp crash reporting (no served HockeySDK has the FeedbackMessageView the app builds).
// One feedback message row: author (id 12289), date (12290) and text (12291).
package net.hockeyapp.android.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackMessageView extends LinearLayout {

    public FeedbackMessageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int id = 12289; id <= 12291; id++) {
            TextView child = new TextView(context);
            child.setId(id);
            addView(child);
        }
    }

    /** 0 gives a white row, any other value a grey one; text stays dark on both. */
    public void setFeedbackMessageViewBgAndTextColor(int style) {
        setBackgroundColor(style == 0 ? 0xFFFFFFFF : 0xFFE0E0E0);
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(0xFF202020);
    }
}
