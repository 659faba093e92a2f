/*
 * Fixed-size card for one related app in a RecyclerView on a D-pad driven screen. On focus it
 * scales up, raises its elevation and changes colours; bind loads the app's icon and name into
 * cached child views. The image geometry getters report where the thumbnail sits once the card is
 * scaled up, for code that places something over it.
 */
package app.home.mvp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DpConverter;
import app.ui.FeatureFlags;

import com.squareup.picasso.Picasso;

import databinding.RelatedAppCardBinding;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syvonix.loolookids.ViewIds;
import net.syvonix.loolookids.model.config.RelatedApp;
import net.syvonix.tralala.R;

import kotlin.collections.CollectionsKt;

public final class RelatedAppCardView extends CardView {
    /**
     * Computed once from 4dp; the elevation animation runs between this and 0.
     */
    private final float focusedElevation;
    private final RelatedAppCardBinding binding;
    /**
     * Maps a view id to the child view already found for it, so repeated lookups skip
     * findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public RelatedAppCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.focusedElevation = DpConverter.dpToPx(context, 4);
        RelatedAppCardBinding inflated = RelatedAppCardBinding.inflate(LayoutInflater.from(context), this);
        this.binding = inflated;
        // Both flags let remote or touch focus land on the card, which puts state_focused into its
        // drawable state.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The card assumes a RecyclerView parent: 224 by 167dp with a 20dp margin on each side.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DpConverter.dpToPx(context, 224), DpConverter.dpToPx(context, 167));
        int margin = DpConverter.dpToPx(context, 20);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setRadius(DpConverter.dpToPx(context, 10));
        // Starts flat, matching the end value of the unfocused animation.
        setCardElevation(0.0f);
    }

    @Override
    protected void drawableStateChanged() {
        ObjectAnimator objectAnimator;
        super.drawableStateChanged();
        // Scans the drawable states for state_focused; focusedState stays null if it is absent.
        int[] drawableState = getDrawableState();
        int length = drawableState.length;
        int index = 0;
        Integer focusedState = null;
        while (true) {
            if (index >= length) {
                break;
            }
            int state = drawableState[index];
            if (state == android.R.attr.state_focused) {
                focusedState = state;
                break;
            }
            index++;
        }
        boolean focused = focusedState != null;
        // Focused cards grow and get an elevation
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", focused ? 1.183f : 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", focused ? 1.183f : 1.0f);
        List animators = CollectionsKt.mutableListOf(scaleX, scaleY);
        // The elevation animator exists only on API 21 and above; below that, only the two scale
        // animators run.
        if (Build.VERSION.SDK_INT >= 21) {
            objectAnimator = ObjectAnimator.ofFloat(this, "cardElevation", focused ? this.focusedElevation : 0.0f);
        } else {
            objectAnimator = null;
        }
        if (objectAnimator != null) {
            animators.add(objectAnimator);
        }
        animatorSet.playTogether(animators);
        // A new animator set starts on every drawable-state change, even if focus did not change,
        // and runs for the platform's short animation time.
        animatorSet.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
        // Focused cards get a white title on the focused background; all other states get a blue
        // title on the normal background.
        if (focused) {
            ((AppCompatTextView) findCachedView(ViewIds.title)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_item_background_focused));
            return;
        }
        ((AppCompatTextView) findCachedView(ViewIds.title)).setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_item_background));
    }

    /**
     * A missing id is not cached, so it is looked up again on each call and returns null; the
     * callers here cast and dereference the result without checking it.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            this.viewCache.put(id, found);
            return found;
        }
        return view;
    }

    public final void bind(RelatedApp relatedApp) {
        // When the feature flag reports disabled, optionalView is hidden; nothing in bind shows it
        // again.
        if (FeatureFlags.INSTANCE.isDisabled()) {
            this.binding.optionalView.setVisibility(View.GONE);
        }
        // Cancels any pending load on the thumbnail first, so a recycled card does not later
        // receive the previous app's icon.
        Picasso.get().cancelRequest((ImageView) findCachedView(ViewIds.thumbnail));
        // The placeholder resource is shown until the icon loads.
        Picasso.get().load(relatedApp.getIcon()).placeholder(2131231246).into((ImageView) findCachedView(ViewIds.thumbnail));
        ((AppCompatTextView) findCachedView(ViewIds.title)).setText(relatedApp.getName());
    }

    /**
     * Thumbnail width times the focus scale; a 200px thumbnail gives (int) 236.6 = 236.
     */
    public final int getImageWidth() {
        return (int) (findCachedView(ViewIds.thumbnail).getWidth() * 1.183f);
    }

    // Start of the image once the card is scaled up on focus
    public final float getImageXStart() {
        // Scaling about the centre grows each side by width × 0.183 / 2, so a 200px thumbnail
        // starts 18.3px left of its unscaled x, which is relative to its parent.
        return findCachedView(ViewIds.thumbnail).getX() - ((findCachedView(ViewIds.thumbnail).getWidth() * 0.18299997f) / 2.0f);
    }

    public final float getImageYStart() {
        // The same shift applies to the height, for example 13.725px for 150px, and the result is
        // then moved up by a further 6dp.
        float y = findCachedView(ViewIds.thumbnail).getY() - ((findCachedView(ViewIds.thumbnail).getHeight() * 0.18299997f) / 2.0f);
        Context context = getContext();
        return y - DpConverter.dpToPx(context, 6);
    }
}
