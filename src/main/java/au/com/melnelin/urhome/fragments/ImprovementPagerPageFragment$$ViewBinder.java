/*
 * Connects the fields and click handlers of ImprovementPagerPageFragment to the views of its
 * inflated layout. In bind, each view is looked up by id with findRequiredView, which fails with a
 * message naming the field when the id is absent, and castView then converts it to the field's
 * declared type. Three of the views also get debouncing click listeners that forward taps to
 * fragment methods, so rapid repeat taps are dropped. bind must run before any of these fields is
 * read. unbind later clears every field so the fragment no longer holds the view hierarchy.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.views.UBButtonsBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementPagerPageFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ImprovementPagerPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.<TextView>castView(view, R.id.info_tv, "field 'infoTv'");
    // The description names both the field and the handler, so a missing view reports which use
    // needed it.
    view = finder.findRequiredView(source, R.id.edit_text_line, "field 'line' and method 'onEditTextLineClick'");
    // The line field is declared as a plain View, so no cast is needed here.
    target.line = view;
    // Tapping the underline forwards to the fragment, which in turn passes the tap on to the edit
    // text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditTextLineClick();
      }
    });
    view = finder.findRequiredView(source, R.id.options_lv, "field 'optionsLv'");
    target.optionsLv = finder.<ListView>castView(view, R.id.options_lv, "field 'optionsLv'");
    view = finder.findRequiredView(source, R.id.question_tv, "field 'questionTv'");
    target.questionTv = finder.<TextView>castView(view, R.id.question_tv, "field 'questionTv'");
    view = finder.findRequiredView(source, R.id.buttons_bar, "field 'buttonsBar'");
    target.buttonsBar = finder.<UBButtonsBar>castView(view, R.id.buttons_bar, "field 'buttonsBar'");
    view = finder.findRequiredView(source, R.id.edit_text_suffix_tv, "field 'suffixTv' and method 'onSuffixClick'");
    target.suffixTv = finder.<TextView>castView(view, R.id.edit_text_suffix_tv, "field 'suffixTv'");
    // The listener goes on the found view after the cast, and the cast returns that same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSuffixClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_improvement, "field 'editText'");
    target.editText = finder.<EditText>castView(view, R.id.edit_text_improvement, "field 'editText'");
    view = finder.findRequiredView(source, R.id.spinner_improvement_page, "field 'mSpinner'");
    target.mSpinner = finder.<Spinner>castView(view, R.id.spinner_improvement_page, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.page_item_container, "field 'pageContainerLL'");
    target.pageContainerLL = finder.<LinearLayout>castView(view, R.id.page_item_container, "field 'pageContainerLL'");
    // The label stands in for the real spinner, so its click handler is what opens the spinner's
    // choices.
    view = finder.findRequiredView(source, R.id.spinner_improvement_page_tv, "field 'fakeSpinner' and method 'onSpinnerClick'");
    target.fakeSpinner = finder.<TextView>castView(view, R.id.spinner_improvement_page_tv, "field 'fakeSpinner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSpinnerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_container_ll, "field 'spinnerContainerLL'");
    target.spinnerContainerLL = finder.<LinearLayout>castView(view, R.id.spinner_container_ll, "field 'spinnerContainerLL'");
    view = finder.findRequiredView(source, R.id.edit_text_container_ll, "field 'editTextContainer'");
    target.editTextContainer = finder.<LinearLayout>castView(view, R.id.edit_text_container_ll, "field 'editTextContainer'");
    // This is the last lookup; any field read before bind returns is still null.
    view = finder.findRequiredView(source, R.id.buttons_bar_edittext_container_ll, "field 'buttonsEditTextContainerLL'");
    target.buttonsEditTextContainerLL = finder.<LinearLayout>castView(view, R.id.buttons_bar_edittext_container_ll, "field 'buttonsEditTextContainerLL'");
  }

  /**
   * Only the field references are cleared here; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.infoTv = null;
    target.line = null;
    target.optionsLv = null;
    target.questionTv = null;
    target.buttonsBar = null;
    target.suffixTv = null;
    target.editText = null;
    target.mSpinner = null;
    target.pageContainerLL = null;
    target.fakeSpinner = null;
    target.spinnerContainerLL = null;
    target.editTextContainer = null;
    target.buttonsEditTextContainerLL = null;
  }
}
