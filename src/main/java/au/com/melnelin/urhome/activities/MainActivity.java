/*
 * Hosts the app's main screen: a row of six tab buttons that swap page fragments into
 * page_container, plus a toolbar with a title, sort spinner, add-property button and notification
 * badge. onCreate checks the installed version, sets the layout, binds views, starts
 * ScenarioUpdateService and opens the properties page before setting up the spinner.
 * createPageFragment both builds a fragment and restyles the tabs and toolbar for it. For pages
 * that can sort, it also records the page in currentFragment, which the spinner listener notifies
 * on each selection. A receiver registered in onResume and removed in onPause refreshes the badge
 * whenever a broadcast_update_scenario broadcast arrives.
 */
package au.com.melnelin.urhome.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.AppSettings;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.fragments.ApplyFragment;
import au.com.melnelin.urhome.fragments.CompareFragment;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;
import au.com.melnelin.urhome.fragments.TermsFragment;
import au.com.melnelin.urhome.fragments.UHomeLoanFragment;
import au.com.melnelin.urhome.ui.borrowingpower.AffordabilityFragment;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.CustomTypefaceSpan;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.SortingChangeListener;
import au.com.melnelin.urhome.webservice.NetworkUtils;
import au.com.melnelin.urhome.webservice.ScenarioUpdateService;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.sql.SQLException;

public class MainActivity extends UrhomeActivity implements ApplyFragment.PropertiesPageListener {

	/**
	 * One value per tab. createPageFragment maps each value to its fragment, highlighted tab,
	 * title and toolbar layout.
	 */
	private enum MainPage {
		MyProperties, Affordability, Compare, UHomeLoan, Apply, Terms
	};
	
	/**
	 * Set true once the user taps OK on the borrowing-power bubble. It is static, so it is shared
	 * by all instances and outlives this activity.
	 */
	public static boolean bubbleSeen;

	private static final String TAG = MainActivity.class.getSimpleName();
	
	@Bind(R.id.rootview_rl) RelativeLayout rootView;
	@Bind(R.id.lt_toolbar_notification) RelativeLayout rl_tNotification;
	@Bind(R.id.ll_main_container) LinearLayout mainContainerLL;

	@Bind(R.id.lt_toolbar_sort) LinearLayout ltSort;
	@Bind(R.id.page_toolbar) Toolbar toolBar;
	
	@Bind(R.id.my_properties_button) Button btnMyProperties;
	@Bind(R.id.borrowing_power_button) Button btnBorrowingPower;
	@Bind(R.id.compare_button) Button btnCompare;
	@Bind(R.id.u_home_loan_button) Button btnUHomeLoan;
	@Bind(R.id.apply_button) Button btnApply;
	@Bind(R.id.terms_button) Button btnTerms;

	@Bind(R.id.notification_quantity_tv) TextView notification_quantity_tv;
	@Bind(R.id.page_toolbar_title) TextView toolBarTitle;
	@Bind(R.id.add_property_btn) FloatingActionButton btnAddProperty;
	@Bind(R.id.sort_spinner) Spinner sortSpinner;
	
	/**
	 * Armed by the first back press and cleared 2000 ms later by a posted runnable. While it is
	 * set, the next back press leaves the activity.
	 */
	private boolean backPressedOnce = false;	
	/**
	 * Guards showBubbleTextAtPosition so the bubble is added at most once until hideBubbleText
	 * removes it.
	 */
	private boolean bubbleShown = false;
	private RelativeLayout bubbleView;
	/**
	 * True until the spinner's first onItemSelected call, which clears it.
	 */
	private boolean ignoreSortChange = true;
	/**
	 * A new receiver is created on every onResume and unregistered in onPause, which keeps the
	 * register and unregister calls paired.
	 */
	private BroadcastReceiver updateReceiver;
	/**
	 * The page that is told about sort changes. Only the MyProperties and Compare pages set it;
	 * other pages leave the previous value in place.
	 */
	private SortingChangeListener currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the installed versionName is not in the allowed list, UpdateActivity is opened and
		// this activity finishes. getAppVersionName yields an empty string when the package lookup
		// fails.
		if(!App.getInstance().getSettings().getAllowedAppVersion().contains(getAppVersionName())){
			UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, UpdateActivity.class));
			finish();
		}

		// Sets one of two layouts. ButterKnife.bind must come after this, since binding looks the
		// ids up in whichever layout was set.
		UiUtils.setUpLayoutFile(this, R.layout.activity_main, R.layout.activity_main_mobile);
		
		ButterKnife.bind(this);
		
		startScenarioUpdate();

		setSupportActionBar(toolBar);

		// Opens the properties tab first. setUpSortSpinner then attaches the adapter and listener
		// and restores the saved sort position.
		showPage(MainPage.MyProperties);
		
		FontUtils.initializeFonts(this);
		FontUtils.changeViewGroupFonts(mainContainerLL, FontUtils.getFontCondencedReg());
		
		setUpSortSpinner();
	}

	/**
	 * Fills the spinner from R.array.sort_options, then installs the listener, and only then
	 * selects the saved sort type. This order makes the restoring selection the first one the
	 * listener sees.
	 */
	private void setUpSortSpinner() {
		String[] sortOptionStrings = getResources().getStringArray(R.array.sort_options);
		SpannableString[] sortOptions = new SpannableString[sortOptionStrings.length];
		for(int index = 0; index < sortOptions.length; index++){
			// Each option is wrapped in a span covering its whole length, so the item layout draws
			// it in the condensed font. Drop-down rows use the platform's
			// simple_spinner_dropdown_item.
			sortOptions[index] = new SpannableString(sortOptionStrings[index]);
			sortOptions[index].setSpan(new CustomTypefaceSpan("", FontUtils.getFontCondencedReg()), 0, sortOptions[index].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ArrayAdapter<SpannableString> adapter = new ArrayAdapter<SpannableString>(this, R.layout.item_sort_option, sortOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(adapter);
		
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The chosen position is stored in two places. The page class's static sortingType
				// is read by createPageFragment when the tab is reopened, and AppSettings is read
				// by setUpSortSpinner on the next start.
				AppSettings settings = new AppSettings(MainActivity.this);
				if(currentFragment instanceof CompareFragment){
					
					CompareFragment.sortingType = position;
					settings.setSortingType(position);
				}
				if(currentFragment instanceof MyPropertiesPageFragment){
					
					MyPropertiesPageFragment.sortingType = position;
					settings.setSortingType(position);
				}
				
				// The current page re-sorts itself. This runs on every selection, including the
				// first, restored one.
				currentFragment.onSortingTypeChanged();
				
				// The first selection comes from restoring the saved sort type and is not tracked
				if(!ignoreSortChange){
					
					trackSortChoice(position);
					
				}else{
					
					ignoreSortChange = false;
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		sortSpinner.setSelection(new AppSettings(this).getSortingType());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause. When offline, an error dialog is shown and
		// the badge keeps its previous value; when online, the count is read again.
		registerUpdateReceiver();
		
		if (!NetworkUtils.netIsConnected(this)) {
            UiUtils.showErrorDialog(this, R.string.connection_message);
        } else {
            updateNotificationBadge();
        }
	}

	/**
	 * Maps spinner positions 0 to 5 to analytics event names. Any other position sends nothing.
	 */
	private void trackSortChoice(int sortType) {
		
		switch(sortType){
		
		case 0: AppUtils.track("MyProperties:SortByNewestToOldest"); break;
		case 1: AppUtils.track("MyProperties:SortByFaves"); break;
		case 2: AppUtils.track("MyProperties:SortByLoanAmount"); break;
		case 3: AppUtils.track("MyProperties:SortByPropertyValue"); break;
		case 4: AppUtils.track("MyProperties:SortByAffordability"); break;
		case 5: AppUtils.track("MyProperties:SortByMyRating"); break;
		}
	}
	
	private void startScenarioUpdate() {

		Intent intent = new Intent(MainActivity.this, ScenarioUpdateService.class);
		intent.putExtra("not_loading_1st_time", false);
		startService(intent);
	}
	
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter("broadcast_update_scenario");
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// A missing extras bundle or a missing status key counts as success. Only the
				// exact status failure shows the error dialog; any other value refreshes the
				// badge.
				Bundle extras = intent.getExtras();
				String result = "";
				if (extras != null) {
					result = extras.getString("status", "");
				}

				if (result.equals("failure")) {

					UiUtils.showErrorDialog(MainActivity.this, R.string.connection_message);
				} else {

					updateNotificationBadge();
				}
			}

		};
		// Receives only while the activity is resumed, since onPause unregisters it.
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onPause() {
		// Unregisters before calling super.onPause. The receiver must have been registered by the
		// matching onResume, or unregisterReceiver throws.
		unregisterReceiver(updateReceiver);

		super.onPause();
	}

	private void updateNotificationBadge() {

		try {
			// Counts notifications with UiUtils.getNotificationQuantityViewed over the stored
			// list. Zero hides the badge; any other count is shown as text, so a count of 3
			// displays 3.
			int count = UiUtils.getNotificationQuantityViewed(App.getInstance().getDocumentService().getNotifications());

			if (count == 0) {

				notification_quantity_tv.setVisibility(View.GONE);

			} else {

				notification_quantity_tv.setVisibility(View.VISIBLE);
				notification_quantity_tv.setText(count + "");
			}
		} catch (SQLException e) {

			e.printStackTrace();
			Toast.makeText(this, getString(R.string.database_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@OnClick(R.id.my_properties_button)
	public void openMyPropertiesPage() {

		showPage(MainPage.MyProperties);
	}

	@OnClick(R.id.borrowing_power_button)
	public void openAboutYou() {

		showPage(MainPage.Affordability);
	}

	@OnClick(R.id.compare_button)
	public void openComparePage() {

		showPage(MainPage.Compare);
	}

	@OnClick(R.id.u_home_loan_button)
	public void openUHomeLoanPage() {

		showPage(MainPage.UHomeLoan);
	}

	@OnClick(R.id.apply_button)
	public void openApplyPage() {

		showPage(MainPage.Apply);
	}
	
	@OnClick(R.id.terms_button)
	public void openTermsPage() {

		showPage(MainPage.Terms);
	}

	/**
	 * Logs an analytics event, then opens SearchTypeActivity from the floating add button.
	 */
	@OnClick(R.id.add_property_btn)
	public void addNewProperty() {

		AppUtils.track("MyProperties:CreateNewFromPlusSign");
		// Create intent and start SearchTypeActivity activity.
		Intent intent = new Intent(this, SearchTypeActivity.class);
		UiUtils.openActivityWithTransitionFromBottom(this, intent);
	}
	
	/**
	 * The triangle and the toolbar sort button both open the spinner's drop-down by clicking it
	 * programmatically. Either id may be missing from a layout.
	 */
	@OnClick({ R.id.triangle, R.id.page_toolbar_sort_btn})
	public void spinnerIconOnClick() {
		
		sortSpinner.performClick();
	}
	
	@OnClick(R.id.btn_notification)
	public void openNotifications(){
		
		UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, NotificationActivity.class));
	}

	/**
	 * Waits for a layout pass so btnBorrowingPower has a real window position, then adds a bubble
	 * above it. The listener removes itself on its first run, and bubbleShown blocks a second
	 * bubble until hideBubbleText resets it.
	 */
	public void showBubbleTextAtPosition() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (bubbleShown == false) {

					bubbleShown = true;
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					int[] location = new int[2];
					btnBorrowingPower.getLocationInWindow(location);

					bubbleView = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.view_bubble_text, null, false);
					bubbleView.setPadding(0, 0, 0, 0);

					TextView titleTV = (TextView) bubbleView.findViewById(R.id.title_bubble_info);
					TextView textTV = (TextView) bubbleView.findViewById(R.id.contents_bubble_info);
					Button okBtn = (Button) bubbleView.findViewById(R.id.btn_bubble_info);
					
					SpannableString spannableString = new SpannableString(titleTV.getText().toString());
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleTV.setText(spannableString);
					
					SpannableString spannableString2 = new SpannableString(okBtn.getText());
					spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					okBtn.setText(spannableString2);
					
					titleTV.setTypeface(FontUtils.getFontCondencedReg());
					okBtn.setTypeface(FontUtils.getFontCondencedReg());
					textTV.setTypeface(FontUtils.getFontCondencedReg());
					
					okBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							// performClick goes through the tab's own listener, so this opens the
							// affordability page exactly as a tap would. It then marks the bubble
							// as seen and removes it.
							btnBorrowingPower.performClick();
							bubbleSeen = true;
							hideBubbleText();
						}
					});

					int bubbleWidth;
					int bubbleHeight;
					// Tablets get a fixed 300 by 210 dp bubble. On phones the width is twice the
					// button's left edge plus its width, so the bubble reaches from the window's
					// left edge to an equal margin past the button. For example, a button at x 100
					// that is 80 px wide gives a 280 px bubble, and the left margin below works
					// out to 100 + 40 - 140 = 0.
					if (UiUtils.isShouldLoadTabletLayout()) {

						bubbleWidth = AppUtils.covertDp2Px(300);
						bubbleHeight = AppUtils.covertDp2Px(210);
					} else {

						bubbleWidth = location[0] * 2 + btnBorrowingPower.getWidth();
						textTV.setText(getResources().getText(R.string.affordability_info_no_line_break));

						// Phones taller than 500 dp get a 175 dp bubble and others 160 dp. On
						// phones the text also switches to the variant without a line break.
						if (UiUtils.getScreenHeightInDp(MainActivity.this) > 500) {

							bubbleHeight = AppUtils.covertDp2Px(175); 
						} else {

							bubbleHeight = AppUtils.covertDp2Px(160);
						}
					}
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);

					layoutParams.leftMargin = location[0] + btnBorrowingPower.getWidth() / 2 - bubbleWidth / 2;
					// Puts the bubble's bottom edge one button height above the button's top,
					// using the window coordinates read earlier.
					layoutParams.topMargin = location[1] - btnBorrowingPower.getHeight() - bubbleHeight;
					layoutParams.bottomMargin = btnBorrowingPower.getHeight();

					rootView.addView(bubbleView, layoutParams);

					// Starts transparent at zero scale, then grows to full size with a slight
					// overshoot, after a 300 ms delay and over 800 ms.
					bubbleView.setAlpha(0.0f);
					bubbleView.setScaleX(0.0f);
					bubbleView.setScaleY(0.0f);

					bubbleView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
							.setInterpolator(new OvershootInterpolator(1.0f)).setStartDelay(300).setDuration(800).start();
				}
			}
		});
	}

	/**
	 * Does nothing unless a bubble was added and not yet removed. Clearing bubbleShown lets a
	 * later showBubbleTextAtPosition call add the bubble again.
	 */
	public void hideBubbleText() {
		if (bubbleView != null && bubbleShown) {
			rootView.removeView(bubbleView); 
			bubbleShown = false;
		}
	}
	
	/**
	 * createPageFragment runs first because it also updates the tabs, the toolbar and
	 * currentFragment. The replacement commits asynchronously, so the fragment attaches after this
	 * method returns.
	 */
	private void showPage(MainPage page) {

		Fragment fragment = createPageFragment(page);
		getSupportFragmentManager().beginTransaction().replace(R.id.page_container, fragment).commit();
	}

	/**
	 * Besides building the fragment, each case highlights its tab and sets the title and toolbar
	 * visibilities. For the two sortable pages it also stores currentFragment and restores their
	 * spinner position. The default case cannot be reached with the six current values, and it
	 * fails loudly if a new value is added without a case.
	 */
	private Fragment createPageFragment(MainPage page) {

		Fragment fragment;
		
		switch (page) {

		case MyProperties:
			fragment = new MyPropertiesPageFragment();
			currentFragment = (MyPropertiesPageFragment) fragment;
			sortSpinner.setSelection(MyPropertiesPageFragment.sortingType);
			highlightTab(btnMyProperties, R.drawable.ic_tab_my_properties_selected);
			
			// Tablet layouts use the longer My Properties title; phones use the shorter one.
			if(UiUtils.isShouldLoadTabletLayout()){
				
				setToolbarTitle(getResources().getString(R.string.my_properties));
			}else{
				
				setToolbarTitle(getResources().getString(R.string.properties));
			}
			setToolbarVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			break;
		case Affordability:
			fragment = new AffordabilityFragment();
			highlightTab(btnBorrowingPower, R.drawable.ic_tab_affordability_selected);
			
			setToolbarTitle(getResources().getString(R.string.affordability));
			// Pages without sorting hide the add button and the sort control. The notification
			// area stays visible on every page.
			setToolbarVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		case Compare:
			fragment = CompareFragment.newInstance();
			currentFragment = (CompareFragment) fragment;
			sortSpinner.setSelection(CompareFragment.sortingType);
			highlightTab(btnCompare, R.drawable.ic_tab_compare_selected);
			
			setToolbarTitle(getResources().getString(R.string.compare));
			setToolbarVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			
			// An analytics event is sent each time the Compare tab is opened.
			AppUtils.track("Compare:SelectToCompare");
			break;
		case UHomeLoan:
			fragment = new UHomeLoanFragment();
			highlightTab(btnUHomeLoan, R.drawable.ic_tab_uhomeloan_selected);
			
			setToolbarTitle(getResources().getString(R.string.u_home_loan));
			setToolbarVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		case Apply:
			fragment = ApplyFragment.newInstance();
			highlightTab(btnApply, R.drawable.ic_tab_apply_selected);
			
			setToolbarTitle(getResources().getString(R.string.apply_for_loan_title));
			setToolbarVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		case Terms:
			fragment = new TermsFragment();
			highlightTab(btnTerms, R.drawable.ic_tab_terms_selected);

			setToolbarTitle(getResources().getString(R.string.more_info));
			setToolbarVisibility(View.GONE, View.GONE, View.VISIBLE);
			break;
		default:
			throw new AssertionError("Unexpected page");
		}
		
		return fragment;
	}
	
	/**
	 * Arguments are View visibility constants, in this order: add button, sort control,
	 * notification area.
	 */
	private void setToolbarVisibility(int addButton, int spinner, int notification) {
		
		btnAddProperty.setVisibility(addButton);
		ltSort.setVisibility(spinner);
		rl_tNotification.setVisibility(notification);
	}

	private void resetTabIcons() {
		
		setTabIcon(btnMyProperties, R.drawable.ic_tab_my_properties);
		setTabIcon(btnBorrowingPower, R.drawable.ic_tab_affordability);
		setTabIcon(btnCompare, R.drawable.ic_tab_compare);
		setTabIcon(btnUHomeLoan, R.drawable.ic_tab_uhomeloan);
		setTabIcon(btnApply, R.drawable.ic_tab_apply);
		setTabIcon(btnTerms, R.drawable.ic_tab_terms);
	}

	/**
	 * The null check matters because btnCompare is bound as optional and may be null in some
	 * layouts.
	 */
	private void setTabIcon(Button button, int iconResId) {

		if (button != null) {

			button.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
			button.setTextColor(getResources().getColor(R.color.ub_dark_green_accent_color));
		}
	}

	/**
	 * Resets all six tabs to their plain icon and dark color first, so only this button is
	 * highlighted afterwards.
	 */
	private void highlightTab(Button button, int iconResId) {

		resetTabIcons();

		button.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		button.setTextColor(getResources().getColor(R.color.ub_light_green_accent_color));
	}
	
	private void setToolbarTitle(String displayString){
		
		toolBarTitle.setText(displayString);
	}

	/**
	 * Leaving takes two presses within 2000 ms. The first press shows a toast and arms
	 * backPressedOnce, and a Handler on the main thread disarms it after the delay.
	 */
	@Override
	public void onBackPressed() {

		if (backPressedOnce) {

			super.onBackPressed();
		} else {

			backPressedOnce = true;
			Toast.makeText(this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					backPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	/**
	 * Returns the installed versionName. If the package lookup fails, it reports the error and
	 * returns an empty string.
	 */
	private String getAppVersionName(){
		
		String versionName = "";
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			UiUtils.handleException(this, e, TAG, getString(R.string.error_msg_package_name));
		}
		return versionName;
	}
}
