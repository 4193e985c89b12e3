package recentfiles;

import com.renrifen.uav.entity.RecentFileDbEntity;

import java.util.List;

import r2.g0_2;
import r2.j_2;
import r2.q2_2;
import r2.v0_2;

@j_2
public interface RecentFileDao {

    @g0_2(onConflict = 1)
    void insert(RecentFileDbEntity file);

    @q2_2(onConflict = 1)
    void update(RecentFileDbEntity file);

    @v0_2("DELETE FROM recent_trans_file WHERE file_flag = :fileFlag")
    void deleteByFileFlag(String fileFlag);

    /**
     * Parameters bind by name, so the Java order (userId, appEnv) need not match the SQL.
     */
    @v0_2("DELETE FROM recent_trans_file WHERE app_env = :appEnv AND user_id = :userId")
    void deleteByEnvAndUser(String userId, int appEnv);

    /**
     * A null userId matches nothing, since user_id = NULL is never true in SQL.
     */
    @v0_2("SELECT * FROM recent_trans_file WHERE app_env = :appEnv AND user_id = :userId")
    List<RecentFileDbEntity> getByEnvAndUser(String userId, int appEnv);

}
