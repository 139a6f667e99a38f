/*
 * Shows a popup of estimated upfront loan costs from an UpfrontCosts passed in the serializable
 * extra "upfrontCosts". The total is formatted as currency, and each cost is listed in a
 * RecyclerView through LoanCostAdapter. The layout is the tablet popup or, otherwise, the mobile
 * one with the custom action bar theme. Cancel closes it with a downward transition.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.LoanCostAdapter;
import au.com.melnelin.urhome.db.loan.UpfrontCosts;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class UpfrontCostsPopupActivity extends FragmentActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.upfront_cost_container_rl)
    RelativeLayout mainContainerRL;
    @Bind(R.id.cost_list_rv)
    RecyclerView upfrontCostRecyclerView;
    @Bind(R.id.upfront_value_tv)
    TextView upfrontValueTv;
    /**
     * The caller has to supply this extra, because onCreate reads its total straight away.
     */
    private UpfrontCosts upfrontCosts;


    @OnClick(R.id.btn_cancel)
    public void onCancelBtnClicked(){
        UiUtils.finishActivityWithTransitionToBottom(UpfrontCostsPopupActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_upfront_cost_popup);
        } else {
            // The theme is set before setContentView so that it applies to the views being
            // inflated.
            setTheme(R.style.CustomActionBarTheme);
            UiUtils.changeStatusBarColor(this);
            setContentView(R.layout.activity_upfront_cost_popup_mobile);
        }
        UiUtils.lockScreenOrientation(this);

        // Binding needs the content view in place, so it comes after both layout branches.
        ButterKnife.bind(this);

        UiUtils.changeStatusBarColor(this);

        titleTv.setText(R.string.estimated_minimum_upfront_costs);

        FontUtils.initializeFonts(this);
        FontUtils.changeViewGroupFonts(mainContainerRL,
                FontUtils.getFontCondencedReg());

        upfrontCosts = (UpfrontCosts) getIntent().getSerializableExtra("upfrontCosts");

        upfrontValueTv.setText(AppUtils.getCurrencyInstance().format(upfrontCosts.getTotalUpfrontCosts()));

        populateCostList();
    }

    private void populateCostList() {
        LoanCostAdapter adapter = new LoanCostAdapter(upfrontCosts.getCosts());

        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip relayout.
        upfrontCostRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        upfrontCostRecyclerView.setLayoutManager(llm);

        upfrontCostRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
