package au.com.melnelin.urhome.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.fragments.RatingsFragment;
import au.com.melnelin.urhome.views.CompareScenarioRatingValueView;
import au.com.melnelin.urhome.views.ScenarioRatingValueView;

/**
 * Shows one rating view per ScenarioRatingValue. Outside compare mode the rows are editable, and
 * any change reports the whole array to the host activity. In compare mode a comparison view is
 * used and no listener is attached.
 */
public class ScenarioRatingAdapter extends BaseAdapter {

    private Activity activity;
    private ScenarioRatingValue[] ratingValues;
    private boolean compareMode;

    @Override
    public int getCount() {
        return ratingValues.length;
    }

    public ScenarioRatingAdapter(Activity activity, ScenarioRatingValue[] ratingValues, boolean compareMode) {
        this.activity = activity;
        this.ratingValues = ratingValues;
        this.compareMode = compareMode;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScenarioRatingValueView view;
        // The listener is attached only when a view is first inflated. Recycled views keep it, and
        // it reports the whole array, so it does not depend on the row.
        if (convertView == null) {
            if (!compareMode) {
                view = ScenarioRatingValueView.inflate(activity, parent);
                view.setOnRatingChangeListener(new ScenarioRatingValueView.OnRatingChangeListener() {
                    @Override
                    public void onRatingChanged() {
                        // The activity must implement RatingsFragment.RatingsChangeListener for
                        // this cast.
                        if (activity != null) {
                            ((RatingsFragment.RatingsChangeListener) activity).onRatingsChanged(ratingValues);
                        }
                    }
                });
            } else {
                view = CompareScenarioRatingValueView.inflate(activity, parent);
            }
        } else {
            view = (ScenarioRatingValueView) convertView;
        }
        // Every bind, new or recycled, applies this position's value.
        view.setRating(ratingValues[position]);
        return view;
    }
}
