/*
 * Stores and reads SettingsHistoryItem rows in the settings_history table through Room, and
 * identifies a row by creation_ms for deletes and updates. Each write runs one adapter inside its
 * own transaction, which commits only when the statement completes without throwing. Reads map
 * cursor rows back into items: SQL NULL text columns become null strings, and the plugged_status
 * integer becomes a PluggedStatus through the shared Converters instance. The cursor and query are
 * released in finally. getOperations lists the distinct operation values, which can then be passed
 * to getHistoryByOperation to fetch that operation's entries newest first.
 */
package com.eltara.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DAOSettingsHistoryItem_Impl implements DAOSettingsHistoryItem {
  /**
   * Database handle used for every transaction and query in this class.
   */
  private final RoomDatabase __db;

  /**
   * Converts PluggedStatus to and from the integer in the plugged_status column. It is shared by
   * all binds and reads.
   */
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<SettingsHistoryItem> __insertionAdapterOfSettingsHistoryItem;

  /**
   * Matches on creation_ms alone; the item's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SettingsHistoryItem> __deletionAdapterOfSettingsHistoryItem;

  private final EntityDeletionOrUpdateAdapter<SettingsHistoryItem> __updateAdapterOfSettingsHistoryItem;

  public DAOSettingsHistoryItem_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingsHistoryItem = new EntityInsertionAdapter<SettingsHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // REPLACE makes a second item with the same creation_ms overwrite the stored entry in add.
        return "INSERT OR REPLACE INTO `settings_history` (`creation_ms`,`operation`,`plugged_status`,`old_value`,`new_value`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsHistoryItem value) {
        // Indices 1 to 5 follow the column order in the INSERT text above.
        stmt.bindLong(1, value.getCreationMS());
        // Each text field may be null and is then stored as SQL NULL; getAll and
        // getHistoryByOperation map NULL back to null.
        if (value.getOperation() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOperation());
        }
        // Stored through the converter so reads can rebuild the same PluggedStatus.
        stmt.bindLong(3, __converters.fromPluggedStatus(value.getPluggedStatus()));
        if (value.getOldValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOldValue());
        }
        if (value.getNewValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNewValue());
        }
      }
    };
    this.__deletionAdapterOfSettingsHistoryItem = new EntityDeletionOrUpdateAdapter<SettingsHistoryItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `settings_history` WHERE `creation_ms` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsHistoryItem value) {
        stmt.bindLong(1, value.getCreationMS());
      }
    };
    this.__updateAdapterOfSettingsHistoryItem = new EntityDeletionOrUpdateAdapter<SettingsHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose creation_ms matches the trailing placeholder.
        return "UPDATE OR ABORT `settings_history` SET `creation_ms` = ?,`operation` = ?,`plugged_status` = ?,`old_value` = ?,`new_value` = ? WHERE `creation_ms` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsHistoryItem value) {
        stmt.bindLong(1, value.getCreationMS());
        if (value.getOperation() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOperation());
        }
        stmt.bindLong(3, __converters.fromPluggedStatus(value.getPluggedStatus()));
        if (value.getOldValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOldValue());
        }
        if (value.getNewValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNewValue());
        }
        // Parameter 6 is the WHERE key, read from the same getter as parameter 1. An item whose
        // creation time has no stored row updates nothing.
        stmt.bindLong(6, value.getCreationMS());
      }
    };
  }

  @Override
  public void add(final SettingsHistoryItem settingsHistory) {
    // Room check that this blocking call is not inside a suspending transaction; every method
    // repeats it before database work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfSettingsHistoryItem.insert(settingsHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SettingsHistoryItem settingsHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an item whose creation_ms is not stored removes nothing and raises no error.
      __deletionAdapterOfSettingsHistoryItem.handle(settingsHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SettingsHistoryItem settingsHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update adapter in the same commit-or-rollback pattern as add and delete.
      __updateAdapterOfSettingsHistoryItem.handle(settingsHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SettingsHistoryItem> getAll() {
    // Oldest first, by creation time.
    final String _sql = "SELECT * FROM settings_history ORDER BY creation_ms ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name and throw if a column is missing, so a schema mismatch
      // fails before any row is read.
      final int _cursorIndexOfCreationMS = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_ms");
      final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
      final int _cursorIndexOfPluggedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "plugged_status");
      final int _cursorIndexOfOldValue = CursorUtil.getColumnIndexOrThrow(_cursor, "old_value");
      final int _cursorIndexOfNewValue = CursorUtil.getColumnIndexOrThrow(_cursor, "new_value");
      // Sized to the row count; an empty table gives an empty list.
      final List<SettingsHistoryItem> _result = new ArrayList<SettingsHistoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SettingsHistoryItem _item;
        final long _tmpCreationMS;
        _tmpCreationMS = _cursor.getLong(_cursorIndexOfCreationMS);
        final String _tmpOperation;
        if (_cursor.isNull(_cursorIndexOfOperation)) {
          _tmpOperation = null;
        } else {
          _tmpOperation = _cursor.getString(_cursorIndexOfOperation);
        }
        final PluggedStatus _tmpPluggedStatus;
        // Rebuilds the enum from its stored integer using the same converter as the write path.
        _tmpPluggedStatus = __converters.toPluggedStatus(_cursor.getInt(_cursorIndexOfPluggedStatus));
        final String _tmpOldValue;
        if (_cursor.isNull(_cursorIndexOfOldValue)) {
          _tmpOldValue = null;
        } else {
          _tmpOldValue = _cursor.getString(_cursorIndexOfOldValue);
        }
        final String _tmpNewValue;
        if (_cursor.isNull(_cursorIndexOfNewValue)) {
          _tmpNewValue = null;
        } else {
          _tmpNewValue = _cursor.getString(_cursorIndexOfNewValue);
        }
        _item = new SettingsHistoryItem(_tmpCreationMS,_tmpOperation,_tmpPluggedStatus,_tmpOldValue,_tmpNewValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SettingsHistoryItem> getHistoryByOperation(final String operation) {
    // Newest first, so index 0 is the latest change for that operation.
    final String _sql = "SELECT * FROM settings_history WHERE operation = ? ORDER BY creation_ms DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null operation binds SQL NULL. In SQL, "operation = NULL" is never true, so a null
    // argument returns an empty list even when rows with a null operation exist.
    if (operation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operation);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationMS = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_ms");
      final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
      final int _cursorIndexOfPluggedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "plugged_status");
      final int _cursorIndexOfOldValue = CursorUtil.getColumnIndexOrThrow(_cursor, "old_value");
      final int _cursorIndexOfNewValue = CursorUtil.getColumnIndexOrThrow(_cursor, "new_value");
      final List<SettingsHistoryItem> _result = new ArrayList<SettingsHistoryItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SettingsHistoryItem _item;
        final long _tmpCreationMS;
        _tmpCreationMS = _cursor.getLong(_cursorIndexOfCreationMS);
        final String _tmpOperation;
        if (_cursor.isNull(_cursorIndexOfOperation)) {
          _tmpOperation = null;
        } else {
          _tmpOperation = _cursor.getString(_cursorIndexOfOperation);
        }
        final PluggedStatus _tmpPluggedStatus;
        _tmpPluggedStatus = __converters.toPluggedStatus(_cursor.getInt(_cursorIndexOfPluggedStatus));
        final String _tmpOldValue;
        if (_cursor.isNull(_cursorIndexOfOldValue)) {
          _tmpOldValue = null;
        } else {
          _tmpOldValue = _cursor.getString(_cursorIndexOfOldValue);
        }
        final String _tmpNewValue;
        if (_cursor.isNull(_cursorIndexOfNewValue)) {
          _tmpNewValue = null;
        } else {
          _tmpNewValue = _cursor.getString(_cursorIndexOfNewValue);
        }
        _item = new SettingsHistoryItem(_tmpCreationMS,_tmpOperation,_tmpPluggedStatus,_tmpOldValue,_tmpNewValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getOperations() {
    // Returns each operation once, a null one included, with no ORDER BY, so the order is not fixed.
    final String _sql = "SELECT DISTINCT(operation) FROM settings_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One entry per distinct operation value; a NULL value appears as a null element in the
      // list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // The single selected column is read by position 0 rather than by name.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
