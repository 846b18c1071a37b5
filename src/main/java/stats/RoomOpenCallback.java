package stats;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelririx.android.stats.storage.StatsDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room open-helper delegate for schema version 1. It creates, drops and validates the Event table
 * and forwards lifecycle events to registered callbacks.
 */
public final class RoomOpenCallback extends RoomOpenHelper.Delegate {
  public final StatsDatabase_Impl database;

  public RoomOpenCallback(StatsDatabase_Impl database) {
    // The schema version, the identity hash written in createAllTables and the columns in
    // onValidateSchema must change together, or opening the database fails.
    super(1);
    this.database = database;
  }

  @Override
  public final void createAllTables(SupportSQLiteDatabase _db) {
    // This column set must match onValidateSchema exactly, including NOT NULL flags, or validation
    // rejects the table.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_name` TEXT NOT NULL, `event_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `cgid` TEXT NOT NULL, `optional_params` TEXT)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Room compares this stored identity hash with its own on every open.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '08886becf9a777ef06619ecb2ee68756')");
  }

  @Override
  public final void dropAllTables(SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `Event`");
    // Destructive migration drops Event first, then notifies each registered callback with the
    // same database.
    if (StatsDatabase_Impl.getCallbacks(this.database) != null) {
      int _size = StatsDatabase_Impl.getCallbacks(this.database).size();

      for (int _i = 0; _i < _size; ++_i) {
        ((RoomDatabase.Callback)StatsDatabase_Impl.getCallbacks(this.database).get(_i)).onDestructiveMigration(_db);
      }
    }
  }

  @Override
  public final void onCreate(SupportSQLiteDatabase _db) {
    if (StatsDatabase_Impl.getCallbacks(this.database) != null) {
      int _size = StatsDatabase_Impl.getCallbacks(this.database).size();

      for (int _i = 0; _i < _size; ++_i) {
        ((RoomDatabase.Callback)StatsDatabase_Impl.getCallbacks(this.database).get(_i)).onCreate(_db);
      }
    }
  }

  @Override
  public final void onOpen(SupportSQLiteDatabase _db) {
    // The opened database is stored and the invalidation tracker set up before callbacks run, so
    // callbacks see a usable database.
    StatsDatabase_Impl.setDatabase(this.database, _db);
    StatsDatabase_Impl.initInvalidationTracker(this.database, _db);
    if (StatsDatabase_Impl.getCallbacks(this.database) != null) {
      int _size = StatsDatabase_Impl.getCallbacks(this.database).size();

      for (int _i = 0; _i < _size; ++_i) {
        ((RoomDatabase.Callback)StatsDatabase_Impl.getCallbacks(this.database).get(_i)).onOpen(_db);
      }
    }
  }

  @Override
  public final void onPreMigrate(SupportSQLiteDatabase _db) {
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public final void onPostMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<>(6);
    // Column arguments: name, type, notNull, primary-key position, default value, created-from.
    // Position 1 makes id the only key column, and 0 means not part of the key.
    _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
    _columnsEvent.put("event_name", new TableInfo.Column("event_name", "TEXT", true, 0, null, 1));
    _columnsEvent.put("event_id", new TableInfo.Column("event_id", "TEXT", true, 0, null, 1));
    _columnsEvent.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
    _columnsEvent.put("cgid", new TableInfo.Column("cgid", "TEXT", true, 0, null, 1));
    _columnsEvent.put("optional_params", new TableInfo.Column("optional_params", "TEXT", false, 0, null, 1));
    HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<>(0);
    HashSet<TableInfo.Index> _indicesEvent = new HashSet<>(0);
    TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
    // Any difference from the existing Event table in columns, foreign keys or indices yields an
    // invalid result carrying both descriptions.
    TableInfo _existingEvent = TableInfo.read(_db, "Event");
    if (!_infoEvent.equals(_existingEvent)) {
      return new RoomOpenHelper.ValidationResult(false, "Event(com.pelririx.android.stats.events.Event).\n Expected:\n" + _infoEvent + "\n Found:\n" + _existingEvent);
    } else {
      return new RoomOpenHelper.ValidationResult(true, null);
    }
  }
}
