/*
 * Runs the image preview and video player screens against a StandInServer that serves the files
 * they load, with media read permissions granted. Each screen is launched by its static start
 * method and open builds the intent that call queued, so the screen receives the extras the app
 * itself puts in; teardown destroys every screen before the server closes.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A photo shown zoomable and saved to the gallery; a video played, full screen, and released on back. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        // Both media permissions are granted before any screen opens, so the screens find them
        // already held.
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void stopServer() throws Exception {
        // Screens go first, then the server they fetched from.
        screens.forEach(ActivityController::destroy);
        server.close();
    }

    /** Builds the screen of the intent its start method sent. */
    private <A extends Activity> A open(Class<A> type) {
        Intent intent = shadowOf(application).getNextStartedActivity();
        ActivityController<A> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    @Test
    public void aPhotoThatMayBeDownloadedIsSavedToTheGallery() {
        // The 3 shows in the download label as (3M), and true makes the download button visible.
        ImagePreviewActivity.launch(application, server.host() + "/files/A1-2.jpg", 3, true);
        ImagePreviewActivity preview = open(ImagePreviewActivity.class);
        TextView download = preview.findViewById(R.id.tv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("下载(3M)", download.getText().toString());
        download.performClick();
        // After the download a content insert lands under the external images collection, which is
        // how the photo reaches the gallery.
        assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().get(0).getUri().toString()
                .startsWith("content://media/external/images"));

        // not paid for: shown only
        ImagePreviewActivity.launch(application, server.host() + "/files/A1-3.jpg", 3, false);
        assertEquals(View.GONE, open(ImagePreviewActivity.class).findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void aVideoPlaysGoesFullScreenAndBackReleasesIt() {
        VideoPlayActivity.start(application, server.host() + "/files/A1-1.mp4");
        VideoPlayActivity play = open(VideoPlayActivity.class);
        StandardGSYVideoPlayer player = play.findViewById(R.id.video_player);
        // the cover (the player's first layer) gives way to the video
        View cover = ((ViewGroup) player).getChildAt(0);
        assertEquals(View.GONE, cover.getVisibility());

        // Full screen requests landscape; the first back leaves full screen and returns to
        // portrait without finishing.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        play.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        assertFalse(play.isFinishing());

        // The second back finishes the screen and the player shows its cover again.
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
