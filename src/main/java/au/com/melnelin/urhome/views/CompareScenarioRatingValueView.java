/*
 * A rating row for compare cards whose stars ignore taps. It reuses the base view's layout and
 * changes only how each star is built.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import au.com.melnelin.urhome.utils.FontUtils;

/**
 * Read-only rating row of the compare cards: the stars take no taps.
 */
public class CompareScenarioRatingValueView extends ScenarioRatingValueView {

    public CompareScenarioRatingValueView(Context context) {
        super(context);
    }

    public static CompareScenarioRatingValueView inflate(Context context, ViewGroup parent) {
        CompareScenarioRatingValueView view = new CompareScenarioRatingValueView(context);
        FontUtils.changeViewGroupFonts(view, FontUtils.getFontCondencedReg());
        return view;
    }

    @Override
    protected View createStarView(Context context, int idx) {
        View star = super.createStarView(context, idx);
        star.setOnClickListener(null);
        // This must follow setOnClickListener, which makes the view clickable again even with a
        // null listener. Unclickable stars let taps pass to the parent.
        star.setClickable(false);
        return star;
    }
}
