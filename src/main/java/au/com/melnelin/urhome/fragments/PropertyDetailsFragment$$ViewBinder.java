/*
 * Connects the annotated view fields of PropertyDetailsFragment to views looked up by id in the
 * given source. Every lookup is required, so a layout missing any of these ids makes bind fail.
 * unbind sets every bound field back to null.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class PropertyDetailsFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.PropertyDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.next_btn, "field 'nextBtn'");
    view = finder.findRequiredView(source, R.id.property_details_ll, "field 'propertyDetailsLl'");
    target.propertyDetailsLl = finder.castView(view, R.id.property_details_ll, "field 'propertyDetailsLl'");
    view = finder.findRequiredView(source, R.id.property_finances_section_inc, "field 'propertyFinancesInc'");
    // The finances section is kept as a plain View, so no cast is done.
    target.propertyFinancesInc = view;
    view = finder.findRequiredView(source, R.id.btn_apply_container_RL, "field 'btnApplyContainerRL'");
    // Searched from the whole source, while PropertyDetailsFragment also looks up this id inside
    // the finances section.
    target.btnApplyContainerRL = finder.castView(view, R.id.btn_apply_container_RL, "field 'btnApplyContainerRL'");
    view = finder.findRequiredView(source, R.id.youre_about_to_apply_tv, "field 'youreAboutToApplyTv'");
    target.youreAboutToApplyTv = finder.castView(view, R.id.youre_about_to_apply_tv, "field 'youreAboutToApplyTv'");
  }

  @Override
  public void unbind(T target) {
    target.nextBtn = null;
    target.propertyDetailsLl = null;
    target.propertyFinancesInc = null;
    target.btnApplyContainerRL = null;
    target.youreAboutToApplyTv = null;
  }
}
