package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/** Edits a whole dollar amount. */
public class CurrencyAmountEdit extends EditText {

    /** Debug tag. */
    private static final String TAG = CurrencyAmountEdit.class.getSimpleName();

    /** Formats whole dollar values. */
    private static final DecimalFormat CURRENCY_FORMAT
            = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);

    static {
        // Only the currency symbol and grouping separator are set here; all other symbols come
        // from the default locale. stripGroupingSeparators removes exactly "$" and ",", so the two
        // must agree.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setCurrencySymbol("$");
        symbols.setGroupingSeparator(',');

        CURRENCY_FORMAT.setDecimalFormatSymbols(symbols);
        CURRENCY_FORMAT.setGroupingSize(3);
        // With no fraction digits, 1234567 formats as "$1,234,567".
        CURRENCY_FORMAT.setMaximumFractionDigits(0);
        CURRENCY_FORMAT.setGroupingUsed(true);
    }

    /** Captures text change events. */
    private final TextWatcher textWatcher = new AmountTextWatcher();

    /** Currency amount in whole dollars. */
    private int amount;

    /** {@inheritDoc}. */
    public CurrencyAmountEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    /** {@inheritDoc}. */
    public CurrencyAmountEdit(Context context) {
        this(context, null);
        configure();
    }

    /** {@inheritDoc}. */
    public CurrencyAmountEdit(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        configure();
    }

    /** Strips the currency symbol and grouping separators from the specified text.
      * @param text text to process.
      * @return the text with the currency symbol and all grouping separators removed.
      */
    private static String stripGroupingSeparators(final String text) {
        // Builds the character class "[\$,]", which must match the symbol and separator set in the
        // static block.
        return text.replaceAll(String.format("[\\%s%c]", "$", ','), "");
    }

    /** Configures the edit. */
    private void configure() {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Focusing selects the whole amount, so typing replaces it.
        setSelectAllOnFocus(true);

        setFilters(new InputFilter[] { new IntegerInputFilter() });
        addTextChangedListener(textWatcher);

        // The box shows "$0" when created.
        setAmount(0);
    }

    /** @return the amount in whole dollars. */
    public int getAmount() {
        return amount;
    }

    /** Sets the amount in whole dollars.
      * @param amount whole dollar amount.
      */
    public void setAmount(final int amount) {
        // Text is set only when the amount changes or the text differs from its format. This ends the re-entry
        // from afterTextChanged: typing 5 after "$1,234" gives "$1,2345", which becomes 12345 and
        // is written as "$12,345". On re-entry that text parses to the same 12345, so nothing more
        // is set. The format check puts "$0" back even when the amount was already 0.
        if ((amount != this.amount)
                || !CURRENCY_FORMAT.format(amount).equals(getText().toString())) {

            this.amount = amount;
            setText(CURRENCY_FORMAT.format(this.amount));
        }
    }

    /** Tracks the amount as it is modified by the user. */
    private class AmountTextWatcher implements TextWatcher {

        /** Number of characters between the end of the selection and the text
         * edit box boundary. Allows the selection to be restored correctly if
         * grouping separators are added or deleted before the selection. */
        private int trailingStart, trailingEnd;

        /** {@inheritDoc}. */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            saveSelection();
        }

        /** {@inheritDoc}. */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /** {@inheritDoc}. */
        @Override
        public void afterTextChanged(Editable s) {
            int value = 0;

            String text = stripGroupingSeparators(s.toString());
            if (!text.isEmpty()) {
                // Text that passed the filter parses as an int. Empty text counts as 0.
                value = Integer.valueOf(text);
            }

            setAmount(value);

            restoreSelection();
        }

        /** Saves the current selection in the text edit box. */
        private void saveSelection() {
            // Offsets are counted from the end, so the cursor keeps its place before the same
            // trailing digits when separators shift. Example: "$1,234" with the cursor before "4"
            // has an offset of 1. Typing 9 yields "$12,394", and the cursor is put back at 6,
            // again before "4".
            trailingStart = getText().length() - getSelectionStart();
            trailingEnd = getText().length() - getSelectionEnd();
        }

        /** Restores the current selection in the text edit box. */
        private void restoreSelection() {
            int selectionStart = getText().length() - trailingStart;
            int selectionEnd = getText().length() - trailingEnd;

            // The selection is left alone if the text became shorter than a saved offset.
            if (((selectionStart >= 0) && (selectionEnd >= 0)))
            {
                setSelection(selectionStart, selectionEnd);
            }
        }
    }

    /** Prevents the user from entering invalid characters. */
    private class IntegerInputFilter implements InputFilter {

        /** {@inheritDoc}. */
        @Override
        public CharSequence filter(
                final CharSequence source,
                final int sourceStart,
                final int sourceEnd,
                final Spanned dest,
                final int destStart,
                final int destEnd)
        {
            // Assemble the text that will be in the text edit box after processing.
            String text = stripGroupingSeparators(
                    dest.toString().substring(0, destStart)
                    + source.toString().substring(sourceStart, sourceEnd)
                    + dest.toString().substring(destEnd, dest.toString().length()));

            // Returning "" drops the inserted characters, and null accepts them as they are.
            // Deletions insert nothing, so they always go through. An insertion is rejected if the
            // result is not an int, including anything above 2,147,483,647.
            CharSequence filter = "";

            try {
                Integer.valueOf(text);
                filter = null;
            } catch (final NumberFormatException nfe) {
                //nop
            }

            return filter;
        }
    }
}
