/*
 * Looks up each view by its ID in the inflated source and casts it into the matching field of the
 * fragment. For the next, finish and previous buttons it also attaches a click listener that calls
 * the fragment's handler. bind must run after the layout is inflated, and unbind clears the same
 * seven fields that bind fills.
 */
package au.com.melnelin.urhome.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementPagerFragment$$ViewBinder<T extends ImprovementPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if this ID is absent, so the layout must
    // contain every ID used here.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    // The listener goes on the view just found, before the variable is reused for the next lookup.
    // The debouncing base class drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // target is final so the anonymous listener can capture it; the clicked view argument is not
      // needed.
      @Override public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onFinishClick'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'btnPrevious' and method 'onPreviousClick'");
    target.btnPrevious = finder.castView(view, R.id.btn_previous, "field 'btnPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousClick();
      }
    });
    // The views from here on only need their fields set, with no click handlers.
    view = finder.findRequiredView(source, R.id.viewPager_improvement, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager_improvement, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.dot_container_ll, "field 'dotContainerLL'");
    target.dotContainerLL = finder.castView(view, R.id.dot_container_ll, "field 'dotContainerLL'");
    view = finder.findRequiredView(source, R.id.main_container_pager_rl, "field 'mainContainerRL'");
    target.mainContainerRL = finder.castView(view, R.id.main_container_pager_rl, "field 'mainContainerRL'");
    view = finder.findRequiredView(source, R.id.progress_bar_improvement, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar_improvement, "field 'progressBar'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.btnFinish = null;
    target.btnPrevious = null;
    target.mViewPager = null;
    target.dotContainerLL = null;
    target.mainContainerRL = null;
    target.progressBar = null;
  }
}
