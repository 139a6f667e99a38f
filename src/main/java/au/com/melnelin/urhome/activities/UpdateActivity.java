/*
 * Shows the update screen: it picks the tablet or mobile update layout, binds the container
 * through ButterKnife, colours the status bar and applies the condensed regular font to the
 * container.
 */
package au.com.melnelin.urhome.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class UpdateActivity extends Activity {
    @Bind(R.id.update_container_LL)
    LinearLayout updateContainerLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setUpLayoutFile(this, R.layout.activity_update,R.layout.activity_update_mobile);
        // Binding has to follow the layout setup because the looked-up views exist only after the
        // content is set. The font step below needs the bound container.
        ButterKnife.bind(this);

        UiUtils.changeStatusBarColor(this);

        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(updateContainerLL,
                FontUtils.getFontCondencedReg());

    }
}
