/*
 * Tests each common dialog through its builder on a DialogHost activity. The privacy dialog
 * ignores back, reports the chosen button and closes shortly after, and its two links start
 * BrowserActivity. The tips dialog reports each side but stays open, and the exchange result
 * dialog reports its dismissal. The update and download dialogs fetch files from a local server
 * whose address is put in the RequestServer.HOST_SETTING system property. The test then polls the
 * main looper until a result arrives or five seconds pass.
 */
package dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;
import com.renrifen.uav.ui.main_common.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseDialog;
import standin.StandInServer;

/** The app's common dialogs, each through the builder its callers use. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A field initialiser, so JUnit builds a new host activity for every test method and no dialog
     * carries over between tests.
     */
    private final DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();

    @Test
    public void privacyChoiceReachesTheListenerThenTheDialogCloses() {
        // One pass per button, each with its own builder and list, so a pass only sees the call
        // from its own click.
        for (int button : new int[]{R.id.btn_confirm, R.id.btn_cancel}) {
            List<String> heard = new ArrayList<>();
            PrivacyDialogs.PrivacyBuilder builder = new PrivacyDialogs.PrivacyBuilder(host)
                    .setAgreementListener(new PrivacyDialogs.PrivacyListener() {
                        @Override
                        public void onAgree() {
                            heard.add("agree");
                        }

                        @Override
                        public void onDisagree() {
                            heard.add("disagree");
                        }
                    });
            BaseDialog dialog = builder.show();
            // Back is sent straight to the dialog; because it stays open, the choice cannot be
            // skipped this way.
            dialog.onBackPressed();
            assertTrue("back does not close it", dialog.isShowing());

            builder.findViewById(button).performClick();
            assertEquals(button == R.id.btn_confirm ? "agree" : "disagree", String.join(",", heard));
            // The listener has already run, but the dialog is still up: closing only happens once
            // the main looper has run for 300 ms of simulated time.
            assertTrue(dialog.isShowing());
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void privacyLinksOpenTheAgreementAndThePolicyPages() {
        PrivacyDialogs.PrivacyBuilder builder = new PrivacyDialogs.PrivacyBuilder(host);
        builder.show();
        TextView content = builder.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The content text must carry exactly two clickable spans, in text order: the agreement
        // title first, then the policy title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"《用户协议》", "http://h5.example/service", "用户协议"},
                {"《隐私政策》", "http://h5.example/privacy", "隐私政策"}};
        assertEquals(2, links.length);
        // Each onClick starts BrowserActivity; getNextStartedActivity consumes that intent, so the
        // second pass reads the second start and not the first again.
        for (int i = 0; i < links.length; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
            assertArrayEquals(new String[]{expected[i][1], expected[i][2]},
                    new String[]{page.getStringExtra(BrowserActivity.EXTRA_URL), page.getStringExtra(BrowserActivity.EXTRA_TITLE)});
        }
    }

    @Test
    public void tipsButtonsReportTheirSideAndLeaveClosingToTheListener() {
        List<Integer> heard = new ArrayList<>();
        // One listener on both buttons; `which` tells them apart as BUTTON_NEGATIVE for cancel and
        // BUTTON_POSITIVE for confirm.
        DialogInterface.OnClickListener listener = (dialog, which) -> heard.add(which);
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(host)
                .setCancelText("稍后联系", listener)
                .setConfirmText("语音通话", listener);
        // The message view is a field the test can reach directly, so the text is set on it rather
        // than through a builder method.
        builder.messageView.setText("请拨打语音电话联系工作人员");
        BaseDialog dialog = builder.show();

        builder.cancelButton.performClick();
        builder.confirmButton.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), heard);
        // Neither click closed the dialog, because this listener never dismisses it.
        assertTrue(dialog.isShowing());

        // a label given alone keeps the listener; a hidden cancel leaves the confirm button alone
        builder.setConfirmText("确定").hideCancelButton();
        builder.confirmButton.performClick();
        // Two earlier clicks plus this one give 3 entries.
        assertEquals(3, heard.size());
        assertEquals(View.GONE, builder.cancelButton.getVisibility());
        assertEquals("确定", builder.confirmButton.getText().toString());
    }

    @Test
    public void exchangeResultTellsItsListenersWhenClosed() {
        List<BaseDialog> closed = new ArrayList<>();
        ExchangeResultDialog.Builder builder = new ExchangeResultDialog.Builder(host, true, "优惠券\n兑换成功");
        // The listener is added straight to the builder's dismissListeners list; closed::add
        // records each dialog reported as dismissed.
        builder.dismissListeners.add(closed::add);
        BaseDialog dialog = builder.show();
        // A second show on the same builder must not lead to a second reported dismissal; the list
        // must end holding only the first dialog.
        builder.show();
        builder.findViewById(R.id.btn_confirm).performClick();
        // The dismissal reaches the listeners only after the main looper runs its pending work.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(dialog), closed);
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // start() returns the server's address, and the system property makes the app's
            // requests use it; the finally block clears it so later tests are not affected.
            System.setProperty(RequestServer.HOST_SETTING, server.start());
            UpdateDialog.Builder builder = new UpdateDialog.Builder(host).setForceUpdate(true).setDescription("修复已知问题");
            builder.apkUrl = server.host() + "/files/app-2.0.0.apk";
            BaseDialog dialog = builder.show();
            // With setForceUpdate(true) the cancel view is gone, so the update cannot be turned
            // down.
            assertEquals(View.GONE, builder.cancelView.getVisibility());

            builder.confirmView.performClick();
            // The download completes asynchronously. Each loop pass idles the main looper to
            // deliver callbacks, then yields, until apkFile is set or five seconds have passed.
            long deadline = System.currentTimeMillis() + 5000;
            while (builder.apkFile == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.yield();
            }
            // The saved file must hold the whole response, 64 * 1024 = 65536 bytes.
            assertEquals(64 * 1024, builder.apkFile.length());
            Intent install = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer is handed a content URI whose authority is UpdateDialog.FILE_PROVIDER.
            assertEquals(UpdateDialog.FILE_PROVIDER, install.getData().getAuthority());
            assertTrue("a forced update stays open", dialog.isShowing());
        } finally {
            System.clearProperty(RequestServer.HOST_SETTING);
        }
    }

    @Test
    public void downloadWritesTheFileIntoTheGalleryAndHandsItOn() throws Exception {
        try (StandInServer server = new StandInServer()) {
            System.setProperty(RequestServer.HOST_SETTING, server.start());
            List<String> shown = new ArrayList<>();
            DownloadDialogs.DownloadProgressBuilder builder = new DownloadDialogs.DownloadProgressBuilder(host,
                    server.host() + "/files/A1-2.jpg", 1).setFinishListener((file, displayed) -> shown.add(displayed));
            BaseDialog dialog = builder.show();
            long deadline = System.currentTimeMillis() + 5000;
            // Same polling as the update test, ending once the finish listener has run or after
            // five seconds.
            while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.yield();
            }
            // The shown path must end in the gallery folder under DCIM and keep the file's own
            // name.
            assertTrue(shown.get(0), shown.get(0).endsWith("/DCIM/SkyCam/A1-2.jpg"));
            assertEquals("100%", builder.progressView.getText().toString());
            // At the end the progress text reads 100% and the dialog has closed itself.
            assertFalse(dialog.isShowing());
        } finally {
            System.clearProperty(RequestServer.HOST_SETTING);
        }
    }
}
