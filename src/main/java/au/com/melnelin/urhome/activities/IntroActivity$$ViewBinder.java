/*
 * Wires IntroActivity's layout to its fields and click handlers. bind looks up each required view
 * by id, casts and stores the views the activity keeps, and attaches debounced click listeners for
 * previous, next and start. unbind clears the five stored fields.
 */
package au.com.melnelin.urhome.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class IntroActivity$$ViewBinder<T extends au.com.melnelin.urhome.activities.IntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_rl, "field 'mainContainerRL'");
    target.mainContainerRL = (RelativeLayout) finder.castView(view, R.id.container_rl, "field 'mainContainerRL'");
    view = finder.findRequiredView(source, R.id.pager_intro, "field 'introPager'");
    target.introPager = (ViewPager) finder.castView(view, R.id.pager_intro, "field 'introPager'");
    view = finder.findRequiredView(source, R.id.dots_container_ll, "field 'dotContainerLL'");
    target.dotContainerLL = (LinearLayout) finder.castView(view, R.id.dots_container_ll, "field 'dotContainerLL'");
    // The previous and next buttons are both stored and clickable, so one lookup serves the field
    // and the listener, and the description names both for the error message.
    view = finder.findRequiredView(source, R.id.btn_previous_intro, "field 'btnPrevious' and method 'onPreviousClick'");
    target.btnPrevious = (ImageButton) finder.castView(view, R.id.btn_previous_intro, "field 'btnPrevious'");
    // Forwards to the activity's handler and drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onPreviousClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next_intro, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = (ImageButton) finder.castView(view, R.id.btn_next_intro, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onNextClick();
      }
    });
    // The start button has only a handler and no field, so unbind leaves it out.
    view = finder.findRequiredView(source, R.id.btn_start, "method 'onBtnStartClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onBtnStartClick();
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mainContainerRL = null;
    target.introPager = null;
    target.dotContainerLL = null;
    target.btnPrevious = null;
    target.btnNext = null;
  }
}
