/*
 * Implements RecentFileDao on a RoomDatabase. The constructor builds an insertion adapter, an
 * update adapter and two shared delete statements once; these hold the SQL text and the binding
 * logic. Each write method runs its statement between beginTransaction and endTransaction and
 * marks success only if nothing threw. The read method binds a pooled RoomSQLiteQuery, maps each
 * cursor row to a RecentFileDbEntity, then closes the cursor and releases the query.
 */
package recentfiles;

import android.database.Cursor;

import com.renrifen.uav.entity.RecentFileDbEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentFileDaoImpl implements RecentFileDao {
  /**
   * Every adapter and statement below is created against this database, and all five DAO methods
   * run through it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RecentFileDbEntity> __insertionAdapterOfRecentFileDbEntity;

  public final EntityDeletionOrUpdateAdapter<RecentFileDbEntity> __updateAdapterOfRecentFileDbEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByEnvAndUser;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByFileFlag;

  public RecentFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The eight placeholders follow the column list, so bind index 1 is file_flag and index 8 is
    // time. INSERT OR REPLACE lets a row that conflicts with a stored one replace it, matching the
    // REPLACE strategy declared on the DAO.
    this.__insertionAdapterOfRecentFileDbEntity = new EntityInsertionAdapter<RecentFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_trans_file` (`file_flag`,`app_env`,`user_id`,`file_path`,`file_name`,`file_size`,`file_type`,`time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentFileDbEntity value) {
        // String fields may be null, so each goes through bindNull instead of bindString. appEnv,
        // fileSize and fileType are bound with bindLong and have no null check.
        if (value.fileFlag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.fileFlag);
        }
        stmt.bindLong(2, value.appEnv);
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.filePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filePath);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        stmt.bindLong(6, value.fileSize);
        stmt.bindLong(7, value.fileType);
        if (value.time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.time);
        }
      }
    };
    // Binds the same eight columns as the insert, plus file_flag again at index 9 for the WHERE
    // clause. Because SET and WHERE take the same value, update can rewrite a row's other columns
    // but never its file_flag. An entity whose fileFlag is null matches no row, since file_flag =
    // NULL is never true in SQL.
    this.__updateAdapterOfRecentFileDbEntity = new EntityDeletionOrUpdateAdapter<RecentFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `recent_trans_file` SET `file_flag` = ?,`app_env` = ?,`user_id` = ?,`file_path` = ?,`file_name` = ?,`file_size` = ?,`file_type` = ?,`time` = ? WHERE `file_flag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentFileDbEntity value) {
        if (value.fileFlag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.fileFlag);
        }
        stmt.bindLong(2, value.appEnv);
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.filePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.filePath);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        stmt.bindLong(6, value.fileSize);
        stmt.bindLong(7, value.fileType);
        if (value.time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.time);
        }
        if (value.fileFlag == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fileFlag);
        }
      }
    };
    // Each SharedSQLiteStatement holds one delete query. Callers take it with acquire() and hand
    // it back with release(), so it is reused across calls.
    this.__preparedStmtOfDeleteByEnvAndUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_trans_file WHERE app_env = ? AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFileFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_trans_file WHERE file_flag = ?";
        return _query;
      }
    };
  }

  /**
   * No type converter is needed: every column is bound and read with plain string and integer
   * calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(RecentFileDbEntity file) {
    // This throws if called inside a suspending transaction. Every write method makes this check
    // before it opens its transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if the write returns normally; endTransaction() in finally runs on every path.
      __insertionAdapterOfRecentFileDbEntity.insert(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(RecentFileDbEntity file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the UPDATE for this one entity. If its file_flag matches no row, nothing
      // changes and no error is raised.
      __updateAdapterOfRecentFileDbEntity.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByFileFlag(String fileFlag) {
    __db.assertNotSuspendingTransaction();
    // The statement from acquire() is handed back through release() in finally, even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFileFlag.acquire();
    // The flag is bound before the transaction opens. A null flag binds SQL NULL, which matches no
    // row, so nothing is deleted.
    if (fileFlag == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, fileFlag);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFileFlag.release(_stmt);
    }
  }

  @Override
  public void deleteByEnvAndUser(String userId, int appEnv) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEnvAndUser.acquire();
    // The SQL puts appEnv at index 1 and userId at index 2, the reverse of the method's parameter
    // order. A null userId deletes nothing.
    _stmt.bindLong(1, appEnv);
    if (userId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByEnvAndUser.release(_stmt);
    }
  }

  @Override
  public List<RecentFileDbEntity> getByEnvAndUser(String userId, int appEnv) {
    final String _sql = "SELECT * FROM recent_trans_file WHERE app_env = ? AND user_id = ?";
    // Takes a pooled query sized for two arguments. It is released in the finally block below,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appEnv);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing from the result, so a schema mismatch fails before any row is mapped.
      final int _cursorIndexOfFileFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_flag");
      final int _cursorIndexOfAppEnv = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "app_env");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is sized to the row count. When no rows match, the method returns this empty
      // list, not null.
      final List<RecentFileDbEntity> _result = new ArrayList<RecentFileDbEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecentFileDbEntity _item;
        final String _tmpFileFlag;
        if (_cursor.isNull(_cursorIndexOfFileFlag)) {
          _tmpFileFlag = null;
        } else {
          _tmpFileFlag = _cursor.getString(_cursorIndexOfFileFlag);
        }
        // file_flag goes to the constructor; the other seven columns are assigned to fields
        // afterward. Each text column is checked with isNull first, so SQL NULL becomes a Java
        // null.
        _item = new RecentFileDbEntity(_tmpFileFlag);
        _item.appEnv = _cursor.getInt(_cursorIndexOfAppEnv);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _item.filePath = null;
        } else {
          _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileType = _cursor.getInt(_cursorIndexOfFileType);
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _item.time = null;
        } else {
          _item.time = _cursor.getString(_cursorIndexOfTime);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including an exception while mapping rows. The cursor is closed before
      // the query goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
