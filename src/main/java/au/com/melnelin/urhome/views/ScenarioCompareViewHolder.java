/*
 * Keeps direct references to every widget of one scenario compare card, so an adapter can fill a
 * recycled row without searching the view tree again. The constructor finds the card root, then
 * hands the item view to one helper per section. Each helper finds its section container and
 * searches only inside it. The ratings list and the listener overlay are found on the item view
 * itself. All fields are public and set once during construction. Each lookup casts to a fixed
 * widget type, so the layout must give each id that type or construction throws
 * ClassCastException. A missing container id leaves a null that the nested lookups then
 * dereference.
 */
package au.com.melnelin.urhome.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.com.melnelin.urhome.R;

/**
 * recycle widgets for each item in recycler view
 */
public class ScenarioCompareViewHolder extends RecyclerView.ViewHolder {

    // property section widgets
    public ImageView propertyImage;
    /**
     * Set by bindActionSection from the action section container, not by bindPropertySection.
     */
    public ImageView starImage;
    public TextView propertyAddress;
    public TextView bedroomsText;
    public TextView bathroomsText;
    public TextView parkingText;
    public TextView priceText;
    public RelativeLayout propertyDetailsLayout;

    // loan section widgets
    public TextView applyButtonText;
    /**
     * These fields and the apply widgets are all found inside loanSectionLayout.
     */
    public TextView loanPrincipalPercent;
    public TextView loanPrincipalMonthly;
    public TextView loanRepaymentHeader;
    public TextView loanRepaymentFooter;
    public RelativeLayout loanSectionLayout;
    public RelativeLayout applyContainer;

    // action section widgets
    public CheckBox favesCheckBox;
    public TextView compareStarText;
    public ToggleButton moreToggleButton;
    public LinearLayout actionSectionLayout;

    // affordability section widgets
    public AffordabilityBar budgetChart;
    /**
     * The container whose subtree bindAffordabilitySection searches for all the cost text fields
     * below.
     */
    public LinearLayout affordabilityLayout;

    /**
     * Each of these is resolved inside affordabilityLayout, not across the whole card.
     */
    public TextView bankFeesText;
    public TextView ongoingCostText;
    public TextView upfrontCostText;
    public TextView remainingText;
    public TextView repaymentsText;
    public TextView expensesText;
    public TextView stampDutyText;
    public TextView otherCostsText;

    // option section
    public LinearLayout optionsSectionLayout;
    public Button duplicateButton;
    public Button editButton;
    public Button deleteButton;
    public Button photosButton;
    public Button notesButton;
    public Button shareButton;

    /**
     * Root card layout, found on the item view before any section is bound.
     */
    public RelativeLayout compareCard;
    public ListView ratingsList;
    /**
     * Kept as a plain View, so any widget type may carry this id.
     */
    public View listenerOverlay;

    public ScenarioCompareViewHolder(View view) {
        super(view);
        this.compareCard = (RelativeLayout)view.findViewById(R.id.compare_card_rl);
        // Each helper reads only its own container and writes its own fields, so the order of
        // these calls can change.
        this.bindPropertySection(view);
        this.bindAffordabilitySection(view);
        this.bindOptionsSection(view);
        this.bindActionSection(view);
        this.bindLoanSection(view);
        // Found on the item view directly, outside any section container.
        this.ratingsList = (ListView)view.findViewById(R.id.ratings_list);
        this.listenerOverlay = view.findViewById(R.id.listener_over_listview);
    }

    private void bindAffordabilitySection(View parent) {
        // Container lookup first; every later lookup in this method is scoped to it.
        this.affordabilityLayout = (LinearLayout) parent.findViewById(R.id.affordability_compare_includes_ll);
        this.ongoingCostText = (TextView) this.affordabilityLayout.findViewById(R.id.ongoing_cost_value_tv);
        this.upfrontCostText = (TextView) this.affordabilityLayout.findViewById(R.id.upfront_cost_value_tv);
        this.repaymentsText = (TextView) this.affordabilityLayout.findViewById(R.id.repayments_value_tv);
        this.expensesText = (TextView) this.affordabilityLayout.findViewById(R.id.expenses_value_tv);
        this.remainingText = (TextView) this.affordabilityLayout.findViewById(R.id.remaining_value_tv);
        this.stampDutyText = (TextView) this.affordabilityLayout.findViewById(R.id.stamp_duty_value_tv);
        this.otherCostsText = (TextView) this.affordabilityLayout.findViewById(R.id.other_costs_value_tv);
        this.bankFeesText = (TextView) this.affordabilityLayout.findViewById(R.id.bank_fees_value_tv);
        // The chart is cast to the custom AffordabilityBar type, so that id must belong to one in
        // the layout.
        this.budgetChart = (AffordabilityBar) this.affordabilityLayout.findViewById(R.id.affordability_bar);
    }

    private void bindPropertySection(View parent) {
        // Property widgets are searched only inside this included layout.
        this.propertyDetailsLayout = (RelativeLayout)parent.findViewById(R.id.property_details_component_inc);
        this.propertyAddress = (TextView) this.propertyDetailsLayout.findViewById(R.id.property_address_tv);
        this.propertyImage = (ImageView) this.propertyDetailsLayout.findViewById(R.id.property_image_iv);
        this.bedroomsText = (TextView) this.propertyDetailsLayout.findViewById(R.id.num_bedroom_tv);
        this.bathroomsText = (TextView) this.propertyDetailsLayout.findViewById(R.id.num_bathroom_tv);
        this.parkingText = (TextView) this.propertyDetailsLayout.findViewById(R.id.num_parking_tv);
        this.priceText = (TextView) this.propertyDetailsLayout.findViewById(R.id.price_amount_tv);
    }

    private void bindLoanSection(View parent) {
        // Loan widgets are searched only inside this included layout.
        this.loanSectionLayout = (RelativeLayout) parent.findViewById(R.id.compare_finances_loan_bar_section_inc);
        // btn_apply is held as a TextView, so the widget only needs to be a TextView or a
        // subclass.
        this.applyButtonText = (TextView) this.loanSectionLayout.findViewById(R.id.btn_apply);
        this.applyContainer = (RelativeLayout) this.loanSectionLayout.findViewById(R.id.btn_apply_container_RL);
        this.loanRepaymentHeader = (TextView) this.loanSectionLayout.findViewById(R.id.tv_loan_repayment_header);
        this.loanRepaymentFooter = (TextView) this.loanSectionLayout.findViewById(R.id.tv_loan_repayment_footer);
        this.loanPrincipalMonthly = (TextView) this.loanSectionLayout.findViewById(R.id.loan_paying_principal_val_per_month);
        this.loanPrincipalPercent = (TextView) this.loanSectionLayout.findViewById(R.id.loan_paying_principal_val_percent);
    }

    private void bindActionSection(View parent) {
        // The action container also supplies starImage, which is declared with the property
        // fields.
        this.actionSectionLayout = (LinearLayout) parent.findViewById(R.id.compare_scenario_action_component_inc);
        this.moreToggleButton = (ToggleButton) this.actionSectionLayout.findViewById(R.id.compare_more_btn);
        this.compareStarText = (TextView) this.actionSectionLayout.findViewById(R.id.compare_star_tv);
        this.starImage = (ImageView) this.actionSectionLayout.findViewById(R.id.star_iv);
        this.favesCheckBox = (CheckBox) this.actionSectionLayout.findViewById(R.id.compare_faves_cb);
    }

    private void bindOptionsSection(View parent) {
        // All six option buttons are resolved inside this container.
        this.optionsSectionLayout = (LinearLayout) parent.findViewById(R.id.compare_options_component_inc);
        this.duplicateButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_duplicate);
        this.editButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_edit);
        this.deleteButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_delete);
        this.photosButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_photos);
        this.notesButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_notes);
        this.shareButton = (Button)this.optionsSectionLayout.findViewById(R.id.btn_scenario_menu_share);
    }
}
