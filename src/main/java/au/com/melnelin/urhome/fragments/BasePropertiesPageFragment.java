package au.com.melnelin.urhome.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.NotePhotoHelper;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.SortingChangeListener;

import java.sql.SQLException;
import java.util.List;

/**
 * Base of the pages that list the saved scenarios. Photos and notes opened from their rows
 * (NotePhotoHelper.openPhotosActivity/openNotesActivity) come back here and are saved.
 */
public abstract class BasePropertiesPageFragment extends Fragment implements SortingChangeListener {

    public static int sortingType = 0;

    protected List<Scenario> dataList;

    /**
     * @return all saved scenarios, read from the database
     */
    protected List<Scenario> getDataList() throws SQLException {
        return App.getInstance().getDocumentService().getScenarios();
    }

    /**
     * Saves the photos or notes returned for the scenario whose id comes back in the result. The
     * scenario is read again from the database, since the page may hold an older list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        long scenarioId = data.getLongExtra("scenario_id", -1L);
        try {
            for (Scenario scenario : getDataList()) {
                if (scenario.id == scenarioId) {
                    NotePhotoHelper.saveChanges(requestCode, resultCode, data, scenario.property, getActivity());
                }
            }
        } catch (SQLException e) {
            UiUtils.handleException(getActivity(), e, BasePropertiesPageFragment.class.getSimpleName(),
                    getString(R.string.database_error));
        }
    }
}
