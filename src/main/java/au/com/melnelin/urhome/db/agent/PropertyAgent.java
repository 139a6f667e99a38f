package au.com.melnelin.urhome.db.agent;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.property.Property;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Class to model the agent table.
 */
@DatabaseTable(tableName = "agent")
public class PropertyAgent implements Parcelable {

  @DatabaseField(generatedId = true, columnName = "id")
  public long id;

  /**
   * SQLite deletes this row when its property is deleted, provided foreign keys are enabled.
   * Creating an agent also inserts a new property, and querying loads it up to five levels deep.
   */
  @DatabaseField(foreign = true, foreignAutoCreate = true,
      columnDefinition = "INTEGER REFERENCES property ON DELETE CASCADE", columnName = "property_id",
      foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5)
  protected Property property;

  @DatabaseField(columnName = "agency_name")
  public String mAgencyName = null;

  @DatabaseField(columnName = "agency_phone")
  public String mAgencyPhone = null;

  @DatabaseField(columnName = "agent_name")
  public String mAgentName = null;

  @DatabaseField(columnName = "agent_phone")
  public String mAgentPhone = null;

  public static final Creator<PropertyAgent> CREATOR = new Creator<PropertyAgent>() {

    @Override
    public PropertyAgent createFromParcel(Parcel source) {
      return new PropertyAgent(source);
    }

    @Override
    public PropertyAgent[] newArray(int size) {
      return new PropertyAgent[size];
    }
  };


  /**
   * Default constructor.
   */
  public PropertyAgent() {
    super();
  }

  /**
   * Database constructor. ID is auto-generated so no need to pass it.
   *
   * @param agencyName  Agency name.
   * @param agencyPhone Agency phone no.
   * @param agentName   Agent name.
   * @param agentPhone  Agent phone no.
   */
  public PropertyAgent(String agencyName, String agencyPhone,
                       String agentName, String agentPhone) {
    mAgencyName = agencyName;
    mAgencyPhone = agencyPhone;
    mAgentName = agentName;
    mAgentPhone = agentPhone;
  }

  public PropertyAgent copy() {
    // The copy shares the same Property instance rather than duplicating it.
    return new PropertyAgent(id, property, mAgencyName, mAgencyPhone, mAgentName, mAgentPhone);
  }

  /**
   * Full database constructor.
   * @param id ID.
   * @param property Property.
   * @param agencyName Agency name.
   * @param agencyPhone Agency phone no.
   * @param agentName Agent name.
   * @param agentPhone Agent phone no.
   */
  public PropertyAgent(long id, Property property, String agencyName, String agencyPhone,
                       String agentName, String agentPhone) {
    this.id = id;
    this.property = property;
    mAgencyName = agencyName;
    mAgencyPhone = agencyPhone;
    mAgentName = agentName;
    mAgentPhone = agentPhone;
  }

  /**
   * Field order must match writeToParcel. The property is not carried in the parcel; re-attach it
   * with setProperty.
   */
  public PropertyAgent(Parcel in) {
    this.id = in.readLong();
    // readValue returns null for a null written by writeValue, so absent names survive the round
    // trip.
    this.mAgencyName = (String) in.readValue(String.class.getClassLoader());
    this.mAgencyPhone = (String) in.readValue(String.class.getClassLoader());
    this.mAgentName = (String) in.readValue(String.class.getClassLoader());
    this.mAgentPhone = (String) in.readValue(String.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this order identical to the Parcel constructor.
    dest.writeLong(this.id);
    dest.writeValue(this.mAgencyName);
    dest.writeValue(this.mAgencyPhone);
    dest.writeValue(this.mAgentName);
    dest.writeValue(this.mAgentPhone);
  }

  public void setProperty(final Property property) {
    this.property = property;
  }
}
