package au.com.melnelin.urhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class UBSpinner extends Spinner {

    public UBSpinner(final Context context) {
        super(context);
    }

    public UBSpinner(final Context context,
                     final AttributeSet attrs) {
        super(context, attrs);
    }

    public UBSpinner(final Context context,
                     final AttributeSet attrs,
                     final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the field mOldSelectedPosition of the third superclass to -1,
     * so that every position is treated as never selected before.
     */
    private void resetOldSelectedPosition() {
        try {
            // The field is looked up three class levels above the runtime class. If the lookup
            // fails, the stack trace is printed and the normal inherited behaviour stays.
            Field field = this.getClass()
                    .getSuperclass()
                    .getSuperclass()
                    .getSuperclass()
                    .getDeclaredField("mOldSelectedPosition");

            field.setAccessible(true);
            field.setInt(this, -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelection(final int position, final boolean animate) {
        // This is read before super changes the selection, because afterwards it would always
        // match.
        boolean isSameSelection = (position == getSelectedItemPosition());

        // Without this reset, the inherited code may skip onItemSelected. The same position is
        // notified below, so the reset is only done for a changed position.
        if (!isSameSelection) {
            resetOldSelectedPosition();
        }

        // Run the inherited code
        super.setSelection(position, animate);

        // re-selecting the current position notifies the listener as well
        if (isSameSelection && this.getOnItemSelectedListener() != null) {
            this.getOnItemSelectedListener()
                    .onItemSelected(this,
                            this.getSelectedView(),
                            position,
                            this.getSelectedItemId());
        }
    }

    @Override
    public void setSelection(final int position) {
        resetOldSelectedPosition();

        // Run the inherited code
        super.setSelection(position);
    }
}
