/*
 * A full-screen dialog that leads the user through income and expenses settings. createDialog
 * stores the mode in the arguments, and onCreateView turns it into a list of WizardStep
 * descriptors. onStart shows the first step, and the next and previous buttons move along the list
 * through showStep. showStep applies the current fragment's changes before it replaces that
 * fragment. On a step whose next button finishes, goToNextStep applies the changes, reports to the
 * target fragment and dismisses the dialog.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class AffordabilityWizardDialog extends DialogFragment {
    /**
     * Shared by every instance, and reset to false here when the view is destroyed.
     */
    public static boolean isShowing = false;

    public enum WizardMode {
        Wizard,
        IncomeOnly,
        ExpensesOnly
    }

    @Bind(R.id.title)
    TextView titleTextView;

    @Bind(R.id.btn_next)
    ImageButton nextStepButton;

    @Bind(R.id.btn_previous)
    ImageButton previousStepButton;

    @Bind(R.id.step_indicator)
    AffordabilityWizardStepIndicator stepIndicator;

    private BaseSettingsFragment currentStep;
    private int currentStepIndex;
    /**
     * Filled once in onCreateView according to the mode; currentStepIndex points into this list.
     */
    private final List<WizardStep> steps = new ArrayList<>();

    public static DialogFragment createDialog(WizardMode mode) {
        DialogFragment fragment = new AffordabilityWizardDialog();

        Bundle extras = new Bundle();
        // The mode is stored as its ordinal and turned back into a WizardMode with values() in
        // onCreateView.
        extras.putInt("mode", mode.ordinal());
        fragment.setArguments(extras);

        return fragment;
    }

    /**
     * Describes one page: how to build its fragment, whether the previous button shows, whether
     * next finishes the wizard, its title, and the icon for the next button.
     */
    private interface WizardStep {
        BaseSettingsFragment createStep();

        boolean isPreviousEnabled();

        boolean isDoneEnabled();

        int getTitleResId();

        int getNextButtonResId();
    }

    private WizardStep buildIncomeStep(final WizardMode mode) {
        return new WizardStep() {
            @Override
            public BaseSettingsFragment createStep() {
                return new AffordabilityWizardIncomeStep();
            }

            @Override
            public boolean isPreviousEnabled() {
                return false;
            }

            @Override
            public boolean isDoneEnabled() {
                // Income is the last step only in IncomeOnly; in Wizard mode the expenses step
                // follows it.
                return mode == WizardMode.IncomeOnly;
            }

            @Override
            public int getTitleResId() {
                return R.string.your_income;
            }

            @Override
            public int getNextButtonResId() {
                // In Wizard mode next moves on to expenses, so it shows an arrow. In IncomeOnly it
                // finishes, so it shows the done icon.
                return mode == WizardMode.Wizard ? R.drawable.ic_arrow_next_green : R.drawable.ic_done_green;
            }
        };
    }

    private WizardStep buildExpensesStep(final WizardMode mode) {
        return new WizardStep() {
            @Override
            public BaseSettingsFragment createStep() {
                return new AffordabilityWizardExpensesStep();
            }

            @Override
            public boolean isPreviousEnabled() {
                // Only Wizard mode has a step before expenses to go back to.
                return mode == WizardMode.Wizard;
            }

            @Override
            public boolean isDoneEnabled() {
                // Expenses is the last step in every mode that includes it.
                return true;
            }

            @Override
            public int getTitleResId() {
                return R.string.your_expenses;
            }

            @Override
            public int getNextButtonResId() {
                return R.drawable.ic_done_green;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;
        if (UiUtils.isShouldLoadTabletLayout()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_wizard, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_wizard_mobile, container, false);
        }
        ButterKnife.bind(this, rootView);

        // The arguments must come from createDialog, because the mode is read from them without a
        // fallback.
        WizardMode mode = WizardMode.values()[getArguments().getInt("mode")];
        // Wizard mode gives the list [income, expenses]. The single-step modes hide the indicator,
        // because there is only one step to show.
        switch (mode) {
            case Wizard:
                steps.add(buildIncomeStep(mode));
                steps.add(buildExpensesStep(mode));
                break;
            case IncomeOnly:
                steps.add(buildIncomeStep(mode));
                stepIndicator.setVisibility(View.GONE);
                break;
            case ExpensesOnly:
                steps.add(buildExpensesStep(mode));
                stepIndicator.setVisibility(View.GONE);
                break;
            default:
                // None of the three constants reaches this branch; it throws if a new mode is
                // added without a case here.
                throw new IllegalStateException("Unexpected Affordability wizard mode");
        }

        // Fonts are applied across the whole inflated tree, after binding and before the view is
        // returned.
        FontUtils.changeViewGroupFonts(rootView, FontUtils.getFontCondencedReg());

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both dimensions are set to MATCH_PARENT, so the dialog fills the screen.
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // onStart runs again on every restart. Step 0 is built only on the first start, so a
        // restart keeps the current step.
        if (currentStep == null) {
            showStep(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isShowing = false;
    }

    @OnClick(R.id.btn_next)
    public void goToNextStep() {
        // For example, in Wizard mode at index 0, income is not a done step, so this calls
        // showStep(1). At index 1 the expenses step is done, so the wizard finishes.
        if (steps.get(currentStepIndex).isDoneEnabled()) {
            // Finishing does not go through showStep, so the last step's changes are applied
            // explicitly here.
            currentStep.applyChanges();

            // The caller must have set a target fragment; it receives the target request code with
            // result code 1 and no data.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, null);
            dismiss();
        } else {
            showStep(currentStepIndex + 1);
        }
    }

    @OnClick(R.id.btn_previous)
    public void goToPreviousStep() {
        // The previous button is visible only on a step where isPreviousEnabled is true, which
        // keeps the index from dropping below 0.
        showStep(currentStepIndex - 1);
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        dismiss();
    }

    /**
     * Saves the outgoing step's edits first, then swaps in a new fragment for the chosen step. It
     * then updates the title, the next icon, the previous button's visibility and the indicator.
     * currentStepIndex is set last.
     */
    private void showStep(int stepIndex) {
        if (currentStep != null) {
            // currentStep is null only on the first call, from onStart.
            currentStep.applyChanges();
        }

        WizardStep step = steps.get(stepIndex);

        currentStep = step.createStep();
        // A fresh fragment is built on every visit, so returning to a step does not reuse the
        // earlier fragment instance.
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, currentStep).commit();

        titleTextView.setText(step.getTitleResId());
        nextStepButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), step.getNextButtonResId()));
        previousStepButton.setVisibility(step.isPreviousEnabled() ? View.VISIBLE : View.GONE);

        stepIndicator.setStep(stepIndex);

        currentStepIndex = stepIndex;
    }
}
