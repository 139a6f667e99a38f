/*
 * A row of the rating_categories table mapped by ORMLite, which can also be passed between Android
 * components as a Parcelable. A fixed list of default categories is built once from string
 * resources when the class is first loaded. The Parcel constructor and writeToParcel must keep the
 * same field order. equals and hashCode both use all five persisted fields.
 */
package au.com.melnelin.urhome.db.rating;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "rating_categories")
public class RatingCategory implements Parcelable {

  @DatabaseField(columnName = "id", generatedId = true)
  public int id;

  @DatabaseField(columnName = "name")
  public String name;

  @DatabaseField(columnName = "order")
  public int order;

  @DatabaseField(columnName = "is_enabled")
  public boolean isEnabled;

  @DatabaseField(columnName = "is_user_defined")
  public boolean isUserDefined;

  /**
   * getDefaultCategories returns this array itself, not a copy, so a change to any element or slot
   * is seen by every later caller.
   */
  private static final RatingCategory[] DEFAULT_CATEGORIES;

  static {
    // Runs on first use of the class and resolves names through App.getInstance(), so the app
    // instance must already exist; names are fixed in the locale current at that moment, and only
    // the location category starts enabled.
    DEFAULT_CATEGORIES = new RatingCategory[]{
        createCategory(R.string.rating_category_location, true),
        createCategory(R.string.rating_category_price, false),
        createCategory(R.string.rating_category_condition, false),
        createCategory(R.string.rating_category_size, false),
        createCategory(R.string.rating_category_sunlight, false),
        createCategory(R.string.rating_category_security, false),
        createCategory(R.string.rating_category_parking, false),
        createCategory(R.string.rating_category_public_transport, false),
        createCategory(R.string.rating_category_garden, false),
        createCategory(R.string.rating_category_shops, false),
        createCategory(R.string.rating_category_schools, false),
        createCategory(R.string.rating_category_kitchen, false),
        createCategory(R.string.rating_category_bathroom, false),
        createCategory(R.string.rating_category_decor, false),
        createCategory(R.string.rating_category_storage, false),
        createCategory(R.string.rating_category_character, false),
    };
  }

  public static RatingCategory[] getDefaultCategories() {
    return DEFAULT_CATEGORIES;
  }

  public RatingCategory() {
  }

  /**
   * Reads the fields in the exact order writeToParcel writes them; the two booleans travel as ints
   * and only 1 counts as true.
   */
  public RatingCategory(Parcel in) {
    id = in.readInt();
    name = in.readString();
    order = in.readInt();
    isEnabled = in.readInt() == 1;
    isUserDefined = in.readInt() == 1;
  }

  /**
   * Enabled defaults get order 0 and disabled ones Integer.MAX_VALUE, so enabled entries hold the
   * lowest order value; id stays 0 and isUserDefined stays false until something else sets them.
   */
  private static RatingCategory createCategory(int nameRes, boolean isEnabled) {
    RatingCategory category = new RatingCategory();
    category.name = App.getInstance().getString(nameRes);
    category.isEnabled = isEnabled;
    category.order = isEnabled ? 0 : Integer.MAX_VALUE;
    return category;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeInt(order);
    // Booleans are stored as 1 or 0 because the reading constructor compares against 1.
    dest.writeInt(isEnabled ? 1 : 0);
    dest.writeInt(isUserDefined ? 1 : 0);
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<RatingCategory> CREATOR = new Parcelable.Creator<RatingCategory>() {
    @Override
    public RatingCategory createFromParcel(Parcel in) {
      return new RatingCategory(in);
    }

    @Override
    public RatingCategory[] newArray(int size) {
      return new RatingCategory[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RatingCategory that = (RatingCategory) o;

    // id is part of equality, so a default category not yet saved (id 0) is not equal to its
    // stored copy with a generated id.
    if (id != that.id || order != that.order || isEnabled != that.isEnabled) {
      return false;
    }
    if (isUserDefined != that.isUserDefined) {
      return false;
    }
    // Null-safe name check: two null names are equal, and a null name never equals a non-null one.
    return !(name != null ? !name.equals(that.name) : that.name != null);

  }

  @Override
  public int hashCode() {
    // Mixes the same five fields as equals so that equal categories always hash the same.
    int result = id;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + order;
    result = 31 * result + (isEnabled ? 1 : 0);
    result = 31 * result + (isUserDefined ? 1 : 0);
    return result;
  }
}
