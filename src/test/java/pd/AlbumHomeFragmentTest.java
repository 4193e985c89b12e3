/*
 * Tests the album tab of the home screen with a fresh logged-in user in each test. logIn creates
 * the user on the server, reconnects the app's socket under that user's token, and waits until the
 * server sees the user online. Works reach the server either through asUser, which posts as the
 * app would, or through ProjectRoutes helpers that finish a shoot or upload crew photos. openTab
 * launches HomeActivity on the album fragment and returns once a load has ended. row scrolls to an
 * item and finds a view in it, and started reads the next screen the home screen launched.
 * closeHome resets the pay answer, tears the activity down and disconnects the socket, so nothing
 * carries into the next test.
 */
package pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumSliceBean;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import app.websocket.SocketManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.ProjectRoutes;
import standin.StandInState;
import standin.StandInTestBase;

/** The album tab of the home screen: the user's works, against the stand-in backend and its socket. */
@RunWith(RobolectricTestRunner.class)
public class AlbumHomeFragmentTest extends StandInTestBase {

    /**
     * Static, so each test in the class gets its own phone number on the shared server: the first
     * uses 13400000000, the next 13400000001.
     */
    private static int nextMobile;
    private StandInState.User user;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void logIn() {
        // The login hands back a user with a token and an id, and the app settings then take both.
        user = server.state.login(server.state.user(String.valueOf(13400000000L + nextMobile++)));
        // Waits for the connection made before this user's token was set, so the reconnect below
        // replaces a live socket.
        waitFor(SocketManager.INSTANCE::isConnected);
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        // Reconnecting after the token and id are stored ties the new socket to this user. The
        // wait below confirms the server registered it.
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor(() -> server.socket.isOnline(user.user_id));
    }

    @After
    public void closeHome() {
        // Set back to unpaid so a test that answered paid doesn't affect the next.
        PayTask.answerPaidForTest(false);
        // Null if the test ended before openTab built the home screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SocketManager.INSTANCE.disconnect();
    }

    /** A request by the user's app, straight to the stand-in: its data. */
    private JsonObject asUser(String path, String json) throws Exception {
        // Posts JSON with the user's token header as the app does, but through a separate
        // OkHttpClient rather than the app's own.
        Request request = new Request.Builder().url(server.host() + path).header("token", user.token)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // try-with-resources closes the response. Any code other than 200 fails the test here
        // instead of returning data.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(200, answer.get("code").getAsInt());
            return answer.getAsJsonObject("data");
        }
    }

    /** A follow shoot bought and paid, whose crew has uploaded a photo. */
    private void followShootUploaded() throws Exception {
        // order/create returns two numbers. payTrade marks the trade number paid, and the crew's
        // upload is filed under the order number.
        JsonObject pay = asUser("/api/yfapp/order/create", "{\"project_id\":\"101\",\"scenic_area_id\":\"1\"}");
        server.state.payTrade(pay.get("trade_no").getAsString());
        ProjectRoutes.followCrewUpload(server, pay.get("order_number").getAsString(), 1, 0);
    }

    /** The home screen as the app opens it on the album tab, once a load has ended. */
    private AlbumHomeFragment openTab() {
        Application app = RuntimeEnvironment.getApplication();
        // startWithFragment only starts an intent on the application. The shadow hands that intent
        // back, and setup runs the activity through create, start and resume.
        HomeActivity.startWithFragment(app, AlbumHomeFragment.class);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        home = controller.get();
        // Polled until the fragment manager holds an AlbumHomeFragment, which is then taken by
        // type.
        AlbumHomeFragment tab = waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .filter(AlbumHomeFragment.class::isInstance).map(AlbumHomeFragment.class::cast).findFirst().orElse(null));
        // A load has ended once the list has items or the status layout shows, the latter being
        // the empty-album case.
        waitFor(() -> tab.adapter.getCount() > 0 || tab.statusLayout.isShow());
        return tab;
    }

    private int calls(AlbumHomeFragment tab) {
        // server.calls is filled from the server's threads, so it is read while holding its lock.
        synchronized (server.calls) {
            // Only order-list calls carrying this user's id count, so calls from earlier users on
            // the shared server are left out.
            return (int) server.calls.stream().filter(call -> call.path.equals("/api/yfapp/user/order-list")
                    && user.user_id.equals(call.text("user_id"))).count();
        }
    }

    private View row(AlbumHomeFragment tab, int position, int id) {
        RecyclerView list = tab.findViewById(R.id.rv_album);
        // Scrolling first gets the row laid out. The holder is polled because layout happens on
        // the looper.
        list.scrollToPosition(position);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView.findViewById(id);
    }

    private Intent started(Class<? extends Activity> screen) {
        // Polled because the launch can follow a click only after the looper runs. A different
        // screen fails the test.
        Intent intent = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsTheWorksSixAPageAndLoadsTheNextPage() throws Exception {
        // Seven works give a first page of six and a second page holding exactly one.
        for (int i = 0; i < 7; i++) {
            followShootUploaded();
        }
        AlbumHomeFragment tab = openTab();
        assertEquals(6, tab.adapter.getCount());
        assertFalse(tab.adapter.isLastPage());
        assertEquals("云台山跟拍·经典", ((TextView) row(tab, 0, R.id.tv_name)).getText().toString());

        // load more starts only from a layout at rest: the first page's refresh may still be closing
        waitFor(() -> tab.refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        assertTrue(tab.refreshLayout.autoLoadMore());
        waitFor(() -> tab.adapter.getCount() == 7);
        assertTrue(tab.adapter.isLastPage());
        // The second request asks for page 2, and its single work makes the adapter report the
        // last page.
        assertEquals("2", server.lastCall("/api/yfapp/user/order-list").text("page"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFinishedSelfShootIsPreviewedPaidAndThenShared() throws Exception {
        // Summoning a drone in scenic 2 and finishing its shot leaves an unpaid self-shoot work
        // for this user.
        asUser("/api/yfapp/self-project/summon-drone", "{\"scenic_id\":\"2\",\"project_id\":\"201\"}");
        ProjectRoutes.multipointShotDone(server, "2");
        AlbumHomeFragment tab = openTab();
        // Unpaid: the pay row shows, and the share button stays hidden until payment.
        assertEquals(View.VISIBLE, row(tab, 0, R.id.ll_pay).getVisibility());
        assertEquals("¥39.00", ((TextView) row(tab, 0, R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, row(tab, 0, R.id.btn_share).getVisibility());
        // the project shoots a photo at each of its two points: no video cover, a grid of the photos
        assertEquals(View.GONE, row(tab, 0, R.id.fl_video).getVisibility());
        RecyclerView grid = (RecyclerView) row(tab, 0, R.id.rv_photo);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // the stand-in paints an image in one colour that follows from its path
        ImageView photo = waitFor(() -> grid.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.iv_photo);
        // Builds the expected colour from the second bottom slice, the photo at grid position 1.
        // It takes the low 24 bits of its URL path's hashCode under full alpha, so a hash of
        // 0x12345678 gives 0xff345678.
        int colour = 0xff000000 | (Uri.parse(tab.adapter.getItem(0).getBottomSlice().get(1).getCoverImg()).getPath().hashCode() & 0xffffff);
        // The pixel is read only once a BitmapDrawable is set. NATIVE graphics mode gives decoded
        // bitmaps real pixels to compare.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10) == colour);

        // the preview opens on the photo tapped, after the work's first finished piece
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = started(VideoAndImagePreviewActivity.class);
        List<?> slices = (List<?>) preview.getSerializableExtra(VideoAndImagePreviewActivity.IMAGE_LIST_KEY);
        // Three slices: the work's first finished piece comes ahead of the two photos, so tapping
        // grid position 1 opens at index 2.
        assertEquals(3, slices.size());
        assertEquals(2, preview.getIntExtra(VideoAndImagePreviewActivity.IMAGE_INDEX_KEY, 0));
        assertEquals(1, ((AlbumSliceBean) slices.get(2)).getSourceType());
        // The default is true, so false shows downloading is switched off before payment.
        assertFalse(preview.getBooleanExtra(VideoAndImagePreviewActivity.IS_CAN_DOWNLOAD_KEY, true));

        row(tab, 0, R.id.btn_pay).performClick();
        Intent pay = started(AliPayActivity.class);
        // The extra defaults to 0, so 4 shows the album set it.
        assertEquals(4, pay.getIntExtra("pay_type", 0));
        // Makes PayTask report success to the cashier activity built next.
        PayTask.answerPaidForTest(true);
        // Robolectric does not run started activities, so the cashier is built by hand from the
        // launched intent.
        AliPayActivity cashier = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();
        // the pay result comes at once on the socket: a refresh starts only from a layout at rest
        waitFor(() -> tab.refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        // Paying the cashier's trade on the server sends the pay result, and that result leads the
        // album to refresh.
        server.state.payTrade(cashier.tradeNo);
        // the cashier's pay event refreshes the album: the work is paid
        waitFor(() -> row(tab, 0, R.id.ll_pay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(tab, 0, R.id.btn_share).getVisibility());

        row(tab, 0, R.id.btn_share).performClick();
        // Waits for a showing dialog that has the share-session view, so an earlier dialog is
        // never taken for the share sheet.
        Dialog share = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_session) != null ? ShadowDialog.getLatestDialog() : null : null);
        assertTrue(share.isShowing());
    }

    @Test
    public void aDiscountedWorkCountsDownAndTheAlbumWaitsForTheDiscountsEnd() throws Exception {
        asUser("/api/yfapp/self-project/summon-drone", "{\"scenic_id\":\"2\",\"project_id\":\"201\"}");
        ProjectRoutes.multipointShotDone(server, "2");
        // The finished shot's order is the first one on the server. Its work record is then edited
        // in place.
        String number = (String) server.state.orders.get(0).get("order_number");
        // Puts the work in a 30-minute discount at 19.50, so the row shows that price and a
        // countdown.
        server.state.works.get(number).putAll(Map.of("in_discount", 1, "limited_minute", 30, "limited_price", "19.50", "limited_discount", "5"));
        AlbumHomeFragment tab = openTab();
        assertEquals("¥19.50", ((TextView) row(tab, 0, R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, row(tab, 0, R.id.ll_discount_time).getVisibility());
        // the album is loaded again when the 30 minutes are over, not before
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Only the opening load has run. The pending reload is recorded in scheduledTimes under
        // the order number.
        assertEquals(1, calls(tab));
        assertTrue(tab.scheduledTimes.containsKey(number));
    }

    @Test
    public void anEmptyAlbumSaysSoUntilTheServerTellsOfANewWork() throws Exception {
        AlbumHomeFragment tab = openTab();
        // With no works, the status layout shows.
        assertTrue(tab.statusLayout.isShow());

        // The work now exists on the server, but the tab has no way to learn of it without a
        // message.
        followShootUploaded();
        // only the album's own message (3000) refreshes it
        server.socket.push(user.user_id, 5001, null);
        // Runs a second of looper time for any refresh that 5001 might cause. The count staying at
        // 1 shows none ran.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, calls(tab));
        server.socket.push(user.user_id, 3000, null);
        waitFor(() -> tab.adapter.getCount() == 1);
        // The 3000 message causes exactly one more order-list call.
        assertEquals(2, calls(tab));
        assertFalse(tab.statusLayout.isShow());
    }

    @Test
    public void aPaidFollowShootsUploadedPhotoIsPreviewedWithItsSize() throws Exception {
        followShootUploaded();
        AlbumHomeFragment tab = openTab();
        assertEquals("已上传", tab.adapter.getItem(0).getQueueStatusDisplay());
        assertEquals(View.VISIBLE, row(tab, 0, R.id.fl_single).getVisibility());
        // A photo, not a video, so no play icon covers the single preview.
        assertEquals(View.GONE, row(tab, 0, R.id.iv_single_play).getVisibility());
        assertEquals(View.VISIBLE, row(tab, 0, R.id.btn_share).getVisibility());

        row(tab, 0, R.id.fl_single).performClick();
        Intent intent = started(VideoAndImagePreviewActivity.class);
        // The default is false, so true shows a paid work can be downloaded from the preview.
        assertTrue(intent.getBooleanExtra(VideoAndImagePreviewActivity.IS_CAN_DOWNLOAD_KEY, false));
        // The preview is built from the intent so its download button can be read. It is destroyed
        // here because closeHome only tears down the home screen.
        ActivityController<VideoAndImagePreviewActivity> preview = Robolectric.buildActivity(VideoAndImagePreviewActivity.class, intent).setup();
        // a photo the stand-in serves is a small image: its size rounds up to a hundredth of a megabyte
        assertEquals("下载(0.01M)", preview.get().downloadButton.getText().toString());
        preview.destroy();
    }
}
