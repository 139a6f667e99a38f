/*
 * Builds a page of links from the config table. For each key and label pair it looks the key up in
 * the database, and when a value exists it adds a tappable line that opens ApiFactory.getUrl of
 * that value. createLinksPage does the work and is shared with subclasses that pass their own
 * title and pair list, as UHomeLoanFragment does.
 */
package au.com.melnelin.urhome.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.LinkSpan;
import au.com.melnelin.urhome.webservice.ApiFactory;

import java.sql.SQLException;

/**
 * The "More info" tab: one link per terms or information page named in the config table.
 */
public class TermsFragment extends Fragment {

    private static final String TAG = TermsFragment.class.getSimpleName();

    /** Config key and link text of each link; keys without a config value are left out. */
    private static final String[][] LINKS = {
            {"Melnelin_terms", "Terms and conditions"},
            {"Prod_Info", "Product information"},
            {"CoreLogic_terms", "Property information terms and conditions"},
            {"Coredell_terms", "Improvement estimates terms and conditions"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLinksPage(inflater, container, R.string.more_info, LINKS);
    }

    /**
     * Inflates a page with the title and a link for each config key that has a value.
     */
    View createLinksPage(LayoutInflater inflater, ViewGroup container, int titleResId, String[][] links) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        ((TextView) view.findViewById(R.id.terms_title_tv)).setText(titleResId);
        LinearLayout linksLayout = (LinearLayout) view.findViewById(R.id.terms_links_ll);
        for (String[] link : links) {
            // A database error is logged and treated like a missing value, so that link is skipped
            // and the rest of the page still builds.
            String value = null;
            try {
                value = App.getInstance().getDocumentService().getConfigStringValue(link[0]);
            } catch (SQLException e) {
                // String.valueOf turns a null message into the text "null".
                Log.w(TAG, String.valueOf(e.getMessage()));
            }
            if (value != null) {
                SpannableString text = new SpannableString(link[1]);
                // The span covers the whole label, so every character of it is tappable.
                text.setSpan(new LinkSpan(getActivity(), ApiFactory.getUrl(value)), 0, text.length(), 0);
                TextView linkView = new TextView(getActivity());
                linkView.setText(text);
                // The size is in sp. The padding below is 8 dp converted to pixels, e.g. 8 * 2.0 +
                // 0.5 = 16 px at density 2.0.
                linkView.setTextSize(18);
                linkView.setLinkTextColor(Color.parseColor("#1B5E20"));
                linkView.setPadding(0, AppUtils.covertDp2Px(8), 0, AppUtils.covertDp2Px(8));
                // Without this movement method the TextView would not pass taps on to the
                // ClickableSpan.
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                linksLayout.addView(linkView);
            }
        }
        FontUtils.initializeFonts(getActivity());
        // Runs after the loop so the font reaches every link that was added.
        FontUtils.changeViewGroupFonts(linksLayout, FontUtils.getFontCondencedReg());
        return view;
    }
}
