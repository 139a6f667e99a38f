/*
 * Connects the three view fields of IntroPageFragment to its inflated layout by id. Each required
 * lookup fails with the field's name if the view is missing, and each view is cast to the field's
 * type. unbind clears all three fields so the fragment stops holding the views.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class IntroPageFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.IntroPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.intro_title, "field 'titleTv'");
    target.titleTv = finder.<TextView>castView(view, R.id.intro_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.intro_content, "field 'contentTv'");
    target.contentTv = finder.<TextView>castView(view, R.id.intro_content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.intro_img_iv, "field 'imageIv'");
    target.imageIv = finder.<ImageView>castView(view, R.id.intro_img_iv, "field 'imageIv'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.contentTv = null;
    target.imageIv = null;
  }
}
