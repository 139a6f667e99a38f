/*
 * Puts the static fields of the app's screens, helpers and libraries back to known values by
 * reflection, then runs the normal App start. Every reset must succeed before super.onCreate runs,
 * because a single failed field lookup stops the start.
 */
package au.com.melnelin.urhome;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.activities.camera.PhotosActivity;
import au.com.melnelin.urhome.adapters.ScenarioCompareAdapter;
import au.com.melnelin.urhome.fragments.BasePropertiesPageFragment;
import au.com.melnelin.urhome.fragments.CompareFragment;
import au.com.melnelin.urhome.fragments.ErrorDialogFragment;
import au.com.melnelin.urhome.fragments.FinancesFragment;
import au.com.melnelin.urhome.fragments.ImprovementFragment;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;
import au.com.melnelin.urhome.fragments.PropertyFragment;
import au.com.melnelin.urhome.ui.borrowingpower.AffordabilityWizardDialog;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Robolectric creates this in place of App for each test: on a device each start is a new
 * process, here the statics the app's classes keep outlive a test, so they are set back to their
 * first values before the app starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Drops the ORMLite database helper kept from an earlier test, so this app gets its own.
        OpenHelperManager.setHelper(null);
        try {
            setStatic(LocalBroadcastManager.class, "mInstance", null);
            // The cache is set to an empty map rather than to null.
            setStatic(FileProvider.class, "sCache", new HashMap<>());
            setStatic(FinancesFragment.class, "instance", null);
            setStatic(PropertyFragment.class, "instance", null);
            setStatic(ScenarioUtils.class, "loanAmountLabel", null);
            setStatic(MapHelper.class, "selectedProperty", null);
            setStatic(ErrorDialogFragment.class, "isShowing", false);
            setStatic(AffordabilityWizardDialog.class, "isShowing", false);
            setStatic(MainActivity.class, "bubbleSeen", false);
            setStatic(NoteActivity.class, "isOpen", false);
            setStatic(ImprovementPopupWindowActivity.class, "isRunning", false);
            setStatic(PhotosActivity.class, "isActive", false);
            setStatic(ImprovementFragment.class, "improvementsWereIncluded", true);
            setStatic(UiUtils.class, "enabled", true);
            // All four fields are set to 0: selectedPosition on MyPropertiesPageFragment, and
            // sortingType on the other three classes.
            for (Class<?> type : new Class<?>[] {MyPropertiesPageFragment.class, BasePropertiesPageFragment.class,
                    CompareFragment.class, ScenarioCompareAdapter.class}) {
                setStatic(type, type == MyPropertiesPageFragment.class ? "selectedPosition" : "sortingType", 0);
            }
        } catch (ReflectiveOperationException e) {
            // If a field is renamed or removed, the lookup fails and is turned into an unchecked
            // exception here, so the app fails to start rather than running a test on leftover
            // values.
            throw new IllegalStateException(e);
        }
        // This runs last, so App's own start reads the values just set.
        super.onCreate();
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     * setAccessible reaches private fields, and set with a null target writes a static field,
     * unboxing false, true or 0 into primitive fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
