/*
 * Connects DisclaimerActivity to its layout: bind finds the root layout and the contents text view
 * by id and stores them in the activity's fields. It also forwards accept-button taps to accept
 * through a listener that drops rapid repeated taps. unbind clears both fields, and any missing id
 * fails with the quoted description.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DisclaimerActivity$$ViewBinder<T extends DisclaimerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_disclaimer_rl, "field 'mainContainerRL'");
    target.mainContainerRL = finder.castView(view, R.id.container_disclaimer_rl, "field 'mainContainerRL'");
    view = finder.findRequiredView(source, R.id.contents, "field 'contentsTv'");
    target.contentsTv = finder.castView(view, R.id.contents, "field 'contentsTv'");
    view = finder.findRequiredView(source, R.id.btn_accept, "method 'accept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.accept();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainContainerRL = null;
    target.contentsTv = null;
  }
}
