/*
 * Wraps one inflated playlist_item row, looking up its icon and title once in the private
 * constructor; inflate is the only way in, and callers then fill ivIcon and tvTitle and use
 * getRoot as the row.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.syvonix.tralala.R;

/**
 * Binding for layout playlist_item: a playlist's icon and title.
 */
public final class PlaylistItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivIcon;
    public final TextView tvTitle;

    private PlaylistItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivIcon = rootView.findViewById(R.id.ivIcon);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PlaylistItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, which the
        // LinearLayout cast below needs; attaching to parent is then done by hand only when asked.
        View root = inflater.inflate(R.layout.playlist_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PlaylistItemBinding((LinearLayout) root);
    }
}
