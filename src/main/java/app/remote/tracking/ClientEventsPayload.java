/*
 * Pairs client credentials with a list of events for Gson serialization under the keys "client"
 * and "events"; both fields are set once in the constructor.
 */
package app.remote.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import revenue.ClientCredentials;

public final class ClientEventsPayload {

    @SerializedName("client")
    private final ClientCredentials clientModel;

    @SerializedName("events")
    private final List<EventModel> eventList;

    public ClientEventsPayload(ClientCredentials clientModel, List<EventModel> eventList) {
        this.clientModel = clientModel;
        this.eventList = eventList;
    }

    @Override
    public final String toString() {
        return "{" + " client = " + clientModel + ", events = " + eventList;
    }

}
