/*
 * Connects ReaDetailsActivity's two annotated views to its layout. bind finds the web view and
 * progress bar by id, failing if either is missing, and casts them into the target's fields.
 * unbind sets both fields back to null.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class ReaDetailsActivity$$ViewBinder<T extends au.com.melnelin.urhome.activities.ReaDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup names the field, for use in the error raised when a
   * required view is absent.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rea_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.rea_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progressbar_rea, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar_rea, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.progressBar = null;
  }
}
