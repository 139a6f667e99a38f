/*
 * Manages the property scenario's list of improvements. An empty-state panel with category buttons
 * shows until there is at least one improvement; after that a list, a running total and a checkbox
 * that adds the improvements to the loan are shown. Category buttons and the list footer start
 * ImprovementPopupWindowActivity with request code 1 and a startType of 1, 2 or 3.
 * onActivityResult applies the returned Improvement by appending or replacing it, then re-totals
 * and passes the list back to the scenario. On phone layouts, PropertyActivity.refreshUI runs
 * after each popup result and after a real change to the loan flag.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.adapters.ImprovementAdapter;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.TermsLinkSpan;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ImprovementFragment extends Fragment {

    private static final String LOG_TAG = ImprovementFragment.class.getSimpleName();

    @Bind(R.id.default_improvement_page_ll)
    LinearLayout defaultContainer;
    @Bind(R.id.selected_improvement_page_ll)
    LinearLayout selectedContainer;
    @Bind(R.id.total_cost_tv)
    TextView totalCostTv;
    @Bind(R.id.improvements_lv)
    ListView improvementsListView;
    @Bind(R.id.include_improvement_cb)
    CheckBox includeImprovementCB;
    @Bind(R.id.disclaimer_improvement_tv)
    TextView disclaimerTV;
    @Bind(R.id.main_container_improvement_fl)
    FrameLayout mainContainerFL;

    // Post Code
    public String postCode;

    // Array list of type Improvement
    private ArrayList<Improvement> improvements = new ArrayList<Improvement>();

    // List adapter
    private ImprovementAdapter improvementAdapter;

    /**
     * Assigned in onCreateView before any setChecked call there; the checkbox listener and
     * onActivityResult read the scenario through it.
     */
    private PropertyActivity propertyActivity;

    public static ImprovementFragment newInstance(Bundle args) {
        ImprovementFragment fragment = new ImprovementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btn_bathroom)
    public void onBathroomButtonClick() {
        // Renovations with a char id go through startRenovationPopup (startType 1), where the
        // popup asks a follow-up question.
        startRenovationPopup('b');
    }

    @OnClick(R.id.btn_kitchen)
    public void onKitchenButtonClick() {
        // Kitchen, extensions, flooring and roofing skip the question and send a raw resource, a
        // sub-page title and a category directly (startType 2).
        startResourcePopup(R.raw.kitchen, "Kitchen renovation", "RenovateKitchen");
    }

    @OnClick(R.id.btn_extensions)
    public void onExtensionsButtonClick() {
        startResourcePopup(R.raw.extension, "Add an extension", "Extend");
    }

    @OnClick(R.id.btn_painting)
    public void onPaintingButtonClick() {
        startRenovationPopup('p');
    }

    @OnClick(R.id.btn_flooring)
    public void onFlooringButtonClick() {
        startResourcePopup(R.raw.flooring, "Flooring", "RedoTheFloor");
    }

    @OnClick(R.id.btn_outdoor)
    public void onOutDoorButtonClick() {
        startRenovationPopup('d');
    }

    @OnClick(R.id.btn_roofing)
    public void onRoofingButtonClick() {
        startResourcePopup(R.raw.roofing, "Roofing", "RenovateRoof");
    }

    @OnClick(R.id.btn_other)
    public void onOtherButtonClick() {
        startRenovationPopup('o');
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*Life Cycle*/
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView;

        // The same tablet check also picks the footer layout and decides whether refreshUI is
        // called.
        if (UiUtils.isShouldLoadTabletLayout())
            rootView = inflater.inflate(R.layout.fragment_improvement, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_improvement_mobile, container, false);

        /*Lock screen orientation*/
        UiUtils.lockScreenOrientation(getActivity());

        /*Init ButterKnife*/
        ButterKnife.bind(this, rootView);

        /*Init typefaces*/
        FontUtils.initializeFonts(getActivity());

        /*Set typeface*/
        FontUtils.changeViewGroupFonts(mainContainerFL, FontUtils.getFontCondencedReg());

        // Assign post code
        postCode = getArguments().getString("post_code");

        // Pull improvements
        improvements = ((PropertyActivity) getActivity()).scenario.getImprovements();

        // Add list adapter
        improvementAdapter = new ImprovementAdapter(getActivity(), this, improvements);

        // Footer
        improvementsListView.addFooterView(createFooterView());

        // Set adapter to listview
        improvementsListView.setAdapter(improvementAdapter);

        // Set onCheckChangeListener
        includeImprovementCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The previous flag is saved before it is overwritten so the next check can tell
                // whether the value changed; with no loan, nothing is stored.
                if (propertyActivity.scenario.loan != null) {
                    improvementsWereIncluded = propertyActivity.scenario.loan.mImprovementsAreIncluded;
                    propertyActivity.scenario.loan.mImprovementsAreIncluded = buttonView.isChecked();
                    if (propertyActivity.scenario.loan.mImprovementsAreIncluded) {
                        AppUtils.track("Improvements:AddToLoan");
                    }
                }

                // Refreshes only on phones and only when the flag flipped. For example, a stored
                // false followed by checking the box gives true, the two differ, and refreshUI
                // runs.
                if (propertyActivity.scenario.loan != null
                        && improvementsWereIncluded != propertyActivity.scenario.loan.mImprovementsAreIncluded) {
                    if (!UiUtils.isShouldLoadTabletLayout()) {
                        propertyActivity.refreshUI();
                    }
                }

            }
        });

        // This is set before the setChecked call below, because that call can fire the listener,
        // which reads propertyActivity.
        propertyActivity = (PropertyActivity) getActivity();
        // With an empty list the default panel stays visible and the checkbox is left untouched.
        if (improvements.size() > 0) {
            defaultContainer.setVisibility(View.GONE);
            selectedContainer.setVisibility(View.VISIBLE);
            updateTotalCostTv();
            if (propertyActivity.scenario.loan != null) {
                // Taking the value from the loan means that, if the listener fires, it writes back
                // the same value, sees no change and skips the refresh.
                includeImprovementCB.setChecked(propertyActivity.scenario.loan.mImprovementsAreIncluded);
            }
        }

        linkifyDisclaimer();

        return rootView;
    }

    /**
     * This is called when the improvement popup has been dismissed
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 1 that came back OK are applied; a cancelled popup skips
        // this block but still reaches the refresh below.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Improvement improvement = data.getExtras().getParcelable("improvement");
            int improvIndex = data.getExtras().getInt("index");

            /*Hide the default view, show the list view*/
            defaultContainer.setVisibility(View.GONE);
            selectedContainer.setVisibility(View.VISIBLE);

            // An index of -1 means a new improvement is appended; any other value replaces that
            // position, so index 0 overwrites the first entry.
            if (improvIndex == -1) {
                improvements.add(improvement);
                improvementAdapter.notifyDataSetChanged();
            } else {
                improvements.set(improvIndex, improvement);
            }

            // A new adapter is set in both cases, so a replaced entry is redrawn as well as an
            // appended one.
            improvementAdapter = new ImprovementAdapter(getActivity(), ImprovementFragment.this, improvements);

            improvementsListView.setAdapter(improvementAdapter);

            updateTotalCostTv();

            // set checkbox to checked
            includeImprovementCB.setChecked(true);

            // Set instance of improvements to the scenario
            propertyActivity.setScenarioImprovements(improvements);
        }

        // This runs for every result, including cancelled or other request codes.
        if (!UiUtils.isShouldLoadTabletLayout()) {
            propertyActivity.refreshUI();
        }

    }

    /*Private methods*/
    private View createFooterView() {
        final View footerView;
        if (UiUtils.isShouldLoadTabletLayout())
            footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_improvement, null, false);
        else
            footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_improvement_mobile, null, false);
        // The footer is inflated after changeViewGroupFonts has run on the container, so its title
        // needs the font set here.
        TextView titleTv = (TextView) footerView.findViewById(R.id.create_improvement_tv);
        titleTv.setTypeface(FontUtils.getFontCondencedReg());

        // Tapping anywhere on the footer opens an empty popup for a custom improvement (startType
        // 3).
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewImprovementPopup();
            }
        });

        return footerView;
    }

    /*Popdown buttons*/
    private void startRenovationPopup(char renovationID) {
        Intent popupIntent = new Intent(getActivity(), ImprovementPopupWindowActivity.class);
        popupIntent.putExtra("post_code", postCode);
        popupIntent.putExtra("renovationID", renovationID);
        popupIntent.putExtra("startType", 1);
        startPopupForResult(popupIntent);
    }

    private void startResourcePopup(int resourceID, String subPageTitle, String selectedCategory) {
        Intent popupIntent = new Intent(getActivity(), ImprovementPopupWindowActivity.class);
        popupIntent.putExtra("post_code", postCode);
        popupIntent.putExtra("resourceID", resourceID);
        popupIntent.putExtra("subPageTitle", subPageTitle);
        popupIntent.putExtra("selectedCategory", selectedCategory);
        popupIntent.putExtra("startType", 2);
        startPopupForResult(popupIntent);
    }

    private void startNewImprovementPopup() {
        Intent popupIntent = new Intent(getActivity(), ImprovementPopupWindowActivity.class);
        popupIntent.putExtra("post_code", postCode);
        popupIntent.putExtra("startType", 3);
        // This method only sets isRunning. While it stays true, further footer taps start nothing.
        if (!ImprovementPopupWindowActivity.isRunning) {
            startPopupForResult(popupIntent);
            ImprovementPopupWindowActivity.isRunning = true;
        }
    }

    private void startPopupForResult(Intent intent) {
        // Request code 1 is the only one that onActivityResult applies.
        startActivityForResult(intent, 1);
        // Replaces the default activity animation with the bottom-in and bottom-out slide.
        getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    /**
     * Sums each improvement's cost with BigDecimal, starting from 0, so an empty list shows a
     * formatted zero. For example, costs of 1500.50 and 2000 total 3500.50 before formatting.
     */
    public void updateTotalCostTv() {
        BigDecimal total = new BigDecimal(0);

        for (Improvement i : improvements) {
            total = total.add(i.cost);
        }

        totalCostTv.setText(AppUtils.getFormattedPrice(total));
    }

    /**
     * Because it is static, the last value seen is shared by every instance and survives fragment
     * recreation; it starts as true.
     */
    private static boolean improvementsWereIncluded = true;

    /**
     * This method adds a clickable span to the last 18 characters of the disclaimer text
     */
    private void linkifyDisclaimer() {
        // The range is the final 18 characters, so a 100-character disclaimer gets indices 82 to
        // 100. If the ending of the disclaimer text changes, this count must change with it.
        int tAndCStart = disclaimerTV.length() - 18;
        int tAndCFinish = disclaimerTV.length();

        SpannableString spannableString = new SpannableString(disclaimerTV.getText());
        // The link span and the black colour span cover the same range, so the linked words look
        // and act as one unit.
        spannableString.setSpan(new TermsLinkSpan(getActivity()), tAndCStart, tAndCFinish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), tAndCStart, tAndCFinish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        disclaimerTV.setText(spannableString);
        // Without LinkMovementMethod, taps on the text would not reach the TermsLinkSpan.
        disclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
