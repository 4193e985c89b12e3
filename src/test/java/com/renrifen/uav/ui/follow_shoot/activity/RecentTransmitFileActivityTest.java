/*
 * Tests that RecentTransmitFileActivity lists only the current user's records for app env 2 from
 * the RecentFileDaoDataBase dao. It also tests that a swipe delete removes the row, the file on
 * disk and the record, until the empty page shows. Records point at real files in a temporary
 * folder, so their removal can be checked. Dao calls run on a separate thread through `offMain`,
 * while `await` keeps the main looper running between checks.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.renrifen.uav.R;
import com.renrifen.uav.db.RecentFileDaoDataBase;
import com.renrifen.uav.entity.RecentFileDbEntity;
import com.renrifen.uav.widget.StatusLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.common.UserSettings;
import recentfiles.RecentFileDao;

/** The recent files list, opened from the Wi-Fi scanner's title bar. */
@RunWith(RobolectricTestRunner.class)
public class RecentTransmitFileActivityTest {

    /**
     * JUnit removes this folder and the files made in it after each test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Runs the work on a new single-thread executor and blocks for its result, which keeps dao
     * calls off the test's main thread. Any failure, including one thrown by the work, comes back
     * wrapped in IllegalStateException.
     */
    private static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to 10 s, running the main looper's pending tasks between 10 ms sleeps, then
     * asserts the condition one last time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a record for env 2 whose path points at a newly created file, so a test can check
     * that deleting the row removes it.
     */
    private RecentFileDbEntity received(String flag, String userId, String name) throws Exception {
        RecentFileDbEntity entity = new RecentFileDbEntity(flag);
        entity.userId = userId;
        entity.appEnv = 2;
        entity.fileName = name;
        entity.filePath = gallery.newFile(name).getPath();
        entity.fileSize = 2048;
        entity.fileType = 1;
        entity.time = "2026-05-01 10:00:00";
        return entity;
    }

    /** Swipes the first row open and taps its delete item. */
    private static void swipeDeleteFirstRow(SwipeRecyclerView list) {
        // Opens the right menu of position 0, then looks among the row's children for a non-empty
        // SwipeMenuView and clicks its first item.
        list.smoothOpenRightMenu(0);
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof SwipeMenuView && ((SwipeMenuView) child).getChildCount() > 0) {
                ((SwipeMenuView) child).getChildAt(0).performClick();
            }
        }
    }

    @Test
    public void listsThisUsersFilesAndSwipeDeletesRowFileAndRecordUntilEmpty() throws Exception {
        UserSettings.getInstance().setUserId("1001");
        // The singleton is dropped so `getDao` builds the database anew for this test's
        // application instead of keeping an earlier one.
        RecentFileDaoDataBase.instance = null;
        RecentFileDao dao = RecentFileDaoDataBase.getDao(RuntimeEnvironment.getApplication());
        RecentFileDbEntity first = received("1", "1001", "a.jpg");
        RecentFileDbEntity second = received("2", "1001", "b.jpg");
        // A record of user 1002, which must stay out of the list and survive the deletes.
        RecentFileDbEntity other = received("3", "1002", "c.jpg");
        offMain(() -> {
            dao.insert(first);
            dao.insert(second);
            dao.insert(other);
            return null;
        });

        RecentTransmitFileActivity activity = Robolectric.buildActivity(RecentTransmitFileActivity.class).setup().get();
        // Two rows means the other user's record was left out.
        await(() -> activity.adapter.getCount() == 2);
        StatusLayout status = activity.findViewById(R.id.status_layout);
        assertFalse(status.isShow());
        SwipeRecyclerView list = activity.findViewById(R.id.recycle);

        // The flag and file are read before deleting, since the adapter no longer holds the item
        // afterwards.
        String firstFlag = activity.adapter.getItem(0).fileFlag;
        File firstFile = new File(activity.adapter.getItem(0).filePath);
        swipeDeleteFirstRow(list);
        assertEquals(1, activity.adapter.getCount());
        // The file is checked right after the click without waiting, so it must be gone from disk
        // by then.
        assertFalse(firstFile.exists());
        // The database delete is only awaited, since the dao is reached from another thread.
        await(() -> offMain(() -> dao.getByEnvAndUser("1001", 2)).size() == 1);
        // The remaining record must not be the one whose row was deleted.
        assertFalse(firstFlag.equals(offMain(() -> dao.getByEnvAndUser("1001", 2)).get(0).fileFlag));
        assertFalse(status.isShow());

        // Lets the list settle after the removal before the next swipe.
        ShadowLooper.idleMainLooper();
        swipeDeleteFirstRow(list);
        // Deleting the last row shows the status layout as the empty page.
        await(status::isShow);
        assertEquals(0, activity.adapter.getCount());
        assertTrue(offMain(() -> dao.getByEnvAndUser("1001", 2)).isEmpty());
        List<RecentFileDbEntity> others = offMain(() -> dao.getByEnvAndUser("1002", 2));
        assertEquals(1, others.size());
        // The other user's record and its file are both untouched.
        assertTrue(new File(others.get(0).filePath).exists());
    }
}
