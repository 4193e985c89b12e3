/*
 * Room database for the recent_trans_file table, handed out as one shared RecentFileDao. getDao
 * builds the database on its first call, and every later call reuses that instance.
 */
package com.renrifen.uav.db;

import android.content.Context;

import app.common.LogUtils;

import com.renrifen.uav.entity.RecentFileDbEntity;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import recentfiles.RecentFileDao;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {RecentFileDbEntity.class},version = 1,exportSchema = false)
public abstract class RecentFileDaoDataBase extends RoomDatabase {
    // Filled lazily by getDao and null until its first call.
    public static RecentFileDaoDataBase instance;
    public abstract RecentFileDao recentFileDao();

    /**
     * 单例获取Dao
     *
     * @return RecentFileDao
     */
    public static synchronized RecentFileDao getDao(Context context) {
        // Synchronized so that concurrent first calls build only one database. Only the context
        // passed on the first call is used, and later contexts are ignored.
        if (instance == null) {
            instance = Room
                    .databaseBuilder(context, RecentFileDaoDataBase.class, "recent_trans_file").build();
        }

        return instance.recentFileDao();
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 只记录日志，不修改表结构
            LogUtils.logDebug("数据库", "LOCAL_FILE_MIGRATION_1_2" );
        }
    };
}
