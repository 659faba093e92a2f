/*
 * Fold step that rebuilds a context one element at a time. A ThreadContextElement is added as its
 * copyForChild() copy, and any other element is added unchanged. mergeContexts folds the added
 * context through it when that context holds thread context elements.
 */
package app.dispatch;

import cb.Lambda;
import ta.CoroutineContext;
import functional.BinaryFunction;

final class DispatchedContextKt$CopyForChild extends Lambda<CoroutineContext> implements BinaryFunction<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    public static final DispatchedContextKt$CopyForChild INSTANCE = new DispatchedContextKt$CopyForChild();

    DispatchedContextKt$CopyForChild() {
        super(2);
    }

    @Override
    public final CoroutineContext invoke(CoroutineContext result, CoroutineContext.Element element) {
        if (element instanceof ThreadContextElement) {
            return result.plus(((ThreadContextElement)element).copyForChild());
        }
        return result.plus(element);
    }
}
