/*
 * Declares the app's storage operations for rating categories, properties and their photos and
 * notes, scenarios and their notifications, loans and loan products, the applicant, and the
 * reference tables of stamp duties, taxes, fees, HEMs and configs. Every method except
 * releaseHelper can throw SQLException. Rating category orders are positions among the enabled
 * categories. In DatabaseApiImpl, enabling, creating and deleting a category also renumbers those
 * positions and refreshes every stored scenario in one transaction.
 */
package au.com.melnelin.urhome.db;

import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.Fee;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.StampDuty;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public interface DatabaseApi {
    /**
     * Gives up the underlying database helper; the next call that needs storage acquires a helper
     * again.
     */
    void releaseHelper();
    void setRatingCategoryEnabled(int id, boolean enabled) throws SQLException;
    void setRatingCategoryName(int id, String name) throws SQLException;
    /**
     * Moves the enabled category at position oldOrder to newOrder and shifts the categories
     * between them by one place to close the gap.
     */
    void changeRatingCategoryOrder(int oldOrder, int newOrder) throws SQLException;
    void createUserDefinedRatingCategory(final String name) throws SQLException;
    void deleteRatingCategory(final int id) throws SQLException;
    void createOrUpdateProperty(Property property) throws SQLException;
    void createOrUpdateEstimation(Estimate estimate) throws SQLException;
    void createScenario(Scenario scenario) throws SQLException;
    void createOrUpdateScenario(Scenario scenario) throws SQLException;
    void createOrUpdateNotification(ScenarioNotification scenarioNotification) throws SQLException;
    List<Scenario> getScenarios() throws SQLException;
    List<ScenarioNotification> getNotifications() throws SQLException;
    void deleteScenario(Scenario scenario) throws SQLException;
    void deleteImprovement(Improvement improvement) throws SQLException;
    /**
     * These five create methods take untyped lists; each replaces its table's whole contents with
     * the list, whose elements must be that table's row type.
     */
    void createStampDuties(List stampDuties) throws SQLException;
    void createTaxes(List taxes) throws SQLException;
    void createFees(List fees) throws SQLException;
    void createHems(List hems) throws SQLException;
    void createConfigs(List configs) throws SQLException;
    /**
     * Unlike the create methods above, this keeps the stored loan products and inserts or updates
     * each given one.
     */
    void createOrUpdateLoanProducts(List loanProducts) throws SQLException;
    void createOrUpdateLoan(Loan loan) throws SQLException;
    void removeLoanProduct(LoanProduct loanProduct) throws SQLException;
    /**
     * Returns null when no product with the default identifier is stored.
     */
    LoanProduct getDefaultLoanProduct() throws SQLException;
    /**
     * Throws SQLException rather than returning null when no applicant is stored.
     */
    Applicant getApplicant() throws SQLException;
    void updateApplicant(Applicant applicant) throws SQLException;
    void createOrUpdateAllPhotos(Property property) throws SQLException;
    void createOrUpdateAllNotes(Property property) throws SQLException;
    List<RatingCategory> getPredefinedRatingCategories() throws SQLException;
    List<RatingCategory> getSelectedRatingCategories() throws SQLException;
    List<StampDuty> getStampDuties() throws SQLException;
    List<StampDuty> getStampDuties(String stateName) throws SQLException;
    List<Tax> getTaxes() throws SQLException;
    List<HEM> getHems() throws SQLException;
    List<HEM> getHems(HEM.HouseholdType householdType, int numberOfDependents) throws SQLException;
    List<Fee> getFees() throws SQLException;
    List<Fee> getFees(String stateName) throws SQLException;
    List<Config> getConfigs() throws SQLException;
    List<LoanProduct> getLoanProducts() throws SQLException;
    /**
     * Yields zero when the key is missing or its value cannot be parsed, whereas
     * getConfigStringValue yields null for a missing key.
     */
    BigDecimal getConfigBigDecimalValue(String key) throws SQLException;
    Config getConfig(String key) throws SQLException;    
    String getConfigStringValue(String key) throws SQLException;
    void deleteNotes(List<Note> notes) throws SQLException;
    void deleteNotification(ScenarioNotification scenarioNotification) throws SQLException;
}
