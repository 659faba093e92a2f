package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import functional.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ViewExtensionsKt {
    /**
     * Reports the display cutout once; the listener gets null when the insets carry no cutout.
     */
    public static final void setOnCutoutListener(View $this$setOnCutoutListener, UnaryFunction<? super DisplayCutoutCompat, Unit> listener) {
        Intrinsics.checkNotNullParameter($this$setOnCutoutListener, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        ViewCompat.setOnApplyWindowInsetsListener($this$setOnCutoutListener, (view, windowInsets) -> handleWindowInsets(listener, $this$setOnCutoutListener, view, windowInsets));
    }

    // Reports the display cutout once, then removes the insets listener
    private static final WindowInsetsCompat handleWindowInsets(UnaryFunction listener, View thisOnCutout, View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(listener, "$listener");
        Intrinsics.checkNotNullParameter(thisOnCutout, "$this_onCutout");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(windowInsets, "windowInsets");
        listener.invoke(windowInsets.getDisplayCutout());
        // Removing the listener here is what makes it one-shot; later inset changes are not
        // reported.
        ViewCompat.setOnApplyWindowInsetsListener(thisOnCutout, null);
        // Insets are returned unchanged so child views still receive them.
        return windowInsets;
    }

    public static final void underline(TextView $this$underline) {
        Intrinsics.checkNotNullParameter($this$underline, "<this>");
        // OR keeps the existing paint flags and only adds this bit.
        $this$underline.setPaintFlags($this$underline.getPaintFlags() | 8);
    }
}
