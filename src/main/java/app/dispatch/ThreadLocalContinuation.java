/*
 * Continuation that resumes its delegate d and keeps a per-thread slot holding a context and
 * old-value pair. DispatchedContextKt.undispatchedCompletion fills the slot through
 * setThreadLocal. x0 hands any stored pair to b0_2.a and clears it before resuming d. In its
 * finally block x0 calls b0_2.a with the caller's context, unless an undispatched parent was found
 * whose slot was already empty.
 */
package app.dispatch;

import qa.Pair;
import qa.TuplesKt;
import qa.Unit;
import ta.Continuation;
import ta.CoroutineContext;

public final class ThreadLocalContinuation<T> extends kotlinx.coroutines.internal.w_2<T> {
    /**
     * Thread-local storage, so a pair stored on one thread is not seen by resumes on another.
     */
    private ThreadLocal<Pair<CoroutineContext, Object>> threadLocalContext = new ThreadLocal<>();

    protected ThreadLocalContinuation() {
        super(null, null);
    }

    public final void setThreadLocal(CoroutineContext context, Object oldValue) {
        this.threadLocalContext.set(TuplesKt.to(context, oldValue));
    }

    @Override
    protected void x0(Object state) {
        // A pair stored on this thread is passed to b0_2.a and then cleared, so it is applied at
        // most once.
        Pair<CoroutineContext, Object> prevFromTL = this.threadLocalContext.get();
        if (prevFromTL != null) {
            kotlinx.coroutines.internal.b0_2.a(prevFromTL.component1(), prevFromTL.component2());
            this.threadLocalContext.set(null);
        }
        Object result = DispatchedTaskKt.recoverResult(state, d);
        Continuation<T> continuation = d;
        CoroutineContext callerContext = continuation.getContext();
        Object oldValue = kotlinx.coroutines.internal.b0_2.c(callerContext, null);
        // A ThreadLocalContinuation is looked up among the caller's frames only when the value
        // from b0_2.c differs from b0_2.a_5.
        ThreadLocalContinuation<?> undispatchedContinuation = oldValue != kotlinx.coroutines.internal.b0_2.a_5 ? DispatchedContextKt.undispatchedCompletion(continuation, callerContext, oldValue) : null;
        try {
            d.resumeWith(result);
            Unit unit = Unit.INSTANCE;
        } finally {
            // b0_2.a runs with the caller's context when no parent was found, or when the parent's
            // slot still held a pair that clearThreadLocal has just removed. If that slot was
            // already empty, the call is skipped.
            if (undispatchedContinuation == null || undispatchedContinuation.clearThreadLocal()) {
                kotlinx.coroutines.internal.b0_2.a(callerContext, oldValue);
            }
        }
    }

    /**
     * Returns true and empties the slot only when this thread had a stored pair; a second call
     * then returns false.
     */
    public final boolean clearThreadLocal() {
        Pair<CoroutineContext, Object> value = this.threadLocalContext.get();
        if (value != null) {
            this.threadLocalContext.set(null);
            return true;
        }
        return false;
    }
}
