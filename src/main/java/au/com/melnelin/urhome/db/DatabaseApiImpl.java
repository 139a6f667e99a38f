/*
 * Implements DatabaseApi by forwarding each call to one DatabaseManager that it creates and owns.
 * Most methods are direct delegations. The three methods that change which rating categories are
 * enabled or present each run three steps inside one ORMLite transaction: the change, a
 * renumbering of the enabled categories, and a refresh of every stored scenario. A failure in any
 * step rolls all three back. Callers build the object once, can ask for the tables to be created,
 * and call releaseHelper when finished so the shared database helper is given back.
 */
package au.com.melnelin.urhome.db;

import android.content.Context;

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

import com.j256.ormlite.misc.TransactionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseApiImpl implements DatabaseApi {

	/**
	 * Every method reaches storage only through this manager, and releaseHelper ends its hold on
	 * the helper.
	 */
	private final DatabaseManager manager;
	
	/**
	 * With reset true, the tables are created during construction, before any other method can run
	 * against them; userId is passed to the manager as its second argument.
	 */
	public DatabaseApiImpl(Context context, String userId, boolean reset) throws SQLException {
        this.manager = new DatabaseManager(context, userId);
        if (reset) {
            manager.createTables();
        }
    }

    @Override
    public void releaseHelper() {
        // A second call does nothing, because the manager releases only while it still holds a
        // helper.
        manager.releaseHelper();
    }
      
    @Override
    public void deleteNotes(List<Note> notes) throws SQLException {
    	manager.deleteNotes(notes);
    }

    @Override
    public void deleteNotification(ScenarioNotification scenarioNotification) throws SQLException {
    	manager.deleteNotification(scenarioNotification);
    }

    @Override
    public List<RatingCategory> getPredefinedRatingCategories() throws SQLException {
        return manager.getPredefinedRatingCategories();
    }

    @Override
    public List<RatingCategory> getSelectedRatingCategories() throws SQLException {
        return manager.getSelectedRatingCategories();
    }

    @Override
    public void setRatingCategoryEnabled(final int id, final boolean enabled) throws SQLException {
        // callInTransaction commits when call returns and rolls back if it throws, so the flag,
        // the new orders and the scenarios change together. The manager first parks the category
        // at order Integer.MAX_VALUE, and renumbering then gives the enabled categories orders
        // 0..n-1, so a newly enabled one lands last: enabled orders 0, 1, 2 plus this one become
        // 0, 1, 2, 3.
        TransactionManager.callInTransaction(manager.getConnectionSource2(), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception {
                manager.setRatingCategoryEnabled(id, enabled);
                // Must follow the flag change, because renumbering reads the enabled list, which
                // now includes or excludes this category.
                manager.reorderRatingCategories();
                // Runs last so that each scenario receives the final enabled list in its new
                // order.
                manager.updateScenarioRatingCategories();
                return null;
            }
        });
    }
    
    @Override
    public void setRatingCategoryName(int id, String name) throws SQLException {
        manager.setRatingCategoryName(id, name);
    }

    @Override
    public void changeRatingCategoryOrder(int oldOrder, int newOrder) throws SQLException {
        // Takes positions, not ids; DatabaseManager shifts the enabled categories between the two
        // positions.
        manager.changeRatingCategoryOrder(oldOrder, newOrder);
    }

    @Override
    public void createUserDefinedRatingCategory(final String name) throws SQLException {
        // Follows the same transaction pattern as enabling. The new category starts at order
        // Integer.MAX_VALUE, so renumbering places it after all enabled ones; with enabled orders
        // 0..3 it receives order 4.
        TransactionManager.callInTransaction(manager.getConnectionSource2(), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception {
                manager.createUserDefinedRatingCategory(name);
                manager.reorderRatingCategories();
                manager.updateScenarioRatingCategories();
                return null;
            }
        });
    }

    @Override
    public void deleteRatingCategory(final int id) throws SQLException {
        // Renumbering after the delete closes the gap: enabled orders 0, 1, 2 with the middle one
        // deleted become 0, 1. Scenarios are refreshed with that list in the same transaction.
        TransactionManager.callInTransaction(manager.getConnectionSource2(), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception {
                manager.deleteRatingCategory(id);
                manager.reorderRatingCategories();
                manager.updateScenarioRatingCategories();
                return null;
            }
        });
    }

    @Override
    public void createOrUpdateProperty(Property property) throws SQLException {
        manager.createOrUpdateProperty(property);
    }

    @Override
    public void createOrUpdateEstimation(Estimate estimate) throws SQLException {
        manager.createOrUpdateEstimation(estimate);
    }
    
    @Override
    public void createScenario(Scenario scenario) throws SQLException {
        // Uses the same create-or-update path, which also saves the property with its notes,
        // photos and agents, the loan, the ratings and the improvements.
        manager.createScenario(scenario);
    }

    @Override
    public void createOrUpdateScenario(Scenario scenario) throws SQLException {
        manager.createOrUpdateScenario(scenario);
    }
    
    @Override
    public void createOrUpdateNotification(ScenarioNotification scenarioNotification) throws SQLException {
    	manager.createOrUpdateNotification(scenarioNotification);
    }

    @Override
    public List<Scenario> getScenarios() throws SQLException {
        return manager.getScenarios();
    }

    @Override
    public List<ScenarioNotification> getNotifications() throws SQLException {
        return manager.getNotifications();
    }

    @Override
    public void deleteScenario(Scenario scenario) throws SQLException {
        // Removes the scenario's address, estimate, property and loan rows as well as the scenario
        // itself.
        manager.deleteScenario(scenario);
    }

    @Override
    public void createStampDuties(List stampDuties) throws SQLException {
        // Replaces the stamp duty table's contents, because the manager drops and recreates the
        // table before inserting the list.
        manager.createStampDuties(stampDuties);
    }

    @Override
    public void createTaxes(List taxes) throws SQLException {
        manager.createTaxes(taxes);
    }

    @Override
    public void createFees(List fees) throws SQLException {
        manager.createFees(fees);
    }

    @Override
    public void createHems(List hems) throws SQLException {
        manager.createHems(hems);
    }

    @Override
    public void createConfigs(List configs) throws SQLException {
        manager.createConfigs(configs);
    }
    
    @Override
    public void createOrUpdateLoanProducts(List loanProducts) throws SQLException {
        // Inserts or updates each product without clearing the table first.
        manager.createOrUpdateLoanProducts(loanProducts);
    }
    
    @Override
    public void createOrUpdateLoan(Loan loan) throws SQLException {
        manager.createOrUpdateLoan(loan);
    }

    @Override
    public void removeLoanProduct(LoanProduct loanProduct) throws SQLException {
        manager.removeLoanProduct(loanProduct);
    }
    
    @Override
    public void createOrUpdateAllPhotos(Property property) throws SQLException {
        // Saves only the photos in the property's large-photo list, not the property row itself.
        manager.createOrUpdateAllPhotos(property);
    }

    @Override
    public void createOrUpdateAllNotes(Property property) throws SQLException {
        manager.createOrUpdateAllNotes(property);
    }
    
    @Override
    public List<Config> getConfigs() throws SQLException {
        return manager.getConfigs();
    }
    
    @Override
    public List<LoanProduct> getLoanProducts() throws SQLException {
        return manager.getLoanProducts();
    }

    @Override
    public LoanProduct getDefaultLoanProduct() throws SQLException {
        // Returns null when the default product identifier has no stored row.
        return manager.getDefaultLoanProduct();
    }

    @Override
    public Applicant getApplicant() throws SQLException {
        // Throws SQLException when the applicant table has no rows; otherwise returns the first
        // row.
        return manager.getApplicant();
    }

    @Override
    public void updateApplicant(Applicant applicant) throws SQLException {
        manager.updateApplicant(applicant);
    }

    @Override
    public List<Tax> getTaxes() throws SQLException {
        return manager.getTaxes();
    }

    @Override
    public List<HEM> getHems() throws SQLException {
        return manager.getHems();
    }

    @Override
    public List<HEM> getHems(HEM.HouseholdType householdType, int numberOfDependents) throws SQLException {
        // Matches rows that have both the household type's string value and exactly this number of
        // dependents.
        return manager.getHems(householdType, numberOfDependents);
    }

    @Override
    public List<StampDuty> getStampDuties() throws SQLException {
        return manager.getStampDuties();
    }

    @Override
    public List<StampDuty> getStampDuties(String stateName) throws SQLException {
        // Matches the state column exactly; a state with no rows gives an empty list.
        return manager.getStampDuties(stateName);
    }

    @Override
    public List<Fee> getFees() throws SQLException {
        return manager.getFees();
    }

    @Override
    public List<Fee> getFees(String stateName) throws SQLException {
        return manager.getFees(stateName);
    }

    @Override
    public BigDecimal getConfigBigDecimalValue(String key) throws SQLException {
        // Returns zero when the key is missing or its value cannot be parsed; parsing follows the
        // device's default locale.
        return manager.getConfigBigDecimalValue(key);
    }

    
    @Override
    public Config getConfig(String key) throws SQLException {
        return manager.getConfig(key);
    }
   
    @Override
    public String getConfigStringValue(String key) throws SQLException {
        // Returns null when no config row has this key.
        return manager.getConfigStringValue(key);
    }

    @Override
    public void deleteImprovement(Improvement improvement) throws SQLException {
        manager.deleteImprovement(improvement);
    }
}
