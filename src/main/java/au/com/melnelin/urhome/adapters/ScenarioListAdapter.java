/*
 * Turns a list of property scenarios into list rows: each row shows the property image, address,
 * room counts, loan and price amounts, monthly repayment, upfront costs and two bars, one for loan
 * share and one for affordability. Row views are inflated once per recycled view, and their click
 * listeners read the row position from view tags, which getView refreshes on every bind. The
 * scenarios list is the shared state: favourite toggles, duplication and deletion change it in
 * place and save through the document service. The fragment tracks the single open options menu,
 * and its static sorting type decides which sections show on phones.
 */
package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.SharingPreviewActivity;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.NotePhotoHelper;
import au.com.melnelin.urhome.utils.ScenarioRanker;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.AffordabilityBar;
import au.com.melnelin.urhome.views.LoanPriceAmountBar;
import au.com.melnelin.urhome.views.listeners.DeletionListener;

import com.squareup.picasso.Picasso;
import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also acts as the DeletionListener that the delete flow calls back once a scenario is gone. Every
 * error path casts the context to Activity, so the adapter must be built with an Activity context.
 */
public class ScenarioListAdapter extends BaseAdapter implements DeletionListener {

    private final String logTag = ScenarioListAdapter.class.getSimpleName();
    /**
     * The caller's list reference is kept as is, so adds and removes made here also change the
     * caller's list; it must be an ArrayList because the ranker casts it.
     */
    public List<Scenario> scenarios;
    /**
     * Rebuilt whenever the list's contents change, so the ranking strings always come from the
     * current list.
     */
    private ScenarioRanker rankings;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the open and collapse calls for the options menu and is handed to the notes and
     * photos screens.
     */
    private MyPropertiesPageFragment fragment;

    public ScenarioListAdapter(List<Scenario> list, Context context, MyPropertiesPageFragment fragment) {

        this.scenarios = list;
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException unless the list passed in is an ArrayList.
        rankings = new ScenarioRanker((ArrayList<Scenario>) this.scenarios);
        rankings.setRankingStrings();
    }

    public void setDataList(List<Scenario> scenarios) {
        this.scenarios = scenarios;

        // The ranker is rebuilt before notifyDataSetChanged so that rows redrawn for the new list
        // never see rankings from the old one.
        this.rankings = new ScenarioRanker((ArrayList<Scenario>) this.scenarios);
        this.rankings.setRankingStrings();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scenarios.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ScenarioViewHolder holder;

        // Applicant's income and expenses, used for the affordability bar
        BigDecimal totalNetIncome = BigDecimal.ZERO;
        BigDecimal totalExpenses = BigDecimal.ZERO;
        FieldEncryptor fieldEncryptor = App.getInstance().getEncoder();

        // The position indexes scenarios directly, so it must stay within scenarios.size(), the
        // count getCount reports.
        final Scenario scenario = scenarios.get(position);

        // A scenario without a loan product gets the default one here, on the in-memory object
        // only; nothing in this method saves it.
        if (scenario.loan.loanProduct == null) {
            try {
                scenario.loan.loanProduct = App.getInstance().getDocumentService().getDefaultLoanProduct();
            } catch (SQLException e) {
                UiUtils.handleException((Activity) context, e, logTag,
                        context.getResources().getString(R.string.error_msg_update_scenario)
                );
            }

        }

        // A new view gets a holder whose listeners are bound once in createItemView; a recycled
        // view reuses the holder stored in its tag, so only data and tags change on rebind.
        if (convertView == null) {
            holder = new ScenarioViewHolder();
            convertView = createItemView(parent, holder);
        } else {
            holder = (ScenarioViewHolder) convertView.getTag();
        }


        //set tags
        setAllTags(position, holder);

        // (phone layout only) the visible sections depend on the sorting type
        if (!UiUtils.isShouldLoadTabletLayout()) {
            // Runs before the name check below, so for sorting type 5 the noRate visibility set
            // here is then replaced by the outcome of that check.
            updateSectionVisibility(holder);
        }

        // The checked-change listener is already attached to recycled rows, so this call can fire
        // it and save the scenario at the new position; setAllTags runs first so that the tag
        // points to this position.
        holder.favesCheckBox.setChecked(scenarios.get(position).mFlagged);

        // The listener is set again on every bind, but it reads the position from the view tag, so
        // only the current position matters.
        holder.favesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //track flag
                if (((CheckBox) view).isChecked()) {
                    // Only a change to checked is tracked; unchecking still updates and saves the
                    // flag.
                    AppUtils.track("MyProperties:SelectFave");
                }

                //update scenario flagged values with new values
                scenarios.get((int) view.getTag()).mFlagged = ((CheckBox) view).isChecked();
                try {
                    App.getInstance().getDocumentService().createOrUpdateScenario(scenarios.get((int) view.getTag()));
                } catch (SQLException e) {
                    UiUtils.handleException((Activity) context, e, logTag,
                            context.getResources().getString(R.string.error_msg_update_scenario)
                    );
                }
            }
        });


        // If there is no name then show the no-rate layout instead
        if (scenario.name != null && !scenario.name.isEmpty() && !scenario.name.equalsIgnoreCase("")) {
            // A non-empty name is shown as the rate text and the no-rate layout is hidden; an
            // empty or null name reverses both, so a recycled row never keeps the other state.
            holder.rate.setVisibility(View.VISIBLE);
            String rate = scenario.name;
            SpannableString rateSup = new SpannableString(rate);
            // Shrinks the last two characters of the name to half size. A one-character name has
            // its single character shrunk.
            rateSup.setSpan(new RelativeSizeSpan(0.5f), Math.max(0, rateSup.length() - 2), rateSup.length(), 0); // set size

            holder.rate.setText(rateSup);
            holder.noRate.setVisibility(View.GONE);
        } else {
            holder.rate.setVisibility(View.GONE);
            holder.noRate.setVisibility(View.VISIBLE);
        }

        // Income and expenses are read from the database on each bind; if either read fails, the
        // values stay at ZERO and the affordability bar is drawn from zeros.
        try {
            DatabaseApi db = App.getInstance().getDocumentService();
            Applicant applicant = db.getApplicant();
            // The encryptor decrypts the applicant's stored figures; a key mismatch raises
            // KeyDataException, which gets its own error message.
            totalNetIncome = applicant.getTotalNetMonthlyIncome(fieldEncryptor, db.getTaxes());
            totalExpenses = applicant.getMonthlyLivingExpenses(fieldEncryptor);
        } catch (SQLException e) {
            UiUtils.handleException(
                    (Activity) context, e, logTag,
                    context.getResources().getString(R.string.error_msg_update_scenario));
        } catch (KeyDataException ke) {
            UiUtils.handleException(
                    (Activity) context, ke, logTag,
                    context.getResources().getString(R.string.error_msg_key_mismatch_income_expense));
        }

        FontUtils.initializeFonts(context);
        // Fonts are applied to every view under the item container on each bind, recycled rows
        // included.
        FontUtils.changeViewGroupFonts(holder.itemContainer, FontUtils.getFontCondencedReg());

        // The image source is picked in order: a non-empty URL loads through Picasso with the
        // placeholder, then stored thumbnail bytes, then the placeholder alone; the last branch
        // clears any image left over from a recycled row.
        if (scenario.property.mThumbnailURL != null && !scenario.property.mThumbnailURL.equals("")) {
            Picasso.with(context).load(scenario.property.mThumbnailURL).placeholder(R.drawable.property_image_holder).into(holder.propertyImage);
        } else if (scenario.property.mThumbnailByte != null && scenario.property.mThumbnailByte.length != 0) {
            UiUtils.setImageViewWithByteArray(holder.propertyImage, scenario.property.mThumbnailByte);
        } else {
            holder.propertyImage.setImageResource(R.drawable.property_image_holder);
        }

        holder.address.setText(scenario.property.mAddress.getThreeLinePrettyAddress());
        holder.bedrooms.setText(scenario.property.getBedRooms());
        holder.bathrooms.setText(scenario.property.getBathRooms());
        holder.parking.setText(scenario.property.getCarParks());

        loanAndPriceSetUp(holder, scenario);

        // Showing amount of improvements
        if (scenario.getImprovementsTotalCost().compareTo(BigDecimal.ZERO) != 0 && UiUtils.isShouldLoadTabletLayout()) {

            if (scenario.loan.mImprovementsAreIncluded) {
                String temp = AppUtils.getFormattedPrice(scenario.getImprovementsTotalCost()) +
                        (context.getString(R.string.improvement_included_in_loan));
                holder.improvementAmount.setText(highlightImprovementText(temp));

            } else if (scenario.getImprovementsTotalCost().compareTo(BigDecimal.ZERO) != 0) {

                String temp = AppUtils.getFormattedPrice(scenario.getImprovementsTotalCost()) +
                        (context.getString(R.string.improvement_not_included_in_loan));

                holder.improvementAmount.setText(highlightImprovementText(temp));

            }
        } else if (UiUtils.isShouldLoadTabletLayout()) {
            // Clears the text on tablet rows with no improvements so a recycled row does not keep
            // the previous scenario's amount.
            holder.improvementAmount.setText("");
        }
        // The "/ mth" suffix is always appended, which gives the size span below a "/" to end at.
        String repaymentAmount = AppUtils.getFormattedPrice(scenario.getMonthlyRepayment()) + "/ mth";
        String upFrontCosts = AppUtils.getFormattedPrice(LoanCalculator.getUpfrontCost(scenario).getTotalUpfrontCosts());

        // make repayment bold and enlarged
        SpannableString repaymentSpan = new SpannableString(repaymentAmount);

        repaymentSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, repaymentAmount.length(), 0); // bold
        // Doubles the size from the second character up to the "/", so the first character of the
        // formatted price and the "/ mth" suffix keep their normal size.
        repaymentSpan.setSpan(new RelativeSizeSpan(2f), 1, repaymentAmount.indexOf("/"), 0);

        holder.repaymentAmount.setText(repaymentSpan);

        SpannableString upfrontsSpan = new SpannableString(upFrontCosts);
        upfrontsSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, upFrontCosts.length(), 0); // bold
        holder.upfrontCosts.setText(upfrontsSpan);

        // Both amounts are cut to whole units before the percentage is worked out.
        long principal = scenario.getPrincipal().longValue();
        long price = scenario.loan.mPurchasePrice.longValue();
        int loanPercentage = 0;

        // A zero price leaves the loan share at 0 and avoids division by zero.
        if (price != 0) {
            // Integer division truncates: a principal of 400000 on a price of 500000 gives
            // 40000000 / 500000 = 80, so the bar gets 80 for the loan and 20 for the price.
            loanPercentage = (int) ((principal * 100) / price);
        }

        holder.loanPriceAmountBar.setLoanAmount(loanPercentage);
        holder.loanPriceAmountBar.setPriceAmount(100 - loanPercentage);

        // Also calculate net surplus
        BigDecimal totalRM = scenario.getMonthlyRepayment(); // Repayment Amount
        // intValue drops any cents, so the bar gets whole amounts.
        holder.affordabilityBar.setRepaymentAmount(totalRM.intValue());

        // set income amount
        holder.affordabilityBar.setIncomeAmount(totalNetIncome.intValue());

        // set expense amount
        holder.affordabilityBar.setExpenseAmount(totalExpenses.intValue());

        // set surplus amount
        BigDecimal totalSurplus = totalNetIncome.subtract(totalExpenses, AppConstants.BANKERS_ROUND).subtract(totalRM, AppConstants.BANKERS_ROUND);
        // A negative surplus is clamped to 0, so the remaining segment never goes below zero; with
        // income 3000, expenses 2500 and repayment 2000 the result is -1500, and the bar gets 0.
        int result = totalSurplus.intValue() < 0 ? 0 : totalSurplus.intValue();
        holder.affordabilityBar.setRemainingAmount(result);

        // Set on every bind so a recycled row does not keep the sold sticker of a sold property.
        holder.soldSticker.setVisibility((scenario.property.mHasBeenSold) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Fills the loan and price fields: a positive amount shows as bold formatted currency at the
     * smaller size with a reduced superscript dollar sign, and a missing amount shows a bold
     * prompt at the larger size.
     */
    public void loanAndPriceSetUp(ScenarioViewHolder holder, Scenario scenario) {
        // Loan Amount
        BigDecimal amount = scenario.getPrincipal();
        String loanAmount = "";
        long loanAmountValue = amount.longValue();
        // getDimension returns pixels; dividing by the screen density turns them back into
        // density-independent units, because setTextSize(float) reads its value as sp.
        int larger = (int) (context.getResources().getDimension(R.dimen.ub_text_size_4) / context.getResources().getDisplayMetrics().density);
        int smaller = (int) (context.getResources().getDimension(R.dimen.ub_text_size_2) / context.getResources().getDisplayMetrics().density);

        // without a loan amount, show a prompt to add one
        if (loanAmountValue <= 0) {
            loanAmount = context.getString(R.string.add_loan_amount);
            holder.loanAmount.setTextSize(larger);
            loanAmountValue = 0;

        } else {
            loanAmount = AppUtils.getFormattedPrice(amount);
            holder.loanAmount.setTextSize(smaller);
        }


        SpannableString loanSupScript = new SpannableString(loanAmount);
        loanSupScript.setSpan(new StyleSpan(Typeface.BOLD), 0, loanAmount.length(), 0); // bold

        // Only real amounts get the superscript dollar treatment; the prompt string is left plain
        // apart from the bold span.
        if (loanAmountValue > 0)
            UiUtils.decreaseAndSuperScriptFirstDollarSign(loanSupScript);

        holder.loanAmount.setText(loanSupScript);

        // Price Amount
        String priceAmount = "";

        SpannableString priceSupScript;
        // The same rule applies to the purchase price: positive values are formatted and
        // superscripted, anything else shows the add-value prompt.
        if (scenario.loan.mPurchasePrice.longValue() > 0) {
            priceAmount = AppUtils.getFormattedPrice(scenario.loan.mPurchasePrice);
            priceSupScript = new SpannableString(priceAmount);
            UiUtils.decreaseAndSuperScriptFirstDollarSign(priceSupScript);
            holder.priceAmount.setTextSize(smaller);


        } else {
            priceAmount = context.getString(R.string.add_property_value);
            priceSupScript = new SpannableString(priceAmount);
            holder.priceAmount.setTextSize(larger);
        }


        // Bold is added after the branch so it covers whichever string was chosen.
        priceSupScript.setSpan(new StyleSpan(Typeface.BOLD), 0, priceAmount.length(), 0); // bold
        holder.priceAmount.setText(priceSupScript);

    }

    // (phone layout only) show/hide sections of the item depending on the sorting type
    private void updateSectionVisibility(ScenarioViewHolder holder) {

        // The favourites container shows only for sorting type 1.
        if (MyPropertiesPageFragment.sortingType == 1) holder.favesContainer.setVisibility(View.VISIBLE);
        else holder.favesContainer.setVisibility(View.GONE);

        // The loan and price row shows for sorting types 0, 2 and 3, and is hidden for every other
        // type.
        if (MyPropertiesPageFragment.sortingType == 2
                || MyPropertiesPageFragment.sortingType == 3
                || MyPropertiesPageFragment.sortingType == 0) {
            holder.loanAmountAndPrice.setVisibility(View.VISIBLE);
        } else {
            holder.loanAmountAndPrice.setVisibility(View.GONE);
        }

        // Type 5 shows the ratings container with the rating row and hides the affordability row;
        // type 4 does the reverse.
        if (MyPropertiesPageFragment.sortingType == 5) {
            holder.affordabilityRatings.setVisibility(View.VISIBLE);
            holder.affordabilityRow.setVisibility(View.GONE);
            holder.ratingRow.setVisibility(View.VISIBLE);
            holder.noRate.setVisibility(View.VISIBLE);
        } else {
            holder.affordabilityRatings.setVisibility(View.GONE);
        }

        if (MyPropertiesPageFragment.sortingType == 4) {
            holder.affordabilityRatings.setVisibility(View.VISIBLE);
            holder.ratingRow.setVisibility(View.GONE);
            holder.affordabilityRow.setVisibility(View.VISIBLE);
            holder.repaymentAmount.setVisibility(View.VISIBLE);
        } else if (MyPropertiesPageFragment.sortingType != 5) {
            holder.affordabilityRatings.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the text from the first lowercase 'i' to the end, so the formatted price before it
     * keeps the default colour and the suffix string takes the set colour.
     */
    private SpannableString highlightImprovementText(String temp) {

        SpannableString improvementDesc = new SpannableString(temp);
        int color = context.getResources().getColor(R.color.ub_text_color);
        int spanStartIndex = temp.indexOf('i'); // start of color pattern
        improvementDesc.setSpan(new ForegroundColorSpan(color), spanStartIndex, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return improvementDesc;
    }

    /**
     * Listeners bound in createItemView read these tags at click time, so this call must run on
     * every bind for a recycled row to act on its current scenario.
     */
    public void setAllTags(int position, ScenarioViewHolder holder) {

        //  set position/identifier as tags to item-row, photos, notes, more menu buttons
        holder.favesCheckBox.setTag(position);
        holder.propertyDetails.setTag(position);
        holder.ratingRow.setTag(position);
        holder.rate.setTag(position);
        holder.loanAmountAndPrice.setTag(position);
        holder.affordabilityRow.setTag(position);
        holder.notesButton.setTag(position);
        holder.photosButton.setTag(position);
        holder.shareButton.setTag(position);
        holder.duplicateButton.setTag(position);
        holder.deleteButton.setTag(position);
        holder.editButton.setTag(position);
        holder.shareButton.setTag(position);
    }


    /**
     * Builds the row once: it inflates the tablet or phone layout, caches each child view in the
     * holder, binds every click listener and stores the holder in the view's tag for reuse.
     */
    private View createItemView(ViewGroup parent, ScenarioViewHolder holder) {

        // load appropriate item layout for tablets
        View view;
        if (UiUtils.isShouldLoadTabletLayout()) {
            view = inflater.inflate(R.layout.item_scenario_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_scenario_list_mobile, parent, false);
        }

        holder.itemContainer = (RelativeLayout) view.findViewById(R.id.item_container_rl);
        holder.favesCheckBox = (CheckBox) view.findViewById(R.id.faves_cb);
        holder.favesContainer = (RelativeLayout) view.findViewById(R.id.faves_container);
        holder.propertyImage = (ImageView) view.findViewById(R.id.property_image_iv);
        holder.soldSticker = (ImageView) view.findViewById(R.id.sold_sticker_iv);
        holder.address = (TextView) view.findViewById(R.id.property_address_tv);

        holder.bedrooms = (TextView) view.findViewById(R.id.num_bedroom_tv);
        holder.bathrooms = (TextView) view.findViewById(R.id.num_bathroom_tv);
        holder.parking = (TextView) view.findViewById(R.id.num_parking_tv);
        holder.loanAmount = (TextView) view.findViewById(R.id.loan_amount_tv);
        holder.priceAmount = (TextView) view.findViewById(R.id.price_amount_tv);
        holder.improvementAmount = (TextView) view.findViewById(R.id.improvement_amount_tv);
        holder.repaymentAmount = (TextView) view.findViewById(R.id.repayment_amount_tv);
        holder.upfrontCosts = (TextView) view.findViewById(R.id.upfront_costs_tv);
        holder.moreButton = (ImageButton) view.findViewById(R.id.more_btn);
        holder.noRate = (LinearLayout) view.findViewById(R.id.no_rate);

        holder.loanPriceAmountBar = (LoanPriceAmountBar) view.findViewById(R.id.loan_price_amount_bar);
        holder.affordabilityRatings = (LinearLayout) view.findViewById(R.id.affordability_ratings_container);
        holder.affordabilityBar = (AffordabilityBar) view.findViewById(R.id.affordability_bar);
        holder.rate = (TextView) view.findViewById(R.id.rate);

        holder.optionsLayout = (LinearLayout) view.findViewById(R.id.options_ll);

        holder.propertyDetails = (RelativeLayout) view.findViewById(R.id.property_details_rl);
        holder.loanAmountAndPrice = (RelativeLayout) view.findViewById(R.id.loan_amount_and_price_rl);
        holder.affordabilityRow = (RelativeLayout) view.findViewById(R.id.affordability_rl);
        holder.ratingRow = (RelativeLayout) view.findViewById(R.id.rating_rl);

        holder.editButton = (Button) view.findViewById(R.id.btn_scenario_menu_edit);
        holder.deleteButton = (Button) view.findViewById(R.id.btn_scenario_menu_delete);
        holder.duplicateButton = (Button) view.findViewById(R.id.btn_scenario_menu_duplicate);
        holder.shareButton = (Button) view.findViewById(R.id.btn_scenario_menu_share);
        holder.photosButton = (Button) view.findViewById(R.id.btn_scenario_menu_photos);
        holder.notesButton = (Button) view.findViewById(R.id.btn_scenario_menu_notes);

        // Edit and property details both open the property page at index 0; the ratings views use
        // 3, and the financial and affordability rows use 2.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the property page
                UiUtils.openPropertyPage(scenarios.get((int) v.getTag()), 0, context);

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("MyProperties:DeleteProperty");
                // Passes both the scenario and its position; the delete flow returns that position
                // to finishDeletionProcess, which removes the entry from the list.
                ScenarioUtils.deleteScenario(context, scenarios.get((int) view.getTag()), (int) view.getTag(), ScenarioListAdapter.this);
            }
        });

        holder.duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("MyProperties:DuplicateProperty");
                duplicateScenario((int) view.getTag());

            }
        });

        // when share button is clicked, open share preview
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("MyProperties:ShareProperty");
                Intent intent = new Intent(context, SharingPreviewActivity.class);
                // The scenario is put into the intent as an extra, so Scenario must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("Scenario", scenarios.get((int) view.getTag()));
                UiUtils.openActivityWithTransitionFromBottom((Activity) context, intent);

            }
        });

        holder.photosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("MyProperties:AddPhoto");
                NotePhotoHelper.openPhotosActivity(scenarios.get((int) view.getTag()), context, fragment);
            }
        });

        holder.notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.track("MyProperties:AddNote");
                NotePhotoHelper.openNotesActivity(scenarios.get((int) view.getTag()), context, fragment);
            }
        });

        // Fires on every checked change, including the programmatic setChecked in getView, and
        // saves the scenario at the row's current tag.
        holder.favesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int pos = (int) buttonView.getTag();

                saveScenario(scenarios.get((int) buttonView.getTag()));

            }
        });

        // redirect to single property page when property details part is clicked
        holder.propertyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.track("MyProperties:SelectPropertyDetails");
                UiUtils.openPropertyPage(scenarios.get((int) v.getTag()), 0, context);

            }
        });

        // redirect to single property page
        holder.ratingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.track("MyProperties:SelectMyRatings");
                UiUtils.openPropertyPage(scenarios.get((int) v.getTag()), 3, context);
            }
        });

        // Tapping the rate opens the property page at index 3, the same index the rating row uses.
        holder.rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Scenario scenario = scenarios.get((int) v.getTag());

                Collections.sort(new ArrayList<ScenarioRatingValue>(scenario.mRatings), new Comparator<ScenarioRatingValue>() {
                    @Override
                    public int compare(ScenarioRatingValue lhs, ScenarioRatingValue rhs) {
                        return Integer.valueOf(lhs.ratingCategory.order).compareTo(Integer.valueOf(rhs.ratingCategory.order));
                    }
                });

                AppUtils.track("MyProperties:SelectMyRatings");
                UiUtils.openPropertyPage(scenario, 3, context);
            }
        });

        holder.loanAmountAndPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.track("MyProperties:SelectFinancialDetails");
                UiUtils.openPropertyPage(scenarios.get((int) v.getTag()), 2, context);

            }
        });

        holder.affordabilityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.track("MyProperties:SelectAffordability");
                UiUtils.openPropertyPage(scenarios.get((int) v.getTag()), 2, context);
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The options layout is looked up through the more button's parent, so options_ll
                // must sit inside that parent.
                View currentItem = (View) v.getParent();
                View options = currentItem.findViewById(R.id.options_ll);

                // check the state of optionsLayout
                if (options.getTag() != null && ((Integer) options.getTag() == AppConstants.OPEN)) {
                    // opened -> close
                    hideOptionsMenu(options);


                } else {
                    // closed -> open
                    AppUtils.track("MyProperties:SelectMore");
                    showOptionsMenu(currentItem, options);

                }

            }


        });

        view.setTag(holder);
        return view;
    }

    /**
     * Asks before duplicating; on OK the copy gets reset ids, is appended to the end of the list,
     * has its rankings rebuilt and is saved as a new scenario.
     */
    private void duplicateScenario(final int index) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getString(R.string.duplicate_property));
        dialog.setMessage(context.getString(R.string.a_copy_of) +
                scenarios.get(index).property.mAddress.getPrettyAddress() + context.getString(R.string.editing_this_copy));
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {

                // Any open options menu is collapsed first, before the list changes under it.
                fragment.onCollapseOpenedView();
                Scenario duplicateScenario = scenarios.get(index).duplicateAndResetIds();
                scenarios.add(duplicateScenario);
                refreshRankings();
                try {
                    // If the insert fails, the copy stays in the in-memory list even though it was
                    // not saved.
                    App.getInstance().getDocumentService().createScenario(duplicateScenario);
                } catch (SQLException e) {
                    UiUtils.handleException(
                            (Activity) context, e, logTag,
                            context.getResources().getString(R.string.error_msg_update_scenario));
                }
                // The fragment is told to re-apply its sorting after the list has grown.
                fragment.onSortingTypeChanged();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Only one options menu is open at a time: the fragment collapses any previous one before this
     * row is recorded as the opened view.
     */
    private void showOptionsMenu(View currentItem, View options) {

        fragment.onCollapseOpenedView();

        fragment.setOpenedView(currentItem);
        options.setVisibility(View.VISIBLE);

        // The menu starts 600dp to the right and slides to 40dp left of its resting place over
        // 300ms.
        options.setTranslationX(AppUtils.covertDp2Px(600));
        options.animate().translationX(-AppUtils.covertDp2Px(40)).setDuration(300).setStartDelay(0).start();
        // The tag is set to OPEN so the next tap on the more button takes the close branch.
        options.setTag(AppConstants.OPEN);

    }

    private void hideOptionsMenu(View options) {

        // The menu slides back off-screen but stays VISIBLE; the tag change alone marks it as
        // closed.
        options.animate().translationX(AppUtils.covertDp2Px(600)).setDuration(300).setStartDelay(0).start();
        options.setTag(1102);
        fragment.setOpenedView(null);
    }

    /**
     * Used by the checked-change listener; a failed save is reported but the in-memory flag keeps
     * its new value.
     */
    private void saveScenario(Scenario scenario) {
        try {
            App.getInstance().getDocumentService().createOrUpdateScenario(scenario);
        } catch (SQLException ex) {
            UiUtils.handleException((Activity) context, ex, logTag, context.getResources().getString(R.string.error_msg_update_scenario));
        }
    }

    @Override
    public void finishDeletionProcess(int deletedItemIndex) {
        // collapse more menu view
        fragment.onCollapseOpenedView();

        // update the list
        scenarios.remove(deletedItemIndex);
        // Rankings are rebuilt before the list is redrawn so that rows never see rankings for the
        // removed scenario.
        refreshRankings();
        // refresh the list view
        ScenarioListAdapter.this.notifyDataSetChanged();

    }

    /**
     * Shared by duplication and deletion; like the constructor, it needs scenarios to be an
     * ArrayList.
     */
    private void refreshRankings() {
        rankings = new ScenarioRanker((ArrayList<Scenario>) scenarios);
        rankings.setRankingStrings();
    }

    /*
     * Inner class for an item row view holder
     */
    private static class ScenarioViewHolder {
        public RelativeLayout itemContainer;
        public CheckBox favesCheckBox;
        public RelativeLayout favesContainer;
        public ImageView propertyImage;
        public ImageView soldSticker;
        public TextView address;
        public TextView bedrooms;
        public TextView bathrooms;
        public TextView parking;
        public TextView loanAmount;
        public TextView priceAmount;
        public TextView improvementAmount;
        public TextView repaymentAmount;
        public TextView upfrontCosts;
        public TextView rate;

        public LoanPriceAmountBar loanPriceAmountBar;
        public AffordabilityBar affordabilityBar;
        public LinearLayout affordabilityRatings;

        public ImageButton moreButton;
        public Button editButton;
        public Button deleteButton;
        public Button duplicateButton;
        public Button shareButton;
        public Button photosButton;
        public Button notesButton;

        public RelativeLayout propertyDetails;
        public RelativeLayout loanAmountAndPrice;
        public RelativeLayout affordabilityRow;
        public RelativeLayout ratingRow;
        public LinearLayout noRate;
        public LinearLayout optionsLayout;
    }
}
