package au.com.melnelin.urhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.address.PropertyAddress;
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

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * This class is the base OrmLite class for the application
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // Database which we'll be managing
    private static final String DATABASE_NAME = "urhome.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version. Each step
     * there checks oldVersion, so databases that skipped versions run every later step in order.
     */
    private static final int DATABASE_VERSION = 4;

    // A complete list of entity classes for ORMLITE that comprise the database
    private static final Class[] entityClasses = { Scenario.class, Property.class, Note.class, PropertyAddress.class,
            PropertyPhoto.class, PropertyAgent.class, Estimate.class, Improvement.class, Loan.class, LoanProduct.class,
            Applicant.class,
            ScenarioNotification.class, RatingCategory.class, ScenarioRatingValue.class };

    // Various data access objects (DAOs)
    private Dao<Note, Integer> noteDao;
    /**
     * The DAOs are created on first request and then reused for the life of the helper.
     */
    private Dao<Scenario, Integer> scenarioDao;
    private Dao<PropertyAddress, Integer> addressDao;
    private Dao<Property, Integer> propertyDao;
    private Dao<PropertyAgent, Integer> agentDao;
    private Dao<PropertyPhoto, Integer> photoDao;
    private Dao<Loan, Integer> loanDao;
    private Dao<ScenarioNotification, Integer> notificationDao;
    private Dao<ScenarioRatingValue, Integer> ratingValueDao;
    private Dao<Improvement, Integer> improvementDao;
    private Dao<Estimate, Integer> estimateDao;
    private Dao<RatingCategory, Integer> ratingCategoryDao;
    private Dao<Tax, Integer> taxDao;
    private Dao<HEM, Integer> hemDao;
    private Dao<Fee, Integer> feeDao;
    private Dao<Config, Integer> configDao;
    private Dao<LoanProduct, Integer> loanProductDao;
    private Dao<StampDuty, Integer> stampDutyDao;
    private Dao<Applicant, Integer> applicantDao;

    /* Opens the database with the 'R.raw.ormlite_config' table configuration.
     */
    public DatabaseHelper(Context context) {
        // ORMLite reads the table configuration from the raw resource passed here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Overriden from OrmLiteSqliteOpenHelper in order to assert SQLite constraints
     *
     * @param db: SQLiteDatabase which we need enable foreign key constraints on
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // This executes 'PRAGMA foreign_keys=ON;' to switch referential integrity on
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Overriden from OrmLiteSqliteOpenHelper in order to assert SQLite constraints
     *
     * @param db SQLiteDatabase which we need enable foreign key constraints on
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // Foreign keys must be on for the ON DELETE CASCADE on notification.scenario_id to remove
        // notifications with their scenario.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Retrieve or create an object to access SQL data for the addresses table
     * @return addressDao
     * @throws SQLException
     */
    public Dao<PropertyAddress, Integer> getAddressDao() throws SQLException
    {
        // Lazy creation without locking, so two threads calling this at the same time can each
        // call getDao.
        if ( null == addressDao ) {
            addressDao = getDao(PropertyAddress.class);
        }
        return addressDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the property table
     * @return propertyDao
     * @throws SQLException
     */
    public Dao<Property, Integer> getPropertyDao() throws SQLException
    {
        if ( null == propertyDao ) {
            propertyDao = getDao(Property.class);
        }
        return propertyDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the scenario table
     * @return scenarioDao
     * @throws SQLException
     */
    public Dao<Scenario, Integer> getScenarioDao() throws SQLException
    {
        if (null == scenarioDao) {
            scenarioDao = getDao(Scenario.class);
        }
        return scenarioDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the note table
     * @return noteDao
     * @throws SQLException
     */
    public Dao<Note, Integer> getNoteDao() throws SQLException
    {
        if ( null == noteDao) {
            noteDao = getDao(Note.class);
        }
        return noteDao;
    }


    /**
     * Retrieve or create an object to access SQL data for the agent table
     * @return agentDao
     * @throws SQLException
     */
    public Dao<PropertyAgent, Integer> getAgentDao() throws SQLException {
        if ( null == agentDao) {
            agentDao = getDao(PropertyAgent.class);
        }
        return agentDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the photo table
     * @return photoDao
     * @throws SQLException
     */
    public Dao<PropertyPhoto, Integer> getPhotoDao() throws SQLException {
        if ( null == photoDao) {
            photoDao = getDao(PropertyPhoto.class);
        }
        return photoDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the loan table
     * @return loanDao
     * @throws SQLException
     */
    public Dao<Loan, Integer> getLoanDao() throws SQLException {
        if ( null == loanDao) {
            loanDao = getDao(Loan.class);
        }
        return loanDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the rating value table
     * @return ratingValueDao
     * @throws SQLException
     */
    public Dao<ScenarioRatingValue, Integer> getRatingValueDao() throws SQLException {
        if ( null == ratingValueDao) {
            ratingValueDao = getDao(ScenarioRatingValue.class);
        }
        return ratingValueDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the improvement table
     * @return improvementDao
     * @throws SQLException
     */
    public Dao<Improvement, Integer> getImprovementDao() throws SQLException {
        if ( null == improvementDao) {
            improvementDao = getDao(Improvement.class);
        }
        return improvementDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the notification table
     * @return notificationDao
     * @throws SQLException
     */
    public Dao<ScenarioNotification, Integer> getNotificationDao() throws SQLException {
        if ( null == notificationDao) {
            notificationDao = getDao(ScenarioNotification.class);
        }
        return notificationDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the estimate table
     * @return estimateDao
     * @throws SQLException
     */
    public Dao<Estimate, Integer> getEstimateDao() throws SQLException {
        if ( null == estimateDao) {
            estimateDao = getDao(Estimate.class);
        }
        return estimateDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the rating categories table
     * @return ratingCategoryDao
     * @throws SQLException
     */
    public Dao<RatingCategory, Integer> getRatingCategoryDao() throws SQLException {
        if ( null == ratingCategoryDao) {
            ratingCategoryDao = getDao(RatingCategory.class);
        }
        return ratingCategoryDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the tax table
     * @return taxDao
     * @throws SQLException
     */
    public Dao<Tax, Integer> getTaxDao() throws SQLException {
        if ( null == taxDao) {
            taxDao = getDao(Tax.class);
        }
        return taxDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the hem table
     * @return hemDao
     * @throws SQLException
     */
    public Dao<HEM, Integer> getHemDao() throws SQLException {
        if ( null == hemDao) {
            hemDao = getDao(HEM.class);
        }
        return hemDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the fee table
     * @return feeDao
     * @throws SQLException
     */
    public Dao<Fee, Integer> getFeeDao() throws SQLException {
        if ( null == feeDao) {
            feeDao = getDao(Fee.class);
        }
        return feeDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the config table
     * @return configDao
     * @throws SQLException
     */
    public Dao<Config, Integer> getConfigDao() throws SQLException {
        if ( null == configDao) {
            configDao = getDao(Config.class);
        }
        return configDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the loan product table
     * @return loanProductDao
     * @throws SQLException
     */
    public Dao<LoanProduct, Integer> getLoanProductDao() throws SQLException {
        if ( null == loanProductDao) {
            loanProductDao = getDao(LoanProduct.class);
        }
        return loanProductDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the stamp duty table
     * @return stampDutyDao
     * @throws SQLException
     */
    public Dao<StampDuty, Integer> getStampDutyDao() throws SQLException {
        if ( null == stampDutyDao ) {
            stampDutyDao = getDao(StampDuty.class);
        }
        return stampDutyDao;
    }

    /**
     * Retrieve or create an object to access SQL data for the applicants table
     * @return applicantDao
     * @throws SQLException
     */
    public Dao<Applicant, Integer> getApplicantDao() throws SQLException {
        if (null == applicantDao) {
            applicantDao = getDao(Applicant.class);
        }
        return applicantDao;
    }

    /**
     * Does nothing; tables are created through createTables()
     *
     * @param database SQLiteDatabase to create tables in
     * @param connectionSource Unused database connection source
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    /**
     * Upgrades the database when the DATABASE_VERSION is bumped
     *
     * @param database SQLiteDatabase to upgrade
     * @param connectionSource Database connection source
     * @param oldVersion Version prior to the DATABASE_VERSION upgrade
     * @param newVersion New version of the DATABASE_VERSION
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // One try covers every step. An SQLException skips the remaining steps, is logged and
        // rethrown, so the open fails and the database is not marked with the new version.
        try {
            // The steps are cumulative. A version 1 database runs all three blocks in this order.
            if ( oldVersion < 2 ) {
                Dao<LoanProduct, Integer> lpDao = getLoanProductDao();
                alterLPTableAddColumn(lpDao, "var_oo_additional_rate");
                alterLPTableAddColumn(lpDao, "fixed_oo_additional_rate");
            }

            // Version 3 adds the owner-occupier and investor rate columns, the loan investor flag
            // and the stamp duty and property columns. It then moves loans off the investor
            // products.
            if ( oldVersion < 3 ) {
                Dao<LoanProduct, Integer> lpDao = getLoanProductDao();
                alterLPTableAddColumn(lpDao, "oo_base_rate");
                alterLPTableAddColumn(lpDao, "oo_p_i_rate_difference");
                alterLPTableAddColumn(lpDao, "oo_io_rate_difference");
                alterLPTableAddColumn(lpDao, "inv_base_rate");
                alterLPTableAddColumn(lpDao, "inv_p_i_rate_difference");
                alterLPTableAddColumn(lpDao, "inv_io_rate_difference");
                alterLPTableAddColumn(lpDao, "t2_rate_difference");

                Dao<Loan, Integer> loanDao = getLoanDao();
                // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new column.
                loanDao.executeRaw("ALTER TABLE loan "
                        + "ADD column inInvestor INTEGER;");

                Dao<StampDuty, Integer> dutyDao = getStampDutyDao();
                dutyDao.executeRaw("ALTER TABLE stamp_duty "
                        + "ADD column for_investment VARCHAR;");

                Dao<Property, Integer> propertyDao = getPropertyDao();
                propertyDao.executeRaw("ALTER TABLE property "
                        + "ADD column rea_id VARCHAR;");

                // These stay null if no product with the matching identifier exists. Loans on the
                // matching investor product are then pointed at null.
                LoanProduct fixed1YTerm = null;
                LoanProduct fixed3YTerm = null;
                LoanProduct variable = null;
                LoanProduct fixed5YTerm = null;
                for (LoanProduct lp: lpDao.queryForAll() ) {
                    // The plain product becomes the variable target, and its identifier is changed
                    // to "uhomeloan-variable" and saved.
                    if (lp.mIdentifier.equals("uhomeloan")) {
                        lp.mIdentifier = "uhomeloan-variable";
                        lpDao.update(lp);
                        variable = lp;
                    } else if (lp.mIdentifier.equals("uhomeloan-fixed-1yr")) {
                        fixed1YTerm = lp;
                    } else if (lp.mIdentifier.equals("uhomeloan-fixed-3yr")) {
                        fixed3YTerm = lp;
                    } else if (lp.mIdentifier.equals("uhomeloan-fixed-5yr")) {
                        fixed5YTerm = lp;
                    }
                }

                // Loans on investor products move to the matching product and are flagged as investor loans
                for ( Loan l : loanDao.queryForAll() ) {
                    // Requires each loan's product to be loaded with a non-null identifier. A null
                    // product throws NullPointerException, which the SQLException handler does not
                    // catch.
                    if ( l.loanProduct.mIdentifier.equals("uhomeloan-investor")) {
                        changeLoan(variable, l);
                    } else if ( l.loanProduct.mIdentifier.equals("uhomeloan-fixed-1yr-investor")) {
                        changeLoan(fixed1YTerm, l);
                    } else if ( l.loanProduct.mIdentifier.equals("uhomeloan-fixed-3yr-investor")) {
                        changeLoan(fixed3YTerm, l);
                    } else if ( l.loanProduct.mIdentifier.equals("uhomeloan-fixed-5yr-investor")) {
                        changeLoan(fixed5YTerm, l);
                    }
                }
            }
            // Version 4 only adds the property thumbnail URL column.
            if ( oldVersion < 4 ) {
                Dao<Property, Integer> propertyDao = getPropertyDao();
                propertyDao.executeRaw("ALTER TABLE property "
                        + "ADD column thumbnail_url VARCHAR;");
            }
        } catch (SQLException exception) {
            Log.e("DatabaseHelper", "Database upgrade failure: " + exception.getMessage());
            throw new RuntimeException("Database upgrade failure", exception);
        }
    }

    /**
     * Points the loan at the given product and flags it as an investor loan. A save failure is
     * printed and swallowed, so the upgrade loop carries on with the next loan.
     */
    public void changeLoan(LoanProduct lp, Loan l) {
        l.loanProduct = lp;
        l.mIsInvestor = true;
        try {
            getLoanDao().createOrUpdate(l);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The column name is joined straight into the SQL, so callers pass only fixed column names.
     * Every column added this way is INTEGER.
     */
    public void alterLPTableAddColumn(Dao<LoanProduct, Integer> dao, String columnName) throws SQLException {
        dao.executeRaw("ALTER TABLE loan_product "
                + "ADD column " + columnName + " INTEGER;");
    }

    /**
     * Release the note DAO reference and close the database
     */
    @Override
    public void close() {
        // Only noteDao is cleared here. The other cached DAOs keep their references.
        super.close();

        noteDao = null;
    }

    /**
     * Drop and creating an up to date set of database tables
     *
     * THIS WILL WIPE USER DATA
     *
     * @throws SQLException If an database errors occurs
     */
    public void createTables() throws SQLException {
        /*
          Clean out the database and re-create it as a clean, empty slate
         */
        for (Class c : entityClasses) {
            // Each table is dropped, ignoring a missing table, and created again in entityClasses
            // order, which wipes all user data.
            TableUtils.dropTable(getConnectionSource(), c, true);
            TableUtils.createTable(getConnectionSource(), c);
        }

        /*
         * Pre-populates the categories table with the default categories
         */
        RatingCategory[] categories = RatingCategory.getDefaultCategories();
        // The default categories can only be inserted after the category table has been recreated.
        for (RatingCategory category : categories) {
            getRatingCategoryDao().create(category);
        }

        /*
         * Populate the applicant table with a starting value
         */
        getApplicantDao().create(new Applicant());
    }

    /**
     * Drops and re-creates the given table, wiping its data
     *
     * @param table JSON data entity class to delete and re-create
     * @throws SQLException If a database error occurs
     */
    public void dropAndCreateMelnelinJsonTable(Class table) throws SQLException {
        // Wipes all rows in the given table along with its schema.
        TableUtils.dropTable(getConnectionSource(), table, true);
        TableUtils.createTable(getConnectionSource(), table);
    }

}
