/*
 * Concrete RoomDatabase behind RecentFileDaoDataBase for the single recent_trans_file table.
 * createOpenHelper gives Room a delegate that creates the table on a new file, checks the on-disk
 * columns against the expected ones, and forwards create, open and destructive-migration events to
 * every callback in mCallbacks. The invalidation tracker watches the same table, clearAllTables
 * empties it, and recentFileDao builds one shared RecentFileDaoImpl on first use.
 */
package com.renrifen.uav.db;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;

import recentfiles.RecentFileDao;
import recentfiles.RecentFileDaoImpl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class RecentFileDaoDataBase_Impl extends RecentFileDaoDataBase {
  public volatile RecentFileDao _recentFileDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 matches the @Database version. The first hash after the delegate equals
    // the one written to room_master_table, and RoomOpenHelper compares them on open to detect a
    // changed schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_trans_file` (`file_flag` TEXT NOT NULL, `app_env` INTEGER NOT NULL, `user_id` TEXT, `file_path` TEXT, `file_name` TEXT, `file_size` INTEGER NOT NULL, `file_type` INTEGER NOT NULL, `time` TEXT, PRIMARY KEY(`file_flag`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id 42 is a fixed key, so INSERT OR REPLACE keeps a single row holding the schema hash
        // even if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ad5b1eef98f457174e385bcfdeafb17')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the table, then lets each registered callback in mCallbacks react.
        db.execSQL("DROP TABLE IF EXISTS `recent_trans_file`");
        // mCallbacks is null when no callbacks were registered, hence the guard in each loop; the
        // size is read once before iterating.
        if (RecentFileDaoDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (RecentFileDaoDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the database in mDatabase before the tracker and the callbacks run, so they see the opened
        // database.
        RecentFileDaoDataBase_Impl.this.mDatabase = db;
        // Prepares the invalidation tracker on this connection so that later writes to
        // recent_trans_file can be reported to observers.
        internalInitInvalidationTracker(db);
        if (RecentFileDaoDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RecentFileDaoDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RecentFileDaoDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS content-sync triggers left in the database once the migration steps have
        // run.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRecentTransFile = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, NOT NULL flag and primary-key position. file_flag
        // is key column 1, and every other column uses 0, meaning it is not part of the key.
        _columnsRecentTransFile.put("file_flag", new TableInfo.Column("file_flag", "TEXT", true, 1, null, 1));
        _columnsRecentTransFile.put("app_env", new TableInfo.Column("app_env", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
        _columnsRecentTransFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, 1));
        _columnsRecentTransFile.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTransFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTransFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentTransFile = new TableInfo("recent_trans_file", _columnsRecentTransFile, _foreignKeysRecentTransFile, _indicesRecentTransFile);
        // Reads the table as it exists on disk. equals compares columns, foreign keys and indices,
        // so the expected sets are empty to match a table that has none.
        final TableInfo _existingRecentTransFile = TableInfo.read(db, "recent_trans_file");
        if (! _infoRecentTransFile.equals(_existingRecentTransFile)) {
          // A false result carries the expected and found tables as text and makes the open fail
          // instead of using a mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "recent_trans_file(com.renrifen.uav.entity.RecentFileDbEntity).\n"
                  + " Expected:\n" + _infoRecentTransFile + "\n"
                  + " Found:\n" + _existingRecentTransFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4ad5b1eef98f457174e385bcfdeafb17", "c597b4253a7ea3526300fcc5e19bbbe0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only direct changes to recent_trans_file invalidate
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_trans_file");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `recent_trans_file`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Runs after endTransaction so the checkpoint copies the committed delete from the
      // write-ahead log into the main file; the cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when inTransaction reports false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentFileDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public RecentFileDao recentFileDao() {
    // Double-checked locking on the volatile field: the unlocked read is the fast path once the
    // DAO exists, and the second check inside the lock stops two racing first calls from building
    // two instances.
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
