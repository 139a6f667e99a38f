/*
 * Combines a whole-dollar amount editor and four frequency radio buttons into a single income
 * editor. Each constructor inflates the layout and binds the fields, then attaches both the amount
 * editor and the radio group to notifyIncomeChanged, so any edit reaches the one installed
 * listener. getIncome and setIncome convert between the widgets and Applicant.Income. Both throw
 * AssertionError when none of the four frequencies applies.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.Applicant;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

/** Edits the applicant's income amount and frequency. */
public class ApplicantIncomeView extends LinearLayout {

    /** Income amount value. */
    @Bind(R.id.amount) public TitledCurrencyAmountEdit amountEdit;

    /**
     * Nothing here checks a button at start, so getIncome throws until the layout, the user or
     * setIncome checks one.
     */
    @Bind(R.id.frequency_radio_group) public RadioGroup frequencyRadioGroup;
    @Bind(R.id.annually) public RadioButton annuallyFrequencyButton;
    @Bind(R.id.monthly) public RadioButton monthlyFrequencyButton;
    @Bind(R.id.fortnightly) public RadioButton fortnightlyFrequencyButton;
    @Bind(R.id.weekly) public RadioButton weeklyFrequencyButton;

    /** Event listener for changes in the the applicant's income. */
    private IncomeChangeListener listener;

    /** {@inheritDoc}. */
    public ApplicantIncomeView(Context context) {
        super(context);
        initView();
    }

    /** {@inheritDoc}. */
    public ApplicantIncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** {@inheritDoc}. */
    public ApplicantIncomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Initializes the control. */
    private void initView() {
        // The layout must be inflated before binding, because ButterKnife.bind looks the fields up
        // among the children added here. The listeners below then rely on those fields being
        // non-null.
        inflate(getContext(), R.layout.affordability_applicant_income_view, this);
        ButterKnife.bind(this);

        // This also fires when setIncome changes the amount text, so setIncome can notify the
        // listener more than once.
        amountEdit.setListener(new TitledCurrencyAmountEdit.AmountChangeListener() {
            @Override
            public void onAmountChanged(TitledCurrencyAmountEdit titledAmountEdit, BigDecimal amount) {
                notifyIncomeChanged();
            }
        });

        frequencyRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        notifyIncomeChanged();
                    }
                });
    }

    /** Installs listener for changes in the view.
      * @param listener event handler.
      */
    public void setListener(final IncomeChangeListener listener) {
        // Only one listener is kept: a later call replaces it, and passing null turns notification
        // off.
        this.listener = listener;
    }

    /** Notifies the listener that the income has changed. */
    private void notifyIncomeChanged() {
        // Events can arrive before any listener is installed, for example while setIncome fills
        // the view, so a missing listener is skipped.
        if (listener != null) {
            listener.onIncomeChanged();
        }
    }

    /** @return the income amount and frequency. */
    public Applicant.Income getIncome() {
        BigDecimal amount = amountEdit.getAmount();

        Applicant.Income.Frequency frequency;

        // The buttons are checked in a fixed order and the first checked one wins. Inside a
        // RadioGroup at most one of them is checked at a time.
        if (annuallyFrequencyButton.isChecked()) {
            frequency = Applicant.Income.Frequency.Annually;
        } else if (monthlyFrequencyButton.isChecked()) {
            frequency = Applicant.Income.Frequency.Monthly;
        } else if (fortnightlyFrequencyButton.isChecked()) {
            frequency = Applicant.Income.Frequency.Fortnightly;
        } else if (weeklyFrequencyButton.isChecked()) {
            frequency = Applicant.Income.Frequency.Weekly;
        } else {
            throw new AssertionError("Annually, monthly, fortnightly or weekly frequency must be selected");
        }

        return new Applicant.Income(amount, frequency);
    }

    /** Updates the view with the specified income amount and frequency.
      * @param income   value to use.
      */
    public void setIncome(final Applicant.Income income) {
        // The amount passes through TitledCurrencyAmountEdit.setAmount, which takes intValue, so
        // 52000.75 becomes 52000. A null income or frequency throws NullPointerException here or
        // at the switch.
        amountEdit.setAmount(income.getAmount());

        switch (income.getFrequency()) {
            case Annually:
                annuallyFrequencyButton.setChecked(true);
                break;

            case Monthly:
                monthlyFrequencyButton.setChecked(true);
                break;

            case Fortnightly:
                fortnightlyFrequencyButton.setChecked(true);
                break;

            case Weekly:
                weeklyFrequencyButton.setChecked(true);
                break;

            // This is reached only for a frequency other than the four cases above.
            default:
                throw new AssertionError("Unexpected income frequency");
        }
    }

    /** Event handler for changes in the applicant's income view. */
    public interface IncomeChangeListener {

        /** Income amount or frequency has changed. */
        void onIncomeChanged();
    }
}
