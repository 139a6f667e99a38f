package au.com.melnelin.urhome.db.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Class for the address table.
 */
@DatabaseTable(tableName = "address")
public class PropertyAddress implements Parcelable , Serializable{
  @DatabaseField(generatedId = true, columnName = "id")
  public long id;

  @DatabaseField(columnName = "locality")
  public String mLocality;

  @DatabaseField(columnName = "post_code")
  public String mPostCode;

  @DatabaseField(columnName = "state")
  public String mState;

  @DatabaseField(columnName = "street_extension")
  public String mStreetExtension;

  @DatabaseField(columnName = "street_name")
  public String mStreetName;

  @DatabaseField(columnName = "street_number")
  public String mStreetNumber;

  @DatabaseField(columnName = "unit_number")

  public String mUnitNumber;
  @DatabaseField(columnName = "unit_designator")
  public String mUnitDesignator;

  /**
   * Reads the id, then a seven-string array, in exactly the order writeToParcel writes them.
   */
  public static final Parcelable.Creator<PropertyAddress> CREATOR = new Parcelable.Creator<PropertyAddress>() {
    @Override
    public PropertyAddress createFromParcel(Parcel in) {
      long id = in.readLong();
      // Length must equal the number of strings written in writeToParcel; readStringArray expects
      // the lengths to match.
      String[] names = new String[7];
      in.readStringArray(names);
      return new PropertyAddress(id, names);
    }

    @Override
    public PropertyAddress[] newArray(int size) {
      return new PropertyAddress[size];
    }
  };

  /**
   * Default constructor.
   */
  public PropertyAddress() {
    super();
  }

  /**
   * Creates a new database address instance.
   * @param id The ID.
   * @param names The given names.
   */
  public PropertyAddress(final long id, final String[] names) {
    // Index order is locality, post code, state, street extension, street name, street number,
    // unit number. At least seven elements are needed, and the unit designator is left unset.
    this.id = id;
    this.mLocality = names[0];
    this.mPostCode = names[1];
    this.mState = names[2];
    this.mStreetExtension = names[3];
    this.mStreetName = names[4];
    this.mStreetNumber = names[5];
    this.mUnitNumber = names[6];
  }

  /**
   * Creates a new database address instance.
   *
   * @param names The given names.
   */
  public PropertyAddress(final String[] names) {
    // Same index order as the constructor above. id stays 0, which ORMLite treats as unset for a
    // generated id.
    this.mLocality = names[0];
    this.mPostCode = names[1];
    this.mState = names[2];
    this.mStreetExtension = names[3];
    this.mStreetName = names[4];
    this.mStreetNumber = names[5];
    this.mUnitNumber = names[6];
  }

  /**
   * Creates a copy of this address.
   */
  public PropertyAddress copy() {
    // Strings are immutable, so this field-by-field copy shares nothing that can change.
    return new PropertyAddress(id, mLocality, mPostCode, mState, mStreetExtension, mStreetName, mStreetNumber, mUnitNumber, mUnitDesignator);
  }

  /**
   * Full database constructor.
   *
   * @param id        ID.
   * @param locality  Locality.
   * @param postCode  Post Code.
   * @param state     State.
   * @param extension Street extension.
   * @param name      Street name.
   * @param number    Street number.
   * @param unitNum   Unit Number.
   * @param unitDesignator Unit Designator.
   */
  public PropertyAddress(final long id,
                         final String locality,
                         final String postCode,
                         final String state,
                         final String extension,
                         final String name,
                         final String number,
                         final String unitNum,
                         final String unitDesignator) {
    this.id = id;
    this.mLocality = locality;
    this.mPostCode = postCode;
    this.mState = state;
    this.mStreetExtension = extension;
    this.mStreetName = name;
    this.mStreetNumber = number;
    this.mUnitNumber = unitNum;
    this.mUnitDesignator = unitDesignator;
  }

  /**
   * Returns a one line string containing the full address.
   * @return The address.
   */
  public String getPrettyAddress() {
    // Only the unit number is optional and gets a "/" only when present, e.g. unit "5", number
    // "12", "Smith", "St", "Richmond", "vic", "3121" gives "5/12 Smith St Richmond VIC 3121".
    // mState must be non-null because of toUpperCase; any other null prints as "null".
    return	(	( mUnitNumber != null ? mUnitNumber : "" ) +
        ( mUnitNumber != null ? "/" : "" ) + mStreetNumber			+ " " +
        mStreetName						 					+ " " +
        mStreetExtension										+ " " +
        mLocality  													+ " " +
        mState.toUpperCase()											+ " " +
        mPostCode);
  }


  /**
   * A two line string of the address. Line 1 is Unit No. + Street No. + street name + Extension.
   * Line 2 is Locality + State + Post Code.
   *
   * @return The string.
   */
  public String getTwoLinePrettyAddress() {
    // Same parts and rules as getPrettyAddress, with a line break before the locality.
    return  (  ( mUnitNumber != null ? mUnitNumber : "" ) +
        ( mUnitNumber != null ? "/" : "" ) + mStreetNumber              + " " +
        mStreetName                             + " " +
        mStreetExtension                     + "\n" +
        mLocality                           + " " +
        mState.toUpperCase()                    + " " +
        mPostCode);
  }

  /**
   * A three line string of the address. Line 1 is Unit No. + Street No. + street name + Extension.
   * Line 2 is Locality. Line 3 is State + Post Code.
   *
   * @return The string.
   */
  public String getThreeLinePrettyAddress() {
    // Same parts and rules as getPrettyAddress, with the locality on its own line.
    return  (  ( mUnitNumber != null ? mUnitNumber : "" ) + ( mUnitNumber != null ? "/" : "" ) + mStreetNumber + " " +
        mStreetName + " " +  mStreetExtension + "\n" + mLocality + "\n" +
        mState.toUpperCase() + " " + mPostCode);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must stay in step with CREATOR, which reads the id and then a seven-element
    // array.
    dest.writeLong(this.id);
    dest.writeStringArray(new String[] { this.mLocality, this.mPostCode, this.mState, this.mStreetExtension,
        this.mStreetName, this.mStreetNumber, this.mUnitNumber});
  }
}
