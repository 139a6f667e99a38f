/*
 * Displays a saved property scenario in read-only form, replaces its live map with a bitmap
 * snapshot, and then shares the rendered screen before closing. onCreate reads the Scenario from
 * the intent and fills the views through loadPropertyDetails, which calls the finance,
 * upfront-cost, loan and rating helpers. The handoff is asynchronous: each layout pass registers
 * the map-loaded callback and schedules a share check 500 ms later. onMapLoaded asks for a
 * snapshot after 1000 ms, and onSnapshotReady swaps the map for the image and sets snapshotReady.
 * The next delayed check then shares and finishes, with shareDone stopping a second share.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.adapters.SharingScenarioRatingAdapter;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.loan.RateCalculator;
import au.com.melnelin.urhome.db.loan.UpfrontCosts;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.SharingUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.AffordabilityBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Shows the scenario passed in the intent in read only mode, replaces the map with a
 * snapshot once it is loaded and then shares the rendered screen.
 */
public class SharingPreviewActivity extends UrhomeActivity implements GoogleMap.OnMapLoadedCallback, GoogleMap.SnapshotReadyCallback {

    /**
     * Passed to UiUtils.handleException as the log tag for the database and key errors below.
     */
    private static final String TAG = SharingPreviewActivity.class.getSimpleName();

    @Bind(R.id.main_container_sharing_LL)
    FrameLayout mainContainerFL;

    @Bind(R.id.property_preview_IV)
    ImageView propertyPreViewIV;

    @Bind(R.id.address_tv)
    TextView addressTV;

    @Bind(R.id.map_MV)
    MapView mapMV;

    @Bind(R.id.num_bathroom_tv)
    TextView numBathroomTV;

    @Bind(R.id.num_bedroom_tv)
    TextView numBedroomTV;

    @Bind(R.id.num_parking_tv)
    TextView numParkingTV;

    @Bind(R.id.purchase_price_sharing_tv)
    TextView purchasePriceTV;

    @Bind(R.id.estrimate_value_sharing_tv)
    TextView estimateValueTV;

    @Bind(R.id.ongoing_cost_value_tv)
    TextView ongoing_cost_value_tv;

    @Bind(R.id.repayments_value_tv)
    TextView repayment_amount_tv;

    @Bind(R.id.expenses_value_tv)
    TextView expenses_value_tv;

    @Bind(R.id.remaining_value_tv)
    TextView remaining_value_tv;

    @Bind(R.id.affordability_bar)
    AffordabilityBar affordabilityBar;

    @Bind(R.id.stamp_duty_value_tv)
    TextView stamp_duty_value_tv;

    @Bind(R.id.upfront_cost_value_tv)
    TextView upfront_cost_value_tv;

    @Bind(R.id.other_costs_value_tv)
    TextView other_costs_value_tv;

    @Bind(R.id.bank_fees_value_tv)
    TextView bank_fees_value_tv;

    @Bind(R.id.ratings_list)
    ListView ratingListView;

    @Bind(R.id.loan_paying_principal_val_per_month)
    TextView tvRepaymentAmount;

    @Bind(R.id.loan_paying_principal_val_percent)
    TextView loanPayingPrincipalValPercent;

    @Bind(R.id.tv_loan_repayment_header)
    TextView tvLoanRepaymentHeader;

    @Bind(R.id.tv_loan_repayment_footer)
    TextView tvLoanRepaymentFooter;

    @Bind(R.id.sharing_finances_loan_bar_section_inc)
    RelativeLayout loanSectionRL;

    /**
     * Stays hidden until onSnapshotReady gives it the map bitmap, so that the shared view contains
     * a static image in place of the live MapView.
     */
    @Bind(R.id.map_snapshot_IV)
    ImageView mapSnapshotIV;

    @Bind(R.id.error_msg_container_LL)
    LinearLayout errorMsgContainerLL;

    @Bind(R.id.loading_msg_container_LL)
    LinearLayout loadingMsgContainerLL;

    /**
     * Created only after MapView.onCreate succeeds. onDestroy and showMapMarker treat a null value
     * as "map not initialised".
     */
    private MapHelper mapHelper;
    /**
     * Read from the starting intent in onCreate. Every display method and the share file name
     * dereference its property and loan parts.
     */
    private Scenario scenario;
    /**
     * Set by showFinances, which also returns early and leaves both values null if loading the
     * applicant fails.
     */
    private BigDecimal totalIncome;
    private BigDecimal monthlyExpenses;
    private Bitmap snapshotBitmap;
    /**
     * Written only by onSnapshotReady on the main thread and read by the delayed share check,
     * which runs on the same thread.
     */
    private boolean snapshotReady = false;
    /**
     * Guards against sharing twice. The layout listener is never removed, so the check can run
     * again after every later layout pass.
     */
    private boolean shareDone = false;

    /**
     * Wired to the OK button through the ViewBinder's debouncing listener, and closes the preview
     * without sharing.
     */
    @OnClick(R.id.btn_ok)
    public void onOkBtnClicked() { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because every binding is a required
        // lookup in this content view.
        setContentView(R.layout.activity_sharing_preview);
        UiUtils.lockScreenOrientation(this);
        ButterKnife.bind(this);
        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(mainContainerFL, FontUtils.getFontCondencedReg());
        UiUtils.changeStatusBarColor(this);
        Intent startingIntent = getIntent();
        // The intent must carry a Scenario under the key "Scenario". loadPropertyDetails
        // dereferences it at once, so a missing extra ends in a NullPointerException.
        scenario = startingIntent.getParcelableExtra("Scenario");
        loadPropertyDetails(savedInstanceState);
        // Hiding the MapView in onSnapshotReady causes another layout pass, and that pass fires
        // this listener again. This is how a share check comes to run after snapshotReady is true.
        mainContainerFL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                registerMapLoadedCallback();

                //share once the map snapshot has replaced the map view
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first checks usually find no snapshot yet and do nothing. Only a
                        // check scheduled after the snapshot swap shares anything.
                        if (snapshotReady && !shareDone) {
                            SharingUtils sharingUtils = new SharingUtils(SharingPreviewActivity.this);
                            sharingUtils.createAndShareFile(findViewById(R.id.sharing_linear_layout), scenario.property.mAddress.getPrettyAddress());
                            // finish does not stop this method, so shareDone is still set. Any
                            // layout passes before the activity is destroyed then skip sharing.
                            finish();
                            shareDone = true;
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * If MapView.onCreate throws, the method returns right away. The room counts, price, estimate,
     * finances, loan and ratings are then never filled, and mapHelper stays null.
     */
    private void loadPropertyDetails(Bundle savedInstanceState) {

        //load image bytes from local storage if saved else from URL
        if (scenario.property.mThumbnailByte != null && scenario.property.mThumbnailByte.length != 0) {
            UiUtils.setImageViewWithByteArray(propertyPreViewIV, scenario.property.mThumbnailByte);
        } else {
            Picasso.with(this).load(scenario.property.mThumbnailURL).placeholder(R.drawable.property_image_holder).into(propertyPreViewIV);
        }
        addressTV.setText(scenario.property.mAddress.getPrettyAddress());

        try {
            mapMV.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // This resume call is paired with the onPause and onDestroy calls in onDestroy, so that
        // the map view receives a complete lifecycle.
        mapMV.onResume();
        mapHelper = new MapHelper(this, mapMV);

        showMapMarker(scenario.property.getLatLng());
        numBathroomTV.setText(scenario.property.getBathRooms());
        numBedroomTV.setText(scenario.property.getBedRooms());
        numParkingTV.setText(scenario.property.getCarParks());

        // The price label is chosen in order: "Refinance" for a refinance, then a non-empty sale
        // type, then the purchase price.
        if (scenario.loan.mIsRefinancing) {
            purchasePriceTV.setText("Refinance");
        } else if (scenario.property.mSaleType != null && !scenario.property.mSaleType.isEmpty()) {
            purchasePriceTV.setText(scenario.property.mSaleType);
        } else {
            String notAvailable = "Property price\nNot Available";
            SpannableString superScriptNotAvailable = new SpannableString(notAvailable);
            // Characters 0 to 15 cover "Property price" (14 characters) plus the newline. The
            // label is drawn at 30% size and "Not Available" at full size.
            superScriptNotAvailable.setSpan(new RelativeSizeSpan(0.3f), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A null price and a price of zero both show the not-available text. compareTo is used
            // so that a zero with any scale, for example 0.00, also counts as zero.
            CharSequence propertyCost = scenario.property.getPurchasePrice() == null || scenario.property.getPurchasePrice().compareTo(BigDecimal.ZERO) == 0 ? superScriptNotAvailable : AppUtils.getFormattedPrice(scenario.property.getPurchasePrice());
            purchasePriceTV.setText(propertyCost);
        }


        if (scenario.property.mEstimate != null) {
            estimateValueTV.setText(scenario.property.mEstimate.getEstimateRange(this));
        } else {
            estimateValueTV.setText(getString(R.string.not_available));
        }

        // These three calls are the last steps and are skipped by the early map return.
        // showFinances calls showUpfrontCosts itself.
        showFinances(scenario);
        showLoanSection(scenario);
        showRatings(scenario);
    }

    @Override
    protected void onDestroy() {
        // mapHelper is only set once MapView.onCreate has succeeded.
        if (mapHelper != null) {
            mapMV.onPause();
            mapMV.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The callback target is this activity. If the call throws, the exception is only printed, so
     * no snapshot is taken on this pass and no share is triggered by it.
     */
    private void registerMapLoadedCallback() {
        try {
            mapMV.getMap().setOnMapLoadedCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The bitmap is kept in a field as well as shown in the image view.
        snapshotBitmap = bitmap;
        mapSnapshotIV.setImageBitmap(snapshotBitmap);
        mapSnapshotIV.setVisibility(View.VISIBLE);
        // Setting the map to GONE hands its space to the snapshot image. It also schedules the
        // layout pass that fires the next share check.
        mapMV.setVisibility(View.GONE);
        snapshotReady = true;
    }

    @Override
    public void onMapLoaded() {
        // The snapshot is requested 1000 ms after the map reports it has loaded, and the result
        // arrives in onSnapshotReady.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapMV.getMap().snapshot(SharingPreviewActivity.this);
            }
        }, 1000);
    }

    private void showMapMarker(LatLng latLng) {
        // Does nothing when the map failed to initialise. In practice loadPropertyDetails has
        // already returned before reaching this call in that case.
        if (mapHelper != null) {
            mapHelper.setSimpleMapMarker(latLng, R.drawable.ic_property_pin_lime, false, false, 15);
            mapHelper.setClickListeners();
        }
    }

    /**
     * Loads the applicant's net monthly income (after taxes) and living expenses, then fills the
     * monthly figures and the affordability bar. On SQLException or KeyDataException it reports
     * the error and returns, which also skips the upfront costs.
     */
    private void showFinances(Scenario scenario) {
        try {
            DatabaseApi databaseApi = App.getInstance().getDocumentService();
            Applicant applicant = databaseApi.getApplicant();

            FieldEncryptor fieldEncoder = App.getInstance().getEncoder();
            totalIncome = applicant.getTotalNetMonthlyIncome(fieldEncoder, databaseApi.getTaxes());
            monthlyExpenses = applicant.getMonthlyLivingExpenses(fieldEncoder);
        } catch (SQLException e) {
            UiUtils.handleException(SharingPreviewActivity.this, e, TAG, getString(R.string.error_msg_update_scenario));
            return;
        } catch (KeyDataException e) {
            UiUtils.handleException(SharingPreviewActivity.this, e, TAG, getString(R.string.error_msg_key_mismatch_income_expense));
            return;
        }

        final String totalMonthlyRepaymentFormatted = AppUtils.getFormattedPrice(scenario.getMonthlyRepayment());
        final String totalMonthlyExpensesFormatted = AppUtils.getFormattedPrice(monthlyExpenses);

        // remaining = income - expenses - repayment. For example, 6000 - 2000 - 2500 = 1500, while
        // a repayment of 4500 gives -500, which is shown as a negative amount.
        BigDecimal remainingIncome = totalIncome.subtract(monthlyExpenses, AppConstants.BANKERS_ROUND).subtract(scenario.getMonthlyRepayment(), AppConstants.BANKERS_ROUND);
        String remainingMonthlyIncomeFormatted = AppUtils.getFormattedPrice(remainingIncome);

        SpannableString spannableTotalMonthly = new SpannableString(totalMonthlyRepaymentFormatted);
        SpannableString spannableTotalMonthlyExpenses = new SpannableString(totalMonthlyExpensesFormatted);
        SpannableString spannableRemainingIncome = new SpannableString(remainingMonthlyIncomeFormatted);

        spannableTotalMonthly.setSpan(new StyleSpan(Typeface.BOLD), 0, totalMonthlyRepaymentFormatted.length(), 0);
        spannableTotalMonthlyExpenses.setSpan(new StyleSpan(Typeface.BOLD), 0, totalMonthlyExpensesFormatted.length(), 0);
        spannableRemainingIncome.setSpan(new StyleSpan(Typeface.BOLD), 0, remainingMonthlyIncomeFormatted.length(), 0);

        SpannableString spannableString = new SpannableString(totalMonthlyRepaymentFormatted);
        UiUtils.decreaseAndSuperScriptFirstDollarSign(spannableString);

        ongoing_cost_value_tv.setText(spannableTotalMonthly);
        // The ongoing-cost and repayment views both show the monthly repayment.
        repayment_amount_tv.setText(spannableTotalMonthly);
        expenses_value_tv.setText(spannableTotalMonthlyExpenses);
        remaining_value_tv.setText(spannableRemainingIncome);

        // intValue drops any fraction, so 1500.75 becomes 1500.
        affordabilityBar.setIncomeAmount(totalIncome.intValue());
        affordabilityBar.setExpenseAmount(monthlyExpenses.intValue());
        affordabilityBar.setRepaymentAmount(scenario.getMonthlyRepayment().intValue());
        // The bar never receives a negative remaining amount: -500 is passed as 0, although the
        // text above still shows -500.
        affordabilityBar.setRemainingAmount(remainingIncome.intValue() >= 0 ? remainingIncome.intValue() : 0);
        showUpfrontCosts(scenario);
    }

    private void showUpfrontCosts(Scenario scenario) {
        // The total line uses the calculator's total as returned. Only the stamp duty and
        // other-fees lines change for a refinance.
        final UpfrontCosts upFrontCost = LoanCalculator.getUpfrontCost(scenario);
        String total = AppUtils.getFormattedPrice(upFrontCost.getTotalUpfrontCosts());
        SpannableString spannableString = new SpannableString(total);
        UiUtils.decreaseAndSuperScriptFirstDollarSign(spannableString);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, total.length(), 0);
        upfront_cost_value_tv.setText(spannableString);

        BigDecimal stampDuty = upFrontCost.getStampDutyCosts();
        BigDecimal otherFees = upFrontCost.getOtherFees();

        // For a refinance, stamp duty is shown as zero and other fees come from the variant
        // without stamp duties.
        if (scenario.loan.mIsRefinancing) {
            stampDuty = BigDecimal.ZERO;
            otherFees = upFrontCost.getOtherFeesNoStampDuties();
        }

        stamp_duty_value_tv.setText(AppUtils.getFormattedPrice(stampDuty));
        stamp_duty_value_tv.setTypeface(FontUtils.getFontBold());
        other_costs_value_tv.setText(AppUtils.getFormattedPrice(otherFees));
        other_costs_value_tv.setTypeface(FontUtils.getFontBold());
        bank_fees_value_tv.setText(AppUtils.getFormattedPrice(upFrontCost.getBankFees()));
        bank_fees_value_tv.setTypeface(FontUtils.getFontBold());
    }

    private void showRatings(Scenario scenario) {
        try {
            // Applies the categories currently selected in the database to the scenario before its
            // ratings are read for the adapter. On SQLException the list gets no adapter.
            scenario.updateRatingCategories(App.getInstance().getDocumentService().getSelectedRatingCategories());
            SharingScenarioRatingAdapter ratingAdapter = new SharingScenarioRatingAdapter(this, ScenarioUtils.getRatingsValues(scenario));
            ratingListView.setAdapter(ratingAdapter);
        } catch (SQLException e) {
            UiUtils.handleException(this, e, TAG, getString(R.string.error_msg_get_selected_categories));
        }
    }

    private void showLoanSection(Scenario scenario) {

        ScenarioUtils.setLoanBarInCompareOrSharing(SharingPreviewActivity.this, loanSectionRL, scenario);

        // Shows the final rate exactly as String.valueOf prints it, without any price formatting.
        loanPayingPrincipalValPercent.setText(String.valueOf(RateCalculator.getFinalRate(scenario.loan)));

        // Shows the same monthly repayment as the finances section, with its first dollar sign
        // shrunk and superscripted.
        SpannableString spannableRepaymentMonthly = new SpannableString(AppUtils.getFormattedPrice(scenario.getMonthlyRepayment()));
        UiUtils.decreaseAndSuperScriptFirstDollarSign(spannableRepaymentMonthly);
        tvRepaymentAmount.setText(spannableRepaymentMonthly);

        tvLoanRepaymentHeader.setText(scenario.loan.getInterestHeader(this));
        tvLoanRepaymentFooter.setText(scenario.loan.getInterestFooter(this));
    }

}
