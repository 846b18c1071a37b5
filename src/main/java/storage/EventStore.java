package storage;

import android.content.Context;

import androidx.room.Room;

import com.calldorado.telmefen.sdk.database.event.EventsDBHolder;

/**
 * Holds the Room database of stored events, built at init.
 */
public enum EventStore {
    INSTANCE;

    public EventsDBHolder dbHolder;

    public void init(Context context) {
        // Must run before dbHolder is read. Each call builds a new database instance on the same
        // file.
        dbHolder = Room.databaseBuilder(context, EventsDBHolder.class, "dora_events.db").build();
    }
}
