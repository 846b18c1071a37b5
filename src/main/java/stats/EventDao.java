package stats;

import androidx.room.RoomDatabase;

import com.pelririx.android.stats.storage.StatsDatabase;

public final class EventDao {
  public final RoomDatabase database;

  public final EventInsertAdapter insertionAdapter;

  public EventDao(StatsDatabase database) {
    this.database = database;
    // The insert adapter keeps this dao as a back-reference, and both work on the same database.
    this.insertionAdapter = new EventInsertAdapter(this, database);
    // The deletion adapter is created but not kept.
    new EventDeleteAdapter(database);
  }
}
