package com.renrifen.uav.db;

import android.content.Context;

import app.common.LogUtils;

import com.renrifen.uav.entity.RecentFileDbEntity;

import r2.k_2;
import r2.y1_2;
import r2.z1_2;

import recentfiles.RecentFileDao;

import s2.b_2;

import v2.d_2;

@k_2(entities = {RecentFileDbEntity.class},version = 1,exportSchema = false)
public abstract class RecentFileDaoDataBase extends z1_2 {
    public static RecentFileDaoDataBase instance;
    public abstract RecentFileDao recentFileDao();

    /**
     * 单例获取Dao
     *
     * @return RecentFileDao
     */
    public static synchronized RecentFileDao getInstance(Context context) {
        // Built once on first call; synchronized so concurrent first callers share one instance.
        // "recent_trans_file" is the database name passed to the builder.
        if (instance == null) {
            instance = y1_2
                    .a(context, RecentFileDaoDataBase.class, "recent_trans_file").f();
        }

        return instance.recentFileDao();
    }

    // Moves version 1 to 2 without touching the table; it only writes a debug log.
    public static final b_2 MIGRATION_1_2 = new b_2(1, 2) {
        @Override
        public void a(d_2 database) {
            // 只记录日志，不修改表结构
            LogUtils.logDebug("数据库", "LOCAL_FILE_MIGRATION_1_2" );
        }
    };
}
