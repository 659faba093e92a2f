/*
 * Base for dispatchers that serve as the context's continuation interceptor. The constructor
 * registers the element under ContinuationInterceptor.Key, and interceptContinuation wraps each
 * continuation in a DispatchedContinuation bound to this dispatcher. Subclasses decide where work
 * runs by implementing dispatch. get and minusKey defer to ContinuationInterceptor's default
 * implementations, so lookups by the polymorphic Key resolve to this element.
 */
package app.dispatch;

import cb.DefaultConstructorMarker;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.LimitedDispatcher;
import ta.AbstractCoroutineContextElement;
import ta.AbstractCoroutineContextKey;
import ta.Continuation;
import ta.ContinuationInterceptor;
import ta.CoroutineContext;

public abstract class CoroutineDispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    public static final CoroutineDispatcher.Key Key = new CoroutineDispatcher.Key(null);

    /**
     * Defaults to true, so every resume goes through dispatch unless a subclass overrides it;
     * UnconfinedDispatcher returns false.
     */
    public boolean isDispatchNeeded(CoroutineContext context) {
        return true;
    }

    public CoroutineDispatcher() {
        super(ContinuationInterceptor.Key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return ContinuationInterceptor.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return ContinuationInterceptor.DefaultImpls.minusKey(this, key);
    }

    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);

    @Override
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<>(this, continuation);
    }

    /**
     * Expects a continuation created by interceptContinuation; any other type fails the cast with
     * ClassCastException.
     */
    @Override 
	public final void releaseInterceptedContinuation(Continuation<?> continuation) {
        ((DispatchedContinuation<?>) continuation).n();
    }

    public CoroutineDispatcher limitedParallelism(int parallelism) {
        kotlinx.coroutines.internal.j_2.a(parallelism);
        // The returned dispatcher wraps this one, so this dispatcher still does the actual
        // dispatching.
        return new LimitedDispatcher(this, parallelism);
    }

    /**
     * Joins the simple class name and the hex identity address with '@'.
     */
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this);
    }

    /**
     * Polymorphic key whose base is ContinuationInterceptor.Key, so a context lookup can narrow
     * the interceptor to a CoroutineDispatcher or get null.
     */
    public static final class Key extends AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher> {
        private Key() {
            super(ContinuationInterceptor.Key, CoroutineDispatcher$Key$Cast.INSTANCE);
        }

        public Key(DefaultConstructorMarker marker) {
            this();
        }
    }
}
