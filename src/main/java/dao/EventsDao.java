package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import storage.RawEvent;

@Dao
public interface EventsDao {

    @Insert
    void insert(RawEvent event);

    /** All stored events, oldest first. */
    @Query("SELECT * FROM dora_events ORDER BY id")
    List<RawEvent> getEvents();

    /**
     * Deletes rows whose expiry is strictly before now; a row expiring exactly at now is kept.
     */
    @Query("DELETE FROM dora_events WHERE expiry_date < :now")
    void removeExpired(long now);

    @Delete
    void delete(List<RawEvent> events);
}
