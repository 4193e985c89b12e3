package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import e.n0_2;

/**
 * Global LifecycleOwner
 */
public final class GlobalLifecycleOwner implements LifecycleOwner {
    /**
     * Single shared owner; getInstance and INSTANCE always hand out this same object and its one
     * registry.
     */
    public static final GlobalLifecycleOwner INSTANCE = new GlobalLifecycleOwner();
    public final LifecycleRegistry registry = new LifecycleRegistry(this, true);

    public static GlobalLifecycleOwner getInstance() {
        return INSTANCE;
    }

    @n0_2
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
