/*
 * Checks RecentFileDao's insert, query and delete calls through RecentFileDaoDataBase.getDao,
 * running every DAO call on a worker thread through offMain. file builds entities from a flag, a
 * user, an environment and a name, with the other columns fixed. One sequence checks three things.
 * A second insert under the same flag replaces the first, listing filters by both user and
 * environment, and each delete removes only the rows it matches.
 */
package recentfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrifen.uav.db.RecentFileDaoDataBase;
import com.renrifen.uav.entity.RecentFileDbEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The recent-files table through the app's database singleton (Room refuses the main thread). */
@RunWith(RobolectricTestRunner.class)
public class RecentFileDaoTest {

    /**
     * Each call makes a new single-thread executor and blocks on get, so a DAO failure surfaces
     * here wrapped in an ExecutionException.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static RecentFileDbEntity file(String flag, String user, int env, String name) {
        RecentFileDbEntity entity = new RecentFileDbEntity(flag);
        entity.userId = user;
        entity.appEnv = env;
        entity.fileName = name;
        entity.filePath = "/sdcard/DCIM/" + name;
        entity.fileSize = 1024;
        entity.fileType = 1;
        return entity;
    }

    @Test
    public void replacesOnTheSameFlagListsByEnvAndUserAndDeletes() throws Exception {
        // Clearing the singleton makes getDao build its database again for this test.
        RecentFileDaoDataBase.instance = null;
        RecentFileDao dao = RecentFileDaoDataBase.getDao(RuntimeEnvironment.getApplication());
        List<RecentFileDbEntity> mine = offMain(() -> {
            // Of these five rows, flag 1 is inserted twice, flag 3 differs by user and flag 4 by
            // environment. That leaves flags 1 and 2 for u1 in environment 2.
            dao.insert(file("1", "u1", 2, "a.jpg"));
            dao.insert(file("1", "u1", 2, "a2.jpg"));
            dao.insert(file("2", "u1", 2, "b.mp4"));
            dao.insert(file("3", "u2", 2, "c.jpg"));
            dao.insert(file("4", "u1", 1, "d.jpg"));
            return dao.getByEnvAndUser("u1", 2);
        });
        assertEquals(2, mine.size());
        // The flag-1 row that remains is a2.jpg, from the later insert.
        assertEquals("a2.jpg", mine.stream().filter(f -> f.fileFlag.equals("1")).findFirst().get().fileName);

        List<RecentFileDbEntity> afterDelete = offMain(() -> {
            // Deleting flag 1 leaves only flag 2 for u1 in environment 2.
            dao.deleteByFileFlag("1");
            return dao.getByEnvAndUser("u1", 2);
        });
        assertEquals(1, afterDelete.size());
        assertEquals("2", afterDelete.get(0).fileFlag);

        assertTrue(offMain(() -> {
            // The user-and-environment delete empties u1's environment-2 rows. The last two
            // asserts show u2's row and u1's environment-1 row remain.
            dao.deleteByEnvAndUser("u1", 2);
            return dao.getByEnvAndUser("u1", 2);
        }).isEmpty());
        assertEquals(1, offMain(() -> dao.getByEnvAndUser("u2", 2)).size());
        assertEquals(1, offMain(() -> dao.getByEnvAndUser("u1", 1)).size());
    }
}
