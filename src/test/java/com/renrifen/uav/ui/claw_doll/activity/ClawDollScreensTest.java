/*
 * Runs the claw machine screens (the game, the wallet, the recharge and game records, and the spot
 * picker) under Robolectric against the StandInTestBase server and its socket. Each test logs in a
 * fresh user with login, which also writes the token, user id and spot into UserSettings so the
 * screens' requests carry them. Where the socket matters, online reconnects SocketManager so the
 * server registers that user. Screens are opened through open, which records their controllers so
 * closeScreens can tear them down and disconnect the socket after each test. Tests that rewrite
 * machine fields or server routes restore them in finally blocks, because the server state
 * outlives a test.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;
import com.renrifen.uav.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.adapter.GameRecordAdapter;
import app.common.UserSettings;
import app.model.FlagCountHolder;
import app.websocket.SocketManager;
import dialog.DialogHost;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import player.VideoPlayer;
import standin.ClawRoutes;
import standin.Fail;
import standin.Route;
import standin.StandInState;
import standin.StandInTestBase;

/** The claw machine's screens, started as the app starts them, against the stand-in backend and its socket. */
@RunWith(RobolectricTestRunner.class)
public class ClawDollScreensTest extends StandInTestBase {

    /** The scenic spot of claw machine 1, and the play URL that its project carries. */
    private static final String SPOT = "11";
    /**
     * Must match the play URL that the server's project for SPOT carries; the media info
     * registered in the first test is keyed by it.
     */
    private static final String PLAY_URL = "rtmp://127.0.0.1/live/claw-1";

    /**
     * Counts logins across the class so each new user gets a distinct number: the first login's
     * number ends in 0001, the second in 0002.
     */
    private static int users;

    /** The screens of a test, closed after it so that none hears the next test's events or socket. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Moves each screen through pause and stop before destroy, in the order Android would. It then
     * disconnects the singleton socket so this test's user is no longer connected when the next
     * test starts.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        SocketManager.INSTANCE.disconnect();
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is kept so
     * closeScreens can destroy the activity afterwards.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A new user with coins, logged in on the app, with the claw machine's spot picked. */
    private static StandInState.User login(int coins) {
        // Registers the user with the server and logs them in, which yields the token stored
        // below.
        StandInState.User user = server.state.login(server.state.user(String.format("1370000%04d", ++users)));
        server.state.addCoins(user.user_id, coins);
        UserSettings settings = UserSettings.getInstance();
        settings.setUserToken(user.token);
        settings.setUserId(user.user_id);
        settings.setLastScenicSpotId(SPOT);
        return user;
    }

    /** The app's socket opened again, so that it greets the server for the user as at a start. */
    private static void online(StandInState.User user) {
        // First waits for the connection the app opened at start. It then drops that connection
        // and connects again, so the greeting carries the user id now in UserSettings, and waits
        // until the server marks that user online; until then, pushes to the user would not reach
        // the app.
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(user.user_id));
    }

    /** GameActivity as the claw home starts it, with the project's play URL. */
    private GameActivity launchGame(int price) {
        Application application = RuntimeEnvironment.getApplication();
        GameActivity.launch(application, PLAY_URL, "1", price, 60);
        Intent intent = shadowOf(application).getNextStartedActivity();
        return open(GameActivity.class, intent);
    }

    private static void touch(View view, int action) {
        // The event has down time, event time and coordinates all 0; only the action matters to
        // the views touched here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Polls until the latest dialog is showing and has a tv_title equal to the title. Dialogs
     * without that view, or with another title, keep the wait going. The title also serves as the
     * wait's label.
     */
    private static Dialog latestDialog(String title) {
        waitFor(title, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView titleView = dialog == null ? null : dialog.findViewById(R.id.tv_title);
            return titleView != null && dialog.isShowing() && title.contentEquals(titleView.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String lastToast() {
        // String.valueOf turns a missing toast into "null", so the equals checks in waits never
        // meet a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static int calls(String path) {
        // The lock is held because the server adds to this list from its own threads while the
        // test counts exact-path matches.
        synchronized (server.calls) {
            return (int) server.calls.stream().filter(call -> call.path.equals(path)).count();
        }
    }

    private static int rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount();
    }

    /** Lets a pull-to-refresh or load-more run its animation up to the request. */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void gameIsPlayedToItsResultAgainAndLeftMidGame() throws Exception {
        StandInState.User user = login(20);
        online(user);
        ClawRoutes.Machine machine = server.state.machine(SPOT);
        // Registers a zero-length media info for the play URL with ShadowMediaPlayer, so the
        // player can open this source and reach STATE_PLAYING.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(PLAY_URL)),
                new ShadowMediaPlayer.MediaInfo(0, 0));
        GameActivity game = launchGame(10);

        waitFor("the operator", () -> "当前无人操作(上机)".equals(game.playerButton.getText().toString()));
        assertEquals("我的金币\n剩余20币", game.speciesText.getText().toString());
        waitFor("the live stream plays", () -> game.player.getState() == VideoPlayer.STATE_PLAYING);

        game.findViewById(R.id.game_btn_start).performClick();
        // Entering locks the machine to the user and takes the price: 20 − 10 = 10 coins.
        waitFor("the game is entered", () -> game.gameState == 1);
        assertEquals(user.user_id, machine.lockedBy);
        assertEquals(10, server.state.coins(user.user_id));
        ShadowLooper.idleMainLooper(); // the countdown's first tick

        // the pad, speed, zoom and gimbal reach the machine
        View left = game.findViewById(R.id.game_img_left);
        // A press sets moving to 3. Both ACTION_UP and ACTION_CANCEL must bring it back to 0, so a
        // gesture interrupted by the system also stops the machine.
        touch(left, MotionEvent.ACTION_DOWN);
        waitFor("moving left", () -> machine.moving == 3);
        touch(left, MotionEvent.ACTION_UP);
        waitFor("the pad released", () -> machine.moving == 0);
        touch(left, MotionEvent.ACTION_DOWN);
        waitFor("moving left again", () -> machine.moving == 3);
        touch(left, MotionEvent.ACTION_CANCEL);
        waitFor("a cancelled press releases the pad", () -> machine.moving == 0);
        game.findViewById(R.id.rb_speed_slow).performClick();
        game.findViewById(R.id.rb_camera_7x).performClick();
        SeekBar gimbal = game.findViewById(R.id.skbar_gimbal_angle);
        // setProgress alone sends nothing; the angle goes out from onStopTrackingTouch, so the
        // test calls that listener directly. Progress 45 arrives at the machine as −45.
        gimbal.setProgress(45);
        shadowOf(gimbal).getOnSeekBarChangeListener().onStopTrackingTouch(gimbal);
        waitFor("the settings", () -> machine.speed == 3 && machine.zoom == 7 && machine.gimbal == -45);

        // the claw opens; a second tap within a second is refused; then it closes on a doll
        View claw = game.findViewById(R.id.game_img_claw);
        claw.performClick();
        // The second tap comes straight after the first, so it is refused with a toast and only
        // one open reaches the machine.
        claw.performClick();
        assertEquals("小于1秒", lastToast());
        waitFor("the claw opens", () -> machine.clawOpen);
        // Sleeps a real second before the next tap so that it falls outside the one-second
        // refusal.
        Thread.sleep(1000);
        claw.performClick();
        waitFor("the claw grabs", () -> machine.grabbed);

        // holding the finish area for 3 s ends the game: caught, and so recorded
        touch(game.findViewById(R.id.game_rl_gohome), MotionEvent.ACTION_DOWN);
        // Holding down on the finish area while the looper advances 3 s ends the game. The grab
        // made it a catch, so the first record's claw_result is 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog result = latestDialog("恭喜你抓到了");
        assertEquals(1, ((Map<?, ?>) server.state.gameRecords(user.user_id).get(0)).get("claw_result"));

        // again, on the 10 coins left
        result.findViewById(R.id.btn_confirm).performClick();
        // Confirming the result starts another game on the 10 coins left. That adds a second
        // record and leaves 10 − 10 = 0 coins.
        waitFor("the second game", () -> server.state.gameRecords(user.user_id).size() == 2 && game.gameState == 1);
        assertEquals(0, server.state.coins(user.user_id));

        // leaving mid-game asks first, then releases the machine as a dropout
        game.findViewById(R.id.game_ly_exit).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("是否退出，退出将视为本次\n游戏结束", ((TextView) leave.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming the exit finishes the activity and releases the machine with is_dropout "1".
        leave.findViewById(R.id.btn_confirm).performClick();
        assertTrue(game.isFinishing());
        waitFor("the machine is released", () -> machine.lockedBy == null);
        assertEquals("1", server.lastCall("/api/yfapp/claw-app/release-lock").text("is_dropout"));
    }

    @Test
    public void startIsRefusedWithoutCoinsAirborneDroneOrAFreeRunningMachine() {
        StandInState.User user = login(0);
        online(user);
        ClawRoutes.Machine machine = server.state.machine(SPOT);
        GameActivity game = launchGame(10);
        waitFor("the operator", () -> game.playerButton.getText().length() > 0);
        View start = game.findViewById(R.id.game_btn_start);
        // Each refusal below is read from the latest toast. The enter-game count taken here must
        // still be the same afterwards, showing no refusal reached the server.
        int entries = calls("/api/yfapp/claw-app/enter-game");
        try {
            start.performClick();
            waitFor("no coins", () -> "金币余额不足!".equals(lastToast()));

            machine.airborne = false;
            start.performClick();
            waitFor("the drone is down", () -> "无人机未起飞".equals(lastToast()));

            machine.status = 2;
            start.performClick();
            waitFor("the machine is stopped", () -> "无人机状态异常".equals(lastToast()));
            assertEquals(0, game.gameState);
            assertEquals(entries, calls("/api/yfapp/claw-app/enter-game"));

            // another user plays: the screen says who, and start sends nothing
            machine.status = 1;
            // Once another user holds the lock, the refresh button reads the state again and the
            // operator text changes. Start then sends nothing over the socket, which the unchanged
            // received count shows after the looper idles.
            machine.lockedBy = server.state.user("13900000000").user_id;
            game.findViewById(R.id.game_img_refresh).performClick();
            waitFor("the operator", () -> "工作人员正在操作".equals(game.playerButton.getText().toString()));
            int sent = server.socket.received.size();
            start.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(sent, server.socket.received.size());
        } finally {
            // Puts the shared machine back to flying, running and unlocked whatever the outcome,
            // so later tests find it free.
            machine.airborne = true;
            machine.status = 1;
            machine.lockedBy = null;
        }
    }

    @Test
    public void aMachineFaultMidGameSaysSoAndLeavesTheMachine() {
        StandInState.User user = login(10);
        online(user);
        ClawRoutes.Machine machine = server.state.machine(SPOT);
        GameActivity game = launchGame(10);
        waitFor("the operator", () -> "当前无人操作(上机)".equals(game.playerButton.getText().toString()));
        try {
            game.findViewById(R.id.game_btn_start).performClick();
            waitFor("the game is entered", () -> game.gameState == 1);

            // The fault is raised from the server side mid-game. Confirming its dialog releases
            // the machine with is_dropout "0", unlike leaving by choice, which sends "1".
            ClawRoutes.fault(server, SPOT);
            latestDialog("无人机故障了").findViewById(R.id.btn_confirm).performClick();
            waitFor("the machine is left", () -> machine.lockedBy == null && game.gameState == 0);
            assertEquals("0", server.lastCall("/api/yfapp/claw-app/release-lock").text("is_dropout"));
        } finally {
            machine.status = 1;
        }
    }

    @Test
    public void walletBuysAPackageThroughAliPayAndShowsThePaidBalance() {
        login(0);
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        TextView coins = wallet.findViewById(R.id.tv_coin_count);
        TextView recharge = wallet.findViewById(R.id.btn_recharge);
        // The wallet shows three packages and the balance of 0. Recharge stays disabled until a
        // package is picked.
        waitFor("the packages", () -> rows(wallet) == 3);
        assertEquals("0", coins.getText().toString());
        assertFalse(recharge.isEnabled());

        RecyclerView packages = wallet.findViewById(R.id.recycle);
        // Idling first lays out the list, so findViewHolderForAdapterPosition returns a holder
        // rather than null.
        ShadowLooper.idleMainLooper();
        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the second package puts its price into the recharge button's text.
        assertEquals("立即充值45.00元", recharge.getText().toString());
        recharge.performClick();

        ShadowActivity shadow = shadowOf(wallet);
        // peekNextStartedActivity is used inside the wait so polling does not consume the intent;
        // getNextStartedActivity then takes it.
        waitFor("the AliPay screen", () -> shadow.peekNextStartedActivity() != null);
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        String tradeNo = pay.getStringExtra(AliPayActivity.EXTRA_TRADE_NO);
        // The trade number in the intent must exist on the server and appear in the pay URL; pay
        // type 1 is the value passed for this purchase.
        assertTrue(server.state.trades.containsKey(tradeNo));
        assertTrue(pay.getStringExtra(AliPayActivity.EXTRA_ALIPAY_URL).contains(tradeNo));
        assertEquals(1, pay.getIntExtra(AliPayActivity.EXTRA_PAY_TYPE, 0));

        // the provider reports it paid, and the AliPay screen posts the pay event
        server.state.payTrade(tradeNo);
        EventBus.getDefault().post(new FlagCountHolder(true, 1));
        // The balance is read from the server again after the event: the package's 55 coins on a
        // starting balance of 0.
        waitFor("the paid balance", () -> "55".equals(coins.getText().toString()));
    }

    @Test
    public void walletAnsweredWithoutDataShowsNoCoins() {
        login(30);
        String path = "/api/yfapp/claw-app/charge-page";
        Route page = server.route(path);
        // Makes the charge-page route answer without data. The wallet must then show "0" even
        // though the user holds 30, and keep recharge disabled; finally puts the original route
        // back.
        server.route(path, call -> null);
        try {
            MyWalletActivity wallet = open(MyWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
            TextView coins = wallet.findViewById(R.id.tv_coin_count);
            waitFor("no coins", () -> "0".equals(coins.getText().toString()));
            assertFalse(wallet.findViewById(R.id.btn_recharge).isEnabled());
        } finally {
            server.route(path, page);
        }
    }

    @Test
    public void rechargeRecordsStayShownWhenTheNextPageFails() {
        StandInState.User user = login(0);
        // 21 paid trades fill one page of 20 and leave one row for page 2.
        for (int i = 0; i < 21; i++) {
            server.state.payTrade(server.state.newTrade(user.user_id, "coin", "1", "10.00").trade_no);
        }
        String path = "/api/yfapp/claw-app/charge-record";
        Route records = server.route(path);
        // Wraps the real route so any page above 1 fails with a 500 and message, while page 1 is
        // still answered normally.
        server.route(path, call -> {
            if (call.number("page", 1) > 1) {
                throw new Fail(500, "服务器繁忙");
            }
            return records.answer(call);
        });
        try {
            RechargeRecordActivity screen = open(RechargeRecordActivity.class, null);
            // Each settle lets the refresh layout's animation reach its request before the test
            // waits for rows.
            settle();
            waitFor("the first page", () -> rows(screen) == 20);
            SmartRefreshLayout refresh = screen.findViewById(R.id.smart_refresh);
            settle();
            refresh.autoLoadMore();
            settle();
            waitFor("the failure", () -> "服务器繁忙".equals(lastToast()));
            // After the failed page, the 20 rows stay shown and the empty-state layout stays
            // hidden.
            assertEquals(20, rows(screen));
            assertFalse(((StatusLayout) screen.findViewById(R.id.status_layout)).isShow());

            // the next load-more asks for the same page again
            server.route(path, records);
            settle();
            refresh.autoLoadMore();
            settle();
            waitFor("the second page", () -> rows(screen) == 21);
            // The failure did not advance the page, so the retry asks for page 2 again and adds
            // the 21st row.
            assertEquals("2", server.lastCall(path).text("page"));
        } finally {
            server.route(path, records);
        }
    }

    @Test
    public void rechargeRecordsShowTheEmptyStateThenThePaidRecords() {
        StandInState.User user = login(0);
        RechargeRecordActivity records = open(RechargeRecordActivity.class, null);
        settle();
        StatusLayout status = records.findViewById(R.id.status_layout);
        // With no trades, the list opens on the empty state.
        waitFor("the empty state", status::isShow);

        for (String packageId : new String[]{"1", "2"}) {
            server.state.payTrade(server.state.newTrade(user.user_id, "coin", packageId, "10.00").trade_no);
        }
        settle();
        ((SmartRefreshLayout) records.findViewById(R.id.smart_refresh)).autoRefresh();
        settle();
        waitFor("the records", () -> rows(records) == 2);
        assertFalse(status.isShow());
        // Two rows, fewer than a page, so the adapter marks this as the last page.
        assertTrue(records.recordAdapter.isLastPage());
    }

    @Test
    public void gameRecordsLoadTheNextPage() throws Exception {
        StandInState.User user = login(210);
        OkHttpClient client = new OkHttpClient();
        // Posts enter-game 21 times straight to the server. Each entry costs 10, which uses up the
        // 210 coins and yields the 21 records.
        for (int i = 0; i < 21; i++) {
            RequestBody body = RequestBody.create("{\"scenic_id\":\"" + SPOT + "\",\"project_id\":\"1\"}",
                    MediaType.get("application/json"));
            client.newCall(new Request.Builder().url(server.host() + "/api/yfapp/claw-app/enter-game")
                    .header("token", user.token).post(body).build()).execute().close();
        }
        // Direct entries leave the machine locked and playing, so both are cleared for the tests
        // that follow.
        server.state.machine(SPOT).lockedBy = null;
        server.state.machine(SPOT).playing = false;

        GameRecordActivity records = open(GameRecordActivity.class, null);
        settle();
        waitFor("the first page", () -> rows(records) == 20);
        GameRecordAdapter adapter = (GameRecordAdapter) ((RecyclerView) records.findViewById(R.id.recycle)).getAdapter();
        // A full first page of 20 leaves more to load; the second page's single row makes it the
        // last.
        assertFalse(adapter.isLastPage());

        settle();
        ((SmartRefreshLayout) records.findViewById(R.id.smart_refresh)).autoLoadMore();
        settle();
        waitFor("the second page", () -> rows(records) == 21);
        assertTrue(adapter.isLastPage());
        assertEquals("2", server.lastCall("/api/yfapp/claw-app/claw-list").text("page"));
    }

    @Test
    public void scenicSpotIsSearchedAndPickedForTheCaller() {
        DialogHost caller = open(DialogHost.class, null);
        String[] picked = new String[1];
        // DialogHost acts as the caller. The picker gets the current spot and a callback, which
        // here records "id name".
        ScenicSpotSelectActivity.start(caller, SPOT, (id, name) -> picked[0] = id + " " + name);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ScenicSpotSelectActivity select = open(ScenicSpotSelectActivity.class, started.intent);
        settle();
        // All three spots are listed before any search.
        waitFor("every spot", () -> select.adapter.getCount() == 3);

        select.searchInput.setText("黄山");
        select.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no spot of that name", () -> select.adapter.getCount() == 0);
        select.searchInput.setText("云台山");
        select.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search for a name with no match empties the list, and a search for "云台山" lists two;
        // the last search sends that name.
        waitFor("the spots of that name", () -> select.adapter.getCount() == 2);
        assertEquals("云台山", server.lastCall("/api/yfapp/claw-app/scenic-list").text("name"));

        RecyclerView list = select.findViewById(R.id.rv_scenic_list);
        ShadowLooper.idleMainLooper();
        // Row 0 is selected because it is the caller's current spot.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.isSelected());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(select.isFinishing());
        // Tapping row 1 finishes the picker. Its result is passed back to the caller by hand,
        // which calls the callback with "12" and that spot's name.
        shadowOf(caller).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("12 云台山茱萸峰", picked[0]);
    }
}
