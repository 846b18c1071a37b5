package stats;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.events.StatsEvent;

import com.pelririx.android.stats.events.EventNames;
import com.pelririx.android.stats.storage.StatsDatabase;

public final class EventInsertAdapter extends EntityInsertionAdapter {
  public final EventDao dao;

  public EventInsertAdapter(EventDao dao, StatsDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns a sequence of 0 into NULL so AUTOINCREMENT assigns the id. Any other
    // value is inserted as given, and OR ABORT fails the insert if that id already exists.
    return "INSERT OR ABORT INTO `Event` (`id`,`event_name`,`event_id`,`time`,`cgid`,`optional_params`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object value) {
    StatsEvent entity = (StatsEvent) value;
    // Bind indexes follow the column order in createQuery: 1 id, 2 event_name, 3 event_id, 4 time,
    // 5 cgid, 6 optional_params.
    stmt.bindLong(1, entity.sequence);
    if (entity.name == null) {
      stmt.bindNull(2);
    } else {
      EventNames eventName = entity.name;
      String eventNameValue;
      // Names are stored as their constant text. A new enum value without a case here throws
      // instead of being written.
      switch (eventName) {
        case PURCHASE_UPDATE:
          eventNameValue = "PURCHASE_UPDATE";
          break;

        case PURCHASE_CURRENT:
          eventNameValue = "PURCHASE_CURRENT";
          break;

        case PURCHASE_HISTORY:
          eventNameValue = "PURCHASE_HISTORY";
          break;

        case AD_VIEWED:
          eventNameValue = "AD_VIEWED";
          break;

        case PRODUCTS:
          eventNameValue = "PRODUCTS";
          break;

        case DAU:
          eventNameValue = "DAU";
          break;

        default:
          throw new IllegalArgumentException(
              "Can't convert enum to string, unknown enum value: " + eventName
          );
      }
      stmt.bindString(2, eventNameValue);
    }

    // event_name, event_id and cgid are NOT NULL in the table, so binding null to any of them
    // makes the insert fail with a constraint error.
    if (entity.eventId == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, entity.eventId);
    }

    stmt.bindLong(4, entity.time);
    if (entity.cgid == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, entity.cgid);
    }

    if (entity.optionalParams == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, entity.optionalParams);
    }
  }
}
