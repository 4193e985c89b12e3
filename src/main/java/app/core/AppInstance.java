/*
 * Gives code that has no screen of its own the application context and the list of live
 * activities, in creation order, so that it can finish some or all of them. init must be called
 * before anything reads context; it also empties the list and registers this object for activity
 * lifecycle events.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用实例: the application, its context and the stack of open activities, kept up to date through
 * the activity lifecycle callbacks that {@link #init} registers.
 */
public final class AppInstance implements Application.ActivityLifecycleCallbacks {

    private static final AppInstance INSTANCE = new AppInstance();

    public Application application;
    public Context context;

    private final List<Activity> activities = new ArrayList<>();

    public static AppInstance getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // The application itself serves as the context, so keeping it in a static singleton holds
        // on to no activity.
        this.context = application;
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 结束除此类之外的所有页面 */
    public void finishOthers(Class<? extends Activity> keep) {
        // Iterates over a copy, so the list can change while activities are being finished.
        // Classes are compared exactly, so a subclass of keep is finished too.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** 结束所有页面，再打开这一页 */
    public void restartTo(Class<? extends Activity> target) {
        finishAll();
        Intent intent = new Intent(context, target);
        // NEW_TASK is needed because the application context is not an activity; CLEAR_TASK clears
        // the existing task, so the target becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
