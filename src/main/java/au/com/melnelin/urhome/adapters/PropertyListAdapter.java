/*
 * Lists saved property scenarios in a RecyclerView for the property selection screen. Each row
 * shows a thumbnail loaded with Picasso, the address, room counts and an estimated price range. A
 * tap goes from the row view to its holder's onClick and then to the listener made in
 * onCreateViewHolder. That listener looks up the scenario at the holder's adapter position and
 * passes it to the owning fragment's onPropertyPressed.
 */
package au.com.melnelin.urhome.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.SelectPropertyFragment;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PropertyListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static  String TAG = PropertyListAdapter.class.getSimpleName();
    /**
     * Must be a SelectPropertyFragment, since clicks cast it to that type; it also supplies the
     * activity and strings used while binding.
     */
    Fragment fragment;
    List<Scenario> scenarios;

    public PropertyListAdapter(Fragment fragment, List<Scenario> scenarios)
    {
        this.fragment = fragment;
        this.scenarios = scenarios;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return scenarios != null?scenarios.size():0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_property_list_row, parent, false);
        PropertyViewHolder vh = new PropertyViewHolder(view, new PropertyViewHolder.OnPropertyClickListener() {
            @Override
            public void onProperty(View v,int layoutPosition,int adapterPosition) {
                // getAdapterPosition returns NO_POSITION when the row has been removed or the data
                // is changing before the next layout, so such taps are ignored instead of indexing
                // the list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                ((SelectPropertyFragment)fragment).onPropertyPressed(scenarios.get(adapterPosition));
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Property property = scenarios.get(position).property;
        PropertyViewHolder propertyHolder = (PropertyViewHolder) holder;

        // Both sides are 140 dp converted to pixels, and centerCrop fills that square without
        // stretching; the placeholder shows until the image arrives.
        int width = AppUtils.covertDp2Px(140);
        int height = AppUtils.covertDp2Px(140);
        Picasso.with(fragment.getActivity())
                .load(property.mThumbnailURL)
                .resize(width,height).centerCrop()
                .placeholder(R.drawable.property_image_holder)
                .into(propertyHolder.thumbnail);

        propertyHolder.address.setText(property.mAddress.getTwoLinePrettyAddress());

        propertyHolder.bedrooms.setText(property.getBedRooms());
        propertyHolder.bathrooms.setText(property.getBathRooms());
        propertyHolder.carParks.setText(property.getCarParks());
        // A property without an estimate shows the unavailable text instead of a range.
        if(property.mEstimate == null){
            propertyHolder.price.setText(fragment.getString(R.string.unavailable));
        } else{
            propertyHolder.price.setText(property.mEstimate.getEstimateRange(fragment.getActivity()));
        }

        // The condensed typeface is applied on every bind to all views inside the row's container.
        FontUtils.initializeFonts(fragment.getActivity());
        FontUtils.changeViewGroupFonts(propertyHolder.container,FontUtils.getFontCondencedReg());

    }


    private static class PropertyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        TextView address;

        ViewGroup container;

        TextView bedrooms;
        TextView bathrooms;
        TextView carParks;
        TextView price;

        /**
         * Set once in the constructor and called from onClick with both the layout and the adapter
         * position.
         */
        public OnPropertyClickListener listener;

        public interface OnPropertyClickListener{
            void onProperty(View v,int layoutPosition,int adapterPosition);
        }

        public PropertyViewHolder(View v,OnPropertyClickListener listener) {
            super(v);

            this.listener = listener;

            thumbnail = (ImageView) v.findViewById(R.id.img_suburb_row_thumb);
            address = (TextView) v.findViewById(R.id.tv_suburb_row_address);

            bedrooms = (TextView) v.findViewById(R.id.tv_row_bedrooms_val);
            bathrooms = (TextView) v.findViewById(R.id.tv_row_bathrooms_val);
            carParks = (TextView) v.findViewById(R.id.tv_row_parking_val);
            price = (TextView)v.findViewById(R.id.tv_suburb_row_price);

            container = (ViewGroup) v.findViewById(R.id.select_property_inc);

            // The whole row takes the click, not a single child view.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onProperty(view,getLayoutPosition(),getAdapterPosition());
        }
    }

}
