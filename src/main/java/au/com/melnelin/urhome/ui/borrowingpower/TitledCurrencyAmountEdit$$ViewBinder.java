/*
 * Connects a TitledCurrencyAmountEdit to its title text and its inner amount editor by resource
 * id. unbind clears both references.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class TitledCurrencyAmountEdit$$ViewBinder<T extends TitledCurrencyAmountEdit> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = (TextView)finder.castView((View)finder.findRequiredView(source,
                        R.id.amount_title, "field 'titleView'"),
                        R.id.amount_title, "field 'titleView'");

        // The view at amount_value must be a CurrencyAmountEdit for this cast to succeed.
        target.amountEdit = (CurrencyAmountEdit)finder.castView((View)finder.findRequiredView(source,
                R.id.amount_value, "field 'amountEdit'"),
                R.id.amount_value, "field 'amountEdit'");
    }

    @Override public void unbind(T target) {
        target.titleView = null;
        target.amountEdit = null;
    }
}
