/*
 * Offers a choice of search type and opens the matching search screen. The buy and refinance
 * buttons both open SearchBuyRefinanceActivity with a different searchType extra, and the suburb
 * button opens SearchSuburbActivity; each screen opens with a transition from the bottom.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;

public class SearchTypeActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UiUtils.isShouldLoadTabletLayout()) {
			setContentView(R.layout.activity_search_type);
		} else {
			setContentView(R.layout.activity_search_type_mobile);
		}
		UiUtils.lockScreenOrientation(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.search_type_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		UiUtils.changeStatusBarColor(this);

		// Only this label is given the condensed regular font.
		TextView tv = (TextView) findViewById(R.id.tv_search_type_activity_looking);

		FontUtils.initializeFonts(this);
		Typeface font = FontUtils.getFontCondencedReg();
		tv.setTypeface(font);
	}

	/**
	 * Handles clicks from the three search-type buttons, logging a tracking event for each; the
	 * searchType extra tells SearchBuyRefinanceActivity which mode to run. A view with any other
	 * ID leaves intent null, so nothing opens.
	 */
	public void onSearchTypeButtonClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_search_type_buy:
				AppUtils.track("AddProperty:SearchForSaleProperty");
				intent = new Intent(this, SearchBuyRefinanceActivity.class);
				intent.putExtra("searchType", AppConstants.SEARCH_BUY);
				break;
			case R.id.btn_search_type_refinance:
				AppUtils.track("AddProperty:SearchRefinanceProperty");
				intent = new Intent(this, SearchBuyRefinanceActivity.class);
				intent.putExtra("searchType", AppConstants.SEARCH_REFINANCE);
				break;
			case R.id.btn_search_type_suburb:
				AppUtils.track("AddProperty:SearchSuburb");
				intent = new Intent(this, SearchSuburbActivity.class);
				intent.putExtra("searchType", AppConstants.SEARCH_SUBURB);
				break;
		}

		if (intent != null) {
			UiUtils.openActivityWithTransitionFromBottom(this, intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search_type, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn;

		switch (item.getItemId()) {
			// The toolbar's up arrow closes this screen with the slide-to-bottom transition.
			case android.R.id.home:
				UiUtils.finishActivityWithTransitionToBottom(SearchTypeActivity.this);
				toReturn = true;
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}

		return toReturn;
	}

	@Override
	public void onBackPressed() {
		UiUtils.finishActivityWithTransitionToBottom(this);
		super.onBackPressed();
	}
}
