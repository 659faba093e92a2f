/*
 * Computes the difference between two lists with DiffCallback, which treats items as the same only
 * when they are equal, and sends the resulting updates to the adapter.
 */
package app.ui;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerViewExtensionsKt {
    public static final <T extends RecyclerView.ViewHolder> void dispatchDiffUpdates(RecyclerView.Adapter<T> adapter, List<?> oldList, List<?> newList) {
        Intrinsics.checkNotNullParameter(adapter, "<this>");
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        // calculateDiff runs on the calling thread, so long lists make this call slow.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldList, newList));
        diffResult.dispatchUpdatesTo(adapter);
    }
}
