/*
 * Connects an ApplicantIncomeView to its child views by resource id, and clears those references
 * again. bind finds each required view in the source, casts it to the field's type and stores it
 * in the matching public field. unbind sets all six fields back to null. The quoted field name
 * passed with each id lets ButterKnife say which field failed when a view is missing or has the
 * wrong type.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class ApplicantIncomeView$$ViewBinder<T extends ApplicantIncomeView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.frequencyRadioGroup = (RadioGroup)finder.castView((View)finder.findRequiredView(source,
                        R.id.frequency_radio_group, "field 'frequencyRadioGroup'"),
                        R.id.frequency_radio_group, "field 'frequencyRadioGroup'");

        target.annuallyFrequencyButton = (RadioButton)finder.castView((View)finder.findRequiredView(source,
                        R.id.annually, "field 'annuallyFrequencyButton'"),
                        R.id.annually, "field 'annuallyFrequencyButton'");

        target.monthlyFrequencyButton = (RadioButton)finder.castView((View)finder.findRequiredView(source,
                        R.id.monthly, "field 'monthlyFrequencyButton'"),
                        R.id.monthly, "field 'monthlyFrequencyButton'");

        target.fortnightlyFrequencyButton = (RadioButton)finder.castView((View)finder.findRequiredView(source,
                        R.id.fortnightly, "field 'fortnightlyFrequencyButton'"),
                        R.id.fortnightly, "field 'fortnightlyFrequencyButton'");

        target.weeklyFrequencyButton = (RadioButton)finder.castView((View)finder.findRequiredView(source,
                        R.id.weekly, "field 'weeklyFrequencyButton'"),
                        R.id.weekly, "field 'weeklyFrequencyButton'");

        // The view found at R.id.amount is cast to TitledCurrencyAmountEdit, so the layout must
        // use that custom class for this id, or the cast fails.
        target.amountEdit = (TitledCurrencyAmountEdit)finder.castView((View)finder.findRequiredView(source,
                        R.id.amount, "field 'amountEdit'"),
                        R.id.amount, "field 'amountEdit'");
    }

    /**
     * After this runs, getIncome, setIncome and the listeners set up in initView would hit null
     * fields until bind runs again.
     */
    @Override public void unbind(T target) {
        target.frequencyRadioGroup = null;
        target.annuallyFrequencyButton = null;
        target.monthlyFrequencyButton = null;
        target.fortnightlyFrequencyButton = null;
        target.weeklyFrequencyButton = null;
        target.amountEdit = null;
    }
}
