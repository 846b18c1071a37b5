/*
 * Supplies the concrete Room database behind EventsDBHolder, with a single table, dora_events.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table at schema version 4, then builds the SQLite open helper from the configuration's factory.
 * The invalidation tracker watches only dora_events, and clearAllTables empties it inside a
 * transaction. eventsDao lazily builds one EventsDao_Impl per database instance and reuses it; no
 * auto-migrations or type converters are declared.
 */
package com.calldorado.telmefen.sdk.database.event;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.EventsDao;
import dao.EventsDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventsDBHolder_Impl extends EventsDBHolder {
    /**
     * Volatile, so the unsynchronized first read in eventsDao sees a fully built DAO published by
     * another thread.
     */
    public volatile EventsDao_Impl _eventsDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 4 is the schema version that Room compares with the stored version to decide whether
        // migration or a rebuild is needed.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(4) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The columns and nullability here must match the expected TableInfo in
                // onValidateSchema, or a freshly created database would fail validation.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `dora_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `expiry_date` INTEGER NOT NULL, `name` TEXT, `type` TEXT, `value_micros` INTEGER NOT NULL, `currency_code` TEXT, `count` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `uuid` TEXT, `individual_custom_params` TEXT, `config_version` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, the same string passed as the first hash to
                // RoomOpenHelper below, which Room checks against the stored value when opening.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de1584edbaab0e5f030310e7544bcfab')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Reached only on a destructive rebuild; callbacks hear of it through
                // onDestructiveMigration after the table is gone.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `dora_events`");
                if (EventsDBHolder_Impl.this.mCallbacks != null) {
                    int size = EventsDBHolder_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EventsDBHolder_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (EventsDBHolder_Impl.this.mCallbacks != null) {
                    int size = EventsDBHolder_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EventsDBHolder_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database is stored and the invalidation tracker set up before user callbacks
                // run, so a callback that queries or observes tables finds both ready.
                EventsDBHolder_Impl.this.mDatabase = supportSQLiteDatabase;
                EventsDBHolder_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (EventsDBHolder_Impl.this.mCallbacks != null) {
                    int size = EventsDBHolder_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EventsDBHolder_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any full-text-search sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected shape of dora_events: 11 columns, id the only primary-key column
                // (position 1), every other column at position 0, and no foreign keys or indices.
                HashMap hashMap = new HashMap(11);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("expiry_date", new TableInfo.Column("expiry_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("value_micros", new TableInfo.Column("value_micros", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("individual_custom_params", new TableInfo.Column("individual_custom_params", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("config_version", new TableInfo.Column("config_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo tableInfo = new TableInfo("dora_events", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "dora_events");
                // Any difference in column name, type, nullability or primary-key position makes
                // the result invalid, and the message carries both the expected and the found
                // shape.
                if (!tableInfo.equals(read)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("dora_events(com.calldorado.telmefen.sdk.database.event.EventEntity).\n Expected:\n");
                    sb.append(tableInfo);
                    sb.append("\n Found:\n");
                    sb.append(read);
                    return new RoomOpenHelper.ValidationResult(false, sb.toString());
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "de1584edbaab0e5f030310e7544bcfab", "70a8d2515ed776abe2001f19fef387e2");
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(openHelperCallback).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps; only dora_events is tracked for change notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "dora_events");
    }

    @Override
    public final void clearAllTables() {
        // Throws on the main thread, since the delete, checkpoint and VACUUM below block on disk
        // I/O.
        assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            writableDatabase.execSQL("DELETE FROM `dora_events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs in finally, after endTransaction, so the write-ahead log is checkpointed
            // whether the delete committed or rolled back.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so it is skipped while an enclosing
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final EventsDao eventsDao() {
        EventsDao eventsDao;
        // Lock-free fast path once the DAO exists; the synchronized block rechecks so two racing
        // threads still create only one instance.
        if (this._eventsDao != null) {
            return this._eventsDao;
        }
        synchronized (this) {
            if (this._eventsDao == null) {
                this._eventsDao = new EventsDao_Impl(this);
            }
            eventsDao = this._eventsDao;
        }
        return eventsDao;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // EventsDao needs no type converters.
        map.put(EventsDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list; no automatic migrations exist for this database.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }
}
