/*
 * Room DAO for the recent_trans_file table. Rows are written whole by insert or update, removed by
 * file flag or by environment and user, and read back as a list for one environment and user.
 */
package recentfiles;

import com.renrifen.uav.entity.RecentFileDbEntity;

import java.util.List;

import androidx.room.Insert;
import androidx.room.Dao;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.OnConflictStrategy;

@Dao
public interface RecentFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentFileDbEntity file);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(RecentFileDbEntity file);

    @Query("DELETE FROM recent_trans_file WHERE file_flag = :fileFlag")
    void deleteByFileFlag(String fileFlag);

    /**
     * Parameters bind by name, so their order here need not match the SQL.
     */
    @Query("DELETE FROM recent_trans_file WHERE app_env = :appEnv AND user_id = :userId")
    void deleteByEnvAndUser(String userId, int appEnv);

    @Query("SELECT * FROM recent_trans_file WHERE app_env = :appEnv AND user_id = :userId")
    List<RecentFileDbEntity> getByEnvAndUser(String userId, int appEnv);

}
