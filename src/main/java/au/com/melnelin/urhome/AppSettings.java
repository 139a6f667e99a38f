/*
 * Wraps one private SharedPreferences file named "urhome" with typed getters and setters for
 * first-use and agreement flags, the compare screen's default tab, list filters, timestamps and
 * the database key data. Every call fetches the preferences again, and no values are cached in
 * fields. Most writes use apply, which is asynchronous. The key data, wizard flag and sorting type
 * use commit, which writes before returning. Key data is kept as a JSON string and migrated from
 * an older Gson-serialized entry when only that exists. The last deposit goes through the
 * application's field encryptor, so those two methods need App.onCreate to have run.
 */
package au.com.melnelin.urhome;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import au.com.melnelin.urhome.fragments.CompareFragment;

import com.google.gson.Gson;
import com.melnelin.security.encoder.DataEncoder.KeyData;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {
    private static final String TAG = AppSettings.class.getSimpleName();
    private final Context context;

    public AppSettings(Context c) {
        context = c;
    }

    /**
     * The default is false, so a fresh install reports that the tables do not exist yet and App
     * asks for recreation.
     */
    public boolean areTablesCreated() {
        return getPrefs().getBoolean("tablesCreated", false);
    }

    public void setTablesCreated() {
        getPrefs().edit().putBoolean("tablesCreated", true).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("urhome", Context.MODE_PRIVATE);
    }

    public boolean isEditRatingCategoriesActivityOpened() {
        return getPrefs().getBoolean("editRatingCategoriesActivityOpened", false);
    }

    public void setEditRatingCategoriesActivityOpened() {
        getPrefs().edit().putBoolean("editRatingCategoriesActivityOpened", true).apply();
    }


    /**
     * setCompareDefaultTab stores the tab's toString(). Only the Loan and Ratings strings are
     * matched explicitly, so the default, any older or unknown string, and Affordability itself
     * all resolve to Affordability.
     */
    public CompareFragment.CompareTab getCompareDefaultTab() {
        String tabString = getPrefs().getString("compareDefaultTab", CompareFragment.CompareTab.Affordability.toString());
        if (tabString.equals(CompareFragment.CompareTab.Loan.toString())) {
            return CompareFragment.CompareTab.Loan;
        } else if (tabString.equals(CompareFragment.CompareTab.Ratings.toString())) {
            return CompareFragment.CompareTab.Ratings;
        }
        return CompareFragment.CompareTab.Affordability;
    }

    public void setCompareDefaultTab(CompareFragment.CompareTab tab) {
        getPrefs().edit().putString("compareDefaultTab", tab.toString()).apply();
    }

    /**
     * Load database encoding key data from SharedPreferences or return {@code null}.
     * Loads both the legacy Gson-serialized key data and the JSON key data format;
     * legacy data is migrated to the JSON format.
     * @return key data or {@code null}
     * @throws JSONException if the stored JSON key data cannot be parsed or written
     */
    public KeyData getDatabaseKey() throws JSONException {
        KeyData keyData = null;

        // An empty default stands for "no JSON key yet" and sends control to the legacy migration
        // branch.
        String json = getPrefs().getString("dbEncodingKeyJson", "");
        if (TextUtils.isEmpty(json)) {
            // The legacy entry is converted and written back in the JSON format. From then on the
            // JSON branch is taken, and the legacy entry is no longer read.
            if (getPrefs().contains("dbEncodingKey")) {
                keyData = loadLegacyDatabaseKey();
                if (keyData != null) {
                    setDatabaseKey(keyData);
                }
            }
        } else {
            // A malformed or incomplete JSON string throws JSONException, which App turns into a
            // startup failure.
            keyData = parseKeyDataJson(json);
        }
        return keyData;
    }

    private KeyData loadLegacyDatabaseKey() {
        KeyData keyData = null;
        String json = getPrefs().getString("dbEncodingKey", null);
        if (json != null) {
            // Gson maps the JSON onto KeyData by field name, so this path depends on KeyData's
            // field names.
            keyData = new Gson().fromJson(json, KeyData.class);
        }
        return keyData;
    }

    /**
     * The stored key names differ in case from the fields, for example "kekKvc" for kekKVC, and
     * must match keyDataToJson. getString and getInt throw when a required entry is missing.
     * masterKey alone is optional and falls back to null.
     */
    private KeyData parseKeyDataJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        KeyData keyData = new KeyData();

        keyData.kekSalt = data.getString("kekSalt");
        keyData.kekRounds = data.getInt("kekRounds");
        keyData.kekKVC = data.getString("kekKvc");
        keyData.encDekKey = data.getString("encDekKey");
        keyData.dekKVC = data.getString("dekKvc");
        keyData.masterKey = data.optString("masterKey", null);

        return keyData;
    }

    /**
     * With org.json, putting a null masterKey removes the entry instead of storing a value.
     * parseKeyDataJson then reads it back as null through optString.
     */
    private static String keyDataToJson(KeyData data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("kekSalt", data.kekSalt);
        json.put("kekRounds", data.kekRounds);
        json.put("kekKvc", data.kekKVC);
        json.put("encDekKey", data.encDekKey);
        json.put("dekKvc", data.dekKVC);
        // optional, may be null
        json.put("masterKey", data.masterKey);
        return json.toString();
    }

    public void setDatabaseKey(KeyData keyData) throws JSONException {
        String json = keyDataToJson(keyData);
        // commit rather than apply, so the key data is on disk before the method returns.
        getPrefs().edit().putString("dbEncodingKeyJson", json).commit();
    }


    /**
     * Each value goes through its own editor and apply, so the three are written as separate
     * edits.
     */
    public void setUserAgreement(boolean hasAccept, String versionNum, String type) {
        getPrefs().edit().putBoolean("hasAccept", hasAccept).apply();
        getPrefs().edit().putString("version_num", versionNum).apply();
        getPrefs().edit().putString("type", type).apply();

    }

    public void setIfUserIsFirstUse(boolean isFirstUse) {
        getPrefs().edit().putBoolean("is_first_use", isFirstUse).apply();
    }


    public void setHasSavedConfigData(boolean hasSavedConfigData) {
        getPrefs().edit().putBoolean("has_saved_config_data", hasSavedConfigData).apply();
    }
    /**
     * The default is true, so a user counts as first-use until setIfUserIsFirstUse(false) is
     * stored.
     */
    public boolean isUserFirstUse(){
        return getPrefs().getBoolean("is_first_use", true);
    }
    public boolean hasUserAccept(){
        return getPrefs().getBoolean("hasAccept", false);
    }
    public boolean hasSavedConfigData(){
        return getPrefs().getBoolean("has_saved_config_data", false);
    }
    public boolean isAffordabilityWizardCompleted() {
        return getPrefs().getBoolean("isAffordabilityWizardCompleted", false);
    }
    public void setAffordabilityWizardCompleted() {
        getPrefs().edit().putBoolean("isAffordabilityWizardCompleted", true).commit();
    }
    /**
     * An absent value returns zero without touching the encryptor. Otherwise the App instance and
     * its initialized encryptor are required to decrypt.
     */
    public BigDecimal getLastDeposit() {
        String encrypted = getPrefs().getString("lastDeposit", null);
        if(encrypted == null) {
            return BigDecimal.ZERO;
        }
        return App.getInstance().getEncoder().decryptBigDecimal(encrypted);
    }

    public void setLastDeposit(BigDecimal deposit) {
        String encrypted = App.getInstance().getEncoder().encryptBigDecimal(deposit);
        getPrefs().edit().putString("lastDeposit", encrypted).apply();
    }
    public String getLastSuburb() {
        return getPrefs().getString("lastSuburb", "");
    }

    public void setLastSuburb(String address) {
        getPrefs().edit().putString("lastSuburb", address).apply();
    }


    public int getSortingType(){
        return getPrefs().getInt("sorting_type", 0);
    }

    public void setSortingType(int sortingType){
        getPrefs().edit().putInt("sorting_type", sortingType).commit();
    }

    public int getFilterPropertyType(){
        return getPrefs().getInt("filterPropertyType", 0);
    }
    /**
     * Prices are stored via longValue(), which drops the fraction, so 450000.75 is read back as
     * 450000. A null price throws before its entry is written.
     */
    public void setFiltersInSettings(int filterPropertyType, int filterBedrooms, int filterBathrooms, int filterCarParks, BigDecimal filterMinPrice, BigDecimal filterMaxPrice){
        getPrefs().edit().putInt("filterPropertyType", filterPropertyType).apply();
        getPrefs().edit().putInt("filterBedrooms", filterBedrooms).apply();
        getPrefs().edit().putInt("filterBathrooms", filterBathrooms).apply();
        getPrefs().edit().putInt("filterCarParks", filterCarParks).apply();
        getPrefs().edit().putLong("filterMinPrice", filterMinPrice.longValue()).apply();
        getPrefs().edit().putLong("filterMaxPrice", filterMaxPrice.longValue()).apply();
    }

    public int getFilterBedrooms(){
        return getPrefs().getInt("filterBedrooms", 0);
    }
    public int getFilterBathrooms(){
        return getPrefs().getInt("filterBathrooms", 0);
    }
    public int getFilterCarParks(){
        return getPrefs().getInt("filterCarParks", 0);
    }
    public long getFilterMinPrice(){
        return getPrefs().getLong("filterMinPrice", 0);
    }
    public long getFilterMaxPrice(){
        return getPrefs().getLong("filterMaxPrice", 0);
    }

    /**
     * Returns 0 until a time has been stored.
     */
    public long getLastUpdateTime(){
        return getPrefs().getLong("last_update_time", 0);
    }

    public void setLastUpdateTime(long time){
        getPrefs().edit().putLong("last_update_time", time).apply();
    }
    public void setLastUpdateTimeForNotification(long time){
        getPrefs().edit().putLong("last_update_time_n", time).apply();
    }

    public String getAllowedAppVersion(){
        return getPrefs().getString("app_version", "");
    }

    public void setAllowedAppVersion(String version){
        getPrefs().edit().putString("app_version", version).apply();
    }

    public void setIsShouldLoadTabletLayout(boolean isShouldLoad){
        getPrefs().edit().putBoolean("should_load_tablet_layout", isShouldLoad).apply();
    }

    /**
     * The default is true, so the tablet layout is chosen until it is explicitly turned off.
     */
    public boolean isShouldLoadTabletLayout(){
       return getPrefs().getBoolean("should_load_tablet_layout", true);
    }
}
