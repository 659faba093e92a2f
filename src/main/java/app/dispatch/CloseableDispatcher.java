/*
 * Base for dispatchers that also release resources through Closeable.close. Its Key2 is a
 * polymorphic key built on CoroutineDispatcher.Key, and the Cast lambda turns a matching element
 * into a CloseableDispatcher or null.
 */
package app.dispatch;

import java.io.Closeable;

import cb.DefaultConstructorMarker;
import ta.AbstractCoroutineContextKey;

public abstract class CloseableDispatcher extends CoroutineDispatcher implements Closeable {
    public static final CloseableDispatcher.Key2 Key = new CloseableDispatcher.Key2(null);

    public CloseableDispatcher() {
    }

    public static final class Key2 extends AbstractCoroutineContextKey<CoroutineDispatcher, CloseableDispatcher> {
        private Key2() {
            super(CoroutineDispatcher.Key, CloseableDispatcher$Key2$Cast.INSTANCE);
        }

        /**
         * The marker is ignored; this constructor only delegates to the private one, which is how
         * the static Key is built.
         */
        public Key2(DefaultConstructorMarker marker) {
            this();
        }
    }
}
