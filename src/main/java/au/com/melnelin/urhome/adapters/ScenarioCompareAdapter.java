/*
 * Fills the compare screen's RecyclerView with one card per saved scenario, followed by a footer
 * card that opens the property search. Each card shows the rating badge, address, property
 * details, price, loan rate and repayment, monthly budget, upfront costs and ratings, but only the
 * section for the current CompareTab is visible. The applicant's monthly income and expenses are
 * read once in the constructor; if either can't be read, cards show upfront costs without the
 * budget. Each card's "more" toggle opens an options menu, and tags on views ensure that only one
 * menu stays open at a time. The menu can duplicate, share, edit or delete a scenario, or open its
 * notes and photos. Deletions come back through finishDeletionProcess, which re-ranks the list and
 * redraws it.
 */
package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.SearchTypeActivity;
import au.com.melnelin.urhome.activities.SharingPreviewActivity;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.loan.RateCalculator;
import au.com.melnelin.urhome.db.loan.UpfrontCosts;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.CompareFragment;
import au.com.melnelin.urhome.fragments.CompareFragment.CompareTab;
import au.com.melnelin.urhome.utils.ApplyLoanHelper;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.NotePhotoHelper;
import au.com.melnelin.urhome.utils.ScenarioRanker;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.ScenarioCompareViewHolder;
import au.com.melnelin.urhome.views.listeners.DeletionListener;
import au.com.melnelin.urhome.views.listeners.SortingChangeListener;

import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ScenarioCompareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeletionListener {

    public static int sortingType = 0;
    public List<Scenario> scenarios;
    private Activity activity;
    /**
     * Built over the scenario list and rebuilt by refreshRanking after a deletion.
     */
    private ScenarioRanker rankingHelper;
    /**
     * Cast back to CompareFragment where the fragment itself is needed; onSortingTypeChanged is
     * also called after a duplicate is added.
     */
    private SortingChangeListener fragment;
    private List<RatingCategory> ratingCategories;
    /**
     * Picks which of the three sections updateTabVisibility shows; it starts on Affordability.
     */
    private CompareTab type = CompareTab.Affordability;
    /**
     * Monthly amounts loaded once in the constructor; either stays null when loading failed, which
     * makes setBudgetInfo show only upfront costs.
     */
    private BigDecimal income, expenses;

    public ScenarioCompareAdapter(List<Scenario> scenarios, SortingChangeListener sortingChangeListener,
            List<RatingCategory> ratingCategories) {
        this.scenarios = scenarios;
        // The listener must be a CompareFragment that is attached to an activity, since the
        // activity used for every string, dialog and launch is taken from it here.
        this.activity = ((CompareFragment) sortingChangeListener).getActivity();
        this.fragment = sortingChangeListener;
        this.ratingCategories = ratingCategories;
        // The cast requires the caller to pass an ArrayList.
        rankingHelper = new ScenarioRanker((ArrayList<Scenario>) scenarios);
        rankingHelper.setRankingStringsInCompare();
        FieldEncryptor encoder = App.getInstance().getEncoder();
        try {
            DatabaseApi documentService = App.getInstance().getDocumentService();
            Applicant applicant = documentService.getApplicant();
            // Income is net of the document service's taxes, and both amounts are read through the
            // app's FieldEncryptor; if a call throws, the remaining fields stay null.
            this.income = applicant
                    .getTotalNetMonthlyIncome(encoder, documentService.getTaxes());
            this.expenses = applicant.getMonthlyLivingExpenses(encoder);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        catch (KeyDataException e) {
            e.printStackTrace();
        }
    }

    @Override public int getItemCount() {
        // One extra position for the add-property footer.
        return scenarios.size() + 1;
    }

    /**
     * Type 1 is the footer and 0 a scenario card, matching onCreateViewHolder; with 3 scenarios,
     * positions 0 to 2 are cards and position 3 is the footer.
     */
    @Override public int getItemViewType(int position) {
        if (position == scenarios.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (position == scenarios.size()) {
            ((FooterViewHolder)holder).footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, SearchTypeActivity.class);
                    UiUtils.openActivityWithTransitionFromBottom(activity, intent);
                }
            });
        } else {
            final Scenario scenario = scenarios.get(position);
            // The rating categories are applied first so the values read later by
            // setRatingsAdapter reflect them.
            scenario.updateRatingCategories(ratingCategories);
            final ScenarioCompareViewHolder scenarioHolder = (ScenarioCompareViewHolder) holder;
            // The options menu is hidden on every bind, so a recycled card does not show another
            // card's open menu.
            scenarioHolder.optionsSectionLayout.setVisibility(View.INVISIBLE);
            scenarioHolder.applyButtonText.setTypeface(FontUtils.getFontBold());
            scenarioHolder.applyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyLoanHelper.goToApplyLoanActivityByScenario(activity, scenario);
                }
            });
            setLoanInfo(scenarioHolder, scenario);
            setRatingBadge(scenario, scenarioHolder);
            scenarioHolder.propertyAddress.setText(scenario.property.mAddress.getPrettyAddress());
            // The fonts are initialized before getFontCondencedReg is read for the details layout.
            FontUtils.initializeFonts(activity);
            FontUtils.changeViewGroupFonts(scenarioHolder.propertyDetailsLayout, FontUtils.getFontCondencedReg());
            scenarioHolder.bedroomsText.setText(scenario.property.getBedRooms());
            scenarioHolder.bathroomsText.setText(scenario.property.getBathRooms());
            scenarioHolder.parkingText.setText(scenario.property.getCarParks());
            setPurchasePrice(scenarioHolder, scenario);
            setBudgetInfo(scenarioHolder, scenario);
            setFlagListener(scenarioHolder, scenario);
            UiUtils.setPreviewImage(activity, scenarioHolder, scenario);
            setMoreToggleButtonListener(scenarioHolder);
            setMoreMenuButtons(scenarioHolder, position);
            setRatingsAdapter(scenarioHolder, scenario);
            updateTabVisibility(scenarioHolder);
            ScenarioUtils.setLoanBarInCompareOrSharing(activity, scenarioHolder.itemView, scenario);
            setOpenPropertyListeners(scenarioHolder, scenario);
        }
    }

    /**
     * Each tap logs a tracking event and then opens the property page at a tab index; the
     * affordability and loan sections both pass 2.
     */
    private void setOpenPropertyListeners(final ScenarioCompareViewHolder holder, final Scenario scenario) {
        holder.affordabilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("Compare:AffordabilityViewTapFinances");
                UiUtils.openPropertyPage(scenario, 2, activity);
            }
        });
        holder.propertyDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("Compare:AffordabilityViewTapPropertyDetails");
                UiUtils.openPropertyPage(scenario, 0, activity);
            }
        });
        holder.loanSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("Compare:FinancesViewTapFinancialDetails");
                UiUtils.openPropertyPage(scenario, 2, activity);
            }
        });
    }

    private void setRatingsAdapter(ScenarioCompareViewHolder scenarioHolder, final Scenario scenario) {
        // A new ratings adapter is built on every bind from this scenario's rating values.
        ScenarioRatingAdapter adapter = new ScenarioRatingAdapter(activity, ScenarioUtils.getRatingsValues(scenario), true);
        scenarioHolder.ratingsList.setAdapter(adapter);
        // Taps are taken by listenerOverlay rather than by the ratings list itself.
        scenarioHolder.listenerOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("Compare:RatingsViewTapRatings");
                UiUtils.openPropertyPage(scenario, 3, activity);
            }
        });
    }

    private void setLoanInfo(final ScenarioCompareViewHolder scenarioHolder, final Scenario scenario) {
        // The final rate is shown as a plain number, with no formatting.
        scenarioHolder.loanPrincipalPercent.setText(String.valueOf(RateCalculator.getFinalRate(scenario.loan)));
        // The leading dollar sign of the formatted repayment is shrunk and raised.
        SpannableString moneyRepayment = new SpannableString(AppUtils.getFormattedPrice(scenario.getMonthlyRepayment()));
        UiUtils.decreaseAndSuperScriptFirstDollarSign(moneyRepayment);
        scenarioHolder.loanPrincipalMonthly.setText(moneyRepayment);
        scenarioHolder.loanRepaymentHeader.setText(scenario.loan.getInterestHeader(activity));
        scenarioHolder.loanRepaymentFooter.setText(scenario.loan.getInterestFooter(activity));
    }

    private void setRatingBadge(Scenario scenario, final ScenarioCompareViewHolder scenarioHolder) {
        // A non-empty name gets the "rated" prefix and a yellow star, with its last two characters
        // at half size and superscript; an empty name shows "not rated" and a grey star.
        if (!scenario.name.equals("")) {
            SpannableString widthString = new SpannableString(scenario.name);
            widthString.setSpan(
                    new RelativeSizeSpan(.5f), widthString.length() - 2, widthString.length(), 0);
            widthString.setSpan(
                    new SuperscriptSpan(), widthString.length() - 2, widthString.length(), 0);
            scenarioHolder.compareStarText.setText(TextUtils.concat(activity.getString(R.string.rated), " ", widthString));
            scenarioHolder.starImage.setBackgroundResource(R.drawable.ic_star);
        } else {
            scenarioHolder.compareStarText.setText(activity.getString(R.string.not_rated));
            scenarioHolder.starImage.setBackgroundResource(R.drawable.ic_star_grey);
        }
    }

    /**
     * Exactly one of the three sections is visible for each tab.
     */
    private void updateTabVisibility(ScenarioCompareViewHolder holder) {
        switch (type) {
            case Affordability:
                holder.affordabilityLayout.setVisibility(View.VISIBLE);
                holder.loanSectionLayout.setVisibility(View.GONE);
                holder.ratingsList.setVisibility(View.GONE);
                break;
            case Loan:
                holder.affordabilityLayout.setVisibility(View.GONE);
                holder.loanSectionLayout.setVisibility(View.VISIBLE);
                holder.ratingsList.setVisibility(View.GONE);
                break;
            case Ratings:
                holder.affordabilityLayout.setVisibility(View.GONE);
                holder.loanSectionLayout.setVisibility(View.GONE);
                holder.ratingsList.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setBudgetInfo(final ScenarioCompareViewHolder scenarioHolder, final Scenario scenario) {
        // Without income or expenses, no budget can be worked out, so only the upfront costs are
        // filled in.
        if (income == null || expenses == null) {
            setUpfrontCosts(scenarioHolder, scenario);
            return;
        }
        String repayStr = AppUtils.getFormattedPrice(scenario.getMonthlyRepayment());
        String expenseStr = AppUtils.getFormattedPrice(expenses);
        // remaining = income − expenses − repayment, each subtraction rounded with
        // AppConstants.BANKERS_ROUND; e.g. 6000 − 2500 − 2000 = 1500.
        BigDecimal remaining = income.subtract(expenses, AppConstants.BANKERS_ROUND)
                .subtract(scenario.getMonthlyRepayment(), AppConstants.BANKERS_ROUND);
        // The chart never receives a negative amount: with a repayment of 4000, remaining is −500,
        // which is shown as text but plotted as 0.
        BigDecimal remainingPlot = remaining.intValue() >= 0 ? remaining : BigDecimal.ZERO;
        String remainingStr = AppUtils.getFormattedPrice(remaining);
        SpannableString repayBold = new SpannableString(repayStr);
        SpannableString expenseBold = new SpannableString(expenseStr);
        SpannableString remainingBold = new SpannableString(remainingStr);
        repayBold.setSpan(new StyleSpan(Typeface.BOLD), 0, repayStr.length(), 0);
        expenseBold.setSpan(new StyleSpan(Typeface.BOLD), 0, expenseStr.length(), 0);
        remainingBold.setSpan(new StyleSpan(Typeface.BOLD), 0, remainingStr.length(), 0);
        SpannableString moneyRepayment = new SpannableString(repayStr);
        UiUtils.decreaseAndSuperScriptFirstDollarSign(moneyRepayment);
        scenarioHolder.ongoingCostText.setText(repayBold);
        scenarioHolder.repaymentsText.setText(repayBold);
        scenarioHolder.expensesText.setText(expenseBold);
        scenarioHolder.remainingText.setText(remainingBold);
        // intValue truncates each chart amount to whole units.
        scenarioHolder.budgetChart.setIncomeAmount(income.intValue());
        scenarioHolder.budgetChart.setExpenseAmount(expenses.intValue());
        scenarioHolder.budgetChart.setRepaymentAmount(scenario.getMonthlyRepayment().intValue());
        scenarioHolder.budgetChart.setRemainingAmount(remainingPlot.intValue());
        setUpfrontCosts(scenarioHolder, scenario);
    }

    private void setUpfrontCosts(ScenarioCompareViewHolder scenarioHolder, Scenario scenario) {
        // Upfront costs come from LoanCalculator; the total shown is the same whether or not the
        // loan is refinancing.
        UpfrontCosts upfrontCosts = LoanCalculator.getUpfrontCost(scenario);
        String totalUpfrontStr = AppUtils.getFormattedPrice(upfrontCosts.getTotalUpfrontCosts());
        SpannableString totalUpfrontBold = new SpannableString(totalUpfrontStr);
        UiUtils.decreaseAndSuperScriptFirstDollarSign(totalUpfrontBold);
        totalUpfrontBold.setSpan(new StyleSpan(Typeface.BOLD), 0, totalUpfrontStr.length(), 0);
        scenarioHolder.upfrontCostText.setText(totalUpfrontBold);
        BigDecimal stampDuty = upfrontCosts.getStampDutyCosts();
        BigDecimal fees = upfrontCosts.getOtherFees();
        // For a refinance, stamp duty is shown as zero and the other-costs figure switches to the
        // version without stamp duties; bank fees are unchanged.
        if (scenario.loan.mIsRefinancing) {
            stampDuty = BigDecimal.ZERO;
            fees = upfrontCosts.getOtherFeesNoStampDuties();
        }

        scenarioHolder.stampDutyText.setText(AppUtils.getFormattedPrice(stampDuty));
        scenarioHolder.stampDutyText.setTypeface(FontUtils.getFontBold());
        scenarioHolder.otherCostsText.setText(AppUtils.getFormattedPrice(fees));
        scenarioHolder.otherCostsText.setTypeface(FontUtils.getFontBold());
        scenarioHolder.bankFeesText.setText(AppUtils.getFormattedPrice(upfrontCosts.getBankFees()));
        scenarioHolder.bankFeesText.setTypeface(FontUtils.getFontBold());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView;
        // The viewType values are the ones returned by getItemViewType.
        switch (viewType) {
            case 0:
                itemView =
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scenario_compare_list,
                                viewGroup, false);
                holder = new ScenarioCompareViewHolder(itemView);
                break;
            case 1:
                itemView =
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_compare_list,
                                viewGroup, false);
                holder = new FooterViewHolder(itemView);
                break;
        }
        return holder;
    }

    /**
     * The checked state is set before the listener is attached, and a click listener only runs on
     * user taps, so binding never writes to the database.
     */
    private void setFlagListener(final ScenarioCompareViewHolder scenarioHolder, final Scenario scenario) {
        // set checked
        scenarioHolder.favesCheckBox.setChecked(scenario.mFlagged);

        // set on item clicked listener
        scenarioHolder.favesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // get check box and insert into database
                CheckBox checkBox = (CheckBox) view;
                // After the click, the checkbox already holds its new state. If saving fails, the
                // failure is logged and the checkbox and in-memory flag go back to the old value.
                scenario.mFlagged = checkBox.isChecked();

                try {
                    App.getInstance().getDocumentService().createOrUpdateScenario(scenario);
                } catch (SQLException e) {
                    e.printStackTrace();
                    scenario.mFlagged = !scenario.mFlagged;
                    checkBox.setChecked(scenario.mFlagged);
                }
            }
        });
    }

    private void setPurchasePrice(ScenarioCompareViewHolder scenarioCompareViewHolder, final Scenario scenario) {
        // The placeholder also starts with a dollar sign, which
        // decreaseAndSuperScriptFirstDollarSign then styles like a price.
        String priceStr = "$" + activity.getString(R.string.not_available);
        // The comparison uses intValue, so any price below one counts as zero, e.g. 0.50 shows as
        // not available.
        if (scenario.loan.mPurchasePrice.intValue() != 0) {
            priceStr = AppUtils.getFormattedPrice(scenario.loan.mPurchasePrice);
        }
        SpannableString purchaseBold = new SpannableString(priceStr);
        purchaseBold.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), 0);
        UiUtils.decreaseAndSuperScriptFirstDollarSign(purchaseBold);
        scenarioCompareViewHolder.priceText.setText(purchaseBold);
    }

    public void setMoreToggleButtonListener(final ScenarioCompareViewHolder holder) {
        // The "lastOpened" and "lastBtnToggled" tags mark the one open menu and its toggle.
        holder.moreToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // This must run before this card's views are tagged; otherwise findViewWithTag
                    // could find this card's own menu and hide it.
                    hideLastOpenedMenu();
                    holder.optionsSectionLayout.setTag("lastOpened");
                    holder.moreToggleButton.setTag("lastBtnToggled");
                    holder.optionsSectionLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.optionsSectionLayout.setTag("");
                    holder.moreToggleButton.setTag("");
                    holder.optionsSectionLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The search covers the whole content view, so it finds the tagged menu in whichever card
     * holds it. Unchecking that card's toggle also runs its checked-change listener.
     */
    private void hideLastOpenedMenu() {
        // find the last opened menu and its toggle by their tags
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View lastOpened = root.findViewWithTag("lastOpened");
        ToggleButton lastToggled = (ToggleButton)root.findViewWithTag("lastBtnToggled");
        // Only the menu is null-checked, because the toggle listener always sets and clears both
        // tags together.
        if (lastOpened != null) {
            lastOpened.setVisibility(View.GONE);
            lastToggled.setChecked(false);
            lastOpened.setTag("");
            lastToggled.setTag("");
        }
    }

    /**
     * listIndex is fixed when the card is bound; each listener looks up scenarios.get(listIndex)
     * only when it is clicked.
     */
    public void setMoreMenuButtons(final ScenarioCompareViewHolder holder, final int listIndex) {
        holder.duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showDuplicateDialog(holder, listIndex);
            }
        });
        holder.photosButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NotePhotoHelper.openPhotosActivity(scenarios.get(listIndex), activity,
                        (CompareFragment) fragment);
            }
        });
        holder.notesButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                NotePhotoHelper.openNotesActivity(scenarios.get(listIndex), activity,
                        (CompareFragment) fragment);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(activity, SharingPreviewActivity.class);
                intent.putExtra("Scenario", scenarios.get(listIndex));
                UiUtils.openActivityWithTransitionFromBottom(activity, intent);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UiUtils.openPropertyPage(scenarios.get(listIndex), 0,
                        activity);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // This adapter is passed as the DeletionListener, so finishDeletionProcess is
                // later called back with this index.
                ScenarioUtils.deleteScenario(activity, scenarios.get(listIndex), listIndex, ScenarioCompareAdapter.this);
            }
        });
    }

    @Override
    public void finishDeletionProcess(int index) {
        scenarios.remove(index);
        refreshRanking();
        notifyDataSetChanged();
    }

    /**
     * Open menus are closed right away; cards switch section only when they are rebound, because
     * updateTabVisibility runs in onBindViewHolder.
     */
    public void setType (CompareTab type){
        this.type = type;
        hideLastOpenedMenu();
    }

    private void showDuplicateDialog(ScenarioCompareViewHolder holder, final int listIndex) {
        // The options menu is closed before the dialog opens.
        holder.moreToggleButton.setChecked(false);
        holder.optionsSectionLayout.setVisibility(View.GONE);
        final android.app.AlertDialog dialog =
                new android.app.AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(R.string.duplicate_property));
        // The two strings and the address are joined with no spaces added.
        dialog.setMessage(activity.getString(R.string.a_copy_of) +
                scenarios.get(listIndex).property.mAddress.getPrettyAddress()
                + activity.getString(R.string.editing_this_copy));
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The copy gets reset ids so createScenario stores it as a new row. It is
                        // appended to the end of the list, and the fragment then re-sorts. If
                        // saving fails, the copy is not added to the list.
                        Scenario scenario = scenarios.get(listIndex);
                        scenario = scenario.duplicateAndResetIds();
                        try {
                            App.getInstance().getDocumentService().createScenario(scenario);
                            scenarios.add(scenario);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The fragment re-sorts whether or not the copy was saved.
                        fragment.onSortingTypeChanged();
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Replaces the ranker with a new one over the current list and recomputes the ranking strings.
     */
    private void refreshRanking() {
        rankingHelper = new ScenarioRanker((ArrayList<Scenario>) scenarios);
        rankingHelper.setRankingStringsInCompare();
    }

    /**
     * The footer layout's root view must be a RelativeLayout, because the root itself is cast and
     * used as the tap target.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout footerLayout;

        public FooterViewHolder(View v) {
            super(v);
            footerLayout = (RelativeLayout) v;
        }
    }
}
