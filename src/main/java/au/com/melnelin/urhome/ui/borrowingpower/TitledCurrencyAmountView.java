/*
 * Shows a read-only dollar amount beside a title taken from an XML attribute. The constructor
 * inflates the layout, binds the fields, sets the title and starts the amount at zero. Each
 * setAmount call rounds with AppConstants.BANKERS_ROUND, formats through AppUtils and applies the
 * bold font.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

/** Displays an amount in dollars prefixed by a title. */
public class TitledCurrencyAmountView extends RelativeLayout {

    /** Amount title. */
    @Bind(R.id.title) TextView titleView;

    /** Currency amount. */
    @Bind(R.id.amount) TextView amountView;

    /** {@inheritDoc}. */
    public TitledCurrencyAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.affordability_titled_currency_amount_view, this);
        ButterKnife.bind(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TitledCurrencyAmountView,
                0, 0);

        try {
            // Index 0 of the styleable holds the title. If that attribute is absent, getString
            // returns null and the title shows empty.
            titleView.setText(a.getString(0));
        } finally {
            a.recycle();
        }

        // Starting at zero means the amount shows formatted text, in the bold font, even before
        // any caller sets a value.
        setAmount(BigDecimal.ZERO);
    }

    /** @param titleId value to use. */
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /** Sets the amount in dollars.
      * @param amount   whole currency amount.
      */
    public void setAmount(final BigDecimal amount) {
        // A null amount throws NullPointerException here.
        amountView.setText(AppUtils.getFormattedPrice(amount.round(AppConstants.BANKERS_ROUND)));
        amountView.setTypeface(FontUtils.getFontBold());
    }
}
