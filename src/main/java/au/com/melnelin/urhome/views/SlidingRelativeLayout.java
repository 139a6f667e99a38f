/*
 * Lets an animator slide the layout sideways by a fraction of its own width through the xFraction
 * property. setXFraction stores the fraction and sets translationX to width times the fraction;
 * for example, width 400 and fraction 0.25 give 100px. Before layout, while height is still 0, the
 * work is deferred to a pre-draw listener that removes itself and reapplies the stored fraction.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {
    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    private float xFraction = 0;

    public float getXFraction() {
        return this.xFraction;
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public void setXFraction(float xFraction) {
        this.xFraction = xFraction;

        int height = this.getHeight();
        // A height of 0 is taken to mean not yet laid out, although the translation itself uses
        // the width.
        if (height == 0) {
            // not laid out yet: apply the fraction before the next draw
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        // Reads the field, so the fraction from the most recent call is applied,
                        // not the one stored when the listener was registered.
                        setXFraction(SlidingRelativeLayout.this.xFraction);
                        // Returning true lets the pending draw go ahead with the new translation.
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

        } else {
            float translationX = this.getWidth() * xFraction;
            setTranslationX(translationX);
        }
    }
}
