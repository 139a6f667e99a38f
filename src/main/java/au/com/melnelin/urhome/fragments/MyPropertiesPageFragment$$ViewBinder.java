/*
 * Binds the fragment's main container and scenario list fields to views found by id in the given
 * source, and clears both fields on unbind so the fragment holds no views after teardown.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class MyPropertiesPageFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.MyPropertiesPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is a required lookup that is then cast to the field's type; the quoted text names
    // the field in any error.
    view = finder.findRequiredView(source, R.id.ll_main_container, "field 'mainContainerLL'");
    target.mainContainerLL = finder.castView(view, R.id.ll_main_container, "field 'mainContainerLL'");
    view = finder.findRequiredView(source, R.id.scenario_list, "field 'scenarioListView'");
    target.scenarioListView = finder.castView(view, R.id.scenario_list, "field 'scenarioListView'");
  }

  @Override
  public void unbind(T target) {
    target.mainContainerLL = null;
    target.scenarioListView = null;
  }
}
