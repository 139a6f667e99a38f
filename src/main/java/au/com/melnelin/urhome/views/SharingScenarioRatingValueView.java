/*
 * A read-only variant of the star-rating view, used for sharing. It inflates a sharing content
 * layout, fills starsContainer with five non-clickable 50dp empty-star images, and discards any
 * rating-change listener. The init and createStarView overrides replace the parent's hooks, so how
 * the parent uses them decides when the stars appear.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.ButterKnife;

public class SharingScenarioRatingValueView extends ScenarioRatingValueView {

    public SharingScenarioRatingValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SharingScenarioRatingValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharingScenarioRatingValueView(Context context) {
        super(context);
    }

    /**
     * Inflates the view used for sharing.
     * @param context       context
     * @param parent        parent view group
     * @return  newly inflated view
     */
    public static SharingScenarioRatingValueView inflate(Context context, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params, but the
        // caller must still add the view. The cast needs the layout's root element to be this
        // class.
        SharingScenarioRatingValueView view = (SharingScenarioRatingValueView)
                LayoutInflater.from(context).inflate(R.layout.share_scenario_rating_value_view, parent, false);
        // Applies the condensed regular font throughout the inflated tree.
        FontUtils.changeViewGroupFonts(view, FontUtils.getFontCondencedReg());
        return view;
    }

    @Override
    public void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.scenario_rating_value_view_content_in_sharing, this, true);
        ButterKnife.bind(this);

        // Always exactly five stars, tagged 0 to 4 by createStarView.
        for (int i = 0; i < 5; i++) {
            starsContainer.addView(createStarView(context, i));
        }
    }

    @Override
    protected View createStarView(Context context, int idx) {
        ImageView imageView = new ImageView(context);

        // Both sides are 50dp converted to pixels. Weight 1f shares any spare width of the row
        // equally among the five stars.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppUtils.covertDp2Px(50),
                AppUtils.covertDp2Px(50),
                1f);

        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.ic_rating_nostar);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag keeps each star's position, 0 to 4.
        imageView.setTag(idx);
        // Non-clickable, so taps on a star change nothing.
        imageView.setClickable(false);
        return imageView;
    }

    /**
     * The empty body stores no listener, so this view never reports rating changes.
     */
    @Override
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        //we don't want to listen any click
    }

}
