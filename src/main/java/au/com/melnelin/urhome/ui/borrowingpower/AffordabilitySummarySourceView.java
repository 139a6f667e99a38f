/*
 * A compound view that inflates its own layout, binds its child views, and fills the image, title
 * and amount title from XML attributes once, at construction. The participant count and the amount
 * change later through the two setters. The count text is built from a format pattern that is also
 * read from the XML attributes.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.utils.AppUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

public class AffordabilitySummarySourceView extends LinearLayout {
    @Bind(R.id.image)
    ImageView imageView;

    @Bind(R.id.participant_count)
    TextView participantCountTextView;

    @Bind(R.id.title)
    TextView titleTextView;

    @Bind(R.id.amount)
    TextView amountTextView;

    @Bind(R.id.amount_title)
    TextView amountTitleTextView;

    private String formatPattern;

    public AffordabilitySummarySourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.affordability_summary_source_view, this);
        // Binding has to come after inflate, because the bound fields are looked up among the
        // children that inflate has just added.
        ButterKnife.bind(this);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AffordabilitySummarySourceView, 0, 0);

        try {
            // These indices follow the attribute order of
            // R.styleable.AffordabilitySummarySourceView: 0 image, 1 count pattern, 2 title, 3
            // amount title.
            Drawable image = typedArray.getDrawable(0);
            imageView.setImageDrawable(image);

            String amountTitle = typedArray.getString(3);
            amountTitleTextView.setText(amountTitle);

            String title = typedArray.getString(2);
            titleTextView.setText(title);

            formatPattern = typedArray.getString(1);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads above throws.
            typedArray.recycle();
        }
    }

    public void setParticipantCount(int participantCount) {
        // The count pattern attribute has to be set in XML, or formatPattern stays null when this
        // runs. For example, a pattern of "%d people" and a count of 3 give "3 people".
        participantCountTextView.setText(String.format(formatPattern, participantCount));
    }

    public void setAmount(BigDecimal amount) {
        // amount must not be null, because round is called on it. It is rounded with the
        // BANKERS_ROUND MathContext before being formatted as a price.
        amountTextView.setText(AppUtils.getFormattedPrice(amount.round(AppConstants.BANKERS_ROUND)));
    }
}
