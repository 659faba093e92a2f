/*
 * Follows the same pattern for related_app_card: the layout is inflated into the host card, and
 * that card becomes the binding's root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import net.syvonix.tralala.R;

/**
 * Binding for layout related_app_card, merged into the card that hosts it.
 */
public final class RelatedAppCardBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final View optionalView;

    private RelatedAppCardBinding(ViewGroup rootView) {
        this.rootView = rootView;
        this.optionalView = rootView.findViewById(R.id.optionalView);
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    public static RelatedAppCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Attaching to parent is what places the card's views inside it; optionalView is whichever
        // view in parent first carries that id.
        inflater.inflate(R.layout.related_app_card, parent);
        return new RelatedAppCardBinding(parent);
    }
}
