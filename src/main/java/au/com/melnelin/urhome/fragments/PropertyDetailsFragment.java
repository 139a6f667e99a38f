/*
 * Shows one scenario's property details and loan figures, using a Scenario passed in through the
 * fragment arguments. A press of the next button is forwarded to the host activity, which must
 * implement SelectPropertyFragment.SelectPropertyListener. newInstance stores the scenario as a
 * parcelable and onCreate reads it back. onCreateView binds views with ButterKnife and with manual
 * findViewById calls, fills in address, room counts, image, loan bar, repayment and price, and
 * hides the apply container.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.loan.RateCalculator;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class PropertyDetailsFragment extends Fragment {
    /**
     * Must be supplied through newInstance, because onCreateView uses it with no null check.
     */
    private Scenario scenario;

    /**
     * Set in onAttach and cleared in onDetach; onNextPressed checks it for null.
     */
    private SelectPropertyFragment.SelectPropertyListener confirmListener;

    /**
     * These views are found by hand in bindDetailViews and bindFinanceViews, not by ButterKnife.
     */
    private RelativeLayout propertyFinancesLayout;
    private RelativeLayout applyContainerLayout;
    private TextView loanRepaymentHeaderTv;
    private TextView loanRepaymentFooterTv;
    private TextView monthlyPrincipalTv;
    private TextView principalPercentTv;

    private RelativeLayout detailsComponentLayout;
    private TextView addressTv;
    private TextView priceTv;
    private ImageView previewImageIv;
    private TextView bedroomsTv;
    private TextView bathroomsTv;
    private TextView parkingTv;

    @Bind(R.id.property_details_ll)
    LinearLayout propertyDetailsLl;

    @Bind(R.id.btn_apply_container_RL)
    RelativeLayout btnApplyContainerRL;

    @Bind(R.id.next_btn)
    Button nextBtn;

    @Bind(R.id.property_finances_section_inc)
    View propertyFinancesInc;

    @Bind(R.id.youre_about_to_apply_tv)
    TextView youreAboutToApplyTv;

    /**
     * @param scenario scenario to show.
     * @return A new instance of fragment PropertyDetailsFragment.
     */
    public static PropertyDetailsFragment newInstance(Scenario scenario) {
        PropertyDetailsFragment fragment = new PropertyDetailsFragment();
        Bundle args = new Bundle();
        // The "Scenario" key must match the one read in onCreate.
        args.putParcelable("Scenario", scenario);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why the scenario
     * travels in the arguments bundle.
     */
    public PropertyDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scenario = getArguments().getParcelable("Scenario");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_property_finance_detail, container, false);
        ButterKnife.bind(this, view);
        // The details container gets the condensed font, and then the button and the apply text
        // get the bold font.
        FontUtils.changeViewGroupFonts(propertyDetailsLl, FontUtils.getFontCondencedReg());
        nextBtn.setTypeface(FontUtils.getFontBold());
        youreAboutToApplyTv.setTypeface(FontUtils.getFontBold());
        // The hand-found views must be in place before the setText calls below, which would
        // otherwise hit null fields.
        bindDetailViews(view);
        bindFinanceViews(view);

        addressTv.setText(scenario.property.mAddress.getPrettyAddress());
        bedroomsTv.setText(scenario.property.getBedRooms());
        bathroomsTv.setText(scenario.property.getBathRooms());
        parkingTv.setText(scenario.property.getCarParks());

        UiUtils.setPreviewImage(getActivity(), previewImageIv, scenario);
        ScenarioUtils.setLoanBarInCompareOrSharing(getActivity(), propertyFinancesInc, scenario);
        bindLoanDetails(scenario);
        // Hiding the apply container leaves next as the only action on this screen.
        btnApplyContainerRL.setVisibility(View.GONE);
        setupPrice(scenario);
        return view;
    }

    private void setupPrice(final Scenario scenario) {
        // Defaults to a dollar sign followed by the not-available text, and a purchase price whose
        // intValue() is 0 keeps this default.
        String priceString = "$"+getString(R.string.not_available);

        if(scenario.loan.mPurchasePrice.intValue() != 0) {
            priceString = AppUtils.getFormattedPrice(scenario.loan.mPurchasePrice);
        }
        SpannableString priceSpannable = new SpannableString(priceString);
        // Bolds the whole string, from 0 to its length, before the first dollar sign is shrunk and
        // raised.
        priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceString.length(), 0);

        UiUtils.decreaseAndSuperScriptFirstDollarSign(priceSpannable);
        priceTv.setText(priceSpannable);

        // Attached here with the scenario passed in, so the button does nothing until setupPrice
        // has run.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextPressed(scenario);
            }
        });
    }

    /**
     * Does nothing after detach, when confirmListener is null.
     */
    public void onNextPressed(Scenario scenario) {
        if (confirmListener != null) {
            confirmListener.onConfirmProperty(scenario);
        }
    }

    private void bindDetailViews(View view) {
        // The detail views sit inside the included details component, so they are searched there
        // rather than in the whole layout.
        detailsComponentLayout = (RelativeLayout) view.findViewById(R.id.property_details_component_inc);
        addressTv = (TextView) detailsComponentLayout.findViewById(R.id.property_address_tv);
        previewImageIv = (ImageView) detailsComponentLayout.findViewById(R.id.property_image_iv);
        bedroomsTv = (TextView) detailsComponentLayout.findViewById(R.id.num_bedroom_tv);
        bathroomsTv = (TextView) detailsComponentLayout.findViewById(R.id.num_bathroom_tv);
        parkingTv = (TextView) detailsComponentLayout.findViewById(R.id.num_parking_tv);
        priceTv = (TextView) detailsComponentLayout.findViewById(R.id.price_amount_tv);
    }

    private void bindFinanceViews(View view) {
        // The same included view as propertyFinancesInc, cast to RelativeLayout; the cast fails if
        // that layout's root is another type.
        propertyFinancesLayout = (RelativeLayout) view.findViewById(R.id.property_finances_section_inc);
        applyContainerLayout = (RelativeLayout) propertyFinancesLayout.findViewById(R.id.btn_apply_container_RL);
        loanRepaymentHeaderTv = (TextView) propertyFinancesLayout.findViewById(R.id.tv_loan_repayment_header);
        loanRepaymentFooterTv = (TextView) propertyFinancesLayout.findViewById(R.id.tv_loan_repayment_footer);
        monthlyPrincipalTv = (TextView) propertyFinancesLayout.findViewById(R.id.loan_paying_principal_val_per_month);
        principalPercentTv = (TextView) propertyFinancesLayout.findViewById(R.id.loan_paying_principal_val_percent);
    }

    private void bindLoanDetails(Scenario scenario) {
        // Shows the value from RateCalculator.getFinalRate as plain text, with no formatting or
        // percent sign added here.
        principalPercentTv.setText(String.valueOf(RateCalculator.getFinalRate(scenario.loan)));

        // The repayment is formatted as a price, and its first dollar sign is shrunk and raised in
        // the same way as the purchase price.
        SpannableString monthlyRepaymentSSpanable = new SpannableString(AppUtils.getFormattedPrice(scenario.getMonthlyRepayment()));
        UiUtils.decreaseAndSuperScriptFirstDollarSign(monthlyRepaymentSSpanable);

        monthlyPrincipalTv.setText(monthlyRepaymentSSpanable);
        loanRepaymentHeaderTv.setText(scenario.loan.getInterestHeader(getActivity()));
        loanRepaymentFooterTv.setText(scenario.loan.getInterestFooter(getActivity()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes an unsuitable host fail at attach time rather than at the first press
        // of next; the ClassCastException is rethrown with the activity's string form.
        try {
            confirmListener= (SelectPropertyFragment.SelectPropertyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        confirmListener = null;
    }
}
