/*
 * Connects an AffordabilityWizardIncomeStep to its inflated layout. bind finds each required view
 * by id in source and assigns it to the target, cast to the field's type. unbind nulls the same
 * seven fields. No listeners are set here; the income step attaches its own in onCreateView.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class AffordabilityWizardIncomeStep$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilityWizardIncomeStep> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.applicants_count_one, "field 'applicantsCountOneButton'");
    target.applicantsCountOneButton = finder.castView(view, R.id.applicants_count_one, "field 'applicantsCountOneButton'");
    view = finder.findRequiredView(source, R.id.applicants_count_two, "field 'applicantsCountTwoButton'");
    target.applicantsCountTwoButton = finder.castView(view, R.id.applicants_count_two, "field 'applicantsCountTwoButton'");
    view = finder.findRequiredView(source, R.id.applicant_one_income, "field 'applicantAIncomeView'");
    target.applicantAIncomeView = finder.castView(view, R.id.applicant_one_income, "field 'applicantAIncomeView'");
    // The second applicant's income title is a plain View field, so it is assigned without a cast.
    // The step only changes its visibility.
    view = finder.findRequiredView(source, R.id.applicant_two_income_title, "field 'applicantBIncomeTitle'");
    target.applicantBIncomeTitle = view;
    view = finder.findRequiredView(source, R.id.applicant_two_income, "field 'applicantBIncomeView'");
    target.applicantBIncomeView = finder.castView(view, R.id.applicant_two_income, "field 'applicantBIncomeView'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'totalAmountView'");
    target.totalAmountView = finder.castView(view, R.id.total_amount, "field 'totalAmountView'");
    view = finder.findRequiredView(source, R.id.applicants_count_radio_group, "field 'applicantsCountRadioGroup'");
    target.applicantsCountRadioGroup = finder.castView(view, R.id.applicants_count_radio_group, "field 'applicantsCountRadioGroup'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the views and any listeners on them are left as they
    // are.
    target.applicantsCountOneButton = null;
    target.applicantsCountTwoButton = null;
    target.applicantAIncomeView = null;
    target.applicantBIncomeTitle = null;
    target.applicantBIncomeView = null;
    target.totalAmountView = null;
    target.applicantsCountRadioGroup = null;
  }
}
