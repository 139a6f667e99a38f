/*
 * Fills the summary fragment's four view fields from its layout and hooks the income and expenses
 * views to the methods that open their wizard dialogs. bind finds each required view by id, casts
 * it into the target field and, for the two tappable views, attaches a debouncing click listener.
 * unbind sets all four fields back to null, so the fragment holds no views after teardown.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AffordabilitySummaryFragment$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilitySummaryFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view;
        // One lookup serves both the field and the listener, so the click handler sits on exactly
        // the view that incomeView refers to.
        view = finder.findRequiredView(source, R.id.income, "field 'incomeView' and method 'openIncome'");
        target.incomeView = finder.castView(view, R.id.income, "field 'incomeView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.openIncome();
            }
        });
        view = finder.findRequiredView(source, R.id.expenses, "field 'expensesView' and method 'openExpenses'");
        target.expensesView = finder.castView(view, R.id.expenses, "field 'expensesView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.openExpenses();
            }
        });
        // The result panel and the disclaimer are display-only here; they get fields but no
        // listeners.
        view = finder.findRequiredView(source, R.id.result, "field 'resultView'");
        target.resultView = finder.castView(view, R.id.result, "field 'resultView'");
        view = finder.findRequiredView(source, R.id.disclaimer, "field 'disclaimerTextView'");
        target.disclaimerTextView = finder.castView(view, R.id.disclaimer, "field 'disclaimerTextView'");
    }

    @Override
    public void unbind(T target)
    {
        target.incomeView = null;
        target.expensesView = null;
        target.resultView = null;
        target.disclaimerTextView = null;
    }
}
