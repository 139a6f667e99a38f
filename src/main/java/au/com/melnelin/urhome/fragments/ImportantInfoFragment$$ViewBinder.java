/*
 * Connects ImportantInfoFragment's five view fields to its layout. Each id is looked up in the
 * source through the Finder, which fails naming the field if the view is absent, and the view is
 * cast to the field type and stored on the target. unbind clears the same five fields, so both
 * lists must stay in step.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class ImportantInfoFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ImportantInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.important_info_next_btn, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.important_info_next_btn, "field 'nextBtn'");
    view = finder.findRequiredView(source, R.id.apply_container_ll, "field 'applyContainerLl'");
    target.applyContainerLl = finder.castView(view, R.id.apply_container_ll, "field 'applyContainerLl'");
    view = finder.findRequiredView(source, R.id.important_info_tv, "field 'importantInfoTv'");
    target.importantInfoTv = finder.castView(view, R.id.important_info_tv, "field 'importantInfoTv'");
    view = finder.findRequiredView(source, R.id.key_facts_tv, "field 'keyFactsTv'");
    target.keyFactsTv = finder.castView(view, R.id.key_facts_tv, "field 'keyFactsTv'");
    view = finder.findRequiredView(source, R.id.credits_guide1_tv, "field 'creditsGuide1Tv'");
    target.creditsGuide1Tv = finder.castView(view, R.id.credits_guide1_tv, "field 'creditsGuide1Tv'");
  }

  /**
   * Runs when the fragment lets go of its views; a field added to bind needs its own null
   * assignment here.
   */
  @Override public void unbind(T target) {
    target.nextBtn = null;
    target.applyContainerLl = null;
    target.importantInfoTv = null;
    target.keyFactsTv = null;
    target.creditsGuide1Tv = null;
  }
}
