/*
 * A row of five star ImageViews under an optional category name, drawn from a ScenarioRatingValue.
 * Every constructor runs init, which inflates the layout, binds the views and builds the stars
 * through createStarView, a hook that subclasses override. setRating keeps the rating object so
 * star taps can write to it. setRatingWithImageViews only draws, so a view filled that way, as in
 * SharingScenarioRatingAdapter, ignores taps.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * One rating row: the category name and five stars. Tapping a star sets the value to that star's
 * number (1 to 5) and tells the listener.
 */
public class ScenarioRatingValueView extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChanged();
    }

    /**
     * Nullable because the binder looks this view up as optional, so layouts without it still
     * bind.
     */
    @Nullable @Bind(R.id.rating_category_name) TextView categoryNameView;
    @Bind(R.id.rating_stars_container) LinearLayout starsContainer;

    private ScenarioRatingValue rating;
    private OnRatingChangeListener listener;

    public ScenarioRatingValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScenarioRatingValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScenarioRatingValueView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @return a new view; the parent only supplies its layout params when the view is added
     */
    public static ScenarioRatingValueView inflate(Context context, ViewGroup parent) {
        ScenarioRatingValueView view = new ScenarioRatingValueView(context);
        FontUtils.changeViewGroupFonts(view, FontUtils.getFontCondencedReg());
        return view;
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_scenario_rating_value, this, true);
        // Binding must follow the inflate, since the loop next uses starsContainer.
        ButterKnife.bind(this);
        for (int i = 0; i < 5; i++) {
            starsContainer.addView(createStarView(context, i));
        }
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own fields
     * are set.
     */
    protected View createStarView(Context context, int idx) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.covertDp2Px(36), AppUtils.covertDp2Px(36)));
        imageView.setImageResource(R.drawable.ic_rating_nostar);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag holds the 0-based index that the click handler turns into a value.
        imageView.setTag(idx);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rating != null) {
                    // Writes to the stored object in place; e.g. tapping the third star (tag 2)
                    // sets value 3. The listener gets no value and must read it from the object.
                    rating.value = (Integer) view.getTag() + 1;
                    setRatingWithImageViews(rating);
                    if (listener != null) {
                        listener.onRatingChanged();
                    }
                }
            }
        });
        return imageView;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the rating; star taps change this rating object.
     */
    public void setRating(ScenarioRatingValue rating) {
        this.rating = rating;
        setRatingWithImageViews(rating);
    }

    /**
     * Shows the category name and fills the first {@code value} stars.
     */
    public void setRatingWithImageViews(ScenarioRatingValue rating) {
        // The rating must not be null. A null category keeps whatever name the view showed before.
        if (categoryNameView != null && rating.ratingCategory != null) {
            categoryNameView.setText(rating.ratingCategory.name);
        }
        // Fills the stars below value: value 3 fills stars 0 to 2 and empties 3 and 4. A value of
        // 0 or less fills none, and a value over 5 fills all. Every child is cast to ImageView, so
        // the container must hold only stars.
        for (int i = 0; i < starsContainer.getChildCount(); i++) {
            ((ImageView) starsContainer.getChildAt(i)).setImageResource(
                    i < rating.value ? R.drawable.ic_star : R.drawable.ic_rating_nostar);
        }
    }
}
