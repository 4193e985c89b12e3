/*
 * Holds one shared LifecycleOwner whose LifecycleRegistry is a public field. Nothing here sends
 * lifecycle events, so the state it reports changes only when other code drives registry directly.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import androidx.annotation.NonNull;

/**
 * Global LifecycleOwner
 */
public final class GlobalLifecycleOwner implements LifecycleOwner {
    public static final GlobalLifecycleOwner INSTANCE = new GlobalLifecycleOwner();
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public static GlobalLifecycleOwner getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
