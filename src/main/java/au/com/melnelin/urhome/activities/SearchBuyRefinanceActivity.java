/*
 * Lets the user find one property to buy or refinance: typing three or more characters fetches
 * address suggestions into the autocomplete dropdown, and picking one resolves the address to a
 * property ID. That ID starts three requests at once, for the property's details, its valuation
 * estimate and a property search. Each callback sets its own loaded flag and calls checkAllLoaded,
 * and when all three are set, stopWaiting merges the results into the property, places a map
 * marker and shows the price. The addressSelected flag links the two stages: while it is set, text
 * changes fetch no suggestions and no dropdown opens. Suggestion tasks sit in pendingTasks so a
 * newer query cancels older ones, while the three lookup tasks are held apart and cancelled in
 * onDestroy.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.GetConfigAVM.ConfigAvmTask;
import au.com.melnelin.urhome.webservice.GetConfigAVM.AvmRequest;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;
import au.com.melnelin.urhome.webservice.NetworkUtils;
import au.com.melnelin.urhome.webservice.SearchType;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailRequest;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailTask;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyParser;
import au.com.melnelin.urhome.webservice.propertyid.PropertyIdRequest;
import au.com.melnelin.urhome.webservice.propertyid.PropertyIdTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchRequest;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;
import au.com.melnelin.urhome.webservice.suggestion.Suggestion;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionRequest;
import au.com.melnelin.urhome.webservice.suggestion.SuggestionTask;

import com.google.android.gms.maps.MapFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the listener for all five task types it starts, so every network result comes back
 * through the callbacks below.
 */
public class SearchBuyRefinanceActivity extends ActionBarActivity implements ConfigAvmTask.ConfigAvmListener,
		PropertyDetailTask.PropertyDetailListener, PropertyIdTask.Listener, SuggestionTask.Listener, PropertySearchTask.Listener {

	AutoCompleteTextView searchEditText;

	/**
	 * Set to the text of the picked suggestion; afterTextChanged sends no request when the field's
	 * text equals it, ignoring case.
	 */
	private String lastQuery;

	/**
	 * Cleared before each new suggestion request and appended to by each result;
	 * updateSuggestionAdapter copies its texts into the dropdown.
	 */
	List<Suggestion> suggestions;

	Property property;

	private String propertyId;

	/**
	 * Only suggestion tasks are added here; cancelPendingTasks empties it before each new query
	 * and when the text drops below three characters.
	 */
	List<AsyncTask> pendingTasks;

	boolean addressSelected;
	/**
	 * Filled by the AVM and search callbacks, then copied into property by stopWaiting.
	 */
	private Estimate estimate;
	private boolean hasResults;
	private boolean refinanceMode;

	ArrayAdapter<String> suggestionAdapter;

	MapHelper mapHelper;

	ProgressBar progressBar;

	// for handling asynchronous requests
	private boolean detailLoaded;
	private boolean avmLoaded;
	private boolean searchLoaded;
	/**
	 * Kept outside pendingTasks, so typing does not cancel a lookup in progress.
	 */
	private AsyncTask avmConfigTask;
	private AsyncTask propertyDetailTask;
	private AsyncTask propertySearchTask;

	public SearchBuyRefinanceActivity() {
		super();
		pendingTasks = new ArrayList<AsyncTask>();
		addressSelected = false;
		suggestions = new ArrayList<Suggestion>();
		property = null;
		detailLoaded = false;
		avmLoaded = false;
		searchLoaded = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UiUtils.isShouldLoadTabletLayout()) {
			setContentView(R.layout.activity_buy_search);
		} else {
			setContentView(R.layout.activity_buy_search_mobile);
		}
		UiUtils.lockScreenOrientation(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.buy_refinance_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		UiUtils.changeStatusBarColor(this);

		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ph_bg_1_1024x768));

		searchEditText = (AutoCompleteTextView) findViewById(R.id.et_property_search);

		SpannableString spanString = new SpannableString(searchEditText.getHint().toString());
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		searchEditText.setHint(spanString);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar_buy_search);

		FontUtils.initializeFonts(this);
		FontUtils.changeViewGroupFonts((ViewGroup) findViewById(R.id.search_all_views), FontUtils.getFontCondencedReg());

		searchEditText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; any value other than SEARCH_REFINANCE runs the
		// buy flow.
		int searchType = intent.getIntExtra("searchType", 0);
		refinanceMode = (searchType == AppConstants.SEARCH_REFINANCE);

		setupTitle();

		setupSearchTextWatcher();
		setupItemClickListener();

		// Must be created before resetSearchField, which hides the map through mapHelper.
		mapHelper = new MapHelper(this, (MapFragment) getFragmentManager().findFragmentById(R.id.property_buy_search_map), searchType);

		resetSearchField();
	}

	private void setupItemClickListener() {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				AppUtils.track(refinanceMode ? "AddProperty:AddRefinanceProperty" : "AddProperty:AddToBuyProperty");

				// Set before any network call, so text changes during the lookup fetch no
				// suggestions and show no dropdown.
				addressSelected = true;
				progressBar.setVisibility(View.VISIBLE);
				UiUtils.hideKeyboard(SearchBuyRefinanceActivity.this);
				mapHelper.initializeMap();
				UiUtils.setVisibility(SearchBuyRefinanceActivity.this, R.id.layout_search_body, View.VISIBLE);
				mapHelper.setMapVisibility(true);

				// The clicked row is a TextView from the dropdown layout, so its text is the
				// suggestion text, sent as an exact-address query.
				lastQuery = ((TextView) view).getText().toString();

				if (NetworkUtils.netIsConnected(SearchBuyRefinanceActivity.this)) {
					PropertyIdTask task = new PropertyIdTask(SearchBuyRefinanceActivity.this);
					PropertyIdRequest propertyIdRequest = new PropertyIdRequest(lastQuery, SearchType.EXACT_ADDRESS);
					// The reply arrives in onGetPropertyIdListFromSuggestionTaskCompleted.
					task.sendRequest(propertyIdRequest);
				} else {
					showConnectionErrorAndStopWaiting();
				}
			}
		};
		searchEditText.setOnItemClickListener(itemClickListener);
	}

	private void setupSearchTextWatcher() {
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing "12 " (three characters) requests suggestions for "12 ";
				// deleting back to "12" clears the list and cancels the request in flight.
				if (!addressSelected) {
					if (s.length() >= 3) {
						if (lastQuery == null || !(lastQuery.equalsIgnoreCase(s.toString()))) {
							requestSuggestions(s.toString());
						}
					} else {
						suggestions.clear();
						cancelPendingTasks();
					}
				}
			}
		});
	}

	private void setupTitle() {
		if (refinanceMode) {
			setTitleText(getString(R.string.title_activity_refinance));
			TextView searchPropPrice = ((TextView) findViewById(R.id.tv_search_prop_price));
			searchPropPrice.setText(getString(R.string.estimated_value_range));
		} else {
			setTitleText(getString(R.string.title_activity_buy));
		}
	}

	private void setTitleText(String title) {
		if (title != null) {
			// Blanks the activity title, which the toolbar would otherwise show too, so the text
			// appears only in title_tv_property_page.
			setTitle("");
			TextView tv = (TextView) findViewById(R.id.title_tv_property_page);
			tv.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestSuggestions(String query) {
		// Cancels older suggestion tasks before clearing the list for the new query.
		cancelPendingTasks();
		if (!NetworkUtils.netIsConnected(this)) {
			showConnectionError();
		} else {
			suggestions.clear();
			SuggestionTask task = new SuggestionTask(this);
			SuggestionRequest request = new SuggestionRequest(query, "10", SearchType.EXACT_ADDRESS);
			pendingTasks.add(task.sendRequest(request));
		}
	}

	private void showConnectionError() {
		UiUtils.showErrorDialog(this, R.string.connection_message);
	}

	/** Ends the wait for the picked address as well, so suggestions are offered again. */
	private void showConnectionErrorAndStopWaiting() {
		showConnectionError();
		progressBar.setVisibility(View.GONE);
		addressSelected = false;
	}

	private void cancelPendingTasks() {
		if (pendingTasks != null) {
			// Works from the end of the list, cancelling each non-null task with interruption,
			// until the list is empty.
			while (pendingTasks.size() > 0) {
				int index = pendingTasks.size() - 1;
				if (pendingTasks.get(index) != null) {
					pendingTasks.get(index).cancel(true);
				}
				pendingTasks.remove(pendingTasks.size() - 1);
			}
		}
	}

	@Override
	public boolean onNavigateUp() {
		return super.onNavigateUp();
	}

	public void onCancelButtonClick(View view) {
		resetSearchField();
	}

	private void resetSearchField() {
		// Clearing the text also runs afterTextChanged with an empty string, which clears
		// suggestions and cancels pending tasks unless addressSelected is set.
		searchEditText.setText("");
		UiUtils.setKeyboardFocus(searchEditText);
		mapHelper.setMapVisibility(false);
		UiUtils.setVisibility(this, R.id.layout_search_body, View.INVISIBLE);
		// Replaces any price shown by stopWaiting with the R.string.$ text.
		UiUtils.setTvText(this, R.id.tv_search_prop_price_val, getString(R.string.$));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn;

		switch (item.getItemId()) {
			// The toolbar's up arrow closes the activity with the slide-to-bottom transition.
			case android.R.id.home:
				UiUtils.finishActivityWithTransitionToBottom(this);
				toReturn = true;
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}

		return toReturn;
	}

	/** SuggestionListTask Completed */
	@Override
	public void getSuggestionListTaskCompleted(ArrayList<Suggestion> result, SearchType searchType) {
		// A null result counts as a connection failure and leaves the suggestion list as it was.
		if (result == null) {
			showConnectionError();
		} else {
			suggestions.addAll(result);
			updateSuggestionAdapter();
		}
	}

	private void updateSuggestionAdapter() {
		ArrayList<String> adapters = new ArrayList<String>();

		for (int i = 0; i < suggestions.size(); i++) {
			adapters.add(suggestions.get(i).suggestionText);
		}

		// Any exception from clearing the old adapter is printed and ignored, so the new adapter
		// is still set.
		try {
			if (suggestionAdapter != null) {
				suggestionAdapter.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		suggestionAdapter = new ArrayAdapter<String>(SearchBuyRefinanceActivity.this, R.layout.dropdown_autocomplete, adapters);

		searchEditText.setAdapter(suggestionAdapter);

		// The dropdown opens only when there is something to show and no picked address is being
		// looked up.
		if (suggestions.size() > 0 && !addressSelected) {
			searchEditText.showDropDown();
		}
	}

	@Override
	public void onBackPressed() {
		UiUtils.finishActivityWithTransitionToBottom(this);
		super.onBackPressed();
	}

	@Override
	public void onGetPropertyIdListFromSuggestionTaskCompleted(ArrayList<String> propertyIdList, SearchType searchType) {
		// Only the first ID is used; clearing the three flags keeps results from an earlier pick
		// from counting toward this one.
		if (propertyIdList.size() > 0) {
			propertyId = propertyIdList.get(0);
			detailLoaded = avmLoaded = searchLoaded = false;

			if (NetworkUtils.netIsConnected(this)) {
				PropertyDetailTask pdt = new PropertyDetailTask(this);
				PropertyDetailRequest pdr = new PropertyDetailRequest(propertyId);
				// The three tasks run together and their callbacks may come in any order;
				// checkAllLoaded waits for the last of them.
				propertyDetailTask = pdt.getResult(pdr);

				ConfigAvmTask cat = new ConfigAvmTask(this);
				AvmRequest ar = new AvmRequest(propertyId);
				avmConfigTask = cat.getResult(ar);

				PropertySearchTask pst = new PropertySearchTask(this);
				PropertySearchRequest psr = new PropertySearchRequest(new ArrayList<String>(Collections.singletonList(propertyId)),
						false);
				propertySearchTask = pst.getResult(psr);
			}

		} else {
			// An empty ID list ends the wait with a server error message instead of the connection
			// message.
			UiUtils.showErrorDialog(this, R.string.unable_to_reach_server_please);
			progressBar.setVisibility(View.GONE);
			addressSelected = false;
		}
	}

	/** Parse the property details and check whether all requests have finished */
	@Override
	public void onGetPropertyDetailTaskCompleted(String xml) {
		PropertyParser propertyParser = new PropertyParser();
		try {
			// If parsing throws, an error is shown and waiting ends. While property is null,
			// stopWaiting does nothing.
			property = propertyParser.getPropertyDetails(xml);
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
			showConnectionErrorAndStopWaiting();
			return;
		}

		detailLoaded = true;
		checkAllLoaded();
	}

	@Override
	public void onFailure() {
		// Any failure reported through this callback ends the wait with the connection message.
		showConnectionErrorAndStopWaiting();
	}

	@Override
	public void onPropertySearchTaskCompleted(ArrayList<Property> propertyList, String searchRequest) {
		// A non-empty search result for this ID sets hasResults, which stopWaiting copies into
		// property.mOnMarket.
		hasResults = propertyList.size() > 0;
		searchLoaded = true;
		checkAllLoaded();
	}

	@Override
	public void onPropertySearchTaskForNotificationCompleted(Property property, String searchRequest) {
		// Not Used
	}

	@Override
	public void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> result, SearchType searchType) {
		// Not Used
	}

	@Override
	public void onGetConfigAvmTaskCompleted(Estimate estimate, String propID) {
		// An estimate for any other ID is dropped. Example: picking A, then B before A's estimate
		// returns, leaves avmLoaded false until B's estimate arrives.
		if (propertyId.compareTo(propID) == 0) {
			this.estimate = estimate;
			avmLoaded = true;
			checkAllLoaded();
		}
	}

	private void checkAllLoaded() {
		// Each of the three callbacks calls this after setting its flag, so stopWaiting runs when
		// the last of them finishes.
		if (detailLoaded && searchLoaded && avmLoaded) {
			stopWaiting();
		}
	}

	public void stopWaiting() {
		if (property != null) {
			property.mOnMarket = hasResults;
			property.mEstimate = estimate;
			// Copies the default photo's URL into the thumbnail field before the marker is built
			// from the property.
			property.mThumbnailURL = property.defaultPhoto.mUrl;

			mapHelper.setSingleMapMarkerWithInfoWindow(property, false, true);

			UiUtils.setTvText(this, R.id.tv_search_prop_price_val, property.getPriceStr(this, refinanceMode));

			// Clearing the flag lets further typing fetch suggestions again.
			addressSelected = false;

			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int errorType) {
		showConnectionErrorAndStopWaiting();
	}

	// TODO: what if this is triggered by a pending search term (the dialog will also show)
	@Override
	public void onAvmApiFailure() {
		showConnectionErrorAndStopWaiting();
	}

	@Override
	protected void onDestroy() {
		// Cancels the queued suggestion tasks and the three lookup tasks as the activity is
		// destroyed.
		for (AsyncTask pendingTask : pendingTasks) {
			cancelTask(pendingTask);
		}
		cancelTask(avmConfigTask);
		cancelTask(propertyDetailTask);
		cancelTask(propertySearchTask);
		super.onDestroy();
	}

	/**
	 * The lookup task fields stay null until an address has been resolved, hence the null check.
	 */
	private void cancelTask(AsyncTask task) {
		if (task != null) {
			task.cancel(true);
		}
	}
}
