/*
 * One cached pool shared by all callers: it starts threads as needed and reuses idle ones, and its
 * threads are daemons, so they never keep the JVM from exiting.
 */
package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The app's background threads: the file screens read and write their database records on them. */
public final class ThreadPool {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "app-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
