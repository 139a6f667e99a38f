/*
 * Binds UpdateActivity's updateContainerLL to the view with id update_container_LL, and clears the
 * field on unbind. The string passed to findRequiredView names the field it is bound to.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.widget.LinearLayout;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_container_LL, "field 'updateContainerLL'");
    target.updateContainerLL = finder.castView(view, R.id.update_container_LL, "field 'updateContainerLL'");
  }

  @Override public void unbind(T target) {
    target.updateContainerLL = null;
  }
}
