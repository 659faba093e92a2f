/*
 * Calls Outline.setPath, which exists only from API 30; DrawableUtils.setSafeOutlinePath calls it
 * only behind that SDK check.
 */
package jalnevel;

import android.graphics.Outline;
import android.graphics.Path;

public final class OutlineCompat {
    public static void setOutlinePath(final Outline outline, final Path path) {
        outline.setPath(path);
    }
}
