/*
 * Shows one scenario's property as a four-page wizard in a ViewPager: property, improvements, loan
 * and ratings, in that order, with a radio group acting as tabs. The scenario comes from the
 * launching intent. The inner adapter builds each page fragment and also stores it in a field, so
 * the activity can push data into pages that exist. Three public loading flags gate both
 * handleResultsCompleted and saveProperty. Saving writes the scenario through the document
 * service, closes this screen and opens MainActivity.
 */
package au.com.melnelin.urhome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.fragments.FinancesFragment;
import au.com.melnelin.urhome.fragments.ImprovementFragment;
import au.com.melnelin.urhome.fragments.PropertyFragment;
import au.com.melnelin.urhome.fragments.RatingsFragment;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.RefreshListener;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both listener callbacks, onRatingsChanged and refreshUI, call notifyDataSetChanged. Because the
 * adapter answers POSITION_NONE, that rebuilds every page and replaces the fragment fields.
 */
public class PropertyActivity extends UrhomeActivity implements RatingsFragment.RatingsChangeListener, RefreshListener {


    /**
     * Built in setupViewPager. Its getItem assigns the page fragment fields below.
     */
    public PropertyPagerAdapter pagerAdapter;
    /**
     * When non-null once loading is over, handleResultsCompleted copies it onto the property.
     */
    public Estimate estimate;
    /**
     * From the intent. It decides where isRefinancing comes from, whether leaving opens
     * MainActivity, and whether Previous on the first page saves or just leaves.
     */
    public boolean fromSearch;
    public Scenario scenario;
    public int searchType;
    public boolean isRefinancing;
    /**
     * Page to open first, taken from the intent and defaulting to 0.
     */
    public int segment;
    /**
     * When non-null once loading is over, handleResultsCompleted copies it onto the property as
     * its large photos.
     */
    public ArrayList<PropertyPhoto> largePhotos;
    /**
     * These belong to this activity instance. Each is replaced whenever the adapter builds its
     * page, and stays null until then.
     */
    private PropertyFragment propertyFragment;
    private ImprovementFragment improvementFragment;
    private FinancesFragment financesFragment;
    private RatingsFragment ratingsFragment;
    /**
     * Starts at -1 so the first showPage call, even for page 0, passes the "page changed" guard.
     */
    private int currentPage = -1;
    private ViewPager viewPager;

    RadioButton propertyRadio, improvementsRadio, loanRadio, ratingsRadio;
    /**
     * Indexed by page position: clickTab(2) clicks the loan radio button.
     */
    private final int[] radioIds = {R.id.radio_the_property, R.id.radio_improvements, R.id.radio_the_loan, R.id.radio_my_ratings};
    RadioGroup radioGroup;
    /**
     * Stays null if the query in loadLoanProducts fails.
     */
    public List<LoanProduct> loanProducts = null;
    /**
     * No code in this class sets these to true. isWaitingOver needs all three to be true.
     */
    public boolean propertyLoaded = false;
    public boolean loanProductsLoaded = false;
    public boolean photosLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the tablet or phone layout. Both must provide every view id looked up below.
        if (UiUtils.isShouldLoadTabletLayout()) {
            setContentView(R.layout.activity_create_property);
        } else {
            setContentView(R.layout.activity_create_property_mobile);
        }
        UiUtils.lockScreenOrientation(this);
        setSupportActionBar((Toolbar) findViewById(R.id.create_property_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Scenario extra must be present, because its property address is read unconditionally
        // a few lines down.
        scenario = getIntent().getParcelableExtra("Scenario");

        fromSearch = getIntent().getBooleanExtra("from_search", false);
        searchType = getIntent().getIntExtra("searchType", 0);

        if (fromSearch) {
            // search type 1 is a refinancing search
            isRefinancing = searchType == AppConstants.SEARCH_REFINANCE;
        } else {
            // Outside a search, the flag is read from the scenario's existing loan.
            isRefinancing = scenario.loan.mIsRefinancing;
        }
        UiUtils.changeStatusBarColor(this);
        FontUtils.initializeFonts(this);

        FontUtils.changeViewGroupFonts((ViewGroup) findViewById(android.R.id.content), FontUtils.getFontCondencedReg());
        propertyRadio = (RadioButton) findViewById(R.id.radio_the_property);
        improvementsRadio = (RadioButton) findViewById(R.id.radio_improvements);
        loanRadio = (RadioButton) findViewById(R.id.radio_the_loan);
        ratingsRadio = (RadioButton) findViewById(R.id.radio_my_ratings);

        // The radio listener is installed before the pager exists. Its null check on viewPager
        // ignores any check change that happens in between.
        setupRadioGroup();
        setupViewPager();

        segment = getIntent().getIntExtra("segment", 0);
        setToolBarTitle(scenario.property.mAddress.getPrettyAddress());
        loadLoanProducts();

        // Moving to a different page fires onPageSelected, which calls showPage. For segment 0 the
        // pager is already on page 0, so nothing fires, and showPage is called directly.
        viewPager.setCurrentItem(segment, false);
        if (segment == 0) {
            showPage(segment);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new PropertyPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page within reach of any selected page. Pages
        // built once stay alive until notifyDataSetChanged rebuilds them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe, button or radio, goes through showPage. showPage
                // updates currentPage and the tab.
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setupRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.property_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to the page with the same index in radioIds. Selecting the
                // page already shown fires no onPageSelected.
                if (viewPager != null) {
                    switch (checkedId) {
                        case R.id.radio_the_property:
                            try {
                                viewPager.setCurrentItem(0);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.radio_improvements:
                            try {
                                viewPager.setCurrentItem(1);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.radio_the_loan:
                            try {
                                viewPager.setCurrentItem(2);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.radio_my_ratings:
                            try {
                                viewPager.setCurrentItem(3);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Loads all loan products synchronously. On SQLException the trace is printed and loanProducts
     * keeps its earlier value.
     */
    private void loadLoanProducts() {
        try {
            loanProducts = App.getInstance().getDocumentService().getLoanProducts();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume. It picks up rating categories changed while this screen was paused,
     * for example in the category editor opened from the ratings page, and pushes the recalculated
     * ratings into the ratings page if it exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            List<RatingCategory> newCategories = App.getInstance().getDocumentService().getSelectedRatingCategories();
            scenario.updateRatingCategories(newCategories);
            if (ratingsFragment != null)
                ratingsFragment.setRatingsValues(scenario.getRatings());
        } catch (SQLException e) {
            Log.e("PropertyActivity", e.getMessage());
            UiUtils.showErrorDialog(this, R.string.database_error);
        }
    }

    /**
     * Opens the map only when the property has coordinates. Otherwise it shows a short toast.
     */
    public void onMapClicked() {
        LatLng latlng = scenario.property.getLatLng();
        if (latlng != null) {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("propertyLatLng", latlng);
            intent.putExtra("property_address", scenario.property.mAddress.getPrettyAddress());
            UiUtils.openActivityWithTransitionFromBottom(this, intent);
        } else {
            Toast.makeText(this, R.string.no_location_found, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes this screen. MainActivity is started again only when the screen was not opened from a
     * search.
     */
    public void finishAndBack() {
        UiUtils.hideKeyboard(this);
        UiUtils.finishActivityWithTransitionToLeft(this);
        if (!fromSearch) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndBack();
    }

    /**
     * The last page (index 3 of 4) turns Next into Save. Any other page advances by one, and
     * showPage then updates currentPage.
     */
    public void onNextButtonClick(View view) {
        if (currentPage == viewPager.getAdapter().getCount() - 1) {
            saveProperty();
        } else {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    /**
     * On the first page, Previous leaves without saving when opened from a search, and saves
     * otherwise. Any other page steps back one.
     */
    public void onPreviousButtonClick(View view) {
        if (currentPage == 0) {
            if (fromSearch) {
                finishAndBack();
            } else {
                saveProperty();
            }
        } else {
            viewPager.setCurrentItem(currentPage - 1);
        }
    }

    public void setScenarioImprovements(ArrayList<Improvement> improvements) {
        scenario.mImprovements = improvements;
    }

    /**
     * Does nothing but show a toast until isWaitingOver is true. Otherwise it sets the ranking
     * index, lets the loan page copy its edit texts into the scenario, then saves. finish and
     * opening MainActivity run only if the save succeeds.
     */
    private void saveProperty() {
        if (isWaitingOver()) {
            scenario.setRankingIndex();
            if (financesFragment != null) {
                financesFragment.setAllEditTextsToObject();
            }
            UiUtils.hideKeyboard(this);

            try {
                App.getInstance().getDocumentService().createOrUpdateScenario(scenario);
                finish();
                UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, MainActivity.class));
            } catch (SQLException e) {
                Log.e("PropertyActivity", e.getMessage());
                UiUtils.showErrorDialog(this, R.string.database_error);
            }
            // Runs whether or not the save threw, since it sits after the try/catch.
            trackAnalytics();
        } else {
            Toast toast = Toast.makeText(this, getString(R.string.loading_try_later), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            toast.show();
        }
    }

    /**
     * Each check is independent, so one save can send several events. For example, an on-market
     * auction with no latest sale price sends ForSale, ForSaleNoSalesHistory and ForSaleAuction.
     */
    private void trackAnalytics() {
        if (scenario.loan.mIsRefinancing) {
            AppUtils.track("Property:Refinance");
        }
        if (scenario.property.mOnMarket)
            AppUtils.track("Property:ForSale");
        if (scenario.property.mLatestSalePrice == null) {
            AppUtils.track("Property:ForSaleNoSalesHistory");
        }
        if (scenario.property.mSaleType != null && scenario.property.mSaleType.equalsIgnoreCase("Auction")) {
            AppUtils.track("Property:ForSaleAuction");
        }
        if (scenario.property.mSaleType != null && scenario.property.mSaleType.equalsIgnoreCase("Normal Sale")) {
            AppUtils.track("Property:ForSaleNormalSale");
        }
    }

    /**
     * Only acts when the position differs from currentPage. This also stops the loop in which
     * clickTab's radio click calls setCurrentItem on the page already shown.
     */
    private void showPage(int position) {
        if (currentPage != position) {
            clickTab(position);
            if (position == 3) {
                // The settings flag makes the category editor open automatically only the first
                // time the ratings page is reached.
                if (!App.getInstance().getSettings().isEditRatingCategoriesActivityOpened()) {
                    openEditRatingCategories();
                }
                if (ratingsFragment == null) {
                    ratingsFragment = new RatingsFragment();
                }
                ratingsFragment.setRatingsValues(scenario.getRatings());
            }
            if (position == 2) {
                // rootView is null until the loan page has built its view. Refreshing before then
                // is skipped.
                if (financesFragment != null && financesFragment.rootView != null) {
                    financesFragment.refreshImprovementAndLoanAmounts();
                }
            }
            UiUtils.hideKeyboard(this);
            currentPage = position;
        }
    }

    private void openEditRatingCategories() {
        UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, EditRatingCategoriesActivity.class));
        App.getInstance().getSettings().setEditRatingCategoriesActivityOpened();
    }

    /**
     * Keeps the radio tabs in step with the pager. position must be 0–3, or indexing radioIds
     * throws.
     */
    private void clickTab(int position) {
        RadioButton radioButton = (RadioButton) findViewById(radioIds[position]);
        radioButton.performClick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_property, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishAndBack();
                handled = true;
                break;
            case R.id.action_property_done:
                saveProperty();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * True only when all three loading flags are true. Saving and handleResultsCompleted wait on
     * it.
     */
    public boolean isWaitingOver() {
        return loanProductsLoaded && propertyLoaded && photosLoaded;
    }

    /**
     * Returns at once unless all three loading flags are set. It then copies loaded photos and
     * estimate onto the property, refreshes the property page if attached, and creates a loan only
     * when the scenario has none.
     */
    public void handleResultsCompleted() {
        if (isWaitingOver()) {
            if (largePhotos != null) {
                getProperty().mLargePhotos = largePhotos;
            }
            if (estimate != null) {
                getProperty().mEstimate = estimate;
            }
            if (propertyFragment != null && propertyFragment.isAdded()) {
                propertyFragment.setViewInfo(getProperty());
            }
            // A refinance starts from the estimate midpoint, and otherwise from the purchase price
            // or estimate midpoint. The loan must exist before prepareFragment below uses the
            // scenario.
            if (scenario.loan == null) {
                BigDecimal currentValue = isRefinancing ? getProperty().getEstimateMid() : getProperty().getPurchasePriceOrEstimateMiddle();
                scenario.loan = new Loan(currentValue, isRefinancing, getDefaultLoanProduct());
            }
            if (financesFragment != null && financesFragment.rootView != null) {
                financesFragment.prepareFragment();
            }
        }
    }

    /**
     * Returns the first product whose identifier equals "uhomeloan-variable", ignoring case, or
     * null when none matches.
     */
    public LoanProduct getDefaultLoanProduct() {
        LoanProduct defaultLoanProduct = null;
        for (LoanProduct loanProduct : loanProducts) {
            if (loanProduct.mIdentifier.equalsIgnoreCase("uhomeloan-variable")) {
                defaultLoanProduct = loanProduct;
                break;
            }
        }
        return defaultLoanProduct;
    }

    public Property getProperty() {
        return scenario.property;
    }

    @Override
    public void onRatingsChanged(ScenarioRatingValue[] newRatings) {
        // Stores the new ratings in the scenario, then rebuilds the pages so they show the new
        // values.
        scenario.setRatings(Arrays.asList(newRatings));
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Creates a new fragment on every getItem call and records it in the matching activity field.
     * Those fields therefore always point at the most recently built pages.
     */
    public class PropertyPagerAdapter extends FragmentStatePagerAdapter {

        public PropertyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    propertyFragment = PropertyFragment.newInstance();
                    propertyFragment.setViewInfoIsSet(false);
                    fragment = propertyFragment;
                    break;
                case 1:
                    Bundle arguments = new Bundle();
                    // The improvements page receives the property's post code as its "post_code"
                    // argument.
                    arguments.putString("post_code", scenario.property.mAddress.mPostCode);
                    improvementFragment = ImprovementFragment.newInstance(arguments);
                    fragment = improvementFragment;
                    break;
                case 2:
                    financesFragment = FinancesFragment.newInstance();
                    fragment = financesFragment;
                    break;
                case 3:
                    ratingsFragment = new RatingsFragment();
                    // A fresh ratings page is filled with the scenario's current ratings before
                    // the pager attaches it.
                    ratingsFragment.setRatingsValues(scenario.getRatings());
                    fragment = ratingsFragment;
                    break;
                default:
                    fragment = propertyFragment;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Every notifyDataSetChanged therefore drops all four pages and rebuilds them through
         * getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }
    }


    /**
     * Rebuilds all pages. An IllegalStateException thrown by the rebuild is printed and ignored.
     */
    @Override
    public void refreshUI() {
        try {
            viewPager.getAdapter().notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
