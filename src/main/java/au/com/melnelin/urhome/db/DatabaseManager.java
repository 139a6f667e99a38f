/*
 * Performs every storage operation behind DatabaseApiImpl, using ORMLite DAOs taken from a
 * DatabaseHelper that is obtained lazily. Saving a scenario cascades by hand in a fixed order: the
 * property with its notes, photos and agents, then the loan, then the scenario row, then its
 * ratings and improvements. Each rating category has an order column, which is renumbered to
 * 0..n-1 across the enabled categories. Enabling or creating a category first parks it at
 * Integer.MAX_VALUE, so the renumbering puts it last. Reference tables are replaced wholesale, and
 * config values are read back as strings or as BigDecimals parsed by locale.
 */
package au.com.melnelin.urhome.db;

import android.content.Context;
import android.util.Log;

import au.com.melnelin.urhome.db.agent.PropertyAgent;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.Fee;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.StampDuty;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

public class DatabaseManager {

    private static final String TAG = DatabaseManager.class.getSimpleName();
	
    /**
     * Null until first use, and null again after releaseHelper.
     */
    private DatabaseHelper helper;
    private Context context;
    
    /**
     * The database name is not used here; the parameter mirrors DatabaseApiImpl.
     */
    public DatabaseManager(Context context, String databaseName) {
        this.context = context;
    }
    
    /**
     * OpenHelperManager hands out a shared, reference-counted helper. Acquiring it only while the
     * field is null keeps this manager at one reference, which a single release matches.
     */
    private DatabaseHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return helper;
    }

    public void releaseHelper() {
        // Nulling the field after releasing stops a repeated call from releasing twice, and lets
        // the next getHelper acquire again.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
    
    public void createOrUpdateNote(Note dataType) throws SQLException {
        Dao<Note, Integer> dao = getHelper().getNoteDao();
        dao.createOrUpdate(dataType);
    }
    
    public void createTables() throws SQLException {
    	getHelper().createTables();
    }

    /**
     * Drops and recreates the given json table (stamp duties, HEMs, taxes,
     * fees or config) so that fresh entries can be saved into it.
     */
    public void dropAndCreateMelneLinJsonTable(Class dataType) throws SQLException {
        getHelper().dropAndCreateMelnelinJsonTable(dataType);
    }
    
    public void deleteNotes(List<Note> notes) throws SQLException {
    	Dao<Note, Integer> dao = getHelper().getNoteDao();
    	dao.delete(notes);
    }

    public void deleteNotification(ScenarioNotification scenarioNotification) throws SQLException {
    	Dao<ScenarioNotification, Integer> dao = getHelper().getNotificationDao();
    	dao.delete(scenarioNotification);
    }
    
    // rating category queries
    
    List<RatingCategory> getPredefinedRatingCategories() throws SQLException {
        // Predefined means not user-defined; both enabled and disabled categories are returned,
        // with no ordering applied.
        QueryBuilder<RatingCategory, Integer> query = getHelper().getRatingCategoryDao().queryBuilder();
        query.where().eq("is_user_defined", false);
        PreparedQuery<RatingCategory> preparedQuery = query.prepare();
        List<RatingCategory> result = getHelper().getRatingCategoryDao().query(preparedQuery);
        return result;
    }

    List<RatingCategory> getSelectedRatingCategories() throws SQLException {
        QueryBuilder<RatingCategory, Integer> query = getHelper().getRatingCategoryDao().queryBuilder();
        // Returns only enabled categories, ascending by order; positions, renumbering and
        // reordering all work on this list.
        query.where().eq("is_enabled", true);
        query.orderBy("order", true);
        PreparedQuery<RatingCategory> preparedQuery = query.prepare();
        List<RatingCategory> result = getHelper().getRatingCategoryDao().query(preparedQuery);
        return result;
    }

    void setRatingCategoryEnabled(int id, boolean enabled) throws SQLException {
        UpdateBuilder<RatingCategory, Integer> query = getHelper().getRatingCategoryDao().updateBuilder();
        query.where().eq("id", id);
        // Order becomes Integer.MAX_VALUE whether the category is enabled or disabled. The
        // caller's renumbering then moves an enabled category to the end, while a disabled one
        // keeps this value because it is no longer in the enabled list.
        query.updateColumnValue("is_enabled", enabled);
        query.updateColumnValue("order", Integer.MAX_VALUE);
        query.update();
    }
    
    void setRatingCategoryName(int id, String name) throws SQLException {
        UpdateBuilder<RatingCategory, Integer> query = getHelper().getRatingCategoryDao().updateBuilder();
        query.where().eq("id", id);
        query.updateColumnValue("name", name);
        query.update();
    }

    void changeRatingCategoryOrder(int oldOrder, int newOrder) throws SQLException {
        // The list is read once before any update, so every branch tests the original orders and a
        // row that has already moved is never shifted again.
        List<RatingCategory> catList = getSelectedRatingCategories();
        for (RatingCategory cat : catList) {
            // Moving up, from 3 to 1 with orders 0..4: the category at 3 gets 1, the categories at
            // 1 and 2 become 2 and 3, and 0 and 4 stay. Moving down, from 1 to 3: the category at
            // 1 gets 3, and the categories at 2 and 3 become 1 and 2.
            if (cat.order == oldOrder) {
                setRatingCategoryOrder(cat.id, newOrder);
            } else if (cat.order >= newOrder && cat.order < oldOrder) {
                setRatingCategoryOrder(cat.id, cat.order + 1);
            } else if (cat.order > oldOrder && cat.order <= newOrder) {
                setRatingCategoryOrder(cat.id, cat.order - 1);
            }
        }
    }

    /**
     * Writes one row's order and touches no other row; callers keep the sequence consistent.
     */
    void setRatingCategoryOrder(int id, int order) throws SQLException {
        UpdateBuilder<RatingCategory, Integer> query = getHelper().getRatingCategoryDao().updateBuilder();
        query.where().eq("id", id);
        query.updateColumnValue("order", order);
        query.update();
    }
    
    void createUserDefinedRatingCategory(String name) throws SQLException {
        RatingCategory cat = new RatingCategory();
        cat.name = name;
        cat.isEnabled = true;
        cat.isUserDefined = true;
        // Parked beyond every real position, so reorderRatingCategories puts the new category
        // last.
        cat.order = Integer.MAX_VALUE;
        getHelper().getRatingCategoryDao().create(cat);
    }

    void deleteRatingCategory(int id) throws SQLException {
        // Leaves a gap in the orders, which callers close by renumbering afterwards.
        getHelper().getRatingCategoryDao().deleteById(id);
    }

    public void createOrUpdateProperty(Property property) throws SQLException {
        Dao<Property, Integer> dao = getHelper().getPropertyDao();
    	dao.createOrUpdate(property);
    }
    
    /**
     * Save the estimate result for a particular property
     */
    public void createOrUpdateEstimation(Estimate estimate) throws SQLException {
        Dao<Estimate, Integer> dao = getHelper().getEstimateDao();
        dao.createOrUpdate(estimate);
    }
    
    public void createScenario(Scenario scenario) throws SQLException {
        // A duplicate's notes, photos, agents, ratings and improvements are its own rows too.
        createOrUpdateScenario(scenario);
    }
    
    /**
     * The order of steps matters. The property with its children and the loan are written before
     * the scenario that refers to them, and the ratings and improvements are written after it,
     * each first passed the scenario through update.
     */
    public void createOrUpdateScenario(Scenario scenario) throws SQLException {
        // property
        createOrUpdatePropertyPlus(scenario.property);
        // loan
        getHelper().getLoanDao().createOrUpdate(scenario.loan);
        // scenario stored after its foreign field objects
        Dao<Scenario, Integer> dao = getHelper().getScenarioDao();
        dao.createOrUpdate(scenario);
        // rating values
        for (ScenarioRatingValue rating : scenario.getRatings()) {
            rating.update(scenario);
            createOrUpdateRating(rating);
        }
        // improvements
        for (Improvement improvement : scenario.getImprovements()) {
            improvement.update(scenario);
            createOrUpdateImprovement(improvement);
        }
    }
    
    public void createOrUpdateNotification(ScenarioNotification notification) throws SQLException {
    	Dao<ScenarioNotification, Integer> dao = getHelper().getNotificationDao();
    	dao.createOrUpdate(notification);
    }

    private void createOrUpdateImprovement(Improvement improvement) throws SQLException {
        Dao<Improvement, Integer> dao = getHelper().getImprovementDao();
        dao.createOrUpdate(improvement);
    }
    
    public void deleteImprovement(Improvement improvement) throws SQLException {
        Dao<Improvement, Integer> dao = getHelper().getImprovementDao();
        dao.delete(improvement);
    }
    
    public void createOrUpdateRating(ScenarioRatingValue rating) throws SQLException {
        Dao<ScenarioRatingValue, Integer> dao = getHelper().getRatingValueDao();
        dao.createOrUpdate(rating);
    }
    
    /**
     * Writes the property row first, then its notes, photos and agents; each child is passed the
     * property before it is saved.
     */
    public void createOrUpdatePropertyPlus(Property prop) throws SQLException {
        Dao<Property, Integer> propDao = getHelper().getPropertyDao();
        propDao.createOrUpdate(prop);
        // notes
        createOrUpdateAllNotes(prop);
        // photos
        createOrUpdateAllPhotos(prop);
        // agents
        createOrUpdateAllAgents(prop);
    }
    
    public void createOrUpdateAllNotes(Property prop) throws SQLException {
        for (Note note : prop.mNotes) {
            note.update(prop);
            createOrUpdateNote(note);
        }
    }

    public void createOrUpdateAllAgents(Property prop) throws SQLException {
        for (PropertyAgent agent : prop.mAgents) {
            agent.setProperty(prop);
            createOrUpdateAgent(agent);
        }
    }
    
    public void createOrUpdateAllPhotos(Property prop) throws SQLException {
    	// Saves only the mLargePhotos list.
    	for (PropertyPhoto photo : prop.mLargePhotos) {
    		photo.update(prop);
    		createOrUpdatePhoto(photo);
    	}
    }
    
    public void createOrUpdateAgent(PropertyAgent agent) throws SQLException {
    	Dao<PropertyAgent, Integer> dao = getHelper().getAgentDao();
    	dao.createOrUpdate(agent);	
    }
    
    private void createOrUpdatePhoto(PropertyPhoto photo) throws SQLException {
    	Dao<PropertyPhoto, Integer> dao = getHelper().getPhotoDao();
    	dao.createOrUpdate(photo);
    }

    /**
     * Renumbers the enabled categories to 0..n-1 in their current order, so orders 0, 2,
     * Integer.MAX_VALUE become 0, 1, 2. Disabled categories keep whatever order they had.
     */
    void reorderRatingCategories() throws SQLException {
        List<RatingCategory> cats = getSelectedRatingCategories();
        for (int i = 0; i < cats.size(); i++) {
            setRatingCategoryOrder(cats.get(i).id, i);
        }
    }

    public List<Scenario> getScenarios() throws SQLException {
        return getHelper().getScenarioDao().queryForAll();
    }

    public List<ScenarioNotification> getNotifications() throws SQLException {
        return getHelper().getNotificationDao().queryForAll();
    }

    /**
     * Exposes the helper's connection source so that DatabaseApiImpl can open transactions on the
     * same database.
     */
    ConnectionSource getConnectionSource2() {
        return getHelper().getConnectionSource();
    }
    
    /**
     * Passes every stored scenario the current enabled list in order and writes each one back, so
     * the work grows with the number of scenarios.
     */
    void updateScenarioRatingCategories() throws SQLException {
        List<RatingCategory> cats = getSelectedRatingCategories();
        for (Scenario scenario : getScenarios()) {
            scenario.updateRatingCategories(cats);
            getHelper().getScenarioDao().update(scenario);
        }
    }

    public void deleteScenario(Scenario scenario) throws SQLException {
        // Deletes the address and the estimate, then the property that holds them, then the loan,
        // and the scenario last.
        getHelper().getAddressDao().delete(scenario.property.mAddress);
        getHelper().getEstimateDao().delete(scenario.property.mEstimate);
        getHelper().getPropertyDao().delete(scenario.property);
        getHelper().getLoanDao().delete(scenario.loan);
        getHelper().getScenarioDao().delete(scenario);
    }

    public void createStampDuties(List stampDuties) throws SQLException {
    	// Dropping and recreating the table first makes this a full replacement. An empty list
    	// leaves an empty table, and an element that is not a StampDuty throws ClassCastException
    	// after the table has already been emptied. The four methods below follow the same pattern
    	// for their own tables.
    	dropAndCreateMelneLinJsonTable(StampDuty.class);
        for (Object object : stampDuties) {
        	getHelper().getStampDutyDao().create((StampDuty)object);
        }
    }

    public void createTaxes(List taxes) throws SQLException {
    	dropAndCreateMelneLinJsonTable(Tax.class);
        for (Object object : taxes) {
        	getHelper().getTaxDao().create((Tax)object);
        }
    }

    public void createFees(List fees) throws SQLException {
    	dropAndCreateMelneLinJsonTable(Fee.class);
        for (Object object : fees) {
        	getHelper().getFeeDao().create((Fee)object);
        }
    }

    public void createHems(List hems) throws SQLException {
    	dropAndCreateMelneLinJsonTable(HEM.class);
        for (Object object : hems) {
        	getHelper().getHemDao().create((HEM)object);
        }
    }

    public void createConfigs(List configs) throws SQLException {
    	dropAndCreateMelneLinJsonTable(Config.class);
        for (Object object : configs) {
        	getHelper().getConfigDao().create((Config)object);
        }
    }
    
    public void createOrUpdateLoanProducts(List loanProducts) throws SQLException {
        // Nothing is dropped here: stored products stay, and each listed product is inserted or
        // updated by its id.
        for (Object object : loanProducts) {
        	getHelper().getLoanProductDao().createOrUpdate((LoanProduct)object);
        }
    }
    
    public void createOrUpdateLoan(Loan loan) throws SQLException {
        getHelper().getLoanDao().createOrUpdate(loan);
    }
    
    public void removeLoanProduct(LoanProduct loanProduct) throws SQLException {
        getHelper().getLoanProductDao().delete(loanProduct);
    }
    
    public List<Config> getConfigs() throws SQLException {
        return getHelper().getConfigDao().queryForAll();
    }
    
    public List<LoanProduct> getLoanProducts() throws SQLException {
        return getHelper().getLoanProductDao().queryForAll();
    }

    public LoanProduct getDefaultLoanProduct() throws SQLException {
        // Returns null when no product carries this identifier.
        return getLoanProductByIdentifier("uhomeloan-variable");
    }

    public LoanProduct getLoanProductByIdentifier(String identifier) throws SQLException {
        QueryBuilder<LoanProduct, Integer> query =
            getHelper().getLoanProductDao().queryBuilder();
        query.where().eq("product_identifier", identifier);
        PreparedQuery<LoanProduct> preparedQuery = query.prepare();
        List<LoanProduct> result = getHelper().getLoanProductDao().query(preparedQuery);
        // With several matches, the first row the query returns is used; with none, the result is
        // null.
        return result.isEmpty() ? null : result.get(0);
    }

    public Applicant getApplicant() throws SQLException {
        List<Applicant> applicant = getHelper().getApplicantDao().queryForAll();
        if (applicant.isEmpty()) {
            // An empty table is reported as an error rather than returned as a null applicant.
            throw new SQLException("Applicant table is empty");
        }
        return applicant.get(0);
    }

    public void updateApplicant(Applicant applicant) throws SQLException {
        getHelper().getApplicantDao().update(applicant);
    }

    public List<Tax> getTaxes() throws SQLException {
        return getHelper().getTaxDao().queryForAll();
    }

    public List<HEM> getHems() throws SQLException {
        return getHelper().getHemDao().queryForAll();
    }

    public List<HEM> getHems(HEM.HouseholdType householdType, int numberOfDependents) throws SQLException {
        QueryBuilder<HEM, Integer> query = getHelper().getHemDao().queryBuilder();
        // Both conditions must hold: the household type's string value and the exact number of
        // dependents. A null householdType throws NullPointerException before any query runs.
        Where<HEM, Integer> where = query.where();
        where.eq("marital_status", householdType.getStringValue());
        where.and();
        where.eq("no_of_dependents", numberOfDependents);
        PreparedQuery<HEM> preparedQuery = query.prepare();
        return getHelper().getHemDao().query(preparedQuery);
    }

    public List<StampDuty> getStampDuties() throws SQLException {
        return getHelper().getStampDutyDao().queryForAll();
    }

    public List<StampDuty> getStampDuties(String stateName) throws SQLException {
        QueryBuilder<StampDuty, Integer> query = getHelper().getStampDutyDao().queryBuilder();
        // Matches the state exactly; no matching rows gives an empty list.
        query.where().eq("state", stateName);
        PreparedQuery<StampDuty> preparedQuery = query.prepare();
        return getHelper().getStampDutyDao().query(preparedQuery);
    }

    public List<Fee> getFees() throws SQLException {
        return getHelper().getFeeDao().queryForAll();
    }

    public List<Fee> getFees(String stateName) throws SQLException {
        QueryBuilder<Fee, Integer> query = getHelper().getFeeDao().queryBuilder();
        query.where().eq("state", stateName);
        PreparedQuery<Fee> preparedQuery = query.prepare();
        return getHelper().getFeeDao().query(preparedQuery);
    }

    public Config getConfig(String key) throws SQLException {
        QueryBuilder<Config, Integer> query = getHelper().getConfigDao().queryBuilder();
        query.where().eq("key", key);
        PreparedQuery<Config> preparedQuery = query.prepare();
        List<Config> result = getHelper().getConfigDao().query(preparedQuery);
        // Returns the first matching row, or null; for duplicate keys, that is whichever row the
        // query returns first.
        return result.isEmpty() ? null : result.get(0);
    }

    public BigDecimal getConfigBigDecimalValue(String key) throws SQLException {
        // Zero is the fallback both for a missing key and for a value that cannot be parsed, so
        // callers cannot tell these cases from a stored zero.
        BigDecimal value = BigDecimal.ZERO;
        Config config = getConfig(key);
        if (config != null) {
            // Uses the default locale's number format, so separators follow the device: where '.'
            // is the decimal mark and ',' the grouping mark, "1,234.5" parses to 1234.5.
            // setParseBigDecimal makes parse return a BigDecimal, which the cast below relies on.
            DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance();
            format.setParseBigDecimal(true);
            try {
            // parse reads from the start and stops at the first character it cannot use, so
            // "0.065%" in such a locale gives 0.065; a value with no leading number throws
            // ParseException.
            value = (BigDecimal)format.parse(config.mValue);
            } catch (ParseException e) {
                // The error is only logged, and the value stays zero.
                Log.e(TAG, "Unable to parse BigDecimal config value" + e.getMessage());
            }
        }
        return value;
    }

    public String getConfigStringValue(String key) throws SQLException {
        String value = null;
        Config config = getConfig(key);
        if (config != null) {
            value = config.mValue;
        }
        return value;
    }
}
