/*
 * A Fragment base that runs a fixed setup order: inflate the layout from getLayoutId, hook up the
 * first TitleBar found, run initView, then run initData either at once or on the first resume
 * after the view is created. The loaded flag ties onViewCreated and onResume together so initData
 * runs once per created view. EventBus registration happens in onCreate and is undone in
 * onDestroy, together with all pending Handler posts. As an OnHttpListener it shows the host
 * activity's wait dialog on start, hides it on end and toasts failure messages.
 */
package base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import okhttp3.Call;
import request.OnHttpListener;

/**
 * Base of the screens' fragments, hosted by an A. The layout of getLayoutId is shown and initView
 * runs; initData follows at once, or on the first resume while isLazyLoad. The fragment is
 * registered on EventBus while isEventBusEnabled (by default, when it has @Subscribe methods), and
 * its requests show and hide the host's wait dialog and toast their failures. A title bar in the
 * layout shows while isTitleBarVisible, and its left tap reaches onTitleBarLeftClick.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements View.OnClickListener, OnHttpListener<Object> {

    /**
     * All pending posts are dropped in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Whether initData has run for the current view; reset in onViewCreated so a view recreated
     * from the back stack loads again.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    /** Looks up the views; a screen that overrides initView(Bundle) instead can leave this out. */
    protected void initView() {
    }

    protected abstract void initData();

    /** The view hook for fragments that need the saved state; by default it runs initView(). */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /** Whether initData waits for the first resume. */
    protected boolean isLazyLoad() {
        return true;
    }

    /** Whether the fragment sets the status bar when it resumes. */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Only read when isStatusBarEnabled returns true.
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /** Whether the title bar of the layout shows; a tap on its left part reaches onTitleBarLeftClick. */
    protected boolean isTitleBarVisible() {
        return true;
    }

    public void onTitleBarLeftClick(TitleBar titleBar) {
    }

    /** Whether the fragment is registered on EventBus; by default, when it has @Subscribe methods. */
    protected boolean isEventBusEnabled() {
        // Walks from the runtime class up to, but not including, BaseFragment and checks declared
        // methods of any visibility. For example, a subclass with a @Subscribe onEvent method
        // returns true, while methods of BaseFragment itself are never checked.
        for (Class<?> type = getClass(); type != BaseFragment.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, not per view, so it keeps receiving events while
        // its view is destroyed on the back stack.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a layout id of 0 or less no view is made, and Fragment then skips onViewCreated, so
        // initView and an eager initData do not run.
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        TitleBar titleBar = findTitleBar(view);
        if (titleBar != null) {
            titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(TitleBar bar) {
                    onTitleBarLeftClick(bar);
                }

                @Override
                public void onTitleClick(TitleBar bar) {
                }

                @Override
                public void onRightClick(TitleBar bar) {
                }
            });
        }
        initView(savedInstanceState);
        // Setting loaded first keeps onResume from running initData a second time.
        if (!isLazyLoad()) {
            loaded = true;
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont()).init();
        }
        // Runs the lazy initData on the first resume after the view is created; later resumes skip
        // it.
        if (!loaded) {
            loaded = true;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Checked because the fragment is only registered when isEventBusEnabled was true in
        // onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A null token removes every pending callback, so none runs after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The first title bar in the view, depth first, or null. */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        // The instanceof test ends the loop for leaf views; children are searched in order, each
        // subtree fully before the next.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TitleBar titleBar = findTitleBar(((ViewGroup) view).getChildAt(i));
            if (titleBar != null) {
                return titleBar;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        // Unchecked cast to A; null while the fragment is not attached.
        return (A) getActivity();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // requireView throws when called before onCreateView, after the view is destroyed, or when
        // no layout was inflated.
        return requireView().findViewById(id);
    }

    /** The clicks of these views reach onClick. */
    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }

    public void toast(CharSequence text) {
        Toaster.show(text);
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

    /** The host's wait dialog, see BaseActivity.showDialog. */
    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(CharSequence message) {
        // Skipped when the fragment is detached, so a request that ends after that does not throw.
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog(message);
        }
    }

    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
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
        // The exception's message is toasted as is, and it can be null.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
