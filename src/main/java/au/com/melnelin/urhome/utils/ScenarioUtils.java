/*
 * Draws a scenario's loan-versus-price bar and offers a few scenario helpers: sorting its ratings,
 * confirming and carrying out its deletion, and storing a notification for it. Both bar methods
 * follow the same path. They format the loan amount and show the bar rows. If no price is set they
 * show prompts; otherwise they split the bar by the loan's percentage of the price and move the
 * labels and pointer to the side that has room. setLoanBar finds its text views through the
 * activity and keeps one label view in a static field between calls. setLoanBarInCompareOrSharing
 * finds every view inside the given bar and accepts layouts without the optional labels.
 */
package au.com.melnelin.urhome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.views.listeners.DeletionListener;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;

public class ScenarioUtils {

	/**
	 * Label added by the last setLoanBar call that had a positive price. It is kept so the next
	 * call can take it out of the top row before adding a new one, which leaves a single label in
	 * that row. It is shared by every bar this class draws.
	 */
	private static TextView loanAmountLabel;

	/**
	 * Fills the loan bar from a price and a loan amount. Views set through UiUtils are found via
	 * the activity, so the bar must be part of the activity's current layout; the other views are
	 * found in loanBar. A loan of zero or less shows a prompt instead of an amount. A price of
	 * zero or less shows a prompt and leaves the bar weights and the notice as they were.
	 */
	public static void setLoanBar(final Activity activity, final View loanBar,
			long propertyValue, long loanAmount) {
		// Fonts must be loaded before getFontCondencedReg is used below.
		FontUtils.initializeFonts(activity);

		String loanAmountStr = null;

		/** Begin add loan amount **/
		if (loanAmount <= 0) {

			// Clamped to zero so the ratio below cannot go negative once a price is set.
			loanAmount = 0;
			loanAmountStr = activity.getString(R.string.enter_loan_amount);

		} else {
			loanAmountStr = AppUtils.getFormattedPrice(loanAmount);
		}

		// The bold span covers the whole string, whether it is the prompt or the amount.
		SpannableString res = new SpannableString(loanAmountStr);
		res.setSpan(new StyleSpan(Typeface.BOLD), 0, res.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		UiUtils.setTvText(activity, R.id.tv_bar_loan_amount, res);

		final LinearLayout loanBarTopRow = (LinearLayout) loanBar
				.findViewById(R.id.loan_bar_top_row);

		UiUtils.setVisibility(activity, R.id.loan_bar_top_row, View.VISIBLE);
		UiUtils.setVisibility(activity, R.id.loan_bar_bottom_price, View.VISIBLE);

		final TextView loanAmountLabelTv = (TextView) loanBar
				.findViewById(R.id.label_property_value);
		loanAmountLabelTv.setVisibility(View.VISIBLE);
		loanAmountLabelTv.setTypeface(FontUtils.getFontCondencedReg());

		// The ratio would divide by zero here, so this branch only shows prompts and points the
		// arrow left.
		if (propertyValue <= 0) {

			loanBarTopRow.setGravity(Gravity.LEFT);
			loanBar.findViewById(R.id.tri_left).setVisibility(View.VISIBLE);
			loanBar.findViewById(R.id.tri_right).setVisibility(View.GONE);

			loanAmountLabelTv.setVisibility(View.INVISIBLE);
			UiUtils.setTvText(activity, R.id.tv_bar_property_value,
					activity.getString(R.string.enter_est_purchased_price));

		} else {
			// Whole-number percentage of the price that the loan covers, truncated and capped at
			// 100. A loan of 400000 on a price of 500000 gives 80, and any loan above the price
			// gives 100. The product is computed as a long, so large amounts don't overflow before
			// the division.
			int ratioToProperty = Math.min((int) (100 * loanAmount / propertyValue),
					100);

			SpannableString propValueRes = new SpannableString(
					AppUtils.getFormattedPrice(propertyValue));
			propValueRes.setSpan(new StyleSpan(Typeface.BOLD), 0,
					propValueRes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			UiUtils.setTvText(activity, R.id.tv_bar_property_value, propValueRes);

			// The loan part and the remainder share a total weight of 100. With a ratio of 80 the
			// filled part takes four fifths of the width and the remainder one fifth. Both widths
			// are 0, so the weights alone decide the split.
			LinearLayout.LayoutParams paramsLoanAmount = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.FILL_PARENT, ratioToProperty);
			loanBar.findViewById(R.id.loan_amount_bar).setLayoutParams(
					paramsLoanAmount);

			LinearLayout.LayoutParams paramsRemainder = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.FILL_PARENT, 100 - ratioToProperty);
			loanBar.findViewById(R.id.remainder_amount_bar).setLayoutParams(
					paramsRemainder);

			// The full bar's width in pixels, which stays zero until the bar has been laid out.
			// The pointer offset is the loan's share of that width: 80 percent of 500 px gives
			// 400.
			int widthBar = loanBar.findViewById(R.id.loan_bar_full).getWidth();
			int priceIndicatorOffset = (widthBar * ratioToProperty) / 100;

			LinearLayout priceIndicator = (LinearLayout) loanBar
					.findViewById(R.id.priceIndicator);
			LayoutParams priceIndicatorParams = (LayoutParams) priceIndicator
					.getLayoutParams();

			// Removes the label added by the previous call so that repeated calls don't stack
			// labels in the row.
			loanBarTopRow.removeViewInLayout(ScenarioUtils.loanAmountLabel);

			// Init textView redisplay at new position.
			ScenarioUtils.loanAmountLabel = new TextView(activity);
			ScenarioUtils.loanAmountLabel
					.setTag(activity.getString(R.string.loan_amount));
			ScenarioUtils.loanAmountLabel.setText(R.string.loan_amount);
			ScenarioUtils.loanAmountLabel
					.setTypeface(FontUtils.getFontCondencedReg());

			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			ScenarioUtils.loanAmountLabel.setTextColor(activity.getResources()
					.getColor(R.color.ub_text_color));
			ScenarioUtils.loanAmountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getResources().getDimension(R.dimen.ub_text_size_4));

			// Five dp converted to pixels, used as the label's margin on all four sides.
			final int COLLAPSEABLE_BAR_VERTICAL_SPACE = AppUtils.covertDp2Px(5);

			childParams.setMargins(COLLAPSEABLE_BAR_VERTICAL_SPACE,
					COLLAPSEABLE_BAR_VERTICAL_SPACE, COLLAPSEABLE_BAR_VERTICAL_SPACE,
					COLLAPSEABLE_BAR_VERTICAL_SPACE);

			// Show the notice when the loan exceeds 80% of the property value.
			double ratioToMaxPrice = Math.min(
					loanAmount * 100.0 / propertyValue, 100.0);
			// Uses the unrounded percentage, so 80.4 shows the notice while exactly 80 hides it.
			loanBar.findViewById(R.id.tv_loan_bar_notice).setVisibility(
					Double.compare(ratioToMaxPrice, 80.0) > 0 ? View.VISIBLE
							: View.INVISIBLE);

			// For a loan of up to half the price, the label and pointer sit on the left and the
			// pointer is pushed right by the offset. Above half, they sit on the right and the
			// pointer is pushed in from the right edge by the unfilled width. The label goes after
			// the row's first child here and at index 0 in the other case.
			if (ratioToProperty <= 50) {
				loanBarTopRow.setGravity(Gravity.LEFT);
				priceIndicatorParams.setMargins(priceIndicatorOffset, 0, 0, 0);
				loanBar.findViewById(R.id.tri_left).setVisibility(View.VISIBLE);
				loanBar.findViewById(R.id.tri_right).setVisibility(View.GONE);

				loanBarTopRow.addView(ScenarioUtils.loanAmountLabel, 1,
						childParams);
			} else {
				loanBarTopRow.setGravity(Gravity.RIGHT);
				// With a bar width of 500 and a ratio of 80, the right margin is 500 - 400 = 100
				// px.
				priceIndicatorParams.setMargins(0,
						0,
						widthBar - priceIndicatorOffset, 0);

				loanBar.findViewById(R.id.tri_left).setVisibility(View.GONE);
				loanBar.findViewById(R.id.tri_right).setVisibility(View.VISIBLE);

				loanBarTopRow.addView(ScenarioUtils.loanAmountLabel, 0,
						childParams);

			}
			// Sets the params again so the changed margins take effect.
			priceIndicator.setLayoutParams(priceIndicatorParams);

		}
	}

	/**
	 * Draws the same bar for the compare or sharing screens. The price comes from the scenario's
	 * loan purchase price and the loan from its principal. Every view is looked up inside loanBar,
	 * so several bars can be filled on one screen, and activity is used only for strings. The
	 * amount is plain text with no bold span. Null checks let layouts that lack the side labels or
	 * the property label still work.
	 */
	public static void setLoanBarInCompareOrSharing(final Activity activity,
			final View loanBar, final Scenario property) {

		long propertyValue = property.loan.mPurchasePrice.longValue();

		long loanAmount = property.getPrincipal().longValue();

		String loanAmountStr = null;
		if (loanAmount <= 0) {

			loanAmount = 0;
			loanAmountStr = activity.getString(R.string.enter_loan_amount);

		} else {
			loanAmountStr = AppUtils.getFormattedPrice(loanAmount);
		}

		UiUtils.setTvText(loanBar, R.id.tv_bar_loan_amount, loanAmountStr);

		final LinearLayout loanBarTopRow = (LinearLayout) loanBar
				.findViewById(R.id.loan_bar_top_row);

		final LinearLayout loanAmountTopRow = (LinearLayout) loanBar
				.findViewById(R.id.loan_amount_top_row);

		UiUtils.setVisibility(loanBar, R.id.loan_bar_top_row, View.VISIBLE);
		UiUtils.setVisibility(loanBar, R.id.loan_bar_bottom_price, View.VISIBLE);

		final TextView loanAmountLabelLeft = (TextView) loanBar
				.findViewById(R.id.loan_amount_label_left);
		if (loanAmountLabelLeft != null) {
			loanAmountLabelLeft.setTypeface(FontUtils.getFontCondencedReg());
		}
		final TextView loanAmountLabel = (TextView) loanBar
				.findViewById(R.id.label_property_value);
		if (loanAmountLabel != null) {
			loanAmountLabel.setTypeface(FontUtils.getFontCondencedReg());
			loanAmountLabel.setVisibility(View.VISIBLE);
		}

		// Without a price no ratio can be computed, so prompts are shown and the property label
		// text is blanked.
		if (propertyValue <= 0) {
			loanBarTopRow.setGravity(Gravity.LEFT);
			if (loanAmountLabelLeft != null) {
				loanAmountLabelLeft.setVisibility(View.GONE);
			}
			loanAmountTopRow.setGravity(Gravity.LEFT);
			loanBar.findViewById(R.id.tri_left).setVisibility(View.VISIBLE);
			loanBar.findViewById(R.id.tri_right).setVisibility(View.GONE);
			if (loanAmountLabel != null) {
				loanAmountLabel.setVisibility(View.INVISIBLE);
			}
			UiUtils.setTvText(loanBar, R.id.tv_bar_property_value,
					activity.getString(R.string.enter_est_purchased_price));
			UiUtils.setTvText(loanBar, R.id.label_property_value,
					"");

		} else {
			// Same capped whole-number percentage as in setLoanBar.
			int ratioToProperty = Math.min(
					(int) (100 * loanAmount / propertyValue), 100);

			SpannableString propValueRes = new SpannableString(
					AppUtils.getFormattedPrice(propertyValue));

			UiUtils.decreaseAndSuperScriptFirstDollarSign(propValueRes);
			UiUtils.decreaseAndSuperScriptFirstDollarSign(new SpannableString(
					loanAmountStr));

			TextView loanPercent = (TextView) loanBar
					.findViewById(R.id.tv_bar_property_value);
			loanPercent.setText(propValueRes);

			LinearLayout.LayoutParams paramsLoanAmount = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.FILL_PARENT, ratioToProperty);
			loanBar.findViewById(R.id.loan_amount_bar).setLayoutParams(
					paramsLoanAmount);

			LinearLayout.LayoutParams paramsRemainder = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.FILL_PARENT, 100 - ratioToProperty);
			loanBar.findViewById(R.id.remainder_amount_bar).setLayoutParams(
					paramsRemainder);

			final TextView loanAmountLabelRight = (TextView) loanBar
					.findViewById(R.id.loan_amount_label_right);
			final View rightSide = loanBar.findViewById(R.id.right_side);
			final View leftSide = loanBar.findViewById(R.id.left_side);
			if (loanAmountLabelRight != null) {
				loanAmountLabelRight.setTypeface(FontUtils.getFontCondencedReg());
			}
			// The side holding the label gets the weight of the other part of the bar. At a ratio
			// of 30, the left spacer takes weight 30 and the top row 70, so the row starts above
			// the end of the loan part. Above 50, the row takes the loan weight, the right spacer
			// takes the remainder, and the row's text is aligned right. Only one of the two loan
			// labels and one spacer is visible at a time.
			if (ratioToProperty <= 50) {
				leftSide.setLayoutParams(paramsLoanAmount);
				loanAmountTopRow.setLayoutParams(paramsRemainder);
				loanAmountTopRow.setGravity(Gravity.LEFT);

				loanBar.findViewById(R.id.tri_left).setVisibility(View.VISIBLE);
				loanBar.findViewById(R.id.tri_right).setVisibility(View.GONE);
				if (loanAmountLabelLeft != null) {
					loanAmountLabelLeft.setVisibility(View.GONE);
				}
				if (loanAmountLabelRight != null) {
					loanAmountLabelRight.setVisibility(View.VISIBLE);
				}
				rightSide.setVisibility(View.GONE);
				leftSide.setVisibility(View.VISIBLE);

			} else {
				loanAmountTopRow.setLayoutParams(paramsLoanAmount);
				rightSide.setLayoutParams(paramsRemainder);
				loanAmountTopRow.setGravity(Gravity.RIGHT);

				loanBar.findViewById(R.id.tri_left).setVisibility(View.GONE);
				loanBar.findViewById(R.id.tri_right).setVisibility(View.VISIBLE);
				if (loanAmountLabelLeft != null) {
					loanAmountLabelLeft.setVisibility(View.VISIBLE);
				}
				if (loanAmountLabelRight != null) {
					loanAmountLabelRight.setVisibility(View.GONE);
				}
				rightSide.setVisibility(View.VISIBLE);
				leftSide.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the scenario's ratings as a new array ordered by rating category order, lowest
	 * first. An empty rating set gives an empty array. Arrays.sort on objects is stable, so
	 * ratings with equal order keep the collection's order.
	 */
	public static ScenarioRatingValue[] getRatingsValues(Scenario p) {
		ScenarioRatingValue[] ratings = p.getRatings().toArray(
				new ScenarioRatingValue[p.getRatings().size()]);
		Arrays.sort(ratings, new Comparator<ScenarioRatingValue>() {

			@Override
			public int compare(ScenarioRatingValue first,
					ScenarioRatingValue second) {

				// Boxed to Integer so that compareTo can do the comparison.
				return ((Integer) first.ratingCategory.order)
						.compareTo(second.ratingCategory.order);
			}
		});

		return ratings;
	}

	/**
	 * Asks the user to confirm deleting a scenario, naming it by its formatted address. The method
	 * returns as soon as the dialog is shown; the deletion and the callback happen later, when
	 * Delete is pressed.
	 */
	public static void deleteScenario(final Context context, final Scenario property,
			final int position, final DeletionListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(context.getString(R.string.delete_property));
		dialog.setMessage(context.getString(R.string.are_you_sure_delete)
				+ property.property.mAddress.getPrettyAddress() + " ?");
		dialog.setCancelable(true);
		// Delete sits on the neutral button and Cancel on the negative one. Since the dialog is
		// cancelable, the back key also closes it without deleting.
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
				context.getString(R.string.delete),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						dialog.dismiss();
						try {
							App.getInstance().getDocumentService()
									.deleteScenario(property);
						} catch (SQLException e) {

							e.printStackTrace();
						}
						// Called even when the database delete threw, so the caller updates its
						// list at this position either way.
						listener.finishDeletionProcess(position);
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Stores a new notification of the given type and text for the scenario, stamped with the
	 * current time. Database errors are passed on to the caller.
	 */
	public static void createNotification(Scenario property, String message,
			int type) throws SQLException {

		ScenarioNotification notif = new ScenarioNotification();
		notif.userDescription = message;
		notif.scenario = property;
		notif.mDate = AppUtils.getNowDateTime();
		notif.type = type;
		App.getInstance().getDocumentService().createOrUpdateNotification(notif);

	}

}
