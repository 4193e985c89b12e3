package com.renrifen.uav.db;

import e.n0_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r2.b2_2;
import r2.k0_2;
import r2.l_2;

import recentfiles.RecentFileDao;
import recentfiles.RecentFileDaoImpl;

import s2.a_2;
import s2.b_2;

import u2.f_2;

import v2.d_2;
import v2.e_2;

public final class RecentFileDaoDataBase_Impl extends RecentFileDaoDataBase {
  public volatile RecentFileDao _recentFileDao;

  /**
   * Creates the open helper. Schema version 1 and both hash strings below must stay in step with
   * the table definition.
   */
  @Override
  public e_2 j(l_2 config) {
    final b2_2 _openCallback = new b2_2(config, new b2_2.b_2(1) {
      @Override
      public void a(d_2 db) {
        // file_flag is the primary key, so a second row with the same flag collides with the
        // first.
        db.o("CREATE TABLE IF NOT EXISTS `recent_trans_file` (`file_flag` TEXT NOT NULL, `app_env` INTEGER NOT NULL, `user_id` TEXT, `file_path` TEXT, `file_name` TEXT, `file_size` INTEGER NOT NULL, `file_type` INTEGER NOT NULL, `time` TEXT, PRIMARY KEY(`file_flag`))");
        db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keep this hash identical to the first hash string passed to the callback below.
        db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ad5b1eef98f457174e385bcfdeafb17')");
      }

      @Override
      public void b(d_2 db) {
        // Drops the table, then lets each registered callback in h react.
        db.o("DROP TABLE IF EXISTS `recent_trans_file`");
        if (RecentFileDaoDataBase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.h.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(d_2 db) {
        if (RecentFileDaoDataBase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.h.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(d_2 db) {
        // Stores the database in a before D and the callbacks run, so they see the opened
        // database.
        RecentFileDaoDataBase_Impl.this.a = db;
        D(db);
        if (RecentFileDaoDataBase_Impl.this.h != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.h.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(d_2 db) {
      }

      @Override
      public void f(d_2 db) {
        u2.b_2.b(db);
      }

      @Override
      public b2_2.c_2 g(d_2 db) {
        // Expected schema. Every entry must mirror the CREATE TABLE above: type, NOT NULL flag and
        // primary key position (1 only for file_flag).
        final HashMap<String, f_2.a_2> _columnsRecentTransFile = new HashMap<String, f_2.a_2>(8);
        _columnsRecentTransFile.put("file_flag", new f_2.a_2("file_flag", "TEXT", true, 1, null, 1));
        _columnsRecentTransFile.put("app_env", new f_2.a_2("app_env", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("user_id", new f_2.a_2("user_id", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_path", new f_2.a_2("file_path", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_name", new f_2.a_2("file_name", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_size", new f_2.a_2("file_size", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("file_type", new f_2.a_2("file_type", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("time", new f_2.a_2("time", "TEXT", false, 0, null, 1));
        final HashSet<f_2.d_2> _foreignKeysRecentTransFile = new HashSet<f_2.d_2>(0);
        final HashSet<f_2.f_3> _indicesRecentTransFile = new HashSet<f_2.f_3>(0);
        final f_2 _infoRecentTransFile = new f_2("recent_trans_file", _columnsRecentTransFile, _foreignKeysRecentTransFile, _indicesRecentTransFile);
        final f_2 _existingRecentTransFile = f_2.a(db, "recent_trans_file");
        // A mismatch returns false with both schemas in the message, so the difference can be read
        // from it.
        if (! _infoRecentTransFile.equals(_existingRecentTransFile)) {
          return new b2_2.c_2(false, "recent_trans_file(com.renrifen.uav.entity.RecentFileDbEntity).\n"
                  + " Expected:\n" + _infoRecentTransFile + "\n"
                  + " Found:\n" + _existingRecentTransFile);
        }
        return new b2_2.c_2(true, null);
      }
    }, "4ad5b1eef98f457174e385bcfdeafb17", "c597b4253a7ea3526300fcc5e19bbbe0");
    final e_2.b_2 _sqliteConfig = e_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final e_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public k0_2 i() {
    // No shadow tables or views; only recent_trans_file is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new k0_2(this, _shadowTablesMap, _viewTables, "recent_trans_file");
  }

  /**
   * Deletes every row. The finally block always ends the transaction and runs the WAL checkpoint,
   * even if the delete throws.
   */
  @Override
  public void f() {
    c();
    final d_2 _db = s().h0();
    try {
      e();
      _db.o("DELETE FROM `recent_trans_file`");
      O();
    } finally {
      k();
      _db.j0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when K0 reports false.
      if (!_db.K0()) {
        _db.o("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> v() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentFileDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends a_2>> u() {
    final HashSet<Class<? extends a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<b_2> m(
      @n0_2 final Map<Class<? extends a_2>, a_2> autoMigrationSpecs) {
    // No migrations come from here; the list is empty.
    return Arrays.asList(new b_2[0]);
  }

  /**
   * The volatile field lets the unlocked first read see a fully built DAO. The second check inside
   * the lock keeps two threads from each creating one.
   */
  @Override
  public RecentFileDao recentFileDao() {
    if (_recentFileDao != null) {
      return _recentFileDao;
    } else {
      synchronized(this) {
        if(_recentFileDao == null) {
          _recentFileDao = new RecentFileDaoImpl(this);
        }
        return _recentFileDao;
      }
    }
  }
}
