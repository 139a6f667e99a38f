/*
 * Maps one row of the ORMLite config table: a generated id plus key, value and version strings in
 * public fields that callers set directly.
 */
package au.com.melnelin.urhome.db.loan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "config")
public class Config {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "key")
    public String mKey;

    @DatabaseField(columnName = "value")
    public String mValue;

    @DatabaseField(columnName = "version")
    public String mVersion;

}
