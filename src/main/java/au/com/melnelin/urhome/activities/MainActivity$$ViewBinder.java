/*
 * Binds MainActivity's views and click handlers from a source view tree into the activity's
 * fields, and clears those fields again. bind looks up each id through the Finder, casts the view
 * to the field's type and stores it. For clickable ids it also attaches a debouncing listener that
 * calls the matching activity method. Required ids must exist in the layout, while compare_button,
 * triangle and page_toolbar_sort_btn may be absent, so the layout in use decides which of these
 * get wired. unbind nulls exactly the fields that bind set.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends au.com.melnelin.urhome.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string is the text ButterKnife puts in the error that findRequiredView throws
   * when an id is missing from source. A layout without one of these ids therefore fails here, at
   * bind time, rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootview_rl, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootview_rl, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.lt_toolbar_notification, "field 'rl_tNotification'");
    target.rl_tNotification = finder.castView(view, R.id.lt_toolbar_notification, "field 'rl_tNotification'");
    view = finder.findRequiredView(source, R.id.ll_main_container, "field 'mainContainerLL'");
    target.mainContainerLL = finder.castView(view, R.id.ll_main_container, "field 'mainContainerLL'");
    view = finder.findRequiredView(source, R.id.lt_toolbar_sort, "field 'ltSort'");
    target.ltSort = finder.castView(view, R.id.lt_toolbar_sort, "field 'ltSort'");
    view = finder.findRequiredView(source, R.id.page_toolbar, "field 'toolBar'");
    target.toolBar = finder.castView(view, R.id.page_toolbar, "field 'toolBar'");
    view = finder.findRequiredView(source, R.id.my_properties_button, "field 'btnMyProperties' and method 'openMyPropertiesPage'");
    target.btnMyProperties = finder.castView(view, R.id.my_properties_button, "field 'btnMyProperties'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the page only once. target is final so the anonymous listener can call back into the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openMyPropertiesPage();
      }
    });
    // Clicks here call openAboutYou. The bubble's OK button in MainActivity also reaches this
    // listener through performClick.
    view = finder.findRequiredView(source, R.id.borrowing_power_button, "field 'btnBorrowingPower' and method 'openAboutYou'");
    target.btnBorrowingPower = finder.castView(view, R.id.borrowing_power_button, "field 'btnBorrowingPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openAboutYou();
      }
    });
    // findOptionalView returns null when the layout has no compare_button. In that case btnCompare
    // is left null and no listener is attached.
    view = finder.findOptionalView(source, R.id.compare_button, null);
    target.btnCompare = finder.castView(view, R.id.compare_button, "field 'btnCompare'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openComparePage();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.u_home_loan_button, "field 'btnUHomeLoan' and method 'openUHomeLoanPage'");
    target.btnUHomeLoan = finder.castView(view, R.id.u_home_loan_button, "field 'btnUHomeLoan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openUHomeLoanPage();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_button, "field 'btnApply' and method 'openApplyPage'");
    target.btnApply = finder.castView(view, R.id.apply_button, "field 'btnApply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openApplyPage();
      }
    });
    view = finder.findRequiredView(source, R.id.terms_button, "field 'btnTerms' and method 'openTermsPage'");
    target.btnTerms = finder.castView(view, R.id.terms_button, "field 'btnTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openTermsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_quantity_tv, "field 'notification_quantity_tv'");
    target.notification_quantity_tv = finder.castView(view, R.id.notification_quantity_tv, "field 'notification_quantity_tv'");
    view = finder.findRequiredView(source, R.id.page_toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.page_toolbar_title, "field 'toolBarTitle'");
    view = finder.findRequiredView(source, R.id.add_property_btn, "field 'btnAddProperty' and method 'addNewProperty'");
    target.btnAddProperty = finder.castView(view, R.id.add_property_btn, "field 'btnAddProperty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addNewProperty();
      }
    });
    view = finder.findRequiredView(source, R.id.sort_spinner, "field 'sortSpinner'");
    target.sortSpinner = finder.castView(view, R.id.sort_spinner, "field 'sortSpinner'");
    // triangle and page_toolbar_sort_btn have no fields. Both are optional and, where present,
    // both route to spinnerIconOnClick.
    view = finder.findOptionalView(source, R.id.triangle, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.spinnerIconOnClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.page_toolbar_sort_btn, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.spinnerIconOnClick();
        }
      });
    }
    // btn_notification is required but has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_notification, "method 'openNotifications'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openNotifications();
      }
    });
  }

  /**
   * Drops the activity's references to every bound view. The click listeners set in bind stay on
   * the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.rl_tNotification = null;
    target.mainContainerLL = null;
    target.ltSort = null;
    target.toolBar = null;
    target.btnMyProperties = null;
    target.btnBorrowingPower = null;
    target.btnCompare = null;
    target.btnUHomeLoan = null;
    target.btnApply = null;
    target.btnTerms = null;
    target.notification_quantity_tv = null;
    target.toolBarTitle = null;
    target.btnAddProperty = null;
    target.sortSpinner = null;
  }
}
