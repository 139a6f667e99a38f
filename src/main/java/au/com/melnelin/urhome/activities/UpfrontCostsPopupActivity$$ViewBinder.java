/*
 * Wires UpfrontCostsPopupActivity to its layout. Four fields are looked up by id and cast to their
 * declared types, and the cancel button gets a debouncing click listener that calls
 * onCancelBtnClicked. unbind nulls those four fields, while the listener stays on the button.
 */
package au.com.melnelin.urhome.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UpfrontCostsPopupActivity$$ViewBinder<T extends UpfrontCostsPopupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.upfront_cost_container_rl, "field 'mainContainerRL'");
    target.mainContainerRL = finder.castView(view, R.id.upfront_cost_container_rl, "field 'mainContainerRL'");
    view = finder.findRequiredView(source, R.id.cost_list_rv, "field 'upfrontCostRecyclerView'");
    target.upfrontCostRecyclerView = finder.castView(view, R.id.cost_list_rv, "field 'upfrontCostRecyclerView'");
    view = finder.findRequiredView(source, R.id.upfront_value_tv, "field 'upfrontValueTv'");
    target.upfrontValueTv = finder.castView(view, R.id.upfront_value_tv, "field 'upfrontValueTv'");
    // The cancel button is found only to attach the listener and is never stored, so unbind has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelBtnClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelBtnClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.mainContainerRL = null;
    target.upfrontCostRecyclerView = null;
    target.upfrontValueTv = null;
  }
}
