package au.com.melnelin.urhome.db.improvement;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.scenario.Scenario;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * Class for the improvement table.
 */
@DatabaseTable(tableName = "improvement")
public class Improvement implements Parcelable {

  @DatabaseField(generatedId = true, columnName = "id")
  public long id;

  /**
   * SQLite removes the improvement when its scenario is deleted, provided foreign keys are
   * enabled. Creating an improvement also inserts a new scenario, and querying loads it up to five
   * levels deep.
   */
  @DatabaseField(foreign = true, foreignAutoCreate = true,
      columnDefinition = "INTEGER REFERENCES scenario ON DELETE CASCADE", columnName = "scenario_id",
      foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
  protected Scenario scenario;

  /**
   * The API category for this improvement.
   */
  @DatabaseField(columnName = "api_category")
  public String apiCategory;

  /**
   * The cost.
   */
  @DatabaseField(columnName = "cost")
  public BigDecimal cost;

  /**
   * The JSON for this improvement.
   */
  @DatabaseField(columnName = "json")
  public String json;

  /**
   * The title for this improvement.
   */
  @DatabaseField(columnName = "title")
  public String title;

  public static final Creator<Improvement> CREATOR = new Creator<Improvement>() {

    @Override
    public Improvement createFromParcel(Parcel source) {
      return new Improvement(source);
    }

    @Override
    public Improvement[] newArray(int size) {
      return new Improvement[size];
    }
  };

  /**
   * Default constructor.
   */
  public Improvement() {
  }

  public Improvement copy() {
    // Shares the same Scenario instance; cost is an immutable BigDecimal, so sharing it is
    // harmless.
    return new Improvement(id, scenario, apiCategory, cost, json, title);
  }

  /**
   * Full database constructor.
   *
   * @param id          ID.
   * @param scenario    Scenario.
   * @param apiCategory The API category for this improvement.
   * @param cost        the cost.
   * @param json        The JSON as string for this improvement.
   * @param title       the title for this improvement.
   */
  public Improvement(long id, Scenario scenario, String apiCategory, BigDecimal cost, String json, String title) {
    this.id = id;
    this.scenario = scenario;
    this.apiCategory = apiCategory;
    this.cost = cost;
    this.json = json;
    this.title = title;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Read order must match writeToParcel. The scenario is not carried in the parcel.
   */
  public Improvement(Parcel in) {
    this.id = in.readLong();
    this.apiCategory = (String) in.readValue(String.class.getClassLoader());
    // A null cost written with writeSerializable comes back as null.
    this.cost = (BigDecimal) in.readSerializable();
    this.json = (String) in.readValue(String.class.getClassLoader());
    this.title = (String) in.readValue(String.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeValue(this.apiCategory);
    dest.writeSerializable(this.cost);
    dest.writeValue(this.json);
    dest.writeValue(this.title);
  }

  /**
   * Re-links the improvement to a scenario, for example after it was rebuilt from a parcel without
   * one.
   */
  public void update(Scenario s) {
    this.scenario = s;
  }
}
