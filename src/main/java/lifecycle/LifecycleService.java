/*
 * Abstract Service base that reports its callbacks to a LifecycleRegistry. onCreate posts
 * ON_CREATE, onBind and onStart post ON_START, and onDestroy steps down through ON_STOP and then
 * ON_DESTROY.
 */
package lifecycle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import e.n0_2;
import e.p0_2;

/**
 * Service with Lifecycle
 */
public abstract class LifecycleService extends Service implements LifecycleOwner {

    public final LifecycleRegistry registry = new LifecycleRegistry(this, true);

    @n0_2
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @p0_2
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind means clients cannot bind unless a subclass overrides it.
        // ON_START is still posted for the bind attempt.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return null;
    }

    @Override
    public void onCreate() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Posts no event itself. The default Service.onStartCommand calls onStart(intent,
        // startId), and that is where ON_START reaches the registry.
        return super.onStartCommand(intent, flags, startId);
    }

}
