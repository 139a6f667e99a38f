/*
 * Models one what-if case for a property as an ORMLite row that ties a Property to an optional
 * Loan, with eagerly loaded improvements, notifications and rating values. It is also passed
 * between Android components as a Parcelable. The ratings feed a weighted score, which
 * setRankingIndex stores in the ranking_index column. Improvement costs feed the loan's principal
 * and monthly repayment. copy builds a deep copy and hands it to each copied child, and
 * duplicateAndResetIds builds on copy to zero the ids of the scenario and the objects it reaches.
 * Sorting reads a static sort key from one of two fragments at call time, so the order depends on
 * that shared value.
 */
package au.com.melnelin.urhome.db.scenario;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.db.agent.PropertyAgent;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.IntervalRange;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.fragments.CompareFragment;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;
import au.com.melnelin.urhome.utils.AppUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "scenario")
public class Scenario implements Parcelable, Comparable<Scenario> {

    @DatabaseField(columnName = "id", generatedId = true)
    public long id;

    @DatabaseField(columnName = "date_added")
    public Date mDateAdded;

    @ForeignCollectionField(eager = true)
    public Collection<Improvement> mImprovements = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    public Collection<ScenarioNotification> mScenarioNotifications = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    public Collection<ScenarioRatingValue> mRatings = new ArrayList<>();

    @DatabaseField(columnName = "flagged")
    public Boolean mFlagged;

    /**
     * Persisted score from stackRankValue. Nothing recomputes it on its own, so call
     * setRankingIndex after the ratings change and before saving or sorting with key 5.
     */
    @DatabaseField(columnName = "ranking_index")
    public double mRankingValue;

    /**
     * Not annotated as a column and not written to the parcel, so it is null after a database load
     * or unparceling; only the full constructor, and so copy, keep it.
     */
    public String name;

    /**
     * Required foreign row. With foreignAutoCreate, ORMLite inserts the property when the scenario
     * is created if the property has no id yet. foreignAutoRefresh loads it with the scenario, up
     * to five levels deep.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, foreignAutoCreate = true)
    public Property property;

    /**
     * May be null, but getPrincipal, getMonthlyRepayment and sort keys 2 and 4 dereference it, so
     * those need a loan.
     */
    @DatabaseField(foreign = true, canBeNull = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, foreignAutoCreate = true)
    public Loan loan;

    public Scenario() {
        // needed by ormlite
    }

    /**
     * Stores the given collections themselves rather than copies, which is why copy passes freshly
     * built lists here.
     */
    public Scenario(long id, Date dateAdded, Boolean flagged, double ranking, String name, Property property, Loan loan, Collection<Improvement> improvements, Collection<ScenarioNotification> scenarioNotifications, Collection<ScenarioRatingValue> ratings) {
        this.id = id;
        this.mDateAdded = dateAdded;
        this.mFlagged = flagged;
        this.mRankingValue = ranking;
        this.name = name;
        this.property = property;
        this.loan = loan;
        this.mImprovements = improvements;
        this.mScenarioNotifications = scenarioNotifications;
        this.mRatings = ratings;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later read. The flag comes back as a nullable Byte, so 1 gives true, 0 gives
     * false and null stays null. The lists are read into raw lists and then appended to the
     * field-initialised ArrayLists.
     */
    public Scenario(Parcel in) {
        this.id = in.readLong();
        this.mDateAdded = (Date) in.readSerializable();
        Object tmpMFlagged = in.readValue(Byte.class.getClassLoader());
        this.mFlagged = tmpMFlagged == null ? null : (Byte) tmpMFlagged != 0;
        this.mRankingValue = in.readDouble();
        this.property = in.readParcelable(Property.class.getClassLoader());
        this.loan = in.readParcelable(Loan.class.getClassLoader());
        List listRatings = new ArrayList();
        in.readTypedList(listRatings, ScenarioRatingValue.CREATOR);
        mRatings.addAll(listRatings);
        List listImprovements = new ArrayList();
        in.readTypedList(listImprovements, Improvement.CREATOR);
        mImprovements.addAll(listImprovements);
        List listNotifications = new ArrayList();
        in.readTypedList(listNotifications, ScenarioNotification.CREATOR);
        mScenarioNotifications.addAll(listNotifications);
    }

    /**
     * Starts a scenario dated now, unflagged, with ranking 0 and one zero-valued rating per
     * category in list order. An empty list gives no ratings and a stackRankValue of 0.
     */
    public Scenario(Property property, List<RatingCategory> ratingCategories) {
        mDateAdded = AppUtils.getNowDate();
        this.property = property;
        mFlagged = false;
        mRankingValue = 0;
        for (RatingCategory ratingCategory : ratingCategories){
            ScenarioRatingValue singleRatingValue = new ScenarioRatingValue();
            singleRatingValue.ratingCategory = ratingCategory;
            singleRatingValue.value = 0;
            mRatings.add(singleRatingValue);
        }
    }

    public Scenario copy() {
        // Keeps the same id and name. A null property or loan stays null, and the other objects
        // are copied through their own copy methods.
        Scenario copy = new Scenario(id, mDateAdded, mFlagged, mRankingValue, name, property == null ? null : property.copy(), loan == null ? null : loan.copy(), copyImprovements(), copyNotifications(), copyRatings());
        // The children can only be pointed at the new scenario after it exists, so each copied
        // child is handed it through update here.
        for (Improvement improvement : copy.mImprovements) {
            improvement.update(copy);
        }
        for (ScenarioNotification notification : copy.mScenarioNotifications) {
            // Null notification entries survive copyNotifications as nulls, so they are skipped
            // here and again when ids are reset.
            if (notification != null) {
                notification.update(copy);
            }
        }
        for (ScenarioRatingValue rating : copy.mRatings){
            rating.update(copy);
        }
        return copy;
    }

    private Collection<Improvement> copyImprovements() {
        Collection<Improvement> copies = new ArrayList<>();
        for (final Improvement improvement : mImprovements) {
            copies.add(improvement.copy());
        }
        return copies;
    }

    private Collection<ScenarioNotification> copyNotifications() {
        final Collection<ScenarioNotification> copies = new ArrayList<>();
        for (final ScenarioNotification notification : mScenarioNotifications) {
            copies.add(notification == null ? null : notification.copy());
        }
        return copies;
    }

    private Collection<ScenarioRatingValue> copyRatings(){
        final Collection<ScenarioRatingValue> copies = new ArrayList<>();
        for (final ScenarioRatingValue rating : mRatings) {
            copies.add(rating.copy());
        }
        return copies;
    }

    /**
     * Works on a copy, so this scenario keeps its ids. Requires property and its address to be
     * non-null; the estimate and the loan may be null.
     */
    public Scenario duplicateAndResetIds() {
        final Scenario scenario = copy();
        scenario.mDateAdded = AppUtils.getNowDateTime();
        // Zero is the unset value of an ORMLite generated id, so each zeroed object is inserted as
        // a new row instead of overwriting the original.
        scenario.id = 0;
        scenario.property.id = 0;
        if (scenario.property.mEstimate != null) {
            scenario.property.mEstimate.id = 0;
        }
        scenario.property.mAddress.id = 0;
        if (scenario.loan != null){
            scenario.loan.id = 0;
        }
        Collection<PropertyPhoto> propertyPhotos = scenario.property.getPhotos();
        Iterator<PropertyPhoto> photoIterator = propertyPhotos.iterator();
        while (photoIterator.hasNext()) {
            photoIterator.next().id = 0;
        }
        Collection<Note> notes = scenario.property.getNotes();
        Iterator<Note> noteIterator = notes.iterator();
        while (noteIterator.hasNext()) {
            noteIterator.next().id = 0;
        }
        Collection<PropertyAgent> agents = scenario.property.getAgents();
        Iterator<PropertyAgent> agentIterator = agents.iterator();
        while (agentIterator.hasNext()) {
            agentIterator.next().id = 0;
        }
        // getRatings returns a new list holding the same rating objects, so zeroing ids through it
        // changes the duplicate's own ratings; the same holds for improvements and notifications
        // below.
        final Collection<ScenarioRatingValue> ratings = scenario.getRatings();
        Iterator<ScenarioRatingValue> ratingsIterator = ratings.iterator();
        while (ratingsIterator.hasNext()){
            ratingsIterator.next().id = 0;
        }
        final Collection<Improvement> improvements = scenario.getImprovements();
        for (final Improvement improvement : improvements) {
            improvement.id = 0;
        }
        for (final ScenarioNotification notification : scenario.getNotifications()) {
            if (notification != null) {
                notification.id = 0;
            }
        }
        return scenario;
    }

    public void setRankingIndex() {
        mRankingValue = stackRankValue();
    }

    /**
     * Sums value times weight over the ratings. For example, values 3 and 5 with weights 0.69 and
     * 0.41 give 3*0.69 + 5*0.41 = 4.12. Each getRatings call builds a new list in the iteration
     * order of mRatings.
     */
    public double stackRankValue(){
        double result = 0.0d;
        for(int i = 0; i < getRatings().size(); i++){
            result += getRatings().get(i).value * getRatingWeight(getRatings().get(i));
        }
        return result;
    }

    private double getRatingWeight(ScenarioRatingValue rating){
        // The position is the category's order plus one and the count is the number of ratings, so
        // order 0 asks for the first of mRatings.size() intervals. ratingCategory must be set.
        IntervalRange interval = IntervalRange.nthOfIntervals(rating.ratingCategory.order + 1, mRatings.size());
        return getLogRange(interval);
    }

    private double getLogRange(IntervalRange interval){
        // Returns ln(to) - ln(from), that is ln(to/from); an interval from 2 to 4 gives about
        // 0.693. Both ends must be positive for a finite weight.
        return Math.log(interval.getTo()) - Math.log(interval.getFrom());
    }

    /**
     * This getter and the two below return a new list on each call. Adding to or removing from it
     * leaves the scenario unchanged, but edits to the elements are shared.
     */
    public ArrayList<Improvement> getImprovements() {
        return new ArrayList<>(mImprovements);
    }

    public ArrayList<ScenarioNotification> getNotifications() {
        return new ArrayList<>(mScenarioNotifications);
    }

    public ArrayList<ScenarioRatingValue> getRatings(){
        return new ArrayList<>(mRatings);
    }

    /**
     * Replaces the collection itself; stackRankValue, equals and the parcel then use the new one.
     */
    public void setRatings(Collection<ScenarioRatingValue> ratings){
        mRatings = ratings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeSerializable(this.mDateAdded);
        // writeValue keeps all three states of the Boolean: null, or a byte of 1 for true and 0
        // for false.
        dest.writeValue(this.mFlagged == null ? null : (byte) (this.mFlagged ? 1 : 0));
        dest.writeDouble(this.mRankingValue);
        dest.writeParcelable(this.property, 0);
        dest.writeParcelable(this.loan, 0);
        dest.writeTypedList(getRatings());
        dest.writeTypedList(getImprovements());
        dest.writeTypedList(getNotifications());
    }

    /**
     * Starts from zero, so a scenario with no improvements gives 0. A null cost would make
     * BigDecimal.add throw.
     */
    public BigDecimal getImprovementsTotalCost() {
        BigDecimal total = BigDecimal.ZERO;
        for (Improvement improvement : getImprovements()) {
            total = total.add(improvement.cost);
        }
        return total;
    }

    public BigDecimal getPrincipal() {
        return loan.getPrincipal(getImprovementsTotalCost());
    }

    public BigDecimal getMonthlyRepayment() {
        // A loan without a product gives a zero repayment without calling into the loan.
        if (loan.loanProduct == null) {
            return BigDecimal.ZERO;
        }
        return loan.getMonthlyRepayments(getImprovementsTotalCost());
    }

    @Override
    public boolean equals(Object o) {
        // Compares every persisted field and the three child collections, but not name, which
        // hashCode also leaves out.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scenario scenario = (Scenario) o;

        if (id != scenario.id) return false;
        if (Double.compare(scenario.mRankingValue, mRankingValue) != 0) return false;
        if (mDateAdded != null ? !mDateAdded.equals(scenario.mDateAdded) : scenario.mDateAdded != null)
            return false;
        if (mFlagged != null ? !mFlagged.equals(scenario.mFlagged) : scenario.mFlagged != null)
            return false;
        if (property != null ? !property.equals(scenario.property) : scenario.property != null)
            return false;
        if (loan != null ? !loan.equals(scenario.loan) : scenario.loan != null) return false;
        if (mRatings != null ? !mRatings.equals(scenario.mRatings) : scenario.mRatings != null)
            return false;
        if (mImprovements != null ? !mImprovements.equals(scenario.mImprovements) : scenario.mImprovements != null)
            return false;
        return mScenarioNotifications != null ? mScenarioNotifications.equals(scenario.mScenarioNotifications) : scenario.mScenarioNotifications == null;
    }

    @Override
    public int hashCode() {
        int result;
        result = (int) (id ^ (id >>> 32));
        result = 31 * result + (mDateAdded != null ? mDateAdded.hashCode() : 0);
        result = 31 * result + (mFlagged != null ? mFlagged.hashCode() : 0);
        // Rounds the ranking to an int. Values equal under Double.compare round the same, which
        // keeps hashCode consistent with equals.
        result = 31 * result + (int) Math.round(mRankingValue);
        result = 31 * result + (property != null ? property.hashCode() : 0);
        result = 31 * result + (loan != null ? loan.hashCode() : 0);
        result = 31 * result + (mRatings != null ? mRatings.hashCode() : 0);
        result = 31 * result + (mImprovements != null ? mImprovements.hashCode() : 0);
        result = 31 * result + (mScenarioNotifications != null ? mScenarioNotifications.hashCode() : 0);
        return result;
    }

    /**
     * Android uses this static CREATOR to rebuild a scenario from a Parcel through the parcel
     * constructor.
     */
    public static final Parcelable.Creator<Scenario> CREATOR = new Parcelable.Creator<Scenario>() {
        public Scenario createFromParcel(Parcel source) {
            return new Scenario(source);
        }

        public Scenario[] newArray(int size) {
            return new Scenario[size];
        }
    };

    @Override
    public int compareTo(Scenario another) {
        // The key is read from a static field at each comparison, so the same two scenarios can
        // compare differently once that value changes.
        return compareBySortKey(another, MyPropertiesPageFragment.sortingType);
    }

    public int compareToInCompareSection(Scenario another) {
        return compareBySortKey(another, CompareFragment.sortingType);
    }

    /**
     * Key 0 puts the newest first. Key 1 puts flagged first, then the newest. Keys 2, 3 and 4 rank
     * by principal, purchase price or estimate middle, and monthly repayment, smallest first, with
     * the newest first on ties. Key 5 puts nonzero scores before zero ones, largest first, then
     * the newest. Any other key puts the oldest first. Both dates must be set.
     */
    private int compareBySortKey(Scenario another, int sortKey) {
        // The other scenario's time is the first argument in the tie-breaks, so a later other
        // scenario gives 1 and sorts this one after it.
        long mDateAddedTimeMiliseconds = another.mDateAdded.getTime();
        int returnValue;
        switch (sortKey) {
            case 0:
                returnValue = another.mDateAdded.compareTo(this.mDateAdded);
                break;
            case 1:
                // Unboxes both flags, so neither may be null under key 1.
                if (this.mFlagged && !another.mFlagged) {
                    returnValue = -1;
                } else if (!this.mFlagged && another.mFlagged) {
                    returnValue = 1;
                } else {
                    returnValue = compareLongs(mDateAddedTimeMiliseconds, this.mDateAdded.getTime());
                }
                break;
            case 2:
                // A null principal counts as a tie through compareBigDecimals and falls back to
                // date order.
                if (compareBigDecimals(getPrincipal(), another.getPrincipal()) == 0) {
                    returnValue = compareLongs(mDateAddedTimeMiliseconds, this.mDateAdded.getTime());
                } else {
                    returnValue = compareBigDecimals(getPrincipal(), another.getPrincipal());
                }
                break;
            case 3:
                if (compareBigDecimals(this.property.getPurchasePriceOrEstimateMiddle(), another.property.getPurchasePriceOrEstimateMiddle()) == 0) {
                    returnValue = compareLongs(mDateAddedTimeMiliseconds, this.mDateAdded.getTime());
                } else {
                    returnValue = compareBigDecimals(this.property.getPurchasePriceOrEstimateMiddle(), another.property.getPurchasePriceOrEstimateMiddle());
                }
                break;
            case 4:
                if (compareBigDecimals(getMonthlyRepayment(), another.getMonthlyRepayment()) == 0) {
                    returnValue = compareLongs(mDateAddedTimeMiliseconds, this.mDateAdded.getTime());
                } else {
                    returnValue = compareBigDecimals(getMonthlyRepayment(), another.getMonthlyRepayment());
                }
                break;
            case 5:
                if (compareDoubles(mRankingValue, another.mRankingValue) == 0) {
                    returnValue = compareLongs(mDateAddedTimeMiliseconds, this.mDateAdded.getTime());
                } else {
                    returnValue = compareDoubles(mRankingValue, another.mRankingValue);
                }
                break;
            default:
                // The arguments are reversed from the tie-breaks, so an earlier this gives -1 and
                // the oldest comes first.
                returnValue = compareLongs(this.mDateAdded.getTime(), mDateAddedTimeMiliseconds);
                break;
        }
        return returnValue;
    }

    /**
     * Orders for a descending sort with zeros last. d1=3, d2=0 gives -1. d1=0, d2=5 gives 1. d1=2,
     * d2=5 gives 1, so 5 comes first. Both zero gives 0.
     */
    private int compareDoubles(double d1 , double d2){
        int result;

        if(Double.compare(d1, 0.0d) != 0){
            if(Double.compare(d2, 0.0d) == 0){
                result = -1;
            } else {
                if(Double.compare(d1, d2) > 0){
                    result = -1;
                } else {
                    if(Double.compare(d1, d2) == 0){
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
            }
        } else {
            result = Double.compare(d2, 0.0d) == 0 ? 0 : 1;
        }

        return result;
    }

    /**
     * Returns 1 when l1 - l2 is positive, 0 when the two are equal and -1 otherwise; times 2000
     * and 1000 give 1.
     */
    private int compareLongs(long l1, long l2) {
        long returnCompare = l1 - l2;
        if (returnCompare > 0) {
            return 1;
        } else if (l1 == l2) {
            return 0;
        } else {
            return -1;
        }
    }

    private int compareBigDecimals(BigDecimal bigDecimal, BigDecimal otherBigDecimal) {
        // A null on either side counts as equal, so callers fall back to date order. compareTo
        // ignores scale, so 2.0 and 2.00 tie.
        if (bigDecimal == null || otherBigDecimal == null) {
            return 0;
        }
        return bigDecimal.compareTo(otherBigDecimal);
    }

    /**
     * Rebuilds the ratings to match the given categories. Each category gets a fresh zero rating
     * keyed by category id, so a duplicated id keeps only the last one.
     */
    public void updateRatingCategories(List<RatingCategory> ratingCategories){
        Map<Integer, ScenarioRatingValue> newRatings = new HashMap<>();
        for(RatingCategory ratingCategory : ratingCategories){
            newRatings.put(ratingCategory.id, new ScenarioRatingValue(this, ratingCategory, 0));
        }
        // An existing rating whose category is still listed passes its id and value on, so its row
        // is reused. Ratings for dropped categories are left out, and new categories keep 0 and an
        // unset id.
        for(ScenarioRatingValue rating : mRatings){
            ScenarioRatingValue newValue = newRatings.get(rating.ratingCategory.id);
            if(newValue != null){
                newValue.id = rating.id;
                newValue.value = rating.value;
            }
        }
        // mRatings becomes the HashMap's values view. Its order follows the map, not the category
        // list, and it does not support add.
        mRatings = newRatings.values();
    }
}
