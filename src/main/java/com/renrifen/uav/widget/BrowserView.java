/*
 * Installs a WebClient in the constructor, and the status page handling works only while that
 * client, or a subclass that keeps its callbacks, stays installed through setPageClient. The
 * helper is looked up on the view at each callback, so it can be set or changed after
 * construction. With no helper set, errors and finished pages do nothing extra.
 */
package com.renrifen.uav.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.StatusPageHelper;

/**
 * The app's web view: JavaScript and DOM storage on. With the default WebClient a page error
 * shows the status page helper's error, whose retry reloads, and a finished page dismisses it.
 */
public class BrowserView extends WebView {

    private StatusPageHelper statusPageHelper;

    public BrowserView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebClient());
    }

    public void setStatusPageHelper(StatusPageHelper helper) {
        statusPageHelper = helper;
    }

    public void setPageClient(WebClient client) {
        setWebViewClient(client);
    }

    public void setProgressClient(ChromeClient client) {
        setWebChromeClient(client);
    }

    public static class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The cast assumes this client is attached to a BrowserView.
            StatusPageHelper helper = ((BrowserView) view).statusPageHelper;
            if (helper != null) {
                helper.dismissStatus();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            StatusPageHelper helper = ((BrowserView) view).statusPageHelper;
            if (helper != null) {
                // The retry listener reloads the same view, and the next finished load then
                // dismisses the status page.
                helper.showErrorAdaptive(layout -> view.reload());
            }
        }
    }

    /**
     * Base for progress clients; it keeps the view it serves for use by subclasses.
     */
    public static class ChromeClient extends WebChromeClient {

        protected final BrowserView browserView;

        public ChromeClient(BrowserView view) {
            browserView = view;
        }
    }
}
