/*
 * Holds one dated note attached to a property as an ORMLite row in the note table, keeping its
 * text only in encrypted form. Text goes in through setText and comes out through getText, each
 * using a caller-supplied ValueCipher, so reading back needs a cipher that can decrypt what was
 * stored. Notes pass between Android components as Parcelables and sort newest first by date.
 */
package au.com.melnelin.urhome.db.note;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.ValueCipher;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.utils.AppUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = Note.TABLE_NAME_NOTE)
public class Note implements Parcelable, Serializable, Comparable<Note> {

    public Note() {
        // No-args constructor required by ORMLite
    }

    /**
     * Copies id, date, encrypted text and the property reference, so the copy and the original
     * share one Property object.
     */
    public Note(Note n) {
        id = n.id;
        property = n.property;
        mDate = n.mDate;
        mEncodedText = n.mEncodedText;
    }

    public Note copy() {
        return new Note(this);
    }

    /**
     * Encrypts the text at once; the property stays null until update is called.
     */
    public Note(ValueCipher cipher, Date date, String text) {
        mDate = date;
        setText(cipher, text);
    }

    public void update(Property property) {
        this.property = property;
    }

    public String getDateTimeAsString() {
        return AppUtils.getStringOf(mDate, DATE_FORMAT);
    }

    @DatabaseField(columnName = FIELD_NAME_ID, generatedId = true)
    public long id;

    /**
     * The cascade clause removes a property's notes when its property row is deleted, and
     * foreignAutoCreate lets ORMLite insert a property that has no id yet when the note is
     * created.
     */
    @DatabaseField(columnName = FIELD_NAME_PROPERTY_ID, foreign = true, columnDefinition = "INTEGER REFERENCES property ON DELETE CASCADE",
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, foreignAutoCreate = true)
    public Property property;

    @DatabaseField(columnName = FIELD_NAME_DATE)
    private Date mDate;

    @DatabaseField(columnName = FIELD_NAME_TEXTC)
    private String mEncodedText;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, date, then encrypted text, and the Parcel constructor reads them in that order;
     * property is not written, so a note rebuilt from a parcel has a null property.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeSerializable(mDate);
        dest.writeValue(mEncodedText);
    }

    public static final Parcelable.Creator<Note> CREATOR
            = new Parcelable.Creator<Note>() {
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public Note(Parcel in) {
        id = in.readLong();
        mDate = (Date) in.readSerializable();
        mEncodedText = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Note note = (Note) o;

        // Equality looks only at date and encrypted text, ignoring id and property, and hashCode
        // uses the same two fields so the two stay consistent.
        if (mDate != null ? !mDate.equals(note.mDate) : note.mDate != null) return false;
        return !(mEncodedText != null ? !mEncodedText.equals(note.mEncodedText) : note.mEncodedText != null);

    }

    @Override
    public int hashCode() {
        int result = mDate != null ? mDate.hashCode() : 0;
        result = 31 * result + (mEncodedText != null ? mEncodedText.hashCode() : 0);
        return result;
    }

    /**
     * Returns an empty string both when no text was stored and when the cipher gives back null.
     */
    public String getText(ValueCipher cipher) {
        String res;
        if (mEncodedText == null) {
            res = "";
        } else {
            res = cipher.decryptString(mEncodedText);
            if (res == null) res = "";
        }
        return res;
    }

    public void setText(ValueCipher cipher, String txt) {
        mEncodedText = cipher.encryptString(txt);
    }

    /**
     * Compares the other note's date to this one, reversing natural order, so a sorted list puts
     * the newest note first.
     */
    @Override
    public int compareTo(Note note) {
        return note.mDate.compareTo(mDate);
    }

    public static final String TABLE_NAME_NOTE = "note";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_PROPERTY_ID = "property_id";
    public static final String FIELD_NAME_TEXTC = "text";
    public static final String FIELD_NAME_DATE = "date";

    /**
     * Uses a 12-hour clock with an AM/PM marker and a short month name.
     */
    private static final String DATE_FORMAT = "dd-MMM-yyyy hh:mm a";
}
