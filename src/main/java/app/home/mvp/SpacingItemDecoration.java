/*
 * Adds a fixed top gap above every item and a start gap before every item except the one at
 * adapter position 0; the right and bottom offsets are always 0.
 */
package app.home.mvp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int startOffset;
    private final int topOffset;

    public SpacingItemDecoration(int startOffset, int topOffset) {
        this.startOffset = startOffset;
        this.topOffset = topOffset;
    }

    // The first item gets no start offset
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top offset still applies to the first item; a view with no adapter position returns
        // -1 here, so it gets the start offset.
        outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : this.startOffset, this.topOffset, 0, 0);
    }
}
