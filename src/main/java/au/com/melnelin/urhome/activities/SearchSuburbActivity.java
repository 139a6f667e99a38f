/*
 * Runs a property search screen: text of three or more characters fetches suburb, postcode and
 * street suggestions in parallel, and picking one starts a category search. Its results are
 * filtered by spinners and price fields into a list and a map. Task callbacks fill shared lists
 * and hand the results to PropertyFilter, which runs again on each filter change, saving the
 * choices to settings and rebuilding the list. The isSearching flag stops programmatic text
 * changes and running searches from requesting suggestions. On phones, currentStep drives a
 * three-page flow of search, results and map, with markers drawn when the map page lays out.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.LoanParameters;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.NetworkUtils;
import au.com.melnelin.urhome.webservice.PropertyType;
import au.com.melnelin.urhome.webservice.SearchType;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchByCategoryTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchRequest;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;
import au.com.melnelin.urhome.webservice.suggestion.Suggestion;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionRequest;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionTask;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.MapFragment;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSuburbActivity extends UrhomeActivity implements SuggestionTask.Listener, PropertySearchTask.Listener {

	/**
	 * Text of the search in progress or last run. The text watcher compares typed text against it,
	 * ignoring case, so retyping the same query does not request suggestions again.
	 */
	private String searchQuery;
	/**
	 * Holds the last filter values already recorded, stored in LoanParameters fields: bedrooms in
	 * numberOfApplicants, bathrooms in numberOfDependants, car spaces in loanTerm, min price in
	 * amount, max price in rate and property type in applicationData. It is seeded on the first
	 * filter pass, then compared and updated by trackFilters.
	 */
	private LoanParameters searchFilters;

	@Bind(R.id.et_suburb_search) AutoCompleteTextView etSearch;
	@Bind(R.id.progress_bar_suburb_search)ProgressBar progressBar;
	@Bind(R.id.lv_suburb_search) ListView lvSuburbProperties;
	@Bind(R.id.sp_suburb_property_type) Spinner spPropertyType;
	@Bind(R.id.sp_suburb_bedroom) Spinner spSuburbBedroom;
	@Bind(R.id.sp_suburb_bathroom) Spinner spSuburbBathroom;
	@Bind(R.id.sp_suburb_parking) Spinner spSuburbParking;
	@Bind(R.id.et_filter_min_price_val) EditText etMinPrice;
	@Bind(R.id.et_filter_max_price_val) EditText etMaxPrice;
	@Bind(R.id.tv_filter_min_price_val) TextView tvMinPrice;
	@Bind(R.id.tv_filter_max_price_val) TextView tvMaxPrice;
	@Bind(R.id.suburb_filter_1) RelativeLayout ltPropertyType;
	@Bind(R.id.suburb_filter_2) RelativeLayout ltBedrooms;
	@Bind(R.id.suburb_filter_3) RelativeLayout ltBathrooms;
	@Bind(R.id.suburb_filter_4) RelativeLayout ltParking;
	@Bind(R.id.suburb_filter_5) RelativeLayout ltMinPrice;
	@Bind(R.id.suburb_filter_6) RelativeLayout ltMaxPrice;
	@Nullable @Bind(R.id.search_page1_ll) LinearLayout searchPage1;
	@Nullable @Bind(R.id.search_page2_ll) LinearLayout searchPage2;
	@Nullable @Bind(R.id.searched_amount_properties_tv) TextView searchedAmountPropertiesTV;
	@Nullable @Bind(R.id.btn_next_search_suburb) Button btnNext;
	@Nullable @Bind(R.id.btn_map_search_suburb) Button btnMap;
	@Nullable @Bind(R.id.btn_list_search_suburb) Button btnList;
	@Nullable @Bind(R.id.map_page_ll) LinearLayout mapPageLL;
	@Nullable @Bind(R.id.title_tv_search_suburb) TextView titleTV;


	/**
	 * Suggestion tasks started by requestSuggestions. cancelPendingTasks cancels and empties this
	 * list before each new request, when the text drops below three characters, and in onDestroy.
	 */
	List<AsyncTask> pendingTasks = new ArrayList<>();

	MapHelper mapController;
	ArrayAdapter<String> suggestionAdapter;

	/**
	 * Per-type suggestion results, replaced by each callback and merged into allSuggestions only
	 * after all three types have answered.
	 */
	List<Suggestion> postcodeSuggestions = new ArrayList<>();
	List<Suggestion> suburbSuggestions = new ArrayList<>();
	List<Suggestion> streetSuggestions = new ArrayList<>();

	/**
	 * Holds only the most recent property search. The street pass started after a suburb result
	 * replaces it, so cancelling reaches whichever pass is running.
	 */
	private AsyncTask searchTask;
	SuburbListAdapter propertyAdapter;
	List<Suggestion> allSuggestions = new ArrayList<>();
	List<Property> searchedProperties = new ArrayList<>();
	/**
	 * Completion flags for the three suggestion requests, reset by requestSuggestions before each
	 * round.
	 */
	boolean suburbLoaded;
	boolean postcodeLoaded;
	boolean streetLoaded;
	/**
	 * True from startSearch until a filter result, a failure or a cancel. While it is set, the
	 * text watcher ignores changes and the suggestion dropdown stays closed.
	 */
	boolean isSearching = false;

	/**
	 * Null until the first search completes, so setupFilterResult does nothing for spinner or
	 * price changes made before then, including those from restoreFilters during onCreate.
	 */
	private PropertyFilter propertyFilter = null;
	/**
	 * The first filter pass only records the filter values; later passes report changed filters
	 * through trackFilters.
	 */
	private boolean isFirstFilter = true;

	/**
	 * Moves from step 0 to step 1 on the phone layout, sliding the search page out and the results
	 * page in; onSearchResultClicked does the same from the count label.
	 */
	@OnClick(R.id.btn_next_search_suburb)
	public void onSearchNextBtnClicked(){
		currentStep++;
		updateStepViews();
		UiUtils.animateViewSlideLeftOut(this, searchPage1);
		UiUtils.animateViewSlideRightIn(this, searchPage2);
	}

	@OnClick(R.id.searched_amount_properties_tv)
	public void onSearchResultClicked(){
		currentStep++;
		updateStepViews();
		UiUtils.animateViewSlideLeftOut(this, searchPage1);
		UiUtils.animateViewSlideRightIn(this, searchPage2);
	}

	/**
	 * From the map page, returns to the results page through the same path as the back key.
	 */
	@OnClick(R.id.btn_list_search_suburb)
	public void onSearchListClicked(){
		onBackPressed();
	}

	/**
	 * Moves from step 1 to step 2 and registers the layout listener that draws markers once the
	 * map page is laid out.
	 */
	@OnClick(R.id.btn_map_search_suburb)
	public void onSearchMapClicked(){
		currentStep++;
		updateStepViews();
		UiUtils.animateViewSlideLeftOut(this, searchPage2);
		UiUtils.animateViewSlideRightIn(this, mapPageLL);
		addMapListener();
	}

	/**
	 * Steps back one page, or leaves the screen from step 0, through onBackPressed.
	 */
	@OnClick(R.id.btn_back_search_suburb)
	public void onBackBtnClicked(){
		onBackPressed();
	}

	/*
	Steps
	0 - search page
	1 - results page
	2 - map page
	*/
	private int currentStep = 0;

	/**
	 * Wraps currentStep into the range 0 to 2 and sets the buttons and count label for that page.
	 * The search page shows next and an enabled count. The results page shows only the map button
	 * and hides the count while keeping its space. The map page shows the list button and a
	 * visible but disabled count.
	 */
	private void updateStepViews(){
		currentStep = currentStep%3;
		switch (currentStep){
			case 0:
				btnMap.setVisibility(View.GONE);
				btnList.setVisibility(View.GONE);
				showAndEnable(btnNext);
				showAndEnable(searchedAmountPropertiesTV);
				break;
			case 1:
				showAndEnable(btnMap);
				btnList.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				searchedAmountPropertiesTV.setVisibility(View.INVISIBLE);
				break;
			case 2:
				btnMap.setVisibility(View.GONE);
				showAndEnable(btnList);
				hideAndDisable(btnNext);
				searchedAmountPropertiesTV.setVisibility(View.VISIBLE);
				searchedAmountPropertiesTV.setEnabled(false);
				break;
			// Reached only for a negative step, because % keeps the sign of currentStep.
			default:
				btnMap.setVisibility(View.GONE);
				btnList.setVisibility(View.GONE);
				showAndEnable(btnNext);
				searchedAmountPropertiesTV.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the view's space in the layout.
	 */
	private void hideAndDisable(View view){
		view.setVisibility(View.INVISIBLE);
		view.setEnabled(false);
	}

	private void showAndEnable(View view){
		view.setVisibility(View.VISIBLE);
		view.setEnabled(true);
	}

	/**
	 * The order matters: bind views, set up spinners and listeners, restore saved filters, start
	 * the map, clear the search box, then attach the text watcher and rerun the last search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablet and phone use different layouts; the rest of onCreate repeats the same test
		// wherever the two layouts differ in views or behaviour.
		if(UiUtils.isShouldLoadTabletLayout()){
			setContentView(R.layout.activity_suburb_search);
		} else {
			setContentView(R.layout.activity_suburb_search_mobile);
		}

		UiUtils.lockScreenOrientation(this);
		// Binding must come before any field access below; optional views absent from the loaded
		// layout stay null.
		ButterKnife.bind(this);

		// On the phone, the next button and the count label stay disabled until a search yields at
		// least one filtered property.
		if(!UiUtils.isShouldLoadTabletLayout()){
			btnNext.setEnabled(false);
			searchedAmountPropertiesTV.setEnabled(false);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.suburb_toolbar);
		setSupportActionBar(toolbar);

		// Tablets use the toolbar's up arrow, handled in onOptionsItemSelected. Phones blank the
		// toolbar title and show the text in their own title view.
		if(UiUtils.isShouldLoadTabletLayout()){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setTitle("");
			titleTV.setText("Search suburb");
		}

		Drawable d = getResources().getDrawable(R.drawable.ph_bg_1_1024x768);
		getWindow().setBackgroundDrawable(d);

		lvSuburbProperties.setSelectionAfterHeaderView();
		// Shows a zero count until the first search finishes.
		UiUtils.setTvText(this, R.id.suburb_search_properties_found, "0 " + getString(R.string.properties_found));

		FontUtils.initializeFonts(this);
		// The body root is a LinearLayout on tablets and a RelativeLayout on phones, so the cast
		// must follow the same layout test.
		if(UiUtils.isShouldLoadTabletLayout()){
            FontUtils.changeViewGroupFonts(((LinearLayout) findViewById(R.id.suburb_search_body)), FontUtils.getFontCondencedReg());
        } else {
            FontUtils.changeViewGroupFonts(((RelativeLayout) findViewById(R.id.suburb_search_body)), FontUtils.getFontCondencedReg());
        }

		UiUtils.changeStatusBarColor(this);

		// italic search hint
		SpannableString hint = new SpannableString(etSearch.getHint().toString());
		hint.setSpan(new StyleSpan(Typeface.ITALIC), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span styles the hint, while setTypeface styles the text the user types.
		etSearch.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
		etSearch.setHint(hint);

		// The map helper wraps the map fragment from the layout; initializeMap is called later,
		// after the filters are restored.
		mapController = new MapHelper(this, (MapFragment) getFragmentManager().findFragmentById(R.id.property_suburb_search_map), 2);
		// The spinners are filled before their listeners are attached and before the saved
		// selections are applied below.
		UiUtils.initStyledSpinner(this, spPropertyType, getResources().getStringArray(R.array.search_property_type), R.layout.item_filter_spinner, FontUtils.getFontCondencedReg());
		UiUtils.initStyledSpinner(this, spSuburbBedroom, getResources().getStringArray(R.array.search_attributes), R.layout.item_filter_spinner, FontUtils.getFontCondencedReg());
		UiUtils.initStyledSpinner(this, spSuburbBathroom, getResources().getStringArray(R.array.search_attributes), R.layout.item_filter_spinner, FontUtils.getFontCondencedReg());
		UiUtils.initStyledSpinner(this, spSuburbParking, getResources().getStringArray(R.array.search_attributes), R.layout.item_filter_spinner, FontUtils.getFontCondencedReg());

		// Every spinner change filters the stored results again. On phones it also clears
		// markersShown, so the map page redraws markers for the new result.
		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				setupFilterResult(false);

				if (!UiUtils.isShouldLoadTabletLayout()) {
					markersShown = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		};

		spPropertyType.setOnItemSelectedListener(itemSelectedListener);
		spSuburbBedroom.setOnItemSelectedListener(itemSelectedListener);
		spSuburbBathroom.setOnItemSelectedListener(itemSelectedListener);
		spSuburbParking.setOnItemSelectedListener(itemSelectedListener);

		// clicking a filter row opens its spinner
		ltPropertyType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spPropertyType.performClick();
			}
		});
		ltBedrooms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spSuburbBedroom.performClick();
			}
		});
		ltBathrooms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spSuburbBathroom.performClick();
			}
		});
		ltParking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spSuburbParking.performClick();
			}
		});
		// Price listeners are set before restoreFilters, which then fills the price fields and
		// runs the same typing-finished step to build the display labels.
		setupPriceListeners();
		restoreFilters();
		mapController.initializeMap();

		// The field is cleared before restoreLastSearch attaches the text watcher, so this clear
		// neither cancels nor requests anything.
		clearSearchField();

		restoreLastSearch();
	}

	/**
	 * getSpinnerIndex stores counts as -1 for "any", so Math.max maps them back to spinner
	 * position 0: a stored -1 selects position 0, and a stored 3 selects position 3. The property
	 * type is stored as the raw position. Prices are written into the edit fields, then turned
	 * into labels by the typing-finished methods, which also keep the min from exceeding the max.
	 */
	private void restoreFilters(){
		spPropertyType.setSelection(App.getInstance().getSettings().getFilterPropertyType());
		spSuburbBedroom.setSelection(Math.max(0, App.getInstance().getSettings().getFilterBedrooms()));
		spSuburbBathroom.setSelection(Math.max(0, App.getInstance().getSettings().getFilterBathrooms()));
		spSuburbParking.setSelection(Math.max(0, App.getInstance().getSettings().getFilterCarParks()));

		etMinPrice.setText(String.valueOf(App.getInstance().getSettings().getFilterMinPrice()));
		etMinTypingFinished();

		etMaxPrice.setText(String.valueOf(App.getInstance().getSettings().getFilterMaxPrice()));
		etMaxTypingFinished();
	}

	/**
	 * Attaches the text watcher and the suggestion click handler, then reruns the saved query if
	 * one exists. startSearch runs before setText, so isSearching is already true and the watcher
	 * ignores the restored text; the dropdown is then closed.
	 */
	private void restoreLastSearch() {
		setupSearchTextWatcher();

		setupSuggestionClickListener();

		String lastSuburb = App.getInstance().getSettings().getLastSuburb();
		if(!TextUtils.isEmpty(lastSuburb)) {
			startSearch(lastSuburb);
			etSearch.setText(lastSuburb);
			etSearch.dismissDropDown();
		}
	}

	private void setupSuggestionClickListener(){
		etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The text of the picked row is used directly as the query string.
				String suggestedValue = ((TextView) view).getText().toString();
				startSearch(suggestedValue);
			}
		});
	}

	/**
	 * Clears the map and earlier results and starts a category search over every PropertyType; the
	 * answer arrives in onPropertySearchTaskByCategoryCompleted. With no connection it reports
	 * failure at once, which also resets isSearching.
	 */
	public void startSearch(String selectedSuggestion){
		isSearching = true;
		UiUtils.hideKeyboard(this);
		mapController.clearMap();

		if (!NetworkUtils.netIsConnected(this)) {
			onFailure(R.string.connection_message);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			searchQuery = selectedSuggestion;

			searchedProperties.clear();
			SearchType searchType;
			// A query starting with a digit is searched by postcode and anything else by suburb:
			// "3000" gives POSTCODE and "Richmond" gives SUBURB. The query must be non-empty,
			// since its first character is read.
			if (Character.isDigit(searchQuery.charAt(0))) {
				searchType = SearchType.POSTCODE;
			} else {
				searchType = SearchType.SUBURB;
			}
			PropertyType[] propertyTypeArray = PropertyType.values();
			ArrayList<PropertyType> propertyTypes = new ArrayList<>(Arrays.asList(propertyTypeArray));
			PropertySearchByCategoryTask task = new PropertySearchByCategoryTask(searchType, this);
			// The returned task is kept in searchTask, so cancel and onDestroy can stop it.
			searchTask = task.getResult(new PropertySearchRequest(propertyTypes, searchQuery, searchType, false, 50, -1));
		}
	}

	private void setupSearchTextWatcher(){
		// This is fired each time the user enters a new character

		etSearch.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			// Changes are ignored while isSearching is set. At three or more characters,
			// suggestions are requested unless the text matches the current query, ignoring case.
			// Below three characters, the suggestion and result lists are emptied and outstanding
			// suggestion requests are cancelled. Example: "Ri" clears, while "Ric" requests
			// suggestions for "Ric".
			public void afterTextChanged(Editable s) {
				if (!isSearching) {
					if (s.length() >= 3) {
						boolean shouldRequestSuggestions = (searchQuery == null || !searchQuery.equalsIgnoreCase(s.toString()));
						if (shouldRequestSuggestions) {
							requestSuggestions(s.toString());
						}
					} else {
						allSuggestions.clear();
						searchedProperties.clear();
						cancelPendingTasks();
					}
				}
			}
		});
	}

	/**
	 * Each price has a label shown normally and an edit field shown while editing. Losing focus or
	 * pressing Done on the keyboard leaves edit mode through the typing-finished methods.
	 */
	private void setupPriceListeners(){
		etMinPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					etMinTypingFinished();
				}
			}
		});

		etMaxPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					etMaxTypingFinished();
				}
			}
		});

		etMinPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for other actions leaves them to the default editor handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					UiUtils.hideKeyboard(SearchSuburbActivity.this);
					etMinTypingFinished();
					handled = true;
				}
				return handled;
			}
		});


		etMaxPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					UiUtils.hideKeyboard(SearchSuburbActivity.this);
					etMaxTypingFinished();
					handled = true;
				}
				return handled;
			}
		});

		// Editable Min Price listener
		ltMinPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On entering edit mode: if the current min is above the max, the edit field takes
				// the max value. Otherwise the label text is copied back as a bare number, with
				// "any" becoming the zero string.
				if (isMinGreaterThanMax()) {
					etMinPrice.setText(etMaxPrice.getText().toString());
				} else {
					copyViewPriceToEdit(tvMinPrice, etMinPrice);
				}

				tvMinPrice.setVisibility(View.GONE);
				etMinPrice.setVisibility(View.VISIBLE);
				UiUtils.setKeyboardFocus(etMinPrice);
			}
		});

		// Editable Max Price listener
		ltMaxPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isMinGreaterThanMax()) {
					etMaxPrice.setText(etMinPrice.getText().toString());
				} else {
					copyViewPriceToEdit(tvMaxPrice, etMaxPrice);
				}

				tvMaxPrice.setVisibility(View.GONE);
				etMaxPrice.setVisibility(View.VISIBLE);
				UiUtils.setKeyboardFocus(etMaxPrice);
			}
		});
	}

	/**
	 * On leaving max edit mode: if the new max is non-zero and below the min, the min label and
	 * min edit field are lowered to the max, keeping the pair ordered. The max label is then
	 * refreshed and shown in place of the edit field, and the results are filtered again. Example:
	 * with min 600000 and a typed max of 500000, both prices end up at 500000.
	 */
	public void etMaxTypingFinished() {
		// On switching back from edit mode - copy value from edittext to textview - se we will have ready values for the further using

		if (isMinGreaterThanMax()) {
			copyEditPriceToView(etMaxPrice, tvMinPrice);
			copyViewPriceToEdit(tvMinPrice, etMinPrice);
		}
		copyEditPriceToView(etMaxPrice, tvMaxPrice);
		tvMaxPrice.setVisibility(View.VISIBLE);
		etMaxPrice.setVisibility(View.GONE);

		setupFilterResult(false);
	}

	/**
	 * Mirrors etMaxTypingFinished: a min typed above a non-zero max raises the max label and edit
	 * field to the min. Example: a typed min of 700000 with a max of 500000 leaves both at 700000.
	 */
	public void etMinTypingFinished() {
		// On switching back from edit mode - copy value from edittext to textview - se we will have ready values for the further using

		if (isMinGreaterThanMax()) {
			copyEditPriceToView(etMinPrice, tvMaxPrice);
			copyViewPriceToEdit(tvMaxPrice, etMaxPrice);
		}
		copyEditPriceToView(etMinPrice, tvMinPrice);
		tvMinPrice.setVisibility(View.VISIBLE);
		etMinPrice.setVisibility(View.GONE);

		setupFilterResult(false);
	}

	/**
	 * True only when the max is non-zero and below the min; a zero max means no upper limit, so
	 * min 300000 with max 0 returns false. Both prices are read from the edit fields, which keep
	 * the raw numbers even while hidden.
	 */
	public boolean isMinGreaterThanMax() {
		return getMaxPriceBigDecimal().compareTo(getMinPriceBigDecimal()) == -1
				&& getMaxPriceBigDecimal().compareTo(BigDecimal.ZERO) != 0;
	}

	public BigDecimal getMaxPriceBigDecimal() {
		String price = etMaxPrice.getText().toString();
		return AppUtils.getBigDecimal(price);
	}

	public BigDecimal getMinPriceBigDecimal() {
		String price = etMinPrice.getText().toString();
		return AppUtils.getBigDecimal(price);
	}

	/**
	 * "any" in the label becomes the zero string resource. Other labels lose their "$" and ","
	 * characters, so $1,250,000 becomes 1250000.
	 */
	private void copyViewPriceToEdit(TextView tvView, EditText etEdit){
		String viewPrice = tvView.getText().toString();
		if(viewPrice.equalsIgnoreCase(getString(R.string.any))){
			etEdit.setText(getString(R.string.zero));
		} else {
			etEdit.setText(viewPrice.replace("$", "").replace(",", ""));
		}
	}

	/**
	 * A zero price, whatever its text, is shown as the "any" string; any other price is formatted
	 * by AppUtils.
	 */
	private void copyEditPriceToView(EditText etEdit, TextView tvView){
		String price = etEdit.getText().toString();
		if(AppUtils.getBigDecimal(price).compareTo(BigDecimal.ZERO) == 0){
			tvView.setText(getString(R.string.any));
		} else {
			tvView.setText(AppUtils.getFormattedPrice(AppUtils.getBigDecimal(price)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Cancels earlier requests, then sends one suggestion request each for SUBURB, POSTCODE and
	 * STREET with the same text and arguments. The three completion flags are reset, so
	 * getSuggestionListTaskCompleted waits for all three again.
	 */
	private void requestSuggestions(String searchQuery) {
		cancelPendingTasks();
		
		if (!NetworkUtils.netIsConnected(this)) {
			onFailure(R.string.connection_message);
		} else {
			allSuggestions.clear();
			suburbLoaded = false;
			postcodeLoaded = false;
			streetLoaded = false;

			SuggestionTask task1 = new SuggestionTask(this);
			AsyncTask result1 = task1.sendRequest(new SuggestionRequest(searchQuery, "10", SearchType.SUBURB));
			pendingTasks.add(result1);

			SuggestionTask task2 = new SuggestionTask(this);
			AsyncTask result2 = task2.sendRequest(new SuggestionRequest(searchQuery, "10", SearchType.POSTCODE));
			pendingTasks.add(result2);

			SuggestionTask task3 = new SuggestionTask(this);
			AsyncTask result3 = task3.sendRequest(new SuggestionRequest(searchQuery, "10", SearchType.STREET));
			pendingTasks.add(result3);


		}
	}

	private void showError(int message){
		UiUtils.showErrorDialog(this, message);
	}

	/**
	 * Cancels tasks from the end of the list, removing each entry until the list is empty; null
	 * entries are removed without cancelling.
	 */
	private void cancelPendingTasks() {
		if (pendingTasks != null) {
			while (pendingTasks.size() > 0) {
				int i = pendingTasks.size() - 1;
				if(pendingTasks.get(i) != null) {
					pendingTasks.get(i).cancel(true);
				}
				pendingTasks.remove(pendingTasks.size() - 1);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_suburb_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Only the toolbar up arrow is handled here; it closes the screen with the bottom
		// transition.
		switch (id) {
			case android.R.id.home:
				UiUtils.finishActivityWithTransitionToBottom(this);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Each type's answer replaces that type's list and sets its flag, and the method returns early
	 * until all three have arrived. It then appends the lists to allSuggestions in suburb,
	 * postcode, street order and refreshes the dropdown. A null result reports a connection
	 * failure and leaves its flag unset, so the other two answers of that round are not merged.
	 */
	@Override
	public void getSuggestionListTaskCompleted(ArrayList<Suggestion> result, SearchType searchType) {
		if (result == null) {
			onFailure(R.string.connection_message);
		} else {

			switch (searchType) {
				case SUBURB:
					suburbSuggestions = result;
					suburbLoaded = true;
					if (!postcodeLoaded || !streetLoaded) {
						return;
					}
					break;
				case POSTCODE:
					postcodeSuggestions = result;
					postcodeLoaded = true;
					if (!suburbLoaded || !streetLoaded) {
						return;
					}
					break;
				case STREET:
					streetSuggestions = result;
					streetLoaded = true;
					if (!suburbLoaded || !postcodeLoaded) {
						return;
					}
					break;
			}

			if (suburbLoaded && postcodeLoaded && streetLoaded) {
				allSuggestions.addAll(suburbSuggestions);
				allSuggestions.addAll(postcodeSuggestions);
				allSuggestions.addAll(streetSuggestions);
			}

			updateSuggestionAdapter();
		}
	}

	/**
	 * isSearching is cleared only after the field is emptied, so the watcher ignores the clear.
	 */
	public void onCancelButtonClick(View v) {
		cancelSearchTaskIfRunning();
		progressBar.setVisibility(View.GONE);

		clearSearchField();
		isSearching = false;
	}

	/**
	 * Cancels only the search task started last; any exception is printed and swallowed.
	 */
	public void cancelSearchTaskIfRunning(){
		try {
			if (searchTask != null) {
				searchTask.cancel(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void clearSearchField(){
		String empty = "";
		etSearch.setText(empty);
		UiUtils.setKeyboardFocus(etSearch);
	}

	/**
	 * Replaces the adapter with a new one built from the suggestion texts. The dropdown opens only
	 * when there is at least one suggestion and no search is running.
	 */
	private void updateSuggestionAdapter(){
		ArrayList<String> suggestionStrings = new ArrayList<>();
		for (int i = 0; i < allSuggestions.size(); i++) {
			suggestionStrings.add(allSuggestions.get(i).suggestionText);
		}

		try {
			if(suggestionAdapter != null) {
				suggestionAdapter.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		suggestionAdapter = new ArrayAdapter<>(this, R.layout.dropdown_autocomplete, suggestionStrings);

		etSearch.setAdapter(suggestionAdapter);

		if(allSuggestions.size() > 0 && !isSearching){
			try {
				etSearch.showDropDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each call builds a fresh adapter, so list rows match the passed list position for position.
	 */
	public void setListViewAdapter(List<Property> properties) {
		int rowLayout = R.layout.notes_list_row;
		propertyAdapter = new SuburbListAdapter(this, rowLayout, properties);
		lvSuburbProperties.setAdapter(propertyAdapter);
	}

	@Override
	public void onPropertySearchTaskCompleted(ArrayList<Property> result, String searchName) {
	}

	/**
	 * A suburb result is stored and followed by a street search with the same query. The street
	 * answer, or the answer of a postcode search, ends the search and fills the list. A suburb
	 * query therefore takes two passes and a postcode query one, and searchedProperties holds the
	 * results of every pass.
	 */
	@Override
	public void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> result, SearchType searchType) {
		if(searchType == SearchType.SUBURB){
			searchedProperties.addAll(result);

			PropertyType[] propertyTypeArray = PropertyType.values();
			ArrayList<PropertyType> propertyTypes = new ArrayList<>(Arrays.asList(propertyTypeArray));
			PropertySearchByCategoryTask task = new PropertySearchByCategoryTask(SearchType.STREET, this);
			searchTask = task.getResult(new PropertySearchRequest(propertyTypes, searchQuery, SearchType.STREET, false, 50, -1));
		} else {
			if(result != null) {
				searchedProperties.addAll(result);
			}

			fillUpPropertyList();
		}
	}

	/**
	 * Saves the search text as the last suburb for restoreLastSearch, builds a PropertyFilter over
	 * all results and shows the filtered list; on tablets the map also zooms to fit.
	 */
	public void fillUpPropertyList() {
		App.getInstance().getSettings().setLastSuburb(etSearch.getText().toString());
		UiUtils.hideKeyboard(this);
		propertyFilter = new PropertyFilter(searchedProperties);
		setupFilterResult(true);

		lvSuburbProperties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View rowView, int position, long id) {
				// The row thumbnail is read as a bitmap, so the row image must hold a
				// BitmapDrawable.
				Drawable d = ((ImageView) rowView.findViewById(R.id.img_suburb_row_thumb)).getDrawable();
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
				// Tablets open the info window of the marker at the same index. Phones open
				// PropertyActivity for the filtered property at that position, which lines up
				// because the adapter was built from that same filtered list.
				if(UiUtils.isShouldLoadTabletLayout()){
					mapController.showInfoForMarker(position, bitmap);
				} else {
					Property property = propertyFilter.filteredProperties.get(position);
					if (property != null) {

						// If reading the selected rating categories throws SQLException, a warning
						// is logged and nothing opens.
						try {
							List<RatingCategory> categories =
									App.getInstance().getDocumentService().getSelectedRatingCategories();

							Scenario scenario = new Scenario(property, categories);

							Intent intent = new Intent(SearchSuburbActivity.this, PropertyActivity.class);
							intent.putExtra("Scenario", scenario);
							intent.putExtra("from_search", true);
							intent.putExtra("searchType", AppConstants.SEARCH_SUBURB);
							intent.putExtra("segment", 0);
							UiUtils.openActivityWithTransitionFromLeft(SearchSuburbActivity.this, intent);
							AppUtils.track("AddProperty:AddSearchSuburbProperty");
							MapHelper.trackEvents(2, property);
						} catch(SQLException e) {
							Log.w("SearchSuburbActivity", "Unable to get selected rating categories: " + e.getMessage());

						}
					}
				}
				// The adapter's click handling runs in every case, after the branch above.
				propertyAdapter.handleListViewClick(rowView, position);
			}
		});
	}

	@Override
	public void onPropertySearchTaskForNotificationCompleted(Property result, String searchName) {
	}

	/**
	 * Shows the error dialog and resets the map, the search flag and, when bound, the progress
	 * bar.
	 */
	@Override
	public void onFailure(int error) {
		showError(error);
		mapController.clearMap();
		isSearching = false;
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Filters the results again, rebuilds the list and updates both count labels. On a non-empty
	 * result, phones enable the next controls and mark markers for redraw, while tablets draw
	 * markers directly; an empty result shows a toast and clears the map. getFilteredProperties
	 * must run before getFilteredPropertiesSize, since the size reads the list it stores.
	 */
	public void setupFilterResult(boolean shouldZoomToFitAllPoints){
		if (propertyFilter != null) {
			setListViewAdapter(propertyFilter.getFilteredProperties());

			UiUtils.setTvText(this, R.id.suburb_search_properties_found, String.valueOf(propertyFilter.getFilteredPropertiesSize()) + " " + getString(R.string.properties_found));
			UiUtils.setTvText(this, R.id.searched_amount_properties_tv, String.valueOf(propertyFilter.getFilteredPropertiesSize()) + " " + getString(R.string.properties_found));

			if (propertyFilter.getFilteredPropertiesSize() > 0) {
				if(!UiUtils.isShouldLoadTabletLayout()){
					btnNext.setEnabled(true);
					searchedAmountPropertiesTV.setEnabled(true);
					markersShown = false;
				} else {
					mapController.setMultipleMarkersWithInfoWindow(propertyFilter.filteredProperties, shouldZoomToFitAllPoints);
				}
			} else {
				Toast.makeText(this, getString(R.string.no_properties_found_suburb), Toast.LENGTH_SHORT).show();
				mapController.clearMap();

			}
			// Any filter result ends the searching state and hides the progress bar.
			isSearching = false;

			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the marker index as the row index, scrolling to that row and highlighting it.
	 */
	public void onMarkerSelected(int markerPosition) {
		lvSuburbProperties.setSelection(markerPosition);

		propertyAdapter.setSelectedRow(markerPosition);
	}

	/**
	 * Holds the full search results and, after each getFilteredProperties call, the latest
	 * filtered list that the adapter, map and row click handler index into.
	 */
	private class PropertyFilter{
		public List<Property> filteredProperties;
		public List<Property> allProperties;

		public PropertyFilter(List<Property> allProperties){
			this.allProperties = allProperties;
		}

		/**
		 * Position 0 means no limit and maps to -1; any other position is used as the minimum
		 * count itself, so position 2 keeps properties with at least 2.
		 */
		private int getSpinnerIndex(Spinner spinner){
			int result;
			switch (spinner.getSelectedItemPosition()) {
				case 0:
					result = -1;
					break;
				default:
					result = spinner.getSelectedItemPosition();
					break;
			}
			return result;
		}

		/**
		 * Positions 1, 2 and 3 map to HOUSE, FLATS and LAND; position 0 or any other position
		 * gives null, meaning no type filter.
		 */
		private PropertyType getSelectedPropertyType(){
			PropertyType result = null;
			switch (spPropertyType.getSelectedItemPosition()) {
				case 1:
					result = PropertyType.HOUSE;
					break;
				case 2:
					result = PropertyType.FLATS;
					break;
				case 3:
					result = PropertyType.LAND;
					break;
			}
			return result;
		}

		/**
		 * Reads every filter, saves it to settings and records or tracks it. It then narrows the
		 * results by type, bedrooms, bathrooms, parking and price, and finally drops any property
		 * with no location or with a latitude or longitude of exactly 0.0. Example: with bedrooms
		 * at position 3 and prices 0 to 500000, a located 4-bedroom house at 450000 stays, and one
		 * at 600000 is dropped.
		 */
		public List<Property> getFilteredProperties(){
			int selectedNumberOfBedrooms = getSpinnerIndex(spSuburbBedroom);
			int selectedNumberOfBathrooms = getSpinnerIndex(spSuburbBathroom);
			int selectedNumberOfCarSpaces = getSpinnerIndex(spSuburbParking);
			BigDecimal minPrice = getMinPriceBigDecimal();
			BigDecimal maxPrice = getMaxPriceBigDecimal();

			App.getInstance().getSettings().setFiltersInSettings(
					spPropertyType.getSelectedItemPosition(),
					selectedNumberOfBedrooms,
					selectedNumberOfBathrooms,
					selectedNumberOfCarSpaces,
					minPrice,
					maxPrice);

			if(isFirstFilter){
				isFirstFilter = false;
				searchFilters = new LoanParameters();
				searchFilters.numberOfApplicants = selectedNumberOfBedrooms;
				searchFilters.numberOfDependants = selectedNumberOfBathrooms;
				searchFilters.loanTerm = selectedNumberOfCarSpaces;
				searchFilters.amount = minPrice;
				searchFilters.rate = maxPrice;
				searchFilters.applicationData = getSelectedPropertyType();
			} else {
				trackFilters(selectedNumberOfBedrooms, selectedNumberOfBathrooms, selectedNumberOfCarSpaces, minPrice, maxPrice);
			}

			//limit
			filteredProperties = getTypeLimitedProperties(allProperties, getSelectedPropertyType());
			filteredProperties = getBedroomsLimitedProperties(filteredProperties, selectedNumberOfBedrooms, true);
			filteredProperties = getBathroomsLimitedProperties(filteredProperties, selectedNumberOfBathrooms, true);
			filteredProperties = getParkingLimitedProperties(filteredProperties, selectedNumberOfCarSpaces, true);
			filteredProperties = getPriceLimitedProperties(filteredProperties, minPrice, maxPrice);

			// keep only properties with a known location
			List<Property> properties = new ArrayList<>();
			for(Property property : filteredProperties) {
				if (property.getLatLng() != null && Double.compare(property.getLatLng().latitude, 0.0) != 0
						&& Double.compare(property.getLatLng().longitude, 0.0) != 0) {
					properties.add(property);
				}
			}
			filteredProperties = properties;

			return filteredProperties;
		}

		/**
		 * Reports a count or type filter only when it is set and differs from the last reported
		 * value, then stores the new value. Setting it back to "any" neither reports nor resets
		 * it: bedrooms 2 then 3 reports once, and a later return to position 0 reports nothing and
		 * keeps 3. Prices are compared even when zero, so clearing a price is reported.
		 */
		public void trackFilters(int selectedNumberOfBedrooms, int selectedNumberOfBathrooms, int selectedNumberOfCarSpaces, BigDecimal minPrice, BigDecimal maxPrice){
			if(searchFilters != null) {
				if(getSelectedPropertyType() != null && getSelectedPropertyType() != searchFilters.applicationData){
					searchFilters.applicationData = getSelectedPropertyType();
					AppUtils.track("AddProperty:SearchSuburbRefineByPropertyType");
				}

				if (selectedNumberOfBedrooms > 0 && selectedNumberOfBedrooms != searchFilters.numberOfApplicants) {
					searchFilters.numberOfApplicants = selectedNumberOfBedrooms;
					AppUtils.track("AddProperty:SearchSuburbRefineByBedrooms");
				}

				if (selectedNumberOfBathrooms > 0 && selectedNumberOfBathrooms != searchFilters.numberOfDependants) {
					searchFilters.numberOfDependants = selectedNumberOfBathrooms;
					AppUtils.track("AddProperty:SearchSuburbRefineByBathrooms");
				}

				if (selectedNumberOfCarSpaces > 0 && selectedNumberOfCarSpaces != searchFilters.loanTerm) {
					searchFilters.loanTerm = selectedNumberOfCarSpaces;
					AppUtils.track("AddProperty:SearchSuburbRefineByParking");
				}

				if(minPrice != null && minPrice.compareTo(searchFilters.amount) != 0){
					searchFilters.amount = minPrice;
					AppUtils.track("AddProperty:SearchSuburbRefineByMinPrice");
				}

				if(maxPrice != null && maxPrice.compareTo(searchFilters.rate) != 0){
					searchFilters.rate = maxPrice;
					AppUtils.track("AddProperty:SearchSuburbRefineByMaxPrice");
				}
			}
		}

		/**
		 * Valid only after getFilteredProperties has set filteredProperties.
		 */
		public int getFilteredPropertiesSize(){
			return filteredProperties.size();
		}

		/**
		 * With both prices at zero, the input list is returned as is. A zero min keeps prices up
		 * to the max, a zero max keeps prices from the min up, and otherwise both ends are
		 * inclusive; a property without a listed price always stays. Example: min 300000 with max
		 * 0 keeps 300000 and 900000 and drops 250000.
		 */
		public List<Property> getPriceLimitedProperties(List<Property> properties, BigDecimal minPrice, BigDecimal maxPrice){
			List<Property> result = new ArrayList<>();

			if (minPrice != null && maxPrice != null && (minPrice.compareTo(BigDecimal.ZERO) != 0 || maxPrice.compareTo(BigDecimal.ZERO) != 0)) {
				if (minPrice.compareTo(BigDecimal.ZERO) == 0) {
					for (Property property : properties) {
						if (property.mListedPrice == null || property.mListedPrice.compareTo(maxPrice) != 1) {
							result.add(property);
						}
					}
				} else if (maxPrice.compareTo(BigDecimal.ZERO) == 0) {
					for (Property property : properties) {
						if (property.mListedPrice == null || property.mListedPrice.compareTo(minPrice) != -1) {
							result.add(property);
						}
					}
				} else {
					for (Property property : properties) {
						if (property.mListedPrice == null
								|| (property.mListedPrice.compareTo(minPrice) != -1
								&& property.mListedPrice.compareTo(maxPrice) != 1)) {
							result.add(property);
						}
					}
				}
			} else {
				result = properties;
			}

			return result;
		}

		/**
		 * FLATS also matches UNIT. When a type is chosen, properties with no type are dropped; a
		 * null type returns the input list itself.
		 */
		public List<Property> getTypeLimitedProperties(List<Property> properties, PropertyType type) {
			List<Property> result;
			if (type != null) {
				result = new ArrayList<>();

				for (Property property : properties) {
					PropertyType propertyType = property.mPropertyType;
					if (propertyType != null) {
						if (type == PropertyType.FLATS && (propertyType == PropertyType.FLATS || propertyType == PropertyType.UNIT)) {
							result.add(property);
						} else if (propertyType == type) {
							result.add(property);
						}
					}
				}
			} else {
				result = properties;
			}
			return result;
		}

		/**
		 * -1 returns the input list itself. Otherwise shouldGetMinimum keeps counts at or above
		 * the number, and false keeps exact matches; getFilteredProperties always passes true.
		 */
		public List<Property> getBedroomsLimitedProperties(List<Property> properties, int numberOfBedrooms, boolean shouldGetMinimum){
			List<Property> result;
			if(numberOfBedrooms != -1) {
				result = new ArrayList<>();

				if(shouldGetMinimum) {
					for (Property property : properties) {
						if (property.mBedRooms >= numberOfBedrooms) {
							result.add(property);
						}
					}
				} else {
					for (Property property : properties) {
						if (property.mBedRooms == numberOfBedrooms) {
							result.add(property);
						}
					}
				}
			} else {
				result = properties;
			}
			return result;
		}

		/**
		 * Applies the same rule as the bedroom limit, using the bathroom count.
		 */
		public List<Property> getBathroomsLimitedProperties(List<Property> properties, int numberOfBathroom, boolean shouldGetMinimum){
			List<Property> result;
			if(numberOfBathroom != -1) {
				result = new ArrayList<>();
				if(shouldGetMinimum) {
					for (Property property : properties) {
						if (property.mBathRooms >= numberOfBathroom) {
							result.add(property);
						}
					}
				} else {
					for (Property property : properties) {
						if (property.mBathRooms == numberOfBathroom) {
							result.add(property);
						}
					}
				}
			} else {
				result = properties;
			}
			return result;
		}

		/**
		 * Applies the same rule as the bedroom limit, using the car park count.
		 */
		public List<Property> getParkingLimitedProperties(List<Property> properties, int numberOfCarSpaces, boolean shouldGetMinimum){
			List<Property> result;
			if(numberOfCarSpaces != -1) {
				result = new ArrayList<>();
				if(shouldGetMinimum) {
					for (Property property : properties) {
						if (property.mCarParks >= numberOfCarSpaces) {
							result.add(property);
						}
					}
				} else {
					for (Property property : properties) {
						if (property.mCarParks == numberOfCarSpaces) {
							result.add(property);
						}
					}
				}
			} else {
				result = properties;
			}
			return result;
		}
	}

	public ListView getListView(){
		return lvSuburbProperties;
	}

	/**
	 * At step 0 the screen closes with the bottom transition. Otherwise the last slide is
	 * reversed, results back to search or map back to results, and the step is lowered.
	 */
	@Override
	public void onBackPressed() {
		if(currentStep == 0){
			UiUtils.finishActivityWithTransitionToBottom(this);
			super.onBackPressed();
		} else {
			if(currentStep == 1){
				UiUtils.animateViewSlideLeftIn(this, searchPage1);
				UiUtils.animateViewSlideRightOut(this, searchPage2);
			}

			if(currentStep == 2){
				UiUtils.animateViewSlideLeftIn(this, searchPage2);
				UiUtils.animateViewSlideRightOut(this, mapPageLL);
			}

			currentStep--;
			updateStepViews();
		}
	}

	/**
	 * Cleared on phones by each spinner change and each non-empty filter result.
	 */
	private boolean markersShown = false;

	/**
	 * Markers are placed on a layout pass after the map page slides in. markersShown stops repeat
	 * passes from redrawing them until a new filter result resets it.
	 */
	public void addMapListener() {
		mapPageLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (propertyFilter.getFilteredPropertiesSize() > 0 && !markersShown) {
					markersShown = true;
					mapController.setMultipleMarkersWithInfoWindow(propertyFilter.filteredProperties, false);
				}
			}
		});
	}

	/**
	 * Stops outstanding suggestion requests and the current property search before the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		cancelPendingTasks();
		cancelSearchTaskIfRunning();
		super.onDestroy();
	}
}
