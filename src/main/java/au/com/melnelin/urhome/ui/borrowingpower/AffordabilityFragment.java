package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.FontUtils;

/** Selects the initial Borrowing Power screen based on whether the initial
  * wizard has been completed or not. */
public class AffordabilityFragment extends Fragment {

    /** {@inheritDoc}. */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        ViewGroup view
                = (ViewGroup) inflater.inflate(
                        R.layout.fragment_affordability,
                        container,
                        false);

        showStep(view);

        return view;
    }

    /** Shows the summary if the wizard has been completed, otherwise the wizard intro.
      * @param container        the current widget container.
      */
    private void showStep(final ViewGroup container) {
        Fragment fragment;

        // The setting is read again on every call, so running this after the intro reports back
        // can switch to the summary.
        if (App.getInstance().getSettings().isAffordabilityWizardCompleted()) {
            fragment = new AffordabilitySummaryFragment();
        } else {
            fragment = new AffordabilityIntroFragment();
            // Request code 1 matches the check in onActivityResult. The summary gets no target, so
            // it never reports back here.
            fragment.setTargetFragment(this, 1);
        }

        // replace removes whatever is in content_container, so repeated calls leave a single
        // child.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_container, fragment)
                .commit();

        // The commit runs later, so this font change reaches only views already in container and
        // not the new child fragment's views.
        FontUtils.changeViewGroupFonts(container, FontUtils.getFontCondencedReg());
    }

    /** {@inheritDoc}. */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intro fragment reports back with request and result code 1.
        if ((requestCode == 1) && (resultCode == 1)) {
            // Any other request or result code leaves the current screen as it is.
            showStep((ViewGroup) getView());
        }
    }
}
