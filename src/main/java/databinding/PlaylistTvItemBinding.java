/*
 * Looks up the icon and title of a playlist_tv_item inflated straight into a host view; the
 * binding's root is that host, not a view of its own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.syvonix.tralala.R;

/**
 * Binding for layout playlist_tv_item, merged into the item view that hosts it.
 */
public final class PlaylistTvItemBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ImageView ivIcon;
    public final TextView tvTitle;

    private PlaylistTvItemBinding(ViewGroup rootView) {
        this.rootView = rootView;
        this.ivIcon = rootView.findViewById(R.id.ivIcon);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    public static PlaylistTvItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The two-argument inflate attaches the layout to parent, so parent is required, and
        // findViewById then searches the whole host and takes the first view with each id.
        inflater.inflate(R.layout.playlist_tv_item, parent);
        return new PlaylistTvItemBinding(parent);
    }
}
