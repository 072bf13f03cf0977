/*
 * Stores and reads OutgoingPackage rows in the outgoing_packages table through Room, and
 * identifies a row by add_time_ms for deletes, updates and single lookups. Writes go through
 * insertion, deletion or update adapters, or through two reusable delete statements. Each write
 * runs in its own transaction, which commits only if the statement finishes without throwing.
 * Reads build a one-shot query and map each cursor row back into an OutgoingPackage, using the
 * shared Converters instance for the type column, then close the cursor and release the query in
 * finally. Two pairs of queries select packages by the age of their last send attempt: one by type
 * with a limit, and one by a point count below a target, with a matching sum of those points.
 */
package com.eltara.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DAOOutgoingPackage_Impl implements DAOOutgoingPackage {
  /**
   * Database handle used by every method here to open transactions and run queries.
   */
  private final RoomDatabase __db;

  /**
   * Converts OutgoingPackageType to and from the integer stored in the type column. It is shared
   * by every bind and every row read, so writes and reads must agree on its mapping.
   */
  private final Converters __converters = new Converters();

  /**
   * REPLACE variant, used only by insertAll, so a conflicting row is overwritten instead of
   * failing the batch.
   */
  private final EntityInsertionAdapter<OutgoingPackage> __insertionAdapterOfOutgoingPackage;

  /**
   * ABORT variant, used only by add, so a conflicting row makes the insert throw.
   */
  private final EntityInsertionAdapter<OutgoingPackage> __insertionAdapterOfOutgoingPackage_1;

  /**
   * Deletes by add_time_ms alone; the other fields of the passed package are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<OutgoingPackage> __deletionAdapterOfOutgoingPackage;

  private final EntityDeletionOrUpdateAdapter<OutgoingPackage> __updateAdapterOfOutgoingPackage;

  /**
   * Compiled once and reused across calls through acquire and release, rather than rebuilt for
   * each delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePackagesBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeletePackageByAddTime;

  public DAOOutgoingPackage_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOutgoingPackage = new EntityInsertionAdapter<OutgoingPackage>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices 1 to 5 below, so a column change must update
        // both.
        return "INSERT OR REPLACE INTO `outgoing_packages` (`type`,`add_time_ms`,`last_send_attempt_ms`,`data`,`num_points`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingPackage value) {
        stmt.bindLong(1, __converters.fromOutgoingPackageType(value.getType()));
        stmt.bindLong(2, value.getAddTimeMS());
        stmt.bindLong(3, value.getLastSendAttemptMS());
        // A null payload is stored as SQL NULL, and the read methods turn NULL back into a null
        // array.
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getData());
        }
        stmt.bindLong(5, value.getNPoints());
      }
    };
    this.__insertionAdapterOfOutgoingPackage_1 = new EntityInsertionAdapter<OutgoingPackage>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict SQLite aborts this statement and the insert throws, so the
        // caller of add sees the exception.
        return "INSERT OR ABORT INTO `outgoing_packages` (`type`,`add_time_ms`,`last_send_attempt_ms`,`data`,`num_points`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingPackage value) {
        stmt.bindLong(1, __converters.fromOutgoingPackageType(value.getType()));
        stmt.bindLong(2, value.getAddTimeMS());
        stmt.bindLong(3, value.getLastSendAttemptMS());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getData());
        }
        stmt.bindLong(5, value.getNPoints());
      }
    };
    this.__deletionAdapterOfOutgoingPackage = new EntityDeletionOrUpdateAdapter<OutgoingPackage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `outgoing_packages` WHERE `add_time_ms` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingPackage value) {
        stmt.bindLong(1, value.getAddTimeMS());
      }
    };
    this.__updateAdapterOfOutgoingPackage = new EntityDeletionOrUpdateAdapter<OutgoingPackage>(__db) {
      @Override
      public String createQuery() {
        // The trailing placeholder is the WHERE key, so a row is found by add_time_ms while all
        // five columns are rewritten.
        return "UPDATE OR ABORT `outgoing_packages` SET `type` = ?,`add_time_ms` = ?,`last_send_attempt_ms` = ?,`data` = ?,`num_points` = ? WHERE `add_time_ms` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutgoingPackage value) {
        stmt.bindLong(1, __converters.fromOutgoingPackageType(value.getType()));
        stmt.bindLong(2, value.getAddTimeMS());
        stmt.bindLong(3, value.getLastSendAttemptMS());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getData());
        }
        stmt.bindLong(5, value.getNPoints());
        // Parameter 6 comes from the same getter as parameter 2, so the row is located by the
        // object's current add time. If no row has that time, the UPDATE matches nothing and
        // changes nothing.
        stmt.bindLong(6, value.getAddTimeMS());
      }
    };
    this.__preparedStmtOfDeletePackagesBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with a cutoff of 1000, a row added at 999 is deleted but a row added
        // at 1000 is kept.
        final String _query = "DELETE FROM outgoing_packages WHERE add_time_ms < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePackageByAddTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM outgoing_packages WHERE add_time_ms = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final OutgoingPackage... outgoingPackages) {
    // Room check that this blocking call is not made inside a suspending transaction. Every method
    // here runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All packages are written in one transaction. If any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfOutgoingPackage.insert(outgoingPackages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(final OutgoingPackage outgoingPackage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict exception propagates out of the try; the finally still ends the transaction,
      // which then rolls back.
      __insertionAdapterOfOutgoingPackage_1.insert(outgoingPackage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OutgoingPackage outgoingPackage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this package's add_time_ms, nothing is deleted and no error is raised.
      __deletionAdapterOfOutgoingPackage.handle(outgoingPackage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OutgoingPackage outgoingPackage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose add_time_ms matches the package, inside the same commit-or-rollback
      // pattern as the other writes.
      __updateAdapterOfOutgoingPackage.handle(outgoingPackage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deletePackagesBefore(final long addTimeMS) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackagesBefore.acquire();
    int _argIndex = 1;
    // The cutoff is bound before the transaction opens; the statement is reused, so each call
    // rebinds its only parameter.
    _stmt.bindLong(_argIndex, addTimeMS);
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. With rows added at 10, 20 and 30 and a cutoff of 25,
      // the result is 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the shared statement is free for the next caller
      // even when the delete throws.
      __preparedStmtOfDeletePackagesBefore.release(_stmt);
    }
  }

  @Override
  public void deletePackageByAddTime(final long addTimeMS) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackageByAddTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, addTimeMS);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so a missing add time is silently a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePackageByAddTime.release(_stmt);
    }
  }

  @Override
  public List<OutgoingPackage> getAll() {
    // Oldest first, by add time.
    final String _sql = "SELECT * FROM outgoing_packages ORDER BY add_time_ms ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name and throws if the column is missing, so a schema
      // mismatch fails here rather than reading wrong data.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time_ms");
      final int _cursorIndexOfLastSendAttemptMS = CursorUtil.getColumnIndexOrThrow(_cursor, "last_send_attempt_ms");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfNPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "num_points");
      // Pre-sized to the cursor's row count; an empty table yields an empty list, not null.
      final List<OutgoingPackage> _result = new ArrayList<OutgoingPackage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OutgoingPackage _item;
        final OutgoingPackageType _tmpType;
        // Maps the stored integer back to the enum through the same converter used when binding.
        _tmpType = __converters.toOutgoingPackageType(_cursor.getInt(_cursorIndexOfType));
        final long _tmpAddTimeMS;
        _tmpAddTimeMS = _cursor.getLong(_cursorIndexOfAddTimeMS);
        final long _tmpLastSendAttemptMS;
        _tmpLastSendAttemptMS = _cursor.getLong(_cursorIndexOfLastSendAttemptMS);
        final byte[] _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getBlob(_cursorIndexOfData);
        }
        final int _tmpNPoints;
        _tmpNPoints = _cursor.getInt(_cursorIndexOfNPoints);
        _item = new OutgoingPackage(_tmpType,_tmpAddTimeMS,_tmpLastSendAttemptMS,_tmpData,_tmpNPoints);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getNumPackages() {
    // COUNT(*) always yields one row, so the zero fallback below only covers a cursor with no
    // first row.
    final String _sql = "SELECT COUNT(*) FROM outgoing_packages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OutgoingPackage get(final long addTimeMS) {
    final String _sql = "SELECT * FROM outgoing_packages WHERE add_time_ms = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, addTimeMS);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time_ms");
      final int _cursorIndexOfLastSendAttemptMS = CursorUtil.getColumnIndexOrThrow(_cursor, "last_send_attempt_ms");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfNPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "num_points");
      final OutgoingPackage _result;
      // Only the first matching row is read; if none match, the method returns null.
      if (_cursor.moveToFirst()) {
        final OutgoingPackageType _tmpType;
        _tmpType = __converters.toOutgoingPackageType(_cursor.getInt(_cursorIndexOfType));
        final long _tmpAddTimeMS;
        _tmpAddTimeMS = _cursor.getLong(_cursorIndexOfAddTimeMS);
        final long _tmpLastSendAttemptMS;
        _tmpLastSendAttemptMS = _cursor.getLong(_cursorIndexOfLastSendAttemptMS);
        final byte[] _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getBlob(_cursorIndexOfData);
        }
        final int _tmpNPoints;
        _tmpNPoints = _cursor.getInt(_cursorIndexOfNPoints);
        _result = new OutgoingPackage(_tmpType,_tmpAddTimeMS,_tmpLastSendAttemptMS,_tmpData,_tmpNPoints);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OutgoingPackage> getPackagesByTypeOmitRecentlySent(final OutgoingPackageType type,
      final int limit, final long lastSendAttemptMSBefore) {
    // Keeps rows of the given type whose last send attempt is strictly before the cutoff, newest
    // added first, capped by the limit. For example, with a limit of 2 and a cutoff of 400, rows
    // added at 10, 20 and 30 with attempts at 0, 0 and 500 return the row added at 20, then the
    // one at 10.
    final String _sql = "SELECT * FROM outgoing_packages WHERE type = ? AND last_send_attempt_ms < ? ORDER BY add_time_ms DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __converters.fromOutgoingPackageType(type));
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastSendAttemptMSBefore);
    _argIndex = 3;
    // The limit is bound as the last parameter. A limit of 0 returns an empty list, and SQLite
    // treats a negative limit as no upper bound.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time_ms");
      final int _cursorIndexOfLastSendAttemptMS = CursorUtil.getColumnIndexOrThrow(_cursor, "last_send_attempt_ms");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfNPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "num_points");
      final List<OutgoingPackage> _result = new ArrayList<OutgoingPackage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OutgoingPackage _item;
        final OutgoingPackageType _tmpType;
        _tmpType = __converters.toOutgoingPackageType(_cursor.getInt(_cursorIndexOfType));
        final long _tmpAddTimeMS;
        _tmpAddTimeMS = _cursor.getLong(_cursorIndexOfAddTimeMS);
        final long _tmpLastSendAttemptMS;
        _tmpLastSendAttemptMS = _cursor.getLong(_cursorIndexOfLastSendAttemptMS);
        final byte[] _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getBlob(_cursorIndexOfData);
        }
        final int _tmpNPoints;
        _tmpNPoints = _cursor.getInt(_cursorIndexOfNPoints);
        _item = new OutgoingPackage(_tmpType,_tmpAddTimeMS,_tmpLastSendAttemptMS,_tmpData,_tmpNPoints);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OutgoingPackage> getPackagesForRapackaging(final int targetNPoints,
      final long abandonedAttemptMSBefore) {
    // Point counts must lie strictly between 0 and the target. With a target of 100, rows with 0
    // or 100 points are skipped and a row with 50 is kept. The last send attempt must also be
    // before the cutoff.
    final String _sql = "SELECT * FROM outgoing_packages WHERE num_points > 0 AND num_points < ? AND last_send_attempt_ms < ? ORDER BY add_time_ms DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Parameter order follows the placeholders: the target point count first, then the attempt
    // cutoff.
    _statement.bindLong(_argIndex, targetNPoints);
    _argIndex = 2;
    _statement.bindLong(_argIndex, abandonedAttemptMSBefore);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time_ms");
      final int _cursorIndexOfLastSendAttemptMS = CursorUtil.getColumnIndexOrThrow(_cursor, "last_send_attempt_ms");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfNPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "num_points");
      final List<OutgoingPackage> _result = new ArrayList<OutgoingPackage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OutgoingPackage _item;
        final OutgoingPackageType _tmpType;
        _tmpType = __converters.toOutgoingPackageType(_cursor.getInt(_cursorIndexOfType));
        final long _tmpAddTimeMS;
        _tmpAddTimeMS = _cursor.getLong(_cursorIndexOfAddTimeMS);
        final long _tmpLastSendAttemptMS;
        _tmpLastSendAttemptMS = _cursor.getLong(_cursorIndexOfLastSendAttemptMS);
        final byte[] _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getBlob(_cursorIndexOfData);
        }
        final int _tmpNPoints;
        _tmpNPoints = _cursor.getInt(_cursorIndexOfNPoints);
        _item = new OutgoingPackage(_tmpType,_tmpAddTimeMS,_tmpLastSendAttemptMS,_tmpData,_tmpNPoints);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumberOfPointsForRapackaging(final int targetNPoints,
      final long abandonedAttemptMSBefore) {
    // Sums points over the same filter as getPackagesForRapackaging. As an aggregate it returns a
    // single row, whose value is SQL NULL when no rows match.
    final String _sql = "SELECT SUM(num_points) FROM outgoing_packages WHERE num_points > 0 AND num_points < ? AND last_send_attempt_ms < ? ORDER BY add_time_ms DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, targetNPoints);
    _argIndex = 2;
    _statement.bindLong(_argIndex, abandonedAttemptMSBefore);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // The sum is read from column 0 as an int.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
