/*
 * Connects ApplySelectLoanActivity to its layout by finding the app bar by id and casting it into
 * myAppBarLayout; unbind clears that field, and a missing id fails with the quoted field
 * description.
 */
package au.com.melnelin.urhome.activities;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class ApplySelectLoanActivity$$ViewBinder<T extends ApplySelectLoanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_bar_layout_apply, "field 'myAppBarLayout'");
    target.myAppBarLayout = finder.castView(view, R.id.app_bar_layout_apply, "field 'myAppBarLayout'");
  }

  @Override public void unbind(T target) {
    target.myAppBarLayout = null;
  }
}
