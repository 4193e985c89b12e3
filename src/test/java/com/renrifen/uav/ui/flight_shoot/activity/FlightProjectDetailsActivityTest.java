/*
 * Drives FlightProjectDetailsActivity under Robolectric against the test server prepared by
 * FlightTestBase. Each test launches the details screen from the shared host. Some hand in a
 * project entity; others pass only an id, so the screen must fetch the project. The tests then
 * check the shown fields, the dial intent, and what the call button does. The call path reads the
 * drone state that reportDroneState sets beforehand. Server call counts, taken before and after,
 * prove whether a request went out.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The flight project's details, and calling its drone from there. */
@RunWith(RobolectricTestRunner.class)
public class FlightProjectDetailsActivityTest extends FlightTestBase {

    /**
     * Path of the details request; calls() counts requests to it and lastCall reads back the id it
     * was sent with.
     */
    private static final String DETAIL = "/api/yfapp/project-detail";

    /**
     * launch only records an intent on the host; next consumes that intent and builds a fresh
     * screen, which stays started until the base class tears it down.
     */
    private FlightProjectDetailsActivity details(FlightProjectListEntity entity) {
        FlightProjectDetailsActivity.launch(host, PROJECT, entity);
        return next(host, FlightProjectDetailsActivity.class);
    }

    @Test
    public void detailsLoadTheProjectByIdAndDialTheManager() {
        FlightProjectDetailsActivity details = details(null);
        // With no entity the screen fills itself asynchronously, so a non-empty name is the sign
        // that the response has been applied.
        waitFor("the project is shown", () -> details.nameView.getText().length() > 0);

        // The id sent is the PROJECT id given to launch, so the fetch goes by id.
        assertEquals(PROJECT, server.lastCall(DETAIL).text("id"));
        assertEquals("￥0.5", details.priceView.getText().toString());
        assertEquals("云台山飞控航拍", details.nameView.getText().toString());
        assertEquals("河南省焦作市云台山风景名胜区", details.addressView.getText().toString());
        assertEquals("按分钟计费", details.billingView.getText().toString());
        assertEquals(View.VISIBLE, details.banner.getVisibility());
        assertEquals(View.GONE, details.errorView.getVisibility());

        details.findViewById(R.id.ll_call).performClick();
        // getNextStartedActivity consumes the recorded intent, so a later check only sees screens
        // started after this one.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000002", dial.getDataString());
    }

    @Test
    public void aHandedInProjectNeedsNoRequestAndAnUnknownOneCannotBeCalled() {
        // Taken before launching, so any details request caused by the handed-in entity would show
        // as a difference.
        int asked = calls(DETAIL);
        FlightProjectDetailsActivity handed = details(entity());
        assertEquals("云台山飞控航拍", handed.nameView.getText().toString());
        assertEquals(asked, calls(DETAIL));

        // The server has no project with this id, so the fetch fails and the test waits for the
        // error view instead of the name.
        FlightProjectDetailsActivity.launch(host, "999", null);
        FlightProjectDetailsActivity unknown = next(host, FlightProjectDetailsActivity.class);
        waitFor("the failure is shown", () -> unknown.errorView.getVisibility() == View.VISIBLE);
        assertEquals("获取详情失败", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.callButton.isEnabled());
        assertEquals(View.GONE, unknown.banner.getVisibility());
    }

    @Test
    public void callingAFreeDroneCreatesTheOrderAndOpensTheControlScreen() {
        FlightProjectDetailsActivity details = details(entity());
        // reportDroneState waits until the shared drone state holds code 0, which the call path
        // then reads when the button is clicked.
        reportDroneState(details, "0");

        details.callButton.performClick();
        // The order is created over the network first, so the intent appears later; peek waits
        // without consuming it.
        waitFor("the control screen is asked for", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent control = shadowOf(details).getNextStartedActivity();
        assertEquals(FlightShootControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(STREAM, control.getStringExtra(FlightShootControlActivity.ALIVE_URL_KEY));
        assertEquals(drone.orderNumber, control.getStringExtra(FlightShootControlActivity.ORDER_NUMBER_KEY));
        // The server-side drone record names this user as its pilot once the order exists.
        assertEquals(user.user_id, drone.pilot);
        assertEquals("false", server.lastCall("/api/yfapp/create-order").text("type"));
    }

    @Test
    public void aClosedSpotOrADroneNotReadyIsNotCalled() {
        int checked = calls("/api/yfapp/before-summon-drone");
        // project() returns the live map in the server state, so this put changes what entity()
        // serializes. The finally puts status 1 back, so the second half of this test and later
        // tests see an open spot.
        Map<String, Object> spot = (Map<String, Object>) project().get("adopt_scenic_spot");
        spot.put("status", 2);
        FlightProjectListEntity closed;
        try {
            closed = entity();
        } finally {
            spot.put("status", 1);
        }
        FlightProjectDetailsActivity closedDetails = details(closed);
        closedDetails.callButton.performClick();
        // the left button dials the spot's staff
        dialogSaying("该景点暂未运营，如有疑问请联系工作人员!").findViewById(R.id.btn_cancel).performClick();
        assertEquals("tel:13700000002", shadowOf(closedDetails).getNextStartedActivity().getDataString());
        // An unchanged count shows the closed spot is refused before the pre-summon check is
        // requested.
        assertEquals(checked, calls("/api/yfapp/before-summon-drone"));

        // the drone reports a low battery: its cause is shown instead of an order
        FlightProjectDetailsActivity details = details(entity());
        // lowBattery changes the drone on the server; reportDroneState then waits until the app
        // has read code 10015 back.
        server.flight.lowBattery(SCENIC);
        reportDroneState(details, "10015");
        details.callButton.performClick();
        dialogSaying("• 无人机电量低");
        // No pilot and no started screen mean no order was taken.
        assertNull(drone.pilot);
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
