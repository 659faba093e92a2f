/*
 * Static drawable helpers. They layer and centre one drawable over another, prepare drawables for
 * tinting, add the checked state to a state array, set outline paths according to API level, and
 * build a tint colour filter. The methods share no state and each one works only on its arguments.
 */
package jalnevel;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

public final class DrawableUtils {

    // Layers the overlay over the base, shrunk to fit the base with its aspect ratio kept, and centred.
    public static Drawable combineDrawables(Drawable base, Drawable overlay) {
        // A null on either side returns the other drawable as it is, with no layer built; if both
        // are null, the result is null.
        if (base == null)
            return overlay;
        if (overlay == null)
            return base;
        LayerDrawable layered = new LayerDrawable(new Drawable[]{base, overlay});
        int width;
        int height;
        // An intrinsic size of -1 means the overlay has no natural size, so it takes the full size
        // of the base.
        if (overlay.getIntrinsicWidth() != -1 && overlay.getIntrinsicHeight() != -1) {
            // An overlay that already fits inside the base keeps its own size and is only centred.
            if (overlay.getIntrinsicWidth() <= base.getIntrinsicWidth() && overlay.getIntrinsicHeight() <= base.getIntrinsicHeight()) {
                width = overlay.getIntrinsicWidth();
                height = overlay.getIntrinsicHeight();
            } else {
                float ratio = (float) overlay.getIntrinsicWidth() / (float) overlay.getIntrinsicHeight();
                // The aspect ratios decide which side limits the overlay. Example: base 100x50
                // (ratio 2), overlay 200x50 (ratio 4): 4 >= 2, so width = 100 and height = 100/4 =
                // 25.
                if (ratio >= (float) base.getIntrinsicWidth() / (float) base.getIntrinsicHeight()) {
                    width = base.getIntrinsicWidth();
                    height = (int) ((float) width / ratio);
                } else {
                    height = base.getIntrinsicHeight();
                    width = (int) ((float) height * ratio);
                }
            }
        } else {
            width = base.getIntrinsicWidth();
            height = base.getIntrinsicHeight();
        }

        // From API 23, LayerDrawable can size a layer and set its gravity directly; before that,
        // the same centring is done with equal insets.
        if (Build.VERSION.SDK_INT >= 23) {
            layered.setLayerSize(1, width, height);
            layered.setLayerGravity(1, Gravity.CENTER);
        } else {
            // Integer division rounds odd gaps down. With the example above, insetX = 0 and insetY
            // = (50-25)/2 = 12.
            int insetX = (base.getIntrinsicWidth() - width) / 2;
            int insetY = (base.getIntrinsicHeight() - height) / 2;
            layered.setLayerInset(1, insetX, insetY, insetX, insetY);
        }

        return layered;
    }

    public static Drawable prepareForTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        // Mutation without a tint is requested only below API 23.
        return wrapForTint(drawable, tint, tintMode, Build.VERSION.SDK_INT < 23);
    }


    private  static Drawable wrapForTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode, boolean mutate) {
        Drawable result = null;
        if (drawable == null)
            return result;
        // With a tint, the drawable is wrapped and mutated, so later tint changes do not reach
        // other drawables that share its constant state; the tint mode is applied only when one is
        // given.
        if (tint != null) {
            result = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            if (tintMode != null)
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(result, tintMode);
        } else if (mutate) {
            drawable.mutate();
            result = drawable;
        } else {
            result = drawable;
        }


        return result;
    }

    // 16842912 is android.R.attr.state_checked; an empty (0) slot is reused before the array is grown.
    public static int[] withCheckedState(int[] states) {
        for (int i = 0; i < states.length; ++i) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }

            // The first zero slot is filled in a clone, so the caller's array is never changed.
            // Example: {A, 0, B} becomes {A, checked, B}.
            if (state == 0) {
                int[] copy = states.clone();
                copy[i] = android.R.attr.state_checked;
                return copy;
            }
        }

        // With no zero slot and no checked state, the array grows by one with checked at the end;
        // an empty array becomes {checked}.
        int[] expanded = Arrays.copyOf(states, states.length + 1);
        expanded[states.length] = android.R.attr.state_checked;
        return expanded;
    }

    public static void setSafeOutlinePath(Outline outline, Path path) {
        // API 30 and later go through OutlineCompat.setPath. On 29, an IllegalArgumentException
        // from setConvexPath is swallowed and the outline stays as it was. From 21 to 28, only
        // convex paths are set, and below 21 nothing is done.
        if (Build.VERSION.SDK_INT >= 30) {
            OutlineCompat.setOutlinePath(outline, path);
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                outline.setConvexPath(path);
            } catch (IllegalArgumentException ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 21 && path.isConvex()) {
            outline.setConvexPath(path);
        }
    }

    public static PorterDuffColorFilter tintPorterDuff(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode)
    {
        PorterDuffColorFilter filter = null;
        // The filter is built only when both the tint list and the mode are present; otherwise the
        // result is null.
        if (tintList!=null) {
            if (tintMode!=null) {
                // The colour matches the drawable's current state array, and it falls back to 0
                // when the list has no entry for that state.
                int color = tintList.getColorForState(drawable.getState(),0);
                 filter = new PorterDuffColorFilter(color, tintMode);

            }
        }

        return filter;

    }
}
