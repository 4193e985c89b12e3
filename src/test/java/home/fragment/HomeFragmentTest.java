/*
 * Drives the claw machine tab inside the home screen against the test server. HomeTestBase.homeTab
 * supplies the fragment, calls and server.lastCall count and read its loads, and nextIntent reads
 * back each activity it launches. The first test walks one tab through display, pull-to-refresh,
 * starting a game, opening the drawer menu and picking another spot, in that order, because every
 * step reuses the same fragment and host activity. The second test closes the first machine before
 * the tab opens. The After hook sets that machine's status back to 1 so later tests in the class
 * see it open.
 */
package home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.hjq.bar.TitleBar;
import com.renrifen.uav.R;
import com.renrifen.uav.ui.claw_doll.activity.GameActivity;
import com.renrifen.uav.ui.claw_doll.activity.ScenicSpotSelectActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import home.HomeTestBase;

/** The claw machine tab: the spot's game, picking another spot, starting a game, and a closed spot. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HomeTestBase {

    /**
     * Runs after every test because the server lives for the whole class, so a closed machine
     * would otherwise carry into the next test.
     */
    @After
    public void reopen() {
        server.state.machines.get(0).status = 1;
    }

    /**
     * Typed lookup so the assertions can read text without casting at each use.
     */
    private static TextView text(HomeFragment tab, int id) {
        return tab.findViewById(id);
    }

    @Test
    public void theTabShowsTheSpotsGameAndStartsIt() {
        HomeFragment tab = homeTab(HomeFragment.class);
        // The name fills in only once the project info arrives, so this waits on it being
        // non-empty. This form of waitFor runs the looper without moving its clock.
        waitFor("the game is shown", () -> text(tab, R.id.tv_name).length() > 0);
        assertEquals("云台山红石峡空中抓娃娃", text(tab, R.id.tv_name).getText().toString());
        assertEquals("10币/次", text(tab, R.id.tv_price).getText().toString());
        assertEquals("云台山红石峡", text(tab, R.id.tv_scenic_name).getText().toString());
        // Loading the spot also stores its id as the last spot, and that id is later handed to the
        // selector.
        assertEquals("11", UserSettings.getInstance().getLastScenicSpotId());

        // pulled twice, the game is loaded again each time and the refresh ends
        SmartRefreshLayout refresh = tab.findViewById(R.id.refresh_layout);
        // Each pass records the load count first, so the wait needs a strictly newer load than the
        // one before. Two passes show the layout returns to None and can refresh again.
        for (int pull = 1; pull <= 2; pull++) {
            int loads = calls("/api/yfapp/claw-app/project-info");
            refresh.autoRefresh();
            // Both must hold: a new load has been made and the layout is back at rest.
            waitFor(() -> calls("/api/yfapp/claw-app/project-info") > loads && refresh.getState() == RefreshState.None);
        }

        Activity home = tab.getAttachActivity();
        tab.findViewById(R.id.btn_start_game).performClick();
        Intent game = nextIntent(home, GameActivity.class);
        // The game screen receives the machine's live stream URL as an extra.
        assertEquals("rtmp://127.0.0.1/live/claw-1", game.getStringExtra(GameActivity.KEY_ALIVE_URL));

        // the title bar's left opens the home's claw menu
        ((ViewGroup) find(tab.getView(), TitleBar.class)).getChildAt(0).performClick();
        DrawerLayout drawer = find(home.getWindow().getDecorView(), DrawerLayout.class);
        // the drawer slides in frame by frame
        waitFor("the menu opens", () -> {
            // Each check moves the looper clock 20 ms and steps the drawer's scroller by hand,
            // because no frames are drawn to do it. END is the side the menu opens from.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END);
        });

        // another spot is picked and its game shown
        tab.findViewById(R.id.ll_scenic_select).performClick();
        Intent pick = nextIntent(home, ScenicSpotSelectActivity.class);
        // The selector is handed the current spot id, the same 11 stored on the first load.
        assertEquals("11", pick.getStringExtra(ScenicSpotSelectActivity.KEY_INT_SCENIC_ID));
        // The result goes through the host activity's shadow as if the selector had returned,
        // carrying spot 12 and its name.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSpotSelectActivity.KEY_OUT_SCENIC_ID, "12").putExtra(ScenicSpotSelectActivity.KEY_OUT_SCENIC_NAME, "云台山茱萸峰"));
        waitFor("the other game is shown", () -> "云台山茱萸峰空中抓娃娃".contentEquals(text(tab, R.id.tv_name).getText()));
        // The reload must send the new spot as its scenic_id parameter.
        assertEquals("12", server.lastCall("/api/yfapp/claw-app/project-info").text("scenic_id"));
    }

    @Test
    public void aClosedSpotOffersToCallItsManager() {
        // Status 2 on the first machine makes the tab answer the start button with the closed-spot
        // dialog instead of a game.
        server.state.machines.get(0).status = 2;
        HomeFragment tab = homeTab(HomeFragment.class);
        waitFor("the game is shown", () -> text(tab, R.id.tv_name).length() > 0);
        tab.findViewById(R.id.btn_start_game).performClick();
        // The dialog's cancel button, not its confirm button, is the one that starts the dial.
        dialogSaying("该景点暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_cancel).performClick();
        Intent dial = shadowOf(tab.getAttachActivity()).getNextStartedActivity();
        // The dial intent carries a tel: URI, so only the dialer opens and no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());
    }

    /** The first view of that type, depth first. */
    private static <V extends View> V find(View view, Class<V> type) {
        // The view itself is tested first, so a matching root is returned without descending.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null only when nothing in the subtree matches. The callers here use the result without
        // checking for null.
        return null;
    }
}
