/*
 * Binds Property items to list rows showing a thumbnail, a two-line address, bed, bath and car
 * counts, and a price, and tracks one selected row. A click goes through handleListViewClick: the
 * previously highlighted view is reset, the position is stored, every visible row is rebound
 * through getView so the highlight follows the position, and then the clicked view is highlighted.
 * Rows are recycled through a holder kept in each view's tag. The adapter has to be given a
 * SearchSuburbActivity, because refreshVisibleList casts to it to reach its ListView.
 */
package au.com.melnelin.urhome.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class SuburbListAdapter extends ArrayAdapter<Property> {
    /**
     * -1 means no row is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    Activity activity;

    /**
     * The view last highlighted. Once recycled it may show another position, so setSelectedRow
     * unhighlights it before rebinding.
     */
    public View selectedRowView;

    public SuburbListAdapter(Activity activity,
                             int resource,
                             List<Property> properties) {

        super(activity, resource, properties);

        this.activity = activity;
    }

    public void handleListViewClick(View row, int position) {
        setSelectedRow(position);

        highlightRow(row, true);
    }

    public void setSelectedRow(int position) {
        // Null on the first selection, and highlightRow then does nothing.
        highlightRow(selectedRowView, false);

        selectedPosition = position;

        refreshVisibleList();
    }

    public void highlightRow(View row, boolean select) {
        if (row != null) {
            if (select) {
                selectedRowView = row;
                row.setBackgroundColor(activity.getResources().getColor(R.color.ub_img_bg_green_color));
            } else
                row.setBackgroundColor(activity.getResources().getColor(R.color.ub_background_color));
        }
    }

    /**
     * Rebinds the visible rows in place. The child index is the position minus the first visible
     * position, so with first 5 and last 8, children 0 to 3 are rebound for positions 5 to 8.
     */
    public void refreshVisibleList() {
        ListView list = ((SearchSuburbActivity) activity).getListView();

        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        int i = first;
        while (i <= last) {
            View v = list.getChildAt(i - first);
            // The returned view is ignored because getView updates the existing child it is given.
            getView(i, v, list);
            i++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuburbRowHolder holder;

        View viewRow = convertView;

        // A new row gets its child views looked up once and stored in a holder, and recycled rows
        // reuse that holder from the tag.
        if (viewRow == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewRow = inflater.inflate(R.layout.suburb_list_row,
                    null);

            holder = new SuburbRowHolder();

            holder.thumbnailView = (ImageView) viewRow
                    .findViewById(R.id.img_suburb_row_thumb);

            holder.addressView = (TextView) viewRow
                    .findViewById(R.id.tv_suburb_row_address);

            holder.bedroomsView = (TextView) viewRow
                    .findViewById(R.id.tv_row_bedrooms_val);

            holder.bathroomsView = (TextView) viewRow
                    .findViewById(R.id.tv_row_bathrooms_val);

            holder.carParksView = (TextView) viewRow
                    .findViewById(R.id.tv_row_parking_val);

            holder.priceView = (TextView) viewRow
                    .findViewById(R.id.tv_suburb_row_price);

            viewRow.setTag(holder);
        } else {
            holder = (SuburbRowHolder) convertView.getTag();
        }

        Property suburb = getItem(position);

        // 140 dp converted to pixels, used for both sides of the square center-cropped thumbnail.
        int width = AppUtils.covertDp2Px(140);

        Picasso.with(activity).load(suburb.mThumbnailURL)
                .resize(width, width).centerCrop()
                .placeholder(R.drawable.property_image_holder)
                .into(holder.thumbnailView);

        holder.addressView.setText(suburb.mAddress.getTwoLinePrettyAddress());

        holder.bedroomsView.setText(suburb.getBedRooms());
        holder.bathroomsView.setText(suburb.getBathRooms());
        holder.carParksView.setText(suburb.getCarParks());

        holder.priceView.setText(suburb.getListRowPrice());

        // Fonts are initialized and applied on every bind, whether the row is new or recycled.
        FontUtils.initializeFonts(activity);
        FontUtils.changeViewGroupFonts((ViewGroup) viewRow,
                FontUtils.getFontCondencedReg());

        // The background is set either way because a recycled view may still carry another
        // position's highlight. Binding the selected position also makes that view
        // selectedRowView.
        if (position == selectedPosition) {
            highlightRow(viewRow, true);
        } else {
            highlightRow(viewRow, false);
        }
        return viewRow;
    }

    private static class SuburbRowHolder {
        ImageView thumbnailView;
        TextView addressView;

        TextView carParksView;
        TextView bedroomsView;
        TextView bathroomsView;
        TextView priceView;
    }

}
