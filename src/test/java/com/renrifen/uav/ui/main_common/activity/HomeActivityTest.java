/*
 * Runs the home screen and the account-cancel screen in Robolectric against the server from
 * StandInTestBase, as a user set up through login. Screens are reached the way the app starts
 * them: a start method asks the application to start an intent, next takes that intent off
 * Robolectric's queue and checks its target class, and open builds and sets up the activity from
 * it. closeScreens walks each screen down its lifecycle and disconnects the app's socket
 * singleton, so no screen or connection carries into the next test.
 */
package com.renrifen.uav.ui.main_common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrifen.uav.R;
import com.renrifen.uav.ui.claw_doll.activity.MyWalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import app.websocket.SocketManager;
import pd.AlbumHomeFragment;
import standin.StandInState;
import standin.StandInTestBase;

/** The home screen of a logged-in user: tabs, drawer, coins, version check, leaving; and cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends StandInTestBase {

    /**
     * Static counter shared by the class's tests, so each login gets a new phone number: the 1st
     * call gives 13600000001, the 12th 13600000012.
     */
    private static int users;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Each screen is paused, stopped and destroyed in that order, as Android would take it
            // down.
            screen.pause().stop().destroy();
        }
        // SocketManager.INSTANCE is one object for the whole run, so it must be disconnected here
        // or the next test would start already connected.
        SocketManager.INSTANCE.disconnect();
    }

    /**
     * Returns the controller rather than the activity, so a test can send the running screen a new
     * intent.
     */
    private <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // With no started intent, null is compared against the class name, so a missing screen
        // fails the assertion instead of throwing.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A new user with coins, logged in on the app as the login screen leaves it. */
    private static StandInState.User login(int coins) {
        StandInState.User user = server.state.login(server.state.user(String.format("1360000%04d", ++users)));
        // Coins are added before home opens, so its first read already shows them.
        server.state.addCoins(user.user_id, coins);
        // Token, id and name are stored as the login screen leaves them; home reads them for its
        // header and requests.
        UserSettings settings = UserSettings.getInstance();
        settings.setUserToken(user.token);
        settings.setUserId(user.user_id);
        settings.setUserName(user.nickname);
        return user;
    }

    /** HomeActivity as the login screen starts it. */
    private ActivityController<HomeActivity> openHome() {
        // start only asks the application to open home; next picks up that intent, so home runs
        // with the intent the app itself built.
        HomeActivity.start(app);
        return open(HomeActivity.class, next(HomeActivity.class));
    }

    /** The drawer opened as a tab's avatar opens it; Robolectric draws no frames, so its slide is stepped here. */
    private static void openDrawer(HomeActivity home, Runnable page) {
        page.run();
        DrawerLayout drawer = home.findViewById(R.id.dl_menu_drawer);
        // At most 60 steps of 16 ms, about 960 ms of animation, stopping early once the END drawer
        // reports open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.END); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // computeScroll advances the drawer's slide by the time just idled.
            drawer.computeScroll();
        }
    }

    /** The version dialog among those shown (the tabs' requests show the wait dialog too), or null. */
    private static Dialog updateDialog() {
        // Every shown dialog is scanned, not only the latest, because a wait dialog from a tab's
        // request may have shown after the update dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_ui_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheUserAndCoinsAndSwitchesTabs() {
        StandInState.User user = login(25);
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        waitFor("the coins were read", () -> text(home, R.id.tv_coin_count).equals("25币"));
        assertEquals(user.nickname, text(home, R.id.tv_username));
        assertEquals("ID:" + user.user_id, text(home, R.id.tv_user_id));
        waitFor("the version was checked", () -> server.lastCall("/api/version/latest") != null);
        // Once the version call is recorded, its reply is let through the main looper before
        // checking that no update dialog came of it.
        ShadowLooper.idleMainLooper();
        assertNull(updateDialog());

        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Five tabs; tapping the third navigation item moves the pager to index 2.
        assertEquals(5, navigation.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        navigation.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, pager.getCurrentItem());

        // startWithFragment starts home again naming a fragment; passing that intent through
        // newIntent makes the running home switch to that fragment's page, index 4.
        HomeActivity.startWithFragment(home, AlbumHomeFragment.class);
        controller.newIntent(next(HomeActivity.class));
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        // The server is shared by the class, so the newer version is set only inside try and
        // always put back in finally.
        server.state.latestVersionCode = 2;
        server.state.latestVersionName = "1.1.0";
        try {
            login(0);
            openHome();
            waitFor("the update dialog showed", () -> updateDialog() != null);
            Dialog update = updateDialog();
            assertTrue(update.isShowing());
            // The dialog's title shows the new version name.
            assertEquals("1.1.0", ((TextView) update.findViewById(R.id.tv_ui_title)).getText().toString());
        } finally {
            server.state.latestVersionCode = 1;
            server.state.latestVersionName = "1.0.0";
        }
    }

    @Test
    public void aPaidCoinPurchaseReloadsTheCoins() {
        StandInState.User user = login(5);
        // The socket that connected at start is dropped and connected again, and the test waits
        // until the server counts this user online, so the payment notice below can reach the app.
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(user.user_id));
        HomeActivity home = openHome().get();
        waitFor("the coins were read", () -> text(home, R.id.tv_coin_count).equals("5币"));
        // the wallet's purchase of 10 coins, confirmed by the pay provider: the backend tells the app
        server.state.payTrade(server.state.newTrade(user.user_id, "coin", "1", "10.00").trade_no);
        waitFor("the coins were read again", () -> text(home, R.id.tv_coin_count).equals("15币"));
    }

    @Test
    public void theDrawerOpensItsScreensOnlyWhileOpenAndLogsOut() {
        login(0);
        HomeActivity home = openHome().get();
        // With the drawer closed the order button starts nothing.
        home.findViewById(R.id.btn_order).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // On the shoot page the drawer shows its shoot section and hides the doll one; the doll
        // page does the reverse.
        openDrawer(home, home::showShootPage);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_shoot).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_doll).getVisibility());
        home.findViewById(R.id.btn_order).performClick();
        next(OrderActivity.class);

        openDrawer(home, home::showDollPage);
        assertEquals(View.GONE, home.findViewById(R.id.layout_shoot).getVisibility());
        home.findViewById(R.id.btn_coin).performClick();
        next(MyWalletActivity.class);

        openDrawer(home, home::showShootPage);
        home.findViewById(R.id.btn_logout).performClick();
        // Logging out empties the stored token, starts login and finishes home.
        assertEquals("", UserSettings.getInstance().getUserToken());
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        login(0);
        HomeActivity home = openHome().get();
        // The first back only shows the exit hint; the second finishes home once 300 ms of
        // main-thread time has passed.
        home.onBackPressed();
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancellingTheAccountChecksThePhoneThenLogsOut() {
        StandInState.User user = login(0);
        HomeActivity home = openHome().get();
        openDrawer(home, home::showShootPage);
        home.findViewById(R.id.btn_cancellation).performClick();
        CancelAccountActivity cancel = open(CancelAccountActivity.class, next(CancelAccountActivity.class)).get();

        ((TextView) cancel.findViewById(R.id.et_phone)).setText("1371234");
        cancel.findViewById(R.id.tv_get_code).performClick();
        assertEquals(cancel.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        ((TextView) cancel.findViewById(R.id.et_phone)).setText(user.mobile);
        cancel.findViewById(R.id.tv_get_code).performClick();
        // The code button turns disabled once the request went through, which marks the code as
        // sent.
        waitFor("the code was sent", () -> !cancel.findViewById(R.id.tv_get_code).isEnabled());
        ((TextView) cancel.findViewById(R.id.et_code)).setText(server.state.smsCodes.get(user.mobile));
        cancel.findViewById(R.id.btn_cancel).performClick();

        // The cancellation is confirmed in the dialog that btn_cancel shows; only then is the
        // account cancelled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserSettings.getInstance().getUserToken());
        next(LoginActivity.class);
        // Both home and the cancel screen finish, leaving only login.
        assertTrue(home.isFinishing());
        assertTrue(cancel.isFinishing());
    }
}
