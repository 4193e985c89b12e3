/*
 * Defines the Room table recent_trans_file with one row per file keyed by the non-null fileFlag.
 * The only constructor takes that key, so Room builds rows through it and sets the remaining
 * public fields by column.
 */
package com.renrifen.uav.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recent_trans_file")
public class RecentFileDbEntity {

    /**
     * Primary key, so a second row with the same flag collides with the first; the outcome then
     * depends on the insert's conflict strategy.
     */
    @NonNull
    @ColumnInfo(name = "file_flag")
    @PrimaryKey
    public String fileFlag;
    @ColumnInfo(name = "file_path")
    public String filePath;
    @ColumnInfo(name = "file_type")
    public int fileType;
    @ColumnInfo(name = "file_name")
    public String fileName;
    @ColumnInfo(name = "file_size")
    public long fileSize;
    @ColumnInfo(name = "time")
    public String time;
    /**
     * user_id and app_env are stored on every row, letting one table hold rows tagged with
     * different users and environments.
     */
    @ColumnInfo(name = "user_id")
    public String userId;
    @ColumnInfo(name = "app_env")
    public int appEnv;

    public RecentFileDbEntity(@NonNull String fileFlag){
        this.fileFlag = fileFlag;
    }
}
