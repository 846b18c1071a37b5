package storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored event, a row of "dora_events", kept until it is sent or its expiry date passes.
 */
@Entity(tableName = "dora_events")
public class RawEvent {

    /**
     * With autoGenerate, an id of 0 means "assign one" on insert. New events must leave it 0,
     * since a reused nonzero id makes the insert fail.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    /**
     * Compared with the value passed to removeExpired; once it is below that value, the row is
     * deleted.
     */
    @ColumnInfo(name = "expiry_date")
    public long expiryDate;

    @ColumnInfo(name = "name")
    public String eventName;

    @ColumnInfo(name = "type")
    public String eventType;

    @ColumnInfo(name = "value_micros")
    public long eventValue;

    @ColumnInfo(name = "currency_code")
    public String eventValueCurrency;

    @ColumnInfo(name = "count")
    public int count;

    @ColumnInfo(name = "time_stamp")
    public long timestamp;

    @ColumnInfo(name = "uuid")
    public String uuid;

    /** The event's params as a JSON object of strings, parsed back by SdkUtils.convertEvents. */
    @ColumnInfo(name = "individual_custom_params")
    public String customParams;

    @ColumnInfo(name = "config_version")
    public String clientConfigVersion;
}
