/*
 * Connects a TitledCurrencyAmountView to its title and amount text views by resource id. unbind
 * clears both references.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class TitledCurrencyAmountView$$ViewBinder<T extends TitledCurrencyAmountView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = (TextView)finder.castView((View)finder.findRequiredView(source,
                        R.id.title, "field 'titleView'"),
                        R.id.title, "field 'titleView'");

        target.amountView = (TextView)finder.castView((View)finder.findRequiredView(source,
                        R.id.amount, "field 'amountView'"),
                        R.id.amount, "field 'amountView'");
    }

    /**
     * Once this runs, setTitle and setAmount would dereference null until bind runs again.
     */
    @Override public void unbind(T target) {
        target.titleView = null;
        target.amountView = null;
    }
}
