/*
 * Gives every screen a fixed start-up order, a main-thread handler that is cleared on destroy,
 * request codes mapped to result callbacks, a counted wait dialog and typed readers for its intent
 * extras. Requests made through OnHttpListener pair onStart with onEnd. Because the dialog is
 * counted, several overlapping requests keep it open until the last one ends. onDestroy undoes
 * what the screen set up: its EventBus registration, the dialog and every posted action.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.renrifen.uav.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.lang.reflect.Method;

import app.ui.TitleBarHelper;
import okhttp3.Call;
import request.OnHttpListener;

/**
 * Base of every screen. onCreate runs onPreCreate, which lays the screen out (initWindow, the
 * layout of getLayoutId, the status bar and the title bar) and then runs initView before initData;
 * a screen that returns from onPreCreate before calling super is left unbuilt. The screen is
 * registered on EventBus while isEventBusEnabled, which by default holds when it has @Subscribe
 * methods. As the listener of its own requests it shows the wait dialog on start, toasts the
 * failure's message and hides the dialog on end.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, OnHttpListener<Object>, TitleBarHelper {

    /** Gets the result of a screen started by startActivityForResult(Intent, OnActivityCallback). */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Bound to the main looper; onDestroy removes everything posted to it, so pending actions are
     * dropped when the screen goes away.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each request code handed out by startActivityForResult(Intent, OnActivityCallback) to
     * its callback until the result arrives.
     */
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>();
    /**
     * Each request takes the next code, 0x4000 first and then 0x4001, so pending requests do not
     * share one.
     */
    private int nextRequestCode = 0x4000;
    private ImmersionBar statusBarConfig;
    private TitleBar titleBar;
    private BaseDialog waitDialog;
    /**
     * How many showDialog calls have not yet been matched by a hideDialog.
     */
    private int waitDialogCount;

    /** The layout to show, or 0 for none. */
    protected abstract int getLayoutId();

    /** Looks up the views; a screen that overrides initView(Bundle) instead can leave this out. */
    protected void initView() {
    }

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        // Registration comes after the screen is built, so subscribers can use its views; the
        // check avoids registering twice, which EventBus rejects with an exception.
        if (isEventBusEnabled() && !isRegisteredEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onPreCreate(Bundle savedInstanceState) {
        initWindow();
        // A layout id of 0 or less sets no content, so a screen can build its own content in
        // initView.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Looked up only after setContentView, since the title bar is part of the layout; a screen
        // without one gets no listener.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                // ImmersionBar moves the title bar below the status bar, which is why
                // createStatusBarConfig turns fitsSystemWindows off when a title bar exists.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        initView(savedInstanceState);
        initData();
    }

    /** Runs before the layout is set: window flags and the like. */
    protected void initWindow() {
    }

    /** The view hook for screens that need the saved state; by default it runs initView(). */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected boolean isTitleBarEnabled() {
        return true;
    }

    /** Kept for the screens that set it: no swipe-back gesture is part of the app. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The status bar settings applied when the screen is laid out: dark icons, and a screen with
     * no title bar sits below the bar unless it is immersive (Activity.isImmersive).
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(!isImmersive() && getTitleBar() == null);
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            // Built once on first use and then kept; a subclass changes it by overriding
            // createStatusBarConfig.
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    @Override
    public TitleBar getTitleBar() {
        // Cached only once it has been found, so a call before the layout is set returns null and
        // a later call searches again; with isTitleBarEnabled false it is always null.
        if (titleBar == null && isTitleBarEnabled()) {
            titleBar = findTitleBar(findViewById(Window.ID_ANDROID_CONTENT));
        }
        return titleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
    }

    /** Whether the screen is registered on EventBus; by default, when it has @Subscribe methods. */
    protected boolean isEventBusEnabled() {
        // Walks from the runtime class up to, but not including, BaseActivity. getDeclaredMethods
        // includes private methods, so a private @Subscribe method in a subclass or an
        // intermediate base counts.
        for (Class<?> type = getClass(); type != BaseActivity.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRegisteredEventBus() {
        return EventBus.getDefault().isRegistered(this);
    }

    public void unregisterEventBus() {
        if (isRegisteredEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The clicks of these views reach onClick. */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id must exist in the current layout, since findViewById's result is used
            // directly.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /** Shows a toast; callable from any thread. */
    public void toast(CharSequence text) {
        Toaster.show(text);
    }

    public void toast(@StringRes int id) {
        Toaster.show(id);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable action) {
        handler.post(action);
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        return handler.postDelayed(action, delayMillis);
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = getSystemService(InputMethodManager.class);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The intent extra under key; the other getters below do the same for their types. */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public int getInt(String key) {
        return getIntent().getIntExtra(key, 0);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    public double getDouble(String key) {
        return getIntent().getDoubleExtra(key, 0);
    }

    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getSerializable(String key) {
        return (S) getIntent().getSerializableExtra(key);
    }

    public void startActivity(Class<? extends Activity> target) {
        startActivity(new Intent(this, target));
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = nextRequestCode++;
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A code that is not in the map belongs to a request started some other way and goes to
        // super unchanged.
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Removed before the callback runs, so each callback is called once; a callback that
        // starts another request gets a fresh code.
        activityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Shows the wait dialog with message (none when empty). Each call needs its own hideDialog:
     * the dialog closes when the last one has come.
     */
    public void showDialog(CharSequence message) {
        // A finishing or destroyed screen cannot show a window, so nothing is shown or counted.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        waitDialogCount++;
        if (waitDialog == null) {
            // Built on first use and reused afterwards; the user cannot cancel it, so only
            // hideDialog or onDestroy closes it.
            waitDialog = new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.base_dialog_wait)
                    .setCancelable(false)
                    .create();
        }
        TextView messageView = waitDialog.findViewById(R.id.tv_wait_message);
        // Every call replaces the message, so the latest caller's text shows even when the dialog
        // is already up.
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideDialog() {
        // For example, show, show, hide leaves the count at 1 with the dialog open; the second
        // hide brings it to 0 and dismisses it. The guard keeps extra hides from making the count
        // negative.
        if (waitDialogCount > 0) {
            waitDialogCount--;
        }
        if (waitDialogCount == 0 && waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception's message as a toast; subclasses override this to react in other
        // ways.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus();
        // Dismissed before the window goes away, since a dialog still showing at that point leaks
        // its window.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
