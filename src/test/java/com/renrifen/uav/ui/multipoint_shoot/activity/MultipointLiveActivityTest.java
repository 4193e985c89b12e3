package com.renrifen.uav.ui.multipoint_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import constant.OrderType;
import dialog2.MultipointCallHelper;
import home.HomeTestBase;
import pd.AlbumHomeFragment;
import standin.ProjectRoutes;
import standin.StandInState;

/** The multipoint live view: the operator's countdown, shoot and end, and what the viewers see. */
@RunWith(RobolectricTestRunner.class)
public class MultipointLiveActivityTest extends HomeTestBase {

    private static final String STREAM = "rtmp://127.0.0.1/live/drone-1";
    private ProjectRoutes.Drone drone;

    @Before
    public void chooseScenic() {
        UserSettings.getInstance().setLastScenicId(SCENIC);
        drone = ProjectRoutes.multipointDrone(server, SCENIC);
        // Registers the stream with ShadowMediaPlayer. The duration of 24 * 3600 * 1000 =
        // 86,400,000 ms is far longer than any test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
    }

    /** The live view that calling the drone opens for this user. */
    private MultipointLiveActivity summon() {
        // Summons project 101 directly through MultipointCallHelper, without the home screen's
        // confirm dialog, and takes the live screen it starts from the host.
        MultipointCallHelper.callPlane(entity(OrderType.SELF.getType(), "101", MultipointProjectListEntity.class), host);
        return next(host, MultipointLiveActivity.class);
    }

    @Test
    public void theOperatorCountsDownShootsAndIsSentToTheAlbum() {
        MultipointLiveActivity live = summon();
        // the drone is at the spot (5002): the countdown and the start button show
        waitFor("the countdown shows", () -> live.startShootingButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, live.countdownText.getVisibility());
        waitFor("the operator is shown", () -> live.operatorText.length() > 0); // its answer may come after the push
        // The screen marks the shoot as this user's own, unlike the viewer test, where the drone
        // was locked by another user.
        assertTrue(live.isSelfShooting);
        assertEquals(user.nickname + "正在拍摄", live.operatorText.getText().toString());

        live.startShootingButton.performClick();
        // Pressing start reaches the server, whose drone status turns to 1; the screen's own
        // changes are checked only after that.
        waitFor("the shoot starts", () -> drone.status == 1);
        assertEquals(View.GONE, live.startShootingButton.getVisibility());
        assertEquals(View.VISIBLE, live.liveMarkView.getVisibility());
        assertEquals("无人机正在拍摄中", live.titleText.getText().toString());

        // the drone has flown the shoot (5003): on to the album
        ProjectRoutes.multipointShotDone(server, SCENIC);
        dialogSaying("拍摄已经结束，请到相册中查看您的视频！").findViewById(R.id.btn_confirm).performClick();
        Intent album = nextIntent(live, HomeActivity.class);
        assertEquals(AlbumHomeFragment.class, album.getSerializableExtra(HomeActivity.KEY_FRAGMENT_CLASS));
        assertTrue(live.isFinishing());
    }

    @Test
    public void theCountdownStartsTheShootAndAFaultEndsIt() {
        MultipointLiveActivity live = summon();
        waitFor("the countdown shows", () -> live.countdownText.getVisibility() == View.VISIBLE);
        // Advances the main looper 10 seconds without any click, so the countdown alone must start
        // the shoot.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("the countdown started the shoot", () -> drone.status == 1);

        // the drone fails (5000): the screen closes, and leaving gives the drone back
        ProjectRoutes.multipointFault(server, SCENIC);
        dialogSaying("无人机拍摄故障！").findViewById(R.id.btn_confirm).performClick();
        assertTrue(live.isFinishing());
        live.onBackPressed();
        closeScreens();
        // Giving the drone back happens after the screen is destroyed and is asynchronous, so it
        // is awaited. Then the finish-shoot call is checked for the area id.
        waitFor("the drone is given back", () -> drone.lockedBy == null);
        assertEquals(SCENIC, server.lastCall("/api/yfapp/self-project/finsh-shoot").text("scenic_id"));
    }

    @Test
    public void aViewerWatchesUntilTheOperatorLeaves() throws Exception {
        StandInState.User operator = newUser();
        asUser(operator, "/api/yfapp/self-project/summon-drone", "{\"scenic_id\":\"1\",\"project_id\":\"101\"}");
        MultipointCallHelper.checkPlane(host);
        MultipointCallHelper.checkAndCallPlane(entity(OrderType.SELF.getType(), "101", MultipointProjectListEntity.class), 113.368, 35.4325, host);
        MultipointLiveActivity live = next(host, MultipointLiveActivity.class);
        waitFor("the operator is shown", () -> live.operatorText.length() > 0);
        assertEquals(operator.nickname + "正在拍摄", live.operatorText.getText().toString());
        assertEquals("无人机正在拍摄中", live.titleText.getText().toString());
        assertEquals(View.VISIBLE, live.closeText.getVisibility());

        // the operator leaves (5001 to the viewers)
        asUser(operator, "/api/yfapp/self-project/finsh-shoot", "{\"scenic_id\":\"1\"}");
        dialogSaying("当前直播已结束！").findViewById(R.id.btn_cancel).performClick();
        assertTrue(live.isFinishing());
        assertNull(drone.lockedBy);
    }
}
