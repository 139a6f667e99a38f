/*
 * Lists the saved scenarios in a RecyclerView and passes the one the user taps on to the host
 * activity. The scenarios are read once, when the view is created, and the adapter is given this
 * fragment. onAttach casts the host to SelectPropertyListener and onDetach clears it, so
 * onPropertyPressed reaches the host only while the fragment is attached.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.PropertyListAdapter;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.UiUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * First step of applying: the saved scenarios, one row each ({@link PropertyListAdapter}). A tap
 * hands the scenario to the host activity, which must implement SelectPropertyListener.
 */
public class SelectPropertyFragment extends Fragment {

    private static final String TAG = SelectPropertyFragment.class.getSimpleName();

    /**
     * Only onPropertySelected is called from this fragment; onConfirmProperty is still part of
     * what the host must implement.
     */
    public interface SelectPropertyListener {
        void onPropertySelected(Scenario scenario);

        void onConfirmProperty(Scenario scenario);
    }

    private SelectPropertyListener listener;

    public static SelectPropertyFragment newInstance() {
        return new SelectPropertyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_select_property, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A database error leaves the list empty.
        List<Scenario> scenarios = null;
        try {
            scenarios = App.getInstance().getDocumentService().getScenarios();
        } catch (SQLException e) {
            UiUtils.handleException(getActivity(), e, TAG, getString(R.string.database_error));
        }
        // When the read fails, scenarios is still null here and is passed to the adapter as is.
        view.setAdapter(new PropertyListAdapter(this, scenarios));
        return view;
    }

    public void onPropertyPressed(Scenario scenario) {
        // Null between onDetach and the next onAttach, so a late tap is dropped.
        if (listener != null) {
            listener.onPropertySelected(scenario);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SelectPropertyListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity named, so a host that lacks the interface fails at attach
            // time with a clear message.
            throw new ClassCastException(activity.toString() + " must implement SelectPropertyListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
