/*
 * Draws a single horizontal bar split into expense, repayment and remaining segments. Each segment
 * is sized against the income, or against the sum of the three when that is larger. Each setter
 * stores its value and invalidates, so onDraw recomputes the segments from all four fields on the
 * next frame.
 */
package au.com.melnelin.urhome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar of the monthly budget: expenses, loan repayment and what remains, each a share of
 * the income (or of their sum when that is larger). Any income left unassigned is drawn grey.
 */
public class AffordabilityBar extends View {

    private static final int EXPENSE_COLOR = Color.parseColor("#FB8C00");
    private static final int REPAYMENT_COLOR = Color.parseColor("#1E88E5");
    private static final int REMAINING_COLOR = Color.parseColor("#43A047");
    private static final int EMPTY_COLOR = Color.parseColor("#E0E0E0");

    private final Paint paint = new Paint();
    private int incomeAmount, expenseAmount, repaymentAmount, remainingAmount;

    public AffordabilityBar(Context context) {
        super(context);
    }

    public AffordabilityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIncomeAmount(int incomeAmount) {
        this.incomeAmount = incomeAmount;
        invalidate();
    }

    public void setExpenseAmount(int expenseAmount) {
        this.expenseAmount = expenseAmount;
        invalidate();
    }

    public void setRepaymentAmount(int repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
        invalidate();
    }

    public void setRemainingAmount(int remainingAmount) {
        this.remainingAmount = remainingAmount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grey fill goes first, so any width the segments leave uncovered stays grey, and a
        // zero total shows an all-grey bar.
        paint.setColor(EMPTY_COLOR);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // Negative amounts are clamped to zero so they cannot draw backwards.
        int[] amounts = {Math.max(expenseAmount, 0), Math.max(repaymentAmount, 0), Math.max(remainingAmount, 0)};
        int[] colors = {EXPENSE_COLOR, REPAYMENT_COLOR, REMAINING_COLOR};
        // E.g. income 5000 with amounts 2000, 1500 and 500 on a 500 px bar: the total is 5000, the
        // segments end at 200, 350 and 400, and 100 px stay grey. With income 3000 the total
        // becomes 4000 and the bar fills.
        float total = Math.max(incomeAmount, amounts[0] + amounts[1] + amounts[2]);
        if (total <= 0) {
            return;
        }
        float left = 0;
        for (int i = 0; i < amounts.length; i++) {
            // Each segment starts where the last one ended, so segments never overlap or leave
            // gaps.
            float right = left + getWidth() * amounts[i] / total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, right, getHeight(), paint);
            left = right;
        }
    }
}
