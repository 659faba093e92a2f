/*
 * Dispatcher that runs blocks on a given Executor and, on close, shuts the executor down when it
 * is an ExecutorService. dispatch counts each task with TimeSource before handing it over. On
 * rejection it undoes that count, reports the failure to the context's exception handling and runs
 * the block on the default executor instead. Equality and hash follow the executor's identity.
 */
package app.dispatch;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import ta.CoroutineContext;

public final class ExecutorDispatcher extends CloseableDispatcher implements Delay {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        kotlinx.coroutines.internal.d_2.a(getExecutor());
    }

    public Executor getExecutor() {
        return this.executor;
    }

    @Override
    public void close() {
        // A plain Executor has no shutdown, so close does nothing for it.
        Executor executor = getExecutor();
        ExecutorService executorService = executor instanceof ExecutorService ? (ExecutorService)executor : null;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    public boolean equals(Object other) {
        // Two dispatchers are equal only when they wrap the same executor instance, which matches
        // the identityHashCode used in hashCode.
        return other instanceof ExecutorDispatcher && ((ExecutorDispatcher)other).getExecutor() == getExecutor();
    }

    public int hashCode() {
        return System.identityHashCode(getExecutor());
    }

    public String toString() {
        return getExecutor().toString();
    }

    @Override 
	public void dispatch(CoroutineContext context, Runnable block) {
        try {
            Executor executor = getExecutor();
            TimeSource.trackTask();
            executor.execute(block);
        } catch (RejectedExecutionException e) {
            // Undoing the count keeps TimeSource balanced, because the rejected block was never
            // started here.
            TimeSource.unTrackTask();
            handleRejectedTask(context, e);
            // The rejected block still runs, on the default executor, after the error has been
            // reported.
            Dispatchers.getDefaultExecutor().dispatch(context, block);
        }
    }

    private final void handleRejectedTask(CoroutineContext context, RejectedExecutionException exception) {
        Exceptions.handleCoroutineException(context, ExceptionFactory.create("The task was rejected", exception));
    }
}
