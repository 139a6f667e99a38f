/*
 * Wires the intro fragment's two start views to its handler methods. bind finds each required view
 * by id on the source and attaches a debouncing click listener that calls the matching method on
 * the target. No view fields are stored, so unbind has nothing to clear.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AffordabilityIntroFragment$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilityIntroFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.start_button, "method 'onStartButtonPressed'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onStartButtonPressed();
            }
        });
        view = finder.findRequiredView(source, R.id.start_button_container, "method 'onStartButtonContainerPressed'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onStartButtonContainerPressed();
            }
        });
    }

    /**
     * Left empty because the target holds no bound view fields, only listeners attached to its
     * views.
     */
    @Override
    public void unbind(T target)
    {

    }
}
