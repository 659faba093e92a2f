/*
 * Singleton dispatcher whose isDispatchNeeded always returns false. dispatch is accepted only when
 * the context holds a YieldContext, and then it only sets dispatcherWasUnconfined without running
 * the block. Any other call throws UnsupportedOperationException.
 */
package app.dispatch;

import ta.CoroutineContext;

public final class UnconfinedDispatcher extends CoroutineDispatcher {
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    public void dispatch(CoroutineContext context, Runnable block) {
        YieldContext value = context.get(YieldContext.Key);
        if (value != null) {
            value.dispatcherWasUnconfined = true;
            return;
        }
        throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
    }

    public String toString() {
        return "Dispatchers.Unconfined";
    }
}
