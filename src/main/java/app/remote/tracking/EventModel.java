/*
 * Holds one tracked event as a Gson-serializable record. Name, type, count, sequence number,
 * timestamp and id are fixed at construction, while config version, event value and custom
 * parameters are optional and set later through setters. toString lists every field under its
 * serialized key.
 */
package app.remote.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import revenue.ConversionValue;

public final class EventModel {

    @SerializedName("name")
    private final String name;

    @SerializedName("type")
    private final String type;

    @SerializedName("count")
    private final Integer count;

    /**
     * The sequence number is serialized as "event_sequence_number"; the UUID goes out as "event_id".
     */
    @SerializedName("event_sequence_number")
    private final Integer sequenceNumber;

    @SerializedName("timestamp")
    private final Long timestamp;

    @SerializedName("event_id")
    private final String uuid;

    @SerializedName("client_config_version")
    private String clientConfigVersion;

    @SerializedName("event_value")
    private ConversionValue eventValueModel;

    @SerializedName("custom_params")
    private HashMap<String, String> customParamsMap;

    /**
     * Argument order differs from field order: uuid comes third, then sequenceNumber, then count,
     * so swapping the two Integer arguments still compiles.
     */
    public EventModel(String name, String type, String uuid, Integer sequenceNumber, Integer count, Long timestamp) {
        this.name = name;
        this.type = type;
        this.uuid = uuid;
        this.count = count;
        this.sequenceNumber = sequenceNumber;
        this.timestamp = timestamp;
    }

    public final void setEventValueModel(ConversionValue eventValueModel) {
        this.eventValueModel = eventValueModel;
    }

    public final void setClientConfigVersion(String clientConfigVersion) {
        this.clientConfigVersion = clientConfigVersion;
    }

    public final void setCustomParams(HashMap<String, String> customParams) {
        // Copies the map, so later changes to the caller's map do not reach the event; a null
        // argument throws NullPointerException from the HashMap copy constructor.
        this.customParamsMap = new HashMap<>(customParams);
    }

    @Override
    public final String toString() {
        return "{" + " name = " + name + ", type = "
                + type + ", count = " + count + ", event_sequence_number = " + sequenceNumber + ", timestamp = "
                + timestamp + ", event_id = " + uuid + ", client_config_version = " + clientConfigVersion + ", event_value = " + eventValueModel + ", custom_params = " + customParamsMap;
    }

}
