/*
 * Opens the in-app browser through its start method and drives its web view by calling the
 * shadow's clients by hand, checking the title, the loading status layout, the progress bar, the
 * back-key history and the error page's retry. The network check is made to fail by clearing the
 * shadow connectivity manager's active network, both for the retry and for start itself.
 */
package com.renrifen.uav.ui.main_common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: opened by its start (network-checked and logged), with progress, error page and history. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String URL = "http://h5.example/service";

    private final Application application = RuntimeEnvironment.getApplication();

    /** Opens the page as the app does and returns the screen built from the intent the start sent. */
    private BrowserActivity open() {
        // start is given the application, so the started intent is read from the application's
        // shadow, not from an activity.
        BrowserActivity.start(application, URL, "用户协议");
        Intent intent = shadowOf(application).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void pageOpensWithItsTitleShowsProgressAndWalksBackThroughItsHistory() {
        BrowserActivity page = open();
        ShadowWebView web = shadowOf(page.browserView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals("用户协议", page.getTitleBar().getTitle().toString());
        // The status layout shows from creation until onPageFinished.
        assertTrue("loading shows until the page is in", page.statusLayout.isShow());

        // The clients are called directly, in the order a real page load would call them.
        web.getWebViewClient().onPageStarted(page.browserView, URL, null);
        web.getWebChromeClient().onProgressChanged(page.browserView, 60);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(60, page.progressBar.getProgress());
        web.getWebViewClient().onPageFinished(page.browserView, URL);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(page.statusLayout.isShow());

        // a link followed: back returns to the first page, then is left to the screen
        web.pushEntryToHistory(URL);
        // Two history entries allow exactly one step back.
        web.pushEntryToHistory("http://h5.example/privacy");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back key is consumed by the screen and turned into goBack.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // With one history entry left after goBack, this second back key triggers no further
        // goBack.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void loadErrorShowsTheErrorPageWhoseRetryReloadsOnlyWithANetwork() {
        BrowserActivity page = open();
        ShadowWebView web = shadowOf(page.browserView);
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; idling lets any work the error posted
        // run before the check.
        web.getWebViewClient().onReceivedError(page.browserView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        ShadowLooper.idleMainLooper();
        assertTrue(page.statusLayout.isShow());
        // The retry view is the status layout's last child.
        View retry = page.statusLayout.getChildAt(page.statusLayout.getChildCount() - 1);

        retry.performClick();
        // With a network available, retry reloads the page once.
        assertEquals(1, web.getReloadInvocations());

        // A null active network makes the network check fail for the second retry.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        retry.performClick();
        assertEquals(1, web.getReloadInvocations());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheStartSaysSoAndOpensNothing() {
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BrowserActivity.start(application, URL, "用户协议");
        // Without a network, start opens no screen and shows the network toast instead.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
