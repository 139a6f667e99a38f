package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.melnelin.urhome.R;

/** Indicates the current wizard step in the form of small round items. */
public class AffordabilityWizardStepIndicator extends LinearLayout {

    /** Step indicator constructor.
      * @param     context     the context to use.
      * @param     attrs       the attribute set.
      */
    public AffordabilityWizardStepIndicator(final Context context,
                                            final AttributeSet attrs) {
        super(context, attrs);

        // Index 0 in R.styleable.AffordabilityWizardStepIndicator is the step count. If the
        // attribute is missing, the count is 0 and no items are created.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AffordabilityWizardStepIndicator,
                0, 0);

        int stepCount = 0;

        try {
            stepCount = a.getInt(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            a.recycle();
        }

        for (int i = 0; i < stepCount; ++i) {
            ImageView view = new ImageView(context);

            // Only items after the first get a left margin, so the gap sits between items and not
            // before the first one.
            if (i > 0) {
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                layoutParams.leftMargin
                        = getResources().getDimensionPixelSize(R.dimen.ub_double_padding);

                view.setLayoutParams(layoutParams);
            }

            addView(view);
        }

        // The first step is highlighted at the start. This is skipped when there are no items.
        if (stepCount > 0) {
            setStep(0);
        }
    }

    /** Shows the current wizard step.
      * @param   step    the current step.
      */
    public void setStep(final int step) {
        // Every child must be an ImageView. A step outside 0..childCount-1 leaves all items
        // inactive.
        for (int i = 0; i < getChildCount(); ++i) {
            ImageView view = (ImageView) getChildAt(i);

            int drawableId;

            if (i == step) {
                drawableId = R.drawable.affordability_wizard_step_indicator_active_item;
            } else {
                drawableId = R.drawable.affordability_wizard_step_indicator_inactive_item;
            }

            Drawable drawable;

            // The themed getDrawable overload exists only from Lollipop; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources().getDrawable(drawableId, null);
            } else {
                drawable = getResources().getDrawable(drawableId);
            }

            view.setImageDrawable(drawable);
        }
    }
}
