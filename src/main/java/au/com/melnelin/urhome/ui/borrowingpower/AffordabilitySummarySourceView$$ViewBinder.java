/*
 * Copies five child views of the source into the fields of an AffordabilitySummarySourceView, and
 * clears them again. bind finds each view by id with findRequiredView, then casts it to the
 * field's type with castView. The quoted text names the field, so a missing view or one of the
 * wrong type can be traced to it. unbind sets the same five fields to null.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class AffordabilitySummarySourceView$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilitySummarySourceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.participant_count, "field 'participantCountTextView'");
    target.participantCountTextView = finder.castView(view, R.id.participant_count, "field 'participantCountTextView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.amount_title, "field 'amountTitleTextView'");
    target.amountTitleTextView = finder.castView(view, R.id.amount_title, "field 'amountTitleTextView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amountTextView'");
    target.amountTextView = finder.castView(view, R.id.amount, "field 'amountTextView'");
  }

  /**
   * Only the field references are dropped here; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.participantCountTextView = null;
    target.titleTextView = null;
    target.amountTitleTextView = null;
    target.amountTextView = null;
  }
}
