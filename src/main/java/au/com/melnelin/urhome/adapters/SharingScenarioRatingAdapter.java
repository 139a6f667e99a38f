/*
 * Supplies rating value views to a list-style widget, one per entry of a ScenarioRatingValue
 * array. getView inflates a new sharing rating view only when no view is offered for reuse, then
 * sets its rating images for that position.
 */
package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.views.ScenarioRatingValueView;
import au.com.melnelin.urhome.views.SharingScenarioRatingValueView;

public class SharingScenarioRatingAdapter extends BaseAdapter {
    private Activity activity;

    private ScenarioRatingValue[] ratings;

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return ratings.length;
    }

    public SharingScenarioRatingAdapter(final Activity activity, final ScenarioRatingValue[] ratings) {
        this.activity = activity;
        this.ratings = ratings;
    }

    @Override
    public Object getItem(final int position) {
        // No item objects or ids are exposed, so callers can only work with the views.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ScenarioRatingValueView ratingView;
        if (convertView == null) {
            ratingView = SharingScenarioRatingValueView.inflate(activity, parent);
        } else {
            // A reused view must be a rating view from this adapter, or the cast fails.
            ratingView = (ScenarioRatingValueView) convertView;
        }

        ratingView.setRatingWithImageViews(ratings[position]);

        return ratingView;
    }
}
