/*
 * Narrows a coroutine context element to CoroutineDispatcher. invoke returns the element itself
 * when it is a CoroutineDispatcher and null otherwise. CoroutineDispatcher.Key uses the shared
 * INSTANCE as its cast function.
 */
package app.dispatch;

import functional.UnaryFunction;
import cb.Lambda;
import ta.CoroutineContext;

final class CoroutineDispatcher$Key$Cast extends Lambda<CoroutineDispatcher> implements UnaryFunction<CoroutineContext.Element, CoroutineDispatcher> {
    public static final CoroutineDispatcher$Key$Cast INSTANCE = new CoroutineDispatcher$Key$Cast();

    CoroutineDispatcher$Key$Cast() {
        super(1);
    }

    @Override
    public final CoroutineDispatcher invoke(CoroutineContext.Element element) {
        if (element instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher)element;
        }
        return null;
    }
}
