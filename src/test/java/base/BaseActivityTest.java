/*
 * Tests BaseActivity through Screen, a subclass that records its setup calls and the String events
 * it receives in one list. Setup must call initView before initData, and the screen must get
 * EventBus posts while it is alive but not after destroy. A PostRequest made with the screen as
 * owner must show a wait dialog at once, hide it when the callback ends and toast the server's
 * message. Before each test a StandInServer starts and its address goes into the
 * RequestServer.HOST_SETTING system property, which is cleared after the test.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.renrifen.uav.http.api.LoginApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.RequestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import callback.HttpCallback;
import okhttp3.Call;
import request.PostRequest;
import standin.StandInServer;

/** A screen on the base activity: its start-up order, its subscribers and its request defaults. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen with a subscriber method and no EventBus flag of its own. */
    public static class Screen extends BaseActivity {
        /**
         * Holds setup steps and received events in arrival order, so one list assertion checks
         * both the order and the events.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initView() {
            steps.add("initView");
        }

        @Override
        protected void initData() {
            steps.add("initData");
        }

        @Subscribe
        public void onMessage(String message) {
            steps.add(message);
        }
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // Set before any request is built, so requests go to this server; cleared after each test
        // so that a later test never reaches a closed server.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    @Test
    public void screenIsBuiltInOrderAndHearsItsEventsUntilDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        EventBus.getDefault().post("paid");
        // Destroy must end the subscription: "after" is posted once the screen is gone and must
        // not show up in steps.
        controller.destroy();
        EventBus.getDefault().post("after");
        assertEquals(List.of("initView", "initData", "paid"), screen.steps);
    }

    @Test
    public void requestShowsTheWaitDialogThenHidesItAndToastsTheFailure() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local but must still set the flag.
        boolean[] ended = {false};
        // The server rejects the code "000000" with the message "验证码错误", which the toast assertion
        // expects.
        new PostRequest(screen).api(new LoginApi().setMobile("13800000001").setCode("000000"))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(screen) {
                    @Override
                    public void onEnd(Call call) {
                        // The wait dialog is expected to close once the request ends, so the
                        // override calls the base onEnd before setting the flag.
                        super.onEnd(call);
                        ended[0] = true;
                    }
                });
        // The request shows the dialog synchronously, so it is already the latest dialog before
        // any looper run.
        Dialog waitDialog = ShadowDialog.getLatestDialog();
        assertTrue(waitDialog.isShowing());
        // Polls for up to five seconds: idling the main looper runs the callbacks posted there,
        // and yield gives the network thread time to finish; a timeout leaves the dialog showing
        // and the assertion fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (!ended[0] && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertFalse(waitDialog.isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
