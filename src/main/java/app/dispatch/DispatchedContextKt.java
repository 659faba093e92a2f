/*
 * Builds the context for a new coroutine and finds undispatched parents so thread-local values can
 * be handed back. newCoroutineContext merges the scope's context with the added one and adds the
 * default dispatcher when no interceptor is present. mergeContexts uses a plain plus when neither
 * side holds a ThreadContextElement. Otherwise it folds the parent, merging each of its thread
 * context elements with a same-key element of the added context and copying the rest for the
 * child. findUndispatchedParent and undispatchedCompletion walk the caller frames to a
 * ThreadLocalContinuation and store the context and old value in it.
 */
package app.dispatch;

import functional.BinaryFunction;
import cb.Lambda;
import cb.ObjectRef;
import ta.Continuation;
import ta.ContinuationInterceptor;
import ta.CoroutineContext;
import ta.EmptyCoroutineContext;
import va.CoroutineStackFrame;

public final class DispatchedContextKt {
    public static final CoroutineContext newCoroutineContext(CoroutineScope $this$newCoroutineContext, CoroutineContext context) {
        CoroutineContext foldedContext = mergeContexts($this$newCoroutineContext.getCoroutineContext(), context, true);
        // The default dispatcher is added only when the merged context is not itself the default
        // and holds no ContinuationInterceptor. For example, a context without an interceptor
        // gains Dispatchers.getDefault(), while one holding an ExecutorDispatcher keeps it.
        return (foldedContext == Dispatchers.getDefault() || foldedContext.get(ContinuationInterceptor.Key) != null) ? foldedContext : foldedContext.plus(Dispatchers.getDefault());
    }

    private static final CoroutineContext mergeContexts(CoroutineContext parent, CoroutineContext context, boolean isNewCoroutine) {
        boolean hasElements = hasThreadContextElements(parent);
        boolean hasElements2 = hasThreadContextElements(context);
        // Fast path: when neither side has a thread context element, plus lets the added context's
        // elements replace same-key elements of the parent.
        if (!hasElements && !hasElements2) {
            return parent.plus(context);
        }
        // contextRef holds the added context so Merger can remove keys from it as they are merged;
        // whatever is left is appended at the end.
        ObjectRef contextRef = new ObjectRef<>();
        contextRef.element = context;
        CoroutineContext coroutineContext = EmptyCoroutineContext.INSTANCE;
        // Copies the parent's thread context elements, or merges them with the matching element of the added context
        class Merger extends Lambda<CoroutineContext> implements BinaryFunction<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
            Merger() {
                super(2);
            }

            @Override
            public final CoroutineContext invoke(CoroutineContext result, CoroutineContext.Element element) {
                if (!(element instanceof ThreadContextElement)) {
                    return result.plus(element);
                }
                CoroutineContext.Key<?> key = element.getKey();
                CoroutineContext.Element originalValue = ((CoroutineContext)contextRef.element).get(key);
                if (originalValue == null) {
                    ThreadContextElement<?> elem = (ThreadContextElement)element;
                    // When the added context has no element with this key, a new coroutine gets
                    // the child copy; otherwise the parent's element is reused as is.
                    return result.plus(isNewCoroutine ? elem.copyForChild() : elem);
                }
                else {
                    ObjectRef contextRef2 = contextRef;
                    // Removing the key keeps the final plus from overwriting the merged element
                    // with the raw one from the added context.
                    contextRef2.element = ((CoroutineContext)contextRef2.element).minusKey(key);
                    return result.plus(((ThreadContextElement)element).merge(originalValue));
                }
            }
        }
        CoroutineContext merged = parent.fold(coroutineContext, new Merger());
        if (hasElements2) {
            // The added context's remaining thread context elements are copied for the child here;
            // this step does not check isNewCoroutine.
            contextRef.element = ((CoroutineContext)contextRef.element).fold(coroutineContext, DispatchedContextKt$CopyForChild.INSTANCE);
        }
        return merged.plus((CoroutineContext)contextRef.element);
    }

    private static final boolean hasThreadContextElements(CoroutineContext $this$hasThreadContextElements) {
        // Folds from false, so an empty context yields false.
        return ((Boolean)$this$hasThreadContextElements.fold(false, DispatchedContextKt$HasThreadContextElement.INSTANCE)).booleanValue();
    }

    // Walks up the caller frames until a boundary is met or an undispatched continuation is found
    public static final ThreadLocalContinuation<?> findUndispatchedParent(CoroutineStackFrame $this$findUndispatchedParent) {
        CoroutineStackFrame thisOrParent = $this$findUndispatchedParent;
        do {
            // A CoroutineBoundary frame ends the search, including when it is the starting frame
            // itself.
            if (thisOrParent instanceof CoroutineBoundary) {
                return null;
            }
            thisOrParent = thisOrParent.getCallerFrame();
            if (thisOrParent == null) {
                return null;
            }
        } while (!(thisOrParent instanceof ThreadLocalContinuation));
        // The starting frame itself is never returned, because the loop moves to the caller before
        // testing for ThreadLocalContinuation.
        return (ThreadLocalContinuation<?>) thisOrParent;
    }

    /**
     * Returns null when the continuation is not a stack frame or the context lacks the
     * ThreadLocalKey element. Otherwise it returns the ThreadLocalContinuation found, if any,
     * after storing context and oldValue in it for its own completion.
     */
    public static final ThreadLocalContinuation<?> undispatchedCompletion(Continuation<?> continuation, CoroutineContext context, Object oldValue) {
        CoroutineStackFrame frame = continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame)continuation : null;
        if (frame == null) {
            return null;
        }
        CoroutineContext.Key<?> key = ThreadLocalKey.INSTANCE;
        if (context.get(key) == null) {
            return null;
        }
        ThreadLocalContinuation<?> result = findUndispatchedParent(frame);
        if (result != null) {
            result.setThreadLocal(context, oldValue);
        }
        return result;
    }

    /**
     * Returns null for every context.
     */
    public static final String getContextName(CoroutineContext $this$contextName) {
        return null;
    }
}
