/*
 * Records a change notification for a Scenario as an ORMLite row that is removed together with its
 * scenario. It can be passed between Android components as a Parcelable that carries only the row
 * id.
 */
package au.com.melnelin.urhome.db;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.db.scenario.Scenario;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "notification")
public class ScenarioNotification implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    /**
     * Deleting the referenced scenario deletes this row through the cascade. Reading a
     * notification also loads its scenario, and saving one with an unsaved scenario creates that
     * scenario first.
     */
    @DatabaseField(columnName = "scenario_id", foreign =  true, foreignAutoRefresh = true,
            foreignAutoCreate = true,  maxForeignAutoRefreshLevel = 5, columnDefinition = "INTEGER REFERENCES scenario ON DELETE CASCADE")
    public Scenario scenario;

    @DatabaseField(columnName = "date")
    public Date mDate;

    @DatabaseField(columnName = "type")
    public int type;

    @DatabaseField(columnName = "has_been_viewed")
    public boolean hasBeenViewed;

    @DatabaseField(columnName = "key_paths_changed")
    public boolean keyPathsChanged;

    @DatabaseField(columnName = "user_description")
    public String userDescription;

    public ScenarioNotification(Parcel itemIn) {
        // Reads back only the id written by writeToParcel; all other fields keep their defaults,
        // so the receiver must reload the row by id.
        this.id = itemIn.readLong();
    }

    public ScenarioNotification() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    public static final Parcelable.Creator<ScenarioNotification> CREATOR = new Parcelable.Creator<ScenarioNotification>() {
        @Override
        public ScenarioNotification createFromParcel(Parcel source) {
            return new ScenarioNotification(source);
        }

        @Override
        public ScenarioNotification[] newArray(int size) {
            return new ScenarioNotification[size];
        }
    };

    /**
     * Replaces only the in-memory reference; nothing reaches the database until the row is saved.
     */
    public void update(Scenario s) {
        this.scenario = s;
    }

    public ScenarioNotification copy() {
        return null;
    }
}
