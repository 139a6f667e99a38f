/*
 * Shows the user's saved scenarios in a list backed by ScenarioListAdapter, with a footer that
 * opens the search screen to start a new one. When the view is created it picks a tablet or phone
 * layout, binds views, applies fonts and builds the list. On each resume it reloads the data, may
 * show the main activity's hint bubble, and re-sorts the list. Scrolling to a new first row, and
 * pausing, both collapse the options panel of each visible row.
 */
package au.com.melnelin.urhome.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.ScenarioListAdapter;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.SearchTypeActivity;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import com.melnelin.security.encoder.KeyDataException;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collections;

/**
 * Fragment which shows list of scenarios using {@link ScenarioListAdapter}
 */
public class MyPropertiesPageFragment extends BasePropertiesPageFragment {
    private final static String TAG = MyPropertiesPageFragment.class.getSimpleName();

    public static int selectedPosition = 0;

    @Bind(R.id.scenario_list)
    ListView scenarioListView;

    @Bind(R.id.ll_main_container)
    LinearLayout mainContainerLL;

    private ScenarioListAdapter adapter;

    public MainActivity mainActivity;

    View openedView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (UiUtils.isShouldLoadTabletLayout()) {
            view = inflater.inflate(R.layout.fragment_my_properties_page, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_my_properties_page_mobile, container, false);
        }
        ButterKnife.bind(this, view);

        // Kept for the adapter and the footer, which need a context; the cast fails if the host is
        // not MainActivity.
        mainActivity = (MainActivity) getActivity();

        // Fonts are loaded first because the next line takes the condensed font from FontUtils.
        FontUtils.initializeFonts(mainActivity);

        FontUtils.changeViewGroupFonts(mainContainerLL, FontUtils.getFontCondencedReg());
        // A database failure here is reported through UiUtils and the view is still returned,
        // which can leave the adapter null; onResume and sortScenarios then skip their adapter
        // work.
        try {
            setupList();
        } catch (SQLException e) {
            UiUtils.handleException(getActivity(), e, TAG, getActivity().getResources().getString(R.string.database_error));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // adapter is null only when setupList failed, and then no reload happens here.
            if (adapter != null) {
                adapter.setDataList(getDataList());
            }

            DatabaseApi databaseService = App.getInstance().getDocumentService();
            Applicant applicant = databaseService.getApplicant();
            FieldEncryptor encoder = App.getInstance().getEncoder();
            // Income and expenses are read through the app's FieldEncryptor, and a key mismatch
            // lands in the KeyDataException branch below.
            BigDecimal totalNetMonthlyIncome = applicant.getTotalNetMonthlyIncome(
                            encoder, databaseService.getTaxes()
            );
            BigDecimal monthlyLivingExpenses =
                    applicant.getMonthlyLivingExpenses(encoder);

            // The bubble is shown only when income and expenses both compare equal to zero, at
            // least one scenario exists, and MainActivity.bubbleSeen is false. compareTo ignores
            // scale, so 0.00 counts as zero.
            if (totalNetMonthlyIncome.compareTo(BigDecimal.ZERO) == 0
                    && monthlyLivingExpenses.compareTo(BigDecimal.ZERO) == 0) {
                if (getDataList().size() > 0) {
                    if (!MainActivity.bubbleSeen)
                        ((MainActivity) getActivity()).showBubbleTextAtPosition();
                }
            }

        } catch (SQLException e) {
            UiUtils.handleException(getActivity(), e, TAG, getActivity().getResources().getString(R.string.database_error));
        } catch (KeyDataException e) {
            UiUtils.handleException(getActivity(), e, TAG, "Key mismatched when trying to get income and expenses.");
        }
        // Runs after either catch as well, so the list is re-sorted on every resume.
        sortScenarios();
    }

    @Override
    public void onPause() {
        // Collapses any open row options and hides the hint bubble so neither stays on screen
        // while the fragment is paused.
        super.onPause(); onCollapseOpenedView(); ((MainActivity) getActivity()).hideBubbleText();
    }

    /**
     * Creating list and adapter.
     *
     * @throws SQLException
     */
    private void setupList() throws SQLException {
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set.
        scenarioListView.addFooterView(createFooterView());
        // Stores the loaded scenarios in the inherited dataList field and hands that same list to
        // the adapter.
        dataList = getDataList();
        adapter = new ScenarioListAdapter(dataList, mainActivity, this);
        scenarioListView.setAdapter(adapter);
        scenarioListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0 and keeps the previous first visible row between scroll callbacks.
            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True whenever the first visible row changes. For example, a move from 3 to 4
                // collapses the panels and stores 4, while repeated callbacks at 4 do nothing.
                if (lastFirstVisibleItem < firstVisibleItem || lastFirstVisibleItem > firstVisibleItem) {
                    onCollapseOpenedView();
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    public void onCollapseOpenedView()
    {
        // Only the ListView's current child views are visited; a child without an options_ll view
        // is skipped by the null check.
        for(int i = 0; i<scenarioListView.getChildCount(); i++){
            View child = scenarioListView.getChildAt(i);

            View optionContainer = child.findViewById(R.id.options_ll);

            if(optionContainer != null) {
                optionContainer.setVisibility(View.GONE);
                // tag marking the options container as collapsed
                optionContainer.setTag(Integer.valueOf(1102));
            }
        }
    }

    @Override
    public void onSortingTypeChanged() {
        sortScenarios();
    }

    /**
     * Sorts the adapter's scenarios and refreshes the list.
     */
    public void sortScenarios() {
        // Does nothing until setupList has created the adapter.
        if (adapter != null) {
            if (adapter.scenarios != null) {
                try {
                    // Sorts the adapter's list in place by the scenarios' natural order. An
                    // IllegalArgumentException, which Collections.sort can throw when comparisons
                    // break its contract, is only printed, and the list is still redrawn with
                    // whatever order it has.
                    Collections.sort(adapter.scenarios);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private View createFooterView() {
        // Inflated without a parent because ListView attaches footer views itself.
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.footer_my_properties, null, false);
        TextView text = (TextView) view.findViewById(R.id.create_property_tv);
        TextView disclaimerTv = (TextView) view.findViewById(R.id.footer_disclaimer_tv);
        text.setTypeface(FontUtils.getFontCondencedReg());
        disclaimerTv.setTypeface(FontUtils.getFontCondencedReg());
        // A tap anywhere on the footer records an event through AppUtils.track and opens
        // SearchTypeActivity with a transition from the bottom.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.track("MyProperties:CreateNewFromIcon");
                Intent intent = new Intent(mainActivity, SearchTypeActivity.class);
                UiUtils.openActivityWithTransitionFromBottom(mainActivity, intent);
            }
        });
        return view;
    }

    public void setOpenedView(View view) {
        this.openedView = view;
    }
}
