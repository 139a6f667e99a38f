/*
 * A row linking a rating category to a scenario with an int score, mapped by ORMLite and passed
 * between components as a Parcelable. Only id, category and value are written to a Parcel; the
 * scenario is not, so an unparcelled value has a null scenario until update sets it. equals and
 * hashCode also leave the scenario out.
 */
package au.com.melnelin.urhome.db.rating;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.scenario.Scenario;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "scenario_rating_value")
public class ScenarioRatingValue implements Parcelable {
  @DatabaseField(columnName = "id", generatedId = true)
  public int id;

  @DatabaseField(columnName = "rating_category_id", foreign = true)
  public RatingCategory ratingCategory;

  @DatabaseField(columnName = "value")
  public int value;

  /**
   * Deleting a scenario row deletes its rating values at the SQL level; reading refreshes the
   * scenario up to five nested levels, and creating this row also inserts a scenario not yet
   * saved.
   */
  @DatabaseField(columnDefinition = "INTEGER REFERENCES scenario ON DELETE CASCADE", columnName = "scenario_id", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, foreignAutoCreate = true)
  protected Scenario scenario;

  public ScenarioRatingValue() {
  }

  public ScenarioRatingValue(int id, RatingCategory ratingCategory, int value, Scenario scenario) {
    this.id = id;
    this.ratingCategory = ratingCategory;
    this.value = value;
    this.scenario = scenario;
  }

  /**
   * Shallow copy: the new value shares the same category and scenario objects.
   */
  public ScenarioRatingValue copy() {
    return new ScenarioRatingValue(id, ratingCategory, value, scenario);
  }

  /**
   * id stays 0 here, so ORMLite generates it when the row is created.
   */
  public ScenarioRatingValue(Scenario scenario, RatingCategory ratingCategory, int value) {
    this.scenario = scenario;
    this.ratingCategory = ratingCategory;
    this.value = value;
  }

  /**
   * The scenario is not read, so it is null after unparcelling.
   */
  public ScenarioRatingValue(Parcel in) {
    this.id = in.readInt();
    this.ratingCategory = in.readParcelable(RatingCategory.class.getClassLoader());
    this.value = in.readInt();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ScenarioRatingValue that = (ScenarioRatingValue) o;

    // Scenario is ignored, so values from different scenarios with the same id, category and value
    // compare equal.
    if (id != that.id || value != that.value) {
      return false;
    }
    return !(ratingCategory != null ? !ratingCategory.equals(that.ratingCategory) : that.ratingCategory != null);

  }

  @Override
  public int hashCode() {
    int result = id;
    result = 31 * result + (ratingCategory != null ? ratingCategory.hashCode() : 0);
    result = 31 * result + value;
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    // The category is nested through its own Parcelable code and read back with its class loader.
    dest.writeParcelable(ratingCategory, 0);
    dest.writeInt(value);
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<ScenarioRatingValue> CREATOR = new Parcelable.Creator<ScenarioRatingValue>() {
    @Override
    public ScenarioRatingValue createFromParcel(Parcel in) {
      return new ScenarioRatingValue(in);
    }

    @Override
    public ScenarioRatingValue[] newArray(int size) {
      return new ScenarioRatingValue[size];
    }
  };

  /**
   * Put the newly obtained scenario
   *
   * @param scenario newly obtained scenario
   */
  public void update(Scenario scenario) {
    // Re-attaches the owning scenario, for example after the value came back from a Parcel without
    // one.
    this.scenario = scenario;
  }
}
