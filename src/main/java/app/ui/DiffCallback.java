package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Identity and content are both plain equals, so an edited item shows up as a removal plus an
 * insertion, never as a change.
 */
public final class DiffCallback extends DiffUtil.Callback {
    private final List<?> newItems;
    private final List<?> oldItems;

    public DiffCallback(List<?> oldItems, List<?> newItems) {
        super();
        Intrinsics.checkNotNullParameter(oldItems, "oldList");
        Intrinsics.checkNotNullParameter(newItems, "newList");
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    // Items count as the same when their contents are equal
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(oldItemPosition, newItemPosition);
    }

    // Contents are compared with equals
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Indices come from DiffUtil and stay within the sizes reported above.
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
