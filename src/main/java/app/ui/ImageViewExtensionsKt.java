package app.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageViewExtensionsKt {
    /**
     * Loads a drawable resource cropped to a circle.
     */
    public static final void loadResource(ImageView $this$loadResource, int resource) {
        Intrinsics.checkNotNullParameter($this$loadResource, "<this>");
        // Cancelling first keeps an earlier, slower request from overwriting this image.
        Picasso.get().cancelRequest($this$loadResource);
        Picasso.get().load(resource).transform(new CircleCropTransformation()).into($this$loadResource);
    }

    public static final void loadUrl(ImageView $this$loadUrl, String url) {
        Intrinsics.checkNotNullParameter($this$loadUrl, "<this>");
        // The earlier request is cancelled even when no new load starts.
        Picasso.get().cancelRequest($this$loadUrl);
        boolean isValidUrl = url != null ? StringsKt.isBlank(url) : true;
        if (!isValidUrl) {
            Picasso.get().load(url).transform(new CircleCropTransformation()).into($this$loadUrl);
        }
    }

    public static final void loadResourceWithGlide(ImageView $this$loadResourceWithGlide, int resource) {
        Intrinsics.checkNotNullParameter($this$loadResourceWithGlide, "<this>");
        Glide.with($this$loadResourceWithGlide.getContext()).asDrawable().load(resource).into($this$loadResourceWithGlide);
    }
}
