/*
 * Opens VideoAndImagePreviewActivity on a two-item work, a video then a photo served as files by
 * the StandInServer, and checks paging, saving to the gallery, sharing and the refusals.
 * startServer clears FileProvider's cached roots, grants the media read permissions and makes the
 * parent of the public DCIM folder the storage root, so saved files and shared content URIs point
 * into the same tree. Saves are seen through the shadow content resolver's insert and delete
 * records, dialogs through ShadowDialog and outcomes through toasts polled with waitFor. Every
 * preview opened is recorded and destroyed in stopServer.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumSliceBean;
import com.renrifen.uav.http.model.RequestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** A work's photos and videos: paged through, saved to the gallery, shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndImagePreviewActivityTest {

    /**
     * Starts the preview and is where its started intents and content resolver records are read.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private final List<ActivityController<VideoAndImagePreviewActivity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // the file provider keeps the roots it read first, from an earlier test's storage: read them again
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // one storage root holding the gallery's DCIM, as on a device
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    @After
    public void stopServer() throws Exception {
        // a screen left open would lay out its pages in the next test, on this test's image loader
        screens.forEach(ActivityController::destroy);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    private AlbumSliceBean slice(int type, String length, String name) {
        // The download and result addresses are the same file URL on the server, under /files/.
        AlbumSliceBean slice = new AlbumSliceBean();
        slice.setSourceType(type);
        slice.setSourceLength(length);
        slice.setDownloadAddress(server.host() + "/files/" + name);
        slice.setResultAddress(server.host() + "/files/" + name);
        return slice;
    }

    /** Opens a work (a video, then a photo) as the album does. */
    private VideoAndImagePreviewActivity open(boolean paid) {
        // Type 2 with length "12" is the video and type 1 with "3" the photo; the download button
        // shows 12M and 3M for them.
        List<AlbumSliceBean> work = new ArrayList<>(List.of(slice(2, "12", "A1-1.mp4"), slice(1, "3", "A1-2.jpg")));
        // Index 0 starts on the video; the paid flag decides whether download saves the file or
        // offers to buy the work.
        VideoAndImagePreviewActivity.start(application, work, 0, paid);
        // The preview is started from the application, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(application).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(VideoAndImagePreviewActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    private static Dialog click(VideoAndImagePreviewActivity preview, int id) {
        preview.findViewById(id).performClick();
        // getLatestDialog is the last dialog shown in the test, so it is null only if no dialog
        // has appeared yet; the null checks rely on that.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagesThroughTheWorkSavesAPhotoToTheGalleryAndCancelsAVideo() {
        VideoAndImagePreviewActivity preview = open(true);
        assertEquals("下载(12M)", preview.downloadButton.getText().toString());
        // Paging without animation updates the title to 2/2 and the button to the photo's 3M size
        // at once.
        preview.viewPager.setCurrentItem(1, false);
        assertEquals("2/2", preview.getTitleBar().getTitle().toString());
        assertEquals("下载(3M)", preview.downloadButton.getText().toString());

        Dialog saving = click(preview, R.id.tv_download);
        assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("100%", ((TextView) saving.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(saving.isShowing());
        // The saved photo was inserted into the media store's external images collection.
        Uri photo = shadowOf(application.getContentResolver()).getInsertStatements().get(0).getUri();
        assertTrue(photo.toString(), photo.toString().startsWith("content://media/external/images"));

        // a photo comes at once; the video, a larger file, is still coming when cancelled
        preview.viewPager.setCurrentItem(0, false);
        Dialog cancelled = click(preview, R.id.tv_download);
        // Cancelling while the video is still coming deletes the entry inserted for it, so exactly
        // one delete is recorded.
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(waitFor(() -> "下载已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cancelled.isShowing());
        assertEquals(1, shadowOf(application.getContentResolver()).getDeletedUris().size());
    }

    @Test
    public void videoIsDownloadedFirstThenOfferedToWeChat() {
        VideoAndImagePreviewActivity preview = open(true);
        // Confirming the first dialog downloads the video first; the share dialog with the session
        // option appears only after that.
        click(preview, R.id.tv_share).findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_session) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_session).performClick();

        // The share is a chooser wrapping a send intent aimed at WeChat's share component.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享文件", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), send.getComponent());
        assertEquals("video/mp4", send.getType());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renrifen.uav.provider", video.getAuthority());
        // The stream is a FileProvider URI for the saved copy under DCIM/SkyCam, named as on the
        // server.
        assertTrue(video.getPath(), video.getPath().endsWith("/DCIM/SkyCam/A1-1.mp4"));
    }

    @Test
    public void aWorkSavedEarlierIsSharedWithoutDownloadingItAgain() throws Exception {
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SkyCam/A1-1.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1});
        VideoAndImagePreviewActivity preview = open(true);
        // With the file already in DCIM/SkyCam, the first dialog shown is the share dialog itself,
        // with no download step.
        assertNotNull(click(preview, R.id.tv_share).findViewById(R.id.tv_share_session));
    }

    @Test
    public void aSavedPhotoThatCannotBeReadIsNotShared() throws Exception {
        // as a device's decoder does, bytes that are no image decode to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A one-byte file with the photo's name cannot decode, so the share opens no dialog and a
        // failure toast is shown.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SkyCam/A1-2.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[] {1});
        VideoAndImagePreviewActivity preview = open(true);
        preview.viewPager.setCurrentItem(1, false);
        assertNull(click(preview, R.id.tv_share));
        assertTrue(waitFor(() -> "图片无法读取，分享失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void nothingIsSavedWithoutANetworkOrBeforeTheWorkIsBought() {
        VideoAndImagePreviewActivity preview = open(true);
        // With no active network the download opens no dialog and only shows a toast.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(click(preview, R.id.tv_download));
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());

        VideoAndImagePreviewActivity unpaid = open(false);
        Dialog offer = click(unpaid, R.id.tv_download);
        assertEquals("购买后可下载无水印视频，是否购买？", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.btn_confirm).performClick();
        // Work the confirm queued on the main thread has run before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(unpaid.isFinishing());
        // Neither preview saved anything.
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());
    }
}
