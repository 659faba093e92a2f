/*
 * Replaces a collection's contents with the given items by clearing it and then adding all of
 * them; empty items leave the collection empty.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionExtensionsKt {
    public static final <T> void replaceAll(Collection<T> collection, List<? extends T> items) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(items, "items");
        collection.clear();
        collection.addAll(items);
    }
}
