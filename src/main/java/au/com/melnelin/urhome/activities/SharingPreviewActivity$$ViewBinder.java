/*
 * Connects SharingPreviewActivity's view fields and its OK button to the inflated layout through
 * ButterKnife. bind looks up each view by resource id in the source, casts it to the field's
 * declared type and assigns it straight onto the target; unbind clears those same fields so the
 * activity stops holding the views. The quoted strings only appear in ButterKnife's error messages
 * when a lookup or cast fails. bind therefore has to run after the layout has been set, because
 * every lookup here is required.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by the activity, so the binder also accepts any subclass of it. The fields are
 * written directly, which is why the activity declares them without a private modifier.
 */
public class SharingPreviewActivity$$ViewBinder<T extends SharingPreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched. Each findRequiredView and castView pair throws with
   * the quoted field name if the id is absent or the view has another type, so removing or
   * retyping any of these ids in the layout makes binding fail when the activity starts.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cast goes to the field's declared type, so the view under this id has to be a
    // FrameLayout or a subclass of one for binding to succeed.
    view = finder.findRequiredView(source, R.id.main_container_sharing_LL, "field 'mainContainerFL'");
    target.mainContainerFL = finder.castView(view, R.id.main_container_sharing_LL, "field 'mainContainerFL'");
    view = finder.findRequiredView(source, R.id.property_preview_IV, "field 'propertyPreViewIV'");
    target.propertyPreViewIV = finder.castView(view, R.id.property_preview_IV, "field 'propertyPreViewIV'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.address_tv, "field 'addressTV'");
    view = finder.findRequiredView(source, R.id.map_MV, "field 'mapMV'");
    target.mapMV = finder.castView(view, R.id.map_MV, "field 'mapMV'");
    view = finder.findRequiredView(source, R.id.num_bathroom_tv, "field 'numBathroomTV'");
    target.numBathroomTV = finder.castView(view, R.id.num_bathroom_tv, "field 'numBathroomTV'");
    view = finder.findRequiredView(source, R.id.num_bedroom_tv, "field 'numBedroomTV'");
    target.numBedroomTV = finder.castView(view, R.id.num_bedroom_tv, "field 'numBedroomTV'");
    view = finder.findRequiredView(source, R.id.num_parking_tv, "field 'numParkingTV'");
    target.numParkingTV = finder.castView(view, R.id.num_parking_tv, "field 'numParkingTV'");
    view = finder.findRequiredView(source, R.id.purchase_price_sharing_tv, "field 'purchasePriceTV'");
    target.purchasePriceTV = finder.castView(view, R.id.purchase_price_sharing_tv, "field 'purchasePriceTV'");
    view = finder.findRequiredView(source, R.id.estrimate_value_sharing_tv, "field 'estimateValueTV'");
    target.estimateValueTV = finder.castView(view, R.id.estrimate_value_sharing_tv, "field 'estimateValueTV'");
    view = finder.findRequiredView(source, R.id.ongoing_cost_value_tv, "field 'ongoing_cost_value_tv'");
    target.ongoing_cost_value_tv = finder.castView(view, R.id.ongoing_cost_value_tv, "field 'ongoing_cost_value_tv'");
    // The field name and the id differ here. The description quotes the field, so an error message
    // names repayment_amount_tv even though the lookup is by repayments_value_tv.
    view = finder.findRequiredView(source, R.id.repayments_value_tv, "field 'repayment_amount_tv'");
    target.repayment_amount_tv = finder.castView(view, R.id.repayments_value_tv, "field 'repayment_amount_tv'");
    view = finder.findRequiredView(source, R.id.expenses_value_tv, "field 'expenses_value_tv'");
    target.expenses_value_tv = finder.castView(view, R.id.expenses_value_tv, "field 'expenses_value_tv'");
    view = finder.findRequiredView(source, R.id.remaining_value_tv, "field 'remaining_value_tv'");
    target.remaining_value_tv = finder.castView(view, R.id.remaining_value_tv, "field 'remaining_value_tv'");
    // The cast target is the app's own AffordabilityBar view class, so the layout must declare
    // that exact class (or a subclass) under this id.
    view = finder.findRequiredView(source, R.id.affordability_bar, "field 'affordabilityBar'");
    target.affordabilityBar = finder.castView(view, R.id.affordability_bar, "field 'affordabilityBar'");
    view = finder.findRequiredView(source, R.id.stamp_duty_value_tv, "field 'stamp_duty_value_tv'");
    target.stamp_duty_value_tv = finder.castView(view, R.id.stamp_duty_value_tv, "field 'stamp_duty_value_tv'");
    view = finder.findRequiredView(source, R.id.upfront_cost_value_tv, "field 'upfront_cost_value_tv'");
    target.upfront_cost_value_tv = finder.castView(view, R.id.upfront_cost_value_tv, "field 'upfront_cost_value_tv'");
    view = finder.findRequiredView(source, R.id.other_costs_value_tv, "field 'other_costs_value_tv'");
    target.other_costs_value_tv = finder.castView(view, R.id.other_costs_value_tv, "field 'other_costs_value_tv'");
    view = finder.findRequiredView(source, R.id.bank_fees_value_tv, "field 'bank_fees_value_tv'");
    target.bank_fees_value_tv = finder.castView(view, R.id.bank_fees_value_tv, "field 'bank_fees_value_tv'");
    view = finder.findRequiredView(source, R.id.ratings_list, "field 'ratingListView'");
    target.ratingListView = finder.castView(view, R.id.ratings_list, "field 'ratingListView'");
    // As above, the id and the field name differ. This id supplies the monthly repayment text view
    // used by the loan section.
    view = finder.findRequiredView(source, R.id.loan_paying_principal_val_per_month, "field 'tvRepaymentAmount'");
    target.tvRepaymentAmount = finder.castView(view, R.id.loan_paying_principal_val_per_month, "field 'tvRepaymentAmount'");
    view = finder.findRequiredView(source, R.id.loan_paying_principal_val_percent, "field 'loanPayingPrincipalValPercent'");
    target.loanPayingPrincipalValPercent = finder.castView(view, R.id.loan_paying_principal_val_percent, "field 'loanPayingPrincipalValPercent'");
    view = finder.findRequiredView(source, R.id.tv_loan_repayment_header, "field 'tvLoanRepaymentHeader'");
    target.tvLoanRepaymentHeader = finder.castView(view, R.id.tv_loan_repayment_header, "field 'tvLoanRepaymentHeader'");
    view = finder.findRequiredView(source, R.id.tv_loan_repayment_footer, "field 'tvLoanRepaymentFooter'");
    target.tvLoanRepaymentFooter = finder.castView(view, R.id.tv_loan_repayment_footer, "field 'tvLoanRepaymentFooter'");
    // This id belongs to an included section, and the view it resolves to must be a
    // RelativeLayout.
    view = finder.findRequiredView(source, R.id.sharing_finances_loan_bar_section_inc, "field 'loanSectionRL'");
    target.loanSectionRL = finder.castView(view, R.id.sharing_finances_loan_bar_section_inc, "field 'loanSectionRL'");
    view = finder.findRequiredView(source, R.id.map_snapshot_IV, "field 'mapSnapshotIV'");
    target.mapSnapshotIV = finder.castView(view, R.id.map_snapshot_IV, "field 'mapSnapshotIV'");
    view = finder.findRequiredView(source, R.id.error_msg_container_LL, "field 'errorMsgContainerLL'");
    target.errorMsgContainerLL = finder.castView(view, R.id.error_msg_container_LL, "field 'errorMsgContainerLL'");
    view = finder.findRequiredView(source, R.id.loading_msg_container_LL, "field 'loadingMsgContainerLL'");
    target.loadingMsgContainerLL = finder.castView(view, R.id.loading_msg_container_LL, "field 'loadingMsgContainerLL'");
    // The OK button is looked up only so a listener can be attached; no field keeps it. The
    // description says "method" because the view exists to serve onOkBtnClicked.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkBtnClicked'");
    // ButterKnife's debouncing listener ignores further clicks that arrive too soon after one it
    // accepted, and passes accepted clicks to doClick. This keeps a fast double tap from calling
    // finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // target is final, so the anonymous listener can capture it. The click is forwarded to the
        // activity's annotated handler.
        target.onOkBtnClicked();
      }
    });
  }

  /**
   * Nulls each of the 27 fields assigned in bind, in the same order. The click listener stays on
   * the button view, and it still refers to the target.
   */
  @Override public void unbind(T target) {
    target.mainContainerFL = null;
    target.propertyPreViewIV = null;
    target.addressTV = null;
    target.mapMV = null;
    target.numBathroomTV = null;
    target.numBedroomTV = null;
    target.numParkingTV = null;
    target.purchasePriceTV = null;
    target.estimateValueTV = null;
    target.ongoing_cost_value_tv = null;
    target.repayment_amount_tv = null;
    target.expenses_value_tv = null;
    target.remaining_value_tv = null;
    target.affordabilityBar = null;
    target.stamp_duty_value_tv = null;
    target.upfront_cost_value_tv = null;
    target.other_costs_value_tv = null;
    target.bank_fees_value_tv = null;
    target.ratingListView = null;
    target.tvRepaymentAmount = null;
    target.loanPayingPrincipalValPercent = null;
    target.tvLoanRepaymentHeader = null;
    target.tvLoanRepaymentFooter = null;
    target.loanSectionRL = null;
    target.mapSnapshotIV = null;
    target.errorMsgContainerLL = null;
    target.loadingMsgContainerLL = null;
  }
}
