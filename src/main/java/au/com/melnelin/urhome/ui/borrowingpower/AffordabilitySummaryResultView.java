/*
 * A scroll view showing the borrowing result: the borrowing amount, the monthly
 * principal-and-interest repayment with its rate and term, total ongoing costs, and a bar diagram
 * of income split into expenses, repayment and the remainder. The constructor inflates a tablet or
 * phone layout into itself and binds the fields. updateContent then takes the borrowing amount,
 * income, expenses and loan product, derives the repayment and remaining amounts, and passes them
 * to each text setter and to the diagram.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.AffordabilityBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

public class AffordabilitySummaryResultView extends ScrollView {
    @Bind(R.id.borrowing_amount)
    public TextView borrowingAmountTextView;
    @Bind(R.id.interest_header)
    public TextView interestHeaderTextView;
    @Bind(R.id.monthly_repayment_and_interest)
    public TextView monthlyRepaymentTextView;
    @Bind(R.id.interest_footer)
    public TextView interestFooterTextView;
    @Bind(R.id.ongoing_costs)
    public TextView ongoingCostsTextView;
    @Bind(R.id.expenses)
    public TextView expensesTextView;
    @Bind(R.id.repayments)
    public TextView repaymentsTextView;
    @Bind(R.id.remaining)
    public TextView remainingTextView;
    @Bind(R.id.diagram)
    public AffordabilityBar diagram;

    /**
     * The layout is inflated into this view before bind, so the nine ids can be resolved from this
     * view.
     */
    public AffordabilitySummaryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (UiUtils.isShouldLoadTabletLayout()) {
            inflate(context, R.layout.affordability_summary_result_view, this);

        } else {

            inflate(context, R.layout.affordability_summary_result_view_mobile, this);
        }
        
        ButterKnife.bind(this);
    }

    /**
     * The first character of the formatted price is raised as superscript, and the rest is
     * enlarged 1.6 times and made bold on request.
     */
    private static CharSequence formatAmount(BigDecimal amount, boolean bold) {
        SpannableString spannable = new SpannableString(AppUtils.getFormattedPrice(amount));

        spannable.setSpan(new SuperscriptSpan(), 0, 1, 0);
        spannable.setSpan(new RelativeSizeSpan(1.6f), 1, spannable.length(), 0);
        if(bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, spannable.length(), 0);
        }

        return spannable;
    }

    private static CharSequence formatTwoDecimals(BigDecimal value) {
        // Rounds to two places using the rounding mode held by AppConstants.BANKERS_ROUND, so 5.1
        // becomes "5.10". The whole string is then enlarged 1.6 times.
        String text = value.setScale(2, AppConstants.BANKERS_ROUND.getRoundingMode()).toString();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(1.6f), 0, spannable.length(), 0);

        return spannable;
    }

    public void updateContent(BigDecimal borrowingAmount, BigDecimal income, BigDecimal expenses, LoanProduct loanProduct) {
        updateBorrowingAmount(borrowingAmount);

        // The repayment uses this rate, not the advertised rate the caller used to compute
        // borrowingAmount.
        BigDecimal interestRate = loanProduct.getPrincipalInterestOO();

        BigDecimal repayment = LoanCalculator.calculateLoanMonthlyRepayment(borrowingAmount, interestRate, false);

        updateRepaymentDetails(repayment, interestRate, loanProduct);

        // The remainder can go negative. For example, income 6000, repayment 2000 and expenses
        // 2500 give 6000 - 2000 - 2500 = 1500.
        BigDecimal remaining = income.subtract(repayment).subtract(expenses);

        updateOngoingCosts(repayment.add(expenses));

        // intValue drops the fraction, so the diagram sees 2500 for 2500.75.
        diagram.setExpenseAmount(expenses.intValue());
        diagram.setIncomeAmount(income.intValue());
        diagram.setRemainingAmount(remaining.intValue());
        diagram.setRepaymentAmount(repayment.intValue());

        updateExpenses(expenses);
        updateRemaining(remaining);
        updateRepayments(repayment);
    }

    private void updateRepaymentDetails(BigDecimal repayment, BigDecimal interestRate, LoanProduct loanProduct) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The line reads: repayment amount, the per-month text, the "at" text, then the rate to
        // two decimals.
        sb.append(formatAmount(repayment, false));
        sb.append(getContext().getString(R.string.per_mth));
        sb.append(getContext().getString(R.string.at));
        sb.append(formatTwoDecimals(interestRate));
        

        monthlyRepaymentTextView.setText(sb);

        interestHeaderTextView.setText(getContext().getResources().getString(R.string.initially_paying)
                + getContext().getResources().getString(R.string.principal_and_interest_of)
        );

        String patternText = getContext().getString(R.string.affordability_summary_result_interest_footer_format);
        // A non-zero mFixedTerm marks a fixed product and supplies the term. Otherwise the footer
        // says variable and uses mProductTerm.
        boolean ifFixedTerm = loanProduct.mFixedTerm != 0;
        String termTypeText = ifFixedTerm ? getContext().getString(R.string.fixed) : getContext().getString(R.string.variable);
        Integer term = Integer.valueOf(ifFixedTerm ? loanProduct.mFixedTerm : loanProduct.mProductTerm);

        // The format resource must take a string and then an integer, in that order, such as the
        // fixed text and 3.
        String fullText = String.format(
                patternText,
                termTypeText,
                term
        );

        interestFooterTextView.setText(fullText);
    }

    private void updateBorrowingAmount(BigDecimal borrowingAmount) {
        borrowingAmountTextView.setText(formatAmount(borrowingAmount, false));
    }

    private void updateOngoingCosts(BigDecimal totalCost) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Shows repayment plus expenses in bold, between the label and the per-month suffix.
        builder.append(getContext().getString(R.string.affordability_summary_result_ongoing_costs))
                .append(formatAmount(totalCost, true))
                .append(getContext().getString(R.string.per_mth));

        ongoingCostsTextView.setText(builder);
    }

    private void updateExpenses(BigDecimal expenses) {
        expensesTextView.setText(formatTemplate(
                R.string.affordability_summary_result_expenses_format,
                expenses));
    }

    private void updateRemaining(BigDecimal remaining) {
        remainingTextView.setText(formatTemplate(
                R.string.affordability_summary_result_remaining_format,
                remaining));
    }

    private void updateRepayments(BigDecimal repayments) {
        repaymentsTextView.setText(formatTemplate(
                R.string.affordability_summary_result_repayments_format,
                repayments));
    }

    private Spanned formatTemplate(int resourceId, BigDecimal amount) {
        String format = getContext().getString(resourceId);

        // Every %s is replaced with the plain text of the formatted amount, and the result is
        // parsed as HTML. toString drops the superscript, size and bold spans, so any styling has
        // to come from HTML in the resource.
        return Html.fromHtml(format.replace("%s", formatAmount(amount, true).toString()));
    }

}
