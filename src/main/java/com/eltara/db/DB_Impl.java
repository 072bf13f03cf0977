/*
 * Opens the database through RoomOpenHelper at schema version 2. On first creation it builds both
 * tables and records the schema identity hash, and on each open it checks the live tables against
 * the expected columns, failing with a message that shows both sides on any mismatch. It also
 * builds the invalidation tracker over the two tables, clears both in one transaction, and hands
 * out the two DAOs lazily with double-checked locking.
 */
package com.eltara.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of DB, found by name through Room.databaseBuilder. The tables are the ones
 * the DAO _Impl classes query: outgoing_packages keyed by add_time_ms and settings_history keyed
 * by creation_ms.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DB_Impl extends DB {
  // volatile so that the unlocked first check in daoPackages sees a DAO that another thread has
  // fully built.
  private volatile DAOOutgoingPackage _dAOOutgoingPackage;

  // Same lazy, volatile pattern for the settings history DAO.
  private volatile DAOSettingsHistoryItem _dAOSettingsHistoryItem;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares the first hash with the one stored in room_master_table to tell
    // whether the on-disk schema still matches this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // add_time_ms is the primary key, so two packages with the same add time cannot both be
        // stored; data is the only column that may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `outgoing_packages` (`type` INTEGER NOT NULL, `add_time_ms` INTEGER NOT NULL, `last_send_attempt_ms` INTEGER NOT NULL, `data` BLOB, `num_points` INTEGER NOT NULL, PRIMARY KEY(`add_time_ms`))");
        // Keyed by creation_ms; operation and both value columns may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings_history` (`creation_ms` INTEGER NOT NULL, `operation` TEXT, `plugged_status` INTEGER NOT NULL, `old_value` TEXT, `new_value` TEXT, PRIMARY KEY(`creation_ms`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single fixed row holds the identity hash that later opens are checked against.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1b0c7e9a2f4e8b6c3d1a0f9e8d7c6b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Run by Room for a destructive migration; callbacks registered on the builder are told
        // once both tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `outgoing_packages`");
        db.execSQL("DROP TABLE IF EXISTS `settings_history`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // The callback list is read into a local once and may be null when none were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open handle and starts change tracking before any callback runs, so the
        // callbacks already see a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops FTS sync triggers before a migration starts.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of outgoing_packages: column name, type affinity, not-null flag,
        // primary-key position (1 only for add_time_ms) and no default value.
        final HashMap<String, TableInfo.Column> _columnsOutgoingPackages = new HashMap<String, TableInfo.Column>(5);
        _columnsOutgoingPackages.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutgoingPackages.put("add_time_ms", new TableInfo.Column("add_time_ms", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutgoingPackages.put("last_send_attempt_ms", new TableInfo.Column("last_send_attempt_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutgoingPackages.put("data", new TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOutgoingPackages.put("num_points", new TableInfo.Column("num_points", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutgoingPackages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutgoingPackages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutgoingPackages = new TableInfo("outgoing_packages", _columnsOutgoingPackages, _foreignKeysOutgoingPackages, _indicesOutgoingPackages);
        // Reads the live table's columns, foreign keys and indices from the database for the
        // comparison.
        final TableInfo _existingOutgoingPackages = TableInfo.read(db, "outgoing_packages");
        // Any difference fails the open, and the message carries both the expected and the found
        // table so the mismatch can be seen.
        if (!_infoOutgoingPackages.equals(_existingOutgoingPackages)) {
          return new RoomOpenHelper.ValidationResult(false, "outgoing_packages(com.eltara.db.OutgoingPackage).\n"
                  + " Expected:\n" + _infoOutgoingPackages + "\n"
                  + " Found:\n" + _existingOutgoingPackages);
        }
        // Same check for settings_history; validation stops at the first table that fails.
        final HashMap<String, TableInfo.Column> _columnsSettingsHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsSettingsHistory.put("creation_ms", new TableInfo.Column("creation_ms", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsHistory.put("operation", new TableInfo.Column("operation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsHistory.put("plugged_status", new TableInfo.Column("plugged_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsHistory.put("old_value", new TableInfo.Column("old_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsHistory.put("new_value", new TableInfo.Column("new_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettingsHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettingsHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettingsHistory = new TableInfo("settings_history", _columnsSettingsHistory, _foreignKeysSettingsHistory, _indicesSettingsHistory);
        final TableInfo _existingSettingsHistory = TableInfo.read(db, "settings_history");
        if (!_infoSettingsHistory.equals(_existingSettingsHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "settings_history(com.eltara.db.SettingsHistoryItem).\n"
                  + " Expected:\n" + _infoSettingsHistory + "\n"
                  + " Found:\n" + _existingSettingsHistory);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1b0c7e9a2f4e8b6c3d1a0f9e8d7c6b", "8f3e2d1c0b9a8f7e6d5c4b3a2f1e0d9c");
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes are tracked for these two tables only; there are no shadow FTS tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "outgoing_packages","settings_history");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since it deletes, checkpoints and vacuums.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes commit together or not at all.
      _db.execSQL("DELETE FROM `outgoing_packages`");
      _db.execSQL("DELETE FROM `settings_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // In finally, so the WAL is checkpointed even after a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Converters is created by the DAOs themselves, so no type converter has to be provided.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is listed with no required converters.
    _typeConvertersMap.put(DAOOutgoingPackage.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DAOSettingsHistoryItem.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migration specs, and getAutoMigrations returns none either.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DAOOutgoingPackage daoPackages() {
    // Fast path without locking once the DAO exists.
    if (_dAOOutgoingPackage != null) {
      return _dAOOutgoingPackage;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing here still build only one DAO.
        if(_dAOOutgoingPackage == null) {
          _dAOOutgoingPackage = new DAOOutgoingPackage_Impl(this);
        }
        return _dAOOutgoingPackage;
      }
    }
  }

  @Override
  public DAOSettingsHistoryItem daoSettingsHistoryItem() {
    if (_dAOSettingsHistoryItem != null) {
      return _dAOSettingsHistoryItem;
    } else {
      synchronized(this) {
        if(_dAOSettingsHistoryItem == null) {
          _dAOSettingsHistoryItem = new DAOSettingsHistoryItem_Impl(this);
        }
        return _dAOSettingsHistoryItem;
      }
    }
  }
}
