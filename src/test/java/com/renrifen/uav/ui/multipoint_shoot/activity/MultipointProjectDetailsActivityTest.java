package com.renrifen.uav.ui.multipoint_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.UserSettings;
import constant.OrderType;
import dialog2.MultipointCallHelper;
import home.HomeTestBase;

/** The multipoint project's details: its rows and tabs, dialing the spot, calling the drone from there. */
@RunWith(RobolectricTestRunner.class)
public class MultipointProjectDetailsActivityTest extends HomeTestBase {

    private MultipointProjectDetailsActivity details(MultipointProjectListEntity entity) {
        UserSettings.getInstance().setLastScenicId(SCENIC);
        MultipointProjectDetailsActivity.start(host, entity, 113.3680, 35.4325);
        return next(host, MultipointProjectDetailsActivity.class);
    }

    @Test
    public void theDetailsShowTheProjectDialTheSpotAndCallTheDrone() {
        MultipointProjectDetailsActivity details = details(entity(OrderType.SELF.getType(), "102", MultipointProjectListEntity.class));
        // The adapter reaching 3 items marks the end of loading; it is read from the activity's
        // package-visible field.
        waitFor("the project is shown", () -> details.adapter.getCount() == 3);
        assertEquals("102", server.lastCall("/api/yfapp/self-project/project-detail").text("project_id"));
        assertEquals("¥59.00", details.priceText.getText().toString());
        assertEquals("云台山山顶自拍", details.nameText.getText().toString());

        details.tab1Text.performClick();
        // The chosen tab's text takes this color and currentTab records index 1.
        assertEquals(Color.parseColor("#ff6700"), details.tab1Text.getCurrentTextColor());
        assertEquals(1, details.currentTab);

        assertEquals("联系景区", ((TextView) ((ViewGroup) row(details.recyclerView, 1, R.id.ll_call)).getChildAt(0)).getText().toString());
        row(details.recyclerView, 1, R.id.ll_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        MultipointCallHelper.checkPlane(details);
        waitFor("the drone reports ready", () -> "0".equals(UAVStatusEntity.getInstance().getMultipointUAVState().getCode()));
        assertEquals("召唤无人机", ((TextView) details.findViewById(R.id.btn_call_drone)).getText().toString());
        details.findViewById(R.id.btn_call_drone).performClick();
        // The confirm dialog is only looked up, never confirmed, so no drone is summoned.
        dialogSaying("请确保您已到达拍摄位置，到达后点击【确定】召唤无人机");
    }

    @Test
    public void withoutAProjectNothingLoadsOrIsCalled() {
        MultipointProjectDetailsActivity details = details(null);
        assertEquals("获取详情失败", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.btn_call_drone).performClick();
        assertEquals("获取景区信息失败", ShadowToast.getTextOfLatestToast());
        // With no entity the call button still responds, but only with a toast, and the adapter
        // stays empty.
        assertEquals(0, details.adapter.getCount());
    }
}
