/*
 * Downloads the loan calculator's reference data (a config feed, then stamp duty, tax, HEM,
 * government fee and loan product feeds) and stores each one through the document service. When
 * every table is in place it tells the app with a local broadcast. onHandleIntent requests the
 * config feed. Parsing that response starts one request per matching entry, taking the feed's path
 * and query from the entry's title. When the config request yields nothing, configFallback starts
 * the same requests from the stored configs through requestFeedFor. Each feed has a loaded flag
 * and a retry counter on the instance, and finishIfComplete sends one success broadcast once all
 * six flags are set.
 */
package au.com.melnelin.urhome.webservice;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.Fee;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.StampDuty;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.LoanProductChangeChecker;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.listeners.PageNavigator;
import au.com.melnelin.urhome.webservice.Loan.RequestParams;
import au.com.melnelin.urhome.webservice.Loan.feed.Component;
import au.com.melnelin.urhome.webservice.Loan.feed.Feed;
import au.com.melnelin.urhome.webservice.Loan.feed.FileData;
import au.com.melnelin.urhome.webservice.Loan.feed.TokenValue;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * Do background task and send back data to main app
 */
public class MelnelinLoanJsonService extends IntentService {
    /**
     * Set on each onHandleIntent from the "not_loading_1st_time" extra, which counts as true when
     * the extra is absent; finishIfComplete turns it into the "success_bg" or "success" status.
     */
    private boolean backgroundLoad;
    private PageNavigator delegate;

    private boolean pendingFlag = false;
    private int unusedCounter = 0;
    /**
     * One flag per feed, set when that feed has fresh records or, outside first use, stored
     * records to fall back on; finishIfComplete needs all six. onHandleIntent resets none of them,
     * so they stay set for as long as this service instance lives.
     */
    private boolean stampDutiesLoaded = false;
    private boolean taxesLoaded = false;
    private boolean hemsLoaded = false;
    private boolean feesLoaded = false;
    private boolean configsLoaded = false;
    private boolean loanProductsLoaded = false;
    /**
     * Keeps the success broadcast to one, since later callbacks, such as a second request for a
     * feed that is already loaded, call finishIfComplete again after all six flags are set.
     */
    private boolean broadcastSent = false;


    /**
     * Retries per feed. Each is checked against 10 before a new request and raised after it, so
     * the values 0 to 9 pass and a feed gets at most ten retries on this instance. The counter is
     * shared by every request for that feed, whether parseFeed or requestFeedFor started it.
     */
    private int stampDutyRetries = 0;
    private int taxRetries = 0;
    private int hemRetries = 0;
    private int feeRetries = 0;
    private int configRetries = 0;
    private int loanProductRetries = 0;


    /**
     * The platform creates the service through this no-argument constructor; the name given to
     * IntentService labels its worker thread.
     */
    public MelnelinLoanJsonService() {
        super("MelnelinLoanJsonService");
    }

    /**
     * Lets a caller choose the worker thread's name.
     */
    public MelnelinLoanJsonService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        backgroundLoad = intent.getBooleanExtra("not_loading_1st_time", true);
        delegate =  (PageNavigator) intent.getSerializableExtra("delegate");
        // fetchConfig checks this client for null and broadcasts failure in that case, so no
        // request is made without one.
        UbApi ubApi = ApiFactory.getUBApiClient();
        // Only queues the config request. The data arrives in Retrofit callbacks after this method
        // returns, and every other feed is started from those callbacks.
        fetchConfig(ubApi);
        // Runs right after the request is queued, without waiting for any callback to report.
        stopSelf();
    }

    /**
     * Acts only on the first call that finds all six feeds loaded. It sends the status broadcast,
     * then records the update time and that config data has been saved. Any later call does
     * nothing.
     */
    private void finishIfComplete() {
        if (stampDutiesLoaded && taxesLoaded && hemsLoaded && feesLoaded && configsLoaded && loanProductsLoaded && !broadcastSent) {
            Intent intent = new Intent("broadcast");
            if (backgroundLoad) {
                intent.putExtra("status", "success_bg");
            } else {
                intent.putExtra("status", "success");
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // These settings are written only when all six feeds count as loaded, whether from
            // fresh downloads or from stored rows.
            App.getInstance().getSettings().setLastUpdateTime(AppUtils.getDateForUpdate());
            App.getInstance().getSettings().setHasSavedConfigData(true);
            broadcastSent = true;
        }
    }

    /**
     * Uses the same "broadcast" action as the success path but with status "failure". Unlike
     * finishIfComplete it has no once-only guard and writes no settings.
     */
    private void broadcastFailure() {
        Intent intent = new Intent("broadcast").putExtra("status", "failure");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Requests one stamp duty file at the path and query taken from a config entry. Parsed records
     * are stored through createStampDuties. An empty parse and a network failure both go to
     * stampDutyFallback.
     */
    private void fetchStampDuties(final String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        ubApi.getStampDutyData(filePath, fileParams, new Callback<Feed>() {
            @Override
            public void success(Feed feed, Response response) {
                AppUtils.track("Config:StampDutySuccess");
                // Type 1 selects parseFeed's stamp duty branch; the raw list it returns is
                // assigned to the typed list without a check.
                List<StampDuty> stampDuties = parseFeed(feed, 1);
                if (stampDuties != null && stampDuties.size() > 0) {
                    try {
                        App.getInstance().getDocumentService().createStampDuties(stampDuties);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    stampDutiesLoaded = true;
                    finishIfComplete();
                } else {
                    stampDutyFallback(filePath, fileParams, ubApi);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppUtils.track("Config:StampDutyFail");
                stampDutyFallback(filePath, fileParams, ubApi);
            }
        });
    }

    /**
     * Decides between accepting stored data and retrying. Outside first use, stored stamp duties
     * mark the feed loaded. On first use the stored count is never read and stays 0, so only a
     * fresh download can complete the feed. With no stored rows and ten retries spent, nothing
     * more happens: the flag stays false and no broadcast of either kind comes from this feed.
     */
    private void stampDutyFallback(String filePath, final Map<String, String> fileParams, final UbApi ubApi){
        int stampDuties = 0;
        try{
            if(!App.getInstance().getSettings().isUserFirstUse()){
                stampDuties = App.getInstance().getDocumentService().getStampDuties().size();
            }
        } catch (SQLException e) {
            // A query error leaves the count at 0, which is handled like an empty table.
            e.printStackTrace();
        }
        if (stampDuties == 0){
            if(stampDutyRetries < 10){
                // The call only queues the request, so the counter is raised before any callback
                // can run the next fallback check.
                fetchStampDuties(filePath, fileParams, ubApi);
                stampDutyRetries++;
            }

        } else {
            stampDutiesLoaded = true;
            finishIfComplete();
        }
    }

    /**
     * Follows the same flow as fetchStampDuties for the tax table, with taxFallback on an empty
     * parse or a failure.
     */
    private void fetchTaxTable(final String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        ubApi.getTaxData(filePath, fileParams, new Callback<Feed>() {

            @Override
            public void success(Feed feed, Response response) {
                AppUtils.track("Config:TaxTableSuccess");
                // Type 2 selects the tax branch, where each entry's title becomes the bracket's
                // lower bound.
                List<Tax> taxes = parseFeed(feed, 2);
                if(taxes != null && taxes.size() > 0){
                    try {
                        // As with stamp duties, a database error is printed and the feed is still
                        // marked loaded.
                        App.getInstance().getDocumentService().createTaxes(taxes);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    taxesLoaded = true;
                    finishIfComplete();
                } else {
                    taxFallback(filePath, fileParams, ubApi);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppUtils.track("Config:TaxTableFail");
                taxFallback(filePath, fileParams, ubApi);
            }
        });
    }

    /**
     * Works like stampDutyFallback, against the stored taxes and taxRetries: stored rows outside
     * first use complete the feed, otherwise a retry while fewer than ten have been made.
     */
    private void taxFallback(String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        int taxes = 0;
        try{
            if(!App.getInstance().getSettings().isUserFirstUse()) {
                taxes = App.getInstance().getDocumentService().getTaxes().size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(taxes == 0) {
            if(taxRetries < 10){
                fetchTaxTable(filePath, fileParams, ubApi);
                taxRetries++;
            }
        }else {
            taxesLoaded = true;
            finishIfComplete();
        }
    }

    /**
     * Follows the same flow as fetchStampDuties for the government fee table, with feeFallback on
     * an empty parse or a failure.
     */
    private void fetchGovtFees(final String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        ubApi.getFeeData(filePath, fileParams, new Callback<Feed>() {

            @Override
            public void success(Feed feed, Response response) {
                AppUtils.track("Config:GovtFeesSuccess");
                // Type 4 selects the fee branch, where the entry's title becomes the fee's state.
                List<Fee> fees = parseFeed(feed, 4);
                if(fees != null && fees.size() > 0){
                    try {
                        App.getInstance().getDocumentService().createFees(fees);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    feesLoaded = true;
                    finishIfComplete();
                }else{
                    feeFallback(filePath, fileParams, ubApi);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppUtils.track("Config:GovtFeesFail");
                feeFallback(filePath, fileParams, ubApi);
            }
        });

    }

    /**
     * Works like stampDutyFallback, against the stored fees and feeRetries.
     */
    private void feeFallback(String filePath, final Map<String, String> fileParams, final UbApi ubApi){
        int fees = 0;
        try{
            if(!App.getInstance().getSettings().isUserFirstUse()) {
                fees = App.getInstance().getDocumentService().getFees().size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(fees == 0){
            if(feeRetries < 10){
                fetchGovtFees(filePath, fileParams, ubApi);
                feeRetries++;
            }
        }else{
            feesLoaded = true;
            finishIfComplete();
        }
    }

    /**
     * Follows the same flow as fetchStampDuties for the HEM table, with hemFallback on an empty
     * parse or a failure.
     */
    private void fetchHems(final String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        ubApi.getHEMData(filePath, fileParams, new Callback<Feed>() {
            @Override
            public void success(Feed feed, Response response) {
                AppUtils.track("Config:HEMSuccess");
                // Type 3 selects the HEM branch, where the title becomes the marital status.
                List<HEM> hems = parseFeed(feed, 3);
                if(hems != null && hems.size() > 0){
                    try {
                        App.getInstance().getDocumentService().createHems(hems);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    hemsLoaded = true;
                    finishIfComplete();
                }else{
                    hemFallback(filePath, fileParams, ubApi);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppUtils.track("Config:HEMFail");
                hemFallback(filePath, fileParams, ubApi);
            }
        });
    }

    /**
     * Works like stampDutyFallback, against the stored HEM rows and hemRetries.
     */
    private void hemFallback(String filePath, final Map<String, String> fileParams, final UbApi ubApi){
        int hems = 0;
        try{
            if(!App.getInstance().getSettings().isUserFirstUse()) {
                hems = App.getInstance().getDocumentService().getHems().size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(hems == 0){
            if(hemRetries < 10){
                fetchHems(filePath, fileParams, ubApi);
                hemRetries++;
            }
        }else{
            hemsLoaded = true;
            finishIfComplete();
        }
    }

    /**
     * Starts the whole load. The config feed is requested with RequestParams' parameters rather
     * than a path from a config entry. Parsing a successful response also starts the other feeds'
     * requests, and may raise a disclaimer notification, before the configs are stored.
     */
    private void fetchConfig(final UbApi ubApi) {
        // With no client there is nothing to retry, so failure is broadcast at once.
        if(ubApi == null){
            broadcastFailure();
        } else {
            ubApi.getConfigData(RequestParams.getParams(), new Callback<Feed>() {
                @Override
                public void success(Feed feed, Response response) {
                    AppUtils.track("Config:MelneLinConfigSuccess");
                    // Type 5 turns each file entry into a Config. While this list is built,
                    // parseFeed's token-name checks start the Hem, Fees, Tax, Stampduty and
                    // Rates-v2 requests. parseFeed also compares each version with the stored
                    // config before createConfigs below writes the new one.
                    List<Config> configs = parseFeed(feed, 5);
                    if(configs != null && configs.size() > 0){
                        try {
                            App.getInstance().getDocumentService().createConfigs(configs);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // No requestFeedFor pass is needed here: the feed requests were already
                        // started inside parseFeed above.
                        configsLoaded = true;
                        finishIfComplete();
                    }else{
                        // An empty config feed has started no other feed. configFallback starts
                        // them from the stored configs instead, if there are any.
                        configFallback(ubApi);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    AppUtils.track("Config:MelneLinConfigFail");
                    configFallback(ubApi);
                }
            });
        }
    }

    /**
     * Unlike the other fallbacks, this one broadcasts failure once its retries run out. When it
     * accepts stored configs it also starts every feed request from them, since no fresh config
     * response did so.
     */
    private void configFallback(final UbApi ubApi){
        int configs = 0;
        try {
            if(!App.getInstance().getSettings().isUserFirstUse()) {
                configs = App.getInstance().getDocumentService().getConfigs().size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(configs == 0){
            if(configRetries < 10){
                fetchConfig(ubApi);
                configRetries++;
            }else{
                // Sent when the tenth retry has already been made and still no configs are stored
                // or downloaded; on first use, stored configs are never counted.
                broadcastFailure();
            }
        }else{
            configsLoaded = true;
            try {
                // Each stored config whose key names a feed starts that feed's request with the
                // path and query from the stored title; requestFeedFor's switch ignores every
                // other key.
                for (Config c : App.getInstance().getDocumentService().getConfigs()) {
                    requestFeedFor(c.mKey, c.mValue, ubApi);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // With configsLoaded now set, this sends the success broadcast only if the other five
            // flags are already set, for example from an earlier round on this instance. Otherwise
            // the feed callbacks call it again as they finish.
            finishIfComplete();
        }
    }

    /**
     * Starts the request for a stored config entry whose token name is one of the feeds.
     */
    private void requestFeedFor(String tokenName, String tokenTitle, UbApi ubApi) {
        // A string switch compares with equals, so keys match case-sensitively, and a null key
        // throws NullPointerException. The title supplies the feed's path before "?" and its query
        // after it.
        switch (tokenName) {
            case "Hem": fetchHems(tokenNameOf(tokenTitle), parseQueryMap(tokenTitleOf(tokenTitle)), ubApi); break;
            case "Fees": fetchGovtFees(tokenNameOf(tokenTitle), parseQueryMap(tokenTitleOf(tokenTitle)), ubApi); break;
            case "Tax": fetchTaxTable(tokenNameOf(tokenTitle), parseQueryMap(tokenTitleOf(tokenTitle)), ubApi); break;
            case "Stampduty": fetchStampDuties(tokenNameOf(tokenTitle), parseQueryMap(tokenTitleOf(tokenTitle)), ubApi); break;
            case "Rates-v2": fetchLoanProducts(tokenNameOf(tokenTitle), parseQueryMap(tokenTitleOf(tokenTitle)), ubApi); break;
        }
    }

    /**
     * Fetches the loan product feed and replaces the stored loan products,
     * retrying up to 10 times on failure.
     */
    private void fetchLoanProducts(final String filePath, final Map<String, String> fileParams, final UbApi ubApi) {
        ubApi.getLoanProductData(filePath, fileParams, new Callback<Feed>() {
            // Holds the stored products as they were before this response, read in success before
            // createOrUpdateLoanProducts removes them. On first use it stays unset and is never
            // read.
            List<LoanProduct> curLoanProducts;

            @Override
            public void success(Feed feed, Response response) {
                // Type 6 builds LoanProduct records. Unlike the other feeds, an empty list is not
                // sent to a fallback and still marks the feed loaded below.
                List<LoanProduct> loanProducts = parseFeed(feed, 6);
                try {
                    // The checks get the new list, the stored scenarios and the current products.
                    // They must run before createOrUpdateLoanProducts removes those current
                    // products from storage.
                    if (!App.getInstance().getSettings().isUserFirstUse()) {
                        List<Scenario> scenarios = App.getInstance().getDocumentService().getScenarios();
                        curLoanProducts = App.getInstance().getDocumentService().getLoanProducts();
                        LoanProductChangeChecker.checkLoanProductChanges(loanProducts, scenarios, curLoanProducts);
                        LoanProductChangeChecker.checkLoanProductRemoved(loanProducts, scenarios, curLoanProducts);
                    }

                    createOrUpdateLoanProducts(loanProducts);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Reached even when storing failed with an SQLException, which is only printed.
                loanProductsLoaded = true;
                finishIfComplete();
            }

            // On first use the new list is written as it is. Otherwise each product read into
            // curLoanProducts is removed first, so products that are absent from the new feed do
            // not stay stored.
            public void createOrUpdateLoanProducts(List<LoanProduct> loanProducts) throws SQLException {
                if (App.getInstance().getSettings().isUserFirstUse()) {
                    App.getInstance().getDocumentService().createOrUpdateLoanProducts(loanProducts);
                } else {
                    for (LoanProduct l : curLoanProducts) {
                        App.getInstance().getDocumentService().removeLoanProduct(l);
                    }
                    App.getInstance().getDocumentService().createOrUpdateLoanProducts(loanProducts);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are logged but not tracked, and unlike the other feeds there is no
                // check for stored products. After ten retries the flag stays false, so no success
                // broadcast follows.
                Log.e("MelnelinLoanJsonService", "MelneLin API (Loan) error: " + error.getMessage());
                if (loanProductRetries < 10) {
                    fetchLoanProducts(filePath, fileParams, ubApi);
                    loanProductRetries++;
                }
            }
        });
    }

    /* Parsing Loan Json */
    private List parseFeed(Feed feeds, int responseType) {
        // Builds one record per file entry across all components, choosing the record class by
        // responseType: 1 stamp duty, 2 tax, 3 HEM, 4 fee, 5 config, 6 loan product. Any other
        // number yields an empty list. The raw List lets each caller assign the result to its own
        // element type. Null components give an empty list, which five of the six callers send to
        // their fallback. A value that fails to parse in a branch throws out of this method and
        // out of the Retrofit success callback.
        FileData fileData;
        List retVals = new ArrayList();
        List<TokenValue> tokenValues;
        if (feeds.getComponents() != null) {
            // Sizes are read once per loop. j indexes components and i the entries within one,
            // passed to getFileData in that order.
            for (int j = 0, m = feeds.getComponents().size(); j < m; j++) {
                int n = feeds.getComponents().get(j).getFileData().size();
                for (int i = 0; i < n; i++) {
                    fileData = getFileData(feeds, j, i);
                    // These token-name checks run for every feed type, not only config. Each
                    // matching entry also falls through to the switch below and becomes a record
                    // of the current type. The title must hold a path and a query:
                    // "a/b?x=1&amp;y=2" gives path "a/b" and params {x=1, y=2}. A title with no
                    // "?" makes tokenNameOf throw.
                    if(fileData.getTokenName().equals("Hem")) {
                        final String filePath = tokenNameOf(fileData.getTokenTitle());
                        final HashMap<String,String> fileParams = parseQueryMap(tokenTitleOf(fileData.getTokenTitle()));
                        // Each of these starts takes its client from ApiFactory.getUBApiClient()
                        // rather than the ubApi the caller holds.
                        fetchHems(filePath, fileParams, ApiFactory.getUBApiClient());
                    }
                    if(fileData.getTokenName().equals("Fees")){
                        final String filePath = tokenNameOf(fileData.getTokenTitle());
                        final HashMap<String,String> fileParams = parseQueryMap(tokenTitleOf(fileData.getTokenTitle()));
                        fetchGovtFees(filePath, fileParams, ApiFactory.getUBApiClient());
                    }
                    if(fileData.getTokenName().equals("Tax")){
                        final String filePath = tokenNameOf(fileData.getTokenTitle());
                        final HashMap<String,String> fileParams = parseQueryMap(tokenTitleOf(fileData.getTokenTitle()));
                        fetchTaxTable(filePath, fileParams, ApiFactory.getUBApiClient());
                    }
                    if(fileData.getTokenName().equals("Stampduty")){
                        final String filePath = tokenNameOf(fileData.getTokenTitle());
                        final HashMap<String,String> fileParams = parseQueryMap(tokenTitleOf(fileData.getTokenTitle()));
                        fetchStampDuties(filePath, fileParams, ApiFactory.getUBApiClient());
                    }
                    // fetching Loan Products
                    if(fileData.getTokenName().equals("Rates-v2")) {
                        final String filePath = tokenNameOf(fileData.getTokenTitle());
                        final HashMap<String,String> fileParams = parseQueryMap(tokenTitleOf(fileData.getTokenTitle()));
                        fetchLoanProducts(filePath, fileParams, ApiFactory.getUBApiClient());
                    }

                    if(fileData.getTokenName().equals("clientAppVersionsAllowedAndroid")){
                        // The raw title is stored as the allowed version. Like every entry, it
                        // then also becomes a record of the current type below.
                        App.getInstance().getSettings().setAllowedAppVersion(fileData.getTokenTitle());
                    }
                    switch (responseType) {
                        // Token names are matched without regard to case. A name that appears
                        // twice keeps its last value, and an absent name leaves that field at its
                        // default.
                        case 1:
                            StampDuty stampDuty = new StampDuty();
                            stampDuty.mName = fileData.getTokenName();
                            stampDuty.mState = fileData.getTokenTitle();
                            tokenValues = fileData.getTokenValue();
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                if (tokenValue.getName().equalsIgnoreCase("minvalue")) {
                                    stampDuty.mMinValue = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("maxvalue")) {
                                    stampDuty.mMaxValue = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("additionalduty")) {
                                    stampDuty.mAdditionalDuty = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("dutyover")) {
                                    stampDuty.mDutyOver = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("dutypaid")) {
                                    // The feed gives a percentage such as "5.5%", which becomes
                                    // 5.5, or "custom", which becomes -1.
                                    float f = parsePercent(tokenValue.getValue());
                                    stampDuty.mDutyPaid = f;
                                }
                                if (tokenValue.getName().equalsIgnoreCase("minduty")) {
                                    stampDuty.mMinDuty = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("investment")) {
                                    stampDuty.mForInvestment = tokenValue.getValue();
                                }

                            }
                            retVals.add(stampDuty);
                            break;
                        case 2:
                            Tax tax = new Tax();
                            tax.mName = fileData.getTokenName();
                            tokenValues = fileData.getTokenValue();
                            // Converted by AppUtils.getBigDecimal, as are the other monetary
                            // fields in these branches.
                            BigDecimal minValue = AppUtils.getBigDecimal(fileData.getTokenTitle());
                            tax.mMinValue = minValue;
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                if (tokenValue.getName().equalsIgnoreCase("maxvalue")) {
                                    tax.mMaxValue = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("taxpayableperdollar")) {
                                    tax.mRate = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("lumpsum")) {
                                    tax.mLumpSum = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                            }
                            retVals.add(tax);
                            break;
                        case 3:
                            HEM hem = new HEM();
                            hem.setName(fileData.getTokenName());
                            hem.setMaritalStatus(fileData.getTokenTitle());
                            tokenValues = fileData.getTokenValue();
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                if (tokenValue.getName().equalsIgnoreCase("dependants")) {
                                    // The open-ended "9 or more" bucket is stored as 9. Any other
                                    // value must be a plain integer, or empty for 0, or it throws
                                    // NumberFormatException.
                                    if(tokenValue.getValue().equals("9 or more")) {
                                        hem.setNumberOfDependents(parseIntOrZero("9"));
                                    }
                                    else {
                                        hem.setNumberOfDependents(parseIntOrZero(tokenValue.getValue()));
                                    }
                                }
                                if (tokenValue.getName().equalsIgnoreCase("monthlyexpenseamount")) {
                                    hem.setMonthlyExpenses(AppUtils.getBigDecimal(tokenValue.getValue()));
                                }
                            }
                            retVals.add(hem);
                            break;
                        case 4:
                            Fee fee = new Fee();
                            fee.mIdentifier = fileData.getTokenName();
                            fee.mState = fileData.getTokenTitle();
                            tokenValues = fileData.getTokenValue();
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                if (tokenValue.getName().equalsIgnoreCase("fee_description")) {
                                    fee.mFeeDescription = tokenValue.getValue();
                                }
                                if (tokenValue.getName().equalsIgnoreCase("fee")) {
                                    fee.mFee = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("minvalue")) {
                                    fee.mMinValue = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("maxvalue")) {
                                    fee.mMaxValue = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("feeperwhole1000")) {
                                    fee.mFeePerWhole1000 = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("feeperpart1000")) {
                                    fee.mFeePerPart1000 = AppUtils.getBigDecimal(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("percentofexistingloanamount")) {
                                    // Parsed as written with no division by 100, so "0.5" gives
                                    // 0.5f; empty gives 0.
                                    fee.mPercentOfExistingLoan = parseRate(tokenValue.getValue());
                                }
                                if(tokenValue.getName().equalsIgnoreCase("refinance")){
                                    // Only "Yes", in any case, gives true; "No", an empty value or
                                    // anything else gives false.
                                    fee.mForRefinance = tokenValue.getValue().equalsIgnoreCase("Yes");
                                }
                                if(tokenValue.getName().equalsIgnoreCase("purchase")){
                                    fee.mForPurchase = tokenValue.getValue().equalsIgnoreCase("Yes");
                                }
                            }
                            retVals.add(fee);
                            break;

                        case 5:
                            Config c = new Config();
                            c.mValue = fileData.getTokenTitle();
                            c.mKey = fileData.getTokenName();
                            tokenValues = fileData.getTokenValue();
                            // Starts empty so that a config without a version entry skips the
                            // comparison below.
                            c.mVersion = "";
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                // Matched with equals, so only the exact lowercase name "version"
                                // counts, unlike the case-insensitive names in the other branches.
                                if (tokenValue.getName().equals("version")) {
                                    c.mVersion = tokenValue.getValue();
                                }
                            }
                            // Compares with the stored config of the same key, and only after
                            // first use. A stored "3" against a new "4" raises the
                            // disclaimer-changed notification and tracks a failed update check. An
                            // equal or lower version, or no stored config, tracks success. A
                            // non-numeric or missing stored version throws NumberFormatException,
                            // which is caught and printed, so nothing is tracked.
                            if (!App.getInstance().getSettings().isUserFirstUse()) {
                                if(c.mVersion != null && !c.mVersion.equals("")){
                                    Config old = null;
                                    try {
                                        old = App.getInstance().getDocumentService().getConfig(fileData.getTokenName());
                                        if (old != null && Integer.parseInt(old.mVersion) < Integer.parseInt(c.mVersion)) {
                                            ScenarioUtils.createNotification(null, App.getContext().getString(R.string.disclaimer_changed), 5);
                                            AppUtils.track("CoreLogic:CheckForUpdatesFail");
                                        }else{
                                            AppUtils.track("CoreLogic:CheckForUpdatesSuccess");
                                        }
                                    } catch (NumberFormatException | SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            retVals.add(c);
                            break;
                        case 6:
                            LoanProduct product = new LoanProduct();
                            product.mIdentifier = fileData.getTokenName();
                            product.mName = fileData.getTokenTitle();
                            tokenValues = fileData.getTokenValue();
                            for (int k = 0, x = tokenValues.size(); k < x; k++) {
                                TokenValue tokenValue = tokenValues.get(k);
                                // Rates keep the number written in the feed; only advertised_rate
                                // below is divided. Empty gives 0, and a value carrying "%" or
                                // other text makes parseRate throw.
                                if (tokenValue.getName().equalsIgnoreCase("oo_base_rate")) {
                                    product.mOoBaseRate = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("oo_p_i_rate_difference")) {
                                    product.mOoPIRateDifference = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("oo_io_rate_difference")) {
                                    product.mOoIoRateDifference = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("inv_base_rate")) {
                                    product.mInvBaseRate = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("inv_p_i_rate_difference")) {
                                    product.mInvPIRateDifference = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("inv_io_rate_difference")) {
                                    product.mInvIoRateDifference = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("advertised_rate")) {
                                    // A percentage like the other rates, kept as the fraction the borrowing-power calculation takes.
                                    product.mAdvertisedRate = parseRate(tokenValue.getValue()) / 100;
                                }
                                if (tokenValue.getName().equalsIgnoreCase("tier_2_volume")) {
                                    // The tier-2 loan amount is read as a float through parseRate,
                                    // so empty gives 0.
                                    product.mTier2LoanAmount = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("t2_rate_difference")) {
                                    product.mt2RateDifference = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("tier_2_rate")) {
                                    product.mTier2Rate = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("fixed_term")) {
                                    // A value such as "5 y" still fails: the space survives the
                                    // stripping, and Integer.parseInt rejects "5 ".
                                    product.mFixedTerm = parseIntOrZero(stripYearMonthUnits(tokenValue));
                                }
                                if (tokenValue.getName().equalsIgnoreCase("prod_term")) {
                                    product.mProductTerm = parseIntOrZero(stripYearMonthUnits(tokenValue));
                                }
                                if (tokenValue.getName().equalsIgnoreCase("max_lvr")) {
                                    product.mMaxLVR = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("var_oo_additional_rate")) {
                                    product.mVarOOAdditionalRate = parseRate(tokenValue.getValue());
                                }
                                if (tokenValue.getName().equalsIgnoreCase("fixed_oo_additional_rate")) {
                                    product.mFixedOOAdditionalRate = parseRate(tokenValue.getValue());
                                }
                            }
                            retVals.add(product);
                            break;
                    }
                }
            }
        }
        // Records follow feed order, component by component, and only branches 1 to 6 add any.
        return retVals;
    }

    /**
     * Removes a "y" or "m" unit without converting between them: "5y" gives "5" and "60m" gives
     * "60", so callers get years or months as written. A value with neither letter is returned
     * as it is. With both letters only the "m" is removed, because each
     * replace starts from the original value.
     */
    private String stripYearMonthUnits(TokenValue tokenValue) {
        // The contains checks and replaces all read the original value, never newVal.
        String newVal = tokenValue.getValue();
        if (tokenValue.getValue().contains("y")) {
            newVal =  tokenValue.getValue().replace("y", "");
        }
        if (tokenValue.getValue().contains("m")) {
            newVal =  tokenValue.getValue().replace("m", "");
        }
        return newVal;
    }

    /**
     * Empty or null gives 0. Otherwise Float.valueOf accepts a plain decimal such as "4.29" but
     * throws NumberFormatException for "4.29%".
     */
    private float parseRate(String rate) {
        return Float.valueOf(TextUtils.isEmpty(rate) ? "0" : rate);
    }

    /**
     * Empty or null gives 0. A decimal such as "2.5" throws NumberFormatException.
     */
    private int parseIntOrZero(String num) {
        return Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
    }

    /**
     * Drops everything from the last "%" on, so "5%x" gives 5 and "custom%" gives -1 through the
     * "custom" case. There is no empty check here: null throws NullPointerException and an empty
     * string makes Float.valueOf throw.
     */
    private float parsePercent(String rate) {
        String newRate = rate;
        if (rate.lastIndexOf("%") != -1) {
            newRate = rate.substring(0, rate.lastIndexOf("%"));
        }

        return Float.valueOf(newRate.equals("custom") ? "-1" : newRate);
    }

    /**
     * Takes the component index first, then the entry index within that component.
     */
    private FileData getFileData(Feed feeds, int i, int j) {
        return feeds.getComponents().get(i).getFileData().get(j);
    }
    /**
     * Returns the text before the first "?", so "a/b?x=1" gives "a/b".
     */
    private String tokenNameOf(String tokenTitle){
        int endIndex = tokenTitle.indexOf("?");
        return tokenTitle.substring(0, endIndex);
    }
    /**
     * Returns the text after the first "?". With no "?", indexOf gives -1, the start becomes 0 and
     * the whole title is returned.
     */
    private String tokenTitleOf(String tokenTitle){
        int startIndex = tokenTitle.indexOf("?")+1;
        return tokenTitle.substring(startIndex, tokenTitle.length());
    }
    /**
     * Returns the text before the first "=". With no "=", substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private String keyOf(String tokenValue){
        int endIndex = tokenValue.indexOf("=");
        return tokenValue.substring(0,endIndex);
    }
    /**
     * Returns the text after the first "=", so "k=a=b" gives "a=b". With no "=" the whole string
     * is returned, though parseQueryMap calls keyOf first, which throws in that case.
     */
    private String valueOfPair(String tokenValuePair){
        int startIndex = tokenValuePair.indexOf("=")+1;
        return tokenValuePair.substring(startIndex, tokenValuePair.length());
    }

    /**
     * Splits on the literal entity "&amp;", not on a bare "&", so a bare "&" stays inside a value.
     * For "x=1&amp;y=2" the marker list is [3], giving the pieces "x=1" and "y=2". Every piece
     * must contain "=" or keyOf throws, so an empty query string fails too. A repeated key keeps
     * its last value.
     */
    private HashMap<String,String> parseQueryMap(String str){
        final String ENTITIES = "&amp;";
        final String EQUALS = "=";

        ArrayList<Integer> entityMarker = new ArrayList<Integer>();
        ArrayList<String> tokenString = new ArrayList<String>();
        HashMap<String,String> tokenValues = new HashMap<String,String>();

        // Each search starts just past the entity last found, so matches never overlap: in
        // "x=1&amp;y=2" the entity is found at 3 and the next search starts at 8.
        int currentEntityPosition = 0;
        while(true){
            if(str.indexOf(ENTITIES, currentEntityPosition) != -1){
                entityMarker.add(str.indexOf(ENTITIES,currentEntityPosition));
                currentEntityPosition = entityMarker.get(entityMarker.size()-1) + ENTITIES.length();
            }else{
                break;
            }
        }

        int entityCursor = 0;
        for(int t=0;t<entityMarker.size();t++){
            // Each piece runs from the cursor up to the next marker, and the cursor then skips the
            // five characters of the entity.
            tokenString.add(str.substring(entityCursor, entityMarker.get(t)));
            entityCursor = entityMarker.get(t) + ENTITIES.length();
        }
        tokenString.add(str.substring(entityCursor, str.length()));//append the remaining part of the query string

        // A trailing or doubled "&amp;" leaves an empty piece, and keyOf throws on it; "x=1&amp;"
        // is one such case.
        for(int e=0;e<tokenString.size();e++){
            tokenValues.put(keyOf(tokenString.get(e)), valueOfPair(tokenString.get(e)));
        }
        return tokenValues;

    }


}
