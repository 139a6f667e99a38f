/*
 * Shows the saved scenarios as a horizontal row of compare cards, with a radio group that picks
 * which section the cards show. The chosen tab is read from the app settings when the view is
 * created and written back on each change, so it survives restarts. onResume reloads the scenarios
 * and builds a fresh adapter each time, giving it the current tab before attaching it. Tab changes
 * and sort changes then update that adapter in place.
 */
package au.com.melnelin.urhome.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.ScenarioCompareAdapter;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.ScenarioComparator;
import au.com.melnelin.urhome.utils.UiUtils;

import java.sql.SQLException;
import java.util.Collections;

/**
 * Compare page: the saved scenarios side by side as cards ({@link ScenarioCompareAdapter}), showing
 * the section of the chosen tab.
 */
public class CompareFragment extends BasePropertiesPageFragment {

    public enum CompareTab {
        Affordability, Loan, Ratings
    }

    /**
     * The compare page's own sort type, kept apart from the one of the properties page.
     */
    public static int sortingType = 0;

    private static final String TAG = CompareFragment.class.getSimpleName();

    /** Radio button ids in the order of CompareTab. */
    private static final int[] TAB_IDS = {R.id.compare_tab_affordability, R.id.compare_tab_loan, R.id.compare_tab_ratings};

    private RecyclerView compareList;
    private ScenarioCompareAdapter adapter;
    /**
     * Current tab; set in onCreateView before any adapter exists, so onResume always has one to
     * pass on.
     */
    private CompareTab tab;

    public static CompareFragment newInstance() {
        return new CompareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compare, container, false);
        compareList = (RecyclerView) view.findViewById(R.id.compare_list_rv);
        compareList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        tab = App.getInstance().getSettings().getCompareDefaultTab();
        RadioGroup tabs = (RadioGroup) view.findViewById(R.id.compare_tabs_rg);
        // Indexes TAB_IDS by ordinal, so the enum and the id array must keep the same order and
        // length; a tab without an id throws here. The check is made before the listener is set,
        // so restoring the tab does not write the setting back.
        tabs.check(TAB_IDS[tab.ordinal()]);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its tab; an id not in TAB_IDS leaves the tab as it
                // was.
                for (CompareTab t : CompareTab.values()) {
                    if (TAB_IDS[t.ordinal()] == checkedId) {
                        tab = t;
                    }
                }
                App.getInstance().getSettings().setCompareDefaultTab(tab);
                // Null until onResume has built an adapter, which a database error on the first
                // resume prevents.
                if (adapter != null) {
                    adapter.setType(tab);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        FontUtils.initializeFonts(getActivity());
        FontUtils.changeViewGroupFonts((ViewGroup) view, FontUtils.getFontCondencedReg());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on other screens show here.
        try {
            dataList = getDataList();
            adapter = new ScenarioCompareAdapter(dataList, this,
                    App.getInstance().getDocumentService().getSelectedRatingCategories());
            // Set before the adapter is attached, so the first bind already shows the current tab.
            adapter.setType(tab);
            compareList.setAdapter(adapter);
        } catch (SQLException e) {
            UiUtils.handleException(getActivity(), e, TAG, getString(R.string.database_error));
        }
    }

    @Override
    public void onSortingTypeChanged() {
        // The spinner can report a sort type before the list exists.
        if (adapter != null) {
            // Sorts the adapter's own list in place; the order comes from ScenarioComparator, not
            // from this method.
            Collections.sort(adapter.scenarios, new ScenarioComparator());
            adapter.notifyDataSetChanged();
        }
    }
}
