package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

/** Editor for a currency amount in whole dollars. */
public class TitledCurrencyAmountEdit extends LinearLayout {

    /** Event listener for changes in the amount value. */
    private AmountChangeListener listener;

    /** Amount title. */
    @Bind(R.id.amount_title) TextView titleView;

    /** Currency amount editor. */
    @Bind(R.id.amount_value) CurrencyAmountEdit amountEdit;

    /** Event handler for changes in the amount value. */
    public interface AmountChangeListener {

        /** Amount has changed.
          * @param titledAmountEdit    the view that initiated the change.
          * @param amount   the new amount.
          */
        void onAmountChanged(TitledCurrencyAmountEdit titledAmountEdit, BigDecimal amount);
    }

    /** {@inheritDoc}. */
    public TitledCurrencyAmountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.affordability_titled_currency_amount_edit, this);
        // Binding must come before reading attributes and adding the watcher, because titleView
        // and amountEdit are null until then.
        ButterKnife.bind(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TitledCurrencyAmountEdit,
                0, 0);

        try {
            // Index 0 is the title. If the attribute is absent, the value is null and the title
            // shows empty.
            titleView.setText(a.getString(0));
        } finally {
            a.recycle();
        }

        // This watcher is added after the editor's own. One keystroke can therefore notify twice,
        // once for the reformatted text and once for the original edit, both with the new amount.
        // Listeners must accept repeats.
        amountEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override public void afterTextChanged(Editable s) {
                        notifyAmountChanged();
                    }
                });

        updateWidth();
    }

    /** Make the amount editor wider to allow room for the separator characters. */
    private void updateWidth() {
        TextPaint paint = amountEdit.getPaint();

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) amountEdit.getLayoutParams();
        // The width fits the largest int amount with its separators, plus 10% slack. The cast
        // requires amountEdit's parent in the layout to be a LinearLayout.
        lp.width = (int) (1.1 * paint.measureText("$2,147,483,647"));
        amountEdit.setLayoutParams(lp);
    }

    /** Notifies the listener that the amount has changed. */
    private void notifyAmountChanged() {
        if (listener != null) {
            listener.onAmountChanged(this, getAmount());
        }
    }

    /** Installs listener for changes in the view.
      * @param listener    event handler.
      */
    public void setListener(final AmountChangeListener listener) {
        this.listener = listener;
    }

    /** @return the amount in dollars. */
    public BigDecimal getAmount() {
        // Always has scale 0, since the editor holds whole dollars.
        return BigDecimal.valueOf(amountEdit.getAmount());
    }

    /** Sets the amount in dollars.
      * @param amount   whole currency amount.
      */
    public void setAmount(final BigDecimal amount) {
        // intValue drops any fraction, so 1234.99 shows as "$1,234". The amount must not be null.
        amountEdit.setAmount(amount.intValue());
    }
}
