/*
 * Shows a property's improvements as rows in a list, with a tablet or phone row layout chosen when
 * a row is first inflated. Each row shows the improvement's title, its formatted cost and an icon
 * picked from the title. The delete button removes the improvement from the shared list and from
 * the database, redraws the list, updates the fragment's total and passes the list back to the
 * PropertyActivity. Tapping a row opens ImprovementPopupWindowActivity from the fragment with that
 * improvement's details, and a static flag on the popup keeps a second one from starting.
 */
package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.fragments.ImprovementFragment;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.ImprovementIconMapper;
import au.com.melnelin.urhome.utils.UiUtils;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Creates a viewHolder pattern layout for each row.
 */
public class ImprovementAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and used only when a new row view has to be
     * inflated.
     */
    private LayoutInflater inflater;
    /**
     * The adapter keeps the same list object it was given, so the delete handler's removals also
     * change the caller's list before it is handed to PropertyActivity.
     */
    public ArrayList<Improvement> improvements;
    private Context context;
    /**
     * Supplies postCode, updateTotalCostTv and the fragment that receives the edit popup's result.
     */
    private ImprovementFragment fragment;
    /**
     * Holds the child views found once per inflated row; it is stored as the row's tag so a
     * recycled row skips findViewById.
     */
    public static class ImprovementViewHolder {
        TextView titleView;
        TextView valueView;
        Button deleteButton;
        LinearLayout container;
        TextView estimateView;
        ImageView icon;
    }

    /**
     * Constructor
     * Sets data for adapter
     */
    public ImprovementAdapter(Context context, ImprovementFragment fragment, ArrayList<Improvement> improvements) {
        this.improvements = improvements;
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per improvement; an empty list shows no rows.
        return improvements.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Creates or reuses a row view using the viewHolder pattern.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View view;
        ImprovementViewHolder holder;
        if (convertView == null){
            holder = new ImprovementViewHolder();

            // Both layouts must contain all six ids looked up below, because the same casts run on
            // whichever layout was inflated.
            if (UiUtils.isShouldLoadTabletLayout()) {
                view = inflater.inflate(
                        R.layout.item_improvement_on_property, viewGroup, false);
            } else {
                view = inflater.inflate(
                        R.layout.item_improvement_on_property_mobile, viewGroup, false);
            }

            holder.titleView = (TextView) view.findViewById(R.id.title_improvement_tv);
            holder.valueView = (TextView) view.findViewById(R.id.improvement_value_tv);
            holder.container = (LinearLayout) view.findViewById(R.id.main_container_improvement_list_ll);
            holder.estimateView = (TextView) view.findViewById(R.id.estimate_tv);
            holder.deleteButton = (Button) view.findViewById(R.id.btn_delete);
            holder.icon = (ImageView) view.findViewById(R.id.icon_improvement_IV);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImprovementViewHolder) convertView.getTag();
        }
        // Fonts, text, icon and listeners are set on every bind, so a recycled row keeps nothing
        // from the item it showed before.
        holder.titleView.setTypeface(FontUtils.getFontCondencedReg());
        holder.valueView.setTypeface(FontUtils.getFontCondencedReg());
        holder.estimateView.setTypeface(FontUtils.getFontCondencedReg());
        holder.titleView.setText(improvements.get(position).title);
        holder.valueView.setText(AppUtils.getFormattedPrice(improvements.get(position).cost));
        holder.icon.setImageResource(ImprovementIconMapper.getDrawableID(improvements.get(position).title));
        // The position goes into the button's tag and is read back when the button is clicked.
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by index shifts later items down; notifyDataSetChanged then rebinds the
                // rows so their tags match the new positions, e.g. deleting row 1 of 3 leaves the
                // old row 2 bound with tag 1.
                Improvement improvement = improvements.remove((int)v.getTag());
                try {
                    App.getInstance().getDocumentService().deleteImprovement(improvement);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
                // The total is recomputed after the list has changed; the context must be a
                // PropertyActivity for the cast on the next line.
                fragment.updateTotalCostTv();
                ((PropertyActivity)context).setScenarioImprovements(improvements);
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImprovementPopupWindowActivity.class);

                // The extras describe the tapped improvement: its category, stored json, title,
                // list index and the fragment's post code.
                intent.putExtra("startType", 2);
                intent.putExtra("selectedCategory", improvements.get(position).apiCategory);
                intent.putExtra("json", improvements.get(position).json);
                intent.putExtra("subPageTitle", improvements.get(position).title);
                intent.putExtra("index", position);
                intent.putExtra("post_code", fragment.postCode);
                // The static isRunning flag is set right after the launch, so a second tap while
                // it is true starts nothing.
                if (!ImprovementPopupWindowActivity.isRunning) {
                    // Starting from the fragment with request code 1 sends the popup's result to
                    // the fragment's onActivityResult.
                    fragment.startActivityForResult(intent, 1);
                    ImprovementPopupWindowActivity.isRunning = true;
                }
                ((Activity)context).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
            }
        });
        return view;
    }
}
