/*
 * Drives ClawDollHomeActivity under Robolectric against the server and socket that HomeTestBase
 * provides, and checks what the home screen shows and which screens it starts. Each test opens the
 * activity, uses waitFor until an asynchronous load has reached a view, then asserts view text,
 * the started intents, or parameters the server recorded. Coin reloads are triggered two ways, by
 * EventBus posts and by a socket push, and the test counts my-coin calls to tell them apart.
 * Server state lives longer than one test, so the @After hook resets the machine status that one
 * test changes.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.hjq.bar.TitleBar;
import com.renrifen.uav.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import app.model.FlagCountHolder;
import home.HomeTestBase;

/** The stand-alone claw machine home: the spot's game and the coins, picking a spot, starting, the drawer, pay results. */
@RunWith(RobolectricTestRunner.class)
public class ClawDollHomeActivityTest extends HomeTestBase {

    /**
     * Runs after every test because aClosedSpotOffersToCallItsManager sets machine 0 to status 2
     * and the server state is shared; without this reset, later tests would open on a closed spot.
     */
    @After
    public void reopen() {
        server.state.machines.get(0).status = 1;
    }

    /**
     * Launches through the base class's start helper with an explicit intent, the same way the app
     * launches the home.
     */
    private ClawDollHomeActivity open() {
        return start(ClawDollHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClawDollHomeActivity.class));
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in the current layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpotsGameAndTheCoinsAreShownAndTheGameStarts() {
        // The coins are added before the screen opens, so the first balance read already returns
        // 5, shown as "5币".
        server.state.addCoins(user.user_id, 5);
        ClawDollHomeActivity screen = open();
        // A non-empty name means the project-info answer has been bound; asserting any earlier
        // would read the layout's empty text.
        waitFor("the game is shown", () -> text(screen, R.id.tv_name).length() > 0);
        assertEquals("云台山红石峡空中抓娃娃", text(screen, R.id.tv_name));
        assertEquals("10币/次", text(screen, R.id.tv_price));
        assertEquals("云台山红石峡", text(screen, R.id.tv_scenic_name));
        // The shown spot is also saved as the last picked spot, which a later open reads back.
        assertEquals("11", UserSettings.getInstance().getLastScenicSpotId());
        waitFor("the coins are shown", () -> "5币".equals(text(screen, R.id.tv_coin_count)));

        screen.findViewById(R.id.btn_start_game).performClick();
        Intent game = nextIntent(screen, GameActivity.class);
        assertEquals("rtmp://127.0.0.1/live/claw-1", game.getStringExtra(GameActivity.KEY_ALIVE_URL));
    }

    @Test
    public void aPickedSpotReloadsTheGame() {
        ClawDollHomeActivity screen = open();
        waitFor("the game is shown", () -> text(screen, R.id.tv_name).length() > 0);
        screen.findViewById(R.id.ll_scenic_select).performClick();
        Intent pick = nextIntent(screen, ScenicSpotSelectActivity.class);
        // The picker gets the current spot id "11", so it knows which spot is current.
        assertEquals("11", pick.getStringExtra(ScenicSpotSelectActivity.KEY_INT_SCENIC_ID));
        // Simulates the picker returning RESULT_OK with spot "12"; the home has to request
        // project-info again, this time with scenic_id 12.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSpotSelectActivity.KEY_OUT_SCENIC_ID, "12").putExtra(ScenicSpotSelectActivity.KEY_OUT_SCENIC_NAME, "云台山茱萸峰"));
        waitFor("the other game is shown", () -> "云台山茱萸峰空中抓娃娃".equals(text(screen, R.id.tv_name)));
        assertEquals("12", server.lastCall("/api/yfapp/claw-app/project-info").text("scenic_id"));

        // pulled twice, the game is loaded again each time and the refresh ends
        for (int pull = 1; pull <= 2; pull++) {
            // The count is taken before each pull, so the wait is relative. Each pull must raise
            // the count, and the refresh layout must return to RefreshState.None; if a refresh
            // never finished, the second pull would not be a fresh one.
            int loads = calls("/api/yfapp/claw-app/project-info");
            screen.refreshLayout.autoRefresh();
            waitFor(() -> calls("/api/yfapp/claw-app/project-info") > loads && screen.refreshLayout.getState() == RefreshState.None);
        }
    }

    @Test
    public void aSpotWithoutAMachineShowsNoGame() {
        // No machine exists for spot "99", so the home falls back to the no-project name, a price
        // of 0, and a disabled start button.
        UserSettings.getInstance().setLastScenicSpotId("99");
        ClawDollHomeActivity screen = open();
        waitFor("no game is shown", () -> "暂无项目".equals(text(screen, R.id.tv_name)));
        assertEquals("0币/次", text(screen, R.id.tv_price));
        assertFalse(screen.findViewById(R.id.btn_start_game).isEnabled());
    }

    @Test
    public void theDrawerOpensTheWalletAndTheRecordsOnlyWhileOpen() {
        ClawDollHomeActivity screen = open();
        screen.findViewById(R.id.btn_coin).performClick();
        // While the drawer is closed, the coin button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the title bar's right icon opens the drawer, which slides in frame by frame
        TitleBar titleBar = screen.getTitleBar();
        ((ViewGroup) titleBar).getChildAt(titleBar.getChildCount() - 1).performClick();
        // Robolectric's paused looper does not run the drawer's scroll animation on its own. Each
        // poll therefore advances the main looper by 20 ms and calls computeScroll to move the
        // drawer one frame.
        waitFor("the menu opens", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            screen.drawerLayout.computeScroll();
            return screen.drawerLayout.isDrawerOpen(GravityCompat.END);
        });
        screen.findViewById(R.id.btn_coin).performClick();
        nextIntent(screen, MyWalletActivity.class);
        screen.findViewById(R.id.btn_recharge_record).performClick();
        nextIntent(screen, RechargeRecordActivity.class);
        screen.findViewById(R.id.btn_claw_record).performClick();
        nextIntent(screen, GameRecordActivity.class);
    }

    @Test
    public void aClosedSpotOffersToCallItsManager() {
        // Status 2 makes the spot closed; the @After hook restores status 1.
        server.state.machines.get(0).status = 2;
        ClawDollHomeActivity screen = open();
        waitFor("the game is shown", () -> text(screen, R.id.tv_name).length() > 0);
        screen.findViewById(R.id.btn_start_game).performClick();
        // On a closed spot, start shows this dialog instead of opening GameActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该景点暂未运营，如有疑问请联系工作人员", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming dismisses the dialog and starts a dial intent for the manager's tel: URI.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());
    }

    @Test
    public void aCoinPaymentsResultReloadsTheCoins() {
        ClawDollHomeActivity screen = open();
        waitFor("the coins are shown", () -> "0币".equals(text(screen, R.id.tv_coin_count)));
        server.state.addCoins(user.user_id, 10);
        // The read count is taken here so the test can prove that exactly one more my-coin read
        // happens.
        int reads = calls("/api/yfapp/claw-app/my-coin");
        // the result of another payment than coins leaves them; the coins' result on the socket reloads them
        EventBus.getDefault().post(new FlagCountHolder(true, 2));
        server.socket.push(user.user_id, 4004, 6);
        waitFor("the coins were read again", () -> "10币".equals(text(screen, R.id.tv_coin_count)));
        // Exactly one extra read proves that the FlagCountHolder(true, 2) post caused no read and
        // the socket push caused one.
        assertEquals(reads + 1, calls("/api/yfapp/claw-app/my-coin"));

        // the wallet's own result reloads them too
        server.state.addCoins(user.user_id, 5);
        // The FlagCountHolder(true, 1) post also reloads the coins: 10 + 5 = 15.
        EventBus.getDefault().post(new FlagCountHolder(true, 1));
        waitFor("the coins were read once more", () -> "15币".equals(text(screen, R.id.tv_coin_count)));
    }
}
