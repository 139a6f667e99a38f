package au.com.melnelin.urhome.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.R;

/**
 * The home loan tab: the loan's title and the link to its product information from the config
 * table.
 */
public class UHomeLoanFragment extends TermsFragment {

    private static final String[][] LINKS = {{"Prod_Info", "Product information"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createLinksPage(inflater, container, R.string.u_home_loan, LINKS);
    }
}
