/*
 * A single cached pool for the whole process: idle threads are reused and new ones are started
 * when all are busy, so submitted tasks don't wait behind each other.
 */
package app.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor for repository work, off the main thread.
 */
public final class IoExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private IoExecutor() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
