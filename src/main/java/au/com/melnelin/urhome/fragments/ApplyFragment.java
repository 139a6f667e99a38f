/*
 * Shows the apply page, choosing the tablet or mobile layout and offering one of two actions
 * depending on whether any scenarios are stored. onCreateView reads the scenarios from the
 * document service, binds the views and applies fonts. By default it makes the property button
 * open ApplySelectLoanActivity with a bottom transition. When the stored list is empty the text
 * changes and the button instead asks the hosting activity, through PropertiesPageListener, to
 * open the properties page. onAttach requires the activity to implement that interface, and
 * onDetach drops the reference.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.sql.SQLException;
import java.util.List;

/**
 * Apply Fragment.
 */
public class ApplyFragment extends Fragment {

    public static ApplyFragment newInstance() {
        return new ApplyFragment();
    }

    @Bind(R.id.apply_container_ll)
    LinearLayout containerLL;
    @Bind(R.id.apply_title)
    TextView applyTitleTv;
    @Bind(R.id.apply_tv1)
    TextView applyTv1;
    @Bind(R.id.select_property_btn)
    Button selectPropertyBtn;
    @Bind(R.id.apply_for_approval_btn)
    Button applyForApprovalBtn;


    private PropertiesPageListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v;
        if(UiUtils.isShouldLoadTabletLayout()) {
            v = inflater.inflate(R.layout.fragment_apply, container, false);
        }else{
            v = inflater.inflate(R.layout.fragment_apply_mobile, container, false);
        }
        // Stays null if the query throws, in which case the default text and click action below
        // are kept.
        List<Scenario> scenarios = null;
        try {
            scenarios = App.getInstance().getDocumentService().getScenarios();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        UiUtils.lockScreenOrientation(getActivity());
        // Binding has to come before the font and text calls below, which use the bound fields.
        ButterKnife.bind(this, v);
        FontUtils.changeViewGroupFonts(containerLL, FontUtils.getFontCondencedReg());
        applyTitleTv.setTypeface(FontUtils.getFontBold());
        selectPropertyBtn.setTypeface(FontUtils.getFontBold());
        applyForApprovalBtn.setTypeface(FontUtils.getFontBold());

        selectPropertyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnet = new Intent(getActivity(), ApplySelectLoanActivity.class);
                UiUtils.openActivityWithTransitionFromBottom(getActivity(), intnet);
            }
        });
        // These are the defaults for a non-empty list or a failed query; the block below overrides
        // them only for an empty list.
        applyTv1.setText(getString(R.string.we_ve_made_it_really));
        selectPropertyBtn.setText(getString(R.string.select_the_property));
        if (scenarios != null && scenarios.size() == 0) {
            applyTv1.setText(getString(R.string.we_ve_made_it_really_add_property));
            selectPropertyBtn.setText(getString(R.string.add_property));
            // Replaces the listener set above, since a view keeps only one click listener.
            selectPropertyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is null before onAttach and after onDetach, so a click then does
                    // nothing.
                    if (null != listener)
                        listener.openMyPropertiesPage();
                }
            });
        }


        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the hosting activity does not implement PropertiesPageListener,
            // rethrowing with the activity's description.
            listener = (PropertiesPageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface PropertiesPageListener {
        void openMyPropertiesPage();
    }


}
