/*
 * Connects ApplyFragment's five view fields to the inflated layout. bind looks up each id in the
 * source through the Finder, which fails with the quoted field name in its message if the view is
 * missing, then casts the view to the field's type and stores it on the target. unbind sets the
 * same five fields back to null, so the two methods must list the same fields.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class ApplyFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ApplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_container_ll, "field 'containerLL'");
    target.containerLL = finder.castView(view, R.id.apply_container_ll, "field 'containerLL'");
    view = finder.findRequiredView(source, R.id.apply_title, "field 'applyTitleTv'");
    target.applyTitleTv = finder.castView(view, R.id.apply_title, "field 'applyTitleTv'");
    view = finder.findRequiredView(source, R.id.apply_tv1, "field 'applyTv1'");
    target.applyTv1 = finder.castView(view, R.id.apply_tv1, "field 'applyTv1'");
    view = finder.findRequiredView(source, R.id.select_property_btn, "field 'selectPropertyBtn'");
    target.selectPropertyBtn = finder.castView(view, R.id.select_property_btn, "field 'selectPropertyBtn'");
    view = finder.findRequiredView(source, R.id.apply_for_approval_btn, "field 'applyForApprovalBtn'");
    target.applyForApprovalBtn = finder.castView(view, R.id.apply_for_approval_btn, "field 'applyForApprovalBtn'");
  }

  /**
   * Called when the fragment releases its views; any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.containerLL = null;
    target.applyTitleTv = null;
    target.applyTv1 = null;
    target.selectPropertyBtn = null;
    target.applyForApprovalBtn = null;
  }
}
