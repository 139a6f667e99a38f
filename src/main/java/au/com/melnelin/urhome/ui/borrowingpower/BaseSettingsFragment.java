package au.com.melnelin.urhome.ui.borrowingpower;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.ButterKnife;

/** Base class for Borrowing Power wizard fragments. */
public abstract class BaseSettingsFragment extends Fragment {

    /** {@inheritDoc}. */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // The layout root must be a ViewGroup, both for this cast and for the font pass.
        ViewGroup view = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        // Binding comes before loadSettings so subclasses can fill their bound views.
        ButterKnife.bind(this, view);

        FontUtils.changeViewGroupFonts(view, FontUtils.getFontCondencedReg());

        // Runs every time the view is created, after binding and the font change.
        loadSettings();

        return view;
    }

    /** @return layout resource identifier for the fragment. */
    protected abstract int getLayoutResId();

    /** Saves changes. */
    public void applyChanges() {
        // Saving happens only when applyChanges is called; nothing here saves on its own.
        saveSettings();
    }

    /** Loads the affordability settings for the view. */
    protected abstract void loadSettings();

    /** Saves changes made to the settings. */
    protected abstract void saveSettings();
}
