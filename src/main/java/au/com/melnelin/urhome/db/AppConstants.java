/*
 * Holds the app's shared constants: database and table names, Australian state codes, analytics
 * event names in Category:Action form, notification, sort, search and request-code integers, URL
 * path fragments, MIME types, file naming pieces and layout sizes. Every field is static and
 * final, so values are read straight from the class with no instance, setup or call order
 * involved. BANKERS_ROUND keeps six significant digits (not six decimal places) and breaks ties to
 * the even neighbour, so 1234.5678 becomes 1234.57, 123456.5 becomes 123456 and 123457.5 becomes
 * 123458. The one method, getSubPageTitle, maps a one-character page key to an array built from
 * the improvement title strings declared here.
 */
package au.com.melnelin.urhome.db;

import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Only static members and no mutable fields, so every reader sees the same values.
 */
public class AppConstants {

	/**
	 * User-facing label text for the stamp duty cost item.
	 */
	public static final String STAMP_DUTY = "Stamp duty";

	/**
	 * $ is a legal Java identifier, so this field is referenced as AppConstants.$ and holds the
	 * dollar sign as a one-character String.
	 */
	public static final String $ = "$";

    //Math Context Variables
    public static final MathContext BANKERS_ROUND = new MathContext(6, RoundingMode.HALF_EVEN);

    // Database Variables
    public static final int  DATABASE_VERSION = 1;
    /**
     * Database file name, followed by the two table names and an id column name that is not tied
     * to either table.
     */
    public static final String DATABASE_NAME = "urhome.db";
    public static final String TABLE_PROPERTY = "property";
    public static final String TABLE_SCENARIO = "scenario";
    /**
     * A single primary-key column name defined once rather than per table, so any query using it
     * on property or scenario refers to a column called id.
     */
    public static final String COLUMN_ID = "id";

    // Updating scenario
    public static final String BROADCAST_UPDATE_SCENARIO = "broadcast_update_scenario";

    /**
     * Key strings; SCENARIO is capitalised while TABLE_SCENARIO is lower case, so the two are
     * different strings and cannot stand in for each other.
     */
    public static final String DELEGATE = "delegate";
    public static final String SCENARIO = "Scenario";

	/**
	 * The stored text abbreviates first as 1st, so lookups must use this constant rather than a
	 * string retyped from the field name.
	 */
	public static final String NOT_LOADING_FIRST_TIME = "not_loading_1st_time";

    /**
     * 2000 milliseconds, that is two seconds.
     */
    public static final int SPLASH_DELAY_MILLIS = 2000;
    /**
     * Short text prefix held as a constant so every place that builds a prefixed name uses the
     * same three characters.
     */
    public static final String PREFIX = "ub_";
    /**
     * Standard codes for the eight Australian states and territories; the field names mix full
     * words and abbreviations, but every value is the short code.
     */
    public static final String ACT = "ACT";
    public static final String NORTHERN_TERRITORY = "NT";
    public static final String TAS = "TAS";
    public static final String SA = "SA";
    public static final String VICTORIA = "VIC";
    public static final String NSW = "NSW";
    public static final String WA = "WA";
    public static final String QLD = "QLD";
    public static final String DEBUG = "debug";

    /*Event names*/
    public static final String PROPERTY_REFINANCE = "Property:Refinance";
    /**
     * Event names follow Screen:Action; the part before the colon groups related events, and the
     * field name REACLICK maps to the mixed-case value REAClick.
     */
    public static final String PROPERTY_REACLICK = "Property:REAClick";
    public static final String PROPERTY_PHOTO_ADDED = "Property:PhotoAdded";
    public static final String PROPERTY_NOTE_ADDED = "Property:NoteAdded";
    public static final String PROPERTY_RATING_PROVIDED = "Property:RatingProvided";
    public static final String PROPERTY_FOR_SALE = "Property:ForSale";
    public static final String PROPERTY_FOR_SALE_AUCTION = "Property:ForSaleAuction";
    public static final String PROPERTY_FOR_SALE_NORMAL_SALE = "Property:ForSaleNormalSale";
    public static final String PROPERTY_FOR_SALE_NO_SALES_HISTORY = "Property:ForSaleNoSalesHistory";
    /**
     * Add-property flow events; all share the AddProperty: prefix, including the three
     * state-selected variants for general, buy and refinance.
     */
    public static final String ADD_PROPERTY_ADD_REFINANCE_PROPERTY = "AddProperty:AddRefinanceProperty";
    public static final String ADD_PROPERTY_ADD_SEARCH_SUBURB_PROPERTY = "AddProperty:AddSearchSuburbProperty";
    public static final String ADD_PROPERTY_ADD_TO_BUY_PROPERTY = "AddProperty:AddToBuyProperty";
    public static final String ADD_PROPERTY_SEARCH_FOR_SALE_PROPERTY = "AddProperty:SearchForSaleProperty";
    public static final String ADD_PROPERTY_SEARCH_REFINANCE_PROPERTY = "AddProperty:SearchRefinanceProperty";
    public static final String ADD_PROPERTY_SEARCH_SUBURB = "AddProperty:SearchSuburb";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_BATHROOMS = "AddProperty:SearchSuburbRefineByBathrooms";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_BEDROOMS = "AddProperty:SearchSuburbRefineByBedrooms";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_MAX_PRICE = "AddProperty:SearchSuburbRefineByMaxPrice";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_MIN_PRICE = "AddProperty:SearchSuburbRefineByMinPrice";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_PARKING = "AddProperty:SearchSuburbRefineByParking";
    public static final String ADD_PROPERTY_SEARCH_SUBURB_REFINE_BY_PROPERTY_TYPE = "AddProperty:SearchSuburbRefineByPropertyType";
    public static final String ADD_PROPERTY_STATE_SELECTED = "AddProperty:StateSelected";
    public static final String ADD_PROPERTY_STATE_SELECTED_BUY = "AddProperty:AddToBuyStateSelected";
    public static final String ADD_PROPERTY_STATE_SELECTED_REFINANCE = "AddProperty:AddRefinancePropertyStateSelected";
    /**
     * Compare-screen events, grouped by the view they come from (ratings, affordability or
     * finances) and the tap made there.
     */
    public static final String COMPARE_SELECT_TO_COMPARE = "Compare:SelectToCompare";
    public static final String COMPARE_RATINGS_VIEW_TAP_RATINGS = "Compare:RatingsViewTapRatings";
    public static final String COMPARE_AFFORDABILITY_VIEW_TAP_PROPERTY_DETAILS = "Compare:AffordabilityViewTapPropertyDetails";
    public static final String COMPARE_AFFORDABILITY_VIEW_TAP_FINANCES = "Compare:AffordabilityViewTapFinances";
    public static final String COMPARE_FINANCES_VIEW_TAP_FINANCIAL_DETAILS = "Compare:FinancesViewTapFinancialDetails";
    public static final String COMPARE_FINANCES_VIEW_APPLY = "Compare:FinancesViewApply";
    public static final String COMPARE_VIEW_MY_RATINGS = "Compare:ViewMyRatings";
    public static final String COMPARE_VIEW_AFFORDABILITY = "Compare:ViewAffordability";
    public static final String COMPARE_VIEW_FINANCES = "Compare:ViewFinances";
    /**
     * Refinance events have purchase counterparts below with the same suffixes, except that the
     * first two fields differ by flow: property value and existing loan here, purchase price and
     * deposit there.
     */
    public static final String FINANCES_REFINANCE_EDIT_PROPERTY_VALUE = "Finances:RefinanceEditPropertyValue";
    public static final String FINANCES_REFINANCE_EDIT_EXISTING_LOAN_AMT = "Finances:RefinanceEditExistingLoanAmt";
    public static final String FINANCES_REFINANCE_EDIT_IMPROVEMENT_COSTS = "Finances:RefinanceEditImprovementCosts";
    public static final String FINANCES_REFINANCE_EDIT_HLPRODUCT = "Finances:RefinanceEditHLProduct";
    public static final String FINANCES_REFINANCE_EDIT_RATE_TYPE = "Finances:RefinanceEditRateType";
    public static final String FINANCES_REFINANCE_EDIT_REPAYMENT_TYPE = "Finances:RefinanceEditRepaymentType";
    public static final String FINANCES_REFINANCE_LAUNCH_UP_FRONT_COSTS_MODAL = "Finances:RefinanceLaunchUpFrontCostsModal";
    public static final String FINANCES_REFINANCE_APPLY_FOR_LOAN = "Finances:RefinanceApplyForLoan";
    public static final String FINANCES_PURCHASE_EDIT_PURCHASE_PRICE = "Finances:PurchaseEditPurchasePrice";
    public static final String FINANCES_PURCHASE_EDIT_DEPOSIT = "Finances:PurchaseEditDeposit";
    public static final String FINANCES_PURCHASE_EDIT_IMPROVEMENT_COSTS = "Finances:PurchaseEditImprovementCosts";
    public static final String FINANCES_PURCHASE_EDIT_HLPRODUCT = "Finances:PurchaseEditHLProduct";
    public static final String FINANCES_PURCHASE_EDIT_RATE_TYPE = "Finances:PurchaseEditRateType";
    public static final String FINANCES_PURCHASE_EDIT_REPAYMENT_TYPE = "Finances:PurchaseEditRepaymentType";
    public static final String FINANCES_PURCHASE_LAUNCH_UP_FRONT_COSTS_MODAL = "Finances:PurchaseLaunchUpFrontCostsModal";
    public static final String FINANCES_PURCHASE_APPLY_FOR_LOAN = "Finances:PurchaseApplyForLoan";
    /**
     * Loan application steps: first screen, in-principle submit, per-applicant next for applicants
     * 1 and 2, then final submit.
     */
    public static final String APPLY_SCREEN1_NEXT = "Apply:Screen1Next";
    public static final String APPLY_AIP_SUBMIT = "Apply:AIPSubmit";
    public static final String APPLY_APPLICANT1_NEXT = "Apply:Applicant1Next";
    public static final String APPLY_APPLICANT2_NEXT = "Apply:Applicant2Next";
    public static final String APPLY_SUBMIT = "Apply:Submit";
    /**
     * Improvement event names are distinct from the display titles further down (for example
     * AddDeck here versus Add a deck there), so an event name cannot be built from a title.
     */
    public static final String IMPROVEMENTS_ADD_PAVED_AREA = "Improvements:AddPavedArea";
    public static final String IMPROVEMENTS_ADD_PAINT_EXTERIOR = "Improvements:AddPaintExterior";
    public static final String IMPROVEMENTS_ADD_MAKE_APATH = "Improvements:AddMakeAPath";
    public static final String IMPROVEMENTS_ADD_FENCING = "Improvements:AddFencing";
    public static final String IMPROVEMENTS_ADD_DECK = "Improvements:AddDeck";
    public static final String IMPROVEMENTS_ADD_GARAGE = "Improvements:AddGarage";
    public static final String IMPROVEMENTS_ADD_VERANDAH = "Improvements:AddVerandah";
    public static final String IMPROVEMENTS_ADD_DIVIDE_ROOM_INTO_TWO = "Improvements:AddDivideRoomIntoTwo";
    public static final String IMPROVEMENTS_ADD_INSTALL_DECK_DOOR = "Improvements:AddInstallDeckDoor";
    public static final String IMPROVEMENTS_ADD_BUILT_IN_WARDROBE = "Improvements:AddBuiltInWardrobe";
    public static final String IMPROVEMENTS_ADD_PAINT_INTERIOR = "Improvements:AddPaintInterior";
    public static final String IMPROVEMENTS_ADD_KITCHEN_RENOVATION = "Improvements:AddKitchenRenovation";
    public static final String IMPROVEMENTS_ADD_RENOVATE_BATHROOM = "Improvements:AddRenovateBathroom";
    public static final String IMPROVEMENTS_ADD_RENOVATE_TOILET = "Improvements:AddRenovateToilet";
    public static final String IMPROVEMENTS_ADD_CONVERT_TO_BATHROOM = "Improvements:AddConvertToBathroom";
    public static final String IMPROVEMENTS_ADD_ROOFING = "Improvements:AddRoofing";
    public static final String IMPROVEMENTS_ADD_TO_LOAN = "Improvements:AddToLoan";
    /**
     * My Properties actions, followed by the sort options offered on that screen, each with its
     * own event.
     */
    public static final String MY_PROPERTIES_SELECT_FAVE = "MyProperties:SelectFave";
    public static final String MY_PROPERTIES_SELECT_MY_RATINGS = "MyProperties:SelectMyRatings";
    public static final String MY_PROPERTIES_SELECT_MORE = "MyProperties:SelectMore";
    public static final String MY_PROPERTIES_SELECT_PROPERTY_DETAILS = "MyProperties:SelectPropertyDetails";
    public static final String MY_PROPERTIES_SELECT_FINANCIAL_DETAILS = "MyProperties:SelectFinancialDetails";
    public static final String MY_PROPERTIES_SELECT_AFFORDABILITY = "MyProperties:SelectAffordability";
    public static final String MY_PROPERTIES_CREATE_NEW_FROM_PLUS_SIGN = "MyProperties:CreateNewFromPlusSign";
    public static final String MY_PROPERTIES_CREATE_NEW_FROM_ICON = "MyProperties:CreateNewFromIcon";
    public static final String MY_PROPERTIES_DUPLICATE_PROPERTY = "MyProperties:DuplicateProperty";
    public static final String MY_PROPERTIES_SHARE_PROPERTY = "MyProperties:ShareProperty";
    public static final String MY_PROPERTIES_DELETE_PROPERTY = "MyProperties:DeleteProperty";
    public static final String MY_PROPERTIES_ADD_PHOTO = "MyProperties:AddPhoto";
    public static final String MY_PROPERTIES_ADD_NOTE = "MyProperties:AddNote";
    public static final String MY_PROPERTIES_SORT_BY_NEWEST_TO_OLDEST = "MyProperties:SortByNewestToOldest";
    public static final String MY_PROPERTIES_SORT_BY_FAVES = "MyProperties:SortByFaves";
    public static final String MY_PROPERTIES_SORT_BY_MY_RATING = "MyProperties:SortByMyRating";
    public static final String MY_PROPERTIES_SORT_BY_AFFORDABILITY = "MyProperties:SortByAffordability";
    public static final String MY_PROPERTIES_SORT_BY_LOAN_AMOUNT = "MyProperties:SortByLoanAmount";
    public static final String MY_PROPERTIES_SORT_BY_PROPERTY_VALUE = "MyProperties:SortByPropertyValue";
    /**
     * Events for editing rating categories: rename, reorder, add a custom one, delete.
     */
    public static final String EDIT_RATINGS_EDIT_CATEGORY_NAME = "EditRatings:EditCategoryName";
    public static final String EDIT_RATINGS_REARRANGE_ORDER = "EditRatings:RearrangeOrder";
    public static final String EDIT_RATINGS_ADD_TYPE_YOUR_OWN = "EditRatings:AddTypeYourOwn";
    public static final String EDIT_RATINGS_DELETE_CATEGORY = "EditRatings:DeleteCategory";

    /**
     * Six success events, each with a matching Fail event below carrying the same prefix and
     * subject, so an outcome is reported by picking one of a pair.
     */
    public static final String CONFIG_MELNELIN_CONFIG_SUCCESS = "Config:MelneLinConfigSuccess";
    public static final String CONFIG_TAX_TABLE_SUCCESS = "Config:TaxTableSuccess";
    public static final String CORE_LOGIC_CHECK_FOR_UPDATES_SUCCESS = "CoreLogic:CheckForUpdatesSuccess";
    public static final String CONFIG_STAMP_DUTY_SUCCESS = "Config:StampDutySuccess";
    public static final String CONFIG_HEMSUCCESS = "Config:HEMSuccess";
    public static final String CONFIG_GOVT_FEES_SUCCESS = "Config:GovtFeesSuccess";
    public static final String CONFIG_MELNELIN_CONFIG_FAIL = "Config:MelneLinConfigFail";
    public static final String CONFIG_TAX_TABLE_FAIL = "Config:TaxTableFail";
    public static final String CORE_LOGIC_CHECK_FOR_UPDATES_FAIL = "CoreLogic:CheckForUpdatesFail";
    public static final String CONFIG_STAMP_DUTY_FAIL = "Config:StampDutyFail";
    public static final String CONFIG_HEMFAIL = "Config:HEMFail";
    public static final String CONFIG_GOVT_FEES_FAIL = "Config:GovtFeesFail";

    /**
     * Improvement display titles; getSubPageTitle returns fourteen of these eighteen, and
     * FLOORING, KITCHEN_RENOVATION, ADD_AN_EXTENSION and ROOFING are not in any of its groups.
     */
    public static final String FLOORING = "Flooring";
    public static final String BATHROOM_RENOVATION = "Bathroom renovation";
    public static final String TOILET_RENOVATION = "Toilet renovation";
    public static final String CONVERT_TO_BATHROOM = "Convert to bathroom";
    public static final String INTERIOR_PAINTING = "Interior painting";
    public static final String EXTERIOR_PAINTING = "Exterior painting";
    public static final String KITCHEN_RENOVATION = "Kitchen renovation";
    public static final String ADD_A_VERANDAH = "Add a verandah";
    public static final String ADD_A_GARAGE = "Add a garage";
    public static final String ADD_A_DECK = "Add a deck";
    public static final String ADD_A_FENCE = "Add a fence";
    public static final String ADD_A_PATH = "Add a path";
    public static final String ADD_A_PAVED_AREA = "Add a paved area";
    public static final String DIVIDE_A_ROOM = "Divide a room";
    public static final String ADD_A_DECK_OR_PATIO_DOOR = "Add a deck or patio door";
    public static final String ADD_A_WARDROBE = "Add a wardrobe";
    public static final String ADD_AN_EXTENSION = "Add an extension";
    public static final String ROOFING = "Roofing";


    /**
     * Sale, repayment and rate type labels; they are mixed-case display text, so an exact string
     * comparison must match this casing.
     */
    public static final String NORMAL_SALE = "Normal Sale";
    public static final String PRINCIPAL_AND_INTEREST = "Principal and Interest";
    public static final String INTEREST_ONLY = "Interest Only";
    public static final String VARIABLE = "Variable";
    public static final String FIXED = "Fixed";


    /**
     * These fields are named ABOUT_YOU but their values carry the Affordability: prefix, so events
     * are grouped under that category, not the field name.
     */
    public static final String ABOUT_YOU_ONE_APPLICANT = "Affordability:OneApplicant";
    public static final String ABOUT_YOU_TWO_APPLICANTS = "Affordability:TwoApplicants";
    public static final String ABOUT_YOU_INCOME_IS_NET = "Affordability:IncomeIsNet";
    public static final String ABOUT_YOU_INCOME_IS_GROSS = "Affordability:IncomeIsGross";
    /**
     * Four income frequencies for each of two applicants, with App1 and App2 encoded in both the
     * field name and the value.
     */
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP1_ANNUAL = "Affordability:IncomeFrequencyApp1Annual";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP1_MONTHLY = "Affordability:IncomeFrequencyApp1Monthly";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP1_FORTNIGHTLY = "Affordability:IncomeFrequencyApp1Fortnightly";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP1_WEEKLY = "Affordability:IncomeFrequencyApp1Weekly";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP2_ANNUAL = "Affordability:IncomeFrequencyApp2Annual";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP2_MONTHLY = "Affordability:IncomeFrequencyApp2Monthly";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP2_FORTNIGHTLY = "Affordability:IncomeFrequencyApp2Fortnightly";
    public static final String ABOUT_YOU_INCOME_FREQUENCY_APP2_WEEKLY = "Affordability:IncomeFrequencyApp2Weekly";
    public static final String ABOUT_YOU_EXPENSE_FREQUENCY_MONTHLY = "Affordability:ExpenseFrequencyMonthly";
    public static final String AFFORDABILITY_NO_OF_DEPENDANTS = "Affordability:NoOfDependants";
    public static final String ABOUT_YOU_EDITED_EXPENSE_AMOUNT = "Affordability:EditedExpenseAmount";

    public static final int TIME = 0;
    public static final int TWENTY_FOUR_HOURS = 1000000;
	
	// Notification types
	public static final int SOLD_NOTIFICATION =0;
	/**
	 * Notification type codes numbered 0 through 6 in declaration order, starting with
	 * SOLD_NOTIFICATION.
	 */
	public static final int PROPERTY_TYPE_NOTIFICATION =1;
	public static final int REFINANCE_AVAILABLE_NOTIFICATION =2;
	public static final int ESTIMATE_NOTIFICATION =3;
	public static final int LOAN_PRODUCT_NOTIFICATION=4;
	public static final int DISCLAIMER_NOTIFICATION=5;
	public static final int DETAILS_AND_FEATURES_NOTIFICATION=6;
	public static final int AFFORDABILITY=4;
	
	//Notes Screen Identifier tags
	public static final int NOTES_REQUEST_CODE= 2;
	/**
	 * Key string for notes, declared next to the notes request code 2.
	 */
	public static final String NOTES = "notes";
	
	//Photos Identifier tags
	public static final int PHOTOS_REQUEST_CODE= 1;
	/**
	 * Key string for photos, declared next to the photos request code 1.
	 */
	public static final String PHOTOS = "photos";

	/**
	 * Wizard, photos and notes request codes are 0, 1 and 2, all different, so a result handler
	 * can tell which screen returned.
	 */
	public static final int WIZARD_DIALOG_REQUEST_CODE = 0;
	
	/**
	 * Sort option codes 1, 2, 3 and 5; the value 4 is not used among these four.
	 */
	public static final int FAVES = 1;
	public static final int LOAN_AMOUNT= 2;
	public static final int PROPERTY_VALUE =3;
	public static final int MY_RATING= 5;
	
		//Search Screen Options
	public static final int SEARCH_BUY = 0;
	/**
	 * Search modes run 0 to 2 (buy, refinance, suburb), so a mode can be compared or switched on
	 * as an int.
	 */
	public static final int SEARCH_REFINANCE = 1;
	public static final int SEARCH_SUBURB = 2;
		
	/**
	 * Key name for an application query value.
	 */
	public static final String APPLICATION_QUERY = "applicationQuery";
	
    /**
     * Result code for a completed wizard; OPEN and CLOSE follow as consecutive, distinct codes
     * 1101 and 1102.
     */
    public static final int RESULT_WIZARD_COMPLETED = 1;
    public static final int OPEN = 1101;
	public static final int CLOSE = 1102;

    /**
     * Path fragments that begin with a slash, shaped to be appended to a base address; the two
     * details paths differ only in the applicant query parameter, 1 or 2.
     */
    public static final String AGREEMENT = "/agreement";
    public static final String CONFIRMATION = "/confirmation";
    public static final String DETAILS_APPLICANT_1 = "/details?applicant=1";
    public static final String DETAILS_APPLICANT_2 = "/details?applicant=2";
	
	/**
	 * Standard MIME type for PDF content, with the matching file extension below.
	 */
	public static final String APPLICATION_PDF = "application/pdf";
	public static final String FROM_SEARCH = "from_search";

	public static final String PDF_EXTENSION = ".pdf";
	
	// Exporting XML
	public static final String XML_FILEPATHS_CACHE_FOLDER_EXPORTS = "/exports/generated/";
	
	//Photo Quantity Restriction
	public static final int MAX_PHOTOS_QUANTITY = 25;
	
	/**
	 * A path segment plus a fragment after the hash, naming a calculators anchor on a home-loans
	 * page.
	 */
	public static final String HOME_LOANS_CALCULATORS = "home-loans#calculators";
	
	/**
	 * A key and one value for a status field; only the failure value is defined here.
	 */
	public static final String STATUS = "status";
	public static final String FAILURE = "failure";

	/**
	 * Image extension with the .jpeg spelling, which differs from the .jpg in JPEG_FILE_SUFFIX
	 * further down.
	 */
	public static final String IMG_EXTENSION = ".jpeg";
	
	/**
	 * Key names for passing property and scenario ids.
	 */
	public static final String PROPERTY_ID = "property_id";
	public static final String SCENARIO_ID = "scenario_id";
		
	// Loan product identifiers
	public final static String DEFAULT_LOAN_PRODUCT_IDENTIFIER = "uhomeloan-variable";
	/**
	 * Fixed-rate product identifiers for one, three and five year terms, alongside the
	 * variable-rate default above.
	 */
	public final static String LOAN_PRODUCT_IDENTIFIER_FIXED_1Y = "uhomeloan-fixed-1yr";
	public final static String LOAN_PRODUCT_IDENTIFIER_FIXED_3Y = "uhomeloan-fixed-3yr";
	public final static String LOAN_PRODUCT_IDENTIFIER_FIXED_5Y = "uhomeloan-fixed-5yr";
	/**
	 * URL scheme with its separator, ready to be prefixed to a host string.
	 */
	public final static String HTTPS ="https://";
	public final static String REA_URL ="rea_url";


	/**
	 * Share image/jpeg mimetype
	 */
	public final static String SHARE_MIMETYPE_JPEG = "image/jpeg";
	/**
	 * Prefix for filenames of Images
	 */
	public static final String FILE_PREFIX = "file://";
	/**
	 * File name prefix and suffix for JPEG images; a name placed between them, such as abc, yields
	 * IMG_abc.jpg.
	 */
	public static final String JPEG_FILE_PREFIX = "IMG_";
	public static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Folder to save sharing pictures
	 */
	public static final String FOLDER_NAME = "/melnelin_sharing00";
	/**
	 * Minimum screen size and bubble dimensions
	 */
	public static final int MIN_HEIGHT_DP = 720;
	/**
	 * Minimum height is 720 and minimum width 960, both in density-independent pixels per the
	 * field names.
	 */
	public static final int MIN_WIDTH_DP = 960;
	/**
	 * Bubble sizes: tablets get both a width of 300 and a height of 210, while mobiles get only a
	 * height, 160 for small screens and 175 for big ones.
	 */
	public static final int BUBBLE_WIDTH_TABLET = 300;
	public static final int BUBBLE_HEIGHT_TABLET = 210;
	public static final int BUBBLE_HEIGHT_SMALL_MOBILE = 160;
	public static final int BUBBLE_HEIGHT_BIG_MOBILE = 175;

	/**
	 * Key strings for a skip-select flag and the search type.
	 */
	public static final String SKIP_SELECT = "SKIP_SELECT";
	public static final String SEARCH_TYPE = "searchType";

	/**
	 * Switches on the key; each case returns at once, so no case falls into the next, and any
	 * unmatched character (matching is case-sensitive, so 'P' does not match 'p') leaves the
	 * switch and gets the empty array at the end. For example 'd' returns six titles in the order
	 * listed, starting with Add a verandah.
	 */
	public static String[] getSubPageTitle(char pageKey){
		switch (pageKey) {
			case 'p':
				return new String[]{
						INTERIOR_PAINTING,
						EXTERIOR_PAINTING
				};
			case 'b':
				return new String[]{
						BATHROOM_RENOVATION,
						TOILET_RENOVATION,
						CONVERT_TO_BATHROOM
				};
			case 'd':
				return new String[]{
						ADD_A_VERANDAH,
						ADD_A_GARAGE,
						ADD_A_DECK,
						ADD_A_FENCE,
						ADD_A_PATH,
						ADD_A_PAVED_AREA
				};
			// The trailing comma after the last element is allowed in a Java array initializer and
			// adds no element, so this array has exactly three titles.
			case 'o':
				return new String[]{
						ADD_A_DECK_OR_PATIO_DOOR,
						ADD_A_WARDROBE,
						DIVIDE_A_ROOM,
				};
		}
		// Returns a new zero-length array rather than null, so callers can loop over the result or
		// check its length without a null check.
		return new String[]{};
	}


}
