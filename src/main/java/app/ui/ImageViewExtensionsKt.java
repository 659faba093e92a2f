/*
 * Loads images into an ImageView. The Picasso helpers first cancel any pending request for the
 * view and then apply CircleCropTransformation. The Glide helper loads a resource drawable without
 * cropping.
 */
package app.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageViewExtensionsKt {
    public static final void loadResource(ImageView imageView, int resource) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        // Cancelling first keeps an earlier request from writing into the view after this one.
        Picasso.get().cancelRequest(imageView);
        Picasso.get().load(resource).transform(new CircleCropTransformation()).into(imageView);
    }

    public static final void loadUrl(ImageView imageView, String url) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        // The cancel runs before the blank check, so a null or blank URL still stops an earlier
        // load and leaves the current image in place.
        Picasso.get().cancelRequest(imageView);
        boolean isBlankUrl = url != null ? StringsKt.isBlank(url) : true;
        if (!isBlankUrl) {
            Picasso.get().load(url).transform(new CircleCropTransformation()).into(imageView);
        }
    }

    public static final void loadResourceWithGlide(ImageView imageView, int resource) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Glide.with(imageView.getContext()).asDrawable().load(resource).into(imageView);
    }
}
