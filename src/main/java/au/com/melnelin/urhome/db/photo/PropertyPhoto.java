/*
 * Represents one photo of a property as an ORMLite row in the photo table, where the image can be
 * reached through a URL, a local path, a file locator or raw bytes stored in the row. A decoded
 * Bitmap can be held in memory, but it is neither stored in the database nor written to a Parcel.
 * The deleted flag marks a photo as removed; delete only sets that field and writes nothing to the
 * database. Photos pass between Android components as Parcelables, and ScanDateComparator orders
 * them newest scan first.
 */
package au.com.melnelin.urhome.db.photo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.property.Property;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;
import java.util.Date;

/**
 Photo
 */
@DatabaseTable(tableName = PropertyPhoto.TABLE_NAME_PHOTO)
public class PropertyPhoto implements Parcelable {

    @DatabaseField(columnName = FIELD_NAME_ID, generatedId = true)
    public long id;

    /**
     * The cascade clause removes a property's photos when its property row is deleted;
     * foreignAutoCreate inserts a property that has no id yet when the photo is created.
     */
    @DatabaseField(columnName = PROPERTY_ID_COLUMN_NAME, foreign = true, columnDefinition = "INTEGER REFERENCES property ON DELETE CASCADE",
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, foreignAutoCreate = true)
    public Property property;

    @DatabaseField(columnName = FIELD_NAME_SCAN_DATE)
    public Date mScanDate;

    @DatabaseField(columnName = FIELD_NAME_URI)
    public String mUrl;

    /**
     * BYTE_ARRAY makes ORMLite store the raw image bytes in a binary column of the row.
     */
    @DatabaseField(columnName = FIELD_NAME_PHOTO_BYTE, dataType = DataType.BYTE_ARRAY)
    public byte[] mPhotoByte;

    // Not serialised to SQLite
    public Bitmap bitmap;

    @DatabaseField(columnName = FIELD_NAME_LOCAL_PATH)
    public String mLocalPath;

    @DatabaseField(columnName = FIELD_NAME_FILE_LOCATOR)
    public String mFileLocator;

    @DatabaseField(columnName = FIELD_NAME_FILE_TYPE)
    public String mFileType;

    @DatabaseField(columnName = FIELD_NAME_FILE_IMAGE_RESOLUTION)
    public String mImageResolution;

    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    public boolean deleted;

    /**
     * Each of these three constructors fills one way of finding the image (URI, URI with file type
     * and resolution, or local path) plus the scan date, and leaves the other locators null.
     */
    public PropertyPhoto(Date scanDate, String photoUri) {
        mScanDate = scanDate;
        mUrl = photoUri;
    }
    public PropertyPhoto(String fileType, String imageResolution, String photoUri, Date scanDate) {
        mFileType = fileType;
        mImageResolution = imageResolution;
        mUrl = photoUri;
        mScanDate = scanDate;
    }
    public PropertyPhoto(String path, Date scanDate) {
        mLocalPath = path;
        mScanDate = scanDate;
    }
    public PropertyPhoto() {
        // No-args constructor required by ORMLite
    }

    public PropertyPhoto(long id, Property property, Date mScanDate, String mUrl,
                         byte[] mPhotoByte, Bitmap bitmap, String mLocalPath,
                         String mFileLocator, String mFileType, String mImageResolution, boolean deleted) {
        this.id = id;
        this.property = property;
        this.mScanDate = mScanDate;
        this.mUrl = mUrl;
        this.mPhotoByte = mPhotoByte;
        this.bitmap = bitmap;
        this.mLocalPath = mLocalPath;
        this.mFileLocator = mFileLocator;
        this.mFileType = mFileType;
        this.mImageResolution = mImageResolution;
        this.deleted= deleted;
    }

    /**
     * Shallow copy: the new photo shares the same byte array, Bitmap and Property objects, so
     * changing the bytes through one changes them for both.
     */
    public PropertyPhoto copy() {
        return new PropertyPhoto(this.id,
                this.property,
                this.mScanDate,
                this.mUrl,
                this.mPhotoByte,
                this.bitmap,
                this.mLocalPath,
                this.mFileLocator,
                this.mFileType,
                this.mImageResolution,
                this.deleted
        );
    }

    public void update(Property property) {
        this.property = property;
    }

    public void delete(boolean deleted) {
        this.deleted= deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, scan date, the five strings, byte length with bytes, then the deleted flag; the
     * Parcel constructor must read in exactly this order. property and bitmap are not written, so
     * they come back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeSerializable(this.mScanDate);
        dest.writeStringArray(new String[]{this.mUrl, this.mLocalPath, this.mFileLocator, this.mFileType, this.mImageResolution});
        // A null array is written as length 0 with no bytes after it, which the reader takes as no
        // photo data.
        if (this.mPhotoByte == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.mPhotoByte.length);
            dest.writeByteArray(this.mPhotoByte);
        }
        dest.writeInt(this.deleted ? 1 : 0); // 1 equals true false otherwise
    }

    public static final Parcelable.Creator<PropertyPhoto> CREATOR = new Parcelable.Creator<PropertyPhoto>() {

        @Override
        public PropertyPhoto createFromParcel(Parcel source) {
            return new PropertyPhoto(source);
        }

        @Override
        public PropertyPhoto[] newArray(int size) {
            return new PropertyPhoto[size];
        }
    };

    protected PropertyPhoto(Parcel in) {
        this.id = in.readLong();
        this.mScanDate = (Date) in.readSerializable();
        String[] stringArray = new String[5]; // must be same size as array passed to writeStringArray
        in.readStringArray(stringArray);
        // Indexes follow the order of the array built in writeToParcel: url, local path, file
        // locator, file type, resolution.
        this.mUrl = stringArray[0];
        this.mLocalPath = stringArray[1];
        this.mFileLocator = stringArray[2];
        this.mFileType = stringArray[3];
        this.mImageResolution = stringArray[4];
        // Only a positive length allocates the array, so an empty byte array that was parcelled
        // comes back as null.
        int size =  in.readInt();
        if (size > 0) {
            this.mPhotoByte = new byte[size];
            in.readByteArray(this.mPhotoByte);
        }
        int del = in.readInt();
        this.deleted = (del == 1); // 1 equals true false otherwise
    }

    /**
     * Compares b's date to a's to sort newest first; if a was scanned earlier than b, the result
     * is positive and b comes first.
     */
    public static class ScanDateComparator implements Comparator<PropertyPhoto> {

        public int compare(PropertyPhoto a, PropertyPhoto b) {
            return b.mScanDate.compareTo(a.mScanDate);
        }
    }


    /**
     * These names are used both by the field annotations above and as the photo table's column
     * names.
     */
    public static final String TABLE_NAME_PHOTO = "photo";

    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_SCAN_DATE = "scanDate";
    public static final String FIELD_NAME_PHOTO_BYTE = "photoByte";
    public static final String FIELD_NAME_URI = "url";
    public static final String FIELD_NAME_LOCAL_PATH = "localPath";
    public static final String FIELD_NAME_FILE_LOCATOR = "fileLocator";
    public static final String PROPERTY_ID_COLUMN_NAME = "property_id";
    public static final String FIELD_NAME_FILE_TYPE = "fileType";
    public static final String FIELD_NAME_FILE_IMAGE_RESOLUTION= "imageResolution";
    public static final String DELETED_COLUMN_NAME = "deleted";

}
