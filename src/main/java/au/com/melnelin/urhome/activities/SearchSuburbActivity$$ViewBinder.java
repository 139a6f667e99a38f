/*
 * Connects SearchSuburbActivity's view fields and click handlers to the views found in a layout
 * source, and releases them again. bind looks up each id through the ButterKnife Finder, casts the
 * view to the field's type and stores it on the target. Four of the optional views also get
 * debounced click listeners that forward to the activity's handler methods. unbind clears every
 * field that bind assigned, so it only makes sense after bind; the click listeners stay on the
 * views.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets this binder serve SearchSuburbActivity or any subclass, since every
 * write goes through fields and methods declared on SearchSuburbActivity.
 */
public class SearchSuburbActivity$$ViewBinder<T extends SearchSuburbActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Required lookups come first and fail if a view is missing, so every layout the activity loads
   * must contain those ids. The optional lookups after them may leave a field null when the loaded
   * layout lacks that view. The quoted field text only feeds the error message for a missing view
   * or a wrong cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The search box, progress bar, result list, four filter spinners and the price edit and label
    // pairs are all required.
    view = finder.findRequiredView(source, R.id.et_suburb_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_suburb_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.progress_bar_suburb_search, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar_suburb_search, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.lv_suburb_search, "field 'lvSuburbProperties'");
    target.lvSuburbProperties = finder.castView(view, R.id.lv_suburb_search, "field 'lvSuburbProperties'");
    view = finder.findRequiredView(source, R.id.sp_suburb_property_type, "field 'spPropertyType'");
    target.spPropertyType = finder.castView(view, R.id.sp_suburb_property_type, "field 'spPropertyType'");
    view = finder.findRequiredView(source, R.id.sp_suburb_bedroom, "field 'spSuburbBedroom'");
    target.spSuburbBedroom = finder.castView(view, R.id.sp_suburb_bedroom, "field 'spSuburbBedroom'");
    view = finder.findRequiredView(source, R.id.sp_suburb_bathroom, "field 'spSuburbBathroom'");
    target.spSuburbBathroom = finder.castView(view, R.id.sp_suburb_bathroom, "field 'spSuburbBathroom'");
    view = finder.findRequiredView(source, R.id.sp_suburb_parking, "field 'spSuburbParking'");
    target.spSuburbParking = finder.castView(view, R.id.sp_suburb_parking, "field 'spSuburbParking'");
    view = finder.findRequiredView(source, R.id.et_filter_min_price_val, "field 'etMinPrice'");
    target.etMinPrice = finder.castView(view, R.id.et_filter_min_price_val, "field 'etMinPrice'");
    view = finder.findRequiredView(source, R.id.et_filter_max_price_val, "field 'etMaxPrice'");
    target.etMaxPrice = finder.castView(view, R.id.et_filter_max_price_val, "field 'etMaxPrice'");
    view = finder.findRequiredView(source, R.id.tv_filter_min_price_val, "field 'tvMinPrice'");
    target.tvMinPrice = finder.castView(view, R.id.tv_filter_min_price_val, "field 'tvMinPrice'");
    view = finder.findRequiredView(source, R.id.tv_filter_max_price_val, "field 'tvMaxPrice'");
    target.tvMaxPrice = finder.castView(view, R.id.tv_filter_max_price_val, "field 'tvMaxPrice'");
    // The six filter rows are also required; the activity later makes each row open its spinner or
    // switch its price into edit mode.
    view = finder.findRequiredView(source, R.id.suburb_filter_1, "field 'ltPropertyType'");
    target.ltPropertyType = finder.castView(view, R.id.suburb_filter_1, "field 'ltPropertyType'");
    view = finder.findRequiredView(source, R.id.suburb_filter_2, "field 'ltBedrooms'");
    target.ltBedrooms = finder.castView(view, R.id.suburb_filter_2, "field 'ltBedrooms'");
    view = finder.findRequiredView(source, R.id.suburb_filter_3, "field 'ltBathrooms'");
    target.ltBathrooms = finder.castView(view, R.id.suburb_filter_3, "field 'ltBathrooms'");
    view = finder.findRequiredView(source, R.id.suburb_filter_4, "field 'ltParking'");
    target.ltParking = finder.castView(view, R.id.suburb_filter_4, "field 'ltParking'");
    view = finder.findRequiredView(source, R.id.suburb_filter_5, "field 'ltMinPrice'");
    target.ltMinPrice = finder.castView(view, R.id.suburb_filter_5, "field 'ltMinPrice'");
    view = finder.findRequiredView(source, R.id.suburb_filter_6, "field 'ltMaxPrice'");
    target.ltMaxPrice = finder.castView(view, R.id.suburb_filter_6, "field 'ltMaxPrice'");
    // From here on every lookup passes null as the description, so a missing view gives a null
    // field instead of an error.
    view = finder.findOptionalView(source, R.id.search_page1_ll, null);
    target.searchPage1 = finder.castView(view, R.id.search_page1_ll, "field 'searchPage1'");
    view = finder.findOptionalView(source, R.id.search_page2_ll, null);
    target.searchPage2 = finder.castView(view, R.id.search_page2_ll, "field 'searchPage2'");
    view = finder.findOptionalView(source, R.id.searched_amount_properties_tv, null);
    target.searchedAmountPropertiesTV = finder.castView(view, R.id.searched_amount_properties_tv, "field 'searchedAmountPropertiesTV'");
    // The listener is attached only when the view exists, because the optional lookup may return
    // null; the same guard repeats for the next, map, list and back buttons.
    if (view != null) {
      // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
      // double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearchResultClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_next_search_suburb, null);
    target.btnNext = finder.castView(view, R.id.btn_next_search_suburb, "field 'btnNext'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearchNextBtnClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_map_search_suburb, null);
    target.btnMap = finder.castView(view, R.id.btn_map_search_suburb, "field 'btnMap'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearchMapClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_list_search_suburb, null);
    target.btnList = finder.castView(view, R.id.btn_list_search_suburb, "field 'btnList'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSearchListClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.map_page_ll, null);
    target.mapPageLL = finder.castView(view, R.id.map_page_ll, "field 'mapPageLL'");
    view = finder.findOptionalView(source, R.id.title_tv_search_suburb, null);
    target.titleTV = finder.castView(view, R.id.title_tv_search_suburb, "field 'titleTV'");
    // The back button gets only a listener and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findOptionalView(source, R.id.btn_back_search_suburb, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackBtnClicked();
        }
      });
    }
  }

  /**
   * Nulls the same 25 fields that bind assigned, required and optional alike; listeners set during
   * bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.etSearch = null;
    target.progressBar = null;
    target.lvSuburbProperties = null;
    target.spPropertyType = null;
    target.spSuburbBedroom = null;
    target.spSuburbBathroom = null;
    target.spSuburbParking = null;
    target.etMinPrice = null;
    target.etMaxPrice = null;
    target.tvMinPrice = null;
    target.tvMaxPrice = null;
    target.ltPropertyType = null;
    target.ltBedrooms = null;
    target.ltBathrooms = null;
    target.ltParking = null;
    target.ltMinPrice = null;
    target.ltMaxPrice = null;
    target.searchPage1 = null;
    target.searchPage2 = null;
    target.searchedAmountPropertiesTV = null;
    target.btnNext = null;
    target.btnMap = null;
    target.btnList = null;
    target.mapPageLL = null;
    target.titleTV = null;
  }
}
