/*
 * Hosts the steps for choosing a property and starting a loan application as fragments in a single
 * container. onCreate sets up the toolbar and fonts. It then shows either the property list or,
 * when the intent asks to skip selection, the important information page for a given Scenario.
 * SelectPropertyListener callbacks move on to property details and then to that information page.
 * Each step is pushed onto the back stack and gets its own toolbar title. The back key and the
 * toolbar home button both pop one step before leaving the activity.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.ImportantInfoFragment;
import au.com.melnelin.urhome.fragments.PropertyDetailsFragment;
import au.com.melnelin.urhome.fragments.SelectPropertyFragment;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class ApplySelectLoanActivity extends UrhomeActivity implements SelectPropertyFragment.SelectPropertyListener {

    @Bind(R.id.app_bar_layout_apply)
    AppBarLayout myAppBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_for_loan);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewGroup container = (ViewGroup)findViewById(R.id.content_select_property_loan_cl);
        FontUtils.changeViewGroupFonts(container,FontUtils.getFontCondencedReg());
        setToolBarTitle(getResources().getString(R.string.title_activity_apply_for_loan));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean skipSelectProperty = false;
        Scenario scenario = null;

        // Without extras, skipSelectProperty stays false and scenario stays null, so the property
        // list is shown.
        Bundle b = getIntent().getExtras();
        if(b != null){
            skipSelectProperty = b.getBoolean("SKIP_SELECT",false);
            scenario = b.getParcelable("Scenario");
            if(skipSelectProperty) {
                setToolBarTitle(getResources().getString(R.string.apply_for_loan_title));
            }
        }

        Fragment f;
        if(skipSelectProperty){
            f = ImportantInfoFragment.newInstance(scenario);
        } else {
            f = SelectPropertyFragment.newInstance();
        }

        // The first fragment is not put on the back stack, so back on it reaches
        // super.onBackPressed and closes the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.page_container, f)
                .commit();
    }

    @Override
    public void onPropertySelected(Scenario scenario) {

        setToolBarTitle(getResources().getString(R.string.title_activity_apply_for_loan_step_2));

        showFragment(PropertyDetailsFragment.newInstance(scenario));
        // Re-expands the app bar, animated, each time the step changes.
        myAppBarLayout.setExpanded(true,true);
    }

    @Override
    public void onConfirmProperty(Scenario scenario) {

        setToolBarTitle(getResources().getString(R.string.apply_for_loan_title));

        showFragment(ImportantInfoFragment.newInstance(scenario));
        myAppBarLayout.setExpanded(true,true);
    }

    /**
     * Example: list, then onPropertySelected (stack depth 1), then onConfirmProperty (depth 2);
     * three back presses show details, then the list, then leave.
     */
    private void showFragment(Fragment f){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.page_container, f)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean rc = true;

        switch (item.getItemId()){

            case android.R.id.home:
                // Routes the up arrow through the same back-stack handling as the hardware back
                // key.
                onBackPressed();
                break;

            default:
                rc = super.onOptionsItemSelected(item);
        }

        return rc;
    }

    @Override
    public void onBackPressed() {

        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }
}
