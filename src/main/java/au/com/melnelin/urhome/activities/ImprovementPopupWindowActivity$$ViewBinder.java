/*
 * Connects ImprovementPopupWindowActivity's fields and cancel handler to views in its inflated
 * layout. bind looks up each required id through the finder, casts the view to the field's type
 * and stores it, and unbind clears those fields again.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementPopupWindowActivity$$ViewBinder<T extends au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field from the description string, when the id is absent
    // from the layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.main_container_ll, "field 'mainContainerLL'");
    target.mainContainerLL = (LinearLayout) finder.castView(view, R.id.main_container_ll, "field 'mainContainerLL'");
    view = finder.findRequiredView(source, R.id.page_container_fl, "field 'pageContainerFl'");
    target.pageContainerFl = (FrameLayout) finder.castView(view, R.id.page_container_fl, "field 'pageContainerFl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // The cancel button gets only a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelBtnClicked'");
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not reach onCancelBtnClicked repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onCancelBtnClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainContainerLL = null;
    target.pageContainerFl = null;
    target.titleTv = null;
  }
}
