/*
 * Drives MultipointCallHelper.checkAndCallPlane against the test server and checks that each
 * refusal shows its dialog and never reserves the drone. Each test sets fields on the scenic's
 * multipoint drone (status, stateCode, checkDelay) to provoke one case; HomeTestBase.logIn resets
 * them before every test. reported() runs the drone check and waits until the shared
 * UAVStatusEntity holds the expected code, so the next call sees that state. Counting calls to
 * BEFORE shows which checks end before the server is asked.
 */
package dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.UserSettings;
import constant.OrderType;
import home.HomeTestBase;
import standin.ProjectRoutes;

/** Calling the multipoint drone: each refusal, and the way to a spot that is too far. */
@RunWith(RobolectricTestRunner.class)
public class MultipointCallHelperTest extends HomeTestBase {

    /**
     * Server path the app calls before summoning; calls(BEFORE) counts how often it was requested.
     */
    private static final String BEFORE = "/api/yfapp/self-project/before-summon-drone";

    private MultipointProjectListEntity project() {
        // The last scenic is stored first; the entity is then a fresh copy of the server's
        // self-service project 101, so a test can change its fields without touching the server.
        UserSettings.getInstance().setLastScenicId(SCENIC);
        return entity(OrderType.SELF.getType(), "101", MultipointProjectListEntity.class);
    }

    private void call(MultipointProjectListEntity project) {
        // The point is NEAR with longitude first, so distance checks pass unless a test passes
        // another point.
        MultipointCallHelper.checkAndCallPlane(project, 113.3680, 35.4325, host);
    }

    /** The state code the drone reports on its check (5004). */
    private void reported(String code) {
        MultipointCallHelper.checkPlane(host);
        // The code is read from the shared UAVStatusEntity singleton, which is the state later
        // calls act on.
        waitFor("the drone reports " + code, () -> code.equals(UAVStatusEntity.getInstance().getMultipointUAVState().getCode()));
    }

    @Test
    public void aClosedSpotOrAProjectNotOnlineIsNotAskedFor() {
        // The count is taken first so the final assertion can show that neither refused project
        // reached BEFORE.
        int asked = calls(BEFORE);
        MultipointProjectListEntity closed = project();
        closed.setScenicSpotStatus(2);
        call(closed);
        // the left button dials the spot
        dialogSaying("该景点暂未运营，如有疑问请联系工作人员!").findViewById(R.id.btn_cancel).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        MultipointProjectListEntity notOnline = project();
        notOnline.setIsCanBuy(2);
        call(notOnline);
        dialogSaying("项目暂未上线，敬请期待!");
        // Both refusals happened in the app, without a request to BEFORE.
        assertEquals(asked, calls(BEFORE));
    }

    @Test
    public void anOfflineOrFaultyDroneOrAnUnpaidShootRefusesTheCall() throws Exception {
        ProjectRoutes.Drone drone = ProjectRoutes.multipointDrone(server, SCENIC);
        // Status 0 must lead to the no-drone-online refusal and leave code 10008 in the shared
        // state.
        drone.status = 0;
        call(project());
        dialogSaying("景区内该类型项目没有无人机在线!");
        assertEquals("10008", UAVStatusEntity.getInstance().getMultipointUAVState().getCode());

        drone.status = 2;
        // With status 2 and stateCode 1, the check reports 1 and the call is refused with
        // FAIL_CODE_1's cause.
        drone.stateCode = 1;
        reported("1");
        call(project());
        dialogSaying(UAVStatusEntity.UAVStatusEnum.FAIL_CODE_1.getCause());

        // a shoot of this user ended unpaid
        drone.stateCode = 0;
        reported("0");
        // Both requests go straight to the server with the test user's token, outside the app: a
        // summon for project 102, then the end of its shoot.
        asUser(user, "/api/yfapp/self-project/summon-drone", "{\"scenic_id\":\"1\",\"project_id\":\"102\"}");
        asUser(user, "/api/yfapp/self-project/finsh-shoot", "{\"scenic_id\":\"1\"}");
        call(project());
        dialogSaying("检测到您有未支付订单，请支付完后再进行召唤无人机！");
        // The refusal neither locked the drone nor started a screen.
        assertNull(drone.lockedBy);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theCallWaitsForTheDronesCheckEvenWhenItAnswersLast() {
        MultipointProjectListEntity project = project();
        reported("0");
        // the drone can no longer take off, and its check answers after the call's own
        ProjectRoutes.Drone drone = ProjectRoutes.multipointDrone(server, SCENIC);
        drone.stateCode = 1;
        // The drone's check answers 500 ms late; the dialog must still show the failure, so the
        // call waits for that answer.
        drone.checkDelay = 500;
        call(project);
        dialogSaying(UAVStatusEntity.UAVStatusEnum.FAIL_CODE_1.getCause());
        // fit again, as the next calls find it
        drone.stateCode = 0;
        reported("0");
    }

    @Test
    public void aSpotTooFarOffersTheWayThere() {
        reported("0");
        MultipointProjectListEntity far = project();
        // Turns on the position check, and the point passed next lies well away from NEAR.
        far.setCheckPosition(1);
        MultipointCallHelper.checkAndCallPlane(far, 112.47, 34.5558, host);
        waitFor("the distance is told", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_msg);
            return text != null && text.getText().toString().startsWith("检测到您所在的位置未在景区周边");
        });
        // Confirming the distance dialog must lead to a dialog listing map apps.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor("the map apps are offered", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_map_gaode) != null);
        TextView gaode = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_map_gaode);
        // The first map option is labelled as not installed, since no map app is installed under
        // Robolectric.
        assertEquals("高德地图（未安装）", gaode.getText().toString());
        // Offering the way there never locked the drone.
        assertNull(ProjectRoutes.multipointDrone(server, SCENIC).lockedBy);
    }
}
