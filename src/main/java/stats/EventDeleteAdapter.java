package stats;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.events.StatsEvent;

import com.pelririx.android.stats.storage.StatsDatabase;

/**
 * Deletes by id alone. entity.sequence must hold the row id assigned at insert, and all other
 * fields are ignored.
 */
public final class EventDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public EventDeleteAdapter(StatsDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `Event` WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object value) {
    StatsEvent entity = (StatsEvent) value;
    stmt.bindLong(1, entity.sequence);
  }
}
