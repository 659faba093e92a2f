/*
 * View helpers. setOnCutoutListener installs a window insets listener that passes the display
 * cutout to the given callback, and underline adds the underline flag to a TextView's paint.
 */
package app.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import functional.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ViewExtensionsKt {
    public static final void setOnCutoutListener(View view, UnaryFunction<? super DisplayCutoutCompat, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The lambda captures view so that handleWindowInsets can remove the listener from that
        // same view.
        ViewCompat.setOnApplyWindowInsetsListener(view, (insetsView, windowInsets) -> handleWindowInsets(listener, view, insetsView, windowInsets));
    }

    // Reports the display cutout once, then removes the insets listener
    private static final WindowInsetsCompat handleWindowInsets(UnaryFunction listener, View cutoutView, View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        Intrinsics.checkNotNullParameter(cutoutView, "$this_onCutout");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
        // getDisplayCutout returns null when the insets carry no cutout, so the listener can
        // receive null.
        listener.invoke(windowInsets.getDisplayCutout());
        // After this, later inset changes no longer reach the listener.
        ViewCompat.setOnApplyWindowInsetsListener(cutoutView, null);
        // The insets are returned unchanged, so the view's normal inset handling still sees them.
        return windowInsets;
    }

    public static final void underline(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // The bitwise OR keeps the paint flags that are already set and adds underlining to them.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
