/*
 * Stores a property listing as an ORMLite row in the property table and passes it between Android
 * components as a Parcelable, along with its eagerly loaded agents, notes and photos. Three
 * constructors fill it from listing detail, from a search result, or from every field; the last is
 * the one copy() uses. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The getters turn raw columns into display values, preferring user-entered values
 * over listed ones and choosing between price, sale type, price description and valuation
 * estimate. copy() builds a deep copy and hands the new instance to its child objects.
 */
package au.com.melnelin.urhome.db.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.address.PropertyAddress;
import au.com.melnelin.urhome.db.agent.PropertyAgent;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;
import au.com.melnelin.urhome.webservice.PropertyType;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

@DatabaseTable(tableName = "property")
public class Property implements Parcelable{
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = "api_property_id")
    public int mPropertyId;
    @DatabaseField(columnName = "bathrooms")
    public int mBathRooms;
    @DatabaseField(columnName = "bedrooms")
    public int mBedRooms;
    @DatabaseField(columnName = "car_parks")
    public int mCarParks;
    @DatabaseField(columnName = "days_listed")
    public int mDaysListed;
    @DatabaseField(columnName = "floor_area")
    public int mFloorArea;
    @DatabaseField(columnName = "land_area")
    public int mLandArea;
    @DatabaseField(columnName = "has_been_sold")
    public boolean mHasBeenSold;
    @DatabaseField(columnName = "latitude")
    public Double mLatitude;
    @DatabaseField(columnName = "longitude")
    public Double mLongitude;
    /**
     * Held only in memory: it has no DatabaseField annotation and is not written to the Parcel, so
     * it is lost on storage and on parcelling.
     */
    public com.google.android.gms.maps.model.Marker mapMarker;
    @DatabaseField(columnName = "listed_price")
    public BigDecimal mListedPrice;
    @DatabaseField(columnName = "on_market")
    public boolean mOnMarket;
    @DatabaseField(columnName = "sale_type")
    public String mSaleType;
    @DatabaseField(columnName = "property_type")
    public PropertyType mPropertyType;
    @DatabaseField(columnName = "user_property_type")
    public String mUserSelectedPropertyType;
    /**
     * Not a column; only mDefaultPhotoByte below is stored. It does travel in the Parcel.
     */
    public PropertyDefaultPhoto defaultPhoto;
    @DatabaseField(columnName = "default_photo", dataType = DataType.BYTE_ARRAY)
    public byte[] mDefaultPhotoByte;
    @DatabaseField(columnName = "latest_listed_price")
    public BigDecimal mLatestListedPrice;
    @DatabaseField(columnName = "latest_sale_date")
    public Date mLatestSaleDate;
    @DatabaseField(columnName = "latest_sale_price")
    public BigDecimal mLatestSalePrice;
    @DatabaseField(canBeNull = false,columnName = "address_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public PropertyAddress mAddress;
    @DatabaseField(columnName = "thumbnail_url")
    public String mThumbnailURL;
    @DatabaseField(columnName = "thumbnail", dataType = DataType.BYTE_ARRAY)
    public byte[] mThumbnailByte;
    /**
     * Kept in memory and in the Parcel but not stored; copy() shares the same Bitmap.
     */
    public Bitmap bitmap;
    /**
     * Eager collections are loaded together with the row. The ArrayList defaults keep them
     * non-null on objects built before any ORMLite load.
     */
    @ForeignCollectionField(eager = true, maxEagerForeignCollectionLevel = 5, maxEagerLevel = 5)
    public Collection<PropertyAgent> mAgents = new ArrayList<PropertyAgent>();
    @ForeignCollectionField(eager = true, maxEagerForeignCollectionLevel = 5, maxEagerLevel = 5)
    public Collection<Note> mNotes = new ArrayList<Note>();
    @ForeignCollectionField(eager = true, maxEagerForeignCollectionLevel = 5, maxEagerLevel = 5)
    public Collection<PropertyPhoto> mLargePhotos = new ArrayList<PropertyPhoto>();
    /**
     * Defaults to an empty Estimate, so the estimate getters see an object unless a constructor or
     * the Parcel supplies null. foreignAutoCreate lets ORMLite insert it along with the property.
     */
    @DatabaseField(columnName = "valuation_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Estimate mEstimate = new Estimate();
    /**
     * Text overrides entered by the user; when non-null they win over the numeric counts in
     * getBedRooms, getBathRooms and getCarParks.
     */
    @DatabaseField(columnName = "user_bedrooms")
    public String mUserSelectedBedrooms;
    @DatabaseField(columnName = "user_bathrooms")
    public String mUserSelectedBathrooms;
    @DatabaseField(columnName = "user_car_parks")
    public String mUserSelectedCarParks;
    @DatabaseField(columnName = "price_description")
    public String mPriceDescription;
    @DatabaseField(columnName = "rea_id")
    public String mReaId;

    public Property() {
        // for ORMLite
    }

    /**
     * Fills listing detail fields. mListedPrice stays null and mOnMarket stays false, so price
     * display depends on mLatestListedPrice. Latitude comes before longitude here.
     */
    public Property(int mPropertyId, PropertyType mPropertyType, int mBedRooms, int mBathRooms, int mCarParks,
                    int landSize, int mFloorArea, double latitude, double longitude, PropertyDefaultPhoto defaultPhoto,
                    BigDecimal mLatestListedPrice, int mDaysListed, String mSaleType, Date mLatestSaleDate,
                    BigDecimal mLatestSalePrice, String mPriceDescription, PropertyAddress mAddress,
                    ArrayList<PropertyAgent> mAgents, String mReaId) {
        this.mPropertyId = mPropertyId;
        this.mPropertyType = mPropertyType;
        this.mBedRooms = mBedRooms;
        this.mBathRooms = mBathRooms;
        this.mCarParks = mCarParks;
        this.mLandArea = landSize;
        this.mFloorArea = mFloorArea;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.defaultPhoto = defaultPhoto;
        this.mLatestListedPrice = mLatestListedPrice;
        this.mDaysListed = mDaysListed;
        this.mSaleType = mSaleType;
        this.mPriceDescription = mPriceDescription;
        this.mLatestSaleDate = mLatestSaleDate;
        this.mLatestSalePrice = mLatestSalePrice;
        this.mAddress = mAddress;
        this.mAgents = mAgents;
        this.mReaId = mReaId;
    }

    /**
     * Builds a search-result entry marked as on market. It takes longitude before latitude, unlike
     * the constructor above, so callers must pass the coordinates in that order.
     */
    public Property(int mPropertyId, PropertyType mPropertyType, int mBedRooms, int mBathRooms, int mCarParks,
                    Double mLongitude, Double mLatitude, BigDecimal mListedPrice, String mSaleType,
                    String mThumbnailURL, PropertyAddress mAddress) {
        this.mPropertyId = mPropertyId;
        this.mPropertyType = mPropertyType;
        this.mBathRooms = mBathRooms;
        this.mBedRooms = mBedRooms;
        this.mCarParks = mCarParks;
        this.mLongitude = mLongitude;
        this.mLatitude = mLatitude;
        this.mListedPrice = mListedPrice;
        this.mSaleType = mSaleType;
        this.mThumbnailURL = mThumbnailURL;
        this.mAddress = mAddress;
        this.mOnMarket = true;
    }

    /**
     * Assigns every field as given, without copying; copy() makes the deep copies of nested
     * objects itself before calling this.
     */
    public Property(long id, int mPropertyId, int mBathRooms, int mBedRooms, int mCarParks, int mDaysListed,
                    int mFloorArea, int mLandArea, boolean mHasBeenSold, Double mLatitude, Double mLongitude,
                    com.google.android.gms.maps.model.Marker mapMarker, BigDecimal mListedPrice, boolean mOnMarket,
                    String mSaleType, PropertyType mPropertyType, String mUserSelectedPropertyType,
                    PropertyDefaultPhoto defaultPhoto, byte[] mDefaultPhotoByte, BigDecimal mLatestListedPrice,
                    Date mLatestSaleDate, BigDecimal mLatestSalePrice, PropertyAddress mAddress, String mThumbnailURL,
                    byte[] mThumbnailByte, Bitmap bitmap, Collection<PropertyAgent> mAgents,
                    Collection<Note> mNotes, Collection<PropertyPhoto> mLargePhotos, Estimate mEstimate,
                    String mUserSelectedBedrooms, String mUserSelectedBathrooms, String mUserSelectedCarParks,
                    String mPriceDescription, String mReaId) {
        this.id = id;
        this.mPropertyId = mPropertyId;
        this.mBathRooms = mBathRooms;
        this.mBedRooms = mBedRooms;
        this.mCarParks = mCarParks;
        this.mDaysListed = mDaysListed;
        this.mFloorArea = mFloorArea;
        this.mLandArea = mLandArea;
        this.mHasBeenSold = mHasBeenSold;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mapMarker = mapMarker;
        this.mListedPrice = mListedPrice;
        this.mOnMarket = mOnMarket;
        this.mSaleType = mSaleType;
        this.mPropertyType = mPropertyType;
        this.mUserSelectedPropertyType = mUserSelectedPropertyType;
        this.defaultPhoto = defaultPhoto;
        this.mDefaultPhotoByte = mDefaultPhotoByte;
        this.mLatestListedPrice = mLatestListedPrice;
        this.mLatestSaleDate = mLatestSaleDate;
        this.mLatestSalePrice = mLatestSalePrice;
        this.mAddress = mAddress;
        this.mThumbnailURL = mThumbnailURL;
        this.mThumbnailByte = mThumbnailByte;
        this.bitmap = bitmap;
        this.mAgents = mAgents;
        this.mNotes = mNotes;
        this.mLargePhotos = mLargePhotos;
        this.mEstimate = mEstimate;
        this.mUserSelectedBedrooms = mUserSelectedBedrooms;
        this.mUserSelectedBathrooms = mUserSelectedBathrooms;
        this.mUserSelectedCarParks = mUserSelectedCarParks;
        this.mPriceDescription = mPriceDescription;
        this.mReaId = mReaId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other corrupts every read that follows.
     */
    public Property(Parcel in) {
        id = in.readLong();
        mPropertyId = in.readInt();
        mBathRooms = in.readInt();
        mBedRooms = in.readInt();
        mCarParks = in.readInt();
        mDaysListed = in.readInt();
        mFloorArea = in.readInt();
        mLandArea = in.readInt();
        // Booleans travel as the ints 1 and 0.
        mHasBeenSold = in.readInt() == 1;
        mLatitude = (Double)in.readValue(Double.class.getClassLoader());
        mLongitude = (Double)in.readValue(Double.class.getClassLoader());
        mListedPrice = (BigDecimal)in.readSerializable();
        mOnMarket = in.readInt() == 1;
        mSaleType = (String)in.readValue(String.class.getClassLoader());
        mPropertyType = (PropertyType)in.readSerializable();
        mUserSelectedPropertyType = (String)in.readValue(String.class.getClassLoader());
        defaultPhoto = in.readParcelable(PropertyDefaultPhoto.class.getClassLoader());
        mLatestListedPrice = (BigDecimal)in.readSerializable();
        mLatestSaleDate = (Date)in.readSerializable();
        mLatestSalePrice = (BigDecimal)in.readSerializable();
        mAddress = in.readParcelable(PropertyAddress.class.getClassLoader());
        mThumbnailURL = (String)in.readValue(String.class.getClassLoader());
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // Agents, then photos, then notes: the same order writeToParcel uses.
        ArrayList<PropertyAgent> readAgents = new ArrayList<PropertyAgent>();
        in.readTypedList(readAgents, PropertyAgent.CREATOR);
        mAgents = readAgents;
        ArrayList<PropertyPhoto> readPhotos = new ArrayList<PropertyPhoto>();
        in.readTypedList(readPhotos, PropertyPhoto.CREATOR);
        mLargePhotos = readPhotos;
        ArrayList<Note> readNotes = new ArrayList<Note>();
        in.readTypedList(readNotes, Note.CREATOR);
        mNotes = readNotes;
        mEstimate = in.readParcelable(Estimate.class.getClassLoader());
        mUserSelectedBedrooms = (String)in.readValue(String.class.getClassLoader());
        mUserSelectedBathrooms = (String)in.readValue(String.class.getClassLoader());
        mUserSelectedCarParks = (String)in.readValue(String.class.getClassLoader());
        mPriceDescription = (String)in.readValue(String.class.getClassLoader());

        // A written length of 0 means the array was absent or over the size cap, and the field is
        // left null. An empty array therefore comes back as null.
        int length = in.readInt();
        if (length > 0) {
            mThumbnailByte = new byte[length];
            in.readByteArray(mThumbnailByte);
        }
        int length2 = in.readInt();
        if (length2 > 0) {
            mDefaultPhotoByte = new byte[length2];
            in.readByteArray(mDefaultPhotoByte);
        }

        // Read last because writeToParcel writes it after both byte arrays.
        mReaId = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Copies defaultPhoto, the address, the estimate and each agent, note and photo. The byte
     * arrays, bitmap, marker, dates and BigDecimals are shared by reference. The loops after
     * construction pass the new Property to every copied agent, note and photo, through
     * setProperty or update.
     */
    public Property copy() {
        Property property = new Property(id, mPropertyId, mBathRooms,
                mBedRooms, mCarParks, mDaysListed, mFloorArea, mLandArea,
                mHasBeenSold, mLatitude, mLongitude, mapMarker, mListedPrice,
                mOnMarket, mSaleType, mPropertyType, mUserSelectedPropertyType,
                defaultPhoto == null ? null : defaultPhoto.copy(), mDefaultPhotoByte, mLatestListedPrice, mLatestSaleDate,
                mLatestSalePrice, mAddress == null ? null : mAddress.copy(), mThumbnailURL,
                mThumbnailByte, bitmap, copyAgents(), copyNotes(), copyPhotos(), mEstimate == null ? null : mEstimate.copy(),
                mUserSelectedBedrooms, mUserSelectedBathrooms, mUserSelectedCarParks, mPriceDescription, mReaId);
        for (PropertyAgent a : property.mAgents) {
            a.setProperty(property);
        }
        for (Note n : property.mNotes) {
            n.update(property);
        }
        for (PropertyPhoto ph : property.mLargePhotos) {
            ph.update(property);
        }
        return property;
    }

    /**
     * These helpers build new ArrayLists of element copies in the source collection's iteration
     * order.
     */
    private Collection<PropertyAgent> copyAgents() {
        ArrayList<PropertyAgent> list = new ArrayList<PropertyAgent>();
        for (PropertyAgent a : mAgents) {
            list.add(a.copy());
        }
        return list;
    }

    private Collection<Note> copyNotes() {
        ArrayList<Note> list = new ArrayList<Note>();
        for (Note n : mNotes) {
            list.add(n.copy());
        }
        return list;
    }

    private Collection<PropertyPhoto> copyPhotos() {
        ArrayList<PropertyPhoto> list = new ArrayList<PropertyPhoto>();
        for (PropertyPhoto ph : mLargePhotos) {
            list.add(ph.copy());
        }
        return list;
    }

    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    /**
     * UNIT and FLATS report floor area; every other type, a null type included, reports land area.
     * Example: a unit with mFloorArea 85 gives "85m²", and a house with mLandArea 0 gives "Not
     * available".
     */
    public String getPropertySize() {
        int size;
        if ((mPropertyType == PropertyType.UNIT) || (mPropertyType == PropertyType.FLATS)) {
            size = mFloorArea;
        } else {
            size = mLandArea;
        }

        if (size == 0) {
            return "Not available";
        }
        return size + "m\u00B2";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(mPropertyId);
        parcel.writeInt(mBathRooms);
        parcel.writeInt(mBedRooms);
        parcel.writeInt(mCarParks);
        parcel.writeInt(mDaysListed);
        parcel.writeInt(mFloorArea);
        parcel.writeInt(mLandArea);
        parcel.writeInt(mHasBeenSold ? 1:0);
        parcel.writeValue(mLatitude);
        parcel.writeValue(mLongitude);
        parcel.writeSerializable(mListedPrice);
        parcel.writeInt(mOnMarket ? 1:0) ;
        parcel.writeValue(mSaleType);
        parcel.writeSerializable(mPropertyType);
        parcel.writeValue(mUserSelectedPropertyType);
        parcel.writeParcelable(defaultPhoto, 0);
        parcel.writeSerializable(mLatestListedPrice);
        parcel.writeSerializable(mLatestSaleDate);
        parcel.writeSerializable(mLatestSalePrice);
        parcel.writeParcelable(mAddress, 0);
        parcel.writeValue(mThumbnailURL);
        parcel.writeParcelable(bitmap, 0);
        parcel.writeTypedList(getAgents());
        parcel.writeTypedList(getPhotos());
        parcel.writeTypedList(getNotes());
        parcel.writeParcelable(mEstimate, 0);
        parcel.writeValue(mUserSelectedBedrooms);
        parcel.writeValue(mUserSelectedBathrooms);
        parcel.writeValue(mUserSelectedCarParks);
        parcel.writeValue(mPriceDescription);

        // Each byte array is written only when length / 1024 is at most 100, which means up to
        // 103423 bytes. At 103424 bytes the quotient is 101, so the array is dropped and written
        // as length 0. The leading int lets the reader tell absent from present.
        if (mThumbnailByte != null && mThumbnailByte.length / 1024 <= 100) {
            parcel.writeInt(mThumbnailByte.length);
            parcel.writeByteArray(mThumbnailByte);
        }else {
            parcel.writeInt(0);
        }

        if (mDefaultPhotoByte != null && mDefaultPhotoByte.length / 1024 <= 100) {
            parcel.writeInt(mDefaultPhotoByte.length);
            parcel.writeByteArray(mDefaultPhotoByte);
        }else {
            parcel.writeInt(0);
        }

        parcel.writeValue(mReaId);
    }

    /**
     * A user override takes precedence; otherwise the stored count is turned into text, so
     * mBathRooms 2 gives "2".
     */
    public String getBathRooms() {
        return mUserSelectedBathrooms == null ? String.valueOf(mBathRooms) : mUserSelectedBathrooms;
    }

    public String getBedRooms() {
        return mUserSelectedBedrooms == null ? String.valueOf(mBedRooms) : mUserSelectedBedrooms;
    }

    public String getCarParks() {
        return mUserSelectedCarParks == null ? String.valueOf(mCarParks) : mUserSelectedCarParks;
    }

    /**
     * A null or zero listed price falls back to the sale type, which may itself be null. The check
     * uses compareTo, so 0.00 also counts as zero.
     */
    public String getListRowPrice() {
        if (mListedPrice == null || (mListedPrice.compareTo(BigDecimal.ZERO) == 0)) {
            return mSaleType;
        } else {
            return AppUtils.getFormattedPrice(mListedPrice);
        }
    }

    /**
     *
     * @return null if no purchase price available
     */
    public BigDecimal getPurchasePrice() {
        // Prefers mLatestListedPrice unless it is null or zero, and otherwise uses mListedPrice.
        // Example: latest 0 and listed 650000 with sale type "Private Treaty" gives 650000. The
        // same prices with sale type "Auction" or a null sale type give null, because isNotAuction
        // is false.
        BigDecimal price = (mLatestListedPrice != null && (mLatestListedPrice.compareTo(BigDecimal.ZERO) != 0)) ?
                mLatestListedPrice : mListedPrice;
        if (price == null || (price.compareTo(BigDecimal.ZERO) == 0) || !isNotAuction()) {
            return null;
        }
        return price;
    }

    public String getPriceStr(Context context, boolean isPropertyEstimated) {
        String priceStr;
        // Estimated mode ignores prices entirely and shows the valuation range.
        if (isPropertyEstimated) {
            priceStr = mEstimate == null ? context.getString(R.string.not_available) :
                    mEstimate.getEstimateRange(context);
        } else {
            BigDecimal purchasePrice = getPurchasePrice();

            // On market with no usable price, the order is: the price description if the sale is
            // not an auction, then the for_sale text for "Normal Sale" in any case, then the raw
            // sale type, then unavailable.
            if (mOnMarket && purchasePrice == null) {// For sale without price
                // check for price description:
                if (!TextUtils.isEmpty(mSaleType) && isNotAuction() && !TextUtils.isEmpty(mPriceDescription)) {
                        priceStr = mPriceDescription;
                } else if ((!TextUtils.isEmpty(mSaleType)) && mSaleType.equalsIgnoreCase("Normal Sale")) {
                    priceStr = context.getString(R.string.for_sale);
                } else if (!TextUtils.isEmpty(mSaleType)) {
                    priceStr = mSaleType;
                } else {
                    priceStr = context.getString(R.string.unavailable);
                }
            } else {
                // Off market, or when a price exists, the result is the formatted price or
                // unavailable.
                priceStr = purchasePrice == null ?  context.getString(R.string.unavailable) :
                        AppUtils.getFormattedPrice(purchasePrice);
            }
        }

        return priceStr;
    }

    /**
     * False for a null sale type as well as for "Auction" in any letter case, so a missing sale
     * type also makes getPurchasePrice return null.
     */
    public boolean isNotAuction() {
        return ((mSaleType != null) && !mSaleType.equalsIgnoreCase("Auction"));
    }

    public BigDecimal getPurchasePriceOrEstimateMiddle() {
        BigDecimal price = getPurchasePrice();
        return price == null ? getEstimateMid() : price;
    }

    /**
     * Returns ZERO rather than null when there is no estimate object.
     */
    public BigDecimal getEstimateMid() {
        return mEstimate != null ? mEstimate.getEstimateMid() : BigDecimal.ZERO;
    }

    public LatLng getLatLng() {
        // Returns null when either coordinate is missing or both are exactly 0.0. A point with
        // only one zero coordinate, such as (0.0, 151.2), is kept.
        if (mLatitude != null && mLongitude != null &&
                (!mLatitude.equals(0.0) || !mLongitude.equals(0.0))) {
            return new LatLng(mLatitude, mLongitude);
        }
        return null;
    }

    public String getPropertyType() {
        // When no user type is set, derives a capitalised form of mPropertyType and stores it in
        // the field. Later calls return that stored string, and it is persisted if the object is
        // saved.
        if (mUserSelectedPropertyType == null || mUserSelectedPropertyType.isEmpty())
            mUserSelectedPropertyType = AppUtils.getFirstLetterCapitalString(mPropertyType.toString());
        return mUserSelectedPropertyType;
    }

    public String getSalesHistory(Context context) {
        // With no sale price at all, the result is the no_sales text.
        if (mLatestSalePrice == null) {
            return context.getString(R.string.no_sales);
        }
        SaleRangeParser range = new SaleRangeParser(context);
        String saleRangeWithDate = "";
        try {
            SaleRangeParser.SaleRange sr = range.getRange(mLatestSalePrice);
            // An unmatched price and a parse failure both yield an empty string.
            if (sr == null) {
                return saleRangeWithDate;
            }
            // When maxLimit is set, the range runs from min to max; otherwise it ends at max and
            // starts one band below. Example: max 500000 and band 50000 give a range from 450000
            // to 500000. The sale month and year follow on a second line.
            saleRangeWithDate = sr.maxLimit ?
                    AppUtils.getFormattedPrice(sr.min) + " - " + AppUtils.getFormattedPrice(sr.max) +
                            "\n" + AppUtils.getStringOf(mLatestSaleDate, "MMMM yyyy")
                    :
                    AppUtils.getFormattedPrice(sr.max - sr.band) + " - " + AppUtils.getFormattedPrice(sr.max)
                            + "\n" + AppUtils.getStringOf(mLatestSaleDate, "MMMM yyyy");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return saleRangeWithDate;
    }

    /**
     * These getters return fresh lists, so callers can add or reorder without touching the stored
     * collections, though the elements are shared. The photo list is null when mLargePhotos is
     * null.
     */
    public ArrayList<PropertyPhoto> getPhotos() {
        return mLargePhotos != null ? new ArrayList<PropertyPhoto>(mLargePhotos) : null;
    }

    public ArrayList<PropertyAgent> getAgents() {
        return new ArrayList<PropertyAgent>(mAgents);
    }

    public ArrayList<Note> getNotes() {
        return new ArrayList<Note>(mNotes);
    }
}
