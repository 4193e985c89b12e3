package recentfiles;

import android.database.Cursor;

import com.renrifen.uav.entity.RecentFileDbEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r2.c2_2;
import r2.j2_2;
import r2.t_2;
import r2.u_2;
import r2.z1_2;

import v2.i_2;

/**
 * SQL here has to stay in step with RecentFileDao's annotations. Placeholders are positional and
 * start at 1.
 */
public final class RecentFileDaoImpl implements RecentFileDao {
  public final z1_2 __db;

  public final u_2<RecentFileDbEntity> __insertionAdapterOfRecentFileDbEntity;

  public final t_2<RecentFileDbEntity> __updateAdapterOfRecentFileDbEntity;

  public final j2_2 __preparedStmtOfDeleteByEnvAndUser;

  public final j2_2 __preparedStmtOfDeleteByFileFlag;

  public RecentFileDaoImpl(z1_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentFileDbEntity = new u_2<RecentFileDbEntity>(__db) {
      @Override
      public String e() {
        // With OR REPLACE, a row that clashes with an existing unique key replaces the old row
        // instead of failing.
        return "INSERT OR REPLACE INTO `recent_trans_file` (`file_flag`,`app_env`,`user_id`,`file_path`,`file_name`,`file_size`,`file_type`,`time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(i_2 stmt, RecentFileDbEntity value) {
        // Indexes 1–8 must follow the column list above. appEnv, fileSize and fileType are
        // primitives, so they have no null branch.
        if (value.fileFlag == null) {
          stmt.B0(1);
        } else {
          stmt.p(1, value.fileFlag);
        }
        stmt.T(2, value.appEnv);
        if (value.userId == null) {
          stmt.B0(3);
        } else {
          stmt.p(3, value.userId);
        }
        if (value.filePath == null) {
          stmt.B0(4);
        } else {
          stmt.p(4, value.filePath);
        }
        if (value.fileName == null) {
          stmt.B0(5);
        } else {
          stmt.p(5, value.fileName);
        }
        stmt.T(6, value.fileSize);
        stmt.T(7, value.fileType);
        if (value.time == null) {
          stmt.B0(8);
        } else {
          stmt.p(8, value.time);
        }
      }
    };
    this.__updateAdapterOfRecentFileDbEntity = new t_2<RecentFileDbEntity>(__db) {
      @Override
      public String e() {
        return "UPDATE OR REPLACE `recent_trans_file` SET `file_flag` = ?,`app_env` = ?,`user_id` = ?,`file_path` = ?,`file_name` = ?,`file_size` = ?,`file_type` = ?,`time` = ? WHERE `file_flag` = ?";
      }

      @Override
      public void i(i_2 stmt, RecentFileDbEntity value) {
        if (value.fileFlag == null) {
          stmt.B0(1);
        } else {
          stmt.p(1, value.fileFlag);
        }
        stmt.T(2, value.appEnv);
        if (value.userId == null) {
          stmt.B0(3);
        } else {
          stmt.p(3, value.userId);
        }
        if (value.filePath == null) {
          stmt.B0(4);
        } else {
          stmt.p(4, value.filePath);
        }
        if (value.fileName == null) {
          stmt.B0(5);
        } else {
          stmt.p(5, value.fileName);
        }
        stmt.T(6, value.fileSize);
        stmt.T(7, value.fileType);
        if (value.time == null) {
          stmt.B0(8);
        } else {
          stmt.p(8, value.time);
        }
        // Placeholder 9 feeds the WHERE clause with the same fileFlag, so only the row with that
        // flag changes. A null flag matches no row.
        if (value.fileFlag == null) {
          stmt.B0(9);
        } else {
          stmt.p(9, value.fileFlag);
        }
      }
    };
    this.__preparedStmtOfDeleteByEnvAndUser = new j2_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM recent_trans_file WHERE app_env = ? AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFileFlag = new j2_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM recent_trans_file WHERE file_flag = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(RecentFileDbEntity file) {
    __db.d();
    __db.e();
    try {
      // O() is reached only if the write returns normally; k() in finally runs on every path.
      __insertionAdapterOfRecentFileDbEntity.k(file);
      __db.O();
    } finally {
      __db.k();
    }
  }

  @Override
  public void update(RecentFileDbEntity file) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfRecentFileDbEntity.j(file);
      __db.O();
    } finally {
      __db.k();
    }
  }

  @Override
  public void deleteByFileFlag(String fileFlag) {
    __db.d();
    // The statement from b() is handed back through h() in finally, even if execution throws.
    final i_2 _stmt = __preparedStmtOfDeleteByFileFlag.b();
    // A null flag makes the WHERE clause compare with NULL, so no row is deleted.
    if (fileFlag == null) {
      _stmt.B0(1);
    } else {
      _stmt.p(1, fileFlag);
    }
    __db.e();
    try {
      _stmt.x();
      __db.O();
    } finally {
      __db.k();
      __preparedStmtOfDeleteByFileFlag.h(_stmt);
    }
  }

  @Override
  public void deleteByEnvAndUser(String userId, int appEnv) {
    __db.d();
    final i_2 _stmt = __preparedStmtOfDeleteByEnvAndUser.b();
    // appEnv is placeholder 1 although it is the second Java parameter; the order follows the SQL
    // text.
    _stmt.T(1, appEnv);
    if (userId == null) {
      _stmt.B0(2);
    } else {
      _stmt.p(2, userId);
    }
    __db.e();
    try {
      _stmt.x();
      __db.O();
    } finally {
      __db.k();
      __preparedStmtOfDeleteByEnvAndUser.h(_stmt);
    }
  }

  @Override
  public List<RecentFileDbEntity> getByEnvAndUser(String userId, int appEnv) {
    final String _sql = "SELECT * FROM recent_trans_file WHERE app_env = ? AND user_id = ?";
    // 2 is the number of ? placeholders in _sql.
    final c2_2 _statement = c2_2.n1(_sql, 2);
    int _argIndex = 1;
    _statement.T(_argIndex, appEnv);
    _argIndex = 2;
    if (userId == null) {
      _statement.B0(_argIndex);
    } else {
      _statement.p(_argIndex, userId);
    }
    __db.d();
    final Cursor _cursor = u2.b_2.f(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so column order in SELECT * does not matter.
      final int _cursorIndexOfFileFlag = u2.a_2.e(_cursor, "file_flag");
      final int _cursorIndexOfAppEnv = u2.a_2.e(_cursor, "app_env");
      final int _cursorIndexOfUserId = u2.a_2.e(_cursor, "user_id");
      final int _cursorIndexOfFilePath = u2.a_2.e(_cursor, "file_path");
      final int _cursorIndexOfFileName = u2.a_2.e(_cursor, "file_name");
      final int _cursorIndexOfFileSize = u2.a_2.e(_cursor, "file_size");
      final int _cursorIndexOfFileType = u2.a_2.e(_cursor, "file_type");
      final int _cursorIndexOfTime = u2.a_2.e(_cursor, "time");
      // getCount only presizes the list. No matching rows gives an empty list, never null.
      final List<RecentFileDbEntity> _result = new ArrayList<RecentFileDbEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecentFileDbEntity _item;
        final String _tmpFileFlag;
        if (_cursor.isNull(_cursorIndexOfFileFlag)) {
          _tmpFileFlag = null;
        } else {
          _tmpFileFlag = _cursor.getString(_cursorIndexOfFileFlag);
        }
        // Only fileFlag goes through the constructor; the other fields are assigned afterwards.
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
        // file_size is read as a long, unlike the int columns.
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
      // The cursor and the query statement are released even when mapping a row throws.
      _cursor.close();
      _statement.x1();
    }
  }
}
