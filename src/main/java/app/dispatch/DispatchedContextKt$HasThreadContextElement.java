/*
 * Fold step that reports whether a context holds any ThreadContextElement. The flag starts at
 * false, turns true at the first matching element and then stays true. invoke unboxes its
 * arguments and forwards them to combine.
 */
package app.dispatch;

import functional.BinaryFunction;
import cb.Lambda;
import ta.CoroutineContext;

final class DispatchedContextKt$HasThreadContextElement extends Lambda implements BinaryFunction {
    public static final DispatchedContextKt$HasThreadContextElement INSTANCE = new DispatchedContextKt$HasThreadContextElement();

    DispatchedContextKt$HasThreadContextElement() {
        super(2);
    }

    public final Boolean combine(boolean b, CoroutineContext.Element element) {
        return Boolean.valueOf(b || element instanceof ThreadContextElement);
    }

    @Override
    public Object invoke(Object b, Object element) {
        return combine((Boolean) b, (CoroutineContext.Element) element);
    }
}
