/*
 * Draws a bar whose dark part is the loan's share of the loan plus price amounts, over a light
 * fill for the rest. The setters invalidate, so the next draw uses the new values.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar of the loan's share of the price: the loan part, then the rest of the price.
 * Both amounts are percentages; with neither set the bar is grey.
 */
public class LoanPriceAmountBar extends View {

    private static final int LOAN_COLOR = Color.parseColor("#2E7D32");
    private static final int PRICE_COLOR = Color.parseColor("#A5D6A7");
    private static final int EMPTY_COLOR = Color.parseColor("#E0E0E0");

    private final Paint paint = new Paint();
    private int loanAmount, priceAmount;

    public LoanPriceAmountBar(Context context) {
        super(context);
    }

    public LoanPriceAmountBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoanAmount(int loanAmount) {
        this.loanAmount = loanAmount;
        invalidate();
    }

    public void setPriceAmount(int priceAmount) {
        this.priceAmount = priceAmount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Negative amounts count as zero. E.g. loan 80 and price 20 on a 300 px bar: the total is
        // 100, the whole bar is light, and the loan part covers 0 to 240 px.
        int loan = Math.max(loanAmount, 0);
        float total = loan + Math.max(priceAmount, 0);
        // A zero total draws only grey and skips the loan part, which also avoids dividing by
        // zero.
        paint.setColor(total > 0 ? PRICE_COLOR : EMPTY_COLOR);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (total > 0) {
            paint.setColor(LOAN_COLOR);
            canvas.drawRect(0, 0, getWidth() * loan / total, getHeight(), paint);
        }
    }
}
