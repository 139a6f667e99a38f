/*
 * Extends PropertyPhoto with a caption string. The caption is carried through copy(), and through
 * the parent's Parcel format by being appended after the parent's fields.
 */
package au.com.melnelin.urhome.db.property;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.photo.PropertyPhoto;

import java.util.Date;

public class PropertyDefaultPhoto extends PropertyPhoto {

    public String caption;

    public PropertyDefaultPhoto(Date scanDate, String caption, String url) {
        super(scanDate, url);
        this.caption = caption;
    }

    /**
     * Rebuilds from an existing photo field by field, so copy() can wrap the parent's copy and
     * keep the caption.
     */
    public PropertyDefaultPhoto(PropertyPhoto photo, String caption) {
        super(photo.id, photo.property, photo.mScanDate, photo.mUrl, photo.mPhotoByte, photo.bitmap,
                photo.mLocalPath, photo.mFileLocator, photo.mFileType, photo.mImageResolution, photo.deleted);
        this.caption = caption;
    }

    @Override
    public PropertyDefaultPhoto copy() {
        return new PropertyDefaultPhoto(super.copy(), caption);
    }

    public static final Parcelable.Creator<PropertyDefaultPhoto> CREATOR = new Parcelable.Creator<PropertyDefaultPhoto>() {
        @Override
        public PropertyDefaultPhoto createFromParcel(Parcel in) {
            return new PropertyDefaultPhoto(in);
        }

        @Override
        public PropertyDefaultPhoto[] newArray(int size) {
            return new PropertyDefaultPhoto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(caption);
    }

    /**
     * The parent reads its fields first, then the caption is read, mirroring writeToParcel.
     */
    private PropertyDefaultPhoto(Parcel in) {
        super(in);
        caption = (String)in.readValue(String.class.getClassLoader());
    }
}
