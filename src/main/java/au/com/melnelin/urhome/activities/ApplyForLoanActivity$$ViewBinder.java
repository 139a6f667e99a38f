/*
 * Connects ApplyForLoanActivity to its layout: bind looks up the web view and progress bar by id,
 * casts them into the activity's fields and sends taps on the cancel button to onCancelClick;
 * unbind clears the two fields.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ApplyForLoanActivity$$ViewBinder<T extends ApplyForLoanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so both the tablet
    // and the phone layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progressbar_apply, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar_apply, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_cancel_apply, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancelClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.progressBar = null;
  }
}
