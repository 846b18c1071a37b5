package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storage.RawEvent;

/**
 * Implements EventsDao on one RoomDatabase. Every write runs in its own transaction, so a failure
 * leaves the table unchanged.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDao_Impl implements EventsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RawEvent> __insertionAdapterOfRawEvent;

  private final EntityDeletionOrUpdateAdapter<RawEvent> __deletionAdapterOfRawEvent;

  private final SharedSQLiteStatement __preparedStmtOfRemoveExpired;

  public EventsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRawEvent = new EntityInsertionAdapter<RawEvent>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id. A nonzero id is
        // inserted as given, and INSERT OR ABORT fails if that id already exists.
        return "INSERT OR ABORT INTO `dora_events` (`id`,`expiry_date`,`name`,`type`,`value_micros`,`currency_code`,`count`,`time_stamp`,`uuid`,`individual_custom_params`,`config_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final RawEvent entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.expiryDate);
        // Text columns take NULL for a null field; getEvents maps NULL back to null.
        if (entity.eventName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.eventName);
        }
        if (entity.eventType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.eventType);
        }
        statement.bindLong(5, entity.eventValue);
        if (entity.eventValueCurrency == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.eventValueCurrency);
        }
        statement.bindLong(7, entity.count);
        statement.bindLong(8, entity.timestamp);
        if (entity.uuid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.uuid);
        }
        if (entity.customParams == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.customParams);
        }
        if (entity.clientConfigVersion == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.clientConfigVersion);
        }
      }
    };
    // Deletes by id alone; the other fields of the passed events play no part.
    this.__deletionAdapterOfRawEvent = new EntityDeletionOrUpdateAdapter<RawEvent>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `dora_events` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final RawEvent entity) {
        // An event whose id is not stored, such as a never-inserted one with id 0, deletes
        // nothing.
        statement.bindLong(1, entity.id);
      }
    };
    // One prepared statement is shared by all removeExpired calls; each call must pair acquire
    // with release.
    this.__preparedStmtOfRemoveExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dora_events WHERE expiry_date < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RawEvent event) {
    // Room rejects this blocking call inside a suspending transaction rather than risk a deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRawEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<RawEvent> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per event inside a single transaction, so either all are removed or, if
      // one throws, none are. An empty list deletes nothing.
      __deletionAdapterOfRawEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeExpired(final long now) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so it goes back even when
    // the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveExpired.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, now);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveExpired.release(_stmt);
    }
  }

  @Override
  public List<RawEvent> getEvents() {
    final String _sql = "SELECT * FROM dora_events ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed on every path, which the finally below does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if a column is missing, so the table must keep these column names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEventValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value_micros");
      final int _cursorIndexOfEventValueCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfCustomParams = CursorUtil.getColumnIndexOrThrow(_cursor, "individual_custom_params");
      final int _cursorIndexOfClientConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "config_version");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<RawEvent> _result = new ArrayList<RawEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RawEvent _item;
        _item = new RawEvent();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.expiryDate = _cursor.getLong(_cursorIndexOfExpiryDate);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _item.eventType = null;
        } else {
          _item.eventType = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.eventValue = _cursor.getLong(_cursorIndexOfEventValue);
        if (_cursor.isNull(_cursorIndexOfEventValueCurrency)) {
          _item.eventValueCurrency = null;
        } else {
          _item.eventValueCurrency = _cursor.getString(_cursorIndexOfEventValueCurrency);
        }
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfCustomParams)) {
          _item.customParams = null;
        } else {
          _item.customParams = _cursor.getString(_cursorIndexOfCustomParams);
        }
        if (_cursor.isNull(_cursorIndexOfClientConfigVersion)) {
          _item.clientConfigVersion = null;
        } else {
          _item.clientConfigVersion = _cursor.getString(_cursorIndexOfClientConfigVersion);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: every field is a primitive or a String.
    return Collections.emptyList();
  }
}
