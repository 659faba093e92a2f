package app.ui;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionExtensionsKt {
    /**
     * Clears first, so the receiver ends empty when items is empty or is the receiver itself.
     */
    public static final <T> void replaceAll(Collection<T> $this$replaceAll, List<? extends T> items) {
        Intrinsics.checkNotNullParameter($this$replaceAll, "<this>");
        Intrinsics.checkNotNullParameter(items, "items");
        $this$replaceAll.clear();
        $this$replaceAll.addAll(items);
    }
}
