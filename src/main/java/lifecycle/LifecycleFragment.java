/*
 * Feeds each android.app.Fragment lifecycle callback into a LifecycleRegistry, so observers
 * attached through getLifecycle() follow the fragment from ON_CREATE to ON_DESTROY.
 */
package lifecycle;

import android.app.Fragment;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import e.n0_2;
import e.p0_2;

public class LifecycleFragment extends Fragment implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this, true);

    @n0_2
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onCreate(@p0_2 Bundle savedInstanceState) {
        // Each callback posts its event before calling super, so registered observers run before
        // the framework's own handling of that callback. Moving the call after super would reverse
        // that order.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();
    }

    @Override
    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

}
