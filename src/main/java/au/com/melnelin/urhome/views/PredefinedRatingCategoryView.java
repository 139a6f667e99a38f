/*
 * A grid cell built in code: a padded TextView showing a rating category's name, coloured by the
 * category's enabled flag. The category is kept so getCategory can return it.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.utils.AppUtils;

/**
 * One cell of the predefined rating categories grid: the category name, on green when the
 * category is selected and on grey when not.
 */
public class PredefinedRatingCategoryView extends LinearLayout {

    private final TextView nameView;
    private RatingCategory category;

    public PredefinedRatingCategoryView(Context context) {
        super(context);
        // 12 dp on every side, converted to pixels for the current screen density.
        int padding = AppUtils.covertDp2Px(12);
        nameView = new TextView(context);
        nameView.setPadding(padding, padding, padding, padding);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCategory(RatingCategory category) {
        this.category = category;
        nameView.setText(category.name);
        // Dereferences category, so it must not be null. The text is white on green when the
        // category is enabled and black on grey otherwise.
        nameView.setTextColor(category.isEnabled ? Color.WHITE : Color.BLACK);
        nameView.setBackgroundColor(Color.parseColor(category.isEnabled ? "#43A047" : "#E0E0E0"));
    }

    public RatingCategory getCategory() {
        // Null until setCategory has been called.
        return category;
    }
}
