/*
 * Feeds a RecyclerView a list of labelled cost amounts, one row per entry, with rows alternating
 * between white and grey. The row type comes from the position's parity, and onCreateViewHolder
 * inflates the matching tablet or phone layout for it. onBindViewHolder fills in the label and the
 * amount formatted as currency.
 */
package au.com.melnelin.urhome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.loan.LabelledAmount;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LoanCostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<LabelledAmount> costs = new ArrayList<>();

    public LoanCostAdapter(List<LabelledAmount> costs){
        // The passed list replaces the empty default, so it must not be null; getItemCount reads
        // its size directly.
        this.costs = costs;
    }

    @Override
    public int getItemCount() {
        return costs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives type 1 and a white row, position 1 gives type 2 and a grey
        // row, and position 2 is white again.
        if (position %2 == 0)
            return 1;
        else return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CostViewHolder vh = null;

        switch (viewType){
            // Type 1 has no case of its own and falls to default, so any type other than 2 gets
            // the white layout.
            default: // odd
                View viewOdd;
                if(UiUtils.isShouldLoadTabletLayout()) {
                    viewOdd = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_list_white, parent, false);
                }else{
                    viewOdd = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_list_white_mobile, parent, false);
                }
                vh = new CostViewHolder(viewOdd);
                break;
            case 2: // even
                View viewEven;
                if(UiUtils.isShouldLoadTabletLayout()) {
                    viewEven = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_list_grey, parent, false);
                }else{
                    viewEven = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upfront_list_grey_mobile, parent, false);
                }
                vh = new CostViewHolder(viewEven);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CostViewHolder)holder).titleView.setText(costs.get(position).label);
        ((CostViewHolder)holder).valueView.setText(AppUtils.getCurrencyInstance().format(costs.get(position).amount));

        ((CostViewHolder)holder).titleView.setTypeface(FontUtils.getFontCondencedReg());
        ((CostViewHolder)holder).valueView.setTypeface(FontUtils.getFontCondencedReg());
    }

    /**
     * Finds the two text views once per row, so binding does not search the view tree again.
     */
    public static class CostViewHolder extends RecyclerView.ViewHolder{

            TextView titleView;
            TextView valueView;

            public CostViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.cost_title_tv);
                valueView = (TextView) v.findViewById(R.id.cost_value_tv);
            }
        }
}
