/*
 * Narrows a coroutine context element to CloseableDispatcher. invoke returns the element itself
 * when it is a CloseableDispatcher and null otherwise. The single shared INSTANCE is the cast
 * function that CloseableDispatcher.Key2 passes to its base key.
 */
package app.dispatch;

import functional.UnaryFunction;
import cb.Lambda;
import ta.CoroutineContext;

final class CloseableDispatcher$Key2$Cast extends Lambda<CloseableDispatcher> implements UnaryFunction<CoroutineContext.Element, CloseableDispatcher> {
    public static final CloseableDispatcher$Key2$Cast INSTANCE = new CloseableDispatcher$Key2$Cast();

    CloseableDispatcher$Key2$Cast() {
        super(1);
    }

    @Override
    public final CloseableDispatcher invoke(CoroutineContext.Element element) {
        if (element instanceof CloseableDispatcher) {
            return (CloseableDispatcher)element;
        }
        return null;
    }
}
