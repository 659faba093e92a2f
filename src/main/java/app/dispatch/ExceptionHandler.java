/*
 * Context element that handles an exception raised in a coroutine. It is found under the single
 * Key instance, which INSTANCE on the interface exposes.
 */
package app.dispatch;

import java.lang.reflect.InvocationTargetException;

import ta.CoroutineContext;

public interface ExceptionHandler extends CoroutineContext.Element {
    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    Key INSTANCE = Key.INSTANCE;

    final class Key implements CoroutineContext.Key<ExceptionHandler> {
        static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
