/*
 * Binds ErrorDialogFragment's message text field and makes a click on the ok view call the
 * fragment's dismiss, through a listener that ignores repeat clicks arriving in quick succession.
 * unbind clears only the text field, because the click handler is attached to the view and not
 * stored on the target.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ErrorDialogFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ErrorDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.message, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.ok, "method 'dismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override public void unbind(T target) {
    target.messageTextView = null;
  }
}
