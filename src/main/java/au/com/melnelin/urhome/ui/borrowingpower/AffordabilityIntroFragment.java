/*
 * Shows the intro screen of the affordability wizard and launches the wizard dialog when either
 * start view is tapped. The view is inflated from a tablet or phone layout, bound, and given the
 * condensed font. The dialog is shown with this fragment as its target and request code 0. When
 * the dialog reports result code 1, the completion flag is saved in settings and the result is
 * passed on to this fragment's own target fragment.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class AffordabilityIntroFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ViewGroup root;
        if (UiUtils.isShouldLoadTabletLayout()) {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_intro, container, false);
        } else {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_intro_mobile, container, false);
        }
        // Binding has to come after inflation, so that start_button and start_button_container
        // exist in root when the listeners are attached.
        ButterKnife.bind(this, root);

        FontUtils.changeViewGroupFonts(root, FontUtils.getFontCondencedReg());

        return root;
    }

    @OnClick(R.id.start_button)
    public void onStartButtonPressed() {
        startWizard();
    }

    @OnClick(R.id.start_button_container)
    public void onStartButtonContainerPressed() {
        startWizard();
    }

    public void startWizard() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        DialogFragment dialog = AffordabilityWizardDialog.createDialog(AffordabilityWizardDialog.WizardMode.Wizard);
        // Request code 0 is the value onActivityResult checks, so the dialog's result comes back
        // to this fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(transaction, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 && resultCode == 1) {
            App.getInstance().getSettings().setAffordabilityWizardCompleted();

            // Forwards result code 1 with the request code this fragment's own target assigned, so
            // that parent can react to completion; the dialog's data intent is not passed on.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, null);
        }
    }
}
