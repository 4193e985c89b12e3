/*
 * Shows a web page in a BrowserView with a title bar, a progress bar and a status layout for
 * loading and error states. start is an AspectJ join point routed through LogAspect's around
 * advice via a BrowserTask closure; startWithCheckNet and reload take the CheckNetAspect path,
 * where the static helpers check the active network and either toast a hint or go on to
 * launchBrowser or reloadBrowserView. initView reads the URL and title from the intent, and
 * initData shows loading, installs PageClient and ProgressClient, then loads the URL. A load error
 * shows an error page whose retry calls reload, and the back key walks web history before closing.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.ui.StatusPageHelper;
import app.annotation.DebugLog;
import annotation.NetCheck;
import base.BaseActivity;
import app.bridge.BrowserTask;
import app.common.LogUtils;

import com.hjq.bar.TitleBar;
import com.renrifen.uav.R;
import com.renrifen.uav.aop.CheckNetAspect;
import com.renrifen.uav.aop.LogAspect;
import com.renrifen.uav.widget.BrowserView;
import com.renrifen.uav.widget.StatusLayout;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import app.core.AppInstance;

import com.hjq.toast.Toaster;

public class BrowserActivity extends BaseActivity implements StatusPageHelper {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    /**
     * Also the target of reloadBrowserView, so it must be set in initView before any reload.
     */
    public BrowserView browserView;

    public StatusLayout statusLayout;

    public ProgressBar progressBar;

    /**
     * Taken from the intent in initView and loaded once in initData.
     */
    public String url;


    static {
        // Builds the static join-point parts for start and reload once at class load; each call
        // then creates its own join point from them.
        Factory factory = new Factory("BrowserActivity.java", BrowserActivity.class);
        startJoinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig("9", "start", "com.renrifen.uav.ui.main_common.activity.BrowserActivity", "android.content.Context:java.lang.String:java.lang.String", "context:url:title", "", "void"), 31);
        reloadJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "reload", "com.renrifen.uav.ui.main_common.activity.BrowserActivity", "", "", "", "void"), 106);
    }



    /**
     * The check is skipped, and the reload goes ahead, when there is no Application or no
     * ConnectivityManager; only a missing or disconnected active network stops it with the hint
     * toast.
     */
    public static final void reloadIfNetworkAvailable(BrowserActivity browserActivity, JoinPoint joinPoint, CheckNetAspect checkNetAspect, ProceedingJoinPoint methodJoinPoint, NetCheck netCheck) {
        AppInstance appInstance = AppInstance.getInstance();
        Objects.requireNonNull(appInstance);
        Application application = appInstance.application;
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    Toaster.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        reloadBrowserView(browserActivity, joinPoint);
    }

    /**
     * Same rule as reloadIfNetworkAvailable: the launch is blocked only when an active network is
     * known to be missing or disconnected.
     */
    public static final void startIfNetworkAvailable(Context context, String url, String title, JoinPoint joinPoint, CheckNetAspect checkNetAspect, ProceedingJoinPoint methodJoinPoint, NetCheck netCheck) {
        AppInstance appInstance = AppInstance.getInstance();
        Objects.requireNonNull(appInstance);
        Application application = appInstance.application;
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    Toaster.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        launchBrowser(context, url, title, joinPoint);
    }

    public static final void reloadBrowserView(BrowserActivity browserActivity, JoinPoint joinPoint) {
        browserActivity.browserView.reload();
    }

    /**
     * A null or empty URL is silently ignored and no screen opens.
     */
    public static final void launchBrowser(Context context, String url, String title, JoinPoint joinPoint) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Android throws when an activity is started from a non-Activity context without NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Woven CheckNetAspect advice around the original start body
    public static final void startWithCheckNet(Context context, String url, String title, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
        ProceedingJoinPoint methodJoinPoint = (ProceedingJoinPoint) joinPoint;
        Annotation annotation = startNetCheckAnnotation;
        if (annotation == null) {
            annotation = BrowserActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class).getAnnotation(NetCheck.class);
            startNetCheckAnnotation = annotation;
        }
        startIfNetworkAvailable(context, url, title, joinPoint, checkNetAspect, methodJoinPoint, (NetCheck) annotation);
    }

    @Override
    public void onLeftClick(TitleBar bar) {
        // Closes the screen at once, even when the page has back history, unlike the back key.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_webview;
    }

    @Override
    public void initView() {
        this.statusLayout = findViewById(R.id.hl_browser_hint);
        this.progressBar = findViewById(R.id.pb_browser_progress);
        this.browserView = findViewById(R.id.wv_browser_view);
        String title = getString(EXTRA_TITLE);
        this.url = getString(EXTRA_URL);
        LogUtils.logDebug("BrowserActivity", "mURL = " + this.url);
        // A missing or empty title keeps the title the screen already has.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Lets the browser view reach getStatusLayout for its status pages.
        browserView.setStatusPageHelper(this);
    }

    @Override
    public void initData() {
        // The loading state stays up until onPageFinished calls dismissStatus.
        showLoading();
        browserView.setPageClient(new PageClient());
        browserView.setProgressClient(new ProgressClient(browserView));
        browserView.loadUrl(this.url);
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @NetCheck
    private void reload() {
        try {
            JoinPoint joinPoint = Factory.makeJP(reloadJoinPoint, this, this);
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint methodJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = reloadAnnotation;
            if (annotation == null) {
                annotation = BrowserActivity.class.getDeclaredMethod("reload").getAnnotation(NetCheck.class);
                reloadAnnotation = annotation;
            }
            reloadIfNetworkAvailable(this, joinPoint, checkNetAspect, methodJoinPoint, (NetCheck) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, the back key steps back in it; only when none is left does
        // the activity handle back itself.
        if (KeyEvent.KEYCODE_BACK == keyCode && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class PageClient extends BrowserView.WebClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Clears the loading or error status once a page finishes.
            dismissStatus();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page is shown through post, and its retry action calls reload, which
            // checks the network again.
            post(() -> {
                showErrorAdaptive(layout -> {
                    reload();
                });
            });
        }
    }

    public class ProgressClient extends BrowserView.ChromeClient {
        public ProgressClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // WebChromeClient reports progress from 0 to 100, which is passed to the bar
            // unchanged.
            progressBar.setProgress(newProgress);
        }
    }

    // Woven LogAspect advice around the original start body
    @NetCheck
    @DebugLog
    public static void start(Context context, String url, String title) {
        try {
            // The arguments are packed into the join point and handed to a BrowserTask closure for
            // LogAspect's around advice.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, url, title});
            LogAspect logAspect = LogAspect.aspectOf();
            AroundClosure taskBase = new BrowserTask(new Object[]{context, url, title, joinPoint});
            ProceedingJoinPoint methodJoinPoint = taskBase.linkStackClosureAndJoinPoint(65536);
            // The DebugLog annotation is looked up on the first call and cached in
            // startLogAnnotation, separate from the NetCheck cache.
            Annotation annotation = startLogAnnotation;
            if (annotation == null) {
                annotation = BrowserActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class).getAnnotation(DebugLog.class);
                startLogAnnotation = annotation;
            }
            DebugLog log = (DebugLog) annotation;
            try {
                logAspect.aroundJoinPoint(methodJoinPoint, log);
                // unlink() runs on both the normal and the exceptional path, like a finally block, and
                // the original exception is then rethrown.
                taskBase.unlink();
                return;
            } catch (Throwable e) {
                taskBase.unlink();
                throw e;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static JoinPoint.StaticPart startJoinPoint;

    /**
     * Cached by startWithCheckNet after the first reflective lookup.
     */
    public static Annotation startNetCheckAnnotation;

    public static Annotation startLogAnnotation;

    public static JoinPoint.StaticPart reloadJoinPoint;

    /**
     * Cached by reload after the first reflective lookup.
     */
    public static Annotation reloadAnnotation;

    /**
     * The unchecked cast lets checked exceptions leave start and reload unwrapped; the
     * RuntimeException return type only allows throw rethrow(...) at call sites.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

}
