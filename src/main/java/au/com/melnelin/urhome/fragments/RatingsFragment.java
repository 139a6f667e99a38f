/*
 * Lists a scenario's rating values, sorted by category order, in a ListView whose inner adapter
 * reads the fragment's ratings array. setRatingsValues replaces that array and refreshes the list.
 * A change in any row passes the whole array to the host activity, which must implement
 * RatingsChangeListener. The array is saved to and restored from the instance state under the
 * "ratings" key.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.EditRatingCategoriesActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.ScenarioRatingValueView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

public class RatingsFragment extends Fragment {

    private final RatingsAdapter adapter = new RatingsAdapter();
    /**
     * Starts empty so the adapter reports zero rows before any values are set.
     */
    private ScenarioRatingValue[] ratings = new ScenarioRatingValue[0];
    private RatingsChangeListener listener;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("ratings")) {
            Parcelable[] parcelables = savedInstanceState.getParcelableArray("ratings");
            // Copies the Parcelable[] into a typed ScenarioRatingValue[] for the adapter; an
            // element of another type would make the copy throw ArrayStoreException.
            ratings = Arrays.copyOf(parcelables, parcelables.length, ScenarioRatingValue[].class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (UiUtils.isShouldLoadTabletLayout()) {
            rootView = inflater.inflate(R.layout.fragment_ratings, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_ratings_mobile, container, false);
        }

        ButterKnife.bind(this, rootView);
        FontUtils.changeViewGroupFonts((ViewGroup) rootView.findViewById(R.id.header), FontUtils.getFontCondencedReg());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same adapter instance is attached on each resume.
        ListView items = (ListView) rootView.findViewById(R.id.items);
        items.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement RatingsChangeListener fails here with ClassCastException.
        listener = (RatingsChangeListener) activity;
    }

    @OnClick(R.id.edit_categories_button)
    public void editCategories() {
        Intent intent = new Intent(getActivity(), EditRatingCategoriesActivity.class);
        // Uses request code 1, the value that onActivityResult checks.
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    @OnClick(R.id.edit_categories_button_container_RL)
    public void onCategoriesButtonContainerClicked(){
        editCategories();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same "ratings" key that onCreate looks for.
        outState.putParcelableArray("ratings", ratings);

        super.onSaveInstanceState(outState);
    }

    public void setRatingsValues(Collection<ScenarioRatingValue> ratingValues) {
        // Copies into an array sized to the collection, then sorts by ascending
        // ratingCategory.order; for example, orders 3, 1, 2 become 1, 2, 3.
        ScenarioRatingValue[] ratingValuesArray = ratingValues.toArray(new ScenarioRatingValue[ratingValues.size()]);
        Arrays.sort(ratingValuesArray, new Comparator<ScenarioRatingValue>() {
            @Override
            public int compare(ScenarioRatingValue lhs, ScenarioRatingValue rhs) {
                return Integer.valueOf(lhs.ratingCategory.order).compareTo(rhs.ratingCategory.order);
            }
        });
        this.ratings = ratingValuesArray;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 refreshes the host, which is cast to
        // PropertyActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ((PropertyActivity) getActivity()).refreshUI();
        }
    }

    public interface RatingsChangeListener {
        void onRatingsChanged(ScenarioRatingValue[] ratings);
    }

    /**
     * Rows come straight from the ratings field, so replacing that array and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private class RatingsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ratings.length;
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
            ScenarioRatingValueView ratingView;
            // The change listener is attached only when a row view is first created, and recycled
            // views keep it. It reads the ratings field at call time, so it always sends the
            // current array.
            if (convertView == null) {
                ratingView = ScenarioRatingValueView.inflate(getActivity(), parent);
                ratingView.setOnRatingChangeListener(new ScenarioRatingValueView.OnRatingChangeListener() {
                    @Override
                    public void onRatingChanged() {
                        if (listener != null) {
                            listener.onRatingsChanged(ratings);
                        }
                    }
                });
            } else {
                ratingView = (ScenarioRatingValueView) convertView;
            }

            // Each row shows the value at its position, whether its view is new or recycled.
            ratingView.setRating(ratings[position]);

            return ratingView;
        }
    }
}
