package stats;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.events.StatsEvent;

import com.pelririx.android.stats.events.EventNames;
import com.pelririx.android.stats.storage.StatsDatabase;

import java.util.ArrayList;
import java.util.List;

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

  public void insertEvents(final StatsEvent... events) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(events);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public List<StatsEvent> loadEvents() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Event", 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfCgid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgid");
      final int _cursorIndexOfOptionalParams = CursorUtil.getColumnIndexOrThrow(_cursor, "optional_params");
      final List<StatsEvent> _result = new ArrayList<StatsEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new StatsEvent(_cursor.getInt(_cursorIndexOfSequence),
            EventNames.valueOf(_cursor.getString(_cursorIndexOfName)),
            _cursor.getString(_cursorIndexOfEventId),
            _cursor.getLong(_cursorIndexOfTime),
            _cursor.getString(_cursorIndexOfCgid),
            _cursor.isNull(_cursorIndexOfOptionalParams) ? null : _cursor.getString(_cursorIndexOfOptionalParams)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public void deleteEventsWithIds(final List<String> eventIds) {
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Event WHERE event_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventIds.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : eventIds) {
      _stmt.bindString(_argIndex++, _item);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
